/*
 * Shows the details of a pole identified by a scanned QR code and opens related screens from it.
 * onCreate reads the scan text, mode and location source, then starts a background task. That task
 * builds a JSON patrol request, sends it to the remote QR code service and parses the reply into
 * pole. A failure in the task posts a toast code to mHandler, and when the task finishes it posts
 * REFRESH_VIEW, which fills the form from pole on the main thread. The cable facility and history
 * buttons do nothing until pole has been loaded.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.SourceDataPole;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.ojjx.SectionListActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PoleMgmtActivity extends BaseRealLightActivity implements View.OnClickListener {
	private EditText name, regioncode, poleshape, polematerial, model, barcode, latitude, longitude;
	private TextView propertytype;
	private TextView maintainmethod;
	private TextView delegator;
	private EditText type;
	private Button cs, ct, ph;
	private String qrCodeResource = null;
	private String mode = null;
	private SourceDataPole pole;

	/**
	 * isValid is set to false, with note filled in, when the server says the position is out of
	 * range; setPole then shows note in an alert after filling the form.
	 */
	private boolean isValid = true;
	private String note = null;

	/**
	 * Message codes for mHandler: the first fills the form from pole, and each of the other three
	 * shows a different toast.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	/**
	 * Location source sent with the request. A value of 2 also makes initData replace geox and
	 * geoy with the coordinates from the server reply.
	 */
	Byte gpsProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pole_mgmt);
		ProcessManager.activityList.add(this);
		// initParam must run first, because initView starts the load, which reads qrCodeResource,
		// mode and gpsProvider.
		initParam();
		initView();
	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PoleMgmtActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initData();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				// This is posted even after a failure: the error toast was already queued from
				// doInBackground, and setPole returns at once while pole is still null.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	private void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras, because getExtras returns null when there are none.
		qrCodeResource = bundle.getString("result");
		mode = bundle.getString("mode");

		String provider = null;
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto != null) {
			provider = locDto.getProvider();
		}

		// 定位来源：gps：0；network：1；其他：2
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			gpsProvider = 0;
		} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
			gpsProvider = 1;
		} else {
			gpsProvider = 2;
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_pole_mgmt));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int menuID) {
				clickTitleAction(menuID);
			}
		});

		name = (EditText) findViewById(R.id.et_pole_mgmt_name);
		regioncode = (EditText) findViewById(R.id.et_pole_mgmt_region);
		poleshape = (EditText) findViewById(R.id.et_pole_mgmt_shape);
		polematerial = (EditText) findViewById(R.id.et_pole_mgmt_texture);
		model = (EditText) findViewById(R.id.et_pole_mgmt_standard);
		barcode = (EditText) findViewById(R.id.et_pole_mgmt_barcode);
		type = (EditText) findViewById(R.id.et_pole_mgmt_type);
		propertytype = (EditText) findViewById(R.id.et_pole_mgmt_property);
		maintainmethod = (EditText) findViewById(R.id.et_pole_mgmt_protectway);
		delegator = (EditText) findViewById(R.id.et_pole_mgmt_protectcompany);
		longitude = (EditText) findViewById(R.id.et_pole_mgmt_longitude);
		latitude = (EditText) findViewById(R.id.et_pole_mgmt_latitude);
		cs = (Button) findViewById(R.id.bt_pole_mgmt_cable_section);
		ct = (Button) findViewById(R.id.bt_pole_mgmt_cable_facilities);
		ph = (Button) findViewById(R.id.bt_pole_mgmt_query_history);

		cs.setOnClickListener(this);
		ct.setOnClickListener(this);
		ph.setOnClickListener(this);

		refreshView();
	}

	/**
	 * Coordinates used in the out-of-range note. initRequestParam sets them from the device fix,
	 * or to zero when there is no fix, and initData may overwrite them with server values.
	 */
	double geox = 0;
	double geoy = 0;

	private String initRequestParam() {
		PatrolRequest patrolRequest = new PatrolRequest();
		String username;
		// The patrol name is the operator's name when an operator is set; otherwise it is the
		// plain user id.
		if (QRCodeUtil.operator == null) {
			username = QRCodeUtil.amsUserId;
		} else {
			username = QRCodeUtil.operator.getName();
		}

		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto == null) {
			geox = 0.0;
			geoy = 0.0;
		} else {
			geox = locDto.getLongitude();
			geoy = locDto.getLatitude();
		}

		int cid = 0;
		int lac = 0;

		// getCellInfo方法返回的是一个以"-"分隔的字符串，"-"前是cid，"-"后是lac
		String[] cellInfo = getCellInfo().split("-");
		// For example, "12345-678" gives cid 12345 and lac 678. Any other number of parts leaves
		// both at 0. A non-numeric part throws NumberFormatException, which initData reports as a
		// system error.
		if (cellInfo.length == 2) {
			cid = Integer.parseInt(cellInfo[0]);
			lac = Integer.parseInt(cellInfo[1]);
		}

		patrolRequest.setPatrol(username);
		patrolRequest.setMode(mode);
		patrolRequest.setSource(qrCodeResource);
		patrolRequest.setLongitude(geox);
		patrolRequest.setLatitude(geoy);
		patrolRequest.setCid(cid);
		patrolRequest.setLac(lac);
		patrolRequest.setGpsProvider(gpsProvider);

		Gson gson = new Gson();
		return gson.toJson(patrolRequest, new TypeToken<PatrolRequest>() {
		}.getType());
	}

	private String initData() {
		try {
			WebService webservice = new WebService("resObj",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			// initRequestParam runs here on the background thread, so its parse errors reach the
			// catch blocks below.
			webservice.addRequestProp("arg0", initRequestParam());
			String datas = webservice.getResponse("QRCode");

			// A null or blank reply counts as an interface failure and shows the data-error toast.
			if (datas == null || datas.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			} else {
				SingleResult<SourceDataPole> rlt;
				try {
					Gson gson = new Gson();
					rlt = gson.fromJson(datas, new TypeToken<SingleResult<SourceDataPole>>() {
					}.getType());

					// 定位来源未知时，取服务器返回的坐标
					if (gpsProvider == 2) {
						geox = rlt.getLongitude();
						geoy = rlt.getLatitude();
					}
				} catch (Exception e) {
					throw new ParseJsonDataException(getString(R.string.msg_exception_parse_data));
				}

				if (!rlt.isSuccess()) {
					String msg = rlt.getMessage();
					// The out-of-range reply is the one failure that is not fatal. The pole data
					// is still stored below, and note lists the message, the current and system
					// coordinate pairs, and the distance followed by the meter label.
					if ("当前坐标超过有效巡检范围！".equals(msg)) {
						isValid = false;
						note = msg + "\n" + getString(R.string.zxing_label_current_coordinate)
								+ NumberUtil.formatDouble(geox) + "," + NumberUtil.formatDouble(geoy) + ",\n"
								+ getString(R.string.zxing_label_sys_coordinate)
								+ NumberUtil.formatDouble(rlt.getData().getLongitude()) + ","
								+ NumberUtil.formatDouble(rlt.getData().getLatitude()) + ",\n"
								+ getString(R.string.zxing_label_miss_distance) + rlt.getData().getDistance()
								+ getString(R.string.label_meter);
					} else {
						// Every other failure message is reported with the no-QR-info toast.
						throw new GenericException(rlt.getMessage());
					}
				}
				pole = rlt.getData();
			}
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			// 服务器返回的错误信息
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}

		// The return value is unused; the result reaches the UI through the pole field.
		return "";
	}

	private void setPole() {
		if (pole == null) {
			return;
		}

		name.setText(pole.getName());
		regioncode.setText(pole.getRegioncode());
		model.setText(pole.getModel());
		type.setText(pole.getAttributeDescription("type"));

		// 显示电杆形状
		poleshape.setText(pole.getAttributeDescription("poleshape"));
		// 显示电杆材质
		polematerial.setText(pole.getAttributeDescription("polematerial"));

		barcode.setText(pole.getBarcode());
		propertytype.setText(pole.getAttributeDescription("propertytype"));
		maintainmethod.setText(pole.getAttributeDescription("maintainmethod"));
		// A missing delegator shows as an empty field instead of throwing.
		delegator.setText(pole.getDelegator() == null ? "" : pole.getDelegator().getName());

		// Appending "" turns the double into text, so 116.4 shows as "116.4".
		longitude.setText(pole.getLongitude() + "");
		latitude.setText(pole.getLatitude() + "");

		// 显示状态和离散距离
		if (!isValid) {
			alert(note);
		}
	}

	/**
	 * The handler is built with the activity on the main thread, so handleMessage runs there even
	 * when background code posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setPole();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_error_qrcodeinfo), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// The section list needs only the raw scan text, so this button works even when loading
		// failed.
		case R.id.bt_pole_mgmt_cable_section:
			intent = new Intent();
			intent.setClass(PoleMgmtActivity.this, SectionListActivity.class);
			intent.putExtra("result", qrCodeResource);
			this.startActivity(intent);
			break;
		case R.id.bt_pole_mgmt_cable_facilities:
			if (pole == null) {
				break;
			}
			intent = new Intent();
			intent.setClass(PoleMgmtActivity.this, OTListActivity.class);
			bundle = new Bundle();
			// The numeric id travels as a string extra.
			bundle.putString("id", pole.getId() + "");
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.bt_pole_mgmt_query_history:
			if (pole == null) {
				break;
			}
			Intent i = new Intent();
			i.setClass(PoleMgmtActivity.this, QueryHistoryActivity.class);
			Bundle b = new Bundle();
			b.putString("result", qrCodeResource);
			b.putString("objType", pole.getObjType());
			i.putExtras(b);
			startActivity(i);
			break;
		}
	}

}
