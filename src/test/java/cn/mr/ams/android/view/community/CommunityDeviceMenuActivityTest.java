/*
 * Exercises community device screens against the stub server, each opened directly from an intent
 * because the device menu's tabs don't start under Robolectric. The device resource list of
 * address A1001 gives the menu intent for device D102. Its detail page rejects a malformed MAC
 * without a server call and saves a valid one through saveDeciceOrder. The overlay tests move
 * addresses between the covered and uncovered lists and check which address each
 * updateOverlayAddressRelation call sends. The business test reads the labelled fields of the one
 * service on the device. tick and row rebuild a list cell from its adapter to set or read it.
 */
package cn.mr.ams.android.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 小区设备：设备资源列表点设备打开设备菜单，其设备页校验 MAC 后保存；设备上的业务；设备的覆盖地址移除、添加。
 * （设备菜单的各页在 Robolectric 里不随 TabHost 启动，这里按菜单给各页的意图单独打开。）
 */
public class CommunityDeviceMenuActivityTest extends AmsTestBase {

	@Test
	public void deviceIsSavedAfterMacCheck() {
		loginAs("admin", "Admin@123");
		Intent menu = deviceMenuIntent();
		assertEquals(CommunityDeviceMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The second device of the resource list is D102, which every test here uses.
		assertEquals("D102", menu.getStringExtra("deviceId"));
		// 设备菜单第一页：子类型不是分光器（10），打开设备详情
		CommunityDeviceDetailActivity detail = Robolectric.buildActivity(CommunityDeviceDetailActivity.class,
				new Intent(menu).setClass(RuntimeEnvironment.getApplication(), CommunityDeviceDetailActivity.class)).setup().get();
		// The OLT IP field is filled by the detail load, so it marks when the fields hold server
		// data.
		waitUntil(() -> "10.1.1.1".equals(text(detail, R.id.oltip_edit_device_detail)));
		assertEquals("00:1A:2B:3C:4D:5E", text(detail, R.id.macaddress_edit_device_detail));

		EditText mac = (EditText) detail.findViewById(R.id.macaddress_edit_device_detail);
		// A MAC with dashes and only three groups is rejected: the alert shows and no save call
		// reaches the server.
		mac.setText("00-1A-2B");
		detail.findViewById(R.id.btn_community_device_detail).performClick();
		assertEquals("请输入正确的MAC地址！", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		assertFalse(server().calls().stream().anyMatch(c -> c.operation.equals("saveDeciceOrder")));

		// Twelve hex digits with no separators pass the check.
		mac.setText("001A2B3C4D99");
		((EditText) detail.findViewById(R.id.name_edit_device_detail)).setText("阳光花园2号楼ONU-新");
		detail.findViewById(R.id.btn_community_device_detail).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("saveDeciceOrder")));
		SoapCall save = server().calls().stream().filter(c -> c.operation.equals("saveDeciceOrder")).findFirst().get();
		// Argument 1 still carries the name before the edit, while argument 0, a JSON text, holds
		// the new MAC.
		assertEquals("阳光花园2号楼ONU", save.arg(1));
		assertTrue(save.arg(0).contains("\"macaddress\":\"001A2B3C4D99\""));

		// 设备资源列表里是新名称和新 MAC
		Intent again = deviceMenuIntent();
		assertEquals("阳光花园2号楼ONU-新", again.getStringExtra("name"));
		assertEquals("001A2B3C4D99", again.getStringExtra("macAddress"));
	}

	@Test
	public void overlayAddressesAreRemovedAndAdded() {
		loginAs("admin", "Admin@123");
		// 设备页的“覆盖地址”按钮
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityOverlayAddressRemoveActivity.class)
				.putExtra("deviceId", "D102").putExtra("subType", "11").putExtra("addressId", "A1001")
				.putExtra("uptownTypeValue", "0");
		CommunityOverlayAddressRemoveActivity remove = Robolectric.buildActivity(CommunityOverlayAddressRemoveActivity.class,
				intent).setup().get();
		ListView covered = ((PullPushListView) remove.findViewById(R.id.plv_community_overlay_address_remove))
				.getRefreshableView();
		// The adapter is null until the first load finishes, hence the null check before the
		// count.
		waitUntil(() -> covered.getAdapter() != null && covered.getAdapter().getCount() == 1);
		assertEquals("全名：阳光花园2幢", row(covered, 0, R.id.tv_address_content_full_name));

		// 勾选 2幢 移除
		tick(covered, 0);
		remove.findViewById(R.id.btn_community_overlay_address_remove).performClick();
		waitUntil(() -> covered.getAdapter().getCount() == 0);

