/*
 * Hosts a quality-inspection work order's step screen: a TabHost whose four tabs (accept, reject,
 * assignment, transfer) are child activities run by a LocalActivityManager, with a RadioGroup of
 * buttons that picks the tab. Order data arrives in the launching intent and is copied into each
 * child's intent. Clicking the accept button while the step status is "待处理" sends a start-step
 * request through OrderMgmtService. The START_STEP reply comes back through mHandler, which marks
 * the step "处理中" and tells the accept tab to reload. setOperationStatus enables or greys out the
 * buttons from a StepBaseData, and the activity's create, resume and destroy events are passed on
 * to the hosted children.
 */
package cn.mr.ams.android.view.order.quality;

import android.app.Activity;
import android.app.LocalActivityManager;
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
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.order.mgmt.OrderCommOptActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

public class QualityOperationActivity extends OrderBaseActivity {
    /**
     * Runs the tab content activities; it must receive dispatchCreate before the TabHost is set up
     * with it, and it is the lookup used to reach a child by its tab tag.
     */
    LocalActivityManager mActivityGroup;
    private RadioGroup mRgMainTab;
    private TabHost mTabHost; // 获取Tabhost对象

    private RadioButton mRbAccept; // 接受按钮
    private RadioButton mRbAssignment;// 分派按钮
    private RadioButton mRbReject;// 驳回按钮
    private RadioButton mRbTurnSend;// 转派按钮
    private RadioButton mRbHangup;// 挂起按钮
    private RadioButton mRbUnHangup;// 解挂按钮
    private RadioButton mRbNeName;

    private String wfCategoryName; //工单类型

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The reply to acceptOrder's startStep request, with msg.obj carrying the success
                // flag.
                case OrderMgmtService.START_STEP: // 接受工单结果
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        // The status is set locally, so the accept button's "待处理" check and the
                        // "处理中" test in setOperationStatus treat the step as started without
                        // waiting for new server data.
                        curStepStatus = "处理中";
                        // Tab 0 is the accept tab because initView adds it first.
                        mTabHost.setCurrentTab(0);

