/*
 * Shows one community device's details and lets the user submit an edited copy as JSON. onCreate
 * gives the service mHandler, binds the views in initView, then getData fills the fields from
 * intent extras and asks the service for the device's orders. The service is given REFRESH_VIEW or
 * SUBMIT_DONE, and mHandler switches on those codes to fill the OLT fields or finish the save. The
 * save button requires an OLT IP, builds a DeviceOrder from intent-held values and field text, and
 * sends it with the name the screen opened with. Other buttons open the port, business and
 * coverage-address screens for the same deviceId.
 */
package cn.mr.ams.android.view.community;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CommunityDeviceDetActivity extends BaseAmsActivity implements
		View.OnClickListener {

	/**
	 * 
	 * Community management service
	 * 
	 */
	private CommunityMgmtService communityManagementService;

	/**
	 * Holds the last lookup result; it starts as an empty list and is replaced by the response
	 * data, which may be null.
	 */
	private List<DeviceOrder> needConstuctOrder = new ArrayList<DeviceOrder>();

	private String str;

	private Button btn_updateDevice;
	private Button btn_port;
	private Button btn_business;
	private Button btn_address;

	private EditText name_edit;
	private EditText deviceType_edit;
	private EditText ngnCode_edit;
	private EditText oltIp_edit;
	private EditText oltMainPortName_edit;
	private EditText subTypeName_edit;
	private EditText ngnFOR_edit;
	private CustomSpinner manufacturer_spinner;
	/**
	 * Spinner position as a string, taken from the manufacturer extra or from a clicked item; it
	 * stays null if the extra is empty and no item is clicked.
	 */
	private String manufacturer;// 厂家
	/**
	 * Raw code from the intent, submitted back unchanged; only its label is shown in ngnFOR_edit.
	 */
	private String ngnForCode;// 接入设备
	private String subType;// 设备子类型
	private String deviceTypeId;// 设备类型ID
	private String deviceId;// 设备ID
	private String domain;// domain
	/**
	 * Name at load time, sent to saveDeviceOrder beside the JSON, which carries the possibly
	 * edited name from name_edit.
	 */
	private String oldDeviceName;// 设备名称
	private String addressId;
	private String uptownTypeValue;

	private PdaResponse<List<DeviceOrder>> result;

	public CommunityDeviceDetActivity() {
		super();

		// A no-argument Handler binds to the Looper of the thread that constructs the activity, so
		// service replies are handled there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case REFRESH_VIEW:
					result = (PdaResponse<List<DeviceOrder>>) msg.obj;
					if (result.isSuccess()) {
						needConstuctOrder = result.getData();

						if (needConstuctOrder != null) {
							// Each order overwrites both fields, so the last order's values stay
							// visible; with orders holding IPs A then B, B is shown.
							for (DeviceOrder deviceOrder : needConstuctOrder) {
								oltIp_edit.setText(CommonUtils.turn2String(deviceOrder
										.getOltIp()));
								oltMainPortName_edit.setText(CommonUtils
										.turn2String(deviceOrder.getOltMainPortName()));

							}
						}

					} else {
						shortMessage(result.getMessage());
					}
					// This runs after either branch, so a failed first reply shows the server
					// message and then this one, because the list is still its initial empty list;
					// null data skips it.
					if (needConstuctOrder != null && needConstuctOrder.isEmpty()) {
						shortMessage(getString(R.string.msg_community_device_load_no_info));
					}
					break;
				case SUBMIT_DONE:
					PdaResponse<String> responseStr = (PdaResponse<String>) msg.obj;
					if (responseStr.isSuccess()) {
						// A successful save only returns through a parent, which is cast to
						// CommunityDeviceMenuActivity; without a parent, nothing visible happens.
						if (getParent() != null) {
							CommunityDeviceMenuActivity menuActivity = (CommunityDeviceMenuActivity) getParent();
							menuActivity.backToComManagement();
						}
					} else {
						shortMessage(responseStr.getMessage());
						// A failed save shows the message twice, as a toast and as a dialog.
						showDialog(responseStr.getMessage());
					}
					break;
				default:
					break;

				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Message codes passed to the service and matched by the handler switch.
	 */
	private final int REFRESH_VIEW = 1;
	private final int SUBMIT_DONE = 2;

	/** Handler to process async webservice */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_device_det);

		// initialize community management service
		communityManagementService = new CommunityMgmtService(this);
		// This must come before getData, because the lookup started there replies through this
		// handler.
		communityManagementService.setHandler(mHandler);

		// initialize view
		initView();

		// Runs after initView, since it writes into the bound views and the spinner.
		getData();
	}

	protected void showDialog(String message) {

		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * Most extras go through turn2String. The manufacturer extra is read with toString directly,
	 * so if it is missing or not a number, the exception is caught below, the load-failed toast
	 * shows, and the later fields and refreshView are skipped.
	 */
	private void getData() {
		try {
			Intent intent = this.getIntent();
			domain = CommonUtils
					.turn2String(intent.getCharSequenceExtra("domain"));
			addressId = CommonUtils.turn2String(intent
					.getCharSequenceExtra("addressId"));
			uptownTypeValue = CommonUtils.turn2String(intent
					.getCharSequenceExtra("uptownTypeValue"));
			oldDeviceName = CommonUtils.turn2String(intent
					.getCharSequenceExtra("name"));
			deviceTypeId = CommonUtils.turn2String(intent
					.getCharSequenceExtra("deviceTypeId"));
			subType = CommonUtils.turn2String(intent
					.getCharSequenceExtra("subType"));
			name_edit.setText(CommonUtils.turn2String(intent
					.getCharSequenceExtra("name")));
			deviceType_edit.setText(CommonUtils.turn2String(intent
					.getCharSequenceExtra("deviceTypeName")));
			subTypeName_edit.setText("分光器设备");
			List<String> list = new ArrayList<String>();
			// The blank entry is position 0, used when no manufacturer is set; an extra of "2"
			// selects the third entry, "ZTE(中兴)".
			list.add("");
			list.add("HW(华为)");
			list.add("ZTE(中兴)");
			list.add("WRI(烽火)");
			list.add("锐捷");
			list.add("普天");
			list.add("新海宜");
			list.add("常州太平");
			list.add("贝尔");
			manufacturer_spinner.setListStr(list);
			if (!"".equals(intent.getCharSequenceExtra("manufacturer")
					.toString())) {
				manufacturer_spinner.setSelection(Integer.parseInt(intent
						.getCharSequenceExtra("manufacturer").toString()));
				manufacturer = intent.getCharSequenceExtra("manufacturer")
						.toString();
			} else {
				manufacturer_spinner.setSelection(0);
			}
			manufacturer_spinner
					.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
						public void onItemClick(String condition, int position) {
							// A picked item replaces the manufacturer taken from the intent.
							manufacturer = String.valueOf(position);

						}
					});
			ngnCode_edit.setText(CommonUtils.turn2String(intent
					.getCharSequenceExtra("ngnCode")));
			ngnForCode = CommonUtils.turn2String(intent
					.getCharSequenceExtra("ngnFor"));
			String ngnFOR = "";
			// Codes "1" to "4" map to labels; any other code, including an empty one, leaves the
			// field blank.
			if ("1".equals(ngnForCode)) {
				ngnFOR = "华为NGN";
			} else if ("2".equals(ngnForCode)) {
				ngnFOR = "中兴NGN";
			} else if ("3".equals(ngnForCode)) {
				ngnFOR = "IMS华为NGN";
			} else if ("4".equals(ngnForCode)) {
				ngnFOR = "IMS中兴NGN";
			}
			ngnFOR_edit.setText(ngnFOR);
			deviceId = CommonUtils.turn2String(intent
					.getCharSequenceExtra("deviceId"));
			// The OLT lookup starts only once every earlier field has loaded without an exception.
			refreshView(this.deviceId);
		} catch (Exception e) {
			e.printStackTrace();
			shortMessage(getString(R.string.msg_community_device_load_failed));
		}
	}

	private void initView() {

		headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);

		headerTitleBar.setRightMenuImage(4);

		headerTitleBar
				.setTitle(getString(R.string.label_community_device_title));

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);

					}
				});

		// Only the update button uses this activity's onClick; the other buttons get their own
		// listeners.
		btn_updateDevice = (Button) findViewById(R.id.btn_community_device_det);
		btn_updateDevice.setOnClickListener(this);
		btn_port = (Button) findViewById(R.id.btn_port_device_det);
		btn_business = (Button) findViewById(R.id.btn_business_device_det);
		btn_address = (Button) findViewById(R.id.btn_address_device_det);

		btn_port.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("deviceId", deviceId);
				// 发起跳转至端口管理Activity
				intent.setClass(CommunityDeviceDetActivity.this,
						CommunityPortManagementActivity.class);
				startActivity(intent);
			}
		});

		btn_business.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("deviceId", deviceId);
				// 发起跳转至业务管理Activity
				intent.setClass(CommunityDeviceDetActivity.this,
						CommunityBusinessInfoActivity.class);
				startActivity(intent);
			}
		});
		btn_address.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("deviceId", deviceId);
				// Unlike the port and business screens, the address screen also gets subType,
				// addressId and uptownTypeValue.
				intent.putExtra("subType", subType);
				intent.putExtra("addressId", addressId);
				intent.putExtra("uptownTypeValue", uptownTypeValue);
				// 发起跳转至覆盖地址Activity
				intent.setClass(CommunityDeviceDetActivity.this,
						CommunityOverlayAddressRemoveActivity.class);
				startActivity(intent);
			}
		});

		// load basic info
		name_edit = (EditText) findViewById(R.id.name_edit_device_det);
		deviceType_edit = (EditText) findViewById(R.id.deviceType_edit_device_det);
		subTypeName_edit= (EditText) findViewById(R.id.subTypeName_edit_device_det);
		manufacturer_spinner = (CustomSpinner) findViewById(R.id.manufacturer_spinner_device_det);
		manufacturer_spinner.setEnabled(false);
		ngnCode_edit = (EditText) findViewById(R.id.ngnCode_edit_device_det);
		ngnFOR_edit = (EditText) findViewById(R.id.ngnFOR_edit_device_det);
		oltMainPortName_edit = (EditText) findViewById(R.id.oltMainPortName_edit_device_det);
		oltIp_edit = (EditText) findViewById(R.id.oltip_edit_device_det);
	}

	@Override
	protected void clickTitleAction(int id) {
		super.clickTitleAction(id);
		switch (id) {
		// The left title button closes the screen with RESULT_CANCELED and sends nothing.
		case R.id.btn_title_left:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;

		default:
			break;
		}
	}

	private void refreshView(String deviceId) {
		// The reply arrives in mHandler as a REFRESH_VIEW message.
		communityManagementService.listneedDeviceDetOrder(true, deviceId,
				REFRESH_VIEW);
	}

	private void saveView(String json, String oldDeviceName) {
		// The reply arrives in mHandler as a SUBMIT_DONE message.
		communityManagementService.saveDeviceOrder(true, json, oldDeviceName,
				SUBMIT_DONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_community_device_det:
			String oltIp = CommonUtils.turn2String(oltIp_edit.getText());
			String oltMainPortName = CommonUtils
					.turn2String(oltMainPortName_edit.getText());
			// OLT IP is the only required field; if it is empty, a dialog shows and no request is
			// made.
			if (oltIp == null || "".equals(oltIp)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("提示").setMessage("上行OLT IP不能为空！")
						.setPositiveButton("确定", null);
				builder.create().show();
				return;
			}
			// Id, subtype, type id, domain and the NGN code come from values held since load;
			// name, NGN code and the OLT fields come from the current text.
			DeviceOrder deviceOrder = new DeviceOrder();
			deviceOrder.setDeviceId(deviceId);
			deviceOrder.setSubType(subType);
			deviceOrder.setDevicetypeid(deviceTypeId);
			deviceOrder.setDomain_(domain);
			deviceOrder.setManufacturer(manufacturer);
			deviceOrder.setName(CommonUtils.turn2String(name_edit.getText()));
			deviceOrder.setNgnCode(CommonUtils.turn2String(ngnCode_edit
					.getText()));
			deviceOrder.setNgnFOR(ngnForCode);
			deviceOrder.setOltIp(CommonUtils
					.turn2String(oltIp_edit.getText()));
			deviceOrder.setOltMainPortName(CommonUtils
					.turn2String(oltMainPortName_edit.getText()));
			// The order is serialized with the Gson instance the service supplies.
			Gson gson = communityManagementService.getGsonInstance();

			String json = gson.toJson(deviceOrder);
			// An exception while starting the save is only printed, and the user sees no message.
			try {
				saveView(json, oldDeviceName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
