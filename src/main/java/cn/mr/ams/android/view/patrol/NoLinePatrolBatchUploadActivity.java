/*
 * Lists wireless patrol tasks that still hold local attachments and uploads those attachments to
 * the server in small batches, one task at a time. A refresh first fetches a page of partly
 * finished tasks, then the tasks whose ids own local attachments, merges both into patrolTasks and
 * rebuilds listTaskId in the same order, so one index (uploadCurrTimes) selects a task in both
 * lists. Upload runs through mHandler: each server reply either sends the next batch of the same
 * task or closes the finished task and advances the index, until the index passes the last task.
 */
package cn.mr.ams.android.view.patrol;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaCondition;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.view.system.TimerSchedule;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;
import cn.mr.ams.android.ws.AttachFacadeWs;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键上传功能
 */
public class NoLinePatrolBatchUploadActivity extends PatrolBaseActivity {

	//标识上传计时器
	public static final String DISABLE_PATROL_IMAGE_BATCH_UPLOAD = "patrol_image_batch_upload";

	private Timer timer; //上传图片计时器
	private TimerTask uploadTask; //上传图片任务
	/**
	 * Used only to compute uploadTimes; the number of attachments actually sent per request is
	 * uploadImageAmount.
	 */
	private int uploadSize = 10; //每批附件数量
	private int uploadTimes = 0; //上传次数
	/**
	 * Index into listTaskId and patrolTasks of the task being uploaded; startTimer resets it to 0
	 * and it grows only when a task's upload is reported finished.
	 */
	private int uploadCurrTimes = 0; //当前上传次数

	/**
	 * Default of 2, replaced in initData by the system parameter when that value is positive;
	 * resizeAttachs takes at most this many attachments per request.
	 */
	private int uploadImageAmount = 2; // 每次上传图片数量
	private List<PatrolTask> patrolTasks = new ArrayList<PatrolTask>();
	/**
	 * Ids of patrolTasks in the same order, rebuilt after every by-id refresh; uploadAttachments
	 * bounds its index by this list's size.
	 */
	private List<Long> listTaskId = new ArrayList<Long>();

	private List<AttachmentFile> attachments;
	
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;

	/**
	 * Passed to the web service calls to choose whether progress is shown; onStart and search turn
	 * it on, pull-to-refresh paging turns it off.
	 */
	private boolean isProgress = true;

	private SearchEditText mEtOrderSearch; //订单搜索层

	private Button btnUpload; //上传按钮

	private TextView tvUploadProcess; //上传进度

