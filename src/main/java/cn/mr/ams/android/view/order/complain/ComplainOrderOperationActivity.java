/*
 * Hosts the operation screens for one complaint order as child activities inside a TabHost,
 * switched by a row of radio buttons. onCreate reads the order from the launching intent, then
 * builds the views and listeners. initView needs the order already loaded, because each tab's
 * intent carries either the order or its id and step. The LocalActivityManager created in onCreate
 * owns the child activities, and this activity forwards lifecycle calls and activity results to
 * them. Tabs are keyed by label strings, so a radio button id reaches its tab through that shared
 * string tag.
 */
package cn.mr.ams.android.view.order.complain;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.model.gims.FiberConfigInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtInnerActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

public class ComplainOrderOperationActivity extends OrderBaseActivity {
	private RadioButton mRbViewOrder;
	private RadioButton mRbResFillback;
	private RadioButton mRbMakePhoto;
	private RadioButton mRbConstructFinish;
	private RadioButton mRbConstructDelay;
	private RadioButton mRbMore;
	private RadioButton mRbGatewayActive;
	private TabHost mTabHost;
	private RadioGroup mRgMainTab;

	/**
	 * Owns the tab activities; it is created with single mode on, so only the current tab's
	 * activity is kept resumed.
	 */
	LocalActivityManager mActivityGroup;

	private FiberConfigInfo fiberConfigInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_operation);
		mActivityGroup = new LocalActivityManager(this, true);
		// This must run before initView hands the manager to TabHost.setup, and it passes on the
		// saved state so the child activities can restore it.
		mActivityGroup.dispatchCreate(savedInstanceState);
		businessOpenGimsService = new BusinessOpenGimsService(this);
		// initData must come before initView: every tab intent reads complainOrder, and
		// getMakePhotoIntent dereferences it directly.
		initData();
		initView();
		initListener();
	}

	@SuppressWarnings("deprecation")
	public void initData() {
		complainOrder = (ComplainOrderDto) getIntent().getSerializableExtra(
				"complain_content");
	}

	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle("投诉保障操作");
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Setup with the activity manager is needed because every tab's content is given as an
		// intent.
		mTabHost.setup(mActivityGroup);
		mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
		mRbViewOrder = (RadioButton) findViewById(R.id.rb_business_order_view);
		mRbResFillback = (RadioButton) findViewById(R.id.rb_business_order_fillback);
		mRbMakePhoto = (RadioButton) findViewById(R.id.rb_business_order_makephoto);
		mRbConstructFinish = (RadioButton) findViewById(R.id.rb_business_order_construct_finish);
		mRbConstructDelay = (RadioButton) findViewById(R.id.rb_business_order_contruct_delay);
		mRbMore = (RadioButton) findViewById(R.id.rb_business_order_more);
		mRbGatewayActive = (RadioButton) findViewById(R.id.rb_business_order_gateway_active);
		// The gateway button is relabelled and shown, and the fill-back and delay buttons are
		// hidden, since initView adds no tab for either of them.
		mRbGatewayActive
				.setText(getString(R.string.label_uptown_gateway_mgmt));
		mRbGatewayActive.setVisibility(View.VISIBLE);
		mRbResFillback.setVisibility(View.GONE);
		mRbConstructDelay.setVisibility(View.GONE);
		// Each tab uses the same string as its tag and its indicator, and checkedChange finds tabs
		// by that tag through the same resource, so the button-to-tab mapping depends on these
		// strings matching.
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.business_open_vieworder))
				.setIndicator(getString(R.string.business_open_vieworder))
				.setContent(getViewOrderIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.business_open_makephoto))
				.setIndicator(getString(R.string.business_open_makephoto))
				.setContent(getMakePhotoIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.business_open_construct_finish))
				.setIndicator(
						getString(R.string.business_open_construct_finish))
				.setContent(getFinishIntent()));
		mTabHost.addTab(mTabHost
				.newTabSpec(getString(R.string.business_open_gateway_active))
				.setIndicator(
						getString(R.string.business_open_gateway_active))
				.setContent(getGatewayIntent()));
		// Tab 0 is the order view; checking its button keeps the radio row in step with the
		// visible tab.
		mTabHost.setCurrentTab(0);
		mRbViewOrder.setChecked(true);
	}

	/**
	 * Unlike the other tabs, the image activity gets the order id, the step id turned to text by
	 * StringUtils.toString, and a fixed object type string instead of the whole order.
	 */
	private Intent getMakePhotoIntent() {
		Intent intent = new Intent(this, ImageMgmtInnerActivity.class);
		intent.putExtra("object_id", complainOrder.getId());
		intent.putExtra("aid_flag", StringUtils.toString(complainOrder
				.getStepId()));
		intent.putExtra("object_type", "complainUptown");
		return intent;
	}

	/**
	 * The order goes in as a Serializable extra under complain_content, the key that initData here
	 * and ComplainOrderViewActivity both read.
	 */
	private Intent getViewOrderIntent() {
		Intent intent = new Intent(this, ComplainOrderViewActivity.class);
		intent.putExtra("complain_content", complainOrder);
		return intent;
	}

	private Intent getFinishIntent() {
		Intent intent = new Intent(this, ComplainOrderFinishActivity.class);
		intent.putExtra("complain_content", complainOrder);
		return intent;
	}

	private Intent getGatewayIntent() {
		Intent intent = new Intent(this, ComplainOrderGatewayDeviceActivity.class);
		intent.putExtra("complain_content", complainOrder);
		return intent;
	}

	private Intent getDelayIntent() {
		Intent intent = new Intent(this, ComplainOrderDelayActivity.class);
		intent.putExtra("complain_content", complainOrder);
		return intent;
	}

	/**
	 * Action-bar clicks go to the inherited clickTitleAction, and radio selection changes go to
	 * checkedChange.
	 */
	public void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);

					}
				});

		mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedChange(group, checkedId);
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected void checkedChange(RadioGroup group, int checkedId) {
		mActivityGroup.dispatchResume();
		mActivityGroup.dispatchPause(isFinishing());
		switch (checkedId) {
		case R.id.rb_business_order_view:
			mTabHost.setCurrentTabByTag(getString(R.string.business_open_vieworder));
			break;
		case R.id.rb_business_order_makephoto:
			mTabHost.setCurrentTabByTag(getString(R.string.business_open_makephoto));
			break;
		case R.id.rb_business_order_construct_finish:
			mTabHost.setCurrentTabByTag(getString(R.string.business_open_construct_finish));
			break;
		case R.id.rb_business_order_contruct_delay:
			mTabHost.setCurrentTabByTag(getString(R.string.business_open_construct_delay));
			break;
		case R.id.rb_business_order_gateway_active:
			mTabHost.setCurrentTabByTag(getString(R.string.business_open_gateway_active));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive at this host because the child activities run inside it. Only the current
		// tab's activity receives them, and only if it implements OnSubActivityResultListener;
		// otherwise nothing is forwarded.
		Activity subActivity = mActivityGroup.getCurrentActivity();
		if (subActivity instanceof OnSubActivityResultListener) {
			((OnSubActivityResultListener) subActivity).onSubActivityResult(
					requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the child activities, telling them whether this host is finishing.
		mActivityGroup.dispatchDestroy(isFinishing());
	}
}
