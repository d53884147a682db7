/*
 * Tests of non-line patrol tasks, all built on one set of list extras and a shared group of
 * helpers. The first test goes from the main menu through the patrol grid to the base-station task
 * list. Other tests cover filtering by cycle, accepting and submitting a checklist, uploading
 * photos in batches, filling a template form, offline download, and refusing an empty checklist.
 * Screens are built by hand from recorded intents, dialogs are confirmed with clickOk, and server
 * requests are inspected through lastCall. Rows are read with waitForRows and rowOf, and menu
 * tiles are found by text through textOf.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 巡检菜单 -> 非线路任务列表 -> 处理检查单任务（接收、勾选、提交）。
 */
public class NoLinePatrolTest extends AmsTestBase {

	/**
	 * This permission id is sent as perm_id and is expected back in the intent built from the menu
	 * tile.
	 */
	private static final String PERM_BASESTA = "PDA根权限基站设备及配套巡检任务";

	/** 主菜单“巡检任务”按登录用户的权限列出巡检种类，点“基站巡检”打开该专业的任务列表（未部分完成的，按状态倒序） */
	@Test
	public void menuOpensNoLineTaskListOfTheSpecialty() {
		// loginAs returns the main menu, whose grid is searched by visible text rather than by
		// position.
		MainMenuActivity main = loginAs("patrol", "Patrol@123");
		GridView mainGrid = (GridView) main.findViewById(R.id.gridview_menu);
		// The loop does not stop at the first match, so every tile with this text gets clicked.
		for (int i = 0; i < mainGrid.getAdapter().getCount(); i++) {
			if ("巡检任务".equals(textOf(mainGrid.getAdapter().getView(i, null, mainGrid)))) {
				mainGrid.performItemClick(null, i, i);
			}
		}
		Intent patrol = waitForStartedActivity(main);
		assertEquals(PatrolActivity.class.getName(), patrol.getComponent().getClassName());
		PatrolActivity menu = Robolectric.buildActivity(PatrolActivity.class, patrol).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gridview_patrol);
		// 巡检员有 10 个巡检权限，另加 GPS管理 和 巡检地图
		assertEquals(12, grid.getAdapter().getCount());

