/*
 * Drives the fill-back form of a business order, showing the preset device and port from the
 * FiberConfigInfo passed in the intent. When the network type is "1001", the isNewEquipment flag
 * picks either a new-ONU form or an existing-ONU form. Service calls reply through mHandler, which
 * fills each spinner and then calls resumePage so a saved draft position can be applied to the
 * now-filled list. Submitting validates the input, builds a ResourceInfo XML string in
 * appendXmlStr and sends it with resourceRebackOnAsync. The title bar's right menu switches on
 * modify mode, where the user picks another device and port. onPause stores the draft keyed by the
 * current portId.
 */
package cn.mr.ams.android.view.order.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.mr.ams.android.db.table.AidSavePageTable;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.model.gims.FiberConfigInfo;
import cn.mr.ams.android.model.gims.NewOnuInfo;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessOrderFillbackActivity extends BusinessOrderFillbackBaseActivity implements
		OnSubActivityResultListener {

	private LinearLayout mLlayoutFtthNewOnu;   //新装时ftth的layout

	private LinearLayout mLlayoutFtthOnu;   //已有ONU时ftth的layout

	private LinearLayout mLlayoutActualApply;   //实际预占layout

	/**
	 * Shown only when the order's service type is "21"; its visibility decides whether submit
	 * demands a terminal IP.
	 */
	private LinearLayout mLayoutEcms;
	
	private EditText mEtDeviceName; 	   //未启用设备名称
	private EditText mEtDeviceIdentify;    //设备识别码
	private EditText mEtOutVlan;           //外层VLAN
	private EditText mEtDeviceIpAddress;   //设备IP地址
	
	private EditText mEtDevicemanufacturer;   //设备制造商
	private EditText mEtNgnModel;             //NGN型号

	private EditText mEtFtthOnuName;   //ftthonu名称
	private EditText mEtEcmsIp;        //ecms IP
	
	private EditText mEtPreApplyDevice;   //预装设备
	private EditText mEtPreApplyPort;     //预装端口
	
	private CustomSpinner mSpnUseablePorts; //未启用端口列表
	private CustomSpinner mSpnDeviceType;   //设备类型列表
	private CustomSpinner mSpnDeviceModel;   //设备型号列表
	private CustomSpinner mSpnNgnRegion;     //localeNetCompany
	private CustomSpinner mSpnNgnIfmashine;  //IFmashine
	
	private CustomSpinner mSpnFtthOnuPort;  //ftth onu 端口
	/**
	 * Modify-mode device list, filled from GET_FTTB_COVERED_DEVICES with a prompt at position 0.
	 */
	private CustomSpinner mSpnActualApplyDev; 

	/**
	 * Modify-mode idle-port list for the chosen device, also with a prompt at position 0.
	 */
	private CustomSpinner mSpnActualApplyPort; 

	/**
	 * Offset reason list from listChangeReason; the label picked is mapped to a code through
	 * mapChangeReason.
	 */
	private CustomSpinner mSpnChangeReason; 
	
	private RadioGroup radioGroup;
	
	private Button mBtnScanMac;

	private Button mBtnRelease;  //释放按钮
	
	/**
	 * Port names for mSpnUseablePorts, with no prompt entry, so a position here maps straight to
	 * portsListMap.
	 */
	private List<String> ports = new ArrayList<String>(); 
	/**
	 * Device model names with a prompt inserted at index 0, so name index p matches
	 * deviceCatorgaryIds index p-1.
	 */
	private List<String> deviceCatorgary = new ArrayList<String>();
	/**
	 * NG region descriptions with a prompt at index 0; ngRegionValues holds the matching values
	 * shifted by one.
	 */
	private List<String> ngRegion = new ArrayList<String>();
	/**
	 * IFC machine codes with a prompt at index 0; the selected text itself is what gets submitted.
	 */
	private List<String> ngIfmashine = new ArrayList<String>();
	private List<String> deviceCatorgaryIds = new ArrayList<String>();
	private List<String> ngRegionValues = new ArrayList<String>();

	private List<Map<String, String>> portsListMap = new ArrayList<Map<String, String>>();   //环槽端口信息
	private List<Map<String, String>> deviceCatorgaryListMap = new ArrayList<Map<String, String>>();    //设备类型
	private List<Map<String, String>> ngRegionListMap = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> ngIfmashineListMap = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> actualApplyDevices = new ArrayList<Map<String, String>>();  //实际预占可选设备
	private List<Map<String, String>> actualApplyPorts = new ArrayList<Map<String, String>>();  //实际预占可选端口

	private List<String> deviceIds = new ArrayList<String>();  //实际预占可选设备id
	private List<String> deviceNames = new ArrayList<String>();  //实际预占可选设备名称
	private List<String> portIds = new ArrayList<String>();  //实际预占可选端口id
	private List<String> portNames = new ArrayList<String>();  //实际预占可选端口名称
	/**
	 * Port names for mSpnFtthOnuPort, rebuilt from portListMap with a prompt at index 0.
	 */
	private List<String> portList = new ArrayList<String>(); 
	private List<Map<String, String>> portListMap = new ArrayList<Map<String, String>>();   //ftth端口信息
	private Map<String, String> manufacturerMap = new HashMap<String, String>();            //设备制造商Id
	private List<String> listChangeReason = new ArrayList<String>();   //偏移原因List
	/**
	 * Maps each reason label to its code, "5", "6" or "7"; the prompt label has no entry.
	 */
	private Map<String, String> mapChangeReason = new HashMap<String, String>();			
	/**
	 * Comes from the intent; in modify mode it is replaced by the GET_DEVICE_INFO reply for the
	 * chosen port.
	 */
	private FiberConfigInfo fiberConfigInfo;
	/**
	 * Set from the NG machine spinner's text when an item other than the prompt is picked.
	 */
	private String ifmashine; 
	
	/**
	 * The value "1001" selects the FTTH layouts; any other value hides both ONU frames.
	 */
	private String networkType;
	private String isNewEquipment;//1 or 0
	/**
	 * deviceId, devName, portId and porName start from the config; in modify mode the device and
	 * port spinners overwrite them.
	 */
	private String deviceId;//里插id
	private String devName;//里插资源名称
	private String portId;
	private String porName;
	/**
	 * Id of the chosen device model; it drives the port list, the manufacturer lookup and
	 * EquipmentModel in the XML.
	 */
	private String deviceTypeId;
	/**
	 * Value of the chosen NG region, written as NGNFor for new equipment.
	 */
	private String ngnregion; 
	/**
	 * Area code from the config, used to request the IFC machine list.
	 */
	private String areaCode; 
	/**
	 * Preset device and port ids kept aside so the modify XML can report both the original and the
	 * new choice.
	 */
	private String originalDeviceId;
	private String originalPortId;
	/**
	 * Code from mapChangeReason; it stays null until a reason other than the prompt is picked.
	 */
	private String changeReason;
	private String productCode;//订单产品code
	private String productType;
	private String saleOrderId;
	private byte inverseType;   //编码或绑定回退类型
	private static final byte TYPE_BIND_TO_BIND = 0;   //已绑定回退到已绑定
	private static final byte TYPE_BIND_TO_NOBIND = 1; //已绑定回退到未绑定
	private static final byte TYPE_NOBIND_TO_NOBIND = 2; //未绑定回退到未绑定
	private static final byte TYPE_NOBIND_TO_BIND = 3; //未绑定回退到已绑定
	
	/**
	 * Stays empty unless the ECMS layout is shown and a valid IP is entered on submit; it is sent
	 * as ZdIP.
	 */
	private String ecmsIp = "";
	
	/**
	 * Once set by the title menu it stays true, which switches validation and appendXmlStr to the
	 * modify branches.
	 */
	private boolean isModify = false;   //是否点击了修改

	/**
	 * 处理服务返回的结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case casts msg.obj to the type that the matching service call posts, so a case
			// and its service method must agree on that type.
			switch (msg.what) {
			case BusinessOpenService.RESOURCE_REBACK: {
				// Result of resourceRebackOnAsync; on success the parent goes back to its default
				// view.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					// This page runs embedded in a BusinessOrderOperationActivity parent, which
					// owns the view switching.
					BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) getParent();
					optAct.setDefaultView();
					// Drops the saved draft for the current portId so a finished fill-back is not
					// restored later.
					globalAmsApp.getSepDBHelper().deleteSavePage(FormatUtils.toLong(portId), AidSavePageTable.TYPE_BUSINSS_FILLBACK);
				}
				break;
			}
			case BusinessOpenGimsService.GET_DEVICE_INFO:
				// Config of the port picked in modify mode. Passing true keeps the picked deviceId
				// and portId while networkType and the layout are re-read.
				fiberConfigInfo = (FiberConfigInfo) msg.obj;
				setViewByFiberConfig(true);
				break;
			case BusinessOpenGimsService.GET_DEVICE_CATEGORY_FOR_COMBOX: {
				PdaResponse<List<Map<String, String>>> result = (PdaResponse<List<Map<String, String>>>) msg.obj;
				if (result.isSuccess()) {
					// Both lists are cleared together so names and ids stay aligned.
					deviceCatorgary.clear();
					deviceCatorgaryIds.clear();
					deviceCatorgaryListMap = result.getData();
					if (deviceCatorgaryListMap != null) {
						for (Map<String, String> map : deviceCatorgaryListMap) {
							deviceCatorgary.add(map.get("name"));
							deviceCatorgaryIds.add(map.get("id"));
						}
						// The prompt is added after the loop, so position p in the spinner maps to
						// deviceCatorgaryIds.get(p-1); for example, position 1 is id index 0.
						deviceCatorgary.add(0, "选择设备类型");
					}
					// Runs even when the data is null, leaving the spinner with an emptied list
					// and no prompt.
					mSpnDeviceModel.setListStr(deviceCatorgary);
					// The saved model position can only be applied now that the list exists.
					resumePage(msg.what);
				}
				break;
			}
			case BusinessOpenGimsService.GET_DICTIONARY: {
				PdaResponse<List<Map<String, String>>> ngnRegions = (PdaResponse<List<Map<String, String>>>) msg.obj;
				if (ngnRegions.isSuccess()) {
					ngRegion.clear();
					ngRegionValues.clear();
					ngRegionListMap = ngnRegions.getData();
					if (ngRegionListMap != null) {
						for (Map<String, String> map : ngRegionListMap) {
							ngRegion.add(map.get("description"));
							ngRegionValues.add(map.get("value"));
						}
						ngRegion.add(0, "请选择NG归属");
					}
					mSpnNgnRegion.setListStr(ngRegion);
					resumePage(msg.what);
				}
				break;
			}
			case BusinessOpenGimsService.LIST_IFC_MACHINE_FOR_COMBOX:
				// This reply is a bare list rather than a PdaResponse, so a null list skips both
				// the refill and the restore.
				ngIfmashineListMap = (List<Map<String, String>>) msg.obj;
				if (ngIfmashineListMap != null) {
					ngIfmashine.clear();
					for (Map<String, String> map : ngIfmashineListMap) {
						ngIfmashine.add(map.get("ifcmCode"));
					}
					ngIfmashine.add(0, "请选择NG机房");
					mSpnNgnIfmashine.setListStr(ngIfmashine);
					resumePage(msg.what);
				}
				break;
			case BusinessOpenGimsService.LIST_FTTH_PORT_FOR_COMBOX: {
				PdaResponse<List<Map<String, String>>> result = (PdaResponse<List<Map<String, String>>>) msg.obj;
				if (result.isSuccess()) {
					// The port list holds no prompt, so its saved position is restored as is.
					portsListMap = result.getData();
					if (portsListMap != null) {
						ports.clear();
						for (Map<String, String> map : portsListMap) {
							ports.add(map.get("name"));
						}
						mSpnUseablePorts.setListStr(ports);
						resumePage(msg.what);
					}
				}
				// The manufacturer lookup for the same deviceTypeId is requested whether or not
				// the port list succeeded.
				businessOpenGimsService.getDeviceManufacturerByTypeId(deviceTypeId);
				break;
			}
			case BusinessOpenGimsService.GET_DEVICE_MANUFACT_BY_TYPEID: {
				PdaResponse<Map<String, String>> manufacture = (PdaResponse<Map<String, String>>) msg.obj;
				if (manufacture.isSuccess()) {
					manufacturerMap = manufacture.getData();
					// getDicDescription returns its response directly, so the manufacturer code is
					// turned into its description here on the handler thread.
					PdaResponse<Map<String, String>> des = businessOpenGimsService.getDicDescription("GISDEVICE",
							"MANUFACTURER", manufacturerMap.get("manufacturer"));
					if (des.isSuccess()) {
						Map<String, String> desMap = des.getData();
						mEtDevicemanufacturer.setText(desMap.get("description"));
					}
				}
				break;
			}
			case BusinessOpenGimsService.GET_FTTH_DEVICE_PORTS:
				// Reply to getFtthDevicePorts for the existing-ONU layout; the spinner is rebuilt
				// and the ONU name is taken from the current config.
				portListMap = (List<Map<String, String>>) msg.obj;
				initOnuCustomSpinner();
				mEtFtthOnuName.setText(fiberConfigInfo.getEquipmentName());
				break;
			case BusinessOpenGimsService.GET_FTTB_COVERED_DEVICES:
				actualApplyDevices = (List<Map<String, String>>) msg.obj;
				// Cleared before the null check, so a null reply empties the lists and leaves
				// deviceNames at size 0, which skips setListStr.
				deviceNames.clear();
				deviceIds.clear();
				if (actualApplyDevices != null) {
					// The prompt goes first, so position p maps to deviceIds.get(p-1) and
					// deviceNames.get(p) for the same device.
					deviceNames.add("请选择设备");
					for (Map<String, String> map : actualApplyDevices) {
						deviceIds.add(map.get("id"));
						deviceNames.add(map.get("name"));
					}
				}
				if (deviceNames.size() > 0) {
					mSpnActualApplyDev.setListStr(deviceNames);
					resumePage(msg.what);
				}
				break;
			case BusinessOpenGimsService.GET_IDLE_PORTS_FOR_MODIFY:
				// A null reply keeps the previous port lists; otherwise the lists are rebuilt with
				// the prompt at index 0.
				actualApplyPorts = (List<Map<String, String>>) msg.obj;
				if (actualApplyPorts != null) {
					portIds.clear();
					portNames.clear();
					portNames.add("请选择端口");
					for (Map<String, String> map : actualApplyPorts) {
						portIds.add(map.get("id"));
						portNames.add(map.get("name"));
					}
					mSpnActualApplyPort.setListStr(portNames);
				}
				break;
			case BusinessOpenGimsService.REALEASE_PORT: {
				// Result of realeasePort from the release button; on success the parent goes back
				// to its default view.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) getParent();
					optAct.setDefaultView();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_fillback);

		// Both services report to mHandler, and they must be set up before initView, because
		// setViewByFiberConfig may start requests at once.
		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);
		businessOpenGimsService = new BusinessOpenGimsService(this);
		businessOpenGimsService.setHandler(mHandler);
		// initData must run first because initView reads fiberConfigInfo, pubBusinessOrder and
		// inverseType; listeners come last because they attach to views found in initView.
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar belongs to the parent and is shared, so the right menu is shown again each
		// time this page resumes.
		headerTitleBar.showRightMenu();
		headerTitleBar.setTitle(R.string.business_open_fillback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		headerTitleBar.hideRightMenu();
		// Hides the shared menu and saves the draft, so leaving the page keeps what was typed.
		pausePage();
	}

	/**
	 * Restores the saved draft for the current portId under page key TYPE_BUSINSS_FILLBACK. A spinner position can
	 * only be applied once its list has been filled, so each list handler calls this with its own
	 * message code and only that spinner is restored. GET_FTTB_COVERED_DEVICES restores nothing, and any other
	 * code, such as 0, restores the text fields and the device type instead.
	 */
	public void resumePage(int type) {
		long objId = FormatUtils.toLong(portId);
		String detail = globalAmsApp.getSepDBHelper().findSavePageDetail(objId, AidSavePageTable.TYPE_BUSINSS_FILLBACK);
		NewOnuInfo newOnu = globalAmsApp.getAidDBHelper().getGsonInstance().fromJson(detail, NewOnuInfo.class);
		if (null != newOnu) {
			if( type == BusinessOpenGimsService.GET_DEVICE_CATEGORY_FOR_COMBOX) {
				mSpnDeviceModel.setSelection(newOnu.getDeviceModelPos());		
			}else if(type == BusinessOpenGimsService.LIST_FTTH_PORT_FOR_COMBOX) {
				mSpnUseablePorts.setSelection(newOnu.getUseablePortsPos());		
			}else if(type == BusinessOpenGimsService.GET_DICTIONARY) {
				mSpnNgnRegion.setSelection(newOnu.getNgnRegionPos());			
			}else if(type == BusinessOpenGimsService.LIST_IFC_MACHINE_FOR_COMBOX) {
				mSpnNgnIfmashine.setSelection(newOnu.getNgnIfmashinePos());		
			}else if(type != BusinessOpenGimsService.GET_FTTB_COVERED_DEVICES) {
				setNewOnuView(newOnu);
			}
		}
	}

	/**
	 * Saves the whole form as JSON under the current portId and key TYPE_BUSINSS_FILLBACK. In modify mode portId is
	 * replaced when a port is picked, so the draft is then stored under the new port and not the
	 * preset one.
	 */
	public void pausePage() {
		long objId = FormatUtils.toLong(portId);
		NewOnuInfo newOnu = getNewOnuInfo();
		String newOnuGson = globalAmsApp.getAidDBHelper().getGsonInstance().toJson(newOnu);
		globalAmsApp.getSepDBHelper().saveSavePage(objId, AidSavePageTable.TYPE_BUSINSS_FILLBACK, newOnuGson, null);
	}

	private void initData() {
		
		// The labels shown in mSpnChangeReason; only the three real reasons get codes below.
		final String str0 = "请选择原因";
		final String str1 = "被标记为占用";
		final String str2 = "被标记为损坏";
		final String str3 = "端口分配错误";
		listChangeReason.add(str0);
		listChangeReason.add(str1);
		listChangeReason.add(str2);
		listChangeReason.add(str3);
		mapChangeReason.put(str1,  "5");
		mapChangeReason.put(str2,  "6");
		mapChangeReason.put(str3,  "7");
		
		Intent intent = getIntent();
		// Both extras are optional: without an order an empty DTO is used, and the order fields
		// below are read only when both extras are present.
		pubBusinessOrder = intent.getParcelableExtra("business_order_content");
		fiberConfigInfo = (FiberConfigInfo) intent.getSerializableExtra("business_fiber_config");
		if (null == pubBusinessOrder) {
			pubBusinessOrder = new PubBusinessOrderDto();
		}else if(null == fiberConfigInfo){
			// The order is present but the config is not, so an empty config is used and the order
			// fields stay unset.
			fiberConfigInfo = new FiberConfigInfo();
		}else {
			productCode = pubBusinessOrder.getProductCode();//订单产品code
			saleOrderId = pubBusinessOrder.getSalesOrderId();
			// getActionType comes from the base class; it is the productType used for port lookups
			// until modify mode replaces it.
			productType = getActionType();
			areaCode = fiberConfigInfo.getAreaCode();
			originalDeviceId = fiberConfigInfo.getDeviceId();
			originalPortId = fiberConfigInfo.getPortId();
			inverseType = fiberConfigInfo.getInverseType();
			isModify = false;
		}


	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// The action bar lives in the parent's layout, so it is looked up through getParent.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		//actionbar右侧的菜单
		headerTitleBar.setRightMenuImage(R.drawable.ic_modify_enable);
		headerTitleBar.showRightMenu();
		
		
		mLlayoutFtthNewOnu = (LinearLayout) findViewById(R.id.ftth_newonu_frame);
		mLlayoutFtthOnu = (LinearLayout) findViewById(R.id.ftth_onu_frame);
		mLlayoutActualApply= (LinearLayout) findViewById(R.id.actual_apply_frame);
		// Hidden until modify mode is entered from the title menu.
		mLlayoutActualApply.setVisibility(View.GONE);
		
		
		mEtPreApplyDevice = (EditText) findViewById(R.id.preApply_device_edit);
		mEtPreApplyPort = (EditText) findViewById(R.id.preApply_port_edit);
		// The preset device and port are read-only and scrollable, so long names stay visible.
		mEtPreApplyDevice.setText(fiberConfigInfo.getDeviceName());
		mEtPreApplyPort.setText(fiberConfigInfo.getPortName());
		mEtPreApplyDevice.setEnabled(false);
		mEtPreApplyPort.setEnabled(false);
		
		mEtDeviceName = (EditText) findViewById(R.id.deviceName_edit);
		mEtMacAddress = (EditText) findViewById(R.id.mac_address_edit);
		mEtDeviceIdentify = (EditText) findViewById(R.id.device_identify_edit);
		mEtOutVlan = (EditText) findViewById(R.id.out_vlan_edit);
		mEtDeviceIpAddress = (EditText) findViewById(R.id.ip_address_edit);
		
		mSpnDeviceType = (CustomSpinner) findViewById(R.id.device_type_spinner);
		mSpnDeviceModel = (CustomSpinner) findViewById(R.id.device_model_spinner);
		mSpnUseablePorts = (CustomSpinner) findViewById(R.id.userable_port_spinner);
		
		mEtDevicemanufacturer = (EditText) findViewById(R.id.device_manufacturer_edit);
		mEtNgnModel = (EditText) findViewById(R.id.ngn_modelCode_edit);
		mSpnNgnRegion = (CustomSpinner) findViewById(R.id.ngn_region_spinner);
		mSpnNgnIfmashine = (CustomSpinner) findViewById(R.id.ngn_ifmashine_spinner);
		
		
		mEtFtthOnuName = (EditText) findViewById(R.id.onu_name_edit);
		mSpnFtthOnuPort = (CustomSpinner) findViewById(R.id.onu_port_spinner);
		
		mSpnActualApplyDev= (CustomSpinner) findViewById(R.id.actual_apply_device);
		mSpnActualApplyPort= (CustomSpinner) findViewById(R.id.actual_apply_port);
		
		mSpnChangeReason= (CustomSpinner) findViewById(R.id.actual_change_reason);
		mSpnChangeReason.setListStr(listChangeReason);
		
		mLayoutEcms = (LinearLayout) findViewById(R.id.ll_fillback_ecms);
		mEtEcmsIp = (EditText) findViewById(R.id.et_fillback_ecms_ip);
		// Compares the order's service type with the text "21" to decide whether the ECMS IP row
		// appears.
		if (StringUtils.toString(Integer.valueOf(21)).equals(pubBusinessOrder.getServiceType())) {
			mLayoutEcms.setVisibility(View.VISIBLE);
		} else {
			mLayoutEcms.setVisibility(View.GONE);
		}
		
		mBtnScanMac = (Button) findViewById(R.id.scanMacBtn);
		activeBtn = (Button) findViewById(R.id.activeMacBtn);
		
		radioGroup = (RadioGroup) findViewById(R.id.construct_result);
		mBtnCancel = (Button) findViewById(R.id.btn_order_cancel);
		mBtnSubmit = (Button) findViewById(R.id.btn_order_submit);
		mBtnRelease = (Button) findViewById(R.id.btn_order_release);
		// Release is offered only for the bound-to-unbound fallback type.
		if (inverseType == TYPE_BIND_TO_NOBIND) {
			mBtnRelease.setVisibility(View.VISIBLE);
		} else {
			mBtnRelease.setVisibility(View.GONE);
		}
		// The two fallback types that end bound show a bind label; the others show the plain
		// submit label.
		if (inverseType == TYPE_BIND_TO_BIND || inverseType == TYPE_NOBIND_TO_BIND) {
			mBtnSubmit.setText(R.string.order_label_bind);
		} else {
			mBtnSubmit.setText(R.string.order_label_submit);
		}
		
		mEtPreApplyDevice.setMovementMethod(ScrollingMovementMethod.getInstance());
		mEtPreApplyPort.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// false copies deviceId, devName, portId and porName from the intent config before the
		// layout is chosen.
		setViewByFiberConfig(false);
		

	}
	

	/**
	 * 获取新装ONU信息
	 */
	private NewOnuInfo getNewOnuInfo() {
		// Captures text fields and spinner positions as a draft; positions are saved because the
		// spinner lists are reloaded from the service on the next visit.
		NewOnuInfo onuInfo = new NewOnuInfo();
		onuInfo.setDeviceName(StringUtils.toString(mEtDeviceName.getText()));
		onuInfo.setMacAddress(StringUtils.toString(mEtMacAddress.getText()));
		onuInfo.setOutVlan(StringUtils.toString(mEtOutVlan.getText()));
		onuInfo.setDeviceIpAddress(StringUtils.toString(mEtDeviceIpAddress.getText()));
		
		// Only the device type position is restored with the text in setNewOnuView; the other
		// positions wait for their lists in resumePage.
		onuInfo.setDeviceTypePos(mSpnDeviceType.getSelectedPosition());
		onuInfo.setDeviceModelPos(mSpnDeviceModel.getSelectedPosition());
		onuInfo.setUseablePortsPos(mSpnUseablePorts.getSelectedPosition());
		
		onuInfo.setDeviceManufacturer(StringUtils.toString(mEtDevicemanufacturer.getText()));
		onuInfo.setNgnModel(StringUtils.toString(mEtNgnModel.getText()));
		onuInfo.setNgnRegionPos(mSpnNgnRegion.getSelectedPosition());
		onuInfo.setNgnIfmashinePos(mSpnNgnIfmashine.getSelectedPosition());
		return onuInfo;
	}
	
	/**
	 * 根据新装ONU信息设置界面
	 */
	private void setNewOnuView(NewOnuInfo newOnu) {
		// Restores the text fields and the device type, whose one-item list already exists; other
		// spinner positions are restored when their lists arrive.
		if(null != newOnu) {
			mEtDeviceName.setText(newOnu.getDeviceName());
			mEtMacAddress.setText(newOnu.getMacAddress());
			mEtOutVlan.setText(newOnu.getOutVlan());
			mEtDeviceIpAddress.setText(newOnu.getDeviceIpAddress());
			
			mSpnDeviceType.setSelection(newOnu.getDeviceTypePos());
			
			mEtDevicemanufacturer.setText(newOnu.getDeviceManufacturer());
			mEtNgnModel.setText(newOnu.getNgnModel());
		}
		
	}

	/**
	 * 根据光纤配置信息初始化页面布局
	 */
	private void setViewByFiberConfig(boolean isPortSelect) {
		if (null != fiberConfigInfo) {
			networkType = fiberConfigInfo.getNetworkType();
			isNewEquipment = fiberConfigInfo.getIsNewEquipment();
			// true is passed only from GET_DEVICE_INFO in modify mode, where the ids picked in the
			// spinners must not be overwritten by the fetched config.
			if (!isPortSelect) {
				deviceId = fiberConfigInfo.getDeviceId();//里插id
				devName = fiberConfigInfo.getDeviceName();//里插资源名称
				portId = fiberConfigInfo.getPortId();
				porName = fiberConfigInfo.getPortName();
			}
			// Non-FTTH orders show neither ONU frame and submit only device, port and terminal IP.
			if (!"1001".equals(networkType)) {
				mLlayoutFtthNewOnu.setVisibility(View.GONE);
				mLlayoutFtthOnu.setVisibility(View.GONE);
				
			} else if ("1".equals(isNewEquipment)) { //1:新装ONU
				// "1" starts the new-ONU lists; "0" below loads the existing ONU's ports; any
				// other value leaves both frames as they were.
				initNewOnuPage();
			} else if ("0".equals(isNewEquipment)) { //0:ONU
				initOnuPage();
			} 
		}
	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		
		// On focus loss the entered name is checked by a call that returns directly; a total above
		// zero shows the server's message.
		mEtDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String name = mEtDeviceName.getText().toString();
					PdaResponse<String> result = businessOpenGimsService.checkFtthDeviceName(name);
					if( result.isSuccess()) {
						Long count = result.getTotal();
						if( count > 0) {
							// Both dialog buttons only close the dialog, so a reported duplicate
							// name does not block submitting.
							new AlertDialog.Builder(BusinessOrderFillbackActivity.this).setTitle(R.string.label_alert).setMessage(result.getMessage())
							.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
						}
					}
				}
				
			};
		});
		
		// 设置提交按钮监听器
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// inputValid shows its own dialog, so submit just stops here.
				if (!inputValid()) {
					return;
				}
				
				// isShown also needs visible parents, so the ECMS IP is required only when the row
				// is really on screen; ipPatter comes from the base class.
				if(mLayoutEcms.isShown()) {
					ecmsIp = StringUtils.toString(mEtEcmsIp.getText());
					if(StringUtils.isBlank(ecmsIp) || !ecmsIp.matches(ipPatter)) {
						shortMessage("请填写正确的终端IP");
						return;
					}
				}
				
				// For a new FTTH ONU whose order still needs activation, a successful construction
				// result is refused until the activate button has been used.
				if ("1".equals(isNewEquipment) && "1001".equals(networkType)) {
					String pbossOrder = pubBusinessOrder.getPbossOrderCode();
					boolean needsActivation = globalAmsApp.getPatrolHelper().isActiveInfo(pbossOrder);
					if( needsActivation && radioGroup.getCheckedRadioButtonId() == R.id.sucess_radio_btn) {
						shortMessage("请点击MAC输入框旁的激活按钮，激活新增设备");
						return;
					}
				}

				String userId = globalAmsApp.getUserFlag();
				// The XML is built from the current mode and layout at click time; workflowId is
				// the order id sent with it.
				String returnParams = appendXmlStr();
				workflowId = pubBusinessOrder.getId();
				businessOpenService.resourceRebackOnAsync(userId, workflowId, returnParams);
			}
		});
		
		activeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendActiveMessage(BusinessOrderFillbackActivity.this,v);
				// Disabled after sending so the activation message goes out once per visit.
				activeBtn.setEnabled(false);
			}
		});

		mBtnScanMac.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(BusinessOrderFillbackActivity.this,
							ScanningActivity.class);
					// This page runs inside a parent activity, so the scan is started from the
					// parent. Its result comes back through onSubActivityResult with the same
					// request code SCAN.
					getParent().startActivityForResult(intent, SCAN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 设置取消按钮监听器
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the incoming intent unchanged as a canceled result.
				setResult(android.app.Activity.RESULT_CANCELED, getIntent());
				finish();
			}
		});
		
		// 设置释放按钮监听器
		mBtnRelease.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends the order's business code, wrapped in a PdaRequest as JSON; the
						// reply arrives as REALEASE_PORT.
						PdaRequest<String> request = new PdaRequest<String>();
						request.setData(pubBusinessOrder.getBusinessCode());
						String requestGson = businessOpenGimsService.toJson(request);
						businessOpenGimsService.realeasePort(requestGson);
					}
				});
	}
	
	/**
	 * 点击标题栏图标布局
	 */
	@Override
	protected void clickTitleAction(int id) {

		switch (id) {
		case R.id.btn_title_left:
			// The left title button closes the page without saving a result.
			finish();
			break;
		case R.id.btn_title_right:
			// Starts the device request and attaches the modify listeners before showing the
			// frame.
			initSelect();
			mLlayoutActualApply.setVisibility(View.VISIBLE);
			headerTitleBar.setRightMenuImage(R.drawable.ic_modify_unable);
			// The menu is disabled, so modify mode is entered at most once per page.
			headerTitleBar.setRightMenuEnable(false);
			isModify = true;

			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 检查用户输入时候合法
	 * 
	 * @return
	 */
	public boolean inputValid() {
		boolean isValid = true;
		if ("1001".equals(networkType) && "1".equals(isNewEquipment)) {
			// getSelectedValue returning null is taken to mean no usable port was chosen; the list
			// has no prompt entry.
			if("".equals(mEtDeviceName.getText().toString()) || null == mSpnUseablePorts.getSelectedValue()) {
				new AlertDialog.Builder(this).setTitle(R.string.label_warn).setMessage("请完整填写设备信息")
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				isValid = false;
			}
		} else if ("1001".equals(networkType) && "0".equals(isNewEquipment)) {
			// Position 0 is the "select port" prompt added in initOnuCustomSpinner.
			if ( mSpnFtthOnuPort.getSelectedPosition() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.label_warn).setMessage("请选择ONU端口")
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				isValid = false;
			}
		} else if (!"1001".equals(networkType)&& isModify) {
			// In modify mode both a device and a port must be picked; position 0 is the prompt in
			// each list.
			if (mSpnActualApplyDev.getSelectedPosition() == 0 ||  mSpnActualApplyPort.getSelectedPosition() ==0) {
				new AlertDialog.Builder(this).setTitle(R.string.label_warn).setMessage("请选择修改设备信息")
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				isValid = false;
			}
		}
		return isValid;
	}
	
	
	
	/**
	 * productType is replaced by the config's own product type before ports are requested. The
	 * chain runs as follows: picking a device loads its idle ports, picking a port loads its
	 * device info, and that info is handled as message GET_DEVICE_INFO.
	 */
	public void initSelect() {
		
		// From here on, port requests use the config's product type instead of getActionType.
		productType = fiberConfigInfo.getProductType();
		// The reply arrives as GET_FTTB_COVERED_DEVICES and fills mSpnActualApplyDev.
		businessOpenGimsService.getFttbCoveredDevices(pubBusinessOrder.getProductCode(), pubBusinessOrder.getSalesOrderId(), getActionType());		
		mSpnActualApplyDev.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

			@Override
			public void onItemClick(String condition, int position) {
				if (position != 0) {
					// Ids hold no prompt, so position 2, for example, reads deviceIds.get(1) and
					// deviceNames.get(2), the same device.
					deviceId = deviceIds.get(position - 1);
					devName = deviceNames.get(position);
					// The idle ports come back as GET_IDLE_PORTS_FOR_MODIFY.
					businessOpenGimsService.getIdlePortsForModify(deviceId, getActionType(), productType, productCode, saleOrderId);
				}
			}
		});
		
		
		mSpnActualApplyPort.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

			@Override
			public void onItemClick(String condition, int position) {
				if (position != 0) {
					// Replacing portId also changes the key that pausePage and the success handler
					// use for the draft.
					portId = portIds.get(position - 1);
					porName = portNames.get(position);
					// The reply GET_DEVICE_INFO swaps in the new port's config and rebuilds the
					// layout.
					businessOpenGimsService.getDeviceInfo(deviceId, portId);
				}
			}
		});
		
		mSpnChangeReason.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			
			@Override
			public void onItemClick(String condition, int position) {
				if (position !=0) {
					// condition is the picked label, so "端口分配错误" gives code "7".
					changeReason = mapChangeReason.get(condition);
				}
			}
		});


	}

	/**
	 * 初始化ONU布局
	 */
	public void initOnuPage() {
		mLlayoutFtthNewOnu.setVisibility(View.GONE);
		mLlayoutFtthOnu.setVisibility(View.VISIBLE);

		// The port request is asynchronous, so the spinner is built now from the current
		// portListMap and rebuilt when GET_FTTH_DEVICE_PORTS arrives.
		getOnuData();
		initOnuCustomSpinner();

	}

	/**
	 * 获取网络类型为FTTH,新装设备类型为"否"时的各项spinner下列数据
	 */
	public void getOnuData() {
		// productType is the action type from initData, or the config's product type once modify
		// mode has started.
		businessOpenGimsService.getFtthDevicePorts(fiberConfigInfo.getEquipmentId(), productType);
	}

	/**
	 * 初始化ONU布局Spinner
	 */
	public void initOnuCustomSpinner() {
		portList.clear();
		if (portListMap != null) {
			portList.clear();
			portList.add("请选择预占端口");
			for (Map<String, String> map : portListMap) {
				portList.add(map.get("name"));
			}
		}
		mSpnFtthOnuPort.setListStr(portList);
	}

	/**
	 * 初始化新装ONU布局
	 */
	public void initNewOnuPage() {
		mLlayoutFtthNewOnu.setVisibility(View.VISIBLE);
		mLlayoutFtthOnu.setVisibility(View.GONE);

		getNewOnuData();
		initNewOnuCustomSpinner();
		// Type 0 matches no list case, so the text fields and device type are restored right away
		// while the lists are still loading.
		resumePage(0);
	}

	/**
	 * 获取网络类型为FTTH,新装设备类型为"是"时的各项spinner下列数据
	 */
	public void getNewOnuData() {
		// Three independent requests; each reply has its own handler case, which fills one spinner
		// and restores its saved position.
		businessOpenGimsService.getDeviceCategoryForCombox("11", "0");
		businessOpenGimsService.getDictionary("GISDEVICE", "NGNFOR");
		// areaCode is set in initData only when both extras were present.
		businessOpenGimsService.listIfcMachineForCombox(areaCode);
	}

	/**
	 * 初始化新装ONU布局Spinner
	 */
	public void initNewOnuCustomSpinner() {
		try {
			
			
			List<String> listStr = new ArrayList<String>();
				// The type list holds a single "ONU" entry and no prompt, while EquipmentType in
				// the XML is the fixed text "11".
				listStr.add("ONU");
				mSpnDeviceType.setListStr(listStr);
			

			mSpnDeviceModel.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

				@Override
				public void onItemClick(String condition, int position) {
					if (position != 0) {
						// Position minus one skips the prompt; the port list reply then triggers
						// the manufacturer lookup for this type.
						deviceTypeId = deviceCatorgaryIds.get(position - 1);
						businessOpenGimsService.listFtthPortForComboBox(deviceTypeId, "1");
					}
				}
			});

			mSpnNgnRegion.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

				@Override
				public void onItemClick(String condition, int position) {
					if (position != 0) {
						// ngRegionValues holds no prompt, so position 1 reads index 0.
						ngnregion = ngRegionValues.get(position - 1);

					}
				}
			});

			mSpnNgnIfmashine.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {

				@Override
				public void onItemClick(String condition, int position) {
					if (position != 0) {
						ifmashine = mSpnNgnIfmashine.getSelectedValue();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取回退xml
	 * @return
	 */
	public String appendXmlStr() {
		// Stays empty in the FTTH case when isNewEquipment is neither "1" nor "0".
		String  returnParams = "";
		if (!isModify) {
			if (!"1001".equals(networkType)) {
				// Fields are joined as they are, so a null value is written as the text "null" by
				// Java string concatenation.
				returnParams = "<ResourceInfo><NetworkType>" + networkType + "</NetworkType><DeviceId>" + deviceId
						+ "</DeviceId><DeviceName>" + devName
						+ "</DeviceName><PortId>" + portId
						+ "</PortId><PortName>" + porName
						+ "</PortName><ZdIP>" + ecmsIp + "</ZdIP></ResourceInfo>";

			} else {
				// Here only text typed by the user passes through xmlText; values from the config
				// are inserted unescaped.
				if ("1".equals(isNewEquipment)) {
					returnParams = "<ResourceInfo><NetworkType>"+ fiberConfigInfo.getNetworkType()
							+ "</NetworkType><DeviceId>" + deviceId
							+ "</DeviceId><DeviceName>" + devName
							+ "</DeviceName><PortId>" + portId
							+ "</PortId><PortName>" + porName
							+ "</PortName><FTTHEquipment><ISNewEquipment>" + isNewEquipment
							+ "</ISNewEquipment><PortSequence>"+ mSpnUseablePorts.getSelectedValue() //端口序号
							+ "</PortSequence><EquipmentName>" + xmlText(mEtDeviceName.getText().toString()) 
							+ "</EquipmentName>"   //name
							+ "<EquipmentIdentify>" + fiberConfigInfo.getEquipmentIdentify()
							+ "</EquipmentIdentify>" // 设备识别码
							+ "<EquipmentType>"+"11"
							+ "</EquipmentType><EquipmentModel>" + deviceTypeId   //设备型号
							+ "</EquipmentModel>"
							+ "<ManagerVLAN>" + fiberConfigInfo.getVoiceVLAN()
							+ "</ManagerVLAN><MacAddress>" + xmlText(mEtMacAddress.getText().toString())
							+ "</MacAddress>"  //mac地址
							+ "<OuterVLAN>" + xmlText(mEtOutVlan.getText().toString())   
							+ "</OuterVLAN><InnerVLAN>" + fiberConfigInfo.getInnerVLAN()
							+ "</InnerVLAN><SrbrasPort>" + fiberConfigInfo.getSrbrasPort()//framename
							+ "</SrbrasPort><SrbrasPortIP>" + fiberConfigInfo.getSrbrasPortIP()//ifip
							+ "</SrbrasPortIP><VoiceVLAN>" + fiberConfigInfo.getVoiceVLAN()   //talkvlan
							+ "</VoiceVLAN>"
							+ "<Manufacturer>" + manufacturerMap.get("manufacturer") //制造商
							+ "</Manufacturer><NGNFor>" + ngnregion
							+ "</NGNFor>"  //NGN归属
							+ "<NGNCode>" + xmlText(mEtNgnModel.getText().toString())
							+ "</NGNCode>"    //NGN 型号
							+ "<IFCMachine>" + mSpnNgnIfmashine.getSelectedValue() //IFmashine
							+ "</IFCMachine><IPAddress>" + xmlText(mEtDeviceIpAddress.getText().toString())
							+ "</IPAddress><IPAddressGateway>" + fiberConfigInfo.getIPAddressGateway()
							+ "</IPAddressGateway><IPAddressMask>" + fiberConfigInfo.getIPAddressMask()
							+ "</IPAddressMask><IPSeg>" + fiberConfigInfo.getIPSeg()
							+ "</IPSeg><VoiceIPAddress>" + fiberConfigInfo.getVoiceIPAddress()
							+ "</VoiceIPAddress>"
							+ "<VoiceIPAddressGateway>" + fiberConfigInfo.getVoiceIPAddressGateway()
							+ "</VoiceIPAddressGateway><VoiceIPAddressMask>" + fiberConfigInfo.getVoiceIPAddressMask()
							+ "</VoiceIPAddressMask><VoiceIPSeg>" + fiberConfigInfo.getVoiceIPSeg()
							+ "</VoiceIPSeg><Location>" + fiberConfigInfo.getAddress()
							+ "</Location>"
							+ "</FTTHEquipment><"
							+ "/ResourceInfo>";

				} else if ("0".equals(isNewEquipment)) {
					// For an existing ONU every equipment field except the chosen ONU port is
					// copied from the config.
					returnParams = "<ResourceInfo><NetworkType>" + networkType + "</NetworkType><DeviceId>" + deviceId
							+ "</DeviceId><DeviceName>" + devName
							+ "</DeviceName><PortId>" + portId
							+ "</PortId><PortName>" + porName
							+ "</PortName><FTTHEquipment><ISNewEquipment>" + fiberConfigInfo.getIsNewEquipment()
							+ "</ISNewEquipment><PortSequence>"+ mSpnFtthOnuPort.getSelectedValue()
							+ "</PortSequence><EquipmentName>" + fiberConfigInfo.getEquipmentName()
							+ "</EquipmentName>"
							+ "<EquipmentIdentify>" + fiberConfigInfo.getEquipmentIdentify()
							+ "</EquipmentIdentify>"
							+ "<EquipmentType>"+"11"
							+ "</EquipmentType><EquipmentModel>" + fiberConfigInfo.getEquipmentModel()
							+ "</EquipmentModel>"
							+ "<ManagerVLAN>" + fiberConfigInfo.getVoiceVLAN()
							+ "</ManagerVLAN><MacAddress>" + fiberConfigInfo.getMacAddress()
							+ "</MacAddress><OuterVLAN>" + fiberConfigInfo.getOuterVLAN()
							+ "</OuterVLAN><InnerVLAN>" + fiberConfigInfo.getInnerVLAN()
							+ "</InnerVLAN><SrbrasPort>" + fiberConfigInfo.getSrbrasPort()
							+ "</SrbrasPort><SrbrasPortIP>" + fiberConfigInfo.getSrbrasPortIP()
							+ "</SrbrasPortIP><VoiceVLAN>" + fiberConfigInfo.getVoiceVLAN()
							+ "</VoiceVLAN>"
							+ "<Manufacturer>" + fiberConfigInfo.getManufacturer()
							+ "</Manufacturer><NGNFor>" + fiberConfigInfo.getNGNFor()
							+ "</NGNFor>"
							+ "<NGNCode>" + fiberConfigInfo.getNGNCode()
							+ "</NGNCode><IFCMachine>" + fiberConfigInfo.getIFCMachine()
							+ "</IFCMachine><IPAddress>" + fiberConfigInfo.getIPAddress()
							+ "</IPAddress><IPAddressGateway>" + fiberConfigInfo.getIPAddressGateway()
							+ "</IPAddressGateway><IPAddressMask>" + fiberConfigInfo.getIPAddressMask()
							+ "</IPAddressMask><IPSeg>" + fiberConfigInfo.getIPSeg()
							+ "</IPSeg><VoiceIPAddress>" + fiberConfigInfo.getVoiceIPAddress()
							+ "</VoiceIPAddress>"
							+ "<VoiceIPAddressGateway>" + fiberConfigInfo.getVoiceIPAddressGateway()
							+ "</VoiceIPAddressGateway><VoiceIPAddressMask>" + fiberConfigInfo.getVoiceIPAddressMask()
							+ "</VoiceIPAddressMask><VoiceIPSeg>" + fiberConfigInfo.getVoiceIPSeg()
							+ "</VoiceIPSeg><Location>" + fiberConfigInfo.getAddress()
							+ "</Location>"
							+ "</FTTHEquipment><"
							+ "/ResourceInfo>";
				}
			}
		} else if(isModify) {
			if (!"1001".equals(networkType)) {
				// Modify mode adds the preset ids and the change reason code beside the newly
				// picked device and port.
				returnParams = "<ResourceInfo><NetworkType>" + networkType + "</NetworkType><DeviceId>" + deviceId
						+ "</DeviceId><DeviceName>" + devName
						+ "</DeviceName><PortId>" + portId
						+ "</PortId><PortName>" + porName
						+ "</PortName><originalDeviceId>" +originalDeviceId
						+"</originalDeviceId><orginalPortId>"+ originalPortId
						+"</orginalPortId><changeReason>" +changeReason
						+"</changeReason><ZdIP>" + ecmsIp + "</ZdIP></ResourceInfo>";

			} else {
				if ("1".equals(isNewEquipment)) {
					// The same new-ONU equipment block as the normal branch, after the modify
					// fields.
					returnParams = "<ResourceInfo><NetworkType>" + networkType + "</NetworkType><DeviceId>" + deviceId
							+ "</DeviceId><DeviceName>" + devName
							+ "</DeviceName><PortId>" + portId
							+ "</PortId><PortName>" + porName
							+ "</PortName><originalDeviceId>" +originalDeviceId
							+"</originalDeviceId><orginalPortId>"+ originalPortId
							+"</orginalPortId><changeReason>" +changeReason
							+"</changeReason>"
							+ "<FTTHEquipment><ISNewEquipment>" + isNewEquipment
							+ "</ISNewEquipment>"
							+"<PortSequence>"+ mSpnUseablePorts.getSelectedValue()   //端口序号
							+"</PortSequence>"
							+"<EquipmentName>" + xmlText(mEtDeviceName.getText().toString()) 
							+"</EquipmentName>"   //name
							+"<EquipmentIdentify>" + fiberConfigInfo.getEquipmentIdentify()
							+"</EquipmentIdentify>" // 设备识别码
							+"<EquipmentType>"+"11"
							+"</EquipmentType>"
							+ "<EquipmentModel>" + deviceTypeId   //设备型号
							+"</EquipmentModel>"
							+"<ManagerVLAN>" + fiberConfigInfo.getVoiceVLAN()
							+"</ManagerVLAN>"
							+"<MacAddress>" + xmlText(mEtMacAddress.getText().toString())
							+"</MacAddress>"  //mac地址
							+"<OuterVLAN>" + xmlText(mEtOutVlan.getText().toString())   
							+"</OuterVLAN>"
							+"<InnerVLAN>" + fiberConfigInfo.getInnerVLAN()
							+"</InnerVLAN>"
							+"<SrbrasPort>" + fiberConfigInfo.getSrbrasPort()//framename
							+"</SrbrasPort>"
							+"<SrbrasPortIP>" + fiberConfigInfo.getSrbrasPortIP()//ifip
							+"</SrbrasPortIP>"
							+"<VoiceVLAN>" + fiberConfigInfo.getVoiceVLAN()   //talkvlan
							+"</VoiceVLAN>"
							+"<Manufacturer>" + manufacturerMap.get("manufacturer") //制造商
							+"</Manufacturer>"
							+"<NGNFor>" + ngnregion
							+"</NGNFor>"  //NGN归属
							+ "<NGNCode>" + xmlText(mEtNgnModel.getText().toString())
							+"</NGNCode>"    //NGN 型号
							+"<IFCMachine>" +mSpnNgnIfmashine.getSelectedValue() //IFmashine
							+"</IFCMachine>"
							+"<IPAddress>" + xmlText(mEtDeviceIpAddress.getText().toString())
							+"</IPAddress>"
							+"<IPAddressGateway>" + fiberConfigInfo.getIPAddressGateway()
							+"</IPAddressGateway>"
							+"<IPAddressMask>" + fiberConfigInfo.getIPAddressMask()
							+"</IPAddressMask>"
							+"<IPSeg>" + fiberConfigInfo.getIPSeg()
							+"</IPSeg>"
							+"<VoiceIPAddress>" + fiberConfigInfo.getVoiceIPAddress()
							+"</VoiceIPAddress>"
							+"<VoiceIPAddressGateway>" + fiberConfigInfo.getVoiceIPAddressGateway()
							+"</VoiceIPAddressGateway>"
							+"<VoiceIPAddressMask>" + fiberConfigInfo.getVoiceIPAddressMask()
							+"</VoiceIPAddressMask>"
							+"<VoiceIPSeg>" + fiberConfigInfo.getVoiceIPSeg()
							+"</VoiceIPSeg><Location>" + fiberConfigInfo.getAddress()
							+"</Location>"
							+ "</FTTHEquipment><"
							+ "/ResourceInfo>";

				} else if ("0".equals(isNewEquipment)) {
					// The same existing-ONU equipment block as the normal branch, after the modify
					// fields.
					returnParams = "<ResourceInfo><NetworkType>" + networkType + "</NetworkType><DeviceId>" + deviceId
							+ "</DeviceId><DeviceName>" + devName
							+ "</DeviceName><PortId>" + portId
							+ "</PortId><PortName>" + porName
							+ "</PortName><originalDeviceId>" +originalDeviceId
							+"</originalDeviceId><orginalPortId>"+ originalPortId
							+"</orginalPortId><changeReason>" +changeReason
							+"</changeReason>"
							+ "<FTTHEquipment><ISNewEquipment>" + fiberConfigInfo.getIsNewEquipment()
							+ "</ISNewEquipment>"
							+"<PortSequence>"+ mSpnFtthOnuPort.getSelectedValue()
							+"</PortSequence>"
							+"<EquipmentName>" + fiberConfigInfo.getEquipmentName()
							+"</EquipmentName>"
							+"<EquipmentIdentify>" + fiberConfigInfo.getEquipmentIdentify()
							+"</EquipmentIdentify>"
							+"<EquipmentType>"+"11"
							+"</EquipmentType>"
							+ "<EquipmentModel>" + fiberConfigInfo.getEquipmentModel()
							+"</EquipmentModel>"
							+"<ManagerVLAN>" + fiberConfigInfo.getVoiceVLAN()
							+"</ManagerVLAN>"
							+"<MacAddress>" + fiberConfigInfo.getMacAddress()
							+"</MacAddress>"
							+"<OuterVLAN>" + fiberConfigInfo.getOuterVLAN()
							+"</OuterVLAN>"
							+"<InnerVLAN>" + fiberConfigInfo.getInnerVLAN()
							+"</InnerVLAN>"
							+"<SrbrasPort>" + fiberConfigInfo.getSrbrasPort()
							+"</SrbrasPort>"
							+"<SrbrasPortIP>" + fiberConfigInfo.getSrbrasPortIP()
							+"</SrbrasPortIP>"
							+"<VoiceVLAN>" + fiberConfigInfo.getVoiceVLAN()
							+"</VoiceVLAN>"
							+"<Manufacturer>" + fiberConfigInfo.getManufacturer()
							+"</Manufacturer>" 
							+"<NGNFor>" + fiberConfigInfo.getNGNFor()
							+"</NGNFor>" 
							+"<NGNCode>" + fiberConfigInfo.getNGNCode()
							+"</NGNCode>"
							+"<IFCMachine>" + fiberConfigInfo.getIFCMachine()
							+"</IFCMachine>"
							+"<IPAddress>" + fiberConfigInfo.getIPAddress()
							+"</IPAddress>"
							+"<IPAddressGateway>" + fiberConfigInfo.getIPAddressGateway()
							+"</IPAddressGateway>"
							+"<IPAddressMask>" + fiberConfigInfo.getIPAddressMask()
							+"</IPAddressMask>"
							+"<IPSeg>" + fiberConfigInfo.getIPSeg()
							+"</IPSeg>"
							+"<VoiceIPAddress>" + fiberConfigInfo.getVoiceIPAddress()
							+"</VoiceIPAddress>"
							+"<VoiceIPAddressGateway>" + fiberConfigInfo.getVoiceIPAddressGateway()
							+"</VoiceIPAddressGateway>"
							+"<VoiceIPAddressMask>" + fiberConfigInfo.getVoiceIPAddressMask()
							+"</VoiceIPAddressMask>"
							+"<VoiceIPSeg>" + fiberConfigInfo.getVoiceIPSeg()
							+"</VoiceIPSeg>"
							+"<Location>" + fiberConfigInfo.getAddress()
							+"</Location>"
							+ "</FTTHEquipment><"
							+ "/ResourceInfo>";
				}
			}
		}
		return returnParams;
	}

	private static String xmlText(String value) {
		// TextUtils.htmlEncode escapes markup characters, so a typed "A&B" becomes "A&amp;B" and
		// cannot break the XML.
		return TextUtils.htmlEncode(value);
	}

	@Override
	public void onBackPressed() {
		// Closes the page directly, without setting a result.
		finish();
	}

	/**
	 * 扫码结果回填MAC地址
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Called by the parent with the result of the scan it started, under the same SCAN request
		// code.
		switch (requestCode) {
		case SCAN:
			if (resultCode == android.app.Activity.RESULT_OK) {
				if (null != mEtMacAddress) {
					// The scanner returns its text in the "result" extra, which becomes the MAC
					// address.
					mEtMacAddress.setText(StringUtils.toString(data.getCharSequenceExtra("result")));
				}
			}
			break;
		}

	}

	//键盘监听器关闭Activity
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the page here, and the event is still passed on to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