	private OrderMgmtService orderMgmtService; //工单服务

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DONE:
				@SuppressWarnings("unchecked")
				PdaResponse<List<PdaTaskDto>> responseTemp = (PdaResponse<List<PdaTaskDto>>) msg.obj;
				if (responseTemp.isSuccess()) {
					// A failed page request keeps the previous list, and the by-id refresh runs
					// either way.
					patrolTasks = parseResult(responseTemp, globalAmsApp.getLocateDto());
				}
				refreshDataByIds();
				break;
			// 刷新无线巡检数据
			case REFRESH_DONE_BY_IDS:
				@SuppressWarnings("unchecked")
				PdaResponse<List<PdaTaskDto>> response = (PdaResponse<List<PdaTaskDto>>) msg.obj;
				if (response.isSuccess()) {
					List<PatrolTask> listTask = parseResult(response, globalAmsApp.getLocateDto());
					List<Long> listId = globalAmsApp.getAttachDBHelper().findObjectIds(taskSpeciType);
					if (listTask != null) {
						//当工单id在pda中不存在或服务器上已不存在
						if (listTask.size() == 0) { 
							//置空本地附件
							for (Long tid : listId) { 
								globalAmsApp.getAttachDBHelper().deleteAttachments(tid, taskSpeciType);
							}
						}
						// 服务器返回最新数据来更新界面
						else {
							for (PatrolTask patrolTask : listTask) {
								// Tasks already on the page (by equals) are not added twice, so
								// the merged list holds the page plus any other task with pending
								// attachments.
								if (!patrolTasks.contains(patrolTask)) {
									patrolTasks.add(patrolTask);
								}

								//删除pda中不存在的数据
								if (!listId.contains(patrolTask.getId())) {
									globalAmsApp.getAttachDBHelper().deleteAttachments(patrolTask.getId(), taskSpeciType);
								}
							}
						}

						// Rebuilt from the merged list so that listTaskId.get(i) and
						// patrolTasks.get(i) name the same task during upload.
						listTaskId.clear();
						for (PatrolTask ptask : patrolTasks)
							listTaskId.add(ptask.getId());
					}
				}
				// The list is redrawn even when the response failed, which also ends the
				// pull-to-refresh animation.
				setTaskAdapter();
				break;
			case PATROL_BATCHUPLOAD_UPLOADING:
				// Reached from the timer task or after each successful batch; the upload request
				// itself is built here on the handler's thread.
				uploadAttachments();
				break;
			// 上传文件
			case AttachFacadeWs.UPLOAD_PDA_ATTACHMENTS:
				@SuppressWarnings("unchecked")
				PdaResponse<PdaAttachmentDto> response1 = (PdaResponse<PdaAttachmentDto>) msg.obj;
				if (response1.isSuccess()) {
					PdaAttachmentDto uploadSuccAttach = response1.getData();
					handleSuccAttach(uploadSuccAttach);
				} else {
					shortMessage(response1.getMessage());
					// A failed batch stops the whole run and reloads the list; the button is not
					// re-enabled here, only by the one-minute alarm or another path.
					cancelUpload();
				}
				break;
			// 上传附件进度显示
			case PATROL_BATCHUPLOAD_UPLOAD_START:
				tvUploadProcess.setText(getString(R.string.patrol_msg_attachment_uploading));
				break;
			// 网络故障导致上传中断
			case 39321:
				tvUploadProcess.setText(getString(R.string.patrol_msg_attachment_upload_netWorkFailed));
				shortMessage(getString(R.string.patrol_msg_attachment_upload_netWorkFailed));
				setUploadBtnEnable();
				stopTimer();
				break;
			case PatrolFacadeWs.FINISH_TASK:
				setUploadBtnEnable();
				@SuppressWarnings("unchecked")
				PdaResponse<Long> resp = (PdaResponse<Long>) msg.obj;
				if (resp.isSuccess()) {
					// Once the server confirms the task is finished, its local patrol records and
					// remaining attachments are removed.
					globalAmsApp.getPatrolHelper().deleteOthersPatrolByTaskId(resp.getData());
					globalAmsApp.getAttachDBHelper().deleteAttachments(resp.getData(), taskSpeciType);
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patrol_batch_upload);
		
		wsPatrolFacade = new PatrolFacadeWs(this, mHandler);
		orderMgmtService = new OrderMgmtService(this);
		orderMgmtService.setHandler(mHandler);
		
