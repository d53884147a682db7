/*
 * Runs XmppNotifiService against a local PushServer. The server port is stored in preferences
 * before login, so the service that the main menu starts connects to it. The test builds that
 * service from the started intent and points java.home at the push server's trust store while it
 * connects. It waits until the user is online and the notification listener is registered, then
 * pushes two messages. listening inspects XmppManager's static connection by reflection, and
 * statusBarText reads the first posted notification.
 */
package cn.mr.ams.android.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TabHost;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.stub.server.PushServer;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * 消息推送：主菜单启动的推送服务连上推送服务器（注册、登录），推来的通知显示在状态栏和消息列表，再来一条未读数加一。
 */
public class XmppNotifiServiceTest extends AmsTestBase {

	@Test
	public void pushedNotificationShowsInStatusBarAndMessageList() {
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// 提示音（R.raw.message）可以播放
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		PushServer push = PushServer.get();
		// reset clears state left on the shared server by earlier tests.
		push.reset();
		// Written before loginAs so the service reads this port when it connects; commit writes
		// synchronously.
		app.getSharedPreferences(app.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE).edit()
				.putInt(XmppNotifiService.PREF_XMPP_PORT, push.port()).commit();
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		// The main menu starts the push service during login, and that intent is reused to build
		// it.
		Intent started = shadowOf(menu).getNextStartedService();
		assertEquals(XmppNotifiService.class.getName(), started.getComponent().getClassName());
		// Pushes are addressed to the user id stored locally after login.
		String userId = String.valueOf(app.getAidDBHelper().getPdaUserInfo().getUserId());

		// 系统在注册时送来粘性的网络连接广播，服务随即连接；Smack 按 java.home 找信任库，连接期间指向推送服务器的证书
		String javaHome = System.getProperty("java.home");
		System.setProperty("java.home", push.trustHome());
		ServiceController<XmppNotifiService> service;
		try {
			app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// startCommand receives flags 0 and start id 1.
			service = Robolectric.buildService(XmppNotifiService.class, started).create().startCommand(0, 1);
			// 登录返回后才挂上通知的监听：等它挂上再推送
			waitUntil(() -> push.online(userId) && listening());
		} finally {
			// Restored in finally, even if connecting fails, so later code sees the real
			// java.home.
			System.setProperty("java.home", javaHome);
		}

		try {
			push.push(userId, "m1", "工单提醒", "有新的待办工单", "100", "5001");
			// One unread message gives the status text with count 1.
			waitUntil(() -> "你有1条未读消息".equals(statusBarText(app)));

			// 点通知：回到主菜单的消息标签
			Notification notification = shadowOf(notificationManager(app)).getAllNotifications().get(0);
			// The pending intent keeps the intent it wraps, and building MainMenuActivity from it
			// stands for the tap.
			Intent tapped = shadowOf(notification.contentIntent).getSavedIntents()[0];
			MainMenuActivity shown = Robolectric.buildActivity(MainMenuActivity.class, tapped).setup().get();
			// 消息标签的界面由 LocalActivityManager 内嵌，从标签的视图里找列表
			TabHost tabs = (TabHost) shown.findViewById(R.id.tabhost);
			assertEquals("message", tabs.getCurrentTabTag());
			ListView messages = (ListView) tabs.getCurrentView().findViewById(R.id.lv_message);
			// The list holds exactly the first pushed message.
			assertEquals(1, messages.getAdapter().getCount());

			push.push(userId, "m2", "公告", "新公告发布", "104", "7001");
			waitUntil(() -> "你有2条未读消息".equals(statusBarText(app)));
			// The second push also reaches the list that is already open.
			waitUntil(() -> messages.getAdapter().getCount() == 2);
			// There is still only one notification: the second push changes its text to count 2
			// instead of adding another.
			assertEquals(1, shadowOf(notificationManager(app)).getAllNotifications().size());
		} finally {
			// Destroyed in finally so the service does not keep running after the test.
			service.destroy();
		}
	}

	private static boolean listening() {
		// Null until the service has connected.
		XMPPConnection connection = ReflectionHelpers.getStaticField(XmppManager.class, "connection");
		if (connection == null) {
			return false;
		}
		// recvListeners is the connection's listener map; finding the notification listener in it
		// means pushes will be handled.
		Map<PacketListener, ?> listeners = ReflectionHelpers.getField(connection, "recvListeners");
		for (PacketListener listener : listeners.keySet()) {
			if (listener instanceof XmppNotifiPacketListener) {
				return true;
			}
		}
		return false;
	}

	private static NotificationManager notificationManager(Context ctx) {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String statusBarText(Context ctx) {
		List<Notification> all = shadowOf(notificationManager(ctx)).getAllNotifications();
		// Returns null when nothing is posted; only the first notification is read.
		return all.isEmpty() ? null : String.valueOf(shadowOf(all.get(0)).getContentText());
	}
}
