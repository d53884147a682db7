/*
 * Shows one site record fetched from a remote service by the object id and type passed in the
 * launching intent. Launch runs initParam (the intent extras and the location provider code), then
 * initView, which binds the fields and starts refreshView. That background task calls initData,
 * which sends a JSON request, parses the reply into site and reports any failure by posting a code
 * to mHandler. Once the task ends, REFRESH_VIEW makes the UI thread copy site into the fields. The
 * room button opens RoomListBySiteActivity with the current site's name and domain.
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

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.SourceDataSite;
import cn.mr.qrcode.model.SourceRequest;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 局站管理功能界面
 *
 */
public class SiteMgmtActivity extends BaseAmsActivity implements View.OnClickListener{

	/**
	 * Message codes for mHandler. REFRESH_VIEW is posted after every load, whether or not it
	 * worked. initData posts each of the others for one kind of exception it catches.
	 */
	private static final int REFRESH_VIEW = 0;    
	private static final int REFRESH_ERROR = 1;   
	private static final int REFRESH_NULL  = 2;    
	private static final int REFRESH_SYSTEM  = 3;   
	private static final int REFRESH_JSON  = 4;	
	
	private EditText name;	/*局站*/
	private EditText type;	/*局站类型*/
	private EditText domain;	/*局站域*/
	private EditText regioncode;	/*所在区域*/
	private EditText longitude;	/*经度*/
	private EditText latitude;	/*纬度*/
	private Button btn_room;	/*所在机房*/

	/**
	 * Set from intent extras in initParam. objType and objId build the request, and mode is passed
	 * on unchanged to the room list.
	 */
	private String mode = null;
	private String objType;
	private long objId;
	/**
	 * Starts as an empty object, so a failed load still leaves a non-null value to display. A
	 * successful parse replaces it with the response data, which may be null.
	 */
	private SourceDataSite site=new SourceDataSite();
	public ProgressDialog baseDialog;

	private boolean isValid = true;
	private String note = null;
	
	/**
	 * Stay at 0 unless gpsProvider is 2, in which case initData takes them from the response.
	 */
	double geox=0d;
	double geoy=0d;
	/**
	 * 0 for the "gps" provider, 1 for "network", and 2 for anything else, including when there is
	 * no locate data.
	 */
	Byte gpsProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zxing_mgmt_site);
		ProcessManager.activityList.add(this);
		// Must come before initView, because initView starts the background load that reads objId,
		// objType and gpsProvider.
		initParam();
		initView();
		
	}
	/**
	 * 更新界面
	 */
	private void refreshView(){
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute(){
				baseDialog = new ProgressDialog(SiteMgmtActivity.this);
				baseDialog.setMessage("正在获取局站信息");
				baseDialog.show();
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Object... arg0) {
				// Runs off the UI thread and reports errors through mHandler instead of throwing.
				// The string it returns is always empty.
				return initData();
			}
			@Override
			protected void onPostExecute(String info){
				super.onPostExecute(info);
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				// Posted even after initData has posted an error code. In that case setSite shows
				// the previous site values, or nothing if site was set to null.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	/**
	 * 数据设置
	 */
	private void initParam(){
		Bundle bundle=this.getIntent().getExtras();
		mode=bundle.getString("mode");//编辑的模式
		objType=bundle.getString("objType");
		objId=bundle.getLong("objId");
		
		/*获取GPS位置*/
		String provider=null;		
		if(globalAmsApp.getLocateDto()!=null) {
			provider=globalAmsApp.getLocateDto().getProvider();
		}	
		// The strings are compared from the literal side, so a null provider falls through to code
		// 2.
		if("gps".equals(provider)){
			gpsProvider=0;
		}else if("network".equals(provider)){
			gpsProvider=1;
		} else{
			gpsProvider=2;
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_site_info));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int action) {
				clickTitleAction(action);
			}
		});
		
		name=(EditText)findViewById(R.id.et_site_name);
		type=(EditText)findViewById(R.id.et_site_type);
		domain=(EditText)findViewById(R.id.et_site_domain);
		regioncode=(EditText)findViewById(R.id.et_site_regioncode);
		longitude=(EditText)findViewById(R.id.et_site_longitude);
		latitude=(EditText)findViewById(R.id.et_site_latitude);
		btn_room=(Button)findViewById(R.id.btn_site_room);
		btn_room.setOnClickListener(this);
		
		refreshView();
		
	}
	/**
	 * 初始化请求参数
	 */
	private String initSourceParam(){
		// Builds the request body: Gson serializes the SourceRequest fields that hold objId and
		// objType.
		SourceRequest sr=new SourceRequest();
		sr.setId(objId);
		sr.setObjType(objType);
		Gson gson = new Gson();
		Type type = new TypeToken<SourceRequest>() {}.getType();
		return gson.toJson(sr, type);
	}
	
	/**
	 * 处理业务逻辑数据
	 */
	private String initData(){
		try {
			WebService webservice = new WebService(
					"findObjById","http://203.0.113.97/GuanXianWSIFC/services/QRCodeService?wsdl");
			// The JSON request text is sent as the "arg0" parameter of the findObjById operation.
			webservice.addRequestProp("arg0", initSourceParam());

			String resp = webservice.getResponse("QRCode");
			
			// A null or blank reply becomes InvalidParamException, which shows the "访问数据发生异常"
			// toast.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException("访问接口发生异常！");
			}
			SingleResult<SourceDataSite> rlt = null;
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<SingleResult<SourceDataSite>>() {}.getType();
				rlt = gson.fromJson(resp, type);
				/*定位*/
				if(gpsProvider==2) {
					this.geox=rlt.getLongitude();
					this.geoy=rlt.getLatitude();
				}
				
			} catch (Exception e) {
				throw new ParseJsonDataException("解析数据发生异常！");
			}
			site=rlt.getData();			

		}catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		}catch(ParseJsonDataException pje){
			mHandler.sendEmptyMessage(REFRESH_JSON);
		}catch (GenericException ge){
			mHandler.sendEmptyMessage(REFRESH_NULL);
		}catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}
	
	/**
	 * 设置局站
	 */
	private void setSite() {
		// A null site leaves every field as it was.
		if(site!=null){
			name.setText(site.getName());
			type.setText(site.getType());
			domain.setText(site.getDomain_());
			regioncode.setText(site.getRegioncode());
			// Appending "" turns the value into its string form for the text field.
			longitude.setText(site.getLongitude()+"");
			latitude.setText(site.getLatitude()+"");
			
			// Shows note in an alert whenever isValid is false.
			if(!isValid){
				alert(note);
			}
		}
		
	}
	
	/**
	 * 更新UI界面
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setSite();
			}else if (msg.what == REFRESH_ERROR) {
			 	Toast.makeText(getApplicationContext(), "访问数据发生异常！",
							Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), "请扫描有效的二维码图片！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), "程序异常，请联系管理员！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_JSON) {
				Toast.makeText(getApplicationContext(), "解析数据发生异常！",
						Toast.LENGTH_SHORT).show();
			} 
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_site_room:
			Intent intent=new Intent();
			intent.setClass(SiteMgmtActivity.this, RoomListBySiteActivity.class);
			intent.putExtra("mode", mode);
			// With no site loaded, both extras are put as null.
			intent.putExtra("sitecode", site != null ? site.getName() : null);
			intent.putExtra("domain", site != null ? site.getDomain_() : null);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
