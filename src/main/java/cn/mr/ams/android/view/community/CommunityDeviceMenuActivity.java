/*
 * Shows four screens for one device as embedded activities inside a TabHost run by a
 * LocalActivityManager, and switches between them with four custom buttons instead of the tab
 * strip. onCreate reads the device, address, sub-type and community-type extras from the launching
 * intent. It then builds each tab's intent from those values and wires the buttons. Each button
 * switches tabs by tag and swaps the top icons between "click" and "normal" drawables. Results
 * delivered to this host are passed on to the current embedded activity when it implements
 * OnSubActivityResultListener.
 */
package cn.mr.ams.android.view.community;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;

public class CommunityDeviceMenuActivity extends BaseAmsActivity{
	/**
	 * Owns the embedded tab activities; it must receive dispatchCreate before the TabHost is set
	 * up with it, and dispatchResume before the children are resumed.
	 */
	private LocalActivityManager mActivityManager;
	private TabHost mTabHost;
	
	private Button mRbMenuOne;
	private Button mRbMenuTwo;
	private Button mRbMenuThree;
	private Button mRbMenuFour;
	
	private String deviceId;    //设备ID
	private String addressId;   //地址ID
	private String subType;
	private String uptownTypeValue; //小区类型
	public static final String INTENT_CURRENT_TAB="intent_current_tab";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_device_menu);
		// The true flag is single mode, so only one embedded activity is in the resumed state at a
		// time.
		mActivityManager = new LocalActivityManager(this, true);
		mActivityManager.dispatchCreate(savedInstanceState);
		// Order matters: the tab intents built in initView copy the fields set by initParam, and
		// initListener uses the buttons that initView looks up.
		initParam();
		initView();
		initListener();
	}
	
	private void initParam() {
		Intent intent = getIntent();
		deviceId = CommonUtils.turn2String(intent.getCharSequenceExtra("deviceId"));
		addressId = CommonUtils.turn2String(intent.getCharSequenceExtra("addressId"));
		uptownTypeValue=CommonUtils.turn2String(intent.getCharSequenceExtra("uptownTypeValue"));
		subType=CommonUtils.turn2String(intent.getCharSequenceExtra("subType"));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the host's resume on to the current embedded activity.
		mActivityManager.dispatchResume();
	}

	private void initView() {
		mTabHost=(TabHost)findViewById(R.id.tabhost);
		// The TabHost needs the manager before any tab whose content is an Intent can be added;
		// without it addTab throws.
		mTabHost.setup(mActivityManager);
		
		mRbMenuOne = (Button) findViewById(R.id.rb_device_opt_one);
		mRbMenuTwo = (Button) findViewById(R.id.rb_device_opt_two);
		mRbMenuThree = (Button) findViewById(R.id.rb_device_opt_three);
		mRbMenuFour = (Button) findViewById(R.id.rb_device_opt_four);
		// This literal is also the tag of the first tab and the tag the first button selects, so
		// all three must stay equal.
		mRbMenuOne.setText("设备");	
		mRbMenuTwo.setText(R.string.label_community_device_port_mgmt);
		mRbMenuThree.setText(R.string.label_community_device_business_info);
		mRbMenuFour.setText(R.string.label_community_device_overlay_address);
		// The tags added below are resource strings unrelated to the button labels, and the
		// listeners select by those same strings. An exception stops the remaining tabs from being
		// added and is only printed.
		try {
			mTabHost.addTab(mTabHost.newTabSpec("设备").setIndicator("设备").setContent(getMainIntent()));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.person_info)).setIndicator(getString(R.string.person_info)).setContent(getPortManagerIntent()));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.system_info)).setIndicator(getString(R.string.system_info)).setContent(getBusinessInfoIntent()));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.label_main_message)).setIndicator(getString(R.string.label_main_message)).setContent(getOverlayAddressIntent()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only this tab receives all four identifiers; the port and business tabs get deviceId alone.
	 */
	private Intent getOverlayAddressIntent(){
		Intent it = new Intent();
		it.putExtra("deviceId", deviceId);
		it.putExtra("subType", subType);
		it.putExtra("addressId", addressId);
		it.putExtra("uptownTypeValue", uptownTypeValue);
		it.setClass(this, CommunityOverlayAddressRemoveActivity.class);
		return it;
	}
	
	private Intent getBusinessInfoIntent(){
		Intent it = new Intent();
		it.putExtra("deviceId", deviceId);
		it.setClass(this, CommunityBusinessInfoActivity.class);
		return it;
	}
	
	private Intent getPortManagerIntent(){
		Intent it = new Intent();
		it.putExtra("deviceId", deviceId);
		it.setClass(this, CommunityPortManagementActivity.class);
		return it;
	}
	
	/**
	 * Shows tab index 0, which is the device tab, and highlights only the first icon. Unlike the
	 * first button's listener, it does not call dispatchResume.
	 */
	public void setMainView(){
		mTabHost.setCurrentTab(0);
		mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_device_new_click), null,null);
		mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_port_normal), null,null);
		mRbMenuThree.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_message_new_normal), null,null);
		mRbMenuFour.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_overlay_new_normal), null,null);
	}

	/**
	 * Reuses the launching intent itself, so every original extra reaches the detail screen, and
	 * setClass changes getIntent() in place. For example, subType "10" selects
	 * CommunityDeviceDetActivity, and any other value, including null, selects
	 * CommunityDeviceDetailActivity.
	 */
	public Intent getMainIntent(){
		Intent it = getIntent();
		if("10".equals(subType)){
			it.setClass(this, CommunityDeviceDetActivity.class);
		}else{
			it.setClass(this, CommunityDeviceDetailActivity.class);
		}
		return it;
	}
	
	private void initListener(){
		// The first icon starts highlighted because the first tab added is the one shown at
		// startup.
		mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_device_new_click), null,null);
		mRbMenuOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {  
				// Each listener resumes the embedded activities before it switches the visible
				// tab.
				mActivityManager.dispatchResume();
				mTabHost.setCurrentTabByTag("设备");
				mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_device_new_click), null,null);
				mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_port_normal), null,null);
				mRbMenuThree.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_message_new_normal), null,null);
				mRbMenuFour.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_overlay_new_normal), null,null);
				
			}
		});
		
		mRbMenuTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivityManager.dispatchResume();
				mTabHost.setCurrentTabByTag(getString(R.string.person_info));
				// Every listener resets the other three icons to normal, so only the pressed
				// button shows its click drawable.
				mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_device_new_normal), null,null);
				mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_port_click), null,null);
				mRbMenuThree.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_message_new_normal), null,null);
				mRbMenuFour.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_overlay_new_normal), null,null);
			}
		});
		
		mRbMenuThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivityManager.dispatchResume();
				mTabHost.setCurrentTabByTag(getString(R.string.system_info));
				mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_device_new_normal), null,null);
				mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_port_normal), null,null);
				mRbMenuThree.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_message_new_click), null,null);
				mRbMenuFour.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_overlay_new_normal), null,null);
			}
		});
		
		mRbMenuFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				mActivityManager.dispatchResume();
				mTabHost.setCurrentTabByTag(getString(R.string.label_main_message));
				mRbMenuOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_device_new_normal), null,null);
				mRbMenuTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_port_normal), null,null);
				mRbMenuThree.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_message_new_normal), null,null);
				mRbMenuFour.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_commu_menu_overlay_new_click), null,null);
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the activity of the visible tab is offered the result. If it does not implement the
		// listener, nothing beyond the superclass call handles the result.
		Activity activity=mActivityManager.getCurrentActivity();
		if(activity instanceof OnSubActivityResultListener){
			OnSubActivityResultListener listener=(OnSubActivityResultListener) activity;
			listener.onSubActivityResult(requestCode, resultCode, data);
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 
	 public void backToComManagement(){
		 // Reports RESULT_OK to whatever started this host, then closes it along with its embedded
		 // tabs.
		 setResult(RESULT_OK);
		 finish();
	 }
}
