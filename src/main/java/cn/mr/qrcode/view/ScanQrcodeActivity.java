/*
 * Start screen for the QR code features, with three buttons: patrol, survey and user management.
 * The patrol button either checks a typed code or opens the camera scanner when the field is
 * blank. The survey button opens a single-choice dialog whose choice picks a resource list screen.
 * At start, initUser loads the user in the background and reports failure codes through mHandler.
 * A typed code is checked by verify on a background thread, which stores qrCode and type. A
 * VERIFY_CODE message then makes mHandler call jump, which reads those fields to pick the detail
 * screen.
 */
package cn.mr.qrcode.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.utils.NumberUtil;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.customer.CustomerInfoActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.room.DvInfoByRoomActivity;
import cn.mr.qrcode.view.room.OdfInfoByRoomActivity;
import cn.mr.qrcode.view.room.RoomInfoActivity;
import cn.mr.qrcode.view.well.WellMgmtActivity;

/**
 * 二维码系统
 * 类描述：启动二维码界面
 */
public class ScanQrcodeActivity extends BaseRealLightActivity {
	/**
	 * These equal the failure codes 1 to 3 that initUser checks after QRCodeUtil.initUser returns;
	 * any other return value posts nothing.
	 */
	private static final int NET_ERROR = 1;
	private static final int INTERFACE_ERROR = 2;
	private static final int REFRESH_SYSTEM = 3;
	
	private static final String GENERAL_QUERY_RESOURCE = "普查资源";
	
	private static final String SURE = "确定";
	private static final String CANCEL = "取消";
	
	private CommonService commService;
	private Button start_patrol; //巡检开始
	private Button start_user; //巡检人员管理
	private EditText input; //输入框
	
	
	//普查
	private Button start_general; //普查
	private CustomSpinner spinnerResource; 

	private String[] resquery = new String[]{"OJJX","WELL","POLE","CABLESECTION"};
	/**
	 * Labels shown in the survey dialog; resIndex indexes this array and keeps the last choice,
	 * because the dialog is reopened with that item checked.
	 */
	private String[] resquery_list = new String[]{"光交","人井","电杆","机房","管道段","杆路段","光缆段"};
	private int resIndex = 0;
	private ResButtonClick resbtnClick = new ResButtonClick(); 
	
	// 二维码扫描CODE
    private final int VERIFY_CODE = 4;
    
