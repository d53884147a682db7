/*
 * Fetches the connectors for one scanned item from a remote web service, sorts them and shows them
 * in a list that can be filtered and searched. onCreate reads the request string from the intent,
 * builds the five sort labels and wires the views, then starts a background task that parses the
 * JSON reply into originalData and posts an error code to mHandler on failure. When the task ends,
 * mHandler applies the "all" filter. Each filter refills displayData from originalData and
 * installs a fresh adapter over it. Tapping a row opens the detail screen for that connector, and
 * the search box scrolls to the first alias prefix match.
 */
package cn.mr.qrcode.view.well;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Connector;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.ojjx.OdfInfoActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConnectorViewActivity extends BaseRealLightActivity {

	/**
	 * Message codes for mHandler: REFRESH_VIEW applies the default filter, and each of the other
	 * three shows its own toast.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	private ListView listView;
	private SearchEditText query;
	private ConnectorViewAdapt adapter;

	private String requestStr;
	private String currentCondition;
	/**
	 * Stays null until a load succeeds; sortConnectors checks it, so after a failed fetch the list
	 * is left empty.
	 */
	private List<Connector> originalData = null;
	/**
	 * One list instance reused by every filter; the adapter and the row click listener both index
	 * into it, so a row position always matches the filtered entry.
	 */
	private List<Connector> displayData = new ArrayList<Connector>();
	/**
	 * Sort labels in the fixed order set by initParam; sortConnectors matches the chosen text
	 * against these same strings.
	 */
	private List<String> sortCondition = null;

	/**
	 * Created with the activity on the UI thread, so the background load can hand over results and
	 * toasts and list updates run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == REFRESH_VIEW) {
				// After every load the first label ("all") is applied, whatever filter was picked
				// before.
				sortConnectors(getString(R.string.zxing_connector_sort_terminal_all));

			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.zxing_msg_no_terminal_at_optical_across),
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
		setContentView(R.layout.activity_connector_view);
		ProcessManager.activityList.add(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Order matters: initView hands sortCondition to the subtitle, so initParam must run
		// first, and refreshView comes last because its result fills listView.
		initParam();
		initView();
		refreshView();
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_btn_odfconnector));

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(getString(R.string.msg_sort_type));
		subTitle.setLeftStrs(sortCondition);
		subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		subTitle.setCenterVisible(View.GONE);
		subTitle.setRightVisible(View.GONE);

		query = (SearchEditText) findViewById(R.id.set_connector_view);
		listView = (ListView) findViewById(R.id.lv_connector_view);

		initListener();
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			@Override
			public void onSubActionClick(String flag, String text, int location) {
				// Kept as the label text, because sortConnectors picks the filter by comparing
				// strings.
				currentCondition = text;
				subTitle.hidePopWindow();
				sortConnectors(currentCondition);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ConnectorViewActivity.this,
						OdfInfoActivity.class);
				// Position indexes displayData, the filtered list the adapter shows, not
				// originalData.
				Connector connector = displayData.get(position);
				intent.putExtra("connector", connector);
				startActivity(intent);
			}

		});

		query.setOnSearchListenr(new SearchEditText.OnSearchListener() {

			@Override
			public void onSearch(String condition) {
				// Reads the box text directly rather than using the callback argument.
				String s = query.getText();

				if (s == null || s.trim().equals("")) {
					shortMessage(getString(R.string.msg_error_no_key_for_search));
				} else {
					// jump to the first connector whose alias starts with the input
					int listindex = 0;
					for (Connector data : displayData) {
						String key = data.getAlias();
						// indexOf equal to 0 means the alias starts with the input and is case
						// sensitive: input "A1" matches "A12" but not "BA1". With no match
						// listindex stays 0 and the list scrolls to the top.
						if (key.indexOf(s) == 0) {
							listindex = displayData.indexOf(data);
							break;
						}
					}

					listView.setSelection(listindex);
				}
			}

		});
	}

	/**
	 * Chooses a filter by comparing the label with the localized sort strings. Before a successful
	 * load it does nothing, and any other text only raises an alert.
	 */
	void sortConnectors(String currentCondition) {
		if (null != originalData) {
			if (getString(R.string.zxing_connector_sort_terminal_all).equals(
					currentCondition)) {
				displayAllData();

			} else if (getString(R.string.zxing_connector_sort_optical_end)
					.equals(currentCondition)) {
				displayFiberAssocConn();

			} else if (getString(
					R.string.zxing_connector_sort_terminal_jump).equals(
					currentCondition)) {
				displayConnJumpConn();

			} else if (getString(
					R.string.zxing_connector_sort_optical_jump).equals(
					currentCondition)) {
				displayPortJumpConn();

			} else if (getString(
					R.string.zxing_connector_sort_terminal_free).equals(
					currentCondition)) {
				displayFreeConn();

			} else {
				alert(getString(R.string.msg_exception_condition));
			}
		}
	}

	void initParam() {
		// Precondition: the starting intent must carry extras with a "result" string, which is
		// sent as the request argument.
		requestStr = getIntent().getExtras().getString("result");

		String[] style = {
				getString(R.string.zxing_connector_sort_terminal_all),
				getString(R.string.zxing_connector_sort_optical_end),
				getString(R.string.zxing_connector_sort_terminal_jump),
				getString(R.string.zxing_connector_sort_optical_jump),
				getString(R.string.zxing_connector_sort_terminal_free) };
		sortCondition = Arrays.asList(style);
	}

	/**
	 * Runs on the background thread. On success it fills originalData; on any failure it leaves
	 * the field as it was and posts exactly one error code. It returns an empty string in every
	 * path.
	 */
	private String initOriginalData() {
		SetResult<Connector> result = null;
		try {
			WebService webservice = new WebService("resConnectorsByOJJX",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", requestStr);
			String resultjson = webservice.getResponse("QRCode");
			// An empty reply is handled like a parameter error, so the user sees the
			// data-exception toast.
			if (null == resultjson || resultjson.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}

			Gson gson = new Gson();
			result = gson.fromJson(resultjson,
					new TypeToken<SetResult<Connector>>() {
					}.getType());

			// A failure flag from the service goes the same way, and the service's message is
			// dropped.
			if (!result.isSuccess()) {
				throw new InvalidParamException(result.getMessage());
			}

			// An empty connector set goes to the "no terminal" toast through the GenericException
			// clause.
			if (result.getData() == null || result.getData().size() == 0) {
				throw new GenericException(
						getString(R.string.zxing_msg_no_terminal_at_optical_across));
			}

			// The entries are copied into a new list before sorting; Collections.sort uses
			// Connector's natural ordering.
			this.originalData = new ArrayList<Connector>();
			this.originalData.addAll(result.getData());

			Collections.sort(this.originalData);
		} catch (InvalidParamException ex) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException ex) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception ex) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	private void refreshView() {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker,
		// so the progress dialog is shown before the fetch and dismissed after it.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(ConnectorViewActivity.this);
				baseDialog
						.setMessage(getString(R.string.zxing_msg_loading_termial_at_optical_across));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (null != baseDialog && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Sent even when the load failed; sortConnectors then finds originalData null and
				// only the error toast is seen.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/**
	 * A new adapter is built on every filter so the ListView redraws from the refilled
	 * displayData.
	 */
	void initListView() {
		if (adapter != null) {
			adapter = null;
		}
		adapter = new ConnectorViewAdapt(this, displayData);
		listView.setAdapter(adapter);
	}

	void displayAllData() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		for (Connector c : originalData) {
			displayData.add(c);
		}

		initListView();
	}

	void displayFiberAssocConn() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		for (Connector c : originalData) {
			// Only connectors whose fiber ability equals 1 are kept; the "optical end" label maps
			// to this filter.
			if (c.getFiberAbility() == 1) {
				displayData.add(c);
			}
		}

		initListView();
	}

	void displayFreeConn() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		for (Connector c : originalData) {
			// "Free" means the three status values add up to 0: a connector with assoc 0, jump 0
			// and port 0 is kept.
			if ((c.getAssocstatus() + c.getJumpstatus() + c.getPortstatus()) == 0) {
				displayData.add(c);
			}
		}

		initListView();
	}

	void displayConnJumpConn() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		for (Connector c : originalData) {
			// Keeps connectors whose connector ability equals 1, for the terminal jump label.
			if (c.getConnectorAbility() == 1) {
				displayData.add(c);
			}
		}

		initListView();
	}

	void displayPortJumpConn() {
		if (displayData.size() > 0) {
			displayData.clear();
		}

		for (Connector c : originalData) {
			// Keeps connectors whose port ability equals 1, for the optical jump label.
			if (c.getPortAbility() == 1) {
				displayData.add(c);
			}
		}

		initListView();
	}

	/**
	 * Holds a reference to the list it is given, so it shows displayData as the filters refill it.
	 */
	class ConnectorViewAdapt extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		List<Connector> adaptData;

		public ConnectorViewAdapt(Context context, List<Connector> data) {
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
		public Object getItem(int position) {
			return adaptData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses the position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// A row view is inflated only when none is recycled, and its child lookups are cached
			// in a ViewHolder stored as the tag.
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.layout_zxing_connector_view, null);

				holder = new ViewHolder();
				holder.no = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_connview_sequence);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_connview_name);
				holder.jump = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_connview_jump);
				holder.assoc = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_connview_assoc);
				holder.fiberassoc = (TextView) convertView
						.findViewById(R.id.tv_zxing_item_connview_fiber);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The number shown is the 1-based position, so numbering starts again at 1 after each
			// filter.
			holder.no.setText((position + 1) + "");
			holder.name.setText(adaptData.get(position).getAlias());
			// The three ability codes are turned into display text by looking each code up in the
			// same status table from QRCodeUtil.
			holder.jump.setText(QRCodeUtil.getConnectorBusinessStatus().get(
					adaptData.get(position).getConnectorAbility()));
			holder.assoc.setText(QRCodeUtil.getConnectorBusinessStatus().get(
					adaptData.get(position).getPortAbility()));
			holder.fiberassoc.setText(QRCodeUtil.getConnectorBusinessStatus()
					.get(adaptData.get(position).getFiberAbility()));
			return convertView;
		}
	}

	/**
	 * Caches the five text views of one row so getView does not search for them again on reuse.
	 */
	class ViewHolder {
		public TextView name;
		public TextView no;
		public TextView jump;
		public TextView assoc;
		public TextView fiberassoc;
	}

}
