/*
 * Base activity for order screens: it holds the intent extra keys, the paging counters and the
 * order state shared by subclasses, and it assigns none of the order fields itself. Executor
 * choices arrive through executorSelectedCallback, which stores ids and display names under the
 * selector's key in two parallel maps and then redraws mTvExecutors. getExecutorIds later reads
 * the same three keys to collect the chosen ids. The call helpers build tel: URIs and start
 * ACTION_CALL intents, so the app needs the call permission, and mTvExecutors must be bound before
 * any selection arrives.
 */
package cn.mr.ams.android.view.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.listener.ExecutorCheckedListener;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.webservice.ComplainOrderService;
import cn.mr.ams.android.webservice.GroupComplainService;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.webservice.QualityMgmtService;
import cn.mr.ams.android.widget.floatview.FloatPanelView;
import cn.mr.ams.android.ws.OrderLengthFacadeWs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单页面基类
 */
public class OrderBaseActivity extends BaseAmsActivity {

	// 页面传递参数
	public static final String INTENT_ORDER_ID = "order_id";
	public static final String INTENT_WORKFLOW_ID = "workflow_id";
	public static final String INTENT_WORKFLOW_VERSION = "workflow_version";
	public static final String INTENT_WFSTEP_ID = "wfstep_id";
	public static final String INTENT_PATROL_POINT_ID = "patrol_point_id";

	public static final String INTENT_ORDER_TYPE = "order_type";
	public static final String INTENT_ORDER_WORKFLOW_TYPE = "order_workflow_type";
	public static final String INTENT_ORDER_SPECIALITY = "order_speciality";
	public static final String INTENT_WORKFLOW_CATEGORY = "workflow_category";
	public static final String INTENT_RENOVATION_FLAG = "renovation_flag";

	public static final String INTENT_ONLINE_STATUS = "online_status";
	public static final String INTENT_CURSTEP_ID = "curstep_id";
	public static final String INTENT_CURSTEP_STATUS = "curstep_status";

	public static final String INTENT_ORDER_OPTSTATUS = "order_opt_status";
	public static final String INTENT_ORDER_ISPARTFINISHED = "order_isPartFinished";
	public static final String INTENT_UPTOWN_ID = "uptown_id";
	public static final String INTENT_UPTOWN_NAME = "uptown_name";
	public static final String INTENT_STEP_VERSION = "step_version";

	public static final String INTENT_UPTOWNRENAVATIONDTO = "UptownRenavationDto";

	public static final String INTENT_IS_MESSAGE_ENTER = "is_message_enter";

	public static final String INTENT_CSC_DEVICE = "csc_device";

	public static final String INTENT_EMS_CELL = "ems_cell";

	public static final String INTENT_EOMS_CODE = "eoms_code";

	public static final String INTENT_GROUPCOMPLAIN_ORDERCODE = "groupcomplain_ordercode";

	public static final String INTENT_GROUPCOMPLAIN_ORDERTITLE = "groupcomplain_ordertitle";

	public static final String INTENT_GROUPCOMPLAIN_SPECIFY = "groupcomplain_specify";

	public static final String INTENT_GROUPCOMPLAIN_ORG = "groupcomplain_org";

	public static final String INTENT_GROUPCOMPLAIN_STEPID = "groupcomplain_stepid";

	public static final String INTENT_BUNDLE_UPTOWNRENAVATIONDTO = "bundle_UptownRenavationDto";

	public static final String INTENT_COMPLAIN_CONTENT = "complain_content";

	// 分页
	public static final int REQUEST_CODE_PAGE = 9988;
	public static final String INTENT_START_POS = "start_pos";
	public static final String INTENT_PAGE_INDEX = "page_index";
	
	// 网页链接
	public static final String INTENT_HREF_LINK = "href_link";

	// spinner选择有关
	public static final int SPINNER_POSITION_ZERO = 0;
	public static final int SPINNER_POSITION_ONE = 1;
	public static final int SPINNER_POSITION_TWO = 2;

	// 工单状态
	public static final String ACTIVITY_STEP_PENDING = "待处理";
	public static final String ACTIVITY_STEP_HANDLING = "处理中";
	public static final String ACTIVITY_STEP_HANGUPED = "已挂起";
	public static final String ACTIVITY_STEP_ASSIGING = "分派中";
	public static final String ACTIVITY_STEP_TURNING = "转派中";
	public static final String ACTIVITY_STEP_REJECT = "驳回中";
	public static final String ACTIVITY_STEP_HANGUPING = "申请挂起中";

	public static final String FINISH_LIMIT = "完成时限";
	public static final String EMERGENCY_LEVEL = "紧急程度";
	public static final String WORKFLOW_CATEGORY = "工单类型";
	public static final String NETWORK_FIRST_LEVEL = "一级网络";
	public static final String FLAG_ORDER_TITLE = "工单主题";

