/*
 * Shows and manages the gateway device of a complaint work order: onCreate reads the order from
 * the intent and sends an operation-1 query built from its broadband account, and the reply fills
 * three read-only fields. Buttons and a popup menu open input dialogs whose OK handlers store the
 * device SN (and for remote results an operation value and code) in fields, then call requestData
 * with an operation flag. setQueryGatewayRequest copies the fields that flag needs into the
 * request, BusinessOpenService sends it, and mHandler passes each reply to handleQueryGateway.
 * That method switches on the operation flag carried by the reply and shows the result in a
 * ShowListDataDialog.
 */
package cn.mr.ams.android.view.order.complain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import cn.mr.ams.android.dto.gims.ComplainOrderDto;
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
 * Each gateway operation is an int flag: it is written into the request as operationFlag and read
 * back from the reply to choose how the result is shown.
 */
public class ComplainOrderGatewayDeviceActivity extends OrderBaseActivity implements View.OnClickListener {

	public static final String INTENT_GATEWAY_DEVICE = "gateway_device";
	/**
	 * Flag sent from onCreate to load the device shown in the three fields.
	 */
	public static final int OPERATION_TYPE_ONE = 1; // 查询网关设备信息
	public static final int OPERATION_TYPE_THREE = 3;

	/**
	 * The values of these flags must match the case labels in setQueryGatewayRequest and
	 * handleQueryGateway, because the same number selects the request fields and the result
	 * display.
	 */
	private final int OPERATION_TYPE_TWO = 2; // 查询设备状态
	private final int OPERATION_TYPE_FOUR = 4; // 查询管理员密码
	private final int OPERATION_TYPE_FIVE = 5; // 查询设备业务状态
	private final int OPERATION_TYPE_SIX = 6; // 申请换机工单
	private final int OPERATION_TYPE_SEVEN = 7; // 申请重置工单
	private final int OPERATION_TYPE_EIGHT = 8; // 恢复出厂设置
	private final int OPERATION_TYPE_NINE = 9; // 设备远程操作
	private final int OPERATION_TYPE_TEN = 10; // 手工放装设备
	
	/**
	 * Keys of the more-menu row maps: the icon key holds an Integer drawable id, and the name key
	 * holds the label text that clickEvent matches against string resources.
	 */
	private final static String MORE_MENU_ICON = "icon";
	private final static String MORE_MENU_NAME = "name";

	private EditText mEtDeviceOnlineStatus;
	private EditText mEtDeviceRegisterStatus;
	private EditText mEtDeviceSn;

	private Button mBtnOptOne;
	private Button mBtnOptTwo;
	private Button mBtnOptThree;
	private Button mBtnOptFour;
	private Button mBtnOptMore;

	private PubDeviceInfoDto gatewayDevice; // 查询网关

