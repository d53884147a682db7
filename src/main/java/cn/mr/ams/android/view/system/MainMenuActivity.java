/*
 * Hosts the main screen as a TabHost. The home tab is a grid of modules, and the message,
 * announcement and info tabs embed their activities through a LocalActivityManager. initData
 * rebuilds the grid from stored server permissions and system parameters, always ending with
 * check-in and exit. onCreate also schedules background alarms and may start the push service.
 * Lifecycle calls are forwarded to the embedded activities, and results outside the exit flow go
 * to the current embedded one. A check-in reply from CommonService updates the stored leave status
 * and rebuilds the grid.
 */
package cn.mr.ams.android.view.system;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mr.ams.android.config.SystemConstant;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.service.TimerMgmtService;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.announce.AnnounceActivity;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.common.MenuAdapter;
import cn.mr.ams.android.view.common.MessageActivity;
import cn.mr.ams.android.view.community.CommunityManagementActivity;
import cn.mr.ams.android.view.hiddentrouble.TroubleReportActivity;
import cn.mr.ams.android.view.order.OrderMainActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.patrol.GpsUploadActivity;
import cn.mr.ams.android.view.patrol.PatrolActivity;
import cn.mr.ams.android.view.system.info.SeeInfoActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.xmpp.XmppNotifiService;
import cn.mr.qrcode.view.ScanQrcodeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：按权限显示各模块，底部标签承载消息、信息等界面
 */
public class MainMenuActivity extends BaseAmsActivity {

	/**
	 * Tab tags. The radio listener and setMainView switch tabs by these strings.
	 */
	private static final String TAB_HOME = "home";
	private static final String TAB_MESSAGE = "message";
	private static final String TAB_ANNOUNCE = "announce";
	private static final String TAB_INFO = "info";

	/**
	 * Ids of the two fixed grid entries. Neither carries an activity, so openModule matches them
	 * by id.
	 */
	private static final String ACTION_CHECK_IN = "check_in";
	private static final String ACTION_EXIT = "exit";
	/**
	 * Request code for the GPS upload screen started on exit. Only RESULT_OK from it ends the app.
	 */
	private static final int REQUEST_EXIT = 1;

	/**
	 * Runs the activities embedded in the tabs. Each lifecycle callback below forwards to it so
	 * they follow this activity's state.
	 */
	private LocalActivityManager mActivityManager;
	private TabHost mTabHost;
	private RadioGroup mRgMainTab;
	private GridView gridMenu;
	private ArrayList<Permission> listPermission;
	private CommonService commService;
	private TimerSchedule timerSchedule;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the check-in reply is handled. Its obj is the new status as an Integer, which
			// is written into the stored parameters before initView rebuilds the grid, so the
			// button label flips. Without stored parameters the grid is only rebuilt.
			if (msg.what == CommonService.USER_CHECKIN) {
				// 保存服务器返回的请假状态，按钮随之显示请假或销假
				SystemParams params = globalAmsApp.getAidDBHelper().getSystemParams();
				if (params != null) {
					params.setCheckinStatus((Integer) msg.obj);
					globalAmsApp.getAidDBHelper().saveParamValue(getString(R.string.system_config_param), GsonUtils.getGson().toJson(params));
				}
				initView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		// The true argument runs the manager in single mode, keeping one embedded activity active
		// at a time.
		mActivityManager = new LocalActivityManager(this, true);
		// Hands the saved state to the manager before TabHost.setup uses it.
		mActivityManager.dispatchCreate(savedInstanceState);
		commService = new CommonService(this);
		commService.setHandler(mHandler);
		// Tabs are set up first because showMessageTabIfNotified checks a radio button that
		// initTabs wires.
		initTabs();
		initView();
		startBackgroundWork();
		showMessageTabIfNotified();
	}

