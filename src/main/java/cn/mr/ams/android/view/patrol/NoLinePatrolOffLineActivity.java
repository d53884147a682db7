/*
 * Lists offline non-line patrol tasks stored in the local database, one page at a time, and
 * downloads fresh tasks and their inspection templates from the server. A download runs as a chain
 * of messages on mHandler. The task-query reply is saved and parsed. Tasks that carry a template
 * id are split into batches, and each batch is requested. A timer polls that batch's state every
 * ten seconds until it finishes; its templates are then saved and the next batch starts. The
 * static FLAG_DOWNLOAD tracks the download state and drives refreshTitle, while pageIndex,
 * startPos and total drive paging through loadFromDB.
 */
package cn.mr.ams.android.view.patrol;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.dto.PdaCondition;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.PdaCommonBatchProgressDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.dto.webgis.patrol.InspInfosReqDto;
import cn.mr.ams.android.dto.webgis.patrol.InspTemInsConfig;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses inherited state and helpers such as total, pageSize, pageIndex, startPos, systemParams,
 * wsPatrolFacade and the REFRESH_* message codes.
 */
public class NoLinePatrolOffLineActivity extends PatrolBaseActivity {
	/**
	 * Bundle key under which onSaveInstanceState stores FLAG_DOWNLOAD, and from which onCreate
	 * restores it.
	 */
	private String BUNDLE_FLAG_DOWNLOAD = "bundle_flag_download";
	/**
	 * Static, so the state outlives a single activity instance. The values are -1 failed, 0 idle,
	 * 1 just finished and 2 downloading. refreshTitle turns 1 back into 0 once it has shown the
	 * success text.
	 */
	public static int FLAG_DOWNLOAD = 0;
	private List<PatrolTask> patrolTasks = new ArrayList<PatrolTask>();
	private List<PatrolTask> listDto = null;
	/**
	 * Tasks with a usable template id, rebuilt only when batch 1 is requested; later batches take
	 * slices of this list.
	 */
	private List<PatrolTask> listTmplateDto = null;
	/** 定义一个计数器，记录批量获取检查项明细的次数 */
	private int requestCount = 1;
	/**
	 * Batch size read from system params in batchDetailRequest, falling back to 100 when that read
	 * throws.
	 */
	private int batchAmount;
	private List<PdaTaskDto> listPatrolTaskDto;
	private List<KeyValueDto<InspTemInsConfig>> listTaskTemplate;
	/** 定义一个主线程的消息处理器 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//轮询 
			if(msg.what == CommonService.FETCHBATCHSTATE){
				@SuppressWarnings("unchecked")
				PdaCommonBatchProgressDto<List<KeyValueDto<InspTemInsConfig>>> batchDto = (PdaCommonBatchProgressDto<List<KeyValueDto<InspTemInsConfig>>>) msg.obj;
				if (batchDto != null) {
					// Adds the batches already done to this batch's progress. For example, with
					// batchAmount 100 during batch 3 with 40 finished, the total is 2*100+40 =
					// 240.
					int finishAmount = (requestCount-1)*batchAmount+batchDto.getFinishAmount();
					String[] args = new String[] { StringUtils.toString(listTmplateDto.size()), StringUtils.toString(finishAmount) };
					tvTitle.setText(String.format(getString(R.string.label_offline_downloading), args));
					
					if (batchDto.isFinish()) {
						// stopPoll nulls the timer fields, so the next batch's pollDetailRequest
						// builds a new timer instead of reusing a cancelled one.
						stopPoll();
						// Runs before requestCount is incremented, so on batch 1 savePollToDB
						// first clears the stored templates for this task type.
						savePollToDB(batchDto.getDatas());
						//记录请求的次数
						requestCount++;
						batchDetailRequest(requestCount);
						
						// Completion check against the number of template tasks. It repeats the
						// reset that batchDetailRequest also performs when no slice is left.
						if(finishAmount >=listTmplateDto.size()){
							// 重新计算总记录条数、总页数并刷新界面
							total = 0;
							startPos = 0;
							totalPage = 0; 
							pageIndex = 1;
							loadFromDB(startPos);
							FLAG_DOWNLOAD = 1;
							refreshTitle();
						}
					}
				}
	        }
			
			//下载失败
			if (msg.what == REFRESH_ERROR) {
				FLAG_DOWNLOAD = -1;
				refreshTitle();
			}
			
			if (msg.what == REFRESH_DONE) {
				@SuppressWarnings("unchecked")
				PdaResponse<List<PdaTaskDto>> response = (PdaResponse<List<PdaTaskDto>>) msg.obj;
				// Resets the batch counter, so the next batchDetailRequest call rebuilds
				// listTmplateDto and starts from the first slice.
				requestCount = 1;
				listPatrolTaskDto = response.getData();
				patrolTasks = parseResult(listPatrolTaskDto, globalAmsApp.getLocateDto());
				
				//保存任务列表
				globalAmsApp.getAidDBHelper().savePatrolTaskList(listPatrolTaskDto, taskSpeciType, requestCount);
				
				// With no tasks returned, no template request is made and the download is reported
				// as finished.
				if(patrolTasks.size()>0){
					batchDetailRequest(requestCount);
				} else {
					FLAG_DOWNLOAD = 1;
					refreshTitle();
				}
	        }
			
			if (msg.what == GET_INSPITEMLIST_DETAILINFO) {
				//启动轮询
				token = (String) msg.obj;
				pollDetailRequest();
	        }
			//获取数据失败
			if (msg.what == GET_INSPITEMLIST_DETAILINFO_ERROR) {
				FLAG_DOWNLOAD = -1;
				refreshTitle();
			}
			
			//网络异常，下载失败
			if(msg.what == 39321) {
				shortMessage("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0b\u8f7d\u5931\u8d25");
				stopPoll();
				FLAG_DOWNLOAD = -1;
				refreshTitle();
			}
		}
	};
	
	/** 下载未完成时页面被销毁的次数 */
	private static int time = 0;
	
