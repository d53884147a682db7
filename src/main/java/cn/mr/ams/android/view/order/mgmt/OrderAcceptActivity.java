/*
 * Shows and edits one work-order step inside a parent OrderOperationActivity, which this class
 * reaches through getParent and which relays sub-activity results to it. On create it reads ids
 * from the intent. loadFromDB then either posts a cached OrderStepConfig to the handler or runs an
 * AsyncTask that calls fetchOrderStepDetail. Both paths merge the order and step layout configs,
 * reusing stored JSON when the server reports a version match, and flatten business forms into
 * field sets. The FETCH_ORDER_STEP_DETAIL message then builds an OrderExpAdapter for the
 * expandable list. Replies for submit, save, departure, arrival, clear time, care patrol and
 * survey scoring come back as messages to mHandler, which updates views and the local databases.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.ReqType;
import cn.mr.ams.android.dto.webgis.order.BaseOrderStepStatus;
import cn.mr.ams.android.dto.webgis.order.OrderStepConfig;
import cn.mr.ams.android.dto.webgis.order.OrderStepDataInfo;
import cn.mr.ams.android.dto.webgis.order.PdaOrderTrackingDto;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormDicField;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormField;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldSet;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormLinkField;
import cn.mr.ams.android.dto.webgis.order.common.Buzform;
import cn.mr.ams.android.dto.webgis.order.common.SelHandlerType;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.dto.webgis.order.common.SubmitStepReqDto;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.config.OrderConfigInfo;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderDataInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepBaseConfig;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepConfigInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepDataInfo;
import cn.mr.ams.android.dto.webgis.survey.ResourceType;
import cn.mr.ams.android.dto.webgis.survey.SurveyResourceDto;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.DocXlsMgmtActivity;
import cn.mr.ams.android.view.attach.ImageMgmtActivity;
import cn.mr.ams.android.view.attach.RecordMgmtActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.ems.NeNameOperationActivity;
import cn.mr.ams.android.view.order.listener.ExecutorCheckedListener;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.order.score.ScoreMainActivity;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.dialog.SelectorDialog;
import cn.mr.ams.android.widget.popselected.PopListAdapter;
import cn.mr.ams.android.widget.popselected.PopupWindowHelper;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;
import cn.mr.ams.android.ws.OrderLengthFacadeWs;
import cn.mr.ams.android.ws.ResourceSurveyWs;
import cn.mr.qrcode.view.rescheck.OjjxCheckActivity;
import cn.mr.qrcode.view.rescheck.PoleCheckActivity;
import cn.mr.qrcode.view.rescheck.RoomCheckActivity;
import cn.mr.qrcode.view.rescheck.SiteCheckActivity;
import cn.mr.qrcode.view.rescheck.WellCheckActivity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class OrderAcceptActivity extends OrderBaseActivity implements View.OnClickListener,OnSubActivityResultListener,View.OnTouchListener{
	//从数据库获取工单数据
	private static final int FETCH_ORDER_FROM_DB = 0x0939;
	//设置订单清除时间
	private static final int FETCH_SET_CLEAR_TIME = 0x0940;
	//扫描二维码
	private static final int SURVEY_SCORE_SCAN = 0x0941;
	//填报
	public static final int IMAGE_ATTACH_MGMT_CODE = 0x0901; //图片
	public static final int RECORD_ATTACH_MGMT_CODE = 0x0902;//录音
	public static final int DOCUMENT_ATTACH_MGMT_CODE = 0x0903; //其他文档
    /**
     * Created anew each time the phased-reply dialog is built. Its plain tag holds the chosen
     * stage value, and its tag_dic_phased_layout tag holds the dictionary list, so reopening the
     * selector needs no second server request.
     */
    private Button mBtnPhasedReply;
	private EditText mEtPhasedRemark;
	/**
	 * Null until notifyExpAdapter first runs, and replaced on every later load. It owns the form
	 * widgets whose values getOrderValue collects for save, submit and the local step cache.
	 */
	public OrderExpAdapter mOrderExpAdapter;
	//动态布局生成工单执行过程中的信息
	private ExpandableListView mExpandableView;
	private LinearLayout mBtnDeparture;//出发
	private LinearLayout mBtnReach;//到达
	private Button mBtnOrderSave;
	private Button mBtnOrderSubmit;
	private Button mImgbOrderPhasedReply;
	@Deprecated
	private Button mImgbOrderPreprocess;
	private CheckBox mCbOrderCoordinator;
	private TextView mTvOrderCoordinator;
	private LinearLayout mLayoutOrderCoordinator;
	private LinearLayout mLayoutOrderFinish;
	PopupWindow mPopupWindow;
	/**
	 * Progress dialog created in LoadData's onPreExecute and dismissed in onPostExecute, whatever
	 * the outcome.
	 */
	public ProgressDialog baseDialog;
	//提交工单远程调用
	private boolean isSubmit = false;
	//清除时间请求
	private boolean isObtainCleanTime = true;
	/**
	 * True when the clear-time request comes from the user's tap (the adapter's listener or a
	 * fetchClearTime link), false for the automatic request. On a blank reply, only a
	 * user-triggered request re-enables the parent's revalid-alarm control and stores its
	 * per-order flag as false.
	 */
	private boolean isProgressCleanTime = false;
	//分页开始位置，总页数，单页大小，当前页码
	protected int resStartPos = 0,resTotalPage = 0,resPageSize = 15,resPageIndex = 1;
	private OrderStepConfig orderStepConfig;
	private OrderDataInfo orderDataInfo;
	private StepDataInfo stepDataInfo;
	private List<BuzFormData> orderLayoutData;
	@ SuppressWarnings("unused")
	private List<BuzFormData> stepLayoutData;
	/**
	 * Group list for the expandable view, rebuilt by mergeFormFieldSet. It holds up to four groups
	 * in fixed order (order basic, order business, step basic, step business), and each is added
	 * only when its source data is present.
	 */
	private List<BuzFormFieldSet> orderStepLayoutConfig;
	/**
	 * Filled by mergeOrderConfig and mergeStepConfig, either from the layout JSON stored for a
	 * matching version or from the server reply.
	 */
	private List<Buzform> orderbuzForms;
	private List<Buzform> stepbuzForms;
	/**
	 * Read for the start/arrival recording rule in setCurStepBaseConfigView and
	 * RECORD_STARTOFF_TIME, and for isNextStepRequried in submitOrder.
	 */
	protected StepBaseConfig stepBaseConfig;
	/**
	 * Keyed by business form id. Step data is put after order data, so a step form with the same
	 * id replaces the order form's field list in this map.
	 */
	private HashMap<Long,List<BuzFormFieldData>> orderLayoutMapData;//工单信息所有字段值的集合
	/**
	 * Keyed by the tag of the attachment button in the adapter. The same map instance is handed to
	 * the adapter. Entries are merged with DB rows by initAttachmentByType and replaced by
	 * sub-activity results.
	 */
	private Map<String, ArrayList<AttachmentFile>> mapAttachMgmt = new HashMap<String, ArrayList<AttachmentFile>>(); //图片附件集合
	/**
	 * Per-order key "order_care_patrol_" + orderId; order 42 gives "order_care_patrol_42". The
	 * care-patrol code reads it with default true and treats true as "the next action is a start".
	 * A successful start stores false and an ended patrol stores true. FETCH_ORDER_STEP_DETAIL
	 * reads it with default false.
	 */
	private String paramCarePatrol;
	private ResourceSurveyWs wsResourceSurvey;
	/**
	 * Code used to filter survey scoring requests. It is null for a location search, or holds the
	 * scanned result. It is kept across page changes, so paging repeats the same query.
	 */
	private String twoCode;
	/**
	 * Built without a Looper argument while the activity is being constructed, so it binds to the
	 * main thread's looper. Service replies and the message from LoadData's onPostExecute are
	 * therefore handled on the UI thread.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what){
			// Cached path from loadFromDB. It runs the same merge sequence as LoadData's
			// background step, but on the main thread, and then chains into
			// FETCH_ORDER_STEP_DETAIL so both sources build the view the same way.
			case FETCH_ORDER_FROM_DB:
				orderStepConfig = (OrderStepConfig)msg.obj;
				
				OrderConfigInfo orderConfigInfo = orderStepConfig.getOrderConfigDataInfo().getOrderConfigInfo();
				mergeOrderConfig(orderConfigInfo);
				orderDataInfo = orderStepConfig.getOrderConfigDataInfo().getOrderDataInfo();
				StepConfigInfo stepConfigInfo = orderStepConfig.getStepConfigDataInfo().getStepConfigInfo();
				mergeStepConfig(stepConfigInfo);
				stepDataInfo = orderStepConfig.getStepConfigDataInfo().getStepDataInfo();
				
				// The field-set pass reads orderbuzForms and stepbuzForms filled by the two merges
				// above, and the data pass reads orderDataInfo and stepDataInfo. The order of
				// these steps therefore matters.
				mergeFormFieldSet();
				mergeFormFieldData();
				mHandler.sendEmptyMessage(OrderMgmtService.FETCH_ORDER_STEP_DETAIL);
				break;
			// Sent once, from notifyExpAdapter. When the order does not show a clear time, the
			// adapter is given the order's curt type instead. Otherwise startThreadFetchClearTime
			// asks the server, and only while the adapter still shows the refresh label.
			case FETCH_SET_CLEAR_TIME:
				try{
					if(!orderDataInfo.getOrderBaseData().isShowClearTime()){
						mOrderExpAdapter.setCleanTime(orderDataInfo.getOrderBaseData().getOrderCurtType());
					}else{
						startThreadFetchClearTime();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Final step of both load paths. Locally saved step form values replace the fetched
			// ones when there is at least one saved form and the care-patrol key reads false
			// (default false). The values written by saveOrderStepData are then shown instead of
			// the server's.
			case OrderMgmtService.FETCH_ORDER_STEP_DETAIL:
				try{
					OrderStepDataInfo dataInfo = globalAmsApp.getOrderDBHelper().findOrderStepData(curStepId);
					if(dataInfo != null && dataInfo.getStepDataInfo().getBuzFormDatas().size() > 0 && !globalAmsApp.getAidDBHelper().findBooleanByParam(paramCarePatrol, false)){
						stepDataInfo.setBuzFormDatas(dataInfo.getStepDataInfo().getBuzFormDatas());
						setExecutorTextView();
					}			    
			    }catch(Exception e){
					e.printStackTrace();
				}
			    // getParent() is cast to OrderOperationActivity, so a different parent throws
			    // here. The parent receives the order base data, step base config and step base
			    // data to set its own controls.
			    OrderOperationActivity operationActivity = (OrderOperationActivity)getParent();
			    operationActivity.setOperationStatus(orderDataInfo.getOrderBaseData(),
			    		orderStepConfig.getStepConfigDataInfo().getStepConfigInfo().getStepBaseConfig(),stepDataInfo.getStepBaseData());
			    //生成动态布局
				setCurStepBaseConfigView(stepDataInfo.getStepBaseData());
				// The adapter is rebuilt from the freshly merged data each time, after the
				// visibility of the bottom controls has been set.
				notifyExpAdapter();
				break;
			// On success the local copies are removed: attachment rows and files, the offline item
			// and detail under the "工单管理" category, the saved step data, the care-patrol key and
			// the per-order alarm-revalid key. The list is then flagged for refresh and backEvent
			// closes with RESULT_OK. On failure nothing happens here.
			case OrderMgmtService.SUBMIT_STEP:
				boolean isSuccess = (Boolean)msg.obj;
				if(isSuccess){
					deleteAttachments();
					//清除本地缓存的工单数据
					try {
						globalAmsApp.getAidDBHelper().deleteOfflineItem(orderId,"工单管理");
						globalAmsApp.getAidDBHelper().deleteOfflineDetail(orderId, "工单管理");
						globalAmsApp.getOrderDBHelper().deleteOrderStepData(curStepId);
						globalAmsApp.getAidDBHelper().deleteParamValue(paramCarePatrol);
						globalAmsApp.getAidDBHelper().deleteParamValue("order_alarm_revalid_"+eomsCode);
						// Workflow type 1 also resets the global acceptance-patrol flag to false.
						if(1 == orderWfType){
							//验收工单
							globalAmsApp.getAidDBHelper().saveParamBoolean("order_acceptance_patrol", false);	    
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					globalAmsApp.setListRefresh(true);
					backEvent();
				}
				break;
			// Reply to getPharsedDicValue. The stage list is shown for the phased-reply dialog's
			// button.
			case OrderCommonService.LIST_DICS:
				List<ComboBean<String>> listComboBean = (List<ComboBean<String>>)msg.obj;
				showDicSelect(listComboBean);
				break;
			// On success the activity is asked to finish. Attachments are saved to the attachment
			// DB in either case, since finish() does not stop the rest of this case.
			case OrderMgmtService.SAVE_ORDER_STEP_DETAIL:
				boolean isSuccess1 = (Boolean)msg.obj;
				if(isSuccess1){
					finish();
				}
				saveAttachments();
				break;
			// A blank data string means no clear time is available yet, and the return leaves
			// handleMessage. A non-blank value is shown in the adapter, the cached offline detail
			// for this order is deleted, the list is flagged for refresh and the parent's
			// revalid-alarm control is disabled.
			case OrderMgmtService.FETCH_CLEAR_TIME:
				try{
					PdaResponse<String> result = (PdaResponse<String>)msg.obj;    
				    OrderOperationActivity operationActivity1 = (OrderOperationActivity)getParent();
				    if(StringUtils.isBlank(result.getData())){
				    	if(isProgressCleanTime){
				    		operationActivity1.setRevalidAlarmEnable(true);
					    	globalAmsApp.getAidDBHelper().saveParamBoolean("order_alarm_revalid_"+eomsCode,false);
				    	}
				    	return;
				    }
					mOrderExpAdapter.setCleanTime(result.getData());
					globalAmsApp.getAidDBHelper().deleteOfflineDetail(orderId, "工单管理");
					globalAmsApp.setListRefresh(true);
					operationActivity1.setRevalidAlarmEnable(false);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Once arrival is recorded, the status is forced to "处理中" and the step is fetched
			// again. That reload recomputes which completion controls are visible.
			case OrderMgmtService.RECORD_ARRIVE_TIME:
				boolean isSuccess2 = (Boolean)msg.obj;
				if(isSuccess2){
					mBtnReach.setVisibility(View.GONE);
					//到达已记录，工单进入处理中状态
					curStepStatus = "处理中";
					getOrderStepData(curStepStatus);
				}
				break;
			// Departure recorded: the departure button is swapped for the arrival button, but only
			// when the step config requires start and arrival times.
			case OrderMgmtService.RECORD_STARTOFF_TIME:
				boolean isSuccess3 = (Boolean)msg.obj;
				if(isSuccess3){
					if(stepBaseConfig.isStartAndArrivalTimeRecorded()){
						mBtnDeparture.setVisibility(View.GONE);
						mBtnReach.setVisibility(View.VISIBLE);
					}
				}
				break;
			// isStart is read from the same key and default that startEndCarePatrol sent, so it
			// tells whether this reply answers a start or an end. A successful start stores false
			// under the key, sets the shared flag, stores the adapter's patrol radius and
			// refreshes the care control.
			case OrderLengthFacadeWs.START_END_CARE:
				PdaResponse<Boolean> resp = (PdaResponse<Boolean>)msg.obj;
				boolean isStart = globalAmsApp.getAidDBHelper().findBooleanByParam(paramCarePatrol, true);
				boolean isCoverage = false;
				// Null data leaves isCoverage false, so an end reply without data also asks for
				// confirmation.
				if(resp.getData() != null){
					isCoverage = resp.getData().booleanValue();
				}
				if(resp.isSuccess()){
					if(isStart){
						globalAmsApp.getAidDBHelper().saveParamBoolean(paramCarePatrol,false);
						globalAmsApp.getAidDBHelper().saveParamBoolean("order_care_patrol_",true);
						globalAmsApp.getAidDBHelper().saveParamValue("order_care_patrol_radius", mOrderExpAdapter.getPatrolRadius());
						updateCareOperation();
						shortMessage(resp.getMessage());
					}else{
						// An end reply that reports coverage not met asks for confirmation.
						// Confirming sends the request again with confirmEnd set to true, and the
						// reply arrives as CONFIRM_END_CARE.
						if(!isCoverage){
							promp("本次巡逻未达标，是否确认结束?", new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startEndCarePatrol(true);						
								}
							}, null);
						}else{
							shortMessage(resp.getMessage());
							handleEndCareOrder();
						}
					}
				}else{
					shortMessage(resp.getMessage());
				}
				
				break;
			// Reply to the confirmed end. The message is shown in every case, and local care state
			// is reset only on success.
			case OrderLengthFacadeWs.CONFIRM_END_CARE:
				PdaResponse<Boolean> response = (PdaResponse<Boolean>)msg.obj;
				shortMessage(response.getMessage());
				if(response.isSuccess()){
					handleEndCareOrder();
				}
				break;
			// Survey resource page reply. handleSocreSurveyQual opens the selector dialog with it.
			// A failed reply shows nothing.
			case ResourceSurveyWs.SCORE_SURVEY_QUAL_ORDER:
				PdaResponse<List<SurveyResourceDto>> response1 = (PdaResponse<List<SurveyResourceDto>>)msg.obj;
				if(response1.isSuccess()){
					handleSocreSurveyQual(response1);
				}
				break;
			// Handled only while isSubmit is true. The current form values are then written to the
			// local step store.
			case 39321:
				//已提交的工单保存环节数据到本地
				if(isSubmit){
					saveOrderStepData();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * This activity, used as the context for popups, pop lists and the resource-check intents.
	 */
	Context mContext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_accept);
		// Both services are constructed with the parent activity and post their replies to
		// mHandler, so they must be set up before any request below.
		orderMgmtService = new OrderMgmtService(getParent());
		orderMgmtService.setHandler(mHandler);
    	orderCommonService = new OrderCommonService(getParent());
		orderCommonService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		// initData must run first, since loadFromDB uses orderId and curStepStatus. The views must
		// exist before message FETCH_ORDER_STEP_DETAIL builds the layout.
		loadFromDB();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Form values are written to the local step store on every pause. If the adapter has not been
	 * built yet, the resulting exception is caught inside saveOrderStepData.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveOrderStepData();
	}
	/**
	 * A cached config for this order under the "工单管理" category is used if present. Otherwise the
	 * step is fetched from the server with the status from the intent. The cached path goes
	 * through the handler, so the layout is built after onCreate returns.
	 */
	private void loadFromDB(){
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		OrderStepConfig orderConfig = dbHelper.queryOrderStep(orderId, "工单管理");
		if (orderConfig != null) {
			Message msg = new Message();
			msg.what = FETCH_ORDER_FROM_DB;
			msg.obj = orderConfig;
			mHandler.sendMessage(msg);
		}else{
			getOrderStepData(curStepStatus);
		}
	}
	/**
	 * Only requests the clear time while the adapter still shows the refresh label, and marks the
	 * request as automatic (isProgressCleanTime false). The reply arrives as FETCH_CLEAR_TIME.
	 */
	private void startThreadFetchClearTime(){
		if(mOrderExpAdapter != null && getString(R.string.label_click_refresh).equals(mOrderExpAdapter.getCleanTime())){
			isProgressCleanTime = false;
			PdaRequest<String> request = new PdaRequest<String>();
			request.setData(StringUtils.toString(eomsCode));
			String requestJson = orderMgmtService.toJson(request);
			orderMgmtService.fetchClearTime(requestJson,isProgressCleanTime);
		}
	}
	/**
	 * Ids default to -1 when missing, online status to true, page index to 1 and workflow type to
	 * 0. The next-executor maps and the submitted flag are read from the local order DB for this
	 * step, so they depend on curStepId having been read first.
	 */
	private void initData() {
		wsOrderLengthFacade = new OrderLengthFacadeWs(this,mHandler);
		wsResourceSurvey = new ResourceSurveyWs(this,mHandler);
		Intent intent = getIntent();
		orderId = intent.getLongExtra("order_id", -1);
		curStepId = intent.getLongExtra("curstep_id", -1);
		workflowId = intent.getLongExtra("workflow_id", -1);
		wfStepId = intent.getLongExtra("wfstep_id", -1);
		eomsCode = intent.getStringExtra("eoms_code");
		curStepStatus = intent.getStringExtra("curstep_status");
		isOnLine = intent.getBooleanExtra("online_status", true); 
		isPartFinished = intent.getBooleanExtra("order_isPartFinished", false);
		pageIndex = intent.getIntExtra("page_index", 1);
		orderWfType = intent.getIntExtra("order_workflow_type", 0);
		mapExecutorIds = globalAmsApp.getOrderDBHelper().findOrderNextExecutor(curStepId, "next_executor_ids");
		mapExecutors = globalAmsApp.getOrderDBHelper().findOrderNextExecutor(curStepId, "next_executors");
		isSubmit = globalAmsApp.getOrderDBHelper().isOrderDataSubmit(curStepId);
		paramCarePatrol = "order_care_patrol_"+orderId;
	}
	/**
	 * Only looks views up. Their visibility is decided later by setCurStepBaseConfigView, once
	 * step data is loaded.
	 */
	private void initView() {
		//动态布局工单执行过程中的信息
		mExpandableView = (ExpandableListView)findViewById(R.id.expandable_order_detail);
		//下一步处理人
		mCbAcceptGroup = (CheckBox)findViewById(R.id.cb_order_accept_group);
		mCbAcceptPeople = (CheckBox)findViewById(R.id.cb_order_accept_people);
		mCbAcceptOrgnization = (CheckBox)findViewById(R.id.cb_order_accept_orgnization);
		mTvExecutors = (TextView)findViewById(R.id.tv_order_accepted_executor);
		mBtnDeparture = (LinearLayout)findViewById(R.id.btn_order_departure);
		mBtnReach = (LinearLayout)findViewById(R.id.btn_order_reach);
		mLayoutOrderNextStep = (LinearLayout)findViewById(R.id.layout_order_nextstep);
		mLayoutOrderFinish = (LinearLayout)findViewById(R.id.layout_order_finish) ;
		mBtnOrderSave = (Button)findViewById(R.id.btn_order_save);
		mBtnOrderSubmit = (Button)findViewById(R.id.btn_order_submit);
		mImgbOrderPhasedReply = (Button)findViewById(R.id.ib_order_phased_reply);
		mLayoutOrderCoordinator = (LinearLayout) findViewById(R.id.layout_order_coordinator);
		mCbOrderCoordinator = (CheckBox)findViewById(R.id.cb_order_coordinator);
		mTvOrderCoordinator = (TextView)findViewById(R.id.tv_order_coordinator);
		mImgbOrderPreprocess = (Button)findViewById(R.id.ib_order_preprocessing);
	}
	/**
	 * Three branches. A replied step shows coordinator and finish, and next-step only with
	 * permission. Since && binds tighter than ||, the second branch covers a to-be-started step
	 * whose status is not "处理中", and also any partly finished order that is not replied; it hides
	 * all three. Every other step is in processing and shows them, subject to the
	 * departure/arrival rule below.
	 */
	private void setCurStepBaseConfigView(StepBaseData stepBaseData){
		//设置出发，到达，下一步处理人等按钮的显示
		if(stepBaseData != null){
			if(BaseOrderStepStatus.Replyed.getValue() == stepBaseData.getBaserOrderStepStatus()){
				if(stepBaseData != null && stepBaseData.isSelNextStepHanlderPerm()){
					mLayoutOrderNextStep.setVisibility(View.VISIBLE);
				}else{
					mLayoutOrderNextStep.setVisibility(View.GONE);
				}
				mLayoutOrderCoordinator.setVisibility(View.VISIBLE);				
				mLayoutOrderFinish.setVisibility(View.VISIBLE);
			}else if (BaseOrderStepStatus.ToBeStart.getValue() == stepBaseData.getBaserOrderStepStatus() && !"处理中".equals(curStepStatus) || isPartFinished) {
				//待处理状态，隐藏下一步处理人、协助办理人和完工
				mLayoutOrderNextStep.setVisibility(View.GONE);
				mLayoutOrderCoordinator.setVisibility(View.GONE);
				mLayoutOrderFinish.setVisibility(View.GONE);
			} else{
				//处理和待提交状态，显示出发、到达按钮
				if(stepBaseData != null && stepBaseData.isSelNextStepHanlderPerm()){
					mLayoutOrderNextStep.setVisibility(View.VISIBLE);
				}else{
					mLayoutOrderNextStep.setVisibility(View.GONE);
				}
				mLayoutOrderCoordinator.setVisibility(View.VISIBLE);				
				mLayoutOrderFinish.setVisibility(View.VISIBLE);
				// Applies only when the step config requires start and arrival times. Departed but
				// not arrived shows the arrival button and hides next-step, finish and
				// coordinator. Not departed shows the departure button and hides the same three.
				// Departed and arrived leaves them visible.
				if (null != stepDataInfo.getStepBaseData().getStartOffTime()) {
					if (null == stepDataInfo.getStepBaseData().getArrivalTime()) {
						if(stepBaseConfig != null && stepBaseConfig.isStartAndArrivalTimeRecorded()){
							mBtnReach.setVisibility(View.VISIBLE);
							//没有到达，隐藏‘下一步处理人’‘直接完工’和‘协助办理人’
							mLayoutOrderNextStep.setVisibility(View.GONE);
							mLayoutOrderFinish.setVisibility(View.GONE);
							mLayoutOrderCoordinator.setVisibility(View.GONE);
						}					
					} 
				} else {
					if(stepBaseConfig != null && stepBaseConfig.isStartAndArrivalTimeRecorded()){
						mBtnDeparture.setVisibility(View.VISIBLE);
						//无报开工不能报完工
						mLayoutOrderNextStep.setVisibility(View.GONE);
						mLayoutOrderFinish.setVisibility(View.GONE);
						mLayoutOrderCoordinator.setVisibility(View.GONE);				
					}
				}			
			}
		}	
	}
	/**
	 * Two ExecutorCheckedListener instances. One is shared by the group, people and organization
	 * checkboxes and searches candidates for status "处理中" on this step and workflow. The other
	 * serves the coordinator checkbox, searches helper candidates, and its callback fills
	 * listCoordinatorIds for submitOrder.
	 */
	private void initListener() {
		ExecutorCheckedListener checkedListener = new ExecutorCheckedListener(this.getParent());
		checkedListener.setCandidateConds("处理中",curStepId,workflowId);
		checkedListener.setSelectedCallback(executorSelectedCallback);
		mCbAcceptGroup.setOnCheckedChangeListener(checkedListener);
		mCbAcceptPeople.setOnCheckedChangeListener(checkedListener);
		mCbAcceptOrgnization.setOnCheckedChangeListener(checkedListener);
		
		mBtnDeparture.setOnClickListener(this);
		mBtnReach.setOnClickListener(this);
		mBtnOrderSave.setOnClickListener(this);
		mBtnOrderSubmit.setOnClickListener(this);
		mImgbOrderPhasedReply.setOnClickListener(this);
		mImgbOrderPreprocess.setOnClickListener(this);
		//协助办理人
		ExecutorCheckedListener coordinatorListener = new ExecutorCheckedListener(getParent());
		coordinatorListener.setCandidateHelpConds(curStepId,SelHandlerType.SelHelpHanlder.getValue());
		coordinatorListener.setSelectedCallback(coordinatorSelectedCallback);
		mCbOrderCoordinator.setOnCheckedChangeListener(coordinatorListener);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//提交工单按钮
		case R.id.btn_order_submit:
			submitOrder();
			break;
			//阶段回复按钮
		case R.id.ib_order_phased_reply :
			showPhasedReplyDialog();
			break;
			//保存工单按钮
		case R.id.btn_order_save:
			saveOrder();
			break;
			//出发按钮
		case R.id.btn_order_departure:
			// The departure time is produced by CommonUtils.checkTimeStr from the stored
			// time-difference parameter and sent as stepId/startOffTime key-value pairs. The reply
			// arrives as RECORD_STARTOFF_TIME. Arrival below works the same way and replies as
			// RECORD_ARRIVE_TIME.
			PdaRequest<List<KeyValueDto<String>>> requestSt = new PdaRequest<List<KeyValueDto<String>>>();
			List<KeyValueDto<String>> listSt = new ArrayList<KeyValueDto<String>>();
			listSt.add(new KeyValueDto<String>("stepId", StringUtils.toString(curStepId)));
			listSt.add(new KeyValueDto<String>("startOffTime", CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper().getTimeDiffParam())));
			requestSt.setData(listSt);
			String requestGson = orderMgmtService.getGsonInstance().toJson(requestSt);
			orderMgmtService.recordStartOffTime(requestGson);
			break;
			//到达按钮	
		case R.id.btn_order_reach:
			PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
			request.setRequestTime(request.getRequestTime());
			List<KeyValueDto<String>> listAr = new ArrayList<KeyValueDto<String>>();
			listAr.add(new KeyValueDto<String>("stepId", StringUtils.toString(curStepId)));
			listAr.add(new KeyValueDto<String>("arriveTime", CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper().getTimeDiffParam())));
			request.setData(listAr);
			String requestGson1 = orderMgmtService.getGsonInstance().toJson(request);
			orderMgmtService.recordArriveTime(requestGson1);
			// The offline detail cache is deleted right after the arrival request is handed off,
			// before its reply arrives.
			globalAmsApp.getAidDBHelper().deleteOfflineDetail(orderId, "工单管理");
			break;
		default : 
			break;
		}
	}
	/**
	 * Returns false, so touch events are not consumed and continue to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v,MotionEvent event) {
		return false;
	}
	/***************************** 阶段回复编辑-开始 ******************************/
	private void showPhasedReplyDialog(){
		// Builds a dialog with a stage selector button and a remark field. The confirm button
		// sends a tracking record with the current time, order id, remark and the stage value kept
		// as the button's plain tag. If no stage was chosen, that tag is null and
		// FormatUtils.toInt decides the number. Cancel only closes the dialog.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.order_phased_reply, null);
		mBtnPhasedReply = (Button)view.findViewById(R.id.btn_order_phased_reply);
		mBtnPhasedReply.setGravity(Gravity.LEFT);
		Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.radio_btn_selector2);
	    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
	    mBtnPhasedReply.setCompoundDrawables(null, null, drawableRight, null);
		mEtPhasedRemark = (EditText)view.findViewById(R.id.et_order_phased_reply_remark);
		mEtPhasedRemark.setPadding(15, 0, 0, 0);
		mBtnPhasedReply.setOnClickListener(new View.OnClickListener(){
			@ SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.btn_order_phased_reply){
					List<ComboBean<String>> listComboBean = (List<ComboBean<String>>)v.getTag(R.id.tag_dic_phased_layout);
					// With no list stored under tag_dic_phased_layout, the dictionary is requested
					// from the server. The reply arrives as LIST_DICS and is shown by showDicSelect.
					if (listComboBean == null || listComboBean.isEmpty()) {
						getPharsedDicValue();
					}else{
						showDicSelect(listComboBean);
					}
				}				
			}	
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.order_label_phased_reply));
		builder.setView(view);
		//设置阶段回复对话框为   确定取消
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				    PdaRequest<PdaOrderTrackingDto> request = new PdaRequest<PdaOrderTrackingDto>();
					PdaOrderTrackingDto trackingDto = new PdaOrderTrackingDto();
					trackingDto.setOperatingTime(new Date(System.currentTimeMillis()));
					trackingDto.setOrderId(orderId);
					trackingDto.setRemark(StringUtils.toString(mEtPhasedRemark.getText()));
					trackingDto.setWorkflowStage(FormatUtils.toInt(mBtnPhasedReply.getTag()));
					request.setData(trackingDto);
				    String requestGson = orderMgmtService.getGsonInstance().toJson(request);
					orderMgmtService.saveOrderTracking(requestGson);
			    }
			});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which){
				  
			    }	
			  }); 
		 builder.create();
		 builder.show();
	}	
	/**
	 * Asks the common service for the dictionary of table WORKFLOW, attribute STAGE. The reply
	 * comes back as LIST_DICS.
	 */
	private void getPharsedDicValue(){
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		ArrayList<KeyValueDto<String>> listKeyValue = new ArrayList<KeyValueDto<String>>();
		listKeyValue.add(new KeyValueDto<String>("tableName","WORKFLOW"));
		listKeyValue.add(new KeyValueDto<String>("attribute","STAGE"));
		request.setData(listKeyValue);
        String requestGson = orderCommonService.getGsonInstance().toJson(request);
		orderCommonService.listDics(requestGson,true);
	}
	/**
	 * Maps each text to its value. Duplicate texts keep the last value in the map while every copy
	 * stays in the list. Choosing an item shows its text on the button, stores the value as the
	 * plain tag and stores the whole list under tag_dic_phased_layout for reuse.
	 */
	private void showDicSelect(final List<ComboBean<String>> listComboBean){
		final List<String> listDicText = new ArrayList<String>();
		final HashMap<String, String> mapTextValue = new HashMap<String, String>();
		if (listComboBean != null) {
			for(ComboBean<String> comboBean : listComboBean){
				listDicText.add(comboBean.getText());
				mapTextValue.put(comboBean.getText(), comboBean.getValue());
			}	
		} 
		// A null or empty list only shows a message, and no dialog opens.
		if(listDicText.size() == 0){
			shortMessage("没有获取到相应数据");
			return;
		}
		ListAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,android.R.id.text1,listDicText);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which){
				String text = listDicText.get(which);
				mBtnPhasedReply.setText(text);
				mBtnPhasedReply.setGravity(Gravity.LEFT);
				mBtnPhasedReply.setTag(mapTextValue.get(text));
				mBtnPhasedReply.setTag(R.id.tag_dic_phased_layout, listComboBean);
			}
		});
		builder.create();
		builder.show();
	}
	/***************************** 阶段回复编辑-结束 ******************************/
	private void notifyExpAdapter(){
		// Builds a fresh adapter from the merged groups and data, hands it the ids, attachment map
		// and care-patrol key it needs, registers the inner listeners, then expands groups.
		mOrderExpAdapter = new OrderExpAdapter(getParent(),orderStepLayoutConfig, orderDataInfo, stepDataInfo);
		mOrderExpAdapter.setStepBaseConfig(stepBaseConfig);
		mOrderExpAdapter.setCurStepStatus(curStepStatus);
		mOrderExpAdapter.setOnClickListener(expAdapterClickListener);
		//运行在OrderExpAdapter中的布局需要用到的参数	
		mOrderExpAdapter.setOrderId(orderId);
		mOrderExpAdapter.setCurStepId(curStepId);
		mOrderExpAdapter.setMapAttachMgmt(mapAttachMgmt);
		mOrderExpAdapter.setParamCarePatrol(paramCarePatrol);
		mExpandableView.setAdapter(mOrderExpAdapter);
		mExpandableView.setGroupIndicator(null);
		setInnerClickListener();
		mOrderExpAdapter.setIsPartFinished(isPartFinished);
		mOrderExpAdapter.setCurStepStatus(curStepStatus);
		mOrderExpAdapter.notifyDataSetChanged();
		// Expansion by group count: 2 groups expand group 1; 3 groups expand 1 and 2; 4 groups
		// expand 1 and 3, leaving the step basic group at index 2 closed; 0 or 1 group expands
		// nothing.
		int groupSize = orderStepLayoutConfig.size();
		if(groupSize >= 2){
			mExpandableView.expandGroup(1);
			//默认展开最后一项
			if(groupSize == 4){
				mExpandableView.expandGroup(3);
			}else{
				mExpandableView.expandGroup(groupSize - 1);
			}	
		}
    	mOrderExpAdapter.getNeName();
    	// Makes the clear-time step run once per activity, although the adapter is rebuilt on
    	// every load.
    	if(isObtainCleanTime){
    		mHandler.sendEmptyMessage(FETCH_SET_CLEAR_TIME);
    		isObtainCleanTime = false;
    	}
	}
	//设置ExpandableListView里面控件的点击事件，而不是其本身的Click事件
	private void setInnerClickListener(){
		//注册布局内的事件监听器
		//清除时间点击事件监听器
		if(orderDataInfo.getOrderBaseData().isShowClearTime()){
			mOrderExpAdapter.setOnAlarmCleanTimeListener(new DynamicLayoutWrapper.OnAlarmCleanTimeListener() {
				@Override
				public void onExecute() {
					isProgressCleanTime = true;
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(StringUtils.toString(eomsCode));
					String requestJson = orderMgmtService.toJson(request);
					orderMgmtService.fetchClearTime(requestJson,isProgressCleanTime);
				}	
			});
		}
		if(!StringUtils.isBlank(eomsCode)){
			//网元名称点击事件监听器
			mOrderExpAdapter.setOnNeNameClickListenr(new DynamicLayoutWrapper.OnNeNameClickListener(){
				@Override
				public void onExecute(String neName) {
					Intent intent = new Intent(OrderAcceptActivity.this, NeNameOperationActivity.class);
					intent.putExtra("eoms_code", eomsCode);
					startActivity(intent);
				}
			});
		}	
        //工单预处理点击事件监听器
		mOrderExpAdapter.setOnPreProcessClickListener(new DynamicLayoutWrapper.OnPreProcessClickListener() {
			@Override
			public void onExecute() {
				Intent intent = new Intent(OrderAcceptActivity.this,OrderPreprocessingActivity.class);
				intent.putExtra("eoms_code", eomsCode);
				startActivity(intent);		}
		});
		mOrderExpAdapter.setOnWarnItemClickListener(new DynamicLayoutWrapper.OnWarnItemClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(OrderAcceptActivity.this,OrderWarnInfoActivity.class);
				intent.putExtra("eoms_code",eomsCode);
				if (orderDataInfo != null) {
					intent.putExtra("order_speciality",FormatUtils.toInt(orderDataInfo.getOrderBaseData().getSpecifityValue()));	
				}
				startActivity(intent);					
			}
		});
		// reqType is mapped with ReqType.valueOf. Webservice links are handled in-app by
		// intentHrefLink, and HttpLink ones go to browseAction. Other types, and any exception
		// from the conversion, are printed and ignored.
		mOrderExpAdapter.setOnHrefLinkClickListener(new DynamicLayoutWrapper.OnHrefLinkClickListener() {
			@Override
			public void onClick(int reqType, String hrefLink) {
				try {
					switch(ReqType.valueOf(reqType)){
					case Webservice:
						intentHrefLink(hrefLink);
						break;
					case HttpLink:
						browseAction(hrefLink);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// onView opens the patrol records for this order. onOperate sends an unconfirmed
		// start-or-end request; the confirmed form is sent only from the dialog in START_END_CARE.
		mOrderExpAdapter.setOnCarePatrolClickListener(new DynamicLayoutWrapper.OnCarePatrolClickListener() {
			@Override
			public void onView() {
				Intent intent = new Intent(OrderAcceptActivity.this,OrderCarePatroledActivity.class);
				intent.putExtra("order_id", orderId);
				startActivity(intent);					
			}
			@Override
			public void onOperate() {
				startEndCarePatrol(false);				
			}
		});
		// Workflow type 5 uses the survey-resource scoring path. Other types open
		// ScoreMainActivity with the score id from the clicked view's tag.
		mOrderExpAdapter.setOnScoreClickListener(new DynamicLayoutWrapper.OnScoreClickListener() {
			@Override
			public void onScore(View v) {
				if(5 == orderWfType){
					scoreSurveyQualSelector();
				}else{
					intentScoreMain(v);
				}
			}
		});
		
	}
	private void updateCareOperation(){
		if(mOrderExpAdapter != null){
			mOrderExpAdapter.updateCareOperation();
		}
	}
	/**
	 * Needs a current location; without one a message is shown and nothing is sent. isStart is
	 * read from the care-patrol key with default true, so an order with no stored value starts a
	 * patrol. isConfirm picks confirmEndCare or startEndCare, whose replies come back as
	 * CONFIRM_END_CARE or START_END_CARE.
	 */
	private void startEndCarePatrol(boolean isConfirm){
		if(globalAmsApp.getLocateDto() == null){
			shortMessage(getString(R.string.label_curlocation_invalid));
			return;
		}
		PdaRequest<List<KeyValueDto<Object>>> request = new PdaRequest<List<KeyValueDto<Object>>>();
		List<KeyValueDto<Object>> listValue = new ArrayList<KeyValueDto<Object>>();
		listValue.add(new KeyValueDto<Object>("orderId",orderId));
		listValue.add(new KeyValueDto<Object>("longitude",globalAmsApp.getLocateDto().getLongitude()));
		listValue.add(new KeyValueDto<Object>("latitude",globalAmsApp.getLocateDto().getLatitude()));
		listValue.add(new KeyValueDto<Object>("isStart",globalAmsApp.getAidDBHelper().findBooleanByParam(paramCarePatrol, true)));
		listValue.add(new KeyValueDto<Object>("confirmEnd",isConfirm));
		request.setData(listValue);
		String requestGson = wsOrderLengthFacade.toJson(request);
		if(isConfirm){
			wsOrderLengthFacade.confirmEndCare(requestGson);
		}else{
			wsOrderLengthFacade.startEndCare(requestGson);
		}
	}
	/**
	 * Resets care state. The key goes back to true so the next action is a start, the shared flag
	 * becomes false and the radius is cleared. The step is then fetched again with the current
	 * status.
	 */
	private void handleEndCareOrder(){
		globalAmsApp.getAidDBHelper().saveParamBoolean(paramCarePatrol,true);
		globalAmsApp.getAidDBHelper().saveParamBoolean("order_care_patrol_",false);
		globalAmsApp.getAidDBHelper().saveParamValue("order_care_patrol_radius", "");
		updateCareOperation();
		//修改数据成功，刷新工单状态
		getOrderStepData(curStepStatus);
	}
	/**
	 * Takes the part before "?", splits it on "/" and uses element 2 as the method name; for
	 * "ws/order/listWarnOrder?x=1" that is "listWarnOrder". A path with fewer than three parts
	 * throws inside the try and is only printed. fetchClearTime links send a user-triggered
	 * clear-time request.
	 */
	private void intentHrefLink(String hrefLink){
		if(hrefLink != null){
			try {
				LoggerUtils.i("hreflink", hrefLink);
				String wsConfig = hrefLink.split("\\?")[0];
				String methodName = wsConfig.split("\\/")[2];
				if("listOrderPreprocessings".equals(methodName)){
					Intent intent = new Intent(OrderAcceptActivity.this, OrderPreprocessingActivity.class);
					intent.putExtra("eoms_code", eomsCode);
					startActivity(intent);
				}
				if("listWarnOrder".equals(methodName)){
					Intent intent = new Intent(OrderAcceptActivity.this, OrderWarnInfoActivity.class);
					intent.putExtra("eoms_code", eomsCode);
					startActivity(intent);
				}
				if("fetchClearTime".equals(methodName)){
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(StringUtils.toString(eomsCode));
					String requestJson = orderMgmtService.toJson(request);
					orderMgmtService.fetchClearTime(requestJson,true);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(wsConfig));
				intent.putExtra(hrefLink, hrefLink);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Scoring is editable only while the status is "处理中".
	 */
	private void intentScoreMain(View v){
		Long scoreInsId = FormatUtils.toLong(v.getTag(R.id.tag_score_id));
		Intent intent = new Intent(OrderAcceptActivity.this, ScoreMainActivity.class);
		intent.putExtra("score_instance_id", scoreInsId);
		boolean isEditable = false;
		if("处理中".equals(curStepStatus)){
			isEditable = true;
		}
		intent.putExtra("score_editable", isEditable);
		startActivity(intent);
	}
	/**
	 * The confirm button searches by location from page 1 with no code. The other button opens the
	 * scanner through the parent, and its result comes back through onSubActivityResult with
	 * SURVEY_SCORE_SCAN. Without a location, the confirm search is sent without coordinates.
	 */
	private void scoreSurveyQualSelector(){
		StringBuilder builder = new StringBuilder("");
		if(globalAmsApp.getLocateDto() != null){
			builder.append("经度 "+globalAmsApp.getLocateDto().getLongitude());
			builder.append(" 纬度 "+globalAmsApp.getLocateDto().getLatitude());
		}else{
			builder.append("坐标无效,可选择扫描二维码！");
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getText(R.string.label_survey_arrive_confirm)).setMessage(builder.toString()).
				setCancelable(true).setPositiveButton(getText(R.string.label_ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						twoCode = null;
						resStartPos = 0;
						resPageIndex = 1;
						scoreSurveyQualOrder(twoCode);
					}
				}).setNegativeButton(getString(R.string.label_community_device_qr_code_scan),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(OrderAcceptActivity.this, ScanningActivity.class);
						getParent().startActivityForResult(intent, SURVEY_SCORE_SCAN);
					}
				}).create();
		dialog.show();
	}
	/**
	 * Sends the code (possibly null), the coordinates when a location exists, and the order id,
	 * with pagination from resStartPos and resPageSize. The reply arrives as
	 * SCORE_SURVEY_QUAL_ORDER.
	 */
	private void scoreSurveyQualOrder(String twoCode){
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("twoCode",twoCode));
		if(globalAmsApp.getLocateDto() != null){
			keyValue.add(new KeyValueDto<String>("longitude",StringUtils.toString(Double.valueOf(globalAmsApp.getLocateDto().getLongitude()))));
			keyValue.add(new KeyValueDto<String>("latitude",StringUtils.toString(Double.valueOf(globalAmsApp.getLocateDto().getLatitude()))));
		}
		keyValue.add(new KeyValueDto<String>("orderId",StringUtils.toString(orderId)));
		request.setData(keyValue);
		PdaPagination pagi = new PdaPagination();
		pagi.setStartPos(resStartPos);
		pagi.setAmount(resPageSize);
		pagi.setNeedsPaginate(true);
		request.setPagination(pagi);
		String requestGson = wsResourceSurvey.toJson(request);
		wsResourceSurvey.scoreSurveyQualOrder(requestGson);
	}
	private void handleSocreSurveyQual(PdaResponse<List<SurveyResourceDto>> response){
		List<SurveyResourceDto> listRes = response.getData();
		int total = FormatUtils.toInt(response.getTotal());
		// The page count rounds up with a minimum of 1. A total of 31 with page size 15 gives
		// ceil(2.07) = 3, and a total of 0 or less gives 1.
		resTotalPage = total <= 0 ? 1 : (int)Math.ceil((double)total / resPageSize);
		List<String> listItem = new ArrayList<String>();
		// Names are listed in server order, and the DTO list is passed alongside, so a tap hands
		// back the matching SurveyResourceDto.
		for(SurveyResourceDto res : listRes){
			final String item = res.getName();
			listItem.add(item);
		}
		final SelectorDialog selDialog = new SelectorDialog(this); 
		selDialog.showSelectDialog("资源列表", listItem, listRes);
		selDialog.setOnSelectorItemClickListener(new SelectorDialog.OnSelectorItemClickListener() {
			@Override
			public <T> void itemClick(T data) {
				if(data instanceof SurveyResourceDto){
					try {
						SurveyResourceDto res = (SurveyResourceDto)data;
						shortMessage(res.getName());
						Intent intent = new Intent();
						// The resource type picks the check screen. Other types set no target
						// class. The resource's data id is passed as objId.
						switch(ResourceType.indexOf(res.getType())){
			    		case SITE:
			    			intent.setClass(mContext, SiteCheckActivity.class);
			    			break;
			    		case Well:
			    			intent.setClass(mContext, WellCheckActivity.class);
			    			break;
			    		case Pole:
			    			intent.setClass(mContext, PoleCheckActivity.class);
			    			break;
			    		case ROOM:
			    			intent.setClass(mContext, RoomCheckActivity.class);
			    			break;
			    		case OJJX:
			    			intent.setClass(mContext, OjjxCheckActivity.class);
			    			break;
			    		default:
			    			break;
					    }
						intent.putExtra("objId", res.getDataId());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The dialog closes only for SurveyResourceDto items, after the launch
					// attempt.
					selDialog.dismiss();
				}
			}
		});
		selDialog.setOnSelectorRefreshByPull(new SelectorDialog.OnSelectorRefreshByPull() {			
			@Override
			public void refreshByPull(PullPushListView ppView) {
				//1：下拉上一页，2：上拉下一页
				if (ppView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					// Page 1 cannot go back and the last page cannot go forward; both cases only
					// end the refresh animation.
					if(resPageIndex == 1){
						   Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
						   ppView.onRefreshComplete();
					}else{
						resPageIndex--;
						// The start position is zero-based: page 3 with a page size of 15 starts
						// at 30. The dialog is closed because the reply (SCORE_SURVEY_QUAL_ORDER) opens a new one.
						resStartPos = (resPageIndex-1) * resPageSize;
						scoreSurveyQualOrder(twoCode);
						selDialog.dismiss();
					}
				} else if (ppView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
					if(resPageIndex == resTotalPage){
						Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
						   ppView.onRefreshComplete();
					}else{
						resPageIndex++;
						resStartPos = (resPageIndex-1) * resPageSize;
						scoreSurveyQualOrder(twoCode);
						selDialog.dismiss();
					}
				}
			}
		});	
	}
	/**
	 * The shared tmp lists are reset before each business group, so all forms of one group
	 * accumulate into the same three lists, while the order and step groups get separate lists.
	 */
	private void mergeFormFieldSet() {
		orderStepLayoutConfig = new ArrayList<BuzFormFieldSet>();
		//添加工单基本信息分组
		if (orderDataInfo != null && orderDataInfo.getOrderBaseData() != null) {
			BuzFormFieldSet fieldSet = new BuzFormFieldSet();
			fieldSet.setTitle("工单基本信息");
			orderStepLayoutConfig.add(fieldSet);
		}
		//添加工单业务布局信息
		if (orderbuzForms != null && orderbuzForms.size() > 0) {
			BuzFormFieldSet fieldSet = new BuzFormFieldSet();
			tmpField = null;
			tmpDicField = null;
			tmpLinkField = null;
			tmpField = new ArrayList<BuzFormField>();
			tmpDicField = new ArrayList<BuzFormDicField>();
			tmpLinkField = new ArrayList<BuzFormLinkField>();
			for (Buzform form : orderbuzForms) {
				parseBuzformToFieldSet(form, fieldSet);
			}
			fieldSet.setTitle("工单业务信息");
			orderStepLayoutConfig.add(fieldSet);
		}
		//添加环节基本信息分组
		if (stepDataInfo != null && stepDataInfo.getStepBaseData() != null) {
			BuzFormFieldSet fieldSet = new BuzFormFieldSet();
			fieldSet.setTitle("环节基本信息");
			orderStepLayoutConfig.add(fieldSet);
		}
		//添加环节业务布局信息
		if (stepbuzForms != null && stepbuzForms.size() > 0) {
			BuzFormFieldSet fieldSet = new BuzFormFieldSet();
			tmpField = null;
			tmpDicField = null;
			tmpLinkField = null;
			tmpField = new ArrayList<BuzFormField>();
			tmpDicField = new ArrayList<BuzFormDicField>();
			tmpLinkField = new ArrayList<BuzFormLinkField>();
			for (Buzform form : stepbuzForms) {
				parseBuzformToFieldSet(form, fieldSet);
			}
			fieldSet.setTitle("环节业务信息");
			orderStepLayoutConfig.add(fieldSet);
		}
	}
	/**
	 * Accumulators shared by mergeFormFieldSet and parseBuzformToFieldSet. They hold meaning only
	 * during the parse of one business group.
	 */
	List<BuzFormDicField> tmpDicField;
	List<BuzFormField> tmpField;
	List<BuzFormLinkField> tmpLinkField;
    /**
     * Each collected field gets serialSortNo = form id + "_" + serial number, so form 12 field 3
     * becomes "12_3". Nested field sets are read only when the form itself has dictionary or link
     * fields. The same list instances are set on fieldSet after each form, so it ends up holding
     * every form's fields.
     */
    private void parseBuzformToFieldSet(Buzform form,BuzFormFieldSet fieldSet){
    	/**
		 * 收集表单及其子fieldSet中的普通字段、字典字段和链接字段，统一放在父fieldSet中
		 */
		if(form.getBuzFormDicFields() != null){
			List<BuzFormFieldSet> listSet = form.getBuzFormFieldSets();
			if(listSet != null){
				for(BuzFormFieldSet set : listSet){
					if(set.getBuzFormDicFields() != null){
						for(BuzFormField dicField : set.getBuzFormDicFields()){
							dicField.setSerialSortNo(form.getBuzFormId() + "_" + dicField.getSerialNo());
						}
						tmpDicField.addAll(set.getBuzFormDicFields());
					}
					if(set.getBuzFormFields() != null){
						for(BuzFormField field : set.getBuzFormFields()){
							field.setSerialSortNo(form.getBuzFormId() + "_" + field.getSerialNo());
						}
						tmpField.addAll(set.getBuzFormFields());
					}
				}
			}
		}
		if(form.getBuzFormLinkFields() != null){
			List<BuzFormFieldSet> listSet = form.getBuzFormFieldSets();
			if(listSet != null){
				for(BuzFormFieldSet set : listSet){
					if(set.getBuzFormLinkFields() != null){
						for(BuzFormField linkField : set.getBuzFormLinkFields()){
							linkField.setSerialSortNo(form.getBuzFormId() + "_" + linkField.getSerialNo());
						}
						tmpLinkField.addAll(set.getBuzFormLinkFields());
					}
					// Nested plain fields are added here only when the dictionary branch above
					// skipped them, so each nested field set's plain fields are added once.
					if(set.getBuzFormFields() != null && form.getBuzFormDicFields() == null){
						for(BuzFormField field : set.getBuzFormFields()){
							field.setSerialSortNo(form.getBuzFormId() + "_" + field.getSerialNo());
						}
						tmpField.addAll(set.getBuzFormFields());
					}
				}
			}
		}
		if(form.getBuzFormFields() != null){
			for(BuzFormField field : form.getBuzFormFields()){
				field.setSerialSortNo(form.getBuzFormId() + "_" + field.getSerialNo());
			}
			tmpField.addAll(form.getBuzFormFields());
		}
		if(form.getBuzFormDicFields() != null){
			for(BuzFormDicField dicField : form.getBuzFormDicFields()){
				dicField.setSerialSortNo(form.getBuzFormId() + "_" + dicField.getSerialNo());
			}
			tmpDicField.addAll(form.getBuzFormDicFields());
		}
		if(form.getBuzFormLinkFields() != null){
			for(BuzFormLinkField linkField : form.getBuzFormLinkFields()){
				linkField.setSerialSortNo(form.getBuzFormId() + "_" + linkField.getSerialNo());
			}
			tmpLinkField.addAll(form.getBuzFormLinkFields());
		}
		fieldSet.setBuzFormLinkFields(tmpLinkField);
		fieldSet.setBuzFormDicFields(tmpDicField);
		fieldSet.setBuzFormFields(tmpField);
	}
	/**
	 * orderLayoutData keeps order forms first and step forms after, so a form id present in both
	 * appears twice there but once in orderLayoutMapData.
	 */
	private void mergeFormFieldData() {
		orderLayoutMapData = new HashMap<Long,List<BuzFormFieldData>>();
		orderLayoutData = new ArrayList<BuzFormData>();
		if (orderDataInfo != null) {
			List<BuzFormData> formDatas = orderDataInfo.getBuzFormDatas();
			if (formDatas != null) {
				// 集合处理
				for (BuzFormData formData : formDatas) {
					orderLayoutMapData.put(formData.getBuzFormId(),formData.getBuzFormFieldDatas());
				}
				orderLayoutData.addAll(formDatas);
			}
		}
		if (stepDataInfo != null) {
			List<BuzFormData> formDatas = stepDataInfo.getBuzFormDatas();
			if (formDatas != null) {
				// 集合处理
				for (BuzFormData formData : formDatas) {
					orderLayoutMapData.put(formData.getBuzFormId(),formData.getBuzFormFieldDatas());
				}	
				orderLayoutData.addAll(formDatas);
			}
		}
	}
	/**
	 * Stores the given status before fetching, so the later visibility and adapter settings use
	 * it. The request itself carries only the step id.
	 */
	@ SuppressWarnings("unused")
	public void getOrderStepData(String curStepStatus) {
		this.curStepStatus = curStepStatus; 
		OrderDBHelper orderDBHelper = globalAmsApp.getOrderDBHelper();
		StepReqAndRespDto reqDto = new StepReqAndRespDto();
		reqDto.setStepId(curStepId);
		PdaRequest<StepReqAndRespDto> request = new PdaRequest<StepReqAndRespDto>();
		request.setData(reqDto);
		LoadData(orderMgmtService.getGsonInstance().toJson(request));
	}
	/**
	 * doInBackground runs the whole merge sequence off the main thread, including DB reads and
	 * writes and assignments to this activity's fields. onPostExecute then posts
	 * FETCH_ORDER_STEP_DETAIL to build views on the main thread.
	 */
	private void LoadData(final String requestGson){
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>(){
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(OrderAcceptActivity.this);
				baseDialog.setMessage("正在获取工单详细信息...");
				baseDialog.show();
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Object... params) {
				String msg = "success";
				try {
					// A null result and any exception give the same retry text. A server failure
					// returns the server's own message.
					String result = orderMgmtService.httpRequest("fetchOrderStepDetail",requestGson);
					if(result != null){					
						PdaResponse<OrderStepConfig> response = new PdaResponse<OrderStepConfig>();
						Type type = new TypeToken<PdaResponse<OrderStepConfig>>() {}.getType();
						response = orderMgmtService.fromJson(result,type);
						if (response.isSuccess()) {								
								orderStepConfig = response.getData();
								OrderConfigInfo orderConfigInfo = orderStepConfig.getOrderConfigDataInfo().getOrderConfigInfo();
								mergeOrderConfig(orderConfigInfo);
								orderDataInfo = orderStepConfig.getOrderConfigDataInfo().getOrderDataInfo();
								StepConfigInfo stepConfigInfo = orderStepConfig.getStepConfigDataInfo().getStepConfigInfo();
								mergeStepConfig(stepConfigInfo);
								stepDataInfo = orderStepConfig.getStepConfigDataInfo().getStepDataInfo();
								mergeFormFieldSet();
								mergeFormFieldData();
								//保存工单数据到本地数据库
								saveOrderDataConfigInfoToDB(orderStepConfig);
						} else {
							msg = response.getMessage();
						}
					}else{
						msg = "获取工单详细信息失败，请重试！";
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = "获取工单详细信息失败，请重试！";
				}			
				return msg;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);	
				// "success" is the sentinel from doInBackground. Any other value is an error text
				// to show. On success, message FETCH_ORDER_STEP_DETAIL builds the layout on the main thread.
				if(result.equals("success")){
					mHandler.sendEmptyMessage(OrderMgmtService.FETCH_ORDER_STEP_DETAIL);
				}else{
					shortMessage(result);
				}
				if(baseDialog != null && baseDialog.isShowing()){
					baseDialog.dismiss();
				}
			}
		};
		refreshTask.execute();
	}
	/**
	 * Only UnsupportedValueException is caught here. It is printed, and the load still reports
	 * success.
	 */
	protected void saveOrderDataConfigInfoToDB(OrderStepConfig orderStepConfig) {
		try {
			globalAmsApp.getAidDBHelper().saveOrderDetailItem(orderStepConfig, "工单管理");
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		}
	}
	/**
	 * When the server says the stored version matches, the form list is parsed from the JSON
	 * stored for that version. Otherwise the server's forms are used and stored as JSON, and the
	 * workflow is linked to that version only if the store succeeded.
	 */
	private void mergeOrderConfig(OrderConfigInfo configInfo) {
		OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();
		boolean versionMatched = configInfo.isOrderConfigMatched();
		String version = configInfo.getOrderConfigVersion();
		if (versionMatched) {
			String orderConfigStr = dbHelper.findOrderLayoutConfig(version);		
			Type type = new TypeToken<List<Buzform>>(){}.getType();
			orderbuzForms = orderMgmtService.getGsonInstance().fromJson(orderConfigStr, type);
		} else {
			orderbuzForms = configInfo.getBuzForms();
			String configInfoStr = orderMgmtService.getGsonInstance().toJson(orderbuzForms);			
			if (dbHelper.saveOrderConfig(version, configInfoStr)) {
				dbHelper.saveOrderLayout(workflowId, version);
			}
		}
	}
	/**
	 * Same scheme as mergeOrderConfig, but it also restores or stores stepBaseConfig, and links
	 * the workflow step id rather than the workflow id.
	 */
	private void mergeStepConfig(StepConfigInfo configInfo) {
		OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();
		boolean versionMatched = configInfo.isStepConfigMatched();
		String version = configInfo.getStepConfigVersion(); 
		if (versionMatched) {
			String stepConfigStr = dbHelper.findStepConfig(version);
			String stepBaseConfigStr = dbHelper.findStepBaseConfig(version);
			Type typeStepConfig = new TypeToken<List<Buzform>>(){}.getType();
			Type typeStepBaseConfig = new TypeToken<StepBaseConfig>(){}.getType();
			stepBaseConfig = orderMgmtService.getGsonInstance().fromJson(stepBaseConfigStr, typeStepBaseConfig);
			stepbuzForms = orderMgmtService.getGsonInstance().fromJson(stepConfigStr, typeStepConfig);
		} else {
			this.stepBaseConfig = configInfo.getStepBaseConfig();
			stepbuzForms = configInfo.getBuzForms();
			
			String stepBaseConfigStr = orderMgmtService.getGsonInstance().toJson(stepBaseConfig);
			String stepConfigInfoStr = orderMgmtService.getGsonInstance().toJson(stepbuzForms);			
			if (dbHelper.saveStepConfig(version, stepBaseConfigStr,
					stepConfigInfoStr)) {
				dbHelper.saveStepLayout(wfStepId, version);
			}
		}
	}
	/**
	 * Collects values with the same false flag as saveOrder, unlike submitOrder's true. They are
	 * stored with both executor maps and the submit flag, and every exception is printed and
	 * dropped.
	 */
	private void saveOrderStepData() {
		try {
			globalAmsApp.getOrderDBHelper().saveOrderStepData(curStepId,
					mOrderExpAdapter.getOrderValue(false),mapExecutors,mapExecutorIds,isSubmit);		
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		} catch (UnsupportedWidgetException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Value or widget errors from the adapter are shown and stop the save. The reply arrives as
	 * SAVE_ORDER_STEP_DETAIL.
	 */
	private void saveOrder(){
		PdaRequest<OrderStepDataInfo> request = new PdaRequest<OrderStepDataInfo>();
		try {
			request.setData(mOrderExpAdapter.getOrderValue(false));
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
			shortMessage(e.getMessage());
			return;
		} catch (UnsupportedWidgetException e) {
			e.printStackTrace();
			shortMessage(e.getMessage());
			return;
		}
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.saveOrderStepDetail(requestGson);
	}
	/**
	 * Builds the submit request from the step id, a submit time adjusted by the stored time
	 * difference, form values read with getOrderValue(true), the chosen executors and the
	 * coordinators. Any exception shows a message, and no request is sent.
	 */
	public void submitOrder() {
		PdaRequest<SubmitStepReqDto> request = new PdaRequest<SubmitStepReqDto>();
		SubmitStepReqDto submitStep = new SubmitStepReqDto();
		submitStep.setStepId(this.curStepId);
		submitStep.setSubmitTime(CommonUtils.checkTime(globalAmsApp.getAidDBHelper().getTimeDiffParam()));
		try {
			submitStep.setDetailInfo(mOrderExpAdapter.getOrderValue(true));
			List<String> valueIds = getExecutorIds();
			submitStep.setComHandlerIdStr(valueIds);
			// The next workflow step id is sent only when the step config marks it as required.
			if (stepBaseConfig.isNextStepRequried()) {
				submitStep.setNextWfStepId(mOrderExpAdapter.getNextStepId());
			}
			submitStep.setHelpHandlerIdStr(listCoordinatorIds);
			request.setData(submitStep);
			String requestGson = orderMgmtService.getGsonInstance().toJson(
					request);
			orderMgmtService.submitStep(requestGson);
			// Set once the request is handed off, before any reply. The SUBMIT_STEP reply decides
			// whether local data is cleared.
			isSubmit = true;
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
			shortMessage(e.getMessage());
		} catch (UnsupportedWidgetException e) {
			e.printStackTrace();
			shortMessage(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			shortMessage("提交工单失败，请重试！");
		}
	}
	/**
	 * Stores the list on the button under tag_dic_layout. When isThread is false, it shows the
	 * texts in a popup anchored to the button, or a message if the list is empty.
	 */
	private void handleDicResult(final List<ComboBean<String>> listComboBean,Button btn,boolean isThread){
		final List<String> listDicText = new ArrayList<String>();
		btn.setTag(R.id.tag_dic_layout,listComboBean);
		for(ComboBean<String> comboBean : listComboBean){
			listDicText.add(comboBean.getText());
		}
		if(!isThread){
			if(listDicText.size() == 0){
				shortMessage("没有获取到相应数据");
				return;
			}
			mPopupWindow = PopupWindowHelper.makePopWindow(mContext,initPopSelectView(btn, listDicText,null),btn);
	    	PopupWindowHelper.showPopWindow(mContext,mPopupWindow,btn);
		}
	}
	/**
	 * Selecting an item reads the text at that position from a new adapter over the same list,
	 * writes it onto the button and hides mPopupWindow.
	 */
	private View initPopSelectView(final Button btn,final List<String> listStr,String selectType){
		View popView = View.inflate(mContext, R.layout.pop_list, null);
		ListView popList = (ListView)popView.findViewById(R.id.pop_list);
		final PopListAdapter plAdapter = new PopListAdapter(mContext, listStr);
		popList.setVerticalScrollBarEnabled(false);
		popList.setAdapter(plAdapter);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				PopListAdapter adapter = new PopListAdapter(mContext, listStr);
				String text = adapter.getItem(position);
				btn.setText(text);
				PopupWindowHelper.hidePopWindow(mPopupWindow);
			}
		});  
		return popView;	
	}
	/**
	 * Non-OK results are ignored. A scan result restarts the survey search at page 1 with the
	 * scanned code. For other codes, object_type names the attachment group: image and record
	 * lists replace that group's entry in the shared map, and the whole map is then saved to the
	 * attachment DB.
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			if(SURVEY_SCORE_SCAN == requestCode){
				String result = data.getStringExtra("result");
				if(StringUtils.isBlank(result)){
					shortMessage("没有扫描到结果");
				}else{
					twoCode = result;
					resStartPos = 0;
					resPageIndex = 1;
					scoreSurveyQualOrder(twoCode);
				}
				return;				
			}
			String tag = data.getStringExtra("object_type");
			if(tag != null){
				if(IMAGE_ATTACH_MGMT_CODE == requestCode){
					ArrayList<AttachmentFile> listAttach = data.getParcelableArrayListExtra("extra_bundle_image");
					if(mapAttachMgmt != null){
						mapAttachMgmt.put(tag,listAttach);
					}
				}
				if(RECORD_ATTACH_MGMT_CODE == requestCode){
					ArrayList<AttachmentFile> listAttach = data.getParcelableArrayListExtra("extra_bundle_record");
					if(mapAttachMgmt != null){
						mapAttachMgmt.put(tag,listAttach);
					}
				}
				mOrderExpAdapter.setMapAttachMgmt(mapAttachMgmt);
				saveAttachments();
			}
		}
	}
	/**
	 * Merges this order's DB attachments for the tag into the map entry, skipping ones already
	 * present by equals, and puts the result back under the tag. A null tag does nothing.
	 */
	protected void initAttachmentByType(Map<String,ArrayList<AttachmentFile>> mapAttach,String tag){
		if(mapAttach == null){
			mapAttach = new HashMap<String, ArrayList<AttachmentFile>>();
		}
		if(tag != null){
			ArrayList<AttachmentFile> listAttachment = mapAttach.get(tag);
			if(listAttachment == null ){
				listAttachment = new ArrayList<AttachmentFile>();
			}
			ArrayList<AttachmentFile> dbAttachments = globalAmsApp.getAttachDBHelper().findAttachments(orderId, tag);
			if(dbAttachments != null){
				for(AttachmentFile attachment : dbAttachments){		
					if (!listAttachment.contains(attachment)) {
						listAttachment.add(attachment);
					}	
				}
			}
			mapAttach.put(tag, listAttachment);
		}
	}
	/**
	 * Each tag's list is passed to the attachment DB as one batch.
	 */
	private void saveAttachments() {
		if (mapAttachMgmt != null) {
			Iterator<Map.Entry<String, ArrayList<AttachmentFile>>> iter = mapAttachMgmt.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<AttachmentFile>> entry = iter.next();
				globalAmsApp.getAttachDBHelper().saveAttachments(entry.getValue());
			}
		}
	}
	/**
	 * For every group, removes the DB rows and then the files. It is called only after a
	 * successful submit.
	 */
	private void deleteAttachments(){
		if (mapAttachMgmt != null) {
			Iterator<Map.Entry<String, ArrayList<AttachmentFile>>> iter = mapAttachMgmt.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<AttachmentFile>> entry = iter.next();
				globalAmsApp.getAttachDBHelper().deleteAttachments(entry.getValue());
				deleteAttachFiles(entry.getValue());
			}
		}
	}
	@Override
	public void onBackPressed() {
		backEvent();
	}
	/**
	 * The back key runs backEvent before the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void clickTitleAction(int id) {
		super.clickTitleAction(id);
		if(id == R.id.btn_title_left){
			backEvent();
		}
	}
	/**
	 * The result goes to the parent when there is one, else to this activity. Both use RESULT_OK
	 * with the intent that launched this activity.
	 */
	private void backEvent(){
		Intent intent = getIntent();
		if(getParent() != null){
			getParent().setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK,intent);
		}
		finish();
	}
	/**
	 * The clicked view's tag names the attachment group, and its map entry is filled from the DB
	 * before launch. Image and record screens are started through the parent for a result, and the
	 * basic-info groups open read-only. The document screen is started without a result, with its
	 * list passed under the image extra key.
	 */
	View.OnClickListener expAdapterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			initAttachmentByType(mapAttachMgmt, tag);
            switch (v.getId()) {
                case R.id.imgb_common_image_mgmt:
                    Intent intent = new Intent(OrderAcceptActivity.this, ImageMgmtActivity.class);
                    intent.putExtra("object_id", orderId);
                    intent.putExtra("object_type",tag);
                    intent.putParcelableArrayListExtra("extra_bundle_image", mapAttachMgmt.get(tag));
                    if ("工单基本信息的图片管理".equals(tag)) {
                        intent.putExtra("image_can_operation",false);
                    }
                    getParent().startActivityForResult(intent,IMAGE_ATTACH_MGMT_CODE);
                    break;
                case R.id.imgb_common_record_mgmt:
                    Intent intent1 = new Intent(OrderAcceptActivity.this, RecordMgmtActivity.class);
                    intent1.putExtra("object_id", orderId);
                    intent1.putExtra("object_type",tag);
                    intent1.putParcelableArrayListExtra("extra_bundle_record", mapAttachMgmt.get(tag));
                    //基本信息不允许管理录音文件
					if("工单基本信息的录音管理".equals(tag)){
						intent1.putExtra("record_can_operation",false);
					}
                    getParent().startActivityForResult(intent1,RECORD_ATTACH_MGMT_CODE);
                    break;
                case R.id.imgb_othersattach_mgmt:
                    Intent intent2 = new Intent(OrderAcceptActivity.this, DocXlsMgmtActivity.class);
                    intent2.putExtra("object_id", orderId);
                    intent2.putExtra("object_type",tag);
                    intent2.putParcelableArrayListExtra("extra_bundle_image", mapAttachMgmt.get(tag));
                    getParent().startActivity(intent2);
                    break;
                default:
                         break;
            }
		}
	};
	/**
	 * Replaced on each coordinator selection and sent as the helper handler ids by submitOrder.
	 */
	protected ArrayList<String> listCoordinatorIds = new ArrayList<String>();
	/**
	 * Clears and refills the list, so a null id list leaves it empty. The names are shown through
	 * StringUtils.toString of the name list.
	 */
	protected ExecutorCheckedListener.SelectedCallback coordinatorSelectedCallback = new ExecutorCheckedListener.SelectedCallback() {
		@Override
		public void onSelected(String title, List<String> listId,List<String> listCoordinator) {
			listCoordinatorIds.clear();
			if(listId != null){
				listCoordinatorIds.addAll(listId);
			}
			mTvOrderCoordinator.setText(StringUtils.toString(listCoordinator));
		}

	};
}