		// clickTile waits out the tile animation before reading the started intent.
		Intent intent = clickTile(menu, grid, "基站巡检");
		assertEquals(NoLinePatrolActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("patrol_specify", -1));
		assertEquals(PERM_BASESTA, intent.getStringExtra("perm_id"));

		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, intent).setup().get();
		// Names come back in list order, so the order is part of what is checked.
		assertEquals(List.of("武林门基站", "西湖文化广场基站"), waitForRows(list, 2));
		// The first filter condition of the list request carries the specialty value 1 taken from
		// patrol_specify.
		JsonObject cond = lastCall("listTaskNoLine").request().getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("patrolPoint.specifity", cond.get("property").getAsString());
		assertEquals(1, cond.get("value").getAsInt());
	}

	/** 按巡检周期筛选：选“月”只列月度计划的任务 */
	@Test
	public void cycleFilterListsOnlyTasksOfThatCycle() {
		loginAs("patrol", "Patrol@123");
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolActivity.class)
				.putExtra("perm_id", PERM_BASESTA).putExtra("task_type", "基站巡检").putExtra("patrol_specify", 1);
		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		waitForRows(list, 2);
		list.findViewById(R.id.subtitle_center_bt).performClick();
		// The cycle choices are in a popup window, and the list is its content view's first child.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView cycles = (ListView) popup.getChildAt(0);
		assertEquals("月", cycles.getAdapter().getItem(3));
		// Picking position 3 reloads the list. The added second condition is sent with the string
		// value "3".
		cycles.performItemClick(null, 3, 3);
		assertEquals(List.of("西湖文化广场基站"), waitForRows(list, 1));
		JsonObject cond = lastCall("listTaskNoLine").request().getAsJsonArray("data").get(1).getAsJsonObject();
		assertEquals("plan.circleUnit", cond.get("property").getAsString());
		assertEquals("3", cond.get("value").getAsString());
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
		// Position 1 is the task that has not been accepted yet; its intent carries task_status 1.
		lv.performItemClick(null, 1, 1); // 西湖文化广场基站，未接收
		Intent taskIntent = waitForStartedActivity(list);
		assertEquals(NoLinePatrolTaskActivity.class.getName(), taskIntent.getComponent().getClassName());
		assertEquals(1, taskIntent.getIntExtra("task_status", 0));

		NoLinePatrolTaskActivity task = Robolectric.buildActivity(NoLinePatrolTaskActivity.class, taskIntent).setup().get();
		assertEquals("西湖文化广场基站", ((TextView) task.findViewById(R.id.et_no_line_task_name)).getText().toString());
		CheckBox clean = (CheckBox) task.findViewById(R.id.checkbox_acpttask_reporttype_cleanEquipment);
		// Checklist boxes stay disabled until the task is accepted.
		assertFalse(clean.isEnabled());

		task.findViewById(R.id.btn_no_line_patrol_task_accept).performClick();
		clickOk();
		// Acceptance is confirmed through a dialog. The box becoming enabled and the submit button
		// showing mark the end.
		waitUntil(() -> clean.isEnabled());
		assertEquals(View.VISIBLE, task.findViewById(R.id.btn_no_line_patrol_task_submit).getVisibility());

		clean.setChecked(true);
		((CheckBox) task.findViewById(R.id.checkbox_acpttask_reporttype_lableTidy)).setChecked(true);
		task.findViewById(R.id.btn_no_line_patrol_task_submit).performClick();
		clickOk();
		waitUntil(task::isFinishing);

		JsonObject submit = lastCall("partlyFinishTask").request().getAsJsonObject("data");
		// The comments field is the prefix followed by each checked item's label, each after a
		// slash, in this order.
		assertEquals("comments:/设备清洁/标签整理", submit.get("comments").getAsString());
		assertEquals(9001, submit.get("taskId").getAsLong());

		// A new list built from the same intent must no longer show the submitted task.
		NoLinePatrolActivity again = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		assertEquals(List.of("武林门基站"), waitForRows(again, 1));
	}

	/** 勾了“拍照”的检查单：照片按批（每批 3 张）上传，传完结单，本机附件清掉 */
	@Test
	public void checklistWithPhotosUploadsThemThenFinishes() throws Exception {
		loginAs("patrol", "Patrol@123");
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolActivity.class)
				.putExtra("perm_id", PERM_BASESTA).putExtra("task_type", "基站巡检").putExtra("patrol_specify", 1);
		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		waitForRows(list, 2);
		((PullPushListView) list.findViewById(R.id.plv_no_line_content)).getRefreshableView().performItemClick(null, 1, 1);
		NoLinePatrolTaskActivity task = Robolectric.buildActivity(NoLinePatrolTaskActivity.class, waitForStartedActivity(list))
				.setup().get();
		task.findViewById(R.id.btn_no_line_patrol_task_accept).performClick();
		clickOk();
		waitUntil(() -> task.findViewById(R.id.btn_no_line_patrol_task_submit).getVisibility() == View.VISIBLE);

		// 拍照界面存下 4 张照片后返回
		task.findViewById(R.id.rl_no_line_task_attachment).performClick();
		// The photo screen is started for a result and must be given task id 9001 as object_id.
		ShadowActivity.IntentForResult photo = shadowOf(task).getNextStartedActivityForResult();
		assertEquals(9001L, photo.intent.getLongExtra("object_id", 0));
		GlobalAmsApplication app = (GlobalAmsApplication) task.getApplication();
		List<AttachmentFile> pictures = new ArrayList<AttachmentFile>();
		// Instead of using the camera screen, four attachment rows for task 9001 are stored
		// directly. RESULT_OK with pic_is_upload true is then returned.
		for (int i = 1; i <= 4; i++) {
			File file = new File(app.getCacheDir(), "task9001_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9 });
			}
			AttachmentFile picture = new AttachmentFile();
			picture.setPdaFileName(file.getName());
			picture.setPdaAbsolutePath(file.getAbsolutePath());
			picture.setObjId(9001L);
			picture.setObjType("基站巡检");
			pictures.add(picture);
		}
		app.getAttachDBHelper().saveAttachments(pictures);
		shadowOf(task).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtra("pic_is_upload", true));

		((CheckBox) task.findViewById(R.id.checkbox_acpttask_reporttype_takepic)).setChecked(true);
		task.findViewById(R.id.btn_no_line_patrol_task_submit).performClick();
		clickOk();
		waitUntil(task::isFinishing);

		// All 4 photos are reported as not yet uploaded in the partial-finish request.
		assertEquals(4, lastCall("partlyFinishTask").request().getAsJsonObject("data").get("pdaUnuploadImageAmount").getAsInt());
		// At 3 photos per batch, 4 photos are sent as 3 + 1, which makes two upload calls.
		assertEquals(2, server().calls().stream().filter(c -> c.operation.equals("uploadAttachments")).count());
		assertEquals(9001, lastCall("finishTask").request().get("data").getAsLong());
		// After the finish call the local attachment rows for the task are gone.
		assertEquals(0, app.getAttachDBHelper().countAttachments(9001L, "基站巡检"));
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
		// Template rows are added after the screen loads, so the test waits for view 1201 before
		// setting values by view id.
		waitUntil(() -> root.findViewById(1201) != null);
		((EditText) root.findViewById(1102)).setText("3");
		RadioGroup state = (RadioGroup) root.findViewById(1101);
		((RadioButton) state.findViewWithTag("异常")).setChecked(true);
		((RadioButton) root.findViewById(1201).findViewWithTag("正常")).setChecked(true);

		task.findViewById(R.id.btn_no_line_patrol_task_quality_submit).performClick();
		clickOk();
		// Choosing 异常 without a remark is refused with a toast, and no partial-finish call is
		// made.
		assertEquals("设备运行状态状态为异常时，备注为必填！", ShadowToast.getTextOfLatestToast());
		assertTrue(server().calls().stream().noneMatch(c -> c.operation.equals("partlyFinishTask")));

		((EditText) root.findViewWithTag(state)).setText("风扇告警");
		task.findViewById(R.id.btn_no_line_patrol_task_quality_submit).performClick();
		clickOk();
		waitUntil(task::isFinishing);
		JsonArray instances = lastCall("partlyFinishTask").request().getAsJsonObject("data").getAsJsonArray("inspItemInstances");
		// describe renders each instance as id:value/remark, using "-" when the remark is missing
		// or empty.
		assertEquals("[1101:异常/风扇告警, 1102:3/-, 1201:正常/-]", describe(instances));
	}

	private static String describe(JsonArray instances) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < instances.size(); i++) {
			JsonObject item = instances.get(i).getAsJsonObject();
			// A remark counts only when the key is present and non-empty. Otherwise "-" is
			// written, as in 1102:3/-.
			items.add(item.get("inspTemItemId").getAsLong() + ":" + item.get("operateValue").getAsString() + "/"
					+ (item.has("remark") && !item.get("remark").getAsString().isEmpty() ? item.get("remark").getAsString() : "-"));
		}
		return items.toString();
	}

	/** 离线下载：任务和模板存到本机，离线打开模板任务不再问服务端 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void offlineDownloadKeepsTasksAndTemplates() {
		loginAs("patrol", "Patrol@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolOffLineActivity.class)
				.putExtra("perm_id", PERM_BASESTA).putExtra("task_type", "基站巡检");
		NoLinePatrolOffLineActivity offline = Robolectric.buildActivity(NoLinePatrolOffLineActivity.class, intent).setup().get();
		TextView title = (TextView) offline.findViewById(R.id.tv_no_line_patrol_off_line);
		// Before any download the offline screen reports that no local data is stored.
		assertEquals("本地没有数据，请下载", title.getText().toString());

		offline.findViewById(R.id.btn_no_line_patrol_off_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Off Wi-Fi a dialog asks before downloading over mobile data. It is confirmed only when
		// shown.
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			clickOk(); // 不在 Wi-Fi 下，确认用移动网络下载
		}
		waitUntil(() -> title.getText().toString().equals("下载成功,共2条"));
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("fetchBatchState")));

		ListView lv = ((PullPushListView) offline.findViewById(R.id.plv_no_line_patrol_off_line)).getRefreshableView();
		// The row is found by name, since the downloaded order is not asserted.
		int row = rowOf(lv, "武林门基站");
		lv.performItemClick(null, row, row);
		Intent taskIntent = waitForStartedActivity(offline);
		// Tasks opened from the offline list carry online_status false.
		assertFalse(taskIntent.getBooleanExtra("online_status", true));
		// The call count is taken before the screen opens, so only calls made while opening are
		// checked for template requests.
		int callsBefore = server().calls().size();
		NoLinePatrolTaskQualityActivity task = Robolectric.buildActivity(NoLinePatrolTaskQualityActivity.class, taskIntent)
				.setup().get();
		View root = task.getWindow().getDecorView();
		waitUntil(() -> root.findViewById(1201) != null);
		assertTrue(server().calls().subList(callsBefore, server().calls().size()).stream()
				.noneMatch(c -> c.operation.equals("getInspItemDetailInfo")));
	}

	/** 同一界面再下载一次：模板也重新下载 */
	@Test
	public void secondOfflineDownloadFetchesTemplatesAgain() {
		loginAs("patrol", "Patrol@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolOffLineActivity.class)
				.putExtra("perm_id", PERM_BASESTA).putExtra("task_type", "基站巡检");
		NoLinePatrolOffLineActivity offline = Robolectric.buildActivity(NoLinePatrolOffLineActivity.class, intent).setup().get();
		TextView title = (TextView) offline.findViewById(R.id.tv_no_line_patrol_off_line);
		for (int round = 1; round <= 2; round++) {
			offline.findViewById(R.id.btn_no_line_patrol_off_line).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
				clickOk(); // 不在 Wi-Fi 下，确认用移动网络下载
			}
			waitUntil(() -> title.getText().toString().equals("下载成功,共2条"));
			// The count is cumulative over the test, so it must be 1 after round one and 2 after
			// round two. That shows the templates are fetched again each time.
			final long expected = round;
			assertEquals(expected, server().calls().stream().filter(c -> c.operation.equals("getInspItemListDetailInfo")).count());
		}
	}

	private static int rowOf(ListView lv, String name) {
		// Each row is rebuilt with a null convertView. Rows without the name view are skipped, and
		// a missing name fails the test.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View text = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_no_line_patrol_text_name);
			if (text != null && name.equals(((TextView) text).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** 未勾选任何内容时不提交 */
	@Test
	public void emptyChecklistIsNotSubmitted() {
		loginAs("patrol", "Patrol@123");
		// The intent is built directly with task_status 4, so the submit button is used without
		// going through accept.
		Intent taskIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolTaskActivity.class)
				.putExtra("task_status", 4).putExtra("task_accept_way", 1).putExtra("task_type", "基站巡检")
				.putExtra("perm_id", PERM_BASESTA);
		NoLinePatrolTaskActivity task = Robolectric.buildActivity(NoLinePatrolTaskActivity.class, taskIntent).setup().get();
		task.findViewById(R.id.btn_no_line_patrol_task_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is checked, so the choose-content toast appears and no submit call is made.
		assertEquals(task.getString(R.string.msg_choiceContent), ShadowToast.getTextOfLatestToast());
		assertTrue(server().calls().stream().noneMatch(c -> c.operation.equals("partlyFinishTask")));
	}

	// 点菜单格子：格子先放一段动画，结束后才打开界面
	private static Intent clickTile(PatrolActivity menu, GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(textOf(grid.getAdapter().getView(i, null, grid)))) {
				// The clicked tile's own child view is passed, found by its offset from the first
				// visible position.
				View child = grid.getChildAt(i - grid.getFirstVisiblePosition());
				grid.performItemClick(child, i, grid.getAdapter().getItemId(i));
				// The looper clock is moved 2 seconds ahead so that the tile animation ends and
				// the screen is started.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				return waitForStartedActivity(menu);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private static String textOf(View view) {
		// The search is depth-first and returns the first non-empty text. A bare TextView returns
		// its text even when it is empty, and null means no text at all.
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
		// Only data rows are counted: header and footer rows are subtracted from the adapter
		// count.
		waitUntil(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// Every position is rebuilt, and only views that have a name field are kept, so headers
		// and footers drop out.
		for (int i = 0; i < adapter.getCount(); i++) {
			View name = adapter.getView(i, null, lv).findViewById(R.id.tv_no_line_patrol_text_name);
			if (name != null) {
				names.add(((TextView) name).getText().toString());
			}
		}
		return names;
	}

	private static void clickOk() {
		// The looper is idled first so the dialog exists, and again after the click so its action
		// runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SoapCall lastCall(String operation) {
		SoapCall last = null;
		// The whole call log is scanned so that the latest matching call wins. The assertion fails
		// with the operation name if none was made.
		for (SoapCall call : server().calls()) {
			if (call.operation.equals(operation)) {
				last = call;
			}
		}
		assertTrue("no call " + operation, last != null);
		return last;
	}
}
