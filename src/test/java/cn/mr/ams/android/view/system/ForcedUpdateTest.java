/*
 * Tests forced update on login. The stub server answers a login from a flagged subscriber with
 * fault code 10. The app must then relaunch the login screen with the auto-update extra and show
 * the "version too old" toast. That relaunched screen must queue one DownloadManager request for
 * the APK on the server. When the download-complete broadcast arrives, the app must start an
 * activity with the package-archive MIME type.
 */
package cn.mr.ams.android.view.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 强制更新：服务器答 soap:10 时回到登录界面（auto_update），查服务器上的版本，与本机不同则下载新版本。
 */
public class ForcedUpdateTest extends AmsTestBase {

	@Test
	public void soapFault10BringsBackLoginWhichDownloadsTheNewVersion() {
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// 服务器上标记为须强制更新的设备
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001111111111");
		ReflectionHelpers.callInstanceMethod(app, "initSubscriberNumber");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText("admin");
		((EditText) login.findViewById(R.id.et_login_password)).setText("Admin@123");
		login.findViewById(R.id.btn_login).performClick();

		// The login reply is handled asynchronously, so the test waits for the started activity,
		// which must be LoginActivity with the auto-update flag.
		Intent update = waitForStartedActivity(login);
		assertEquals(LoginActivity.class.getName(), update.getComponent().getClassName());
		assertTrue(update.getBooleanExtra(LoginActivity.INTENT_AUTO_UPDATE, false));
		assertTrue(ShadowToast.showedToast("客户端版本过低，请更新到最新版本"));

		// The relaunch Intent is built by hand, because Robolectric does not start it.
		Robolectric.buildActivity(LoginActivity.class, update).setup();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
		// Exactly one download request is expected. Its URI is the stub server's base URL plus the
		// APK download path.
		waitUntil(() -> downloads.getRequestCount() == 1);
		assertEquals(server().baseUrl() + "/webgisamsMobile/download/ams_android_1.1.apk",
				shadowOf(downloads.getRequest(0)).getUri().toString());
		assertEquals(app.getString(R.string.msg_download_new_version), ShadowToast.getTextOfLatestToast());

		// 下载完成：打开安装界面
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
	}
}
