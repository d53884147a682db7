/*
 * Walks a box's patrol tasks from the task list through submission. The list is opened for data id
 * 1001 and must show two tasks. Tapping the first one passes its task id and status through the
 * global application object rather than the intent. The task screen then submits two ticked
 * maintenance items, and the server records a terminatedTaskInfo call. Reopening the list until
 * the first task reads as done shows that the server changed that one task and left the other one
 * in progress.
 */
package cn.mr.qrcode.view;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.GlobalVariableApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 光交现场巡检任务：列出该光交的任务（月度、季度两个），勾选保养项目提交其一，服务端该任务完成。
 */
public class PatrolTaskTest extends AmsTestBase {

	/**
	 * The status label and the state text are joined in the same way the row shows them.
	 */
	@Test
	public void boxTaskIsSubmittedWithItsItems() {
		loginAs("admin", "Admin@123");
		PatrolRecordActivity tasks = openTasks();
		ListView lv = (ListView) tasks.findViewById(R.id.lv_patrol_record);
		// The expected row text is the status label followed by the "in progress" text.
		String doing = tasks.getString(R.string.zxing_patrol_record_label_status) + tasks.getString(R.string.zxing_patrol_record_label_doing);
		assertEquals(doing, status(lv, 0));

		lv.performItemClick(null, 0, 0);
		// The task is read from the application object, so the intent only has to name the target
		// screen.
		Intent intent = shadowOf(tasks).getNextStartedActivity();
		assertEquals(PatrolTaskMgmtActivity.class.getName(), intent.getComponent().getClassName());
		// 任务经全局Application传给处理界面
		GlobalVariableApplication app = (GlobalVariableApplication) RuntimeEnvironment.getApplication();
		// Task 3101 with status 4 is what the first row carries; the task screen reads these
		// values back from the application.
		assertEquals(3101L, app.getTaskId());
		assertEquals(4, app.getTaskStatus());

		PatrolTaskMgmtActivity task = Robolectric.buildActivity(PatrolTaskMgmtActivity.class, intent).setup().get();
		// The submit button must be visible for this task status before the items are ticked.
		assertEquals(View.VISIBLE, task.findViewById(R.id.bt_patrol_task_mgmt_submit).getVisibility());
		task.findViewById(R.id.checkbox_patrol_task_mgmt_take_pic).performClick();
		task.findViewById(R.id.checkbox_patrol_task_mgmt_clean_equipment).performClick();
		task.findViewById(R.id.bt_patrol_task_mgmt_submit).performClick();
		// Submitting asks for confirmation first; nothing is sent until the positive button is
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> "terminatedTaskInfo".equals(c.operation)));
		String sent = lastCall(server().calls(), "terminatedTaskInfo").arg(0);
		// The sent payload is JSON text; checking substrings covers the task id and both ticked
		// item labels without depending on field order.
		assertTrue(sent, sent.contains("\"taskId\":3101") && sent.contains("拍照") && sent.contains("设备清洁"));

		String done = tasks.getString(R.string.zxing_patrol_record_label_status) + tasks.getString(R.string.zxing_patrol_record_label_done);
		// A one-element array holds the latest list, because the lambda can only capture an
		// effectively final variable.
		ListView[] again = new ListView[1];
		// Each check of the condition opens a new task list, since one list keeps what it loaded
		// first. The loop stops once row 0 reads as done.
		waitUntil(() -> done.equals(status(again[0] = (ListView) openTasks().findViewById(R.id.lv_patrol_record), 0)));
		// Only the submitted task changed; the second task in the same reload is still in
		// progress.
		assertEquals(doing, status(again[0], 1));
	}

	/**
	 * Data id 1001 selects the box; the helper returns only after exactly two task rows have
	 * loaded, so callers can index rows 0 and 1 directly.
	 */
	private static PatrolRecordActivity openTasks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolRecordActivity.class).putExtra("dataId", 1001L);
		PatrolRecordActivity tasks = Robolectric.buildActivity(PatrolRecordActivity.class, intent).setup().get();
		ListView lv = (ListView) tasks.findViewById(R.id.lv_patrol_record);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		return tasks;
	}

	/**
	 * Builds the row view fresh from the adapter and returns its status text.
	 */
	private static String status(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.tv_zxing_item_patrolrecord_status)).getText().toString();
	}
}
