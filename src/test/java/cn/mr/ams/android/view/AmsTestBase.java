package cn.mr.ams.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.AmsBigDBHelper;
import cn.mr.ams.android.db.AttachmentDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.db.PatrolDBHelper;
import cn.mr.ams.android.db.RealLightDBHelper;
import cn.mr.ams.android.view.system.LoginActivity;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.map.db.MapDBOpenHelper;
import cn.mr.stub.server.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the server stand-in, points the app's server-address setting at it, and logs in the way a user does.
 * Screens hosted in tabs (TabHost with LocalActivityManager) start as on a device through the shadows below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowHostedActivity.class, RealTabHost.class,
		RealTabHost.RealTabSpec.class })
public abstract class AmsTestBase {

	@Before
	public void startServer() {
		StubServer.get().reset();
		setServerAddress(StubServer.get().baseUrl());
	}

	/** The app keeps its databases in static singletons: drop them, so the next test's application opens fresh ones. */
	@After
	public void forgetDatabases() {
		for (Class<?> helper : new Class<?>[] { AmsAidDBHelper.class, AmsBigDBHelper.class, AttachmentDBHelper.class,
				OrderDBHelper.class, PatrolDBHelper.class, RealLightDBHelper.class }) {
			ReflectionHelpers.setStaticField(helper, "dbHelper", null);
		}
		ReflectionHelpers.setStaticField(MapDBOpenHelper.class, "mDbOpenHelper", null);
	}

	protected StubServer server() {
		return StubServer.get();
	}

	public static void setServerAddress(String url) {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences(ctx.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE)
				.edit().putString("pref_server_address", url).commit();
	}

	/** Types the account into the login screen, taps login and opens the screen the login starts. */
	protected MainMenuActivity loginAs(String loginName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText(loginName);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Intent next = waitForStartedActivity(login);
		return Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
	}

	/** The next activity that the given one starts, waiting for the server's reply. */
	public static Intent waitForStartedActivity(Activity activity) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Runs the main looper until the condition holds (background requests answer meanwhile). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		throw new AssertionError("condition not reached in time");
	}
}
