/*
 * Common base activity for the app, sitting on top of the guide-overlay and title-bar base. In
 * onCreate, the theme is read from the "system_config" preferences and the screen is locked to
 * portrait, both before the framework builds the window; the application object is cached for
 * subclasses. It also provides toast helpers that post through a private Handler, so callers can
 * be on any thread. The prompt and alert helpers wrap AlertDialog and swallow exceptions from
 * show(). browseAction opens a URL in an external viewer. The public constants are message codes
 * and intent-extra keys shared by subclasses.
 */
package cn.mr.ams.android.view.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.widget.Toast;

import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.ws.AttachFacadeWs;

public class BaseAmsActivity extends ActionBarActivity{

	/**
	 * Message "what" codes for attachment image upload, delete, download and refresh results. The
	 * values are distinct, so one handler can switch on all of them.
	 */
	public static final int UPLOAD_IMAGE_FILE_DONE = 301;

	public static final int UPLOAD_IMAGE_FILES_DONE = 302;

	public static final int DELETE_IMAGE_FILE_DONE = 303;

	public static final int DELETE_IMAGE_FILES_DONE = 304;

	public static final int DOWNLOAD_IMAGE_FILE_DONE = 201;

	public static final int REFRESH_ATTACH_IMAGEDATOES_DONE = 101;

	/**
	 * Codes handled by mBaseHandler; in this class, shortMessage and longMessage are the only
	 * senders.
	 */
	protected static final int SHOW_SHORT_TOAST = 16;
	protected static final int SHOW_LONG_TOAST = 17;

