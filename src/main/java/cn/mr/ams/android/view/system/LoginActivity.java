/*
 * Logs the user in by account and password or by IMSI, triggered either by the buttons or
 * automatically from saved preferences. Requests go through AuthenFacadeWs, with mHandler
 * receiving the replies. A login reply is saved (permissions, system parameters, user info and
 * clock offset), and the user then goes to the main menu or to mobile-number binding. With the
 * auto_update extra, the screen asks CommonService for version info instead and downloads the app
 * when the versions differ. The forgot-password screen returns credentials that are filled in and
 * used to log in at once.
 */
package cn.mr.ams.android.view.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.config.SystemConstant;
import cn.mr.ams.android.dto.webgis.PdaLoginReqRespDto;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.DownloadUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.BaseWebService;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.ws.AuthenFacadeWs;

import com.google.gson.Gson;

import java.util.Date;

/**
 * 登录
 */
public class LoginActivity extends BaseAmsActivity {

	public static final String INTENT_AUTO_UPDATE = "auto_update";

	/**
	 * Request code for the forgot-password screen. onActivityResult matches it to log in with the
	 * returned credentials.
	 */
	private static final int REQUEST_MODIFY_PASSWORD = 1;

	private EditText mEtLoginName;
	private EditText mEtPassword;
	private Button mBtnLogin;
	private Button mBtnLoginImsi;
	private TextView mTvForgetPassword;

	private AuthenFacadeWs wsAuthenFacade;
	private CommonService commService;
	private SharedPreferences sharedPref;

	/**
	 * Both services post to this one handler. msg.what chooses between login handling and the
	 * version check, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AuthenFacadeWs.LOGIN:
				loginSuccess((PdaLoginReqRespDto) msg.obj);
				break;
			case CommonService.GET_PDAVERSION_INFO:
				checkVersion((SystemParams) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Preferences file holding the last login name, password and login type. initView and
		// autoLogin read it, and login writes it.
		sharedPref = getSharedPreferences(getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
		wsAuthenFacade = new AuthenFacadeWs(this);
		// Both handlers are attached before autoLogin or the version query can send a request.
		wsAuthenFacade.setHandler(mHandler);
		commService = new CommonService(this);
		commService.setHandler(mHandler);
		initView();
		initListener();
		// When the update flag is set, no automatic login happens on this launch, and the version
		// check never logs in afterwards.
		if (getIntent().getBooleanExtra(INTENT_AUTO_UPDATE, false)) {
			// 强制更新：先查询服务器上的版本
			commService.getPdaVersionInfo();
		} else {
			autoLogin();
		}
	}

	private void initView() {
		mEtLoginName = (EditText) findViewById(R.id.et_login_name);
		mEtPassword = (EditText) findViewById(R.id.et_login_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLoginImsi = (Button) findViewById(R.id.btn_login_imsi);
		mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		((TextView) findViewById(R.id.tv_login_version)).setText(getString(R.string.app_version) + globalAmsApp.getVersion());
		// Fills in the last login name used, or leaves the field empty the first time.
		mEtLoginName.setText(sharedPref.getString(getString(R.string.pref_loginname), ""));
	}

	private void initListener() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A button login always uses the plain account type, even when automatic account
				// login is configured.
				login(SystemConstant.LOGINTYPE_ACCOUNT, StringUtils.toString(mEtLoginName.getText()),
						StringUtils.toString(mEtPassword.getText()));
			}
		});
		mBtnLoginImsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IMSI login sends no name and no password.
				login(SystemConstant.LOGINTYPE_IMSI_AUTO, null, null);
			}
		});
		mTvForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ModifyUserInfoActivity.class);
				intent.putExtra(ModifyUserInfoActivity.INTENT_MODIFY_USER_TYPE,
						ModifyUserInfoActivity.MODIFY_USER_PASSWORD_WITH_CAPTCHA);
				// The credentials come back through onActivityResult.
				startActivityForResult(intent, REQUEST_MODIFY_PASSWORD);
			}
		});
	}

	/**
	 * 按系统参数配置的登录方式自动登录：1 IMSI自动登录，2 账号自动登录
	 */
	private void autoLogin() {
		// The default, plain account login, matches neither branch below, so a fresh install waits
		// for input. Automatic account login also needs a saved name and password that are both
		// non-blank, otherwise nothing is sent.
		int loginType = sharedPref.getInt(getString(R.string.pref_login_type), SystemConstant.LOGINTYPE_ACCOUNT);
		String loginName = sharedPref.getString(getString(R.string.pref_loginname), "");
		String password = sharedPref.getString(getString(R.string.pref_password), "");
		if (loginType == SystemConstant.LOGINTYPE_IMSI_AUTO) {
			login(SystemConstant.LOGINTYPE_IMSI_AUTO, null, null);
		} else if (loginType == SystemConstant.LOGINTYPE_ACCOUNT_AUTO
				&& !StringUtils.isBlank(loginName) && !StringUtils.isBlank(password)) {
			login(SystemConstant.LOGINTYPE_ACCOUNT_AUTO, loginName, password);
		}
	}

