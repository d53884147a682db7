/*
 * Shows PersonalInfoActivity and SystemInfoActivity as embedded activities in two tabs of a
 * TabHost, driven by a LocalActivityManager. A RadioGroup in the layout acts as the visible tab
 * strip: checking a button selects the tab whose tag is the same localized string used when that
 * tab was added. The host passes its resume, pause and destroy calls to the manager. It also hands
 * activity results to the current embedded activity.
 */
package cn.mr.ams.android.view.system;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 查看信息
 */
public class ViewInfoActivity extends OrderBaseActivity {

    // 表头按钮组
    private RadioGroup mRgMainTab;
    // 个人信息、系统信息
    private RadioButton mRbPersonInfo;
    private RadioButton mRbSystemInfo;

    private TabHost mTabHost;
    LocalActivityManager mActivityGroup;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base_layout_operation);
        // Single mode, so only one embedded activity is resumed at a time; dispatchCreate gives it
        // the saved state, and it must exist before initView passes it to TabHost.setup.
        mActivityGroup = new LocalActivityManager(this, true);
        mActivityGroup.dispatchCreate(bundle);
        businessOpenGimsService = new BusinessOpenGimsService(this);
        // 绑定控件
        initData();
        initView();
        initListener();
    }

    public void initData() {
    }

    public void initView() {
        // 修改标题栏
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle("查看信息");
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);

        mTabHost = (TabHost) findViewById(R.id.tabhost);
        // setup with the manager must come before addTab, since each tab's content is an Intent
        // that the manager starts as an embedded activity.
        mTabHost.setup(mActivityGroup);

        mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
        mRbPersonInfo = (RadioButton) findViewById(R.id.rb_base_opt_one);
        mRbSystemInfo = (RadioButton) findViewById(R.id.rb_base_opt_two);

        mRbPersonInfo.setText(R.string.person_info);
        mRbPersonInfo.setVisibility(View.VISIBLE);

        mRbSystemInfo.setText(R.string.system_info);
        mRbSystemInfo.setVisibility(View.VISIBLE);

        // Tab tags are the person_info and system_info strings; checkedChange finds tabs by the
        // same strings, so they must stay identical.
        mTabHost.addTab(mTabHost
                .newTabSpec(getString(R.string.person_info))
                .setIndicator(getString(R.string.person_info)).setContent(
                        getPersonInfoIntent()));
        mTabHost.addTab(mTabHost
                .newTabSpec(getString(R.string.system_info))
                .setIndicator(getString(R.string.system_info)).setContent(
                        getSystemInfoIntent()));

        // Opens on the first tab and checks its button to match; the radio listener is attached
        // only later in initListener, so this check does not call checkedChange.
        mTabHost.setCurrentTab(0);
        mRbPersonInfo.setChecked(true);
    }

    /**
     * 个人信息
     */
    private Intent getPersonInfoIntent() {
        return new Intent(this, PersonalInfoActivity.class);
    }

    /**
     * 系统信息
     */
    private Intent getSystemInfoIntent() {
        return new Intent(this, SystemInfoActivity.class);
    }

    public void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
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

    /**
     * Maps the checked button id to a tab tag; any other id leaves the current tab unchanged.
     */
    protected void checkedChange(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rb_base_opt_one:
            // 个人信息
            mTabHost.setCurrentTabByTag(getString(R.string.person_info));
            break;
        case R.id.rb_base_opt_two:
            // 系统信息
            mTabHost.setCurrentTabByTag(getString(R.string.system_info));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityGroup.dispatchResume();
    }

    @Override
    protected void onPause() {
        // The manager is paused before the host, and isFinishing tells it whether the embedded
        // activities are finishing too.
        mActivityGroup.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mActivityGroup.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come to the host; after the base class sees them they go on to the current tab's
        // activity only if it implements OnSubActivityResultListener.
        Activity subActivity = mActivityGroup.getCurrentActivity();
        if (subActivity instanceof OnSubActivityResultListener) {
            ((OnSubActivityResultListener) subActivity).onSubActivityResult(
                    requestCode, resultCode, data);
        }
    }
}