		// 添加：未覆盖的地址里勾 3幢
		remove.findViewById(R.id.btn_community_overlay_address_add).performClick();
		// The add screen is started for a result and built from that same intent so the result can
		// be routed back.
		ShadowActivity.IntentForResult open = shadowOf(remove).getNextStartedActivityForResult();
		CommunityOverlayAddressAddActivity add = Robolectric.buildActivity(CommunityOverlayAddressAddActivity.class,
				open.intent).setup().get();
		ListView free = ((PullPushListView) add.findViewById(R.id.plv_community_overlay_address_add)).getRefreshableView();
		waitUntil(() -> free.getAdapter() != null && free.getAdapter().getCount() == 3);
		// Of the three uncovered addresses, position 2 is the 3幢 entry.
		tick(free, 2);
		add.findViewById(R.id.btn_community_overlay_address_add).performClick();
		waitUntil(add::isFinishing);
		// The add screen's result is forwarded by hand; the covered list then reloads with 3幢.
		shadowOf(remove).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitUntil(() -> covered.getAdapter().getCount() == 1
				&& row(covered, 0, R.id.tv_address_content_full_name).equals("全名：阳光花园3幢"));

		// 刷新后的列表再移除：送出的是 3幢
		tick(covered, 0);
		remove.findViewById(R.id.btn_community_overlay_address_remove).performClick();
		waitUntil(() -> covered.getAdapter().getCount() == 0);
		SoapCall last = server().calls().stream().filter(c -> c.operation.equals("updateOverlayAddressRelation"))
				.reduce((a, b) -> b).get();
		// The second removal must send the id of 3幢, not the address removed earlier.
		assertTrue(last.arg(0), last.arg(0).contains("\"addressId\":\"AD3\""));
	}

	/** 移除过的地址再加回来后，下一次移除只送当次勾选的地址 */
	@Test
	public void removedAddressAddedBackStaysOnNextRemoval() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityOverlayAddressRemoveActivity.class)
				.putExtra("deviceId", "D102").putExtra("subType", "11").putExtra("addressId", "A1001")
				.putExtra("uptownTypeValue", "0");
		CommunityOverlayAddressRemoveActivity remove = Robolectric.buildActivity(CommunityOverlayAddressRemoveActivity.class,
				intent).setup().get();
		ListView covered = ((PullPushListView) remove.findViewById(R.id.plv_community_overlay_address_remove))
				.getRefreshableView();
		waitUntil(() -> covered.getAdapter() != null && covered.getAdapter().getCount() == 1);
		tick(covered, 0);
		remove.findViewById(R.id.btn_community_overlay_address_remove).performClick();
		waitUntil(() -> covered.getAdapter().getCount() == 0);

		// 2幢、3幢 都加回来
		remove.findViewById(R.id.btn_community_overlay_address_add).performClick();
		ShadowActivity.IntentForResult open = shadowOf(remove).getNextStartedActivityForResult();
		CommunityOverlayAddressAddActivity add = Robolectric.buildActivity(CommunityOverlayAddressAddActivity.class,
				open.intent).setup().get();
		ListView free = ((PullPushListView) add.findViewById(R.id.plv_community_overlay_address_add)).getRefreshableView();
		waitUntil(() -> free.getAdapter() != null && free.getAdapter().getCount() == 3);
		// Positions 1 and 2 of the uncovered list are added back together, so the covered list
		// then has two rows.
		tick(free, 1);
		tick(free, 2);
		add.findViewById(R.id.btn_community_overlay_address_add).performClick();
		waitUntil(add::isFinishing);
		shadowOf(remove).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitUntil(() -> covered.getAdapter().getCount() == 2);

		// 只移除 3幢：2幢 留着
		tick(covered, 1);
		remove.findViewById(R.id.btn_community_overlay_address_remove).performClick();
		// Waits for any change in the count, then asserts exactly one row so that a wrong removal
		// count fails visibly.
		waitUntil(() -> covered.getAdapter().getCount() != 2);
		assertEquals(1, covered.getAdapter().getCount());
		assertEquals("全名：阳光花园2幢", row(covered, 0, R.id.tv_address_content_full_name));
	}

	@Test
	public void businessOnDeviceIsListed() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBusinessInfoActivity.class)
				.putExtra("deviceId", "D102");
		CommunityBusinessInfoActivity act = Robolectric.buildActivity(CommunityBusinessInfoActivity.class, intent).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_community_business_info)).getRefreshableView();
		// The device carries a single service; each row line combines a label with its value.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("端口名称：FE 0/0/2", row(lv, 0, R.id.line_two_text));
		assertEquals("1、账号信息：0571123456", row(lv, 0, R.id.line_three_text));
		assertEquals("CLAN号：1001", row(lv, 0, R.id.line_five_text));
	}

	// 设备资源列表（小区 A1001）点第二个设备：它以这些附加数据打开设备菜单
	private static Intent deviceMenuIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDeviceResourceActivity.class)
				.putExtra("domain", "杭州市").putExtra("addressId", "A1001").putExtra("uptownTypeValue", "0");
		CommunityDeviceResourceActivity list = Robolectric.buildActivity(CommunityDeviceResourceActivity.class, intent)
				.setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_community_device_resource)).getRefreshableView();
		// Two devices are listed for A1001; the click on position 1 starts the menu for a result,
		// and that intent is returned.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 1, 0);
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	private static void tick(ListView lv, int position) {
		((CheckBox) lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkbox_address_content)).setChecked(true);
	}

	private static String row(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
