/*
 * Exercises the general resource fill-back tab in three flows. The first uses an existing ONU
 * where only the ONU port is chosen. The second installs a new ONU whose model, manufacturer and
 * NG choices come from Gims and which is activated by MAC before submitting. The third moves the
 * actual occupation to another port of a device covering the address. openFillback reaches the tab
 * through the "更多" menu, clicked twice because the first click only loads the fibre configuration
 * and builds the tab. Each flow ends by checking the rebackXml sent in the recorded
 * resourceBackNew call.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TabHost;

import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A6 通用资源回填（家庭宽带，已有 ONU）：选 ONU 端口后提交，回填报文带预占的设备、端口和所选 ONU 端口；不选端口不能提交。
 * 新装 ONU：型号、端口、NG 归属与机房由 Gims 按型号和地区给出；实占：改为覆盖该地址的设备上的另一端口。
 */
public class BusinessOrderFillbackActivityTest extends AmsTestBase {

	@Test
	public void fillsBackThePreOccupiedPortAndTheChosenOnuPort() {
		loginAs("admin", "Admin@123");
		BusinessOrderFillbackActivity fill = openFillback("PB20261001");
		// The tab host belongs to the parent activity, so it is looked up through getParent.
		TabHost tabHost = (TabHost) fill.getParent().findViewById(R.id.tabhost);
		assertEquals("分光器-阳光-01", ((EditText) fill.findViewById(R.id.preApply_device_edit)).getText().toString());
		EditText onu = (EditText) fill.findViewById(R.id.onu_name_edit);
		// The ONU name arrives in a later server reply, so the test waits for it instead of
		// reading it at once.
		waitUntil(() -> "ONU-阳光-1-101".equals(onu.getText().toString()));

		// Submitting with no ONU port picked shows an alert and sends nothing, which the null
		// lastCall confirms.
		fill.findViewById(R.id.btn_order_submit).performClick();
		assertEquals("请选择ONU端口", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(OrderViews.lastCall("resourceBackNew"));

		OrderViews.pick((CustomSpinner) fill.findViewById(R.id.onu_port_spinner), "LAN2");
		fill.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "资源回填成功".equals(ShadowToast.getTextOfLatestToast()));
		// 回填成功回到查看工单页
		waitUntil(() -> tabHost.getCurrentTab() == 0);
		// The request data carries the order's workFlowId 1001 and XML built from the pre-occupied
		// device 7001, port 7101 and the picked LAN2 port.
		JsonObject sent = OrderViews.lastCall("resourceBackNew").request().getAsJsonObject("data");
		assertEquals(1001, sent.get("workFlowId").getAsInt());
		String xml = sent.get("rebackXml").getAsString();
		assertTrue(xml.startsWith("<ResourceInfo><NetworkType>1001</NetworkType><DeviceId>7001</DeviceId>"));
		assertTrue(xml.contains("<PortId>7101</PortId>"));
		assertTrue(xml.contains("<PortSequence>LAN2</PortSequence><EquipmentName>ONU-阳光-1-101</EquipmentName>"));
	}

