/*
 * Tests the terminal screens of an optical cross box. The first flow links a terminal to a fibre,
 * going from the association list to the fibre association screen and then the server call. The
 * second reports damage on a terminal, going from the terminal list to the report screen and then
 * the server call. The third filters and revisits a box that has no terminals. Both list
 * activities keep their checked rows in static beSelectedData lists, and QRCodeUtil holds a static
 * operator and user id, so all of these are reset before every test. openAssoc, assocText and pick
 * hold the repeated screen steps.
 */
package cn.mr.qrcode.view.ojjx;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.room.ConnReportActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 光交端子连接管理：端子关联光缆段纤芯、端子错误状态上报。
 */
public class ConnectionTest extends AmsTestBase {

	@Before
	public void clearSelections() {
		// Leftover rows in these static lists would be carried into the next screen as if the user
		// had checked them.
		ConnManagerAssocActivity.beSelectedData.clear();
		ConnManagerListActivity.beSelectedData.clear();
		QRCodeUtil.operator = null;
		// The user id is fixed here so the server calls made by these screens carry a known value.
		QRCodeUtil.amsUserId = "1001";
	}

	/** 选一个端子，选光缆段和空闲纤芯保存；服务端记下关联，列表显示已关联 */
	@Test
	public void terminalIsAssociatedWithAFibre() {
		loginAs("admin", "Admin@123");
		ConnManagerAssocActivity assoc = openAssoc();
		ListView lv = (ListView) assoc.findViewById(R.id.lv_conn_mgmt_assoc);
		// Row 0's text is captured before the association so the reopened list can be compared
		// against it.
		String free = assocText(lv, 0);
		// The checkbox sits on a newly built row view. Its click must record the selection,
		// because the fibre screen below shows the terminal as "01-01".
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb_zxing_item_fiber_select).performClick();
		assoc.findViewById(R.id.bt_conn_mgmt_assoc_fiber).performClick();
		Intent intent = shadowOf(assoc).getNextStartedActivity();
		// openAssoc passes the extra as "ojjxid", but the started intent is read as "ojjxId". Both
		// hold 1001.
		assertEquals("1001", intent.getStringExtra("ojjxId"));

		FiberAssocActivity fiberAssoc = Robolectric.buildActivity(FiberAssocActivity.class, intent).setup().get();
		assertEquals("01-01", ((EditText) fiberAssoc.findViewById(R.id.et_fiber_assoc_select)).getText().toString());
		CustomSpinner sections = (CustomSpinner) fiberAssoc.findViewById(R.id.spinner_fiber_assoc_cablesection);
		// The cable sections load asynchronously, so the test waits until the spinner shows the
		// loaded section before picking it.
		waitUntil(() -> "青秀光交01-青秀中心机房".equals(sections.getSelectedValue()));
		pick(sections, 0);
		CustomSpinner fibres = (CustomSpinner) fiberAssoc.findViewById(R.id.spinner_fiber_assoc_fiber);
		// The fibre spinner is filled only after a section has been picked, so the test waits for
		// it to have a selected position.
		waitUntil(() -> fibres.getSelectedPosition() == 0);
		pick(fibres, 0);
		fiberAssoc.findViewById(R.id.bt_fiber_assoc_save).performClick();
		// Saving sends the request in the background, so the test polls the recorded calls before
		// reading their arguments.
		waitUntil(() -> server().calls().stream().anyMatch(c -> "createAssocToFiber".equals(c.operation)));
		assertEquals(Arrays.asList("101", "601"), lastCall(server().calls(), "createAssocToFiber").args);

