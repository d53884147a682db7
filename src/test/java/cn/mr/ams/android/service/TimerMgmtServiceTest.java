/*
 * Robolectric tests of the background TimerMgmtService, each driven by the intent of an alarm that
 * the main screen registered. alarm finds that intent among ShadowAlarmManager's scheduled alarms
 * by its boolean flag. run delivers it to one service instance kept in a field. The tests then
 * poll the GPS cache table, the toast, dialog and vibrator shadows, and the server call log. The
 * @Before step resets static singletons and empties the GPS cache, since both outlive a single
 * test. alarm is also reused by DownloadOfflineDataTest.
 */
package cn.mr.ams.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import cn.mr.ams.android.model.db.GPSCache;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.stub.server.SoapCall;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 后台定时工作（主页登记的闹钟启动 TimerMgmtService）：采集 GPS 点存入缓存、上传后删除，上传失败留下，
 * 断网提醒；基站定位（百度）；校时与每日重新登录。
 */
public class TimerMgmtServiceTest extends AmsTestBase {

	private GlobalAmsApplication app;

	/**
	 * Created on the first run and reused, so later alarms within a test reach the same service
	 * instance.
	 */
	private ServiceController<TimerMgmtService> service;

	@Before
	public void resetSingletons() {
		app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// 单例留着上一个测试的服务与上下文
		ReflectionHelpers.setStaticField(LocationObtain.class, "instance", null);
		ReflectionHelpers.setStaticField(NetworkBreakNotify.class, "instance", null);
		// isManualClose is reset to false so that no earlier test's value carries into this one.
		ReflectionHelpers.setStaticField(NetworkBreakNotify.class, "isManualClose", false);
		// 数据库助手也是单例：清掉先前测试留下的点
		clearGpsRows(app);
	}

	/**
	 * Keeps calling queryGpsCache(-1) and deleting each returned row by id; the loop ends only
	 * when that query returns null.
	 */
	static void clearGpsRows(GlobalAmsApplication app) {
		try {
			List<GPSCache> rows;
			while ((rows = app.getPatrolHelper().queryGpsCache(-1)) != null) {
				for (GPSCache row : rows) {
					app.getPatrolHelper().deleteGpsCacheById(row.getId());
				}
			}
		} catch (Exception e) {
			// Wraps checked exceptions so static callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void gpsPointIsCollectedThenUploadedAndDeleted() throws Exception {
		loginAs("admin", "Admin@123");
		// Gives the GPS provider a last known fix at these coordinates, which the collect alarm
		// should store.
		setGpsFix(30.2741, 120.1551);
		run(alarm(TimerMgmtService.FLAG_GET_GPS));
		// One collect alarm is expected to add exactly one cached row.
		List<GPSCache> rows = app.getPatrolHelper().queryGpsCache(0);
		assertEquals(1, rows.size());
		assertEquals(30.2741, rows.get(0).getLatitude(), 1e-6);
		assertEquals(120.1551, rows.get(0).getLongitude(), 1e-6);

		run(alarm(TimerMgmtService.FLAG_SEND_GPS));
		// Sending completes asynchronously, so the test polls until the table is empty.
		waitUntil(() -> gpsRows() == 0);
		SoapCall upload = lastCall("uploadLocation");
		assertTrue(upload.path.endsWith("patrol/patrolMgmtFacadeWs"));
		// The first uploaded item's geoy must equal the latitude set above.
		assertEquals(30.2741, upload.request().getAsJsonArray("data").get(0).getAsJsonObject().get("geoy").getAsDouble(), 1e-6);
	}

	@Test
	public void failedUploadKeepsTheRowsAndNoNetworkAlerts() throws Exception {
		loginAs("admin", "Admin@123");
		setGpsFix(30.2741, 120.1551);
		run(alarm(TimerMgmtService.FLAG_GET_GPS));

		// 服务器连不上：点留在缓存里，下次再传
		setServerAddress("http://127.0.0.1:1");
		run(alarm(TimerMgmtService.FLAG_SEND_GPS));
		// Waits for the upload flag to clear and for some toast to appear, so the failed send has
		// finished before the rows are counted.
		waitUntil(() -> !app.isGpsUploading() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(1, gpsRows());

		// 没有网络：按设置震动并弹出断网提醒
		app.getSharedPreferences(app.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE).edit()
				.putInt(app.getString(R.string.pref_network_alert_type), 3).commit();
		// A null active network makes the device appear offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		run(alarm(TimerMgmtService.FLAG_SEND_GPS));
		waitUntil(() -> "当前网络连接不可用，请检查网络环境".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.label_alert_network_error), shadowOf(alert).getMessage().toString());
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		// The cached row is still there after the offline attempt.
		assertEquals(1, gpsRows());

		// 仍然断网：新的提醒替下先前那个，不叠在一起
		run(alarm(TimerMgmtService.FLAG_SEND_GPS));
		// Compares by identity: a different dialog object must become the latest, and the first
		// one must no longer be showing.
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != alert);
		assertFalse(alert.isShowing());
	}