                        // The tag is the same accept label string used as the tab spec tag in
                        // initView, so the lookup finds the hosted QualityAcceptActivity.
                        QualityAcceptActivity acceptActivity = (QualityAcceptActivity) mActivityGroup.getActivity(getString(R.string.order_label_accept));
                        acceptActivity.getOrderStepData(curStepStatus);

                    }
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_quality_operation);

        // The service and its handler are set up before the views and listeners, so a click on
        // accept always has somewhere to send its request and receive the reply.
        orderMgmtService = new OrderMgmtService(this);
        orderMgmtService.setHandler(mHandler);

        //子Activity加载需要
        mActivityGroup = new LocalActivityManager(this, true);
        // Must run before initView, because mTabHost.setup(mActivityGroup) needs a manager that
        // has already been created.
        mActivityGroup.dispatchCreate(bundle);

        // initData comes before initView because the tab intents and the title are built from the
        // fields it fills.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityGroup.dispatchResume();
    }

    private void initData() {
        Intent intent = this.getIntent();
        wfCategoryName = intent.getStringExtra("workflow_category");
        // Missing ids default to -1, online status to true and part-finished to false.
        workflowId = intent.getLongExtra("workflow_id", -1);
        curStepId = intent.getLongExtra("curstep_id", -1);
        wfStepId = intent.getLongExtra("wfstep_id", -1);
        orderId = intent.getLongExtra("order_id", -1);
        curStepStatus = intent.getStringExtra("curstep_status");
        isOnLine = intent.getBooleanExtra("online_status", true);
        isPartFinished = intent.getBooleanExtra("order_isPartFinished", false);
    }

    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getCustomTitle());
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);

        mTabHost = (TabHost) findViewById(R.id.tabhost);
        // Passing the activity manager lets tabs use intents as content, so each tab becomes a
        // live child activity.
        mTabHost.setup(mActivityGroup);

        mRgMainTab = (RadioGroup) findViewById(R.id.main_tab);
        mRbAccept = (RadioButton) findViewById(R.id.rb_order_accept);
        mRbAssignment = (RadioButton) findViewById(R.id.rb_order_assignment);
        mRbReject = (RadioButton) findViewById(R.id.rb_order_reject);
        mRbTurnSend = (RadioButton) findViewById(R.id.rb_order_turnsend);
        mRbHangup = (RadioButton) findViewById(R.id.rb_order_hangup);
        mRbUnHangup = (RadioButton) findViewById(R.id.rb_order_unhangup);
        mRbNeName = (RadioButton) findViewById(R.id.rb_order_nename);

        // Only four of the seven buttons are used on this screen; hang up, un-hang up and the
        // ne-name button are removed from the layout.
        mRbHangup.setVisibility(View.GONE);
        mRbUnHangup.setVisibility(View.GONE);
        mRbNeName.setVisibility(View.GONE);

        // The tabs are added in this order (accept, reject, assignment, transfer); both the
        // handler's setCurrentTab(0) and the tag lookups in changeChecked rely on these labels and
        // this order.
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_accept))
                .setIndicator(getString(R.string.order_label_accept)).setContent(getAcceptIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_reject))
                .setIndicator(getString(R.string.order_label_reject)).setContent(getRejectIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_assignment))
                .setIndicator(getString(R.string.order_label_assignment)).setContent(getAssignmentIntent()));
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.order_label_turnsend))
                .setIndicator(getString(R.string.order_label_turnsend)).setContent(getTurnsendIntent()));

        // 默认tabhost第一个加载
        mTabHost.setCurrentTab(0);
        mRbAccept.setChecked(true);
    }

    /**
     * Only the accept tab receives wfstep_id, the step status and the part-finished flag; the
     * other three tabs get ids, online status and a fixed operation label.
     */
    private Intent getAcceptIntent() {
        Intent intent = new Intent(this, QualityAcceptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("wfstep_id", wfStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("curstep_status", curStepStatus);
        intent.putExtra("order_id", orderId);
        intent.putExtra("online_status", isOnLine);
        intent.putExtra("order_isPartFinished", isPartFinished);
        return intent;
    }

    /**
     * Reject, assignment and transfer all open OrderCommOptActivity, and the only difference
     * between them is the order_opt_status text ("驳回中", "分派中", "转派中").
     */
    private Intent getRejectIntent() {
        Intent intent = new Intent(this, OrderCommOptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_opt_status", "驳回中");
        intent.putExtra("order_type", "质检工单");
        intent.putExtra("online_status", isOnLine);
        return intent;
    }

    private Intent getAssignmentIntent() {
        Intent intent = new Intent(this, OrderCommOptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_opt_status", "分派中");
        intent.putExtra("order_type", "质检工单");
        intent.putExtra("online_status", isOnLine);
        return intent;
    }

    private Intent getTurnsendIntent() {
        Intent intent = new Intent(this, OrderCommOptActivity.class);
        intent.putExtra("curstep_id", curStepId);
        intent.putExtra("workflow_id", workflowId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_opt_status", "转派中");
        intent.putExtra("order_type", "质检工单");
        intent.putExtra("online_status", isOnLine);
        return intent;
    }

    private void initListener() {
        headerTitleBar
                .setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
                    @Override
                    public void eventOccured(int id) {
                        clickTitleAction(id);
                    }
                });

        // Checking a radio button only switches the visible tab; the accept action itself is wired
        // separately to the accept button's click.
        this.mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeChecked(group, checkedId);
            }
        });

        // A click on accept both checks the button, so the accept tab is shown, and runs this
        // handler, which starts the step only when the status is exactly "待处理" and otherwise shows
        // the already-accepted message.
        mRbAccept.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if ("待处理".equals(curStepStatus)) {
                                                 acceptOrder();
                                             } else {
                                                 shortMessage(getString(R.string.order_msg_accepted));
                                             }
                                         }
                                     }
        );
    }

    /**
     * A null stepBaseData only refreshes the title. A part-finished order greys out all four
     * buttons. Otherwise each button is set on its own from the step status and the flags in
     * StepBaseData.
     */
    public void setOperationStatus(StepBaseData stepBaseData) {
        headerTitleBar.setTitle(getCustomTitle());

        if (stepBaseData != null) {
            if (isPartFinished) {
                mRbAccept.setEnabled(false);
                mRbAccept.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_accept_unable), null, null);
                mRbReject.setEnabled(false);
                mRbReject.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_reject_unable), null, null);
                mRbAssignment.setEnabled(false);
                mRbAssignment.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_assingment_unable), null, null);
                mRbTurnSend.setEnabled(false);
                mRbTurnSend.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_turnsend_unable), null, null);
            } else {
                // Compared with BaseOrderStepStatus values; only the accept icon is changed here,
                // and mRbAccept's enabled state is left as it is.
                int stepStatus = stepBaseData.getBaserOrderStepStatus();

                // 已回复的工单不更新接受按钮图标
                if (BaseOrderStepStatus.Replyed.getValue() != stepStatus) {
                    // Only a step still at ToBeStart gets the active accept icon; any other status
                    // except Replyed gets the greyed icon.
                    if (BaseOrderStepStatus.ToBeStart.getValue() == stepStatus) {
                        mRbAccept.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_accept_drawabletop), null, null);
                    } else {
                        mRbAccept.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_accept_unable), null, null);
                    }
                }

                // Reject follows isRejected() alone, whatever the step status.
                if (stepBaseData.isRejected()) {
                    mRbReject.setEnabled(true);
                    mRbReject.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_reject_drawabletop), null, null);
                } else {
                    mRbReject.setEnabled(false);
                    mRbReject.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_reject_unable), null, null);
                }

                //已开始的工单，才可以进行 分派、转派 ！
                if (stepBaseData.isAssigned() && (BaseOrderStepStatus.Started.getValue() == stepStatus ||
                        "处理中".equals(curStepStatus))) {
                    // The local "处理中" check lets assignment open right after a successful
                    // START_STEP, even while stepStatus is not yet Started.
                    mRbAssignment.setEnabled(true);
                    mRbAssignment.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_assignment_drawabletop), null, null);
                } else {
                    mRbAssignment.setEnabled(false);
                    mRbAssignment.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_assingment_unable), null, null);
                }

                //已开始的工单，才可以进行 分派、转派 ！
                if (stepBaseData.isDispatched() && (BaseOrderStepStatus.Started.getValue() == stepStatus ||
                        "处理中".equals(curStepStatus))) {
                    // Transfer uses the same status rule as assignment but is gated by
                    // isDispatched() instead of isAssigned().
                    mRbTurnSend.setEnabled(true);
                    mRbTurnSend.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_turnsend_drawabletop), null, null);
                } else {
                    mRbTurnSend.setEnabled(false);
                    mRbTurnSend.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_order_turnsend_unable), null, null);
                }

            }
        }
    }

    /**
     * Maps each radio id to its tab tag; an unknown id leaves the current tab unchanged.
     */
    private void changeChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_order_accept:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_accept));
                break;
            case R.id.rb_order_reject:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_reject));
                break;
            case R.id.rb_order_assignment:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_assignment));
                break;
            case R.id.rb_order_turnsend:
                mTabHost.setCurrentTabByTag(getString(R.string.order_label_turnsend));
                break;
            default:
                break;

        }
    }

    /**
     * 接受工单
     */
    private void acceptOrder() {
        // The request body is a list of two key/value pairs: the current step id as a string and a
        // start time.
        PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest();

        List<KeyValueDto<String>> acceptParams = new ArrayList<KeyValueDto<String>>();
        acceptParams.add(new KeyValueDto("stepId", StringUtils.toString(curStepId)));
        // The start time is built by CommonUtils.checkTimeStr from the time-difference parameter
        // stored in the app's aid database helper.
        acceptParams.add(new KeyValueDto("startTime", CommonUtils.checkTimeStr(
                globalAmsApp.getAidDBHelper().getTimeDiffParam())));

        request.setData(acceptParams);

        // The service's own Gson instance turns the request into JSON; the result is delivered
        // asynchronously to mHandler as START_STEP.
        String requestGson = orderMgmtService.getGsonInstance().toJson(request);
        orderMgmtService.startStep(requestGson);
    }

    //自定义标题
    private String getCustomTitle() {
        // The title is the workflow category alone; if the intent had no "workflow_category"
        // extra, StringBuffer.append writes the text "null".
        StringBuffer titleBuffer = new StringBuffer("");

        titleBuffer.append(wfCategoryName);

        return StringUtils.toString(titleBuffer);
    }

    /**
     * 子Activity退出时获取数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for activities started from inside a tab arrive at this host, so they are
        // forwarded to the child that is currently showing; a child that does not implement
        // OnSubActivityResultListener gets nothing.
        Activity currentActivity = mActivityGroup.getCurrentActivity();
        if (currentActivity instanceof OnSubActivityResultListener) {
            ((OnSubActivityResultListener) currentActivity)
                    .onSubActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing isFinishing() tells the manager whether the children are being destroyed for
        // good.
        mActivityGroup.dispatchDestroy(isFinishing());
    }
}
