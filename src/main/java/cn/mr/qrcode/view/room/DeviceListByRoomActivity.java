/*
 * Lists the network devices of a room identified by the "name" and "domain" extras. onCreate sets
 * up the action bar and list, stores the extras in static fields, and starts an AsyncTask. Its
 * background step calls listOdfByRoom with name, domain and type "网元", sorts the result through
 * setData, and posts any failure code to mHandler. After every load, REFRESH_VIEW makes init bind
 * the list, but only if devices was filled. Tapping a row opens DeviceAttrActivity with that
 * device's id as a long "deviceId" extra.
 */
package cn.mr.qrcode.view.room;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Device;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DeviceListByRoomActivity extends BaseRealLightActivity {

	private DeviceAdapter dvAdapter;

	/**
	 * Null until the first successful load; setData then reuses the same list object.
	 */
	private List<Device> devices;

	/**
	 * Static, so these are shared by every instance of this activity. A new instance overwrites
	 * them before an older instance's request reads them.
	 */
	private static String name, domain;

	private ListView listView;

	private static final int REFRESH_VIEW = 0, REFRESH_ERROR = 1,
			REFRESH_NULL = 2, REFRESH_SYSTEM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list_by_room);
		ProcessManager.activityList.add(this);

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_room_device_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		listView = (ListView) findViewById(R.id.lv_zxing_device_list_by_room);

		Bundle bundle = this.getIntent().getExtras();

		name = bundle.getString("name");

		domain = bundle.getString("domain");

		refreshView();

	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(DeviceListByRoomActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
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
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/*
	 * 初始化原始数据
	 */
	private String initOriginalData() {
		try {
			WebService webservice = new WebService("listOdfByRoom",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", name);
			webservice.addRequestProp("arg1", domain);
			webservice.addRequestProp("arg2", "网元");

			String resp = webservice.getResponse("QRCode");
			// A null or whitespace-only reply becomes InvalidParamException and shows the generic
			// data-error toast.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}
			Gson s = new Gson();
			SetResult<Device> pojos = s.fromJson(resp,
					new TypeToken<SetResult<Device>>() {
					}.getType());
			if (!pojos.isSuccess()) {
				// The server's message is dropped; REFRESH_ERROR shows a fixed text.
				throw new InvalidParamException(pojos.getMessage());
			}
			if (pojos.getData() == null || pojos.getData().size() == 0) {
				// The handler shows the same string resource, so this message is not used further.
				throw new GenericException(
						getString(R.string.zxing_msg_no_network_device_in_room));
			} else {
				setData(pojos.getData());
			}

		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				init();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.zxing_msg_no_network_device_in_room),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	public void init() {
		// On any failure devices stays null, so no adapter or click listener is set.
		if (devices != null) {

			dvAdapter = new DeviceAdapter(devices, this);
			listView.setAdapter(dvAdapter);

			dvAdapter.notifyDataSetChanged();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					DeviceAdapter adapter = (DeviceAdapter) listView
							.getAdapter();

					Intent intent = new Intent();

					// Reads the id at the tapped position and sends it as a long, matching how
					// DeviceAttrActivity reads "deviceId".
					long deviceId = adapter.dv.get(position).getId();

					Bundle bundle = new Bundle();
					bundle.putLong("deviceId", deviceId);
					intent.putExtras(bundle);
					intent.setClass(DeviceListByRoomActivity.this,
							DeviceAttrActivity.class);
					startActivity(intent);
				}

			});
		}
	}

	public void setData(Collection<Device> c) {

		if (devices == null) {
			devices = new ArrayList<Device>();
		}
		// Clearing before addAll makes a repeated load replace the old entries rather than append
		// to them.
		devices.clear();
		devices.addAll(c);

		// Collections.sort needs Device to be Comparable, and the rows follow Device's natural
		// order rather than the server's order.
		Collections.sort(devices);

	}

}
