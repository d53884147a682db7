package cn.mr.ams.android.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.stub.server.PushServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * 消息推送：主菜单启动的推送服务连上推送服务器（注册、登录），推来的通知显示在状态栏和消息列表，再来一条未读数加一。
 */
@org.robolectric.annotation.Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowHostedActivity.class })
public class XmppNotifiServiceTest extends AmsTestBase {

	@Test
	public void pushedNotificationShowsInStatusBarAndMessageList() {
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// 提示音（R.raw.message）可以播放
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		PushServer push = PushServer.get();
		push.reset();
		app.getSharedPreferences(app.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE).edit()
				.putInt(XmppNotifiService.PREF_XMPP_PORT, push.port()).commit();
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		Intent started = shadowOf(menu).getNextStartedService();
		assertEquals(XmppNotifiService.class.getName(), started.getComponent().getClassName());
		String userId = String.valueOf(app.getAidDBHelper().getPdaUserInfo().getUserId());

		// 系统在注册时送来粘性的网络连接广播，服务随即连接；Smack 按 java.home 找信任库，连接期间指向推送服务器的证书
		String javaHome = System.getProperty("java.home");
		System.setProperty("java.home", push.trustHome());
		ServiceController<XmppNotifiService> service;
		try {
			app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			service = Robolectric.buildService(XmppNotifiService.class, started).create().startCommand(0, 1);
			waitUntil(() -> push.online(userId));
		} finally {
			System.setProperty("java.home", javaHome);
		}

		try {
			push.push(userId, "m1", "工单提醒", "有新的待办工单", "100", "5001");
			waitUntil(() -> "你有1条未读消息".equals(statusBarText(app)));

			// 点通知：回到主菜单的消息标签
			Notification notification = shadowOf(notificationManager(app)).getAllNotifications().get(0);
			Intent tapped = shadowOf(notification.contentIntent).getSavedIntents()[0];
			MainMenuActivity shown = Robolectric.buildActivity(MainMenuActivity.class, tapped).setup().get();
			android.widget.TabHost th = (android.widget.TabHost) shown.findViewById(R.id.tabhost);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			try { java.lang.reflect.Field f = MainMenuActivity.class.getDeclaredField("mActivityManager"); f.setAccessible(true); android.app.LocalActivityManager lam = (android.app.LocalActivityManager) f.get(menu);
			android.view.Window w = lam.startActivity("x", new Intent(menu, cn.mr.ams.android.view.common.MessageActivity.class)); System.out.println("DBG w=" + w + " act=" + lam.getActivity("x"));
			android.app.ActivityThread at = android.app.ActivityThread.currentActivityThread(); System.out.println("DBG at=" + at + " ai=" + at.resolveActivityInfo(new Intent(menu, cn.mr.ams.android.view.common.MessageActivity.class)));
			} catch (Throwable e) { e.printStackTrace(System.out); }
			menu.findViewById(R.id.rb_main_message).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			System.out.println("DBG menu view=" + ((android.widget.TabHost) menu.findViewById(R.id.tabhost)).getCurrentView() + " lv=" + menu.findViewById(R.id.lv_message));
			try { java.lang.reflect.Field f = MainMenuActivity.class.getDeclaredField("mActivityManager"); f.setAccessible(true); android.app.LocalActivityManager lam = (android.app.LocalActivityManager) f.get(shown); System.out.println("DBG cur=" + lam.getCurrentActivity() + " id=" + lam.getCurrentId()); } catch (Exception e) { e.printStackTrace(); }
			System.out.println("DBG tab=" + th.getCurrentTabTag() + " view=" + th.getCurrentView() + " pref=" + app.getSharedPreferences(app.getString(R.string.pref_file_system_config), 0).getAll());
			ListView messages = (ListView) shown.findViewById(R.id.lv_message);
			assertEquals(1, messages.getAdapter().getCount());

			push.push(userId, "m2", "公告", "新公告发布", "104", "7001");
			waitUntil(() -> "你有2条未读消息".equals(statusBarText(app)));
			waitUntil(() -> messages.getAdapter().getCount() == 2);
			assertEquals(1, shadowOf(notificationManager(app)).getAllNotifications().size());
		} finally {
			service.destroy();
		}
	}

	private static NotificationManager notificationManager(Context ctx) {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String statusBarText(Context ctx) {
		List<Notification> all = shadowOf(notificationManager(ctx)).getAllNotifications();
		return all.isEmpty() ? null : String.valueOf(shadowOf(all.get(0)).getContentText());
	}
}
