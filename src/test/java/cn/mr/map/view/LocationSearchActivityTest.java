/*
 * Covers the map search round trip. The map's search button starts LocationSearchActivity for a
 * result, and a keyword query gives one row. Picking that row returns RESULT_OK with obj_type
 * 普通搜索, and handing the result back marks the place on the map. A tap at the marker's screen point
 * then shows its name and address. The picked place is read through the static
 * BaseCommonMapActivity.poiInfo.
 */
package cn.mr.map.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.map.realcommonbaidumapandroidnew.R;
import cn.mr.map.view.pullrefreshview.PullPushListView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * 地图搜索：按关键字查地点，选中的地点回到地图上标出，点标注看名称和地址。
 */
public class LocationSearchActivityTest extends AmsTestBase {

	@Test
	public void pickedPlaceIsMarkedOnMap() {
		ActivityController<MainCommonMapActivity> controller = Robolectric.buildActivity(MainCommonMapActivity.class).setup();
		MainCommonMapActivity map = controller.get();
		map.findViewById(R.id.imgBtn_base_common_searchButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		// The map starts the search with request code 16.
		assertEquals(16, started.requestCode);

		LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, started.intent).setup().get();
		((EditText) search.findViewById(R.id.search_edittext)).setText("夫子庙");
		search.findViewById(R.id.search_button).performClick();
		ListView rows = ((PullPushListView) search.findViewById(R.id.plv_location_content)).getAdapterView();
		// Results come from an asynchronous search, so the test waits for exactly one row.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// A row view is built from the adapter to read its keyword text.
		assertEquals("夫子庙", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_map_locationsearch_key))
				.getText().toString());
		rows.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("普通搜索", shadowOf(search).getResultIntent().getStringExtra("obj_type"));

		// The map is paused before the result is delivered and resumed afterwards, the order a
		// returning result follows.
		controller.pause();
		shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		controller.resume();
		MapView mapView = (MapView) map.findViewById(R.id.mv_base_common_mapView);
		// The picked location is projected to screen pixels so the touch lands on the marker.
		Point p = mapView.getMap().getProjection().toScreenLocation(BaseCommonMapActivity.poiInfo.location);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// Idling lets the marker click show the popup.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("夫子庙", ((TextView) map.findViewById(R.id.tv_common_popinfos_name)).getText().toString());
		assertEquals("南京市秦淮区贡院街152号", ((TextView) map.findViewById(R.id.tv_common_popinfos_address)).getText().toString());
	}
}
