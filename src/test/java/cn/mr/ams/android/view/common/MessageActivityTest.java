/*
 * Seeds the aid database with four pushed messages before login: business types 104, 100 and 101,
 * and an unmatched 999. It then opens the message tab, which runs inside the main menu's
 * LocalActivityManager. Three taps on row 0 open an announcement, an order and a business order in
 * turn, and each opened message is removed from the list. The title's right button then enters
 * delete mode, where select-all plus delete clears both the list and the table.
 */
package cn.mr.ams.android.view.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.announce.AnnounceOperationActivity;
import cn.mr.ams.android.view.order.business.BusinessOrderOperationActivity;
import cn.mr.ams.android.view.order.mgmt.OrderOperationActivity;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.xmpp.XmppNotifiIQ;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * 消息标签：列出推送来的消息；点一条按业务类型打开工单、业务工单或公告，并删掉这条；删除模式下全选删除。
 */
public class MessageActivityTest extends AmsTestBase {

	@Test
	public void tapOpensWhatTheMessageNamesAndSelectAllDeletes() {
		// Messages are stored before login so the tab lists them on first display.
		AmsAidDBHelper db = ((GlobalAmsApplication) RuntimeEnvironment.getApplication()).getAidDBHelper();
		db.saveMessage(message("m1", "104", "8004"));
		db.saveMessage(message("m2", "100", "2002"));
		db.saveMessage(message("m3", "101", "3001"));
		db.saveMessage(message("m4", "999", "1"));
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		menu.findViewById(R.id.rb_main_message).performClick();
		// The tab's activity is hosted by the main menu's LocalActivityManager, reached by
		// reflection through the mActivityManager field name.
		Activity messages = ((LocalActivityManager) ReflectionHelpers.getField(menu, "mActivityManager")).getCurrentActivity();
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		assertEquals(4, list.getAdapter().getCount());

		// 公告：查到后打开公告详情
		list.performItemClick(null, 0, 0);
		// The announcement and order cases start their screen only after a lookup, so the started
		// intent is awaited; the business order opens at once and is read directly.
		Intent announce = waitForStartedActivity(messages);
		assertEquals(AnnounceOperationActivity.class.getName(), announce.getComponent().getClassName());
		assertEquals("8004", announce.getStringExtra("announce_dataid"));
		waitUntil(() -> list.getAdapter().getCount() == 3);

		// 工单：按当前环节查到唯一的工单后打开
		list.performItemClick(null, 0, 0);
		Intent order = waitForStartedActivity(messages);
		assertEquals(OrderOperationActivity.class.getName(), order.getComponent().getClassName());
		waitUntil(() -> list.getAdapter().getCount() == 2);

		// 业务工单：直接打开
		list.performItemClick(null, 0, 0);
		Intent business = shadowOf(messages).getNextStartedActivity();
		assertEquals(BusinessOrderOperationActivity.class.getName(), business.getComponent().getClassName());
		// The business message's object id, 3001, reaches the business order screen as the long
		// curstep_id.
		assertEquals(3001L, business.getLongExtra("curstep_id", 0));
		waitUntil(() -> list.getAdapter().getCount() == 1);

		// 标题右键进入删除模式，全选，删除
		menu.findViewById(R.id.btn_title_right).performClick();
		messages.findViewById(R.id.btn_message_selectAll).performClick();
		messages.findViewById(R.id.btn_message_delete).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// The table count is zero too, including the 999 message, which was never opened.
		assertEquals(0, db.countMessage());
	}

	private static XmppNotifiIQ message(String id, String buzType, String buzObjId) {
		XmppNotifiIQ iq = new XmppNotifiIQ();
		iq.setId(id);
		// Title and text are derived from the id only so the rows can be told apart.
		iq.setTitle("消息" + id);
		iq.setMessage("内容" + id);
		iq.setBuzType(buzType);
		iq.setBuzObjId(buzObjId);
		return iq;
	}
}
