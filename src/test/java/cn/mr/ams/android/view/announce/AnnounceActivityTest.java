package cn.mr.ams.android.view.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 公告：列出服务器上的未读公告、按标题查询；打开一条点“已读”，回到列表后它不再列出。
 */
public class AnnounceActivityTest extends AmsTestBase {

	@Test
	public void listsSearchesAndMarksAnnouncementRead() {
		loginAs("admin", "Admin@123");
		AnnounceActivity host = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
		ListView lv = ((PullPushListView) host.findViewById(R.id.plv_announce)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		AnnouncementDto first = (AnnouncementDto) lv.getAdapter().getItem(0);
		assertEquals("关于春节期间网络保障的通知", first.getTitle());
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_announce_info_title);
		assertEquals("1、关于春节期间网络保障的通知", row.getText().toString());

		// 查询：按标题
		host.findViewById(R.id.btn_announce_search).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_announce_title)).setText("防火");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("冬季防火安全提醒", ((AnnouncementDto) lv.getAdapter().getItem(0)).getTitle());

		// 打开公告详情（列表传的附加数据），点“已读”
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnounceOperationActivity.class)
				.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_DATAID, "8004")
				.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_TITLE, first.getTitle())
				.putExtra(AnnounceOperationActivity.INTENT_ANNOUNCE_CONTENT, first.getContent());
		AnnounceOperationActivity detail = Robolectric.buildActivity(AnnounceOperationActivity.class, intent).setup().get();
		assertEquals(first.getContent(), ((EditText) detail.findViewById(R.id.et_announce_contentdesc)).getText().toString());
		detail.findViewById(R.id.tv_announce_isreaddesc).performClick();
		detail.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// 主菜单把请求码 3456 的结果转给公告页，未读列表刷新
		host.onSubActivityResult(AnnounceNotReadFragment.REQUEST_READ_CODE, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, lv.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(((AnnouncementDto) lv.getAdapter().getItem(i)).getDataId() != 8004L);
		}
	}
}