	protected GlobalAmsApplication globalAmsApp;
	protected String referTime;
	protected double referLongitude;
	protected double referLatitude;
	protected String secAreaCode;
	protected int specifity;
	/**
	 * Intent extra keys matching the specifity, referTime, referLongitude, referLatitude and
	 * secAreaCode fields above.
	 */
	public static final String INTENT_SPECIFITY = "specifity";
	public static final String INTENT_REFER_TIME = "refer_time";
	public static final String INTENT_REFER_LONGITUDE = "refer_longitude";
	public static final String INTENT_REFER_LATITUDE = "refer_latitude";
	public static final String INTENT_SECAREA_CODE  = "secarea_code";
	protected AttachFacadeWs wsAttachFacade;
	protected AttachMgmtService attachMgmtService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The "theme_value" preference defaults to true, so an unset preference selects
		// Theme_RealWorld and false selects AppTheme.
		SharedPreferences settings = getSharedPreferences("system_config", MODE_PRIVATE);
		boolean isThemeChange = settings.getBoolean("theme_value", true);
		if(isThemeChange){
			setTheme(R.style.Theme_RealWorld);
		}else{
			setTheme(R.style.AppTheme);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The cast assumes the manifest declares GlobalAmsApplication as the application class;
		// any other class would throw ClassCastException here.
		globalAmsApp = (GlobalAmsApplication) getApplication();
		// super.onCreate runs last, so the theme and orientation are already set when the
		// framework restores state and a subclass inflates its content.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs the class tag, instance hash code and task id, which tells apart several instances
		// of one screen and the task each one runs in.
		LoggerUtils.i("thom", LoggerUtils.makeLogTag(getClass()) + "#" + hashCode() + ": " + getTaskId());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initStrictMode() {
		 StrictMode.ThreadPolicy.Builder policyBuilder = new StrictMode.ThreadPolicy.Builder();
	     policyBuilder.detectDiskReads();
	     policyBuilder.detectDiskWrites();
	     policyBuilder.detectNetwork();
	     policyBuilder.penaltyLog();
	 
	     StrictMode.setThreadPolicy(policyBuilder.build());
	 
	     StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
	     vmPolicyBuilder.detectLeakedSqlLiteObjects();
	     vmPolicyBuilder.penaltyLog();
	     StrictMode.setVmPolicy(vmPolicyBuilder.build());		    
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initStrictMode11() {
		 StrictMode.ThreadPolicy.Builder policyBuilder = new StrictMode.ThreadPolicy.Builder();
	     policyBuilder.detectDiskReads();
	     policyBuilder.detectDiskWrites();
	     policyBuilder.detectNetwork();
	     policyBuilder.penaltyLog();
	     policyBuilder.penaltyDialog();
	     StrictMode.setThreadPolicy(policyBuilder.build());
	 
	     StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
	     vmPolicyBuilder.detectActivityLeaks();
	     vmPolicyBuilder.detectLeakedClosableObjects();	   
	     vmPolicyBuilder.detectLeakedSqlLiteObjects();		      
	     vmPolicyBuilder.penaltyLog();
	     StrictMode.setVmPolicy(vmPolicyBuilder.build());		   
	}

	/**
	 * Created in a field initialiser, so it binds to the looper of the thread that builds the
	 * activity, the UI thread. handleMessage therefore always runs there.
	 */
	private Handler mBaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SHORT_TOAST:
				String showMsgShort = StringUtils.toString(msg.obj);
				Toast toastShort = Toast.makeText(BaseAmsActivity.this.getApplicationContext(), showMsgShort,
						Toast.LENGTH_SHORT);
				// The short toast sits at the bottom centre, 80 px up; the long toast keeps the
				// system's default position.
				toastShort.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);
				toastShort.show();
				break;
			case SHOW_LONG_TOAST:
				String showMsgLong = StringUtils.toString(msg.obj);
				Toast.makeText(BaseAmsActivity.this.getApplicationContext(), showMsgLong, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wraps the text in a message instead of showing a toast directly, so worker threads can call
	 * this and the toast still appears on the UI thread.
	 */
	protected void shortMessage(String showMsg) {
		Message msgShort = new Message();
		msgShort.what = SHOW_SHORT_TOAST;
		msgShort.obj = showMsg;
		mBaseHandler.sendMessage(msgShort);
	}

	protected void longMessage(String showMsg) {
		Message msgLong = new Message();
		msgLong.what = SHOW_LONG_TOAST;
		msgLong.obj = showMsg;
		mBaseHandler.sendMessage(msgLong);
	}

	protected void promp(String msg, final DialogInterface.OnClickListener callback) {
		// Same single-button prompt, using the label_promp string as its title.
		promp(getText(R.string.label_promp), msg, callback);
	}

	protected void promp(CharSequence title, String msg, final DialogInterface.OnClickListener callback) {
		DialogInterface.OnClickListener tempCallBack = callback;
		// A null callback is replaced with one that only cancels the dialog, so the OK button
		// always closes it.
		if (tempCallBack == null) {
			tempCallBack = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
		}

		// Not cancelable: Back and outside taps are ignored, and the user must press OK for the
		// callback to run.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(getText(R.string.label_ok), tempCallBack).create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Two-button prompt (OK and Cancel). Each null listener defaults to cancelling the dialog, and
	 * the dialog is not cancelable, so exactly one of the two listeners runs.
	 */
	protected void promp(String msg, final DialogInterface.OnClickListener okCallback,
			final DialogInterface.OnClickListener noCallback) {
		DialogInterface.OnClickListener tempOkCallBack = okCallback;
		if (tempOkCallBack == null) {
			tempOkCallBack = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
		}
		DialogInterface.OnClickListener tempNoCallBack = noCallback;
		if (tempNoCallBack == null) {
			tempNoCallBack = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getText(R.string.label_promp)).setMessage(msg)
				.setCancelable(false).setPositiveButton(getText(R.string.label_ok), tempOkCallBack)
				.setNegativeButton(getString(R.string.label_cancel), tempNoCallBack).create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three-button prompt: yesCallback goes on the positive button, noCallback on the neutral one
	 * and cancelCallback on the negative one. Any null listener just cancels the dialog.
	 */
	protected void promp(String msg, final DialogInterface.OnClickListener yesCallback,
			final DialogInterface.OnClickListener noCallback, final DialogInterface.OnClickListener cancelCallback) {
		DialogInterface.OnClickListener tempYesCallBack = yesCallback;
		if (tempYesCallBack == null) {
			tempYesCallBack = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
		}
		DialogInterface.OnClickListener tempNoCallBack = noCallback;
		if (tempNoCallBack == null) {
			tempNoCallBack = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
		}
		DialogInterface.OnClickListener tempCancelCallBack = cancelCallback;
		if (tempCancelCallBack == null) {
			tempCancelCallBack = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getText(R.string.label_promp)).setMessage(msg)
				.setCancelable(false).setPositiveButton(getText(R.string.label_yes), tempYesCallBack)
				.setNeutralButton(getString(R.string.label_no), tempNoCallBack)
				.setNegativeButton(getString(R.string.label_cancel), tempCancelCallBack).create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * OK sends an empty message with msgWhat to handle, so handle must be non-null. This dialog
	 * stays cancelable, so closing it with Back sends no message.
	 */
	protected void alert(String title, String msg, final Handler handle, final int msgWhat) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handle.sendEmptyMessage(msgWhat);
					}
				}).create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void alert(int msg) {
		// The string resource is resolved here and passed to the String overload, which adds the
		// label_alert title.
		alert(getText(msg).toString());
	}

	protected void alert(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getText(R.string.label_alert)).setMessage(msg)
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A blank URL only shows a toast; anything else is parsed as-is into an ACTION_VIEW intent,
	 * and the system picks the app that handles it.
	 */
	protected void browseAction(String url) {
		try {
			if (StringUtils.isBlank(url))
				shortMessage("没有获取到相应的链接路径");
			else {
				Intent action = new Intent();
				action.setAction(Intent.ACTION_VIEW);
				action.setData(Uri.parse(url));
				startActivity(action);
			}
		} catch (Exception e) {
			// Any exception from building or starting the intent is caught, including
			// ActivityNotFoundException when no app can open the URI. A toast then asks the user
			// to check that a browser is installed.
			e.printStackTrace();
			shortMessage("检查系统中是否已安装了浏览器");
		}
	}

}
