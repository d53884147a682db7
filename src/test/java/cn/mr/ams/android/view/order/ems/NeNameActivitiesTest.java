/*
 * Tests the network-element screens for one order code held in EOMS. The base-info and status tabs
 * are built inside a NeNameOperationActivity host through OrderViews.tab, each intent carrying
 * eoms_code, while the alarm list is built on its own. Base info renders one FormEditText row per
 * field, filled from getNetInfoByEomsOrder_new. The status tab lists two cells; choosing one and
 * pressing the BSC button shows that cell's state in an alert. The alarm list shows element alarms
 * first, switches to room alarms through a radio button, and starts the detail screen with the
 * chosen alarm as a Serializable extra.
 */
package cn.mr.ams.android.view.order.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.net.WarningInfo;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.edit.FormEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 网元工作台：按 EOMS 工单号查网元基本信息；按小区和类型查状态；告警列表在网元告警与机房告警间切换并查看详情。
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
		// Rows are added only after the query returns, so the child count is the signal that the
		// form is filled.
		waitUntil(() -> rows.getChildCount() > 0);

		// The first row is the network element name, read through its label view and its inner
		// edit text.
		FormEditText first = (FormEditText) rows.getChildAt(0);
		assertEquals("网元名称", ((TextView) first.findViewById(R.id.form_label)).getText().toString());
		assertEquals("城东基站01", first.getEtContent().getText().toString());
		assertTrue(OrderViews.lastCall("getNetInfoByEomsOrder_new").arg(0).contains(EOMS));
	}

	/** 状态信息：选中一个小区查其 BSC 状态，答的是该小区的 BSC 状态 */
	@Test
	public void statusOfTheChosenCellByStateType() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeNameOperationActivity.class).putExtra("eoms_code", EOMS);
		NeNameOperationActivity host = Robolectric.buildActivity(NeNameOperationActivity.class, intent).setup().get();
		Intent tabIntent = new Intent(host, NeNameStatusInfoActivity.class).putExtra("eoms_code", EOMS);
		NeNameStatusInfoActivity status = OrderViews.tab(host, NeNameStatusInfoActivity.class, tabIntent);
		ListView cells = ((PullPushListView) status.findViewById(R.id.plv_ems_community)).getRefreshableView();
		waitUntil(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2);
		// The second cell, index 1, is chosen by clicking its row panel; the expected message
		// names the -2 cell, which shows the answer belongs to the chosen cell and not the first.
		cells.getAdapter().getView(1, null, cells).findViewById(R.id.ll_content_panel).performClick();
		status.findViewById(R.id.btn_ems_basesta_channel).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("城东基站01-2：BSC链路中断", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void alarmListSwitchesBetweenElementAndRoomAlarms() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeNameAlarmListActivity.class).putExtra("eoms_code", EOMS);
		NeNameAlarmListActivity alarms = Robolectric.buildActivity(NeNameAlarmListActivity.class, intent).setup().get();
		ListView lv = ((PullPushListView) alarms.findViewById(R.id.plv_ems_alarm)).getRefreshableView();
		// The element alarms load first, one alarm in all.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("基站退服", ((WarningInfo) lv.getAdapter().getItem(0)).getAlarmTitle());

		alarms.findViewById(R.id.rb_ems_alarm_room).performClick();
		// The switch is detected by the first item's title, not by the count.
		waitUntil(() -> "空调告警".equals(((WarningInfo) lv.getAdapter().getItem(0)).getAlarmTitle()));

		// Clicking position 0 opens the detail screen for the room alarm, whose element name
		// travels in the alarm_detail extra.
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(alarms).getNextStartedActivity();
		assertEquals(NeNameAlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("城东机房空调", ((WarningInfo) detail.getSerializableExtra("alarm_detail")).getNeName());
	}
}
