/*
 * Shows one patrol task's type and patrol point name next to nineteen work-item checkboxes, and
 * lets the user accept the task, save the ticked items locally, or submit them to the server.
 * onCreate points both web-service facades and both services at the single mHandler, reads the
 * task from the launching intent, restores earlier ticks through the patrol helper, then sets
 * listeners and button visibility from taskStatus. Submitting runs getComments, then an optional
 * upload-mode dialog, then submitTask. A successful reply can start a loop in which
 * uploadAttachments, resizeAttachs and handleSuccAttach send the task's images in batches until a
 * reply marks the last batch, after which finishTask is sent. Server replies and internal steps
 * arrive as messages on mHandler, which re-applies the bottom-button rules after every message.
 */
package cn.mr.ams.android.view.patrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.dto.webgis.FinishTaskDto;
import cn.mr.ams.android.dto.webgis.InspectSwitchedDaysConfigDto;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.model.request.WebRequest;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageReportActivity;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.view.hiddentrouble.NearByPatrolPointActivity;
import cn.mr.ams.android.view.hiddentrouble.TroubleReportActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.AttachFacadeWs;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.util.ArrayList;
import java.util.List;

public class NoLinePatrolTaskActivity extends PatrolBaseActivity {
	/**
	 * Key under which the chosen image-upload mode is stored with the aid DB helper; the stored
	 * value is compared with the two upload-option labels, so a remembered choice skips the mode
	 * dialog.
	 */
	private static final String PICUPLOAD_TYPE = "picupload_type";
	/**
	 * What code posted by submitTaskWithUploadType once a mode is picked or found stored; mHandler
	 * answers it by calling submitTask.
	 */
	public static final int SUBMIT_WITH_UPLOADTYPE = 20;
	private static final int SUBMIT_SUCCESS = 1;
	/**
	 * Handled in mHandler by saving the ticks locally with handleTime and closing the screen.
	 */
	private static final int SUBMIT_FAILURE = -1;
	/**
	 * Read from the online_status extra, default true; when false, a successful submit also
	 * deletes the task's offline item.
	 */
	protected boolean isOnLine = true;
	/**
	 * Decides whether submitting goes through the upload-mode choice; taken from the inspect-days
	 * config for permId and left false if that lookup throws.
	 */
	protected boolean isImageRequired = false;

	private TextView inputAcpttaskType;
	private TextView inputAcpttaskName;

	private CheckBox checkbox_acpttask_reporttype_takepic, checkbox_acpttask_reporttype_cleanEquipment,
			checkbox_acpttask_reporttype_lableTidy, checkbox_acpttask_reporttype_AssetInventory,
			checkbox_acpttask_reporttype_CableBanding, checkbox_acpttask_reporttype_10088Publicizing,
			checkbox_acpttask_reporttype_CheckLatitudeAndLongitude, checkbox_acpttask_reporttype_TroubleHiddenShooting,
			checkbox_acpttask_reporttype_EquipmentStatusCheck, checkbox_acpttask_reporttype_TerminalRoomSafetyCheck,
			checkbox_acpttask_reporttype_MonthInspectionProgram,
			checkbox_acpttask_reporttype_QuarterInspectionProgram,
			checkbox_acpttask_reporttype_HalfYearInspectionProgram,
			checkbox_acpttask_reporttype_YearInspectionProgram, checkbox_acpttask_reporttype_Rent,
			checkbox_acpttask_reporttype_ResourcesSurvey, checkbox_acpttask_reporttype_WLANMonthInspectionItems,
			checkbox_acpttask_reporttype_WLANQuarterInspectionItems, checkbox_acpttask_reporttype_TDMonthInspectionItems;
	/**
	 * Image area; tapping it opens the image report screen with request code 1, but only after the
	 * task has been accepted.
	 */
	private RelativeLayout mRlImageMgmt;
	private Button btnSave, btnSubmit, btnAccept, btnReportTrouble, btnViewPatrolPoint, btnMapShow;
	/**
	 * Labels of the nineteen work items, built in setCommentChecked; index i belongs to the i-th
	 * checkbox in both setCommentChecked and getComments, so this order must stay in step with the
	 * checkbox order.
	 */
	private String[] comments;

	/**
	 * Labels of the ticked items: loaded through the patrol helper at start, rebuilt by
	 * getComments, and the list that every saveOthersPatrol call here stores.
	 */
	private ArrayList<String> commentList = null;
	/**
	 * Upload text built by getComments, "comments:" followed by "/label" per ticked item;
	 * submitTask reads it, so getComments must run first.
	 */
	private StringBuffer commentUpload = null;

	private OrderMgmtService orderMgmtService;
	/**
	 * Request time computed by submitTask, kept so a failed submission is saved locally with the
	 * same time.
	 */
	private String handleTime;
	/**
	 * Set from the image screen's pic_is_upload result; when true, pressing back saves the comment
	 * list again.
	 */
	private boolean isUpdate = false;
	/**
	 * Most attachments sent per upload round; 2 unless the system parameter gives a positive
	 * amount.
	 */
	private int uploadImageAmount = 2;

