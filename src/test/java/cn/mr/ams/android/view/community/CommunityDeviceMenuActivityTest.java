package cn.mr.ams.android.view.community;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 小区设备：从设备资源列表打开设备菜单；设备页校验 MAC 后保存；覆盖地址页移除、添加地址。
 */
public class CommunityDeviceMenuActivityTest extends AmsTestBase {

	@Test
	public void deviceIsSavedAfterMacCheck() {
		loginAs("admin", "Admin@123");
		CommunityDeviceMenuActivity menu = openDeviceMenu(1);
		android.widget.TabHost th = (android.widget.TabHost) menu.findViewById(R.id.tabhost);
		try { th.addTab(th.newTabSpec("x").setIndicator("x").setContent(new Intent(menu, CommunityBusinessInfoActivity.class).putExtra("deviceId","D102"))); } catch (Throwable e) { System.err.println("DBG EXC"); e.printStackTrace(System.out); }
		System.err.println("DBG tabs=" + th.getTabWidget().getTabCount() + " cur=" + th.getCurrentView() + " content=" + th.getTabContentView().getChildCount());
		EditText mac = (EditText) menu.findViewById(R.id.macaddress_edit_device_detail);
		waitUntil(() -> "10.1.1.1".equals(text(menu, R.id.oltip_edit_device_detail)));
		assertEquals("阳光花园2号楼ONU", text(menu, R.id.name_edit_device_detail));

		mac.setText("00-1A-2B");
		menu.findViewById(R.id.btn_community_device_detail).performClick();
		assertEquals("请输入正确的MAC地址！", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		assertTrue(server().calls().stream().noneMatch(c -> c.operation.equals("saveDeciceOrder")));

		mac.setText("001A2B3C4D99");
		((EditText) menu.findViewById(R.id.name_edit_device_detail)).setText("阳光花园2号楼ONU-新");
		menu.findViewById(R.id.btn_community_device_detail).performClick();
		waitUntil(menu::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		SoapCall save = server().calls().stream().filter(c -> c.operation.equals("saveDeciceOrder")).findFirst().get();
		assertEquals("阳光花园2号楼ONU", save.arg(1));

		CommunityDeviceMenuActivity again = openDeviceMenu(1);
		waitUntil(() -> "001A2B3C4D99".equals(text(again, R.id.macaddress_edit_device_detail))
				|| server().calls().stream().filter(c -> c.operation.equals("getDeviceResourceInfo")).count() == 2);
		assertEquals("阳光花园2号楼ONU-新", text(again, R.id.name_edit_device_detail));
	}

	@Test
	public void overlayAddressesAreRemovedAndAdded() {
		loginAs("admin", "Admin@123");
		CommunityDeviceMenuActivity menu = openDeviceMenu(1);
		menu.findViewById(R.id.rb_device_opt_four).performClick();
		ListView covered = ((PullPushListView) menu.findViewById(R.id.plv_community_overlay_address_remove))
				.getRefreshableView();
		waitUntil(() -> covered.getAdapter() != null && covered.getAdapter().getCount() == 1);
		assertEquals("全名：阳光花园2幢", row(covered, 0, R.id.tv_address_content_full_name));

		// 勾选 2幢 移除
		tick(covered, 0);
		menu.findViewById(R.id.btn_community_overlay_address_remove).performClick();
		waitUntil(() -> covered.getAdapter().getCount() == 0);

		// 添加：未覆盖的地址里勾 3幢
		menu.findViewById(R.id.btn_community_overlay_address_add).performClick();
		ShadowActivity.IntentForResult open = shadowOf(menu).getNextStartedActivityForResult();
		CommunityOverlayAddressAddActivity add = Robolectric.buildActivity(CommunityOverlayAddressAddActivity.class,
				open.intent).setup().get();
		ListView free = ((PullPushListView) add.findViewById(R.id.plv_community_overlay_address_add)).getRefreshableView();
		waitUntil(() -> free.getAdapter() != null && free.getAdapter().getCount() == 3);
		tick(free, 2);
		add.findViewById(R.id.btn_community_overlay_address_add).performClick();
		waitUntil(add::isFinishing);
		shadowOf(menu).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitUntil(() -> covered.getAdapter().getCount() == 1 && row(covered, 0, R.id.tv_address_content_full_name).equals("全名：阳光花园3幢"));

		// 刷新后再移除：送出的是 3幢
		tick(covered, 0);
		menu.findViewById(R.id.btn_community_overlay_address_remove).performClick();
		waitUntil(() -> covered.getAdapter().getCount() == 0);
		SoapCall last = server().calls().stream().filter(c -> c.operation.equals("updateOverlayAddressRelation"))
				.reduce((a, b) -> b).get();
		assertTrue(last.arg(0), last.arg(0).contains("\"addressId\":\"AD3\""));
		assertTrue(last.arg(0), !last.arg(0).contains("\"addressId\":\"AD2\""));
	}

	// 设备资源列表（小区 A1001），点第 position 个设备：设备菜单以列表的附加数据打开
	private static CommunityDeviceMenuActivity openDeviceMenu(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDeviceResourceActivity.class)
				.putExtra("domain", "杭州市").putExtra("addressId", "A1001").putExtra("uptownTypeValue", "0");
		CommunityDeviceResourceActivity list = Robolectric.buildActivity(CommunityDeviceResourceActivity.class, intent)
				.setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_community_device_resource)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, position, 0);
		Intent menu = shadowOf(list).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CommunityDeviceMenuActivity.class, menu).setup().get();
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
