/*
 * Lists the ODF devices of one room and opens the detail screen for a tapped one. onCreate reads
 * name and domain from the intent, then refreshView calls the listOdfByRoom service on a
 * background thread. setData copies the result into lists and sorts it, and REFRESH_VIEW then
 * makes init bind it to the list view on the UI thread. Failures post their own toast codes before
 * that refresh, and init does nothing while lists is null.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.SourceDataOdf;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OdfListByRoomActivity extends BaseRealLightActivity {

	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	private ListView listView;
	private OdfAdapter adapter;
	/**
	 * Static, so every instance shares the room name and domain read by the most recent onCreate.
	 */
	private static String name, domain;
	private List<SourceDataOdf> lists = null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {// 刷新界面
				init();
			} else if (msg.what == REFRESH_ERROR) {// 数据异常
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_NULL) {// 空
				Toast.makeText(getApplicationContext(),
						getString(R.string.zxing_room_no_odf_device),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {// 系统异常
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_odf_list_by_room);
		ProcessManager.activityList.add(this);
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_room_odf_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int viewId) {
						clickTitleAction(viewId);
					}
				});
		listView = (ListView) findViewById(R.id.lv_zxing_odf_list_by_room);
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		domain = bundle.getString("domain");
		refreshView();
	}

	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(OdfListByRoomActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();

	}

	/**
	 * Queries with the room name, the domain and the fixed type ODF. An empty reply or an
	 * unsuccessful result counts as a data error, an empty or null list as no devices, and any
	 * other exception as a system error.
	 */
	private String initOriginalData() {
		try {
			WebService webservice = new WebService(
					"listOdfByRoom",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", name);
			webservice.addRequestProp("arg1", domain);
			webservice.addRequestProp("arg2", "ODF");
			String resp = webservice.getResponse("QRCode");
			if (resp == null || resp.trim().equals(""))
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			SetResult<SourceDataOdf> sr = new Gson()
					.fromJson(
							resp,
							new TypeToken<SetResult<SourceDataOdf>>() {
							}.getType());
			if (!sr.isSuccess()) {
				throw new InvalidParamException(sr.getMessage());
			}
			if (sr.getData() == null || sr.getData().size() == 0)
				throw new GenericException(
						getString(R.string.zxing_room_no_odf_device));
			// Reached only when the service returned at least one device.
			setData(sr.getData());
		} catch (InvalidParamException e) {
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	/**
	 * Runs on the UI thread after every load attempt and builds a fresh adapter over the shared
	 * lists.
	 */
	public void init() {
		if (lists != null) {
			adapter = new OdfAdapter(lists, this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(OdfListByRoomActivity.this,
							OdfInfoByRoomActivity.class);
					// In this mode, the detail screen uses the passed object directly and does not
					// call the service.
					intent.putExtra("mode", "级联");
					intent.putExtra("data",
							(Serializable) lists.get(position));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Reuses the existing list object and sorts it by SourceDataOdf's natural order, which
	 * Collections.sort requires to be Comparable.
	 */
	private void setData(Collection<SourceDataOdf> c) {
		if (lists == null)
			lists = new ArrayList<SourceDataOdf>();
		else
			lists.clear();
		lists.addAll(c);
		Collections.sort(lists);
	}
}
