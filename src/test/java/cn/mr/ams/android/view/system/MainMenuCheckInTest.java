/*
 * Tests the leave / cancel-leave tile on the main menu. Clicking it sends a request to the server,
 * the tile label flips when the reply arrives, and a fresh login shows the state the server kept.
 * click finds a tile by name through LoginActivityTest.tiles and clicks that grid position. The
 * second test sets ConfigCache.PdaImsi so the server answers with a forced update.
 */
package cn.mr.ams.android.view.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.view.AmsTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 主页的请假/销假：按钮按服务器的请假状态显示，点后服务器记下新状态，按钮随之改变，重新登录后仍是该状态。
 */
public class MainMenuCheckInTest extends AmsTestBase {

	@Test
	public void leaveThenCancelLeave() {
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		click(menu, "请假");
		// The tile is renamed only after the server replies, so the test waits instead of
		// asserting at once.
		waitUntil(() -> LoginActivityTest.tiles(menu).contains("销假"));
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());

		// A second login rebuilds the menu from the server, which shows the new state was kept
		// there.
		MainMenuActivity again = loginAs("admin", "Admin@123");
		assertTrue(LoginActivityTest.tiles(again).contains("销假"));
		click(again, "销假");
		waitUntil(() -> LoginActivityTest.tiles(again).contains("请假"));
		assertEquals("销假成功", ShadowToast.getTextOfLatestToast());
	}

	/** 服务器标记本机须强制更新：请假答 soap:10，提示并回到登录界面，请假状态不变 */
	@Test
	public void leaveOnDeviceMarkedForUpdateEndsAtLogin() {
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		// Set after login so that only the leave request carries this IMSI.
		ConfigCache.PdaImsi = "460001111111111";
		click(menu, "请假");
		Intent login = waitForStartedActivity(menu);
		assertTrue(login.getBooleanExtra(LoginActivity.INTENT_AUTO_UPDATE, false));
		// The progress dialog must close before the toast is read.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("客户端版本过低，请更新到最新版本", ShadowToast.getTextOfLatestToast());
		// The label is still 请假 because the rejected request changed nothing.
		assertTrue(LoginActivityTest.tiles(menu).contains("请假"));
	}

	private static void click(MainMenuActivity menu, String name) {
		List<String> tiles = LoginActivityTest.tiles(menu);
		GridView grid = (GridView) menu.findViewById(cn.mr.ams.android.view.R.id.gridview_menu);
		int i = tiles.indexOf(name);
		assertTrue(tiles.toString(), i >= 0);
		// Position and id are both the tile index, and no item view is passed.
		grid.performItemClick(null, i, i);
		// Reading the item again confirms that the click hit the named tile.
		assertEquals(name, ((Permission) grid.getAdapter().getItem(i)).getName());
	}
}
