/*
 * Runs LoginActivity through Robolectric in three ways: account login that lands on
 * MainMenuActivity, a rejected password, and IMSI login for a user with no mobile number. Each
 * path is checked by what happens afterwards: the menu tiles shown, a toast with no started
 * activity, or the bind screen together with the permissions stored locally. The static tiles
 * helper turns the main menu grid into a list of module names, and MainMenuCheckInTest also uses
 * it.
 */
package cn.mr.ams.android.view.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;

import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 登录：账号登录进入主页并按权限显示模块；密码错误显示服务器的消息；IMSI 登录；无手机号先绑定手机。
 */
public class LoginActivityTest extends AmsTestBase {

	@Test
	public void accountLoginShowsTheModulesItsPermissionsAllow() {
		// loginAs comes from the base class and returns the main menu reached after login.
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		List<String> tiles = tiles(menu);
		// The whole tile list is the failure message, so a missing module also shows what was
		// there.
		assertTrue(tiles.toString(), tiles.contains("工单任务"));
		assertTrue(tiles.contains("巡检任务"));
		assertTrue(tiles.contains("移动二维码"));
		assertTrue(tiles.contains("系统参数配置"));
		// A successful account login leaves the login name in the system_config preferences under
		// pref_loginname.
		assertEquals("admin", GlobalAmsApplication.getAppContext().getSharedPreferences("system_config", Context.MODE_PRIVATE)
				.getString("pref_loginname", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText("admin");
		((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The error text comes from the server reply. It appears as a toast only after the login
		// call completes, so the test waits for it.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login must not start any activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void imsiLoginOfAUserWithoutMobileOpensTheBindScreen() {
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// The shadow TelephonyManager gets a subscriber id, and initSubscriberNumber is then
		// invoked by reflection so the application reads that id.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460009876543210");
		ReflectionHelpers.callInstanceMethod(app, "initSubscriberNumber");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_imsi).performClick();
		// The user found for this id has no mobile number, so login opens the bind screen instead
		// of the main menu.
		Intent next = waitForStartedActivity(login);
		assertEquals(ModifyUserInfoActivity.class.getName(), next.getComponent().getClassName());
		List<String> perms = new ArrayList<String>();
		// The permissions saved in the local database after IMSI login must include line patrol
		// but not work-order management.
		for (Permission perm : app.getAidDBHelper().getSystemPerms()) {
			perms.add(perm.getId());
		}
		assertTrue(perms.toString(), perms.contains("PDA根权限线路巡检任务"));
		assertTrue(!perms.contains("PDA根权限工单管理"));
	}

	/**
	 * Names are collected in adapter order, so an index in the returned list is also the grid
	 * position to click.
	 */
	static List<String> tiles(MainMenuActivity menu) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview_menu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Permission) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}
