/*
 * Fetches the OTs attached to the pole whose id arrives in the "id" extra, lists them, and opens
 * OTDetailActivity for a tapped row. onCreate stores the id, then starts refreshView. Its
 * background task calls listCabletermByPole, parses the SetResult and stores the data through
 * setData. onPostExecute then posts REFRESH_VIEW so init builds the adapter on the main thread.
 * Failures become exception types and then message codes, each shown as a toast.
 */
package cn.mr.qrcode.view;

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
import cn.mr.qrcode.model.OT;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OTListActivity extends BaseRealLightActivity {
	private ListView lv_ot;
	private List<OT> ots = null;
	/**
	 * Static, so it is shared by all instances; it is set in onCreate before the request that
	 * reads it.
	 */
	private static String id;
	private static final int REFRESH_VIEW = 0;// 刷新命令ID
	private static final int REFRESH_ERROR = 1;// 数据异常
	private static final int REFRESH_NULL = 2;// 刷新空
	private static final int REFRESH_SYSTEM = 3;// 系统异常

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otlist);
		ProcessManager.activityList.add(this);
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_otlist));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		lv_ot = (ListView) findViewById(R.id.lv_zxing_otlist);
		id = getIntent().getExtras().getString("id");
		refreshView();
	}

	/**
	 * 异步刷新视图
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				// 显示进度条
				baseDialog = new ProgressDialog(OTListActivity.this);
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
				// 进度条消除
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}

	/**
	 * 获取数据
	 */
	private String initOriginalData() {
		try {
			WebService webservice = new WebService("listCabletermByPole",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice
					.addRequestProp(
							"arg0",
							id);
			String resp = webservice.getResponse("QRCode");

			// A null or blank reply counts as a data error (REFRESH_ERROR), not a system error.
			if (resp == null || resp.trim().equals("")) {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			}
			SetResult<OT> ots = new Gson().fromJson(resp,
					new TypeToken<SetResult<OT>>() {
					}.getType());
			if (!ots.isSuccess()) {
				// A server-reported failure also ends as REFRESH_ERROR; the server message travels
				// only in the exception.
				throw new InvalidParamException(ots.getMessage());
			}
			// Empty data ends as REFRESH_NULL, and ots keeps whatever it held before.
			if (ots.getData() == null || ots.getData().size() == 0) {
				throw new GenericException(
						getString(R.string.zxing_msg_otlist_no_ot));
			}
			setData(ots.getData());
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
	 * 异步刷新UI界面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// REFRESH_VIEW arrives even after an error. init does nothing while ots is still null,
			// so a failed first load leaves the list empty.
			if (msg.what == REFRESH_VIEW) {
				init();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.zxing_msg_otlist_no_ot),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void init() {
		if (ots != null) {
			OTListAdapt adapter = new OTListAdapt(OTListActivity.this, ots);
			lv_ot.setAdapter(adapter);
			lv_ot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// OTDetailActivity reads its static OT in onCreate, so the tapped item must be
					// set before startActivity.
					OTDetailActivity.setData(ots.get(position));
					intent.setClass(OTListActivity.this, OTDetailActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 设置当前数据
	 * 使用collection初始化OTListActivity的资源.
	 */
	public void setData(Collection<OT> c) {
		// The list is created once and then cleared and refilled. c is non-null here because
		// initOriginalData rejects null data before calling this.
		if (ots == null) {
			ots = new ArrayList<OT>();
		} else {
			ots.clear();
		}
		ots.addAll(c);
	}
}
