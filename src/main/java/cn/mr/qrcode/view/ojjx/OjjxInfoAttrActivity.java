/*
 * Collects a record's name, four-character suffix, address, row and column limits and four
 * dropdown choices, then submits them with the scanned request string and coordinates to a remote
 * web service. onCreate fills the dropdowns from resources and reads the intent extras. It then
 * wires the submit button, whose checks must pass before refreshView runs. refreshView shows a
 * progress dialog and runs commit on a background thread. commit builds and serializes the
 * request, parses the reply, and reports the outcome through mHandler, a UI-thread toast, or by
 * opening OjjxInfoActivity.
 */
package cn.mr.qrcode.view.ojjx;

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

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.SourceDataOjjx;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 井信息属性录入界面<br>
 */
public class OjjxInfoAttrActivity extends BaseRealLightActivity{
	
	public EditText ojjxName;
	public EditText ojjxSuffix;
	public EditText fixAddress;
	public EditText maxRow;
	public EditText maxColumn;
	public CustomSpinner nominalVolume;
	public CustomSpinner fixWay;
	public CustomSpinner property;
	public CustomSpinner ojjxLevel;                               
	public Button btnCommit;//提交按钮
	private String requestStr;
	private double geox,geoy;
	
	private String suffix;
	
	//下拉选项对应的建设方式数组
	private List<String> mode;
	//下拉选项对应的建设方式编号数组
	private byte[] modeNo = new byte[]{0,(byte)0x01,(byte)0x02,(byte)0x03,(byte) 0x04,(byte)0x05,(byte)0x63};
	
	//下拉选项对应的产权属性数组
	private List<String> type;
	//下拉选项对应的产权属性编号数组
	private byte[] typeNo = new byte[]{0,(byte)0x01,(byte)0x02,(byte)0x03,(byte) 0x04,(byte)0x63};

	//下拉选项对应的窨井类别数组
	private List<String> level;
	//下拉选项对应的窨井类别编号数组
	private byte[] levelNo = new byte[]{0,(byte)0x01,(byte)0x02,(byte)0x03};
	
	//下拉选项名义容量
	private List<String> nV =  Arrays.asList("144","288","384","480","576","1152");
	
	//刷新状态值
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_SYSTEM = 2;