	/**
	 * Sends the slice of template tasks for the given 1-based batch number, or finishes the
	 * download when that slice would start past the end of the list.
	 */
	private void batchDetailRequest(int requestCount ){
		if(patrolTasks != null && requestCount ==1){
			listTmplateDto = new ArrayList<PatrolTask>();
			for (PatrolTask patrolTask : patrolTasks) {
				// A null or -1 template id means the task needs no template download.
				if(patrolTask.getInspTemplateId() != null && -1 != patrolTask.getInspTemplateId()){
					listTmplateDto.add(patrolTask);
				}
			}
		}
		
		LoggerUtils.e("\u6240\u6709\u5de1\u68c0\u4efb\u52a1\u7684\u6761\u6570\uff1a ", String.valueOf(patrolTasks.size()));
		LoggerUtils.e("\u9700\u8981\u4e0b\u8f7d\u6a21\u677f\u7684\u6761\u6570\uff1a ", String.valueOf(listTmplateDto.size()));
		
		if (listTmplateDto != null) {
			try {
				batchAmount = FormatUtils.toInt(systemParams.getQueryTaskDetailMaxAmount());
			} catch (Exception e) {
				e.printStackTrace();
				batchAmount = 100;
			}
			// For example, with batchAmount 100 and 250 template tasks, batch 3 covers positions
			// 200 to 300 and is cut to subList(200, 250). Batch 4 starts at 300, which is past
			// 250, so the else branch ends the download.
			int startPos = (requestCount-1)* batchAmount;
			int endPos = requestCount* batchAmount;
			if(startPos < listTmplateDto.size()){
				if(listTmplateDto.size()>endPos){
					// subList returns a view backed by listTmplateDto, not a copy.
					listDto = listTmplateDto.subList(startPos, endPos);
				}else{
					listDto = listTmplateDto.subList(startPos, listTmplateDto.size());
				}
				downloadPatrolDetail(listDto);
			} else {
				
				//关闭定时器
				if(pollTimerTask !=null){
					pollTimerTask.cancel();
					pollTimerTask = null;
				}
				if(pollTimer != null){
					pollTimer.cancel();
					pollTimer = null;
				}
				
				// 重新计算总记录条数、总页数并刷新界面
				total = 0;
				this.startPos = 0;
				totalPage = 0;
				pageIndex = 1;
				loadFromDB(this.startPos);
				FLAG_DOWNLOAD = 1;
				refreshTitle();
			}
		}
	}
	
