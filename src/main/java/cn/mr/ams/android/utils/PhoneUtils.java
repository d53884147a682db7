/*
 * Static helpers that read an Android device's state through system services obtained from the
 * passed Context: connection class, radio speed, location providers, Wi-Fi MAC, phone number,
 * installed packages, build and kernel details, and a JSON identity string. getNetWorkType
 * combines isNetworkConnected, the default proxy host and isFastMobileNetwork into one
 * NETWORKTYPE_* code. getDeviceSystemInfo logs telephony and Build fields and then the string from
 * getDeviceKernelInfo. Two further helpers give user feedback, one by playing a sound resource and
 * one by vibrating. The class keeps no state beyond its constants.
 */
package cn.mr.ams.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 手机工具类
 * 
 */
public class PhoneUtils {

	// 网络类型，0-无网络，1-wap网络，2-其他2g网络，3-3g网络，4-wifi网络
	public static final int NETWORKTYPE_INVALID = 0;// 网络不可用
	/**
	 * Codes returned by getNetWorkType; a connected network that is neither WIFI nor MOBILE, or no
	 * connection at all, yields NETWORKTYPE_INVALID.
	 */
	public static final int NETWORKTYPE_WAP = 1;// wap网络，目前主要包含移动及联通的wap网络
	public static final int NETWORKTYPE_2G = 2;// 2g网络
	public static final int NETWORKTYPE_3G = 3;// 3g网络
	public static final int NETWORKTYPE_WIFI = 4;// wifi网络

	/**
	 * 通过反射获取ITelephony接口
	 * 
	 * @param telMgr
	 * @return
	 * @throws Exception
	 */
	public static ITelephony getITelephony(TelephonyManager telMgr)
			throws Exception {

		// getDeclaredMethod searches only the runtime class of telMgr, not its superclasses, so a
		// missing method surfaces as NoSuchMethodException through the throws clause.
		Method getITelephonyMethod = telMgr.getClass().getDeclaredMethod(
				"getITelephony");
		// The method is not public, so reflection must lift the access check before invoke can
		// call it.
		getITelephonyMethod.setAccessible(true);
		// The cast throws ClassCastException if the returned object is not an ITelephony.
		return (ITelephony) getITelephonyMethod.invoke(telMgr);
	}

