/*
 * Shows one ODF device's details and links to related screens. The data comes from one of two
 * sources: a Serializable object handed over by the room list in cascade mode, or a QRCode
 * web-service call that posts the scanned QR text and the phone's position. onCreate records the
 * location provider and binds the views, then refreshView runs initData on a background thread.
 * initData fills the shared odf, isValid, note, geox and geoy fields, and onPostExecute then posts
 * REFRESH_VIEW so that setOdf copies them into the form on the UI thread. The buttons and the
 * connection dialog forward requestStr, which setOdf replaces with the device's own QR source.
 */
package cn.mr.qrcode.view.room;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.SourceDataOdf;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.QueryHistoryActivity;
import cn.mr.qrcode.view.ojjx.ConnManagerAssocActivity;
import cn.mr.qrcode.view.ojjx.ConnManagerListActivity;
import cn.mr.qrcode.view.ojjx.SectionListActivity;
import cn.mr.qrcode.view.well.ConnectorViewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OdfInfoByRoomActivity extends BaseRealLightActivity implements
		OnClickListener {

	private static final String CANCEL = "取消";
	private static final String SURE = "确定";
	private static final String CONNECTION_MANAGER = "关联管理";
	/**
	 * Message codes for mHandler: 0 fills the form, 1 reports empty or unparsable data, 2 a
	 * service-side failure message, and 3 any other exception.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	private String mode;
	private EditText et_odfname;
	private EditText et_odf_row;
	private EditText et_odf_column;
	private EditText et_odf_site;
	private EditText et_odf_room;
	private EditText et_propertytype;
	private EditText et_maintainmethod;
	private EditText et_delegator;
	private EditText et_longitude;
	private EditText et_latitude;
	private Button btn_con;
	private Button btn_cablesection;
	private Button btn_conmgt;
	private Button btn_patrolhistory;
	private String requestStr = null;
	private SourceDataOdf odf;
	/**
	 * Status keys passed on as the status extra. Their indexes line up with connectionList_zh, so
	 * item 0 opens the jump-connection list and item 1 the associated-connection screen.
	 */
	private String[] connectionList = { "JUMP_CONNECTION", "ASSOC_CONNECTION" };
	private String[] connectionList_zh = null;
	/**
	 * Last chosen dialog item, kept so the dialog reopens with that item checked. connbtnClick is
	 * built once here with index 0, and its own index then follows later picks.
	 */
	private byte selIndex = 0;
	private ConnectionButtonClick connbtnClick = new ConnectionButtonClick(
			selIndex);
	/**
	 * Cleared by initData when the service rejects the scan only because the position is out of
	 * range. setOdf then still shows the data and pops up note.
	 */
	private boolean isValid = true;
	private String note = null;
	/**
	 * Position sent with the request. When gpsProvider is 2, initData overwrites these with the
	 * coordinates the service returns, so note reports those numbers.
	 */
	double geox = 0, geoy = 0;
	/**
	 * 0 for a GPS fix, 1 for a network fix, 2 when there is no fix; set once in initParam and sent
	 * with every request.
	 */
	Byte gpsProvider;
	private String objType = null;

	/**
	 * Runs on the UI thread, so the background code in initData only posts codes here instead of
	 * touching views or showing toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {// 刷新界面
				setOdf();
			} else if (msg.what == REFRESH_ERROR) {// 数据异常
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {// 空
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_error_qrcodeinfo),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {// 系统异常
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_odf_info_by_room);

		ProcessManager.activityList.add(this);
		initParam();
		initView();
	}

	private void initParam() {
		// Requires a mode extra; getExtras() returns null for an intent without extras, so this
		// screen must be started with at least the mode value.
		mode = getIntent().getExtras().getString("mode");

		// 1.获取定位信息
		String provider = null;
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto != null)
			provider = locDto.getProvider();

		// The provider name of the last fix decides the code. For example, a network fix gives 1,
		// and a missing LocateDto leaves provider null and gives 2.
		if ("gps".equals(provider))
			gpsProvider = 0;
		else if (LocationManager.NETWORK_PROVIDER.equals(provider))
			gpsProvider = 1;
		else
			gpsProvider = 2;// 未定位

		// Display names, in the same order as connectionList.
		connectionList_zh = new String[] {
				getString(R.string.zxing_ojjx_jump_mgmt),
				getString(R.string.zxing_ojjx_formed_mgmt) };
	}

	/**
	 * 异步加载数据，完成后刷新界面
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(OdfInfoByRoomActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... paramss) {
				return initData();
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				// The dialog is dismissed before the refresh is posted. REFRESH_VIEW is sent even
				// after a failure, because setOdf ignores a null odf.
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();

	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_odf_info_by_room));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int viewId) {
						clickTitleAction(viewId);
					}
				});

		et_odfname = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_name);
		et_odf_row = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_row);
		et_odf_column = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_column);
		et_odf_site = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_site);
		et_odf_room = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_room);
		et_propertytype = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_property_type);
		et_maintainmethod = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_protect_way);
		et_delegator = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_protect_company);
		et_longitude = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_longitude);
		et_latitude = (EditText) findViewById(R.id.et_zxing_odf_info_by_room_latitude);
		btn_con = (Button) findViewById(R.id.bt_zxing_odf_info_by_room_connector);
		btn_cablesection = (Button) findViewById(R.id.bt_zxing_odf_info_by_room_cable_section);
		btn_conmgt = (Button) findViewById(R.id.bt_zxing_odf_info_by_room_connection);
		btn_patrolhistory = (Button) findViewById(R.id.bt_zxing_odf_info_by_room_patrol_history);
		btn_con.setOnClickListener(this);
		btn_cablesection.setOnClickListener(this);
		btn_conmgt.setOnClickListener(this);
		btn_patrolhistory.setOnClickListener(this);
		// Loading starts only after every view is bound, because setOdf writes into these fields.
		refreshView();
	}

	/**
	 * Builds the JSON body for the QRCode call from the operator, mode, scanned text from the
	 * result extra, location and cell ids. It is called only from initData, on the background
	 * thread.
	 */
	private String initRequestParam() {
		PatrolRequest patrolRequest = new PatrolRequest();
		String operator;
		// Without an operator object, the plain user id is sent as the patrol name.
		if (QRCodeUtil.operator == null) {
			operator = QRCodeUtil.amsUserId;
		} else
			operator = QRCodeUtil.operator.getName();

		// 1.获取定位信息
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto == null) {
			geox = 0;
			geoy = 0;
		} else {
			geox = locDto.getLongitude();
			geoy = locDto.getLatitude();
		}

		// 4.获取基站
		int cid = 0, lac = 0;
		// The cell string is split on '-': for example, 1234-56 gives cid 1234 and lac 56, while
		// any other number of parts leaves both at 0. A non-numeric part makes parseInt throw,
		// which initData reports as REFRESH_SYSTEM.
		String locStr = getCellInfo();
		String[] para = locStr.split("-");
		if (para.length == 2) {
			cid = Integer.parseInt(para[0]);
			lac = Integer.parseInt(para[1]);
		}
		requestStr = getIntent().getExtras().getString("result");
		patrolRequest.setPatrol(operator);
		patrolRequest.setMode(mode);
		patrolRequest.setSource(requestStr);
		patrolRequest.setLongitude(geox);
		patrolRequest.setLatitude(geoy);
		patrolRequest.setCid(cid);
		patrolRequest.setLac(lac);
		patrolRequest.setGpsProvider(gpsProvider);
		return new Gson().toJson(patrolRequest,
				new TypeToken<PatrolRequest>() {
				}.getType());
	}

	/**
	 * Loads odf in one of two ways and always returns an empty string. Each failure posts its own
	 * message code and leaves odf unchanged.
	 */
	private String initData() {
		try {
			// Cascade mode uses the object from the list screen and makes no network call; a
			// missing object is reported as a system error.
			if ("级联".equals(mode)) {// view
				odf = (SourceDataOdf) getIntent().getExtras().getSerializable(
						"data");
				if (odf == null)
					throw new Exception();
			} else {// 巡检模式
				SingleResult<SourceDataOdf> rlt;
				// 调用webservice
				WebService webservice = new WebService(
						"resObj",
						"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				// Building the request here also refreshes geox and geoy before the response is
				// read.
				webservice.addRequestProp("arg0", initRequestParam());
				String resp = webservice.getResponse("QRCode");
				// An empty or blank reply is reported as a data error (REFRESH_ERROR).
				if (resp == null || resp.trim().equals(""))
					throw new InvalidParamException(
							getString(R.string.msg_exception_api));
				try {
					rlt = new Gson().fromJson(
							resp,
							new TypeToken<SingleResult<SourceDataOdf>>() {
							}.getType());
					// With no local fix, the service's coordinates replace geox and geoy, so the
					// out-of-range note shows numbers from the server.
					if (gpsProvider == 2) {
						geox = rlt.getLongitude();
						geoy = rlt.getLatitude();
					}
				} catch (Exception e) {
					// Any exception while parsing or reading the coordinates becomes
					// ParseJsonDataException and is reported as REFRESH_ERROR.
					throw new ParseJsonDataException(
							getString(R.string.msg_exception_parse_data));
				}
				if (!rlt.isSuccess()) {
					String message = rlt.getMessage();
					// Only this exact out-of-range message is tolerated. The data is kept, isValid
					// is cleared, and note combines the message, the current position, the
					// recorded position and the distance in meters. Any other failure message
					// becomes GenericException and REFRESH_NULL.
					if ("当前坐标超过有效巡检范围！".equals(message)) {
						isValid = false;
						note = message
								+ "\n"
								+ getString(R.string.zxing_label_current_coordinate)
								+ NumberUtil.formatDouble(geox)
								+ ","
								+ NumberUtil.formatDouble(geoy)
								+ ",\n"
								+ getString(R.string.zxing_label_sys_coordinate)
								+ NumberUtil.formatDouble(rlt.getData()
										.getLongitude())
								+ ","
								+ NumberUtil.formatDouble(rlt.getData()
										.getLatitude())
								+ ",\n"
								+ getString(R.string.zxing_label_miss_distance)
								+ rlt.getData().getDistance()
								+ getString(R.string.label_meter);
					} else
						throw new GenericException(rlt.getMessage());
				}
				// Reached on success or in the tolerated out-of-range case.
				odf = rlt.getData();
			}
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

	/**
	 * Runs on the UI thread through REFRESH_VIEW and does nothing while odf is null.
	 */
	private void setOdf() {
		if (odf != null) {
			et_odfname.setText(odf.getName());
			et_odf_row.setText(odf.getRowno() + "");
			et_odf_column.setText(odf.getColno() + "");
			et_odf_site.setText(odf.getSitecode());
			et_odf_room.setText(odf.getRoomcode());
			et_propertytype.setText(odf
					.getAttributeDescription("propertytype"));
			et_maintainmethod.setText(odf
					.getAttributeDescription("maintainmethod"));
			// 代维商
			et_delegator.setText(odf.getDelegator() == null ? getString(R.string.zxing_conn_reprot_label_null)
					: odf.getDelegator().getName());
			// A coordinate of exactly 0.0 is shown as not collected instead of as a number.
			et_longitude.setText(odf.getLongitude() == 0.0 ? getString(R.string.zxing_room_odf_uncollection)
					: odf.getLongitude() + "");
			et_latitude.setText(odf.getLatitude() == 0.0 ? getString(R.string.zxing_room_odf_uncollection)
					: odf.getLatitude() + "");
			// From here on, the buttons forward the device's own QR source instead of the scanned
			// text. In cascade mode this is the only place requestStr gets a value.
			requestStr = odf.getQrcodesource();
			objType = odf.getObjType();
			// The out-of-range warning appears only after the fields are filled.
			if (!isValid) {
				alert(note);
			}
		}
	}

	private void showConnectionDlg() {
		// One listener handles item taps and both buttons, which it tells apart by the which
		// value.
		new AlertDialog.Builder(OdfInfoByRoomActivity.this)
				.setTitle(CONNECTION_MANAGER)
				.setSingleChoiceItems(connectionList_zh, selIndex,
						connbtnClick)
				.setPositiveButton(SURE, connbtnClick)
				.setNegativeButton(CANCEL, connbtnClick).show();

	}

	// 弹出框选择style
	private class ConnectionButtonClick implements DialogInterface.OnClickListener {
		private int index;

		public ConnectionButtonClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// An item tap gives a non-negative position. It is stored both here and in selIndex,
			// so the next dialog opens on it.
			if (whichButton >= 0) {
				this.index = whichButton;
				selIndex = (byte) index;
			} else if (whichButton == -1 && odf != null) {// 点击确定
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", requestStr);
				bundle.putString("status", connectionList[index]);
				// ojjxid carries the device id, and status tells the next screen which connection
				// kind was chosen.
				bundle.putString("ojjxid", odf.getId() + "");
				intent.putExtras(bundle);
				if (connectionList[index].equals("JUMP_CONNECTION"))
					intent.setClass(OdfInfoByRoomActivity.this,
							ConnManagerListActivity.class);
				else
					intent.setClass(OdfInfoByRoomActivity.this,
							ConnManagerAssocActivity.class);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent4 = null;
		switch (v.getId()) {
		case R.id.bt_zxing_odf_info_by_room_connector:
			intent4 = new Intent();
			intent4.setClass(OdfInfoByRoomActivity.this,
					ConnectorViewActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("result", requestStr);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			break;
		case R.id.bt_zxing_odf_info_by_room_connection:
			// Connection management needs an operator object; without one, a no-permission alert
			// is shown instead of the dialog.
			if (QRCodeUtil.operator == null) {
				alert(R.string.msg_no_permission_for_real_light);
				return;
			} else
				showConnectionDlg();
			break;
		case R.id.bt_zxing_odf_info_by_room_cable_section:
			Intent in = new Intent();
			in.setClass(OdfInfoByRoomActivity.this, SectionListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", requestStr);
			in.putExtras(bundle);
			startActivity(in);
			break;

		// The history lookup also sends objType, which stays null until setOdf has run.
		case R.id.bt_zxing_odf_info_by_room_patrol_history:

			intent4 = new Intent();
			intent4.setClass(OdfInfoByRoomActivity.this,
					QueryHistoryActivity.class);
			bundle4 = new Bundle();
			bundle4.putString("result", requestStr);
			bundle4.putString("objType", objType);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			break;
		}
	}
}
