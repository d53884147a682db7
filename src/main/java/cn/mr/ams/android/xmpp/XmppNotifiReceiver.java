/*
 * On ACTION_SHOW_NOTIFICATION, saves the received IQ to the local database and broadcasts a count
 * increment. It then plays a sound and/or vibrates, depending on the saved alert type and the
 * ringer mode, and finally posts the notification through XmppNotifier. The audio and vibrator
 * services and the media player are fetched again on every broadcast and kept in fields for the
 * helper methods. The other registered actions (clicked and cleared) reach onReceive but fall
 * through without effect.
 */
package cn.mr.ams.android.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.view.R;

public class XmppNotifiReceiver extends BroadcastReceiver {

	private AudioManager audioService = null;
	private Vibrator vibService = null;
	private MediaPlayer mPlayer = null;
	SharedPreferences sharedPref = null;
	/**
	 * Alert mode from the system-config preferences, defaulting to 2: 1 means sound and vibration,
	 * 2 means sound or vibration, 3 means vibration only, and any other value stays silent.
	 */
	int alertType = 0;

	public XmppNotifiReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (XmppConstants.ACTION_SHOW_NOTIFICATION.equals(action)) {
			audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			vibService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// MediaPlayer.create returns null if the resource cannot be prepared.
			mPlayer = MediaPlayer.create(context, R.raw.message);
			sharedPref = context.getSharedPreferences(context.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
			alertType = sharedPref.getInt(context.getString(R.string.pref_message_show_type), 2);

			XmppNotifiIQ notifiIQ = (XmppNotifiIQ) intent.getParcelableExtra(XmppConstants.FLAG_NOTIFI_IQ);
			sendNumberBroadcast(context,notifiIQ);
			notifiMessageArrive();
			// Once the alert has run, a player that is not playing (for example, when only
			// vibration was used) is released here. A playing one is released later by its
			// completion listener.
			if (mPlayer != null && !mPlayer.isPlaying()) {
				mPlayer.release();
				mPlayer = null;
			}
			XmppNotifier notifier = XmppNotifier.getInstance(context.getApplicationContext());
			notifier.notifyMsg();
		}

	}



	/**
	 * The increment broadcast carries no extras; it only signals that one more message has been
	 * saved.
	 */
	private void sendNumberBroadcast(Context context,XmppNotifiIQ notifiIQ) {
		AmsAidDBHelper dbHelper = AmsAidDBHelper.getInstance(context);
		dbHelper.saveMessage(notifiIQ);
		
		Intent intent = new Intent();
		intent.setAction(XmppConstants.ACTION_NOTIFICATION_NUM_INCREMENT);
		context.sendBroadcast(intent);
	}

	/**
	 * Example: with the ringer on normal, type 1 plays the sound and vibrates while type 2 plays
	 * the sound only. With the ringer on silent or vibrate, types 1 and 2 both only vibrate.
	 */
	private void notifiMessageArrive() {
		// 提醒新消息到达
		
		switch (alertType) {
		case 1:
			switch (audioService.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				alertWithVibrator();
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				alertWithVibrator();
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				alertWithRingtone();
				alertWithVibrator();
				break;

			}
			break;
		case 2:
			switch (audioService.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				alertWithVibrator();
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				alertWithVibrator();
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				alertWithRingtone();
				break;

			}
			break;
		case 3:
			alertWithVibrator();
			break;
		default:
			break;
		}
	}

	private void alertWithVibrator() {
		// The pattern alternates wait and vibrate durations in milliseconds (wait 1 s, vibrate 1
		// s, wait 1 s, vibrate 1 s), and a repeat index of -1 plays it once.
		long[] pattern = { 1000, 1000, 1000, 1000 };
		vibService.vibrate(pattern, -1);
	}

	/**
	 * Looping is turned off so the completion listener fires after a single play; the listener
	 * then releases the player and clears the field.
	 */
	private void alertWithRingtone() {
		mPlayer.setLooping(false);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mPlayer = null;
			}
		});
		if (mPlayer != null) {
			mPlayer.start();
		}
	}
}
