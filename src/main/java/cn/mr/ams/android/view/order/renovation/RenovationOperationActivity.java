/*
 * Shows one renovation work order inside a TabHost whose tabs each run an embedded activity
 * through a LocalActivityManager. onCreate reads the order DTO from the launching intent and
 * derives the current step id and status label from it. It then builds five tabs and hides the
 * radio bar that switches them, so the first tab, which gets the same DTO bundle, is the one
 * shown. Accepting a step and releasing a suspended order are sent through OrderMgmtService, and
 * each reply comes back to mHandler under its request code. setOperationStatus takes step data and
 * enables or grays out the operation buttons.
 */
package cn.mr.ams.android.view.order.renovation;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.BaseOrderStepStatus;
import cn.mr.ams.android.dto.webgis.order.PdaSuspendOrderDto;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.ems.NeNameOperationActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.order.mgmt.OrderCommOptActivity;
import cn.mr.ams.android.view.order.mgmt.OrderHangupActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

public class RenovationOperationActivity extends OrderBaseActivity
{

    private RadioGroup mRgMainTab;
    
    private RadioButton mRbAccept;

    private RadioButton mRbAssignment;

    private RadioButton mRbReject;

    private RadioButton mRbTurnSend;

    private RadioButton mRbHangup;

    private RadioButton mRbUnHangup;

    private RadioButton mRbNeName;

    private TabHost mTabHost;
    
    /**
     * Hosts the tab activities. It is created in single-activity mode in onCreate, and its create
     * and destroy calls follow this activity's own lifecycle.
     */
    LocalActivityManager mActivityGroup;
    
    private String wfCategoryName;
    
    /**
     * Filled only from the launching intent in initData and left null when that extra is missing.
     * getProjectIntent passes it on unchanged to the first tab.
     */
    private UptownRenavationDto uptownRenavationDto;
    
