/*
 * Opens the home gateway screen with the order parcelled from PB20261003's host. It waits for the
 * detail reply to fill the SN, online status and model fields, then requests the gateway service
 * status and waits for its result dialog.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 家庭网关设备：打开即查网关详情（在线、绑定状态、SN），再查网关业务状态。
 */
public class BusinessOrderGatewayDeviceActivityTest extends AmsTestBase {

	@Test
	public void showsTheGatewayAndItsServiceStatus() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261003");
		// The gateway screen is started directly with the host's business_order_content extra, so
		// it needs a host that was opened from the order list.
		Intent intent = new Intent(host, BusinessOrderGatewayDeviceActivity.class)
				.putExtra("business_order_content", (Parcelable) host.getIntent().getParcelableExtra("business_order_content"));
		BusinessOrderGatewayDeviceActivity device = Robolectric.buildActivity(BusinessOrderGatewayDeviceActivity.class, intent).setup().get();
		EditText sn = (EditText) device.findViewById(R.id.et_gateway_device_sn);
		// The SN field starts empty and is filled by the detail reply; waiting on its length
		// avoids reading it too early.
		waitUntil(() -> sn.getText().length() > 0);
		assertEquals("SN1003", sn.getText().toString());
		assertEquals("在线", ((EditText) device.findViewById(R.id.et_gateway_device_online_status)).getText().toString());
		assertEquals("F663", ((EditText) device.findViewById(R.id.et_termdevice_model)).getText().toString());

		device.findViewById(R.id.btn_opt_two).performClick();
		// The second button sends a handleCMSGatewayBusiness request whose JSON carries
		// operationFlag 5.
		waitUntil(() -> OrderViews.lastCall("handleCMSGatewayBusiness").arg(0).contains("\"operationFlag\":5"));
		// 业务状态列表在对话框里显示（进度框之后弹出）
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
