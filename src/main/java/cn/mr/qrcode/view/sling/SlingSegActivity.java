/*
 * Shows the details of one sling segment received as a serialized Slingseg under the "slingseg"
 * extra, and opens the cable section list for it. onCreate reads the object in initParam and then
 * builds the views in initView, which ends by calling refreshView. Its AsyncTask shows a progress
 * dialog, runs initData on a worker thread, dismisses the dialog and posts REFRESH_VIEW. mHandler
 * then copies the Slingseg fields into the edit texts through setSling. The data shown comes from
 * the intent extra, not from a service call.
 */
package cn.mr.qrcode.view.sling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.Slingseg;
import cn.mr.qrcode.view.ojjx.SectionListActivity;

public class SlingSegActivity extends BaseRealLightActivity {

	/**
	 * Read once from the intent; both setSling and the cable-section button use it, so it must be
	 * set before either runs.
	 */
	private Slingseg sling;

	/**
	 * Field mapping used by setSling: et_pattern shows the model, et_protectway the maintenance
	 * method, et_protectcompany the delegator and et_sort the category.
	 */
	private EditText et_name, et_length, et_type, et_pattern, et_protectway, et_protectcompany, et_propertytype,
			et_sort;
	private Button btn_cableseg;

	// 查询错误
	private static final int REFRESH_ERROR = 1;
	// 没有查询结果
	private static final int REFRESH_NULL = 2;
	// 系统异常
	private static final int REFRESH_SYSTEM = 3;
	// 查询成功
	private static final int REFRESH_VIEW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sling_seg);

		ProcessManager.activityList.add(this);

		// 初始化参数
		initParam();

		// 初始化视图
		initView();
	}

	/**
	 * Must run before initView, because initView starts the refresh that ends in setSling reading
	 * sling.
	 */
	private void initParam() {
		sling = (Slingseg) this.getIntent().getSerializableExtra("slingseg");
	}

	private void initView() {

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_slingseg_info));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		et_name = (EditText) findViewById(R.id.et_zxing_sling_seg_name);
		et_length = (EditText) findViewById(R.id.et_zxing_sling_seg_length);
		et_type = (EditText) findViewById(R.id.et_zxing_sling_seg_type);
		et_pattern = (EditText) findViewById(R.id.et_zxing_sling_seg_pattern);
		et_protectway = (EditText) findViewById(R.id.et_zxing_sling_seg_protect_way);
		et_protectcompany = (EditText) findViewById(R.id.et_zxing_sling_seg_protect_company);
		et_propertytype = (EditText) findViewById(R.id.et_zxing_sling_seg_property_type);
		et_sort = (EditText) findViewById(R.id.et_zxing_sling_seg_sort);

		btn_cableseg = (Button) findViewById(R.id.bt_zxing_sling_seg_cablesection);
		btn_cableseg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SlingSegActivity.this, SectionListActivity.class);
				Bundle bundle = new Bundle();
				// Passes the segment id as a long together with a fixed type label, so
				// SectionListActivity receives both "id" and "type".
				bundle.putLong("id", sling.getId());
				bundle.putString("type", "杆路段");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Called last, after every EditText has been bound, because the REFRESH_VIEW message leads
		// to setSling writing into them.
		refreshView();
	}

	private void refreshView() {

		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {

				baseDialog = new ProgressDialog(SlingSegActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return initData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);

				// 取消对话框
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}

				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};

		// 执行任务
		refreshTask.execute();
	}

	/**
	 * Returns an empty string without loading anything; the form is filled from the Slingseg
	 * already read by initParam.
	 */
	private String initData() {
		return "";
	}

	private void setSling() {
		et_name.setText(sling.getName());
		// Concatenating with "" turns the length into a String whatever its numeric type, so the
		// CharSequence overload of setText is used.
		et_length.setText(sling.getLength() + "");
		et_type.setText(sling.getType());
		et_pattern.setText(sling.getModel());
		et_protectway.setText(sling.getMaintainmethod());
		et_protectcompany.setText(sling.getDelegator());
		et_propertytype.setText(sling.getPropertytype());
		et_sort.setText(sling.getCategory());
	}

	/**
	 * Built on the main thread as a field, so handleMessage runs there and can update the form
	 * after the worker step.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// REFRESH_VIEW fills the form; the other codes only show a toast and leave the fields
			// empty.
			if (msg.what == REFRESH_VIEW) {
				setSling();
			} else if (msg.what == REFRESH_ERROR) {

				// 显示错误信息
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_NULL) {

				// 显示没有数据
				Toast.makeText(getApplicationContext(), getString(R.string.msg_error_qrcodeinfo), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == REFRESH_SYSTEM) {

				// 显示系统异常
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