	/**
	 * Setup runs inside one try, so an exception at any step skips the remaining steps, is
	 * printed, and shows the system-exception message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_no_line_patrol_task);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | // 隐藏输入法键盘
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 软键盘弹出时平移窗口
			// 初始化Service
			attachMgmtService = new AttachMgmtService(this);
			// mHandler already exists here because it is a field initializer, which runs before
			// onCreate.
			attachMgmtService.setHandler(mHandler);

			// 待办任务处理
			orderMgmtService = new OrderMgmtService(this);
			orderMgmtService.setHandler(mHandler);

			// Order matters: initData fills taskId, taskStatus and the other task fields that
			// initView, initListener and initBottomButton read.
			initData();
			initView();
			initListener();
			initBottomButton();
		} catch (Exception e) {
			e.printStackTrace();
			shortMessage(this.getString(R.string.msg_exception_system));
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// 实例服务类
		wsPatrolFacade = new PatrolFacadeWs(this, mHandler);
		// Both facades post their replies to mHandler, where the message's what code selects the
		// handling.
		wsAttachFacade = new AttachFacadeWs(this, mHandler);

		// 从上个页面获取数据
		Intent intent = getIntent();

		// 取patrol_task对象
		patrolTask = (PatrolTask) intent.getSerializableExtra("patrol_task");
		// Without a patrol_task extra, taskId, attachId and the patrol point fields are not set
		// here.
		if (patrolTask != null) {
			taskId = FormatUtils.toLong(patrolTask.getId());
			attachId = FormatUtils.toLong(patrolTask.getAttachpacketId());

			if (patrolTask.getPatrolPoint() != null) {
				// 巡检点名称及ID
				taskPatrolPointName = patrolTask.getPatrolPoint().getName();
				patrolPointId = patrolTask.getPatrolPoint().getId();
			}
		}

		// 在线状态及任务状态
		isOnLine = intent.getBooleanExtra("online_status", true);
		// Status 1, the default, is the not-yet-accepted state, 4 allows save and submit, and 6
		// hides the action buttons; see initBottomButton.
		taskStatus = intent.getIntExtra("task_status", 1);

		// 接单方式
		taskAcceptWay = intent.getIntExtra("task_accept_way", 2);

		taskSpeciType = intent.getStringExtra("task_type");
		permId = intent.getStringExtra("perm_id");
		
		// Both system-parameter reads share one try, so if the upload-amount read throws, the
		// isImageRequired read is skipped too; a missing permId entry makes config null, and the
		// resulting exception leaves isImageRequired false.
		try {
			int amount = globalAmsApp.getAidDBHelper().getSystemParams().getImagePerUploadAmount();
			if(amount > 0){
				uploadImageAmount = amount;
			}
			InspectSwitchedDaysConfigDto config = globalAmsApp.getAidDBHelper()
					.getSystemParams().getInspectDaysConfig().get(permId);
			isImageRequired = config.getSwitched();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after attachId is set, because it only asks for existing images when attachId is
		// neither -1 nor 0.
		getListImageDto();
	}

	/**
	 * 初始化View对象
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getIntent().getStringExtra("activity_title"));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		// 任务类型及名称控件
		inputAcpttaskType = (TextView) findViewById(R.id.et_no_line_task_type);
		inputAcpttaskName = (TextView) findViewById(R.id.et_no_line_task_name);

		// 显示任务类型和巡检点名称，不可编辑
		inputAcpttaskType.setText(taskSpeciType);
		inputAcpttaskType.setEnabled(false);
		inputAcpttaskName.setText(taskPatrolPointName);
		inputAcpttaskName.setEnabled(false);

		checkbox_acpttask_reporttype_takepic = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_takepic); // 拍照
		checkbox_acpttask_reporttype_cleanEquipment = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_cleanEquipment); // 擦洗机房设备
		checkbox_acpttask_reporttype_lableTidy = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_lableTidy); // 标签整理
		checkbox_acpttask_reporttype_AssetInventory = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_AssetInventory); // 资产盘点
		checkbox_acpttask_reporttype_CableBanding = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_CableBanding); // 管线绑扎
		checkbox_acpttask_reporttype_10088Publicizing = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_10088Publicizing); // 10088宣传
		checkbox_acpttask_reporttype_CheckLatitudeAndLongitude = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_CheckLatitudeAndLongitude); // 复核经纬度
		checkbox_acpttask_reporttype_TroubleHiddenShooting = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_TroubleHiddenShooting); // 隐患拍摄
		checkbox_acpttask_reporttype_EquipmentStatusCheck = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_EquipmentStatusCheck); // 设备状态检查
		checkbox_acpttask_reporttype_TerminalRoomSafetyCheck = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_TerminalRoomSafetyCheck); // 机房安全检查
		checkbox_acpttask_reporttype_MonthInspectionProgram = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_MonthInspectionProgram); // 月度巡检计划
		checkbox_acpttask_reporttype_QuarterInspectionProgram = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_QuarterInspectionProgram); // 季度巡检计划
		checkbox_acpttask_reporttype_HalfYearInspectionProgram = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_HalfYearInspectionProgram); // 半年巡检计划
		checkbox_acpttask_reporttype_YearInspectionProgram = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_YearInspectionProgram); // 年度巡检计划
		checkbox_acpttask_reporttype_Rent = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_Rent); // 租用室测试
		checkbox_acpttask_reporttype_ResourcesSurvey = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_ResourcesSurvey); // 资源排摸
		checkbox_acpttask_reporttype_WLANMonthInspectionItems = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_WLANMonthInspectionItems); // WLAN设备月度巡检项
		checkbox_acpttask_reporttype_WLANQuarterInspectionItems = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_WLANQuarterInspectionItems); // WLAN设备季度巡检项
		checkbox_acpttask_reporttype_TDMonthInspectionItems = (CheckBox) findViewById(R.id.checkbox_acpttask_reporttype_TDMonthInspectionItems); // TD代维日常巡检月度项目

		mRlImageMgmt = (RelativeLayout) findViewById(R.id.rl_no_line_task_attachment);
		// 按钮初始化
		btnSave = (Button) findViewById(R.id.btn_no_line_patrol_task_save);
		btnSubmit = (Button) findViewById(R.id.btn_no_line_patrol_task_submit);
		btnAccept = (Button) findViewById(R.id.btn_no_line_patrol_task_accept);
		btnMapShow = (Button) findViewById(R.id.btn_no_line_patrol_view_mapshow);
		btnReportTrouble = (Button) findViewById(R.id.btn_no_line_patrol_report_trouble);
		btnViewPatrolPoint = (Button) findViewById(R.id.btn_no_line_patrol_view_patrolpoint);

		// Must come after the checkboxes are found, since it ticks and enables them.
		setCommentChecked();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		// 头部菜单监听
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		mRlImageMgmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Images can only be managed after acceptance; in status 1 a toast is shown
				// instead.
				if (taskStatus == 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.patrol_text_task_not_accept),
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(NoLinePatrolTaskActivity.this, ImageReportActivity.class);
					intent.putExtra("save_attachment", true);
					intent.putExtra("object_id", taskId);
					intent.putExtra("object_type", "task");
					intent.putExtra("task_type", taskSpeciType);
					// Request code 1 is what onActivityResult checks before reading pic_is_upload
					// and saving the comments again.
					NoLinePatrolTaskActivity.this.startActivityForResult(intent, 1);
				}
			}
		});

		// 接单按钮
		btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acceptance asks for confirmation first; the result is handled as message 2 in
				// mHandler, where 0 means success.
				promp(getString(R.string.label_besure_accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Only an exception thrown by this call is caught here; a refused
							// acceptance is reported by mHandler.
							wsPatrolFacade.acceptTask(taskId, taskAcceptWay, true);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), R.string.msg_accept_order_fail, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, null);
			}
		});

		// 保存按钮
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds commentList from the current ticks before it is stored.
				getComments();
				boolean isInsert = false;
				try {
					// Save passes null for the last four arguments; only the submit-failure path
					// in mHandler fills the last one, with handleTime.
					isInsert = globalAmsApp.getPatrolHelper().saveOthersPatrol(taskId, taskAcceptWay, commentList,
							null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An exception leaves isInsert false, so the save-error toast is shown and the
				// screen stays open.
				if (isInsert) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_save_task), Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_save_error), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// 提交按钮
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getComments();
				// getComments has just rebuilt the list, so an empty one means no checkbox is
				// ticked and nothing is submitted.
				if (commentList.size() == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_choiceContent), Toast.LENGTH_SHORT)
							.show();
				} else {
					promp(getString(R.string.label_besure_finish), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// When the take-photo item is ticked, at least one local attachment
							// for this task id and type must exist; for example a count of 0 shows
							// the no-picture message and nothing is sent.
							if (checkbox_acpttask_reporttype_takepic.isChecked()) {
								int count = globalAmsApp.getAttachDBHelper().countAttachments(taskId, taskSpeciType);
								if (count > 0) {
									// With attachments present, isImageRequired decides whether
									// the upload-mode choice comes first; both routes end in
									// submitTask.
									if(isImageRequired){
										submitTaskWithUploadType();
									}else{
										submitTask();
									}
								} else {
									shortMessage(
											getResources().getString(R.string.patrol_msg_no_pic_canot_submit));
								}
							} else {
								// Without the photo item no attachment count is checked before
								// submitting.
								if (isImageRequired) {
									submitTaskWithUploadType();
								} else {
									submitTask();
								}
							}

						}
					}, null);
				}
			}
		});

		// 上报隐患按钮
		btnReportTrouble.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentReportTrouble();
			}
		});

		// 查看巡检点按钮
		btnViewPatrolPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentViewPatrolPoint();
			}
		});

		// 地图处理
		btnMapShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-reads the task from the intent on each tap; without it the tap does nothing.
				PatrolTask task = (PatrolTask) getIntent().getSerializableExtra("patrol_task");
				if (task != null) {
					Intent intent = new Intent(NoLinePatrolTaskActivity.this, PatrolMapActivity.class);
					intent.putExtra("patrol_task", task);

					NoLinePatrolTaskActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 查看巡检点
	 */
	protected void intentViewPatrolPoint() {

		Intent intent = new Intent();
		intent.setClass(NoLinePatrolTaskActivity.this, NearByPatrolPointActivity.class);

		intent.putExtra("patrol_point_id", patrolPointId);
		// The point screen gets can_relation false along with the point id.
		intent.putExtra("can_relation", false);

		startActivity(intent);
	}

