/*
 * Drives the patrol map screen with a simulated GPS fix. The stub server must be asked for
 * finished and unfinished tasks near that fix. Taps are turned from GPS coordinates into screen
 * points on the Baidu MapView, so the tests can pick markers. One test checks the popup for a
 * finished and an unfinished task and opens the unfinished one. The other plans a driving route in
 * RoutePlanActivity and feeds its result back into the paused map, which must then show the route
 * text.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.map.view.RoutePlanActivity;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * 巡检地图：定位后列出附近的任务，点标注看任务；已完成任务不能再打开，未完成任务打开处理界面；导航到巡检点。
 */
public class PatrolMapActivityTest extends AmsTestBase {

	/**
	 * In the first tap, two tasks share the same point and the finished one is on top. Its popup
	 * must disable the detail button; the unfinished one's popup must open
	 * NoLinePatrolTaskActivity.
	 */
	@Test
	public void markersShowNearbyTasksAndOpenUnfinishedOnes() {
		loginAs("patrol", "Patrol@123");
		// The fix is simulated before setup, so the map already has a position when it asks for
		// nearby tasks.
		fixAt(30.2750, 120.1620);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolMapActivity.class).putExtra("patrol_specify", 1);
		PatrolMapActivity map = Robolectric.buildActivity(PatrolMapActivity.class, intent).setup().get();
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("listFnshAndUnfnshTaskInLocation")));
		MapView mapView = (MapView) map.findViewById(R.id.mv_base_common_mapView);

		// 武林门基站：已接收的 9002 和已完成的 9004 叠在一起，点到上面的已完成任务
		waitUntil(() -> tap(mapView, 30.2720, 120.1600) && map.findViewById(R.id.tv_patrol_map_taskName) != null);
		assertEquals("武林门基站", text(map, R.id.tv_patrol_map_taskName));
		assertEquals("已完成", text(map, R.id.tv_patrol_map_taskstatus));
		assertFalse(map.findViewById(R.id.tv_patrol_map_readDetailInfo).isEnabled());

		tap(mapView, 30.2780, 120.1630);
		assertEquals("西湖文化广场基站", text(map, R.id.tv_patrol_map_taskName));
		assertEquals("未完成", text(map, R.id.tv_patrol_map_taskstatus));
		assertTrue(map.findViewById(R.id.tv_patrol_map_readDetailInfo).isEnabled());
		map.findViewById(R.id.tv_patrol_map_readDetailInfo).performClick();
		Intent opened = waitForStartedActivity(map);
		assertEquals(NoLinePatrolTaskActivity.class.getName(), opened.getComponent().getClassName());
		// The unfinished task is opened with task_status 1; the default 0 would show that the
		// extra was missing.
		assertEquals(1, opened.getIntExtra("task_status", 0));
	}

	/** 任务标注的导航：路径规划（驾车）从我的位置到巡检点，回到地图画出路线和时间距离 */
	@Test
	public void routeToPatrolPointIsPlannedAndDrawn() {
		loginAs("patrol", "Patrol@123");
		fixAt(30.2750, 120.1620);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolMapActivity.class).putExtra("patrol_specify", 1);
		// The controller is kept so the map can be paused and resumed around the route result
		// later.
		ActivityController<PatrolMapActivity> controller = Robolectric.buildActivity(PatrolMapActivity.class, intent).setup();
		PatrolMapActivity map = controller.get();
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("listFnshAndUnfnshTaskInLocation")));
		MapView mapView = (MapView) map.findViewById(R.id.mv_base_common_mapView);
		waitUntil(() -> tap(mapView, 30.2780, 120.1630) && map.findViewById(R.id.tv_patrol_map_taskName) != null);

		// The popup's right button starts RoutePlanActivity for a result. The test then builds
		// that activity by hand from the captured intent, because Robolectric does not launch it.
		map.findViewById(R.id.imgBtn_common_map_popinfos_right).performClick();
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(RoutePlanActivity.class.getName(), started.intent.getComponent().getClassName());
		RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class, started.intent).setup().get();
		assertEquals("我的位置", ((EditText) plan.findViewById(R.id.et_common_routeplan_myLoc)).getText().toString());
		assertEquals("西湖文化广场基站", ((EditText) plan.findViewById(R.id.et_common_routeplan_desLoc)).getText().toString());
		plan.findViewById(R.id.btn_common_routeplan_search).performClick();
		// The search finishes the plan screen asynchronously, so the test waits for isFinishing
		// before reading the result code and the "navway" extra.
		waitUntil(plan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
		assertEquals("驾车", shadowOf(plan).getResultIntent().getStringExtra("navway"));

		// The result is delivered between pause and resume, in the same order as returning from
		// another activity, so the map handles the result before onResume.
		controller.pause();
		shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(plan).getResultIntent());
		controller.resume();
		// Idling the main looper runs the drawing work the map posted, after which the navigation
		// text must start with "驾车：".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(map, R.id.tv_common_map_navinfo_infos).startsWith("驾车："));
	}

	// 系统定位报一个 GPS 点
	private static void fixAt(double lat, double lng) {
		// Enables the GPS provider in the shadow LocationManager and reports one fix with 10 m
		// accuracy, stamped with the current time.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	// 点地图上该 GPS 坐标处（地图用百度坐标）
	private static boolean tap(MapView mapView, double lat, double lng) {
		// Converts the GPS point to Baidu coordinates with CommonUtils and projects it to a screen
		// point. It dispatches a down and an up event at that point with the same timestamp, then
		// idles the main looper so the click handlers run. It always returns true, so it can be
		// used for its effect inside a waitUntil condition.
		Point p = mapView.getMap().getProjection().toScreenLocation(CommonUtils.convertGPSToBDLocation(new LocateDto(lat, lng)));
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/**
	 * Reads a TextView's text by id; a missing view or one of another type makes it throw.
	 */
	private static String text(PatrolMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}
}
