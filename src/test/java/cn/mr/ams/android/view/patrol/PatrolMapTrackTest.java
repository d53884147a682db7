/*
 * Checks today's track summary on the patrol map. The test takes the GPS-collection Intent from
 * the alarm scheduled after login. It feeds that Intent to TimerMgmtService twice, each time with
 * a new last-known GPS location, so two points are collected. It then opens the map's layer button
 * and checks the summary: point count, distance, and today's finished and unfinished patrol-point
 * counts. The LocationObtain singleton is cleared before each test, because its static instance
 * would otherwise keep another test's service.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import cn.mr.ams.android.service.LocationObtain;
import cn.mr.ams.android.service.TimerMgmtService;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * 巡检地图的今日轨迹：定时采集的两个 GPS 点画成轨迹，显示点数、行程和巡检员今天完成/未完成的巡检点数（已完成的 9004 不是今天完成的，9201 不是他的）。
 */
public class PatrolMapTrackTest extends AmsTestBase {

	/**
	 * Sets the static "instance" field to null by reflection, so the service in this test creates
	 * its own LocationObtain.
	 */
	@Before
	public void forgetLocationObtain() {
		// 定位单例留着上一个测试的服务与 Handler
		ReflectionHelpers.setStaticField(LocationObtain.class, "instance", null);
	}

	@Test
	public void todaysCollectedPointsAreDrawnWithTheirSummary() {
		loginAs("patrol", "Patrol@123");
		// Uses the Intent that the scheduled alarm would really deliver, so the service sees the
		// same flag extra as in production.
		Intent getGps = alarm(TimerMgmtService.FLAG_GET_GPS);
		// The service is created once; each collected point is then a separate startCommand on
		// that instance.
		ServiceController<TimerMgmtService> timer = Robolectric.buildService(TimerMgmtService.class, getGps).create();
		// 两次采集，相隔约 330 米
		for (double lat : new double[] { 30.2720, 30.2750 }) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(120.1600);
			fix.setTime(System.currentTimeMillis());
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			// Before each command the fix is set as the last known GPS location, so the service
			// reads the first latitude and then the second.
			timer.withIntent(getGps).startCommand(0, 1);
			waitUntil(() -> true);
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolMapActivity.class).putExtra("patrol_specify", 1);
		PatrolMapActivity map = Robolectric.buildActivity(PatrolMapActivity.class, intent).setup().get();
		map.findViewById(R.id.imgBtn_base_common_res_layerButton).performClick();
		waitUntil(() -> map.findViewById(R.id.tv_common_map_navinfo_infos) != null);
		String text = ((TextView) map.findViewById(R.id.tv_common_map_navinfo_infos)).getText().toString();
		// The two latitudes differ by 0.003°, about 0.003 × 111 km ≈ 333 m. The prefix "33"
		// therefore accepts any distance from 330 to 339 m without pinning the rounding.
		assertTrue(text, text.startsWith("您今天总共采集坐标：2个,共行经：33"));
		assertTrue(text, text.contains("米,"));
		// No patrol point counts as finished today and six do not.
		assertTrue(text, text.endsWith("今天已完成巡检资源点数：0 个，今天未完成巡检资源点数：6 个。"));
	}

	/** 主页登记的、带 flag 的闹钟到时发出的 Intent */
	private static Intent alarm(String flag) {
		// Scans the alarms held by the shadow AlarmManager. It returns the saved Intent of the
		// first PendingIntent whose boolean extra named flag is true, and throws AssertionError
		// when no alarm carries it.
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getBooleanExtra(flag, false)) {
				return intent;
			}
		}
		throw new AssertionError("no alarm " + flag);
	}
}