		//初始化数据
		initData();
		//初始化视图
		initView();
		//初始化监听器
		initListener();
	}

	@Override
	protected void onStart() {
		try {
			isProgress = true;
			// Each time the screen becomes visible the first query sorts by status and shows
			// progress.
			refreshNoLineView(true);
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理上传附件
	 * 
	 * @param uploadSuccAttach
	 *            已上传成功的附件
	 */
	public void handleSuccAttach(PdaAttachmentDto uploadSuccAttach) {
		// 删除已上传的附件(包括本地文件)
		deleteAttachmentByPath(uploadSuccAttach.getAttachmentDtos());
		// The flag comes from the server reply: when true the task is closed and the index moves
		// to the next task, when false the same task is read again and its next batch sent.
		boolean isFinishUpload = uploadSuccAttach.isFinishUpload();
		long tid = uploadSuccAttach.getTargetId();
		if (isFinishUpload) {
			PdaRequest<Long> request = new PdaRequest<Long>();
			request.setData(tid);
			// The finishTask reply arrives later as FINISH_TASK; the next upload is started right
			// away without waiting for it.
			wsPatrolFacade.finishTask(wsPatrolFacade.toJson(request), false);
		}
		batchUploadAttach(isFinishUpload);
	}

	private void initListener() {
		// 设置下拉刷新事件
		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		
		// 设置条目点击事件
		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes patrolTasks directly, the same list the adapter
				// shows.
				PatrolTask pt = patrolTasks.get(position);
				int taskStatus = 6;
				int acceptWay;
				// A distance of -1 means it could not be calculated; only a known distance within
				// the accept range gives acceptWay 1, anything else 2.
				if (pt.getDistance().doubleValue() != -1 && pt.getDistance() <= getNoLineAcceptDistance(systemParams.getInspectRange(), taskSpeciType))
					acceptWay = 1;
				else
					acceptWay = 2;
				
				//没有巡检模板时按旧方式巡检
				if(pt.getInspTemplateId() == null || -1 == pt.getInspTemplateId()) 
					intentOldInspActivity(pt, taskStatus, acceptWay);
				else
					intentNewInspActivity(pt, taskStatus, acceptWay, true);
			}
		});

		// 设置上传事件
		btnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attachments = globalAmsApp.getAttachDBHelper().findAttachments(null, taskSpeciType);
				// Upload starts only when local attachments exist and a network is connected; off
				// Wi-Fi the user must confirm in a dialog whose cancel button does nothing.
				if (attachments != null && attachments.size() > 0) {
					if (PhoneUtils.isNetworkConnected(NoLinePatrolBatchUploadActivity.this)) {
						if (PhoneUtils.isWifiConnected(NoLinePatrolBatchUploadActivity.this)) {
							setUploadBtnDisable();
							calUploadTimesAndStartTimer(attachments);
						} else {
							promp(getString(R.string.msg_download_without_wifi),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											calUploadTimesAndStartTimer(attachments);
											setUploadBtnDisable();
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
						}
					} else {
						shortMessage(getString(R.string.msg_exception_net_break));
					}
				} else {
					shortMessage(getString(R.string.lost_upload_attachment));
				}
		}
	});

	// 设置标题点击事件
	headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
		@Override
		public void eventOccured(int id) {
			clickTitleAction(id);
		}
	});

	mEtOrderSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
		@Override
		public void onSearch(String condition) {
			NoLinePatrolTaskCondition = condition;
			// A new search starts again from the first page.
			pageIndex = 1;
			startPos = 0;
			isProgress = true;
			refreshNoLineView(true);
		}
	});
}

	// 点击标题事件
	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			backEvent();
			break;
		default:
			break;
	}
	}
	
	/**
	 * 点击上传后禁用上传按钮，一分钟后再恢复可用
	 */
	private void setUploadBtnDisable() {
		btnUpload.setEnabled(false);
		// The saved false flag and a one-shot alarm under the same key keep the button off for 60
		// 000 ms (1 × 60 × 1000), unless a network failure or finished task enables it sooner.
		globalAmsApp.getAidDBHelper().saveParamBoolean(DISABLE_PATROL_IMAGE_BATCH_UPLOAD, false);

		TimerSchedule timerSchedule = new TimerSchedule(this);
		timerSchedule.registerOnceAlarm(1 * 60 * 1000, new TimerSchedule.AlarmTask() {

			@Override
			public void onExecute() {
				setUploadBtnEnable();
			}

			@Override
			public String onAction() {
				return DISABLE_PATROL_IMAGE_BATCH_UPLOAD;
			}
		});
	}

	/**
	 * 当上传设定的时间间隔后，或没有执行上传后，上传按钮可用的UI控制
	 */
	private void setUploadBtnEnable() {
		btnUpload.setEnabled(true);
		globalAmsApp.getAidDBHelper().saveParamBoolean(DISABLE_PATROL_IMAGE_BATCH_UPLOAD, true);
	}

	// 返回按钮
	private void backEvent() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		// Returns false for every key, including back after the activity has been finished.
		return false;
	}

	private void calUploadTimesAndStartTimer(List<AttachmentFile> attachs) {
		// Example: 23 attachments with uploadSize 10 gives ceil(2.3) = 3; zero attachments gives
		// 0, which is raised to 1. The upload loop itself is bounded by listTaskId, not by this
		// value.
		uploadTimes = (int) Math.ceil((double) attachs.size() / (double) uploadSize);
		uploadTimes = (uploadTimes == 0) ? 1 : uploadTimes;
		startTimer();
	}

	/**
	 * 开始上传任务
	 * 
	 */
	private void startTimer() {
		// Resetting the index makes each run start with the first listed task.
		uploadCurrTimes = 0;
		if (timer == null) {
			// A daemon timer, so its thread does not keep the process alive.
			timer = new Timer(true);
		}
		// While a task from an earlier start is still set, nothing new is scheduled; stopTimer
		// clears both fields so the next start can schedule again.
		if (uploadTask == null) {
			uploadTask = new TimerTask() {
				@Override
				public void run() {
					// Runs once, 100 ms after scheduling, on the timer thread and only posts a
					// message.
					batchUploadAttach(false);
				}
			};
			timer.schedule(uploadTask, 100);
		}
	}

	/**
	 * 批量上传附件
	 * 
	 * @param isOneTaskFinish
	 *            判断一个工单附件上传结束的标志
	 */
	private void batchUploadAttach(boolean isOneTaskFinish) {
		// The index advances only when a task is finished; otherwise the next call reads the same
		// task again.
		if (isOneTaskFinish)
			uploadCurrTimes++;
		mHandler.sendEmptyMessage(PATROL_BATCHUPLOAD_UPLOADING);
	}

	private void uploadAttachments() {
		int size = listTaskId.size();
		// When the index passes the last task the run ends through cancelUpload.
		if (uploadCurrTimes < size) {
			patrolTask = patrolTasks.get(uploadCurrTimes);
			// Attachments are read again for each batch; those already sent were deleted in
			// handleSuccAttach, so the first entries are the next unsent ones.
			List<AttachmentFile> attachs = globalAmsApp.getAttachDBHelper().findAttachments(listTaskId.get(uploadCurrTimes), taskSpeciType);
			List<AttachmentFile> atts = resizeAttachs(attachs);// 调整要上传的附件数量
			mHandler.sendEmptyMessage(PATROL_BATCHUPLOAD_UPLOAD_START);

			PdaAttachmentDto pdaAttachmentDtoTemp = parseAttachFileToDto(atts);
			PdaRequest<PdaAttachmentDto> request = new PdaRequest<PdaAttachmentDto>();
			request.setData(pdaAttachmentDtoTemp);

			// The reply comes back to mHandler as UPLOAD_PDA_ATTACHMENTS.
			wsAttachFacade.uploadAttachments(wsAttachFacade.toJson(request), isProgress);
		} else {
			cancelUpload();
		}
	}

	/**
	 * 取消上传，停止计时器并刷新列表
	 */
	public void cancelUpload() {
		// Ends both a completed run and a failed batch: the timer is cleared and the current page
		// reloaded without status sort.
		stopTimer();
		tvUploadProcess.setText(getString(R.string.patrol_msg_attachment_upload_finished));
		refreshNoLineView(false);
	}

	/**
	 * 对要上传的附件进行调整
	 * 
	 * @param listAttach
	 *            附件列表
	 * @return 调整后的附件列表
	 */
	private List<AttachmentFile> resizeAttachs(List<AttachmentFile> listAttach) {
		// Takes the first uploadImageAmount entries and sets the inherited isFinishUpload flag.
		// With 2 per request: 5 attachments gives the first 2 and false; 2 gives both and true; an
		// empty list gives an empty result and true; a null list gives an empty result and leaves
		// the flag unchanged.
		List<AttachmentFile> attachs = new ArrayList<AttachmentFile>();
		if (listAttach != null) {
			int size = listAttach.size();
			int start = 0;
			int end = start + uploadImageAmount;
			if (end < size) {
				attachs.addAll(listAttach.subList(start, end));
				isFinishUpload = false;
			} else if (start <= size && size <= end) {
				attachs.addAll(listAttach.subList(start, size));
				isFinishUpload = true;
			} else {
				if (size < start)
					isFinishUpload = true;
			}
		}
		return attachs;
	}

	private void stopTimer() {
		if (uploadTask != null) {
			uploadTask.cancel();
			uploadTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void refreshByPull() {
		// Pull down goes one page back, pull up one page forward, with startPos = (pageIndex − 1)
		// × pageSize; e.g. page 3 with pageSize 10 pulled down gives page 2 and startPos 10. At
		// either end a toast is shown and the animation stopped without a request.
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;
				isProgress = false;
				refreshNoLineView(false);
			}
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				isProgress = false;
				refreshNoLineView(false);
			}
		}
	}
	
	// 初始化视图
	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_patrol_batch_upload);
		mLvOrderContent = mPlvOrderContent.getAdapterView();
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_batch_upload));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		btnUpload = (Button) findViewById(R.id.btn_patrol_batch_upload);
		tvUploadProcess = (TextView) findViewById(R.id.tv_patrol_batch_upload_progress);
		mEtOrderSearch = (SearchEditText) findViewById(R.id.et_patrolupload_list_search);
		mEtOrderSearch.setHint("请输入工单主题...");
	}

	// 初始化数据
	private void initData() {
		wsPatrolFacade = new PatrolFacadeWs(this, mHandler);
		wsAttachFacade = new AttachFacadeWs(this, mHandler);

		Intent it = this.getIntent();
		taskSpeciType = it.getStringExtra("task_type");
		permId = it.getStringExtra("perm_id");
		
		int amount = globalAmsApp.getAidDBHelper().getSystemParams().getImagePerUploadAmount();
		// A non-positive configured amount keeps the default of 2.
		if (amount>0) {
			uploadImageAmount=amount;
		}
	}

	// 设置无线巡检Adapter
	private void setTaskAdapter() {
		NoLinePatrolContentAdapter adapter = new NoLinePatrolContentAdapter(this, patrolTasks);
		// The page offset lets the adapter number rows continuously across pages.
		adapter.setStartPos(startPos);
		mLvOrderContent.setAdapter(adapter);
		mPlvOrderContent.onRefreshComplete();
	}

	private void refreshNoLineView(boolean isStatusSort) {
		int noLinePatrolNumber = getNoLinePatrolNumber(taskSpeciType);
		refreshNoLineData(isStatusSort, noLinePatrolNumber);
	}

	/**
	 * 刷新无线巡检数据
	 * 
	 * @param isStatusSort
	 *            判断是否需要按状态排序
	 */
	private void refreshNoLineData(boolean isStatusSort, int noLinePatrolNumber) {
		PdaRequest<List<PdaCondition>> request = new PdaRequest<List<PdaCondition>>();
		List<PdaCondition> conds = new ArrayList<PdaCondition>();

		// Conditions: matching specificity, optional order by status descending, partly finished
		// tasks only, and a point name containing the search text between % wildcards.
		conds.add(new PdaCondition("patrolPoint.specifity", "=", noLinePatrolNumber));
		if (isStatusSort) {
			conds.add(new PdaCondition("status", "order by ", "desc"));
		}
		conds.add(new PdaCondition("task.isPartFinish", "=", "true"));
		conds.add(new PdaCondition("patrolPoint.name", "like", "'%" + NoLinePatrolTaskCondition + "%'"));

		PdaPagination pagination = new PdaPagination();
		pagination.setAmount(pageSize);
		pagination.setNeedsPaginate(true);// 是否分页
		pagination.setStartPos(startPos);
		pagination.setNeedsSort(true);// 是否排序
		request.setData(conds);
		request.setPagination(pagination);

		// The reply comes back to mHandler as REFRESH_DONE.
		wsPatrolFacade.refreshNoLineView(wsPatrolFacade.toJson(request), isProgress, taskSpeciType);
	}

	private void refreshDataByIds() {
		// 获取本地未上传的工单id
		List<Long> listId = globalAmsApp.getAttachDBHelper().findObjectIds(taskSpeciType);
		// With no local attachment owners no second request is made and the page alone is shown.
		if (listId != null && listId.size() > 0) {
			PdaRequest<List<Long>> request = new PdaRequest<List<Long>>();
			request.setData(listId);
			@SuppressWarnings("deprecation")
			String requestGson = wsPatrolFacade.getGsonInstance().toJson(request);
			// The reply comes back to mHandler as REFRESH_DONE_BY_IDS.
			wsPatrolFacade.refreshNoLineTaskByIds(requestGson, isProgress, taskSpeciType);
		} else {
			setTaskAdapter();
		}
	}
}
