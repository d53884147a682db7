package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J11 组合查询：从工单列表进入组合查询，按工单名称查出工单，点开的工单只能查看。
 */
public class OrderSearchActivityTest extends AmsTestBase {

	@Test
	public void searchesByNameAndOpensReadOnly() {
		loginAs("admin", "Admin@123");
		OrderMgmtActivity mgmt = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("listTodoOrders")));
		mgmt.findViewById(R.id.btn_order_mixsearch).performClick();
		Intent searchIntent = shadowOf(mgmt).getNextStartedActivity();
		assertEquals(OrderSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

		OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, searchIntent).setup().get();
		((EditText) search.findViewById(R.id.et_order_ordername)).setText("抢修");
		search.findViewById(R.id.order_search).performClick();
		Intent displayIntent = shadowOf(search).getNextStartedActivity();
		assertTrue(displayIntent.getStringExtra("request").contains("\"orderName\":\"抢修\""));

		OrderSearchDisplayActivity display = Robolectric.buildActivity(OrderSearchDisplayActivity.class, displayIntent).setup().get();
		ListView lv = ((PullPushListView) display.findViewById(R.id.plv_order_search)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_ordersearch_name)).getText().toString().contains("光缆中断抢修"));

		lv.performItemClick(null, 0, 0);
		Intent op = shadowOf(display).getNextStartedActivity();
		assertEquals(1002L, op.getLongExtra("order_id", -1));
		assertTrue(op.getBooleanExtra("order_isPartFinished", false));
	}
}
