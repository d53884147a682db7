/*
 * Opens A10 business order PB20261003, waits for its sub products, and opens the gateway
 * activation tab through the host's more-actions menu. Activating with GPON but nothing checked
 * must only show a toast, while checking the one product sends activeMeGreGetAway with its data
 * and returns the host to its first tab. The status button then opens a dialog listing one order
 * for this activation.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A10 融合业务的家庭网关激活：选子产品和 GPON 方式激活，之后查工单状态能看到这次激活；不选产品不下发。
 */
public class BusinessOrderCmsGatewayActivityTest extends AmsTestBase {

	@Test
	public void activatesTheChosenSubProductAndTheStatusListsIt() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261003");
		// 网关页的子产品取自查看工单页载入的子产品
		waitUntil(() -> host.getSubProductAndDevice() != null);
		// The tab is opened through the more-actions menu and then fetched from the host's tab
		// manager by its label.
		BusinessOrderMoreActionsTest.more(host, "网关激活");
		BusinessOrderCmsGatewayActivity gateway = (BusinessOrderCmsGatewayActivity) BusinessOrderImageActivityTest.tabs(host)
				.getActivity(host.getString(R.string.business_open_gateway_active));
		ListView products = (ListView) gateway.findViewById(R.id.lv_business_subproduct);
		assertEquals(1, products.getAdapter().getCount());

		gateway.findViewById(R.id.gateway_gpon).performClick();
		gateway.findViewById(R.id.btn_gateway_active).performClick();
		// With no product checked, only the toast appears; the null lastCall below proves nothing
		// was sent.
		waitUntil(() -> "请选择产品进行激活!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("activeMeGreGetAway"));

		((CheckBox) products.getAdapter().getView(0, null, products).findViewById(R.id.cb_terminal_select)).performClick();
		gateway.findViewById(R.id.btn_gateway_active).performClick();
		waitUntil(() -> "激活消息已发送".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful activation the host is back on tab 0.
		assertEquals(0, ((TabHost) host.findViewById(R.id.tabhost)).getCurrentTab());
		// The data array must hold these four values in this order, matched as one exact
		// substring.
		assertTrue(OrderViews.lastCall("activeMeGreGetAway").arg(0).contains("\"data\":[\"1003\",\"3\",\"SP1003\",\"互联网电视\"]"));

		gateway.findViewById(R.id.btn_gateway_order_status).performClick();
		// The dialog's view is a LinearLayout whose first child lists the orders; one entry means
		// this activation shows up.
		ListView orders = (ListView) ((LinearLayout) shadowOf(BusinessOrderMoreActionsTest.nextDialog(null)).getView()).getChildAt(0);
		assertEquals(1, orders.getAdapter().getCount());
	}
}
