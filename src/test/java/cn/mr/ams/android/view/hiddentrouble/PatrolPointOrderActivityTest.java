/*
 * Starts from the nearby patrol point screen for point 501, taps its order button and builds
 * PatrolPointOrderActivity from the started intent. The order list must show two orders, a search
 * for "抢修" must narrow it to one, and clicking that row must start OrderOperationActivity for
 * order 1002. Every step waits on adapter counts because the lists fill after asynchronous loads.
 */
package cn.mr.ams.android.view.hiddentrouble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.mgmt.OrderOperationActivity;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 巡检点的关联工单：选中巡检点点“工单”，只列出该点的工单，按主题查找，点一条打开工单处理。
 */
public class PatrolPointOrderActivityTest extends AmsTestBase {

	@Test
	public void ordersOfChosenPointOpenTheirHandling() {
		loginAs("patrol", "Patrol@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByPatrolPointActivity.class)
				.putExtra("patrol_point_id", 501L).putExtra("can_relation", false);
		NearByPatrolPointActivity points = Robolectric.buildActivity(NearByPatrolPointActivity.class, intent).setup().get();
		ListView pl = ((PullPushListView) points.findViewById(R.id.plv_order_content)).getRefreshableView();
		// The point list must be loaded before the order button is pressed.
		waitUntil(() -> pl.getAdapter() != null && pl.getAdapter().getCount() > 0);

		points.findViewById(R.id.btn_patrolpoint_order).performClick();
		Intent ordersIntent = shadowOf(points).getNextStartedActivity();
		// The point id reaches the order screen unchanged from the first screen's extra.
		assertEquals(501L, ordersIntent.getLongExtra("patrol_point_id", 0));
		PatrolPointOrderActivity orders = Robolectric.buildActivity(PatrolPointOrderActivity.class, ordersIntent).setup().get();
		ListView lv = ((PullPushListView) orders.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		SearchEditText search = (SearchEditText) orders.findViewById(R.id.et_order_search);
		search.getInnerEditText().setText("抢修");
		search.getInnerButton().performClick();
		// The drop from 2 rows to 1 confirms the list reloaded with the keyword.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_order_name);
		assertEquals("主题：光缆中断抢修", name.getText().toString());

		lv.performItemClick(null, 0, 0);
		Intent opened = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderOperationActivity.class.getName(), opened.getComponent().getClassName());
		// The handling screen receives the order's id as a long extra; the default 0 turns a
		// missing extra into a failed comparison.
		assertEquals(1002L, opened.getLongExtra("order_id", 0));
	}
}
