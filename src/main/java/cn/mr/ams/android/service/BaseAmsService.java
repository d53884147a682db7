/*
 * Base Android service that cannot be bound, since onBind returns null, and that keeps the
 * application object for subclasses.
 */
package cn.mr.ams.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.mr.ams.android.view.GlobalAmsApplication;

/**
 * @description	AmsService基类，持有全局应用实例
 */
public class BaseAmsService extends Service {

	protected GlobalAmsApplication globalAmsApp;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
    public void onCreate() {
		super.onCreate();
		// Set only in onCreate, so it is null before the service is created; the cast throws if
		// the application is not a GlobalAmsApplication.
		globalAmsApp = (GlobalAmsApplication) this.getApplication();
	}
}
