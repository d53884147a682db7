/*
 * Checks the home-customer order list. The first load shows four orders. Picking the product type
 * from the left popup re-queries with businessType 11 and narrows the list to two, and a PBOSS
 * number search narrows it to one. Clicking a row starts the operation screen with that order
 * parcelled. Other tests use list and rowText to read the pull-to-refresh list and its first row.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 家客业务开通工单列表：按产品类型、PBOSS单号查询，点选工单进入工单处理。
 */
public class BusinessOrderOpenActivityTest extends AmsTestBase {

	@Test
	public void listsOrdersAndFiltersByProductType() {
		loginAs("admin", "Admin@123");
		BusinessOrderOpenActivity open = Robolectric.buildActivity(BusinessOrderOpenActivity.class).setup().get();
		ListView lv = list(open);
		waitUntil(() -> lv.getAdapter().getCount() == 4);

		// 左侧下拉选“家庭宽带”，以业务编码 "11" 查询
		open.findViewById(R.id.subtitle_left_bt).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup content is a LinearLayout whose first child is the type list; position 1 is
		// the home broadband entry.
		ListView types = (ListView) ((LinearLayout) popup.getContentView()).getChildAt(0);
		types.performItemClick(null, 1, 1);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertTrue(rowText(lv, R.id.tv_business_open_pbosscode).endsWith("PB20261001"));
		assertEquals("客户名称：张三", rowText(lv, R.id.tv_business_open_clientName));
		// The filter reaches the server as JSON in the first argument of
		// listneedConstructOrderNew.
		assertTrue(OrderViews.lastCall("listneedConstructOrderNew").arg(0).contains("\"businessType\":\"11\""));
	}

	@Test
	public void searchesByPbossNumberAndOpensTheOrder() {
		loginAs("admin", "Admin@123");
		BusinessOrderOpenActivity open = Robolectric.buildActivity(BusinessOrderOpenActivity.class).setup().get();
		ListView lv = list(open);
		waitUntil(() -> lv.getAdapter().getCount() == 4);

		SearchEditText search = (SearchEditText) open.findViewById(R.id.et_bussiness_order_search);
		// The search box wraps an inner EditText and button, and the query runs on the button
		// click.
		search.getInnerEditText().setText("PB20261003");
		search.getInnerButton().performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		lv.performItemClick(null, 0, 0);
		Intent started = shadowOf(open).getNextStartedActivity();
		assertEquals(BusinessOrderOperationActivity.class.getName(), started.getComponent().getClassName());
		PubBusinessOrderDto order = started.getParcelableExtra("business_order_content");
		assertEquals("王五", order.getCustomerName());
		// getId returns a Long, so the expected value is boxed for assertEquals.
		assertEquals(Long.valueOf(1003), order.getId());
	}

	static ListView list(BusinessOrderOpenActivity open) {
		return ((PullPushListView) open.findViewById(R.id.plv_bussiness_order_open)).getRefreshableView();
	}

	static String rowText(ListView lv, int id) {
		// Builds row 0 fresh from the adapter without a recycled view, so it reads only the first
		// order.
		View row = lv.getAdapter().getView(0, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
