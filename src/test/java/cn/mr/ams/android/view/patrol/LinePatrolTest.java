/*
 * One test covers line patrol from the plan list to point-by-point checks and back. The plan list
 * is kept in an ActivityController so it can be paused, stopped and later restarted. Leaving it
 * must store auto_lineinsp as "false", and returning must turn it back on and show the new finish
 * rate. rowText reads one field from a freshly built row view.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 线路巡检：计划列表（完成率）-> 逐基巡视，到了巡检点附近的点才算巡视完成；回到计划列表开启自动巡视。
 */
public class LinePatrolTest extends AmsTestBase {

	@Test
	public void planPointsArePatrolledOneByOneNearby() {
		loginAs("patrol", "Patrol@123");
		// The task-type and patrol-specify extras select which plans the list requests.
		Intent planIntent = new Intent(RuntimeEnvironment.getApplication(), LinePatrolActivity.class)
				.putExtra("task_type", "线路巡检").putExtra("patrol_specify", 4);
		ActivityController<LinePatrolActivity> planScreen = Robolectric.buildActivity(LinePatrolActivity.class, planIntent).setup();
		LinePatrolActivity plans = planScreen.get();
		ListView planList = (ListView) plans.findViewById(R.id.lv_line_patrol_content);
		waitUntil(() -> planList.getAdapter() != null && planList.getAdapter().getCount() == 1);
		assertEquals("环城北路线路巡检", rowText(planList, 0, R.id.tv_line_patrol_planname));
		// No points have been patrolled yet, so the rate starts at 0.0%.
		assertEquals("0.0%", rowText(planList, 0, R.id.tv_line_patrol_finish_rate));

		// 没有定位时不能逐基巡视
		planList.performItemClick(null, 0, 0);
		// The main looper is idled so the toast is posted before it is read. Only the toast's
		// ending is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(plans.getString(R.string.label_canot_one_by_one_patrol)));

		// 站在环城北路光缆段旁
		((GlobalAmsApplication) plans.getApplication()).setLocateDto(new LocateDto(30.2801, 120.1701));
		planList.performItemClick(null, 0, 0);
		// With a location set, the click starts the resource screen for plan 401.
		Intent resIntent = waitForStartedActivity(plans);
		assertEquals(401L, resIntent.getLongExtra("plan_id", 0));
		// 离开计划列表记下自动巡视关闭，回来时开启（服务端的应答到了才记）
		AmsAidDBHelper aid = ((GlobalAmsApplication) plans.getApplication()).getAidDBHelper();
		// Pausing and stopping the plan list triggers the change to auto_lineinsp. The wait is
		// needed because the value is written only after the server answers.
		planScreen.pause().stop();
		waitUntil(() -> "false".equals(aid.findValueByParam("auto_lineinsp")));

		LinePatrolResourceActivity points = Robolectric.buildActivity(LinePatrolResourceActivity.class, resIntent).setup().get();
		ListView pointList = ((PullPushListView) points.findViewById(R.id.plv_line_patrol_resources)).getRefreshableView();
		// Header rows are subtracted so that exactly the plan's two points are counted.
		waitUntil(() -> pointList.getAdapter() != null && pointList.getAdapter().getCount() - pointList.getHeaderViewsCount() == 2);
		((CheckBox) points.findViewById(R.id.checkbox_line_patrol_res_all)).setChecked(true);
		// Checking "all" is followed by an idle so that the selection is applied before accepting.
		shadowOf(Looper.getMainLooper()).idle();
		points.findViewById(R.id.btn_line_patrol_res_accept).performClick();
		// Only one point is near the set location: the toast reports one finished and one too far
		// away.
		waitUntil(() -> "巡视完成1个，1个距离过远".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The first data row comes right after the header rows.
		int first = pointList.getHeaderViewsCount();
		assertEquals("环城北路光缆段", rowText(pointList, first, R.id.line_patrol_res_name));
		assertEquals(View.VISIBLE, pointList.getAdapter().getView(first, null, pointList).findViewById(R.id.line_patrol_res_finish).getVisibility());

		planScreen.restart().start().resume();
		// After returning, one of two points is done, which gives 50.0%. Auto patrol must be
		// switched back on.
		waitUntil(() -> "50.0%".equals(rowText(planList, 0, R.id.tv_line_patrol_finish_rate)));
		waitUntil(aid::isAutoInspParam);
	}

	private static String rowText(ListView list, int position, int id) {
		// The row is rebuilt with a null convertView, so it shows the adapter's current data and
		// not a recycled view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
