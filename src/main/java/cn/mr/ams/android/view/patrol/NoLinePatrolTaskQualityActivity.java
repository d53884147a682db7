/*
 * Runs the screen where a patrol task's inspection checklist is filled in, saved locally, accepted
 * and submitted. onCreate reads the intent extras and system parameters, then gets the inspection
 * template from the web service when online or from the aid database when offline. Both sources
 * end in the handler's GET_PATROL_TASK_DETAIL_INFO case, which builds the expandable list adapter.
 * Every web-service callback arrives on mHandler, which dispatches on the message code and then
 * resets the bottom buttons from taskStatus. A successful submit either closes the screen or
 * starts a chunked attachment upload, and each chunk's reply drives the next one. After the last
 * chunk, finishTask tells the server, and its reply deletes the local task data and closes the
 * screen.
 */
package cn.mr.ams.android.view.patrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.PatrolDBHelper;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.dto.webgis.FinishTaskDto;
import cn.mr.ams.android.dto.webgis.InspectSwitchedDaysConfigDto;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.dto.webgis.patrol.InspInfosReqDto;
import cn.mr.ams.android.dto.webgis.patrol.InspTemInsConfig;
import cn.mr.ams.android.dto.webgis.patrol.instance.InspInstanceItemDto;
import cn.mr.ams.android.dto.webgis.patrol.template.InspectionTemplateConfig;
import cn.mr.ams.android.exception.OperationFailtureException;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.model.request.WebRequest;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageCategoryMgmtActivity;
import cn.mr.ams.android.view.attach.ImageReportActivity;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.view.hiddentrouble.NearByPatrolPointActivity;
import cn.mr.ams.android.view.hiddentrouble.TroubleReportActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.AttachFacadeWs;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * taskId, taskStatus, taskSpeciType, the web-service facades, attachMgmtService and isFinishUpload
 * are not declared here, so they come from the PatrolBaseActivity chain and are shared with it.
 */
public class NoLinePatrolTaskQualityActivity extends PatrolBaseActivity {
	/**
	 * SUBMIT_FAILURE and GET_PATROL_TASK_DETAIL_INFO are mHandler message codes; loadFromDB posts
	 * GET_PATROL_TASK_DETAIL_INFO itself so that cached data takes the same path as a server
	 * reply.
	 */
	public static final int SUBMIT_SUCCESS = 1;
	public static final int SUBMIT_FAILURE = -1;
	public static final int GET_PATROL_TASK_DETAIL_INFO = 3;

	private PatrolDBHelper openHelper;
	private RelativeLayout mRlTaskAttachment;
	private EditText mEtTaskName;
	private EditText mEtTaskType;
	private Button btnSave;
	private Button btnSubmit;
	private Button btnAccept;
	private Button btnReportTrouble;
	private Button btnViewPatrolPoint;
	private Button btnLocateOnMap;
	private InspTemplateAdapter mTaskQualityAdapter;
	private InspectionTemplateConfig configInfo;
	private List<InspInstanceItemDto> inspItemInstances;
	private Long attachConfigId;
	/**
	 * Set from the "online_status" extra. It decides whether onCreate asks the server or the local
	 * database for the template, and whether the offline copy is deleted after a successful
	 * submit.
	 */
	protected boolean isOnLine = true;
	/**
	 * When true, submitting goes through the upload-type dialog. It can be overridden by the
	 * switched flag of the days config for permId.
	 */
	protected boolean isImageRequired = true;
	/**
	 * Key in the aid database's parameter table. The remembered upload choice is stored under it
	 * as the text of the chosen button label.
	 */
	private static final String PICUPLOAD_TYPE = "picupload_type";
	/**
	 * Message code posted by the upload-type dialog, or directly when a choice is remembered; the
	 * handler answers it with submitNormalTask.
	 */
	public static final int SUBMIT_WITH_UPLOADTYPE = 20;
	/**
	 * Set only by the two dialog buttons. When true, a successful submit closes the screen without
	 * starting the attachment upload.
	 */
	private boolean isPartSubmit = false;// 是否为部分提交

	// 提交时间
	private String handleTime;
	/**
	 * Template id taken from the task; the value -1 stops the template JSON from being cached
	 * under it.
	 */
	private long inspItemTempId;

	private ExpandableListView mExpandInspListView;

