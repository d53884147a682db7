/*
 * Robolectric test of the to-do order list. It logs in, waits for the first page, checks one row's
 * subject, runs a subject search through the custom search widget, then clicks the single result.
 * The intent the list would start is checked for its target class and extras. The recorded server
 * calls confirm that the search request carried the title filter. The same ListView is polled
 * after the search and getAdapter is called again each time, so the check holds whether the
 * adapter is refreshed or replaced.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J1 待办工单列表：按页列出待办工单，按主题搜索，点选工单进入工单处理。
 */
public class OrderMgmtActivityTest extends AmsTestBase {

	@Test
	public void listsTodoOrdersSearchesAndOpensOne() {
		loginAs("admin", "Admin@123");
		OrderMgmtActivity act = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_content)).getRefreshableView();
		// 部分完成的工单不在待办列表里
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		// getView(1, null, lv) inflates a fresh row for the second order without layout; the
		// subject text includes its label prefix.
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("主题：光缆中断抢修", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());

		SearchEditText search = (SearchEditText) act.findViewById(R.id.et_order_search);
		// The text goes into the inner EditText and the inner button is clicked, so the widget's
		// own listener starts the search.
		search.getInnerEditText().setText("基站");
		search.getInnerButton().performClick();
		// "基站" should match exactly one of the four to-do orders.
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		lv.performItemClick(null, 0, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderOperationActivity.class.getName(), started.getComponent().getClassName());
		// The clicked result is order 1001 in the waiting state; the -1 default makes a missing ID
		// fail.
		assertEquals(1001L, started.getLongExtra("order_id", -1));
		assertEquals("待处理", started.getStringExtra("curstep_status"));
		// Passes if any listTodoOrders call has "psOrderTitle" in its first argument, so earlier
		// unfiltered list calls do not make it fail.
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("listTodoOrders") && c.arg(0).contains("psOrderTitle")));
	}
}
