/*
 * Fills a form of text fields with the properties of a duct segment that the launching intent
 * supplies, and offers a button that opens the section list for that segment. onCreate reads the
 * object first and then wires the views. initView ends by starting an AsyncTask whose background
 * step returns an empty string. The UI thread then dismisses the progress dialog and posts
 * REFRESH_VIEW to the handler, which copies the object's values into the fields.
 */
package cn.mr.qrcode.view.ducts;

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
import cn.mr.qrcode.model.Ductseg;
import cn.mr.qrcode.view.ojjx.SectionListActivity;

public class DuctsSegActivity extends BaseRealLightActivity {

	private EditText et_name;
	private EditText et_length;
	private EditText et_protectway;
	private EditText et_protectcompany;
	private EditText et_propertytype;
	private EditText et_sort;
	private EditText et_poreno;
	private EditText et_subporeno;
	private Button btn_cableseg;
	
	/**
	 * The segment being shown. initParam sets it once from the "ductseg" extra, and both setDucts
	 * and the button handler dereference it, so the extra must be present.
	 */
	private Ductseg ductseg;
	
	/**
	 * Codes for mHandler's what field. Only REFRESH_VIEW fills the form; each of the others shows
	 * a different toast.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;
	double geox = 0;
	double geoy = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ducts_seg);
		ProcessManager.activityList.add(this);

		// initParam must run before initView, because initView ends by scheduling the refresh that
		// reads ductseg.
		initParam();
		initView();
	}

	private void initParam() {
		ductseg = (Ductseg) getIntent().getSerializableExtra("ductseg");
	}
	
	private void initView(){
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_ductsseg_info));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int resId) {
				clickTitleAction(resId);
			}
		});
		et_name = (EditText) findViewById(R.id.et_zxing_ducts_seg_name);
		et_length = (EditText) findViewById(R.id.et_zxing_ducts_seg_length);
		et_protectway = (EditText) findViewById(R.id.et_zxing_ducts_seg_protect_way);
		et_protectcompany = (EditText) findViewById(R.id.et_zxing_ducts_seg_protect_company);
		et_propertytype = (EditText) findViewById(R.id.et_zxing_ducts_seg_property_type);
		et_sort = (EditText) findViewById(R.id.et_zxing_ducts_seg_sort);
		et_poreno = (EditText) findViewById(R.id.et_zxing_ducts_seg_poreno);
		et_subporeno = (EditText) findViewById(R.id.et_zxing_ducts_seg_subporeno);
		btn_cableseg = (Button) findViewById(R.id.bt_zxing_ducts_seg_cablesection);
		// Opens SectionListActivity for this segment, passing the segment id under "id" and a
		// fixed type label under "type".
		btn_cableseg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DuctsSegActivity.this, SectionListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", ductseg.getId());
				bundle.putString("type", "管道段");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		refreshView();
	}
	
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				// The dialog is kept in the inherited baseDialog field so that onPostExecute can
				// dismiss it.
				baseDialog = new ProgressDialog(DuctsSegActivity.this);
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
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// Both callbacks run on the UI thread, so the form is filled on the main looper's
				// next pass, after the dialog has closed.
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	
	private String initData() {
		
		return "";
	}
	
	/**
	 * Created as a field initializer, so it binds to the thread that builds the activity, the main
	 * thread. handleMessage can therefore touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setDucts();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.msg_error_qrcodeinfo), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Copies the segment into the eight fields. Non-string values are turned into text by
	 * concatenating them with an empty string, so a length of 25 shows as "25".
	 */
	private void setDucts(){
		et_name.setText(ductseg.getName());
		et_length.setText(ductseg.getLength()+"");
		et_protectway.setText(ductseg.getMaintainmethod());
		et_protectcompany.setText(ductseg.getDelegator());
		et_propertytype.setText(ductseg.getPropertytype());
		et_sort.setText(ductseg.getCategory());
		et_poreno.setText(ductseg.getDuctnumber()+"");
		et_subporeno.setText(ductseg.getSubductnumber()+"");
	}

}
