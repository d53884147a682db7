package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 巡检菜单 -> 非线路任务列表 -> 处理检查单任务（接收、勾选、提交）。
 */
public class NoLinePatrolTest extends AmsTestBase {

	private static final String PERM_BASESTA = "PDA根权限基站设备及配套巡检任务";

	/** 菜单按登录用户的权限列出巡检种类，点“基站巡检”打开该专业的任务列表（未部分完成的，按状态倒序） */
	@Test
	public void menuOpensNoLineTaskListOfTheSpecialty() {
		loginAs("patrol", "Patrol@123");
		PatrolActivity menu = Robolectric.buildActivity(PatrolActivity.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gridview_patrol);
		// 巡检员有 10 个巡检权限，另加 GPS管理 和 巡检地图
		assertEquals(12, grid.getAdapter().getCount());

		Intent intent = clickTile(menu, grid, "基站巡检");
		assertEquals(NoLinePatrolActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("patrol_specify", -1));
		assertEquals(PERM_BASESTA, intent.getStringExtra("perm_id"));

		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, intent).setup().get();
		assertEquals(List.of("武林门基站", "西湖文化广场基站"), waitForRows(list, 2));
		JsonObject cond = lastCall("listTaskNoLine").request().getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("patrolPoint.specifity", cond.get("property").getAsString());
		assertEquals(1, cond.get("value").getAsInt());
	}

	/** 未接收的检查单任务：接收后勾选巡检内容提交，服务端任务完成，列表不再有它 */
	@Test
	public void checklistTaskIsAcceptedAndSubmitted() {
		loginAs("patrol", "Patrol@123");
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolActivity.class)
				.putExtra("perm_id", PERM_BASESTA).putExtra("task_type", "基站巡检").putExtra("patrol_specify", 1);
		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		waitForRows(list, 2);
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_no_line_content)).getRefreshableView();
		lv.performItemClick(null, 1, 1); // 西湖文化广场基站，未接收
		Intent taskIntent = waitForStartedActivity(list);
		assertEquals(NoLinePatrolTaskActivity.class.getName(), taskIntent.getComponent().getClassName());
		assertEquals(1, taskIntent.getIntExtra("task_status", 0));

		NoLinePatrolTaskActivity task = Robolectric.buildActivity(NoLinePatrolTaskActivity.class, taskIntent).setup().get();
		assertEquals("西湖文化广场基站", ((TextView) task.findViewById(R.id.et_no_line_task_name)).getText().toString());
		CheckBox clean = (CheckBox) task.findViewById(R.id.checkbox_acpttask_reporttype_cleanEquipment);
		assertFalse(clean.isEnabled());

		task.findViewById(R.id.btn_no_line_patrol_task_accept).performClick();
		clickOk();
		waitUntil(() -> clean.isEnabled());
		assertEquals(View.VISIBLE, task.findViewById(R.id.btn_no_line_patrol_task_submit).getVisibility());

		clean.setChecked(true);
		((CheckBox) task.findViewById(R.id.checkbox_acpttask_reporttype_lableTidy)).setChecked(true);
		task.findViewById(R.id.btn_no_line_patrol_task_submit).performClick();
		clickOk();
		waitUntil(task::isFinishing);

		JsonObject submit = lastCall("partlyFinishTask").request().getAsJsonObject("data");
		assertEquals("comments:/设备清洁/标签整理", submit.get("comments").getAsString());
		assertEquals(9001, submit.get("taskId").getAsLong());

		NoLinePatrolActivity again = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		assertEquals(List.of("武林门基站"), waitForRows(again, 1));
	}

	/** 有巡检模板的已接收任务：按模板填写，“异常”须填备注，提交的实例带填写值（高屏，整张表单一屏显示） */
	@Test
	@Config(qualifiers = "h2000dp")
	public void templateTaskIsFilledAndSubmitted() {
		loginAs("patrol", "Patrol@123");
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolActivity.class)
				.putExtra("perm_id", PERM_BASESTA).putExtra("task_type", "基站巡检").putExtra("patrol_specify", 1);
		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		waitForRows(list, 2);
		((PullPushListView) list.findViewById(R.id.plv_no_line_content)).getRefreshableView().performItemClick(null, 0, 0);
		Intent taskIntent = waitForStartedActivity(list);
		assertEquals(NoLinePatrolTaskQualityActivity.class.getName(), taskIntent.getComponent().getClassName());

		NoLinePatrolTaskQualityActivity task = Robolectric.buildActivity(NoLinePatrolTaskQualityActivity.class, taskIntent)
				.setup().get();
		View root = task.getWindow().getDecorView();
		waitUntil(() -> root.findViewById(1201) != null);
		((EditText) root.findViewById(1102)).setText("3");
		RadioGroup state = (RadioGroup) root.findViewById(1101);
		((RadioButton) state.findViewWithTag("异常")).setChecked(true);
		((RadioButton) root.findViewById(1201).findViewWithTag("正常")).setChecked(true);

		task.findViewById(R.id.btn_no_line_patrol_task_quality_submit).performClick();
		clickOk();
		assertEquals("设备运行状态状态为异常时，备注为必填！", ShadowToast.getTextOfLatestToast());
		assertTrue(server().calls().stream().noneMatch(c -> c.operation.equals("partlyFinishTask")));

		((EditText) root.findViewWithTag(state)).setText("风扇告警");
		task.findViewById(R.id.btn_no_line_patrol_task_quality_submit).performClick();
		clickOk();
		waitUntil(task::isFinishing);
		JsonArray instances = lastCall("partlyFinishTask").request().getAsJsonObject("data").getAsJsonArray("inspItemInstances");
		assertEquals("[1101:异常/风扇告警, 1102:3/-, 1201:正常/-]", describe(instances));
	}

	private static String describe(JsonArray instances) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < instances.size(); i++) {
			JsonObject item = instances.get(i).getAsJsonObject();
			items.add(item.get("inspTemItemId").getAsLong() + ":" + item.get("operateValue").getAsString() + "/"
					+ (item.has("remark") && !item.get("remark").getAsString().isEmpty() ? item.get("remark").getAsString() : "-"));
		}
		return items.toString();
	}

	/** 未勾选任何内容时不提交 */
	@Test
	public void emptyChecklistIsNotSubmitted() {
		loginAs("patrol", "Patrol@123");
		Intent taskIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolTaskActivity.class)
				.putExtra("task_status", 4).putExtra("task_accept_way", 1).putExtra("task_type", "基站巡检")
				.putExtra("perm_id", PERM_BASESTA);
		NoLinePatrolTaskActivity task = Robolectric.buildActivity(NoLinePatrolTaskActivity.class, taskIntent).setup().get();
		task.findViewById(R.id.btn_no_line_patrol_task_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(task.getString(R.string.msg_choiceContent), ShadowToast.getTextOfLatestToast());
		assertTrue(server().calls().stream().noneMatch(c -> c.operation.equals("partlyFinishTask")));
	}

	// 点菜单格子：格子先放一段动画，结束后才打开界面
	private static Intent clickTile(PatrolActivity menu, GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(textOf(grid.getAdapter().getView(i, null, grid)))) {
				View child = grid.getChildAt(i - grid.getFirstVisiblePosition());
				grid.performItemClick(child, i, grid.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				return waitForStartedActivity(menu);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private static String textOf(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = textOf(group.getChildAt(i));
				if (text != null && !text.isEmpty()) {
					return text;
				}
			}
		}
		return null;
	}

	// 等列表有 n 行，返回各行的巡检点名称
	private static List<String> waitForRows(NoLinePatrolActivity list, int n) {
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_no_line_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View name = adapter.getView(i, null, lv).findViewById(R.id.tv_no_line_patrol_text_name);
			if (name != null) {
				names.add(((TextView) name).getText().toString());
			}
		}
		return names;
	}

	private static void clickOk() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SoapCall lastCall(String operation) {
		SoapCall last = null;
		for (SoapCall call : server().calls()) {
			if (call.operation.equals(operation)) {
				last = call;
			}
		}
		assertTrue("no call " + operation, last != null);
		return last;
	}
}
