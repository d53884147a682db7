/*
 * Shows one quality-inspection order step and lets the user record departure and arrival, save,
 * submit, post a phased reply, pick executors and coordinators, and manage attachments. The step
 * detail comes from QualityMgmtService when online, or from the aid database copy when offline;
 * both paths end in the same FETCH_QUALITY_ORDER_STEP_DETAIL handler branch. That branch resolves
 * the order and step configuration against versioned copies in OrderDBHelper, builds the field-set
 * groups, and recreates the expandable-list adapter over them. Every service reply arrives through
 * mHandler keyed by msg.what, so the screen state changes only on those messages. The
 * configuration, data and attachment-map fields are shared between the handler, the adapter and
 * the sub-activity result callback.
 */
package cn.mr.ams.android.view.order.quality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.BaseOrderStepStatus;
import cn.mr.ams.android.dto.webgis.order.PdaOrderTrackingDto;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormDicField;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormField;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldSet;
import cn.mr.ams.android.dto.webgis.order.common.Buzform;
import cn.mr.ams.android.dto.webgis.order.common.SelHandlerType;
import cn.mr.ams.android.dto.webgis.order.common.SubmitStepReqDto;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderDataInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepBaseConfig;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityStepReqDto;
import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.QualityOrderConfigDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.config.QualityOrderConfigInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.data.QualityOrderDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QualityTemplateConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.QualityStepConfigDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.config.QualityStepConfigInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.data.QualityStepDataInfo;
import cn.mr.ams.android.exception.DuplicatedValueException;
import cn.mr.ams.android.exception.OperationFailtureException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.DocXlsMgmtActivity;
import cn.mr.ams.android.view.attach.ImageMgmtActivity;
import cn.mr.ams.android.view.attach.RecordMgmtActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.ExecutorCheckedListener;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.order.mgmt.OrderExpAdapter;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.QualityMgmtService;
import cn.mr.ams.android.widget.popselected.PopListAdapter;
import cn.mr.ams.android.widget.popselected.PopupWindowHelper;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs as a child of a parent activity: the handler casts getParent() to QualityOperationActivity,
 * and the attachment managers are started through the parent. Results from those managers come
 * back through onSubActivityResult rather than onActivityResult.
 */
