/*
 * Lists the ports of a package and lets the user filter them as all, free or in use. The user can
 * tick ports, then either open a jumper screen for one free port or delete the jumpers of the
 * ticked ports. A background task loads the package's ports from the remote listPortByPackage
 * operation into ports, sorted; the handler then filters ports into displayData by
 * currentCondition, resets the selection state and rebuilds the PortAdapter. Selection is held in
 * two places: isSelected maps display positions to checked flags, and the static beSelectedData
 * holds the ticked Port objects; both are rebuilt on every filter change. Deleting sends the
 * ticked ids to the server, reloads ports in the same background step and then reapplies the
 * current filter.
 */
package cn.mr.qrcode.view.room;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Port;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortListActivity extends BaseRealLightActivity implements
		View.OnClickListener {
	/**
	 * Full sorted list from the last successful load; it is replaced as a whole and never filtered
	 * in place.
	 */
	private List<Port> ports = new ArrayList<Port>();
    /**
     * One of the three sortCondition labels; it stays null until the first load completes, so any
     * filter request before then reaches the invalid condition alert.
     */
    private String currentCondition;
	private String packageId;
	private String deviceId;

	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_JSON = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int REFRESH_DONE = 4;

	private PortAdapter adapter;

	private SearchEditText setInputStr;

	/**
	 * Result of the last delete request, read by the REFRESH_DONE branch on the UI thread; null
	 * when the request failed before parsing.
	 */
	SetResult<Port> removeResult;

	private ListView listView;

	/**
	 * Subset of ports currently shown; the adapter holds this same list object, so the list is
	 * refilled before each new adapter is made.
	 */
	private	List<Port> displayData = new ArrayList<Port>();
	private Button btn_conasoc;
	/**
	 * Static, so it is shared across instances of this screen; it holds the Port objects ticked in
	 * the current display and is emptied by clearOperation.
	 */
	public static List<Port> beSelectedData = new ArrayList<Port>();
	private Button btn_inverse, btn_port_del;
	private Button btn_portasoc;
	private List<String> sortCondition = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh load always resets the filter to all ports.
			if (msg.what == REFRESH_VIEW) {
				currentCondition = getString(R.string.zxing_port_label_all);
				sortConnectors(currentCondition);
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
			} else if (msg.what == REFRESH_DONE) {
				// Keeps the filter chosen before the delete and shows the server or done message
				// after the list is rebuilt.
				sortConnectors(currentCondition);
				if (removeResult != null) {
					alert(removeResult.getMessage());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port_list);
		ProcessManager.activityList.add(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initParam must come before initView, because it builds sortCondition, which the sub
		// action bar takes as its options.
		try {
			initParam();
			initView();
			refreshView();
		} catch (Exception e) {
			alert(e.getMessage());
		}
	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			protected String doInBackground(Object... params) {
				return initOriginalData();
			}

			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}

		};
		refreshTask.execute();
	}

	/**
	 * Reads the device and package ids from the launching intent; deviceId is only passed on to
	 * the jumper screens, and packageId is the key for loading ports.
	 */
	private void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		this.deviceId = bundle.getString("deviceId");
		this.packageId = bundle.getString("packageId");
		if (this.packageId == null)
			try {
				throw new InvalidParamException(
						getString(R.string.msg_exception_init_data));
			} catch (InvalidParamException e) {
				e.printStackTrace();
			}
		// These three labels are the only conditions sortConnectors accepts.
		sortCondition = Arrays.asList(getString(R.string.zxing_port_label_all), getString(R.string.zxing_port_label_free), getString(R.string.zxing_port_label_using));
	}

	/**
	 * Runs on a background thread, both on first load and after a delete; a failure leaves ports
	 * unchanged and posts an error code instead.
	 */
	private String initOriginalData() {
		try {
			WebService webservice = new WebService("listPortByPackage",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", this.packageId);
			String s = webservice.getResponse("QRCode");
			if (s == null || s.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			SetResult<Port> rlt = new Gson().fromJson(s,
					new TypeToken<SetResult<Port>>() {
					}.getType());
			// A server failure is turned into InvalidParamException, so it shows the generic data
			// error toast rather than the server's text.
			if (!rlt.isSuccess()) {
				throw new InvalidParamException(rlt.getMessage());
			}
			// The data is copied and sorted before it is assigned, so ports switches to the new
			// list in one step; Collections.sort requires Port to be Comparable.
			List<Port> loaded = new ArrayList<Port>(rlt.getData());
			Collections.sort(loaded);
			ports = loaded;
		} catch (JsonSyntaxException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_room_port_list));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener(){

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
			
		});
		
    	subTitle = (SubActionBar)findViewById(R.id.action_bar_subtitle);
    	
    	subTitle.setLeftText(getString(R.string.msg_sort_type));
    	subTitle.setLeftStrs(sortCondition);
    	subTitle.setLeftOrientation(LinearLayout.VERTICAL);
    	subTitle.setCenterVisible(View.GONE);
    	subTitle.setRightVisible(View.GONE);
    	
    	subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			
			// Choosing an option stores its label and refilters at once, which also clears any
			// ticked ports.
			public void onSubActionClick(String type, String condition, int condiNo) {
				currentCondition = condition;
				subTitle.hidePopWindow();
				sortConnectors(currentCondition);
			}
		});
		setInputStr = (SearchEditText) findViewById(R.id.set_zxing_port_list);
		listView = (ListView) findViewById(R.id.lv_zxing_port_list);
		btn_inverse = (Button) findViewById(R.id.bt_zxing_port_list_inverse);
		btn_conasoc = (Button) findViewById(R.id.bt_zxing_port_list_conasoc);
		btn_portasoc = (Button) findViewById(R.id.bt_zxing_port_list_portasoc);
		btn_port_del = (Button) findViewById(R.id.bt_zxing_port_list_demolish_jumper);
		btn_inverse.setOnClickListener(this);
		btn_conasoc.setOnClickListener(this);
		btn_portasoc.setOnClickListener(this);
		btn_port_del.setOnClickListener(this);

		setInputStr.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			
			public void onSearch(String condition) {
				String input = condition;
				// Empty input does nothing; non-numeric input shows a hint.
				if (input == null || input.trim().equals("")){
					return;
				}
				long num;
				try {
					num = Long.parseLong(input);
				} catch (Exception e) {
					alert(R.string.zxing_msg_please_input_port_sequence);
					return;
				}
				// Scrolls to the first displayed port whose sequence equals the number; with no
				// match, position stays 0 and the list scrolls to the top. For input 12 and a port
				// with sequence 12 at display index 5, the list selects row 5.
				int position = 0;
				for (Port item : displayData) {
					long sequence = item.getSequence();
					if(sequence == num){
						position = displayData.indexOf(item);
						break;
					}
				}
				listView.setSelection(position);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is sent as a string under portId, the key PortInfoActivity reads.
				String portId = displayData.get(position).getId() + "";
	            Intent in = new Intent();
	            in.putExtra("portId", portId);
	            in.setClass(PortListActivity.this, PortInfoActivity.class);
	            startActivity(in);		
			}
		});

	}

	private void initListView() {
		if (adapter != null) {
			adapter = null;
		}
		// A new adapter over displayData is created on every filter; isSelected must already be
		// sized for displayData, since getView reads it by position.
		adapter = new PortAdapter(this, displayData);
		listView.setAdapter(adapter);
	}

	/**
	 * Dispatches on the label text; any other value, including null, shows the invalid condition
	 * alert.
	 */
	private void sortConnectors(String condition) {
		if(getString(R.string.zxing_port_label_all).equals(condition)){
			displayAllData();
		}else if(getString(R.string.zxing_port_label_free).equals(condition)){
			displayFreeData();
		}else if(getString(R.string.zxing_port_label_using).equals(condition)){
			displayBusyData();
		}else{
			alert(getString(R.string.msg_exception_condition));
		}
	}

	private void displayFreeData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}
		for (Port c : ports) {
			// A port counts as free only when jumpstatus and portstatus add up to 0. For example,
			// jumpstatus 0 and portstatus 1 give 1, so that port appears under in use instead.
			if ((c.getJumpstatus() + c.getPortstatus()) == 0) {
				displayData.add(c);
			}
		}
		clearOperation();
		initListView();
	}

	private void displayBusyData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}
		for (Port c : ports) {
			// Exact complement of the free test, so every port lands in exactly one of the two
			// filtered views.
			if ((c.getJumpstatus() + c.getPortstatus()) != 0) {
				displayData.add(c);
			}
		}
		clearOperation();
		initListView();
	}

	private void displayAllData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}
		for (Port c : ports) {
			displayData.add(c);
		}
		clearOperation();
		initListView();
	}

	/**
	 * Checked state per display position; it must hold a key for every position, because getView
	 * unboxes the value and a missing key would throw a NullPointerException.
	 */
	Map<Integer, Boolean> isSelected;

	/**
	 * Called after every refill of displayData, so old positions and ticked ports never carry over
	 * into a new filter.
	 */
	private void clearOperation() {
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < displayData.size(); i++) {
			isSelected.put(i, false);
		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when returning from another screen, keeping the current ticks.
		adapter.notifyDataSetChanged();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zxing_port_list_conasoc:
			// Both jumper actions need exactly one ticked port whose portstatus and jumpstatus are
			// both other than 1; only deviceId is passed to the next screen.
			if (beSelectedData.size() != 1) {
				alert(R.string.zxing_msg_select_single_port_for_jumper);
				return;
			}
			Port beSelectedPort = beSelectedData.get(0);
			if (beSelectedPort.getPortstatus() == 1 || beSelectedPort.getJumpstatus() == 1) {
				alert(R.string.zxing_msg_select_free_port_for_jumper);
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("deviceId", this.deviceId);
			intent.putExtras(bundle);
			intent.setClass(this, PortToConnectorMgmtActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_zxing_port_list_portasoc:
			if (beSelectedData.size() != 1) {
				alert(R.string.zxing_msg_select_single_port_for_jumper);
				return;
			}
			Port beSelectedPort1 = beSelectedData.get(0);
			if (beSelectedPort1.getPortstatus() == 1 || beSelectedPort1.getJumpstatus() == 1) {
				alert(R.string.zxing_msg_select_free_port_for_jumper);
				return;
			}
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString("deviceId", this.deviceId);
			intent1.putExtras(bundle1);
			intent1.setClass(this, PortToPortMgmtActivity.class);
			startActivity(intent1);
			break;
		case R.id.bt_zxing_port_list_demolish_jumper:
			if (beSelectedData.size() == 0) {
				alert(R.string.zxing_msg_select_no_port);
				return;
			} else {
				portRefresh();
			}
			break;
		case R.id.bt_zxing_port_list_inverse:
			// Rebuilds the current filter, which unticks every row and empties beSelectedData.
			sortConnectors(currentCondition);
			break;
		}
	}

	/**
	 * Same pattern as refreshView, but it posts REFRESH_DONE, so the current filter is kept
	 * instead of being reset to all.
	 */
	private void portRefresh() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PortListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			protected String doInBackground(Object... params) {
				return initPortDel();
			}

			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_DONE);
			}

		};
		refreshTask.execute();
	}

	/**
	 * Runs on the background thread; beSelectedData is still filled here because it is only
	 * cleared when REFRESH_DONE refilters on the UI thread.
	 */
	private String initPortDel() {
		// selected port ids, comma separated
		String request = "";
		// Joins the ids with commas and no trailing comma; for example, ids 4, 7 and 9 give
		// "4,7,9".
		for (int i = 0; i < beSelectedData.size(); i++) {
			if (i != (beSelectedData.size() - 1)) {
				request += beSelectedData.get(i).getId() + ",";
			} else {
				request += beSelectedData.get(i).getId();
			}
		}
		// Cleared first so that a failed request does not show the message of an earlier delete.
		removeResult = null;
		try {
			WebService webservice = new WebService("deletePortJumpBusiness",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				webservice.addRequestProp("arg0", request);
				String res = webservice.getResponse("QRCode");
				if (res == null || res.equals("")) {
					throw new InvalidParamException(getString(R.string.msg_exception_api));
				}
				removeResult = new Gson().fromJson(res,
						new TypeToken<SetResult<Port>>() {
						}.getType());
				// After a successful delete of several ports the server message is replaced by a
				// generic done text, while a single port or a failure shows the server's own message.
				if (removeResult.isSuccess() && beSelectedData.size() > 1) {
					removeResult.setMessage(getString(R.string.msg_done));
				}
				// Reloads ports in this same background step, so the refilter triggered by
				// REFRESH_DONE shows the state after the delete; errors from the reload are posted
				// on their own.
				initOriginalData();
		} catch (JsonSyntaxException e) {
			mHandler.sendEmptyMessage(REFRESH_JSON);
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	/**
	 * Caches a row's views in its tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		CheckBox checkBox;
		TextView tv_sequence, tv_portname, tv_issingle;
	}

	class PortAdapter extends BaseAdapter {
		Context context;
		List<Port> pa;
		LayoutInflater inflater;

		public PortAdapter(Context context, List<Port> data) {
			this.context = context;
			this.pa = data;
			initLayoutInflater();
		}

		void initLayoutInflater() {
			this.inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return pa.size();
		}

		public Object getItem(int position) {
			return pa.get(position);
		}

		/**
		 * Every row reports id 0; item clicks use the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_zxing_port_list,
						null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_zxing_item_port_list);
				holder.tv_sequence = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_port_list_sequence);
				holder.tv_portname = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_port_list_name);
				holder.tv_issingle = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_port_list_issingle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views keep their old checkbox, so the checked state and the listener are
			// reset on every bind for the current position.
			holder.checkBox.setChecked(isSelected.get(position));
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Toggles the flag, then adds or removes the same Port in beSelectedData so
					// the two selection stores stay in step.
					isSelected.put(position, !isSelected.get(position));
					if (isSelected.get(position)) {
						beSelectedData.add(pa.get(position));
					} else {
						if (beSelectedData.contains(pa.get(position))) {
							beSelectedData.remove(pa.get(position));
						}
					}
				}
			});
			holder.tv_sequence.setText(pa.get(position).getSequence() + "");
			holder.tv_portname.setText(pa.get(position).getName());
			// The third column shows the text that QRCodeUtil.getPortConnectNum() maps to the
			// port's issingle byte.
			holder.tv_issingle
					.setText(QRCodeUtil.getPortConnectNum().get(
							Byte.valueOf(pa.get(position).getIssingle())));
			return convertView;
		}
	}

}