    /**
     * Receives the replies from orderMgmtService, which is given this handler in onCreate.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.what is the service request code and msg.obj is cast to Boolean for both handled
            // codes. A non-Boolean object would throw ClassCastException, and a null would throw
            // NullPointerException on unboxing.
            switch (msg.what)
            {
                // 接单结果
                case OrderMgmtService.START_STEP:
                    boolean isStart = (Boolean)msg.obj;
                    break;
                // 解挂结果
                case OrderMgmtService.RELEASED_PENDING_ORDER:
                    boolean isSuccess = (Boolean)msg.obj;
                    // A successful release closes the whole order screen. On failure this handler
                    // keeps the screen open and shows nothing.
                    if (isSuccess)
                    {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_operation);
        // The service and its handler are set up before initListener, so a button tap can never
        // reach a service that does not exist yet.
        orderMgmtService = new OrderMgmtService(this);
        orderMgmtService.setHandler(mHandler);
        mActivityGroup = new LocalActivityManager(this, true);
        // The manager must be in the created state before initView calls mTabHost.setup with it
        // and starts the first tab's activity.
        mActivityGroup.dispatchCreate(savedInstanceState);
        
        // The order matters. initData sets uptownRenavationDto and curStepId before initView
        // copies them into the tab intents. initListener needs the views that initView looks up.
        initData();
        initView();
        initListener();
    }

    protected void onResume()
    {
        super.onResume();
    }

    private void initData()
    {
        // Without this extra the DTO stays null and the step fields keep whatever values the base
        // class gave them.
        Bundle bundle = getIntent().getBundleExtra("bundle_UptownRenavationDto");
        if (bundle != null)
        {
            uptownRenavationDto = (UptownRenavationDto)bundle.get("UptownRenavationDto");
        }
        // 当前环节取自工单的环节数据
        if (uptownRenavationDto != null && uptownRenavationDto.getStepData() != null)
        {
            curStepId = uptownRenavationDto.getStepData().getDataId();
            // The step status becomes one of two labels. When the step's status equals ToBeStart
            // the label is "待处理". Every other status, such as Started or Replyed, gives "处理中". The
            // accept click and setOperationStatus compare against these exact strings.
            curStepStatus = BaseOrderStepStatus.ToBeStart.getValue() == uptownRenavationDto.getStepData().getBaserOrderStepStatus() ? "待处理" : "处理中";
        }
    }
    
    private void initView()
    {
        headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getCustomTitle());
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        mTabHost = (TabHost)findViewById(R.id.tabhost);
        mTabHost.setup(mActivityGroup);
        
        mRgMainTab = (RadioGroup)findViewById(R.id.main_tab);
        mRbAccept = (RadioButton)findViewById(R.id.rb_order_accept);
        mRbAssignment = (RadioButton)findViewById(R.id.rb_order_assignment);
        mRbReject = (RadioButton)findViewById(R.id.rb_order_reject);
        mRbTurnSend = (RadioButton)findViewById(R.id.rb_order_turnsend);
        mRbHangup = (RadioButton)findViewById(R.id.rb_order_hangup);
        mRbUnHangup = (RadioButton)findViewById(R.id.rb_order_unhangup);
        mRbNeName = (RadioButton)findViewById(R.id.rb_order_nename);
        // Hangup, unhangup and nename start hidden, and setOperationStatus hides them again at its
        // end.
        mRbHangup.setVisibility(View.GONE);
        mRbUnHangup.setVisibility(View.GONE);
        mRbNeName.setVisibility(View.GONE);
        
        // Each tab's tag is the same string as its indicator, and changeChecked switches tabs by
        // that tag, so both must use the same resource. Each intent carries the field values as
        // they are at this moment.
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_accept))
                .setIndicator(getString(R.string.order_label_accept))
                .setContent(getProjectIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_reject))
                .setIndicator(getString(R.string.order_label_reject))
                .setContent(getRejectIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_assignment))
                .setIndicator(getString(R.string.order_label_assignment))
                .setContent(getAssignmentIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_turnsend))
                .setIndicator(getString(R.string.order_label_turnsend))
                .setContent(getTurnsendIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_hangup))
                .setIndicator(getString(R.string.order_label_hangup))
                .setContent(getHangupIntent()));
        // setChecked runs before initListener registers the change listener, so it does not
        // trigger changeChecked. Hiding the bar afterwards leaves the accept tab fixed on screen.
        mTabHost.setCurrentTab(0);
        mRbAccept.setChecked(true);
        mRgMainTab.setVisibility(View.GONE);
      
    }

    /**
     * Uses the same outer and inner bundle keys that initData reads, so the DTO is handed on in
     * the form this activity received it.
     */
    private Intent getProjectIntent()
    {
        Intent intent = new Intent(this, RenovationProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UptownRenavationDto", uptownRenavationDto);
        intent.putExtra("bundle_UptownRenavationDto", bundle);
        return intent;
    }
    
    private Intent getRejectIntent()
    {
        // Reject, assignment and turn-send all open OrderCommOptActivity with the same extras.
        // They differ only in the order_opt_status label: "驳回中", "分派中" or "转派中".
        Intent intent = new Intent(this, OrderCommOptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("order_opt_status", "驳回中");
        intent.putExtra("order_type", "工单管理");
        intent.putExtra("online_status", isOnLine);
        return intent;
    }

    private Intent getAssignmentIntent()
    {
        Intent intent = new Intent(this, OrderCommOptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("order_opt_status", "分派中");
        intent.putExtra("order_type", "工单管理");
        intent.putExtra("online_status", isOnLine);
        return intent;
    }

    private Intent getTurnsendIntent()
    {
        Intent intent = new Intent(this, OrderCommOptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("order_opt_status", "转派中");
        intent.putExtra("order_type", "工单管理");
        intent.putExtra("online_status", isOnLine);
        return intent;
    }

    private Intent getHangupIntent()
    {
        // The hangup tab is given only the step id, not the workflow id or online flag.
        Intent intent = new Intent(this, OrderHangupActivity.class);
        intent.putExtra("curstep_id", curStepId);
        return intent;
    }

    private void initListener()
    {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
        {
            public void eventOccured(int id)
            {
                clickTitleAction(id);
            }
        });
        
        // Checked-state changes switch tabs. Taps on the accept button are handled separately
        // below.
        mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                changeChecked(group, checkedId);
            }
        });
        
        // This click listener runs on every tap, even when the button is already checked. It sends
        // an accept request only while the label is "待处理" and otherwise shows the already-accepted
        // message.
        mRbAccept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ("待处理".equals(curStepStatus))
                {
                    acceptOrder();
                }
                else
                {
                    shortMessage(getString(R.string.order_msg_accepted));
                }
            }
        });
        
    }

    /**
     * Refreshes the title, then styles the buttons for one of three cases. Part-finished or
     * ApplyStop disables the four main operations. Stop disables them and shows unhangup, enabled
     * only when the step allows hangup. Any other status styles accept and hangup by status and
     * each remaining operation by its flag. With null step data only the title and the final
     * hiding run.
     */
    public void setOperationStatus(StepBaseData stepBaseData)
    {
        headerTitleBar.setTitle(getCustomTitle());
        if (null != stepBaseData)
        {
            
            if (isPartFinished 
                //步骤已经申请挂起
                || BaseOrderStepStatus.ApplyStop.getValue() == stepBaseData.getBaserOrderStepStatus())
            {
                setOptUnable();
                mRbHangup.setEnabled(false);
                mRbHangup.setBackgroundResource(R.color.color_six);
                mRbUnHangup.setVisibility(View.GONE);
            }
         // 根绝步骤标识判断流程状态
            else if (BaseOrderStepStatus.Stop.getValue() == stepBaseData.getBaserOrderStepStatus()) 
            {
                setOptUnable();
                mRbHangup.setVisibility(View.GONE);
                mRbUnHangup.setVisibility(View.VISIBLE);
                    
                if (stepBaseData.isHangup())
                {
                    mRbUnHangup.setEnabled(true);
                    mRbHangup.setBackgroundResource(R.drawable.tab_bg_unable);
                }
                else
                {
                    mRbUnHangup.setEnabled(false);
                    mRbHangup.setBackgroundResource(R.color.color_six);
                }
            }
            else
            {
                int stepStatus = stepBaseData.getBaserOrderStepStatus();
                // For a Replyed step the accept and hangup styling is left as it was. Only reject,
                // assignment and turn-send are re-evaluated.
                if (BaseOrderStepStatus.Replyed.getValue() != stepStatus)
                {
                    if (BaseOrderStepStatus.ToBeStart.getValue() == stepStatus)
                    {
                        // 可接单
                        mRbAccept.setBackgroundResource(R.drawable.tab_bg_enable);
                        mRbHangup.setEnabled(false);
                        mRbHangup.setBackgroundResource(R.color.color_six);
                        mRbUnHangup.setVisibility(View.GONE);
                    }
                    else
                    {
                        // 其它状态时可以挂起操作
                        mRbAccept.setBackgroundResource(R.drawable.tab_bg_unable);
                        if (stepBaseData.isHangup())
                        {
                            mRbHangup.setEnabled(true);
                            mRbHangup.setBackgroundResource(R.drawable.tab_bg_unable);
                        }
                        else
                        {
                            mRbHangup.setEnabled(false);
                            mRbHangup.setBackgroundResource(R.color.color_six);
                        }
                        mRbUnHangup.setVisibility(View.GONE);
                    }
                }
    
                if (stepBaseData.isRejected())
                {
                    mRbReject.setEnabled(true);
                    mRbReject.setBackgroundResource(R.drawable.tab_bg_enable);
                }
                else
                {
                    mRbReject.setEnabled(false);
                    mRbReject.setBackgroundColor(this.getResources().getColor(R.color.color_six));
                }
    
                // Needs the assign flag plus either a Started status or the "处理中" label. Example:
                // flag true with Started enables the button. Flag true with ToBeStart and the
                // label "待处理" disables it.
                if (stepBaseData.isAssigned() && (BaseOrderStepStatus.Started.getValue() == stepStatus || "处理中".equals(curStepStatus)))
                {
                    mRbAssignment.setEnabled(true);
                    mRbAssignment.setBackgroundResource(R.drawable.tab_bg_enable);
                }
                else
                {
                    mRbAssignment.setEnabled(false);
                    mRbAssignment.setBackgroundColor(this.getResources().getColor(R.color.color_six));
                }
    
                // Uses the same status condition as assignment, but gated on the dispatch flag.
                if (stepBaseData.isDispatched() && (BaseOrderStepStatus.Started.getValue() == stepStatus || "处理中".equals(curStepStatus)))
                {
                    mRbTurnSend.setEnabled(true);
                    mRbTurnSend.setBackgroundResource(R.drawable.tab_bg_enable);
                }
                else
                {
                    mRbTurnSend.setEnabled(false);
                    mRbTurnSend.setBackgroundColor(this.getResources().getColor(R.color.color_six));
                }
            }
        }
        // These three buttons end up hidden after every branch, and after null input too, whatever
        // visibility the branches set.
        mRbHangup.setVisibility(View.GONE);
        mRbUnHangup.setVisibility(View.GONE);
        mRbNeName.setVisibility(View.GONE);
        
    }
    
    /**
     * Grays out only the four main operations. The callers decide the hangup and unhangup buttons
     * themselves.
     */
    private void setOptUnable()
    {
        mRbAccept.setEnabled(false);
        mRbAccept.setBackgroundResource(R.color.color_six);
        mRbReject.setEnabled(false);
        mRbReject.setBackgroundColor(this.getResources().getColor(R.color.color_six));
        mRbAssignment.setEnabled(false);
        mRbAssignment.setBackgroundColor(this.getResources().getColor(R.color.color_six));
        mRbTurnSend.setEnabled(false);
        mRbTurnSend.setBackgroundColor(this.getResources().getColor(R.color.color_six));
    }
    
    /**
     * 当点击RadioButton时事件
     * 
     * @param group
     * @param checkedId
     */
    private void changeChecked(RadioGroup group, int checkedId)
    {
        // Tab buttons map to tab tags. Unhangup and nename start an action instead of switching
        // tabs.
        switch (checkedId)
        {
        // 接单
            case R.id.rb_order_accept:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_accept));
                break;

            // 驳回
            case R.id.rb_order_reject:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_reject));
                break;

            // 分派
            case R.id.rb_order_assignment:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_assignment));
                break;
            // 转派
            case R.id.rb_order_turnsend:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_turnsend));
                break;

            case R.id.rb_order_hangup:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_hangup));
                break;
                
            case R.id.rb_order_unhangup:
                // The release request is sent only if the user confirms. Its Boolean reply arrives
                // in mHandler as RELEASED_PENDING_ORDER.
                promp("确定解挂工单！", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        PdaRequest<PdaSuspendOrderDto> mRequest = new PdaRequest<PdaSuspendOrderDto>();
                        PdaSuspendOrderDto stopOrderDto = new PdaSuspendOrderDto();
                        // The user id is read from the local database helper, and the user flag
                        // comes from the application object.
                        stopOrderDto.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserId());
                        stopOrderDto.setStepId(curStepId);
                        mRequest.setData(stopOrderDto);
                        mRequest.setUserFlag(globalAmsApp.getUserFlag());
                        String param = orderMgmtService.getGsonInstance().toJson(mRequest);
                        orderMgmtService.releasedPendingOrder(param);                            
                    }
                    
                }, null);
                // Unchecks the button right after the dialog is shown, before any answer, so it
                // does not stay selected.
                mRbUnHangup.setChecked(false);
                break;
            case R.id.rb_order_nename:
                // Nename opens a separate activity instead of a tab, passing the inherited
                // eomsCode.
                Intent nenameIntent = new Intent(this, NeNameOperationActivity.class);
                nenameIntent.putExtra("eoms_code", eomsCode);
                startActivity(nenameIntent);
                mRbNeName.setChecked(false);
                break;
        }
    }

    /**
     * Sends the step id and a start time as key-value pairs, serialised with the service's own
     * Gson. The Boolean reply comes back to mHandler as START_STEP.
     */
    private void acceptOrder()
    {
        PdaRequest<List<KeyValueDto<String>>> mFcodeRequest = new PdaRequest<List<KeyValueDto<String>>>();
        List<KeyValueDto<String>> mKeyValueDtoList = new ArrayList<KeyValueDto<String>>();
        mKeyValueDtoList.add(new KeyValueDto<String>("stepId", StringUtils.toString(curStepId)));
        // The start time is built by CommonUtils.checkTimeStr from the time-difference parameter
        // kept in the local database.
        mKeyValueDtoList.add(new KeyValueDto<String>("startTime", CommonUtils.checkTimeStr(globalAmsApp
                .getAidDBHelper().getTimeDiffParam())));
        mFcodeRequest.setData(mKeyValueDtoList);
        String params = orderMgmtService.getGsonInstance().toJson(mFcodeRequest);
        orderMgmtService.startStep(params);
    }

    /**
     * Always returns the fixed title "小区整治工单", the only text the buffer ever holds.
     */
    private String getCustomTitle()
    {
        StringBuffer sbTitle = new StringBuffer();
        sbTitle.append("小区整治工单");
        return StringUtils.toString(sbTitle);
    }

    /**
     * Each result is forwarded only to the tab activity showing now. If that activity does not
     * implement the listener, no tab receives the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = mActivityGroup.getCurrentActivity();
        if (activity instanceof OnSubActivityResultListener)
        {
            OnSubActivityResultListener mSubActResultListener = (OnSubActivityResultListener) activity;
            mSubActResultListener.onSubActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing isFinishing lets the manager destroy the tab activities for good when this
        // screen is finishing.
        mActivityGroup.dispatchDestroy(isFinishing());
    }
}