	/**
	 * 上报隐患
	 */
	private void intentReportTrouble() {
		Intent it = new Intent(NoLinePatrolTaskActivity.this, TroubleReportActivity.class);
		it.putExtra("patrol_point_id", patrolPointId);
		startActivity(it);
	}

	/**
	 * 底部按钮处理
	 */
	private void initBottomButton() {
		// 状态6：隐藏所有操作按钮
		if (taskStatus == 6) {
			// Status 6 hides every action button except the map button.
			btnSave.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
			btnAccept.setVisibility(View.GONE);
			btnReportTrouble.setVisibility(View.GONE);
			btnViewPatrolPoint.setVisibility(View.GONE);
		}
		// 待接单状态
		else if (taskStatus == 1) {
			// Status 1 shows only Accept among the three main buttons; the trouble, point and map
			// buttons keep their layout visibility.
			btnSave.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
			btnAccept.setVisibility(View.VISIBLE);
		} else if (taskStatus == 4) {
			// Status 4 swaps Accept for Save and Submit; mHandler sets this status after a
			// successful accept and calls this method after every message, so the buttons change
			// without reopening the screen. Any other status leaves visibility unchanged.
			btnSave.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
		}
	}

	/**
	 * 设定查询的checkbox属性
	 */
	private void setCommentChecked() {
		
		// The label order here must match the checkbox order below and in getComments; the saved
		// comment list holds these label strings, so changing a label's text stops earlier saved
		// ticks from matching.
		comments = new String[] { 
				getString(R.string.patrol_label_reporttype_takepic), 
				getString(R.string.patrol_label_reporttype_cleanEquipment),
				getString(R.string.patrol_label_reporttype_lableTidy), 
				getString(R.string.patrol_label_reporttype_AssetInventory),
				getString(R.string.patrol_label_reporttype_CableBanding), 
				getString(R.string.patrol_label_reporttype_10088Publicizing),
				getString(R.string.patrol_label_reporttype_CheckLatitudeAndLongitude),
				getString(R.string.patrol_label_reporttype_TroubleHiddenShooting),
				getString(R.string.patrol_label_reporttype_EquipmentStatusCheck),
				getString(R.string.patrol_label_reporttype_TerminalRoomSafetyCheck),
				getString(R.string.patrol_label_reporttype_MonthInspectionProgram),
				getString(R.string.patrol_label_reporttype_QuarterInspectionProgram),
				getString(R.string.patrol_label_reporttype_HalfYearInspectionProgram),
				getString(R.string.patrol_label_reporttype_YearInspectionProgram), 
				getString(R.string.patrol_label_reporttype_Rent),
				getString(R.string.patrol_label_reporttype_ResourcesSurvey),
				getString(R.string.patrol_label_reporttype_WLANMonthInspectionItems),
				getString(R.string.patrol_label_reporttype_WLANQuarterInspectionItems),
				getString(R.string.patrol_label_reporttype_TDMonthInspectionItems),
		};
		

		boolean isEnable = true;
		// Ticks are read-only before acceptance (status 1) and in status 6.
		if (taskStatus == 1 || taskStatus == 6) {
			isEnable = false;
		}

		try {
			// Loads the labels saved for this task; on an exception the list starts empty so no
			// box gets ticked.
			commentList = globalAmsApp.getPatrolHelper().queryPatrolInfo(taskId, taskAcceptWay, "patrol_comments");
		} catch (Exception e) {
			e.printStackTrace();
			commentList = new ArrayList<String>();
		}

		// Boxes are only ever set to checked here, never cleared, so when mHandler reruns this
		// after acceptance, boxes the user already ticked stay ticked and mainly the enabled state
		// changes.
		if (commentList.contains(comments[0])) { // 拍照
			checkbox_acpttask_reporttype_takepic.setChecked(true);
		}
		checkbox_acpttask_reporttype_takepic.setEnabled(isEnable);
		if (commentList.contains(comments[1])) { // 擦洗机房设备
			checkbox_acpttask_reporttype_cleanEquipment.setChecked(true);
		}
		checkbox_acpttask_reporttype_cleanEquipment.setEnabled(isEnable);
		if (commentList.contains(comments[2])) { // 标签整理
			checkbox_acpttask_reporttype_lableTidy.setChecked(true);
		}
		checkbox_acpttask_reporttype_lableTidy.setEnabled(isEnable);
		if (commentList.contains(comments[3])) { // 资产盘点
			checkbox_acpttask_reporttype_AssetInventory.setChecked(true);
		}
		checkbox_acpttask_reporttype_AssetInventory.setEnabled(isEnable);
		if (commentList.contains(comments[4])) { // 管线绑扎
			checkbox_acpttask_reporttype_CableBanding.setChecked(true);
		}
		checkbox_acpttask_reporttype_CableBanding.setEnabled(isEnable);
		if (commentList.contains(comments[5])) { // 10088宣传
			checkbox_acpttask_reporttype_10088Publicizing.setChecked(true);
		}
		checkbox_acpttask_reporttype_10088Publicizing.setEnabled(isEnable);
		if (commentList.contains(comments[6])) { // 复核经纬度
			checkbox_acpttask_reporttype_CheckLatitudeAndLongitude.setChecked(true);
		}
		checkbox_acpttask_reporttype_CheckLatitudeAndLongitude.setEnabled(isEnable);
		if (commentList.contains(comments[7])) { // 隐患拍摄
			checkbox_acpttask_reporttype_TroubleHiddenShooting.setChecked(true);
		}
		checkbox_acpttask_reporttype_TroubleHiddenShooting.setEnabled(isEnable);
		if (commentList.contains(comments[8])) { // 设备状态检查
			checkbox_acpttask_reporttype_EquipmentStatusCheck.setChecked(true);
		}
		checkbox_acpttask_reporttype_EquipmentStatusCheck.setEnabled(isEnable);
		if (commentList.contains(comments[9])) { // 机房安全检查
			checkbox_acpttask_reporttype_TerminalRoomSafetyCheck.setChecked(true);
		}
		checkbox_acpttask_reporttype_TerminalRoomSafetyCheck.setEnabled(isEnable);
		if (commentList.contains(comments[10])) { // 月度巡检计划
			checkbox_acpttask_reporttype_MonthInspectionProgram.setChecked(true);
		}
		checkbox_acpttask_reporttype_MonthInspectionProgram.setEnabled(isEnable);
		if (commentList.contains(comments[11])) { // 季度巡检计划
			checkbox_acpttask_reporttype_QuarterInspectionProgram.setChecked(true);
		}
		checkbox_acpttask_reporttype_QuarterInspectionProgram.setEnabled(isEnable);
		if (commentList.contains(comments[12])) { // 半年巡检计划
			checkbox_acpttask_reporttype_HalfYearInspectionProgram.setChecked(true);
		}
		checkbox_acpttask_reporttype_HalfYearInspectionProgram.setEnabled(isEnable);
		if (commentList.contains(comments[13])) { // 年度巡检计划
			checkbox_acpttask_reporttype_YearInspectionProgram.setChecked(true);
		}
		checkbox_acpttask_reporttype_YearInspectionProgram.setEnabled(isEnable);
		if (commentList.contains(comments[14])) { // 租用室测试
			checkbox_acpttask_reporttype_Rent.setChecked(true);
		}
		checkbox_acpttask_reporttype_Rent.setEnabled(isEnable);
		if (commentList.contains(comments[15])) { // 资源排摸
			checkbox_acpttask_reporttype_ResourcesSurvey.setChecked(true);
		}
		checkbox_acpttask_reporttype_ResourcesSurvey.setEnabled(isEnable);
		if (commentList.contains(comments[16])) { // WLAN设备月度巡检项
			checkbox_acpttask_reporttype_WLANMonthInspectionItems.setChecked(true);
		}
		checkbox_acpttask_reporttype_WLANMonthInspectionItems.setEnabled(isEnable);
		if (commentList.contains(comments[17])) { // WLAN设备季度巡检项
			checkbox_acpttask_reporttype_WLANQuarterInspectionItems.setChecked(true);
		}
		checkbox_acpttask_reporttype_WLANQuarterInspectionItems.setEnabled(isEnable);
		if (commentList.contains(comments[18])) { // TD代维日常巡检月度项目
			checkbox_acpttask_reporttype_TDMonthInspectionItems.setChecked(true);
		}
		checkbox_acpttask_reporttype_TDMonthInspectionItems.setEnabled(isEnable);

	}

