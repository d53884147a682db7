/*
 * Shows one general order task passed in by intent and lets the user accept it, then save it
 * locally or submit a status, remark, coordinates and image paths. onCreate creates a task service
 * and an attachment service, both reporting to mHandler. initData then loads the cached request
 * and image lists from the local patrol helper. initView fills the fields and shows either the
 * accept button or the handling controls, and initListener wires the clicks. Save and submit both
 * fill the shared orderRequest before sending it. A successful submit reply deletes the cached
 * request and local images, then closes the screen.
 */
package cn.mr.ams.android.view.order.genorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.dto.webgis.order.PdaOrderTaskDto;
import cn.mr.ams.android.model.request.GenOrderRequest;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageReportActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：一般工单处理页面
 *
 */
public class GenOrderOperationActivity extends OrderBaseActivity implements
		View.OnClickListener {

	/******以下为一般工单业务参数*****/

	/** 工单已完成状态 */
	public static final int STATUS_FINISHED = 0;
	/** 工单未接单状态 */
	public static final int STATUS_NO_ACCEPT = 1;
	/** 工单已接单状态 */
	public static final int STATUS_ACCEPTED = 2;

	/******Intent Object params*****/

	/** 工单典型任务类型 */
	public static int ORDER_TYPE_TENTASK = 1;
	/** 工单隐患工单类型 */
	public static int ORDER_TYPE_HIDDENTASK = 2;

	/** 跳转此页面，获取一般工单信息 */
	public static final String INTENT_GEN_ORDER = "gen_order";

	/**********GenOrder Handler Flags***************/

	/** 查询工单结果成功 */
	private static final int HANDLE_SUCCESS = 2;
	/** 查询工单结果失败 */
	private static final int HANDLE_FAILURE = 1;
	/** 提交结束一般工单 */
	private static final int SUBMIT_SUCCESS = 200;
	/** 提交失败 */
	private static final int SUBMIT_FAILURE = 500;

	private EditText mEtGenOrderCode;

	private EditText mEtGenOrderName;

	private EditText mEtGenOrderBeginTime;

	private EditText mEtGenOrderPlanFinishTime;

	private EditText mEtGenOrderTaskDesc;

	private EditText mEtGenOrderDesc;

	private LinearLayout mLayoutHandle;

	private CustomSpinner mSpnFinishStatus;

	private List<String> listFinishStatus;

	private EditText mEtRemark;

	private ImageButton mBtnMorePicture;

	private Button mBtnAccept;

	private Button mBtnSave;

	private Button mBtnSubmit;

	/**
	 * The task shown here. It is replaced by an empty DTO when the intent carries none, so the
	 * view setters below still have an object to read.
	 */
	private PdaOrderTaskDto genOrderTask;

	/**
	 * listImageUpload holds the paths sent with a submit. listImageUploaded and listSerialId grow
	 * together in the handler's merge, one path and one id per attachment.
	 */
	private ArrayList<String> listImageUpload = new ArrayList<String>();

	private ArrayList<String> listImageUploaded = new ArrayList<String>();

	private ArrayList<String> listSerialId = new ArrayList<String>();

	private TaskPatrolService taskService;

	/**
	 * Holds the cached request, or null until initGenOrderData creates one.
	 */
	private GenOrderRequest orderRequest;

	/** 工单处理结果(结束状态)：1处理失败 2处理成功 */
	private int finishStatus = STATUS_ACCEPTED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genorder_task);

		taskService = new TaskPatrolService(this);
		taskService.setHandler(mHandler);

		// The attachment service must exist before initData runs, because mergerImageInfo inside
		// it sends a request through this service.
		attachMgmtService = new AttachMgmtService(this);
		attachMgmtService.setHandler(mHandler);

		// initData must run before initView, which reads genOrderTask and orderRequest.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		listFinishStatus = new ArrayList<String>();
		listFinishStatus
				.add("\u4efb\u52a1\u5904\u7406\u6210\u529f");
		listFinishStatus
				.add("\u4efb\u52a1\u5904\u7406\u5931\u8d25");

		genOrderTask = (PdaOrderTaskDto) getIntent().getSerializableExtra(
				INTENT_GEN_ORDER);
		if (genOrderTask == null) {
			genOrderTask = new PdaOrderTaskDto();
		}

		// 查询本地缓存的图片信息, 离线模式
		try {
			// All three queries are keyed by the task id. If one of them throws, the lists not yet
			// assigned keep their empty initial values and the merge is skipped.
			listImageUpload = globalAmsApp.getPatrolHelper()
					.queryGenOrderByType(genOrderTask.getId(),
							"imagefiles_upload");
			listImageUploaded = globalAmsApp.getPatrolHelper()
					.queryGenOrderByType(genOrderTask.getId(),
							"imagefiles_uploaded");
			// The merge is started only after all three lists are loaded, because the reply
			// handling checks listImageUploaded to skip duplicates.
			listSerialId = globalAmsApp.getPatrolHelper().queryGenOrderByType(
					genOrderTask.getId(), "uploaded_serialid");
			
			// 合并图片信息
			mergerImageInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 查询本地缓存的数据
		try {
			// A SQLiteException leaves orderRequest null, so the view keeps its defaults and
			// initGenOrderData later builds a new request.
			orderRequest = globalAmsApp.getPatrolHelper().queryGenOrder(
					genOrderTask.getId());
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getString(R.string.title_eoms_genorder));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		mEtGenOrderCode = (EditText) findViewById(R.id.order_gentask_code);
		mEtGenOrderCode.setText(genOrderTask.getCode());
		mEtGenOrderName = (EditText) findViewById(R.id.order_gentask_name);
		mEtGenOrderName.setText(genOrderTask.getName());
		mEtGenOrderBeginTime = (EditText) findViewById(R.id.order_gentask_begintime);
		mEtGenOrderBeginTime.setText(genOrderTask.getCreateTime());
		mEtGenOrderPlanFinishTime = (EditText) findViewById(R.id.order_gentask_planfinishtime);
		mEtGenOrderPlanFinishTime.setText(genOrderTask.getPlanFinishTime());
		mEtGenOrderTaskDesc = (EditText) findViewById(R.id.order_gentask_taskdesc);
		mEtGenOrderTaskDesc.setText(genOrderTask.getTaskDesc());
		mEtGenOrderDesc = (EditText) findViewById(R.id.order_gentask_orderdesc);
		mEtGenOrderDesc.setText(genOrderTask.getOrderDesc());

		mLayoutHandle = (LinearLayout) findViewById(R.id.genorder_handle_layout);
		mSpnFinishStatus = (CustomSpinner) findViewById(R.id.order_gentask_finishstatus);
		mEtRemark = (EditText) findViewById(R.id.order_gentask_remark);
		mBtnMorePicture = (ImageButton) findViewById(R.id.imgb_common_image_mgmt);
		mSpnFinishStatus.setListStr(listFinishStatus);

		if (orderRequest != null) {
			// Restoring a saved status: null or STATUS_ACCEPTED selects index 0. STATUS_NO_ACCEPT
			// selects index 1 and sets finishStatus to match. Any other value leaves the spinner
			// and finishStatus unchanged.
			if (orderRequest.getFinishStatus() != null
					&& orderRequest.getFinishStatus() != STATUS_ACCEPTED) {
				if (orderRequest.getFinishStatus() == STATUS_NO_ACCEPT) {
					mSpnFinishStatus.setSelection(1);
					finishStatus = STATUS_NO_ACCEPT;
				}
			} else {
				mSpnFinishStatus.setSelection(0);
				finishStatus = STATUS_ACCEPTED;
			}
			mEtRemark.setText(StringUtils.toString(orderRequest
					.getFinishResult()));
		}

		mBtnAccept = (Button) this.findViewById(R.id.btn_genorder_task_accept);
		mBtnSave = (Button) this.findViewById(R.id.btn_genorder_task_save);
		mBtnSubmit = (Button) this.findViewById(R.id.btn_genorder_task_submit);

		// Any status other than STATUS_ACCEPTED, STATUS_FINISHED included, shows only the accept
		// button. The handling layout, save and submit appear only for an accepted task or after a
		// successful accept reply.
		if (genOrderTask.getStatus() != STATUS_ACCEPTED) {
			// 未接单
			mLayoutHandle.setVisibility(View.GONE);
			mBtnAccept.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.GONE);
			mBtnSubmit.setVisibility(View.GONE);

		} else {
			// 已接单
			mLayoutHandle.setVisibility(View.VISIBLE);
			mBtnAccept.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.VISIBLE);
			mBtnSubmit.setVisibility(View.VISIBLE);
		}

	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int tagItem) {
						clickTitleAction(tagItem);
					}
				});

		// The click listener is set on the parent of the picture button, so the whole enclosing
		// view responds, and onClick routes it by that view's id.
		View commonPicture = (View) mBtnMorePicture.getParent();
		commonPicture.setOnClickListener(this);

		mBtnAccept.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		mSpnFinishStatus
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					@Override
					public void onItemClick(String selStr, int pos) {
						// The string compared here is the first entry added to listFinishStatus in
						// initData. Choosing it gives STATUS_ACCEPTED, and any other choice gives
						// STATUS_NO_ACCEPT.
						if ("\u4efb\u52a1\u5904\u7406\u6210\u529f"
								.equals(selStr)) {
							finishStatus = STATUS_ACCEPTED;
						}else{
							finishStatus = STATUS_NO_ACCEPT;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_genorder_task_attachment:
			// 附件包信息
			if (genOrderTask.getId() > 0) {
				Intent intent = new Intent();
				int orderType = genOrderTask.getOrderType();
				intent.putStringArrayListExtra("pic_paths_upload", listImageUpload);
				intent.putStringArrayListExtra("pic_paths_uploaded", listImageUploaded);
				intent.putStringArrayListExtra("uploaded_serialid", listSerialId);
				intent.putExtra("save_attachment",
						false);
				intent.putExtra("object_id",
						genOrderTask.getId());
				if (orderType == ORDER_TYPE_HIDDENTASK) {
					intent.putExtra("object_type",
							"genOrderTask");
				} else if (orderType == ORDER_TYPE_TENTASK) {
					intent.putExtra("object_type",
							"commonOrderTask");
				}

				intent.setClass(GenOrderOperationActivity.this,
						ImageReportActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_genorder_task_accept:
			promp(getString(R.string.genorder_msg_accept),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 接单
							double longitude = 0, latitude = 0;
							// With no location fix, the accept request is sent with longitude and
							// latitude 0.
							LocateDto locDto = globalAmsApp.getLocateDto();
							if (locDto != null) {
								longitude = locDto.getLongitude();
								latitude = locDto.getLatitude();
							}

							taskService.acceptGenOrderTask(
									globalAmsApp.getUserFlag(),
									genOrderTask.getId(), longitude, latitude);
						}
					}, null);
			break;
		case R.id.btn_genorder_task_save: {
			LocateDto locDto = globalAmsApp.getLocateDto();
			// Saving always takes the current location, or 0,0 when there is none, and overwrites
			// any coordinates already in the cached request.
			initGenOrderData(locDto);
			saveGenOrder();
			break;
		}
		case R.id.btn_genorder_task_submit: {
			final LocateDto locDto = globalAmsApp.getLocateDto();
			// The user is asked which coordinates to use only when a fix and a cached request both
			// exist and either coordinate differs under exact double comparison. For example,
			// saved (120.1, 30.2) against current (120.1, 30.3) triggers the question. In every
			// other case the request is rebuilt with the current location, or 0,0, before the
			// confirm dialog.
			if (locDto != null && orderRequest != null
					&& (orderRequest.getLongitude() != locDto.getLongitude() || orderRequest
							.getLatitude() != locDto.getLatitude())) {
				String msg = "已保存坐标（经度：" + orderRequest.getLongitude()
						+ ", 纬度：" + orderRequest.getLatitude() + "），"
						+ " 当前坐标（经度：" + locDto.getLongitude() + ", 纬度："
						+ locDto.getLatitude() + "）。是，使用当前坐标提交；否，使用已保存坐标提交。";

				promp(msg, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 使用当前坐标提交
								initGenOrderData(locDto);
								
								submitGenOrder();
							}
				}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 使用已保存坐标提交
								orderRequest.setTaskId(genOrderTask.getId());
								orderRequest.setFinishStatus(finishStatus);
								orderRequest.setFinishResult(mEtRemark.getText().toString());
								submitGenOrder();
							}
				}, null);

			} else {
				initGenOrderData(locDto);
				promp("确定提交该处理工单?", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submitGenOrder();
							}
						}, null);
			}

			break;
		}
		}
	}

	/**
	 * 功能：初始化一般工单请求参数
	 *
	 */
	private void initGenOrderData(LocateDto locDto) {

		// The cached request is reused when present, so only the fields set below change on it.
		if (orderRequest == null) {
			orderRequest = new GenOrderRequest();
		}
		orderRequest.setTaskId(genOrderTask.getId());
		orderRequest.setFinishStatus(finishStatus);
		if (locDto != null) {
			orderRequest.setLongitude(locDto.getLongitude());
			orderRequest.setLatitude(locDto.getLatitude());
		}else{
			// Without a fix, both coordinates are reset to 0.0 rather than keeping earlier values.
			orderRequest.setLongitude(0.0);
			orderRequest.setLatitude(0.0);
		}
		
		orderRequest.setFinishResult(mEtRemark.getText().toString());
		
	}

	/**
	 * 提交一般工单处理结果
	 *
	 */
	protected void submitGenOrder() {
		// Image paths are attached at submit time, so paths returned from the image screen through
		// onActivityResult are included.
		orderRequest.setImagesWithPath(listImageUpload);

		PdaRequest<GenOrderRequest> request = new PdaRequest<GenOrderRequest>();
		request.setData(orderRequest);
		// The request is serialized with the task service's own Gson instance. The result arrives
		// asynchronously on mHandler.
		String requestGson = taskService.getGsonInstance()
				.toJson(request);
		// The result arrives as message FINISH_GEN_ORDERTASK.
		taskService.finishGenOrderTask(requestGson);
	}

	/**
	 * 功能：暂存一般工单
	 *
	 */
	private void saveGenOrder() {
		boolean isSave = false;
		try {
			// An exception is treated the same as a false result. Only a successful save closes
			// the screen.
			isSave = globalAmsApp.getPatrolHelper().saveGenOrder(orderRequest,
					listImageUpload, listImageUploaded, listSerialId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isSave) {
			shortMessage(getString(R.string.msg_save_gentask));
			finish();
		} else {
			shortMessage(getString(R.string.msg_save_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK reply changes anything. A cancelled image screen leaves the three lists
		// as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 is the image screen started from the attachment view. The three lists are
			// replaced wholesale by the ones it returns.
			case 1:
				// 获取图片信息
				listImageUpload = data
						.getStringArrayListExtra("pic_paths_upload");
				listImageUploaded = data
						.getStringArrayListExtra("pic_paths_uploaded");
				listSerialId = data
						.getStringArrayListExtra("uploaded_serialid");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TaskPatrolService.ACCEPT_GEN_ORDERTASK:
				// 接单成功
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					mLayoutHandle.setVisibility(View.VISIBLE);
					mBtnAccept.setVisibility(View.GONE);
					mBtnSave.setVisibility(View.VISIBLE);
					mBtnSubmit.setVisibility(View.VISIBLE);
				}
				break;
			case TaskPatrolService.FINISH_GEN_ORDERTASK:
				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					// When this screen is on top, the alert is given mHandler and SUBMIT_SUCCESS.
					// Otherwise a toast is shown through the application context and
					// SUBMIT_SUCCESS is sent directly. A false result does nothing and the screen
					// stays open.
					if (CommonUtils.isTopActivity(
							GenOrderOperationActivity.this,
							GenOrderOperationActivity.class.getName())) {
						alert(getString(R.string.label_alert),
								getString(R.string.msg_finish_gentask),
								mHandler, SUBMIT_SUCCESS);

					} else {
						Toast.makeText(
								GenOrderOperationActivity.this.getApplicationContext(),
								getString(R.string.msg_finish_gentask),
								Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
					}

				}
				break;
			case SUBMIT_SUCCESS:

				// Cleanup deletes the cached request and the local files in both image lists, then
				// closes the screen.
				globalAmsApp.getPatrolHelper().deleteGenHandle(orderRequest);

				// 删除本地图片
				FileUtils.delLocalFiles(listImageUpload);
				FileUtils.delLocalFiles(listImageUploaded);
				GenOrderOperationActivity.this.finish();
				break;
			// This message carries a list of AttachmentDto. Entries whose pdaPath is already in
			// listImageUploaded are skipped. Every other entry appends IMAGE_BASE_PATH plus its
			// name, and its id as a string, so the two lists stay index-aligned. Example: uploaded
			// list [pA], with entries (pdaPath pA) and (pdaPath null, name n.jpg, id 7), ends as
			// [pA, IMAGE_BASE_PATH+"n.jpg"], and "7" is added to listSerialId.
			case 101:
				List<AttachmentDto> listImageDto = (ArrayList<AttachmentDto>)msg.obj;
				if(listImageDto != null){
					for(AttachmentDto entity : listImageDto){
						if(entity.getPdaPath() != null && 
								listImageUploaded.contains(entity.getPdaPath())){
							// 本地已缓存，不重复添加
							continue;
						}else{
							listImageUploaded.add(AttachMgmtService.IMAGE_BASE_PATH
									+ entity.getName());
							listSerialId.add(String.valueOf(entity.getId()));
						}
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 功能：合并图片信息（根据图片包Id，合并本地已上传图片和服务端图片）
	 *
	 */
	private void mergerImageInfo(){
		long packetId = genOrderTask.getPacketId();
		// The server lookup happens only when the task has a positive attachment packet id. The
		// request goes through attachMgmtService, whose replies reach mHandler.
		if(packetId > 0){
			PdaRequest<FileDto> request = new PdaRequest<FileDto>();
			FileDto fileDto = new FileDto();
			fileDto.setAttachpacketId(packetId);
			request.setData(fileDto);
			String requestGson = attachMgmtService.getGsonInstance().toJson(request);
			attachMgmtService.refreshImageDtoes(requestGson, false);
		}
	}

}