	/**
	 * 打印类的所有方法名和公有字段名
	 */
	public static void printAllInform(Class clsShow) {
		try {
			// 取得所有方法
			Method[] hideMethod = clsShow.getDeclaredMethods();
			int i = 0;
			for (; i < hideMethod.length; i++) {
				Log.e("method name", hideMethod[i].getName());
			}
			// 取得所有公有字段
			Field[] allFields = clsShow.getFields();
			for (i = 0; i < allFields.length; i++) {
				Log.e("Field name", allFields[i].getName());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回当前的网络类型
	 * 
	 * @return 网络类型，见NETWORKTYPE_*常量
	 */
	public static int getNetWorkType(Context inContext) {

		// Stays NETWORKTYPE_INVALID unless a connected network is found. Example: connected MOBILE
		// with an empty proxy host on LTE gives NETWORKTYPE_3G; on EDGE it gives NETWORKTYPE_2G.
		int nNetType = NETWORKTYPE_INVALID;
		ConnectivityManager cm = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checked first because getActiveNetworkInfo returns null when there is no active network,
		// and the next line dereferences it.
		if (isNetworkConnected(inContext)) {
			String strNetworkType = cm.getActiveNetworkInfo().getTypeName();
			if ("WIFI".equalsIgnoreCase(strNetworkType)) {
				nNetType = NETWORKTYPE_WIFI;// wifi网络
			} else if ("MOBILE".equalsIgnoreCase(strNetworkType)) {
				// A non-empty default proxy host on a mobile connection is taken as a WAP
				// connection, regardless of radio speed.
				String proxyHost = Proxy.getDefaultHost();
				if (TextUtils.isEmpty(proxyHost)) {// 非wap网络
					if (isFastMobileNetwork(inContext)) {
						nNetType = NETWORKTYPE_3G;// 判断是否属于3G网络
					} else {
						nNetType = NETWORKTYPE_2G;
					}
				} else {
					nNetType = NETWORKTYPE_WAP;// wap网络
				}
			}
		}

		return nNetType;
	}

	/**
	 * 判断当前是否有网络连接
	 * 
	 * @param inContext
	 *            应用程序上下文
	 * @return true:有网络连接
	 */
	public static boolean isNetworkConnected(Context inContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 判断当前网络是否为3G网络
	 * 
	 * @return true-3G网络，false-非3G网络
	 */
	public static boolean isFastMobileNetwork(Context inContext) {
		TelephonyManager telephonyManager = (TelephonyManager) inContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Radio types not listed here, including any newer than LTE, fall to default and count as
		// slow, which getNetWorkType reports as 2G.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false; // ~ 14-64 kbps
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true; // ~ 400-1000 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true; // ~ 600-1400 kbps
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false; // ~ 100 kbps
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true; // ~ 2-14 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true; // ~ 700-1700 kbps
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true; // ~ 1-23 Mbps
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true; // ~ 400-7000 kbps
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true; // ~ 1-2 Mbps
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true; // ~ 5 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true; // ~ 10-20 Mbps
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false; // ~25 kbps
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true; // ~ 10+ Mbps
		default:
			return false;
		}
	}

	/**
	 * 是否已打开GPS功能
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnable(Context context) {
		// True only when the GPS_PROVIDER is enabled in the device settings; this says nothing
		// about whether a fix is available.
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		// 判断GPS模块是否开启
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否已打开A-GPS功能
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkGpsEnable(Context context) {
		// Same check as isGpsEnable but for NETWORK_PROVIDER, the cell and Wi-Fi based location
		// source.
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		// 判断A-GPS模块是否开启
		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取mac地址
	 * 
	 * @param context
	 * @return MAC地址(用:间隔)
	 */
	public static String getWifiMac(Context context) {
		// Logs the BSSID of each entry from the last Wi-Fi scan under the "dada" tag, then returns
		// the MAC reported by the current connection info.
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		List<ScanResult> wifiList = wifi.getScanResults();
		// 打印扫描到的热点BSSID
		String bssid = null;
		for (int i = 0; i < wifiList.size(); i++) {
			ScanResult result = wifiList.get(i);
			bssid = result.BSSID;
			LoggerUtils.d("dada", "bssid=" + bssid);
		}
		return wifiInfo.getMacAddress();
	}

	/**
	 * 是否联接WIFI网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists, is connected and is of TYPE_WIFI; a connected
		// mobile network returns false.
		if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
			if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 获取手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getMobileNumber(Context context) {
		TelephonyManager telManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		return telManager.getLine1Number();
	}

	/**
	 * 当前系统版本是否>=11
	 * 
	 * @return
	 */
	public static boolean hasHoneycomb() {
		// SDK level 11 is HONEYCOMB, so this is true on API 11 and above.
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 检测是否已安装
	 * 
	 * @param context
	 * @param pluginPackageName
	 * @return
	 */
	public static boolean isCheckPlugin(Context context, String pluginPackageName) {

		// A null pluginPackageName never matches, so the method returns false; otherwise the loop
		// stops at the first exact, case-sensitive match.
		boolean mInstalled = false;
		PackageManager pckMan = context.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so such a
		// package still counts as installed here.
		@SuppressWarnings("deprecation")
		List<PackageInfo> packs = pckMan
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pack : packs) {

			String packageName = pack.packageName;
			if (pluginPackageName != null
					&& pluginPackageName.equals(packageName)) {
				mInstalled = true;
				break;
			}
		}
		return mInstalled;
	}

	public static void alertWithRingtone(Context context, int id) {
		// A one-element array lets the anonymous listener clear the reference, since a captured
		// local must be effectively final.
		final MediaPlayer[] ringPlayer = { MediaPlayer.create(context, id) };
		// 创建失败时不播放
		if (ringPlayer[0] == null) {
			return;
		}
		// Played once; the completion listener releases the player, so each call creates and frees
		// its own MediaPlayer.
		ringPlayer[0].setLooping(false);
		ringPlayer[0]
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						ringPlayer[0] = null;
					}
				});
		if (ringPlayer[0] != null) {
			ringPlayer[0].start();
		}
	}

