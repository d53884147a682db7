/*
 * Shows one business order's gateway device and runs gateway queries and operations for it through
 * BusinessOpenService. Each action picks an integer operation flag. requestData packs that flag
 * with the order id and sales order id, then adds the business code, the SN typed in a dialog or
 * the remote operation fields, depending on the flag, and hands the serialized request to the
 * service. Replies arrive on mHandler, and handleQueryGateway chooses what to show from the flag
 * in the reply: detail and status replies fill the read-only fields, and the others open a
 * ShowListDataDialog. Dialog OK handlers write deviceSn and the remote operation fields before
 * calling requestData, which reads them from those fields.
 */
package cn.mr.ams.android.view.order.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubCMSDeviceinfo;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.dto.gims.cms.PdaBusinessQueryGatewayDto;
import cn.mr.ams.android.dto.gims.cms.PdaBusinessQueryGatewayRepDto;
import cn.mr.ams.android.dto.gims.cms.QueryServiceStatusResponseServiceList;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.dialog.ShowListDataDialog;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on a single business order. The order, the service and the title bar are held in fields
 * inherited from OrderBaseActivity. The buttons lead to requestData either directly or through a
 * dialog or the popup menu.
 */
public class BusinessOrderGatewayDeviceActivity extends OrderBaseActivity implements View.OnClickListener {

	public static final String INTENT_GATEWAY_DEVICE = "gateway_device";
	/**
	 * Read-only display fields. The first six are filled from the PubDeviceInfoDto of a detail
	 * reply. The last three (online status, bind status, SN) are filled from the PubCMSDeviceinfo.
	 */
	private EditText mEtDeviceName;
	private EditText mEtDeviceProvideMode;
	private EditText mEtDeviceManufacture;
	private EditText mEtDeviceOptType;
	private EditText mEtDeviceMode;
	private EditText mEtDeviceDetail;
	private EditText mEtDeviceOnlineStatus;
	private EditText mEtDeviceRegisterStatus;
	private EditText mEtDeviceSn;

	/**
	 * The first and third buttons lead to flags 2 and 4 through an SN dialog, and the second sends
	 * flag 5 directly. The fourth opens the popup menu of further operations.
	 */
	private Button mBtnOptOne;
	private Button mBtnOptTwo;
	private Button mBtnOptThree;
	private Button mBtnOptMore;

	/**
	 * Each flag is sent as the request's operation flag. handleQueryGateway compares the reply's
	 * flag against these same constants, so changing a value changes which branch handles a reply.
	 */
	public static final int OPERATION_TYPE_ONE = 1;
	private final int OPERATION_TYPE_TWO = 2;
	public static final int OPERATION_TYPE_THREE = 3;
	private final int OPERATION_TYPE_FOUR = 4;
	private final int OPERATION_TYPE_FIVE = 5;
	private final int OPERATION_TYPE_SIX = 6;
	private final int OPERATION_TYPE_SEVEN = 7;
	private final int OPERATION_TYPE_EIGHT = 8;
	private final int OPERATION_TYPE_NINE = 9;
	private final int OPERATION_TYPE_TEN = 10;

