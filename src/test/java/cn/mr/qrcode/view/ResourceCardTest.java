/*
 * Covers editing and linking from resource cards. It completes a box's missing attributes, lists a
 * room's ODFs, binds a room to a remote room record, jumpers two box terminals, and binds a user
 * to a patrol operator. Screens are built straight from the intents the previous screen recorded.
 * Results are checked through widget text, alert or toast messages, and the arguments of the
 * server calls. Three static values survive between activities and are cleared before each test:
 * the current operator, the terminal selection in ConnManagerListActivity, and the recorded
 * dialogs. The twoFreeTerminalsAreJumpered test relies on that selection being empty when it
 * starts.
 */
package cn.mr.qrcode.view;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static cn.mr.qrcode.view.ScanQrcodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.ojjx.ConnManagerListActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoAttrActivity;
import cn.mr.qrcode.view.room.DeviceListActivity;
import cn.mr.qrcode.view.room.OdfListByRoomActivity;
import cn.mr.qrcode.view.room.RoomBindActivity;
import cn.mr.qrcode.view.room.RoomInfoActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 资源卡片：光交（补全属性）、机房（ODF列表、绑定综资机房）、光交端子跳纤、巡检人员绑定。
 */
public class ResourceCardTest extends AmsTestBase {

	/**
	 * The terminal selection is a static list that outlives its activity. Without this clear,
	 * ticks left by one test would be carried into the next one.
	 */
	@Before
	public void clearStatics() {
		QRCodeUtil.operator = null;
		ConnManagerListActivity.beSelectedData.clear();
		ShadowAlertDialog.reset();
	}

