/*
 * Tests the screens of a splitter device. The test walks from device info to the veneer list, then
 * the port list, then port details. It jumpers a free port to a free port on another device,
 * demolishes the jumper from this end, and then checks that the far port is free again. It also
 * checks that a veneer list keeps its own device, and that an unreachable server during a jumper
 * shows the system error. start retargets any intent to the requested activity and builds it, and
 * waitRows waits until a list holds an exact number of rows. The port list's static selection and
 * QRCodeUtil's operator and user id are reset before every test.
 */
package cn.mr.qrcode.view.room;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static cn.mr.qrcode.view.ScanQrcodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.utils.QRCodeUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 分光器：单板、端口、端口详情；选空闲端口与同机房设备的空闲端口跳接，拆除后两端都空闲。
 */
public class DevicePortTest extends AmsTestBase {

	@Before
	public void clearSelections() {
		// PortListActivity keeps its checked ports statically, so they are cleared so that no
		// earlier test's choice is applied to the jumper.
		PortListActivity.beSelectedData.clear();
		QRCodeUtil.operator = null;
		QRCodeUtil.amsUserId = "1001";
	}

	@Test
	public void freePortIsJumperedToAnotherDevice() {
		loginAs("admin", "Admin@123");
		// start sets the class on an intent, so the same helper also reuses intents produced by
		// earlier screens.
		DvInfoByRoomActivity device = start(DvInfoByRoomActivity.class,
				new Intent().putExtra("result", "GX-南宁-青秀区-分光器-7002").putExtra("mode", "普查"));
		waitUntil(() -> "青秀分光器01".equals(text(device, R.id.et_zxing_dv_info_by_room_name)));
		assertEquals("1:8分光器", text(device, R.id.et_zxing_dv_info_by_room_device_type));

		device.findViewById(R.id.bt_zxing_dv_info_by_room_veneer).performClick();
		VeneerListActivity veneers = start(VeneerListActivity.class, shadowOf(device).getNextStartedActivity());
		// The device has exactly one veneer, and clicking it produces the port list intent, which
		// is kept so the list can be reopened later.
		ListView vl = waitRows(veneers, R.id.lv_zxing_veneer_list, 1);
		vl.performItemClick(null, 0, 0);
		Intent portsIntent = shadowOf(veneers).getNextStartedActivity();
		PortListActivity ports = start(PortListActivity.class, portsIntent);
		ListView pl = waitRows(ports, R.id.lv_zxing_port_list, 2);

		pl.performItemClick(null, 0, 0);
		Intent infoIntent = shadowOf(ports).getNextStartedActivity();
		// Row 0 of the port list is port 401, and the jumper and demolish steps below both act on
		// it.
		assertEquals("401", infoIntent.getStringExtra("portId"));
		PortInfoActivity info = start(PortInfoActivity.class, infoIntent);
		waitUntil(() -> "空闲".equals(text(info, R.id.et_zxing_port_info_status)));

		// Checking row 0 and pressing the association button opens the jumper screen for that
		// port.
		pl.getAdapter().getView(0, null, pl).findViewById(R.id.cb_zxing_item_port_list).performClick();
		ports.findViewById(R.id.bt_zxing_port_list_portasoc).performClick();
		PortToPortMgmtActivity jump = start(PortToPortMgmtActivity.class, shadowOf(ports).getNextStartedActivity());
		Spinner devices = (Spinner) jump.findViewById(R.id.spinner_zxing_port_to_port_mgmt_device);
		// Only one other device is offered, and the free-port query below runs against it.
		waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
		assertEquals("青秀OLT01", devices.getAdapter().getItem(0).toString());
		jump.findViewById(R.id.bt_zxing_port_to_port_mgmt_query_port).performClick();
		ListView free = waitRows(jump, R.id.lv_zxing_port_to_port_mgmt, 2);
		free.getAdapter().getView(0, null, free).findViewById(R.id.cb_zxing_item_port_to_port).performClick();
		jump.findViewById(R.id.bt_zxing_port_to_port_mgmt_connect_port).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> "createPortJumpPortBusiness".equals(c.operation)));
		// The arguments are the local port, the far port and then the user id set in
		// clearSelections.
		assertEquals(Arrays.asList("401", "403", "1001"), lastCall(server().calls(), "createPortJumpPortBusiness").args);

		// The same port info intent is reused, so the status shown now reflects the jumper just
		// created.
		PortInfoActivity again = start(PortInfoActivity.class, infoIntent);
		waitUntil(() -> "占用".equals(text(again, R.id.et_zxing_port_info_status)));

		// 在分光器这端拆除跳接，OLT 那端的 403 也空闲
		PortListActivity after = start(PortListActivity.class, portsIntent);
		ListView al = waitRows(after, R.id.lv_zxing_port_list, 2);
		al.getAdapter().getView(0, null, al).findViewById(R.id.cb_zxing_item_port_list).performClick();
		after.findViewById(R.id.bt_zxing_port_list_demolish_jumper).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> "deletePortJumpBusiness".equals(c.operation)));
		// Port 403 is the far end of the jumper, and it must show as free after demolishing from
		// the splitter end.
		PortInfoActivity far = start(PortInfoActivity.class, new Intent().putExtra("portId", "403"));
		waitUntil(() -> "空闲".equals(text(far, R.id.et_zxing_port_info_status)));
	}

	/** 再打开另一设备的单板列表后，先开的列表仍是原设备的单板 */
	@Test
	public void earlierVeneerListKeepsItsDevice() {
		loginAs("admin", "Admin@123");
		// The first list is for device 7002, and the second, opened afterwards for 7001, must not
		// change which veneer the first list's row 0 refers to.
		VeneerListActivity first = start(VeneerListActivity.class, new Intent().putExtra("deviceId", "7002"));
		ListView fl = waitRows(first, R.id.lv_zxing_veneer_list, 1);
		waitRows(start(VeneerListActivity.class, new Intent().putExtra("deviceId", "7001")), R.id.lv_zxing_veneer_list, 1);
		fl.performItemClick(null, 0, 0);
		// Clicking the earlier list's row still yields packageId 301, the veneer of device 7002.
		assertEquals("301", shadowOf(first).getNextStartedActivity().getStringExtra("packageId"));
	}

	/** 跳接时服务端连不上：提示系统异常，后台任务不崩溃 */
	@Test
	public void jumperWithTheServerDownShowsTheSystemError() {
		// This test does no login, and the port list is opened directly with the package and
		// device ids.
		PortListActivity ports = start(PortListActivity.class,
				new Intent().putExtra("packageId", "301").putExtra("deviceId", "7002"));
		ListView pl = waitRows(ports, R.id.lv_zxing_port_list, 2);
		pl.getAdapter().getView(0, null, pl).findViewById(R.id.cb_zxing_item_port_list).performClick();
		ports.findViewById(R.id.bt_zxing_port_list_portasoc).performClick();
		PortToPortMgmtActivity jump = start(PortToPortMgmtActivity.class, shadowOf(ports).getNextStartedActivity());
		Spinner devices = (Spinner) jump.findViewById(R.id.spinner_zxing_port_to_port_mgmt_device);
		waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
		jump.findViewById(R.id.bt_zxing_port_to_port_mgmt_query_port).performClick();
		ListView free = waitRows(jump, R.id.lv_zxing_port_to_port_mgmt, 2);
		free.getAdapter().getView(0, null, free).findViewById(R.id.cb_zxing_item_port_to_port).performClick();
		// The server address is switched only after the lists have loaded, so only the connect
		// request meets the unreachable address.
		setServerAddress("http://127.0.0.1:1");
		jump.findViewById(R.id.bt_zxing_port_to_port_mgmt_connect_port).performClick();
		// The failure must come back as the system-error toast instead of an exception from the
		// background task.
		waitUntil(() -> jump.getString(R.string.msg_exception_system).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setClass replaces any component already on the intent, so intents taken from other screens
	 * can be started as a different activity.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView waitRows(Activity a, int listId, int n) {
		ListView lv = (ListView) a.findViewById(listId);
		// The count must equal n exactly, so extra or missing rows keep the wait going.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}
}
