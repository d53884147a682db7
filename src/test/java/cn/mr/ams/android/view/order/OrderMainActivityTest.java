/*
 * Checks the order home grid by login: admin sees tiles for the order modules with 工单管理 first,
 * that tile shows a to-do badge of 4, and clicking it opens OrderMgmtActivity; patrol gets no
 * tiles. Labels are read by inflating tiles from the adapter, but the badge is read from real grid
 * children, which exist only after a measure and layout.
 */
package cn.mr.ams.android.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.mgmt.OrderMgmtActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 工单主页：按登录用户的权限列出工单磁贴，工单管理磁贴带待办数，点磁贴进入该模块。
 */
public class OrderMainActivityTest extends AmsTestBase {

	@Test
	public void showsPermittedTilesWithTodoCounts() {
		loginAs("admin", "Admin@123");
		OrderMainActivity act = Robolectric.buildActivity(OrderMainActivity.class).setup().get();
		GridView grid = (GridView) act.findViewById(R.id.gridview_menu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates each tile, so labels are read without
			// laying the grid out.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_patrol_test_grid_item_text)).getText().toString());
		}
		assertEquals("工单管理", names.get(0));
		// Passing names.toString() as the message prints the whole list when the check fails.
		assertTrue(names.toString(), names.contains("质检管理") && names.contains("小区整治工单") && names.contains("通用工单"));

		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("listAllKindsModuleNums")));
		// Each poll measures and lays the grid out at 480 by 800 so child 0 is bound again with
		// current data; it passes once the badge is visible and reads "4".
		waitUntil(() -> {
			grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 480, 800);
			TextView badge = (TextView) grid.getChildAt(0).findViewById(R.id.tv_menu_item_content_num);
			return badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString());
		});

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Running the main looper two seconds forward lets delayed work from the tile click run
		// before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderMgmtActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void showsNoOrderTilesWithoutPermission() {
		loginAs("patrol", "Patrol@123");
		OrderMainActivity act = Robolectric.buildActivity(OrderMainActivity.class).setup().get();
		// An adapter count of 0 means this login gets no order tiles at all.
		assertEquals(0, ((GridView) act.findViewById(R.id.gridview_menu)).getAdapter().getCount());
	}
}
