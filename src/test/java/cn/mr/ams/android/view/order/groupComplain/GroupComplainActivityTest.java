package cn.mr.ams.android.view.order.groupComplain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 集客投诉工单列表：按工单阶段（故障预约、阶段回复）筛选，点选工单进入工单详情。
 */
public class GroupComplainActivityTest extends AmsTestBase {

	@Test
	public void listsOrdersByStageAndOpensOne() {
		loginAs("admin", "Admin@123");
		GroupComplainActivity act = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

		act.findViewById(R.id.radio_phased_reply).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		lv.performItemClick(null, 0, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupComplainDetailInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("EOMS-G-0002", started.getStringExtra("groupcomplain_ordercode"));
		assertEquals(902L, started.getLongExtra("order_id", -1));
		assertEquals(2902L, started.getLongExtra("groupcomplain_stepid", -1));
	}
}
