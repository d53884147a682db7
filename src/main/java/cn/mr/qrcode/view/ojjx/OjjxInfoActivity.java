/*
 * Shows the details of one cross-connect resource identified by a scanned QR string, and lets the
 * user jump to related screens or correct the resource's stored coordinates. onCreate reads the
 * intent extras and the location provider, then refreshView runs initData on a background thread.
 * initData sends a JSON patrol request to the web service and parses the reply into ojjx, and the
 * main-thread handler then fills the form through setOjjx. The coordinate dialog stores the
 * distance between the stored and typed positions in errorRange and gates refreshGeo on it.
 * refreshGeo posts the update in the background, and parseData applies the reply on the main
 * thread.
 */
package cn.mr.qrcode.view.ojjx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.Distance;
import cn.mr.qrcode.model.GeoXY;
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.SourceData;
import cn.mr.qrcode.model.SourceDataOjjx;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.PatrolRecordActivity;
import cn.mr.qrcode.view.QueryHistoryActivity;
import cn.mr.qrcode.view.well.ConnectorViewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 光交详细信息页面
 */
public class OjjxInfoActivity extends BaseRealLightActivity implements View.OnClickListener {

	/**
	 * Sent as the first argument of the location update call in updateGeo.
	 */
	private final static String SOURCETYPE = "光交";

	/**
	 * Message codes that background work posts to mHandler: one repaints the form, three show
	 * different error toasts, and one applies a coordinate update reply.
	 */
	private final static int REFRESH_VIEW = 0;
	private final static int REFRESH_ERROR = 1;
	private final static int REFRESH_NULL = 2;
	private final static int REFRESH_SYSTEM = 3;
	private final static int REFRESH_GEO = 4;

	private Button btn_queryhistory;
	private Button btn_cablesection;
	private Button btn_odfconnector;
	private Button btn_connection_manager;
	private Button btn_taskmgmt;
	private Button btn_geoxy;
	public Button btn_refresh;
	

	private EditText tv_ojjxname, tv_regioncode, tv_ojjxlevel, tv_ojjx_cablelevel,
	                tv_fix_volume, tv_nominal_volume,
	                tv_property, tv_protectway, tv_protectcompany, tv_longitude, tv_latitude,
	                tv_usedConnectorNumber, tv_freeConnectorNumber;
	/**
	 * Built only when showUpdateGeo inflates the coordinate dialog, so they are null until the
	 * dialog has been opened once; updateGeo and computeErrorRange read et_geox and et_geoy.
	 */
	public EditText et_geox;
	public EditText et_geoy;
	public EditText sys_geox;
	public EditText sys_geoy;
	public EditText error_range;

	private String requestStr;// 二维码转换后的json串
	/**
	 * Comes from the intent extras, is forwarded in every patrol request, and must equal the
	 * patrol literal checked in onClick before a patrol record can be opened.
	 */
	private String mode;

	/**
	 * Parallel to connectionList_zh: the dialog shows the localized label at an index, and the
	 * code at the same index is sent as the status extra.
	 */
	private String[] connectionList = new String[]{"JUMP_CONNECTION", "ASSOC_CONNECTION"};
	private String[] connectionList_zh = null;
	
	/**
	 * Shared with ConnectionButtonClick so the connection dialog reopens with the last chosen item
	 * checked; the listener instance itself is built once with the initial value 0.
	 */
	private byte selIndex = 0;
	private ConnectionButtonClick connbtnClick = new ConnectionButtonClick(selIndex);
	
	/**
	 * Raw text of the typed coordinates, captured by updateGeo before the call and parsed again in
	 * parseData when the update succeeds.
	 */
	String locX, locY;
	private AlertDialog.Builder builder;


	// 请求返回的提示信息
	private String message = "";

	// 光交信息实体
	SourceDataOjjx ojjx = null;

	// 我的经纬度
	double geox =0.0; // 经度
	/**
	 * Overwritten by initRequestParam and setGeoData from the current fix (0.0 when none), and by
	 * initData from the server reply when the provider code is 2.
	 */
	double geoy =0.0; // 纬度
	/**
	 * Provider code set once in initParam: 0 for gps, 1 for network, 2 for anything else or no
	 * fix.
	 */
	Byte gpsProvider;
	
