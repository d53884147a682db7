/*
 * Tests jumpering a network element's port to a terminal. A free port is checked in the port list
 * and opened in PortToConnectorMgmtActivity. An ODM is chosen there and its free terminals are
 * queried, then one terminal is jumpered to the port. The port info then shows the port as
 * occupied along with its terminal. A second test checks that querying again installs a new
 * adapter instead of changing the one already shown. start and waitRows repeat the helpers used by
 * the device port tests, and static selection and user state are reset before each test.
 */
package cn.mr.qrcode.view.room;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static cn.mr.qrcode.view.ScanQrcodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.stub.server.SoapCall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 网元端口跳接到端子：选空闲端口，选关联光配线架的 ODM，查出空闲端子，选一个跳接；端口随即占用。
 */
public class PortToConnectorMgmtActivityTest extends AmsTestBase {

	@Before
	public void clearSelections() {
		// The checked ports are static, so leftovers would decide which port the jumper screen
		// receives.
		PortListActivity.beSelectedData.clear();
		QRCodeUtil.operator = null;
		QRCodeUtil.amsUserId = "1001";
	}

	@Test
	public void freePortIsJumperedToATerminal() {
		loginAs("admin", "Admin@123");
		PortListActivity ports = start(PortListActivity.class,
				new Intent().putExtra("packageId", "302").putExtra("deviceId", "7001"));
		ListView pl = waitRows(ports, R.id.lv_zxing_port_list, 2);
		pl.getAdapter().getView(0, null, pl).findViewById(R.id.cb_zxing_item_port_list).performClick();
		ports.findViewById(R.id.bt_zxing_port_list_conasoc).performClick();
		PortToConnectorMgmtActivity jump = start(PortToConnectorMgmtActivity.class, shadowOf(ports).getNextStartedActivity());

		Spinner terms = (Spinner) jump.findViewById(R.id.spinner_zxing_port_to_connector_mgmt_ct);
		Spinner odms = (Spinner) jump.findViewById(R.id.spinner_zxing_port_to_connector_mgmt_odm);
		// The screen loads the chosen port into one spinner and the ODMs into the other, so the
		// test waits for both adapters.
		waitUntil(() -> terms.getAdapter() != null && terms.getAdapter().getCount() == 1 && odms.getAdapter() != null);
		// There are two ODM entries, and "ODM-A" sits at index 1, which is the one selected below.
		assertEquals(2, odms.getAdapter().getCount());
		assertEquals("ODM-A", odms.getAdapter().getItem(1).toString());
		odms.setSelection(1);
		// Idling the main looper runs the selection callback before the query button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		jump.findViewById(R.id.bt_zxing_port_to_connector_mgmt_query_teminal).performClick();
		ListView conns = waitRows(jump, R.id.lv_zxing_port_to_connector_mgmt, 2);
		// The query is asserted to send "51" as the first argument of the newest
		// resConnectorsByOdm call.
		assertEquals("51", lastCall(server().calls(), "resConnectorsByOdm").arg(0));
		assertEquals("A-1", ((TextView) conns.getAdapter().getView(0, null, conns)
				.findViewById(R.id.tv_zxing_item_port_to_conn_name)).getText().toString());

		conns.getAdapter().getView(0, null, conns).findViewById(R.id.cb_zxing_item_port_to_conn).performClick();
		jump.findViewById(R.id.bt_zxing_port_to_connector_mgmt_connect_terminal).performClick();
		// The progress dialog shown while connecting is replaced by a result dialog, and waiting
		// for that change marks the end of the call.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		SoapCall sent = lastCall(server().calls(), "createJumpToPort");
		// The arguments checked are at positions 0, 2 and 3. The last of them equals the user id
		// from clearSelections.
		assertEquals("201", sent.arg(0));
		assertEquals("403", sent.arg(2));
		assertEquals("1001", sent.arg(3));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's effect runs on the main looper, so it is idled before isFinishing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(jump.isFinishing());

		// The original port list is reused, and clicking the same row opens that port's info with
		// its new status.
		pl.performItemClick(null, 0, 0);
		PortInfoActivity info = start(PortInfoActivity.class, shadowOf(ports).getNextStartedActivity());
		waitUntil(() -> "占用".equals(text(info, R.id.et_zxing_port_info_status)));
		assertEquals("A-01", text(info, R.id.et_zxing_port_info_conasoc));
	}

	/** 再次查询时后台另取新表，界面上的列表在新结果显示前不被改动 */
	@Test
	public void queryingAgainLeavesTheShownTerminalsAlone() {
		// This test does no login, and the screen is opened with only a device id.
		PortToConnectorMgmtActivity jump = start(PortToConnectorMgmtActivity.class, new Intent().putExtra("deviceId", "7001"));
		Spinner odms = (Spinner) jump.findViewById(R.id.spinner_zxing_port_to_connector_mgmt_odm);
		waitUntil(() -> odms.getAdapter() != null);
		jump.findViewById(R.id.bt_zxing_port_to_connector_mgmt_query_teminal).performClick();
		ListView conns = waitRows(jump, R.id.lv_zxing_port_to_connector_mgmt, 2);
		// The shown adapter and its first item are kept so they can be compared after the second
		// query.
		ListAdapter shown = conns.getAdapter();
		Object first = shown.getItem(0);
		jump.findViewById(R.id.bt_zxing_port_to_connector_mgmt_query_teminal).performClick();
		// A second query must install a new adapter, and the old adapter's first item must still
		// be the same object, so the earlier list was not changed in place.
		waitUntil(() -> conns.getAdapter() != shown);
		assertSame(first, shown.getItem(0));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView waitRows(Activity a, int listId, int n) {
		ListView lv = (ListView) a.findViewById(listId);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}
}