	/** 定义一个定时查询线程，用来发送轮询批量信息 */
	private Timer pollTimer;
	private TimerTask pollTimerTask;
	private String token;
	/**
	 * Starts polling the batch state for the current token. Because the timer and task are created
	 * only when null, repeated calls do not stack up extra polls.
	 */
	private void pollDetailRequest() {
		if (pollTimer == null) {
			// Daemon timer, so it does not keep the process alive by itself.
			pollTimer = new Timer(true);
		}
		
		if (pollTimerTask == null) {
			pollTimerTask = new TimerTask() {
				@Override
				public void run() {
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(token);
					String requestGson = commService.getGsonInstance().toJson(request);
					commService.fetchBatchState(requestGson,"\u975e\u7ebf\u8def\u5de1\u68c0");
				}
			};
			// The first poll runs at once, then every 10000 ms until it is cancelled.
			pollTimer.schedule(pollTimerTask, 0, 10000);
		}
		
	}
	
	
	private void stopPoll() {
		if (pollTimerTask != null) {
			pollTimerTask.cancel();
			pollTimerTask = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}
	
	private CommonService commService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_line_patrol_off_line);
		
		// Both services receive mHandler before any request is made, because every reply is
		// handled there.
		wsPatrolFacade = new PatrolFacadeWs(this, mHandler);
		commService = new CommonService();
		commService.setHandler(mHandler);
		
		//恢复下载状态
		if (savedInstanceState != null) {
			FLAG_DOWNLOAD = savedInstanceState.getInt(BUNDLE_FLAG_DOWNLOAD);
		}
		