	@Test
	public void fillsBackANewOnuWithTheChoicesGimsOffers() {
		loginAs("admin", "Admin@123");
		BusinessOrderFillbackActivity fill = openFillback("PB20261004");
		CustomSpinner model = (CustomSpinner) fill.findViewById(R.id.device_model_spinner);
		CustomSpinner region = (CustomSpinner) fill.findViewById(R.id.ngn_region_spinner);
		CustomSpinner ifc = (CustomSpinner) fill.findViewById(R.id.ngn_ifmashine_spinner);
		// All three spinners load asynchronously; picking before each has a selected value could
		// miss the entry.
		waitUntil(() -> model.getSelectedValue() != null && region.getSelectedValue() != null && ifc.getSelectedValue() != null);
		OrderViews.pick(model, "FTTH-ONU");
		EditText manufacturer = (EditText) fill.findViewById(R.id.device_manufacturer_edit);
		// Picking model FTTH-ONU triggers a lookup that fills the manufacturer field, and the wait
		// makes sure that reply has arrived before the form continues.
		waitUntil(() -> "华为".equals(manufacturer.getText().toString()));
		OrderViews.pick((CustomSpinner) fill.findViewById(R.id.userable_port_spinner), "LAN2");
		OrderViews.pick(region, "南京NGN");
		OrderViews.pick(ifc, "IFC-南京-01");
		((EditText) fill.findViewById(R.id.deviceName_edit)).setText("ONU-阳光-2-402");
		// 新装 ONU 先激活再回填
		((EditText) fill.findViewById(R.id.mac_address_edit)).setText("00:1A:2B:3C:4D:5F");
		fill.findViewById(R.id.activeMacBtn).performClick();
		// Confirms activation with the dialog's positive button; the success toast shows the
		// activation request completed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
		// 打开“更多”时回填页暂停，存下草稿
		fill.getParent().findViewById(R.id.rb_business_order_more).performClick();
		// The draft is keyed by the page's private portId field and 3002; FormatUtils.toLong
		// converts the reflected value.
		long portId = FormatUtils.toLong(ReflectionHelpers.getField(fill, "portId"));
		// findSavePageDetail gives an empty string when nothing is stored, so a non-empty result
		// proves the pause saved a draft.
		assertNotEquals("", ((GlobalAmsApplication) fill.getApplication()).getSepDBHelper().findSavePageDetail(portId, 3002));

		fill.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "资源回填成功".equals(ShadowToast.getTextOfLatestToast()));
		// 回填成功回到查看工单页，草稿删除
		waitUntil(() -> ((TabHost) fill.getParent().findViewById(R.id.tabhost)).getCurrentTab() == 0);
		// After a successful submit the same lookup is empty again, so the draft was deleted.
		assertEquals("", ((GlobalAmsApplication) fill.getApplication()).getSepDBHelper().findSavePageDetail(portId, 3002));
		String xml = OrderViews.lastCall("resourceBackNew").request().getAsJsonObject("data").get("rebackXml").getAsString();
		assertTrue(xml.contains("<PortId>7102</PortId>"));
		assertTrue(xml.contains("<ISNewEquipment>1</ISNewEquipment><PortSequence>LAN2</PortSequence><EquipmentName>ONU-阳光-2-402</EquipmentName>"));
		// The model is sent as code 11, and the manufacturer shown as 华为 is sent as HW with NGNFor
		// 1.
		assertTrue(xml.contains("<EquipmentModel>11</EquipmentModel>"));
		assertTrue(xml.contains("<Manufacturer>HW</Manufacturer><NGNFor>1</NGNFor>"));
		assertTrue(xml.contains("<IFCMachine>IFC-南京-01</IFCMachine>"));
	}

	@Test
	public void actualOccupationMovesToAPortOfADeviceCoveringTheAddress() {
		loginAs("admin", "Admin@123");
		BusinessOrderFillbackActivity fill = openFillback("PB20261001");
		EditText onu = (EditText) fill.findViewById(R.id.onu_name_edit);
		waitUntil(() -> "ONU-阳光-1-101".equals(onu.getText().toString()));
		// Keeps the current ONU port map reference so the later reference comparison can detect
		// that the page replaced it after the port change.
		Object onuPorts = ReflectionHelpers.getField(fill, "portListMap");
		// 标题栏右侧“修改”：改为实际占用的设备和端口
		fill.getParent().findViewById(R.id.btn_title_right).performClick();
		CustomSpinner device = (CustomSpinner) fill.findViewById(R.id.actual_apply_device);
		waitUntil(() -> device.getSelectedValue() != null);
		OrderViews.pick(device, "分光器-阳光-01");
		CustomSpinner port = (CustomSpinner) fill.findViewById(R.id.actual_apply_port);
		waitUntil(() -> port.getSelectedValue() != null);
		OrderViews.pick(port, "2");
		// 选了端口后重新载入该设备的信息和 ONU 端口
		waitUntil(() -> ReflectionHelpers.getField(fill, "portListMap") != onuPorts);
		OrderViews.pick((CustomSpinner) fill.findViewById(R.id.onu_port_spinner), "LAN2");
		OrderViews.pick((CustomSpinner) fill.findViewById(R.id.actual_change_reason), "端口分配错误");

		fill.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "资源回填成功".equals(ShadowToast.getTextOfLatestToast()));
		// The covered-device lookup is queried with the order's product code P1001.
		assertEquals("P1001", OrderViews.lastCall("getFTTBCoveredDevices").arg(0));
		String xml = OrderViews.lastCall("resourceBackNew").request().getAsJsonObject("data").get("rebackXml").getAsString();
		// The XML records the new device and port (7001, 7102), the original port 7101, and the
		// picked reason sent as code 7.
		assertTrue(xml.contains("<DeviceId>7001</DeviceId><DeviceName>分光器-阳光-01</DeviceName><PortId>7102</PortId><PortName>2</PortName>"
				+ "<originalDeviceId>7001</originalDeviceId><orginalPortId>7101</orginalPortId><changeReason>7</changeReason>"));
	}

	/** 从列表打开工单；第一次点“资源回填”在后台取光纤配置并建标签页，取到后再点进入 */
	private static BusinessOrderFillbackActivity openFillback(String pboss) {
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder(pboss);
		TabHost tabHost = (TabHost) host.findViewById(R.id.tabhost);
		BusinessOrderMoreActionsTest.more(host, "资源回填");
		// The first click only starts loading; the host's tag for this tab becomes non-null once
		// the tab exists.
		waitUntil(() -> tabHost.getTag(R.string.business_open_fillback) != null);
		BusinessOrderMoreActionsTest.more(host, "资源回填");
		// The fill-back activity is taken from the host's embedded activity manager by the tab's
		// string id.
		return (BusinessOrderFillbackActivity) BusinessOrderImageActivityTest.tabs(host)
				.getActivity(host.getString(R.string.business_open_fillback));
	}
}
