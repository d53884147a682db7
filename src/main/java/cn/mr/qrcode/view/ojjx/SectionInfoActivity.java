/*
 * Shows the details of one cable section, read only, fetched by the section value passed in the
 * Intent. onCreate reads the "cablesection" and "mode" extras, binds the fields and starts
 * refreshView. refreshView calls resCableSectionInfo in the background, parses the reply into a
 * CableSection and posts REFRESH_VIEW, and the handler then fills the fields through setData on
 * the main thread. The fiber list button appears only when `mode` matches the label_input11
 * string, and it opens FiberOpticListActivity for the loaded section.
 */
package cn.mr.qrcode.view.ojjx;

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
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.CableSection;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;

/**
 * 段落配纤信息详情.
 */
public class SectionInfoActivity extends BaseRealLightActivity {

	/**刷新界面*/
	private static final int REFRESH_VIEW = 0;
	/**获取异常*/
	private static final int REFRESH_ERROR = 1;
	/**为null*/
	private static final int REFRESH_NULL = 2;
	/**获取system异常*/
	private static final int REFRESH_SYSTEM = 3;
	
	/**
	 * Display fields that setData fills from the loaded CableSection.
	 */
	private EditText et_name;
	/** 缆芯数量 */
	private EditText et_fibercount;
	/** 敷设类型 */
	private EditText et_installmode;
	/** 缆芯类型 */
	private EditText et_fibertype;
	/** 长度 */
	private EditText et_length;
	/** 段落型号 */
	private EditText et_cable;
	/** A端机房名称 */
	private EditText et_atermname;
	/** A端节点类别 */
	private EditText et_atermtype;
	/** A端站址编码 */
	private EditText et_atermsitecode;
	/** Z端机房名称 */
	private EditText et_ztermname;
	/** Z端节点类别 */
	private EditText et_ztermtype;
	/** Z端站址编码 */
	private EditText et_zterm_sitecode;
	/** 最终操作人 */
	private EditText et_lastmodifiedop;
	/** 最终操作时间 */
	private EditText et_lastmodified;
	// 查看光纤列表
	private Button btn_fs;
	// 段落
	private String cablesection;
	/**
	 * Raw reply. If the request throws, this keeps its earlier value, which is null on the first
	 * load, and Gson turns a null string into a null `section`.
	 */
	private String sectionStr; // 请求返回的数据
	private CableSection section;

	// 跳转方式，与 label_input11 相同时显示查看光纤列表按钮。
	private String mode = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_info);
		ProcessManager.activityList.add(this);
		// initParam must run first, because initView reads `mode` to decide on the button and
		// starts the request that uses `cablesection`.
		initParam();
		initView();
	}

	private void initParam() {
		cablesection = (String) getIntent().getSerializableExtra("cablesection");
		mode = (String) getIntent().getSerializableExtra("mode");
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_section_info));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		et_name = (EditText) findViewById(R.id.et_section_info_name);
		et_fibercount = (EditText) findViewById(R.id.et_section_info_fibercount);
		et_installmode = (EditText) findViewById(R.id.et_section_info_installmode);
		et_fibertype = (EditText) findViewById(R.id.et_section_info_fibertype);
		et_length = (EditText) findViewById(R.id.et_section_info_length);
		et_cable = (EditText) findViewById(R.id.et_section_info_cable);// 段落型号
		et_atermname = (EditText) findViewById(R.id.et_section_info_atermname);
		et_atermtype = (EditText) findViewById(R.id.et_section_info_atermtype);
		et_atermsitecode = (EditText) findViewById(R.id.et_section_info_atermsitecode);
		et_ztermname = (EditText) findViewById(R.id.et_section_info_ztermname);
		et_ztermtype = (EditText) findViewById(R.id.et_section_info_ztermtype);
		et_zterm_sitecode = (EditText) findViewById(R.id.et_section_info_ztermsitecode);
		et_lastmodifiedop = (EditText) findViewById(R.id.et_section_info_lastmodifiedop);
		et_lastmodified = (EditText) findViewById(R.id.et_section_info_lastmodified);

		btn_fs = (Button) findViewById(R.id.bt_section_info_fiberbysection);// 查看光纤列表
		// Hidden by default. A null `mode` keeps it hidden, because equals(null) returns false.
		btn_fs.setVisibility(View.GONE);
		// 跳转方式与 label_input11 相同时，显示查看光纤列表按钮。
		if (getString(R.string.label_input11).equals(mode)) {
			btn_fs.setVisibility(View.VISIBLE);// 查看光纤列表按钮
			btn_fs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click before the data arrives, or after a failed load, does nothing
					// because `section` is still null.
					if (section != null) {
						long objId = section.getId();
						String name = section.getName();
						// 跳转到光纤列表。
						Intent intent = new Intent(SectionInfoActivity.this,FiberOpticListActivity.class);
						Bundle bundle = new Bundle();
						// FiberOpticListActivity receives the section id as a long under "objId"
						// and its name under "cableSectionName".
						bundle.putLong("objId", objId);
						bundle.putString("cableSectionName", name);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}
			});
		}

		refreshView();
	}
	
	/**
	 * Fetches the section off the main thread behind a progress dialog, then posts REFRESH_VIEW.
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(SectionInfoActivity.this);
				baseDialog.setMessage(getString(R.string.zxing_section_requesting_section_data));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				/** 获取段落信息 */
				return initData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// This is posted even after a failure, and setData's null check covers that case.
				// A REFRESH_ERROR sent from initData is already queued, so its toast comes first.
				mHandler.sendEmptyMessage(REFRESH_VIEW);// 初始化数据
			}
		};
		refreshTask.execute();
	}

	/**
	 * 获取段落信息.
	 */
	private String initData() {
		// A failed request is only logged. Parsing then works on whatever `sectionStr` holds.
		try {
			// 请求段落
			WebService webservice = new WebService("resCableSectionInfo",
					"http://203.0.113.1/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", cablesection);
			sectionStr = webservice.getResponse("QRCode");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Gson gson = new Gson();
		section = gson.fromJson(sectionStr, CableSection.class);
		if (section == null) {
			// The exception is thrown and caught at once only to log a stack trace. After that, a
			// REFRESH_ERROR toast tells the user the data is missing.
			try {
				throw new InvalidParamException(getString(R.string.msg_exception_api));
			} catch (InvalidParamException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			}
		}
		return "";
	}

	public void setData() {
			// 请求失败时没有段落数据
			if (section == null) {
				return;
			}
			this.et_name.setText(section.getName());
			// Numbers are joined with "" so that the String overload of setText is used, since
			// setText(int) would treat the number as a string resource id.
			this.et_fibercount.setText(section.getNumberoffiber() + "");
			this.et_installmode.setText(section.installmode_value);
			this.et_fibertype.setText(section.getDescription());
			this.et_length.setText(section.getLength() + "");
			this.et_cable.setText(section.getCable());
			this.et_atermname.setText(section.getAtermname());
			this.et_atermtype.setText(section.atermtype_value);
			this.et_atermsitecode.setText(section.getAtermsitecode());
			this.et_ztermname.setText(section.getZtermname());
			this.et_ztermtype.setText(section.ztermtype_value);
			this.et_zterm_sitecode.setText(section.getZtermsitecode());
			this.et_lastmodifiedop.setText(section.getLastmodifiedop());
			this.et_lastmodified.setText(section.getLastmodified());
	}
	
	/**
	 * Created on the main thread, so setData and the toasts run on the UI thread. Each error code
	 * shows its own short toast.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				setData();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_error_qrcodeinfo), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			}
		}
	};

}
