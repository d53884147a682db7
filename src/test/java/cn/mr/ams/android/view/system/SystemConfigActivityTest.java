/*
 * Checks that SystemConfigActivity writes each choice into the system config preferences, and that
 * account auto-login needs a saved account. open clicks a named module on the main menu and builds
 * the activity that click started. pick opens a CustomSpinner popup and clicks one row. prefs
 * returns the preferences file named by a string resource, which ModifyUserInfoActivityTest also
 * uses.
 */
package cn.mr.ams.android.view.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.xmpp.XmppNotifiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 系统参数配置：各项设置存入系统配置；账号自动登录要有保存的账号，否则退回账号登录并打开登录界面。
 */
public class SystemConfigActivityTest extends AmsTestBase {

	@Test
	public void settingsAreStoredAndAccountAutoLoginLogsInByItself() {
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		SystemConfigActivity config = (SystemConfigActivity) open(menu, "系统参数配置");
		SharedPreferences pref = prefs();

		// The picked index is stored as is: 3 under pref_network_alert_type and 1 under
		// pref_message_show_type. The getInt defaults differ from these values, so a missing write
		// fails.
		pick(config, R.id.spinner_system_config_network_alert_type, 3);
		pick(config, R.id.spinner_system_config_message_show_type, 1);
		assertEquals(3, pref.getInt("pref_network_alert_type", 0));
		assertEquals(1, pref.getInt("pref_message_show_type", 2));

		// The toggle starts off, so a single click turns pref_get_cellgps on.
		config.findViewById(R.id.toggle_system_config_getcellgps).performClick();
		assertTrue(pref.getBoolean("pref_get_cellgps", false));

		// 关掉消息推送隐藏提醒方式；再打开则启动推送服务
		config.findViewById(R.id.toggle_system_config_message_forward_type).performClick();
		assertFalse(pref.getBoolean("pref_msgaccept_switcher", true));
		assertEquals(View.GONE, config.findViewById(R.id.linear_system_config_message_show_type).getVisibility());
		// Clearing the list means the next started service can only come from turning push back
		// on.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		config.findViewById(R.id.toggle_system_config_message_forward_type).performClick();
		assertEquals(XmppNotifiService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// 登录时已保存账号：可选账号自动登录，下次打开登录界面即自行登录
		pick(config, R.id.spinner_system_config_logintype, 2);
		// Value 2 is account auto-login, and it is kept because loginAs already saved an account.
		assertEquals(2, pref.getInt("pref_login_type", 0));
		// The success toast is posted, so the looper must run before it can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(config.getString(R.string.msg_sysparams_config_success), ShadowToast.getTextOfLatestToast());
		// A fresh login screen logs in by itself with the saved account and starts the main menu.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainMenuActivity.class.getName(), waitForStartedActivity(login).getComponent().getClassName());
	}

	@Test
	public void accountAutoLoginWithoutSavedAccountFallsBackToLoginScreen() {
		// Built directly without a login, so no account is saved.
		SystemConfigActivity config = Robolectric.buildActivity(SystemConfigActivity.class).setup().get();
		pick(config, R.id.spinner_system_config_logintype, 2);
		// Choosing auto-login now opens an error alert instead of saving.
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(config.getString(R.string.msg_sysparams_config_err), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming resets pref_login_type to 0; the -1 default shows that a value was actually
		// written.
		assertEquals(0, prefs().getInt("pref_login_type", -1));
		assertEquals(LoginActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		// The config screen opens LoginActivity and finishes itself.
		assertTrue(config.isFinishing());
	}

	/** 点主页上名为 name 的模块，打开它启动的界面 */
	static android.app.Activity open(MainMenuActivity menu, String name) {
		// The first item whose Permission name matches is clicked, and the intent it starts
		// becomes a live activity.
		GridView grid = (GridView) menu.findViewById(R.id.gridview_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Permission) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				Intent next = shadowOf(menu).getNextStartedActivity();
				try {
					@SuppressWarnings("unchecked")
					Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class
							.forName(next.getComponent().getClassName());
					return Robolectric.buildActivity(cls, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		// Reached only when no tile has that name.
		throw new AssertionError("no module " + name);
	}

	/** 点开下拉框，选第 position 项 */
	static void pick(android.app.Activity activity, int spinnerId, int position) {
		CustomSpinner spinner = (CustomSpinner) activity.findViewById(spinnerId);
		// The first child of CustomSpinner opens its options in a popup window.
		spinner.getChildAt(0).performClick();
		// The latest popup is the one just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		list.performItemClick(null, position, position);
	}

	static SharedPreferences prefs() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The file name comes from the same string resource the app uses, not from a literal.
		return ctx.getSharedPreferences(ctx.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
	}
}
