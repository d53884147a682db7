/*
 * Shows the details of one customer business loaded from a remote service. onCreate reads the
 * business id from the launching intent, binds every field, and then starts an AsyncTask that
 * calls RemoteService off the main thread. The AsyncTask posts the response string to mHandler.
 * mHandler parses it with Gson into SingleResult<YJtkhBusiness>, stores the data in business on
 * success, and calls refreshView. refreshView fills the fixed circuit and optic fields, then shows
 * or hides the optional rows (IP, VLAN, BRAS, voice, domain, trunk group, APN) according to the
 * business type. initView must finish before the response arrives, because refreshView writes into
 * the views it binds.
 */
package cn.mr.qrcode.view.customer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.customer.YJtkhBusiness;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.service.RemoteService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CustomerBusinessInfoActivity extends BaseRealLightActivity {
	
	private EditText etInstance = null;
	private EditText etCircuitCode = null;
	private EditText etCircuitADevice = null;
	private EditText etCircuitAPort = null;
	private EditText etCircuitZDevice = null;
	private EditText etCircuitZPort = null;
	private EditText etOpticCode = null;
	private EditText etOpticADevice = null;
	private EditText etOpticAPort = null;
	private EditText etOpticZDevice = null;
	private EditText etOpticZPort = null;
	
	/**
	 * Each optional value sits inside its own LinearLayout. refreshView toggles the container's
	 * visibility and fills only the EditText inside it.
	 */
	private LinearLayout llayoutIp = null;
	private EditText etIp = null;
	private LinearLayout llayoutVlan = null;
	private EditText etVlan = null;
	private LinearLayout llayoutBras = null;
	private EditText etBras = null;
	private LinearLayout llayoutVoice = null;
	private EditText etVoice = null;
	private LinearLayout llayoutDomain = null;
	private EditText etDomain = null;
	private LinearLayout llayoutTrunkGroup = null;
	private EditText etTrunkGroup = null;
	private LinearLayout llayoutApn = null;
	private EditText etApn = null;
	
	/**
	 * Holds the numeric id from the intent converted to text, because
	 * RemoteService.getCustomerBusinessInfo takes a String.
	 */
	private String businessId = null;
	/**
	 * Stays null until a successful response is parsed; refreshView checks it before reading any
	 * field.
	 */
	private YJtkhBusiness business = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_business_info);
		
		ProcessManager.activityList.add(this);
		
		// Order matters: initData sets businessId before getData sends it, and initView binds the
		// views that the later response fills.
		initData();
		initView();
		getData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){		
		// The intent's long extra becomes text here, so 12345L becomes "12345". A missing key
		// gives 0, which becomes "0". If the intent has no extras at all, getExtras() returns null
		// and this line throws.
		businessId = String.valueOf(this.getIntent().getExtras().getLong("businessId"));
		
	}
	
	/**
	 * 初始化视图对象
	 */
	private void initView(){
		//Header标题栏
		headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getString(R.string.zxing_title_customer_business_info));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
		//实例
		etInstance = (EditText)findViewById(R.id.et_zxing_customer_business_info_instance);
		//电路编号
		etCircuitCode = (EditText)findViewById(R.id.et_zxing_customer_business_info_circuit_code);
		//电路A端设备
		etCircuitADevice = (EditText)findViewById(R.id.et_zxing_customer_business_info_circuit_a_device);
		//电路A端端口
		etCircuitAPort = (EditText)findViewById(R.id.et_zxing_customer_business_info_circuit_a_port);
		//电路Z端设备
		etCircuitZDevice = (EditText)findViewById(R.id.et_zxing_customer_business_info_circuit_z_device);
		//电路Z端端口
		etCircuitZPort = (EditText)findViewById(R.id.et_zxing_customer_business_info_circuit_z_port);
		//光纤编号
		etOpticCode = (EditText)findViewById(R.id.et_zxing_customer_business_info_optic_code);
		//光纤A端设备
		etOpticADevice = (EditText)findViewById(R.id.et_zxing_customer_business_info_optic_a_device);
		//光纤A端端口
		etOpticAPort = (EditText)findViewById(R.id.et_zxing_customer_business_info_optic_a_port);
		//光纤Z端设备
		etOpticZDevice = (EditText)findViewById(R.id.et_zxing_customer_business_info_optic_z_device);
		//光纤Z端端口
		etOpticZPort = (EditText)findViewById(R.id.et_zxing_customer_business_info_optic_z_port);
		
		//IP地址所在布局视图
		llayoutIp = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_ip);
		//IP地址
		etIp = (EditText)llayoutIp.findViewById(R.id.et_zxing_customer_business_info_ip);
		
		//VLAN所在的布局视图
		llayoutVlan = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_vlan);
		//VLAN
		etVlan = (EditText)llayoutVlan.findViewById(R.id.et_zxing_customer_business_info_vlan);
		
		//BRAS所在的布局视图
		llayoutBras = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_bras);
		//BRAS
		etBras = (EditText)llayoutBras.findViewById(R.id.et_zxing_customer_business_info_bras);
		
		//语音电话所在的布局视图
		llayoutVoice = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_voice);
		//语音电话
		etVoice = (EditText)llayoutVoice.findViewById(R.id.et_zxing_customer_business_info_voice);
		
		//域所在的布局视图
		llayoutDomain = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_domain);
		//域
		etDomain = (EditText)llayoutDomain.findViewById(R.id.et_zxing_customer_business_info_domain);
		
		//中继群所在的布局视图
		llayoutTrunkGroup = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_trunk_group);
		//中继群
		etTrunkGroup = (EditText)llayoutTrunkGroup.findViewById(R.id.et_zxing_customer_business_info_trunk_group);
		
		//APN所在的布局视图
		llayoutApn = (LinearLayout)findViewById(R.id.llayout_zxing_customer_business_info_apn);
		//APN
		etApn = (EditText)llayoutApn.findViewById(R.id.et_zxing_customer_business_info_apn);
		
		//设置点击事件
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			// Hands the action bar event type to clickTitleAction inherited from
			// BaseRealLightActivity.
			public void eventOccured(int eventType) {
				clickTitleAction(eventType);
			}
		});
	}
	
	/**
	 * 异步更新视图中的数据
	 */
	private void getData(){
		// onPreExecute and onPostExecute run on the UI thread, so they can show and dismiss the
		// dialog. doInBackground runs on a worker thread and does only the network call.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>(){			
						
			@Override
			protected void onPreExecute() {
				// Assigns the inherited baseDialog field so onPostExecute can find and dismiss
				// this same dialog.
				baseDialog = new ProgressDialog(CustomerBusinessInfoActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				String resp = null;
				
				//远程服务对象
				try{
					// Any exception from the service is printed and swallowed, leaving resp null.
					// The handler then shows the loading-failed message instead of crashing.
					RemoteService service = new RemoteService();
					resp = service.getCustomerBusinessInfo(businessId);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return resp;
			}
			
			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if(baseDialog != null && baseDialog.isShowing()){
					baseDialog.dismiss();
				}
				
				// The result is passed through mHandler rather than handled here. All parsing and
				// view updates therefore happen in one place, on the thread that created the
				// handler.
				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH_VIEW;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * 常量
	 */
	private final int REFRESH_VIEW = 0;	
	/**
	 * Only REFRESH_VIEW is handled; other message codes are ignored. The outcomes are: a null
	 * response shows loading-failed; a Gson exception shows a parse error and returns early; a
	 * null parse result shows a data error; a result flagged unsuccessful shows the server's own
	 * message.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRESH_VIEW:
				String resultStr = (String)msg.obj;
				if(resultStr == null){
					shortMessage(getString(R.string.msg_loading_failed));
				}else{
					SingleResult<YJtkhBusiness> result = null;
					try{
						// The anonymous TypeToken subclass keeps the full generic type, so Gson
						// builds a YJtkhBusiness for the data field. Gson returns null for empty
						// input, which the next check catches.
						result = new Gson().fromJson(resultStr, new TypeToken<SingleResult<YJtkhBusiness>>(){}.getType());
					}catch(Exception e){
						e.printStackTrace();
						shortMessage(getString(R.string.msg_exception_parse_data));
						return;
					}
					if(result != null){
						if(result.isSuccess()){
							// A successful result can still carry null data. refreshView handles
							// that case with the loading-failed message.
							business = result.getData();
							refreshView();
						}else{
							shortMessage(result.getMessage());
						}
					}else{
						shortMessage(getString(R.string.msg_exception_data));
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 刷新视图数据
	 */
	private void refreshView(){
		// The fixed fields are filled for every non-null business, even one whose type matches no
		// branch below.
		if(business != null){
			//实例
			etInstance.setText(business.getUserid());
			//电路编号
			etCircuitCode.setText(business.getCircuitcode());
			//电路A端设备
			etCircuitADevice.setText(business.getCircuitadev());
			//电路A端端口
			etCircuitAPort.setText(business.getCircuitaport());
			//电路Z端设备
			etCircuitZDevice.setText(business.getCircuitzdev());
			//电路Z端端口
			etCircuitZPort.setText(business.getCircuitzport());
			//光纤编号
			etOpticCode.setText(business.getOpticcode());
			//光纤A端设备
			etOpticADevice.setText(business.getOpticadev());
			//光纤A端端口
			etOpticAPort.setText(business.getOpticaport());
			//光纤Z端设备
			etOpticZDevice.setText(business.getOpticzdev());
			//光纤Z端端口
			etOpticZPort.setText(business.getOpticzport());
			
			//业务类型1：显示IP、VLAN、BRAS
			if(business.getBusinessType() == 1){
				//IP
				this.llayoutIp.setVisibility(View.VISIBLE);
				// Each type branch sets all seven optional rows explicitly. The screen therefore
				// never depends on the layout's default visibility or on an earlier call.
				this.etIp.setText(business.getIpaddress());
				//VLAN
				this.llayoutVlan.setVisibility(View.VISIBLE);
				this.etVlan.setText(business.getVlan());
				//BRAS
				this.llayoutBras.setVisibility(View.VISIBLE);
				this.etBras.setText(business.getBras());
				
				//语音字段
				this.llayoutVoice.setVisibility(View.GONE);
				//域字段
				this.llayoutDomain.setVisibility(View.GONE);
				//中继群字段
				this.llayoutTrunkGroup.setVisibility(View.GONE);
				//APN字段
				this.llayoutApn.setVisibility(View.GONE);
			}
			//业务类型2：隐藏全部附加字段
			else if(business.getBusinessType() == 2){
				//IP
				this.llayoutIp.setVisibility(View.GONE);
				//VLAN
				this.llayoutVlan.setVisibility(View.GONE);
				//BRAS
				this.llayoutBras.setVisibility(View.GONE);
				//语音字段
				this.llayoutVoice.setVisibility(View.GONE);
				//域字段
				this.llayoutDomain.setVisibility(View.GONE);
				//中继群字段
				this.llayoutTrunkGroup.setVisibility(View.GONE);
				//APN字段
				this.llayoutApn.setVisibility(View.GONE);
			}
			//业务类型3：显示IP、语音、域、中继群
			else if(business.getBusinessType() == 3){
				//IP
				this.llayoutIp.setVisibility(View.VISIBLE);
				// Type 3 reuses the IP row and adds voice, domain and trunk group; VLAN, BRAS and
				// APN stay hidden.
				this.etIp.setText(business.getIpaddress());
				//VLAN
				this.llayoutVlan.setVisibility(View.GONE);
				//BRAS
				this.llayoutBras.setVisibility(View.GONE);
				
				//语音字段
				this.llayoutVoice.setVisibility(View.VISIBLE);
				this.etVoice.setText(business.getVoice());
				//域字段
				this.llayoutDomain.setVisibility(View.VISIBLE);
				this.etDomain.setText(business.getDomain());
				//中继群字段
				this.llayoutTrunkGroup.setVisibility(View.VISIBLE);
				this.etTrunkGroup.setText(business.getTrunkgroup());
				
				//APN字段
				this.llayoutApn.setVisibility(View.GONE);
			}
			//业务类型5：显示IP、APN
			else if(business.getBusinessType() == 5){
				//IP
				this.llayoutIp.setVisibility(View.VISIBLE);
				// Type 5 is tested before type 4, but each test is an equality check, so the order
				// does not change the outcome.
				this.etIp.setText(business.getIpaddress());
				//apn
				this.llayoutApn.setVisibility(View.VISIBLE);
				this.etApn.setText(business.getApn());
				
				//VLAN
				this.llayoutVlan.setVisibility(View.GONE);
				//BRAS
				this.llayoutBras.setVisibility(View.GONE);
				//语音字段
				this.llayoutVoice.setVisibility(View.GONE);
				//域字段
				this.llayoutDomain.setVisibility(View.GONE);
				//中继群字段
				this.llayoutTrunkGroup.setVisibility(View.GONE);				
			}
			//业务类型4：仅显示IP
			else if(business.getBusinessType() == 4){
				//IP
				this.llayoutIp.setVisibility(View.VISIBLE);
				// Type 4 shows only the IP row; every other optional row is hidden.
				this.etIp.setText(business.getIpaddress());
				//VLAN
				this.llayoutVlan.setVisibility(View.GONE);
				//BRAS
				this.llayoutBras.setVisibility(View.GONE);
				//语音字段
				this.llayoutVoice.setVisibility(View.GONE);
				//域字段
				this.llayoutDomain.setVisibility(View.GONE);
				//中继群字段
				this.llayoutTrunkGroup.setVisibility(View.GONE);
				//APN字段
				this.llayoutApn.setVisibility(View.GONE);
			}
			//其他
			else{
				// Any other type, such as 0 or 6, changes no row visibility. The fixed fields stay
				// filled and only a data-error message is shown.
				shortMessage(this.getString(R.string.msg_exception_data));
			}
		}else{
			// Reached when the server reports success but sends no data.
			shortMessage(this.getString(R.string.msg_loading_failed));
		}
	}
}