	/**
	 * Set only by the out-of-range branch of initData; setOjjx then shows note as an alert after
	 * filling the form.
	 */
	private boolean isValid = true;
	private String note = null;
	private double errorRange;
	/**
	 * Raw reply of the last location update, handed from the background thread to parseData.
	 */
	private String resStr;
	private String objType;// 光交类型
	
	/**
	 * Snapshot of stored and current coordinates plus their distance, filled by setGeoData and
	 * read right after to prefill the coordinate dialog.
	 */
	private GeoXY geo = new GeoXY();

	/**
	 * Created with the activity on the main thread, so messages posted from doInBackground are
	 * handled here, where views and toasts may be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				// 更新view
				setOjjx();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_error_qrcodeinfo),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
				                getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}else if (msg.what == REFRESH_GEO) {
				// By the time this arrives, updateGeo has stored the reply in resStr.
				parseData();
				}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ojjx_info);
		// Registers this screen in the shared activity list kept by ProcessManager.
		ProcessManager.activityList.add(this);

		// Must run before initView, because initView starts the request that reads requestStr,
		// mode and gpsProvider.
		initParam();
		initView();
	}

	/**
	 * @Title: refreshView
	 * @Description: 显示加载进度对话框，并在后台线程请求数据（不在主线程请求网络，避免ANR）
	 * @return void
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(OjjxInfoActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// initData returns false only after it has already posted an error message, so a
				// null result here means the toast is taken care of.
				boolean flag = initData();
				if (!flag) {
					return null;
				}
				return "success";
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss(); // 关闭ProgressDialog
				}
				if (info != null) {
					// Posted even when initData opened the attribute screen; ojjx is then still
					// null and setOjjx does nothing.
					mHandler.sendEmptyMessage(REFRESH_VIEW);
				}
			}
		};
		refreshTask.execute(); // 执行网络请求

	}

	/**
	 * @Title: initParam
	 * @Description: 解析intent传递的参数
	 * @return void
	 */
	private void initParam() {
		
		// Labels are in the same order as connectionList.
		connectionList_zh = new String[]{getString(R.string.zxing_ojjx_jump_mgmt), getString(R.string.zxing_ojjx_formed_mgmt)};

		Bundle bundle = this.getIntent().getExtras();
		// The QR text is kept verbatim and forwarded to the service and to every screen opened
		// from here.
		requestStr = bundle.getString("result");// 得到二维码转换为String的值
		mode = bundle.getString("mode");// 执行标志

		// 定位方式：gps为0，network为1，其他为2
		String provider = null;
		LocateDto locDto = globalAmsApp.getLocateDto();
		if(locDto != null){
			provider = locDto.getProvider();
		}
		// Maps the provider name of the last fix to the numeric code sent as gpsProvider; a
		// missing fix also gives 2.
		if("gps".equals(provider)){
			gpsProvider = (byte)0;
		}else if("network".equals(provider)){
			gpsProvider = (byte)1;
		}else {
			gpsProvider = (byte)2;
		}

	}

	/**
	 * 将获取的数据和控件相绑定
	 */
	private void setOjjx() {
		// ojjx is null when the request failed or the screen was handed to the attribute activity,
		// leaving the form empty.
		if(ojjx != null){
			//设置光交名称
			this.tv_ojjxname.setText(ojjx.getName());

			this.tv_regioncode.setText(ojjx.getRegioncode());
			// Numeric and coded values are turned into text by concatenating with an empty string.
			this.tv_ojjxlevel.setText(ojjx.category_value + "");
			this.tv_ojjx_cablelevel.setText(ojjx.netlevel_value+"");

			this.tv_fix_volume.setText(ojjx.getInstallcapacity()+"");
			this.tv_nominal_volume.setText(ojjx.getTotalcapacity()+"");
			this.tv_property.setText(ojjx.propertytype_value+"");
			this.tv_protectway.setText(ojjx.maintainmethod_value+"");
			// A missing delegator shows as an empty field.
			this.tv_protectcompany.setText(ojjx.getDelegator() == null ? "" : ojjx.getDelegator().getName());
			this.tv_longitude.setText(ojjx.getLongitude()+"");
			this.tv_latitude.setText(ojjx.getLatitude()+"");
			this.tv_usedConnectorNumber.setText(ojjx.getUsedConnectorsNum()+"");
			this.tv_freeConnectorNumber.setText(ojjx.getFreeConnectorsNum()+"");
			// Kept for the history button, which forwards it as objType.
			objType = ojjx.getObjType();
			
			if(!isValid){
				// Shown after the form is filled, so the data stays visible behind the
				// out-of-range notice.
				alert(note);
			}
		}
	}

