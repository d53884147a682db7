/*
 * Shows one fiber's details: the section, cable name, fiber number and logical code come from the
 * intent extras, and its start and end connectors are fetched from the fiber route web service.
 * onCreate binds the views, initParam reads the extras, and refreshView runs init on a background
 * thread. init fills startConnector and endConnector or sends an error code, which mHandler shows
 * as a toast. When the task ends, REFRESH_VIEW makes initView copy all values into the text fields
 * on the UI thread.
 */
package cn.mr.qrcode.view.ojjx;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 光纤详情
 */
public class FiberInfoActivity extends BaseRealLightActivity {
	/**
	 * Codes sent to mHandler; the three error codes each show a different toast.
	 */
	private static final int REFRESH_VIEW = 0;// 刷新显示
	private static final int REFRESH_ERROR = 1;// 数据异常
	private static final int REFRESH_JSON = 2;// 解析异常
	private static final int REFRESH_SYSTEM = 3;// 系统异常
	private String cableSectionName;// 所属光缆段
	private String opticName;// 光缆名
	private String fiberNo;// 光纤号码
	private String fiberId;// 光纤ID
	private String logicalCode;// 光缆逻辑编码

	private EditText et_cablesection_name;// 所属光缆段
	private EditText et_optic_name;// 光缆名称
	private EditText et_fiber_no;// 光纤号码
	private EditText et_optic_code;// 光缆逻辑编码
	private EditText et_start_connector;// 起始连接器
	private EditText et_end_connector;// 终止连接器

	/**
	 * Stay null when the route returns fewer than one or two connectors; initView shows "" for
	 * null.
	 */
	Connector startConnector = null;
	Connector endConnector = null;

	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == REFRESH_VIEW) {// 更新视图
				initView();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_JSON) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_parse_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiber_info);
		ProcessManager.activityList.add(this);
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_fiber_details));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int clickAction) {
				clickTitleAction(clickAction);
			}
		});
		et_cablesection_name = (EditText) findViewById(R.id.et_fiber_info_name);
		et_fiber_no = (EditText) findViewById(R.id.et_fiber_info_no);
		et_optic_name = (EditText) findViewById(R.id.et_fiber_info_optic_name);
		et_optic_code = (EditText) findViewById(R.id.et_fiber_info_optic_code);
		et_start_connector = (EditText) findViewById(R.id.et_fiber_info_start_connector);
		et_end_connector = (EditText) findViewById(R.id.et_fiber_info_end_connector);
		// initParam must run before refreshView because init sends fiberId.
		initParam();
		refreshView();
	}

	/**
	 * Assumes the intent carries extras; a missing key leaves its field null.
	 */
	public void initParam() {
		Bundle extras = this.getIntent().getExtras();
		cableSectionName = extras.getString("cableSectionName");// 所属光缆段
		fiberNo = extras.getString("fiberNo");// 光纤號碼
		fiberId = extras.getString("fiberId");// 光纤ID
		opticName = extras.getString("opticName");// 光缆名称
		logicalCode = extras.getString("logicalCode");// 逻辑编码
	}

	/**
	 * 刷新视图视图
	 * 
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(FiberInfoActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_loading_fiber_info));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return init();
			}

			protected void onPostExecute(String info) {

				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Sent even after an error, so the extras are still shown and only the connector
				// fields stay blank.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};

		refreshTask.execute();
	}

	/**
	 * 初始化光纤与连接器关联
	 * 
	 * @return
	 */
	private String init() {
		// Stays null if the web service call throws, which leads to the blank-reply branch.
		String resultInfo = null;
		try {

			WebService webservice = new WebService("resFiberRoute",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", fiberId);
			resultInfo = webservice.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (resultInfo != null && !resultInfo.trim().equals("")) {
				Gson gson = new Gson();
				SetResult<Connector> result = gson.fromJson(resultInfo,
						new TypeToken<SetResult<Connector>>() {
						}.getType());// 迭代重建对象
				if (result.isSuccess()) {// 如果获取信息成功
					Set<Connector> data = result.getData(); // 获取结果集对象
					List<Connector> connectors = new ArrayList<Connector>();
					// Copied in the Set's iteration order: the first element becomes the start
					// connector and the second the end. With three connectors returned, the third
					// is not shown; with one, only the start is filled.
					connectors.addAll(data);
					if (connectors.size() > 0) {
						startConnector = connectors.get(0); // 起始连接器
						if (connectors.size() > 1) {
							endConnector = connectors.get(1);
						}
					}
				} else {
					mHandler.sendEmptyMessage(REFRESH_ERROR);
				}
			} else {
				// A blank reply is turned into InvalidParamException so the catch below sends
				// REFRESH_ERROR.
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
		} catch (JsonSyntaxException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
			return "";
		} catch (InvalidParamException ie) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
			return "";
		} catch (Exception ex) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
			return "";
		}

		return "";
	}

	/**
	 * Must run on the UI thread; mHandler calls it after the background load.
	 */
	public void initView() {

		et_cablesection_name.setText(cableSectionName);
		et_fiber_no.setText(fiberNo);
		et_optic_name.setText(opticName);
		et_optic_code.setText(logicalCode);
		et_start_connector.setText((startConnector == null ? "" : startConnector
				.getName()));
		et_end_connector.setText((endConnector == null ? "" : endConnector
				.getName()));
	}

}
