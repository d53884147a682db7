/*
 * Shows the boards (YPackage items) installed in one device and opens the port list for a tapped
 * board. onCreate reads deviceId and starts refreshView, whose AsyncTask shows a progress dialog,
 * runs initOriginalData on a worker thread, then dismisses the dialog and posts REFRESH_VIEW.
 * initOriginalData calls the listPackageByDevice web service, parses the JSON with Gson, and
 * either fills ps through setData or posts an error code to mHandler. On the main thread mHandler
 * turns error codes into toasts and REFRESH_VIEW into initData, which binds a VeneerAdapter over
 * ps.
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
import cn.mr.qrcode.model.YPackage;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 功能：显示设备下的单板列表
 */
public class VeneerListActivity extends BaseRealLightActivity {

	// 查询错误
	private static final int REFRESH_ERROR = 1;
	// 没有查询结果
	private static final int REFRESH_NULL = 2;
	// 系统异常
	private static final int REFRESH_SYSTEM = 3;
	// 查询成功
	private static final int REFRESH_VIEW = 0;

	private ListView listView;

	private VeneerAdapter vaAdapter;

	/**
	 * Held per instance, so each activity keeps its own list. setData
	 * refills it in place.
	 */
	private List<YPackage> ps = null;

	private String deviceId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_veneer_list);

		ProcessManager.activityList.add(this);

		// The starting intent must carry a "deviceId" extra; it is sent as arg0 to the service and
		// passed on to PortListActivity.
		deviceId = this.getIntent().getExtras().getString("deviceId");
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_veneer_list));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		listView = (ListView) findViewById(R.id.lv_zxing_veneer_list);
		// 加载必要数据
		refreshView();
	}

	private void refreshView() {

		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {

				baseDialog = new ProgressDialog(VeneerListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// Returns an empty string on every path, so the result is ignored; the data
				// reaches the UI through ps and mHandler instead.
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);

				// 取消对话框
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				// This is sent even when initOriginalData has already posted an error. The error
				// is handled first, then initData runs on whatever ps holds, which stays null
				// when nothing was loaded.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};

		// 执行任务
		refreshTask.execute();
	}

	private String initOriginalData() {

		try {
			// 服务调用
			String method = "listPackageByDevice";
			WebService webservice = new WebService(method,
					"http://203.0.113.1/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", deviceId);
			String resp = webservice.getResponse("QRCode");

			// A missing or whitespace-only reply counts as a parameter error and ends as a
			// REFRESH_ERROR toast.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			}

			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds YPackage
			// elements instead of plain maps.
			SetResult<YPackage> sr = gson.fromJson(resp, new TypeToken<SetResult<YPackage>>() {
			}.getType());

			// 返回结果判断
			if (!sr.isSuccess()) {
				throw new InvalidParamException(sr.getMessage());
			}
			// An empty list is reported as REFRESH_NULL and setData is skipped, so ps keeps its
			// previous value, which is null on the first load.
			if (sr.getData() == null || sr.getData().size() == 0) {
				throw new GenericException(getString(R.string.zxing_msg_no_veneer_for_device));
			}
			setData(sr.getData());

		} catch (InvalidParamException e) {
			// 参数错误
			mHandler.sendEmptyMessage(REFRESH_ERROR);
		} catch (GenericException e) {
			// 无数据返回
			mHandler.sendEmptyMessage(REFRESH_NULL);
		} catch (Exception e) {
			// Any other exception, such as a Gson parse failure or a network error inside
			// WebService, is shown as a system error.
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		return "";
	}

	/**
	 * Called from the background thread. It clears and refills this instance's list, so an adapter
	 * already bound to ps sees the new contents.
	 */
	public void setData(Collection<YPackage> c) {
		if (ps == null) {
			ps = new ArrayList<YPackage>();
		} else {
			ps.clear();
		}
		ps.addAll(c);
	}

	/**
	 * Does nothing while ps is null, so a failed first load leaves the list empty; each successful
	 * call builds a fresh adapter over the same list.
	 */
	public void initData() {
		if (ps != null) {
			vaAdapter = new VeneerAdapter(ps, this);
			listView.setAdapter(vaAdapter);
			vaAdapter.notifyDataSetChanged();
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Intent intent = new Intent();
					// The position indexes ps directly because the adapter wraps this same list in
					// the same order; the id is sent as a String extra.
					String packageId = String.valueOf(ps.get(position).getId());
					intent.putExtra("packageId", packageId);
					intent.putExtra("deviceId", deviceId);
					intent.setClass(VeneerListActivity.this, PortListActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * show toasts and touch views even when messages come from doInBackground.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == REFRESH_VIEW) {
				initData();
			} else if (msg.what == REFRESH_ERROR) {

				// 显示错误信息
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_NULL) {

				// 显示没有数据
				Toast.makeText(getApplicationContext(), getString(R.string.zxing_msg_no_data_for_veneer), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {

				// 显示系统异常
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

}