	private void login(int loginType, String loginName, String password) {
		// Every type except IMSI needs a name and a password. If the password field is empty, the
		// input-empty message appears and no request is sent.
		if (loginType != SystemConstant.LOGINTYPE_IMSI_AUTO
				&& (StringUtils.isBlank(loginName) || StringUtils.isBlank(password))) {
			shortMessage(getString(R.string.msg_login_input_empty));
			return;
		}
		PdaLoginReqRespDto dto = new PdaLoginReqRespDto();
		dto.setLoginName(loginName);
		dto.setPassword(password);
		dto.setUserFlag(globalAmsApp.getUserFlag());
		dto.setLoginType(loginType);
		// Credentials are saved before the server answers, so a failed attempt still replaces the
		// saved pair.
		if (loginType != SystemConstant.LOGINTYPE_IMSI_AUTO) {
			sharedPref.edit().putString(getString(R.string.pref_loginname), loginName)
					.putString(getString(R.string.pref_password), password).commit();
		}
		// The reply comes back to mHandler as AuthenFacadeWs.LOGIN.
		wsAuthenFacade.login(dto, true);
	}

	/**
	 * 保存登录返回的权限、系统参数、用户信息和时间差，再进入主页（无手机号时先绑定手机）
	 */
	private void loginSuccess(PdaLoginReqRespDto respDto) {
		Gson gson = GsonUtils.getGson();
		SystemParams params = respDto.getSystemParams();
		if (params != null) {
			// The server timeout is given in seconds: "30" becomes 30000 ms in the shared
			// BaseWebService.TIME_OUT. Without parameters the previous timeout is kept.
			BaseWebService.TIME_OUT = FormatUtils.toInt(params.getPdaRequestTimeout()) * 1000;
		}
		// Permissions, parameters and user info are stored as JSON using the date format from
		// GsonUtils. The parameters are stored even when they are null.
		globalAmsApp.getAidDBHelper().saveParamValue(getString(R.string.system_config_perm),
				gson.toJson(respDto.getListPermission()));
		globalAmsApp.getAidDBHelper().saveParamValue(getString(R.string.system_config_param), gson.toJson(params));
		globalAmsApp.getAidDBHelper().saveParamValue(getString(R.string.system_user), gson.toJson(respDto.getPdaUserInfo()));
		if (respDto.getServerTime() != null) {
			// Offset between the device clock and server time, cached in ConfigCache and also
			// saved. If the server sends no time, the earlier offset stays.
			ConfigCache.diffTime = CommonUtils.diffTime(new Date(), respDto.getServerTime());
			globalAmsApp.getAidDBHelper().saveTimeDiffParam(ConfigCache.diffTime);
		}

		Intent intent;
		// When user info is missing or has no mobile number, the user is sent to captcha-based
		// mobile binding instead of the main menu.
		if (respDto.getPdaUserInfo() == null || StringUtils.isBlank(respDto.getPdaUserInfo().getUserMobileNumber())) {
			intent = new Intent(this, ModifyUserInfoActivity.class);
			intent.putExtra(ModifyUserInfoActivity.INTENT_MODIFY_USER_TYPE,
					ModifyUserInfoActivity.MODIFY_USER_MOBILE_WITH_CAPTCHA);
		} else {
			intent = new Intent(this, MainMenuActivity.class);
		}
		startActivity(intent);
		// Finishing takes the login screen off the back stack, so back from the next screen does
		// not return here.
		finish();
	}

	/**
	 * 服务器版本与本机不同则下载新版本
	 */
	private void checkVersion(SystemParams params) {
		// Any difference counts, not only a newer server version: local "2.1" against server "2.0"
		// still downloads. Nothing happens when the parameters are missing or the download path is
		// blank.
		if (params != null && !StringUtils.isBlank(params.getAndroidPdaPath())
				&& !globalAmsApp.getVersion().equals(params.getAndroidPdaVersion())) {
			shortMessage(getString(R.string.msg_download_new_version));
			// The download receiver is registered before the download starts.
			DownloadUtils.registerReceiver(this);
			DownloadUtils.downloadUrl(this, params.getAndroidPdaPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored. Otherwise the returned name and
		// password fill both fields and an account login starts immediately.
		if (requestCode == REQUEST_MODIFY_PASSWORD && resultCode == RESULT_OK && data != null) {
			String loginName = data.getStringExtra(ModifyUserInfoActivity.INTENT_LOGINANEM);
			String password = data.getStringExtra(ModifyUserInfoActivity.INTENT_PASSWORD);
			mEtLoginName.setText(loginName);
			mEtPassword.setText(password);
			login(SystemConstant.LOGINTYPE_ACCOUNT, loginName, password);
		}
	}
}
