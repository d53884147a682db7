/*
 * Reacts to system broadcasts. Phone-state and outgoing-call actions register a shared listener
 * that keeps ConfigCache.IS_PHONE_CALLING current. Time or date changes refresh the stored time
 * offset from the server on a background thread. Boot or package restart schedules
 * XmppNotifiService through AlarmManager when push messages are enabled. onReceive saves its
 * context in mContext before either helper uses it.
 */
package cn.mr.ams.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.xmpp.XmppNotifiService;

import java.util.Date;

public class AmsBroadcastReceiver extends BroadcastReceiver {
	private Context mContext;
	/**
	 * Static, so every phone broadcast registers this same listener object. Idle clears the flag,
	 * while ringing and off-hook both set it.
	 */
	static PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// 手机处于闲置状态
			case TelephonyManager.CALL_STATE_IDLE:
				ConfigCache.IS_PHONE_CALLING = false;
				break;
			// 手机处于响铃状态
			case TelephonyManager.CALL_STATE_RINGING:
				ConfigCache.IS_PHONE_CALLING = true;
				break;
			// 手机已被对方接通，处于通话状态
			case TelephonyManager.CALL_STATE_OFFHOOK:
				ConfigCache.IS_PHONE_CALLING = true;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be set first, because startPushMessageService and the checkTimeDiff thread both
		// read mContext.
		mContext = context;
		String action = intent.getAction();

		if ("android.intent.action.NEW_OUTGOING_CALL".equals(action) || "android.intent.action.PHONE_STATE".equals(action)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		if ("android.intent.action.TIME_SET".equals(action) || "android.intent.action.DATE_CHANGED".equals(action)) {
			checkTimeDiff();
		}
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.PACKAGE_RESTARTED".equals(intent.getAction())) {  
			startPushMessageService();
        } 
	};
	
	/**
	 * 当设备重启后重新启动推送服务
	 */
	private void startPushMessageService() {
		try {
			SharedPreferences sharedPref = mContext.getSharedPreferences(
				mContext.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
			// Defaults to true, so push is treated as enabled until the switch is stored as off.
			boolean	isEnablePushMsg = sharedPref.getBoolean(mContext.getString(R.string.pref_msgaccept_switcher), true); //推送信息是否开启
			if(isEnablePushMsg) {
				FileUtils.saveFileToView("reboot.txt", "reboot time: " + FormatUtils.formatDateTime(new Date()), true);
				
				Intent intent = new Intent(mContext, XmppNotifiService.class); // 执行服务此service
		        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before a new one
		        // is created for the alarm.
		        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		        // The first start comes 5000 ms after the broadcast, then every 100 * 60 * 1000 =
		        // 6,000,000 ms, which is 100 minutes, waking the device if it is asleep.
		        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
		                + 5000, 100 * 60 * 1000, pendingIntent);
			}
		} catch (UnsupportedFormatException e) {
			e.printStackTrace();
		}	
	}

	private void checkTimeDiff() {
		// getServerTime runs on a new thread, so onReceive returns without waiting for it.
		final CommonService commService = new CommonService();
		new Thread() {
			@Override
			public void run() {
				Date serverTime = commService.getServerTime();
				// With no server time, ConfigCache.diffTime and the saved parameter keep their
				// previous values.
				if (serverTime != null) {
					AmsAidDBHelper aidDBHelper = AmsAidDBHelper.getInstance(mContext);
					ConfigCache.diffTime = CommonUtils.diffTime(new Date(), serverTime);
					aidDBHelper.saveTimeDiffParam(ConfigCache.diffTime);
				}
			}
		}.start();
	}

}
