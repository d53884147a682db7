/*
 * Shows the details of one room record fetched from a remote QR code service, and routes the user
 * to related lists. onCreate reads the launch extras and the location provider, then initView
 * binds the widgets and starts refreshView. Its background task calls initData, which stores the
 * parsed record in room along with the out-of-range flag and note, and reports every outcome as a
 * message to mHandler on the main thread. REFRESH_VIEW always arrives last and fills the fields
 * through setRoom, so the click handlers and onActivityResult all read the shared room field.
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
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.SourceDataRoom;
import cn.mr.qrcode.model.SourceRequest;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.QueryHistoryActivity;
import cn.mr.qrcode.view.ojjx.SectionListActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 *  机楼信息
 *
 */
public class RoomInfoActivity extends BaseRealLightActivity implements
		View.OnClickListener {

	/**
	 * Message codes handled by mHandler: REFRESH_VIEW redraws the fields, and each other code
	 * shows one toast.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int REFRESH_TIPS = 4;
	private static final int REFRESH_ROOM_TIPS = 5;
	private static final int PARSE_JSON = 6;
	
	private EditText et_roomname;
	private EditText et_site;
	private EditText et_floorno;
	private EditText et_roomtype;
	private EditText et_propertytype;
	private EditText et_propertyside;
	private EditText et_longitude,et_latitude;
	private Button btn_odf,btn_device,btn_opticalterminalbox,btn_patrolhistory,btn_cablesection,btn_dvlist,btn_circuit;
	private Button btn_roombind;
	
	/**
	 * Launch extra that picks the request: "sourceQuery" looks the object up by objType and objId,
	 * and any other value sends a patrol request built from requestStr.
	 */
	private String mode = null;
	private String requestStr;
	private String objType;
	/**
	 * Defaults to -1 when the extra is absent.
	 */
	private long objId;
	private SourceDataRoom room = null;
	/**
	 * Cleared by initData when the server reports the out-of-range message; note then holds the
	 * text that setRoom shows.
	 */
	private boolean isValid = true;
	private String note = null;
	/**
	 * Coordinates sent with the patrol request and printed in note; initData replaces them with
	 * the response's coordinates when gpsProvider is 2.
	 */
	double geox = 0;
	double geoy = 0;
	/**
	 * Location source code: 0 for "gps", 1 for "network", and 2 when there is no location or any
	 * other provider.
	 */
	Byte gpsProvider;
	 

	/**
	 * Created during construction on the main thread, so messages sent from the background task
	 * are handled on the UI thread, where toasts and setText are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setRoom();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_error_qrcodeinfo),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_TIPS) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.zxing_msg_no_binded_room),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_ROOM_TIPS) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.zxing_msg_binded_room),
						Toast.LENGTH_SHORT).show();
			}  else if (msg.what == PARSE_JSON) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_exception_parse_data),
						Toast.LENGTH_SHORT).show();
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_info);
		ProcessManager.activityList.add(this);	
		
		// initParam must run before initView, because initView starts the load that reads mode,
		// requestStr, objType, objId and gpsProvider.
		initParam();
		
		initView();
	}


	private void initParam(){
		Bundle bundle = getIntent().getExtras();
		requestStr = bundle.getString("result");
		mode = bundle.getString("mode");
		objType = bundle.getString("objType");
		objId = bundle.getLong("objId", -1);
		
		String provider = null;
		// A missing location object leaves provider null, which falls through to code 2.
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
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// 自定义actionbar
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_room_info));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		et_roomname=(EditText) findViewById(R.id.et_zxing_room_info_name);
		et_site=(EditText) findViewById(R.id.et_zxing_room_info_site);
		et_floorno=(EditText) findViewById(R.id.et_zxing_room_info_floor_number);
		et_roomtype=(EditText) findViewById(R.id.et_zxing_room_info_type);
		et_propertytype=(EditText) findViewById(R.id.et_zxing_room_info_property_type);
		et_propertyside=(EditText) findViewById(R.id.et_zxing_room_info_property_side);
		et_longitude=(EditText) findViewById(R.id.et_zxing_room_info_longitude);
		et_latitude = (EditText) findViewById(R.id.et_zxing_room_info_latitude);
		btn_odf = (Button) findViewById(R.id.bt_room_info_odf);
		btn_device = (Button) findViewById(R.id.bt_room_info_network_element);
		btn_opticalterminalbox = (Button) findViewById(R.id.bt_room_info_terminal_box);
		btn_patrolhistory = (Button) findViewById(R.id.bt_room_info_patrol_history);
		btn_cablesection = (Button) findViewById(R.id.bt_room_info_cable_section);
		btn_dvlist = (Button) findViewById(R.id.bt_room_info_device);
		btn_circuit = (Button) findViewById(R.id.bt_room_info_circuit);
		btn_roombind = (Button) findViewById(R.id.bt_room_info_bind);
		btn_odf.setOnClickListener(this);
		btn_device.setOnClickListener(this);
		btn_opticalterminalbox.setOnClickListener(this);
		btn_patrolhistory.setOnClickListener(this);
		btn_cablesection.setOnClickListener(this);
		btn_dvlist.setOnClickListener(this);
		btn_circuit.setOnClickListener(this);
		btn_roombind.setOnClickListener(this);
		
		// The load starts only after every field and button is bound, since REFRESH_VIEW writes to
		// those fields.
		refreshView();
	}
	
	private void refreshView(){
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>(){
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(RoomInfoActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// initData reports its own outcome through mHandler and always returns an empty
				// string, so the result here is unused.
				return initData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing())
					baseDialog.dismiss();
				
				// 刷新界面
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		
		refreshTask.execute();
	}

	/**
	 * Builds the JSON patrol request from the operator name (or the stored user id when no
	 * operator is set), the current location, and the cell id and area code.
	 */
	private String initRequestParam(){
		PatrolRequest patrolRequest = new PatrolRequest();
		String username = null;
		if(QRCodeUtil.operator==null){
			username=QRCodeUtil.amsUserId;
		}else{
			username=QRCodeUtil.operator.getName();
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
		// Expects getCellInfo to return "cid-lac": "1234-56" gives cid 1234 and lac 56, and any
		// other number of parts leaves both at 0. A non-numeric part throws, and initData catches
		// that as a system error.
		String[] para = getCellInfo().split("-");
		if(para.length==2){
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
		
		Gson gson=new Gson();
		return gson.toJson(patrolRequest,new TypeToken<PatrolRequest>(){}.getType());	
	}
	
	/**
	 * Runs on the background thread. Both branches call the same service and differ only in the
	 * operation name and the JSON argument. Failures map to messages: an empty reply to
	 * REFRESH_ERROR, unparseable JSON to PARSE_JSON, an unsuccessful result with any other message
	 * to REFRESH_NULL, and anything else to REFRESH_SYSTEM.
	 */
	private String initData(){		
		try{
			WebService webservice=null;
			String roomInfo;
			
			if("sourceQuery".equals(mode)){
				String sourceData=initSourceParam();
				webservice=new WebService("findObjById", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", sourceData);
				
				roomInfo=webservice.getResponse("QRCode");
			}else{
				String sourceData=initRequestParam();
				webservice=new WebService("resObj", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", sourceData);
				
				roomInfo=webservice.getResponse("QRCode");
			}
			
			// A null or blank reply is treated as an API error rather than passed to Gson.
			if(roomInfo==null||roomInfo.trim().equals("")){
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			
			SingleResult<SourceDataRoom> rlt;
			try{
				Gson gson=new Gson();			
				rlt = gson.fromJson(roomInfo, new TypeToken<SingleResult<SourceDataRoom>>(){}.getType());
				// With no usable location source the device coordinates stay 0, so the position
				// reported back by the server is used in the note instead.
				if (gpsProvider == 2) {
					geox = rlt.getLongitude();
					geoy = rlt.getLatitude();
				}
			}catch (Exception e){
				throw new ParseJsonDataException(getString(R.string.msg_exception_parse_data));
			}
			
			// 巡检提示
			if(!rlt.isSuccess()){
				String message = rlt.getMessage();		
				// Only this exact server message is tolerated. The record is still kept and shown,
				// with a note comparing the current and system coordinates and giving the distance
				// between them. Any other failure message aborts the load.
				if("当前坐标超过有效巡检范围！".equals(message)){
					isValid = false;
					
					note = message + "\n" + 
							getString(R.string.zxing_label_current_coordinate)+	NumberUtil.formatDouble(geox) + "," + 
							NumberUtil.formatDouble(geoy) + "," + "\n" +
							getString(R.string.zxing_label_sys_coordinate)+
							NumberUtil.formatDouble(rlt.getData().getLongitude()) + "," + 
							NumberUtil.formatDouble(rlt.getData().getLatitude()) + "," + "\n" +
							getString(R.string.zxing_label_miss_distance)+ rlt.getData().getDistance() + getString(R.string.label_meter);
				}else{
					throw new GenericException(rlt.getMessage());
				}
			}
							
			// Reached only on success or in the out-of-range case; every exception path leaves
			// room unchanged.
			room = rlt.getData();
		}catch (InvalidParamException ie) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		}catch (ParseJsonDataException pe) {
			mHandler.sendEmptyMessage(PARSE_JSON);
		}catch (GenericException ge) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		}catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}		
		return "";
	}
	
	/**
	 * Builds the JSON lookup request from the objId and objType launch extras; used when mode is
	 * "sourceQuery".
	 */
	private String initSourceParam(){
		SourceRequest sr=new SourceRequest();
		sr.setId(objId);
		sr.setObjType(objType);
		Gson gson = new Gson();
		return gson.toJson(sr, new TypeToken<SourceRequest>() {}.getType());
	}
	
	/**
	 * 显示机楼信息
	 */
	private void setRoom() {
		// room is null when the load failed, and the fields then stay empty.
		if (room != null) {			
			et_roomname.setText(room.getName()+"");
			et_site.setText(room.getSitecode());
			// Appending an empty string turns the floor number into text.
			et_floorno.setText(room.getFloorno()+"");
			et_roomtype.setText(room.getAttributeDescription("type"));
			et_propertytype.setText(room.getAttributeDescription("propertytype"));
			et_propertyside.setText(room.getAttributeDescription("propertyside"));
			et_longitude.setText(room.getSite().getLongitude()+"");
			et_latitude.setText(room.getSite().getLatitude() + "");
			// Replaces the launch value of objType with the record's own type, which the patrol
			// history button then passes on.
			objType = room.getObjType();
			
			// The out-of-range note is shown after the fields are filled, so the user sees the
			// record alongside the warning.
			if (!isValid) {		
				alert(note);
			}
		}
	}

	/**
	 * Most buttons need a loaded room and do nothing without one. The cable section and patrol
	 * history buttons work from requestStr and open even when the load failed.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_room_info_odf: {// ODF架
			if (room != null) {
				Intent intent = new Intent();
				intent.setClass(this, OdfListByRoomActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", room.getName());
				bundle.putString("domain", room.getDomain_());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
		case R.id.bt_room_info_network_element:{//网络元素
			if (room != null) {
				Intent intent = new Intent();
				intent.setClass(this, DeviceListByRoomActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", room.getName());
				bundle.putString("domain", room.getDomain_());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		} 
		case R.id.bt_room_info_device:{//传输设备		
			if (room == null)
				break;
			// A room with no sync id has not been bound yet, so the tips toast is shown instead of
			// opening the list; binding through the bind button supplies the id.
			if(room.getSyncId()==null||"".equals(room.getSyncId())){
				mHandler.sendEmptyMessage(REFRESH_TIPS);
			}else{
				Intent in = new Intent();
				Bundle bundle = new Bundle();
				bundle.putLong("id", room.getId());
				bundle.putString("syncid", room.getSyncId());
				in.putExtras(bundle);
				in.setClass(this, DeviceListActivity.class);
				startActivity(in);
			}
			break;
		} 
		case R.id.bt_room_info_circuit:{//传输电路	
			if (room == null)
				break;
			if(room.getSyncId()==null||"".equals(room.getSyncId())){
				mHandler.sendEmptyMessage(REFRESH_TIPS);
			}else{
				Intent in = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("syncid", room.getSyncId());
				in.putExtras(bundle);
				in.setClass(this, CircuitListActivity.class);
				startActivity(in);
			}
			break;
		} 
		case R.id.bt_room_info_bind:{//机楼匹配操作
			// Binding is offered only for an unbound room. An already bound room shows the bound
			// toast, and a missing room does nothing.
			if(room!=null&&(room.getSyncId()==null||"".equals(room.getSyncId()))){
				Intent intent = new Intent();
				intent.setClass(this, RoomBindActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", room.getName());
				bundle.putString("domain", room.getDomain_());
				bundle.putString("roomId", room.getId()+"");
				intent.putExtras(bundle);
				// Request code 1; onActivityResult does not check it.
				startActivityForResult(intent, 1);
			}else{
				if(room!=null){
					mHandler.sendEmptyMessage(REFRESH_ROOM_TIPS);
				}
			}
			break;
		} 
		case R.id.bt_room_info_cable_section:{//光缆段
			Intent it = new Intent();
			it.setClass(this, SectionListActivity.class);
			Bundle bd = new Bundle();
			bd.putString("result", requestStr);
			it.putExtras(bd);
			startActivity(it);
			break;
		}
		case R.id.bt_room_info_terminal_box:{//光终端盒			
			if (room != null) {
				Intent intent = new Intent();
				intent.setClass(this, TermBoxListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", room.getName());
				bundle.putString("domain", room.getDomain_());
				intent.putExtras(bundle);
				startActivity(intent);
			}				
			break;
		} 
		case R.id.bt_room_info_patrol_history:{//巡检历史
			Intent intent = new Intent();
			intent.setClass(this, QueryHistoryActivity.class);
			Bundle b = new Bundle();
			b.putString("result", requestStr);
			b.putString("objType", objType);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// The "bindlingId" extra of any returned intent becomes the room's sync id, so a non-empty
		// id lets the device and circuit buttons open their lists without reloading.
		if(data!=null){
			String syncId=data.getExtras().getString("bindlingId");
			room.setSyncId(syncId);
		}
	}
}
