/*
 * Robolectric tests walk the order information screens: the history-step list, the preprocessing
 * list, the warning list opened from an accept-form button, and the related-orders list opened
 * from the patrol-point field. Each test logs in and builds an activity from an explicit intent
 * carrying the extras that screen reads. It then waits for the pull-to-refresh list to fill,
 * clicks a row, and inspects the intent Robolectric records instead of launching. Recorded intents
 * are passed into the next buildActivity call, so one test moves through a chain of screens in
 * order. The two helpers build intents and unwrap the inner ListView.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J8 工单信息页：历史环节（点一条看环节详情）、预处理信息、告警信息、资源关联工单。
 * 屏幕设得很高，展开的表单都能排出来。
 */
@Config(qualifiers = "h4000dp")
public class OrderInfoPagesTest extends AmsTestBase {

	/** 工单 1001 业务表单里的告警项 */
	private static final int WARN_ITEM = 70005;

	@Test
	public void historyStepsOpenTheirDetail() {
		loginAs("admin", "Admin@123");
		// Extras go on the intent given to buildActivity, so they are in place before setup() runs
		// the create-to-resume lifecycle.
		OrderHistoryStepActivity act = Robolectric.buildActivity(OrderHistoryStepActivity.class,
				intent(OrderHistoryStepActivity.class).putExtra("order_id", 1002L)).setup().get();
		ListView lv = list(act.findViewById(R.id.plv_order_history_step));
		// Loading is asynchronous, so the test waits for the adapter and for exactly one history
		// step before clicking.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The view argument is null and position 0 selects the only row.
		lv.performItemClick(null, 0, 0);
		// peek leaves the intent queued, so the getNextStartedActivity call that follows still
		// returns it.
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		String detail = shadowOf(act).getNextStartedActivity().getStringExtra("key_value_JSON");
		// The JSON is also the assertion message, so a failure prints the whole payload.
		assertTrue(detail, detail.contains("\"处理意见\":\"请尽快处理\""));
	}

	@Test
	public void listsPreprocessingWarningsAndRelatedOrders() {
		// Preprocessing is looked up by EOMS code rather than by order ID and should yield one
		// row.
		loginAs("admin", "Admin@123");
		OrderPreprocessingActivity pre = Robolectric.buildActivity(OrderPreprocessingActivity.class,
				intent(OrderPreprocessingActivity.class).putExtra("eoms_code", "EOMS-2026-0001")).setup().get();
		ListView preList = list(pre.findViewById(R.id.plv_order_content));
		waitUntil(() -> preList.getAdapter() != null && preList.getAdapter().getCount() == 1);

		// 告警信息（告警项按钮）与资源关联工单（巡检点名称）：从待办列表里工单 1001 的受理页进入
		OrderAcceptActivity accept = OrderViews.acceptTab(0, WARN_ITEM);
		// WARN_ITEM is the numeric ID of a generated form view, so findViewById finds the warning
		// button by that number.
		accept.findViewById(WARN_ITEM).performClick();
		// The warning screen is built from the intent the accept tab recorded, so it receives
		// whatever extras that button set.
		OrderWarnInfoActivity warn = Robolectric.buildActivity(OrderWarnInfoActivity.class, shadowOf(accept).getNextStartedActivity()).setup().get();
		ListView warnList = list(warn.findViewById(R.id.plv_order_content));
		waitUntil(() -> warnList.getAdapter() != null && warnList.getAdapter().getCount() == 1);

		ExpandableListView detail = (ExpandableListView) accept.findViewById(R.id.expandable_order_detail);
		// getChildView is called on the adapter to inflate group 0, child 0 directly, without a
		// laid-out row; the patrol-point field inside it is then clicked.
		detail.getExpandableListAdapter().getChildView(0, 0, false, null, detail).findViewById(R.id.et_order_patrolpoint_name).performClick();
		// The related-orders intent is read from the accept screen's parent activity, not from the
		// accept screen itself.
		Intent relatedIntent = shadowOf(accept.getParent()).getNextStartedActivity();
		// The -1 fallback cannot equal 501, so a missing extra fails the check.
		assertEquals(501L, relatedIntent.getLongExtra("patrol_point_id", -1));
		OrderMgmtHistoryActivity related = Robolectric.buildActivity(OrderMgmtHistoryActivity.class, relatedIntent).setup().get();
		ListView relatedList = list(related.findViewById(R.id.plv_order_content));
		waitUntil(() -> relatedList.getAdapter() != null && relatedList.getAdapter().getCount() == 1);
		relatedList.performItemClick(null, 0, 0);
		Intent op = shadowOf(related).getNextStartedActivity();
		// The only related order is 1002, and it opens with the part-finished flag set; the false
		// default makes a missing flag fail.
		assertEquals(1002L, op.getLongExtra("order_id", -1));
		assertTrue(op.getBooleanExtra("order_isPartFinished", false));
	}

	/**
	 * Explicit intent for cls, with the Robolectric application as its context.
	 */
	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Throws ClassCastException if the view is not a PullPushListView; returns the wrapped
	 * ListView that holds the rows.
	 */
	private static ListView list(android.view.View plv) {
		return ((PullPushListView) plv).getRefreshableView();
	}
}
