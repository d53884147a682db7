/*
 * Shows one work order as a tabbed screen. A TabHost backed by a LocalActivityManager embeds child
 * activities for accepting, rejecting, assigning, transferring, hanging up and device details, and
 * bottom RadioGroups pick the tab or run an action. initData reads the order identifiers from the
 * launching Intent, and each child tab's Intent copies them. Service calls post their results to
 * mHandler, which refreshes the accept tab, finishes the screen, or builds a JSON payload and
 * launches an external app. setOperationStatus supplies order and step data and rebuilds the
 * "more" popup menu. intentFlag records which external app a pending warning-room lookup is for.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.inpur.AlarmDto;
import cn.mr.ams.android.dto.inpur.Phone360Dto;
import cn.mr.ams.android.dto.inpur.RssDto;
import cn.mr.ams.android.dto.inpur.TrackClearerDto;
import cn.mr.ams.android.dto.webgis.order.BaseOrderStepStatus;
import cn.mr.ams.android.dto.webgis.order.PdaSuspendOrderDto;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderBaseData;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepBaseConfig;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.ems.CscDeviceDetailActivity;
import cn.mr.ams.android.view.order.ems.NeNameOperationActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.OrderLengthFacadeWs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderOperationActivity extends OrderBaseActivity {

	/**
	 * Map keys shared by every moreMenus entry, the SimpleAdapter "from" array and the item click
	 * handler. The click handler reads MORE_MENU_NAME back as the action key.
	 */
	private final static String MORE_MENU_ICON="icon";
	private final static String MORE_MENU_NAME="name";
	
	/**
	 * Tags that tell the GET_WARN_ROOM_NAME result which external app to open. They are only
	 * stored in intentFlag and compared against it, never passed to startActivityForResult.
	 */
	private final static int INTENT_ALARM_APP = 707;
	private final static int INTENT_TRACK_DH_APP = 808;
	private final static int INTENT_RSS_APP = 909;
	private final static int INTENT_PHONE360_APP = 1010;
	private final static int INTENT_TRACK_NE_APP = 2020;

	/**
	 * Set by the more-menu click just before getWarnRoomName is sent, and read when the reply
	 * reaches mHandler. If two lookups overlap, the reply is routed by whichever flag was set
	 * last.
	 */
	private int intentFlag;

	private String wfCategoryName;

	private RadioGroup mRgMainTab;
	private RadioGroup mRgEomsMainTab;
	private RadioButton mRbAccept;
	private RadioButton mRbAssignment;
	private RadioButton mRbReject;
	private RadioButton mRbHangup;
	private RadioButton mRbTurnSend;
	private RadioButton mRbUnHangup;
	private RadioButton mRbNeName;
	private RadioButton mRbCscOperation;
	private RadioButton mRbMore;
	private RadioButton mRbCallNumber;
	private RadioButton mRbRevalidAlarm;
	private TabHost mTabHost;
	/**
	 * Each entry holds a drawable resource id under MORE_MENU_ICON and a label under
	 * MORE_MENU_NAME. setMoreMenuLists refills the list and getMoreContentView binds it to the
	 * popup list, so the list must be built before the popup opens.
	 */
	private List<Map<String, Object>> moreMenus = new ArrayList<Map<String, Object>>();

	/**
	 * Owns the tab child activities. onResume, onPause and onDestroy forward their lifecycle calls
	 * to it, because a LocalActivityManager gets no callbacks of its own.
	 */
	LocalActivityManager mActivityGroup;
	
	private boolean isDialogShow = false;
	//工单实体
	private OrderBaseData orderBaseData;

	/**
	 * Created on the thread that creates the activity, so service results are handled on the UI
	 * thread. msg.obj holds a Boolean success flag for START_STEP, RELEASED_PENDING_ORDER and
	 * APPLY_ALARM_REVALID, and a String map for GET_WARN_ROOM_NAME.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 39321:
				// This message code dials only when arg1 carries ORDER_DIAL_NOTICE_COMWARN. The
				// dial waits until orderBaseData has been supplied by setOperationStatus.
				if (OrderMgmtService.ORDER_DIAL_NOTICE_COMWARN == msg.arg1) {
					if (null != orderBaseData) {
						callExtNumber(orderBaseData.getAreaCode(), orderBaseData.getSpecifityValue());
					}
				}
				break;
			case OrderMgmtService.START_STEP:
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					// Sets the local status to the in-progress value. The assignment and transfer
					// checks in setMoreMenuLists accept this string, so after a successful accept
					// those options can show even before the server reports the Started status.
					curStepStatus = "处理中";
					mTabHost.setCurrentTab(0);
					// Uses the accept tab's activity through its tag and casts it. This works
					// because initView adds the accept tab first and setDefaultView opens it, so
					// its activity exists by the time an accept can be sent.
					OrderAcceptActivity acceptActivity = (OrderAcceptActivity) mActivityGroup
							.getActivity(getString(R.string.order_label_accept));
					acceptActivity.getOrderStepData(curStepStatus);
					globalAmsApp.setListRefresh(true);
					// For workflow type 1, a successful accept also stores the persistent flag
					// order_acceptance_patrol.
					if (1 == orderWfType) {
						globalAmsApp.getAidDBHelper().saveParamBoolean(
								"order_acceptance_patrol", true);
					}
				}
				break;
			case OrderMgmtService.RELEASED_PENDING_ORDER:
				// A successful unhang request closes the whole screen, so the order list is
				// reopened rather than refreshed here.
				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					finish();
				}
				break;
			case OrderCommonService.GET_WARN_ROOM_NAME:
				@SuppressWarnings("unchecked")
				Map<String, String> mapValue = (Map<String, String>) msg.obj;
				// The reply is handed to one of three launch methods according to intentFlag. Both
				// track flags use intentTrackClearerApp, which checks intentFlag again to choose
				// the target screen.
				if (intentFlag == INTENT_ALARM_APP) {
					intentAlarmApp(mapValue);
				}
				if (intentFlag == INTENT_TRACK_DH_APP || intentFlag == INTENT_TRACK_NE_APP) {
					intentTrackClearerApp(mapValue);
				}
				if (intentFlag == INTENT_RSS_APP) {
					intentRssApp(mapValue);
				}
				break;
			case OrderLengthFacadeWs.APPLY_ALARM_REVALID:
				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					setRevalidAlarmEnable(false);
					// The key includes eomsCode, so the flag is stored per order. initView reads
					// the same key and keeps the revalidation button disabled the next time this
					// order is opened.
					globalAmsApp.getAidDBHelper().saveParamBoolean("order_alarm_revalid_"+eomsCode, true);
				}
				break;
			case OrderMgmtService.ORDER_DIAL_NOTICE_COMWARN:
				// dialNoticeComWarn also sends this message from its catch block, so the extension
				// number is still dialled when building the notice request fails.
				if (null != orderBaseData) {
					callExtNumber(orderBaseData.getAreaCode(), orderBaseData.getSpecifityValue());
				}
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_operation);
		// Both services must exist and have mHandler before initData and initView. initData builds
		// its own OrderLengthFacadeWs with the same handler.
		orderMgmtService = new OrderMgmtService(this);
		orderMgmtService.setHandler(mHandler);
		orderCommonService = new OrderCommonService(this);
		orderCommonService.setHandler(mHandler);
		// The second argument puts the manager in single-activity mode. dispatchCreate must run
		// before mTabHost.setup(mActivityGroup) in initView.
		mActivityGroup = new LocalActivityManager(this, true);
		mActivityGroup.dispatchCreate(savedInstanceState);
		// initData comes before initView because the tab Intents, the title and the EOMS bar
		// visibility all read the fields it fills.
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityGroup.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mActivityGroup.dispatchPause(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing isFinishing() makes the children finish only when this activity itself is
		// finishing, not on a configuration restart.
		mActivityGroup.dispatchDestroy(isFinishing());
	}

	/**
	 * Reads the order context from the launching Intent. Missing ids default to -1, online status
	 * to true, page index to 1, start position to 0 and workflow type to 0.
	 */
	private void initData() {
		Intent intent = getIntent();
		wsOrderLengthFacade = new OrderLengthFacadeWs(this,mHandler);
		wfCategoryName = intent.getStringExtra("workflow_category");
		workflowId = intent.getLongExtra("workflow_id", -1);
		curStepId = intent.getLongExtra("curstep_id", -1);
		wfStepId = intent.getLongExtra("wfstep_id", -1);
		orderId = intent.getLongExtra("order_id", -1);
		eomsCode = intent.getStringExtra("eoms_code");
		curStepStatus = intent.getStringExtra("curstep_status");
		isOnLine = intent.getBooleanExtra("online_status", true);
		isPartFinished = intent.getBooleanExtra("order_isPartFinished", false);
		pageIndex = intent.getIntExtra("page_index", 1);//页面
		startPos= intent.getIntExtra("start_pos", 0); // 开始位置
		orderWfType = intent.getIntExtra("order_workflow_type", 0);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getCustomTitle());
		headerTitleBar.setRightMenuVisible(View.GONE);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup must receive the activity manager before any tab whose content is an Intent is
		// added.
		mTabHost.setup(mActivityGroup);

		mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
		mRbAccept = (RadioButton) findViewById(R.id.rb_order_accept);
		mRbAssignment = (RadioButton) findViewById(R.id.rb_order_assignment);
		mRbReject = (RadioButton) findViewById(R.id.rb_order_reject);
		mRbTurnSend = (RadioButton) findViewById(R.id.rb_order_turnsend);
		mRbHangup = (RadioButton) findViewById(R.id.rb_order_hangup);
		mRbUnHangup = (RadioButton) findViewById(R.id.rb_order_unhangup);
		mRbNeName = (RadioButton) findViewById(R.id.rb_order_nename);
		mRbCscOperation = (RadioButton) findViewById(R.id.rb_csc_operation);
		mRbMore = (RadioButton) findViewById(R.id.rb_order_more);

		// Tabs are indexed in the order they are added, so accept is index 0, which setDefaultView
		// and START_STEP select by index. Each tag equals its label string, and changeChecked and
		// the more-menu fallback select tabs by that string.
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.order_label_accept))
				.setIndicator(getString(R.string.order_label_accept))
				.setContent(getAcceptIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.order_label_reject))
				.setIndicator(getString(R.string.order_label_reject))
				.setContent(getRejectIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.order_label_assignment))
				.setIndicator(getString(R.string.order_label_assignment))
				.setContent(getAssignmentIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.order_label_turnsend))
				.setIndicator(getString(R.string.order_label_turnsend))
				.setContent(getTurnsendIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.order_label_hangup))
				.setIndicator(getString(R.string.order_label_hangup))
				.setContent(getHangupIntent()));
		// The device-detail tab is added with the other tabs whether or not eomsCode is blank.
		mTabHost.addTab(getCscOperation());
		
		mRgEomsMainTab = (RadioGroup) findViewById(R.id.eoms_main_tab);
		mRbCallNumber = (RadioButton) findViewById(R.id.rb_order_callnumber);
		mRbRevalidAlarm = (RadioButton) findViewById(R.id.rb_order_revalid_alarm);
		
		// The EOMS action bar (call number and alarm revalidation) only appears for orders with an
		// EOMS code. A stored revalidation flag for that code disables the revalidation button
		// straight away.
		if (StringUtils.isBlank(eomsCode)) {
			mRgEomsMainTab.setVisibility(View.GONE);
		} else {
			mRgEomsMainTab.setVisibility(View.VISIBLE);
			if (globalAmsApp.getAidDBHelper().findBooleanByParam("order_alarm_revalid_"+eomsCode, false)) {
				setRevalidAlarmEnable(false);
			}
		}
		
		setDefaultView();
	}

	/**
	 * Checking the accept button also fires the group listener, which selects the accept tab by
	 * tag, the same tab setCurrentTab(0) has already opened.
	 */
	public void setDefaultView() {
		mTabHost.setCurrentTab(0);
		mRbAccept.setChecked(true);
	}
	
	/**
	 * An enabled button gets the normal tab background and a disabled one gets a plain gray
	 * colour, so the state can be seen as well as felt.
	 */
	public void setRevalidAlarmEnable(boolean enable) {
		mRbRevalidAlarm.setEnabled(enable);
		if (enable) {
			mRbRevalidAlarm.setBackgroundResource(R.drawable.bottom_tab_bg);
		} else {
			mRbRevalidAlarm.setBackgroundResource(R.color.gray);
		}
	}

	/**
	 * Only the accept tab receives the full order context, including the step status, EOMS code
	 * and part-finished flag its actions use.
	 */
	private Intent getAcceptIntent() {
		Intent intent = new Intent(this, OrderAcceptActivity.class);
		intent.putExtra("curstep_id", curStepId);
		intent.putExtra("wfstep_id", wfStepId);
		intent.putExtra("workflow_id", workflowId);
		intent.putExtra("curstep_status", curStepStatus);
		intent.putExtra("order_id", orderId);
		intent.putExtra("online_status", isOnLine);
		intent.putExtra("order_isPartFinished", isPartFinished);
		intent.putExtra("eoms_code", eomsCode);
		intent.putExtra("page_index", pageIndex);
		intent.putExtra("start_pos", startPos);
		intent.putExtra("order_workflow_type", orderWfType);
		return intent;
	}

	/**
	 * Reject, assignment and transfer all open OrderCommOptActivity with the same extras. Only
	 * order_opt_status tells them apart: the reject, assign and transfer in-progress strings.
	 */
	private Intent getRejectIntent() {
		Intent intent = new Intent(this, OrderCommOptActivity.class);
		intent.putExtra("curstep_id", curStepId);
		intent.putExtra("workflow_id", workflowId);
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_opt_status", "驳回中");
		intent.putExtra("order_type", "工单管理");
		intent.putExtra("online_status", isOnLine);
		intent.putExtra("page_index", pageIndex);
		intent.putExtra("start_pos", startPos);
		intent.putExtra("order_workflow_type", orderWfType);
		return intent;
	}

	private Intent getAssignmentIntent() {
		Intent intent = new Intent(this, OrderCommOptActivity.class);
		intent.putExtra("curstep_id", curStepId);
		intent.putExtra("workflow_id", workflowId);
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_opt_status", "分派中");
		intent.putExtra("order_type", "工单管理");
		intent.putExtra("online_status", isOnLine);
		intent.putExtra("page_index", pageIndex);
		intent.putExtra("start_pos", startPos);
		intent.putExtra("order_workflow_type", orderWfType);
		return intent;
	}

	private Intent getTurnsendIntent() {
		Intent intent = new Intent(this, OrderCommOptActivity.class);
		intent.putExtra("curstep_id", curStepId);
		intent.putExtra("workflow_id", workflowId);
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_opt_status", "转派中");
		intent.putExtra("order_type", "工单管理");
		intent.putExtra("online_status", isOnLine);
		intent.putExtra("page_index", pageIndex);
		intent.putExtra("start_pos", startPos);
		intent.putExtra("order_workflow_type", orderWfType);
		return intent;
	}
	
	/**
	 * Builds the whole TabSpec rather than only an Intent. The device-detail child needs just the
	 * EOMS code.
	 */
	private TabHost.TabSpec getCscOperation() {
		Intent intent = new Intent();
		intent.setClass(this,CscDeviceDetailActivity.class);
		intent.putExtra("eoms_code",eomsCode);
		
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(R.string.label_csc_info));
		tabSpec.setIndicator(getString(R.string.label_csc_info));
		tabSpec.setContent(intent);
		return tabSpec;
	}

	/**
	 * The hang-up child receives only the current step id.
	 */
	private Intent getHangupIntent() {
		Intent intent = new Intent(this, OrderHangupActivity.class);
		intent.putExtra("curstep_id", curStepId);
		return intent;
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int itemId) {
						clickTitleAction(itemId);
					}
				});
		// Both bottom groups share one dispatcher, so their radio ids must not overlap.
		mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeChecked(group, checkedId);
			}
		});
		mRgEomsMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeChecked(group, checkedId);
			}
		});

		// A click listener is needed on top of the check listener because tapping an
		// already-checked accept button fires no check change. Accepting is offered only while the
		// status equals the pending string; any other status shows an already-accepted message.
		mRbAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("待处理".equals(curStepStatus)) {
					promp("确认受理工单", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							acceptOrder();
						}
					}, null);
				} else {
					shortMessage(getString(R.string.order_msg_accepted));
				}
			}
		});
	}

	/**
	 * 根据工单操作状态动态设置操作选项的可用与禁用
	 * 
	 * @param orderBaseData
	 * @param stepBaseConfig
	 * @param stepBaseData
	 */
	public void setOperationStatus(OrderBaseData orderBaseData, StepBaseConfig stepBaseConfig,
			StepBaseData stepBaseData) {
		headerTitleBar.setTitle(getCustomTitle());
		this.orderBaseData = orderBaseData;
		// 更多按钮设置
		setMoreMenuLists(stepBaseConfig,stepBaseData);
	}
	
	/**
	 * 根据状态修改SDK集成后底部按钮可见性
	 */
	@SuppressWarnings("unused")
	private void orginalBottomBtnVisbleSetting(StepBaseData stepBaseData) {
		if (null != stepBaseData) {
			if (isPartFinished || BaseOrderStepStatus.ApplyStop.getValue() == stepBaseData.getBaserOrderStepStatus()) {
				setOptUnable();
				mRbHangup.setEnabled(false);
				mRbHangup.setBackgroundResource(R.color.color_six);
				mRbUnHangup.setVisibility(View.GONE);
			} else if (BaseOrderStepStatus.Stop.getValue() == stepBaseData.getBaserOrderStepStatus()) {
				// 挂起状态设置
				setOptUnable();
				mRbHangup.setVisibility(View.GONE);
				mRbUnHangup.setVisibility(View.VISIBLE);
				if (stepBaseData.isHangup()) {
					mRbUnHangup.setEnabled(true);
					mRbHangup.setBackgroundResource(R.drawable.tab_bg_unable);
				} else {
					mRbUnHangup.setEnabled(false);
					mRbHangup.setBackgroundResource(R.color.color_six);
				}
			} else {
				int stepStatus = stepBaseData.getBaserOrderStepStatus();
				if (BaseOrderStepStatus.Replyed.getValue() != stepStatus) {
					if (BaseOrderStepStatus.ToBeStart.getValue() == stepStatus) {
						mRbAccept.setBackgroundResource(R.drawable.tab_bg_enable);
						mRbHangup.setEnabled(false);
						mRbHangup.setBackgroundResource(R.color.color_six);
						mRbUnHangup.setVisibility(View.GONE);
					} else {
						mRbAccept.setBackgroundResource(R.drawable.tab_bg_unable);
						if (stepBaseData.isHangup()) {
							mRbHangup.setEnabled(true);
							mRbHangup.setBackgroundResource(R.drawable.tab_bg_unable);
						} else {
							mRbHangup.setEnabled(false);
							mRbHangup.setBackgroundResource(R.color.color_six);
						}
						mRbUnHangup.setVisibility(View.GONE);
					}
				}
				// 工单具体按钮可用设定
				if (stepBaseData.isRejected()) {
					mRbReject.setEnabled(true);
					mRbReject.setBackgroundResource(R.drawable.tab_bg_enable);
				} else {
					mRbReject.setEnabled(false);
					mRbReject.setBackgroundColor(getResources().getColor(R.color.color_six));
				}
				
				// Assignment needs the step's isAssigned permission and the step to be started, by
				// the server status or by the local in-progress string.
				if (stepBaseData.isAssigned() && (BaseOrderStepStatus.Started.getValue() == stepStatus || "处理中".equals(curStepStatus))) {
					mRbAssignment.setEnabled(true);
					mRbAssignment.setBackgroundResource(R.drawable.tab_bg_enable);
				} else {
					mRbAssignment.setEnabled(false);
					mRbAssignment.setBackgroundColor(getResources().getColor(R.color.color_six));
				}
				
				if (stepBaseData.isDispatched() && (BaseOrderStepStatus.Started.getValue() == stepStatus || "处理中".equals(curStepStatus))) {
					mRbTurnSend.setEnabled(true);
					mRbTurnSend.setBackgroundResource(R.drawable.tab_bg_enable);
				} else {
					mRbTurnSend.setEnabled(false);
					mRbTurnSend.setBackgroundColor(getResources().getColor(R.color.color_six));
				}
			}
		}
	}
	
	
	
	/**
	 * 设置更多内容列表
	 */
	@SuppressWarnings("unused")
	private void setMoreMenuLists(StepBaseConfig stepBaseConfig,StepBaseData stepBaseData) {
		if (moreMenus.size() > 0) {
			moreMenus.clear();
		}

		// Each entry gets a fresh map before it is added, so list entries never share a map even
		// though the variable is reused.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		//告警查询
		if (PhoneUtils.isCheckPlugin(this,"com.inspur.alarm")) {
			resultMap = new HashMap<String, Object>();
			resultMap.put(MORE_MENU_ICON, R.drawable.ic_app_alarm);
			resultMap.put(MORE_MENU_NAME, getString(R.string.order_label_warnquery));
			moreMenus.add(resultMap);
		}
		// 动环查询
		if (PhoneUtils.isCheckPlugin(this, "com.cn.inspur.trackclearer")) {
			resultMap = new HashMap<String, Object>();
			resultMap.put(MORE_MENU_ICON, R.drawable.ic_app_csc);
			resultMap.put(MORE_MENU_NAME, getString(R.string.order_label_querydh));
			moreMenus.add(resultMap);
		}
		// Orders whose title contains "[动环" get no network-element or resource-manager entry. No
		// order data at all also skips both.
		if (null != orderBaseData && !orderBaseData.getTitle().contains("[动环")) {
			// 网元查询
			if (PhoneUtils.isCheckPlugin(this, "com.cn.inspur.trackclearer")) {
				resultMap = new HashMap<String, Object>();
				resultMap.put(MORE_MENU_ICON, R.drawable.ic_app_network);
				resultMap.put(MORE_MENU_NAME, getString(R.string.order_label_queryne));
				moreMenus.add(resultMap);
			}
			
			// 资源管家
			if (PhoneUtils.isCheckPlugin(this,
					"com.inspur.rss")) {
				resultMap = new HashMap<String, Object>();
				resultMap.put(MORE_MENU_ICON, R.drawable.ic_app_resource);
				resultMap.put(MORE_MENU_NAME,
						getString(R.string.order_label_rss));
				moreMenus.add(resultMap);
			}
		}
		// 360工单
		if (PhoneUtils.isCheckPlugin(this,
				"com.inspur.phone360")) {
			resultMap = new HashMap<String, Object>();
			resultMap.put(MORE_MENU_ICON, R.drawable.ic_app_360order);
			resultMap.put(MORE_MENU_NAME,
					getString(R.string.order_label_phone360));
			moreMenus.add(resultMap);
		}
		
		// With no step data only the external-app entries are listed, and the bottom buttons are
		// left unchanged.
		if (null != stepBaseData) {
			if (isPartFinished || BaseOrderStepStatus.ApplyStop.getValue() == stepBaseData.getBaserOrderStepStatus()) {
				// Part-finished or ApplyStop disables the actions and adds no order-action entries
				// at all.
				setOptUnable();
			} else if (BaseOrderStepStatus.Stop.getValue() == stepBaseData.getBaserOrderStepStatus()) {
				// 挂起状态设置
				setOptUnable();
				// 解挂按钮
				if (stepBaseData.isHangup()) {
					resultMap = new HashMap<String, Object>();
					resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_unhangup_normal);
					resultMap.put(MORE_MENU_NAME, getString(R.string.order_label_unhangup));
					moreMenus.add(resultMap);
				}
			} else {
				// 受理
				int stepStatus = stepBaseData.getBaserOrderStepStatus();
				if (BaseOrderStepStatus.Replyed.getValue() != stepStatus) {
					// Only a ToBeStart step shows the active accept icon. Any other non-Replyed
					// status shows the disabled icon and may offer hang-up.
					if (BaseOrderStepStatus.ToBeStart.getValue() == stepStatus) {
						mRbAccept.setCompoundDrawablesWithIntrinsicBounds(null,
								getResources().getDrawable(R.drawable.ic_order_accept_drawabletop), null, null);
					} else {
						mRbAccept.setCompoundDrawablesWithIntrinsicBounds(null,
								getResources().getDrawable(R.drawable.ic_order_accept_unable), null, null);
						// 挂起按钮
						if (stepBaseData.isHangup()) {
							Map<String, Object> resultMap1 = new HashMap<String, Object>();
							resultMap1.put(MORE_MENU_ICON, R.drawable.ic_order_hangup_normal);
							resultMap1.put(MORE_MENU_NAME, getString(R.string.order_label_hangup));
							moreMenus.add(resultMap1);
						}
					}
				}

				// 工单具体按钮可用设定
				if (stepBaseData.isRejected()) {
					mRbReject.setEnabled(true);
					mRbReject.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.ic_order_reject_drawabletop), null, null);
				} else {
					mRbReject.setEnabled(false);
					mRbReject.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.ic_order_reject_unable), null, null);
				}
				
				// 分派
				if (stepBaseConfig.isAssignedForPda() && stepBaseData.isAssigned()
						&& (BaseOrderStepStatus.Started.getValue() == stepStatus 
						|| "处理中".equals(curStepStatus))) {
					Map<String, Object> resultMap1 = new HashMap<String, Object>();
					resultMap1.put(MORE_MENU_ICON, R.drawable.ic_order_assignment_normal);
					resultMap1.put(MORE_MENU_NAME, getString(R.string.order_label_assignment));
					moreMenus.add(resultMap1);
				}
				
				// 转派
				if (stepBaseConfig.isSendedForPda() && stepBaseData.isDispatched()
						&& (BaseOrderStepStatus.Started.getValue() == stepStatus 
						|| "处理中".equals(curStepStatus))) {
					Map<String, Object> resultMap1 = new HashMap<String, Object>();
					resultMap1.put(MORE_MENU_ICON, R.drawable.ic_order_turnsend_normal);
					resultMap1.put(MORE_MENU_NAME, getString(R.string.order_label_turnsend));
					moreMenus.add(resultMap1);
				}
			}
		}
		// The more button is hidden when no entry qualified, so the popup never opens empty.
		if (moreMenus.size() <= 0) {
			mRbMore.setVisibility(View.GONE);
		} else {
			mRbMore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置所有处理操作选项为不可用
	 */
	private void setOptUnable() {
		mRbAccept.setEnabled(false);
		mRbAccept.setCompoundDrawablesWithIntrinsicBounds(null, 
				getResources().getDrawable(R.drawable.ic_order_accept_unable), null, null);
		mRbReject.setEnabled(false);
		mRbReject.setCompoundDrawablesWithIntrinsicBounds(null, 
				getResources().getDrawable(R.drawable.ic_order_reject_unable), null, null);
		mRbAssignment.setEnabled(false);
		mRbAssignment.setBackgroundColor(getResources().getColor(R.color.color_six));
		mRbTurnSend.setEnabled(false);
		mRbTurnSend.setBackgroundColor(getResources().getColor(R.color.color_six));
	}

	/**
	 * 切换选项
	 * 
	 * @param group
	 * @param checkedId
	 */
	private void changeChecked(RadioGroup group, int checkedId) {
		// Call number, revalidate, unhang, network-element and more run actions instead of
		// switching tabs. They clear their own check afterwards so that the next tap counts as a
		// new change.
		switch (checkedId) {
		case R.id.rb_order_callnumber:
			prompCallNumber();
			break;
		case R.id.rb_order_revalid_alarm:
			revalidAlarm();
			mRbRevalidAlarm.setChecked(false);
			break;
		case R.id.rb_order_accept:
			mTabHost.setCurrentTabByTag(getString(R.string.order_label_accept));
			break;
		case R.id.rb_order_reject:
			mTabHost.setCurrentTabByTag(getString(R.string.order_label_reject));
			break;
		case R.id.rb_order_assignment:
			mTabHost.setCurrentTabByTag(getString(R.string.order_label_assignment));
			break;
		case R.id.rb_order_turnsend:
			mTabHost.setCurrentTabByTag(getString(R.string.order_label_turnsend));
			break;
		case R.id.rb_order_hangup:
			mTabHost.setCurrentTabByTag(getString(R.string.order_label_hangup));
			break;
		case R.id.rb_order_unhangup:
			unHangupOperation();
			mRbUnHangup.setChecked(false);
			break;
		case R.id.rb_csc_operation:
			mTabHost.setCurrentTabByTag(getString(R.string.label_csc_info));
			break;
		case R.id.rb_order_nename:
			Intent intent = new Intent(this, NeNameOperationActivity.class);
			intent.putExtra("eoms_code", eomsCode);
			startActivity(intent);
			mRbNeName.setChecked(false);
			break;
		case R.id.rb_order_more:
			// The anchor is the more button itself, so the popup opens relative to the bottom bar.
			View anchor = group.findViewById(checkedId);
			showMoreIntent(anchor);
			mRbMore.setChecked(false);
			break;
		// Ids not listed here, including -1 when a group is cleared, do nothing.
		default:
			return;
		}
	}

	/**
	 * 告警申请恢复验证
	 */
	private void revalidAlarm() {
		// Asks for confirmation before sending the EOMS code. The result arrives as
		// APPLY_ALARM_REVALID in mHandler, and cancelling sends nothing.
		promp("故障修复提交恢复验证申请", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PdaRequest<String> request = new PdaRequest<String>();
				request.setData(eomsCode);
				String requestGson = wsOrderLengthFacade.toJson(request);
				wsOrderLengthFacade.applyAlarmReValid(requestGson);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * 拨打副号
	 */
	public void prompCallNumber() {
		// Looks up the extension for the order's area code in the stored system parameters. A
		// missing map asks for a fresh login, and a blank main number is logged and replaced by a
		// fixed fallback. When both numbers are found they are shown and the dial notice is sent;
		// the actual call follows from its handler message. Any exception is printed and the call
		// is dropped.
		try {
			Map<String, String> extNumberMap = globalAmsApp
					.getAidDBHelper().getSystemParams().getExtNumberMap();
			
			if (null == extNumberMap) {
				shortMessage("分机号为空，请重新登录获取分机号");
			} else {
				String mainNumber = globalAmsApp
						.getAidDBHelper().getSystemParams().getMainNumber();
				if (StringUtils.isBlank(mainNumber)) {
					LoggerUtils.e("dev", "主机号为空，赋值");
					mainNumber = "13800000000";
				}
				String extNumber = extNumberMap.get(orderBaseData.getAreaCode());
				if (StringUtils.isBlank(extNumber)) {
					shortMessage("分机号为空，没有对应区域的分机号");
				} else {
					longMessage("主机号：" + mainNumber + " 分机号：" + extNumber);
					mRbCallNumber.setChecked(false);
					dialNoticeComWarn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a notice before dialling, made of key-value pairs: code, phoneNumber, cityName,
	 * agentCorp and agentName. It does nothing without order data, and a blank EOMS code only
	 * shows a message.
	 */
	public void dialNoticeComWarn() {
		if (null != orderBaseData) {
			if (StringUtils.isBlank(eomsCode)) {
				shortMessage("eoms工单号为空");
			} else {
				try {
					PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
					List<KeyValueDto<String>> listKey = new ArrayList<KeyValueDto<String>>();
					listKey.add(new KeyValueDto<String>("code", eomsCode));
					
					// Uses the device's own number when it can be read, and otherwise the mobile
					// number stored with the logged-in user.
					String mobileNumber = PhoneUtils.getMobileNumber(this);
					if (StringUtils.isBlank(mobileNumber)) {
						mobileNumber = globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserMobileNumber();
					}
					listKey.add(new KeyValueDto<String>("phoneNumber", mobileNumber));
					listKey.add(new KeyValueDto<String>("cityName", orderBaseData.getAreaName()));
					listKey.add(new KeyValueDto<String>("agentCorp", globalAmsApp.getAidDBHelper().getPdaUserInfo()
							.getAnccedentName()));
					listKey.add(new KeyValueDto<String>("agentName", globalAmsApp.getAidDBHelper().getPdaUserInfo()
							.getUserName()));
					request.setData(listKey);
					String requestGson = orderMgmtService.toJson(request);
					orderMgmtService.orderDialNoticeComWarn(requestGson);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the handler is told to dial anyway, so the call does not depend
					// on the notice succeeding.
					mHandler.sendEmptyMessage(OrderMgmtService.ORDER_DIAL_NOTICE_COMWARN);
				}
			}
		} 
	}
	
	

	/**
	 * 解挂工单
	 */
	private void unHangupOperation() {
		// After confirmation, sends the user id, current step id and user flag. A successful reply
		// arrives as RELEASED_PENDING_ORDER and closes the screen.
		promp("确定解挂工单！", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PdaRequest<PdaSuspendOrderDto> request = new PdaRequest<PdaSuspendOrderDto>();
				PdaSuspendOrderDto stopOrderDto = new PdaSuspendOrderDto();
				stopOrderDto.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo()
						.getUserId());
				stopOrderDto.setStepId(curStepId);
				request.setData(stopOrderDto);
				request.setUserFlag(globalAmsApp.getUserFlag());
				
				String requestGson = orderMgmtService.getGsonInstance().toJson(request);
				
				orderMgmtService.releasedPendingOrder(requestGson);
			}
		}, null);
	}

	/**
	 * 更多下拉展示
	 * 
	 * @param anchor
	 */
	private void showMoreIntent(View anchor) {
		// The popup starts with a placeholder view whose content is swapped straight away. The
		// width comes from the content's measured width, which is set because getMoreContentView
		// measures the layout before returning it.
		View view = new View(this);
		final PopupWindow popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View contentView = getMoreContentView(popWindow);
		popWindow.setContentView(contentView);
		int width = contentView.getMeasuredWidth();
		popWindow.setWidth(width);
		contentView.setBackgroundColor(getResources().getColor(R.color.bottom_tab_bg_normal_new));

		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		// A touch that reaches the content view itself, or one outside the popup, closes it. The
		// back key is handled separately below, which needs the content to take focus in touch
		// mode.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		// With bottom-right gravity the y offset moves the popup up from the window bottom by the
		// anchor's height, so it sits just above the bottom bar.
		popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, anchor.getHeight());
	}

	/**
	 * 获取列表内容视图
	 * 
	 * @param popWindow
	 * @return
	 */
	private View getMoreContentView(final PopupWindow popWindow) {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_spinner_list, null);
		ListView lvOpt = (ListView) layout.findViewById(R.id.spinner_list);
		// Binds each entry's icon id to the ImageView and its label to the TextView of the row
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(this, moreMenus, R.layout.simple_list_item_3, new String[] {
				MORE_MENU_ICON, MORE_MENU_NAME }, new int[] { R.id.iv_list_item_3, R.id.tv_list_item_3 });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Sets the image from the Integer resource id. Returning false lets the default
				// binding run too, which fills the TextView with the label.
				if (view instanceof ImageView) {
					int resId = (Integer) data;
					((ImageView) view).setImageResource(resId);
				}
				return false;
			}
		});

		lvOpt.setAdapter(adapter);
		lvOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> tagMap = (Map<String, Object>) ((Adapter) parent.getAdapter()).getItem(position);
				// The label is the action key. Each branch compares it with a string resource, so
				// entries must be built with exactly those strings.
				String menuText = StringUtils.toString(tagMap.get(MORE_MENU_NAME));
				if (getString(R.string.order_label_unhangup).equals(menuText)) {
					unHangupOperation();
				} else if (getString(R.string.order_label_warnquery).equals(menuText)) { //告警信息查询
					// The lookup branches set intentFlag before sending the EOMS code to
					// getWarnRoomName. The reply in mHandler then opens the matching app: alarm,
					// power-and-environment room, network element or resource manager.
					intentFlag = INTENT_ALARM_APP;
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(eomsCode);
					String requestGson = orderCommonService.toJson(request);
					orderCommonService.getWarnRoomName(requestGson);
				} else if (getString(R.string.order_label_querydh).equals(menuText)) { //动环
					intentFlag = INTENT_TRACK_DH_APP;
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(eomsCode);
					String requestGson = orderCommonService.toJson(request);
					orderCommonService.getWarnRoomName(requestGson);
				} else if (getString(R.string.order_label_queryne).equals(menuText)) { //网元
					intentFlag = INTENT_TRACK_NE_APP;
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(eomsCode);
					String requestGson = orderCommonService.toJson(request);
					orderCommonService.getWarnRoomName(requestGson);
				} else if (getString(R.string.order_label_rss).equals(menuText)) { //资源
					intentFlag = INTENT_RSS_APP;
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(eomsCode);
					String requestGson = orderCommonService.toJson(request);
					orderCommonService.getWarnRoomName(requestGson);
				} else if (getString(R.string.order_label_phone360).equals(menuText)) { //360
					// The 360 app needs no lookup and opens straight away with user and order
					// data.
					intentPhone360App(null);
				} else if (getString(R.string.order_label_callnumber).equals(menuText)) { //拨号
					prompCallNumber();
				} else {
					// Assignment, transfer and hang-up entries fall through to here. Their labels
					// equal the tab tags added in initView, so the label selects the tab directly.
					mTabHost.setCurrentTabByTag(StringUtils.toString(tagMap.get(MORE_MENU_NAME)));
				}
				// Resumes the tab activities after an action has been started, then closes the
				// popup.
				mActivityGroup.dispatchResume();
				popWindow.dismiss();
			}
		});
		// Measuring with zero specs (unspecified in both directions) gives the layout its natural
		// size for showMoreIntent's width.
		layout.measure(0, 0);
		return layout;

	}
	
	/**
	 * 跳转告警系统
	 */
	protected void intentAlarmApp(Map<String, String> mapValue) {
		// The install check is repeated here because the app may have been removed since the menu
		// was built.
		if (PhoneUtils.isCheckPlugin(this, "com.inspur.alarm")) {
			String neName = "";
			String subject = "";
			String city = "";
			String alarmNode = "";
			String alarmSource = "";
			String alarmWorkflowId = "";
			String levelOne = "";
			String levelTwo = "";
			String levelThree = "";
			String occurTime = "";
			
			Activity activity = mActivityGroup.getActivity(getString(R.string.order_label_accept));
			if (activity instanceof OrderAcceptActivity) {
				OrderAcceptActivity accActivity = (OrderAcceptActivity)activity;
				try {
					if (null != mapValue){
						neName = mapValue.get("resName");
						alarmNode = mapValue.get("warnName");
						alarmSource = mapValue.get("warnSource");
						alarmWorkflowId = mapValue.get("warnFlowId");
						subject = mapValue.get("subject");
					}
					city = accActivity.mOrderExpAdapter.getOrderBaseData().getAreaName();
					levelOne = accActivity.mOrderExpAdapter.getDynamicWrapper().getNetworkLevelOne();
					levelTwo = accActivity.mOrderExpAdapter.getDynamicWrapper().getNetworkLevelTwo();
					levelThree = accActivity.mOrderExpAdapter.getDynamicWrapper().getNetworkLevelThree();
					occurTime = accActivity.mOrderExpAdapter.getDynamicWrapper().getGenerationTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			AlarmDto alarm = new AlarmDto();
			alarm.setType(1);
			// The subject text becomes a numeric code through convertAlarmSubject, so an unknown
			// or missing subject is sent as 0.
			alarm.setSubject(convertAlarmSubject(subject));
			alarm.setNe_name(StringUtils.toString(neName));
			alarm.setAlarm_node(StringUtils.toString(alarmNode));
			alarm.setWarn_source(StringUtils.toString(alarmSource));
			alarm.setCity(StringUtils.toString(city));
			alarm.setOccur_time(StringUtils.toString(occurTime));
			alarm.setForm_no(StringUtils.toString(eomsCode));
			alarm.setWarnflow_id(StringUtils.toString(alarmWorkflowId));
			alarm.setNetwork_level_1(StringUtils.toString(levelOne));
			alarm.setNetwork_level_2(StringUtils.toString(levelTwo));
			alarm.setNetwork_level_3(StringUtils.toString(levelThree));

			
			try {
				String jsonAlarm = GsonUtils.getGson().toJson(alarm);
				LoggerUtils.i("dev", "alarm app: " + jsonAlarm);
				Bundle bundle = new Bundle();
				bundle.putString("extras", jsonAlarm);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClassName("com.inspur.alarm",
						"com.inspur.alarm.activity.SdMainActivity");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				shortMessage("找不到页面");
			}
		} else {
			shortMessage("没有找到告警查查应用，请安装应用");
		}
	}
	
	/**
	 * 跳转排障助手
	 */
	protected void intentTrackClearerApp(Map<String, String> mapValue) {
		// Opens the trace app on a room detail screen for the room lookup or a search screen for
		// network elements. The room flow needs a room name and stops with a message when it is
		// blank. The network-element flow overwrites the name and node with resName and warnName.
		// The remaining fields come from the accept tab's adapter.
		if (PhoneUtils.isCheckPlugin(this, "com.cn.inspur.trackclearer")) {
			String neName = "";
			String subject = "";
			String alarmNode = "";
			String city = "";
			String country = "";
			String levelOne = "";
			String levelTwo = "";
			String levelThree = "";
			
			Activity activity = mActivityGroup.getActivity(getString(R.string.order_label_accept));
			if (activity instanceof OrderAcceptActivity) {
				OrderAcceptActivity accActivity = (OrderAcceptActivity)activity;
				try {
					if (null != mapValue){
						neName = mapValue.get("roomName");
						alarmNode = mapValue.get("warnName");
						subject = mapValue.get("subject");
						country = mapValue.get("country");
					}
					// This early return runs only when the accept tab's activity exists, because
					// it sits inside that check.
					if (intentFlag == INTENT_TRACK_DH_APP && StringUtils.isBlank(neName)) {
						shortMessage("没有找到对应的机房");
						return ;
					}
					if (intentFlag == INTENT_TRACK_NE_APP) {
						neName = mapValue.get("resName");
						alarmNode = mapValue.get("warnName");
					}
					city = accActivity.mOrderExpAdapter.getOrderBaseData().getAreaName();
					levelOne = accActivity.mOrderExpAdapter.getDynamicWrapper().getNetworkLevelOne();
					levelTwo = accActivity.mOrderExpAdapter.getDynamicWrapper().getNetworkLevelTwo();
					levelThree = accActivity.mOrderExpAdapter.getDynamicWrapper().getNetworkLevelThree();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			TrackClearerDto track = new TrackClearerDto();
			track.setType(1);
			track.setSubject(convertAlarmSubject(subject));
			track.setNe_name(StringUtils.toString(neName));
			track.setAlarm_node(StringUtils.toString(alarmNode));
			track.setCity(StringUtils.toString(city));
			track.setCountry(StringUtils.toString(country));
			track.setNetwork_level_1(StringUtils.toString(levelOne));
			track.setNetwork_level_2(StringUtils.toString(levelTwo));
			track.setNetwork_level_3(StringUtils.toString(levelThree));
			
			try {
				String jsonTrack = GsonUtils.getGson().toJson(track);
				LoggerUtils.i("dev", "track app: " + jsonTrack);
				Bundle bundle = new Bundle();
				bundle.putString("extras", jsonTrack);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				if (intentFlag == INTENT_TRACK_DH_APP) {
					intent.setClassName("com.cn.inspur.trackclearer",
							"com.cn.inspur.trackclearer.activity.DHDetailActivity");
				} else {
					intent.setClassName("com.cn.inspur.trackclearer",
							"com.cn.inspur.trackclearer.activity.SearchAct");
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				shortMessage("找不到页面");
			}
		} else {
			shortMessage("没有找到排障助手应用，请安装应用");
		}
	}
	
	/**
	 * 跳转资源管家
	 */
	protected void intentRssApp(Map<String, String> mapValue) {
		// The resource type and name come from the lookup, falling back to the order's patrol
		// category and patrol point name when blank. The city comes from the order data.
		if (PhoneUtils.isCheckPlugin(this, "com.inspur.rss")) {
			String subject = "";
			String res_type = "";
			String res_name = "";
			String city = "";
			if (null != mapValue) {
				subject = mapValue.get("subject");				
				res_type = mapValue.get("resType");
				res_name = mapValue.get("resName");
			} 
			if (null != orderBaseData) {
				if (StringUtils.isBlank(res_type)) {
					res_type = orderBaseData.getPatrolCategory();
				}
				if (StringUtils.isBlank(res_name)) {
					res_name = orderBaseData.getPatrolPointName();
				}
				city = orderBaseData.getAreaName();
			}
			
			RssDto rss = new RssDto();
			rss.setType(1);
			// The subject goes through convertRssSubject, so the two wireless subjects arrive as
			// one value.
			rss.setSubject(convertRssSubject(subject));
			rss.setRes_type(StringUtils.toString(res_type));
			rss.setRes_name(StringUtils.toString(res_name));
			rss.setCity(StringUtils.toString(city));
			
			try {
				String jsonRss = GsonUtils.getGson().toJson(rss);
				LoggerUtils.i("dev", "rss app: " + jsonRss);
				Bundle bundle = new Bundle();
				bundle.putString("extras", jsonRss);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClassName("com.inspur.rss",
						"com.inspur.rss.view.ResourceSearchView");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				shortMessage("找不到页面");
			}
		} else {
			shortMessage("没有找到资源管家应用，请安装应用");
		}
	}
	
	/**
	 * 跳转360工单
	 */
	protected void intentPhone360App(Map<String, String> mapValue) {
		// The mapValue parameter is not read. The account and account name come from the stored
		// user, the order id is the EOMS code, and the order name is left empty.
		if (PhoneUtils.isCheckPlugin(this, "com.inspur.phone360")) {
			
			String account = "";
			String accountName = "";
			String workorder_id = "";
			String workorder_name = "";
			try {
				account = globalAmsApp.getAidDBHelper().getPdaUserInfo().getLoginName();
				accountName = globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserName();
				workorder_id = eomsCode;
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			
			Phone360Dto p360 = new Phone360Dto();
			p360.setType(1);
			p360.setAccount(StringUtils.toString(account));
			p360.setAccountName(StringUtils.toString(accountName));
			p360.setWorkorder_id(StringUtils.toString(workorder_id));
			p360.setWorkorder_name(StringUtils.toString(workorder_name));
			
			try {
				String jsonP360 = GsonUtils.getGson().toJson(p360);
				LoggerUtils.i("dev", "p360 app: " + jsonP360);
				Bundle bundle = new Bundle();
				bundle.putString("extras", jsonP360);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClassName("com.inspur.phone360",
						"com.inspur.phone360.activity.MainActivity");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				shortMessage("找不到页面");
			}
		} else {
			shortMessage("没有找到360工单应用，请安装应用");
		}
	}
	
	/**
	 * Maps a subject string to the numeric code the alarm payload uses, for example "传输网" gives 3.
	 * Null or any unlisted subject gives 0.
	 */
	private int convertAlarmSubject(String subject) {
		int result = 0;
		if ("核心网".equals(subject)) {
			result = 1;
		} else if ("数据网".equals(subject)) {
			result = 2;
		} else if ("传输网".equals(subject)) {
			result = 3;
		} else if ("动环网".equals(subject)) {
			result = 4;
		} else if ("2G无线".equals(subject)) {
			result = 5;
		}  else if ("TD无线".equals(subject)) {
			result = 6;
		}
		return result;
	}
	
	/**
	 * Both wireless subjects collapse to one value, for example "TD无线" gives "无线". Any other
	 * subject passes through StringUtils.toString unchanged.
	 */
	private String convertRssSubject(String subject) {
		String result = "";
		if ("2G无线".equals(subject) || "TD无线".equals(subject)) {
			result = "无线";
		} else {
			result = StringUtils.toString(subject);
		}
		return result;
	}

	/**
	 * 受理操作
	 */
	private void acceptOrder() {
		// Sends the step id, a start time from checkTimeStr with the stored time-difference
		// parameter, and the location when one is known. The reply is handled as START_STEP in
		// mHandler.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> acceptParams = new ArrayList<KeyValueDto<String>>();
		acceptParams.add(new KeyValueDto<String>("stepId", StringUtils.toString(curStepId)));
		acceptParams.add(new KeyValueDto<String>("startTime", CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper()
				.getTimeDiffParam())));
		if (globalAmsApp.getLocateDto() != null) {
			acceptParams.add(new KeyValueDto<String>("longitude", StringUtils.toString(globalAmsApp.getLocateDto()
					.getLongitude())));
			acceptParams.add(new KeyValueDto<String>("latitude", StringUtils.toString(globalAmsApp.getLocateDto()
					.getLatitude())));
		}
		request.setData(acceptParams);
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.startStep(requestGson);
	}

	/**
	 * 获取ActionBar标题
	 * 
	 * @return
	 */
	private String getCustomTitle() {
		// The title is just the workflow category name from the launching Intent, passed through
		// StringUtils.toString.
		StringBuffer titleBuffer = new StringBuffer();
		titleBuffer.append(wfCategoryName);
		return StringUtils.toString(titleBuffer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for activities started by embedded children come back to this parent. They are
		// forwarded only to the currently shown tab, and only if it implements
		// OnSubActivityResultListener.
		super.onActivityResult(requestCode, resultCode, data);
		Activity subActivity = mActivityGroup.getCurrentActivity();
		if (subActivity instanceof OnSubActivityResultListener) {
			OnSubActivityResultListener resultlistener = (OnSubActivityResultListener) subActivity;
			resultlistener.onSubActivityResult(requestCode, resultCode, data);
		}
	}

}
