/*
 * Jumps the one or two connectors already selected in ConnManagerListActivity.beSelectedData onto
 * a free port picked here. On start it shows the selected connectors and loads devices in the
 * background. Picking a device fills the slot spinner from that device's own slots. Picking a slot
 * loads that slot's free ports, and picking a port sets `port`. The save button checks the port
 * against the number of connectors, then sends createJumpToPort and copies the returned statuses
 * back onto the shared connectors. Every background task reports through mHandler, which reads the
 * shared list fields and `message` on the main thread.
 */
package cn.mr.qrcode.view.ojjx;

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

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.Device;
import cn.mr.qrcode.model.Port;
import cn.mr.qrcode.model.Slot;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 端子跳接
 */
public class PortJumpActivity extends BaseRealLightActivity {
	/**
	 * Message codes for mHandler. Background tasks send these so that alerts and spinner updates
	 * run on the main thread, and each code is handled by one branch of handleMessage.
	 */
	private static final int JUMP_SUCCESS = 1;
	private static final int JUMP_FAIL = 2;
	private static final int REFRESH_DEVICE = 3;
	private static final int QUERY_FAIL = 4;
	private static final int QUERY_ERROR = 5;
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_PORT = 6;
	
	/**
	 * The current selection. `slot` is set when a slot is picked and `port` when a port is picked.
	 * `port` goes back to null whenever a new slot is chosen, and the save button will not proceed
	 * while it is null.
	 */
	Port port;
	Slot slot;

	/** 当前被选中的代跳接线路. */
	private EditText beSelectedConnectors;
	/** 设备选择. */
	private CustomSpinner spinnerDevice;
	/** 插框选择. */
	private CustomSpinner spinnerSlot;
	/** 端子1列表. */
	private CustomSpinner spinnerPort;
	private Button btn_lastConnection;

	/** 当前已显示的设备列表. */
	List<Device> displaysDevices;
	/** 当前显示的插框列表. */
	List<Slot> displaySlots;
	/** 当前显示的端口列表. */
	List<Port> displayPorts;

