/*
 * Tests that GPS points stored in the patrol database reach the server and are removed locally.
 * cachePoints inserts n points dated now. The first test uploads them by button and checks the
 * status text and the sent coordinates. The second starts the screen with is_exit set and expects
 * it to upload on its own and finish with RESULT_OK.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.mr.ams.android.model.db.GPSCache;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * GPS管理：本机缓存的轨迹点上传到服务端，上传成功的点从缓存删除。
 */
public class GpsUploadActivityTest extends AmsTestBase {

	@Test
	public void cachedPointsAreUploadedAndCleared() {
		loginAs("patrol", "Patrol@123");
		cachePoints(3);
		GpsUploadActivity gps = Robolectric.buildActivity(GpsUploadActivity.class).setup().get();
		TextView status = (TextView) gps.findViewById(R.id.tv_gps_amount_status);
		// The status line states how many cached points are still waiting, here the 3 just
		// inserted.
		assertEquals("还有3条GPS轨迹未上传", status.getText().toString());

		gps.findViewById(R.id.btn_gps_upload).performClick();
		// The upload button being disabled marks the end of the upload.
		waitUntil(() -> !gps.findViewById(R.id.btn_gps_upload).isEnabled());
		assertEquals(gps.getString(R.string.label_gps_amount_zero), status.getText().toString());
		JsonArray sent = server().calls().stream().filter(c -> c.operation.equals("uploadLocation")).findFirst().get()
				.request().getAsJsonArray("data");
		assertEquals(3, sent.size());
		// The first sent point is the first inserted one: 120.16 + 0 * 0.001 = 120.16, compared
		// within 0.001.
		assertEquals(120.16, sent.get(0).getAsJsonObject().get("geox").getAsDouble(), 0.001);
	}

	/** 退出前上传（is_exit）：自动上传，传完返回 RESULT_OK */
	@Test
	public void exitUploadFinishesWithOk() {
		loginAs("patrol", "Patrol@123");
		cachePoints(2);
		// The is_exit flag starts the upload without a click.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsUploadActivity.class).putExtra("is_exit", true);
		GpsUploadActivity gps = Robolectric.buildActivity(GpsUploadActivity.class, intent).setup().get();
		waitUntil(gps::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(gps).getResultCode());
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("uploadLocation")));
		// Afterwards the gps_cache table must hold no rows.
		assertEquals(0, ((GlobalAmsApplication) gps.getApplication()).getPatrolHelper().queryAmount("gps_cache"));
	}

	// 巡检时定时采集的点（当天）
	private static void cachePoints(int n) {
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// The same current-time string is used for the device time and the corrected time, so the
		// points fall on today.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (int i = 0; i < n; i++) {
			GPSCache point = new GPSCache();
			// Longitudes step by 0.001, for example 120.160, 120.161 and 120.162 for n = 3.
			// Latitude is fixed, so the first point can be found by its longitude.
			point.setLongitude(120.16 + i * 0.001);
			point.setLatitude(30.27);
			point.setMobileDate(now);
			point.setCorrectedTime(now);
			point.setStatus(0);
			point.setGpsFlagList(Arrays.asList(1));
			point.setRadius(10.0);
			app.getPatrolHelper().insertGpsCache(point);
		}
	}
}
