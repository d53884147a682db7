/*
 * Shows the details of one connector in a form of text fields. onCreate binds the fields, and
 * initParam takes the connector passed by the caller. refreshView then runs init on a background
 * thread to fetch the full record by that connector's id. init either replaces the connector field
 * with the server's copy and returns an empty string, or posts an error code to mHandler and
 * returns null. The task posts REFRESH_VIEW only on success, after which initView copies the
 * connector's values into the fields.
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
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * 终端光缆配线信息
 */

public class OdfInfoActivity extends BaseRealLightActivity {

	/**
	 * One text field per connector attribute; et_odfname shows the connector code and et_fiberNo
	 * shows the fiber number.
	 */
	private EditText et_fiberNo, et_odfname,
	// 段名
			et_cablesection,
			// 纤芯
			et_fiber,
			// 连接设备
			et_device,
			// jump
			et_jumpodfconnection,
			// 行列号
			et_connector_row, et_connector_column,
			// 采集人、日期
			et_gatherman, et_gatherdata,
			// 纤芯名称、编号
			et_opticName, et_opticCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_odf_info);
		ProcessManager.activityList.add(this);

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_odfdetailsinfo));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener(){
			@Override
			public void eventOccured(int item) {
				clickTitleAction(item);
			}
		});
		
		et_odfname = (EditText) findViewById(R.id.et_odfinfo_name);// 终端名称
		et_cablesection = (EditText) findViewById(R.id.et_cablesection);// 段名
		et_fiber = (EditText) findViewById(R.id.et_fiber);// 纤芯
		et_fiberNo = (EditText) findViewById(R.id.et_fiberno);
		et_device = (EditText) findViewById(R.id.et_device);// 连接设备
		et_jumpodfconnection = (EditText) findViewById(R.id.et_jumpodfconnection);// 连接到jump
		et_connector_row = (EditText) findViewById(R.id.et_connector_row);// 行号
		et_connector_column = (EditText) findViewById(R.id.et_connector_column);// 列号
		et_gatherman = (EditText) findViewById(R.id.et_gatherman);// 采集人
		et_gatherdata = (EditText) findViewById(R.id.et_gatherdate);// 日期
		et_opticName = (EditText) findViewById(R.id.et_odf_opticname);// 纤芯名称
		et_opticCode = (EditText) findViewById(R.id.et_odf_opticcode);// 纤芯编号

		// initParam must come before refreshView, because init reads the connector's id.
		initParam();
		refreshView();
	}

	private Connector connector;
	/**
	 * The caller must put a serializable Connector under the key "connector". Only its id is used
	 * before the server's copy replaces it.
	 */
	public void initParam() {
		connector = (Connector) getIntent().getSerializableExtra(
				"connector");
	}

	/**
	 * Message codes for mHandler: one for the view update plus one toast per failure type.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_JSON = 2;
	private static final int REFRESH_SYSTEM = 3;
	/**
	 * Created with the activity on the main thread, so messages posted from init are handled where
	 * views and toasts may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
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
		}
	};

	/**
	 * 刷新界面，取得terminal基本信息
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(OdfInfoActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_msg_loading_terminal_info));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... arg0) {
				// Returns an empty string on success and null on failure; onPostExecute checks
				// only for null.
				return init();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// REFRESH_VIEW is sent only when the server returned a connector.
				if (info != null) {
					mHandler.sendEmptyMessage(REFRESH_VIEW);
				}
			};
		};
		refreshTask.execute();
	}

	/**
	 * Runs on the background thread and sends the id as a string, so id 42 becomes "42". Bad JSON
	 * maps to REFRESH_JSON, an empty reply or a reply without data maps to REFRESH_ERROR, and
	 * anything else maps to REFRESH_SYSTEM.
	 */
	private String init() {
		String request = connector.getId()+"";
		try {
			WebService webservice = new WebService("resConnectorById",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", request);
			String response = webservice.getResponse("QRCode");
			if(response==null || response.trim().equals("")){
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			// The TypeToken keeps the generic type, so Gson builds a Connector for the data field.
			SingleResult<Connector> resConnectorResult = new Gson().fromJson(
					response,
					new TypeToken<SingleResult<Connector>>() {
					}.getType());
			// A reply without data counts as an API error, the same as an empty reply.
			if (resConnectorResult.getData() == null) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			// Replacing the field means initView shows the server's record, not the copy passed in
			// the intent.
			connector = resConnectorResult.getData();
			return "";
		} catch (JsonSyntaxException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (Exception e) {
			// Other failures, such as network errors, are logged and reported to the user.
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return null;
	}

	/**
	 * Runs on the main thread only after a successful init, so connector holds the server's copy.
	 * Fiber, port and jump are optional: when one is null, its fields keep whatever text the
	 * layout gave them.
	 */
	private void initView() {
		et_odfname.setText(connector.getCode());
		et_connector_row.setText(connector.getRowno());
		et_connector_column.setText(connector.getColno());
		et_gatherman.setText(connector.getGatherman());
		et_gatherdata.setText(connector.getGatherdate());
		et_opticName.setText(connector.getOpticName());
		et_opticCode.setText(connector.getOpticCode());
		if (connector.getFiber() != null) {
			et_cablesection.setText(connector.getFiber().getCableSection().getName());
			et_fiberNo.setText(connector.getFiber().getFiberno()+"");
			et_fiber.setText(connector.getFiber().getName());
		}
		if (connector.getPort() != null) {
			et_device.setText(connector.getPort().getName());
		}
		if (connector.getJump() != null) {
			et_jumpodfconnection.setText(connector.getJump().getName());
		}
	}

}