	/** 服务端要求补全属性的光交转入属性界面；填写提交后服务端保存，卡片重开时显示新属性 */
	@Test
	public void boxWithMissingAttributesIsCompletedThenShown() {
		loginAs("admin", "Admin@123");
		// Box 1002 opened in survey mode does not stay on the card; it starts the attribute screen
		// instead.
		OjjxInfoActivity card = open(OjjxInfoActivity.class, "GX-南宁-青秀区-光交-1002", "普查");
		Intent attrIntent = waitForStartedActivity(card);
		assertEquals(OjjxInfoAttrActivity.class.getName(), attrIntent.getComponent().getClassName());

		OjjxInfoAttrActivity attr = Robolectric.buildActivity(OjjxInfoAttrActivity.class, attrIntent).setup().get();
		type(attr, R.id.et_zxing_ojjx_info_attr_name, "青秀光交02");
		type(attr, R.id.et_zxing_ojjx_info_attr_address, "南宁市青秀区竹溪大道2号");
		// A two-digit suffix is entered first, so the first submit must be rejected.
		type(attr, R.id.et_zxing_ojjx_info_attr_suffix, "12");
		type(attr, R.id.et_zxing_ojjx_info_attr_max_row, "2");
		type(attr, R.id.et_zxing_ojjx_info_attr_max_column, "4");
		attr.findViewById(R.id.bt_zxing_ojjx_info_attr_submit).performClick();
		// 名称后缀须为4位
		assertEquals(attr.getString(R.string.msg_zxing_ojjx_info_suffix_must_be_four_number), latestAlert());
		type(attr, R.id.et_zxing_ojjx_info_attr_suffix, "0002");
		attr.findViewById(R.id.bt_zxing_ojjx_info_attr_submit).performClick();
		// A successful submit reopens the box card.
		Intent reopen = waitForStartedActivity(attr);
		assertEquals(OjjxInfoActivity.class.getName(), reopen.getComponent().getClassName());
		// The reopened card is in patrol mode, even though the box was first opened in survey
		// mode.
		assertEquals("巡检", reopen.getStringExtra("mode"));

		OjjxInfoActivity again = Robolectric.buildActivity(OjjxInfoActivity.class, reopen).setup().get();
		waitUntil(() -> "青秀光交02".equals(text(again, R.id.et_ojjx_info_name)));
		// The nominal capacity comes back from the server record of the completed box.
		assertEquals("144", text(again, R.id.et_ojjx_info_volume_nominal));
		// With its attributes complete, the box no longer redirects to the attribute screen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** 最大行未填就提交：提示系统异常，不提示提交成功 */
	@Test
	public void attributesWithoutMaxRowShowTheSystemError() {
		loginAs("admin", "Admin@123");
		OjjxInfoActivity card = open(OjjxInfoActivity.class, "GX-南宁-青秀区-光交-1002", "普查");
		OjjxInfoAttrActivity attr = Robolectric.buildActivity(OjjxInfoAttrActivity.class, waitForStartedActivity(card)).setup().get();
		type(attr, R.id.et_zxing_ojjx_info_attr_name, "青秀光交02");
		type(attr, R.id.et_zxing_ojjx_info_attr_address, "南宁市青秀区竹溪大道2号");
		type(attr, R.id.et_zxing_ojjx_info_attr_suffix, "0002");
		// The maximum row field is left empty on purpose; every other field is valid.
		type(attr, R.id.et_zxing_ojjx_info_attr_max_column, "4");
		attr.findViewById(R.id.bt_zxing_ojjx_info_attr_submit).performClick();
		// Waits for the activity's own progress dialog to close, so the toast below reflects the
		// finished submit.
		waitUntil(() -> !attr.baseDialog.isShowing());
		assertEquals(attr.getString(R.string.msg_exception_system), ShadowToast.getTextOfLatestToast());
		// Checks that the failure path did not also show a success toast.
		assertFalse(ShadowToast.showedToast(attr.getString(R.string.msg_submit_success)));
	}

	/** 机房卡片：显示机房与局站，列出机房内ODF；绑定综资机房后可查传输设备 */
	@Test
	public void roomCardListsOdfsAndBindsTheRemoteRoom() {
		loginAs("admin", "Admin@123");
		RoomInfoActivity card = open(RoomInfoActivity.class, "GX-南宁-青秀区-机房-4001", "普查");
		waitUntil(() -> "青秀中心机房".equals(text(card, R.id.et_zxing_room_info_name)));
		assertEquals("青秀局站", text(card, R.id.et_zxing_room_info_site));
		assertEquals("108.3612", text(card, R.id.et_zxing_room_info_longitude));

		card.findViewById(R.id.bt_room_info_odf).performClick();
		Intent odfIntent = shadowOf(card).getNextStartedActivity();
		assertEquals(OdfListByRoomActivity.class.getName(), odfIntent.getComponent().getClassName());
		OdfListByRoomActivity odfs = Robolectric.buildActivity(OdfListByRoomActivity.class, odfIntent).setup().get();
		ListView odfList = (ListView) odfs.findViewById(R.id.lv_zxing_odf_list_by_room);
		waitUntil(() -> odfList.getAdapter() != null && odfList.getAdapter().getCount() == 1);
		// The third argument of the ODF query is the device type "ODF".
		assertEquals("ODF", lastCall(server().calls(), "listOdfByRoom").arg(2));

		// 未绑定时查不了传输设备
		card.findViewById(R.id.bt_room_info_device).performClick();
		// Before the room is bound, the device button starts nothing.
		assertNull(shadowOf(card).getNextStartedActivity());

		card.findViewById(R.id.bt_room_info_bind).performClick();
		Intent bindIntent = shadowOf(card).getNextStartedActivity();
		assertEquals(RoomBindActivity.class.getName(), bindIntent.getComponent().getClassName());
		RoomBindActivity bind = Robolectric.buildActivity(RoomBindActivity.class, bindIntent).setup().get();
		SearchEditText query = (SearchEditText) bind.findViewById(R.id.set_zxing_room_bind);
		query.getInnerEditText().setText("青秀");
		// The search button triggers the query with the text typed into the inner field.
		query.getInnerButton().performClick();
		ListView rooms = (ListView) bind.findViewById(R.id.lv_zxing_room_bind);
		waitUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
		View row = rooms.getAdapter().getView(0, null, rooms);
		assertEquals("青秀中心机房(综资)", ((TextView) row.findViewById(R.id.tv_zxing_item_room_bind_name)).getText().toString());
		// With only one result row, binding needs no row tap.
		bind.findViewById(R.id.bt_zxing_room_bind).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> "updateRoomSyncId".equals(c.operation)));
		// The arguments are the local room id 4001 and the remote room id 1601 taken from the
		// selected result.
		assertEquals(Arrays.asList("4001", "1601"), lastCall(server().calls(), "updateRoomSyncId").args);

