/*
 * Shows the attributes of one port in read-only form fields. onCreate binds the views, then an
 * AsyncTask calls the remote resPortById operation with the portId extra and parses the JSON reply
 * into a PortDetail held in pd. Failures in the background step are reported by posting a code to
 * mHandler. When the task ends, a REFRESH_VIEW message makes setPort copy pd into the fields.
 * Because REFRESH_VIEW is posted even after a failure, a failed load leaves pd null, and setPort
 * then shows a data error alert on top of the toast already queued.
 */
package cn.mr.qrcode.view.room;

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
import cn.mr.qrcode.model.PortDetail;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class PortInfoActivity extends BaseRealLightActivity {
	private EditText et_portname, et_portspeed, et_portstatus,
			          et_connectors,  et_ports, et_opticcode,
			          et_usedby, et_porttype;
	private PortDetail pd;
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_JSON = 2;
	private static final int REFRESH_SYSTEM = 3;
	/**
	 * The handler is created with the activity on the main thread, so messages posted from
	 * doInBackground are handled on the UI thread; each of the four codes maps to one action and
	 * any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setPort();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_JSON) {
				Toast
						.makeText(getApplicationContext(),
								getString(R.string.msg_exception_parse_data),
								Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port_info);
		ProcessManager.activityList.add(this);
		initView();
		// initView must run first, because setPort writes into the fields it looks up.
		refreshView();
	}
	
	private void initView() {

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setTitle(getString(R.string.zxing_port_attr));
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		
		et_portname = (EditText) findViewById(R.id.et_zxing_port_info_name);
		et_portspeed = (EditText) findViewById(R.id.et_zxing_port_info_speed);
		et_portstatus = (EditText) findViewById(R.id.et_zxing_port_info_status);
		et_connectors = (EditText) findViewById(R.id.et_zxing_port_info_conasoc);
		et_ports = (EditText) findViewById(R.id.et_zxing_port_info_connector);
		et_opticcode = (EditText) findViewById(R.id.et_zxing_port_info_code);
		et_usedby = (EditText) findViewById(R.id.et_zxing_port_info_main_or_standby);
		et_porttype = (EditText) findViewById(R.id.et_zxing_port_info_type);
	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortInfoActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			protected String doInBackground(Object... params) {
				return initData();
			}

			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Posted whatever the outcome; the String result is always empty and carries no
				// status.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}

		};
		refreshTask.execute();
	}
	
	/**
	 * Runs on the background thread and returns an empty string in every case, so callers learn
	 * the outcome only from pd and the handler messages.
	 */
	private String initData() {
		Bundle bundle = this.getIntent().getExtras();
		// portId is the string put into the extras by the list screen's item click.
		String portId = bundle.getString("portId");
		try {
			
			WebService webservice = new WebService("resPortById",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", portId);
			String resp = webservice.getResponse("QRCode");
			// A null, empty or whitespace-only reply is turned into InvalidParamException, so it
			// is reported through REFRESH_ERROR rather than as a parse error.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			SingleResult<PortDetail> sr = new Gson().fromJson(resp, new TypeToken<SingleResult<PortDetail>>() {
				}.getType());
			// On a server-side failure the server's message is shown and pd keeps its previous
			// value, which is null on the first load.
			if (!sr.isSuccess()) {				
				alert(sr.getMessage());
			}else{
				pd = sr.getData();
			}
		} catch (JsonSyntaxException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}
	private void setPort(){
		// pd is null when the load failed or the server reported failure.
		if(pd!=null){
			et_portname.setText(pd.getName());
			et_portspeed.setText(pd.getSpeed());
			et_portstatus.setText(pd.getStatus());
			et_connectors.setText(pd.getConnector());
			et_ports.setText(pd.getPort());
			et_opticcode.setText(pd.getOpticcode());
			et_usedby.setText(pd.getUsedby());
			et_porttype.setText(pd.getPorttype());
		}else{
			alert(R.string.msg_exception_data);
		}
	}

}