		// The static selection is cleared again so the reopened list does not start with the
		// terminal already checked.
		ConnManagerAssocActivity.beSelectedData.clear();
		ListView again = (ListView) openAssoc().findViewById(R.id.lv_conn_mgmt_assoc);
		// The same row shows different text once the terminal has been associated.
		assertTrue(!free.equals(assocText(again, 0)));
	}

	/** 选一个端子上报损坏，服务端收到上报，界面提示上报成功 */
	@Test
	public void terminalDamageIsReported() {
		loginAs("admin", "Admin@123");
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), ConnManagerListActivity.class)
				.putExtra("result", "GX-南宁-青秀区-光交-1001");
		ConnManagerListActivity list = Robolectric.buildActivity(ConnManagerListActivity.class, listIntent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_conn_mgmt_list);
		// This box has four terminals, and row 1 is expected to carry resource id 102.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_zxing_item_conn_mgmt_list_select).performClick();
		list.findViewById(R.id.bt_conn_mgmt_list_report).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("102", intent.getStringExtra("id"));

		ConnReportActivity report = Robolectric.buildActivity(ConnReportActivity.class, intent).setup().get();
		CustomSpinner physics = (CustomSpinner) report.findViewById(R.id.spinner_conn_report_physics);
		// Position 1 of the physics spinner must be sent as "physicsState":1 in the reported JSON.
		pick(physics, 1);
		((EditText) report.findViewById(R.id.et_conn_report_comment)).setText("端子面板破损");
		report.findViewById(R.id.bt_conn_report).performClick();
		String ok = report.getString(R.string.zxing_conn_report_msg_report_success);
		waitUntil(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
		String sent = lastCall(server().calls(), "reportResErrorState").arg(0);
		// The whole sent JSON is used as the failure message, so a mismatch shows what was
		// actually reported.
		assertTrue(sent, sent.contains("\"resourceId\":102") && sent.contains("端子面板破损") && sent.contains("\"physicsState\":1"));
	}

	/** 没有端子的光交：提示无端子后选过滤条件、离开再回到界面，列表为空，界面不崩溃 */
	@Test
	public void boxWithoutTerminalsCanBeFilteredAndRevisited() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnManagerListActivity.class)
				.putExtra("result", "GX-南宁-青秀区-光交-1002");
		ActivityController<ConnManagerListActivity> controller = Robolectric.buildActivity(ConnManagerListActivity.class, intent).setup();
		ConnManagerListActivity list = controller.get();
		String none = list.getString(R.string.zxing_msg_no_terminal_at_optical_across);
		// Box 1002 yields the no-terminal toast, which shows that its load finished before the
		// filter is used.
		waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		list.findViewById(R.id.subtitle_left_bt).performClick();
		// The left subtitle button opens a popup whose first child is the filter ListView, and
		// item 1 is clicked in it.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.getChildAt(0)).performItemClick(null, 1, 1);
		// The same activity instance is taken through a leave-and-return cycle without being
		// recreated, so the list state kept across the cycle is what gets checked.
		controller.pause().stop().restart().start().resume();
		ListView lv = (ListView) list.findViewById(R.id.lv_conn_mgmt_list);
		// The list may either have no adapter or have an empty one, and both count as empty.
		assertTrue(lv.getAdapter() == null || lv.getAdapter().getCount() == 0);
	}

	/**
	 * Opens the association screen for box 1001 and returns it only after its list shows exactly
	 * four terminals.
	 */
	private static ConnManagerAssocActivity openAssoc() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnManagerAssocActivity.class)
				.putExtra("result", "GX-南宁-青秀区-光交-1001").putExtra("ojjxid", "1001");
		ConnManagerAssocActivity assoc = Robolectric.buildActivity(ConnManagerAssocActivity.class, intent).setup().get();
		ListView lv = (ListView) assoc.findViewById(R.id.lv_conn_mgmt_assoc);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		return assoc;
	}

	private static String assocText(ListView lv, int position) {
		// Builds a new row view from the adapter, so the text reflects the adapter's current data,
		// not a row that is already on screen.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.tv_zxing_item_fiber_assoc)).getText().toString();
	}

	/** 点开下拉框，在弹出的列表里点一项 */
	static void pick(CustomSpinner spinner, int position) {
		// This relies on the CustomSpinner's first child opening a popup whose content view is the
		// ListView of choices.
		spinner.getChildAt(0).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.performItemClick(null, position, position);
	}
}