	/**
	 * Inputs for the next request. The dialog OK handlers write them just before requestData, and
	 * setQueryGatewayRequest reads them. They keep the last values entered and are not cleared
	 * after a request.
	 */
	private String deviceSn;
	private String remoteOptCode;
	private String remoteOptValue;
	private String adminPass;
	/**
	 * Device detail from the last flag-1 reply. Flag-2 replies bring only CMS status and are
	 * redrawn with this kept copy. It stays null until a detail reply arrives.
	 */
	private PubDeviceInfoDto gatewayDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_gateway_device);
		// The service gets the handler before the first requestData, so the reply to the startup
		// detail query reaches mHandler.
		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initData must run before requestData, which reads pubBusinessOrder. initView must come
		// before initListener, which attaches listeners to the views that initView looks up.
		initData();
		initView();
		initListener();
		// Loads the gateway detail as soon as the screen opens; the flag-1 reply fills the device
		// fields.
		requestData(OPERATION_TYPE_ONE);
	}

	// Receives the gateway query responses from BusinessOpenService
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message code HANDLE_CMSGATEWAY_BUSINESS carries a PdaBusinessQueryGatewayRepDto. Any other code is ignored.
			case BusinessOpenService.HANDLE_CMSGATEWAY_BUSINESS:
				// The cast expects msg.obj to be a PdaBusinessQueryGatewayRepDto or null;
				// handleQueryGateway drops a null reply.
				PdaBusinessQueryGatewayRepDto gatewayRep = (PdaBusinessQueryGatewayRepDto) msg.obj;
				handleQueryGateway(gatewayRep);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		// The order arrives as a Parcelable under "business_order_content". If none is present, an
		// empty DTO is used, so the later getter calls in requestData run on an object instead of
		// null.
		pubBusinessOrder = (PubBusinessOrderDto) intent.getParcelableExtra("business_order_content");
		if (pubBusinessOrder == null) {
			pubBusinessOrder = new PubBusinessOrderDto();
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(R.string.label_gateway_device);
		mEtDeviceName = (EditText) this.findViewById(R.id.et_termdevice_name);
		mEtDeviceProvideMode = (EditText) this.findViewById(R.id.et_termdevice_providemode);
		mEtDeviceManufacture = (EditText) this.findViewById(R.id.et_termdevice_manufacturer);
		mEtDeviceOptType = (EditText) this.findViewById(R.id.et_termdevice_opttype);
		mEtDeviceMode = (EditText) this.findViewById(R.id.et_termdevice_model);
		mEtDeviceDetail = (EditText) this.findViewById(R.id.et_termdevice_detail);
		mEtDeviceOnlineStatus = (EditText) this.findViewById(R.id.et_gateway_device_online_status);
		mEtDeviceRegisterStatus = (EditText) this.findViewById(R.id.et_gateway_device_register_status);
		mEtDeviceSn = (EditText) this.findViewById(R.id.et_gateway_device_sn);

		// Disabled so the user cannot edit them; they only show query results.
		mEtDeviceName.setEnabled(false);
		mEtDeviceProvideMode.setEnabled(false);
		mEtDeviceManufacture.setEnabled(false);
		mEtDeviceOptType.setEnabled(false);
		mEtDeviceMode.setEnabled(false);
		mEtDeviceDetail.setEnabled(false);
		mEtDeviceOnlineStatus.setEnabled(false);
		mEtDeviceRegisterStatus.setEnabled(false);
		mEtDeviceSn.setEnabled(false);

		mBtnOptOne = (Button) this.findViewById(R.id.btn_opt_one);
		mBtnOptTwo = (Button) this.findViewById(R.id.btn_opt_two);
		mBtnOptThree = (Button) this.findViewById(R.id.btn_opt_three);
		mBtnOptMore = (Button) this.findViewById(R.id.btn_opt_more);
		// These labels are set in code, but onClick maps clicks by view id, not by text.
		mBtnOptOne.setText(R.string.label_gateway_device_status);
		mBtnOptTwo.setText(R.string.label_gateway_service_status);
		mBtnOptThree.setText(R.string.label_gateway_admin_pass);
	}

	/**
	 * Either argument may be null. Its group of fields then keeps whatever it showed before, so a
	 * reply without CMS info does not blank the status fields.
	 */
	private void setDeviceDataView(PubDeviceInfoDto device, PubCMSDeviceinfo cmsDevice) {
		if (device != null) {
			mEtDeviceName.setText(device.getTerminalClass());
			mEtDeviceProvideMode.setText(device.getTerminalProvideMode());
			mEtDeviceManufacture.setText(device.getManufacturer());
			mEtDeviceOptType.setText(device.getIsbuilt());
			mEtDeviceMode.setText(device.getTerminalModel());
			mEtDeviceDetail.setText(device.getTerminalInfo());
		}
		if (cmsDevice != null) {
			mEtDeviceOnlineStatus.setText(cmsDevice.getOnLineStatus());
			mEtDeviceRegisterStatus.setText(cmsDevice.getBindStatus());
			mEtDeviceSn.setText(cmsDevice.getSn());
		}
	}

	private void initListener() {
		// Title bar menu clicks go to clickTitleAction from the base class, and the four buttons
		// share this activity's onClick.
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		mBtnOptOne.setOnClickListener(this);
		mBtnOptTwo.setOnClickListener(this);
		mBtnOptThree.setOnClickListener(this);
		mBtnOptMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons one and three ask for an SN first because their requests carry queryDeviceSn.
		// Button two needs only the order's business code, so it queries at once.
		switch (v.getId()) {
		case R.id.btn_opt_one: // 查询网关状态
			showSearchSnDialog(OPERATION_TYPE_TWO);
			break;
		case R.id.btn_opt_two: // 查询网关业务状态
			requestData(OPERATION_TYPE_FIVE);
			break;
		case R.id.btn_opt_three: // 查询管理员密码
			showSearchSnDialog(OPERATION_TYPE_FOUR);
			break;
		case R.id.btn_opt_more:
			showMoreIntent(mBtnOptMore);
			break;
		}
	}

	/**
	 * Builds the request from the order id as a string and the sales order id, adds the
	 * flag-specific fields, then serializes the wrapper with the service's toJson and passes it
	 * on. Nothing is returned here; the result is handled when mHandler receives the reply.
	 */
	public void requestData(int type) {
		PdaRequest<PdaBusinessQueryGatewayDto> request = new PdaRequest<PdaBusinessQueryGatewayDto>();
		// 查询参数
		PdaBusinessQueryGatewayDto queryGatewayDto = new PdaBusinessQueryGatewayDto();
		queryGatewayDto.setId(StringUtils.toString(pubBusinessOrder.getId()));
		queryGatewayDto.setSalesOrderId(pubBusinessOrder.getSalesOrderId());
		setQueryGatewayRequest(queryGatewayDto, type);
		request.setData(queryGatewayDto);
		String requestGson = businessOpenService.toJson(request);
		businessOpenService.handleCMSGatewayBusiness(requestGson);
	}

	private void setQueryGatewayRequest(PdaBusinessQueryGatewayDto queryGatewayDto, int type) {
		// The flag is set for every type. Business code is added for 1, 5, 6 and 7; SN for 2, 4
		// and 10; both for 8; and both plus the action name and task id for 9. Any other value,
		// such as 3, sends only the ids and the flag.
		queryGatewayDto.setOperationFlag(type);
		switch (type) {
		case OPERATION_TYPE_ONE: // 查询网关详情
			queryGatewayDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
			break;
		case OPERATION_TYPE_TWO: // 查询网关状态
			queryGatewayDto.setQueryDeviceSn(deviceSn);
			break;
		case OPERATION_TYPE_FOUR: // 查询管理员密码
			queryGatewayDto.setQueryDeviceSn(deviceSn);
			break;
		case OPERATION_TYPE_FIVE: // 查询网关业务状态
			queryGatewayDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
			break;
		case OPERATION_TYPE_SIX: // 换机工单
			queryGatewayDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
			break;
		case OPERATION_TYPE_SEVEN: // 重置工单
			queryGatewayDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
			break;
		case OPERATION_TYPE_EIGHT: // 恢复出厂设置
			queryGatewayDto.setQueryDeviceSn(deviceSn);
			queryGatewayDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
			break;
		case OPERATION_TYPE_NINE: // 远程操作结果
			queryGatewayDto.setQueryDeviceSn(deviceSn);
			queryGatewayDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
			// The action name gets the value code picked in the remote dialog, e.g. "FactoryReset"
			// for the first spinner entry, and the task id gets the typed operation code.
			queryGatewayDto.setActionName(remoteOptValue);
			queryGatewayDto.setOperTaskId(remoteOptCode);
			break;
		case OPERATION_TYPE_TEN: // 手工放装设备
			queryGatewayDto.setQueryDeviceSn(deviceSn);
			break;
		default:
			break;
		}
	}

	/**
	 * A null reply is ignored. Flags 1 and 2 update the fields, 4 shows the password, and 5 lists
	 * service status entries. Flags 6 to 10 show the reply message in a titled dialog, and an
	 * unknown flag does nothing.
	 */
	private void handleQueryGateway(PdaBusinessQueryGatewayRepDto repDto) {
		if (repDto != null) {
			int type = repDto.getOperationFlag();
			ShowListDataDialog<String> dataDialog;
			switch (type) {
			case OPERATION_TYPE_ONE: // 查询网关详情
				// Kept for later flag-2 replies, which bring no device info of their own.
				gatewayDevice = repDto.getPubDeviceInfo();
				setDeviceDataView(gatewayDevice, repDto.getPubCMSDeviceinfo());
				break;
			case OPERATION_TYPE_TWO: // 查询网关状态
				setDeviceDataView(gatewayDevice, repDto.getPubCMSDeviceinfo());
				break;
			case OPERATION_TYPE_FOUR: // 查询管理员密码
				dataDialog = new ShowListDataDialog<String>(this);
				dataDialog.renderDialog("管理员密码", repDto.getDevicePassword());
				dataDialog.show();
				break;
			case OPERATION_TYPE_FIVE: // 查询网关业务状态
				List<QueryServiceStatusResponseServiceList> listData = repDto.getServiceList();
				// The service list dialog is built with the list and given null as its text; the
				// string dialogs instead get text and no list.
				ShowListDataDialog<QueryServiceStatusResponseServiceList> serviceListDialog = new ShowListDataDialog<QueryServiceStatusResponseServiceList>(this,
						listData);
				serviceListDialog.renderDialog("设备业务状态", null);
				serviceListDialog.show();
				break;
			case OPERATION_TYPE_SIX: // 换机工单
				dataDialog = new ShowListDataDialog<String>(this);
				dataDialog.renderDialog("换机工单", repDto.getMessage());
				dataDialog.show();
				break;
			case OPERATION_TYPE_SEVEN: // 重置工单
				dataDialog = new ShowListDataDialog<String>(this);
				dataDialog.renderDialog("重置工单", repDto.getMessage());
				dataDialog.show();
				break;
			case OPERATION_TYPE_EIGHT: // 恢复出厂设置
				dataDialog = new ShowListDataDialog<String>(this);
				dataDialog.renderDialog("恢复出厂设置", repDto.getMessage());
				dataDialog.show();
				break;
			case OPERATION_TYPE_NINE: // 远程操作结果
				dataDialog = new ShowListDataDialog<String>(this);
				dataDialog.renderDialog("设备远程操作结果", repDto.getMessage());
				dataDialog.show();
				break;
			case OPERATION_TYPE_TEN: // 手工放装设备
				dataDialog = new ShowListDataDialog<String>(this);
				dataDialog.renderDialog("手工放装设备", repDto.getMessage());
				dataDialog.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only flags 2, 4, 8 and 10 have a title. Any other flag returns before a dialog is built, so
	 * no request is sent.
	 */
	public void showSearchSnDialog(final int optType) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (OPERATION_TYPE_TWO == optType) {
			builder.setTitle("SN查询设备状态");
		} else if (OPERATION_TYPE_FOUR == optType) {
			builder.setTitle("查询设备管理员密码");
		} else if (OPERATION_TYPE_TEN == optType) {
			builder.setTitle("手工放装设备");
		} else if (OPERATION_TYPE_EIGHT == optType) {
			builder.setTitle("恢复出厂设置");
		} else {
			return;
		}

		// Reuses a two-field dialog layout and hides the second row, so only the SN field shows.
		LinearLayout layoutView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_dialog_two_edit, null);

		final EditText etSearch = (EditText) layoutView.findViewById(R.id.et_edit_one);
		etSearch.setHint("请输入SN号");
		TextView tvName = (TextView) layoutView.findViewById(R.id.tv_edit_one);
		tvName.setText("设备SN号");
		LinearLayout layTwo = (LinearLayout) layoutView.findViewById(R.id.ll_edit_two);
		layTwo.setVisibility(View.GONE);

		builder.setView(layoutView);
		builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The SN goes into the field first because setQueryGatewayRequest reads it from
				// there, not from an argument. optType is final so this listener can capture it;
				// Cancel only closes the dialog.
				deviceSn = StringUtils.toString(etSearch.getText());
				requestData(optType);
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), null);
		builder.create();
		builder.show();
	}

	/**
	 * Asks for an SN, a remote operation and an operation code, then sends flag 9 with all three.
	 */
	public void showSearchRemoteResult() {

		final EditText etSn;
		final EditText etOptCode;
		final CustomSpinner spOptName;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("查询远程操作");

		LinearLayout layoutView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_dialog_cms_remote_result, null);

		etSn = (EditText) layoutView.findViewById(R.id.et_cms_device_sn);
		spOptName = (CustomSpinner) layoutView.findViewById(R.id.sp_cms_opt_name);
		spOptName.setInnerDialog(true);
		etOptCode = (EditText) layoutView.findViewById(R.id.et_cms_opt_code);

		// The two lists run in parallel. The spinner shows the names, and the selected position
		// indexes the value list, so position 0 shows the reset label and sends "FactoryReset". A
		// new operation must be added to both lists at the same index.
		final List<String> listOptName = new ArrayList<String>();
		listOptName.add("恢复出厂设置");
		final List<String> listOptValue = new ArrayList<String>();
		listOptValue.add("FactoryReset");
		spOptName.setListStr(listOptName);
		builder.setView(layoutView);
		builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// All three inputs are stored before requestData because setQueryGatewayRequest
				// reads them from fields.
				deviceSn = StringUtils.toString(etSn.getText());
				remoteOptValue = listOptValue.get(spOptName.getSelectedPosition());
				remoteOptCode = StringUtils.toString(etOptCode.getText());
				requestData(OPERATION_TYPE_NINE);
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), null);
		builder.create();
		builder.show();
	}

	/**
	 * Map keys shared by the menu data, the adapter's from-array and the item click handler.
	 */
	private static final String MORE_MENU_ICON = "icon";
	private static final String MORE_MENU_NAME = "name";

	/**
	 * Builds five menu rows, each a map of a drawable id (boxed Integer) and a label. clickEvent
	 * later matches the label text.
	 */
	private List<Map<String, Object>> getMoreIntentData() {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_gateaway_replace);
		resultMap.put(MORE_MENU_NAME, getString(R.string.label_gateway_replace_order));
		resultList.add(resultMap);
		Map<String, Object> resultMap1 = new HashMap<String, Object>();
		resultMap1.put(MORE_MENU_ICON, R.drawable.ic_order_gateaway_reset);
		resultMap1.put(MORE_MENU_NAME, getString(R.string.label_gateway_reset_order));
		resultList.add(resultMap1);
		Map<String, Object> resultMap2 = new HashMap<String, Object>();
		resultMap2.put(MORE_MENU_ICON, R.drawable.ic_order_gateaway_recover);
		resultMap2.put(MORE_MENU_NAME, getString(R.string.label_gateway_reset_device));
		resultList.add(resultMap2);
		Map<String, Object> resultMap3 = new HashMap<String, Object>();
		resultMap3.put(MORE_MENU_ICON, R.drawable.ic_order_gateaway_remoteopt);
		resultMap3.put(MORE_MENU_NAME, getString(R.string.label_gateway_remote_opt_result));
		resultList.add(resultMap3);
		Map<String, Object> resultMap4 = new HashMap<String, Object>();
		resultMap4.put(MORE_MENU_ICON, R.drawable.ic_order_gateaway_devicehandby);
		resultMap4.put(MORE_MENU_NAME, getString(R.string.label_gateway_device_byhand));
		resultList.add(resultMap4);

		return resultList;
	}

	/**
	 * Matches on the displayed label text, so the five labels must differ from each other. Rows 6
	 * and 7 request at once, 8 and 10 ask for an SN first, and the remote result row opens its own
	 * dialog. A label that matches none does nothing.
	 */
	protected void clickEvent(String type) {
		if (getString(R.string.label_gateway_replace_order).equals(type)) {
			// 换机工单
			requestData(OPERATION_TYPE_SIX);
		}
		if (getString(R.string.label_gateway_reset_order).equals(type)) {
			// 重置工单
			requestData(OPERATION_TYPE_SEVEN);
		}
		if (getString(R.string.label_gateway_reset_device).equals(type)) {
			// 恢复出厂设置
			showSearchSnDialog(OPERATION_TYPE_EIGHT);
		}
		if (getString(R.string.label_gateway_remote_opt_result).equals(type)) {
			// 远程操作结果
			showSearchRemoteResult();
		}
		if (getString(R.string.label_gateway_device_byhand).equals(type)) {
			// 手工放装设备
			showSearchSnDialog(OPERATION_TYPE_TEN);
		}
	}

	private void showMoreIntent(View anchor) {
		View view = new View(this);
		// The popup starts with a placeholder view and is then given the real content. Its width
		// comes from the measure done in getMoreContentView.
		final PopupWindow popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View contentView = getMoreContentView(popWindow);
		popWindow.setContentView(contentView);
		// The measured width is meaningful only because getMoreContentView measured the layout
		// before returning; without that it would be 0.
		int width = contentView.getMeasuredWidth();
		popWindow.setWidth(width);
		contentView.setBackgroundColor(getResources().getColor(R.color.bottom_tab_bg_normal));
		// 使其聚集
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		// 设置外部点击事件
		popWindow.setOutsideTouchable(true);
		// A down or outside touch that reaches the content view dismisses the popup and reports it
		// handled; other actions are passed on.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean hasDeal = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
					hasDeal = true;
				}
				return hasDeal;
			}
		});
		// Made focusable in touch mode so the key listener below can receive the Back key.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean hasDeal = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popWindow.dismiss();
					hasDeal = true;
				}
				return hasDeal;
			}
		});

		// Placed at the bottom-right of the anchor's window, lifted from the bottom edge by the
		// anchor's height.
		popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, anchor.getHeight());
	}

	private View getMoreContentView(final PopupWindow popWindow) {
		// Inflates the list layout, binds the menu rows and measures the result before returning
		// it.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_spinner_list, null);
		ListView lvOpt = (ListView) layout.findViewById(R.id.spinner_list);
		List<Map<String, Object>> listIntentData = getMoreIntentData();
		SimpleAdapter adapter = new SimpleAdapter(this, listIntentData, R.layout.simple_list_item_3, new String[] { MORE_MENU_ICON, MORE_MENU_NAME }, new int[] {
				R.id.iv_list_item_3, R.id.tv_list_item_3 });
		// The binder sets the icon from the Integer resource id. Returning false lets
		// SimpleAdapter still do its default binding, which puts the name text into the TextView.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					int resId = (Integer) data;
					((ImageView) view).setImageResource(resId);
				}
				return false;
			}
		});
		lvOpt.setAdapter(adapter);
		lvOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is the map built in getMoreIntentData, so the label is read
				// under MORE_MENU_NAME.
				Map<String, Object> tagMap = (Map<String, Object>) parent.getAdapter().getItem(position);
				clickEvent(StringUtils.toString(tagMap.get(MORE_MENU_NAME)));
				// Dismissed after clickEvent, so any dialog the choice opens appears as the popup
				// closes.
				popWindow.dismiss();
			}
		});

		// measure(0, 0) passes unspecified specs, so the layout measures at its natural size,
		// which showMoreIntent then uses as the popup width.
		layout.measure(0, 0);
		return layout;
	}
}
