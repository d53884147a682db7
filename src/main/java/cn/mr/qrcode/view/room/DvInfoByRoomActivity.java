/*
 * Looks up a device from a scanned code through a remote web service and shows its details,
 * reporting failures as toasts. initParam reads the scan mode and raw result from the Intent and
 * maps the location provider to a code. initView binds the views and starts refreshView, whose
 * AsyncTask runs initData on a worker thread behind a progress dialog. initData sends a JSON
 * PatrolRequest with user, position and cell ids, parses the SingleResult<Device> reply into the
 * shared device, isValid and note fields, and reports failures through mHandler. When the task
 * ends, REFRESH_VIEW makes setDevice fill the fields, and the two buttons open the part list and
 * patrol history for the loaded device.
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

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.Device;
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.QueryHistoryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/*****************************************************************************
 * Description: Room_Dv_Info类名
 *****************************************************************************/
public class DvInfoByRoomActivity extends BaseRealLightActivity implements
		View.OnClickListener {

	// Handler
	private static final int REFRESH_VIEW = 0;
	/**
	 * Message codes for mHandler. REFRESH_VIEW fills the views and each other code shows its own
	 * toast: REFRESH_ERROR for empty or unparsable replies, REFRESH_NULL for an unsuccessful
	 * result, REFRESH_SYSTEM for any other exception.
	 */
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	private EditText et_name;
	private EditText et_specialty;
	private EditText et_specialty_ex;
	private EditText et_devicetype;
	private EditText et_site;
	private EditText et_room;
	private EditText et_hostname;
	private EditText et_maintain_method;
	private EditText et_protectcompany;
	private EditText et_netmanagername;

	private Button btn_veneer;
	private Button btn_patrolhistory;
	/**
	 * mode and requestStr come from the Intent extras "mode" and "result" and both go into the
	 * request; requestStr is also passed on to the history screen.
	 */
	private String mode;
	private String requestStr;
	/**
	 * device, isValid and note are written by initData on the worker thread and read by setDevice
	 * on the main thread after REFRESH_VIEW. device stays null when the lookup fails, and then
	 * both buttons and the field display do nothing.
	 */
	Device device = null;
	private boolean isValid = true;
	private String note = null;
	/**
	 * Position sent in the request. It is 0,0 when no location is known and is replaced by the
	 * server's coordinates when gpsProvider is 2.
	 */
	double geox = 0;
	double geoy = 0;
	/**
	 * Location source code: 0 for gps, 1 for network, 2 for no location or any other provider.
	 */
	Byte gpsProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dv_info_by_room);
		ProcessManager.activityList.add(this);
		initParam();
		initView();
	}

	/*************************************************
	 * Description : 初始化参数
	 *************************************************/
	private void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		mode = bundle.getString("mode");
		requestStr = bundle.getString("result");
		// 初始化定位类型
		String provider = null;
		// A missing LocateDto leaves provider null, so it falls through to code 2.
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto != null) {
			provider = locDto.getProvider();
		}
		if ("gps".equals(provider)) {
			gpsProvider = 0;
		} else if ("network".equals(provider)) {
			gpsProvider = 1;
		} else {
			gpsProvider = 2;
		}
	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				// Stored in the inherited baseDialog field so that onPostExecute can close it.
				baseDialog = new ProgressDialog(DvInfoByRoomActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// Performs the network call off the main thread; the returned empty string is not
				// used.
				return initData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);

				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				// Sent even when initData failed. In that case the error message posted earlier
				// from the worker thread shows its toast, and setDevice does nothing because
				// device is still null.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};

		refreshTask.execute();
	}

	/*************************************************
	 * Description : 初始化控件
	 *************************************************/
	private void initView() {
		// 初始化标题栏
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_device_manage));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id); // 触发标题栏事件
					}
				});

		// 获得各控件
		et_name = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_name);
		et_specialty = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_specialty);
		et_specialty_ex = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_specialty_ex);
		et_devicetype = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_device_type);
		et_site = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_site);
		et_room = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_room);
		et_hostname = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_host_name);
		et_maintain_method = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_maintain_method);
		et_protectcompany = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_protect_company);
		et_netmanagername = (EditText) findViewById(R.id.et_zxing_dv_info_by_room_net_manager);

		btn_veneer = (Button) findViewById(R.id.bt_zxing_dv_info_by_room_veneer);
		btn_patrolhistory = (Button) findViewById(R.id.bt_zxing_dv_info_by_room_patrol_history);
		btn_veneer.setOnClickListener(this);
		btn_patrolhistory.setOnClickListener(this);

		// 获得数据
		refreshView();
	}

	private String initRequestParam() {
		PatrolRequest patrolRequest = new PatrolRequest();
		// 设置巡检人
		String username;
		// The patrol user is the operator's name when an operator is set, otherwise amsUserId.
		if (QRCodeUtil.operator == null) {
			username = QRCodeUtil.amsUserId;
		} else {
			username = QRCodeUtil.operator.getName();
		}
		// 设置位置信息
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto == null) {
			geox = 0;
			geoy = 0;
		} else {
			geox = locDto.getLongitude();
			geoy = locDto.getLatitude();
		}

		int cid = 0;
		int lac = 0;
		// getCellInfo (inherited) is read as "cid-lac". For example, "4321-17" gives cid 4321 and
		// lac 17. Any other number of parts leaves both at 0, and a non-numeric part throws
		// NumberFormatException, which initData turns into REFRESH_SYSTEM.
		String[] para = getCellInfo().split("-");
		if (para.length == 2) {
			cid = Integer.parseInt(para[0]);
			lac = Integer.parseInt(para[1]);
		}
		patrolRequest.setPatrol(username);
		patrolRequest.setMode(mode);
		patrolRequest.setSource(requestStr);
		patrolRequest.setLongitude(geox);
		patrolRequest.setLatitude(geoy);
		patrolRequest.setCid(cid);
		patrolRequest.setLac(lac);
		patrolRequest.setGpsProvider(gpsProvider);

		// Serializes the request to the JSON string that is sent as the service argument arg0.
		Gson gson = new Gson();
		Type resultType = new TypeToken<PatrolRequest>() {
		}.getType();
		return gson.toJson(patrolRequest, resultType);
	}

	/*****************************************************************************
	 * 设置参数，获得数据
	 * 
	 ****************************************************************************/
	private String initData() {
		try {
			WebService webservice = new WebService("resObj",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");

			// initRequestParam runs inside this try, so its failures also reach the catch blocks
			// below.
			webservice.addRequestProp("arg0", initRequestParam());
			String dvInfo = webservice.getResponse("QRCode");
			Gson gson;
			// A null or blank reply is treated as a service error and leads to REFRESH_ERROR.
			if (dvInfo == null || dvInfo.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}

			SingleResult<Device> rlt = null;

			try {
				gson = new Gson();
				Type resultType = new TypeToken<SingleResult<Device>>() {
				}.getType();

				rlt = gson.fromJson(dvInfo, resultType);

				// With no device location source, the coordinates returned by the server replace
				// the 0,0 sent, so the note below shows them.
				if (gpsProvider == 2) {
					geox = rlt.getLongitude();
					geoy = rlt.getLatitude();
				}

			} catch (Exception e) {
				// Any failure while parsing or reading coordinates is reported as a parse error,
				// which leads to REFRESH_ERROR.
				throw new ParseJsonDataException(
						getString(R.string.msg_exception_parse_data));
			}
			if (!rlt.isSuccess()) {

				String message = rlt.getMessage();
				// Only this exact server message counts as a soft failure. The device is still
				// loaded, isValid becomes false, and note is built to show the current and system
				// coordinates and the distance in meters. Any other unsuccessful message throws
				// GenericException, which gives REFRESH_NULL and leaves device null.
				if ("当前坐标超过有效巡检范围！".equals(message)) {
					isValid = false;
					note = new StringBuilder(message)
							.append("\n")
							.append(getString(R.string.zxing_label_current_coordinate))
							.append(NumberUtil.formatDouble(geox)).append(",")
							.append(NumberUtil.formatDouble(geoy)).append(",\n")
							.append(getString(R.string.zxing_label_sys_coordinate))
							.append(NumberUtil.formatDouble(rlt.getData().getLongitude())).append(",")
							.append(NumberUtil.formatDouble(rlt.getData().getLatitude()))
							.append(",\n")
							.append(getString(R.string.zxing_label_miss_distance))
							.append(rlt.getData().getDistance())
							.append(getString(R.string.label_meter)).toString();
				} else {
					throw new GenericException(rlt.getMessage());
				}
			}
			// Reached both on success and in the out-of-range case, so device is set in both.
			device = rlt.getData();
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}

		return "";
	}

	private void setDevice() {

		if (device != null) {
			// 显示设备信息
			et_name.setText(device.getName());
			// Attribute descriptions are looked up by the keys type, subtype and maintainmethod.
			et_specialty.setText(device.getAttributeDescription("type"));
			et_specialty_ex.setText(device.getAttributeDescription("subtype"));
			et_devicetype.setText(device.getDevicetype().getName());
			et_netmanagername.setText(device.getNetmanagename());
			et_site.setText(device.getSitecode());
			et_room.setText(device.getRoomcode());
			et_maintain_method
					.setText(device.getAttributeDescription("maintainmethod"));
			et_protectcompany
					.setText(device.getDelegator() == null ? getString(R.string.zxing_conn_reprot_label_null) : device.getDelegator().getName());
			et_hostname.setText(device.getHostname());
			// The out-of-range note is shown in an alert after the fields are filled.
			if (!isValid) {
				alert(note);
			}
		}
	}

	/*****************************************************************************
	 * 处理控件点击事件
	 * 
	 * @param v
	 ****************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zxing_dv_info_by_room_veneer: // 部件
			if(device != null){
				Intent intent = new Intent();
				intent.setClass(this, VeneerListActivity.class);
				// The part list receives the device id as a String under "deviceId".
				intent.putExtra("deviceId", String.valueOf(device.getId()));
				startActivity(intent);
			}
			break;
		case R.id.bt_zxing_dv_info_by_room_patrol_history: // 巡检历史
			if (device != null) {
				Intent intent = new Intent();
				intent.setClass(this, QueryHistoryActivity.class);
				Bundle b = new Bundle();
				// The history screen receives the original scan result and the device's object
				// type.
				b.putString("result", requestStr);
				b.putString("objType", device.getObjType());
				intent.putExtras(b);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Description:Activity刷新界面
	 * 
	 * @param REFRESH_VIEW
	 *            :刷新视图
	 * @param REFRESH_ERROR
	 *            :刷新显示错误信息
	 * @param REFRESH_SYSTEM
	 *            :刷新显示系统错误信息
	 ****************************************************************************/
	private Handler mHandler = new Handler() {

		// The Handler is created without a Looper argument while the activity is being
		// constructed, so it binds to the main thread. This lets initData post messages from the
		// worker thread while the toasts and view updates run on the main thread.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setDevice();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_error_qrcodeinfo), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
