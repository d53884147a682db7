/*
 * Robolectric tests of offline order download. Clicking the download button, after an optional
 * confirmation, fetches to-do orders, their step details and a batch state, then fills a local
 * list whose rows open the operation screen in offline mode. One test downloads twice on the same
 * screen and counts step-detail calls per round. Another opens an order offline, rejects it
 * through the reject tab, and checks that a new offline screen shows one order fewer. Tabs inside
 * OrderOperationActivity are reached through its private "mActivityGroup" field and their label
 * strings, so renaming either breaks these tests.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J12 离线工单：下载待办工单及其环节详情（批量令牌、轮询进度），下载后列表里的工单按离线方式打开。
 */
public class OrderMgmtOffLineActivityTest extends AmsTestBase {

	@Test
	public void downloadsTodoOrdersForOfflineWork() {
		loginAs("admin", "Admin@123");
		OrderMgmtOffLineActivity act = Robolectric.buildActivity(OrderMgmtOffLineActivity.class).setup().get();
		TextView title = (TextView) act.findViewById(R.id.tv_order_mgmt_off_line);
		// Starts the download; the WiFi confirmation that may follow is handled below.
		act.findViewById(R.id.btn_order_mgmt_off_line).performClick();
		// 非 WiFi 网络先确认
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The title reports the outcome and the count; the assertions below run only after it
		// shows success with 4 orders.
		waitUntil(() -> title.getText().toString().equals("下载成功,共4条"));
		// Step detail must have been requested for step 2005, and batch state polled with
		// "order-batch-1"; either one missing fails the test.
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("fetchOrderStepListDetail") && c.arg(0).contains("2005")));
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("fetchBatchState") && c.arg(0).contains("order-batch-1")));

		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_mgmt_off_line)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		lv.performItemClick(null, 0, 0);
		Intent op = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderOperationActivity.class.getName(), op.getComponent().getClassName());
		// The default is true, so this passes only if the extra is present and false.
		assertFalse(op.getBooleanExtra("online_status", true));
	}

	/**
	 * 同一界面里再下载一次，也从第一批取环节详情并下载完成。
	 */
	@Test
	public void downloadingAgainCompletes() {
		loginAs("admin", "Admin@123");
		OrderMgmtOffLineActivity act = Robolectric.buildActivity(OrderMgmtOffLineActivity.class).setup().get();
		TextView title = (TextView) act.findViewById(R.id.tv_order_mgmt_off_line);
		// The same activity instance runs both rounds, so the second download starts from the
		// state the first one left.
		for (int round = 1; round <= 2; round++) {
			// round is copied into a final long for the lambda; the call count is cumulative, so
			// round 1 waits for 1 step-detail call and round 2 for 2, meaning each download adds
			// exactly one.
			final long details = round;
			act.findViewById(R.id.btn_order_mgmt_off_line).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			if (confirm != null && confirm.isShowing()) {
				confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			// 每轮都取一次环节详情，取完后标题是下载成功
			waitUntil(() -> server().calls().stream().filter(c -> c.operation.equals("fetchOrderStepListDetail")).count() == details
					&& title.getText().toString().equals("下载成功,共4条"));
		}
	}

	/**
	 * 离线打开的工单驳回成功后，本地离线工单随之删除（驳回页取得工单 ID）。
	 */
	@Test
	public void rejectingAnOfflineOrderRemovesItLocally() {
		loginAs("admin", "Admin@123");
		OrderMgmtOffLineActivity act = Robolectric.buildActivity(OrderMgmtOffLineActivity.class).setup().get();
		TextView title = (TextView) act.findViewById(R.id.tv_order_mgmt_off_line);
		act.findViewById(R.id.btn_order_mgmt_off_line).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitUntil(() -> title.getText().toString().equals("下载成功,共4条"));
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_mgmt_off_line)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		// pos starts at -1 and the loop keeps the last row whose subject contains the target text.
		int pos = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is inflated fresh through getView to read its subject.
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_order_name)).getText().toString().contains("光缆中断抢修")) {
				pos = i;
			}
		}
		lv.performItemClick(null, pos, 0);
		// The operation screen is built from the offline intent the list recorded.
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// Reflection reads the private tab manager; tab activities are then looked up by their
		// label strings.
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		Activity accept = tabs.getActivity(host.getString(R.string.order_label_accept));
		// Waits for the accept tab's form adapter, so the order is loaded before the reject button
		// is pressed.
		waitUntil(() -> ((ExpandableListView) accept.findViewById(R.id.expandable_order_detail)).getExpandableListAdapter() != null);
		host.findViewById(R.id.rb_order_reject).performClick();
		// After the reject button is clicked, the reject tab is looked up by its label and cast to
		// OrderCommOptActivity.
		OrderCommOptActivity reject = (OrderCommOptActivity) tabs.getActivity(host.getString(R.string.order_label_reject));
		((EditText) reject.findViewById(R.id.et_order_reject_opinion)).setText("非本班组维护范围");
		// The reject screen finishing marks the submission as done.
		reject.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(reject::isFinishing);

		// A fresh offline screen, with no download click, must report 3 orders instead of the 4
		// downloaded, so the rejected one is gone.
		OrderMgmtOffLineActivity again = Robolectric.buildActivity(OrderMgmtOffLineActivity.class).setup().get();
		TextView title2 = (TextView) again.findViewById(R.id.tv_order_mgmt_off_line);
		waitUntil(() -> title2.getText().toString().equals("加载成功,共3条"));
	}
}
