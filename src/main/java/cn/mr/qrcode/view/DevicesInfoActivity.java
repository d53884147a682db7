/*
 * Shows one cable's details for a scanned code. onCreate reads the scanned text and mode from the
 * intent and the location provider, binds the fields and starts refreshView. That method shows a
 * progress dialog and runs initData on a background thread. initData posts a JSON request with
 * operator, position and cell ids to the QRCode web service and parses a SingleResult into cable.
 * mHandler then fills the fields, or shows an error toast on the main thread. The two buttons open
 * the cable list or the query history and pass the scanned text along.
 */
package cn.mr.qrcode.view;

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
import cn.mr.qrcode.model.JsonUtil;
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.SourceDataCable;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class DevicesInfoActivity extends BaseRealLightActivity implements
		View.OnClickListener {
	/**
	 * Message codes for mHandler: 0 fills the fields from cable, 1 is an empty reply or unparsable
	 * data, 2 is a reply flagged unsuccessful, and 3 is any other failure.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	private EditText tv_cablename;
	private EditText tv_location;
	private EditText tv_cablelevel;
	private EditText tv_property;
	private EditText tv_protectway;
	private EditText tv_protectcompany;
	private EditText tv_previewtime;
	private EditText tv_inittime;

	private Button btn_cable;
	private Button btn_queryhistory;

	static Map<String, String> deviceInfoMap = null;

	/**
	 * Written by initData on the background thread and read by setCable and onClick on the main
	 * thread; it stays null until a load succeeds.
	 */
	SourceDataCable cable = null;
	private String mode;
	private String requestStr;
	/**
	 * 0, 1 or 2, set once in initParam; 2 means the position comes from the server reply rather
	 * than the device.
	 */
	Byte gpsProvider;
	/**
	 * Position sent with the request; when gpsProvider is 2, initData overwrites both values with
	 * the position in the server reply.
	 */
	double geox = 0;
	double geoy = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_info);

		ProcessManager.activityList.add(DevicesInfoActivity.this);
		// initParam must run before initView, because initView starts the request and the request
		// needs requestStr, mode and gpsProvider.
		initParam();
		initView();

	}

	/**
	 * Created on the main thread, so messages sent from initData on the background thread are
	 * handled here, where views and toasts may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setCable();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.zxing_no_data_for_optic_cable),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * REFRESH_VIEW is sent after every run. When initData failed, it has already queued an error
	 * toast, and setCable leaves the fields as they were while cable is still null.
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(DevicesInfoActivity.this);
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
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/**
	 * Expects the starting intent to carry extras; 'result' is the scanned text, which is sent as
	 * the request source and passed on by both buttons.
	 */
	private void initParam() {
		Bundle bundle = getIntent().getExtras();
		requestStr = bundle.getString("result");
		mode = bundle.getString("mode");
		String provider = null;
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto != null)
			provider = locDto.getProvider();
		// 0: gps, 1: network, 2: unknown (server supplies the position)
		if ("gps".equals(provider)) {
			gpsProvider = (byte) 0;
		} else if ("network".equals(provider)) {
			gpsProvider = (byte) 1;
		} else {
			gpsProvider = (byte) 2;
		}

	}

	/**
	 * Does nothing while cable is null; both dates go through JsonUtil.displayDate before display.
	 */
	private void setCable() {
		if (cable != null) {
			tv_cablename.setText(cable.getName());
			tv_location.setText(cable.getRegioncode());
			tv_cablelevel.setText(cable.category_value);
			tv_property.setText(cable.propertytype_value);
			tv_protectway.setText(cable.maintainmethod_value);
			tv_protectcompany.setText(cable.getDelegator());
			tv_previewtime.setText(JsonUtil.displayDate(cable.getPrechecktime()));
			tv_inittime.setText(JsonUtil.displayDate(cable.getFirstchecktime()));
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_cableinfo));

		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int vid) {
						clickTitleAction(vid);
					}
				});

		tv_cablename = (EditText) findViewById(R.id.et_zxing_devices_info_cablename);
		tv_location = (EditText) findViewById(R.id.et_zxing_devices_info_location);
		tv_cablelevel = (EditText) findViewById(R.id.et_zxing_devices_info_cablelevel);
		tv_property = (EditText) findViewById(R.id.et_zxing_devices_info_property);
		tv_protectway = (EditText) findViewById(R.id.et_zxing_devices_info_protectway);
		tv_protectcompany = (EditText) findViewById(R.id.et_zxing_devices_info_protectcompany);
		tv_previewtime = (EditText) findViewById(R.id.et_zxing_devices_info_previewtime);
		tv_inittime = (EditText) findViewById(R.id.et_zxing_devices_info_inittime);
		btn_cable = (Button) findViewById(R.id.bt_zxing_devices_info_cable);
		btn_queryhistory = (Button) findViewById(R.id.bt_zxing_devices_info_queryhistory);
		btn_cable.setOnClickListener(this);
		btn_queryhistory.setOnClickListener(this);

		refreshView();
	}

	/**
	 * Uses the operator's name when QRCodeUtil.operator is set, otherwise amsUserId; the position
	 * is 0,0 when no LocateDto exists.
	 */
	private String initRequestParam() {// 封装请求参数
		PatrolRequest patrolRequest = new PatrolRequest();
		String username = null;
		if (QRCodeUtil.operator == null) {
			username = QRCodeUtil.amsUserId;
		} else {
			username = QRCodeUtil.operator.getName();
		}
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
		// getCellInfo is split on '-': '1234-56' gives cid 1234 and lac 56, and text that does not
		// split into exactly two parts leaves both at 0. A part that is not a number throws
		// NumberFormatException, which initData reports as REFRESH_SYSTEM.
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
		Gson gson = new Gson();
		return gson.toJson(patrolRequest,
				new TypeToken<PatrolRequest>() {
				}.getType());
	}

	/**
	 * Runs on the background thread and always returns an empty string; the outcome is held in
	 * cable and in the message sent to mHandler. A null or blank reply and unparsable JSON both
	 * map to REFRESH_ERROR, and success false maps to REFRESH_NULL. Any other exception, including
	 * one from the web service call, maps to REFRESH_SYSTEM.
	 */
	private String initData() {
		try {
			WebService webservice = new WebService(
					"resObj",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", initRequestParam());
			String resp = webservice
					.getResponse("QRCode");

			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}
			SingleResult<SourceDataCable> rlt = null;
			// Any exception while parsing or reading the reply's position is rethrown as
			// ParseJsonDataException, so it reaches the REFRESH_ERROR branch.
			try {
				Gson gson = new Gson();
				rlt = gson.fromJson(
						resp,
						new TypeToken<SingleResult<SourceDataCable>>() {
						}.getType());
				if (gpsProvider.byteValue() == 2) {
					geox = rlt.getLongitude();
					geoy = rlt.getLatitude();
				}
			} catch (Exception e) {
				throw new ParseJsonDataException(
						getString(R.string.msg_exception_parse_data));
			}
			// A parsed reply with success false is reported as REFRESH_NULL, the no-data toast;
			// the server's message itself is not shown.
			if (!rlt.isSuccess()) {
				throw new GenericException(rlt.getMessage());
			}
			cable = rlt.getData();
		} catch (InvalidParamException ip) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException pd) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException ge) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// The cable button works before any data arrives, but the history button needs cable for
		// its objType, so it does nothing until a load has succeeded.
		switch (v.getId()) {
		case R.id.bt_zxing_devices_info_cable:
			Intent intent = new Intent();
			intent.setClass(this, CableListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", requestStr);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.bt_zxing_devices_info_queryhistory:
			if (cable == null) {
				break;
			}
			Intent i = new Intent();
			i.setClass(this, QueryHistoryActivity.class);
			Bundle b = new Bundle();
			b.putString("result", requestStr);
			b.putString("objType", cable.getObjType());
			i.putExtras(b);
			startActivity(i);
			break;

		default:
			break;
		}
	}



}
