package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J2 打开工单并受理：待处理的工单确认受理后进入处理中，列表随之更新。
 */
public class OrderOperationActivityTest extends AmsTestBase {

	/** 与工单列表点选工单时相同的参数 */
	static Intent orderIntent(long orderId, String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderOperationActivity.class);
		// IDs come from the last two digits: order 1001 gives n = 1, so curstep 2001, wfstep 3001,
		// workflow 4001 and EOMS code "EOMS-2026-0001"; later checks on 2001, 2002 and that EOMS
		// code depend on this mapping.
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
		// The intent carries the waiting status, and the screen is set up with it.
		OrderOperationActivity act = Robolectric.buildActivity(OrderOperationActivity.class, orderIntent(1001, "待处理"))
				.setup().get();
		// The first step-detail fetch shows the order has loaded before accept is pressed.
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("fetchOrderStepDetail")));

		act.findViewById(R.id.rb_order_accept).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// There is no null check: the test expects a confirmation dialog here.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A second step-detail fetch shows the order was reloaded after acceptance.
		waitUntil(() -> server().calls().stream().filter(c -> c.operation.equals("fetchOrderStepDetail")).count() == 2);
		// startStep is sent for curstep 2001, which orderIntent derived from order 1001.
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("startStep") && c.arg(0).contains("2001")));

		// 再受理一次只提示已受理
		act.findViewById(R.id.rb_order_accept).performClick();
		// The repeat accept only shows a toast, and the startStep count stays at 1.
		waitUntil(() -> "工单已受理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server().calls().stream().filter(c -> c.operation.equals("startStep")).count());

		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		String rows = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every row's step status is joined with ";" separators.
			rows += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_order_stepstatus)).getText() + ";";
		}
		// split with limit -1 keeps trailing empty strings, so a match at the very end still
		// counts: "a处理中;b处理中;" splits into 3 parts, which gives 2 orders in progress. rows is the
		// failure message.
		assertEquals(rows, 2, rows.split("处理中", -1).length - 1);
	}

	/**
	 * J6 挂起与解挂：处理中的工单填写挂起时长、原因，选重大故障后挂起；挂起的工单经“更多→解挂”确认后解挂。
	 */
	@Test
	public void hangsUpAndReleasesOrders() {
		loginAs("admin", "Admin@123");
		// Order 1002 is opened in progress, so its curstep is 2002.
		OrderOperationActivity host = opened(1002, "处理中");
		host.findViewById(R.id.rb_order_hangup).performClick();
		// The hangup tab is fetched by its label from the private activity group.
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		OrderHangupActivity hangup = (OrderHangupActivity) tabs.getActivity(host.getString(R.string.order_label_hangup));
		// Typing starts only after the tab has requested listUserForCheckStopApplyForPda.
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("listUserForCheckStopApplyForPda")));
		((EditText) hangup.findViewById(R.id.et_hangup_duration)).setText("2");
		((EditText) hangup.findViewById(R.id.et_hangup_cause)).setText("等待备件");
		CustomSpinner fatal = (CustomSpinner) hangup.findViewById(R.id.spn_hangup_fatal);
		// A non-null selection means the spinner's options have loaded, so picking "是" can
		// succeed.
		waitUntil(() -> fatal.getSelectedValue() != null);
		OrderViews.pick(fatal, "是");
		hangup.findViewById(R.id.btn_hangup_order).performClick();
		// The hangup tab finishing marks the hangup as done.
		waitUntil(hangup::isFinishing);
		// findFirst().get() throws NoSuchElementException if startSuspendStep was never called;
		// its first argument is the JSON request.
		String sent = server().calls().stream().filter(c -> c.operation.equals("startSuspendStep")).findFirst().get().arg(0);
		// The request must carry step 2002, duration 2, the typed cause, and majorFault true from
		// picking "是".
		assertTrue(sent, sent.contains("\"stepId\":2002") && sent.contains("\"stopTime\":2") && sent.contains("\"reason\":\"等待备件\"")
				&& sent.contains("\"majorFault\":true"));

		// Order 1005 is opened in the hung-up state for the release path.
		OrderOperationActivity stopped = opened(1005, "挂起");
		stopped.findViewById(R.id.rb_order_more).performClick();
		// The "more" button shows a PopupWindow, and the application shadow returns the latest
		// one.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) more.getContentView().findViewById(R.id.spinner_list);
		// Menu items are maps; the release entry is found by its "name" value, the last match
		// wins, and release stays -1 if there is none.
		int release = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("解挂".equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("name"))) {
				release = i;
			}
		}
		menu.performItemClick(null, release, 0);
		// Release needs confirmation; with no null check, a missing dialog fails the test.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(stopped::isFinishing);

		ListView lv = todoList();
		String rows = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_order_name)).getText() + "="
					+ ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_order_stepstatus)).getText() + ";";
		}
		// Rows are joined as subject=status; the fiber-cut order must show hung up and the board
		// replacement in progress.
		assertTrue(rows, rows.contains("主题：光缆中断抢修=环节状态：挂起") && rows.contains("主题：传输设备板卡更换=环节状态：处理中"));
	}

	/**
	 * J7 故障修复恢复验证：确认后按 EOMS 单号申请，成功后按钮不可再用，再打开该工单时仍不可用。
	 */
	@Test
	public void appliesAlarmRevalidationOnce() {
		loginAs("admin", "Admin@123");
		OrderOperationActivity host = opened(1001, "待处理");
		// The click shows a confirmation, and its positive button sends the request.
		host.findViewById(R.id.rb_order_revalid_alarm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A disabled button signals that the application succeeded.
		waitUntil(() -> !host.findViewById(R.id.rb_order_revalid_alarm).isEnabled());
		// The request carries EOMS-2026-0001, which is derived from order 1001.
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("applyAlarmReValid") && c.arg(0).contains("EOMS-2026-0001")));

		// A new screen for the same order starts with the button disabled, so the applied state
		// outlasts the first instance.
		OrderOperationActivity again = opened(1001, "待处理");
		assertTrue(!again.findViewById(R.id.rb_order_revalid_alarm).isEnabled());
	}

	/** 打开工单处理界面，等受理页载入工单 */
	private static OrderOperationActivity opened(long orderId, String status) {
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class, orderIntent(orderId, status)).setup().get();
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		Activity accept = tabs.getActivity(host.getString(R.string.order_label_accept));
		// Callers click tabs and buttons that depend on the loaded order, so this waits for the
		// accept tab's expandable adapter.
		waitUntil(() -> ((ExpandableListView) accept.findViewById(R.id.expandable_order_detail)).getExpandableListAdapter() != null);
		return host;
	}

	private static ListView todoList() {
		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		// Waits for any rows rather than an exact count; callers only read row text.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}
}