	/**
	 * @Title: initView
	 * @Description: 强转控件并设置事件
	 * @return void
	 */
	private void initView() {

		// action bar
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_ojjxinfo));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int actionId) {
						clickTitleAction(actionId);
					}
				});

		tv_ojjxname = (EditText) findViewById(R.id.et_ojjx_info_name);

		tv_regioncode = (EditText) findViewById(R.id.et_ojjx_info_location);
		tv_ojjxlevel = (EditText) findViewById(R.id.et_ojjx_info_level_asd);
		tv_ojjx_cablelevel = (EditText) findViewById(R.id.et_ojjx_info_level_cable);

		tv_fix_volume = (EditText) findViewById(R.id.et_ojjx_info_volume_fix);
		tv_nominal_volume = (EditText) findViewById(R.id.et_ojjx_info_volume_nominal);

		tv_property = (EditText) findViewById(R.id.et_ojjx_info_property);
		tv_protectway = (EditText) findViewById(R.id.et_ojjx_info_protectway);
		tv_protectcompany = (EditText) findViewById(R.id.et_ojjx_info_protectcompany);

		tv_longitude = (EditText) findViewById(R.id.et_ojjx_info_longitude);
		tv_latitude = (EditText) findViewById(R.id.et_ojjx_info_latitude);


		tv_usedConnectorNumber = (EditText) findViewById(R.id.et_ojjx_info_number_used);
		tv_freeConnectorNumber = (EditText) findViewById(R.id.et_ojjx_info_number_free);

		btn_odfconnector = (Button) findViewById(R.id.bt_ojjx_info_odfconnector);
		btn_queryhistory = (Button) findViewById(R.id.bt_ojjx_info_queryhistory);
		btn_cablesection = (Button) findViewById(R.id.bt_ojjx_info_cablesection);
		btn_connection_manager = (Button) findViewById(R.id.bt_ojjx_info_connection_management);
		btn_taskmgmt = (Button) findViewById(R.id.bt_ojjx_info_task_mgmt);
		btn_geoxy = (Button) findViewById(R.id.bt_ojjx_info_refresh_coordinate);

		btn_odfconnector.setOnClickListener(this);
		btn_queryhistory.setOnClickListener(this);
		btn_cablesection.setOnClickListener(this);
		btn_connection_manager.setOnClickListener(this);
		btn_taskmgmt.setOnClickListener(this);
		btn_geoxy.setOnClickListener(this);

		// 打开界面由线程自动取数据
		refreshView();
	}
	
	/**
	 * Builds the JSON body for the patrol request from the operator name (or the user id when no
	 * operator is set), the QR text, mode, current position, cell ids and provider code.
	 */
	private String initRequestParam() {
		PatrolRequest patrolRequest = new PatrolRequest();
		String username ;
		if(QRCodeUtil.operator == null){
			username = QRCodeUtil.amsUserId;
		}else{
			username = QRCodeUtil.operator.getName();
		}
		
		LocateDto locDto = globalAmsApp.getLocateDto();
		
		// Without a fix both coordinates are sent as 0.0; the same values are kept in geox and
		// geoy for later display.
		if(locDto == null){
			geox =0.0; // 经度
			geoy =0.0; // 纬度
		}else{
			geox = locDto.getLongitude(); // 经度
			geoy = locDto.getLatitude(); // 纬度
		}
		
		
		//LBS/手机基站信息 基站ID     LAC
		int cid = 0; //基站ID
		int lac = 0; //LAC
		// The cell string is split on "-" and used only when it gives exactly two parts; for
		// example "12345-678" gives cid 12345 and lac 678, anything else leaves both at 0.
		String[] para = getCellInfo().split("-");
		if(para.length == 2){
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
		
		
		return new Gson().toJson(patrolRequest, new TypeToken<PatrolRequest>() {
		}.getType());
	}

	/**
	 * @Title: initData
	 * @Description: 请求网络数据
	 * @return boolean
	 */
	private boolean initData() {
		// Stays false unless every step below finishes without throwing.
		boolean flag = false;
		try {

			String resp = "";
			
			try {
				// Transport errors are caught here, which leaves resp empty so the check below
				// turns them into the API error toast.
				WebService webservice = new WebService("resObj", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				LoggerUtils.i("光交请求Param--->", initRequestParam());
				webservice.addRequestProp("arg0", initRequestParam());
				resp = webservice.getResponse("QRCode");
				LoggerUtils.i("光交请求结果", "resp----" + resp);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			} else {
				SingleResult<SourceDataOjjx> rlt = null;
				try {
					Type type = new TypeToken<SingleResult<SourceDataOjjx>>() {
					}.getType();
					rlt = new Gson().fromJson(resp, type);
					
					// With no gps or network fix, the position reported back by the server
					// replaces the zeros that were sent.
					if(gpsProvider == 2){
						geox = rlt.getLongitude();
						geoy = rlt.getLatitude();
					}

				} catch (Exception e) {
					throw new ParseJsonDataException(
							getString(R.string.msg_exception_parse_data));
				}
				if (!rlt.isSuccess()) {
					// This one failure message is special-cased: the scan is accepted as out of
					// range, the resource data is still shown, and an alert is prepared instead of
					// an error toast.
					if("当前坐标超过有效巡检范围！".equals(rlt.getMessage())){
						isValid = false;
						message = rlt.getMessage();
						
						// Builds the alert text from the server message, the current and stored
						// coordinates and the distance in meters, each on its own line.
						note = message + "\n" 
								+ getString(R.string.zxing_label_current_coordinate)
								+ NumberUtil.formatDouble(geox) + "," + NumberUtil.formatDouble(geoy) + ",\n"
								+ getString(R.string.zxing_label_sys_coordinate)
								+ NumberUtil.formatDouble(rlt.getData().getLongitude()) + "," + NumberUtil.formatDouble(rlt.getData().getLatitude())  + ",\n"
								+ getString(R.string.zxing_label_miss_distance)
								+ rlt.getData().getDistance() + getString(R.string.label_meter);
						
						ojjx = rlt.getData();
					}else {
						throw new GenericException(rlt.getMessage());
					}
				} else {
					// 需要补充资源属性时转入属性界面
					if (getString(R.string.zxing_ojjx_fix_resource_attribute).equals(rlt.getMessage())) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("requestStr", requestStr);
						bundle.putDouble("geox", geox);
						bundle.putDouble("geoy", geoy);
						intent.putExtras(bundle);
						intent.setClass(this, OjjxInfoAttrActivity.class);
						startActivity(intent);
					} else {
						ojjx = rlt.getData();
					}

				}
			}
			flag = true;
		} catch (InvalidParamException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (ParseJsonDataException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_ojjx_info_odfconnector:
			// 交接箱/光交一次按钮
			Intent i1 = new Intent();
			i1.setClass(this, ConnectorViewActivity.class);
			Bundle b1 = new Bundle();
			b1.putString("result", requestStr);
			i1.putExtras(b1);
			startActivity(i1);
			break;
		case R.id.bt_ojjx_info_queryhistory:
			// 查询历史
			Intent i = new Intent();
			i.setClass(this, QueryHistoryActivity.class);
			Bundle b = new Bundle();
			b.putString("result", requestStr);
			b.putString("objType", objType);
			i.putExtras(b);
			startActivity(i);
			break;
		case R.id.bt_ojjx_info_cablesection:
			// 光缆段
			Intent in = new Intent();
			in.setClass(this, SectionListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", requestStr);
			in.putExtras(bundle);
			startActivity(in);
			break;
		case R.id.bt_ojjx_info_connection_management:
			// 设备连接
			if (QRCodeUtil.operator == null) {
				alert(R.string.msg_no_permission_for_real_light);
				return;
			}
			showConnectionDlg();

			break;
		case R.id.bt_ojjx_info_task_mgmt:
			// 现场巡检
			if (!"巡检".equals(mode)) {
				alert(getString(R.string.zxing_ojjx_is_prohibited_without_scan));
				return;
			}
			// message holds the out-of-range literal only when initData took that branch.
			if("当前坐标超过有效巡检范围！".equals(message)){
				alert(message);
				return;
			}
			if (ojjx == null) {
				alert(getString(R.string.msg_exception_data));
				return;
			}
			Intent i2 = new Intent();
			i2.putExtra("dataId", ojjx.getId());
			i2.setClass(this, PatrolRecordActivity.class);
			startActivity(i2);
			break;
		case R.id.bt_ojjx_info_refresh_coordinate:
			// 刷新坐标
			if (ojjx == null) {
				alert(getString(R.string.msg_exception_data));
				return;
			}
			showUpdateGeo();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fills geo with the stored and current positions; without a fix the current position is 0.0,
	 * 0.0, so the distance is measured to that point.
	 */
	private void setGeoData() {
		
		LocateDto locDto = globalAmsApp.getLocateDto();
		
		if(locDto == null){
			geox =0.0; // 经度
			geoy =0.0; // 纬度
		}else{
			geox = locDto.getLongitude(); // 经度
			geoy = locDto.getLatitude(); // 纬度
		}
		errorRange = Distance.getDistance(ojjx.getLongitude(),
				ojjx.getLatitude(), geox, geoy);
		geo.setSysX(ojjx.getLongitude());
		geo.setSysY(ojjx.getLatitude());
		geo.setLocX(geox);
		geo.setLocY(geoy);
		// The distance is truncated to whole meters for display, so 123.9 becomes 123.
		geo.setErrorRange((int)errorRange);
		
	}
	
	/**
	 * Runs on the background thread and sends the resource id and the typed coordinates; the
	 * reply, or null on any error, is left in resStr for parseData, and the return value is always
	 * an empty string.
	 */
	private String updateGeo() {

		locX = et_geox.getText().toString();
		locY = et_geoy.getText().toString();

		try {
			WebService webservice = new WebService("updateResourceLocation", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", SOURCETYPE);
			webservice.addRequestProp("arg1", ojjx.getId()+"");
			webservice.addRequestProp("arg2", locX);
			webservice.addRequestProp("arg3", locY);

			resStr = webservice.getResponse("QRCode");
		} catch (Exception e) {
			resStr = null;
			e.printStackTrace();
		}

		return "";
	}

	private void refreshGeo() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(OjjxInfoActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_ojjx_coordinate_updating));
				baseDialog.show(); // 显示ProgressDialog
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return updateGeo();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss(); // 关闭ProgressDialog
				}

				// Posted whatever happened, so parseData reports both success and failure.
				mHandler.sendEmptyMessage(REFRESH_GEO);
			}
		};
		refreshTask.execute(); // 执行网络请求

	}

	/**
	 * Applies a location update reply on the main thread; every failure, including an empty reply,
	 * bad JSON or a server refusal, ends in a long toast with the exception message.
	 */
	private void parseData(){
		try {
			if (resStr == null || resStr.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			} else {
				SingleResult<SourceData> rlt = null;
				try {
					Type type = new TypeToken<SingleResult<SourceData>>() {
					}.getType();
					rlt = new Gson().fromJson(resStr, type);

				} catch (Exception e) {
					throw new ParseJsonDataException(
							getString(R.string.msg_exception_parse_data));
				}
				if (!rlt.isSuccess()) {
					throw new ParseJsonDataException(rlt.getMessage());
				} else {

					// Only after the server accepts the update are the new coordinates written to
					// ojjx and the form; if a typed value is not a number, parseDouble throws and
					// the outer catch shows its message.
					ojjx.setLongitude(Double.parseDouble(locX));
					ojjx.setLatitude(Double.parseDouble(locY));
					this.tv_longitude.setText(locX);
					this.tv_latitude.setText(locY);
					Toast.makeText(this, rlt.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
}

	/**
	 * Sets errorRange from the coordinates typed in the dialog. A coordinate that is not a number
	 * gives a toast and false.
	 */
	private boolean computeErrorRange() {
		try {
			errorRange = Distance.getDistance(ojjx.getLongitude(),
					ojjx.getLatitude(), Double.parseDouble(et_geox.getText().toString()), Double.parseDouble(et_geoy.getText().toString()));
			return true;
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Opens the coordinate dialog, prefilled with the stored position, the current position and
	 * their distance; the inner button recomputes the distance from whatever was typed.
	 */
	private void showUpdateGeo() {
		setGeoData();
		builder = new AlertDialog.Builder(this);
		View myView = LayoutInflater.from(this).inflate(R.layout.layout_zxing_update_coordinate, null);

		sys_geox = (EditText) myView.findViewById(R.id.et_zxing_sys_geox);
		sys_geoy = (EditText) myView.findViewById(R.id.et_zxing_sys_geoy);
		et_geox = (EditText) myView.findViewById(R.id.et_zxing_terminal_geox);
		et_geoy = (EditText) myView.findViewById(R.id.et_zxing_terminal_geoy);
		error_range = (EditText) myView.findViewById(R.id.et_zxing_miss_distance);
		btn_refresh = (Button) myView.findViewById(R.id.bt_zxing_refresh_coordinate);
		sys_geox.setText(geo.getSysX()+"");
		sys_geoy.setText(geo.getSysY()+"");
		et_geox.setText(geo.getLocX()+"");
		et_geoy.setText(geo.getLocY()+"");
		error_range.setText(geo.getErrorRange()+getString(R.string.label_meter));
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!computeErrorRange()) {
					return;
				}
				error_range.setText((int) errorRange + getString(R.string.label_meter));
			}
		});

		builder.setTitle(getString(R.string.zxing_ojjx_refresh_coordinate));

		builder.setView(myView);

		builder.setPositiveButton(getString(R.string.common_ok),
		                new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
				// The distance is recomputed from the typed values, so edits take effect even if
				// the inner refresh button was never pressed.
				if (!computeErrorRange()) {
					return;
				}
				// Up to 200 meters updates at once, above 200 up to 500 asks for confirmation
				// first, and above 500 is refused with an alert; for example a distance of 350
				// opens the confirmation.
				if (errorRange <= 200) {
					refreshGeo();
				} else if (errorRange > 200 && errorRange <= 500) {
					new AlertDialog.Builder(OjjxInfoActivity.this)
					                .setTitle(getString(R.string.zxing_ojjx_confirm_update))
					                .setMessage(getString(R.string.zxing_ojjx_confirm_update_for_error))
					                .setPositiveButton(getString(R.string.common_ok),
					                                new DialogInterface.OnClickListener() {
						                                @Override
						                                public void onClick(DialogInterface dialog,
						                                                int which) {
							                                refreshGeo();
						                                }
					                                })
					                .setNegativeButton(getString(R.string.common_cancel),
					                                new DialogInterface.OnClickListener() {
						                                @Override
						                                public void onClick(DialogInterface dialog,
						                                                int which) {

						                                }
					                                }).show();
				} else if (errorRange > 500) {
					alert(getString(R.string.zxing_ojjx_error_is_too_big));
				}
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel),
		                new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {

			                }
		                });
		builder.create().show();
	}
	
	/**
	 * The same listener instance receives both the item choices and the button presses of this
	 * dialog.
	 */
	private void showConnectionDlg(){
		
		new AlertDialog.Builder(this).setTitle(getString(R.string.zxing_ojjx_connection_management))
		                .setSingleChoiceItems(connectionList_zh, selIndex, connbtnClick)
		                .setPositiveButton(
			                getString(R.string.common_ok),
			                connbtnClick)
		                .setNegativeButton(
			                getString(R.string.common_cancel),
			                connbtnClick).show(); 
	}
	
	
	/**
	 * Handles the connection dialog: item taps record the chosen index, OK opens the matching
	 * connection screen, and Cancel does nothing.
	 */
	private class ConnectionButtonClick implements
			DialogInterface.OnClickListener {
		private int index;

		public ConnectionButtonClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Item positions are non-negative, while the dialog button constants are negative, so
			// the two kinds of event cannot be confused.
			if (whichButton >= 0) {
				index = whichButton;
				selIndex = (byte)index;
			} else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				if (ojjx == null) {
					alert(getString(R.string.msg_exception_data));
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
                bundle.putString("result", requestStr);
                bundle.putString("status", connectionList[index]);
                bundle.putString("ojjxid", ojjx.getId() + "");
                intent.putExtras(bundle);
                // Index 0 opens the jump connection list; any other choice opens the associated
                // connection screen.
                if(connectionList[index].equals("JUMP_CONNECTION")) {
                    intent.setClass(OjjxInfoActivity.this, ConnManagerListActivity.class);
                } else {
                    intent.setClass(OjjxInfoActivity.this, ConnManagerAssocActivity.class);
                }
                startActivity(intent);
			}
		}
	}

}