		RoomInfoActivity reopened = open(RoomInfoActivity.class, "GX-南宁-青秀区-机房-4001", "普查");
		waitUntil(() -> "青秀中心机房".equals(text(reopened, R.id.et_zxing_room_info_name)));
		// A freshly loaded card has the binding, so the device button now opens the device list
		// with syncid 1601.
		reopened.findViewById(R.id.bt_room_info_device).performClick();
		Intent devices = shadowOf(reopened).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
		assertEquals("1601", devices.getStringExtra("syncid"));
	}

	/** 重新查询后点同一行，绑定新结果中的这一行；查询无结果时不绑定旧结果中的机房 */
	@Test
	public void roomBindFollowsTheLatestSearch() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomBindActivity.class)
				.putExtra("name", "青秀中心机房").putExtra("domain", "南宁").putExtra("roomId", "4001");
		RoomBindActivity bind = Robolectric.buildActivity(RoomBindActivity.class, intent).setup().get();
		ListView rooms = (ListView) bind.findViewById(R.id.lv_zxing_room_bind);
		search(bind, rooms, "机房", 2);
		// Taps position 1 with id 0, so the bound row follows the position rather than the id.
		rooms.performItemClick(null, 1, 0);
		// A second search with the same keyword replaces the adapter; the tap after it must apply
		// to the new rows.
		search(bind, rooms, "机房", 2);
		rooms.performItemClick(null, 1, 0);
		// Rendering both rows after the tap must not change which room is selected.
		rooms.getAdapter().getView(0, null, rooms);
		rooms.getAdapter().getView(1, null, rooms);
		bind.findViewById(R.id.bt_zxing_room_bind).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> "updateRoomSyncId".equals(c.operation)));
		// 1602 is the second row of the latest result.
		assertEquals(Arrays.asList("4001", "1602"), lastCall(server().calls(), "updateRoomSyncId").args);

		// An empty result must drop the earlier selection; otherwise binding would reuse 1602.
		search(bind, rooms, "无此机房", 0);
		bind.findViewById(R.id.bt_zxing_room_bind).performClick();
		assertEquals(bind.getString(R.string.zxing_room_msg_select_one_room_to_bind), ShadowToast.getTextOfLatestToast());
	}

	/** 勾选两个空闲端子跳纤，服务端记下跳纤；已跳纤的端子不能再跳 */
	@Test
	public void twoFreeTerminalsAreJumpered() {
		loginAs("admin", "Admin@123");
		ConnManagerListActivity list = openTerminals();
		ListView lv = (ListView) list.findViewById(R.id.lv_conn_mgmt_list);
		// The text of row 2 is captured; it is how an already jumpered terminal displays.
		String busy = jumpText(lv, 2);
		tick(lv, 2);
		tick(lv, 0);
		list.findViewById(R.id.bt_conn_mgmt_list_connector).performClick();
		// Ticking a busy terminal together with a free one is refused with a synchronous alert.
		assertEquals(list.getString(R.string.zxing_ojjx_jump_error2), latestAlert());

		// Clicking the checkbox again unticks row 2, leaving rows 0 and 1 ticked.
		tick(lv, 2);
		tick(lv, 1);
		list.findViewById(R.id.bt_conn_mgmt_list_connector).performClick();
		// Row 0 switches to the jumpered text once the server call returns.
		waitUntil(() -> busy.equals(jumpText(lv, 0)));
		// The arguments are the two terminal ids and an empty third value.
		assertEquals(Arrays.asList("101", "102", ""), lastCall(server().calls(), "createJumpToConnector").args);

		// Clears the static selection so the reopened list starts without ticks.
		ConnManagerListActivity.beSelectedData.clear();
		ListView again = (ListView) openTerminals().findViewById(R.id.lv_conn_mgmt_list);
		// A reloaded list shows row 1 as jumpered as well, so both ends were saved.
		assertEquals(busy, jumpText(again, 1));
	}

	/** 未绑定巡检人员的用户：选人并输入密码绑定；密码错误不绑定 */
	@Test
	public void operatorIsBoundWithItsPassword() {
		loginAs("patrol", "Patrol@123");
		// Sets the user id that the binding call sends.
		QRCodeUtil.amsUserId = "1002";
		PatrolUserMgmtActivity mgmt = Robolectric.buildActivity(PatrolUserMgmtActivity.class).setup().get();
		AutoCompleteTextView search = (AutoCompleteTextView) mgmt.findViewById(R.id.actv_patrol_user_mgmt_operatorselector);
		// The operator list is loaded asynchronously; two choices are expected.
		waitUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 2);
		search.setText("lisi");
		type(mgmt, R.id.et_patrol_user_mgmt_operatorpassword, "000000");
		mgmt.findViewById(R.id.bt_patrol_user_mgmt_bind).performClick();
		// A wrong password shows the server's message in an alert and leaves the static operator
		// unset.
		waitUntil(() -> "密码错误".equals(latestAlert()));
		assertNull(QRCodeUtil.operator);

		type(mgmt, R.id.et_patrol_user_mgmt_operatorpassword, "654321");
		mgmt.findViewById(R.id.bt_patrol_user_mgmt_bind).performClick();
		// Success is detected by the operator's full name appearing on the screen.
		waitUntil(() -> "李四".equals(text(mgmt, R.id.et_patrol_user_mgmt_fullname)));
		assertEquals("lisi", QRCodeUtil.operator.getName());
		// The arguments are "2", then the user id 1002 set above, then the password that was
		// entered.
		assertEquals(Arrays.asList("2", "1002", "654321"), lastCall(server().calls(), "createBoundRelation").args);
	}

	/**
	 * Box 1001's terminal list must reach exactly four rows before it is returned.
	 */
	private ConnManagerListActivity openTerminals() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnManagerListActivity.class)
				.putExtra("result", "GX-南宁-青秀区-光交-1001");
		ConnManagerListActivity list = Robolectric.buildActivity(ConnManagerListActivity.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_conn_mgmt_list);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		return list;
	}

	/**
	 * Builds a detached row view and reads its jumper text; a new view is made on every call.
	 */
	private static String jumpText(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.tv_zxing_item_conn_jump)).getText().toString();
	}

	/**
	 * Each call toggles the checkbox of that row, so calling it twice on one row unticks it.
	 */
	private static void tick(ListView lv, int position) {
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.cb_zxing_item_conn_mgmt_list_select).performClick();
	}

	/**
	 * Keeps the current adapter so that only a newly set adapter with n rows can end the wait; a
	 * stale list with the same count cannot.
	 */
	private static void search(RoomBindActivity bind, ListView rooms, String keyword, int n) {
		ListAdapter before = rooms.getAdapter();
		SearchEditText query = (SearchEditText) bind.findViewById(R.id.set_zxing_room_bind);
		query.getInnerEditText().setText(keyword);
		query.getInnerButton().performClick();
		waitUntil(() -> rooms.getAdapter() != before && rooms.getAdapter().getCount() == n);
	}

	/**
	 * Builds a card from a scanned code and a mode, the same way the scan flow passes them in
	 * extras.
	 */
	private static <T extends Activity> T open(Class<T> type, String code, String mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("result", code).putExtra("mode", mode);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when no alert exists. Otherwise it returns the message through String.valueOf,
	 * so a missing message comes back as "null".
	 */
	private static String latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
