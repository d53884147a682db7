/*
 * Hosts a tabbed screen for a network element tied to an order code. Each tab runs a child
 * activity inside this one through a LocalActivityManager, and all but the knowledge tab receive
 * the "eoms_code" taken from this activity's intent. A RadioGroup serves as the tab bar: checking
 * a button switches the TabHost by tag, and each tag is the same string resource used as that
 * tab's label. onCreate must create the manager and dispatch create before initView hands it to
 * the TabHost, and initData must run first because the tab intents copy eomsCode.
 */
package cn.mr.ams.android.view.order.ems;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.KnowledgeQueryActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

public class NeNameOperationActivity extends OrderBaseActivity
{
	private LocalActivityManager mActivityManager;
	
	private TabHost mTabHost;
	
	private RadioGroup mRgMainTab;

	private RadioButton mRbEmsBaseInfo;
	
	private RadioButton mRbEmsStatusInfo;
	
	private RadioButton mRbEmsAlarmList;
	
	private RadioButton mRbEmsPerformance;
	
	private RadioButton mRbKnowledge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ems_operation);
		
		// The true argument puts the manager in single mode, so only one embedded activity is
		// resumed at a time.
		mActivityManager = new LocalActivityManager(this, true);
		// Passes the saved state to the embedded activities; this must happen before the tabs are
		// built.
		mActivityManager.dispatchCreate(savedInstanceState);

		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The true argument tells the embedded activities they are finishing, so they are
		// destroyed along with this one.
		mActivityManager.dispatchDestroy(true);
	}

	private void initData()
	{
		this.eomsCode = getIntent().getStringExtra("eoms_code");
	}

	private void initView()
	{
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		// Child tabs look up this action bar by id and set their own title when resumed, so this
		// text is replaced once a tab takes over.
		headerTitleBar.setTitle("网元信息");
		headerTitleBar.hideRightMenu();
		
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Setting up with the manager is required because every tab's content is an Intent that
		// starts an activity.
		mTabHost.setup(mActivityManager);
		
		mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
		mRbEmsBaseInfo = (RadioButton) findViewById(R.id.rb_ems_baseinfo);
		mRbEmsStatusInfo = (RadioButton) findViewById(R.id.rb_ems_statusinfo);
		mRbEmsAlarmList = (RadioButton) findViewById(R.id.rb_ems_alarmlist);
		mRbEmsPerformance = (RadioButton) findViewById(R.id.rb_ems_performance);
		mRbKnowledge = (RadioButton) findViewById(R.id.rb_knowledge);
		
		// Tabs are added in this order, so index 0 is the base-info tab.
		mTabHost.addTab(getBaseInfoSpec());
		mTabHost.addTab(getStatusInfoSpec());
		mTabHost.addTab(getAlarmListSpec());
		mTabHost.addTab(getPerformanceSpec());
		mTabHost.addTab(getKnownledgeSpec());
		
		// Only these two buttons are hidden; their tabs are still added, but the user cannot pick
		// them.
		mRbEmsStatusInfo.setVisibility(View.GONE);
		mRbEmsPerformance.setVisibility(View.GONE);
		
		// The listener is not attached yet, so checking the button here does not call
		// checkedChanged again.
		mTabHost.setCurrentTab(0);
		mRbEmsBaseInfo.setChecked(true);
	}

	private void initListener()
	{
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
		{

			@Override
			public void eventOccured(int actionId)
			{
				// Menu actions are handed to clickTitleAction, which this activity takes from its
				// base class.
				NeNameOperationActivity.this.clickTitleAction(actionId);
			}
		});
		
		mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedChanged(checkedId);
			}
		});
	}
	
	private void checkedChanged(int checkedId){
		// Called on every tab change before the switch, so the manager's current embedded activity
		// is resumed.
		mActivityManager.dispatchResume();
		
		// Each tag here must match the one its spec builder used; an id not listed leaves the
		// current tab in place.
		switch (checkedId)
		{
			case R.id.rb_ems_baseinfo:
				this.mTabHost.setCurrentTabByTag(getString(R.string.label_ems_baseinfo));
				break;
			case R.id.rb_ems_statusinfo:
				this.mTabHost.setCurrentTabByTag(getString(R.string.label_ems_statusinfo));
				break;
			case R.id.rb_ems_alarmlist:
				this.mTabHost.setCurrentTabByTag(getString(R.string.label_ems_alarmlist));
				break;
			case R.id.rb_ems_performance:
				this.mTabHost.setCurrentTabByTag(getString(R.string.label_ems_performance));
				break;
			case R.id.rb_knowledge:
				this.mTabHost.setCurrentTabByTag(getString(R.string.knowledge));
				break;
		}
	}
	
	private TabHost.TabSpec getBaseInfoSpec()
	{
		Intent intent = new Intent(this , NeNameBaseDynamicInfoActivity.class);
		intent.putExtra("eoms_code", this.eomsCode);
		// One string serves as both tag and label, which is what lets checkedChanged find the tab
		// by its label resource.
		TabSpec tabSpec = mTabHost.newTabSpec(getString(R.string.label_ems_baseinfo));
		tabSpec.setIndicator(getString(R.string.label_ems_baseinfo));
		tabSpec.setContent(intent);
		return tabSpec;
	}
	
	private TabSpec getStatusInfoSpec()
	{
		Intent intent = new Intent(this, NeNameStatusInfoActivity.class);
		intent.putExtra("eoms_code", this.eomsCode);
		TabSpec tabSpec = mTabHost.newTabSpec(getString(R.string.label_ems_statusinfo));
		tabSpec.setIndicator(getString(R.string.label_ems_statusinfo));
		tabSpec.setContent(intent);
		return tabSpec;
	}
	
	private TabSpec getAlarmListSpec(){
		Intent intent = new Intent(this, NeNameAlarmListActivity.class);
		intent.putExtra("eoms_code", this.eomsCode);
		TabSpec tabSpec = mTabHost.newTabSpec(getString(R.string.label_ems_alarmlist));
		tabSpec.setIndicator(getString(R.string.label_ems_alarmlist));
		tabSpec.setContent(intent);
		return tabSpec;
	}
	
	private TabSpec getPerformanceSpec()
	{
		Intent intent = new Intent(this, NeNamePerformanceCellActivity.class);
		intent.putExtra("eoms_code", this.eomsCode);
		TabSpec tabSpec = mTabHost.newTabSpec(getString(R.string.label_ems_performance));
		tabSpec.setIndicator(getString(R.string.label_ems_performance));
		tabSpec.setContent(intent);
		return tabSpec;
	}
	
	private TabSpec getKnownledgeSpec(){
		// The knowledge tab gets no order code; its intent carries no extras.
		Intent intent = new Intent(this, KnowledgeQueryActivity.class);
		TabSpec tabSpec = mTabHost.newTabSpec(getString(R.string.knowledge));
		tabSpec.setIndicator(getString(R.string.knowledge));
		tabSpec.setContent(intent);
		return tabSpec;
	}
}
