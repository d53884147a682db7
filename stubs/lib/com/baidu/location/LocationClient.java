// 代替百度定位 SDK 的 com.baidu.location.LocationClient（仅代码调用到的成员）：把 Android LocationManager 的定位报成 BDLocation
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定位客户端：start() 后报系统最近一次定位，之后每有新定位就报（主线程回调）；没有定位时不回调
 */
public class LocationClient {

	private final LocationManager locationManager;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started;

	private final LocationListener systemListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		// A span under 1000 ms is raised to 1000 and updates keep coming, unlike the Baidu SDK,
		// which locates only once for such a span.
		long minTime = Math.max(option.getScanSpan(), 1000);
		for (String provider : locationManager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			if (LocationManager.GPS_PROVIDER.equals(provider) && !option.isOpenGps()) {
				continue;
			}
			locationManager.requestLocationUpdates(provider, minTime, 0, systemListener, Looper.getMainLooper());
		}
		postLastLocation();
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(systemListener);
	}

	/** 请求一次定位：0 已发出，1 未启动 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		// Reports the newest last-known system fix again rather than asking for a new fix, as the
		// Baidu SDK does.
		postLastLocation();
		return 0;
	}

	private void postLastLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location last = null;
				for (String provider : locationManager.getProviders(true)) {
					Location l = locationManager.getLastKnownLocation(provider);
					if (l != null && (last == null || l.getTime() > last.getTime())) {
						last = l;
					}
				}
				if (last != null) {
					deliver(last);
				}
			}
		});
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation bd = new BDLocation();
		bd.setLatitude(location.getLatitude());
		bd.setLongitude(location.getLongitude());
		bd.setRadius(location.getAccuracy());
		bd.setSpeed(location.getSpeed() * 3.6f);
		bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime())));
		// 回调里可能注销监听，按副本遍历
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bd);
		}
	}
}