	/**
	 * Rebuilds commentList and commentUpload from the current ticks in index order; example: with
	 * the photo and label-tidy boxes ticked, commentList is [comments[0], comments[2]] and
	 * commentUpload is "comments:/" + comments[0] + "/" + comments[2]. With nothing ticked the
	 * list is empty and the text is just "comments:".
	 */
	public void getComments() {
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

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds the finish request from commentUpload, so getComments must have run; the image path
	 * list is sent empty and only the count of local attachments not yet uploaded goes with it.
	 * The reply is handled in mHandler.
	 */
	private void submitTask() {
		PdaRequest<FinishTaskDto> request = new PdaRequest<FinishTaskDto>();
		FinishTaskDto taskRequest = new FinishTaskDto();
		taskRequest.setAcceptWay(taskAcceptWay);
		taskRequest.setTaskId(taskId);
		taskRequest.setComments(commentUpload.toString());
		taskRequest.setImagesWithPath(new ArrayList<String>());
		taskRequest.setPdaUnuploadImageAmount(globalAmsApp.getAttachDBHelper().countAttachmentsUnupload(taskId, taskSpeciType));
		
		// The same handleTime is reused if the submission fails, so the local copy carries the
		// request's time.
		handleTime = CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper().getTimeDiffParam());
		request.setRequestTime(handleTime);
		request.setData(taskRequest);
		wsPatrolFacade.submitTask(wsPatrolFacade.toJson(request),true);
	}
	