	private OrderMgmtService orderMgmtService;
	/**
	 * Number of attachments sent per upload request. It is replaced by the system parameter only
	 * when that parameter is positive.
	 */
	private int uploadImageAmount = 2;

	/**
	 * Every service created in onCreate and initData reports to this handler, so the cases below
	 * are all the asynchronous replies. Whatever the code, initBottomButton runs at the end.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply to getListImageDto with the attachments already on the server for this task's
			// attachment packet.
			case 101:
				// 处理返回的附件列表
				mergerImageInfo((List<AttachmentDto>) msg.obj);
				break;
			// Reply to submitTask from either submit path. Any exception here, including a cast
			// failure, is only printed.
			case SUBMIT_DONE:
				try {
					PdaResponse<Object> response = (PdaResponse<Object>) msg.obj;
					if (response.isSuccess()) {
						String rememberType = globalAmsApp.getAidDBHelper().findValueByParam(PICUPLOAD_TYPE);
						// Either remembering the second upload choice or picking it this time
						// skips the upload. For example, if the remembered label equals
						// patrol_label_picupload_two, the screen closes even when isPartSubmit is
						// false.
						if (getString(R.string.patrol_label_picupload_two).equals(rememberType) || isPartSubmit) {
							finish();
						} else {
							shortMessage(response.getMessage());
							uploadAttachments();
						}
						// The offline copy of the task is removed only after the server reports
						// success, so a failed submit keeps it.
						if (!isOnLine) {
							try {
								globalAmsApp.getAidDBHelper().deleteOfflineItem(taskId, taskSpeciType);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else
						shortMessage(response.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reply for one uploaded chunk. On failure nothing more is sent and the screen stays
			// open.
			case AttachFacadeWs.UPLOAD_PDA_ATTACHMENTS:
				PdaResponse<PdaAttachmentDto> response = (PdaResponse<PdaAttachmentDto>) msg.obj;
				if (response.isSuccess()) {
					PdaAttachmentDto uploadSuccAttach = response.getData();
					handleSuccAttach(uploadSuccAttach);
				}
				break;
			// Reply to acceptTask. The text of msg.obj is parsed as an int and 0 means accepted;
			// status 4 then makes the checklist editable and shows save and submit.
			case 2:
				if (FormatUtils.toInt(msg.obj.toString()) == 0) {
					Toast.makeText(getApplicationContext(), R.string.patrol_text_acceptsuccess, Toast.LENGTH_SHORT)
							.show();
					taskStatus = 4;
				} else {
					Toast.makeText(getApplicationContext(), R.string.msg_accept_order_fail, Toast.LENGTH_SHORT).show();
				}
				notifyTaskAdapter();
				break;
			// Template reply, from the server or from loadFromDB. Instances in the reply are used
			// only when none were loaded from the local draft, so saved answers win over server
			// ones.
			case GET_PATROL_TASK_DETAIL_INFO:
				InspTemInsConfig result = (InspTemInsConfig) msg.obj;
				Gson gson = GsonUtils.getGson();
				Type type = new TypeToken<InspectionTemplateConfig>() {
				}.getType();
				attachConfigId = result.getAttachmentConfigId();
				// 判断是否传递过来实例值
				if (inspItemInstances == null || inspItemInstances.isEmpty()) {
					inspItemInstances = result.getInspItemInstances();
				}
				if (result.getInspectionTempConfig() != null) {
					configInfo = result.getInspectionTempConfig();
					// Clearing the adapter makes notifyTaskAdapter rebuild it with the new
					// categories instead of only refreshing the old one.
					mTaskQualityAdapter = null;
					String configInfoStr = gson.toJson(configInfo, type);
					try {
						// The template JSON is cached by template id, so the next
						// getPatrolItemDetailInfos can tell the server the config already exists.
						if (inspItemTempId != -1) {
							openHelper.insertInspTempConfig(inspItemTempId, configInfoStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				notifyTaskAdapter();
				break;
			// On a submit failure the current instances are saved locally together with the
			// handleTime of that attempt, and the screen closes.
			case SUBMIT_FAILURE:
				try {
					openHelper.saveOthersPatrolInstance(taskId, taskAcceptWay, inspItemInstances, null, null, null,
							handleTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
			case NoLinePatrolTaskQualityActivity.SUBMIT_WITH_UPLOADTYPE:
				ArrayList<String> listImagePath = (ArrayList<String>) msg.obj;
				submitNormalTask(listImagePath);
				break;
			// The server returns the task id. The local patrol instances and attachments for that
			// id are deleted only on success.
			case PatrolFacadeWs.FINISH_TASK:
				PdaResponse<Long> resp = (PdaResponse<Long>) msg.obj;
				if (resp.isSuccess()) {
					globalAmsApp.getPatrolHelper().deleteOthersPatrolByTaskId(resp.getData().longValue());
					globalAmsApp.getAttachDBHelper().deleteAttachments(resp.getData().longValue(), taskSpeciType);
					finish();
				}
				break;
			default:
				break;
			}
			// Runs for every message, including ones that fall through to default, so the buttons
			// always match the latest taskStatus.
			initBottomButton();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_line_patrol_task_quality);
		// openHelper and attachMgmtService must exist before initData. initData queries saved
		// instances through openHelper and getListImageDto sends through attachMgmtService.
		openHelper = globalAmsApp.getPatrolHelper();
		attachMgmtService = new AttachMgmtService(this);
		attachMgmtService.setHandler(mHandler);
		orderMgmtService = new OrderMgmtService(this);
		orderMgmtService.setHandler(mHandler);
		// initData must run before initView, because initView fills the text fields from
		// taskPatrolPointName and taskSpeciType.
		initData();
		initView();
		initListener();
		initBottomButton();
		// Online always asks the server. Offline reads the database first and falls back to the
		// server only when nothing is stored.
		if (isOnLine) {
			getPatrolItemDetailInfos();
		} else {
			loadFromDB();
		}
	}

	/**
	 * An empty cache leads to a toast and a network request even though the screen was opened
	 * offline.
	 */
	private void loadFromDB() {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		InspTemInsConfig template = dbHelper.queryPatrolDetailInfo(taskId, taskSpeciType);
		if (template != null) {
			Message msg = new Message();
			msg.what = GET_PATROL_TASK_DETAIL_INFO;
			msg.obj = template;
			mHandler.sendMessage(msg);
		} else {
			shortMessage("读取详细信息失败，正在重新下载数据");
			getPatrolItemDetailInfos();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void initData() {
		wsPatrolFacade = new PatrolFacadeWs(this);
		wsPatrolFacade.setHandler(mHandler);
		wsAttachFacade = new AttachFacadeWs(this);
		wsAttachFacade.setHandler(mHandler);
		// 获取传递进来的任务对象
		Intent intent = getIntent();
		// Without a "patrol_task" extra, taskId, attachId, inspItemTempId and the patrol point
		// keep whatever values they already hold.
		patrolTask = (PatrolTask) intent.getSerializableExtra("patrol_task");
		if (patrolTask != null) {
			taskId = FormatUtils.toLong(patrolTask.getId());
			// 资料卡Id
			attachId = FormatUtils.toLong(patrolTask.getAttachpacketId());
			// 巡检模板Id
			inspItemTempId = FormatUtils.toLong(patrolTask.getInspTemplateId());

			if (patrolTask.getPatrolPoint() != null) {
				taskPatrolPointName = patrolTask.getPatrolPoint().getName();
				patrolPointId = patrolTask.getPatrolPoint().getId();
			}
		}
		// The default status 0 matches no branch in initBottomButton or notifyTaskAdapter, so the
		// buttons keep their layout visibility.
		taskStatus = intent.getIntExtra("task_status", 0);
		taskAcceptWay = intent.getIntExtra("task_accept_way", -1);
		// 当前是否在线
		isOnLine = intent.getBooleanExtra("online_status", true);
		taskSpeciType = intent.getStringExtra("task_type");
		permId = intent.getStringExtra("perm_id");
		// Any exception here also skips loading the saved instances below. With no days config
		// for permId, get returns null and isImageRequired keeps its default of true.
		try {
			int amount = globalAmsApp.getAidDBHelper().getSystemParams().getImagePerUploadAmount();
			if (amount > 0) {
				uploadImageAmount = amount;
			}
			InspectSwitchedDaysConfigDto config = globalAmsApp.getAidDBHelper().getSystemParams()
					.getInspectDaysConfig().get(permId);
			if (config != null) {
				isImageRequired = config.getSwitched();
			}

			// Loads any locally saved draft instances, which the template reply then leaves in
			// place.
			inspItemInstances = openHelper.queryPatrolInstanceItem(taskId, taskAcceptWay, "patrol_comments");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asks for the already-uploaded attachments; the reply arrives as message 101.
		getListImageDto();
	}

	private void initView() {
		this.headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		this.headerTitleBar.setTitle(getIntent().getStringExtra("activity_title"));
		this.headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		// 名称
		this.mEtTaskName = (EditText) findViewById(R.id.et_no_line_task_quality_name);
		// 巡检方式
		this.mEtTaskType = (EditText) findViewById(R.id.et_no_line_task_quality_type);
		// 资料卡
		this.mRlTaskAttachment = (RelativeLayout) findViewById(R.id.rl_no_line_task_quality_attachment);
		// 保存
		this.btnSave = (Button) findViewById(R.id.btn_no_line_patrol_task_quality_save);
		// 提交
		this.btnSubmit = (Button) findViewById(R.id.btn_no_line_patrol_task_quality_submit);
		// 接受
		this.btnAccept = (Button) findViewById(R.id.btn_no_line_patrol_task_quality_accept);
		// 地图定位
		this.btnLocateOnMap = (Button) findViewById(R.id.btn_no_line_patrol_task_quality_locationOnMap);
		// 展开式listView
		this.mExpandInspListView = (ExpandableListView) findViewById(R.id.expandable_no_line_task_quality);
		// 为EditText赋值
		this.mEtTaskName.setText(taskPatrolPointName);
		this.mEtTaskType.setText(taskSpeciType);
		btnReportTrouble = (Button) findViewById(R.id.btn_no_line_patrol_report_trouble);
		btnViewPatrolPoint = (Button) findViewById(R.id.btn_no_line_patrol_view_patrolpoint);
	}

	private void initListener() {
		this.headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		mRlTaskAttachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 is a task that has not been accepted yet, so attachments cannot be
				// added.
				if (taskStatus == 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.patrol_text_task_not_accept),
							Toast.LENGTH_LONG).show();
				} else {
					// The template reply sets attachConfigId. While it is null, the plain image
					// screen opens instead of the category screen. Both use request code 1, so
					// returning with RESULT_OK saves the instances.
					if (attachConfigId == null) {
						intentTakeImage();
					} else {
						intentCategoryImage(attachConfigId);
					}
				}
			}
		});

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptTask();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTask();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promp(getString(R.string.label_besure_finish), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The image-required path always goes through submitNormalTask. The other
						// path validates here and sends directly, and both exception types only
						// produce a toast.
						if (isImageRequired) {
							submitTaskWithUploadType();
						} else {
							try {
								List<InspInstanceItemDto> listInstance = mTaskQualityAdapter.getInstanceValue(true);
								if (listInstance != null) {
									submitQualityTask(listInstance);
								}
							} catch (UnsupportedOperationException e) {
								shortMessage(e.getMessage());
							} catch (UnsupportedOperatException e) {
								shortMessage(e.getMessage());
							}

						}
					}
				}, null);
			}
		});

		btnLocateOnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获取传递进来的任务对象
				PatrolTask patrolTask = (PatrolTask) getIntent().getSerializableExtra("patrol_task");
				if (patrolTask != null) {// 有任务数据的跳转
					Intent intent = new Intent(NoLinePatrolTaskQualityActivity.this, PatrolMapActivity.class);
					intent.putExtra("patrol_task", patrolTask);
					startActivity(intent);
				}
			}
		});
		// 上报隐患
		btnReportTrouble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentReportTrouble();
			}
		});
		// 附近巡检点
		btnViewPatrolPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentViewPatrolPoint();
			}
		});
	}

	/**
	 * Attachments made here are tied to taskId with the object type "task".
	 */
	private void intentTakeImage() {
		Intent intent = new Intent();
		intent.setClass(this, ImageReportActivity.class);
		intent.putExtra("save_attachment", true);
		intent.putExtra("object_id", taskId);
		// 附件类型为任务
		intent.putExtra("object_type", "task");
		intent.putExtra("task_type", taskSpeciType);
		startActivityForResult(intent, 1);
	}

	private void intentCategoryImage(long attConfigId) {
		Intent intent = new Intent(this, ImageCategoryMgmtActivity.class);
		intent.putExtra("attach_config_id", attConfigId);
		intent.putExtra("object_id", taskId);
		// Unlike intentTakeImage, the object type passed here is taskSpeciType.
		intent.putExtra("object_type", taskSpeciType);
		startActivityForResult(intent, 1);
	}

	/**
	 * 
	 * @说明：查看附近巡检点
	 */
	protected void intentViewPatrolPoint() {
		// can_relation is passed as false, so the nearby-point screen is opened with that option
		// turned off.
		Intent intent = new Intent();
		intent.setClass(this, NearByPatrolPointActivity.class);
		intent.putExtra("patrol_point_id", patrolPointId);
		intent.putExtra("can_relation", false);
		startActivity(intent);
	}

	/**
	 * @Description: 上报隐患
	 */
	private void intentReportTrouble() {
		Intent intent = new Intent(this, TroubleReportActivity.class);
		intent.putExtra("patrol_point_id", patrolPointId);
		startActivity(intent);
	}

	/**
	 * 
	 * @说明：根据任务状态显示合适的按钮
	 */
	private void initBottomButton() {
		// Only statuses 6, 1 and 4 change visibility; any other status leaves the buttons as they
		// were. Status 6 hides all five buttons, while status 1 shows only accept.
		if (taskStatus == 6) {
			// 正常完成状态 不允许上报隐患，查看附近巡检点
			this.btnSave.setVisibility(View.GONE);
			this.btnSubmit.setVisibility(View.GONE);
			this.btnAccept.setVisibility(View.GONE);
			btnReportTrouble.setVisibility(View.GONE);
			btnViewPatrolPoint.setVisibility(View.GONE);
		} else if (taskStatus == 1) {
			this.btnSave.setVisibility(View.GONE);
			this.btnSubmit.setVisibility(View.GONE);
			this.btnAccept.setVisibility(View.VISIBLE);
		} else if (taskStatus == 4) {
			btnSave.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter is built from configInfo when none exists, and a newly received template clears
	 * it. Other calls only change editability and refresh. Status 1 is read-only, 4 is editable, and other statuses
	 * keep the current setting.
	 */
	private void notifyTaskAdapter() {
		// With no template yet, an empty config is used, so the adapter is built from its
		// categories (possibly none) and still gets attached to the list.
		if (configInfo == null) {
			configInfo = new InspectionTemplateConfig();
		}
		if (mTaskQualityAdapter == null) {
			mTaskQualityAdapter = new InspTemplateAdapter(configInfo.getInspTemCategorys(), inspItemInstances, this);
			mExpandInspListView.setAdapter(mTaskQualityAdapter);
			// 去掉expandListView自带的indicator
			mExpandInspListView.setGroupIndicator(null);
			// 默认展开所有父项
			for (int i = 0; i < mTaskQualityAdapter.getGroupCount(); i++) {
				mExpandInspListView.expandGroup(i);
			}
		}
		if (taskStatus == 1) {
			mTaskQualityAdapter.setEditable(false);
		} else if (taskStatus == 4) {
			mTaskQualityAdapter.setEditable(true);
		}
		mTaskQualityAdapter.notifyDataSetChanged();
	}

	/*
	 * 得到已上传的图片 dto
	 */
	private void getListImageDto() {
		// An attachment packet id of -1 or 0 means there is nothing to fetch, so no request is
		// sent.
		if ((attachId != -1) && (attachId != 0)) {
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
	 * 将已上传的附件信息保存到附件表中
	 */
	private void mergerImageInfo(List<AttachmentDto> listAttDto) {
		// A null list is ignored. Each server attachment is stored with its server id, its device
		// path and the uploaded flag set, under this task's id and type.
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

	/**
	 * 从附件界面返回时，保存巡检实例
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK saves. Cancelling the image screens leaves the draft
		// as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					openHelper.saveOthersPatrolInstance(taskId, taskAcceptWay, mTaskQualityAdapter.getInstanceValue(false),
							null, null, null,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * Runs only after confirmation; the server's answer arrives as message 2.
	 */
	private void acceptTask() {
		promp(getString(R.string.label_besure_accept), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					wsPatrolFacade.acceptTask(taskId, taskAcceptWay, true);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.msg_accept_order_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	/**
	 * A save failure that throws leaves isInsert false, so the user sees the save error and the
	 * screen stays open.
	 */
	private void saveTask() {
		boolean isInsert = false;
		try {
			isInsert = openHelper.saveOthersPatrolInstance(taskId, taskAcceptWay,
					mTaskQualityAdapter.getInstanceValue(false), null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isInsert) {
			shortMessage(getString(R.string.msg_save_task));
			finish();
		} else {
			shortMessage(getString(R.string.msg_save_error));
		}
	}

	/**
	 * 提交综合巡检任务
	 * 
	 * @param listImagePath
	 */
	private void submitNormalTask(ArrayList<String> listImagePath) {
		PdaRequest<FinishTaskDto> request = new PdaRequest<FinishTaskDto>();
		FinishTaskDto taskDto = new FinishTaskDto();
		taskDto.setAcceptWay(taskAcceptWay);
		taskDto.setTaskId(taskId);
		taskDto.setImagesWithPath(new ArrayList<String>());
		List<InspInstanceItemDto> listInstance;
		try {
			// getInstanceValue(true) is the form used when submitting, while the save paths pass
			// false. Its UnsupportedOperatException stops the submit and shows its message.
			listInstance = mTaskQualityAdapter.getInstanceValue(true);
			taskDto.setPdaUnuploadImageAmount(
					globalAmsApp.getAttachDBHelper().countAttachmentsUnupload(taskId, taskSpeciType));
		} catch (UnsupportedOperatException e) {
			e.printStackTrace();
			shortMessage(e.getMessage());
			return;
		}
		// A null instance list is only logged, so nothing is sent and no handler message follows.
		if (listInstance == null) {
			LoggerUtils.e("NoLinePatrolTaskQualityActivity", "巡检实例为空！");
		} else {
			taskDto.setInspItemInstances(listInstance);
			// 检查PDA的当前时间
			handleTime = CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper().getTimeDiffParam());
			request.setRequestTime(handleTime);
			request.setData(taskDto);
			wsPatrolFacade.submitTask(wsPatrolFacade.toJson(request), true);
		}
	}

	/**
	 * 
	 * @说明: 提交时选择图片上传方式（全部提交或部分提交）
	 */
	private void submitTaskWithUploadType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.patrol_label_picupload_type);
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_dialog_picupload, null);
		TextView tvDelPromp = (TextView) layout.findViewById(R.id.tv_picupload_delpromp);
		try {
			// Fills in the retention days from the days config for permId; any exception,
			// including a missing config, leaves the layout's own text.
			int day = globalAmsApp.getAidDBHelper().getSystemParams().getInspectDaysConfig().get(permId).getSaveTime();
			tvDelPromp.setText("选择部分提交，请在批量管理中上传图片。不传会在" + day + "天后删除！");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// CheckBox对象
		final CheckBox cbUploadRemember = (CheckBox) layout.findViewById(R.id.cb_picupload_remember);
		cbUploadRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked state is kept in the checkbox's tag; the button handlers read it and
				// treat a missing tag as false.
				cbUploadRemember.setTag(R.id.cb_picupload_remember, isChecked);
			}
		});
		builder.setView(layout);
		// One Message object is shared by both buttons and the remembered path, and only one of
		// them sends it per call. Its obj stays null, and submitNormalTask does not read its
		// argument.
		final Message msg = new Message();
		msg.what = SUBMIT_WITH_UPLOADTYPE;
		final String uploadOne = getString(R.string.patrol_label_picupload_one);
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
				//设置为全部提交
 				isPartSubmit = false;
				mHandler.sendMessage(msg);
			}
		});

		final String uploadTwo = getString(R.string.patrol_label_picupload_two);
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
				//设置部分提交
				isPartSubmit=true;
				mHandler.sendMessage(msg);
			}
		});

		// 判断记住的上传方式
		String rememberType = globalAmsApp.getAidDBHelper().findValueByParam(PICUPLOAD_TYPE);
		// A remembered choice skips the dialog and leaves isPartSubmit at its previous value. The
		// SUBMIT_DONE case reads the remembered label again to decide whether to upload.
		if (uploadOne.equals(rememberType)) {
			mHandler.sendMessage(msg);
		} else if (uploadTwo.equals(rememberType)) {
			mHandler.sendMessage(msg);
		} else {
			builder.show();
		}
	}

	private void submitQualityTask(List<InspInstanceItemDto> listInstance) {
		PdaRequest<FinishTaskDto> request = new PdaRequest<FinishTaskDto>();
		FinishTaskDto taskDto = new FinishTaskDto();
		taskDto.setAcceptWay(taskAcceptWay);
		taskDto.setTaskId(taskId);
		taskDto.setImagesWithPath(new ArrayList<String>());
		taskDto.setInspItemInstances(listInstance);
		taskDto.setPdaUnuploadImageAmount(
				globalAmsApp.getAttachDBHelper().countAttachmentsUnupload(taskId, taskSpeciType));
		// handleTime takes whatever request time the new PdaRequest already holds, and it is
		// written back unchanged.
		handleTime = request.getRequestTime();
		request.setRequestTime(handleTime);
		request.setData(taskDto);
		wsPatrolFacade.submitTask(wsPatrolFacade.toJson(request), true);
	}

	/**
	 * 获取任务巡检详情
	 */
	private void getPatrolItemDetailInfos() {
		Gson gson = GsonUtils.getGson();
		Type type = new TypeToken<InspectionTemplateConfig>() {
		}.getType();
		PdaRequest<InspInfosReqDto> request = new PdaRequest<InspInfosReqDto>();
		String configStr = null;
		try {
			// A lookup failure is only printed and leaves configStr null, which then counts as no
			// cached template.
			configStr = openHelper.findInspItemTempWithId(inspItemTempId);
		} catch (OperationFailtureException e) {
			e.printStackTrace();
		}

		InspInfosReqDto reqDto = new InspInfosReqDto();
		// A cached template is shown straight away through configInfo, and configExist tells the
		// server about it. The reply replaces configInfo only if it carries a template.
		if (!"".equals(configStr) && configStr != null) {
			reqDto.setConfigExist(true);
			configInfo = gson.fromJson(configStr, type);
		} else {
			reqDto.setConfigExist(false);
		}
		reqDto.setTaskId(taskId);
		request.setData(reqDto);
		wsPatrolFacade.getPatrolItemDetailInfos(gson.toJson(request), true);
	}

	// 上传附件
	private void uploadAttachments() {
		// With nothing found for this task, the screen closes. Otherwise one chunk is sent, and
		// its reply comes back as UPLOAD_PDA_ATTACHMENTS.
		List<AttachmentFile> attachs = globalAmsApp.getAttachDBHelper().findAttachments(taskId, taskSpeciType, false);
		if (attachs == null || attachs.size() == 0) {
			finish();
		} else {
			List<AttachmentFile> atts = resizeAttachs(attachs);
			// The handler has no case for this code, so the message falls to default and only
			// refreshes the buttons.
			mHandler.sendEmptyMessage(PATROL_BATCHUPLOAD_UPLOAD_START);
			PdaAttachmentDto pdaAttachmentDtoTemp = parseAttachFileToDto(atts);
			PdaRequest<PdaAttachmentDto> request = new PdaRequest<PdaAttachmentDto>();
			request.setData(pdaAttachmentDtoTemp);
			wsAttachFacade.uploadAttachments(wsAttachFacade.toJson(request));
		}
	}

	/**
	 * 裁剪附件集合
	 * 
	 * @param listAttach
	 * @return
	 */
	private List<AttachmentFile> resizeAttachs(List<AttachmentFile> listAttach) {
		// The chunk is always taken from the front of the list, and the shared isFinishUpload flag
		// records whether it is the last one.
		List<AttachmentFile> attachs = new ArrayList<AttachmentFile>();
		if (listAttach != null) {

			int size = listAttach.size();
			int start = 0;
			int end = start + uploadImageAmount;
			// Example with uploadImageAmount 2: a list of 5 gives elements 0 and 1 with
			// isFinishUpload false. A list of 2 or 0 takes the next branch, sends everything (or
			// nothing) and sets it true.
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

	// 处理上传成功的附件
	public void handleSuccAttach(PdaAttachmentDto uploadSuccAttach) {
		if (uploadSuccAttach != null) {
			// The finish flag comes from the server's reply, not from the local isFinishUpload
			// field.
			boolean isFinishUpload = uploadSuccAttach.isFinishUpload();

			long tid = uploadSuccAttach.getTargetId();
			// The attachment table is updated for this chunk before deciding whether more need to
			// be sent.
			updateAttachTable(uploadSuccAttach);
			if (isFinishUpload) {
				// 通知web服务器,文件上传完成
				PdaRequest<Long> request = new PdaRequest<Long>();
				request.setData(tid);
				// The reply arrives as PatrolFacadeWs.FINISH_TASK, which deletes the local data
				// and closes the screen.
				wsPatrolFacade.finishTask(wsPatrolFacade.toJson(request), true);

			} else {
				// The next chunk comes from uploadAttachments, which reads the attachments from
				// the database again instead of keeping an offset.
				uploadAttachments();
			}
		}
	}
}