	@Test
	public void cellGpsPreferenceUsesTheBaiduLocation() {
		loginAs("admin", "Admin@123");
		app.getSharedPreferences(app.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.pref_get_cellgps), true).commit();
		// 系统的 GPS、网络定位都没有，只有百度定位服务（这里是融合定位）有位置
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.FUSED_PROVIDER, location(LocationManager.FUSED_PROVIDER, 30.2741, 120.1551));
		run(alarm(TimerMgmtService.FLAG_GET_GPS));
		waitUntil(() -> app.getLocateDto() != null);
		// source is private, so it is read by reflection.
		assertEquals("百度服务", ReflectionHelpers.getField(app.getLocateDto(), "source"));
		// A tolerance of 0.02 degrees, much looser than the 1e-6 used for the GPS rows, so the
		// reported latitude need not match the fix exactly.
		assertEquals(30.2741, app.getLocateDto().getLatitude(), 0.02);
	}

	@Test
	public void checkTimeSyncsTheClockAndLoginAgainRefreshesThePermissions() {
		loginAs("admin", "Admin@123");
		// Stores an offset of one hour (3600000 ms); the test passes once the time check brings
		// the stored difference within 5000 ms.
		app.getAidDBHelper().saveTimeDiffParam(3600000L);
		run(alarm(TimerMgmtService.FLAG_CHECK_TIME));
		waitUntil(() -> Math.abs(app.getAidDBHelper().getTimeDiffParam()) < 5000);

		// Stores an empty permission list "[]" so that a non-empty result proves the re-login
		// refreshed the permissions.
		app.getAidDBHelper().saveParamValue(app.getString(R.string.system_config_perm), "[]");
		run(alarm(TimerMgmtService.FLAG_LOGIN_AGAIN));
		waitUntil(() -> !app.getAidDBHelper().getSystemPerms().isEmpty());
		SoapCall login = lastCall("login");
		// The re-login request sends no loginName, only the app's userFlag.
		assertNull(login.request().getAsJsonObject("data").get("loginName"));
		assertEquals(app.getUserFlag(), login.request().getAsJsonObject("data").get("userFlag").getAsString());
	}

	/** 主页登记的、带 flag 的闹钟到时发出的 Intent */
	static Intent alarm(String flag) {
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getBooleanExtra(flag, false)) {
				return intent;
			}
		}
		throw new AssertionError("no alarm " + flag);
	}

	/** 闹钟启动（或再次启动）服务 */
	void run(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(TimerMgmtService.class, intent).create();
		}
		// withIntent swaps in each new alarm intent, and every start uses startId 1.
		service.withIntent(intent).startCommand(0, 1);
		waitUntil(() -> true);
	}

	private void setGpsFix(double latitude, double longitude) {
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				location(LocationManager.GPS_PROVIDER, latitude, longitude));
	}

	private static Location location(String provider, double latitude, double longitude) {
		Location loc = new Location(provider);
		loc.setLatitude(latitude);
		loc.setLongitude(longitude);
		// Stamped with the current time instead of the default zero.
		loc.setTime(System.currentTimeMillis());
		return loc;
	}

	private int gpsRows() {
		try {
			List<GPSCache> rows = app.getPatrolHelper().queryGpsCache(0);
			// A null query result counts as zero rows.
			return rows == null ? 0 : rows.size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Walks the call log from newest to oldest and returns the latest call with the given
	 * operation name.
	 */
	private SoapCall lastCall(String operation) {
		List<SoapCall> calls = server().calls();
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (operation.equals(calls.get(i).operation)) {
				return calls.get(i);
			}
		}
		// With no match, assertNotNull on null fails with the operation name as its message, so
		// the return below it is never reached.
		assertNotNull(operation, null);
		return null;
	}
}
