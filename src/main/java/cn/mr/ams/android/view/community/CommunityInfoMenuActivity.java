/*
 * Hosts two embedded activities as tabs through a LocalActivityManager: the community info screen,
 * started with this activity's own incoming intent, and CommunityDeviceResourceActivity, started
 * with domain plus the order's address and community type. onCreate reads the extras before
 * building the tabs, since the resource tab's intent depends on them. Two buttons switch tabs and
 * swap icons to mark the active one. Results of activities started through this container go to
 * the tab currently shown, if it implements OnSubActivityResultListener.
 */
package cn.mr.ams.android.view.community;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;

public class CommunityInfoMenuActivity extends BaseAmsActivity {
	private LocalActivityManager mActivityManager;
	private TabHost mTabHost;
	public static final String INTENT_CURRENT_TAB = "intent_current_tab";
	private Button mRbMenuOne;
	private Button mRbMenuTwo;
	
	private String areaCode; //区域
	private String domain; //域
	private CommunityOrder order; //相关流水

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_info_menu);
		
		// The manager needs the create, resume and destroy calls made in this class for the
		// embedded tabs to follow this activity's lifecycle.
		mActivityManager = new LocalActivityManager(this, true);
		mActivityManager.dispatchCreate(savedInstanceState);
		// Must run before initView, because the resource tab's intent reads domain and order.
		initParam();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityManager.dispatchResume();
	}
	
	private void initListener() {
		
		mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_home_new_click), null, null);
			mRbMenuOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivityManager.dispatchResume();
					mTabHost.setCurrentTabByTag("小区信息");
					mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.ic_commu_menu_home_new_click),
							null, null);
					mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.ic_commu_menu_source_normal),
							null, null);
				}
			});
			mRbMenuTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivityManager.dispatchResume();
					mTabHost.setCurrentTabByTag(getString(R.string.person_info));
					mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.ic_commu_menu_home_new_normal),
							null, null);
					mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.ic_commu_menu_source_click),
							null, null);
				}
			});
	}
	
	private void initView() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(mActivityManager);
		mRbMenuOne = (Button) findViewById(R.id.rb_device_opt_one);
		mRbMenuTwo = (Button) findViewById(R.id.rb_device_opt_two);
		mRbMenuOne.setText("小区信息");
		mRbMenuTwo.setText("资源管理");

		try {
			// Tab order matters: setMainView selects index 0 for the info tab, and the first
			// button selects it by this same tag. If building either intent throws, the exception
			// is only logged and any tab not yet added is missing.
			mTabHost.addTab(mTabHost
					.newTabSpec("小区信息")
					.setIndicator("小区信息")
					.setContent(
							getCommunityInfoIntent()));

			mTabHost.addTab(mTabHost
					.newTabSpec(getString(R.string.person_info))
					.setIndicator(getString(R.string.person_info))
					.setContent(
							getCommunityDeviceResourceIntent()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Intent getCommunityDeviceResourceIntent() {
		Intent intentResource = new Intent();
		if(domain != null){
			intentResource.putExtra("domain", domain);
		}else {
			intentResource.putExtra("domain", "");
		}
		
		// order must not be null here, so the "bd" bundle with key "order" is required. Null
		// fields become empty strings so the device list's toString calls succeed.
		if(order.getAddressId() != null){
			intentResource.putExtra("addressId", order.getAddressId());
		} else {
			intentResource.putExtra("addressId", "");
		}
		
		if(order.getUptownType() != null){
			intentResource.putExtra("uptownTypeValue", order.getUptownType());
		} else {
			intentResource.putExtra("uptownTypeValue", "");
		}
		
		intentResource.setClass(this, CommunityDeviceResourceActivity.class);
		return intentResource;
	}

	/**
	 * Retargets this activity's own Intent object rather than a copy, so the info tab receives the
	 * same extras, including areaCode, domain and bd.
	 */
	private Intent getCommunityInfoIntent() {
		Intent intent = getIntent();
		intent.setClass(this, CommunityInfoActivity.class);
		return intent;
	}

	private void initParam() {
		Intent intent = getIntent();
		
		areaCode = CommonUtils.turn2String(intent.getCharSequenceExtra("areaCode"));
		domain = CommonUtils.turn2String(intent.getCharSequenceExtra("domain"));
		Bundle bd = intent.getBundleExtra("bd");
		order = (CommunityOrder) bd.getSerializable("order");
	}
	
	/**
	 * The embedded device list calls this on back press to return to the info tab with matching
	 * button icons.
	 */
	public void setMainView() {
		mTabHost.setCurrentTab(0);
		mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_home_new_click), null, null);
		mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_source_normal), null, null);
	}
	
	public void backToComManagement() {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * A tab that starts an activity through getParent() gets its result here. The result goes to
	 * whichever embedded activity is current when it arrives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity subActivity = mActivityManager.getCurrentActivity();

		if (subActivity instanceof OnSubActivityResultListener) {
			((OnSubActivityResultListener) subActivity).onSubActivityResult(
					requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityManager.dispatchDestroy(isFinishing());
	}
}
