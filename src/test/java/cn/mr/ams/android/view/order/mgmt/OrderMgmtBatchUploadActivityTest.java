/*
 * Robolectric test of the part-finished order screen. It checks that the list request asked for
 * part-finished orders and that opening the single row marks it part-finished. It then checks that
 * the upload button ends in a toast with no new server call. The call count is taken before the
 * upload click and compared after it, so only calls made by the upload path are counted.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J13 部分完成的工单：只列部分完成的工单，点开只能查看；上传按钮只提示附件无法上传，不发请求。
 */
public class OrderMgmtBatchUploadActivityTest extends AmsTestBase {

	@Test
	public void listsPartFinishedOrdersReadOnly() {
		loginAs("admin", "Admin@123");
		OrderMgmtBatchUploadActivity act = Robolectric.buildActivity(OrderMgmtBatchUploadActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_mgmt_batch_upload)).getRefreshableView();
		// Exactly one part-finished order is expected in the list.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// "sufIsPartFinished" in the request argument shows the list request asked for the
		// filtered set.
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("listTodoOrders") && c.arg(0).contains("sufIsPartFinished")));
		lv.performItemClick(null, 0, 0);
		Intent op = shadowOf(act).getNextStartedActivity();
		// The extras passed to the operation screen are checked: order 1004 with the part-finished
		// flag, and -1/false defaults so missing extras fail.
		assertEquals(1004L, op.getLongExtra("order_id", -1));
		assertTrue(op.getBooleanExtra("order_isPartFinished", false));

		// Call count so far; if it has changed at the end, the upload sent a request.
		int calls = server().calls().size();
		act.findViewById(R.id.btn_order_mgmt_batch_upload).performClick();
		// A confirmation may or may not appear, and getLatestAlertDialog can return an older
		// dialog, so the button is pressed only when a dialog is showing.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The expected toast is taken from the app's own string resource, not hard-coded.
		waitUntil(() -> act.getString(R.string.lost_upload_attachment).equals(ShadowToast.getTextOfLatestToast()));
		// Equal counts mean the upload path made no server request.
		assertEquals(calls, server().calls().size());
	}
}
