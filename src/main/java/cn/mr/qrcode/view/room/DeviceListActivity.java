/*
 * Lists the network devices of one room. onCreate reads "id" and "syncid" from the intent.
 * initView then starts an AsyncTask that calls listDevicesByRoom with syncid and copies the
 * returned SetResult<RemoteDevice> data into list. Failures post a code to mHandler for a toast.
 * REFRESH_VIEW is posted after every load, and initList binds DeviceAdapter to whatever list
 * holds; the adapter treats null as an empty list. Tapping a row passes that RemoteDevice as a
 * Serializable extra to DeviceListInfoActivity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.RemoteDevice;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看网元列表
 * 
 */
public class DeviceListActivity extends BaseRealLightActivity {

	private ListView listView;

	private DeviceAdapter adapter;

	private long id;

	/**
	 * The only argument sent with the listDevicesByRoom request.
	 */
	private String syncid;

	/**
	 * Null until a non-empty result arrives; on success it is replaced with a new ArrayList.
	 */
	private List<RemoteDevice> list = null;

	private static final int REFRESH_VIEW = 0, REFRESH_ERROR = 1,
			REFRESH_NULL = 2, REFRESH_SYSTEM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		ProcessManager.activityList.add(this);

		initParam();
		initView();
	}

	/*
	 * 读取传入参数
	 */
	public void initParam() {
		Bundle bundle = this.getIntent().getExtras();
		// getLong returns 0 and getString returns null when a key is missing.
		id = bundle.getLong("id");
		syncid = bundle.getString("syncid");
	}

	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_room_devicelist));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		listView = (ListView) findViewById(R.id.lv_zxing_device_list);
		refreshView();
	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(DeviceListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initData();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Posted after failures too, so initList always runs and shows an empty list when
				// nothing loaded.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	private String initData() {
		try {
			WebService webservice = new WebService("listDevicesByRoom",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", syncid);
			// There is no empty-reply check here. Gson returns null for a null or empty string, so
			// sr.isSuccess() then throws NullPointerException, which the catch-all maps to
			// REFRESH_SYSTEM.
			String res = webservice.getResponse("QRCode");
			Gson gson = new Gson();
			SetResult<RemoteDevice> sr = null;
			sr = gson.fromJson(res, new TypeToken<SetResult<RemoteDevice>>() {
			}.getType());

			if (!sr.isSuccess()) {
				// The server's message is carried in the exception, but REFRESH_ERROR shows a
				// fixed generic text.
				throw new InvalidParamException(sr.getMessage());
			}

			if (sr.getData() == null || sr.getData().size() == 0) {
				// The empty message is never shown; REFRESH_NULL displays a fixed "no device list"
				// string.
				throw new GenericException("");
			} else {
				// Copies the data into a fresh list instead of keeping the parsed collection.
				list = new ArrayList<RemoteDevice>();
				list.addAll(sr.getData());
			}
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			// This is the only branch that prints the stack trace.
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				initList();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.zxing_msg_no_device_list),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	/*
	 * 初始化列表
	 */
	public void initList() {
		// A new adapter is built on each call. With a null list the adapter substitutes an empty
		// one, so no rows appear.
		adapter = new DeviceAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(DeviceListActivity.this,
						DeviceListInfoActivity.class);
				// Indexes the activity's list, which is the same reference the adapter holds when
				// it is non-null. The cast selects the Serializable overload of putExtra.
				intent.putExtra("data", (Serializable) list.get(position));
				startActivity(intent);
			}

		});
	}

	class DeviceAdapter extends BaseAdapter {

		private List<RemoteDevice> list;
		private Context context;
		private LayoutInflater inflater;

		/**
		 * A null data list is replaced with an empty one so getCount returns 0 instead of
		 * throwing.
		 */
		public DeviceAdapter(Context context, List<RemoteDevice> data) {
			this.context = context;
			this.list = data;
			if (this.list == null) {
				this.list = new ArrayList<RemoteDevice>();
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always 0; the click listener works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. The ViewHolder is
			// never attached to the row, so it only groups the lookups locally.
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.layout_zxing_device_list,
					null);
			ViewHolder holder = new ViewHolder();
			holder.tv_sequence = (TextView) view
					.findViewById(R.id.tv_zxing_item_device_list_sequence);
			holder.tv_devicename = (TextView) view
					.findViewById(R.id.tv_zxing_item_device_list_name);
			holder.tv_devicetype = (TextView) view
					.findViewById(R.id.tv_zxing_item_device_list_type);

			// The sequence is one-based: position 0 shows "1", and position 4 shows "5".
			holder.tv_sequence.setText(String.valueOf(position + 1));
			holder.tv_devicename.setText(list.get(position).getDeviceCode());
			holder.tv_devicetype.setText(list.get(position).getDeviceType());

			return view;
		}

	}

	/**
	 * 网元列表项视图
	 */
	class ViewHolder {
		TextView tv_sequence, tv_devicename, tv_devicetype;
	}

}
