/*
 * Builds the patrol home screen as a grid of menu entries, each pairing a label, an icon, a type
 * code and a target activity, filtered against the permissions stored in the local helper
 * database. onCreate loads the shared grow animation, builds the candidate entries, keeps only
 * those whose id matches a stored permission, and appends the fixed GPS and map entries. It then
 * binds the grid and its listeners. A tap plays the animation on the tapped cell; when the
 * animation ends, the entry's activity is started with its id, name and type code as extras.
 */
package cn.mr.ams.android.view.patrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.view.common.MenuAdapter;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

public class PatrolActivity extends PatrolBaseActivity {
	private GridView gridMenu;
	/**
	 * A single animation shared by every grid cell, so its listener is replaced on each tap.
	 */
	private Animation growUp;

	/**
	 * Extra keys under which a tap passes the entry's id, display name and type code to the
	 * started activity.
	 */
	public static final String INTENT_PERMID = "perm_id";
	public static final String INTENT_TASK_TYPE = "task_type";
	public static final String INTENT_PATROL_SPECIFY = "patrol_specify";

	/**
	 * The entries actually shown, in grid order. Both the adapter and the click handler index into
	 * this list by position, so it must be filled before initView runs.
	 */
	private ArrayList<Permission> listPermission;
	private MenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patrol);

		// 加载动画
		growUp = AnimationUtils.loadAnimation(this, R.anim.grow_up);

		// Order matters here: initView builds the adapter from listPermission, and initListener
		// uses the headerTitleBar and gridMenu that initView sets.
		initPermissionList(initData());
		initView();
		initListener();
	}

	private List<Permission> initData() {
		List<Permission> permission = new ArrayList<Permission>();

		// Each instance only supplies its class to the Intent built in onAnimationEnd. The line
		// entry maps to LinePatrolActivity, the room security entry maps to
		// NoLineQrcodePatrolActivity, and all the others map to NoLinePatrolActivity.
		Context chrFlowContext = new NoLinePatrolActivity();
		Context wsFlowContext = new NoLinePatrolActivity();
		Context chrInspContext = new NoLinePatrolActivity();
		Context usrInspContext = new NoLinePatrolActivity();
		Context lineInspContext = new LinePatrolActivity();
		Context basInspContext = new NoLinePatrolActivity();
		Context drrInspContext = new NoLinePatrolActivity();
		Context wlanInspContext = new NoLinePatrolActivity();
		Context chinaUnicomInspContext = new NoLinePatrolActivity();
		Context chrSecurityFlowContext = new NoLineQrcodePatrolActivity();

		Permission chrFlowPerm = new Permission("PDA根权限集团巡检任务",
				"集团巡检", Specifity.Group.getValue(), chrFlowContext,
				R.drawable.ic_menu_group_new);
		Permission wsFlowPerm = new Permission("PDA根权限铁塔巡检任务",
				"铁塔巡检", Specifity.Tower.getValue(), wsFlowContext,
				R.drawable.ic_menu_tower_new);
		Permission chrInspPerm = new Permission("PDA根权限机房巡检任务",
				"机房巡检", Specifity.AirCondition.getValue(), chrInspContext,
				R.drawable.ic_menu_aircondition_new);
		Permission usrInspPerm = new Permission("PDA根权限家客巡检任务",
				"家客巡检", Specifity.Uptown.getValue(), usrInspContext,
				R.drawable.ic_menu_uptown_new);
		Permission lineInspPerm = new Permission("PDA根权限线路巡检任务",
				"线路巡检", Specifity.Line.getValue(), lineInspContext,
				R.drawable.ic_menu_lineinsp_new);
		Permission basInspPerm = new Permission("PDA根权限基站设备及配套巡检任务",
				"基站巡检", Specifity.BaseSta.getValue(), basInspContext,
				R.drawable.ic_menu_basesta_new);
		Permission drrInspPerm = new Permission("PDA根权限室分及直放站巡检任务",
				"室分巡检", Specifity.SubRoom.getValue(), drrInspContext,
				R.drawable.ic_menu_subroom_new);
		Permission wlanInspPerm = new Permission("PDA根权限WLAN巡检任务",
				"WLAN巡检", Specifity.Wlan.getValue(), wlanInspContext,
				R.drawable.ic_menu_wlan_new);
		Permission chinaUnicomInspPerm = new Permission(
				"PDA根权限集团一网通巡检任务", "一网通巡检",
				Specifity.GroupNetCom.getValue(), chinaUnicomInspContext,
				R.drawable.ic_menu_groupnetcom_new);
		Permission chrSecurityFlowPerm = new Permission(
				"PDA根权限机房安全巡检任务", "机房安全巡检",
				Specifity.RoomSecurity.getValue(), chrSecurityFlowContext,
				R.drawable.ic_menu_roomsecurity);
		// The order of these adds becomes the grid order, because the filtering in
		// initPermissionList keeps this list's order.
		permission.add(chrFlowPerm);
		permission.add(wsFlowPerm);
		permission.add(chrInspPerm);
		permission.add(usrInspPerm);
		permission.add(lineInspPerm);
		permission.add(basInspPerm);
		permission.add(drrInspPerm);
		permission.add(wlanInspPerm);
		permission.add(chinaUnicomInspPerm);
		permission.add(chrSecurityFlowPerm);

		return permission;
	}

	private void initPermissionList(List<Permission> permission) {
		listPermission = new ArrayList<Permission>();

		List<Permission> serverPermission = globalAmsApp.getAidDBHelper()
				.getSystemPerms();
		// The outer loop runs over the local candidates, so their order is kept. A candidate is
		// added once per server permission with an equal getId(), so duplicate server ids give
		// duplicate cells. An empty server list leaves only the two fixed entries below.
		for (Permission perm1 : permission)
			for (Permission perm2 : serverPermission) {
				if (perm1.getId().equals(perm2.getId())) {
					listPermission.add(perm1);
				}
			}

		// The GPS and map entries are always appended last, whatever the server permissions, with
		// type code -1.
		listPermission
				.add(new Permission(getString(R.string.label_gps_mgmt),
						getString(R.string.label_gps_mgmt), -1,
						new GpsUploadActivity(), R.drawable.ic_menu_gpsmgmt_new));
		listPermission.add(new Permission(
				getString(R.string.label_patrol_map),
				getString(R.string.label_patrol_map), -1,
				new PatrolMapActivity(), R.drawable.ic_menu_patrolmap));
	}

	// 初始化界面控件
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.msg_patrol_task));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		gridMenu = (GridView) findViewById(R.id.gridview_patrol);
		adapter = new MenuAdapter(this, listPermission);
		gridMenu.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 开启动画
				arg1.startAnimation(growUp);

				// These values are captured now because the activity is only started later, when
				// the animation ends.
				final String permId = listPermission.get(arg2).getId();
				final String name = listPermission.get(arg2).getName();
				final Context context = listPermission.get(arg2).getContext();
				final int specify = listPermission.get(arg2).getSpecifity();
				// setAnimationListener replaces any listener from an earlier tap, so the activity
				// that gets started uses the values of the most recent tap.
				growUp.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Intent it = new Intent();
						// Only the class of the stored context is used; it decides which activity
						// is opened.
						it.setClass(PatrolActivity.this, context.getClass());
						it.putExtra(INTENT_PERMID, permId);
						it.putExtra(INTENT_TASK_TYPE, name);
						it.putExtra(INTENT_PATROL_SPECIFY, specify);
						startActivity(it);
					}
				});
				LoggerUtils.v("arg2:", String.valueOf(arg2));
				LoggerUtils.v("arg3:", listPermission.get(arg2).getName());
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}

}