    /**
     * Written by verify on the background thread and read by jump when mHandler handles
     * VERIFY_CODE; they hold the last code that passed the checks.
     */
    private String type = null;
    private String qrCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qrcode);
		ProcessManager.activityList.add(this); 
		commService = new CommonService(this);
		
		initView();
		initUser();
	} 
	
	/**
	 * 初始化页面
	 */
	private void initView(){
		//Title
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.qr_code));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		//按钮
		start_patrol = (Button) findViewById(R.id.btn_scan_qrcode_patrol);
		start_general = (Button) findViewById(R.id.btn_scan_qrcode_general);
		start_user = (Button) findViewById(R.id.btn_scan_qrcode_user);
		
		//控件
		spinnerResource = (CustomSpinner) findViewById(R.id.spinner_scan_qrcode_type);
		input = (EditText) findViewById(R.id.et_scan_qrcode_source);
		
		//监听
		start_patrol.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				String inputContent = input.getText().toString();
				// A non-blank typed code is checked directly instead of scanning; a blank field
				// opens CaptureActivity.
				if(inputContent != null && inputContent.trim().length() > 0){
					inputCode(inputContent);
				} else {
					Intent intent = new Intent();
					intent.setClass(ScanQrcodeActivity.this, CaptureActivity.class);
					startActivity(intent);
				}
			}
		});
			
		start_general.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				showSingleChoiceDialog();
			}
		});
		
		start_user.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				Intent intent = new Intent();
				intent.setClass(ScanQrcodeActivity.this, PatrolUserMgmtActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化用户信息
	 */
	private void initUser(){
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ScanQrcodeActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// Runs on a background thread, so any failure is shown on the UI only by posting
				// to mHandler.
				PdaUserInfo userInfo = commService.getUserInfo(ConfigCache.PdaImsi);
				int code = QRCodeUtil.initUser(userInfo);
				if(code == 1){ //抛出网络异常
					mHandler.sendEmptyMessage(NET_ERROR);
				} else if(code == 2){ //接口异常
					mHandler.sendEmptyMessage(INTERFACE_ERROR);
				} else if(code == 3){
					mHandler.sendEmptyMessage(REFRESH_SYSTEM);
				}
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				// The isShowing check avoids dismissing a dialog that is no longer on screen.
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
			}
		};
		refreshTask.execute();
	}

	/**
	 * 输入编码
	 */
	private void inputCode(String result){
		final String code = result;
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ScanQrcodeActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				String s = null;
				try {
					// Any exception from verify leaves s null, which onPostExecute treats the same
					// as an invalid code.
					s = verify(code);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				// A non-null result means verify accepted the code and already stored type and
				// qrCode for the handler to use.
				if (info != null) {
					mHandler.sendEmptyMessage(VERIFY_CODE);
				} else {
					alert(R.string.msg_error_qrcodeinfo_i);
				}
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * 处理二维码结果信息
	 */
	public String verify(String inputContent) {
		String s = null;
		// The code must split on '-' into exactly five parts. split drops trailing empty parts, so
		// 'a-b-c-d-' yields four parts and returns null.
		String[] attribute = inputContent.split("-");
		if(attribute.length == 5){ //编码是5段
			String sys = attribute[0];
			String domain = attribute[1];
			String region = attribute[2];
			String resource = attribute[3];
			String id = attribute[4];
			
			//兼容数字编号格式的二维码标签
			if(NumberUtil.system_gx_num.equals(sys)){
				sys = NumberUtil.getSystemValue(attribute[0]); 
				domain = NumberUtil.getDomainValue(attribute[1]); 
				region = NumberUtil.getRegionValue(attribute[2]); 
				resource = NumberUtil.getResourceValue(attribute[3]); 
			}
			
			if(NumberUtil.checkSystem(sys) && NumberUtil.checkDomain(domain) && NumberUtil.checkRegion(region) && NumberUtil.checkResource(resource)){ //编码是否合法
				// The id must parse as a long. For example, '...-12a' throws here and returns null
				// without touching qrCode or type.
				try{
					Long.parseLong(id);
				} catch(Exception e){
					return s;
				}
				// qrCode is rebuilt from the translated parts, so a numeric-format label is passed
				// on in its translated form, and type is its resource part.
				qrCode = sys +"-"+domain+"-"+region+"-"+resource+"-"+id;
				type = resource;
				s = qrCode;
			}
		}
		return s;
	}
	
	/**
	 * 跳转到具体业务界面
	 */
	private void jump(String type, String qrCode){
		Intent intent = new Intent();
		// type is the resource part from verify; each known value selects a detail screen, and an
		// unknown one shows the error alert and starts nothing.
		if("光交".equals(type)){
			intent.setClass(ScanQrcodeActivity.this, OjjxInfoActivity.class);
		} else if ("光缆".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, DevicesInfoActivity.class);
		} else if ("人井".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, WellMgmtActivity.class);
		} else if ("电杆".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, PoleMgmtActivity.class);
		} else if ("机房".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, RoomInfoActivity.class);
		} else if ("光配线架".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, OdfInfoByRoomActivity.class);
		} else if ("分光器".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, DvInfoByRoomActivity.class);
		} else if ("客户".equals(type)) {
			intent.setClass(ScanQrcodeActivity.this, CustomerInfoActivity.class);
		}  else {
			alert(R.string.msg_error_qrcodeinfo_i);
			return;
		}
		//传递参数
		Bundle bundle = new Bundle();
		// Every target screen receives mode '普查' and the full code under 'result'.
		bundle.putString("mode", "普查");
		bundle.putString("result", qrCode);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 弹出单选框
	 */
	private void showSingleChoiceDialog(){
		new AlertDialog.Builder(this).setTitle(GENERAL_QUERY_RESOURCE)
		.setSingleChoiceItems(resquery_list, 
                resIndex, 
                resbtnClick)
        .setPositiveButton( SURE, resbtnClick)
        .setNegativeButton( CANCEL, resbtnClick)
        .show();
	}
	
	/**
	 * 单选框选择事件
	 */
	private class ResButtonClick implements DialogInterface.OnClickListener
	{
	    @Override
		public void onClick(DialogInterface dialog, int whichButton)
	    {
	        // List taps arrive as the item index, 0 or more, while buttons arrive as negative
	        // constants; a tap only records the choice.
	        if (whichButton >= 0)
	        {
	        	resIndex = whichButton;  
	        }
	        else if (whichButton == DialogInterface.BUTTON_POSITIVE)
	        { 
	        	// The three segment labels open LineResListActivity and the rest open
	        	// GeneralResListActivity, each receiving the label as 'status'. Cancel matches
	        	// neither branch and does nothing here.
	        	if(resquery_list[resIndex].equals("管道段") || resquery_list[resIndex].equals("杆路段") || resquery_list[resIndex].equals("光缆段")){
	        		Intent intent = new Intent();
					intent.setClass(ScanQrcodeActivity.this, LineResListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("status", resquery_list[resIndex]); 
					intent.putExtras(bundle);
					startActivity(intent); 
	        	} else {
	        		Intent intent = new Intent();
					intent.setClass(ScanQrcodeActivity.this, GeneralResListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("status", resquery_list[resIndex]); 
					intent.putExtras(bundle);
					startActivity(intent); 
	        	}
	        } 
	    }
	}
	 
	/**
	 * Created while the activity is constructed on the UI thread, so the background tasks post
	 * here to show toasts; VERIFY_CODE runs jump with the fields verify stored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == NET_ERROR){
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_web_service), Toast.LENGTH_SHORT).show();
			} else if(msg.what == INTERFACE_ERROR){
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			} else if(msg.what == REFRESH_SYSTEM){
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			} else if(msg.what == VERIFY_CODE){
				jump(type, qrCode);
			}
		}
	};
 
}
