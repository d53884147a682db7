/*
 * Shows one patrol task's maintenance checklist and photo attachments, lets the user save progress
 * locally or submit it to a web service, and restores earlier saved state when the screen reopens.
 * onCreate wires the views, reads the task's identity from the application object, then reloads
 * checked items and image path lists through the local patrol helper. The task status byte decides
 * which bottom buttons show and which clicks do anything; only status 4 can save or submit.
 * Submission runs in an AsyncTask whose outcome goes through mHandler, which either clears local
 * data and files or stores the data again, then closes the screen. The image button first merges
 * server-side attachment entries into the local lists off the main thread, then opens the image
 * report screen, whose result replaces those lists.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FinishTaskDto;
import cn.mr.ams.android.model.HiddenTrouble;
import cn.mr.ams.android.model.request.WebRequest;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageReportActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.GlobalVariableApplication;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.result.WebServiceResult;
import cn.mr.qrcode.service.BaseService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the four bottom buttons; onClick tells them apart by view id.
 */
public class PatrolTaskMgmtActivity extends BaseRealLightActivity implements View.OnClickListener {
	public static final String ACTIVITY_TITLE = "activity_title";
	public static final String ATTACH_ID = "attach_id";
	public static final String TASK_TYPE= "task_type";

	/**
	 * Task status copied from the application in initView. Only the values 1, 4 and 6 are tested
	 * anywhere; any other value leaves the bottom buttons as the layout set them and makes save
	 * and submit do nothing.
	 */
	private byte activityType = 0;
	private Button btnPicture = null;
	private Button btnSave = null;
	private Button btnSubmit = null;
	private Button btnAccept =null;

	/**
	 * Item labels in the same order as the nineteen item checkboxes. setCommentChecked and
	 * getComments both pair index i with one fixed checkbox, so adding or reordering an entry must
	 * be matched in both methods. The labels themselves are what gets saved locally and sent to
	 * the server, so changing a label's text means rows saved under the old text no longer
	 * re-check that box.
	 */
	private String[] comments = { "拍照","设备清洁", "标签整理", "资产盘点", "线缆绑扎","10088宣贯",
			"核对经纬度","故障隐患排查","设备运行状态查看","营业厅终端安全检查",
			"月检项目","季检项目","半年检项目","年检项目","房租","资源普查","WLAN月检项","WLAN季检项","TD月检项"};
	/**
	 * Checked item labels. setCommentChecked loads it and getComments rebuilds it; for status 1
	 * and 6 neither does, so it stays null.
	 */
	private ArrayList<String> commentList = null;
	/**
	 * Server-format item string built by getComments and read by the submit task, so it must be
	 * built before submitTask runs.
	 */
	private StringBuffer commentUpload = null;
	/**
	 * Local photo paths still to be sent; they go into the submit request, and the files are
	 * deleted once submission succeeds.
	 */
	private ArrayList<String> listImageUpload = new ArrayList<String>();
	/**
	 * Paths of photos already on the server. mergerImageInfo appends to this list and to
	 * listSerialId in the same step, one id per added path.
	 */
	private ArrayList<String> listImageUploaded = new ArrayList<String>();
	private ArrayList<String> listSerialId = new ArrayList<String>();
	private CheckBox checkbox_acpttask_reporttype_takepic;
	private CheckBox checkbox_acpttask_reporttype_cleanEquipment;
	private CheckBox checkbox_acpttask_reporttype_lableTidy;
	private CheckBox checkbox_acpttask_reporttype_AssetInventory;
	private CheckBox checkbox_acpttask_reporttype_CableBanding;
	private CheckBox checkbox_acpttask_reporttype_10088Publicizing;
	private CheckBox checkbox_acpttask_reporttype_CheckLatitudeAndLongitude;
	private CheckBox checkbox_acpttask_reporttype_TroubleHiddenShooting;
	private CheckBox checkbox_acpttask_reporttype_EquipmentStatusCheck;
	private CheckBox checkbox_acpttask_reporttype_TerminalRoomSafetyCheck;

	
	private CheckBox checkbox_acpttask_reporttype_MonthInspectionProgram;
	private CheckBox checkbox_acpttask_reporttype_QuarterInspectionProgram;
	private CheckBox checkbox_acpttask_reporttype_HalfYearInspectionProgram;
	private CheckBox checkbox_acpttask_reporttype_YearInspectionProgram;
	private CheckBox checkbox_acpttask_reporttype_Rent;
	private CheckBox checkbox_acpttask_reporttype_ResourcesSurvey;
	private CheckBox checkbox_acpttask_reporttype_WLANMonthInspectionItems;
	private CheckBox checkbox_acpttask_reporttype_WLANQuarterInspectionItems;
	private CheckBox checkbox_acpttask_reporttype_TDMonthInspectionItems;


