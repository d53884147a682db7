package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J8 工单信息页：历史环节（点一条看环节详情）、预处理信息、告警信息、资源关联工单。
 */
public class OrderInfoPagesTest extends AmsTestBase {

	@Test
	public void historyStepsOpenTheirDetail() {
		loginAs("admin", "Admin@123");
		OrderHistoryStepActivity act = Robolectric.buildActivity(OrderHistoryStepActivity.class,
				intent(OrderHistoryStepActivity.class).putExtra("order_id", 1002L)).setup().get();
		ListView lv = list(act.findViewById(R.id.plv_order_history_step));
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		String detail = shadowOf(act).getNextStartedActivity().getStringExtra("key_value_JSON");
		assertTrue(detail, detail.contains("\"处理意见\":\"请尽快处理\""));
	}

	@Test
	public void listsPreprocessingWarningsAndRelatedOrders() {
		loginAs("admin", "Admin@123");
		OrderPreprocessingActivity pre = Robolectric.buildActivity(OrderPreprocessingActivity.class,
				intent(OrderPreprocessingActivity.class).putExtra("eoms_code", "EOMS-2026-0001")).setup().get();
		ListView preList = list(pre.findViewById(R.id.plv_order_content));
		waitUntil(() -> preList.getAdapter() != null && preList.getAdapter().getCount() == 1);

		OrderWarnInfoActivity warn = Robolectric.buildActivity(OrderWarnInfoActivity.class,
				intent(OrderWarnInfoActivity.class).putExtra("eoms_code", "EOMS-2026-0001").putExtra("order_speciality", 1)).setup().get();
		ListView warnList = list(warn.findViewById(R.id.plv_order_content));
		waitUntil(() -> warnList.getAdapter() != null && warnList.getAdapter().getCount() == 1);

		OrderMgmtHistoryActivity related = Robolectric.buildActivity(OrderMgmtHistoryActivity.class,
				intent(OrderMgmtHistoryActivity.class).putExtra("order_id", 1001L).putExtra("patrol_point_id", 501L)).setup().get();
		ListView relatedList = list(related.findViewById(R.id.plv_order_content));
		waitUntil(() -> relatedList.getAdapter() != null && relatedList.getAdapter().getCount() == 1);
		relatedList.performItemClick(null, 0, 0);
		Intent op = shadowOf(related).getNextStartedActivity();
		assertEquals(1002L, op.getLongExtra("order_id", -1));
		assertTrue(op.getBooleanExtra("order_isPartFinished", false));
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	private static ListView list(android.view.View plv) {
		return ((PullPushListView) plv).getRefreshableView();
	}
}
