package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J2 打开工单并受理：待处理的工单确认受理后进入处理中，列表随之更新。
 */
public class OrderOperationActivityTest extends AmsTestBase {

	/** 与工单列表点选工单时相同的参数 */
	static Intent orderIntent(long orderId, String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderOperationActivity.class);
		long n = orderId % 100;
		intent.putExtra(OrderMgmtActivity.INTENT_WORKFLOW_CATEGORY, "故障工单");
		intent.putExtra("curstep_id", 2000 + n);
		intent.putExtra("wfstep_id", 3000 + n);
		intent.putExtra("workflow_id", 4000 + n);
		intent.putExtra("order_id", orderId);
		intent.putExtra("eoms_code", "EOMS-2026-000" + n);
		intent.putExtra("curstep_status", status);
		intent.putExtra("online_status", true);
		intent.putExtra("page_index", 1);
		intent.putExtra("start_pos", 0);
		intent.putExtra("order_workflow_type", 0);
		return intent;
	}

	@Test
	public void acceptsAWaitingOrder() {
		loginAs("admin", "Admin@123");
		OrderOperationActivity act = Robolectric.buildActivity(OrderOperationActivity.class, orderIntent(1001, "待处理"))
				.setup().get();
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("fetchOrderStepDetail")));

		act.findViewById(R.id.rb_order_accept).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server().calls().stream().filter(c -> c.operation.equals("fetchOrderStepDetail")).count() == 2);
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("startStep") && c.arg(0).contains("2001")));

		// 再受理一次只提示已受理
		act.findViewById(R.id.rb_order_accept).performClick();
		waitUntil(() -> "工单已受理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server().calls().stream().filter(c -> c.operation.equals("startStep")).count());

		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		String rows = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_order_stepstatus)).getText() + ";";
		}
		assertEquals(rows, 2, rows.split("处理中", -1).length - 1);
	}
}
