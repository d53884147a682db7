package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 家客业务开通工单处理：报竣提交后工单从待施工列表中消失；资源未回填时不能报竣。
 */
public class BusinessOrderOperationActivityTest extends AmsTestBase {

	@Test
	public void finishingAnOrderRemovesItFromTheList() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261003");
		BusinessOrderFinishActivity finish = finishTab(host);
		((EditText) finish.findViewById(R.id.comments_edit)).setText("施工完成");
		((EditText) finish.findViewById(R.id.leather_cable_edit)).setText("30");
		finish.findViewById(R.id.btn_order_submit).performClick();

		waitUntil(finish::isFinishing);
		// 报竣成功后工单处理界面回 RESULT_OK，列表据此刷新本页
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertEquals("报竣成功", ShadowToast.getTextOfLatestToast());
		String sent = lastCall("submitOrder").arg(0);
		assertTrue(sent.contains("\"workFlowId\":1003"));
		assertTrue(sent.contains("\"constructionResult\":true"));
		assertTrue(sent.contains("\"leather_cable\":\"30\""));

		BusinessOrderOpenActivity open = Robolectric.buildActivity(BusinessOrderOpenActivity.class).setup().get();
		ListView lv = BusinessOrderOpenActivityTest.list(open);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
	}

	@Test
	public void finishIsRefusedWhileResourcesAreNotFilledBack() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = openOrder("PB20261002");
		BusinessOrderFinishActivity finish = finishTab(host);
		finish.findViewById(R.id.btn_order_submit).performClick();

		waitUntil(() -> "请为产品分配资源！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(finish.isFinishing());
		assertEquals(null, lastCall("submitOrder"));
	}

	/** 在列表里按 PBOSS 单号查到工单并点开，得到工单处理界面 */
	private BusinessOrderOperationActivity openOrder(String pboss) {
		BusinessOrderOpenActivity open = Robolectric.buildActivity(BusinessOrderOpenActivity.class).setup().get();
		ListView lv = BusinessOrderOpenActivityTest.list(open);
		SearchEditText search = (SearchEditText) open.findViewById(R.id.et_bussiness_order_search);
		search.getInnerEditText().setText(pboss);
		search.getInnerButton().performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(open).getNextStartedActivity();
		return Robolectric.buildActivity(BusinessOrderOperationActivity.class, intent).setup().get();
	}

	/** 报竣页：工单处理界面里的一个标签页，以它为父界面 */
	private static BusinessOrderFinishActivity finishTab(BusinessOrderOperationActivity host) {
		Intent intent = new Intent(host, BusinessOrderFinishActivity.class)
				.putExtra("business_order_content", (Parcelable) host.getIntent().getParcelableExtra("business_order_content"));
		return tab(host, BusinessOrderFinishActivity.class, intent);
	}

	/** 以 host 为父界面打开一个标签页（标签页由 LocalActivityManager 启动，这里直接建出） */
	static <T extends Activity> T tab(Activity host, Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}

	private SoapCall lastCall(String operation) {
		SoapCall last = null;
		for (SoapCall call : server().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}
