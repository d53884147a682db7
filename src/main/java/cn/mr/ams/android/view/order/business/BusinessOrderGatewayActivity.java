/*
 * Shows a gateway activation screen for one business order inside a parent operation activity. On
 * creation it reads the order from the intent, connects a BusinessOpenService to mHandler, and
 * requests the device list for the order's workflow id. mHandler fills the list view with those
 * devices and reports the activation result. The radio group sets a PON type code, and the
 * activate button sends it with the workflow id; on success the parent returns to its default
 * view.
 */
package cn.mr.ams.android.view.order.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessGateway;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关激活界面
 *
 */

public class BusinessOrderGatewayActivity extends OrderBaseActivity implements View.OnClickListener{

	private ListView mLvGateway;
	private Button activeButton;
	private Button cancleButton;
	private RadioGroup radioGroup;
	/**
	 * Stays null until a radio button is checked, and onClick refuses to activate while it is
	 * null. Codes are LAN "1", EPON "2", GPON "3".
	 */
	private String ponType;
	private List<PubDeviceInfoDto> devices = new ArrayList<PubDeviceInfoDto>();
	
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// LIST_DEVICE_INFOS carries the device list for the ListView; ACTIVE_GATEWAY carries a Boolean activation
			// result, which must not be null when unboxed.
			switch (msg.what) {
			case BusinessOpenService.LIST_DEVICE_INFOS:
				devices = (List<PubDeviceInfoDto>) msg.obj;
				BusinessGateway adapter = new BusinessGateway(BusinessOrderGatewayActivity.this,devices);
				mLvGateway.setAdapter(adapter);
				break;
			case BusinessOpenService.ACTIVE_GATEWAY:
				boolean isSuccess = (Boolean) msg.obj;
				if(isSuccess){
					shortMessage("激活消息已发送");
					if(isSuccess){
						// getParent is the hosting activity; this cast throws ClassCastException
						// if the host is not a BusinessOrderOperationActivity.
						BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity)getParent();
						optAct.setDefaultView();
					}
				}else{
					shortMessage("激活消息已发送失败");
				}
				break;
			default:
				break;
			}
		}
		
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_gateaway_active);
		businessOpenService = new BusinessOpenService(this);
		// The handler is attached before refreshDeviceInfo issues its request, so the device list
		// reply reaches mHandler.
		businessOpenService.setHandler(mHandler);
		// Order matters: initData sets workflowId, which refreshDeviceInfo sends, and initView
		// finds the views that initListener attaches listeners to.
		initData();
		initView();
		initListener();	
		refreshDeviceInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// headerTitleBar belongs to the parent, so the shared title is reset each time this screen
		// resumes.
		headerTitleBar.setTitle(R.string.business_open_gateway_active);
	}
	
	
	private void refreshDeviceInfo() {
		// The request carries only the workflow id, serialized with the service's Gson instance.
		PdaRequest<Long> request = new PdaRequest<Long>();
		request.setData(workflowId);
		String requestGson = businessOpenService.getGsonInstance().toJson(request);
		businessOpenService.listDeivceInfos(requestGson);
	}
	
	private void initData() {
		pubBusinessOrder=(PubBusinessOrderDto) this.getIntent().getParcelableExtra("business_order_content");
		// If the extra is missing, getParcelableExtra returns null and this call throws a
		// NullPointerException.
		workflowId=pubBusinessOrder.getId();
	}
	
	private void initView(){
		// The action bar is looked up in the parent activity's views, not in this layout.
		headerTitleBar = (AmsActionBar) (this.getParent().findViewById(
				R.id.action_bar_title));
		mLvGateway = (ListView)findViewById(R.id.gatewayDevices);
		radioGroup = (RadioGroup)findViewById(R.id.gateWayActiveWay);
		activeButton = (Button)findViewById(R.id.btn_gateway_active);
		cancleButton = (Button)findViewById(R.id.btn_gateway_cancel);
	}

	private void initListener(){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.gateway_lan:
					ponType = "1";
					break;
				case R.id.gateway_epon:
					ponType = "2";
					break;
				case R.id.gateway_gpon:
					ponType = "3";
					break;
				default:
					break;
				}
			}
		});
		activeButton.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gateway_cancel:
			BusinessOrderGatewayActivity.this.finish();
			break;
		case R.id.btn_gateway_active:
			if (null==ponType) {
				shortMessage("请选择网关激活模式");
				break;
			}
			PdaRequest<String[]> request = new PdaRequest<String[]>();
			// The data array holds the workflow id as a string, then the PON code; for example,
			// workflow 42 with EPON gives ["42", "2"].
			String[] stringAarray = {StringUtils.toString(workflowId),ponType};
			request.setData(stringAarray);
			businessOpenService.activeGateway(businessOpenService.getGsonInstance().toJson(request));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back finishes this child screen, and the key event is still passed on to the
			// superclass.
			BusinessOrderGatewayActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
