/*
 * Finds the device position through Android's GPS and network providers, with Baidu's
 * LocationClient as a fallback, and reports each result to a caller-supplied Handler, an app
 * broadcast and an ongoing status-bar notification. updateLocation() takes the best last-known fix
 * from getSystemLocation, which also registers mLocationListener, so later fixes re-enter the
 * private updateLocation(Location) on their own. When no fix exists, cell location is enabled in
 * preferences and the auto-inspection parameter is off, a Baidu client is started lazily and its
 * callback reports the same way on a new thread. refreshNotification posts the notifications that
 * initNotification builds, so initNotification is meant to run first. close() removes the
 * listener, stops the Baidu client, zeroes the counters and removes the notification.
 */
package cn.mr.ams.android.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.MainMenuActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取定位类
 * 
 * 
 */
public class LocationObtain {
	/**
	 * Single shared instance; the Context and Handler from the first getInstance call are kept for
	 * its whole life.
	 */
	private static LocationObtain instance;
	// 外部传入Context
	private Context mContext;
	private Handler mHandler;
	private AmsAidDBHelper aidDBHelper;

	// 定位用
	private LocationManager mLocationManager;
	/**
	 * Ten seconds in milliseconds: a fix newer or older than the other by more than this wins or
	 * loses in getBetterLocation without comparing accuracy.
	 */
	private static final long UPDATE_GPS_TIMES = 10 * 1000;
	/**
	 * Accuracy gap in meters beyond which a newer fix from the same provider is still rejected.
	 */
	private static final long UPDATE_GPS_ACCURACY = 200;
	/**
	 * Minimum time and distance of zero, passed to requestLocationUpdates, so the provider may
	 * report as often as it produces fixes.
	 */
	private static final int BETTER_SECONDS = 0;
	private static final int BETTER_METERS = 0;
	// Notification用
	private NotificationManager mNotificationManger;
	/**
	 * Both notifications are created once by initNotification and reused by every
	 * refreshNotification call.
	 */
	private Notification mGpsValidNotification;
	private Notification mGpsInvalidNotification;

	// 用于回传周期gps上传的成功率
	private int gpsCount = 0;
	/**
	 * Set from outside through the setters, read by getRate for the "send_gps" broadcast, and
	 * zeroed by close().
	 */
	private int gpsSuccessCount = 0;

	// 百度定位服务
	private LocationClient baiduLocationClient;

