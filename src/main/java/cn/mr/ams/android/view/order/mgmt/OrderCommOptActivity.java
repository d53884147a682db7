/*
 * Submits one of three workflow actions on an order step: assign, dispatch or reject, chosen by a
 * status string passed in the intent. onCreate reads the intent extras, shows the reject-opinion
 * box only for reject, and attaches one ExecutorCheckedListener to all three executor checkboxes.
 * Submit builds a request DTO from the step id, a time from CommonUtils.checkTime and the selected
 * executor ids. For order-management orders it sends the DTO as JSON through OrderMgmtService; for
 * quality-check orders it sends the bare DTO through QualityMgmtService. Both services report to
 * mHandler, which on success clears local data, returns RESULT_OK and finishes.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.order.common.AssignStepReqDto;
import cn.mr.ams.android.dto.webgis.order.common.DispatchStepReqDto;
import cn.mr.ams.android.dto.webgis.order.common.RejectStepReqDto;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.ExecutorCheckedListener;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.webservice.QualityMgmtService;

import java.util.List;

/**
 * @Description: 处理“分派”，“转派”，“驳回”的功能
 */
public class OrderCommOptActivity extends OrderBaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutOrderOpinion;

    private EditText mEtOrderOpinion;
    private Button mBtnOrderCancel;
    private Button mBtnOrderSubmit;

    /**
     * Expected to be "分派中", "转派中" or "驳回中"; any other value leaves the opinion box as the layout
     * defines it, and submit then sends nothing.
     */
    private String curOptStatus;
    /**
     * Picks the service: "工单管理" or "质检工单". With any other value a submit builds a request but
     * sends none.
     */
    private String orderType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_commopt);
        // 获取传入参数
        initData();
        // 初始化控件
        initView();
        // 添加监听器
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        // curStepId, workflowId, orderId, isOnLine and orderWfType are inherited from
        // OrderBaseActivity. The ids default to -1 when the extra is missing.
        curStepId = intent.getLongExtra("curstep_id", -1);
        workflowId = intent.getLongExtra("workflow_id", -1);
        orderId = intent.getLongExtra("order_id", -1);
        curOptStatus = intent.getStringExtra("order_opt_status");
        // Defaults to online. When offline, a successful submit also deletes the order's offline
        // copies in mHandler.
        isOnLine = intent.getBooleanExtra("online_status", true);
        orderWfType = intent.getIntExtra("order_workflow_type", 0);
        orderType = intent.getStringExtra("order_type");
        if (orderType == null) {
            orderType = "工单管理";
        }
    }

    private void initView() {
        mLayoutOrderNextStep = (LinearLayout) findViewById(R.id.layout_order_nextstep);
        mCbAcceptGroup = (CheckBox) findViewById(R.id.cb_order_accept_group);
        mCbAcceptPeople = (CheckBox) findViewById(R.id.cb_order_accept_people);
        mCbAcceptOrgnization = (CheckBox) findViewById(R.id.cb_order_accept_orgnization);
        mTvExecutors = (TextView) findViewById(R.id.tv_order_accepted_executor);
        mLayoutOrderOpinion = (LinearLayout) findViewById(R.id.layout_order_reject_opinion);
        mEtOrderOpinion = (EditText) findViewById(R.id.et_order_reject_opinion);
        mBtnOrderCancel = (Button) findViewById(R.id.btn_order_cancel);
        mBtnOrderSubmit = (Button) findViewById(R.id.btn_order_submit);

        // Only a reject takes a written opinion, so the opinion box is shown only for "驳回中".
        if ("驳回中".equals(curOptStatus)) {
            mLayoutOrderOpinion.setVisibility(View.VISIBLE);
        } else if ("分派中".equals(curOptStatus)) {
            mLayoutOrderOpinion.setVisibility(View.GONE);
        } else if ("转派中".equals(curOptStatus)) {
            mLayoutOrderOpinion.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // 下一步执行者选择的监听器
        ExecutorCheckedListener checkedListener = new ExecutorCheckedListener(
                OrderCommOptActivity.this);
        // The listener gets the status, step id and workflow id, and reports chosen executors
        // through executorSelectedCallback, a base-class member.
        checkedListener.setCandidateConds(curOptStatus, curStepId, workflowId);
        checkedListener.setSelectedCallback(executorSelectedCallback);
        // One listener instance serves all three checkboxes: group, people and organization.
        mCbAcceptGroup.setOnCheckedChangeListener(checkedListener);
        mCbAcceptPeople.setOnCheckedChangeListener(checkedListener);
        mCbAcceptOrgnization.setOnCheckedChangeListener(checkedListener);

        mBtnOrderCancel.setOnClickListener(this);
        mBtnOrderSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_cancel:
                finish();
                break;
            case R.id.btn_order_submit:
                // 根据不同的状态，提交不同的请求；分派，转派，驳回
                submitByCurOptStatus(curOptStatus);
                break;
            default:
                break;
        }
    }

    // 根据不同的状态，提交不同的请求；分派，转派，驳回
    public void submitByCurOptStatus(String curOptStatus) {
        // 工单服务
        OrderMgmtService mgmtService = new OrderMgmtService(OrderCommOptActivity.this);
        // 工单质检
        QualityMgmtService qualityMgmtService = new QualityMgmtService(OrderCommOptActivity.this);
        // Both services post to the same handler, so results from either path reach one switch.
        mgmtService.setHandler(mHandler);
        qualityMgmtService.setHandler(mHandler);
        // 分派
        if ("分派中".equals(curOptStatus)) {
            PdaRequest<AssignStepReqDto> request = new PdaRequest<AssignStepReqDto>();

            AssignStepReqDto reqDto = new AssignStepReqDto();
            reqDto.setStepId(curStepId);
            // The assign time comes from CommonUtils.checkTime, given the time-difference
            // parameter read from the aid database helper.
            reqDto.setAssignTime(CommonUtils.checkTime(globalAmsApp.getAidDBHelper().getTimeDiffParam()));

            // If no executor is chosen, a toast is shown and no request is sent; an assign needs
            // at least one executor.
            List<String> valueIds = getExecutorIds();
            if (valueIds != null && !valueIds.isEmpty()) {
                reqDto.setComHandlerIdStr(valueIds);
                request.setData(reqDto);
                if ("工单管理".equals(orderType)) {
                    // The order-management path serializes the whole PdaRequest wrapper with the
                    // service's Gson. The quality path passes only reqDto, so the wrapper is not
                    // used there.
                    String requestGson = mgmtService.getGsonInstance().toJson(request);
                    mgmtService.assignStep(requestGson);
                } else if ("质检工单".equals(orderType)) {
                    qualityMgmtService.assignStep(reqDto);
                }
            } else {
                shortMessage("分派时，必须选择执行者");
            }
        } // 转派
        else if ("转派中".equals(curOptStatus)) {
            PdaRequest<DispatchStepReqDto> request = new PdaRequest<DispatchStepReqDto>();

            DispatchStepReqDto reqDto = new DispatchStepReqDto();
            reqDto.setStepId(curStepId);
            reqDto.setDispatchTime(CommonUtils.checkTime(globalAmsApp.getAidDBHelper().getTimeDiffParam()));

            // As with assign, an empty or null executor list stops the dispatch with a toast.
            List<String> valueIds = getExecutorIds();
            if (valueIds != null && !valueIds.isEmpty()) {
                reqDto.setComHandlerIdStr(valueIds);
                request.setRequestTime(request.getRequestTime());
                request.setData(reqDto);
                if ("工单管理".equals(orderType)) {
                    String requestGson = mgmtService.getGsonInstance().toJson(request);
                    mgmtService.dispatchStep(requestGson);
                } else if ("质检工单".equals(orderType)) {
                    qualityMgmtService.dispatchStep(reqDto);
                }
            } else {
                shortMessage("转派时，必须选择执行者");
            }
        } // 驳回
        else if ("驳回中".equals(curOptStatus)) {
            String opinion = StringUtils.toString(mEtOrderOpinion.getText());
            // Checked before any request is built. A three-character opinion such as "不同意" is
            // refused; four or more characters pass.
            if (opinion.length() < 4) {
                shortMessage("请填写驳回意见至少4个字");
                return;
            }
            PdaRequest<RejectStepReqDto> request = new PdaRequest<RejectStepReqDto>();

            RejectStepReqDto reqDto = new RejectStepReqDto();
            reqDto.setStepId(curStepId);
            reqDto.setRejectTime(CommonUtils.checkTime(globalAmsApp.getAidDBHelper().getTimeDiffParam()));
            reqDto.setRemark(opinion);

            // Unlike assign and dispatch, reject sends the executor list even if it is empty or
            // null.
            List<String> valueIds = getExecutorIds();
            reqDto.setComHandlerIdStr(valueIds);

            request.setData(reqDto);
            if ("工单管理".equals(orderType)) {
                String requestGson = mgmtService.getGsonInstance().toJson(request);
                mgmtService.rejectStep(requestGson);
            } else if ("质检工单".equals(orderType)) {
                qualityMgmtService.rejectStep(reqDto);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity when it is embedded; the parent switches back to its
        // default view. A standalone activity is finished.
        backEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed with true, so the default handling does not also run; backEvent
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void clickTitleAction(int identify) {
        super.clickTitleAction(identify);
        switch (identify) {
            case R.id.btn_title_left:
                // The left title button always finishes this activity, even when it is embedded,
                // unlike back.
                finish();
                break;
            default:
                break;
        }
    }

    private void backEvent() {
        // A non-null parent means the screen runs inside a host activity. The cast requires that
        // host to be an OrderOperationActivity.
        if (getParent() != null) {
            OrderOperationActivity act = (OrderOperationActivity) getParent();
            act.setDefaultView();
        } else {
            finish();
        }
    }

    /**
     * 提交结果的消息处理类
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All six success codes from the two services are handled the same way.
            switch (msg.what) {
                case OrderMgmtService.ASSIGN_STEP:
                case OrderMgmtService.DISPATCH_STEP:
                case OrderMgmtService.REJECT_STEP:
                case QualityMgmtService.REJECT_STEP:
                case QualityMgmtService.ASSIGN_STEP:
                case QualityMgmtService.DISPATCH_STEP:
                    // msg.obj must hold a Boolean. On false nothing happens, and the screen stays
                    // open so the user can try again.
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        // For an order worked offline, the cached list item and detail for this
                        // order and type are removed once the server accepts the step. A database
                        // error is only printed, so the result and finish still happen.
                        if (!isOnLine) {
                            try {
                                if ("工单管理".equals(orderType)) {
                                    globalAmsApp.getAidDBHelper().deleteOfflineItem(orderId, "工单管理");
                                    globalAmsApp.getAidDBHelper().deleteOfflineDetail(orderId, "工单管理");
                                } else if ("质检工单".equals(orderType)) {
                                    globalAmsApp.getAidDBHelper().deleteOfflineItem(orderId, "质检工单");
                                    globalAmsApp.getAidDBHelper().deleteOfflineDetail(orderId, "质检工单");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Only order-management orders clear their stored step history for
                        // curStepId and flag the list for refresh; quality-check orders skip both.
                        if ("工单管理".equals(orderType)) {
                            //删除新工单历史流程
                            globalAmsApp.getOrderDBHelper().deleteOrderStepData(curStepId);
                            globalAmsApp.setListRefresh(true);
                        }

                        Intent intent = getIntent();
                        // When embedded, the result is set on the host, so the activity that
                        // started the host receives RESULT_OK with this screen's original intent.
                        if (getParent() != null) {
                            getParent().setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_OK, intent);
                        }

                        OrderCommOptActivity.this.finish();
                    }
                    break;
            }
        }
    };

}