	public static void alertWithVibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Values are durations in ms, starting with the off period. The repeat index -1 plays
		// the pattern once, after any earlier vibration is cancelled.
		long[] pattern = { 1000L, 1000L, 1000L, 1000L }; // 停止 开启 停止 开启
		if (vibrator != null) {
			vibrator.cancel();
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * 获取设备硬件信息
	 */
	@SuppressLint("NewApi")
	public static void getDeviceSystemInfo(Context context) {
		// A null context makes the call a no-op with nothing logged.
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			LoggerUtils.i("device telephony", "software version " + tm.getDeviceSoftwareVersion()
							+ "\nsim country iso " + tm.getSimCountryIso()
							+ "\nsim line1 number " + tm.getLine1Number()
							+ "\nsim phone type " + tm.getPhoneType()
							+ "\nsim voice mail number " + tm.getVoiceMailNumber());
			LoggerUtils.i("device build", "model " + Build.MODEL
							+ " \nboard " + Build.BOARD
							+ " \nbootloader " + Build.BOOTLOADER
							+ " \nbrand " + Build.BRAND
							+ " \ncpu_abi " + Build.CPU_ABI
							+ " \ncpu_abi2 " + Build.CPU_ABI2
							+ " \ndevice " + Build.DEVICE
							+ " \ndisplay " + Build.DISPLAY
							+ " \nfingerprint " + Build.FINGERPRINT
							+ " \nhardware " + Build.HARDWARE
							+ " \nhost " + Build.HOST
							+ " \nid " + Build.ID
							+ " \nmanufacture " + Build.MANUFACTURER
							+ " \nproduct " + Build.PRODUCT
							+ " \nradio " + Build.RADIO
							+ " \nserial " + Build.SERIAL
							+ " \ntags " + Build.TAGS
							+ " \ntime " + Build.TIME
							+ " \ntype " + Build.TYPE
							+ " \nuser " + Build.USER
							+ " \nunknown " + "unknown"
							+ " \nversion sdk_init " + Build.VERSION.SDK_INT
							+ " \nversion codename " + Build.VERSION.CODENAME
							+ " \nversion incremental " + Build.VERSION.INCREMENTAL
							+ " \nversion release " + Build.VERSION.RELEASE
							+ " \nversion sdk " + Build.VERSION.SDK);
			// Appends the kernel version string, which is empty when /proc/version cannot be read.
			LoggerUtils.i("device kernel", getDeviceKernelInfo(context));
		}

	}

	public static String getDeviceKernelInfo(Context context) {
		// Returned unchanged as an empty string when the file is missing or yields no text.
		String kernelVersion = "";
		InputStream kernelInputStream = null;
		try {
			kernelInputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return kernelVersion;
		}
		// Lines are joined without separators; /proc/version is normally a single line, so this
		// has no effect on it.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(kernelInputStream), 8 * 1024);
		StringBuilder builder = new StringBuilder();
		try {
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed even after a read error; the text read up to that point is
			// still parsed.
			try {
				bufferedReader.close();
				kernelInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String version = builder.toString();
		// Takes the token after the first "version ". Example: "Linux version 4.4.153 (build@host)
		// ..." gives "4.4.153".
		if (!"".equals(version)) {
			String key = "version ";
			int start = version.indexOf(key);
			version = version.substring(start + key.length());
			int end = version.indexOf(" ");
			kernelVersion = version.substring(0, end);
		}
		return kernelVersion;
	}

	/**
	 * 获取设备唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		// Any exception from the services or JSONObject is printed and the method returns null.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// The raw MAC is always stored under "mac", even if the device id fallback later
			// replaces it.
			json.put("mac", mac);
			// Fallback chain for "device_id": telephony device id, then Wi-Fi MAC, then
			// Settings.Secure.ANDROID_ID, each used only when the previous one is null or empty.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
