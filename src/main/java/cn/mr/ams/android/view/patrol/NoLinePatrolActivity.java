/*
 * Shows a paged, filterable list of patrol tasks of one type, fetched from a web service, and
 * opens an inspection screen for a tapped task. onCreate reads the intent extras, builds the views
 * and listeners, and starts a background purge of expired attachments. onStart fetches the list,
 * starts a repeating refresh timer and shows the count of unsent attachments; onStop cancels the
 * timer. Every fetch goes through refreshNoLineData, which builds conditions and pagination from
 * the shared paging, sort, cycle and search fields and passes the JSON to a facade created with
 * mHandler. mHandler turns reply messages, timer ticks and count updates into list and text
 * refreshes.
 */
package cn.mr.ams.android.view.patrol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaCondition;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.InspectSwitchedDaysConfigDto;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 非线路性巡检&离线巡检
 */
@SuppressLint("HandlerLeak")
public class NoLinePatrolActivity extends PatrolBaseActivity {

	private ListView mLvNoLineContent;
	private PullPushListView mPlvNoLineContent;
	private RelativeLayout rlayoutBatch;
	private SearchEditText mEditNoLineSearch;
	/**
	 * Backs the adapter currently on screen, and item clicks index into it by position. Only
	 * initList assigns it, so it always matches the rows last drawn.
	 */
	public List<PatrolTask> listPatrolTask;
	private SubActionBar subTitle;
	private Button btnBatch, btnOffline;
	// 未上传巡检附件的数量
	private TextView tvBatchNum;
	/**
	 * Latest parsed query result. It starts empty so the first timer tick sees zero tasks and asks
	 * for the wait dialog. initList treats null as no result.
	 */
	private List<PatrolTask> patrolTasks = new ArrayList<PatrolTask>();
	private Timer timer;
	private TimerTask timerTask;
	private ProgressDialog progressDialog;
	private ImageButton imgBtnSearch;
	/**
	 * Sent by the attachment cleanup thread, so the count TextView is only updated from the
	 * handler rather than from that worker thread.
	 */
	private int REFRESH_ATTACHNUM_VIEW=0x27;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initList();
			} else if (msg.what == 2) {
				initList();
			} else if (msg.what == 3) {
				// What 3 comes from the timer task and re-runs the current query with the same
				// page, sort and filter.
				if (patrolTasks.size() > 0) {
					refreshNoLineView(true, false);
				} else { // 当前没有任务记录时，才需要显示等待框
					refreshNoLineView(true, true);
				}
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.patrol_text_gettaskfail),
						Toast.LENGTH_SHORT).show();
				// Ends the pull indicator on failure too; without this call it would keep
				// spinning.
				mPlvNoLineContent.onRefreshComplete();
			} else if (msg.what == REFRESH_DONE) {
				// REFRESH_DONE carries the PdaResponse in msg.obj. parseResult also receives the
				// app's current location.
				PdaResponse response = (PdaResponse) msg.obj;
				patrolTasks = parseResult(response, globalAmsApp
						.getLocateDto());
				initList();
			}else if(msg.what == REFRESH_ATTACHNUM_VIEW){
				setAttchNumText();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_line_patrol);
		// The facade must exist before onStart's first refresh, and it is given mHandler.
		wsPatrolFacade = new PatrolFacadeWs(this, mHandler);
		// Runs before initView because initView uses taskSpeciType as the title.
		initData();
		initView();
		initListener();
		//非线路性巡检创建的时候，进行一次过期任务附件的清除。
		clearExpiredAttach();
	}

	private void initData() {
		Intent it = getIntent();
		taskSpeciType = it.getStringExtra("task_type");
		permId = it.getStringExtra("perm_id");
		// Is -1 when the extra is absent, and is passed unchanged to the map screen.
		specify = it.getIntExtra("patrol_specify", -1);
		systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
	}

	@Override
	protected void onStart() {
		try {
			// Passes true for both flags, so the first load sorts by status and shows the wait
			// dialog.
			refreshNoLineView(true, true);
			// Builds a timer only when none exists. Because onStop nulls it, each onStart after a
			// stop gets a new one.
			startTimer();
			setAttchNumText();
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.msg_exception_system),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Both are nulled so startTimer builds fresh ones. A cancelled java.util.Timer cannot
			// schedule again and throws IllegalStateException.
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化视图
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(taskSpeciType);
		/* 初始化显示是否激活 */
		headerTitleBar.setRightMenuVisible(View.VISIBLE);
		headerTitleBar.setRightMenuImage(R.drawable.ic_activate);

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(getString(R.string.msg_sort_type));
		subTitle.setLeftStrs(Arrays.asList(
				getString(R.string.msg_sort_type_distance),
				getString(R.string.msg_sort_type_time)));
		subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		subTitle.setCenterText(getString(R.string.msg_patrol_cycle));
		subTitle.setCenterStrs(Arrays.asList(
				getString(R.string.msg_patrol_cycle_no_select),
				getString(R.string.msg_patrol_cycle_day),
				getString(R.string.msg_patrol_cycle_week),
				getString(R.string.msg_patrol_cycle_month),
				getString(R.string.msg_patrol_cycle_year),
				getString(R.string.msg_patrol_cycle_half_year),
				getString(R.string.msg_patrol_cycle_half_month),
				getString(R.string.msg_patrol_cycle_double_month),
				getString(R.string.msg_patrol_cycle_quarter)));
		subTitle.setCenterOrientation(LinearLayout.VERTICAL);
		// Left positions 0 and 1 become distance and time sorting in refreshNoLineData, and center
		// positions go through generCycleType.
		subTitle.setRightVisible(View.GONE);

		rlayoutBatch = (RelativeLayout) findViewById(R.id.rlayout_no_line_patrol_batch);
		btnBatch = (Button) rlayoutBatch
				.findViewById(R.id.btn_no_line_patrol_batch);
		tvBatchNum = (TextView) rlayoutBatch
				.findViewById(R.id.tv_no_line_patrol_batch_num);
		btnOffline = (Button) findViewById(R.id.btn_no_line_patrol_offline);

		imgBtnSearch = (ImageButton) findViewById(R.id.btn_noline_patrol_search);

		mEditNoLineSearch = (SearchEditText) findViewById(R.id.et_no_line_patrol_search);
		mEditNoLineSearch
				.setHint(getString(R.string.msg_please_input_name));

		mPlvNoLineContent = (PullPushListView) findViewById(R.id.plv_no_line_content);
		mLvNoLineContent = mPlvNoLineContent.getRefreshableView();
	}

	/**
	 * 设置附件数量
	 */
	private void setAttchNumText() {
		// A count of zero or less shows an empty label instead of 0.
		int attachAmount=globalAmsApp.getAttachDBHelper().countAttachments(null,taskSpeciType);
		if(attachAmount>0){
			tvBatchNum.setText(StringUtils.toString(Integer.valueOf(attachAmount)));
		}else{
			tvBatchNum.setText("");
		}
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {

			@Override
			public void onSubActionClick(String flag, String condition,
					int position) {

				LoggerUtils.v("flag", flag);
				LoggerUtils.v("condition", condition);
				LoggerUtils.v("position", String.valueOf(position));

				// 左侧显示的是排序，中间显示的是巡检周期
				if (flag.equals(getString(R.string.left))) {
					NoLinePatrolTaskSortType = position;
				} else if (flag.equals(getString(R.string.center))) {
					NoLinePatrolTaskCycleType = position;
				}
				subTitle.hidePopWindow();

				// Any filter change goes back to the first page, so a new query never starts at an
				// old offset.
				startPos = 0;
				pageIndex = 1;
				refreshNoLineView(true, true);
			}
		});
		mEditNoLineSearch
				.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {

					@Override
					public void onEditTextFocusChange(View editText,
							boolean hasFocus) {
						// 如果获取焦点，则设置批量提交区域不可见
						if (hasFocus && rlayoutBatch.isShown()) {
							rlayoutBatch.setVisibility(View.GONE);
							btnOffline.setVisibility(View.GONE);
						}
					}
				});
		mEditNoLineSearch
				.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {

					@Override
					public void onEditTextClick(View editText) {
						// 文本框点击后，如果批量提交区域可见，则设置为不可见
						if (rlayoutBatch.isShown()) {
							rlayoutBatch.setVisibility(View.GONE);
							btnOffline.setVisibility(View.GONE);
						}
					}

				});

		btnBatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent batchIntent = new Intent(NoLinePatrolActivity.this,
						NoLinePatrolBatchUploadActivity.class);
				batchIntent.putExtra("task_type", taskSpeciType);
				batchIntent.putExtra("perm_id", permId);
				startActivity(batchIntent);
			}
		});
		// 离线巡检
		btnOffline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent offlineIntent = new Intent(NoLinePatrolActivity.this,
						NoLinePatrolOffLineActivity.class);
				offlineIntent.putExtra("task_type", taskSpeciType);
				offlineIntent.putExtra("perm_id", permId);
				startActivity(offlineIntent);
				// Finishing here means back from the offline screen does not return to this list.
				finish();
			}
		});

		mEditNoLineSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {

			@Override
			public void onSearch(String condition) {
				// The text is placed inside a like pattern as %text%, so empty text matches every
				// name.
				NoLinePatrolTaskCondition = condition;

				startPos = 0;
				pageIndex = 1;
				refreshNoLineView(true, true);
			}

		});
		mPlvNoLineContent
				.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshByPull();
					}
				});
		/** 跳转到详细信息点击事件 **/
		mLvNoLineContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PatrolTask pt = listPatrolTask.get(position);
				// 判断距离是否满足巡检半径
				if (pt.getDistance() > getNoLineAcceptDistance(
						systemParams.getInspectRange(), taskSpeciType)) {
					shortMessage(getString(R.string.patrol_text_outofinspscope));
				} else {

					// The status description is compared with two fixed strings. The first maps to
					// 1, the second to 4, and anything else to 1. A null description would throw
					// on equals.
					int taskStatus;
					if (pt.getStatusDesc().equals("\u5f85\u53d7\u7406")) {
						taskStatus = 1;
					} else if (pt.getStatusDesc().equals("\u5df2\u53d7\u7406")) {
						taskStatus = 4;
					} else {
						taskStatus = 1;
					}
					// 距离有效且在巡检半径内为现场受理，否则为远程受理
					int acceptWay = 1;
					// Taps beyond the radius were already rejected above, so this yields 2 only
					// when the distance is -1. With radius 100, a distance of 50 gives 1 and -1
					// gives 2.
					if (pt.getDistance() != -1
							&& pt.getDistance() <= getNoLineAcceptDistance(
									systemParams.getInspectRange(),
									taskSpeciType)) {
						acceptWay = 1;
					} else {
						acceptWay = 2;
					}

					// 有巡检模板的任务进入新的巡检界面
					if (pt.getInspTemplateId() != null
							&& -1l != pt.getInspTemplateId().longValue()) {
						intentNewInspActivity(pt, taskStatus, acceptWay, true);
					} else {
						// ...其他的则进入原界面。
						intentOldInspActivity(pt, taskStatus, acceptWay);
					}

				}
			}
		});
		imgBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnOffline.setVisibility(View.GONE);
				imgBtnSearch.setVisibility(View.GONE);
				rlayoutBatch.setVisibility(View.GONE);
				mEditNoLineSearch.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Each pull moves one page. For example, with pageSize 10 on page 3, a pull down goes to page
	 * 2 with startPos 10, while a pull up stops once pageIndex reaches totalPage.
	 */
	private void refreshByPull() {
		// 模式1为下拉刷新，模式2为上拉加载
		if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_no_new_message),
						Toast.LENGTH_SHORT).show();
				// No fetch runs on this path, so the spinner has to be ended here.
				mPlvNoLineContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;
				refreshNoLineView(true, true);
			}
		} else if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_no_more_message),
						Toast.LENGTH_SHORT).show();
				mPlvNoLineContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshNoLineView(true, true);
			}
		}
	}

	/**
	 * Builds a new adapter for every result and passes the page offset through setStartPos instead
	 * of appending rows.
	 */
	public void initList() {
		if (patrolTasks != null) {
			listPatrolTask = patrolTasks;
			NoLinePatrolContentAdapter adapter = new NoLinePatrolContentAdapter(
					NoLinePatrolActivity.this, listPatrolTask);
			adapter.setStartPos(startPos);
			mLvNoLineContent.setAdapter(adapter);
			mPlvNoLineContent.onRefreshComplete();
		} else {
			shortMessage(getString(R.string.patrol_msg_empty));
		}

	}

	private void refreshNoLineView(boolean isStatusSort, boolean isProcess) {
		refreshNoLineData(isStatusSort, isProcess,
				getNoLinePatrolNumber(taskSpeciType),
				globalAmsApp.getLocateDto());
	}

	/**
	 * Builds the conditions in a fixed order: type, optional cycle, name filter, optional status
	 * order, unfinished flag, then coordinates. A missing location sends 0 for both. The return
	 * value is always null.
	 */
	public String refreshNoLineData(boolean isStatusSort, boolean isProcess,
			int patrolSpecify, LocateDto locate) {

		// 一.组装JSON数据
		PdaRequest<List<PdaCondition>> request = new PdaRequest<List<PdaCondition>>();
		List<PdaCondition> conds = new ArrayList<PdaCondition>();
		// --- 1.类型查询
		conds.add(new PdaCondition("patrolPoint.specifity", "=", Integer
				.valueOf(patrolSpecify)));

		// --- 2.巡检周期查询
		if (NoLinePatrolTaskCycleType != 0) {
			conds.add(new PdaCondition("plan.circleUnit", "=",
					generCycleType(NoLinePatrolTaskCycleType)));
		}

		// --- 3.条件查询
		conds.add(new PdaCondition("patrolPoint.name", "like", "'%"
				+ NoLinePatrolTaskCondition + "%'"));

		// --- 4.排序查询
		if (isStatusSort) {
			// Sends the order clause as an ordinary condition with "order by " as its operator.
			conds.add(new PdaCondition("status", "order by ", "desc"));

		}
		conds.add(new PdaCondition("task.isPartFinish", "=", Boolean.valueOf(false)));

		// --- 5.坐标传参
		if (locate != null) {
			conds.add(new PdaCondition("longitude", "=",
					Double.valueOf(locate.getLongitude())));
			conds.add(new PdaCondition("latitude", "=",
					Double.valueOf(locate.getLatitude())));
		} else {
			conds.add(new PdaCondition("longitude", "=", Integer.valueOf(0)));
			conds.add(new PdaCondition("latitude", "=", Integer.valueOf(0)));
		}

		// --- 6.分页查询
		PdaPagination pagination = new PdaPagination();
		pagination.setAmount(pageSize);
		pagination.setNeedsPaginate(true);
		pagination.setStartPos(startPos);
		pagination.setNeedsSort(true);
		// A sort type other than 0 or 1 leaves the sort property unset, even though needsSort is
		// true.
		if (NoLinePatrolTaskSortType == 1) {
			pagination.setSortProperty("time");
		} else if (NoLinePatrolTaskSortType == 0) {
			pagination.setSortProperty("distance");
		}
		// --- 组装JSON数据所需参数
		request.setRequestTime(request.getRequestTime());
		request.setUserFlag(globalAmsApp.getUserFlag());
		request.setData(conds);
		request.setPagination(pagination);

		// 以网络访问方式获取数据
		try {
			wsPatrolFacade.refreshNoLineView(
					wsPatrolFacade.toJson(request), isProcess, taskSpeciType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * The first run comes one interval after scheduling, not at once, because onStart has just
	 * fetched.
	 */
	public void startTimer() {
		if (timer == null) {
			timer = new Timer();
			if (timerTask == null) {
				timerTask = new TimerTask() {
					// 每次需要执行的代码放到这里面。
					@Override
					public void run() {
						mHandler.sendEmptyMessage(3);
					}
				};
			}
			// Converts the configured seconds to milliseconds, so "60" becomes 60000.
			// Timer.schedule rejects a period of zero or less with IllegalArgumentException, and
			// onStart's catch turns that into a toast.
			int interval = FormatUtils.toInt(systemParams
					.getNonLineTaskRefreshInterval()) * 1000;
			// 以下是毫秒
			timer.schedule(timerTask, interval, interval);
		}
	}

	/**
	 * Position 0 and any position outside 1 to 8 give the empty string. refreshNoLineData only
	 * calls this for a non-zero position.
	 */
	private String generCycleType(int position) {
		// 位置0（不选）对应空字符串
		// "1"至"8"依次对应"天,周,月,年,半年,半月,二月,季"
		String[] types = { "", "1", "2", "3", "4", "5", "6", "7", "8" };
		String cycleUnit = types[0];
		if (position > 0 && position < types.length) {
			cycleUnit = types[position];
		}
		return cycleUnit;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	/**
	 * 点击到轨迹和返回按钮
	 */
	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		// The right title button opens the map screen with the specify value from the intent.
		case R.id.btn_title_right:
			Intent intent = new Intent(NoLinePatrolActivity.this,
					PatrolMapActivity.class);
			intent.putExtra("patrol_specify", specify);
			startActivity(intent);
			break;
		case R.id.btn_title_left:
			getBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击返回回调
	 */
	private void getBack() {
		// Back first restores the batch bar, offline button and search icon hidden by search mode.
		// The activity finishes only when that bar is already shown.
		if (!rlayoutBatch.isShown()) {
			rlayoutBatch.setVisibility(View.VISIBLE);
			btnOffline.setVisibility(View.VISIBLE);
			imgBtnSearch.setVisibility(View.VISIBLE);
			mEditNoLineSearch.setVisibility(View.GONE);
		} else {
			finish();
		}
	}
	/**
	 * 点击返回回调
	 */
	@Override
	public void onBackPressed() {
		getBack();
	}
	
	/**
	 * Runs the purge on its own thread and refreshes the count through mHandler afterwards. It
	 * keeps 30 days unless the config for permId gives a save time. Exceptions are printed, and
	 * the count refresh is then skipped.
	 */
	public void clearExpiredAttach() {
		new Thread("clearExpiredAttach") {
			@Override
			public void run() {
				super.run();
				try {
					int day = 30;
					InspectSwitchedDaysConfigDto config = systemParams
							.getInspectDaysConfig().get(permId);
					if (config != null) {
						day = config.getSaveTime();
					}
					globalAmsApp.getAttachDBHelper().deleteExpiredAttach(day,taskSpeciType);
					mHandler.sendEmptyMessage(REFRESH_ATTACHNUM_VIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
