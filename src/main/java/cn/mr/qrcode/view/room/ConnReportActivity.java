/*
 * Lets the user report error states for one resource. Three spinners pick a physical, an
 * association and a business state, an optional remark is typed, and the report button sends
 * everything to the reportResErrorState web service. onCreate reads the resource id extra and
 * builds the spinner option lists before initView binds them, because setListStr needs those
 * lists. refreshView runs initOriginalData in a background AsyncTask, which serializes the form
 * through initRequestParam and posts a result code to mHandler for a toast on the UI thread.
 */
package cn.mr.qrcode.view.room;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.WrongStatusReport;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnReportActivity extends BaseRealLightActivity{

	//初始化控件
	CustomSpinner spn_physics;
	CustomSpinner spn_relate;
	CustomSpinner spn_business;
	EditText et_comment;
	Button btn_report;
	
	//初始化参数
	private String id;
	/**
	 * Option labels for each spinner. Each list starts with the same empty-state label, so
	 * selected position 0 is that label and the value sent is the list index.
	 */
	private List<String> physicsStaus = null;
	private List<String> relateStaus = null;
	private List<String> businessStaus = null;

	//刷新页面的消息标识
	private static final int REFRESH_DATA_EXCEPTION = 2;
	/**
	 * REFRESH_VIEW means the server confirmed the report; REFRESH_ERROR covers empty or unexpected
	 * responses.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_conn_report_msg_report_success), Toast.LENGTH_LONG).show();
            } else if(msg.what == REFRESH_ERROR) {
            	Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_api), Toast.LENGTH_LONG).show();
            } else if(msg.what == REFRESH_DATA_EXCEPTION) {
            	Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_parse_data), Toast.LENGTH_LONG).show();
            }
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conn_report);
		//注册到进程管理器中
		ProcessManager.activityList.add(this);
		//隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		//初始化参数
		initParam();
		//初始化控件
		initView();
	}

	/**
	 * 初始化参数
	 */
	public void initParam() {
		// The id extra must hold a numeric string, since initRequestParam later parses it with
		// Long.parseLong.
		String bundle = this.getIntent().getExtras().getString("id");
		this.id = bundle;
		physicsStaus = Arrays.asList(getString(R.string.zxing_conn_reprot_label_null),getString(R.string.zxing_conn_reprot_label_terminal_miss),getString(R.string.zxing_conn_reprot_label_terminal_damage));
		relateStaus = Arrays.asList(getString(R.string.zxing_conn_reprot_label_null),getString(R.string.zxing_conn_reprot_label_not_jump_terminal),getString(R.string.zxing_conn_reprot_label_not_jump_end_optical),getString(R.string.zxing_conn_reprot_label_not_jump_start_optical));
		businessStaus = Arrays.asList(getString(R.string.zxing_conn_reprot_label_null),getString(R.string.zxing_conn_reprot_label_terminal_business_info_miss));
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_title_conn_report));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		spn_physics = (CustomSpinner)findViewById(R.id.spinner_conn_report_physics);
		spn_relate = (CustomSpinner)findViewById(R.id.spinner_conn_report_relate);
		spn_business = (CustomSpinner)findViewById(R.id.spinner_conn_report_business);
		et_comment = (EditText)findViewById(R.id.et_conn_report_comment);
		btn_report = (Button)findViewById(R.id.bt_conn_report);
		
		spn_physics.setListStr(physicsStaus);
		spn_relate.setListStr(relateStaus);
		spn_business.setListStr(businessStaus);
		
		btn_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshView();
			}
		});
	}
	
	/**
	 * 上报错误状态
	 */
	private void refreshView()
	{
		// Each tap on the report button starts a new task. The dialog only shows progress, and the
		// outcome arrives separately as a handler message.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ConnReportActivity.this);
        		baseDialog.setMessage(getString(R.string.zxing_conn_report_msg_reporting));
        		baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				initOriginalData();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(baseDialog != null && baseDialog.isShowing())
				{
					baseDialog.dismiss();
				}
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * 向服务端上报错误状态
	 */
	private String initOriginalData()
	{
		try
		{
			String response = "";
			try
			{
				// The request parameter is built inside this try, so a failure there, such as a
				// non-numeric id, is only logged and leaves response empty.
				WebService webservice = new WebService("reportResErrorState","http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", initRequestParam());
				response = webservice.getResponse("QRCode");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			//校验页面返回的参数
			if(response == null || response.equals("")) throw new InvalidParamException(getString(R.string.msg_exception_api));
			//校验返回结果值
			if(response.equals(getString(R.string.zxing_conn_report_msg_report_success)))
			{
				// Success is decided by exact text equality with the localized success string
				// resource; any other non-empty reply is treated as an API error.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
			else
			{
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			}
		} 
		catch (InvalidParamException e) 
		{
			// Reached when the response is null or empty, including after a request failure that
			// was logged above.
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		}
		return "";
	}
	
	/**
	 * 组装上报请求参数
	 * @return 组装的字符串
	 */
	private String initRequestParam()
	{
		WrongStatusReport wsr = new WrongStatusReport();
		// The keys are the JSON field names the service receives and the values are spinner
		// indexes; for example, choosing the third physical option sends physicsState 2.
		Map<String,Integer> status = new HashMap<String, Integer>();
		status.put("physicsState", spn_physics.getSelectedPosition());
		status.put("assocState", spn_relate.getSelectedPosition());
		status.put("businessState", spn_business.getSelectedPosition());
		
		// The reporter is the operator's name when QRCodeUtil.operator is set, otherwise
		// QRCodeUtil.amsUserId.
		wsr.setReporter(QRCodeUtil.operator == null ? QRCodeUtil.amsUserId : QRCodeUtil.operator.getName());
		wsr.setReportTime(new Date());
		if(et_comment.getText().toString() != null)
		{
			wsr.setRemark(et_comment.getText().toString());
		}
		// Throws NumberFormatException for a null or non-numeric id. The caller's inner catch logs
		// it, and the report ends as REFRESH_ERROR.
		wsr.setResourceId(Long.parseLong(id));
		wsr.setObjectType(Byte.parseByte("7"));
		wsr.setStatus(status);
		
		// Gson turns the Date and the status map into JSON fields in its default format, and the
		// resulting string is sent as arg0.
		return new Gson().toJson(wsr,new TypeToken<WrongStatusReport>(){}.getType());
	}
}
