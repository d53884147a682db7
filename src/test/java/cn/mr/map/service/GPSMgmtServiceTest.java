/*
 * Starts GPSMgmtService under Robolectric and reads today's points from MapDBOpenHelper. One test
 * supplies a GPS fix and expects one stored point near it after a single start. The other disables
 * GPS and network, offers only a fused fix, and expects one more point after each start. The
 * service works on another looper, so each test idles the background loopers before reading the
 * database.
 */
package cn.mr.map.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.map.db.MapDBOpenHelper;
import cn.mr.map.util.CommonUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * 地图轨迹记录：每次启动服务存一个当前位置（转成百度坐标）到今天的轨迹里。
 */
public class GPSMgmtServiceTest extends AmsTestBase {

	@Test
	public void eachStartSavesCurrentFixToTodaysTrack() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and a current fix is simulated, so the system has a position to give.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2750);
		fix.setLongitude(120.1620);
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		MapDBOpenHelper db = MapDBOpenHelper.getInstance(app);
		// Created and started once, with flags 0 and start id 1.
		Robolectric.buildService(GPSMgmtService.class).create().startCommand(0, 1);
		// 服务在自己的线程里存点：等它做完再读（数据库每次用完即关，不能同时读写）
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Only the background loopers are run here.
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		List<LatLng> track = db.getAllTodayCoordinatesRec(CommonUtils.getTodayDate());
		// One start stores exactly one point.
		assertEquals(1, track.size());
		// 百度坐标与 GPS 坐标相差几百米以内
		assertEquals(30.2750, track.get(0).latitude, 0.01);
		assertEquals(120.1620, track.get(0).longitude, 0.01);
	}

	/** 系统取不到位置时由百度定位：每次启动都存一个点 */
	@Test
	public void eachStartWithoutASystemFixSavesTheBaiduFix() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both standard providers off, only the fused provider carries the fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled("fused", true);
		Location fix = new Location("fused");
		fix.setLatitude(30.2750);
		fix.setLongitude(120.1620);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		MapDBOpenHelper db = MapDBOpenHelper.getInstance(app);
		// Created once and started twice, so the check is that each start, not each creation, adds
		// a point.
		ServiceController<GPSMgmtService> service = Robolectric.buildService(GPSMgmtService.class).create();
		for (int start = 1; start <= 2; start++) {
			service.startCommand(0, start);
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Background loopers run first, then the main looper for any work posted back to
				// it.
				shadowOf(looper).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// After start n the table holds n points: 1 after the first start, then 2.
			assertEquals(start, db.getAllTodayCoordinatesRec(CommonUtils.getTodayDate()).size());
		}
	}
}
