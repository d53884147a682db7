/*
 * Tab container for a complaint order. A LocalActivityManager runs child activities inside a
 * TabHost, with four tabs: view, photo, finish and gateway. Each child gets the intent's
 * ComplainOrderDto through its own Intent. A bottom RadioGroup switches tabs by tag, and several
 * of its buttons are hidden. Activity results are handed to the current child when it implements
 * OnSubActivityResultListener. The manager's create and destroy calls are driven from this
 * activity's lifecycle.
 */
package cn.mr.ams.android.view.order.housekeeping;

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
import cn.mr.ams.android.view.order.complain.ComplainOrderGatewayDeviceActivity;
import cn.mr.ams.android.view.order.complain.ComplainOrderViewActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 投诉工单操作页面，以tab方式承载查看、拍照、完工、网关等子页面
 */
public class HousekeepingOperationActivity extends OrderBaseActivity
{
    private TabHost     mTabHost;
    private RadioGroup  mRgMainTab;
    
    private RadioButton   mRbViewOrder;
    private RadioButton   mRbMakePhoto;
    private RadioButton   mRbConstructFinish;
    private RadioButton   mRbConstructDelay;
    private RadioButton   mRbMore;
    private RadioButton   mRbResFillback;
    private RadioButton   mRbGatewayActive;
    
    /**
     * Hosts the tab child activities. It must receive dispatchCreate before mTabHost.setup and
     * dispatchDestroy when this activity is destroyed.
     */
    LocalActivityManager mActivityGroup;
    
    private FiberConfigInfo     fiberConfigInfo;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order_operation);
        // The true flag runs the manager in single-activity mode.
        mActivityGroup = new LocalActivityManager(this, true);
        // This must run before initView, because mTabHost.setup(mActivityGroup) needs the manager
        // already created.
        mActivityGroup.dispatchCreate(savedInstanceState);
        
        // The service is created without a handler in this class.
        businessOpenGimsService = new BusinessOpenGimsService(this);
        // initData comes before initView because the tab intents built in initView read
        // complainOrder.
        initData();
        initView();
        initListener();
    }

    public void initData()
    {
        complainOrder = (ComplainOrderDto) getIntent().getSerializableExtra("complain_content");
    }

    public void initView()
    {
        headerTitleBar = (cn.mr.ams.android.widget.actionbar.AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.title_housekeeping_opt));
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabHost.setup(mActivityGroup);
        mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
        mRbViewOrder = (RadioButton) findViewById(R.id.rb_business_order_view);
        mRbResFillback = (RadioButton) findViewById(R.id.rb_business_order_fillback);
        mRbMakePhoto = (RadioButton) findViewById(R.id.rb_business_order_makephoto);
        mRbConstructFinish = (RadioButton) findViewById(R.id.rb_business_order_construct_finish);
        mRbConstructDelay = (RadioButton) findViewById(R.id.rb_business_order_contruct_delay);
        mRbMore = (RadioButton) findViewById(R.id.rb_business_order_more);
        mRbGatewayActive = (RadioButton) findViewById(R.id.rb_business_order_gateway_active);
        mRbGatewayActive.setText(getString(R.string.label_uptown_gateway_mgmt));
        // The gateway button is relabelled and then hidden, so the gateway tab added below can't
        // be picked from the radio group.
        mRbGatewayActive.setVisibility(View.GONE);
        // 隐藏部分模块
        mRbResFillback.setVisibility(View.GONE);
        mRbConstructDelay.setVisibility(View.GONE);
        mRbMakePhoto.setVisibility(View.GONE);
        
        // 二级tab
        // 查看工单
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_vieworder)).setIndicator(getString(R.string.business_open_vieworder))
                .setContent(getViewOrderIntent()));
        // 拍照
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_makephoto)).setIndicator(getString(R.string.business_open_makephoto))
                .setContent(getMakePhotoIntent()));
        
        // HousekeepingFinishActivity reads the order back from the same "complain_content" extra
        // in its initData.
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_construct_finish)).setIndicator(getString(R.string.business_open_construct_finish))
                .setContent(getFinishIntent()));
        
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.business_open_gateway_active)).setIndicator(getString(R.string.business_open_gateway_active))
                .setContent(getGatewayIntent()));
                
        // Opening on the first tab and checking the view button keeps the tab and the radio group
        // in step at start.
        mTabHost.setCurrentTab(0);
        mRbViewOrder.setChecked(true);
    }
    
    /**
     * 获取照片上传intent
     * 
     * @return
     */
    private Intent getMakePhotoIntent()
    {
        Intent intent = new Intent(this, ImageMgmtInnerActivity.class);
        intent.putExtra("object_id", complainOrder.getId());
        // The step id is converted to a string with StringUtils and sent as "aid_flag", together
        // with the order id and the "complainUptown" object type.
        intent.putExtra("aid_flag", StringUtils.toString(complainOrder.getStepId()));
        intent.putExtra("object_type", "complainUptown");
        return intent;
    }

    /**
     * 获取查看投诉工单Intent
     * 
     * @return
     */
    private Intent getViewOrderIntent()
    {
        Intent intent = new Intent(this, ComplainOrderViewActivity.class);
        intent.putExtra("complain_content", complainOrder);
        return intent;
    }
    
    /**
     * 获取完工Intent
     * 
     * @return
     */
    private Intent getFinishIntent()
    {
        Intent intent = new Intent(this, HousekeepingFinishActivity.class);
        intent.putExtra("complain_content", complainOrder);
        return intent;
    }
    
    /**
     * 获取网关终端页面Intent
     * 
     * @return
     */
    private Intent getGatewayIntent()
    {
        Intent intent = new Intent(this, ComplainOrderGatewayDeviceActivity.class);
        intent.putExtra("complain_content", complainOrder);
        return intent;
    }

    public void initListener()
    {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
        {
            @Override
            public void eventOccured(int id)
            {
                clickTitleAction(id);
            }
        });
        
        // 为RadioGroup添加状态改变监听器
        mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                checkedChange(group, checkedId);
            }
        });
    }

    protected void checkedChange(RadioGroup group, int checkedId)
    {
        // The manager is resumed and then paused on each switch, with the pause reporting whether
        // this activity is finishing.
        mActivityGroup.dispatchResume();
        mActivityGroup.dispatchPause(this.isFinishing());
        // Each button id maps to the tag of the tab it shows; unknown ids change nothing.
        switch (checkedId)
        {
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
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at this host activity, so they are passed on to whichever child is
        // current, and only when it implements OnSubActivityResultListener.
        Activity subActivity = mActivityGroup.getCurrentActivity();
        if (subActivity instanceof OnSubActivityResultListener)
        {
            ((OnSubActivityResultListener) subActivity).onSubActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The children are destroyed too, with the manager told whether this activity is
        // finishing.
        mActivityGroup.dispatchDestroy(isFinishing());
    }
}
