/*
 * Tests the general work-order task flow end to end. openTask builds the task list, waits for its
 * single task and builds the operation screen from the intent the click started. The first visit
 * accepts the task through a confirm dialog, after which the submit button shows; a second visit
 * finds accept hidden, fills the remark and submits. Requests are looked up with the local call
 * helper, which returns the first recorded call of an operation. After finishing, a freshly built
 * list is empty.
 */
package cn.mr.ams.android.view.order.genorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J15 通用工单：列表里点开任务受理；再打开时填写处理结果提交，提交后任务离开列表。
 */
public class GenOrderActivityTest extends AmsTestBase {

	@Test
	public void acceptsAndFinishesATask() {
		loginAs("admin", "Admin@123");
		GenOrderOperationActivity accepted = openTask();
		assertEquals("TY-9101", ((EditText) accepted.findViewById(R.id.order_gentask_code)).getText().toString());

		accepted.findViewById(R.id.btn_genorder_task_accept).performClick();
		// Accepting goes through the confirm helper, and the submit button becoming visible marks
		// that the accept answer has been handled.
		confirm();
		waitUntil(() -> accepted.findViewById(R.id.btn_genorder_task_submit).getVisibility() == View.VISIBLE);
		// The second argument of acceptOrderGenTask is trimmed before comparing, so spaces around
		// the task id 9101 do not affect the check.
		assertEquals("9101", call("acceptOrderGenTask").arg(1).trim());

		// 受理过的任务再打开时可直接处理
		GenOrderOperationActivity act = openTask();
		assertEquals(View.GONE, act.findViewById(R.id.btn_genorder_task_accept).getVisibility());
		((EditText) act.findViewById(R.id.order_gentask_remark)).setText("标签已更换");
		act.findViewById(R.id.btn_genorder_task_submit).performClick();
		confirm();
		waitUntil(() -> call("finishOrderGenTask") != null);
		assertTrue(call("finishOrderGenTask").arg(0).contains("\"finishResult\":\"标签已更换\""));
		// 界面在最前时提示提交成功，确认后关闭（否则只弹提示条并直接关闭）
		waitUntil(() -> {
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			if (done != null && done.isShowing() && "通用工单任务提交成功".equals(shadowOf(done).getMessage().toString())) {
				done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			return act.isFinishing();
		});

		// A freshly built list must show no tasks, proving the finished task left the list.
		GenOrderActivity again = Robolectric.buildActivity(GenOrderActivity.class).setup().get();
		ListView lv2 = ((PullPushListView) again.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 0);
	}

	/** 通用工单列表里点开那一条任务 */
	private static GenOrderOperationActivity openTask() {
		GenOrderActivity list = Robolectric.buildActivity(GenOrderActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(GenOrderOperationActivity.class, intent).setup().get();
	}

	/**
	 * Waits for a showing alert, presses its positive button, then waits until it is dismissed so
	 * later steps do not act on a dialog that is still open.
	 */
	private static void confirm() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
	}

	/**
	 * Scans the recorded calls in order and returns the first whose operation matches, or null
	 * when none was made; an operation sent more than once would be read from its earliest
	 * request.
	 */
	private SoapCall call(String operation) {
		for (SoapCall call : server().calls()) {
			if (operation.equals(call.operation)) {
				return call;
			}
		}
		return null;
	}
}
