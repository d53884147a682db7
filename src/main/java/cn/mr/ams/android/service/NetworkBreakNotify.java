/*
 * Alerts the user when the network connection is lost, choosing ringtone, vibration or both from a
 * stored preference and the phone's ringer mode, then shows a system-level dialog. All state is
 * static and shared by the media, vibration, timer and dialog callbacks, so any of them can stop
 * the others. The ringtone replays through its completion listener, the vibration path schedules a
 * 14-second stop of everything, and the dialog button stops sound and vibration and sets the
 * manual-close flag read by callers.
 */
package cn.mr.ams.android.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;

/**
 * 当网络断开时候的提醒类
 * 
 * 
 */
public class NetworkBreakNotify {
	private static NetworkBreakNotify instance;
	/**
	 * Static, so the Context from the first getInstance call is used by every later alert.
	 */
	private static Context mContext;

	private static Vibrator vibService = null;
	private static AlertDialog networkAlertDialog = null;
	private static MediaPlayer mPlayer = null;

	/**
	 * Plays left for the ringtone; reset to 5 each time a ringtone alert starts.
	 */
	private static int repeatCount = 5;
	private static boolean isManualClose = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private NetworkBreakNotify(Context context) {
		mContext = context;
	}

	/**
	 * 获取单实例
	 * 
	 * @param context
	 * @return NetworkBreakNotify
	 */
	public static NetworkBreakNotify getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkBreakNotify(context);
		}
		return instance;
	}

	/**
	 * 网络断开提醒函数
	 */
	public void noticeNetworkBreak() {
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				mContext.getString(R.string.pref_file_system_config),
				Context.MODE_PRIVATE);
		// Type 0 returns before the dialog is shown; an unknown type is logged but the dialog
		// still appears.
		final int alertType = sharedPref.getInt(
				mContext.getString(R.string.pref_network_alert_type), 0);
		AudioManager audioService = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		switch (alertType) {
		case 0: // 无提醒
			return;
		case 1: // 响铃和震动
			// In silent or vibrate ringer mode the ring is replaced by vibration.
			if (audioService.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| audioService.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				alertWithVibrator();
			} else {
				alertWithRingtone();
				alertWithVibrator();
			}
			break;
		case 2: // 响铃
			if (audioService.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| audioService.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				alertWithVibrator();
			} else {
				alertWithRingtone();
			}
			break;
		case 3: // 震动
			alertWithVibrator();
			break;
		default:
			LoggerUtils.e("网络断开提醒", "读取的用户配置信息异常！");
			break;
		}

		showNetworkAlertDialog();
	}

	/**
	 * 读取铃声提醒
	 */
	private void alertWithRingtone() {
		// The previous player is released first so only one ringtone plays at a time.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(mContext, R.raw.matrix);
		if (mPlayer == null) {
			return;
		}
		mPlayer.setLooping(false);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Starting at 5, completions at 5, 4, 3 and 2 each replay, so the sound plays five
				// times; the fifth completion releases the player, stops vibration and dismisses
				// the dialog.
				if (repeatCount <= 1) {
					mp.release();
					mPlayer = null;

					if (vibService != null) {
						vibService.cancel();
					}

					if (networkAlertDialog != null) {
						networkAlertDialog.dismiss();
						networkAlertDialog = null;
					}
				} else {
					--repeatCount;
					mPlayer.start();
				}
			}
		});

		if (mPlayer != null) {
			repeatCount = 5;
			mPlayer.start();
		}
	}

	/**
	 * 震动提醒
	 */
	private void alertWithVibrator() {
		vibService = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern is off 1 s, on 1 s, off 1 s, on 1 s; repeat index 1 loops from the first "on"
		// until cancel() is called.
		long[] pattern = { 1000, 1000, 1000, 1000 }; // 停止 开启 停止 开启
		vibService.vibrate(pattern, 1);

		// Posted on the main looper so it runs on the UI thread after 14 seconds and ends sound,
		// vibration and dialog together; ringtone-only alerts get no such timer.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}

				if (vibService != null) {
					vibService.cancel();
				}

				if (networkAlertDialog != null) {
					networkAlertDialog.dismiss();
					networkAlertDialog = null;
				}
			}
		}, 14000);
	}

	/**
	 * 显示网络断开警告对话框
	 */
	private void showNetworkAlertDialog() {
		// An existing dialog is dismissed before a new one replaces it, so repeated alerts do not
		// stack dialogs.
		if (networkAlertDialog != null) {
			networkAlertDialog.dismiss();
		}
		networkAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.app_name))
				.setMessage(mContext.getString(R.string.label_alert_network_error))
				.setCancelable(false)
				.setPositiveButton(mContext.getString(R.string.label_alert_shutdown),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (mPlayer != null) {
									mPlayer.stop();
									mPlayer.release();
									mPlayer = null;
								}
								if (vibService != null) {
									vibService.cancel();
								}
								// The flag is only ever set to true here; this class never clears
								// it.
								setManualClose(true);
								dialog.cancel();
							}
						}).create();
		// The system-alert window type lets the dialog appear without an Activity context, over
		// other apps.
		networkAlertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		networkAlertDialog.show();
	}

	/**
	 * @return the isManualClose
	 */
	public boolean isManualClose() {
		return isManualClose;
	}

	/**
	 * @param isManualClose
	 *            the isManualClose to set
	 */
	public void setManualClose(boolean isManualClose) {
		NetworkBreakNotify.isManualClose = isManualClose;
	}
}