	public static final String ORDER_TYPE_BUSINESS = "家宽工单";
	public static final String ORDER_TYPE_QUALITY_MGMT = "质检工单";
	public static final String ORDER_TYPE_MGMT = "工单管理";

	public static final String PBOSS_ORDER_OLD_EQUIPMENT = "0";
	public static final String PBOSS_ORDER_NEW_EQUIPMENT = "1";

	public static final String TAKE_BACKED = "退服告警";

	public static final String DAIWEI_SPECIFITY = "代维专业";
	// 改造类型
	public static final byte RENOVATION_TYPE_LIGHT = 0; // 轻改
	public static final byte RENOVATION_TYPE_MEDIA = 1; // 中改
	public static final byte RENOVATION_TYPE_OPTIC = 2; // 光改

	protected Long orderId;

	protected Long workflowId;

	protected Long wfStepId;

	protected int orderWfType;

	protected String progressMsg = "正在获取工单信息...";

	protected boolean isOnLine = true;

	protected Long curStepId;

	protected String curStepStatus;

	protected String eomsCode;

	protected boolean isPartFinished = false;

	protected Button mBtnSubmit;

	protected Button mBtnCancel;

	protected FloatPanelView mFloatPanel;

	protected TextView mTvExecutors;

	protected LinearLayout mLayoutOrderNextStep; // 工单下一步状态

	protected CheckBox mCbAcceptGroup;

	protected CheckBox mCbAcceptPeople;

	protected CheckBox mCbAcceptOrgnization;

	/**
	 * Keyed by the selector name passed to the callback. Only the keys "选择受理人", "选择受理组" and "选择组织"
	 * are read back by getExecutorIds, so ids stored under any other key are never collected.
	 */
	protected Map<String, List<String>> mapExecutorIds = new HashMap<String, List<String>>();

	/**
	 * Parallel to mapExecutorIds under the same keys, but it holds display names for the summary
	 * text instead of ids.
	 */
	protected Map<String, List<String>> mapExecutors = new HashMap<String, List<String>>();

	protected ComplainOrderDto complainOrder;

	protected PubBusinessOrderDto pubBusinessOrder;

	/**
	 * put replaces the earlier list for the same selector, so choosing groups twice keeps only the
	 * second choice rather than adding to the first.
	 */
	protected ExecutorCheckedListener.SelectedCallback executorSelectedCallback = new ExecutorCheckedListener.SelectedCallback() {
		@Override
		public void onSelected(String mMethodName, List<String> ids,
				List<String> values) {
			mapExecutorIds.put(mMethodName, ids);
			mapExecutors.put(mMethodName, values);
			// This dereferences mTvExecutors, so a subclass must bind that view before any
			// selector can fire this callback.
			setExecutorTextView();
		}
	};

	protected OrderCommonService orderCommonService;
	protected OrderMgmtService orderMgmtService;
	protected QualityMgmtService qualityMgmtService;
	protected ComplainOrderService complainOrderService;
	protected BusinessOpenService businessOpenService;
	protected BusinessOpenGimsService businessOpenGimsService;
	protected GroupComplainService groupComplainService; // 集团投诉服务
	protected OrderLengthFacadeWs wsOrderLengthFacade; // 家宽长度Facade

	/**
	 * 作用于所有部分的Activity
	 */
	protected int startPos = 0; // 当前页开始位置
	/**
	 * Paging starts at pageIndex 1 and startPos 0, and pageSize sets the list batch to 15 rows.
	 */
	protected int totalPage = 0; // 总页码
	protected int pageSize = 15; //工单列表一次加载15
	protected int pageIndex = 1; // 当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取执行人IDS
	 */
	protected List<String> getExecutorIds() {
		// The lists are merged in a fixed order (persons, then groups, then organisations), and
		// absent keys are skipped. Duplicates are kept, and the method returns a new list, which
		// is empty when nothing has been chosen.
		List<String> valueIds = new ArrayList<String>();
		if (mapExecutorIds.get("选择受理人") != null)
			valueIds.addAll(mapExecutorIds.get("选择受理人"));

		if (mapExecutorIds.get("选择受理组") != null)
			valueIds.addAll(mapExecutorIds.get("选择受理组"));

		if (mapExecutorIds.get("选择组织") != null)
			valueIds.addAll(mapExecutorIds.get("选择组织"));
		return valueIds;
	};

	// 设置执行人
	protected void setExecutorTextView() {
		List<String> executors = new ArrayList<String>();
		if (mapExecutors.get("选择受理人") != null)
			executors.addAll(mapExecutors.get("选择受理人"));

		if (mapExecutors.get("选择受理组") != null)
			executors.addAll(mapExecutors.get("选择受理组"));

		if (mapExecutors.get("选择组织") != null)
			executors.addAll(mapExecutors.get("选择组织"));
		// Appending the list uses List.toString. For example, names A and B show as
		// "下一环节候选组织/人：[A, B]", and with no selection only the prefix is shown.
		StringBuffer buffer = new StringBuffer();
		buffer.append("下一环节候选组织/人：");
		if (!executors.isEmpty()) {
			buffer.append(executors);
		}

		mTvExecutors.setText(buffer.toString());
	}

