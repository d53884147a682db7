/*
 * Robolectric test of combined search. From the to-do list it opens the search screen, fills in
 * handler and specialty, checks the request JSON passed to the results screen, then opens the
 * single result. Each screen is built from the intent the previous screen recorded, so extras pass
 * from the list through search and results to the operation screen.
 */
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
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * J11 组合查询：从工单列表进入组合查询，按处理人和代维专业查出工单，点开的工单只能查看。
 */
public class OrderSearchActivityTest extends AmsTestBase {

	@Test
	public void searchesByHandlerAndSpecialityAndOpensReadOnly() {
		loginAs("admin", "Admin@123");
		OrderMgmtActivity mgmt = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		// Reads the private field listDaiweiSpecifity by reflection and waits until it is set
		// before the search button is clicked.
		waitUntil(() -> ReflectionHelpers.getField(mgmt, "listDaiweiSpecifity") != null);
		mgmt.findViewById(R.id.btn_order_mixsearch).performClick();
		Intent searchIntent = shadowOf(mgmt).getNextStartedActivity();
		assertEquals(OrderSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

		OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, searchIntent).setup().get();
		((EditText) search.findViewById(R.id.et_order_handler)).setText("张三");
		// OrderViews.pick selects the "线路" option in the specialty spinner.
		OrderViews.pick((CustomSpinner) search.findViewById(R.id.spn_order_specifity), "线路");
		search.findViewById(R.id.order_search).performClick();
		// The query is passed as a JSON "request" extra, and the handler typed above must appear
		// in it.
		Intent displayIntent = shadowOf(search).getNextStartedActivity();
		assertTrue(displayIntent.getStringExtra("request").contains("\"handler\":\"张三\""));

		OrderSearchDisplayActivity display = Robolectric.buildActivity(OrderSearchDisplayActivity.class, displayIntent).setup().get();
		ListView lv = ((PullPushListView) display.findViewById(R.id.plv_order_search)).getRefreshableView();
		// Exactly one order matches, and its row subject names the fiber-cut repair.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_ordersearch_name)).getText().toString().contains("光缆中断抢修"));

		lv.performItemClick(null, 0, 0);
		Intent op = shadowOf(display).getNextStartedActivity();
		// The result is order 1002, opened with order_isPartFinished set; the defaults make
		// missing extras fail.
		assertEquals(1002L, op.getLongExtra("order_id", -1));
		assertTrue(op.getBooleanExtra("order_isPartFinished", false));
	}
}