	/**
	 * Server text, written on a background thread just before JUMP_SUCCESS, JUMP_FAIL or
	 * QUERY_FAIL is sent, and read by the handler to fill the alert.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port_jump);
		// initView must run before initData, because initData writes into the EditText that
		// initView looks up.
		ProcessManager.activityList.add(this);
		initView();
		initData();
	}



	/**
	 * 界面初始化.
	 */
	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_title_port_jump));

		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		beSelectedConnectors = (EditText) findViewById(R.id.et_ojjx_portjump_select);
		spinnerDevice = (CustomSpinner) findViewById(R.id.spinner_ojjx_connection_device);
		spinnerSlot = (CustomSpinner) findViewById(R.id.spinner_ojjx_connection_slot);
		spinnerPort = (CustomSpinner) findViewById(R.id.spinner_ojjx_connection_port);

		btn_lastConnection = (Button) findViewById(R.id.bt_port_jump_save);
		btn_lastConnection.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The checks run in order: first that a port is picked, then the port type
						// against the connector count. For example, a port with issingle 0 and two
						// selected connectors shows error5, and issingle 1 with one connector
						// shows error6. Any other pairing starts the jump request.
						if (port == null)
						{
							alert(R.string.zxing_ojjx_jump_error4);
						}
						else if (port.getIssingle() == 0 && ConnManagerListActivity.beSelectedData.size() == 2)
						{
							alert(R.string.zxing_ojjx_jump_error5);
						}
						else if (port.getIssingle() == 1 && ConnManagerListActivity.beSelectedData.size() == 1)
						{
							alert(R.string.zxing_ojjx_jump_error6);
						}
						else
						{
							refreshView();
						}
					}
				});
	}

	
	/**
	 * Runs init() off the main thread behind a progress dialog, then dismisses the dialog and
	 * posts REFRESH_VIEW, which runs initView again.
	 */
	private void refreshView()
	{
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortJumpActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return init();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// init() has already queued its JUMP_SUCCESS, JUMP_FAIL or QUERY_ERROR message, so
				// the handler processes that result before this REFRESH_VIEW.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * Created on the main thread as the activity is constructed, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				initView();
			} else if (msg.what == JUMP_SUCCESS) {
				alertAndFinish(message);
			} else if (msg.what == JUMP_FAIL) {
				alert(message);
			} else if (msg.what == REFRESH_DEVICE) {
				initDevice();
			} else if (msg.what == QUERY_FAIL) {
				alert(message);
			} else if (msg.what == QUERY_ERROR) {
				alert(R.string.msg_query_detail_fail);
			} else if (msg.what == REFRESH_PORT) {
				initPortData();
			} 
		}
	};

	
	/**
	 * Sends the jump request and applies its result, running in the background. It needs
	 * beSelectedData to hold at least one connector and `port` to be set, which the save button's
	 * checks ensure for `port`.
	 */
	private String init() {
		List<Connector> connectors = ConnManagerListActivity.beSelectedData;
		String connectorId1 = connectors.get(0).getId() + "";
		// With a single selected connector the second id stays null and is passed as null in arg1.
		String connectorId2 = null;
		if(connectors.size() > 1)
		{
			connectorId2 = connectors.get(1).getId() + "";
		}
		String portId = port.getId() + "";

		String str = "";
		// A failed call is only logged and leaves `str` empty. Gson parses an empty string to
		// null, so that case reaches the QUERY_ERROR branch below.
		try {
			WebService webservice = new WebService("createJumpToPort",
					"http://203.0.113.1/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", connectorId1);
			webservice.addRequestProp("arg1", connectorId2);
			webservice.addRequestProp("arg2", portId);
			webservice.addRequestProp("arg3", QRCodeUtil.getOperatorName());
			str = webservice.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();

		SetResult<Connector> setResult = gson.fromJson(str,
				new TypeToken<SetResult<Connector>>() {
				}.getType());

		if (setResult == null) {
			mHandler.sendEmptyMessage(QUERY_ERROR);
			return "";
		}

		if (setResult.isSuccess()) {
			Set<Connector> retConnectors = setResult.getData();
			// Copies the port, jump and association statuses onto the selected connector with the
			// same id, stopping at the first match. beSelectedData is the static list owned by
			// ConnManagerListActivity, so that screen sees the new statuses after this one closes.
			for(Connector c : retConnectors)
			{
				for(int i = 0; i < connectors.size(); i++)
				{
					Connector connector = connectors.get(i);
					if(connector.getId() == c.getId())
					{
						connector.setPortstatus(c.getPortstatus());
						connector.setJumpstatus(c.getJumpstatus());
						connector.setAssocstatus(c.getAssocstatus());
						break;
					}
				}
			}
			// `message` is assigned before the send so that the handler reads the server text.
			message = setResult.getMessage();
			mHandler.sendEmptyMessage(JUMP_SUCCESS);
		} else {
			message = setResult.getMessage();
			mHandler.sendEmptyMessage(JUMP_FAIL);
		}
		return "";
	}
	
	/**
	 * Shows the server message in an alert. Pressing OK finishes this activity and returns to the
	 * previous screen.
	 */
	protected void alertAndFinish(String message){
		new AlertDialog.Builder(this).setTitle(getText(R.string.label_alert))
				.setMessage(message)
				.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(PortJumpActivity.this, ConnManagerListActivity.class);
							PortJumpActivity.this.finish();
						}
					}).create().show();
	}

	/**
	 * Uses the same AsyncTask pattern as refreshView, but runs loadDevices and then posts
	 * REFRESH_DEVICE. That message is posted even after a failed query, and the device spinner is
	 * then filled from whatever displaysDevices holds.
	 */
	private void refreshData() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortJumpActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return loadDevices();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_DEVICE);
			}
		};
		refreshTask.execute();
	}
	
	/**
	 * Loads the devices for the "ojjx" extra. A blank reply sends QUERY_ERROR, an unsuccessful
	 * result stores its message and sends QUERY_FAIL, and an exception is logged and sends
	 * QUERY_ERROR.
	 */
	private String loadDevices() {
		Bundle bundle = this.getIntent().getExtras();
		String ojjx = bundle.getString("ojjx");

		try {
			WebService webservice = new WebService("resDevicesByOJJX",
					"http://203.0.113.1/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", ojjx);
			String data = webservice.getResponse("QRCode");
			if(data == null || data.trim().equals(""))
			{
				mHandler.sendEmptyMessage(QUERY_ERROR);
				return "";
			}
			
			Gson gson = new Gson();
			SetResult<Device> result = gson.fromJson(data,  new TypeToken<SetResult<Device>>(){}.getType());
			if (!result.isSuccess()) {
				message = result.getMessage();
				mHandler.sendEmptyMessage(QUERY_FAIL);
			} else {
				Set<Device> devices = result.getData();
				// The returned set is copied into a new list and sorted by Device's natural order,
				// so spinner positions line up with list indices.
				displaysDevices = new ArrayList<Device>();
				displaysDevices.addAll(devices);
				Collections.sort(displaysDevices);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(QUERY_ERROR);
		}
		return "";
	}

	private void initData() {
		
		// Reads get(0), so at least one connector must be selected. Two aliases are joined as, for
		// example, "A1 | A2".
		String textInput = ConnManagerListActivity.beSelectedData.get(0).getAlias();
		if(ConnManagerListActivity.beSelectedData.size() > 1)
		{
			String textInput2 = ConnManagerListActivity.beSelectedData.get(1).getAlias();
			textInput = textInput + " | " + textInput2;
		}
		
		beSelectedConnectors.setText(textInput);
		refreshData();
	}
	
	/**
	 * Wires the device spinner to fill slots locally, with no request, from the chosen device's
	 * slot set. The slot spinner then triggers a port request.
	 */
	void initDevice() {
		// 设备列表.
		spinnerDevice.setListStr(getListNameFromListDevice(displaysDevices));
		spinnerDevice
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					public void onItemClick(String condition, int position) {
						// The position indexes displaysDevices directly. This works because
						// getListNameFromListDevice lists the names in the same order.
						Device device = displaysDevices.get(position);
						Set<Slot> slots = device.getSlot();
						displaySlots = new ArrayList<Slot>();
						displaySlots.addAll(slots);
						Collections.sort(displaySlots);

						spinnerSlot.setListStr(getListNameFromListSlot(displaySlots));
					}
				});

		// 插框列表.
		spinnerSlot
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					public void onItemClick(String condition, int position) {
						slot = displaySlots.get(position);
						// Clearing `port` keeps a port from the previous slot from being saved
						// before the new port list arrives.
						port = null;
						refreshPort();
					}
				});

	}
	
	void initPortData() {
		// 端口1,2,3...列表.
		spinnerPort.setListStr(getListSquenceFromListPort(displayPorts));
		spinnerPort
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					public void onItemClick(String condition, int position) {
						// This guard stops a click on an empty port list from calling get.
						if (displayPorts != null && displayPorts.size() > 0) {
							port = displayPorts.get(position);
						} 
					}
				});

	}

	/**
	 * Runs initPort in the background, then posts REFRESH_PORT so that initPortData fills the port
	 * spinner.
	 */
	private void refreshPort() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortJumpActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initPort();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_PORT);
			}
		};
		refreshTask.execute();
	}

	/**
	 * Asks resFreePortsBySlot for the ports of the selected slot, whose id is sent as a string. An
	 * exception is logged and reported as QUERY_ERROR.
	 */
	private String initPort() {
		try {
			WebService webservice = new WebService("resFreePortsBySlot",
					"http://203.0.113.1/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", slot.getId() + "");
			String str = webservice.getResponse("QRCode");

			// Recreating the list drops the previous slot's ports before the new ones are added.
			displayPorts = new ArrayList<Port>();
			Set<Port> ps = null;
			if (str == null || str.length() == 0) {

			} else {
				Gson gson = new Gson();
				SetResult<Port> ports = gson.fromJson(str,
						new TypeToken<SetResult<Port>>() {
						}.getType());
				ps = ports.getData();
			}
			displayPorts.addAll(ps);
			// Sorted by Port's natural order so that spinner positions match list indices.
			Collections.sort(displayPorts);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(QUERY_ERROR);
		}
		return "";
	}

	/**
	 * Maps devices to their names in list order. A null list gives an empty list, so the spinner
	 * never receives null.
	 */
	private List<String> getListNameFromListDevice(List<Device> listDev) {
		List<String> lists = new ArrayList<String>();
		if (listDev != null) {
			for (int i = 0; i < listDev.size(); i++) {
				lists.add(listDev.get(i).getName());
			}
			return lists;
		} else {
			return lists;
		}
	}

	/**
	 * Works the same way for slots: names in list order, and an empty list for null input.
	 */
	private List<String> getListNameFromListSlot(List<Slot> listSlot) {
		List<String> lists = new ArrayList<String>();
		if (listSlot != null) {
			for (int i = 0; i < listSlot.size(); i++) {
				lists.add(listSlot.get(i).getName());
			}
			return lists;
		} else {
			return lists;
		}
	}

	/**
	 * Ports are shown by sequence number, so a port with sequence 12 appears as "12".
	 */
	private List<String> getListSquenceFromListPort(List<Port> listPort) {
		List<String> lists = new ArrayList<String>();
		if (listPort != null) {
			for (int i = 0; i < listPort.size(); i++) {
				lists.add(String.valueOf(listPort.get(i).getSequence()));
			}
			return lists;
		} else {
			return lists;
		}
	}

}
