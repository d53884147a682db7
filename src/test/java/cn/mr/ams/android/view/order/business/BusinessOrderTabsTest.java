/*
 * Drives the order-handling screen's secondary tabs under Robolectric. Each test logs in, opens an
 * order through openOrder, builds one tab activity with tab, then clicks widgets and waits until
 * toasts, lists or the stub server reflect the action. openOrder searches the open-order list by
 * order number, clicks the single hit and builds the operation host from the intent the list
 * started, so the search must leave exactly one row before the click. tab copies the host's
 * parceled order extra into the tab's intent, and the terminal-fillback tests reuse both helpers.
 * Assertions read the request the stub recorded for an operation name, either as JSON text
 * fragments or as parsed fields.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.list.SimpleListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 工单处理界面的其他标签页：查看工单、延期、网关激活、Femto 激活、转派、NGN 固话查询与激活。
 */
public class BusinessOrderTabsTest extends AmsTestBase {

	@Test
	public void gatewayActivationSendsTheChosenMode() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261001");
		BusinessOrderGatewayActivity gateway = tab(host, BusinessOrderGatewayActivity.class);
		ListView devices = (ListView) gateway.findViewById(R.id.gatewayDevices);
		// The adapter is checked for null before its count because the device list is filled only
		// after the gateway query answers; pressing activate before the single device row is there
		// would test an empty form.
		waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);

		// With no activation mode chosen, pressing activate must only raise the mode prompt toast,
		// and the null lastCall confirms that no activeGetAway request reached the stub.
		gateway.findViewById(R.id.btn_gateway_active).performClick();
		waitUntil(() -> "请选择网关激活模式".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("activeGetAway"));

		// Choosing the EPON radio sets the mode, and the expected data array pairs the workflow id
		// 1001 with the value "2", so this radio is the one mapped to "2" in the sent request.
		gateway.findViewById(R.id.gateway_epon).performClick();
		gateway.findViewById(R.id.btn_gateway_active).performClick();
		waitUntil(() -> "激活消息已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(OrderViews.lastCall("activeGetAway").arg(0).contains("\"data\":[\"1001\",\"2\"]"));
	}

	@Test
	public void dispatchToAColleagueOfTheSameOrg() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261001");
		BusinessOrderDispatchActivity dispatch = tab(host, BusinessOrderDispatchActivity.class);
		CustomSpinner same = (CustomSpinner) dispatch.findViewById(R.id.spn_business_dispatch_sameorg);
		CustomSpinner diff = (CustomSpinner) dispatch.findViewById(R.id.spn_business_dispatch_difforg);
		// Both spinners receive their tag only after their staff lists load; waiting on both keeps
		// the pick from running against an empty same-org spinner.
		waitUntil(() -> same.getTag() != null && diff.getTag() != null);

		// Picking the named colleague in the same-org spinner fixes the new handler, which the
		// assertions below expect as nowHandeler 5002 together with workflow id 1001 and type
		// sameOrg.
		OrderViews.pick(same, "钱七");
		dispatch.findViewById(R.id.btn_business_dispatch_same).performClick();
		// The tab finishes itself after a successful dispatch, so isFinishing marks the point
		// where the dispatchOrder request is recorded and the success toast has been shown.
		waitUntil(dispatch::isFinishing);
		String sent = OrderViews.lastCall("dispatchOrder").arg(0);
		assertTrue(sent.contains("\"workFlowId\":1001"));
		assertTrue(sent.contains("\"nowHandeler\":5002"));
		assertTrue(sent.contains("\"type\":\"sameOrg\""));
		assertEquals("转派成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ngnActivationMovesTheResourceToTheActivatedList() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261002");
		BusinessOrderNGNActiveActivity ngn = tab(host, BusinessOrderNGNActiveActivity.class);
		ListView res = (ListView) ngn.findViewById(R.id.lv_business_resource);
		ListView active = (ListView) ngn.findViewById(R.id.lv_business_active);
		// Before activation the single resource sits in the resource list while the activated list
		// is empty; the count of 0 is read without a null check, so the active adapter must
		// already be set.
		waitUntil(() -> res.getAdapter() != null && res.getAdapter().getCount() == 1);
		assertEquals(0, active.getAdapter().getCount());

		// The first row is selected by performItemClick with a freshly built row view; activation
		// must then move resource 701 across, leaving counts 0 and 1, and send activeType 0 for
		// it.
		res.performItemClick(res.getAdapter().getView(0, null, res), 0, 0);
		ngn.findViewById(R.id.btn_business_order_active).performClick();
		waitUntil(() -> res.getAdapter().getCount() == 0 && active.getAdapter().getCount() == 1);
		assertTrue(OrderViews.lastCall("activeOrReactiveNGN").arg(0).contains("\"id\":701,\"activeType\":0"));
	}

	@Test
	public void viewTabShowsTheSubProductsDevicesAndMarketingPlan() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261003");
		BusinessOrderViewActivity view = tab(host, BusinessOrderViewActivity.class);
		SimpleListView products = (SimpleListView) view.findViewById(R.id.lv_business_subproduct);
		SimpleListView devices = (SimpleListView) view.findViewById(R.id.lv_business_terminal_deviceinfo);
		// 每个子产品、终端一行
		waitUntil(() -> products.getChildCount() == 1 && devices.getChildCount() == 1);
		// 融合业务带营销包：载入营销方案
		waitUntil(() -> view.getPubPrivInfoDto() != null);
		// The marketing plan DTO arrives after the lists have rendered, so it gets its own wait;
		// its prepaid charge type and the now visible plan section show that the order's package
		// was loaded.
		assertEquals("预存", view.getPubPrivInfoDto().getChargeType());
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_business_marketing_plan).getVisibility());
	}

	@Test
	public void delayNeedsANumberOfDaysAndIsStored() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261001");
		BusinessOrderDelayActivity delay = tab(host, BusinessOrderDelayActivity.class);
		((EditText) delay.findViewById(R.id.delayTime_edit)).setText("两天");
		((EditText) delay.findViewById(R.id.comments_edit)).setText("客户出差");
		// Non-numeric text in the days field must be rejected with the format toast before any
		// request is made, which the null lastCall for delayOrderNew checks.
		delay.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "延时时长格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("delayOrderNew"));

		((EditText) delay.findViewById(R.id.delayTime_edit)).setText("2.5");
		// A fractional value such as 2.5 passes validation and is sent unchanged as
		// constructionDelay, compared with zero tolerance, together with workflow id 1001 and the
		// comment text.
		delay.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(delay::isFinishing);
		// request() exposes the recorded request as a JsonObject, so the fields under data are
		// checked by type instead of by substring.
		JsonObject sent = OrderViews.lastCall("delayOrderNew").request().getAsJsonObject("data");
		assertEquals(1001, sent.get("workFlowId").getAsInt());
		assertEquals(2.5, sent.get("constructionDelay").getAsDouble(), 0);
		assertEquals("客户出差", sent.get("comments").getAsString());
	}

	@Test
	public void ngnQueryListsTheOrdersPhoneNumbers() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261002");
		BusinessOrderQueryNGNActivity query = tab(host, BusinessOrderQueryNGNActivity.class);
		ListView phones = (ListView) query.findViewById(R.id.lv_business_order_ngnlists);
		SearchEditText search = (SearchEditText) query.findViewById(R.id.et_business_order_query_search);
		// Searching with the number fragment 8000100 should list two phone numbers for this order;
		// the adapter stays null until the query answers.
		search.getInnerEditText().setText("8000100");
		search.getInnerButton().performClick();
		waitUntil(() -> phones.getAdapter() != null && phones.getAdapter().getCount() == 2);
	}

	@Test
	public void femtoReplacementSendsTheNewDeviceAndCardChoice() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261003");
		BusinessOrderFemtoActivity femto = tab(host, BusinessOrderFemtoActivity.class);
		// Without a chosen activation method the femto tab only shows a prompt toast and sends
		// nothing.
		femto.findViewById(R.id.btn_femto_active).performClick();
		waitUntil(() -> "请选择一种激活方式!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("femtoBusinessOrderApActive"));

		// Selecting device activation, entering the new serial and choosing the
		// replace-device-and-card option should produce id 1003, activeType 1, isChgCard 1 and the
		// serial as terminalSN.
		femto.findViewById(R.id.rb_femto_active_device).performClick();
		((EditText) femto.findViewById(R.id.et_femto_devicesn)).setText("FAP2026001");
		OrderViews.pick((CustomSpinner) femto.findViewById(R.id.spn_femto_select), "换设备和卡");
		femto.findViewById(R.id.btn_femto_active).performClick();
		// The wait ends as soon as the stub records femtoBusinessOrderApActive, which is all the
		// assertions below need.
		waitUntil(() -> OrderViews.lastCall("femtoBusinessOrderApActive") != null);
		JsonObject sent = OrderViews.lastCall("femtoBusinessOrderApActive").request().getAsJsonObject("data");
		assertEquals(1003, sent.get("id").getAsInt());
		assertEquals(1, sent.get("activeType").getAsInt());
		assertEquals(1, sent.get("isChgCard").getAsInt());
		assertEquals("FAP2026001", sent.get("terminalSN").getAsString());
	}

	/** 在列表里按 PBOSS 单号查到工单并点开，得到工单处理界面 */
	static BusinessOrderOperationActivity openOrder(String pboss) {
		// The list screen is built afresh on each call and the search must leave exactly one
		// order, so the click at position 0 always opens the requested order rather than the first
		// of a longer list.
		BusinessOrderOpenActivity open = Robolectric.buildActivity(BusinessOrderOpenActivity.class).setup().get();
		ListView lv = BusinessOrderOpenActivityTest.list(open);
		SearchEditText search = (SearchEditText) open.findViewById(R.id.et_bussiness_order_search);
		search.getInnerEditText().setText(pboss);
		search.getInnerButton().performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// The click passes no row view, only position 0; the intent it starts is read from the
		// shadow activity instead of being launched, and becomes the host's own intent so the host
		// carries the order extra.
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(open).getNextStartedActivity();
		return Robolectric.buildActivity(BusinessOrderOperationActivity.class, intent).setup().get();
	}

	/** 工单处理界面的一个标签页（带上工单），以它为父界面 */
	static <T extends Activity> T tab(BusinessOrderOperationActivity host, Class<T> cls) {
		// The cast fixes which putExtra overload receives the order, so it stays a Parcelable
		// extra under business_order_content, the same key the host was started with.
		Intent intent = new Intent(host, cls)
				.putExtra("business_order_content", (Parcelable) host.getIntent().getParcelableExtra("business_order_content"));
		return OrderViews.tab(host, cls, intent);
	}
}
