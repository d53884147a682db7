/*
 * Polls dynamic information for one CSC device and shows it: header fields come from the first
 * entry, and the full list goes to CscDynamicInfoAdapter. startTimer posts the first SEND_REQUEST
 * and schedules a cancel task for three minutes later. Each GET_CSC_DYNAMIC_INFO,
 * GET_CSC_INFO_TIMEOUT or 39321 message calls startRequest, which posts SEND_REQUEST again after
 * 10 seconds. This loop runs until isStopPoll becomes true, which happens when the cancel task
 * runs or in onDestroy. The token from each reply is copied into the shared cscRequest so that it
 * goes with the next request.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.net.PdaCscDeviceDto;
import cn.mr.ams.android.dto.webgis.net.PdaCscRequestDto;
import cn.mr.ams.android.dto.webgis.net.PdaCscResponseDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CscDynamicDetailActivity extends OrderBaseActivity {
	
	/**
	 * Only TYPE_DEVICE_INFO is set on the request, in initData.
	 */
	private static final int TYPE_ROOM_INFO=0;
	private static final int TYPE_DEVICE_INFO=1;
	CscDynamicInfoAdapter cscAdapter;
	List<PdaCscResponseDto> listCscInfo;
	PdaCscRequestDto cscRequest;
	private ListView mLvData;
	private PullPushListView mPlvData;
	
	private EditText mEtCscCity;
	private EditText mEtCscDevice;
	private EditText mEtCscRoom;
	private EditText mEtCscDeviceTime;
	
	/**
	 * Timers are created as daemon threads. Only cancelTimer is scheduled, in startTimer.
	 */
	private Timer ringTimer;
	private TimerTask ringTimerTask;
	private Timer cancelTimer;//定时取消
	private TimerTask ringCancelTask;
	
	/**
	 * Checked when SEND_REQUEST is handled. It is set by the cancel task and by onDestroy, and
	 * cleared again in onResume.
	 */
	private boolean isStopPoll=false;//是否不再轮询（true：不轮询，false:轮询）
	private boolean isFirst=true;//是否第一次
	
	/**
	 * Message code posted by startTimer and by the delayed thread in startRequest.
	 */
	private final int SEND_REQUEST=0x0010;
	
	public static final String INTENT_CSC_INFO_DETAIL = "csc_detail";
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_REQUEST:
				// Once polling has stopped, this case does nothing, and nothing else schedules
				// another SEND_REQUEST.
				if(!isStopPoll){
					PdaRequest<PdaCscRequestDto> request=new PdaRequest<PdaCscRequestDto>();
					request.setData(cscRequest);
					orderCommonService.toJson(request);
				}
				break;
			case OrderCommonService.GET_CSC_DYNAMIC_INFO:
				@SuppressWarnings("unchecked")
				List<PdaCscResponseDto> resp=(List<PdaCscResponseDto>) msg.obj;
				if(resp!=null){
					// Any reply that is not null, even an empty one, replaces the list and clears
					// isFirst. The header fields and token are taken from the first entry only.
					isFirst=false;
					listCscInfo.clear();
					listCscInfo.addAll(resp);
					if (resp.size() > 0) {
						PdaCscResponseDto cscd = resp.get(0);
						mEtCscCity.setText(cscd.getCityName());
						mEtCscDevice.setText(cscd.getDeviceName());
						mEtCscRoom.setText(cscd.getRoomName());
						mEtCscDeviceTime.setText(cscd.getTime());
						cscRequest.setToken(cscd.getToken());
					}
				}
				// The adapter is notified and the next poll is scheduled even when the reply was
				// null.
				cscAdapter.notifyDataSetChanged();
				startRequest();
				break;
			case OrderCommonService.GET_CSC_INFO_TIMEOUT:
				@SuppressWarnings("unchecked")
				List<PdaCscResponseDto> resp2=(List<PdaCscResponseDto>) msg.obj;
				// A timeout reply keeps polling. It takes a new token only if the reply has at
				// least one entry.
				if(resp2!=null&&resp2.size()>0){
					cscRequest.setToken(resp2.get(0).getToken());
				}
				startRequest();
				break;
			case 39321:
				startRequest();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_csc_detail_list);
		// Unlike the device list screen, the service always uses this activity's own context.
		orderCommonService=new OrderCommonService(this);
		orderCommonService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		startTimer();
	}
	@Override
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.label_csc_dynamic_info);
		isStopPoll=false;
	}
	private void initData() {
		Intent intent=getIntent();
		eomsCode=intent.getStringExtra("eoms_code");
		cscRequest = new PdaCscRequestDto();
		// The device comes from the "csc_device" extra. Without it, node id, node name and room
		// name stay unset on the request.
		PdaCscDeviceDto deviceDto=(PdaCscDeviceDto) intent.getSerializableExtra("csc_device");
		if(deviceDto!=null){
			cscRequest.setNodeId(deviceDto.getNodeId());
			cscRequest.setNodeName(deviceDto.getNodeName());
			cscRequest.setRoomName(deviceDto.getRoomName());
		}
		cscRequest.setType(TYPE_DEVICE_INFO);
		cscRequest.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserId());
		cscRequest.setEomsCode(eomsCode);
		listCscInfo = new ArrayList<PdaCscResponseDto>();
		cscAdapter = new CscDynamicInfoAdapter(this, listCscInfo);
	}
	private void initView() {
		headerTitleBar=(AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.hideRightMenu();
		
		mPlvData=(PullPushListView) findViewById(R.id.plv_csc_info);
		mLvData = mPlvData.getRefreshableView();
		// The adapter created in initData goes on the ListView inside the pull-to-refresh wrapper.
		mLvData.setAdapter(cscAdapter);
		mEtCscCity=(EditText) findViewById(R.id.et_csc_city);
		mEtCscRoom=(EditText)findViewById(R.id.et_csc_room);
		mEtCscDevice=(EditText) findViewById(R.id.et_csc_device);
		mEtCscDeviceTime=(EditText) findViewById(R.id.et_csc_device_time);
	}
	private void initListener(){
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		mPlvData.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	/**
	 * 刷新数据，模式 1：下拉(上一页)，2：上拉(下一页)
	 */
	private void refreshByPull() {
		// Same paging arithmetic as the device list screen. Example: pageIndex 2 and pageSize 10,
		// pulled down, gives pageIndex 1 and startPos 0. Every branch here ends the refresh
		// animation.
		if (mPlvData.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvData.onRefreshComplete();
			} else {
				pageIndex = pageIndex - 1;
				startPos = (pageIndex - 1) * pageSize;
				mPlvData.onRefreshComplete();
			}
		} else if (mPlvData.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvData.onRefreshComplete();
			} else {
				pageIndex = pageIndex + 1;
				startPos = (pageIndex - 1) * pageSize;
				mPlvData.onRefreshComplete();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the timers are stopped, so any SEND_REQUEST that is still pending
		// or delayed finds polling stopped.
		isStopPoll=true;
		stopTimer();
	}
	
	/**
	 * Each call starts its own thread, which sleeps 10,000 ms and then posts SEND_REQUEST to
	 * mHandler on the main thread. If the sleep is interrupted, the stack trace is printed and the
	 * message is posted early.
	 */
	private void startRequest(){
		new Thread(){
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(SEND_REQUEST);
			}
		}.start();
	}
	
	/**
	 * Creates timers and tasks only where they are null. It posts the first SEND_REQUEST at once
	 * and runs the cancel task after 3*60*1000 = 180,000 ms.
	 */
	private void startTimer() {
		if (ringTimer == null) {
			ringTimer = new Timer(true);
		}
		if (ringTimerTask == null) {
			ringTimerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SEND_REQUEST);
				}
			};
		}
		if (cancelTimer == null) {
			cancelTimer = new Timer(true);
		}
		if (ringCancelTask == null) {
			ringCancelTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the cancel timer's thread. It stops polling and cancels every timer,
					// including the timer it is running on.
					isStopPoll=true;
					stopTimer();
				}
			};
		}
		mHandler.sendEmptyMessage(SEND_REQUEST);
		cancelTimer.schedule(ringCancelTask, 3*60*1000);
	}
	
	/**
	 * Each timer and task is cancelled and set to null. The null checks let this run a second
	 * time, as when onDestroy follows the cancel task.
	 */
	private void stopTimer(){
		if(ringTimerTask!=null){
			ringTimerTask.cancel();
			ringTimerTask=null;
		}
		if(ringTimer!=null){
			ringTimer.cancel();
			ringTimer=null;
		}
		if(cancelTimer!=null){
			cancelTimer.cancel();
			cancelTimer=null;
		}
		if(ringCancelTask!=null){
			ringCancelTask.cancel();
			ringCancelTask=null;
		}
	}
}