	/**
	 * 模块目录：服务器返回的权限中有其一即显示该模块
	 */
	private List<Permission> initData() {
		List<Permission> permission = new ArrayList<Permission>();
		// Any one permission from this order-related group adds the entry, which is keyed by the
		// order-management id. The activity objects in these entries are never started themselves;
		// openModule only uses their classes to build intents.
		addModule(permission, new String[] { SystemConstant.PERMISSION_ORDER_MGMT, SystemConstant.PERMISSION_QUALITY_MGMT,
				SystemConstant.PERMISSION_OUT_CONSTRUCTION, SystemConstant.PERMISSION_COMPLAIN_MGMT,
				SystemConstant.PERMISSION_GROUPCOMPLAIN_MGMT, SystemConstant.PERMISSION_HOUSEKEEPING_MGMT,
				SystemConstant.PERMISSION_UPTOWN_RENOVATION, SystemConstant.PERMISSION_RESOURCE_SURVEY,
				SystemConstant.PERMISSION_EOMS_GENORDER },
				new Permission(SystemConstant.PERMISSION_ORDER_MGMT, getString(R.string.title_order_task), -1,
						new OrderMainActivity(), R.drawable.ic_menu_order));
		// A user holding only the tower-patrol permission still gets the patrol entry, keyed by
		// the line-inspection id.
		addModule(permission, new String[] { SystemConstant.PERMISSION_BASESTADEVICE_PATROL,
				SystemConstant.PERMISSION_BASESTA_PATROL, SystemConstant.PERMISSION_AIRCONDITION_PATROL,
				SystemConstant.PERMISSION_ROOMSECURITY_PATROL, SystemConstant.PERMISSION_TOWER_PATROL,
				SystemConstant.PERMISSION_LINEINSP_PATROL, SystemConstant.PERMISSION_UPTOWN_PATROL,
				SystemConstant.PERMISSION_GROUP_PATROL, SystemConstant.PERMISSION_GROUPNETCOM_PATROL,
				SystemConstant.PERMISSION_WLAN_PATROL, SystemConstant.PERMISSION_SUBROOM_PATROL },
				new Permission(SystemConstant.PERMISSION_LINEINSP_PATROL, getString(R.string.msg_patrol_task), -1,
						new PatrolActivity(), R.drawable.ic_menu_patrol));
		addModule(permission, new String[] { SystemConstant.PERMISSION_COMMUNITY_MGMT },
				new Permission(SystemConstant.PERMISSION_COMMUNITY_MGMT, SystemConstant.UPTOWN_MANAGEMENT, -1,
						new CommunityManagementActivity(), R.drawable.ic_menu_community));
		addModule(permission, new String[] { SystemConstant.SCAN_QRCODE },
				new Permission(SystemConstant.SCAN_QRCODE, SystemConstant.SCAN_QRCODE, -1,
						new ScanQrcodeActivity(), R.drawable.ic_menu_qrcode));
		addModule(permission, new String[] { SystemConstant.SYSTEM_HIDDENTROUBLE },
				new Permission(SystemConstant.SYSTEM_HIDDENTROUBLE, SystemConstant.SYSTEM_HIDDENTROUBLE, -1,
						new TroubleReportActivity(), R.drawable.ic_menu_hiddentrouble));
		addModule(permission, new String[] { SystemConstant.SYSTEM_SYSPARAMCONFIG },
				new Permission(SystemConstant.SYSTEM_SYSPARAMCONFIG, SystemConstant.SYSTEM_SYSPARAMCONFIG, -1,
						new SystemConfigActivity(), R.drawable.ic_menu_system_config));
		// The knowledge entry has no activity, so openModule opens the URL from the system
		// parameters instead.
		addModule(permission, new String[] { SystemConstant.PERMISSION_KNOWLEDGE_URL },
				new Permission(SystemConstant.PERMISSION_KNOWLEDGE_URL, SystemConstant.KNOWLEDGE_URL, -1, null,
						R.drawable.icon_knowledge));
		SystemParams params = globalAmsApp.getAidDBHelper().getSystemParams();
		// Status 2 means on leave, so the entry offers to end the leave. Any other status, or
		// missing parameters, offers to start one.
		boolean onLeave = params != null && params.getCheckinStatus() == 2;
		permission.add(new Permission(ACTION_CHECK_IN, getString(onLeave ? R.string.check_out : R.string.check_in), -1,
				null, R.drawable.ic_menu_check_in));
		permission.add(new Permission(ACTION_EXIT, getString(R.string.app_menu_exit), -1, null, R.drawable.ic_menu_exit));
		return permission;
	}

