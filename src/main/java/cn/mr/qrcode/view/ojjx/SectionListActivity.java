/*
 * Loads cable sections from a remote web service and shows them as a list where at most one
 * section can be checked. The request is either by edge id and source type or by a raw request
 * string, all taken from the launching intent. refreshView runs initOriginalData on a worker
 * thread behind a progress dialog; that method either fills cs or posts an error code to mHandler.
 * onPostExecute then posts REFRESH_VIEW, and initList builds the adapter only when cs holds data.
 * The adapter's checkboxes share the isSelected map and beSelectedData list with the activity; the
 * button sends the checked section to the fiber list screen, and tapping a row opens that
 * section's details.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.CableSection;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionListActivity extends BaseRealLightActivity {
	/**
	 * Filled with bundle.getLong, which yields 0 rather than null when the key is absent, so after
	 * initParam this is not null.
	 */
	private Long edgeId;
	private String sourceType;
	private String requestStr = null;
	private List<CableSection> cs = null;
	/**
	 * Holds the checked section, zero or one entry, kept in step with isSelected by the checkbox
	 * listener in getView.
	 */
	private List<CableSection> beSelectedData = new ArrayList<CableSection>();
	private ListView listView;
	private Button btn_fiberbysection;
	private CableSectionAdapter adapter;
	/**
	 * Maps row position to checked state; initList rebuilds it with every entry false before the
	 * adapter is created, and getView unboxes its values, so it must be filled before rows are
	 * drawn.
	 */
	private Map<Integer, Boolean> isSelected;

	/**
	 * Message codes for mHandler: REFRESH_VIEW rebuilds the list, and each other code shows its
	 * own error toast.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	/**
	 * The background task reports through this handler so toasts and list changes run on the
	 * thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				initList();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(SectionListActivity.this.getApplicationContext(), getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(SectionListActivity.this.getApplicationContext(),
						getString(R.string.zxing_section_no_section_bind_device), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(SectionListActivity.this.getApplicationContext(), getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_section_list);
		ProcessManager.activityList.add(this);
		initParam();
		initView();
	}

	private void initParam() {
		Bundle bundle = getIntent().getExtras();
		requestStr = bundle.getString("result");
		edgeId = bundle.getLong("id");
		sourceType = bundle.getString("type");
	}

	private String initOriginalData() {
		String response = "";
		try {
			// Because edgeId is set from getLong, this branch in practice depends on whether the
			// "type" extra was supplied; otherwise the "result" string is sent.
			if (edgeId != null && sourceType != null) {
				WebService ws = new WebService("resCableSectionByEdgeId",
						"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				ws.addRequestProp("arg0", edgeId);
				ws.addRequestProp("arg1", sourceType);
				response = ws.getResponse("QRCode");
			} else {
				WebService ws = new WebService("resCableSection",
						"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
				ws.addRequestProp("arg0", requestStr);
				response = ws.getResponse("QRCode");
			}
			// A blank reply is treated as an API error and ends up as a REFRESH_ERROR toast.
			if (response == null || response.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			} else {
				Gson gson = new Gson();
				SetResult<CableSection> result = gson.fromJson(response,
						new TypeToken<SetResult<CableSection>>() {
						}.getType());
				// A failed result maps to REFRESH_ERROR, and an empty data set to REFRESH_NULL;
				// any other exception, such as a network or JSON failure, falls to REFRESH_SYSTEM.
				if (!result.isSuccess())
					throw new InvalidParamException(result.getMessage());
				if (result.getData() == null || result.getData().size() == 0) {
					throw new GenericException(getString(R.string.zxing_section_no_section_bind_device));
				}
				// cs is replaced only on success, so after a failure it stays null on the first
				// load and initList returns early.
				cs = new ArrayList<CableSection>();
				cs.addAll(result.getData());
			}
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		// The return value carries nothing; results travel through cs and mHandler.
		return "";
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_ojjx_cablesection_list));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		listView = (ListView) findViewById(R.id.lv_section_list);
		btn_fiberbysection = (Button) findViewById(R.id.bt_section_list_fiberbysection);

		btn_fiberbysection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button needs a checked section; beSelectedData holds at most one, so index 0
				// is that section.
				if (beSelectedData.size() == 0) {
					alert(getString(R.string.zxing_section_please_select_one_section));
				} else {
					long csId = beSelectedData.get(0).getId();
					String csName = beSelectedData.get(0).getName();
					Intent intent = new Intent(SectionListActivity.this, FiberOpticListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("objId", csId);
					bundle.putString("cableSectionName", csName);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		refreshView();
	}

	/**
	 * Runs on the main thread via REFRESH_VIEW and leaves the screen untouched when cs is empty,
	 * so error paths only show their toast.
	 */
	public void initList() {
		if (cs == null || cs.size() == 0)
			return;
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < cs.size(); i++) {
			isSelected.put(i, false);
		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
		adapter = new CableSectionAdapter(SectionListActivity.this, cs);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 单选
		adapter.notifyDataSetChanged();

		// 列表项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SectionListActivity.this, SectionInfoActivity.class);
				String cablesection = cs.get(position).getId() + "";
				intent.putExtra("cablesection", cablesection);
				startActivity(intent);
			}
		});
	}

	private void refreshView() {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker;
		// onPostExecute dismisses the dialog and posts REFRESH_VIEW even after an error.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(SectionListActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_section_requesting_section_data));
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
				if ((baseDialog != null) && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/**
	 * Caches a row's views in its tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		CheckBox checkBox;
		TextView tv_sequence;
		TextView tv_sectionname;
	}

	class CableSectionAdapter extends BaseAdapter {
		private Context context;
		private List<CableSection> cs;
		private LayoutInflater inflater;

		/**
		 * Keeps the given list reference, so the adapter reads the same list as the activity's cs.
		 */
		public CableSectionAdapter(Context context, List<CableSection> data) {
			this.context = context;
			this.cs = data;
			initLayoutInflater();
		}

		void initLayoutInflater() {
			// initialize the inflater
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return cs.size();
		}

		@Override
		public Object getItem(int position) {
			return cs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0; the click handlers rely on position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup paret) {
			ViewHolder holder = null;
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.layout_zxing_section_list, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertview.findViewById(R.id.cb_zxing_item_section_select);
				holder.tv_sequence = (TextView) convertview.findViewById(R.id.tv_zxing_item_section_sequence);
				holder.tv_sectionname = (TextView) convertview.findViewById(R.id.tv_zxing_item_section_name);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			// The listener is rebound on each call because it captures this call's position; a
			// recycled view would otherwise act for its old row.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example with three rows and row 1 checked: clicking row 1 sets every entry
					// false and empties beSelectedData; clicking row 2 instead unchecks row 1,
					// checks row 2 and leaves only row 2 in beSelectedData.
					boolean curr = isSelected.get(position);
					boolean newStatus = true;
					if (curr) {
						newStatus = false;
					}
					for (Integer index : isSelected.keySet())
						isSelected.put(index, false);
					isSelected.put(position, newStatus);
					// Redraws all rows so that the other checkboxes show their cleared state.
					notifyDataSetChanged();
					beSelectedData.clear();
					if (newStatus)
						beSelectedData.add(cs.get(position));
				}
			});
			// Sequence numbers are 1-based, so position 0 shows "1".
			holder.tv_sequence.setText(String.valueOf(position + 1));
			holder.tv_sectionname.setText(cs.get(position).getName());
			holder.checkBox.setChecked(isSelected.get(position));
			return convertview;
		}
	}
}
