/*
 * Activates an ONU from the fill-back tab of PB20261003. openPonDialog types a MAC, clicks the PON
 * activation button and returns the confirmation dialog, which must echo the typed MAC. Confirming
 * sends activeFtthMac for a valid MAC, while an invalid MAC is rejected with a toast and no call.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PON 激活（新装宽带）：在资源回填页填 ONU 的 MAC，确认激活后服务端按所填 MAC 和 EPON 方式激活；MAC 不合法时不下发。
 */
public class BusinessOrderPonActivationTest extends AmsTestBase {

	@Test
	public void activatesTheOnuWithTheTypedMac() {
		loginAs("admin", "Admin@123");
		AlertDialog dialog = openPonDialog("00:1A:2B:3C:4D:5E");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitUntil(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject sent = OrderViews.lastCall("activeFtthMac").request().getAsJsonObject("data");
		assertEquals("PB20261003", sent.get("pbossOrderId").getAsString());
		// ponType 0 is sent for this EPON activation, alongside the order code, the MAC and step
		// 2003.
		assertEquals("0", sent.get("ponType").getAsString());
		assertEquals("00:1A:2B:3C:4D:5E", sent.get("onuMac").getAsString());
		assertEquals("2003", sent.get("stepId").getAsString());
	}

	@Test
	public void anInvalidMacIsNotSent() {
		loginAs("admin", "Admin@123");
		AlertDialog dialog = openPonDialog("12345");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// 12345 is not a valid MAC, so only the toast naming it appears.
		waitUntil(() -> "mac地址不合法12345".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("activeFtthMac"));
	}

	/** 融合新装工单的资源回填页：填 MAC 后点 PON 激活，弹出激活确认框 */
	private static AlertDialog openPonDialog(String mac) {
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261003");
		BusinessOrderFillbackActivity fill = BusinessOrderTabsTest.tab(host, BusinessOrderFillbackActivity.class);
		((EditText) fill.findViewById(R.id.mac_address_edit)).setText(mac);
		fill.findViewById(R.id.activeMacBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog has its own MAC field, prefilled from the page's field.
		assertEquals(mac, ((EditText) dialog.findViewById(R.id.mac_address_edit)).getText().toString());
		return dialog;
	}
}
