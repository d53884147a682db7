/*
 * Drives the announcement tab from login to a read mark: switch the main menu to the announce tab,
 * wait for the unread list, filter it by title through the search dialog, open one item's detail,
 * mark it read, and hand the detail's result back to the menu. The list lives in the tab's
 * embedded activity, which is taken from the menu's LocalActivityManager. The steps must run in
 * this order, because each one waits for the list state the previous one produced.
 */
package cn.mr.ams.android.view.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * 公告标签：列出服务器上的未读公告、按标题查询；点一条打开详情，点“已读”后回到列表它不再列出。
 */
public class AnnounceActivityTest extends AmsTestBase {

	@Test
	public void listsSearchesAndMarksAnnouncementRead() {
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		menu.findViewById(R.id.rb_main_announce).performClick();
		// The tab's screen is an embedded activity; the menu's private mActivityManager field
		// gives the one currently shown.
		Activity host = ((LocalActivityManager) ReflectionHelpers.getField(menu, "mActivityManager")).getCurrentActivity();
		assertTrue(host instanceof AnnounceActivity);
		ListView lv = ((PullPushListView) host.findViewById(R.id.plv_announce)).getRefreshableView();
		// Waits for the adapter to exist before counting it; four rows means the first load has
		// finished.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_announce_info_title);
		assertEquals("1、关于春节期间网络保障的通知", row.getText().toString());

		// 查询：按标题
		host.findViewById(R.id.btn_announce_search).performClick();
		// getLatestDialog returns the most recently shown dialog, here the search dialog just
		// opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_announce_title)).setText("防火");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count falls from four to one once the filtered reply has arrived.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		AnnouncementDto found = (AnnouncementDto) lv.getAdapter().getItem(0);
		assertEquals("冬季防火安全提醒", found.getTitle());

		// 点这条：主菜单以请求码 3456 打开详情
		lv.performItemClick(null, 0, 0);
		// The detail is started by the menu, not by the tab, so the started-for-result intent is
		// taken from the menu's shadow.
		ShadowActivity.IntentForResult open = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(AnnounceNotReadFragment.REQUEST_READ_CODE, open.requestCode);
		AnnounceOperationActivity detail = Robolectric.buildActivity(AnnounceOperationActivity.class, open.intent)
				.setup().get();
		assertEquals("进入机房请检查消防设施，严禁携带火种。",
				((EditText) detail.findViewById(R.id.et_announce_contentdesc)).getText().toString());
		detail.findViewById(R.id.tv_announce_isreaddesc).performClick();
		// The detail's result code and intent are read from its shadow after back is pressed.
		detail.onBackPressed();

		// 结果经主菜单转给公告页，未读列表刷新
		shadowOf(menu).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			// The loop checks each remaining row by data id, so the test still passes if the three
			// rows come back in a different order.
			assertTrue(((AnnouncementDto) lv.getAdapter().getItem(i)).getDataId() != 8002L);
		}
	}
}