	/**
	 * Dispatcher for every reply and internal step of this screen; the no-argument Handler binds
	 * to the looper of the thread that builds the activity, and after each message it calls
	 * initBottomButton so button visibility follows taskStatus.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 接单
			case 2:
				// The accept result is read as a number; 0 moves the task to status 4 and reruns
				// setCommentChecked so the checkboxes become editable.
				if (FormatUtils.toInt(msg.obj.toString()) == 0) {
					Toast.makeText(getApplicationContext(), R.string.patrol_text_acceptsuccess, Toast.LENGTH_SHORT)
							.show(); // 接单成功
					taskStatus = 4;
					setCommentChecked();
				} else {
					Toast.makeText(getApplicationContext(), R.string.msg_accept_order_fail, Toast.LENGTH_SHORT).show(); // 接单失败
				}
				break;

			case SUBMIT_WITH_UPLOADTYPE:
				// Reached from the upload-mode choice, whether picked in the dialog or found
				// stored.
				submitTask();
				break; // 带上传方式的提交
				
			// 提交任务
			case SUBMIT_DONE:
				try {
					PdaResponse<Object> response = (PdaResponse<Object>) msg.obj;
					if (response.isSuccess()) {
						boolean remember = true;
						// Upload starts unless the stored mode equals option two or this submit
						// chose option two (isPartSubmit); in those cases the screen closes
						// without uploading. Example: no stored mode and option one picked gives
						// remember true, so the message is shown and uploadAttachments starts.
						String rememberType = globalAmsApp.getAidDBHelper().findValueByParam(PICUPLOAD_TYPE);
						if (getString(R.string.patrol_label_picupload_two).equals(rememberType) || isPartSubmit) {
							remember = false;
						}
						if (remember) {
							shortMessage(response.getMessage());
							uploadAttachments();
						}else{
							finish();
						}
						// 删除离线任务
						if (!isOnLine) {
							// finish() does not stop this handler, so for an offline task the
							// offline item is deleted on both branches above.
							try {
								globalAmsApp.getAidDBHelper().deleteOfflineItem(taskId, taskSpeciType);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						shortMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 提交失败，保存到本地后关闭
			case SUBMIT_FAILURE:
				// A failed submission keeps the ticks locally, stamped with the failed request's
				// handleTime, then closes the screen.
				try {
					globalAmsApp.getPatrolHelper().saveOthersPatrol(taskId, taskAcceptWay, commentList, null, null,
							null, handleTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
			case PatrolFacadeWs.FINISH_TASK:
				PdaResponse<Long> resp = (PdaResponse<Long>) msg.obj;
				// The id returned in a successful reply selects which local patrol record and
				// attachments are deleted; a failed reply leaves the screen open.
				if(resp.isSuccess()){
					globalAmsApp.getPatrolHelper().deleteOthersPatrolByTaskId(resp.getData());
					globalAmsApp.getAttachDBHelper().deleteAttachments(resp.getData(), taskSpeciType);
					finish();
				}
				break;
			case 101:
				// Each server attachment in the list is recorded locally as already uploaded by
				// mergerImageInfo.
				List<AttachmentDto> listAttDto = (List<AttachmentDto>) msg.obj;
				mergerImageInfo(listAttDto);
				break;
			
			// 上传附件
			case AttachFacadeWs.UPLOAD_PDA_ATTACHMENTS:
				PdaResponse<PdaAttachmentDto> response = (PdaResponse<PdaAttachmentDto>) msg.obj;
				// Each successful batch reply goes to handleSuccAttach, which either sends the
				// next batch or closes the task; a failed reply ends the loop with nothing more
				// done.
				if (response.isSuccess()) {
					PdaAttachmentDto uploadSuccAttach = response.getData();
					handleSuccAttach(uploadSuccAttach);
				}
				break;
			default:
				break;
			}
			// Runs for every message, including codes no case handles.
			initBottomButton();
			super.handleMessage(msg);
		}

	};
	/**
	 * Set by the upload-mode dialog: true for option two, false for option one. A stored mode
	 * skips the dialog and leaves this at its previous value; SUBMIT_DONE also checks the stored
	 * mode, so a stored option two still skips uploading.
	 */
	private boolean isPartSubmit = false;