	/**
	 * Set by the dialog OK handlers just before requestData runs. It keeps its value between
	 * requests, so a cancelled dialog leaves the previous SN in place.
	 */
	private String deviceSn; // 设备SN
	private String remoteOptCode; // 远程操作code
	private String remoteOptValue; // 远程操作值
	private String adminPass; //管理员密码

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_complain_gateway_device);

		// The handler must be set before the first request in this method, because replies reach
		// this screen only through mHandler.
		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);

		// initData must run before requestData, which reads complainOrder; initView must run
		// before initListener, which attaches listeners to the views found there.
		initData();
		initView();
		initListener();

		requestData(OPERATION_TYPE_ONE);
	}

	/**
	 * 初始化意图数据
	 */
	private void initData() {
		// When the extra is missing, an empty order is used, so complainOrder itself is never null
		// later, although its getters may return null.
		complainOrder = (ComplainOrderDto) getIntent().getSerializableExtra("complain_content");
		if (complainOrder == null) {
			complainOrder = new ComplainOrderDto();
		}
	}

	private void initView() {
		// The title bar belongs to the parent activity's layout, so this screen expects to run
		// embedded in a parent; getParent() returns null otherwise.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(R.string.label_gateway_device);

		mEtDeviceOnlineStatus = (EditText) findViewById(R.id.et_gateway_device_online_status);
		mEtDeviceRegisterStatus = (EditText) findViewById(R.id.et_gateway_device_register_status);
		mEtDeviceSn = (EditText) findViewById(R.id.et_gateway_device_sn);
		// Display only: the values come from the operation-1 reply.
		mEtDeviceOnlineStatus.setEnabled(false);
		mEtDeviceRegisterStatus.setEnabled(false);
		mEtDeviceSn.setEnabled(false);

		mBtnOptOne = (Button) findViewById(R.id.btn_opt_one);
		mBtnOptTwo = (Button) findViewById(R.id.btn_opt_two);
		mBtnOptThree = (Button) findViewById(R.id.btn_opt_three);
		mBtnOptFour = (Button) findViewById(R.id.btn_opt_four);
		mBtnOptMore = (Button) findViewById(R.id.btn_opt_more);
		
		// Mapping used by onClick: one to device status (2), two to admin password (4), three to
		// factory reset (8), four to remote operation result (9), more to manual device install
		// (10).
		mBtnOptOne.setText(R.string.label_gateway_device_status);
		mBtnOptTwo.setText(R.string.label_gateway_admin_pass);
		mBtnOptThree.setText(R.string.label_gateway_reset_device);
		mBtnOptFour.setText(R.string.label_gateway_remote_opt_result);
		mBtnOptMore.setText(R.string.label_gateway_device_byhand);
	}

	/**
	 * Only cmsDevice is read. When it is null, the three fields keep whatever text they already
	 * had.
	 */
	private void setDeviceDataView(PubDeviceInfoDto device, PubCMSDeviceinfo cmsDevice) {
		if (cmsDevice != null) {
			mEtDeviceOnlineStatus.setText(cmsDevice.getOnLineStatus());
			mEtDeviceRegisterStatus.setText(cmsDevice.getBindStatus());
			mEtDeviceSn.setText(cmsDevice.getSn());
		}
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		mBtnOptOne.setOnClickListener(this);
		mBtnOptTwo.setOnClickListener(this);
		mBtnOptThree.setOnClickListener(this);
		mBtnOptFour.setOnClickListener(this);
		mBtnOptMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Four of the five buttons first open the SN dialog and send nothing until OK is pressed.
		// btn_opt_four opens the remote-result dialog instead.
		switch (v.getId()) {
		case R.id.btn_opt_one:
			showSearchSnDialog(OPERATION_TYPE_TWO);
			break;
		case R.id.btn_opt_two:
			showSearchSnDialog(OPERATION_TYPE_FOUR);
			break;
		case R.id.btn_opt_three:
			showSearchSnDialog(OPERATION_TYPE_EIGHT);
			break;
		case R.id.btn_opt_more:
			showSearchSnDialog(OPERATION_TYPE_TEN);
			break;
		case R.id.btn_opt_four:
			showSearchRemoteResult();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only message HANDLE_CMSGATEWAY_COMPLAIN_BUSINESS, whose obj is taken to be a PdaBusinessQueryGatewayRepDto. Every
	 * other message code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PdaBusinessQueryGatewayRepDto gatewayRep;
			switch (msg.what) {
			case BusinessOpenService.HANDLE_CMSGATEWAY_COMPLAIN_BUSINESS:
				gatewayRep = (PdaBusinessQueryGatewayRepDto) msg.obj;
				handleQueryGateway(gatewayRep);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every request carries the order's EOMS form number as id. The type-specific fields are added
	 * next, the request is wrapped in a PdaRequest, converted to JSON and passed to the service,
	 * whose reply arrives through mHandler.
	 */
	public void requestData(int type) {
		PdaRequest<PdaBusinessQueryGatewayDto> request = new PdaRequest<PdaBusinessQueryGatewayDto>();
		PdaBusinessQueryGatewayDto queryGatewayDto = new PdaBusinessQueryGatewayDto();
		queryGatewayDto.setId(StringUtils.toString(complainOrder.getEomsFormNo()));
		setQueryGatewayRequest(queryGatewayDto, type);
		request.setData(queryGatewayDto);

		String requestGson = businessOpenService.toJson(request);
		businessOpenService.handleCMSGatewayComplainBusiness(requestGson);
	}

	/**
	 * 设置请求参数
	 * 
	 * @param queryGatewayDto
	 * @param type
	 */
	private void setQueryGatewayRequest(PdaBusinessQueryGatewayDto queryGatewayDto, int type) {
		// The flag is always set. For example, type 4 sends only queryDeviceSn, with the SN from
		// the dialog and no businessCode. Type 8 sends both SN and broadband account, and type 9
		// also sends the action name and task id. An unlisted type sends only id and flag.
		queryGatewayDto.setOperationFlag(type);
		switch (type) {
		case OPERATION_TYPE_ONE: // 查询网关
			queryGatewayDto.setBusinessCode(complainOrder.getBroadBandAccount()); // 宽带账号
			break;
		case OPERATION_TYPE_TWO: // 查询网关设备状态
			queryGatewayDto.setQueryDeviceSn(deviceSn); // 设备SN
			break;
		case OPERATION_TYPE_FOUR: // 查询管理员密码
			queryGatewayDto.setQueryDeviceSn(deviceSn); // 设备SN
			break;
		case OPERATION_TYPE_FIVE: // 查询设备业务状态
			queryGatewayDto.setBusinessCode(complainOrder.getBroadBandAccount()); // 宽带账号
			break;
		case OPERATION_TYPE_SIX: // 申请换机工单
			queryGatewayDto.setBusinessCode(complainOrder.getBroadBandAccount()); // 宽带账号
			break;
		case OPERATION_TYPE_SEVEN: // 申请重置工单
			queryGatewayDto.setBusinessCode(complainOrder.getBroadBandAccount()); // 宽带账号
			break;
		case OPERATION_TYPE_EIGHT: // 恢复出厂设置
			queryGatewayDto.setQueryDeviceSn(deviceSn); // 设备SN
			queryGatewayDto.setBusinessCode(complainOrder.getBroadBandAccount()); // 宽带账号
			break;
		case OPERATION_TYPE_NINE: // 查询设备远程操作结果
			queryGatewayDto.setQueryDeviceSn(deviceSn); // 设备SN
			queryGatewayDto.setBusinessCode(complainOrder.getBroadBandAccount()); // 宽带账号
			queryGatewayDto.setActionName(remoteOptValue); // 操作名称
			queryGatewayDto.setOperTaskId(remoteOptCode); // 操作任务ID
			break;
		case OPERATION_TYPE_TEN: // 手工放装设备
			queryGatewayDto.setQueryDeviceSn(deviceSn); // 设备SN
			break;
		default:
			break;
		}
	}

	/**
	 * 处理返回结果
	 * 
	 * @param repDto
	 */
	private void handleQueryGateway(PdaBusinessQueryGatewayRepDto repDto) {
		// A null reply is dropped without feedback.
		if (null == repDto)
			return;

		// The display is chosen from the reply's own flag, not from the last type requested, so
		// each reply is rendered according to the operation it reports.
		int type = repDto.getOperationFlag();
		switch (type) {
		case OPERATION_TYPE_ONE: // 查询网关
			// The device info is kept in gatewayDevice, while the visible fields are filled from
			// the CMS device record.
			gatewayDevice = repDto.getPubDeviceInfo();
			setDeviceDataView(gatewayDevice, repDto.getPubCMSDeviceinfo());
			break;
		case OPERATION_TYPE_TWO: // 查询网关设备状态
			// Single-string dialogs take the text as the second argument of renderDialog. Type 4
			// shows the device password, and most other types show repDto's message.
			ShowListDataDialog<String> dataDialog = new ShowListDataDialog<String>(this);
			dataDialog.renderDialog("设备状态", repDto.getMessage());
			dataDialog.show();
			break;
		case OPERATION_TYPE_FOUR: // 查询管理员密码
			dataDialog = new ShowListDataDialog<String>(this);
			dataDialog.renderDialog("管理员密码", repDto.getDevicePassword());
			dataDialog.show();
			break;
		case OPERATION_TYPE_FIVE: // 查询设备业务状态
			// Type 5 is the only list result: the service list goes into the constructor and the
			// message argument is null.
			List<QueryServiceStatusResponseServiceList> listData = repDto.getServiceList();
			ShowListDataDialog<QueryServiceStatusResponseServiceList> serviceListDialog = new ShowListDataDialog<QueryServiceStatusResponseServiceList>(
					this, listData);
			serviceListDialog.renderDialog("设备业务状态", null);
			serviceListDialog.show();
			break;
		case OPERATION_TYPE_SIX: // 申请换机工单
			dataDialog = new ShowListDataDialog<String>(this);
			dataDialog.renderDialog("换机工单", repDto.getMessage());
			dataDialog.show();
			break;
		case OPERATION_TYPE_SEVEN: // 申请重置工单
			dataDialog = new ShowListDataDialog<String>(this);
			dataDialog.renderDialog("重置工单", repDto.getMessage());
			dataDialog.show();
			break;
		case OPERATION_TYPE_EIGHT: // 恢复出厂设置
			dataDialog = new ShowListDataDialog<String>(this);
			dataDialog.renderDialog("恢复出厂设置", repDto.getMessage());
			dataDialog.show();
			break;
		case OPERATION_TYPE_NINE: // 查询设备远程操作结果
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

	/**
	 * 显示查询弹窗---设备状态查询，恢复出厂设置，管理员密码，手工放装设备
	 */
	public void showSearchSnDialog(final int optType) {
		// Only types 2, 4, 8 and 10 have a title. Any other type returns before a dialog is built,
		// so nothing is requested.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(OPERATION_TYPE_TWO == optType){
			builder.setTitle("SN查询设备状态");
		}else if(OPERATION_TYPE_FOUR == optType){
			builder.setTitle("查询设备管理员密码");
		}else if(OPERATION_TYPE_TEN == optType){
			builder.setTitle("手工放装设备");
		}else if(OPERATION_TYPE_EIGHT == optType){
			builder.setTitle("恢复出厂设置");
		}else{
			return;
		}
		// Reuses a two-field dialog layout and hides its second row, leaving one SN input.
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_dialog_two_edit, null);
		final EditText etSearch = (EditText) view.findViewById(R.id.et_edit_one);
		etSearch.setHint("请输入SN号");
		TextView tvOptName = (TextView) view.findViewById(R.id.tv_edit_one);
		tvOptName.setText("设备SN号");
		
		LinearLayout layTwo = (LinearLayout) view.findViewById(R.id.ll_edit_two);
		layTwo.setVisibility(View.GONE);
		builder.setView(view);

		builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The SN is read only when OK is pressed and is passed through
				// StringUtils.toString. optType is final so the listener can send the same
				// operation the dialog was opened for.
				deviceSn = StringUtils.toString(etSearch.getText());
				requestData(optType);
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), null);
		builder.create();
		builder.show();
	}

	/**
	 * 查询远程操作结果
	 */
	public void showSearchRemoteResult() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("查询远程操作");
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_dialog_cms_remote_result, null);
		final EditText etSn = (EditText) view.findViewById(R.id.et_cms_device_sn);
		final CustomSpinner spOptName = (CustomSpinner) view.findViewById(R.id.sp_cms_opt_name);
		spOptName.setInnerDialog(true);
		final EditText etOptCode = (EditText) view.findViewById(R.id.et_cms_opt_code);

		// Parallel lists: the name at index i is shown in the spinner, and the value at the same
		// index is sent as the action name. Adding an operation means appending to both lists in
		// the same order.
		final List<String> listOptName = new ArrayList<String>();
		listOptName.add("恢复出厂设置");
		final List<String> listOptValue = new ArrayList<String>();
		listOptValue.add("FactoryReset");
		spOptName.setListStr(listOptName);

		builder.setView(view);

		builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deviceSn = StringUtils.toString(etSn.getText());
				// The spinner's selected position indexes listOptValue, which at present has one
				// entry.
				remoteOptValue = listOptValue.get(spOptName.getSelectedPosition());
				// The typed code is sent as operTaskId for type 9.
				remoteOptCode = StringUtils.toString(etOptCode.getText());

				requestData(OPERATION_TYPE_NINE);
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), null);
		builder.create();
		builder.show();
	}

	/**
	 * 更多菜单数据
	 */
	private List<Map<String, Object>> getMoreIntentData() {
		// Builds five rows with the same icon. Their labels are the string resources that
		// clickEvent compares, so a renamed label must stay the same resource in both places.
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
		resultMap.put(MORE_MENU_NAME, getString(R.string.label_gateway_replace_order));
		resultList.add(resultMap);
		resultMap = new HashMap<String, Object>();
		resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
		resultMap.put(MORE_MENU_NAME, getString(R.string.label_gateway_reset_order));
		resultList.add(resultMap);
		resultMap = new HashMap<String, Object>();
		resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
		resultMap.put(MORE_MENU_NAME, getString(R.string.label_gateway_reset_device));
		resultList.add(resultMap);
		resultMap = new HashMap<String, Object>();
		resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
		resultMap.put(MORE_MENU_NAME, getString(R.string.label_gateway_remote_opt_result));
		resultList.add(resultMap);
		resultMap = new HashMap<String, Object>();
		resultMap.put(MORE_MENU_ICON, R.drawable.ic_order_fill_back);
		resultMap.put(MORE_MENU_NAME, getString(R.string.label_gateway_device_byhand));
		resultList.add(resultMap);
		return resultList;
	}
	
	/**
	 * 点击事件
	 * @param type
	 */
	protected void clickEvent(String type) {
		// Matches on the label text passed in. Types 6 and 7 are sent at once, using only the
		// broadband account, while the other labels open an input dialog first.
		if (getString(R.string.label_gateway_replace_order).equals(type)) { // 申请换机工单
			requestData(OPERATION_TYPE_SIX);
		}
		if(getString(R.string.label_gateway_reset_order).equals(type)){	// 申请重置工单
			requestData(OPERATION_TYPE_SEVEN);
		}
		if(getString(R.string.label_gateway_reset_device).equals(type)){ // 恢复出厂设置
			showSearchSnDialog(OPERATION_TYPE_EIGHT);
		}
		if(getString(R.string.label_gateway_remote_opt_result).equals(type)){ 	//设备远程操作
			showSearchRemoteResult();
		}
		if(getString(R.string.label_gateway_device_byhand).equals(type)){ // 手工放装设备
			showSearchSnDialog(OPERATION_TYPE_TEN);
		}
	}
	
	/**
	 * action头部二级菜单
	 * @param anchor
	 */
	private void showMoreIntent(View anchor) {
		// Placeholder view: it is replaced by setContentView before the window is shown.
		View view = new View(this);

		final PopupWindow popWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		View contentView = getMoreContentView(popWindow);
		popWindow.setContentView(contentView);
		// The measured width is available because getMoreContentView calls measure before
		// returning it. The popup is then sized to fit its list.
		int width = contentView.getMeasuredWidth();
		popWindow.setWidth(width);
		contentView.setBackgroundColor(getResources().getColor(R.color.bottom_tab_bg_normal));
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);

		// Any ACTION_DOWN on the content, or any touch outside it, closes the popup.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
					popWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		// The content must be focusable in touch mode to receive the Back key handled below.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		// Placed against the bottom-right of the window, raised by the anchor's height.
		popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, anchor.getHeight());
	}

	private View getMoreContentView(final PopupWindow popWindow) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_spinner_list, null);

		ListView lvOpt = (ListView) view.findViewById(R.id.spinner_list);
		final List<Map<String, Object>> listIntentData = getMoreIntentData();
		final SimpleAdapter adapter = new SimpleAdapter(this, listIntentData, R.layout.simple_list_item_3, new String[] { MORE_MENU_ICON, MORE_MENU_NAME }, new int[] {
				R.id.iv_list_item_3, R.id.tv_list_item_3 });
		// Sets the icon from its Integer resource id. It returns false, so SimpleAdapter still
		// applies its default binding afterward, which also fills the label TextView.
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

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row map holds the label under MORE_MENU_NAME. It is converted to a string
				// for clickEvent, and the popup closes after the action starts.
				Map<String, Object> tagMap = (Map<String, Object>) parent.getAdapter().getItem(position);
				clickEvent(StringUtils.toString(tagMap.get(MORE_MENU_NAME)));
				popWindow.dismiss();
			}
		});

		// Measuring with unspecified sizes (0, 0) gives the list's natural width, which
		// showMoreIntent uses as the popup width.
		view.measure(0, 0);
		return view;
	}

}