	// 用于线程间通讯
	private Handler mHandler = new Handler(){
		@Override
	    public void handleMessage(Message msg)
	    {
		    if (msg.what == REFRESH_VIEW) {
		    	Toast.makeText(getApplicationContext(), getString(R.string.msg_submit_success), Toast.LENGTH_SHORT).show();
		    }else if(msg.what == REFRESH_ERROR){
		    	Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
		    }else if(msg.what == REFRESH_SYSTEM){
		    	Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
		    }
	    }	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ojjx_info_attr);
		// 下拉选项取自资源，须在界面创建后读取
		mode = Arrays.asList(getResources().getStringArray(R.array.zxing_ojjx_info_attr_mode));
		type = Arrays.asList(getResources().getStringArray(R.array.zxing_ojjx_info_attr_type));
		level = Arrays.asList(getResources().getStringArray(R.array.zxing_ojjx_info_attr_level));
		// 将当前Activity保存到列表中，便于统一结束
		ProcessManager.activityList.add(this);
		initParams();
		initView();
	}
	
	/**
	 * 获取传入参数
	 */
	private void initParams(){
		// Expects the launching intent to carry extras. getDouble yields 0.0 when a coordinate key
		// is absent, and that value is then sent unchanged.
		Bundle bundle = getIntent().getExtras();
		requestStr = bundle.getString("requestStr");
		geox =bundle.getDouble("geox");
		geoy =bundle.getDouble("geoy");
	}
	
	/**
	 * 初始化界面控件及组件
	 */
	private void initView(){
		// 井属性项		
		ojjxName = (EditText) findViewById(R.id.et_zxing_ojjx_info_attr_name);
		ojjxSuffix = (EditText) findViewById(R.id.et_zxing_ojjx_info_attr_suffix);
		fixAddress = (EditText) findViewById(R.id.et_zxing_ojjx_info_attr_address);	
		maxRow = (EditText) findViewById(R.id.et_zxing_ojjx_info_attr_max_row);	
		maxColumn = (EditText) findViewById(R.id.et_zxing_ojjx_info_attr_max_column);
		nominalVolume = (CustomSpinner) findViewById(R.id.spinner_zxing_ojjx_info_attr_nominal_volume);
		fixWay = (CustomSpinner) findViewById(R.id.spinner_zxing_ojjx_info_attr_install_type);
		property = (CustomSpinner) findViewById(R.id.spinner_zxing_ojjx_info_attr_property_right);
		ojjxLevel = (CustomSpinner) findViewById(R.id.spinner_zxing_ojjx_info_attr_level);
		
		btnCommit = (Button) findViewById(R.id.bt_zxing_ojjx_info_attr_submit);
		nominalVolume.setListStr(nV);		
		fixWay.setListStr(mode);
		property.setListStr(type);
		ojjxLevel.setListStr(level);
		
		// 提交按钮（完成）
		btnCommit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so only one alert shows. Row
				// and column are not checked here; an empty or non-numeric value makes parseInt in
				// commit throw, which doInBackground turns into the system-error toast.
				if(ojjxName.getText().toString()==null||ojjxName.getText().toString().length()==0){
					alert(R.string.msg_zxing_ojjx_info_name_is_null);
				}else if(fixAddress.getText().toString()==null||fixAddress.getText().toString().length()==0){
					alert(R.string.msg_zxing_ojjx_info_address_is_null);
				}else if(ojjxSuffix.getText().toString()==null||ojjxSuffix.getText().toString().length()==0){
					alert(R.string.msg_zxing_ojjx_info_suffix_is_null);
				}else if(ojjxSuffix.getText().toString().length()!=4){
					alert(R.string.msg_zxing_ojjx_info_suffix_must_be_four_number);
				}else{
					refreshView();
				}
			}
		});
	}
		
	/**
	 * 后台提交数据
	 */
	private void refreshView(){		
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				// baseDialog is inherited and replaced on each submission. onPostExecute dismisses
				// it after commit returns, whatever the outcome.
				baseDialog = new ProgressDialog(OjjxInfoAttrActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Object... params) {
				try {
					commit();
				} catch (Exception e) {
					e.printStackTrace();
					// Posted through the handler because this code runs off the UI thread.
					mHandler.sendEmptyMessage(REFRESH_SYSTEM);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(baseDialog!=null){
					baseDialog.dismiss();
				}
			}
		};
		refreshTask.execute();
	}
	/**
	 * 提交井属性信息，成功后跳转到井信息界面
	 * 
	 * @return 空字符串
	 */
	public String commit() {	
		// 返回的input输入框对应的结果封装成Data对象，以返回值处理
		SingleResult<SourceDataOjjx> result = new SingleResult<SourceDataOjjx>();
		String name =ojjxName.getText().toString();	
		suffix=ojjxSuffix.getText().toString();	
		String address =fixAddress.getText().toString();
		// Widget text is read here on the background thread, not when the button was pressed.
		int row =Integer.parseInt(maxRow.getText().toString());
		int column =Integer.parseInt(maxColumn.getText().toString());
		// Each selected position picks the matching entry from its parallel list or array.
		int totalcapacity = Integer.parseInt(nV.get(nominalVolume.getSelectedPosition()));
		byte fixMethod = modeNo[fixWay.getSelectedPosition()];
		byte propertyType= typeNo[property.getSelectedPosition()];
		byte grade = levelNo[ojjxLevel.getSelectedPosition()];
		// This repeats the button checks. toString does not return null, so only empty strings
		// fail here; in that case nothing is sent and no message is posted.
		if(name!= null && !name.equals("") && suffix!=null && !suffix.equals("")&& address!=null&& !address.equals("") ) {
			SourceDataOjjx sdo = new SourceDataOjjx();
   			sdo.setName(name);
   			sdo.setSuffix(suffix);
   			sdo.setInstallAddress(address);
   			sdo.setTotalcapacity(totalcapacity);
   			sdo.setMaxRow(row);
   			sdo.setMaxColumn(column);		
   			sdo.setInstallMode(fixMethod);
   			sdo.setPropertytype(propertyType);
   			sdo.setCategory(grade);			
   			sdo.setQrcodesource(requestStr);
   			// Latitude takes geoy and longitude takes geox.
   			sdo.setLatitude(geoy);
   			sdo.setLongitude(geox);
   			result.setData(sdo);
   			Gson gson = new Gson();
			// The TypeToken gives Gson the full generic type, so the wrapped SourceDataOjjx is
			// serialized as the data field.
			String sourceData = gson.toJson(result, new TypeToken<SingleResult<SourceDataOjjx>>(){}.getType());
			String resp = "";

				WebService webservice;
				try {
					String method = "updateObj";// 调用webservice的方法
					webservice = new WebService(method,"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
					webservice.addRequestProp("arg0", sourceData);// 设置参数
					// If building or calling the service throws, resp stays the empty string.
					resp = webservice.getResponse("QRCode");// 获取返回结果
				} catch (Exception e) {
					e.printStackTrace();
				}
			SingleResult<SourceDataOjjx> rlt = null;
			try {
				// Gson returns null for empty input, so a failed call falls through to the
				// data-error toast below.
				rlt = new Gson().fromJson(resp,
						new TypeToken<SingleResult<SourceDataOjjx>>() {
						}.getType());
			} catch (Exception e) {
				try {
					// The parse exception is created and caught here only to log it, and rlt stays
					// null.
					throw new ParseJsonDataException(
							getString(R.string.msg_exception_parse_data));
				} catch (ParseJsonDataException e1) {
					e1.printStackTrace();
				}
			}
			if (rlt == null) {
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			} else if (rlt.isSuccess()) {
				// 初始化Intent对象，并准备封装扫描内容参数，跳转到显示扫描结果的Activity
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// OjjxInfoActivity receives the same request string plus a fixed mode string.
				bundle.putString("result", requestStr);
				bundle.putString("mode", "巡检");
				intent.putExtras(bundle);
				intent.setClass(this, OjjxInfoActivity.class);
				startActivity(intent);
				// Posts the success toast after navigation has been started.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				// commit() runs in the background task, so the toast is shown on the UI thread.
				final String message = rlt.getMessage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OjjxInfoAttrActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
		// Always returns an empty string; the outcome is reported only through toasts or
		// navigation.
		return "";
	}
	

	@Override
	protected void onStop() {
		// Finishing on stop closes this form once another screen, such as OjjxInfoActivity, covers
		// it, so Back does not return to the entered data.
		finish();
		super.onStop();
	}	

}