	private LocationObtain(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		aidDBHelper = AmsAidDBHelper.getInstance(context);

		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		mNotificationManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static LocationObtain getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new LocationObtain(context, handler);
		}
		return instance;
	}

	/**
	 * One-shot request; the resulting LocateDto goes to the Handler and the return value is
	 * dropped here.
	 */
	public void updateLocation() {
		updateLocation(getSystemLocation());
	}

	public void close() {
		gpsCount = 0;
		gpsSuccessCount = 0;

		// Removes the listener from every provider it was registered on; the Baidu client is also
		// nulled so the next fallback builds and starts a fresh one.
		mLocationManager.removeUpdates(mLocationListener);
		if (baiduLocationClient != null) {
			baiduLocationClient.stop();
			baiduLocationClient = null;
		}
		hideNotification();
	}

	/**
	 * 更新GPS位置
	 * 
	 * @param loc
	 */
	private LocateDto updateLocation(Location loc) {
		// With a fix, fields are copied straight from the Location and the source label comes from
		// getStrProvider.
		LocateDto locDto = null;

		if (loc != null) {
			locDto = new LocateDto();
			locDto.setLongitude(loc.getLongitude());
			locDto.setLatitude(loc.getLatitude());
			locDto.setSource(getStrProvider(loc));
			locDto.setProvider(loc.getProvider());
			locDto.setCurSpeed(loc.getSpeed());
		} else {
			SharedPreferences sharedPref = mContext.getSharedPreferences(
					mContext.getString(R.string.pref_file_system_config),
					Context.MODE_PRIVATE);
			// Cell location defaults to off when the preference was never saved.
			boolean isCell = sharedPref
					.getBoolean(
							mContext.getString(R.string.pref_get_cellgps),
							false);

			// The Baidu result arrives later through its own listener, so locDto stays null here
			// and the Handler still receives a null result for this attempt.
			if (!aidDBHelper.isAutoInspParam() && isCell) {
				getLocationFromBaiduSDK();
			} else {
				locDto = null;
			}
		}

		// Sent even when locDto is null, and with a null loc the notification switches to the
		// lost-GPS icon, so listeners always learn that no fix was found.
		sendMessage(locDto, 36864);
		sendGpsBroadcast("get_gps");
		refreshNotification(loc, null);
		return locDto;
	}

	/**
	 * 发送广播
	 */
	public void sendGpsBroadcast(String flag) {
		// No component is set; delivery relies only on the action string.
		Intent intent = new Intent();
		intent.putExtra("gps_mgmt_flag", flag);
		// Only the "send_gps" flag carries the report count and success rate; "get_gps" carries
		// just the flag.
		if ("send_gps".equals(flag)) {
			intent.putExtra("report_count", getGpsCount());
			intent.putExtra("report_success_rate", getRate());
		}
		intent.setAction(mContext.getString(R.string.action_location_receiver));
		mContext.sendBroadcast(intent);
	}

	/**
	 * 得到周期GPS上传成功率(回传服务器).
	 * 
	 * @return
	 */
	public int getRate() {
		// Integer percentage truncated toward zero: 7 successes out of 9 gives 77.7, reported as
		// 77; a zero count returns 0 instead of dividing by zero.
		int result = 0;
		if (getGpsCount() != 0) {
			result = (int) (((double) getGpsSuccessCount() / getGpsCount()) * 100);
		}
		return result;
	}

	/**
	 * GPS maps to "GPS", network to "APGS"; any other provider or a null location yields an empty
	 * string.
	 */
	private String getStrProvider(Location location) {
		String result = "";

		if (location != null) {
			if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
				result = "GPS";
			} else if (LocationManager.NETWORK_PROVIDER.equals(location
					.getProvider())) {
				result = "APGS";
			}
		}

		return result;
	}

	/**
	 * get system location
	 * 
	 * @return
	 */
	public Location getSystemLocation() {
		// Example: GPS and network both return a fix, so getBetterLocation picks one; if GPS is
		// disabled only the network fix is returned; if neither yields a fix the result is null.
		Location location = null;
		Location tempGpsLocation = null;
		Location tempNetWorkLocation = null;

		// 检测是那个服务提供商可以用，同时使用相同的标准来获取它
		tempGpsLocation = requestUpdateFromProvider(LocationManager.GPS_PROVIDER);
		// With the auto-inspection parameter set, only the GPS provider is queried and registered.
		if (!aidDBHelper.isAutoInspParam()) {
			tempNetWorkLocation = requestUpdateFromProvider(LocationManager.NETWORK_PROVIDER);
		}

		if (tempGpsLocation != null && tempNetWorkLocation != null) {
			location = getBetterLocation(tempGpsLocation, tempNetWorkLocation);
		} else if (tempGpsLocation != null) {
			location = tempGpsLocation;
		} else if (tempNetWorkLocation != null) {
			location = tempNetWorkLocation;
		}

		return location;
	}

	/**
	 * 定位监听方法
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onProviderDisabled(String provider) {
			// Do nothing
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Do nothing
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Do nothing
		}

		@Override
		public void onLocationChanged(final Location location) {
			// Every fix delivered after registration goes through the same reporting path as a
			// manual update.
			updateLocation(location);
		}
	};

	/**
	 * 位置提供监听方法，更新位置.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private Location requestUpdateFromProvider(String provider) {
		Location location = null;
		// A disabled provider is skipped entirely: no listener is registered and null is returned.
		// For an enabled provider the last known fix may still be null when it has never produced
		// one.
		if (mLocationManager.isProviderEnabled(provider)) {
			mLocationManager.requestLocationUpdates(provider, BETTER_SECONDS,
					BETTER_METERS, mLocationListener);
			location = mLocationManager.getLastKnownLocation(provider);
		}
		return location;
	}

	/**
	 * 确定是否比当前的位置更好
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the
	 *            new one
	 */
	public Location getBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation != null) {
			// Example: a new fix 15 000 ms after the current one is returned at once; one 15 000
			// ms before it loses at once; within 10 000 ms the accuracy checks decide.
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > UPDATE_GPS_TIMES;
			boolean isSignificantlyOlder = timeDelta < -UPDATE_GPS_TIMES;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer) {
				return location;
			} else if (isSignificantlyOlder) {
				return currentBestLocation;
			}

			// The float difference is truncated to int, so accuracies of 30.5 and 30.0 give 0 and
			// count as neither more nor less accurate.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
					.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > UPDATE_GPS_ACCURACY;

			boolean isFromSameProvider = isSameProvider(
					location.getProvider(), currentBestLocation.getProvider());

			// Prefer the candidate when it is more accurate, when it is newer and no less
			// accurate, or when it is newer, at most 200 m less accurate and from the same
			// provider; otherwise keep the current fix.
			if (isMoreAccurate) {
				return location;
			} else if (isNewer && !isLessAccurate) {
				return location;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				return location;
			}
			return currentBestLocation;
		}
		return location;
	}

	/**
	 * Two null provider names count as equal; a null and a non-null name do not.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * 设定百度定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Coordinates come back in the "bd09ll" type, and the callback passes them through
		// CommonUtils.convertBDLocToGPSLoc before reporting.
		option.setCoorType("bd09ll");
		baiduLocationClient.setLocOption(option);
	}

	/**
	 * 通过百度定位服务获取位置.
	 */
	private void getLocationFromBaiduSDK() {
		// The client is built, configured, given its listener and started only once until close();
		// each call after that just requests another location.
		if (baiduLocationClient == null) {
			baiduLocationClient = new LocationClient(mContext); // 声明LocationClient类
			setLocationOption();
			baiduLocationClient
					.registerLocationListener(new BDLocationListener() {
						@Override
						public void onReceiveLocation(final BDLocation loc) {
							// Each Baidu callback reports on its own new thread; sendMessage hands
							// the result to the Handler, whose thread receives it.
							new Thread() {
								@Override
								public void run() {
									LocateDto locDto = null;
									if (loc != null) {
										// Only GPS and network location types produce a LocateDto;
										// other types send null, while the notification still
										// shows the valid icon because the BDLocation itself is
										// non-null.
										if (loc.getLocType() == BDLocation.TypeGpsLocation
												|| loc.getLocType() == BDLocation.TypeNetWorkLocation) {
											locDto = CommonUtils
													.convertBDLocToGPSLoc(loc);
											locDto.setSource("百度服务");
										}
									}

									sendMessage(locDto, 36864);
									sendGpsBroadcast("get_gps");
									refreshNotification(null, loc);
								}
							}.start();
						}

						@Override
						public void onReceivePoi(BDLocation poiLocation) {
						}
					});
			if (!baiduLocationClient.isStarted()) {
				baiduLocationClient.start();
			}
		}
		baiduLocationClient.requestLocation();
	}

	/**
	 * 初始定位图标，title内容
	 */
	public void initNotification() {
		long when = System.currentTimeMillis();
		// The flags bring an existing MainMenuActivity to the front instead of stacking a new copy
		// when the notification is tapped.
		Intent intent = new Intent(mContext, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent penIntent = PendingIntent
				.getActivity(mContext, 0, intent, 0);

		if (mGpsValidNotification == null) {
			mGpsValidNotification = new Notification(R.drawable.ic_launcher,
					null, when);
			// 此处要自定义
			mGpsValidNotification.setLatestEventInfo(mContext,
					mContext.getString(R.string.app_name),
					mContext.getString(R.string.msg_apprunning_gpsvalid),
					penIntent);
			// No-clear and ongoing flags keep the notification in place until hideNotification
			// cancels it.
			mGpsValidNotification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_ONGOING_EVENT;
		}

		if (mGpsInvalidNotification == null) {
			mGpsInvalidNotification = new Notification(
					R.drawable.ic_system_gpslost, null, when);
			mGpsInvalidNotification
					.setLatestEventInfo(mContext,
							mContext.getString(R.string.app_name),
							mContext.getString(R.string.msg_apprunning_gpsinvalid),
							penIntent);
			mGpsInvalidNotification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_ONGOING_EVENT;
		}
	}

	/**
	 * 更新定位图像
	 * 
	 * @param loc
	 * @param bdloc
	 */
	public void refreshNotification(Location loc, BDLocation bdloc) {
		// Both notifications share one id, so posting one replaces the other; the lost-GPS icon
		// shows only when neither fix source has a location.
		if (loc == null && bdloc == null) {
			mNotificationManger.notify(R.string.location_notification,
					mGpsInvalidNotification);
		} else {
			mNotificationManger.notify(R.string.location_notification,
					mGpsValidNotification);
		}
	}

	private void hideNotification() {
		mNotificationManger.cancel(R.string.location_notification);
	}

	/**
	 * send message to main's handler
	 * 
	 * @param obj
	 * @param what
	 */
	private void sendMessage(Object obj, int what) {
		// Without a Handler the result is silently dropped; broadcasts and notifications still go
		// out.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = obj;
			msg.what = what;
			mHandler.sendMessage(msg);
		}
	}

	public int getGpsCount() {
		return gpsCount;
	}

	public void setGpsCount(int gpsCount) {
		this.gpsCount = gpsCount;
	}

	public int getGpsSuccessCount() {
		return gpsSuccessCount;
	}

	public void setGpsSuccessCount(int gpsSuccessCount) {
		this.gpsSuccessCount = gpsSuccessCount;
	}
}
