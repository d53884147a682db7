/*
 * Opens the nearby patrol point screen for point 502 with can_relation false, then follows its
 * task button to the task list of that point. It checks that the relation button is hidden, that
 * the point id is forwarded in the started intent, and that the task activity built from that very
 * intent lists exactly two plans in the expected order.
 */
package cn.mr.ams.android.view.hiddentrouble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 查看任务所在的巡检点（不能改关联），再看该点的全部巡检任务。
 */
public class NearByPatrolPointActivityTest extends AmsTestBase {

	@Test
	public void patrolPointOfTaskListsItsTasks() {
		loginAs("patrol", "Patrol@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByPatrolPointActivity.class)
				.putExtra("patrol_point_id", 502L).putExtra("can_relation", false);
		NearByPatrolPointActivity points = Robolectric.buildActivity(NearByPatrolPointActivity.class, intent).setup().get();
		ListView lv = ((PullPushListView) points.findViewById(R.id.plv_order_content)).getRefreshableView();
		// The list may hold header views, so loading counts as done only once the adapter has more
		// entries than headers.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		assertEquals("附近有1个资源点", ((TextView) points.findViewById(R.id.et_data_total)).getText().toString());
		assertEquals(View.GONE, points.findViewById(R.id.btn_patrolpoint_relationship).getVisibility());

		points.findViewById(R.id.btn_patrolpoint_task).performClick(); // 该点已选中
		Intent tasksIntent = shadowOf(points).getNextStartedActivity();
		assertEquals(PatrolPointNoLineTaskActivity.class.getName(), tasksIntent.getComponent().getClassName());
		// A missing extra would come back as the default 0 and fail the comparison rather than
		// throw.
		assertEquals(502L, tasksIntent.getLongExtra("patrol_point_id", 0));

		PatrolPointNoLineTaskActivity tasks = Robolectric.buildActivity(PatrolPointNoLineTaskActivity.class, tasksIntent).setup().get();
		ListView taskList = ((PullPushListView) tasks.findViewById(R.id.plv_no_line_content)).getRefreshableView();
		// Header views are subtracted so that 2 counts task rows only.
		waitUntil(() -> taskList.getAdapter() != null && taskList.getAdapter().getCount() - taskList.getHeaderViewsCount() == 2);
		List<String> plans = new ArrayList<String>();
		// Header views occupy the first adapter positions, so the loop starts after them.
		for (int i = taskList.getHeaderViewsCount(); i < taskList.getAdapter().getCount(); i++) {
			plans.add(((TextView) taskList.getAdapter().getView(i, null, taskList)
					.findViewById(R.id.tv_no_line_patrol_text_planname)).getText().toString());
		}
		// List.equals compares element by element, so the plans must also appear in this order.
		assertEquals(List.of("基站季度模板巡检", "基站月度巡检计划"), plans);
	}
}
