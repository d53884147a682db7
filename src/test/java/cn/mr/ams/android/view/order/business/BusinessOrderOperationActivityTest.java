/*
 * Covers finishing orders from the operation screen. A successful finish closes the finish tab and
 * removes the order from the pending list. A failed construction sends the picked failure reason,
 * and an order whose resources were not filled back is refused. Two tests open the screen from a
 * push message carrying only the step id; the screen must then load the order itself, or close
 * when none is found. fromMessage builds that message intent.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/**
 * 家客业务开通工单处理：报竣提交后工单从待施工列表中消失；施工失败时选失败原因报竣；资源未回填时不能报竣。
 */
public class BusinessOrderOperationActivityTest extends AmsTestBase {

	@Test
	public void finishingAnOrderRemovesItFromTheList() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261003");
		BusinessOrderFinishActivity finish = BusinessOrderTabsTest.tab(host, BusinessOrderFinishActivity.class);
		((EditText) finish.findViewById(R.id.comments_edit)).setText("施工完成");
		((EditText) finish.findViewById(R.id.leather_cable_edit)).setText("30");
		finish.findViewById(R.id.btn_order_submit).performClick();

		// The finish tab finishing is the signal that the submit reply arrived.
		waitUntil(finish::isFinishing);
		// 报竣成功后工单处理界面回 RESULT_OK，列表据此刷新本页
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertEquals("报竣成功", ShadowToast.getTextOfLatestToast());
		String sent = OrderViews.lastCall("submitOrder").arg(0);
		assertTrue(sent.contains("\"workFlowId\":1003"));
		assertTrue(sent.contains("\"constructionResult\":true"));
		// The request carries workFlowId 1003, a true constructionResult and the typed cable
		// length 30 as a string.
		assertTrue(sent.contains("\"leather_cable\":\"30\""));

		BusinessOrderOpenActivity open = Robolectric.buildActivity(BusinessOrderOpenActivity.class).setup().get();
		ListView lv = BusinessOrderOpenActivityTest.list(open);
		// A new list loads from the server, which now returns three pending orders instead of
		// four.
		waitUntil(() -> lv.getAdapter().getCount() == 3);
	}

	/** 施工失败：在失败原因里选一项、填备注后报竣，发出所选原因 */
	@Test
	public void failingAnOrderSendsThePickedReason() {
		loginAs("admin", "Admin@123");
		BusinessOrderFinishActivity finish = BusinessOrderTabsTest.tab(BusinessOrderTabsTest.openOrder("PB20261003"), BusinessOrderFinishActivity.class);
		finish.findViewById(R.id.fail_rbtn).performClick();
		CustomSpinner reasons = (CustomSpinner) finish.findViewById(R.id.failure_reason_spinner);
		// The failure reasons load after the fail radio button is chosen, so picking must wait
		// until the spinner has a value.
		waitUntil(() -> reasons.getSelectedValue() != null);
		OrderViews.pick(reasons, "用户取消业务");
		((EditText) finish.findViewById(R.id.comments_edit)).setText("用户改用其他宽带");
		finish.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(finish::isFinishing);
		// 用户取消业务 is sent as failedReason code 2.
		assertTrue(OrderViews.lastCall("submitOrder").arg(0).contains("\"failedReason\":\"2\""));
	}

	@Test
	public void finishIsRefusedWhileResourcesAreNotFilledBack() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261002");
		BusinessOrderFinishActivity finish = BusinessOrderTabsTest.tab(host, BusinessOrderFinishActivity.class);
		// PB20261002 has no resource filled back, so submit is stopped locally with a toast.
		finish.findViewById(R.id.btn_order_submit).performClick();

		waitUntil(() -> "请为产品分配资源！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(finish.isFinishing());
		// No submitOrder call is recorded, so nothing reached the server.
		assertEquals(null, OrderViews.lastCall("submitOrder"));
	}

	@Test
	public void openedFromAPushMessageLoadsTheOrderOfTheStep() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = fromMessage(2002L);
		// pubBusinessOrder stays null until the order is fetched by step id, so the test polls the
		// private field.
		waitUntil(() -> ReflectionHelpers.getField(host, "pubBusinessOrder") != null);
		PubBusinessOrderDto order = ReflectionHelpers.getField(host, "pubBusinessOrder");
		assertEquals("PB20261002", order.getPbossOrderCode());
		assertTrue(OrderViews.lastCall("getOrderInfoById").arg(0).contains("\"data\":2002"));
	}

	@Test
	public void aMessageForAnUnknownStepClosesTheScreen() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = fromMessage(9999L);
		// Step 9999 has no order, so the screen finishes and shows the 没有找到工单 toast.
		waitUntil(host::isFinishing);
		assertEquals("没有找到工单", ShadowToast.getTextOfLatestToast());
	}

	/** 推送消息（buzType 101）打开工单处理界面：只带环节 id */
	private static BusinessOrderOperationActivity fromMessage(long stepId) {
		// Only curstep_id and is_message_enter are set, and no order is parcelled in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessOrderOperationActivity.class)
				.putExtra("curstep_id", stepId).putExtra("is_message_enter", true);
		return Robolectric.buildActivity(BusinessOrderOperationActivity.class, intent).setup().get();
	}
}
