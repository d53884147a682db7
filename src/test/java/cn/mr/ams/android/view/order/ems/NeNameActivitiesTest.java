package cn.mr.ams.android.view.order.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.dto.webgis.net.WarningInfo;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.edit.FormEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 网元工作台：按 EOMS 工单号查网元基本信息；告警列表在网元告警与机房告警间切换并查看详情。
 */
public class NeNameActivitiesTest extends AmsTestBase {

	private static final String EOMS = "EOMS-2026-0001";

	@Test
	public void workspaceShowsTheNetworkElementOfTheOrder() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeNameOperationActivity.class).putExtra("eoms_code", EOMS);
		NeNameOperationActivity host = Robolectric.buildActivity(NeNameOperationActivity.class, intent).setup().get();
		Intent tabIntent = new Intent(host, NeNameBaseDynamicInfoActivity.class).putExtra("eoms_code", EOMS);
		NeNameBaseDynamicInfoActivity base = OrderViews.tab(host, NeNameBaseDynamicInfoActivity.class, tabIntent);
		LinearLayout rows = (LinearLayout) base.findViewById(R.id.ll_nename_basedynamic);
		waitUntil(() -> rows.getChildCount() > 0);

		boolean found = false;
		for (int i = 0; i < rows.getChildCount(); i++) {
			found |= "城东基站01".equals(((FormEditText) rows.getChildAt(i)).getEtContent().getText().toString());
		}
		assertTrue(found);
		assertTrue(OrderViews.lastCall("getNetInfoByEomsOrder_new").arg(0).contains(EOMS));
	}

	@Test
	public void alarmListSwitchesBetweenElementAndRoomAlarms() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeNameAlarmListActivity.class).putExtra("eoms_code", EOMS);
		NeNameAlarmListActivity alarms = Robolectric.buildActivity(NeNameAlarmListActivity.class, intent).setup().get();
		ListView lv = ((PullPushListView) alarms.findViewById(R.id.plv_ems_alarm)).getRefreshableView();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("基站退服", ((WarningInfo) lv.getAdapter().getItem(0)).getAlarmTitle());

		alarms.findViewById(R.id.rb_ems_alarm_room).performClick();
		waitUntil(() -> "空调告警".equals(((WarningInfo) lv.getAdapter().getItem(0)).getAlarmTitle()));

		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(alarms).getNextStartedActivity();
		assertEquals(NeNameAlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("城东机房空调", ((WarningInfo) detail.getSerializableExtra("alarm_detail")).getNeName());
	}
}
