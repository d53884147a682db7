/*
 * Shows the details of one RemoteDevice that arrives in the starting Intent under the key "data",
 * and offers a button that opens CircuitListActivity for that device. onCreate registers the
 * activity in ProcessManager.activityList, then calls initParam to read the device before initView
 * binds the views and copies the device's values into them, so that order must be kept.
 */
package cn.mr.qrcode.view.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.RemoteDevice;

/**
 * 网络设备-设备信息
 */
public class DeviceListInfoActivity extends BaseRealLightActivity {

	/**
	 * Ten text boxes, each filled from one RemoteDevice getter in initView; they stay empty when
	 * no device was passed in.
	 */
	private EditText et_name = null;
	private EditText et_ems;
	private EditText et_category;
	private EditText et_trade;
	private EditText et_cszw;
	private EditText et_belongs;
	private EditText et_typeno;
	private EditText et_highrate;
	private EditText et_grade;
	private EditText et_rack;
	private Button btn_circuit_query;
	/**
	 * Set once by initParam from the Intent extra and may be null; initView checks for null before
	 * filling the fields.
	 */
	RemoteDevice device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_device_list_info);
		// Adds this activity to the shared static list kept by ProcessManager.
		ProcessManager.activityList.add(this);
		initParam();
		initView();
	}

	/*************************************************
	 * Description : 初始化参数
	 *************************************************/
	public void initParam() {
		// 获得参数信息
		device = (RemoteDevice) getIntent().getExtras().getSerializable(
				"data");

	}


	/*************************************************
	 * Description : 初始化控件
	 *************************************************/
	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		// The right-hand menu is hidden; title bar clicks are forwarded to the inherited
		// clickTitleAction.
		headerTitleBar.setTitle(getString(R.string.zxing_device_info));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id); // 触发AMS_ACTIONBAR事件
					}
				});
		
		et_name = (EditText) findViewById(R.id.et_zxing_devices_list_info_name);
		et_ems = (EditText) findViewById(R.id.et_zxing_devices_list_info_ems);
		et_category = (EditText) findViewById(R.id.et_zxing_devices_list_info_category);
		et_trade = (EditText) findViewById(R.id.et_zxing_devices_list_info_manufacturer);
		et_cszw = (EditText) findViewById(R.id.et_zxing_devices_list_info_subnet);
		et_belongs = (EditText) findViewById(R.id.et_zxing_devices_list_info_room);
		et_typeno = (EditText) findViewById(R.id.et_zxing_devices_list_info_model);
		et_highrate = (EditText) findViewById(R.id.et_zxing_devices_list_info_highest_rate);
		et_grade = (EditText) findViewById(R.id.et_zxing_devices_list_info_grade);
		et_rack = (EditText) findViewById(R.id.et_zxing_devices_list_info_rack);

		btn_circuit_query = (Button) findViewById(R.id.bt_zxing_devices_list_info_circuit_query);

		btn_circuit_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DeviceListInfoActivity.this, CircuitListActivity.class);
				// The device id goes to the circuit list as a String under "deviceid"; device is
				// read when the button is clicked, not when the listener is attached.
				intent.putExtra("deviceid", String.valueOf(device.getDeviceId()));
				startActivity(intent);
			}
		});

		// Without a device the fields keep their layout defaults, but the button is still wired.
		if (device != null) {
			et_name.setText(device.getDeviceCode());
			et_ems.setText(device.getEms());
			et_category.setText(device.getDeviceType());
			et_trade.setText(device.getManufacturer());
			et_cszw.setText(device.getRelatedSubnet());
			et_belongs.setText(device.getRoomCode());
			et_typeno.setText(device.getDeviceType());
			et_highrate.setText(device.getTopRate());
			et_grade.setText(device.getDeviceLevel());
			et_rack.setText(device.getJiJia());
			
		}

	}

}
