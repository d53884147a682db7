/*
 * Shows a grid of order modules and opens the chosen one. onCreate builds a fixed list of modules
 * and keeps only those whose ids match a permission in the local database's system permissions. It
 * then backs the grid with that filtered list. Each time the screen starts, a count request goes
 * to OrderCommonService, and mHandler passes the reply to the adapter. Tapping a cell plays the
 * grow-up animation; only when it ends does the module's activity class get launched.
 */
package cn.mr.ams.android.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.common.MenuAdapter;
import cn.mr.ams.android.view.order.business.BusinessOrderOpenActivity;
import cn.mr.ams.android.view.order.complain.ComplainOrderActivity;
import cn.mr.ams.android.view.order.genorder.GenOrderActivity;
import cn.mr.ams.android.view.order.groupComplain.GroupComplainActivity;
import cn.mr.ams.android.view.order.housekeeping.HousekeepingOrderActivity;
import cn.mr.ams.android.view.order.mgmt.OrderMgmtActivity;
import cn.mr.ams.android.view.order.quality.QualityMgmtActivity;
import cn.mr.ams.android.view.order.renovation.UptownRenovationActivity;
import cn.mr.ams.android.view.survey.ResourceSurveyActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单主页
 */
public class OrderMainActivity extends BaseAmsActivity {

	private GridView gridMenu;
	private MenuAdapter adapter;
	
	private Animation growUp;
	/**
	 * Filtered modules in grid order; the grid position of a tapped cell indexes straight into
	 * this list.
	 */
	private ArrayList<Permission> listPermission;
	
	/**
	 * Set up in onCreate before any request is sent, with mHandler attached so replies come back
	 * to this activity.
	 */
	OrderCommonService orderCommonService;

	/**
	 * Handles replies from OrderCommonService on the main thread. Only LIST_ALL_KINDS_MODULE_NUMS is handled; other
	 * message codes are ignored.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 云平台获取工单各类型模块个数
			case OrderCommonService.LIST_ALL_KINDS_MODULE_NUMS:
				// The reply for LIST_ALL_KINDS_MODULE_NUMS is a list of per-module counts. The cast is unchecked, so a
				// different payload fails only when the adapter reads it.
				@SuppressWarnings("unchecked")
				List<KeyValueDto<Integer>> mapModuleNum = (List<KeyValueDto<Integer>>)msg.obj;
				// The adapter holds the counts, and the redraw makes the grid show them.
				adapter.setMapModuleNum(mapModuleNum);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sub_main_menu);
		
		orderCommonService = new OrderCommonService(this);
		// The handler must be attached before onStart sends the first count request.
		orderCommonService.setHandler(mHandler);
		
		growUp = AnimationUtils.loadAnimation(this, R.anim.grow_up);
		
		// Must run before initView, because the adapter is built over listPermission.
		initPermissionList(initData());
		
		initView();
		// 事件监听
		initListener();
		
		globalAmsApp.setListRefresh(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, not only in onCreate, so counts refresh when the user comes back
		// from a module.
		getOrderKindsMoudleNums();	
	}

	/**
	 * Each entry pairs a permission id with a label, an activity instance and an icon. Only the
	 * activity's class is used later, as the Intent target. The list order is the grid order.
	 */
	private List<Permission> initData() {
		List<Permission> permission = new ArrayList<Permission>();
		// 工单
		permission.add(new Permission("PDA根权限工单管理", "工单管理", -1, new OrderMgmtActivity(), R.drawable.ic_menu_order_mgmt_new));
		// 质检一级菜单
		permission.add(new Permission("PDA根权限质检管理", "质检管理", -1, new QualityMgmtActivity(), R.drawable.ic_menu_order_quality_new));
		// 业务开通
		permission.add(new Permission("PDA根权限业务开通", "家客业务开通", -1, new BusinessOrderOpenActivity(), R.drawable.ic_menu_order_buz_new));
		// 投诉保障工单
		permission.add(new Permission("PDA根权限投诉保障工单", "家客投诉保障", -1, new ComplainOrderActivity(), R.drawable.ic_menu_order_uptown_new));
		// 集客工单
		permission.add(new Permission("PDA根权限集客投诉保障", "集客投诉保障", -1, new GroupComplainActivity(), R.drawable.ic_menu_order_groupcomplain_new));
		// 手机看家
		permission.add(new Permission("PDA根权限手机看家投诉管理", "手机看家管理", -1, new HousekeepingOrderActivity(), R.drawable.ic_menu_order_uptown_new));
		// 小区工单
		permission.add(new Permission("PDA根权限小区整治工单", "小区整治工单", -1, new UptownRenovationActivity(), R.drawable.ic_menu_order_renovation_new));
		// 普查
		permission.add(new Permission("PDA根权限资源普查", "资源普查", -1, new ResourceSurveyActivity(), R.drawable.ic_menu_order_common_new));
		// 通用工单
		permission.add(new Permission("PDA根权限通用工单任务", "通用工单", -1, new GenOrderActivity(), R.drawable.ic_menu_order_common_new));
		return permission;
	}
	
	/**
	 * 设置该人员已授权模块
	 * @param permission
	 */
	private void initPermissionList(List<Permission> permission) {
		// Nested match by id. A module whose id appears twice in the server list is added twice;
		// one with no match is left out.
		listPermission = new ArrayList<Permission>();
		
		List<Permission> serverPermission = globalAmsApp.getAidDBHelper().getSystemPerms();

		for(Permission perm : permission) {
			for (Permission serverPerm : serverPermission) {
				if (perm.getId().equals(serverPerm.getId())) {
					listPermission.add(perm);
				}
			}
			
		}
	}
	
	/**
	 * 初始化所有布局控件
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		// 设置标题
		headerTitleBar.setTitle(getString(R.string.title_order_task));
		// 去掉右菜单
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		gridMenu = (GridView) findViewById(R.id.gridview_menu);

		// Shares the listPermission object with the click handler, so the two stay in step by
		// position.
		adapter = new MenuAdapter(this, listPermission);

		gridMenu.setAdapter(adapter);
	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {
		// Title栏响应事件
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		// 设置菜单项的事件监听
		gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The grow-up animation object is shared by all cells.
				view.startAnimation(growUp);
				
				final Permission perm = listPermission.get(position);
				// The listener is replaced on every tap. So the activity launched when the
				// animation ends belongs to the most recent tap.
				growUp.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent();
						intent.setClass(OrderMainActivity.this, perm.getContext().getClass());
						startActivity(intent);
					}
				});
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	


	/**
	 * 获取云平台工单数量
	 */
	private void getOrderKindsMoudleNums() {
		// The request carries no data; the counts reply arrives later in mHandler as
		// LIST_ALL_KINDS_MODULE_NUMS.
		PdaRequest<String> request = new PdaRequest<String>();
		String requestGson = orderCommonService.getGsonInstance().toJson(request);
		orderCommonService.listAllKindsModuleNums(requestGson);
	}
}