	/**
	 * Either posts SUBMIT_WITH_UPLOADTYPE at once, when a mode is stored under PICUPLOAD_TYPE, or
	 * shows a dialog whose two buttons pick the mode and may store it.
	 */
	private void submitTaskWithUploadType() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.patrol_label_picupload_type);

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_dialog_picupload, null);
		TextView tvDelPromp = (TextView) layout.findViewById(R.id.tv_picupload_delpromp);
		// If the save-days lookup for permId throws, the hint keeps the layout's text.
		try {
			int day = globalAmsApp.getAidDBHelper().getSystemParams()
					.getInspectDaysConfig().get(permId).getSaveTime();
			tvDelPromp.setText("选择部分提交，请在批量管理中上传图片。不传会在" + day + "天后删除！");
		} catch (Exception e) {
			e.printStackTrace();
		}

		final CheckBox cbUploadRemember = (CheckBox) layout.findViewById(R.id.cb_picupload_remember);
		cbUploadRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked state is kept as a view tag under the checkbox's own id; the button
				// handlers read it back, and a box never toggled has no tag and counts as not
				// remembered.
				cbUploadRemember.setTag(R.id.cb_picupload_remember, isChecked);
			}
		});

		builder.setView(layout);

		// One Message is built per call and posted by whichever path runs.
		final Message msg = new Message();
		msg.what = SUBMIT_WITH_UPLOADTYPE;

		final String uploadOne = getString(R.string.patrol_label_picupload_one);

		// The negative button is option one: it may store that label, clears isPartSubmit, then
		// posts.
		builder.setNegativeButton(uploadOne, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isRemember = false;
				if (cbUploadRemember.getTag(R.id.cb_picupload_remember) != null) {
					isRemember = (Boolean) cbUploadRemember.getTag(R.id.cb_picupload_remember);
				}
				if (isRemember) {
					globalAmsApp.getAidDBHelper().saveParamValue(PICUPLOAD_TYPE, uploadOne);
				}
				isPartSubmit = false;
				mHandler.sendMessage(msg);
			}
		});

		final String uploadTwo = getString(R.string.patrol_label_picupload_two);

		// The positive button is option two: it may store that label, sets isPartSubmit, then
		// posts.
		builder.setPositiveButton(uploadTwo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				boolean isRemember = false;
				if (cbUploadRemember.getTag(R.id.cb_picupload_remember) != null) {
					isRemember = (Boolean) cbUploadRemember.getTag(R.id.cb_picupload_remember);
				}
				if (isRemember) {
					globalAmsApp.getAidDBHelper().saveParamValue(PICUPLOAD_TYPE, uploadTwo);
				}
				isPartSubmit = true;
				mHandler.sendMessage(msg);
			}
		});
		// A stored value equal to either label posts the message with no dialog; anything else
		// shows the dialog.
		String rememberType = globalAmsApp.getAidDBHelper().findValueByParam(PICUPLOAD_TYPE);
		if (uploadOne.equals(rememberType)) {
			mHandler.sendMessage(msg);
		} else if (uploadTwo.equals(rememberType)) {
			mHandler.sendMessage(msg);
		} else {
			builder.show();
		}
	}
	
	private void getListImageDto() {
		// Asks attachMgmtService for the images of attachment packet attachId, tagged with the
		// device flag and the current request time; an attachId of -1 or 0 sends nothing.
		if (attachId != -1 && attachId != 0) {
			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			request.setUserFlag(ConfigCache.PdaImsi);
			request.setRequestTime(WebRequest.getRequestTime());
			FileDto fileDto = new FileDto();
			fileDto.setAttachpacketId(attachId);
			request.setData(fileDto);
			attachMgmtService.refreshImageDtoes(attachMgmtService.toJson(request), false);
		}
	}
	
	/**
	 * Turns each server attachment into a local record marked uploaded and tied to this task id
	 * and task type, then saves them in one call; a null list saves nothing.
	 */
	private void mergerImageInfo(List<AttachmentDto> listAttDto) {
		if (listAttDto != null) {
			List<AttachmentFile> listFile = new ArrayList<AttachmentFile>();
			for (AttachmentDto attdto : listAttDto) {
				AttachmentFile attFile = new AttachmentFile();
				attFile.setPdaAbsolutePath(attdto.getPdaPath());
				attFile.setUploaded(true);
				attFile.setAttachmentId(attdto.getId());
				attFile.setObjId(taskId);
				attFile.setObjType(taskSpeciType);
				listFile.add(attFile);
			}
			globalAmsApp.getAttachDBHelper().saveAttachments(listFile);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled: it records whether pictures were uploaded
		// and saves commentList as it currently stands.
		if (resultCode == RESULT_OK && requestCode == 1) {
			isUpdate = data.getBooleanExtra("pic_is_upload", false);
			try {
				globalAmsApp.getPatrolHelper().saveOthersPatrol(taskId, taskAcceptWay, commentList, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves commentList only after the image screen returned pic_is_upload true; the key
		// is then passed on as usual, so back still closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isUpdate) {
			try {
				globalAmsApp.getPatrolHelper().saveOthersPatrol(taskId, taskAcceptWay, commentList, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 附件上传
	 */
	private void uploadAttachments() {
		// Re-reads this task's attachments on each round; a null or empty result closes the screen
		// at once.
		List<AttachmentFile> attachs = globalAmsApp.getAttachDBHelper().findAttachments(Long.valueOf(taskId), taskSpeciType);
		if (attachs != null && attachs.size() != 0) {
			// Only the first uploadImageAmount attachments go in this round; resizeAttachs also
			// sets isFinishUpload to mark whether this is the last batch.
			List<AttachmentFile> atts = resizeAttachs(attachs);
			mHandler.sendEmptyMessage(PATROL_BATCHUPLOAD_UPLOAD_START);
			PdaAttachmentDto pdaAttachmentDtoTemp = parseAttachFileToDto(atts);
			PdaRequest<PdaAttachmentDto> request = new PdaRequest<PdaAttachmentDto>();
			request.setData(pdaAttachmentDtoTemp);
			// mHandler's upload case passes a successful reply to handleSuccAttach, which
			// continues the loop.
			wsAttachFacade.uploadAttachments(wsAttachFacade.toJson(request));
		} else {
			finish();
		}
	}
	
	/**
	 * 截取可传附件
	 * 
	 * @param listAttach，附件数组
	 * @return 缩减附件数组
	 */
	private List<AttachmentFile> resizeAttachs(List<AttachmentFile> listAttach) {
		List<AttachmentFile> attachs = new ArrayList<AttachmentFile>();
		if (listAttach != null) {
			int size = listAttach.size();
			int start = 0;
			// start is always 0, so each round takes the head of the list. Example with
			// uploadImageAmount 2: 5 attachments give items 0 and 1 with isFinishUpload false; 1
			// attachment gives that one with isFinishUpload true.
			int end = start + uploadImageAmount;
			// A batch is marked unfinished only when more attachments remain than fit in one
			// round; a size equal to the amount, e.g. 2 of 2, counts as the last batch.
			if (end < size) {
				attachs.addAll(listAttach.subList(start, end));
				isFinishUpload = false;
			} else if (start <= size && size <= end) {
				attachs.addAll(listAttach.subList(start, size));
				isFinishUpload = true;
			} else if (size < start) {
				isFinishUpload = true;
			}
		}
		return attachs;
	}
	
	/**
	 * 已上传的附件处理
	 * 
	 * @param uploadSuccAttach
	 */
	public void handleSuccAttach(PdaAttachmentDto uploadSuccAttach) {
		if (uploadSuccAttach != null) {
			// Removes the confirmed attachments locally through deleteAttachmentByPath;
			// uploadAttachments re-reads the list from its head each round, so batches advance
			// only as these entries stop being returned.
			deleteAttachmentByPath(uploadSuccAttach.getAttachmentDtos());

			// This local flag is taken from the reply and shadows the isFinishUpload field that
			// resizeAttachs sets.
			boolean isFinishUpload = uploadSuccAttach.isFinishUpload();
			long tid = uploadSuccAttach.getTargetId();
			// On the last batch the local patrol record and attachments are removed before
			// finishTask is sent; mHandler's FINISH_TASK case, on success, deletes by the returned
			// id again and closes the screen.
			if (isFinishUpload) {
				// 清理任务数据
				globalAmsApp.getPatrolHelper().deleteOthersPatrolByTaskId(tid);
				// 清理附件数据
				globalAmsApp.getAttachDBHelper().deleteAttachments(tid, taskSpeciType);
				// 结单
				PdaRequest<Long> request = new PdaRequest<Long>();
				request.setData(tid);
				wsPatrolFacade.finishTask(wsPatrolFacade.toJson(request), true);
			} else {
				// Otherwise the next round starts; with amount 2 and 5 attachments removed as they
				// upload, rounds send 2, 2, then 1, and only the third is marked last.
				uploadAttachments();
			}
		}
	}
}