public class QualityAcceptActivity extends OrderBaseActivity implements
        View.OnClickListener, OnSubActivityResultListener, View.OnTouchListener {

    /**
     * Replaced by a new instance on every detail load; saveOrder and submitOrder read the entered
     * values from whichever instance is current.
     */
    private OrderExpAdapter mOrderExpAdapter;

    private ExpandableListView mExpandableView;
    /**
     * Departure and arrival buttons are only made visible by setCurStepBaseConfigView, and only
     * hidden again by the handler when a record call succeeds.
     */
    private LinearLayout mBtnDeparture;
    private LinearLayout mBtnReach;
    private Button mBtnOrderSave;
    private Button mImgbOrderPhasedReply;
    private Button mBtnOrderSubmit;
    /**
     * Coordinator and finish sections, shown or hidden together with the next-step section in
     * setCurStepBaseConfigView.
     */
    private LinearLayout mLayoutOrderCoordinator,mLayoutOrderFinish;//协同
    private CheckBox mCbOrderCoordinator;
    private TextView mTvOrderCoordinator;

    /**
     * Order business forms, set by mergeOrderConfig either from the cached JSON for a matched
     * version or from the server reply.
     */
    private List<Buzform> orderbuzForms;
    /**
     * Step business forms, set the same way by mergeStepConfig.
     */
    private List<Buzform> stepbuzForms;
    /**
     * Concatenation of order and step form data built by mergeFormFieldData, with order forms
     * first.
     */
    private List<BuzFormData> orderLayoutData;
    private List<BuzFormData> stepLayoutData;
    /**
     * Field data keyed by business form id; when an order form and a step form share an id, the
     * step entry replaces the order entry.
     */
    private HashMap<Long, List<BuzFormFieldData>> orderLayoutMapData;
    /**
     * Groups handed to the adapter, rebuilt by mergeFormFieldSet in the fixed order order base,
     * order business, step base, step business; any group whose source is missing is left out, so
     * the list holds zero to four entries.
     */
    private List<BuzFormFieldSet> orderStepLayoutConfig;

    /**
     * Template configs come from mergeOrderConfig and mergeStepConfig; the data and instance-item
     * lists come straight from the detail reply.
     */
    private QualityTemplateConfig qualityOrderTemplateConfig ;
    private QualityOrderDataInfo qualityOrderDataInfo;
    private QualityTemplateConfig qualityStepTemplateConfig ;
    private QualityStepDataInfo qualityStepDataInfo;
    /**
     * Instance items that onSubActivityResult updates in place when a scoring screen returns an
     * edited item.
     */
    private List<QualityInsItemDto> listOrderBuzQuaInsItem;
    private List<QualityInsItemDto> listStepBuzQuaInsItem;

    private StepDataInfo stepDataInfo;
    private OrderDataInfo orderDataInfo;

    /**
     * Null until mergeStepConfig succeeds; the handler, setCurStepBaseConfigView and submitOrder
     * all read its start-and-arrival and next-step flags.
     */
    protected StepBaseConfig stepBaseConfig;


    private Button mBtnPhasedReply;
    private EditText mEtPhasedRemark;

    /**
     * Popup opened by handleDicResult and closed by the item click listener built in
     * initPopSelectView.
     */
    PopupWindow mPopupWindow;//下拉框选择pop


    /**
     * Request codes for the attachment managers; only the image and record codes are used with
     * startActivityForResult, since the document manager is started without a result.
     */
    public static final int IMAGE_ATTACH_MGMT_CODE = 2305;
    public static final int RECORD_ATTACH_MGMT_CODE = 2306;
    public static final int DOCUMENT_ATTACH_MGMT_CODE = 2307;
    /**
     * Attachment lists keyed by the tag string carried on the adapter's clicked view; the same map
     * instance is given to the adapter and is written to the database by saveAttachments.
     */
    private Map<String, ArrayList<AttachmentFile>> mapAttachMgmt = new HashMap<String, ArrayList<AttachmentFile>>();

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so these
     * branches run on the UI thread and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply object is a Boolean; after a successful departure record the departure
                // button is swapped for the arrival button, but only when the step config asks for
                // start and arrival times.
                case QualityMgmtService.RECORD_STARTOFF_TIME: {//出发时间记录结果
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess && stepBaseConfig.isStartAndArrivalTimeRecorded()) {
                        mBtnDeparture.setVisibility(View.GONE);
                        mBtnReach.setVisibility(View.VISIBLE);
                    }

                }
                break;
                // Dictionary reply to the request made in getPharsedDicValue; it opens the stage
                // selection dialog for the phased reply button.
                case OrderCommonService.LIST_DICS://阶段字典数据
                    List<ComboBean<String>> listComboBean = (List<ComboBean<String>>) msg.obj;
                    showDicSelect(listComboBean);
                    break;
                // After a successful arrival record the step is treated as in progress and the
                // detail is fetched again, which rebuilds the adapter and reruns the visibility
                // rules with the new status.
                case QualityMgmtService.RECORD_ARRIVE_TIME: {//到达时间记录结果
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        mBtnReach.setVisibility(View.GONE);
                        curStepStatus = "处理中";
                        getOrderStepData(curStepStatus);
                    }
                }
                break;
                // Order of steps matters here: the merge calls fill the form and template fields,
                // mergeFormFieldSet builds the groups from them, and only then can
                // notifyQualityAdapter create the adapter over those groups.
                case QualityMgmtService.FETCH_QUALITY_ORDER_STEP_DETAIL:{//工单环节详细信息
                    QualityOrderStepConfig qualityOrderStepInfo = (QualityOrderStepConfig) msg.obj;
                    if(qualityOrderStepInfo!=null){
                        QualityOrderConfigDataInfo qualityOrderConfig = qualityOrderStepInfo.getOrderConfigDataInfo();
                        QualityStepConfigDataInfo  qualityStepConfig =  qualityOrderStepInfo.getStepConfigDataInfo();
                        //处理工单配置信息
                        QualityOrderConfigInfo qualityOrderConfigInfo = qualityOrderConfig.getQualityOrderConfigInfo();
                        // Must run before mergeFormFieldSet, which reads orderbuzForms set here.
                        mergeOrderConfig(qualityOrderConfigInfo);
                        //处理工单数据
                        qualityOrderDataInfo = qualityOrderConfig.getQualityOrderDataInfo();
                        orderDataInfo = qualityOrderDataInfo.getOrderDataInfo();
                        listOrderBuzQuaInsItem = qualityOrderDataInfo.getQuaInstanceItems();
                        //处理环节配置信息
                        QualityStepConfigInfo qualityStepConfigInfo = qualityStepConfig.getQualityStepConfigInfo();
                        // Also sets stepBaseConfig, which the adapter and the visibility rules
                        // below depend on.
                        mergeStepConfig(qualityStepConfigInfo);
                        //处理环节数据
                        qualityStepDataInfo = qualityStepConfig.getQualityStepDataInfo();
                        stepDataInfo = qualityStepDataInfo.getStepDataInfo();
                        listStepBuzQuaInsItem = qualityStepDataInfo.getQuaInstanceItems();

                        // Uses orderDataInfo and stepDataInfo assigned just above to decide
                        // whether the base-information groups exist.
                        mergeFormFieldSet();
                        notifyQualityAdapter();

                        //更新业务办理栏的状态
                        QualityOperationActivity operationActivity =
                                (QualityOperationActivity) getParent();
                        operationActivity.setOperationStatus(stepDataInfo.getStepBaseData());
                        setCurStepBaseConfigView(stepDataInfo.getStepBaseData());
                    }
                }
                break;
                // On success the activity finishes; attachments are written to the database in
                // both cases, after the finish request.
                case QualityMgmtService.SAVE_ORDER_STEP_DETAIL:{//保存结果
                    boolean isSuccess = (Boolean) msg.obj;
                    if(isSuccess){
                        finish();
                    }
                    saveAttachments();
                }
                break;
                // On success the local attachments are removed; when offline, the cached list item
                // and detail for this order are also deleted under the same type key that
                // loadFromDB reads, and failures there are only printed.
                case QualityMgmtService.SUBMIT_STEP: {//提交结果
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        deleteAttachments();
                        if(!isOnLine){
                            try {
                                globalAmsApp.getAidDBHelper().deleteOfflineItem(
                                		orderId,"质检工单");
                                globalAmsApp.getAidDBHelper().deleteOfflineDetail(
                                		orderId,"质检工单");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                       finish();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The services get the parent as context and this handler before any request is made, so every
     * reply reaches mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_accept);
        qualityMgmtService = new QualityMgmtService(getParent());
        qualityMgmtService.setHandler(mHandler);
        orderCommonService = new OrderCommonService(getParent());
        orderCommonService.setHandler(mHandler);

        // initData must come first because initListener and the fetch use the ids and status it
        // reads, and initView must precede initListener because the listeners attach to its views.
        initData();
        initView();
        initListener();
        if(isOnLine){
            getOrderStepData(curStepStatus);
        }else{
            loadFromDB();
        }
    }
    /**
     * Posts the stored detail as a FETCH_QUALITY_ORDER_STEP_DETAIL message so offline data goes
     * through exactly the same handling as a server reply; when nothing is stored it shows a toast
     * and fetches from the server instead.
     */
    private void loadFromDB(){
    	AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
    	QualityOrderStepConfig orderConfig = dbHelper.queryQualityOrderStep(orderId, "质检工单");
    	if(orderConfig != null){
    		Message msg = new Message();
        	msg.what = QualityMgmtService.FETCH_QUALITY_ORDER_STEP_DETAIL;
        	msg.obj = orderConfig;
        	mHandler.sendMessage(msg);
    	}else{
    		shortMessage("读取详细信息失败，正在重新下载数据");
    		getOrderStepData(curStepStatus);
    	}
    	
    }

    /**
     * Missing id extras default to -1, online defaults to true and partly finished to false;
     * curStepStatus stays null when its extra is absent.
     */
    private void initData() {
        final Intent intent = getIntent();
        orderId = intent.getLongExtra("order_id", -1);
        curStepId = intent.getLongExtra("curstep_id", -1);
        workflowId = intent.getLongExtra("workflow_id", -1);
        wfStepId = intent.getLongExtra("wfstep_id", -1);
        curStepStatus = intent.getStringExtra("curstep_status");
        isOnLine = intent.getBooleanExtra("online_status", true);
        isPartFinished = intent.getBooleanExtra("order_isPartFinished", false);
    }

    private void initView() {
        mExpandableView = (ExpandableListView) findViewById(R.id.expandable_order_detail);
        // These checkbox and text fields, like mLayoutOrderNextStep, are inherited from
        // OrderBaseActivity.
        mCbAcceptGroup = (CheckBox) findViewById(R.id.cb_order_accept_group);
        mCbAcceptPeople = (CheckBox) findViewById(R.id.cb_order_accept_people);
        mCbAcceptOrgnization = (CheckBox) findViewById(R.id.cb_order_accept_orgnization);
        mTvExecutors = (TextView) findViewById(R.id.tv_order_accepted_executor);
        mBtnDeparture = (LinearLayout) findViewById(R.id.btn_order_departure);
        mBtnReach = (LinearLayout) findViewById(R.id.btn_order_reach);
        mLayoutOrderNextStep = (LinearLayout) findViewById(R.id.layout_order_nextstep);
        mLayoutOrderFinish = (LinearLayout) findViewById(R.id.layout_order_finish);

        mBtnOrderSave = (Button) findViewById(R.id.btn_order_save);
        mBtnOrderSubmit = (Button) findViewById(R.id.btn_order_submit);
        mImgbOrderPhasedReply = (Button) findViewById(R.id.ib_order_phased_reply);
        //会办的操作流程
        mLayoutOrderCoordinator =(LinearLayout)findViewById(R.id.layout_order_coordinator);
        mCbOrderCoordinator = (CheckBox) findViewById(R.id.cb_order_coordinator);
        mTvOrderCoordinator = (TextView) findViewById(R.id.tv_order_coordinator);
    }


    /**
     * Decides which action sections to show. A replied step shows coordinator and finish, and
     * next-step only with the selection permission. A to-be-started step, or any status other than
     * "处理中", hides all three. Otherwise the in-progress rules apply, and when the config requires
     * start and arrival times the travel state overrides them. Example: in progress, no start-off
     * time, recording required: the departure button shows and the three sections are hidden.
     */
    private void setCurStepBaseConfigView(StepBaseData stepBaseData){
        if (stepBaseData != null) {
            if(BaseOrderStepStatus.Replyed.getValue() == stepBaseData.getBaserOrderStepStatus()){//已提交的处理
                if(stepBaseData != null && stepBaseData.isSelNextStepHanlderPerm()){
                    mLayoutOrderNextStep.setVisibility(View.VISIBLE);
                }else{
                    mLayoutOrderNextStep.setVisibility(View.GONE);
                }
                mLayoutOrderCoordinator.setVisibility(View.VISIBLE);
                mLayoutOrderFinish.setVisibility(View.VISIBLE);
            }else if(BaseOrderStepStatus.ToBeStart.getValue() == stepBaseData.getBaserOrderStepStatus()
                    || !"处理中".equals(curStepStatus)){//待开始或非处理中
                mLayoutOrderNextStep.setVisibility(View.GONE);
                mLayoutOrderCoordinator.setVisibility(View.GONE);
                mLayoutOrderFinish.setVisibility(View.GONE);
            } else {
                if(stepBaseData != null &&stepBaseData.isSelNextStepHanlderPerm()){
                    mLayoutOrderNextStep.setVisibility(View.VISIBLE);
                }else{
                    mLayoutOrderNextStep.setVisibility(View.GONE);
                }
                mLayoutOrderCoordinator.setVisibility(View.VISIBLE);
                mLayoutOrderFinish.setVisibility(View.VISIBLE);

                // Start-off time recorded but arrival time still missing: only the arrival button
                // is offered until arrival is recorded.
                if (stepDataInfo.getStepBaseData().getStartOffTime() != null) {
                    if (stepDataInfo.getStepBaseData().getArrivalTime() == null) {
                        if (stepBaseConfig != null && stepBaseConfig.isStartAndArrivalTimeRecorded()) {//需记录出发和到达时间，且尚未到达
                            mBtnReach.setVisibility(View.VISIBLE);
                            mLayoutOrderNextStep.setVisibility(View.GONE);
                            mLayoutOrderFinish.setVisibility(View.GONE);
                            mLayoutOrderCoordinator.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (stepBaseConfig != null && stepBaseConfig.isStartAndArrivalTimeRecorded()) {
                        mBtnDeparture.setVisibility(View.VISIBLE);
                        mLayoutOrderNextStep.setVisibility(View.GONE);
                        mLayoutOrderFinish.setVisibility(View.GONE);
                        mLayoutOrderCoordinator.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * One listener serves all three executor checkboxes and reports to the inherited
     * executorSelectedCallback; a second listener serves the coordinator checkbox and reports to
     * coordinatorSelectedCallback, which fills the ids sent on submit.
     */
    private void initListener() {
        ExecutorCheckedListener checkedListener = new ExecutorCheckedListener(
                getParent());
        // Candidates are looked up for the "处理中" status of this step and workflow, so initData
        // must already have run.
        checkedListener.setCandidateConds("处理中", curStepId, workflowId);
        checkedListener.setSelectedCallback(executorSelectedCallback);
        mCbAcceptGroup.setOnCheckedChangeListener(checkedListener);
        mCbAcceptPeople.setOnCheckedChangeListener(checkedListener);
        mCbAcceptOrgnization.setOnCheckedChangeListener(checkedListener);
        mBtnDeparture.setOnClickListener(this);
        mBtnReach.setOnClickListener(this);
        mBtnOrderSave.setOnClickListener(this);
        mBtnOrderSubmit.setOnClickListener(this);
        mImgbOrderPhasedReply.setOnClickListener(this);//日志的绑定

        //协同处理
        ExecutorCheckedListener coordinatorListener = new ExecutorCheckedListener(getParent());
        // Help-handler candidates are filtered by step id and the SelHelpHanlder handler type.
        coordinatorListener.setCandidateHelpConds(curStepId, SelHandlerType.SelHelpHanlder.getValue());
        coordinatorListener.setSelectedCallback(coordinatorSelectedCallback);
        mCbOrderCoordinator.setOnCheckedChangeListener(coordinatorListener);
    }

    /**
     * Save and submit delegate to their methods; departure and arrival post the step id with a
     * time string built from the time-difference parameter stored in the aid database, and the
     * outcome comes back as RECORD_STARTOFF_TIME or RECORD_ARRIVE_TIME.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_submit:
                submitOrder();
                break;
            case R.id.ib_order_phased_reply:
                showPhasedReplyDialog();
                break;
            case R.id.btn_order_save:
                saveOrder();
                break;
            case R.id.btn_order_departure: {

                List<KeyValueDto<String>> recordStartParams = new ArrayList<KeyValueDto<String>>();
                recordStartParams.add(new KeyValueDto<String>("stepId", StringUtils.toString(curStepId)));
                recordStartParams.add(new KeyValueDto<String>("startOffTime", CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper().getTimeDiffParam())));
                qualityMgmtService.recordStartOffTime(recordStartParams);

            }
            break;
            case R.id.btn_order_reach: {

                List<KeyValueDto<String>> recordArriveParams = new ArrayList<KeyValueDto<String>>();
                recordArriveParams.add(new KeyValueDto<String>("stepId", StringUtils.toString(curStepId)));
                recordArriveParams.add(new KeyValueDto<String>("arriveTime", CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper().getTimeDiffParam())));
                qualityMgmtService.recordArriveTime(recordArriveParams);
            }
            break;

            default:
                break;

        }
    }

    /**
     * Returning false leaves every touch unconsumed, so normal view handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Builds a dialog with a stage selector and a remark field; on confirm it sends a tracking
     * record holding the current time, the order id, the remark text and the stage value held in
     * the selector's tag.
     */
    private void showPhasedReplyDialog() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.order_phased_reply, null);

        mBtnPhasedReply = (Button) view.findViewById(R.id.btn_order_phased_reply);
        mBtnPhasedReply.setGravity(Gravity.LEFT);
        // mContext is this activity, assigned at field initialisation.
        Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.radio_btn_selector2);
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        mBtnPhasedReply.setCompoundDrawables(null, null, drawableRight, null);

        mEtPhasedRemark = (EditText) view.findViewById(R.id.et_order_phased_reply_remark);
        mEtPhasedRemark.setPadding(15,0,0,0);

        // The stage dictionary is cached on the button. When it is absent it is requested again,
        // and the reply comes back through handler message LIST_DICS, which shows the popup on
        // mBtnPhasedReply.
        mBtnPhasedReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_order_phased_reply:
                        // The list cached under tag_dic_phased_layout is set by showDicSelect
                        // after the first pick, so later clicks reuse it instead of requesting
                        // again.
                        List<ComboBean<String>> listComboBean = (List<ComboBean<String>>) v.getTag(R.id.tag_dic_phased_layout);
                        if (listComboBean == null || listComboBean.isEmpty()) {
                            getPharsedDicValue();
                        } else {
                             showDicSelect(listComboBean);
                        }
                        break;
                }
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.order_label_phased_reply));
        builder.setView(view);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                PdaRequest<PdaOrderTrackingDto> request = new PdaRequest<PdaOrderTrackingDto>();
                PdaOrderTrackingDto trackingDto = new PdaOrderTrackingDto();
                trackingDto.setOperatingTime(new Date(System.currentTimeMillis()));
                trackingDto.setOrderId(orderId);
                trackingDto.setRemark(StringUtils.toString(mEtPhasedRemark.getText()));
                // The plain tag holds the dictionary value chosen in showDicSelect, not the
                // displayed text.
                trackingDto.setWorkflowStage(FormatUtils.toInt(mBtnPhasedReply.getTag()));
                request.setData(trackingDto);
                qualityMgmtService.getGsonInstance().toJson(request);
                // The tracking record is passed to the service directly.
                qualityMgmtService.saveOrderTracking(trackingDto);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Asks for the dictionary entries of table WORKFLOW, attribute STAGE; the reply arrives as
     * LIST_DICS and is shown by showDicSelect.
     */
    private void getPharsedDicValue() {
        PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
        ArrayList<KeyValueDto<String>> listKeyValue = new ArrayList<KeyValueDto<String>>();
        listKeyValue.add(new KeyValueDto<String>(
                "tableName", "WORKFLOW"));
        listKeyValue.add(new KeyValueDto<String>(
                "attribute", "STAGE"));
        request.setData(listKeyValue);
        String requestGson = orderCommonService.getGsonInstance().toJson(
                request);
        orderCommonService.listDics(requestGson, true);
    }

    /**
     * Shows the dictionary texts in a list dialog and, on a pick, puts the text on the phased
     * reply button and the matching value in its tag. Texts are map keys, so when two entries
     * share a text the later value wins: entries ("A","1") and ("A","2") both map to "2".
     */
    private void showDicSelect(final List<ComboBean<String>> listComboBean ) {
        final List<String> listDicText = new ArrayList<String>();
        final HashMap<String, String> mapTextValue = new HashMap<String, String>();
        if (listComboBean != null) {
            for (ComboBean<String> comboBean : listComboBean) {
                listDicText.add(comboBean.getText());
                mapTextValue.put(comboBean.getText(),
                        comboBean.getValue());
            }
        }
        // Covers both a null list and an empty one.
        if (listDicText.size() == 0) {
            shortMessage("没有获取到相应数据");
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.select_dialog_item, android.R.id.text1,
                    listDicText);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(adapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String text = listDicText.get(which);
                            mBtnPhasedReply.setText(text);
                            mBtnPhasedReply.setGravity(Gravity.LEFT);
                            mBtnPhasedReply.setTag(mapTextValue
                                    .get(text));
                            // Caching the whole list on the button lets the click handler skip the
                            // network request next time.
                            mBtnPhasedReply.setTag(
                                    R.id.tag_dic_phased_layout,
                                    listComboBean);
                        }
                    });
            builder.create();
            builder.show();
        }
    }

    /**
     * Recreates the adapter with the current layout groups, templates, step config and data, then
     * expands groups by position. Example: with all four groups, indexes 1 and 3 (both business
     * groups) open; with three groups missing the order base group, index 1 is the step base
     * group.
     */
    private void notifyQualityAdapter() {
        // The adapter is built again on every detail load so it holds the current layout,
        // templates, step config and data.
        {
        	
            mOrderExpAdapter = new OrderExpAdapter(getParent(),
            		orderStepLayoutConfig, qualityOrderTemplateConfig,qualityStepTemplateConfig,
                    qualityOrderDataInfo,qualityStepDataInfo);
            mOrderExpAdapter.setStepBaseConfig(stepBaseConfig);
            mOrderExpAdapter.setCurStepStatus(curStepStatus);

            mOrderExpAdapter.setOnClickListener(expAdapterClickListener);
            mOrderExpAdapter.setOrderId(orderId);
            mOrderExpAdapter.setCurStepId(curStepId);
            // The adapter shares this map instance, so later map updates are seen by it until
            // onSubActivityResult sets it again.
            mOrderExpAdapter.setMapAttachMgmt(mapAttachMgmt);
            mExpandableView.setAdapter(mOrderExpAdapter);
            mExpandableView.setGroupIndicator(null);
        }
        mOrderExpAdapter.setIsPartFinished(isPartFinished);
        mOrderExpAdapter.setCurStepStatus(curStepStatus);
        mOrderExpAdapter.notifyDataSetChanged();
        final int groupSize = orderStepLayoutConfig.size();
        if (groupSize >= 2) {
            mExpandableView.expandGroup(1);
            if (groupSize == 4) {
                mExpandableView.expandGroup(3);
            }
        }

    }

    /**
     * Base-information groups carry only a title; the business groups collect their fields through
     * parseBuzformToFieldSet. The shared accumulator lists are replaced before each business group
     * so order fields and step fields never end up in the same group.
     */
    private void mergeFormFieldSet() {
        orderStepLayoutConfig = new ArrayList<BuzFormFieldSet>();
        BuzFormFieldSet fieldSet;
        if (orderDataInfo!=null && orderDataInfo.getOrderBaseData() != null) {
            fieldSet = new BuzFormFieldSet();
            fieldSet.setTitle("工单基本信息");
            orderStepLayoutConfig.add(fieldSet);
        }

        if (orderbuzForms != null && orderbuzForms.size() > 0) {
            fieldSet = new BuzFormFieldSet();
            tmpField = null;tmpDicField=null;
            tmpField = new ArrayList<BuzFormField>();
            tmpDicField = new ArrayList<BuzFormDicField>();
            for (Buzform form : orderbuzForms) {
            	parseBuzformToFieldSet(form,fieldSet);
            }
            fieldSet.setTitle("工单业务信息");
            orderStepLayoutConfig.add(fieldSet);
        }
        if (stepDataInfo!=null &&stepDataInfo.getStepBaseData() != null) {
            fieldSet = new BuzFormFieldSet();
            fieldSet.setTitle("环节基本信息");
            orderStepLayoutConfig.add(fieldSet);
        }
        if (stepbuzForms != null && stepbuzForms.size() > 0) {
            fieldSet = new BuzFormFieldSet();
            tmpField = null;tmpDicField=null;
            tmpField = new ArrayList<BuzFormField>();
            tmpDicField = new ArrayList<BuzFormDicField>();
            for (Buzform form : stepbuzForms) {
            	parseBuzformToFieldSet(form,fieldSet);
            }
            fieldSet.setTitle("环节业务信息");
            orderStepLayoutConfig.add(fieldSet);
            return ;
        }
    }
    /**
     * Accumulators written by parseBuzformToFieldSet; they must be fresh lists before each
     * business group is parsed.
     */
    List<BuzFormDicField> tmpDicField;
    List<BuzFormField> tmpField;
    /**
     * Adds the form's fields to the accumulators, giving each a sort key of form id, underscore,
     * serial number (form 12, serial 3 gives "12_3"). Nested field sets are read only when the
     * form's own dictionary-field list is non-null. Because the same accumulator lists are set on
     * fieldSet after every form, fieldSet ends up holding every form's fields once the loop
     * finishes.
     */
    private void parseBuzformToFieldSet(Buzform form,BuzFormFieldSet fieldSet){
        if(form.getBuzFormDicFields() != null){
            List<BuzFormFieldSet> listSet = form.getBuzFormFieldSets();
            if(listSet != null){
                for(BuzFormFieldSet set : listSet){
                    if(set.getBuzFormDicFields() != null) {
                        for (BuzFormField dicField : set.getBuzFormDicFields()) {
                            dicField.setSerialSortNo(form.getBuzFormId() + "_" + dicField.getSerialNo());
                        }
                        tmpDicField.addAll(set.getBuzFormDicFields());
                    }
                    if(set.getBuzFormFields() != null){
                        for(BuzFormField field : set.getBuzFormFields()){
                            field.setSerialSortNo(form.getBuzFormId()+"_"+field.getSerialNo());
                        }
                        tmpField.addAll(set.getBuzFormFields());
                    }
                }
            }
        }
        if(form.getBuzFormFields() != null){
            for(BuzFormField field : form.getBuzFormFields()){
                field.setSerialSortNo(form.getBuzFormId()+"_"+field.getSerialNo());
            }
            tmpField.addAll(form.getBuzFormFields());
        }
        if(form.getBuzFormDicFields() != null){
            for(BuzFormDicField dicField : form.getBuzFormDicFields()){
                dicField.setSerialSortNo(form.getBuzFormId()+"_"+dicField.getSerialNo());
            }
            tmpDicField.addAll(form.getBuzFormDicFields());
        }
        fieldSet.setBuzFormDicFields(tmpDicField);
        fieldSet.setBuzFormFields(tmpField);
    }

    /**
     * Builds both the id-keyed map and the flat list from order data and then step data; a null
     * data object or a null form-data list is simply skipped.
     */
    private void mergeFormFieldData() {
        // 将工单和环节的单值字段分组存入小分组
        orderLayoutMapData = new HashMap<Long, List<BuzFormFieldData>>();
        orderLayoutData = new ArrayList<BuzFormData>();
        if (orderDataInfo!=null ){
        	List<BuzFormData> formDatas = orderDataInfo.getBuzFormDatas();
        	if(formDatas!=null){
        		for (BuzFormData formData : formDatas) {
                  orderLayoutMapData.put(formData.getBuzFormId(), formData.getBuzFormFieldDatas());
              	}
        		orderLayoutData.addAll(formDatas);
        	}
        }
        if (stepDataInfo!=null ){
        	List<BuzFormData> formDatas = stepDataInfo.getBuzFormDatas();
        	if(formDatas!=null){
        		for (BuzFormData formData : formDatas) {
                orderLayoutMapData.put(formData.getBuzFormId(), formData.getBuzFormFieldDatas());
            	}
        		orderLayoutData.addAll(formDatas);
        	}
        }
    }

    /**
     * Sends the quality config versions stored for this workflow; the reply's matched flag then
     * tells mergeOrderConfig and mergeStepConfig whether to use the stored copy or the returned
     * config. Form config versions are sent as null. If the version lookup throws, the error is
     * printed and no request is made.
     */
    public void getOrderStepData(String curStepStatus) {
        try {
            this.curStepStatus = curStepStatus;
            OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();
            List<String> qualVersions = dbHelper.findOrderQualVersionByWfId(workflowId);
            QualityStepReqDto reqDto = new QualityStepReqDto();
            reqDto.setStepId(curStepId);
            reqDto.setWfOrderFormConfigVers(null);
            reqDto.setWfStepFormConfigVers(null);
            reqDto.setQualityConfigVers(qualVersions);
            qualityMgmtService.fetchQualityOrderStepDetail(reqDto);
        } catch (OperationFailtureException e) {
            e.printStackTrace();
        }
    }
    /**
     * On a version match the order forms and quality template are read from the database by
     * version; otherwise they are taken from the reply, stored as JSON, and the workflow is linked
     * to that version only if the insert reports success. Any exception is printed and leaves the
     * previous field values in place.
     */
    private void mergeOrderConfig(QualityOrderConfigInfo configInfo){
        try {
            OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();
            boolean versionMatched = configInfo.isQualityConfigMatched();
            String version = configInfo.getQualityConfigVarsion();

            if(versionMatched ){
                String orderConfigStr = dbHelper.findQualOrderConfigStr(version);
                Type type = new TypeToken<List<Buzform>>(){}.getType();
                orderbuzForms = qualityMgmtService.getGsonInstance().fromJson(orderConfigStr,type);
                String qualOrderConfStr = dbHelper.findOrderQualityConfStr(version);
                Type typeQual = new TypeToken<QualityTemplateConfig>(){}.getType();
                qualityOrderTemplateConfig = qualityMgmtService.getGsonInstance().fromJson(qualOrderConfStr,typeQual);
            }else{
                orderbuzForms = configInfo.getOrderConfigInfo().getBuzForms();
                qualityOrderTemplateConfig = configInfo.getQualityTemplateConfig();
                String configInfoStr = qualityMgmtService.getGsonInstance().toJson(orderbuzForms);
                String qualityConfStr = qualityMgmtService.getGsonInstance().toJson(qualityOrderTemplateConfig);
                if(dbHelper.insertQualOrderConfigVersion(version,configInfoStr,qualityConfStr)){
                    dbHelper.insertWfIdAndOrderQualVersion(workflowId,version);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (OperationFailtureException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same scheme for the step: a match reads step base config, forms and quality template from
     * the database; otherwise the reply's values are stored and the version is linked to wfStepId
     * when the insert succeeds. Exceptions are printed, which can leave stepBaseConfig null.
     */
    private void mergeStepConfig(QualityStepConfigInfo configInfo){
        try {
            OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();
            boolean versionMatched = configInfo.isQualityConfigMatched();
            String version = configInfo.getQualityConfigVarsion();


            if (versionMatched) {
                String stepBaseConfigStr = dbHelper.findStepBaseConfStr(version);
                String stepConfigStr = dbHelper.findStepConfigInfoStr(version);
                String stepQualityConfigStr = dbHelper.findStepQualityConfStr(version);

                Type typeStepConfig = new TypeToken<List<Buzform>>() {
                }.getType();
                Type typeStepBaseConfig = new TypeToken<StepBaseConfig>() {
                }.getType();
                Type qualityType = new TypeToken<QualityTemplateConfig>() {
                }.getType();
                stepBaseConfig = qualityMgmtService.getGsonInstance().fromJson(stepBaseConfigStr, typeStepBaseConfig);
                stepbuzForms = qualityMgmtService.getGsonInstance().fromJson(stepConfigStr, typeStepConfig);
                qualityStepTemplateConfig = qualityMgmtService.getGsonInstance().fromJson(stepQualityConfigStr, qualityType);

            } else {
                stepBaseConfig = configInfo.getStepConfigInfo().getStepBaseConfig();
                stepbuzForms = configInfo.getStepConfigInfo().getBuzForms();
                qualityStepTemplateConfig = configInfo.getQualityTemplateConfig();
                String stepBaseConfigStr = qualityMgmtService.getGsonInstance().toJson(stepBaseConfig);
                String stepConfigInfoStr = qualityMgmtService.getGsonInstance().toJson(stepbuzForms);
                String qualityStepConfStr = qualityMgmtService.getGsonInstance().toJson(qualityStepTemplateConfig);
                if(dbHelper.insertStepQualDetailInfos(version,stepBaseConfigStr,stepConfigInfoStr,qualityStepConfStr)){
                    dbHelper.insertStepIdAndStepConfVersion(wfStepId,version);
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (OperationFailtureException e) {
            e.printStackTrace();
        } catch (DuplicatedValueException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存
     */
    private void saveOrder() {
        // Sends the adapter's values with the flag false, where submit passes true; the result
        // returns as SAVE_ORDER_STEP_DETAIL.
        qualityMgmtService.saveOrderStepDetail(mOrderExpAdapter.getQualityValue(false));
    }

    /**
     * 提交
     */
    public void submitOrder() {
        // Builds the submit request from the adapter's values, the chosen executors, the optional
        // next step and the coordinators, plus any stored attachments. Any exception is printed
        // and no request is sent; otherwise the result returns as SUBMIT_STEP.
        SubmitStepReqDto submitStep = new SubmitStepReqDto();
        submitStep.setStepId(curStepId);
        submitStep.setSubmitTime(CommonUtils.checkTime(globalAmsApp.getAidDBHelper().getTimeDiffParam()));
        try {
            submitStep.setQualityDetailInfo(mOrderExpAdapter.getQualityValue(true));
            List<String> valueIds = getExecutorIds();
            submitStep.setComHandlerIdStr(valueIds);

            // The next-step id is read from the adapter only when the step config requires it.
            if(stepBaseConfig.isNextStepRequried()){
                //设置下环节ID
                submitStep.setNextWfStepId(mOrderExpAdapter.getNextStepId());
            }
            // Holds whatever the coordinator callback last reported, possibly an empty list.
            submitStep.setHelpHandlerIdStr(listCoordinatorIds);
            // 获取附件信息
            List<AttachmentFile> attachmentFiles = globalAmsApp.getAttachDBHelper().findAttachments(
            		orderId, null);
            // Attachments go on the step base data nested inside the quality detail just built.
            if (attachmentFiles != null && attachmentFiles.size() > 0) {
				submitStep.getQualityDetailInfo().getStepDataInfo().getStepDataInfo().getStepBaseData()
						.setAttachmentDtos(parsetAttachFileToDto(attachmentFiles));
            }
            qualityMgmtService.submitStep(submitStep);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Includes only files that still exist on the device and are not marked uploaded; each DTO
     * carries the path, the name and the encoded file content. A null input gives an empty list.
     */
    public List<AttachmentDto> parsetAttachFileToDto(List<AttachmentFile> attachFiles) {
        List<AttachmentDto> attachs = new ArrayList<AttachmentDto>();
        if (attachFiles != null) {
            for (final AttachmentFile attachFile : attachFiles) {
                if (FileUtils.checkFileIsExist(attachFile.getPdaAbsolutePath())
                        && !attachFile.isUploaded()) {
                    AttachmentDto dto = new AttachmentDto();
                    dto.setPdaPath(attachFile.getPdaAbsolutePath());
                    dto.setName(attachFile.getPdaFileName());
                    dto.setValue(StringUtils.getEncodeString(new File(attachFile
                            .getPdaAbsolutePath())));
                    attachs.add(dto);
                }
            }
        }
        return attachs;
    }
    /**
     * Caches the list on the button under tag_dic_layout and, unless isThread is true, shows a
     * popup of the texts or a toast when there are none. The list must not be null because it is
     * iterated directly.
     */
    private void handleDicResult( final List<ComboBean<String>> listComboBean,Button btn,boolean isThread) {
        final List<String> listDicText = new ArrayList<String>();
        btn.setTag(R.id.tag_dic_layout, listComboBean);
        for (ComboBean<String> comboBean : listComboBean) {
            listDicText.add(comboBean.getText());
        }
        if (!isThread) {
            if (listDicText.size() == 0) {
                shortMessage("没有获取到相应数据");
            } else {
                mPopupWindow = PopupWindowHelper.makePopWindow(mContext, initPopSelectView(btn, listDicText, null), btn);
                PopupWindowHelper.showPopWindow(mContext, mPopupWindow, btn);
            }
        }
    }
    /**
     * The item click reads the chosen text from a new adapter over the same list, writes it to the
     * button, and closes mPopupWindow, so the popup must be stored there before any click.
     */
    private View initPopSelectView(final Button btn, final List<String> listStr, String selectType) {
        View popView = View.inflate(mContext , R.layout.pop_list, null);
        ListView popList = (ListView) popView
                .findViewById(R.id.pop_list);
        PopListAdapter plAdapter = new PopListAdapter(mContext, listStr);
        popList.setVerticalScrollBarEnabled(false);
        popList.setAdapter(plAdapter);
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                PopListAdapter adapter = new PopListAdapter(mContext, listStr);
                String text = adapter.getItem(arg2);
                btn.setText(text);
                PopupWindowHelper.hidePopWindow(mPopupWindow);
            }
        });
        return popView;
    }
    /**
     * Merges the database attachments for one tag into that tag's list in the given map, skipping
     * entries already present by equals. A null tag changes nothing.
     */
    protected void initAttachmentByType(
            Map<String, ArrayList<AttachmentFile>> mapAttach, String tag) {
        if (mapAttach == null)
            mapAttach = new HashMap<String, ArrayList<AttachmentFile>>();
        if (tag != null) {
            ArrayList<AttachmentFile> listAttachment = mapAttach
                    .get(tag);
            if (listAttachment == null) {
                listAttachment = new ArrayList<AttachmentFile>();
            }
            ArrayList<AttachmentFile> dbAttachments = globalAmsApp
                    .getAttachDBHelper().findAttachments(orderId,
                            tag);
            if (dbAttachments != null) {
                for (AttachmentFile attachment : dbAttachments) {
                    if (!listAttachment.contains(attachment)) {
                        listAttachment.add(attachment);
                    }
                }
            }
            mapAttach.put(tag, listAttachment);
        }

    }

    /**
     * Filled by coordinatorSelectedCallback and read by submitOrder.
     */
    protected ArrayList<String> listCoordinatorIds = new ArrayList<String>();
    /**
     * Field initialisers run before onCreate, so this callback already exists when initListener
     * registers it. Each selection replaces the previous ids, and a null id list leaves the list
     * empty.
     */
    protected ExecutorCheckedListener.SelectedCallback coordinatorSelectedCallback = new ExecutorCheckedListener.SelectedCallback() {
        @Override
        public void onSelected(String title, List<String> listId,
                               List<String> listCoordinator) {
            listCoordinatorIds.clear();
            if (listId != null) {
                listCoordinatorIds.addAll(listId);
            }
            mTvOrderCoordinator.setText(StringUtils.toString(listCoordinator));
        }
    };
    Context mContext = this;
    /**
     * 扩展listAdapter的点击事件
     */
    View.OnClickListener expAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            initAttachmentByType(mapAttachMgmt, tag);
            switch (v.getId()) {
                case R.id.imgb_common_image_mgmt: {
                    final Intent intent = new Intent(QualityAcceptActivity.this,ImageMgmtActivity.class);
                    intent.putExtra("object_id", orderId);
                    intent.putExtra("object_type", tag);
                    intent.putParcelableArrayListExtra("extra_bundle_image",
                            mapAttachMgmt.get(tag));
                    if("工单基本信息的图片管理".equals(tag)){
                        intent.putExtra("image_can_operation",false);
                    }
                    getParent().startActivityForResult(intent,IMAGE_ATTACH_MGMT_CODE);
                    break;
                }
                case R.id.imgb_common_record_mgmt: {
                    final Intent intent = new Intent(QualityAcceptActivity.this,RecordMgmtActivity.class);
                    intent.putExtra("object_id", orderId);
                    intent.putExtra("object_type", tag);
                    intent.putParcelableArrayListExtra("extra_bundle_record",
                            mapAttachMgmt.get(tag));
                    if("工单基本信息的录音管理".equals(tag)){
                        intent.putExtra("record_can_operation",false);
                    }
                    getParent().startActivityForResult(intent,RECORD_ATTACH_MGMT_CODE);
                    break;
                }
                case R.id.imgb_othersattach_mgmt: {
                    final Intent intent = new Intent(QualityAcceptActivity.this,DocXlsMgmtActivity.class);
                    intent.putExtra("object_id", orderId);
                    intent.putExtra("object_type", tag);
                    intent.putParcelableArrayListExtra(
                            "extra_bundle_image",
                            mapAttachMgmt.get(tag));
                    // Started without a request code, so changes made in the document manager do
                    // not return through onSubActivityResult.
                    getParent().startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only RESULT_OK is handled, and data must be non-null. Image or record lists replace the map
     * entry for their tag, then the adapter gets the map and all lists are saved. Scoring results
     * replace the item with the same data id and are pushed back to the adapter under the group
     * title.
     */
    @Override
    public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
        if(Activity.RESULT_OK==resultCode ){
            final String tag = data.getStringExtra("object_type");
            if (tag != null) {
                if(IMAGE_ATTACH_MGMT_CODE ==requestCode){
                    ArrayList<AttachmentFile> listAttach = data
                            .getParcelableArrayListExtra("extra_bundle_image");
                    if (mapAttachMgmt != null) {
                        mapAttachMgmt.put(tag, listAttach);
                    }
                }
                if(RECORD_ATTACH_MGMT_CODE ==requestCode){
                    ArrayList<AttachmentFile> listAttach = data
                            .getParcelableArrayListExtra("extra_bundle_record");
                    if (mapAttachMgmt != null) {
                        mapAttachMgmt.put(tag, listAttach);
                    }
                }
                mOrderExpAdapter.setMapAttachMgmt(mapAttachMgmt);
                saveAttachments();
            }
            //解析质检实例过来
            if(OrderExpAdapter.QUALITY_SCORE_ORDER_REQUEST_CODE == requestCode){
                QualityInsItemDto insItemDto = (QualityInsItemDto) data.getSerializableExtra("quality_item_ins");
                if(listOrderBuzQuaInsItem != null ){
                    for(QualityInsItemDto itemDto:listOrderBuzQuaInsItem){
                        // Calling set on the list during the for-each is not a structural change,
                        // so the iteration continues; indexOf returns the first element equal to
                        // the matched item.
                        if(itemDto.getDataId().equals(insItemDto.getDataId())){
                            int index = listOrderBuzQuaInsItem.indexOf(itemDto);
                            listOrderBuzQuaInsItem.set(index,insItemDto);
                        }
                    }
                    mOrderExpAdapter.setBuzQualityValue("工单业务信息",listOrderBuzQuaInsItem);
                }
            }
            if(OrderExpAdapter.QUALITY_SCORE_STEP_REQUEST_CODE == requestCode){
                QualityInsItemDto insItemDto = (QualityInsItemDto) data.getSerializableExtra("quality_item_ins");
                if(listStepBuzQuaInsItem != null) {
                    for(QualityInsItemDto itemDto:listStepBuzQuaInsItem){
                        if(itemDto.getDataId().equals(insItemDto.getDataId())){
                            int index = listStepBuzQuaInsItem.indexOf(itemDto);
                            listStepBuzQuaInsItem.set(index,insItemDto);
                        }
                    }
                    mOrderExpAdapter.setBuzQualityValue("环节业务信息",listStepBuzQuaInsItem);
                }
            }
        }

    }

    /**
     * Writes every tag's list to the attachment database, including the tags loaded from it
     * earlier.
     */
    private void saveAttachments(){
        if(mapAttachMgmt != null){
            Iterator<Map.Entry<String,ArrayList<AttachmentFile>>> iter = mapAttachMgmt.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry<String,ArrayList<AttachmentFile>> entry = iter.next();
                globalAmsApp.getAttachDBHelper().saveAttachments(entry.getValue());
            }
        }

    }
    /**
     * 删除附件信息，确认提交后执行。包括内存中的附件数据，数据库中的附件数据和PDA内部的文件目录附件（文件）
     */
    private void deleteAttachments() {
        try {
            ArrayList<AttachmentFile> listAttchFile = globalAmsApp
                    .getAttachDBHelper().findAttachments(orderId,
                            null);
            deleteAttachFiles(listAttchFile);
            globalAmsApp.getAttachDBHelper().deleteAttachments(
            		orderId, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Finishes this child activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
    	finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Finishes on back and still passes the key on to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();
		}
    	return super.onKeyDown(keyCode, event);
    }
}
