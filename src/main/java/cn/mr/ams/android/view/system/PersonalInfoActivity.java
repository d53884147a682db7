/*
 * Shows the signed-in user's profile inside a parent activity. onCreate points a CommonService at
 * mHandler, builds the views, then requests the user's info. The reply is read in mHandler as a
 * REFRESH_VIEW message, and refreshView copies its fields into the EditTexts. The title bar
 * belongs to the parent, and Back hands control to the parent's main view.
 */
package cn.mr.ams.android.view.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

public class PersonalInfoActivity extends BaseAmsActivity {
	private EditText etUserName;
	private EditText etLoginName;
	private EditText etProfession;
	private EditText etOrgnization;
	private EditText etCompany;
	private EditText mEtMobileNumber;
	private LinearLayout mLayoutMobileNumber;

	private CommonService service;
	/**
	 * Only message code mHandler acts on; any other what value is ignored.
	 */
	public final static int REFRESH_VIEW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		// The handler is attached before getUserInfo is called, since mHandler is where replies
		// for this screen are read.
		service = new CommonService(this);
		service.setHandler(mHandler);
		initView();
		initListener();
		getUserInfo();
	}

	/**
	 * The action bar belongs to the parent, so its title and visibility are set again each time
	 * this screen comes back to the front.
	 */
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(getString(R.string.person_info));
		headerTitleBar.setVisibility(View.VISIBLE);
	}

	private void initView() {
		// Uses the parent's action bar, so this activity only works when hosted by a parent; the
		// layout's own bar is hidden a few lines below.
		headerTitleBar = (AmsActionBar) getParent().findViewById(
				R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.person_info));
		headerTitleBar.hideLeftMenu();
		headerTitleBar.hideRightMenu();
		AmsActionBar actBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		actBar.setVisibility(View.GONE);
		etUserName = (EditText) findViewById(R.id.et_personal_info_username);
		etLoginName = (EditText) findViewById(R.id.et_personal_info_loginname);
		etProfession = (EditText) findViewById(R.id.et_personal_info_profession);
		etOrgnization = (EditText) findViewById(R.id.et_personal_info_orgnization);
		etCompany = (EditText) findViewById(R.id.et_personal_info_company);
		mLayoutMobileNumber = (LinearLayout) findViewById(R.id.ll_system_mobile_number);
		mEtMobileNumber = (EditText) findViewById(R.id.et_system_mobile_number);
		// The mobile row starts hidden and is shown only by refreshView when a non-blank number
		// arrives.
		mLayoutMobileNumber.setVisibility(View.GONE);
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
	}

	private void getUserInfo() {
		// Asks for the user identified by the app's user flag; the answer is handled in mHandler.
		service.getUserInfo(globalAmsApp.getUserFlag(), true);
	}

	private void refreshView(PdaUserInfo userInfo) {
		etUserName.setText(userInfo.getUserName());
		etLoginName.setText(userInfo.getLoginName());
		etProfession.setText(userInfo.getSpecifityDesc());
		etOrgnization.setText(userInfo.getOrgName());
		etCompany.setText(userInfo.getAnccedentName());
		// A blank or missing number leaves the row hidden; nothing in this class hides it again
		// once shown.
		if (!StringUtils.isBlank(userInfo.getUserMobileNumber())) {
			mLayoutMobileNumber.setVisibility(View.VISIBLE);
			mEtMobileNumber.setText(userInfo.getUserMobileNumber());
		}
		
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// Unchecked cast: msg.obj must be a PdaResponse carrying PdaUserInfo, or a
				// ClassCastException is thrown here.
				PdaResponse<PdaUserInfo> result = (PdaResponse<PdaUserInfo>) msg.obj;
				if (result.isSuccess()) {
					refreshView(result.getData());
				} else {
					shortMessage(result.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * When hosted by a MainMenuActivity, Back switches the parent to its main view and consumes
	 * the event; without a parent, or for other keys, default handling applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			MainMenuActivity activity = (MainMenuActivity) getParent();
			activity.setMainView();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