	private void addModule(List<Permission> permission, String[] permIds, Permission module) {
		// Goes through the stored permissions in order and checks each one against every id in
		// permIds. The first match adds module and returns, so overlapping ids never add it twice,
		// and with no match the list is unchanged. Stored permissions are read again on every
		// call.
		for (Permission serverPerm : globalAmsApp.getAidDBHelper().getSystemPerms()) {
			for (String permId : permIds) {
				if (permId.equals(serverPerm.getId())) {
					permission.add(module);
					return;
				}
			}
		}
	}

	private void initTabs() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup with the activity manager must come before adding the tabs backed by intents.
		mTabHost.setup(mActivityManager);
		// The home tab shows a view from this layout, while each of the other three runs its own
		// activity.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME).setContent(R.id.layout_main_home));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE)
				.setContent(new Intent(this, MessageActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ANNOUNCE).setIndicator(TAB_ANNOUNCE)
				.setContent(new Intent(this, AnnounceActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_INFO).setIndicator(TAB_INFO)
				.setContent(new Intent(this, SeeInfoActivity.class)));
		mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
		mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_main_message) {
					mTabHost.setCurrentTabByTag(TAB_MESSAGE);
				} else if (checkedId == R.id.rb_main_announce) {
					mTabHost.setCurrentTabByTag(TAB_ANNOUNCE);
				} else if (checkedId == R.id.rb_main_info) {
					mTabHost.setCurrentTabByTag(TAB_INFO);
				} else {
					// Any other checked id, the home button included, goes back to the home tab.
					setMainView();
				}
			}
		});
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.app_name));
		headerTitleBar.hideLeftMenu();
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		// Rebuilds the grid, its adapter, click listener and title on every call, including after
		// a check-in reply.
		listPermission = new ArrayList<Permission>(initData());
		gridMenu = (GridView) findViewById(R.id.gridview_menu);
		gridMenu.setAdapter(new MenuAdapter(this, listPermission));
		gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openModule(listPermission.get(position));
			}
		});
	}

	private void openModule(Permission perm) {
		// An entry with an activity starts it by class, for example the scan entry opens
		// ScanQrcodeActivity. The three special ids are handled below, and any other entry without
		// an activity does nothing.
		if (perm.getContext() != null) {
			startActivity(new Intent(this, perm.getContext().getClass()));
		} else if (SystemConstant.PERMISSION_KNOWLEDGE_URL.equals(perm.getId())) {
			browseAction(globalAmsApp.getAidDBHelper().getSystemParams().getKnowledgeUrl());
		} else if (ACTION_CHECK_IN.equals(perm.getId())) {
			// 请假中则销假(1)，否则请假(2)
			SystemParams params = globalAmsApp.getAidDBHelper().getSystemParams();
			// Sends 1 to end a leave or 2 to start one, and the reply comes back to mHandler.
			commService.userCheckIn(params != null && params.getCheckinStatus() == 2 ? 1 : 2);
		} else if (ACTION_EXIT.equals(perm.getId())) {
			// 退出前先上传缓存的GPS点
			Intent intent = new Intent(this, GpsUploadActivity.class);
			intent.putExtra(GpsUploadActivity.INTENT_IS_EXIT, true);
			// The app exits only once the upload screen returns RESULT_OK, which onActivityResult
			// handles.
			startActivityForResult(intent, REQUEST_EXIT);
		}
	}

	/**
	 * 返回主页标签，供内嵌界面调用
	 */
	public void setMainView() {
		// Checking the home button fires the radio listener, which calls this method again when
		// the selection actually changed. The second check finds home already selected and fires
		// nothing, so the call chain stops there.
		mTabHost.setCurrentTabByTag(TAB_HOME);
		mRgMainTab.check(R.id.rb_main_home);
		headerTitleBar.setTitle(getString(R.string.app_name));
		headerTitleBar.hideLeftMenu();
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
	}

	/**
	 * 启动定时采集/上传GPS、校时、字典和答复模板同步、定时重新登录、工单下载及消息推送
	 */
	private void startBackgroundWork() {
		// The two GPS alarms need stored parameters and are skipped without them, while every
		// other timer registers regardless. Seconds are turned into milliseconds, so an upload
		// interval of "60" gives 60000.
		SystemParams params = globalAmsApp.getAidDBHelper().getSystemParams();
		timerSchedule = new TimerSchedule(this);
		if (params != null) {
			timerSchedule.registerGetGpsAlarm(params.getMinGetGpsInterval(globalAmsApp.getAidDBHelper().isAutoInspParam()) * 1000L);
			timerSchedule.registerSendGpsAlarm(FormatUtils.toInt(params.getGpsUploadInterval()) * 1000L);
		}
		timerSchedule.registerCheckTimeAlarm(60);
		timerSchedule.registerSyncReplyTemplate();
		timerSchedule.registerFetchAllDicInfos();
		timerSchedule.registerGetPermsAndParams();
		// 工单、家客工单每天后台下载一次，供离线办理
		timerSchedule.registerDownloadOrdersAlarm((int) AlarmManager.INTERVAL_DAY);
		// AlarmManager.INTERVAL_DAY is 86,400,000 ms, which fits in an int, so the cast keeps the
		// value.
		timerSchedule.registerDownloadBuzOrdersAlarm((int) AlarmManager.INTERVAL_DAY);
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
		// The push service starts unless the message-accept switch is off. It defaults to on.
		if (sharedPref.getBoolean(getString(R.string.pref_msgaccept_switcher), true)) {
			startService(new Intent(getApplicationContext(), XmppNotifiService.class));
		}
	}

	private void exit() {
		// Uses the timerSchedule created in onCreate to cancel every alarm, then stops both
		// services before finishing.
		timerSchedule.unregisterAllAlarm();
		stopService(new Intent(getApplicationContext(), TimerMgmtService.class));
		stopService(new Intent(getApplicationContext(), XmppNotifiService.class));
		finish();
	}

	/**
	 * 点击通知栏消息进入时显示消息标签
	 */
	private void showMessageTabIfNotified() {
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
		// The flag is one-shot: it is cleared before switching, so later launches open on home.
		// Checking the message button switches the tab through the radio listener.
		if (sharedPref.getBoolean(getString(R.string.pref_main_menu_msg), false)) {
			sharedPref.edit().putBoolean(getString(R.string.pref_main_menu_msg), false).commit();
			mRgMainTab.check(R.id.rb_main_message);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent up to date. The tab choice itself still comes from the preference flag,
		// not from the intent.
		setIntent(intent);
		showMessageTabIfNotified();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the embedded activities whether they are finishing along with this
		// one.
		mActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the exit flow end here and are never forwarded.
		if (requestCode == REQUEST_EXIT) {
			if (resultCode == RESULT_OK) {
				exit();
			}
			return;
		}
		// Every other result goes to the embedded activity on screen when it implements
		// OnSubActivityResultListener. Otherwise the result is dropped.
		Activity subActivity = mActivityManager.getCurrentActivity();
		if (subActivity instanceof OnSubActivityResultListener) {
			((OnSubActivityResultListener) subActivity).onSubActivityResult(requestCode, resultCode, data);
		}
	}
}
