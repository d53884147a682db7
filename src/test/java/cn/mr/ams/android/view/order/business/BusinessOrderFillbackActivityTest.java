package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TabHost;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A6 通用资源回填（家庭宽带，已有 ONU）：选 ONU 端口后提交，回填报文带预占的设备、端口和所选 ONU 端口；不选端口不能提交。
 */
public class BusinessOrderFillbackActivityTest extends AmsTestBase {

	@Test
	public void fillsBackThePreOccupiedPortAndTheChosenOnuPort() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		TabHost tabHost = (TabHost) host.findViewById(R.id.tabhost);
		// 第一次点“资源回填”在后台取光纤配置并建标签页，取到后再点进入
		BusinessOrderMoreActionsTest.more(host, "资源回填");
		waitUntil(() -> tabHost.getTag(R.string.business_open_fillback) != null);
		BusinessOrderMoreActionsTest.more(host, "资源回填");
		BusinessOrderFillbackActivity fill = (BusinessOrderFillbackActivity) BusinessOrderImageActivityTest.tabs(host)
				.getActivity(host.getString(R.string.business_open_fillback));
		assertEquals("分光器-阳光-01", ((EditText) fill.findViewById(R.id.preApply_device_edit)).getText().toString());
		EditText onu = (EditText) fill.findViewById(R.id.onu_name_edit);
		waitUntil(() -> "ONU-阳光-1-101".equals(onu.getText().toString()));

		fill.findViewById(R.id.btn_order_submit).performClick();
		assertEquals("请选择ONU端口", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(OrderViews.lastCall("resourceBackNew"));

		OrderViews.pick((CustomSpinner) fill.findViewById(R.id.onu_port_spinner), "LAN2");
		fill.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "资源回填成功".equals(ShadowToast.getTextOfLatestToast()));
		// 回填成功回到查看工单页
		waitUntil(() -> tabHost.getCurrentTab() == 0);
		JsonObject sent = OrderViews.lastCall("resourceBackNew").request().getAsJsonObject("data");
		assertEquals(1001, sent.get("workFlowId").getAsInt());
		String xml = sent.get("rebackXml").getAsString();
		assertTrue(xml.startsWith("<ResourceInfo><NetworkType>1001</NetworkType><DeviceId>7001</DeviceId>"));
		assertTrue(xml.contains("<PortId>7101</PortId>"));
		assertTrue(xml.contains("<PortSequence>LAN2</PortSequence><EquipmentName>ONU-阳光-1-101</EquipmentName>"));
	}
}