	private EditText inputAcpttaskType;
	private EditText inputAcpttaskName;

	private GlobalVariableApplication LVApplication;

	private String taskType;
	private Long taskId;
	private int acceptWay;
	private Long attachId;
	/**
	 * Compared against attachId; Bundle.getLong yields 0 when the key is absent, so only an
	 * explicit -1 extra skips the server lookup.
	 */
	private int INVALID_ATTACH_ID = -1;
	/**
	 * Request time stamped in the submit task's background step; the failure branch of mHandler
	 * stores it with the saved data, while plain saves pass null instead.
	 */
	private String handleTime;
	private String objectName;
	private static final int MENU_SAVE = 12;
	private static final int MENU_SUBMIT = 13;
	private static final int SUBMIT_SUCCESS = 0;
	private static final int SUBMIT_FAILURE = 1;

	
	/**
	 * 用户标识号
	 */
	private String userFlag;

	/**
	 * Set from the image screen's result flag; when true, leaving through the back key or the
	 * title bar's left button saves the current lists locally.
	 */
	private boolean isUpdate = false;

	/**
	 * Receives the submit outcome codes, either from alert or sent directly by the submit task,
	 * and performs the local cleanup or save before closing the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success, this task's local patrol rows and the photo files named in both lists
			// are removed before the screen closes; a database error is only logged and the files
			// are still deleted.
			if (msg.what == SUBMIT_SUCCESS) {
				try {
					LVApplication.getPatrolHelper().deleteOthersPatrolByTaskId(taskId);// 提交成功，删掉当前任务在本地数据库存的数据
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				FileUtils.delLocalFiles(listImageUpload);// 提交成功后删除本地暂存的图片
				FileUtils.delLocalFiles(listImageUploaded);
				finish();
			} else if (msg.what == SUBMIT_FAILURE) {
				try {
					LVApplication.getPatrolHelper().saveOthersPatrol(taskId, acceptWay, commentList, listImageUpload, listImageUploaded, listSerialId, handleTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
			// Runs after finish() in both branches; finish only schedules the close, so the
			// buttons still exist to update.
			initBottomButton();
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and shown as a system-error toast, leaving the
		// screen open with whatever views were set up before the failure.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_patrol_task_mgmt);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Registers this screen in the shared activity list kept by ProcessManager.
			ProcessManager.activityList.add(this);
			// Must be set before initView and initData, which both read task data and the patrol
			// helper through it.
			LVApplication = (GlobalVariableApplication) this.getApplication();
			// initView must come first: it sets taskId and acceptWay, which initData's queries
			// need, and it already calls setCommentChecked with them.
			initView();
			initData();
			initBottomButton();
		} catch (Exception e) {
			e.printStackTrace();
			shortToast(getString(R.string.msg_exception_system));
		}
	}

	/**
	 * 初始化界面
	 * 
	 * */
	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getIntent().getStringExtra(
				ACTIVITY_TITLE));
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int menuId) {
						clickTitleAction(menuId);
					}
				});
		// The status is narrowed to a byte; the checks below only compare it with 1, 4 and 6.
		activityType = (byte) LVApplication.getTaskStatus();
		taskType = getIntent().getStringExtra(TASK_TYPE);
		taskId = LVApplication.getTaskId();
		objectName = LVApplication.getTaskName();
		acceptWay = LVApplication.getAcceptWay();

		// globalAmsApp comes from the base class; this flag goes into the submit request, while
		// the attachment lookup uses ConfigCache.PdaImsi instead.
		userFlag = globalAmsApp.getUserFlag();
		
		inputAcpttaskType = (EditText) findViewById(R.id.et_patrol_task_mgmt_type);
		inputAcpttaskName = (EditText) findViewById(R.id.et_patrol_task_mgmt_name);
		inputAcpttaskType.setText(taskType);
		inputAcpttaskName.setText(objectName);

		// 保养项目的checkbox
		checkbox_acpttask_reporttype_takepic = (CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_take_pic);
		checkbox_acpttask_reporttype_cleanEquipment = (CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_clean_equipment);
		checkbox_acpttask_reporttype_lableTidy = (CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_lable_tidy);
		checkbox_acpttask_reporttype_AssetInventory = (CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_asset_inventory);
		checkbox_acpttask_reporttype_CableBanding = (CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_cable_banding);
		checkbox_acpttask_reporttype_10088Publicizing =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_10088_publicizing);
		checkbox_acpttask_reporttype_CheckLatitudeAndLongitude =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_check_latitude_and_longitude);
		checkbox_acpttask_reporttype_TroubleHiddenShooting =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_trouble_hidden_shooting);
		checkbox_acpttask_reporttype_EquipmentStatusCheck =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_equipment_status_check);
		checkbox_acpttask_reporttype_TerminalRoomSafetyCheck =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_terminal_room_safety_check);
		checkbox_acpttask_reporttype_MonthInspectionProgram =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_month_inspection_program);
		checkbox_acpttask_reporttype_QuarterInspectionProgram =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_quarter_inspection_program);
		checkbox_acpttask_reporttype_HalfYearInspectionProgram =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_half_year_inspection_program);
		checkbox_acpttask_reporttype_YearInspectionProgram =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_year_inspection_program);
		checkbox_acpttask_reporttype_Rent =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_rent);
		checkbox_acpttask_reporttype_ResourcesSurvey =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_resources_survey);
		checkbox_acpttask_reporttype_WLANMonthInspectionItems =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_wlan_month_inspection_items);
		checkbox_acpttask_reporttype_WLANQuarterInspectionItems =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_wlan_quarter_inspection_items);
		checkbox_acpttask_reporttype_TDMonthInspectionItems =(CheckBox) findViewById(R.id.checkbox_patrol_task_mgmt_td_month_inspection_items);
		

		
		
		btnPicture = (Button) findViewById(R.id.bt_patrol_task_mgmt_attachment);
		btnSave = (Button) findViewById(R.id.bt_patrol_task_mgmt_save);
		btnSubmit = (Button) findViewById(R.id.bt_patrol_task_mgmt_submit);
		btnAccept= (Button) findViewById(R.id.bt_patrol_task_mgmt_accept);
		btnPicture.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnAccept.setOnClickListener(this);
		// Runs last because it needs taskId and acceptWay set above and every checkbox found here.
		setCommentChecked();// 查看保养项目
	}

	/**
	 * 设置保养项目的check，如果提交失败，点击暂存的页面，再查看checkbox时，有用
	 */
	private void setCommentChecked() {
		// Status 1 and 6 skip the local lookup, so no box is pre-checked and commentList stays
		// null.
		if (activityType == 1 || activityType == 6) {
		} else {
			// Reads the item labels saved for this task and accept way; a failed query leaves an
			// empty list, so no box gets checked.
			try {
				commentList = LVApplication
						.getPatrolHelper().queryPatrolInfo(taskId,acceptWay,
								"patrol_comments");
			} catch (Exception e) {
				e.printStackTrace();
				commentList = new ArrayList<String>();
			}
			// Each box is checked when the label at its index was saved; boxes are never unchecked
			// here. For example a saved list holding 资产盘点 and 房租 checks only the boxes for indices
			// 3 and 14.
			if (commentList.contains(comments[0])) {
				checkbox_acpttask_reporttype_takepic.setChecked(true);
			}
			if (commentList.contains(comments[1])) {
				checkbox_acpttask_reporttype_cleanEquipment.setChecked(true);
			}
			if (commentList.contains(comments[2])) {
				checkbox_acpttask_reporttype_lableTidy.setChecked(true);
			}
			if (commentList.contains(comments[3])) {
				checkbox_acpttask_reporttype_AssetInventory.setChecked(true);
			}
			if (commentList.contains(comments[4])) {
				checkbox_acpttask_reporttype_CableBanding.setChecked(true);
			}
			if (commentList.contains(comments[5])) {
				checkbox_acpttask_reporttype_10088Publicizing.setChecked(true);
			}
			if (commentList.contains(comments[6])) {
				checkbox_acpttask_reporttype_CheckLatitudeAndLongitude.setChecked(true);
			}
			if (commentList.contains(comments[7])) {
				checkbox_acpttask_reporttype_TroubleHiddenShooting.setChecked(true);
			}
			if (commentList.contains(comments[8])) {
				checkbox_acpttask_reporttype_EquipmentStatusCheck.setChecked(true);
			}
			if (commentList.contains(comments[9])) {
				checkbox_acpttask_reporttype_TerminalRoomSafetyCheck.setChecked(true);
			}
			if (commentList.contains(comments[10])) {
				checkbox_acpttask_reporttype_MonthInspectionProgram.setChecked(true);
			}
			if (commentList.contains(comments[11])) {
				checkbox_acpttask_reporttype_QuarterInspectionProgram.setChecked(true);
			}
			if (commentList.contains(comments[12])) {
				checkbox_acpttask_reporttype_HalfYearInspectionProgram.setChecked(true);
			}
			if (commentList.contains(comments[13])) {
				checkbox_acpttask_reporttype_YearInspectionProgram.setChecked(true);
			}
			if (commentList.contains(comments[14])) {
				checkbox_acpttask_reporttype_Rent.setChecked(true);
			}
			if (commentList.contains(comments[15])) {
				checkbox_acpttask_reporttype_ResourcesSurvey.setChecked(true);
			}
			if (commentList.contains(comments[16])) {
				checkbox_acpttask_reporttype_WLANMonthInspectionItems.setChecked(true);
			}
			if (commentList.contains(comments[17])) {
				checkbox_acpttask_reporttype_WLANQuarterInspectionItems.setChecked(true);
			}
			if (commentList.contains(comments[18])) {
				checkbox_acpttask_reporttype_TDMonthInspectionItems.setChecked(true);
			}
		}
	}

	/**
	 * 设置底部按钮的状态
	 */
	private void initBottomButton() {
		// Status 6 hides save, submit and accept; status 1 shows only accept; status 4 shows save
		// and submit. The picture button is never touched, and other statuses keep the layout's
		// visibility.
		if (activityType == 6) {
			btnSave.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
			btnAccept.setVisibility(View.GONE);
		} else if(activityType==1){
			btnSave.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
			btnAccept.setVisibility(View.VISIBLE);
		}else if(activityType==4){
			btnSave.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
		}
	}

	/**
	 * 按webservice接口要求的格式获取评论内容，如comments:/拍照/设备清洁
	 */
	public void getComments() {
		// Rebuilds both outputs from scratch on each call, walking the boxes in array order, so
		// the string follows that order, not the order of clicks. With only the take-photo and
		// rent boxes checked, commentList holds the labels at indices 0 and 14 and commentUpload
		// reads comments:/拍照/房租; with none checked the list is empty and the string is just the
		// prefix.
		commentList = new ArrayList<String>();
		commentUpload = new StringBuffer();
		commentUpload.append("comments:");
		if (checkbox_acpttask_reporttype_takepic.isChecked()) {
			commentList.add(comments[0]);
			commentUpload.append("/" + comments[0]);
		}
		if (checkbox_acpttask_reporttype_cleanEquipment.isChecked()) {
			commentList.add(comments[1]);
			commentUpload.append("/" + comments[1]);
		}
		if (checkbox_acpttask_reporttype_lableTidy.isChecked()) {
			commentList.add(comments[2]);
			commentUpload.append("/" + comments[2]);
		}
		if (checkbox_acpttask_reporttype_AssetInventory.isChecked()) {
			commentList.add(comments[3]);
			commentUpload.append("/" + comments[3]);
		}
		if (checkbox_acpttask_reporttype_CableBanding.isChecked()) {
			commentList.add(comments[4]);
			commentUpload.append("/" + comments[4]);
		}
		if (checkbox_acpttask_reporttype_10088Publicizing.isChecked()) {
			commentList.add(comments[5]);
			commentUpload.append("/" + comments[5]);
		}
		if (checkbox_acpttask_reporttype_CheckLatitudeAndLongitude.isChecked()) {
			commentList.add(comments[6]);
			commentUpload.append("/" + comments[6]);
		}
		if (checkbox_acpttask_reporttype_TroubleHiddenShooting.isChecked()) {
			commentList.add(comments[7]);
			commentUpload.append("/" + comments[7]);
		}
		if (checkbox_acpttask_reporttype_EquipmentStatusCheck.isChecked()) {
			commentList.add(comments[8]);
			commentUpload.append("/" + comments[8]);
		}
		if (checkbox_acpttask_reporttype_TerminalRoomSafetyCheck.isChecked()) {
			commentList.add(comments[9]);
			commentUpload.append("/" + comments[9]);
		}
		if (checkbox_acpttask_reporttype_MonthInspectionProgram.isChecked()) {
			commentList.add(comments[10]);
			commentUpload.append("/" + comments[10]);
		}
		if (checkbox_acpttask_reporttype_QuarterInspectionProgram.isChecked()) {
			commentList.add(comments[11]);
			commentUpload.append("/" + comments[11]);
		}
		if (checkbox_acpttask_reporttype_HalfYearInspectionProgram.isChecked()) {
			commentList.add(comments[12]);
			commentUpload.append("/" + comments[12]);
		}
		if (checkbox_acpttask_reporttype_YearInspectionProgram.isChecked()) {
			commentList.add(comments[13]);
			commentUpload.append("/" + comments[13]);
		}
		if (checkbox_acpttask_reporttype_Rent.isChecked()) {
			commentList.add(comments[14]);
			commentUpload.append("/" + comments[14]);
		}		
		if (checkbox_acpttask_reporttype_ResourcesSurvey.isChecked()) {
			commentList.add(comments[15]);
			commentUpload.append("/" + comments[15]);
		}
		if (checkbox_acpttask_reporttype_WLANMonthInspectionItems.isChecked()) {
			commentList.add(comments[16]);
			commentUpload.append("/" + comments[16]);
		}
		if (checkbox_acpttask_reporttype_WLANQuarterInspectionItems.isChecked()) {
			commentList.add(comments[17]);
			commentUpload.append("/" + comments[17]);
		}
		if (checkbox_acpttask_reporttype_TDMonthInspectionItems.isChecked()) {
			commentList.add(comments[18]);
			commentUpload.append("/" + comments[18]);
		}
	}
	/**
	 * 提交保养项目和评论内容
	 * 
	 * */
	private void submitTask() {
		// Shows a progress dialog, sends the task result to the terminatedTaskInfo service off the
		// main thread, then passes the outcome on to mHandler. It reads commentUpload and
		// listImageUpload, so getComments must run first, as the submit branch in onClick does.
		AsyncTask<Object, Integer, WebServiceResult<? extends Object>> submitTask = new AsyncTask<Object, Integer, WebServiceResult<? extends Object>>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PatrolTaskMgmtActivity.this);
				baseDialog.setTitle(getString(R.string.patrol_msg_report));
				baseDialog
						.setMessage(getString(R.string.patrol_msg_reporting));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected WebServiceResult<HiddenTrouble> doInBackground(Object... params) {
				WebServiceResult<HiddenTrouble> result = new WebServiceResult<HiddenTrouble>();
				PdaRequest<FinishTaskDto> webRequest = new PdaRequest<FinishTaskDto>();
				FinishTaskDto taskRequest = new FinishTaskDto();
				taskRequest.setAcceptWay(acceptWay);
				taskRequest.setTaskId(taskId);
				taskRequest.setComments(commentUpload.toString());
				taskRequest.setImagesWithPath(listImageUpload);
				// The request time is derived from the auxiliary database's time difference
				// setting and kept in handleTime for the local save on failure.
				handleTime = CommonUtils.checkTimeStr(globalAmsApp
						.getAidDBHelper().getTimeDiffParam());
				webRequest.setUserFlag(userFlag);
				webRequest.setRequestTime(handleTime);
				webRequest.setData(taskRequest);
				try {
					Gson gson = new Gson();
					// Any exception from the request or parsing marks the result failed and, when
					// it carries no message, fills in the network-break text for the failure
					// branch to show.
					String strJson = new BaseService().httpRequest(gson.toJson(webRequest),"terminatedTaskInfo");
					result = result.fromJson(strJson);
				} catch (Exception e) {
					result.setSuccess(false);
					if ((result.getMessage() == null || CommonUtils
							.isBlank(result.getMessage()))) {
						result.setMessage(getString(R.string.msg_exception_net_break));
					}
				}
				return result;
			}
			@Override
			protected void onPostExecute(
					WebServiceResult<? extends Object> result) {
				// The dialog is dismissed before any alert or toast appears.
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				if (result.isSuccess()) {
					// When this screen is on top, the outcome goes to alert along with the handler
					// and message code; otherwise a toast is shown and the code is sent to
					// mHandler at once, so the local cleanup still happens.
					if(CommonUtils.isTopActivity(PatrolTaskMgmtActivity.this,PatrolTaskMgmtActivity.class.getName())){
						alert(getString(R.string.label_alert), getString(R.string.msg_finish_task), mHandler, SUBMIT_SUCCESS);
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.msg_finish_task), Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
					}
				} else {
					// This one server message is treated as already submitted: only a short toast
					// is shown, nothing is saved or deleted locally, and the screen stays open.
					if (getString(R.string.patrol_msg_no_accept_can_submit)
							.equals(result.getMessage())) {// msg如果为“还没有接受”，直接显示已提交过了
						Toast.makeText(getApplicationContext(),
								getString(R.string.patrol_msg_submited),
								Toast.LENGTH_SHORT).show();
					} else {// 其他msg，显示该信息，提交失败的数据保留在手机
						String msg = "";
						if (result.getMessage() != null
								&& !CommonUtils.isBlank(result.getMessage())) {
							msg = result.getMessage();
						} else {
							msg = getString(R.string.patrol_text_finishfail);
						}
						// A server message is followed by a full-width comma and the send-to-queue
						// text; with no message, the generic finish-failure text takes its place.
						msg = msg
								+ "，"
								+ getString(R.string.msg_send_dataqueue);
						if(CommonUtils.isTopActivity(PatrolTaskMgmtActivity.this,PatrolTaskMgmtActivity.class.getName())){
							alert(getString(R.string.label_alert),msg, mHandler, SUBMIT_FAILURE);
						}else{
							Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessage(SUBMIT_FAILURE);
						}
					}
				}
				super.onPostExecute(result);
			}
		};
		submitTask.execute();
	}

	/**
	 * 底部按钮的事件
	 * 
	 * */
	@Override
	public void onClick(View v) {
		try {
			// A branch is chosen by view id; any exception inside a branch is caught at the end
			// and shown as a system-error toast.
			if (v.getId() == R.id.bt_patrol_task_mgmt_attachment) {// 照片关联
																// 未受理的情况点击显示未受理，已完成的不允许点击
				if(activityType == 1){
					Toast.makeText(getApplicationContext(),
							getString(R.string.patrol_text_task_not_accept),
							Toast.LENGTH_LONG).show();
				}else if (activityType == 6) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.patrol_text_task_finished),
							Toast.LENGTH_LONG).show();
				}
				else {
					AsyncTask<Object, Integer, Boolean> mergeTask = new AsyncTask<Object, Integer, Boolean>() {
						@Override
						protected Boolean doInBackground(Object... params) {
							// Server attachments are merged into the local lists before they are handed to
							// the image screen. The lookup is a web request, so it runs off the main thread.
							try {
								mergerImageInfo();
								return true;
							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}
						}

						@Override
						protected void onPostExecute(Boolean merged) {
							// On a failed merge the image screen is not opened at all; on success
							// the three lists, possibly extended by the merge, are passed as
							// extras.
							if (!merged) {
								shortToast(getString(R.string.msg_exception_system));
								return;
							}
							Intent intent = new Intent();
							intent.setClass(PatrolTaskMgmtActivity.this,ImageReportActivity.class);
							intent.putStringArrayListExtra("pic_paths_upload",listImageUpload);
							intent.putStringArrayListExtra("pic_paths_uploaded",listImageUploaded);
							intent.putStringArrayListExtra("uploaded_serialid",listSerialId);
							intent.putExtra("save_attachment", false);
							intent.putExtra("object_id", taskId);
							intent.putExtra("object_type", "task");
							// Request code 1 matches the check in onActivityResult, which takes
							// back the edited lists.
							startActivityForResult(intent, 1);
						}
					};
					mergeTask.execute();
				}
			}else if (v.getId() == R.id.bt_patrol_task_mgmt_save) {// 暂存
				// Save only acts for status 6, with a toast, and status 4; any other status
				// ignores the click.
				if (activityType == 6) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.patrol_text_task_finished),
							Toast.LENGTH_SHORT).show();
				} else if (activityType == 4) {
					getComments();
					boolean isInsert=false;
					try {
						// A null time is stored for a plain save; only the submit failure path
						// stores handleTime. The screen closes only when the helper reports
						// success, and an exception counts as failure.
						isInsert = LVApplication.getPatrolHelper().saveOthersPatrol(taskId,acceptWay,commentList,listImageUpload,listImageUploaded,listSerialId,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(isInsert){
						Toast.makeText(getApplicationContext(),getString(R.string.msg_save_task),Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(getApplicationContext(),getString(R.string.msg_save_error),Toast.LENGTH_SHORT).show();
					}
				}
			} else if (v.getId() == R.id.bt_patrol_task_mgmt_submit) {// 提交
				if (activityType == 6) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.patrol_text_task_finished),
							Toast.LENGTH_SHORT).show();
				} else if (activityType == 4) {
					getComments();
 					// An empty selection blocks submission; otherwise submitTask runs only after
 					// the user confirms in the prompt.
 					if (commentList.size() == 0) {
						Toast.makeText(getApplicationContext(),getString(R.string.msg_choiceContent),Toast.LENGTH_SHORT).show();
					} else {
						promp(getString(R.string.patrol_text_confirm_submit_task),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										submitTask();
									}
								}, null);
					}
				}
			}else if (v.getId() == R.id.bt_patrol_task_mgmt_accept) {// 受理按钮正常情况下不显示
				// The accept button only shows a message here and changes no state.
				shortMessage("理论上该受理按钮会被隐藏,如果该按钮在使用中出现了，请及时联系开发人员修复");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.shortToast(getString(R.string.msg_exception_system));
		}
	}
	
	/**
	 * 将后台服务器上相应附件的图片信息合并到本地图片列表
	 */
	private void mergerImageInfo() {
		// Skips the lookup only when attachId equals -1. It runs on the merge task's background
		// thread, and any request or parse failure propagates to that task, which turns it into a
		// false result.
		if (attachId != INVALID_ATTACH_ID) {
			// 跳转前从后台服务器获取此任务的附件图片信息
			PdaRequest<FinishTaskDto> request = new PdaRequest<FinishTaskDto>();
			request.setUserFlag(ConfigCache.PdaImsi);
			request.setRequestTime(WebRequest.getRequestTime());
			FinishTaskDto patrolTask = new FinishTaskDto();
			patrolTask.setAttachpacketId(attachId);
			request.setData(patrolTask);
			Gson gson = new Gson();		
			// Asks the findAttachFiles service for the attachment packet's files, parsing with an
			// explicit TypeToken so Gson builds AttachmentDto items instead of generic maps.
			String strJson = new BaseService().httpRequest(gson.toJson(request), "findAttachFiles");
			WebServiceResult<AttachmentDto> result = new WebServiceResult<AttachmentDto>();
			Type type=new TypeToken<WebServiceResult<AttachmentDto>>(){}.getType();
			result = result.fromJson(strJson,type);
			// A server path already in listImageUploaded is skipped, so repeated clicks add no
			// duplicates; each new path adds its id to listSerialId in the same step, keeping the
			// added entries aligned.
			for (AttachmentDto entity : result.getData()) {
				if (!listImageUploaded.contains(entity.getPdaPath())) {
					listImageUploaded.add(entity.getPdaPath());
					listSerialId.add(String.valueOf(entity.getId()));
				}
			}
		}
	}

	/**
	 * 获取图片上报界面返回的照片路径
	 * 
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 1 replaces the three lists; a cancelled image screen
		// keeps the current ones.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				listImageUpload = data
						.getStringArrayListExtra("pic_paths_upload");
				listImageUploaded = data
						.getStringArrayListExtra("pic_paths_uploaded");
				listSerialId = data.getStringArrayListExtra("uploaded_serialid");
				// Records whether the image screen changed anything, which decides whether leaving
				// the screen saves.
				isUpdate = data.getBooleanExtra("pic_is_upload",
						false);
			}
		}
	}

	/**
	 * 初始化数据
	 * 
	 * */

	public void initData() {
		// Loads the three saved lists for this task and accept way. If a query throws, that list
		// and the ones after it keep their earlier values, which start as empty lists.
		try {
			listImageUpload = LVApplication
					.getPatrolHelper().queryPatrolInfo(taskId,acceptWay,
							"imagefiles_upload");
			listImageUploaded = LVApplication.getPatrolHelper()
					.queryPatrolInfo(taskId,acceptWay,
							"imagefiles_uploaded");
			listSerialId = LVApplication.getPatrolHelper().queryPatrolInfo(
					taskId,acceptWay,
					"uploaded_serialid");
		} catch (Exception e) {
		e.printStackTrace();
		}
		Intent intent = getIntent();
		// The attachment packet id decides whether mergerImageInfo asks the server for files.
		attachId = intent.getExtras().getLong(ATTACH_ID);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves first when isUpdate is set; returning super's result lets the default
		// key handling still run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();// 这里直接监听触摸屏上物理的回退键
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backEvent() {
		// Saves the lists and commentList as they stand, without re-reading the checkboxes, and
		// stores no time.
		if(isUpdate){//返回按钮也具备暂存功能
			try {
				LVApplication.getPatrolHelper().saveOthersPatrol(taskId, acceptWay, commentList, listImageUpload, listImageUploaded, listSerialId, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void clickTitleAction(int menuId) {
		// Only the title bar's left button is handled, and it only performs the conditional save;
		// nothing here closes the screen.
		switch (menuId) {
		case R.id.btn_title_left:
			backEvent();
			break;		 
		default:
			break;
		}
	}
}
