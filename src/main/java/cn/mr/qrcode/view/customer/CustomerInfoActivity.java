/*
 * Shows one customer's details after a QR code scan and links to that customer's business list,
 * safeguard records and patrol history. onCreate reads the scanned code and mode from the intent
 * and records how the device got its location. It then wires the views and starts an AsyncTask
 * that posts a JSON request to RemoteService. The reply goes back through mHandler, which parses
 * it into jtkhDto, fills the read-only fields and reports any failure. The coordinates written
 * while building the request are read again when the handler explains an out-of-range failure.
 */
package cn.mr.qrcode.view.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.PatrolRequest;
import cn.mr.qrcode.model.customer.SourceDataJtkh;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.service.RemoteService;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.QueryHistoryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CustomerInfoActivity extends BaseRealLightActivity {

	private EditText et_name;
	private EditText et_code;
	private EditText et_address;
	private EditText et_manager;
	private EditText et_manager_phone;
	private EditText et_link_man;
	private EditText et_link_man_phone;
	private EditText et_serve;
	private EditText et_guarantee;
	
	private Button bt_business_mgmt;
	private Button bt_safeguard_info;
	private Button bt_patrol_history;
	
	/**
	 * Set in initRequestParam from the device location (0 when none). They are replaced by server
	 * coordinates when gpsProvider is 2, and shown as the current position in the out-of-range
	 * alert.
	 */
	double longitude = 0d;
	double latitude = 0d;
	
	private String qrCode;
	private String mode;
	/**
	 * Code sent with the request: 0 for "gps", 1 for "network", 2 for any other provider or no
	 * location. It also decides whether the handler adopts the server's coordinates.
	 */
	Byte gpsProvider;
	
	/**
	 * Null until a reply is parsed. The business and safeguard buttons refuse to navigate while it
	 * is null.
	 */
	private SourceDataJtkh jtkhDto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);
		ProcessManager.activityList.add(this);
		
		// initData must come before getCustomerInfo, because the request and the handler both read
		// qrCode, mode and gpsProvider. initView must come before initListener, which attaches to
		// the views it finds.
		this.initData();
		this.initView();
		this.initListener();
		this.getCustomerInfo();
	}
	
	private void initData() {
		Bundle bundle=this.getIntent().getExtras();
		qrCode = bundle.getString("result");
		mode = bundle.getString("mode");
		
		String provider = null;
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto != null) {
			provider = locDto.getProvider();
		}
		// For example, a null LocateDto leaves provider null, so neither string matches and
		// gpsProvider becomes 2.
		if("gps".equals(provider)) { //$NON-NLS-N$
			gpsProvider = 0;
		} else if("network".equals(provider)) {//$NON-NLS-N$
			gpsProvider = 1;
		} else { 
			gpsProvider = 2;
		}
	}
	
	private void initView() {
		headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getString(R.string.zxing_title_customer_info));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
		et_name = (EditText)this.findViewById(R.id.et_zxing_customer_info_name);
		et_code = (EditText)this.findViewById(R.id.et_zxing_customer_info_code);
		et_address = (EditText)this.findViewById(R.id.et_zxing_customer_info_address);
		et_manager = (EditText)this.findViewById(R.id.et_zxing_customer_info_manager);
		et_manager_phone = (EditText)this.findViewById(R.id.et_zxing_customer_info_manager_phone);
		et_link_man = (EditText)this.findViewById(R.id.et_zxing_customer_info_link_man);
		et_link_man_phone = (EditText)this.findViewById(R.id.et_zxing_customer_info_link_man_phone);
		et_serve = (EditText)this.findViewById(R.id.et_zxing_customer_info_serve_grade);
		et_guarantee = (EditText)this.findViewById(R.id.et_zxing_customer_info_guarantee_level);
		
		bt_business_mgmt = (Button)this.findViewById(R.id.bt_zxing_customer_info_business_mgmt);
		bt_safeguard_info = (Button)this.findViewById(R.id.bt_zxing_customer_info_safeguard_info);
		bt_patrol_history = (Button)this.findViewById(R.id.bt_zxing_customer_info_patrol_history);
	}
	
	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				CustomerInfoActivity.this.clickTitleAction(id);
			}
		});
		
		bt_business_mgmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(jtkhDto == null) {
					CustomerInfoActivity.this.shortMessage(getString(R.string.zxing_msg_customer_info_load_failed));
				} else {
					// The scanned code is taken as dash-separated parts, and the third part is
					// passed on as the room name. For "a-b-c-d", roomName is "c". A code with
					// fewer than three parts has no index 2.
					String[] attribute = qrCode.split("-");
					Intent intent=new Intent();
					intent.setClass(CustomerInfoActivity.this, CustomerBusinessListActivity.class);
					//用Bundle携带数据
					Bundle bundle=new Bundle();
					bundle.putString("customerId", jtkhDto.getCustomerid());
					bundle.putString("roomName", attribute[2]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		bt_safeguard_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(jtkhDto == null) {
					CustomerInfoActivity.this.shortMessage(getString(R.string.zxing_msg_customer_info_load_failed));
				} else {
					String[] attribute = qrCode.split("-");
					Intent intent=new Intent();
					intent.setClass(CustomerInfoActivity.this, CustomerSafeguardActivity.class);
					//用Bundle携带数据
					Bundle bundle=new Bundle();
					bundle.putString("customerId", jtkhDto.getCustomerid());
					bundle.putString("roomName", attribute[2]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		bt_patrol_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other two buttons, this one does not wait for jtkhDto, so history
				// opens even after a failed load. It needs a fourth dash-separated part, which it
				// passes as the object type.
				String[] attribute = qrCode.split("-");
				Intent intent=new Intent();
				intent.setClass(CustomerInfoActivity.this, QueryHistoryActivity.class);
				//用Bundle携带数据
				Bundle b=new Bundle();
				b.putString("result", qrCode);//传递二维码
				b.putString("objType", attribute[3]);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Only message code mHandler handles; both the sender in onPostExecute and the switch use it.
	 */
	private final int REFRESH_VIEW=0;
	/**
	 * Copies each customer field into its EditText. A null jtkhDto shows a data-error toast
	 * instead.
	 */
	private void refreshView() {
		if(jtkhDto == null) {
			CustomerInfoActivity.this.shortMessage(getString(R.string.msg_exception_data));
		} else {
			et_name.setText(jtkhDto.getName());
			et_code.setText(jtkhDto.getCode());
			et_address.setText(jtkhDto.getAddress());
			et_manager.setText(jtkhDto.getManager());
			et_manager_phone.setText(jtkhDto.getMgrphone());
			et_link_man.setText(jtkhDto.getLinkman());
			et_link_man_phone.setText(jtkhDto.getLinkphone());
			et_serve.setText(jtkhDto.getCustgrade());
			et_guarantee.setText(jtkhDto.getAssurancelevel());
		}
	}
	
	/**
	 * Created during construction, so it is bound to the main looper and may touch views. The
	 * AsyncTask result reaches the UI here as msg.obj.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				String resultStr = (String) msg.obj;
				// Null means the remote call threw, including a parse error while building the
				// request, or returned nothing.
				if(resultStr == null){
					CustomerInfoActivity.this.shortMessage(getString(R.string.msg_loading_failed));
				} else {
					SingleResult<SourceDataJtkh> result = null;
					try {
						Gson gson = new Gson();
						// A TypeToken keeps the generic argument, so Gson builds SourceDataJtkh
						// for data instead of a plain map.
						Type type = new TypeToken<SingleResult<SourceDataJtkh>>(){}.getType();    
						result = gson.fromJson(resultStr, type);
					} catch (Exception e) {
						e.printStackTrace();
						CustomerInfoActivity.this.shortMessage(getString(R.string.msg_exception_parse_data));
						return;
					}
					
					if(result != null){
						// Data is stored and shown before isSuccess is checked, so a failed reply
						// that still carries customer data fills the screen.
						jtkhDto = result.getData();
						
						// 无定位来源时使用服务端返回的坐标
						if(gpsProvider.byteValue() == 2) {
							longitude = result.getLongitude();
							latitude = result.getLatitude();
						}
						
						refreshView();
						if(!result.isSuccess()) {
							String message = result.getMessage();
							// Only this exact message gets the detailed alert: the local
							// coordinates, the system coordinates from the data, and the distance
							// in meters. Any other failure message is just toasted.
							if("当前坐标超过有效巡检范围！".equals(message)) {
								String note = new StringBuilder(message).append("\n")//$NON-NLS-N$
								.append(getString(R.string.zxing_label_current_coordinate))//$NON-NLS-N$
								.append(NumberUtil.formatDouble(longitude)).append(",").append(NumberUtil.formatDouble(latitude)).append(",\n")//$NON-NLS-N$
								.append(getString(R.string.zxing_label_sys_coordinate))
								.append(NumberUtil.formatDouble(result.getData().getLongitude())).append(",").append(NumberUtil.formatDouble(result.getData().getLatitude())).append(",\n")
								.append(getString(R.string.zxing_label_miss_distance))//$NON-NLS-N$
								.append(result.getData().getDistance()).append(getString(R.string.label_meter)).toString();//$NON-NLS-N$
								CustomerInfoActivity.this.alert(note);
							} else {
								CustomerInfoActivity.this.shortMessage(result.getMessage());
							}
						}
					} else {
						CustomerInfoActivity.this.shortMessage(getString(R.string.msg_exception_data));
					}
				}
				break;
			}
		}
	};
	
	private String initRequestParam() {
		PatrolRequest patrolRequest = new PatrolRequest();
		
		String username = null;
		// With no operator object, the stored user id is sent as the patrol name.
		if(QRCodeUtil.operator == null) {
			username = QRCodeUtil.amsUserId;
		} else {
			username = QRCodeUtil.operator.getName();
		}
		
		// get longitude and latitude
		LocateDto locateDto = globalAmsApp.getLocateDto();
		// No location gives 0,0, which the handler may later replace with server coordinates
		// because gpsProvider is then 2.
		if(locateDto == null) {
			longitude = 0;
			latitude = 0;
		} else {
			longitude = locateDto.getLongitude();
			latitude = locateDto.getLatitude();
		}
		int cid = 0;
		int lac =0;
		// Cell info is expected as "cid-lac". Any other part count leaves both values at 0. A
		// non-numeric part makes parseInt throw; doInBackground catches that and returns null, so
		// the user sees the loading-failed message.
		String cellInfo = getCellInfo();
		String[] para=cellInfo.split("-");
		if(para.length==2){
			cid=Integer.parseInt(para[0]);
			lac=Integer.parseInt(para[1]);
		}
		
		patrolRequest.setPatrol(username);
		patrolRequest.setMode(mode);;// 巡检模式
		patrolRequest.setSource(qrCode);;// 二维码信息
		patrolRequest.setLongitude(longitude);
		patrolRequest.setLatitude(latitude);
		patrolRequest.setCid(cid);
		patrolRequest.setLac(lac);
		patrolRequest.setGpsProvider(gpsProvider);
		
		// The request is sent as a JSON string of PatrolRequest.
		Gson gson = new Gson();
		Type type = new TypeToken<PatrolRequest>(){}.getType();    
		return gson.toJson(patrolRequest, type);
	}
	
	/**
	 * 获取客户信息
	 */
	private void getCustomerInfo() {
		// Loads the customer off the main thread. A progress dialog is shown before the call and
		// dismissed afterwards, and the raw reply is handed to mHandler.
		AsyncTask<Object, Integer, String> refreshTask=new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(CustomerInfoActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				String resp = null;
				try {
					RemoteService service = new RemoteService();
					// initRequestParam runs here on the worker thread, so its writes to longitude
					// and latitude happen before onPostExecute posts the reply.
					resp = service.getCustomerInfo(initRequestParam());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resp;
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog!=null&&baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				// The reply is routed through mHandler rather than handled inline, so parsing and
				// view updates happen in one place for both success and failure.
				Message msg=mHandler.obtainMessage();
				msg.what=REFRESH_VIEW;
				msg.obj=info;
				mHandler.sendMessage(msg);
			}

		};
		
		refreshTask.execute();
	}
}