		// initData must run first because initView uses taskSpeciType in the title. Listeners are
		// attached only after initView has found the views.
		initData();
		initView();
		initListener();
		refreshTitle();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the current page each time the screen becomes visible, so data saved meanwhile
		// is shown.
		loadFromDB(startPos);
		refreshTitle();
	}
	
	/** 保存下载状态 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BUNDLE_FLAG_DOWNLOAD, FLAG_DOWNLOAD);
	}

	private void initData() {
		Intent it = getIntent();
		taskSpeciType = it.getStringExtra("task_type");
		permId = it.getStringExtra("perm_id");
		
		systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
	}
	
	private void loadFromDB(int startPos) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		total = dbHelper.getOffLineListCount(taskSpeciType);
		// At least one page even when empty. For example, 45 rows with pageSize 20 give ceil(2.25)
		// = 3 pages.
		totalPage = total <= 0 ? 1 : (int) Math.ceil(((double) total) / pageSize);
		List<PdaTaskDto> listTaskDto = dbHelper.queryPatrolItemList(startPos, pageSize, taskSpeciType);
		dbPatrolTasks = parseResult(listTaskDto, globalAmsApp.getLocateDto());
		
		initList();
	}
	
	/** 保存任务信息和模版 */
	private void saveToDB(List<PdaTaskDto> taskDtoList, List<KeyValueDto<InspTemInsConfig>> templateList) {
		// Stores both the task list and the templates under batch number 1.
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		dbHelper.savePatrolTaskList(taskDtoList, taskSpeciType, 1);
		dbHelper.savePatrolDetailList(templateList, taskSpeciType, 1);
		
		shortMessage("\u4fdd\u5b58\u5de1\u68c0\u4efb\u52a1\u4fe1\u606f\u5230\u6570\u636e\u5e93");
	}
	
	/** 轮询保存模版 */
	private void savePollToDB( List<KeyValueDto<InspTemInsConfig>> list) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		
		// Only the first batch clears the old offline details; later batches append to them.
		if(requestCount ==1){
			dbHelper.deleteOfflineDetail(null, taskSpeciType);
		}
		
		for (KeyValueDto<InspTemInsConfig> map : list) {
			try {
				// A failing item is logged and skipped, so one bad template does not stop the rest
				// of the batch.
				dbHelper.savePatrolDetailItem(map.getKey(),  map.getValue(), taskSpeciType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the server query for tasks of this specialty. The reply is handled in mHandler's
	 * REFRESH_DONE branch, since wsPatrolFacade was built with that handler.
	 */
	private void downloadOrder(boolean isProgress) {
		PdaRequest<List<PdaCondition>> request = new PdaRequest<List<PdaCondition>>();
		List<PdaCondition> conds = new ArrayList<PdaCondition>();
		conds.add(new PdaCondition("patrolPoint.specifity", "=", getNoLinePatrolNumber(taskSpeciType)));
		// A cycle type of 0 adds no cycle filter; other values go through generCycleType.
		if (NoLinePatrolTaskCycleType != 0) {
			conds.add(new PdaCondition("plan.circleUnit", "=", generCycleType(NoLinePatrolTaskCycleType)));
		}
		// The name filter is wrapped in % signs inside quotes, forming a substring "like" pattern.
		conds.add(new PdaCondition("patrolPoint.name", "like", "'%" + NoLinePatrolTaskCondition + "%'"));
		conds.add(new PdaCondition("status", "order by ", "desc"));
		conds.add(new PdaCondition("task.isPartFinish", "=", false));
		LocateDto locate = globalAmsApp.getLocateDto();
		// Without a location fix, 0 is sent for both coordinates.
		if (locate != null) {
			conds.add(new PdaCondition("longitude", "=", locate.getLongitude()));
			conds.add(new PdaCondition("latitude", "=", locate.getLatitude()));
		} else {
			conds.add(new PdaCondition("longitude", "=", 0));
			conds.add(new PdaCondition("latitude", "=", 0));
		}
		request.setData(conds);
		wsPatrolFacade.refreshNoLineView(wsPatrolFacade.toJson(request), isProgress, taskSpeciType);
	}
	
	/** 下载带模板任务的详情 */
	private void downloadOrderDetail(List<PatrolTask> listTask) {
		// Unlike batchDetailRequest, puts every template task into a single request with no
		// batching.
		PdaRequest<List<InspInfosReqDto>> request = new PdaRequest<List<InspInfosReqDto>>();
		List<InspInfosReqDto> listDto = new ArrayList<InspInfosReqDto>();
		InspInfosReqDto reqDto;
		for (PatrolTask task : listTask) {
			if(task.getInspTemplateId() != null && -1 != task.getInspTemplateId()){
				reqDto = new InspInfosReqDto();
				reqDto.setConfigExist(false);
				reqDto.setTaskId(task.getId());
				listDto.add(reqDto);
			}
		}
		
		LoggerUtils.e("\u9700\u8981\u4e0b\u8f7d\u6a21\u677f\u7684\u6761\u6570\uff1a",String.valueOf(listDto.size()));
		
		request.setData(listDto);
		wsPatrolFacade.getInspItemListDetailInfo(wsPatrolFacade.toJson(request), true);
	}
	
	/** 下载指定任务的详情 */
	private void downloadPatrolDetail(List<PatrolTask> listTask) {
		// Sends every task it is given, with no template filter, and marks each as having no local
		// config. A null list sends nothing.
		PdaRequest<List<InspInfosReqDto>> request = new PdaRequest<List<InspInfosReqDto>>();
		List<InspInfosReqDto> listDto = new ArrayList<InspInfosReqDto>();
		InspInfosReqDto reqDto;
		if(listTask != null){
			for (PatrolTask task : listTask) {
				reqDto = new InspInfosReqDto();
				reqDto.setConfigExist(false);
				reqDto.setTaskId(task.getId());
				listDto.add(reqDto);
			}
			
			LoggerUtils.e("\u9700\u8981\u4e0b\u8f7d\u6a21\u677f\u7684\u6761\u6570\uff1a",String.valueOf(listDto.size()));
			
			request.setData(listDto);
			wsPatrolFacade.getInspItemListDetailInfo(wsPatrolFacade.toJson(request), true);
		}
	}

	private List<PatrolTask> dbPatrolTasks;
	private Button btnDownload;
	private TextView tvTitle;
	private PullPushListView mPlvNoLineContent;
	private ListView mLvNoLineContent;
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle("\u79bb\u7ebf"+taskSpeciType);
		headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_enter);
		
		mPlvNoLineContent = (PullPushListView) this.findViewById(R.id.plv_no_line_patrol_off_line);
		mLvNoLineContent = mPlvNoLineContent.getRefreshableView();
		
		btnDownload = (Button) findViewById(R.id.btn_no_line_patrol_off_line);
		tvTitle = (TextView) findViewById(R.id.tv_no_line_patrol_off_line);
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		mPlvNoLineContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		
		mLvNoLineContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the current page only, since initList builds the adapter
				// from dbPatrolTasks.
				PatrolTask pt = dbPatrolTasks.get(position);
				
				// Tasks farther away than the accept distance for this type cannot be opened.
				if (pt.getDistance() > getNoLineAcceptDistance(systemParams.getInspectRange(),taskSpeciType)) {

					shortMessage(getString(R.string.patrol_text_outofinspscope));
				} else {
					// Status 1 is the default; only a match on the second literal gives 4.
					int taskStatus = 1;
					if (pt.getStatusDesc().equals("\u5f85\u53d7\u7406")) {
						taskStatus = 1;
					} else if (pt.getStatusDesc().equals("\u5df2\u53d7\u7406")) {
						taskStatus = 4;
					}
					
					int acceptWay ; 
					// This branch is reached only when the distance is within range, so acceptWay
					// becomes 2 only when the distance is -1.
					if(pt.getDistance() != -1 && pt.getDistance() <= getNoLineAcceptDistance(systemParams.getInspectRange(),taskSpeciType)){
						acceptWay = 1;
					}
					else{
						acceptWay = 2;
					}
					// Tasks with a usable template open the new inspection screen; the rest open
					// the old one.
					if(pt.getInspTemplateId()!=null && -1 != pt.getInspTemplateId()){
						intentNewInspActivity(pt, taskStatus,acceptWay,false);//离线传离线参数false
					}else{
						intentOldInspActivity(pt, taskStatus, acceptWay);
					}
					
				}
			}
		});
		
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PhoneUtils.isNetworkConnected(NoLinePatrolOffLineActivity.this)){
					if (PhoneUtils.isWifiConnected(NoLinePatrolOffLineActivity.this)) {
						FLAG_DOWNLOAD = 2;
						refreshTitle();
						downloadOrder(true);
					} else {
						// On a non-Wi-Fi connection, the user must confirm first; the cancel
						// button leaves the state unchanged.
						promp(getString(R.string.msg_download_without_wifi), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FLAG_DOWNLOAD = 2;
								refreshTitle();
								downloadOrder(true);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//不做处理
							}
						});
					}
				} else {
					shortMessage(getString(R.string.msg_exception_net_break));
				}
			}
		});
	}

	/**
	 * Shows the text and button state for FLAG_DOWNLOAD. The button is disabled only while a
	 * download is running.
	 */
	private void refreshTitle() {
		if (FLAG_DOWNLOAD == -1) {
			// A failure is shown only while time is 0 or 1. Otherwise the flag is reset to 0 and
			// the recursive call shows the idle text.
			if(time == 1 || time==0){
				tvTitle.setText("\u4e0b\u8f7d\u5931\u8d25");
			}else{
				FLAG_DOWNLOAD = 0;
				refreshTitle();
			}
			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 0) {
			if (total > 0) {
				tvTitle.setText("\u52a0\u8f7d\u6210\u529f,\u5171" + total + "\u6761");
			} else {
				tvTitle.setText("\u672c\u5730\u6ca1\u6709\u6570\u636e\uff0c\u8bf7\u4e0b\u8f7d");
			}
			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 1) {
			tvTitle.setText("\u4e0b\u8f7d\u6210\u529f,\u5171" + total + "\u6761");
			// Clearing the flag makes later refreshes show the loaded-count text instead of the
			// success text.
			FLAG_DOWNLOAD = 0;
			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 2) {
			tvTitle.setText("\u6b63\u5728\u4e0b\u8f7d...");
			btnDownload.setEnabled(false);
		}else{
			btnDownload.setEnabled(true);
		}
	}
	
	@Override
	protected void clickTitleAction(int id) {
		Intent intent;
		switch (id) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			// Opens NoLinePatrolActivity for the same task type and closes this screen.
			intent = new Intent(this, NoLinePatrolActivity.class);
			intent.putExtra("task_type", taskSpeciType);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	private void refreshByPull() {
		// 1：下拉，2：上拉
		if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_no_new_message), Toast.LENGTH_SHORT).show();
				mPlvNoLineContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;
				loadFromDB(startPos);
			}
		} else if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// Pull-up stops at totalPage; otherwise it moves to the next page.
			if (pageIndex == totalPage || pageIndex > totalPage) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_no_more_message), Toast.LENGTH_SHORT).show();
				mPlvNoLineContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				loadFromDB(startPos);
			}
		}
	}

	public void initList() {
		// A new adapter is created for each load and told the page's startPos.
		NoLinePatrolContentAdapter adapter = new NoLinePatrolContentAdapter(NoLinePatrolOffLineActivity.this, dbPatrolTasks);
		adapter.setStartPos(startPos);
		mLvNoLineContent.setAdapter(adapter);
		mPlvNoLineContent.onRefreshComplete();
	}
	
	/**
	 * Maps positions 1 to 8 to the strings "1" to "8"; any other position, such as 0 or 9, gives
	 * an empty string.
	 */
	private String generCycleType(int position) {
		String[] types = { "", "1", "2", "3", "4", "5", "6", "7", "8" };
		String cycleUnit = types[0];
		if (position > 0 && position < types.length) {
			cycleUnit = types[position];
		}
		return cycleUnit;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer, so no polls continue after the screen is gone.
		stopPoll();
		// Counts destroys that happen while the flag is not idle; refreshTitle uses this count to
		// decide whether to show a failure.
		if(FLAG_DOWNLOAD != 0){
			time ++;
		}
	}
}
