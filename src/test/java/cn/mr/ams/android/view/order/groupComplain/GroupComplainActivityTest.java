/*
 * Drives the group complaint order list and its detail screen under Robolectric, after each test
 * logs in. The tests cover the stage filter, the extras the list hands to the detail, claiming an
 * unclaimed order, and the resumed state of the detail's current tab. Every check uses waitUntil
 * because the list and the detail load their data asynchronously. A started activity is checked by
 * reading the next Intent the list queued, and the detail is then built from that same Intent.
 * openDetail is the shared path: search by title, expect exactly one hit, click it and set up the
 * detail.
 */
package cn.mr.ams.android.view.order.groupComplain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 集客投诉工单列表：按工单阶段（故障预约、阶段回复）筛选，点选工单进入工单详情；未领取的工单在详情里领取。
 */
public class GroupComplainActivityTest extends AmsTestBase {

	@Test
	public void listsOrdersByStageAndOpensOne() {
		loginAs("admin", "Admin@123");
		GroupComplainActivity act = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		// The first load shows all three orders. The adapter stays null until data arrives, so the
		// null check has to come before getCount.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);

		// Switching to the phased reply stage reloads the list with a single order, which becomes
		// position 0 for the click below.
		act.findViewById(R.id.radio_phased_reply).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		// A null view is enough because the list picks the order by position. The asserted extras
		// then identify that order by its code, id and step id, each read with -1 as the fallback.
		lv.performItemClick(null, 0, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupComplainDetailInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("EOMS-G-0002", started.getStringExtra("groupcomplain_ordercode"));
		assertEquals(902L, started.getLongExtra("order_id", -1));
		assertEquals(2902L, started.getLongExtra("groupcomplain_stepid", -1));
	}

	@Test
	public void anUnclaimedOrderIsClaimedFromItsDetail() {
		loginAs("admin", "Admin@123");
		GroupComplainDetailInfoActivity host = openDetail("丢包");

		// 未领取的工单只能领取：预约与转派不显示
		assertEquals(View.GONE, host.findViewById(R.id.rb_groupcomplain_failure_appointment).getVisibility());
		// Claiming asks for confirmation first. The latest alert dialog is that prompt, and its
		// positive button sends the claim, after which the detail finishes.
		host.findViewById(R.id.rb_groupcomplain_ordereceive).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(host::isFinishing);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// The claim request carries the id 903 in its data field, which is the order found by the
		// title search.
		assertTrue(OrderViews.lastCall("troubleOrderClaim").arg(0).contains("\"data\":903"));

		// 领取后再打开：不再领取，可以预约、转派
		GroupComplainDetailInfoActivity again = openDetail("丢包");
		// Opening the same order again shows that the server now treats it as claimed, so the
		// claim button is hidden and the other actions appear.
		assertEquals(View.GONE, again.findViewById(R.id.rb_groupcomplain_ordereceive).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.rb_groupcomplain_failure_appointment).getVisibility());
	}

	/** 详情里当前的子页随宿主恢复 */
	@Test
	public void detailTabIsResumedWithItsHost() {
		loginAs("admin", "Admin@123");
		GroupComplainDetailInfoActivity host = openDetail("丢包");
		// mActivityGroup is read by reflection; its current child activity must be resumed
		// together with the host.
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		assertTrue(tabs.getCurrentActivity().isResumed());
	}

	/** 在列表里按标题查到唯一的工单并点开详情 */
	private static GroupComplainDetailInfoActivity openDetail(String title) {
		// Each call builds a fresh list in its default view, so a stage filter chosen earlier in
		// the same test does not carry over.
		GroupComplainActivity act = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		SearchEditText search = (SearchEditText) act.findViewById(R.id.et_groupcomplain_list_search);
		search.getInnerEditText().setText(title);
		search.getInnerButton().performClick();
		// If the title matches no order or several, this wait never succeeds and the test fails
		// instead of clicking the wrong row.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		// The detail is built with the Intent the list started, so it receives the same extras a
		// real tap would pass.
		return Robolectric.buildActivity(GroupComplainDetailInfoActivity.class, detail).setup().get();
	}
}
