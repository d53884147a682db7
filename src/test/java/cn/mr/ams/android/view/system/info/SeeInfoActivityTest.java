/*
 * Opens the info tab of the main menu. The personal page must be filled from the server's user
 * record and the system page from locally saved parameters. hosted reads the activity currently
 * embedded by the menu's LocalActivityManager. text idles the looper briefly before every read,
 * because the pages appear only after layout.
 */
package cn.mr.ams.android.view.system.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.MainMenuActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * 信息标签：个人信息取自服务器（getUserInfo），系统信息取自本机保存的参数。
 */
public class SeeInfoActivityTest extends AmsTestBase {

	@Test
	public void infoTabShowsTheUserFromTheServerAndTheLocalParameters() {
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		// The tab content is an embedded activity, reached through hosted rather than through a
		// started intent.
		menu.findViewById(R.id.rb_main_info).performClick();
		Activity info = hosted(menu);
		assertTrue(info instanceof SeeInfoActivity);

		// The user name appears only after the getUserInfo reply, so the test waits for it.
		waitUntil(() -> "系统管理员".equals(text(info, R.id.et_personal_info_username)));
		assertEquals("admin", text(info, R.id.et_personal_info_loginname));
		assertEquals("网络维护中心", text(info, R.id.et_personal_info_orgnization));
		assertEquals("13800000000", text(info, R.id.et_system_mobile_number));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_system_mobile_number).getVisibility());

		// Switches to the system page, whose fields stay null until it is laid out; the wait that
		// follows covers that.
		info.findViewById(R.id.tv_system_info).performClick();
		waitUntil(() -> text(info, R.id.et_system_info_curversion) != null);
		assertEquals(((GlobalAmsApplication) info.getApplication()).getVersion(), text(info, R.id.et_system_info_curversion));
		assertEquals("300", text(info, R.id.et_system_info_uploadinterval));
		assertEquals("50", text(info, R.id.et_system_info_maxgpscount));
		assertTrue(text(info, R.id.et_system_info_taskacceptrange).contains("基站综合（300）"));
		assertEquals(server().baseUrl().substring("http://".length()), text(info, R.id.et_system_info_url));
	}

	static Activity hosted(MainMenuActivity menu) {
		// mActivityManager is read by reflection, and its current activity is the one shown in the
		// selected tab.
		return ((LocalActivityManager) ReflectionHelpers.getField(menu, "mActivityManager")).getCurrentActivity();
	}

	/** 页面由 ViewPager 在布局时建出，先让主线程走过一帧 */
	private static String text(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		EditText et = (EditText) activity.findViewById(id);
		// Returns null while the page holding the field has not been created.
		return et == null ? null : et.getText().toString();
	}
}
