/*
 * Shows the connectors returned by a remote QR-code service as a checkable, filterable list and
 * runs jump, port-association, removal and report actions on the checked rows. onCreate calls
 * initPara and then initView, and initView starts refreshView. That task fetches and sorts
 * originalData on a worker thread, then posts REFRESH_VIEW to mHandler, which filters originalData
 * into displayData through sortConnectors. Each filter pass rebuilds the static isSelected map and
 * clears the static beSelectedData before a new adapter is made, so row checks always index the
 * current displayData. Button actions read beSelectedData, call the service in background tasks,
 * and report back through the message field and mHandler codes.
 */
package cn.mr.qrcode.view.ojjx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.AmsActionBar.OnActionMenuClickedListener;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.edit.SearchEditText.OnSearchListener;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.room.ConnReportActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 连接管理列表
 */
public class ConnManagerListActivity extends BaseRealLightActivity implements
		OnClickListener {

	// 保存原始数据
	private List<Connector> originalData = null;

	/**
	 * Message codes for mHandler; workers send REFRESH_ERROR, REFRESH_NULL or REFRESH_SYSTEM to
	 * report a failed load, and the others trigger a re-filter of the list.
	 */
	private static final int REFRESH_VIEW = 0;// 刷新UI
	private static final int REFRESH_ERROR = 1;// 异常数据
	private static final int REFRESH_NULL = 2;// 无数据
 	private static final int REFRESH_SYSTEM = 3;// 系统异常
	private static final int REFRESH_CONN = 4;// 刷新连接UI

	private static final int REFRESH_REMOVE = 5;// 刷新移除UI
 
	private ListView listView;
	private ConnectorAdapt adapter;

	/**
	 * Filtered subset of originalData that the adapter shows; list positions, isSelected keys and
	 * search results all index into this list.
	 */
	private List<Connector> displayData = new ArrayList<Connector>();
	// 保存用户选择的数据(用于连接操作或移除操作)
	public static List<Connector> beSelectedData = new ArrayList<Connector>();
	// 定义连接管理列表checkbox控件的状态列表
	static Map<Integer, Boolean> isSelected;

	private Button btn_jump_connector;// 跳纤
	private Button btn_jump_port;// 关联端口
	private Button btn_jump_remove;// 移除
	private Button btn_report;// 上报

	private SearchEditText query;// 搜索栏
	private Button inverse;// 反选

	/**
	 * Value of the "result" extra; it is sent as arg0 when loading connectors and passed on as the
	 * "ojjx" extra to the port screen.
	 */
	private String requestStr;

	/**
	 * Label of the active filter, kept so that reloads and the inverse button re-apply the same
	 * filter.
	 */
	private String currentCondition;

	/**
	 * Result text written by initConn or initRemove and shown by mHandler on REFRESH_CONN or
	 * REFRESH_REMOVE.
	 */
	private String message;

	private List<String> sortCondition = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conn_manager_list);

		ProcessManager.activityList.add(this);

		// 进入时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// 初始化参数
		initPara();
		// 初始化View
		initView();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// headerTitleBar, subTitle and clickTitleAction come from the base activity.
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_ojjx_jump_connector));

		headerTitleBar.setOnActionMenuClickedListener(new OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(getString(R.string.msg_sort_type));
		// sortCondition must already be filled, which is why onCreate calls initPara before
		// initView.
		subTitle.setLeftStrs(sortCondition);
		subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		subTitle.setCenterVisible(View.GONE);
		subTitle.setRightVisible(View.GONE);

		// 添加动作
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {

			@Override
			public void onSubActionClick(String flag, String condition, int position) {
				// Stored before filtering so later refreshes reuse the chosen label.
				currentCondition = condition;
				subTitle.hidePopWindow();
				// 排序
				sortConnectors(currentCondition);
			}
		});

		// 搜索框
		query = (SearchEditText) findViewById(R.id.set_conn_mgmt_list);

		query.setOnSearchListenr(new OnSearchListener() {

			@Override
			public void onSearch(String condition) {
				// Blank or whitespace-only input does nothing and leaves the scroll position
				// unchanged.
				String input = query.getText();
				if (null == input || input.trim().equals("")) {
					return;
				}
				// Stays 0 when no alias matches, so a failed search scrolls back to the top.
				int position = 0;
				for (Connector item : displayData) {
					// 查询
					String itemName = item.getAlias();
					// Case-sensitive prefix match: alias "ODF-01" matches input "ODF" (index 0)
					// but not "01" (index 4). Only the first match in displayData counts.
					if (itemName.indexOf(input) == 0) {
						position = displayData.indexOf(item);
						break;
					}
				}
				listView.setSelection(position);
			}
		});

		btn_jump_connector = (Button) findViewById(R.id.bt_conn_mgmt_list_connector);
		btn_jump_port = (Button) findViewById(R.id.bt_conn_mgmt_list_port);
		btn_jump_remove = (Button) findViewById(R.id.bt_conn_mgmt_list_remove);
		btn_report = (Button) findViewById(R.id.bt_conn_mgmt_list_report);

		inverse = (Button) findViewById(R.id.bt_conn_mgmt_list_inverse);

		listView = (ListView) findViewById(R.id.lv_conn_mgmt_list);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row positions equal displayData indexes because the adapter is built directly on
				// displayData.
				Connector c = displayData.get(position);

				Intent intent = new Intent(ConnManagerListActivity.this, OdfInfoActivity.class);
				intent.putExtra("connector", c);
				startActivity(intent);
			}

		});

		// 注册点击事件
		inverse.setOnClickListener(this);

		btn_jump_connector.setOnClickListener(this);
		btn_jump_port.setOnClickListener(this);
		btn_jump_remove.setOnClickListener(this);
		btn_report.setOnClickListener(this);

		// 刷新视图
		refreshView();
	}

	/**
	 * Maps a filter label to a display method: "all" shows everything, "jumped" keeps
	 * connectorAbility 1, "connected" keeps portAbility 1, "no jump" keeps connectorAbility 0, and
	 * "no connector" keeps portAbility 0. Each branch clears all checks and builds a new adapter.
	 * An unknown label only shows an alert.
	 */
	void sortConnectors(String condition) {
		if (getString(R.string.zxing_ojjx_label_all).equals(condition)) {
			displayAllData();
		} else if (getString(R.string.zxing_ojjx_label_jumped).equals(condition)) {
			displayNoJumpData();
		} else if (getString(R.string.zxing_ojjx_label_connected).equals(condition)) {
			displayNoAssocData();
		} else if (getString(R.string.zxing_ojjx_label_no_jump).equals(condition)) {
			displayJumpData();
		} else if (getString(R.string.zxing_ojjx_label_no_connector).equals(condition)) {
			displayAssocData();
		} else {
			alert(getString(R.string.msg_exception_condition));
		}
	}

	/**
	 * 初始化参数
	 */
	void initPara() {
		// The launching intent must carry a "result" string extra.
		requestStr = getIntent().getExtras().getString("result");
		// Order of the filter labels in the sub-action bar popup.
		sortCondition = Arrays.asList(new String[] { getString(R.string.zxing_ojjx_label_all),
				getString(R.string.zxing_ojjx_label_no_jump),
				getString(R.string.zxing_ojjx_label_no_connector),
				getString(R.string.zxing_ojjx_label_jumped),
				getString(R.string.zxing_ojjx_label_connected) });
	}

	/**
	 * 初始化原始数据
	 */
	private String initOriginalData() {
 		// Runs on a worker thread. originalData is replaced only when the call succeeds with a
 		// non-empty list. Otherwise it keeps its previous value (null on first load) and an error
 		// code goes to mHandler. It always returns an empty string.
 		try {
			// 获取远程连接信息
			WebService webservice = new WebService("resConnectorsByOJJX", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", requestStr);

			String response = webservice.getResponse("QRCode");
			
			// An empty reply and an unsuccessful result both end up as REFRESH_ERROR.
			if (response == null || response.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}
			
			// Malformed JSON throws a runtime exception, which the final catch turns into
			// REFRESH_SYSTEM.
			SetResult<Connector> result = new Gson().fromJson(response, new TypeToken<SetResult<Connector>>() {}.getType());

			if (!result.isSuccess()) {
				throw new InvalidParamException(result.getMessage());
			}

			// An empty or null data set becomes REFRESH_NULL. A non-empty list is copied and then
			// sorted with Connector's natural order.
			if (null != result.getData() && result.getData().size() != 0) {
				originalData = new ArrayList<Connector>();
				originalData.addAll(result.getData());
			} else {
				throw new GenericException(getString(R.string.zxing_msg_no_terminal_at_optical_across));
			}
			
			// 排序
			Collections.sort(originalData);
			
		} catch (InvalidParamException e) {
			// onPostExecute still sends REFRESH_VIEW afterwards, so the toast is followed by a
			// filter pass. That pass shows nothing while originalData is null.
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}

		return "";
	}

	/**
	 * Loads connectors in the background behind a progress dialog, then asks mHandler to reset the
	 * filter to "all".
	 */
	private void refreshView() {

		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {

				baseDialog = new ProgressDialog(ConnManagerListActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_msg_loading_termial_at_optical_across));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String info) {
				// REFRESH_VIEW is sent whether or not the load succeeded.
				super.onPostExecute(info);
				if (null != baseDialog && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// 更新UI
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. This lets worker code
	 * change views only through messages or posts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A fresh load always resets the filter to "all".
			if (msg.what == REFRESH_VIEW) {
				// 初始化listview,默认为显示所有数据
				currentCondition = getString(R.string.zxing_ojjx_label_all);
				// 初始化过滤条件
				sortConnectors(currentCondition);
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_msg_no_terminal_at_optical_across), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_CONN){
				alert(message);
				// 初始化listview
				sortConnectors(currentCondition);
			} else if (msg.what == REFRESH_REMOVE) {
				alert(message);
				sortConnectors(currentCondition);
			}
		};
	};

	/**
	 * 列表适配器
	 */
	public static class ConnectorAdapt extends BaseAdapter {
		/**
		 * Adapter over the list it is given. It reads checkbox state from the outer static
		 * isSelected map by row position, and adds or removes rows in beSelectedData when a box is
		 * toggled.
		 */
		LayoutInflater inflater;
		Context context;
		List<Connector> adaptData;

		public ConnectorAdapt(Context context, List<Connector> data) {
			this.context = context;
			this.adaptData = data;
			initLayoutInflater();
		}

		void initLayoutInflater() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return adaptData.size();
		}

		@Override
		public Object getItem(int index) {
			return adaptData.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the view tag instead of calling
			// findViewById again.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.layout_zxing_conn_mgmt_list, null);
				holder = new ViewHolder();

				holder.no = (TextView) convertView.findViewById(R.id.tv_zxing_item_conn_sequence);
				holder.name = (TextView) convertView.findViewById(R.id.tv_zxing_item_conn_name);
				holder.jump = (TextView) convertView.findViewById(R.id.tv_zxing_item_conn_jump);
				holder.assoc = (TextView) convertView.findViewById(R.id.tv_zxing_item_conn_assoc);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_zxing_item_conn_mgmt_list_select);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Shown sequence numbers start at 1: position 0 displays "1".
			holder.no.setText(position + 1 + "");
			holder.name.setText(adaptData.get(position).getAlias());
			// Ability codes are turned into display text by looking them up in QRCodeUtil's status
			// map.
			holder.jump.setText(QRCodeUtil.getConnectorBusinessStatus().get(adaptData.get(position).getConnectorAbility()));
			holder.assoc.setText(QRCodeUtil.getConnectorBusinessStatus().get(adaptData.get(position).getPortAbility()));

			
			// isSelected must hold an entry for every position; clearOperation fills keys 0 to
			// size-1 before each adapter is created.
			holder.checkBox.setChecked(isSelected.get(position));

			// The listener is set again on every bind because a recycled view now stands for a
			// different position.
			holder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the stored state and mirrors it in beSelectedData. Checking row 2 adds
					// adaptData[2], and unchecking it removes that connector again.
					isSelected.put(position, !isSelected.get(position));

					if (isSelected.get(position)) {
						beSelectedData.add(adaptData.get(position));
					} else if (beSelectedData.contains(adaptData.get(position))) {
						beSelectedData.remove(adaptData.get(position));
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * 初始化listView数据，默认显示所有数据
	 */
	void initListView() {
		// A new adapter is created on every filter change instead of notifying the old one.
		if (null != adapter) {
			adapter = null;
		}
		adapter = new ConnectorAdapt(this, displayData);
		listView.setAdapter(adapter);
	}

	// 根据条件过滤显示,默认为显示全部数据
	void displayAllData() {
		// Copies every connector. Selection is reset and the list rebuilt only when originalData
		// is loaded.
		if (displayData.size() > 0) {
			displayData.clear();
		}

		if (null != originalData) {
			for (Connector c : originalData) {
				displayData.add(c);
			}

			// Must run before initListView, because the new adapter reads isSelected while binding
			// rows.
			clearOperation();
			initListView();
		}

	}

	/**
	 * Keeps connectors whose connectorAbility is 0, used for the "no jump" label.
	 */
	void displayJumpData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		if (null == originalData) {
			return;
		}

		for (Connector c : originalData) {
			if (c.getConnectorAbility() == 0) {
				displayData.add(c);
			}
		}

		clearOperation();
		initListView();
	}

	/**
	 * Keeps connectors whose portAbility is 0, used for the "no connector" label.
	 */
	void displayAssocData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		if (null == originalData) {
			return;
		}

		for (Connector c : originalData) {
			if (c.getPortAbility() == 0) {
				displayData.add(c);
			}
		}

		clearOperation();
		initListView();
	}

	/**
	 * Keeps connectors whose connectorAbility is 1, used for the "jumped" label.
	 */
	void displayNoJumpData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		if (null == originalData) {
			return;
		}

		for (Connector c : originalData) {
			if (c.getConnectorAbility() == 1) {
				displayData.add(c);
			}
		}

		clearOperation();
		initListView();
	}

	/**
	 * Keeps connectors whose portAbility is 1, used for the "connected" label.
	 */
	void displayNoAssocData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		if (null == originalData) {
			return;
		}

		for (Connector c : originalData) {
			if (c.getPortAbility() == 1) {
				displayData.add(c);
			}
		}

		clearOperation();
		initListView();
	}

	/**
	 * Replaces the check map with all-false entries sized to the current displayData and empties
	 * the shared selection list. Checks therefore never carry over between filters.
	 */
	void clearOperation() {
		if (null != isSelected) {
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

	/**
	 * Copies port, jump and assoc status from each returned connector onto the originalData item
	 * with the same id. Returned connectors with no matching id are ignored. displayData items are
	 * the same objects, so they see the change.
	 */
	void updateDisplayData(Set<Connector> updatedConnectors) {
		for (Connector c : updatedConnectors) {

			for (int i = 0; i < originalData.size(); i++) {
				Connector connector = originalData.get(i);
				if (connector.getId() == c.getId()) {
					connector.setPortstatus(c.getPortstatus());
					connector.setJumpstatus(c.getJumpstatus());
					connector.setAssocstatus(c.getAssocstatus());
					break;
				}
			}
		}
	}

	/**
	 * Runs initConn behind a progress dialog, then sends REFRESH_CONN so the result message is
	 * shown and the list is re-filtered.
	 */
	private void refreshConn() {

		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ConnManagerListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initConn();
			}

			@Override
			protected void onPostExecute(String info) {
				// REFRESH_CONN is sent even when initConn failed; message then holds the error
				// text.
				super.onPostExecute(info);
				if (null != baseDialog && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				// 更新UI
				mHandler.sendEmptyMessage(REFRESH_CONN);
			}
		};
		refreshTask.execute();
	}
	
 
	/**
	 * Needs exactly two selected connectors, which onClick checks before starting. Their ids go as
	 * arg0 and arg1, and arg2 is sent empty.
	 */
	private String initConn() {
		try {
			WebService webservice = new WebService("createJumpToConnector", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");

			webservice.addRequestProp("arg0", new StringBuilder(String.valueOf(beSelectedData.get(0).getId())).toString());
			webservice.addRequestProp("arg1", new StringBuilder(String.valueOf(beSelectedData.get(1).getId())).toString());
			webservice.addRequestProp("arg2", "");

			String response = webservice.getResponse("QRCode");

			final SetResult<Connector> setResult = new Gson().fromJson(response, new TypeToken<SetResult<Connector>>() {}.getType());

			// On success, originalData and message are updated in a runnable posted to mHandler,
			// so the change runs on the UI thread rather than the worker.
			if (setResult.isSuccess()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateDisplayData(setResult.getData());
						message = setResult.getMessage();
					}
				});
			} else {
				// A reply without success shows the generic data-error text instead of the server
				// message.
				message = getString(R.string.msg_exception_data);
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = getString(R.string.msg_exception_system);
		}
		return "";
	}

	/**
	 * Runs initRemove behind a progress dialog, then sends REFRESH_REMOVE to show the message and
	 * re-filter.
	 */
	private void refreshRemove() {

		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ConnManagerListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_handling));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initRemove();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (null != baseDialog && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				mHandler.sendEmptyMessage(REFRESH_REMOVE);
			}
		};
		refreshTask.execute();
	}

	/**
	 * Builds a comma-separated id list from the selection: ids 3, 7 and 9 give "3,7,9", and a
	 * single id 5 gives "5".
	 */
	private String initRemove() {
		String request = "";
		for (int i = 0; i < beSelectedData.size(); i++) {
			if (i != (beSelectedData.size() - 1)) {
				request += beSelectedData.get(i).getId() + ",";
			} else {
				request += beSelectedData.get(i).getId();
			}
		}

		String res = "";
		// A failed call leaves res empty. Gson returns null for an empty string, so the null check
		// below reports a system error.
		try {
			WebService webservice = new WebService("deleteJumpAndPortOfConnectors", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");

			webservice.addRequestProp("arg0", request);
			// 获取远程连接
			res = webservice.getResponse("QRCode");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		final SetResult<Connector> setResult = new Gson().fromJson(res, new TypeToken<SetResult<Connector>>() {}.getType());

		if (null == setResult) {
			this.message = getString(R.string.msg_exception_system);
			return "";
		}

		// When more than one connector is removed, a successful reply's message is replaced with
		// the generic done text.
		if (beSelectedData.size() > 1 && setResult.isSuccess()) {
			setResult.setMessage(getString(R.string.msg_done));
		}

		// 初始化原始数据
		initOriginalData();

		// The list has already been reloaded from the server on this worker thread. REFRESH_REMOVE
		// then re-filters the new originalData.
		this.message = setResult.getMessage();
		return "";
	}

	@Override
	public void onClick(View v) {
		// Each action reads beSelectedData, which holds only rows checked under the current
		// filter.
		switch (v.getId()) {
		case R.id.bt_conn_mgmt_list_connector:
			// 跳纤
			// 判断是否选择两个可跳纤的连接
			if (beSelectedData.size() != 2) {
				// A jump needs exactly two checked connectors.
				alert(R.string.zxing_ojjx_jump_error1);
				return;
			}

			// 保存是否可以跳纤的结果
			boolean isFreeJump = true;
			// 判断是否可跳纤
			for (Connector c : beSelectedData) {
				// One checked connector with connectorAbility 1 is enough to block the jump.
				if (c.getConnectorAbility() == 1) {
					isFreeJump = false;
					break;
				}
			}

			// 不能跳纤，提示用户操作所选不当
			if (!isFreeJump) {
				alert(R.string.zxing_ojjx_jump_error2);
				return;
			}

			// 进行跳纤操作
			refreshConn();

			break;
		case R.id.bt_conn_mgmt_list_port:
			// 关联端口
			// 判断是否选择一个或两个可关联的连接
			if (beSelectedData.size() != 2 && beSelectedData.size() != 1) {
				// Port association accepts one or two checked connectors.
				alert(R.string.zxing_ojjx_jump_error3);
				return;
			}

			// 保存是否可关联的结果
			boolean isFreeAssoc = true;
			// 判断是否可关联
			for (Connector c : beSelectedData) {
				// Any checked connector with portAbility 1 blocks association.
				if (c.getPortAbility() == 1) {
					isFreeAssoc = false;
					break;
				}
			}

			// 不能关联，提示用户操作所选不当
			if (!isFreeAssoc) {
				alert(R.string.zxing_ojjx_jump_error2);
				return;
			}

			// 具体的操作与端口跳转一致
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			// The port screen gets the original request string, not the selected connectors.
			bundle.putString("ojjx", requestStr);
			intent.putExtras(bundle);

			intent.setClass(this, PortJumpActivity.class);
			startActivity(intent);

			break;
		case R.id.bt_conn_mgmt_list_remove:
			// 移除所选项的跳纤和端口关联
			if (beSelectedData.size() == 0) {
				// Removal needs at least one checked connector.
				alert(getString(R.string.zxing_ojjx_jump_no_connector));
				return;
			}

			refreshRemove();

			break;
		case R.id.bt_conn_mgmt_list_report:
			// 上报
			if (beSelectedData.size() == 1) {
				// A report needs exactly one checked connector, whose id is passed as a string
				// extra.
				String id = new StringBuilder(String.valueOf(beSelectedData.get(0).getId())).toString();
				Intent in = new Intent();
				in.setClass(this, ConnReportActivity.class);
				in.putExtra("id", id);
				startActivity(in);
			} else {

				Toast.makeText(this, getString(R.string.zxing_ojjx_jump_select_one_connector), Toast.LENGTH_LONG).show();
			}
			break;
		// Re-applying the current filter rebuilds the adapter and clears all checks, which resets
		// the selection.
		case R.id.bt_conn_mgmt_list_inverse:
			// 反选(重置过滤数据)
			sortConnectors(currentCondition);
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When returning from another screen, rows are re-bound from the existing data; nothing is
		// fetched from the server again.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}
}
