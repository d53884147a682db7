/*
 * Covers the complaint gateway tab, built from the first complaint's intent inside its operation
 * host. On opening, the tab queries handleCMSGatewayComplainBusiness with the complaint number and
 * fills the SN and online-status fields. The second button opens an SN input dialog; confirming it
 * leads to a message dialog with the admin password, and the wait skips both the input dialog and
 * any ProgressDialog before reading that message.
 */
package cn.mr.ams.android.view.order.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 投诉工单的网关管理：打开即按 EOMS 工单号查网关；按 SN 查管理员密码。
 */
public class ComplainOrderGatewayDeviceActivityTest extends AmsTestBase {

	@Test
	public void showsTheGatewayAndItsAdminPasswordBySn() {
		loginAs("admin", "Admin@123");
		ComplainOrderActivity list = Robolectric.buildActivity(ComplainOrderActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ComplainOrderOperationActivity host = Robolectric.buildActivity(ComplainOrderOperationActivity.class, intent).setup().get();
		Intent tab = new Intent(host, ComplainOrderGatewayDeviceActivity.class)
				.putExtra("complain_content", (ComplainOrderDto) intent.getSerializableExtra("complain_content"));
		ComplainOrderGatewayDeviceActivity gateway = OrderViews.tab(host, ComplainOrderGatewayDeviceActivity.class, tab);
		EditText sn = (EditText) gateway.findViewById(R.id.et_gateway_device_sn);
		// The SN field stays empty until the gateway query answers, so its length serves as the
		// readiness signal.
		waitUntil(() -> sn.getText().length() > 0);
		assertEquals("SN-C-0001", sn.getText().toString());
		assertEquals("离线", ((EditText) gateway.findViewById(R.id.et_gateway_device_online_status)).getText().toString());
		// The query argument is JSON text, and only its id fragment with the complaint number is
		// checked.
		assertTrue(OrderViews.lastCall("handleCMSGatewayComplainBusiness").arg(0).contains("\"id\":\"EOMS-C-0001\""));

		gateway.findViewById(R.id.btn_opt_two).performClick();
		AlertDialog snDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) snDialog.findViewById(R.id.et_edit_one)).setText("SN-C-0001");
		snDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ProgressDialog extends AlertDialog, so the latest alert can be a progress dialog for a
		// while; the wait excludes it as well as the input dialog.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != snDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("adminc001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
