/*
 * Shows the base attributes of one network device in read-only fields, using the device id passed
 * in the launching intent. onCreate reads the id and binds the views. It then starts an AsyncTask
 * whose background step calls the remote findObjById operation with a JSON request built from that
 * id, and parses the reply as a SingleResult<Device>. Each failure posts its own code to mHandler,
 * which shows a toast on the main thread. REFRESH_VIEW is posted after every load, so setDevice
 * fills the fields only when a device arrived. The veneer button opens the board list for the
 * loaded device.
 */
package cn.mr.qrcode.view.room;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.Device;
import cn.mr.qrcode.model.SourceRequest;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 在指定机房指定网元下，查看该网元的基础属性页面
 * 
 */
public class DeviceAttrActivity extends BaseRealLightActivity implements
		View.OnClickListener {

	/**
	 * These EditTexts serve only as display fields and are written only by setDevice.
	 */
	private EditText tv_name, tv_specialty, tv_specialty_ex, tv_devicetype,
			tv_site, tv_room, tv_hostname, tv_maintain_method,
			tv_protectcompany, tv_netmanagername;

	private Button btn_veneer;

	/**
	 * Written on the worker thread by initData and read on the main thread by setDevice and
	 * onClick. It stays null when loading fails, and both of those methods then do nothing.
	 */
	Device device = null;

	private long deviceId;

	private boolean isValid = true;

	/**
	 * Holds the server's message from an unsuccessful result. It is set before REFRESH_NULL is
	 * posted so the handler can use it as the toast text.
	 */
	private String note = null;

	/**
	 * Message codes shared by the load and mHandler. REFRESH_VIEW comes from onPostExecute, and
	 * the other codes come from the failure branches of initData.
	 */
	private static final int REFRESH_VIEW = 0, REFRESH_ERROR = 1,
			REFRESH_NULL = 2, REFRESH_SYSTEM = 3, REFRESH_JSON = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_attr);
		// initParam must run before initView, because initView starts the load that sends
		// deviceId.
		initParam();
		initView();
	}

	private void initParam() {
		// Assumes the intent carries extras; getLong returns 0 when the "deviceId" key is absent.
		deviceId = getIntent().getExtras().getLong("deviceId");
	}

	private void refreshView() {
		// onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
		// The String result is always empty and only marks completion.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(DeviceAttrActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Sent even after a failure code was posted from doInBackground, so the queue
				// holds the error first and then REFRESH_VIEW. setDevice's null check makes the
				// second message a no-op when nothing loaded.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_device_manage));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		tv_name = (EditText) findViewById(R.id.et_zxing_device_attr_name);
		tv_specialty = (EditText) findViewById(R.id.et_zxing_device_attr_specialty);
		tv_specialty_ex = (EditText) findViewById(R.id.et_zxing_device_attr_specialty_ex);
		tv_devicetype = (EditText) findViewById(R.id.et_zxing_device_attr_device_type);
		tv_site = (EditText) findViewById(R.id.et_zxing_device_attr_site);
		tv_room = (EditText) findViewById(R.id.et_zxing_device_attr_room);
		tv_hostname = (EditText) findViewById(R.id.et_zxing_device_attr_host_name);
		tv_maintain_method = (EditText) findViewById(R.id.et_zxing_device_attr_maintain_method);
		tv_protectcompany = (EditText) findViewById(R.id.et_zxing_device_attr_protect_company);
		tv_netmanagername = (EditText) findViewById(R.id.et_zxing_device_attr_net_manager);
		btn_veneer = (Button) findViewById(R.id.bt_zxing_device_attr_veneer);
		btn_veneer.setOnClickListener(this);

		// The load starts only after every view is bound, since the handler later writes into
		// them.
		refreshView();

	}

	/**
	 * 封装各参数信息
	 */
	private String initSourceParam() {
		// The request identifies the object by deviceId and the object type "网元".
		SourceRequest sr = new SourceRequest();
		sr.setId(deviceId);
		sr.setObjType("网元");
		Gson gson = new Gson();
		// The TypeToken gives Gson the exact type; the resulting JSON string is sent as "arg0".
		return gson.toJson(sr, new TypeToken<SourceRequest>() {
		}.getType());
	}

	/**
	 * 获取网元信息
	 */
	private String initData() {
		try {
			WebService webservice = new WebService("findObjById",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", initSourceParam());
			String resp = webservice.getResponse("QRCode");
			// A null or whitespace-only reply becomes InvalidParamException, which maps to
			// REFRESH_ERROR.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}
			SingleResult<Device> sr = null;
			try {
				Gson gson = new Gson();
				// Any Gson failure is rewrapped as ParseJsonDataException, so it maps to
				// REFRESH_JSON instead of the generic system toast.
				sr = gson.fromJson(resp, new TypeToken<SingleResult<Device>>() {
				}.getType());
			} catch (Exception e) {
				throw new ParseJsonDataException(
						getString(R.string.msg_exception_parse_data));
			}
			// On an unsuccessful result the server text is kept in note, and the GenericException
			// maps to REFRESH_NULL.
			if (!sr.isSuccess()) {
				note = sr.getMessage();
				throw new GenericException(note);
			}

			// If the result carries no data, device stays null and setDevice skips the form.
			device = sr.getData();

		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		// The return value carries no data; the outcome travels through the device field and the
		// handler messages.
		return "";
	}

	/*
	 * 填充设备信息
	 */
	private void setDevice() {
		if (device != null) {
			tv_name.setText(device.getName());
			// The specialty and sub-specialty come from the attribute keys "type" and "subtype".
			tv_specialty.setText(device.getAttributeDescription("type"));
			tv_specialty_ex.setText(device.getAttributeDescription("subtype"));
			tv_devicetype.setText(device.getDevicetype().getName());
			tv_netmanagername.setText(device.getNetmanagename());
			tv_site.setText(device.getSitecode());
			tv_room.setText(device.getRoomcode());
			tv_maintain_method.setText(device
					.getAttributeDescription("maintainmethod"));
			// When there is no delegator, a placeholder string is shown instead of a name.
			tv_protectcompany
					.setText(device.getDelegator() == null ? getString(R.string.zxing_conn_reprot_label_null)
							: device.getDelegator().getName());
			tv_hostname.setText(device.getHostname());
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, which is
	 * the main thread. This lets code on the worker thread trigger view updates and toasts safely
	 * from the UI's point of view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setDevice();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), note,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_JSON) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_parse_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zxing_device_attr_veneer:
			// Does nothing until a device has loaded.
			if (device != null) {
				// 跳转至单板列表页面
				Intent intent = new Intent();
				intent.setClass(DeviceAttrActivity.this,
						VeneerListActivity.class);
				// The id is passed as a String extra, whereas this activity reads its own
				// "deviceId" as a long.
				intent.putExtra("deviceId", String.valueOf(device.getId()));
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

}