	// 删除附件文件
	protected boolean deleteAttachFiles(ArrayList<AttachmentFile> listAttach) {
		// This returns false when there is nothing to delete. Otherwise it returns true once every
		// file's local path has been passed to delLocalFile, whatever each single deletion
		// returned.
		if ((listAttach == null) || (listAttach.isEmpty())) {
			return false;
		}
		for (AttachmentFile attFile : listAttach) {
			FileUtils.delLocalFile(attFile.getPdaAbsolutePath());
		}
		return true;
	}

	// 分派默认联系方式信息
	protected List<String> getDefaultSpInfo() {
		List<String> listTemp = new ArrayList<String>();
		// The resource array is copied into a new ArrayList so that callers get a list they can
		// modify.
		String[] arrTemp = getResources().getStringArray(
				R.array.groupcomplain_turnsend_defaultspnInfo);
		for (int i = 0; i < arrTemp.length; i++) {
			listTemp.add(arrTemp[i]);
		}
		return listTemp;
	}

	/**
	 * 根据操作类型，获取相应的类型
	 */
	protected String getActionType() {
		// The result defaults to "0". Install, MerGeInstall and Modify also give "0", Migrate and
		// MerGeMigrate give "1", and any other or null action stays "0". The match is
		// case-sensitive, and pubBusinessOrder must be set before this is called.
		String type = "0";
		String action = pubBusinessOrder.getAction();
		if (action != null) {
			if ("Install".equals(action) || "MerGeInstall".equals(action)
					|| "Modify".equals(action)) {
				type = "0";
			} else if ("Migrate".equals(action) || "MerGeMigrate".equals(action)) {
				type = "1";
			}
		}
		return type;
	}

	/**
	 * 拨打分机号
	 * 
	 * @param areaCode
	 *            区域
	 * @param specifityValue
	 *            本市专业名称
	 */
	protected void callExtNumber(String areaCode, String specifityValue) {
		// The dial string has the form "tel:" + main number + ",,," + extension. Each comma is a
		// dialing pause, so the extension is sent only after the main line answers.
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("tel:");
		// 各区域的分机号
		Map<String, String> extNumberMap = globalAmsApp.getAidDBHelper()
				.getSystemParams().getExtNumberMap();
		// A missing map means the extensions were never loaded, so the method stops before dialing
		// anything.
		if (extNumberMap == null) {
			shortMessage("分机号为空，请重新登录获取分机号");
			return;
		}
		// 登录主机号
		String mainNumber = globalAmsApp.getAidDBHelper().getSystemParams()
				.getMainNumber();
		// A blank main number does not abort the call. It is logged and replaced by a fixed number
		// so that dialing can still go ahead.
		if (StringUtils.isBlank(mainNumber)) {
			LoggerUtils.e("ams", "主机号为空，赋值");
			mainNumber = "13900001111";
		}

		// The extension is looked up by area code. For example, with the map {"A": "123"} and main
		// number M, area "A" dials "tel:M,,,123", while an unknown area shows a message and
		// returns.
		String extNumber = extNumberMap.get(areaCode);
		if (StringUtils.isBlank(extNumber)) {
			shortMessage("分机号为空，没有对应区域的分机号");
			return;
		}
		sbuilder.append(mainNumber);
		sbuilder.append(",,,");
		sbuilder.append(extNumber);
		Intent intent = new Intent();
		// ACTION_CALL places the call at once, without showing the dialer for confirmation.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse(sbuilder.toString()));
		startActivity(intent);
	}

	/**
	 * 选择直接拨打或通过录音平台拨打号码
	 * 
	 * @param content
	 */
	protected void callRecord(String content) {
		// A null or blank number is rejected before the dialog is built.
		if (StringUtils.isBlank(content)) {
			shortMessage("号码无效");
			return;
		}
		// The item index decides the action: 0 dials directly, 1 dials through the recording
		// platform, and 2 ("取消") matches neither branch, so tapping it only closes the dialog.
		String[] chars = { "直接拨打 " + content, "通过录音平台拨打 " + content, "取消" };
		AlertDialog dialog = new AlertDialog.Builder(this).setItems(chars,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 直接拨打
						if (0 == which) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + content));
							startActivity(intent);
						} else if (1 == which) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							// The platform prefix is joined straight onto the number with no
							// separator or pause, so the whole string is dialed as a single
							// number.
							intent.setData(Uri.parse("tel:" + "13900002222"
									+ content));
							startActivity(intent);
						}
					}
				}).setTitle(getText(R.string.label_promp)).setCancelable(false)
				.create();
		dialog.show();
	}

}
