/*
 * Checks the self-inspection list screen for machine-room security patrol tasks. A returned scan
 * result must make the activity send an acceptTask SOAP call to the stub server. After that, a
 * fresh instance of the list must show the first task as accepted, and clicking the task must open
 * the handling screen. A second test stores a zero non-line refresh interval in the saved system
 * parameters. It then expects the list to show the system-exception toast instead of failing
 * during setup.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 机房安全巡检：扫巡检点二维码接收列表中的任务（自助巡查，接收方式 4）。
 */
public class NoLineQrcodePatrolActivityTest extends AmsTestBase {

	/**
	 * The flow has four steps: the list loads, the title's right button starts the scanner, the
	 * scan result triggers acceptance, and a rebuilt list shows the new status before opening the
	 * task.
	 */
	@Test
	public void scannedCodeAcceptsListedTask() {
		loginAs("patrol", "Patrol@123");
		// Both tests build the list from the same three extras, so the list and the parameter test
		// open the same task category.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoLineQrcodePatrolActivity.class)
				.putExtra("perm_id", "PDA根权限机房安全巡检任务").putExtra("task_type", "机房安全巡检").putExtra("patrol_specify", 2048);
		NoLineQrcodePatrolActivity list = Robolectric.buildActivity(NoLineQrcodePatrolActivity.class, intent).setup().get();
		// The first row must read "待受理" before any scan, so the later "已受理" shows a change caused
		// by the scan.
		assertEquals("待受理", waitForFirstRowStatus(list));

		list.findViewById(R.id.btn_title_right).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ScanningActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Robolectric does not run ScanningActivity, so the scan is faked by delivering RESULT_OK
		// with the code in the "result" extra to the pending request.
		shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "JF-HZ-0571-0506-20480506"));
		// The acceptance reaches the server later, so the test polls the recorded calls before
		// picking the first acceptTask call.
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("acceptTask")));
		SoapCall accept = server().calls().stream().filter(c -> c.operation.equals("acceptTask")).findFirst().get();
		// Argument 1 must be task 9201 and argument 2 the accept mode "4"; both are trimmed before
		// comparing.
		assertEquals("9201", accept.arg(1).trim());
		assertEquals("4", accept.arg(2).trim());

		// A new instance loads the list again from the server, so the status check does not depend
		// on the first instance refreshing itself.
		NoLineQrcodePatrolActivity again = Robolectric.buildActivity(NoLineQrcodePatrolActivity.class, intent).setup().get();
		assertEquals("已受理", waitForFirstRowStatus(again));

		// 点任务打开机房安全巡检处理界面
		ListView lv = ((PullPushListView) again.findViewById(R.id.plv_no_line_content)).getRefreshableView();
		// Item positions in the ListView include header views, so the header count is the index of
		// the first task row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent task = shadowOf(again).getNextStartedActivity();
		assertEquals("机房安全巡检", task.getStringExtra("task_type"));
		// The handling screen's title is passed as the "activity_title" extra and must equal the
		// title_roomsecurity_patrol_handle string resource.
		assertEquals(again.getString(R.string.title_roomsecurity_patrol_handle), task.getStringExtra("activity_title"));
	}

	/** 系统参数里非线路任务刷新间隔为 0：定时器排不上，界面提示异常而不崩溃 */
	@Test
	public void zeroRefreshIntervalDoesNotCrash() {
		loginAs("patrol", "Patrol@123");
		AmsAidDBHelper aid = ((GlobalAmsApplication) RuntimeEnvironment.getApplication()).getAidDBHelper();
		SystemParams params = aid.getSystemParams();
		// The interval is stored as the string "0". The whole parameter object is serialized with
		// the helper's Gson and saved under the system_config_param key, where the activity reads
		// it during setup.
		params.setNonLineTaskRefreshInterval("0");
		aid.saveParamValue(RuntimeEnvironment.getApplication().getString(R.string.system_config_param), aid.getGsonInstance().toJson(params));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoLineQrcodePatrolActivity.class)
				.putExtra("perm_id", "PDA根权限机房安全巡检任务").putExtra("task_type", "机房安全巡检").putExtra("patrol_specify", 2048);
		NoLineQrcodePatrolActivity list = Robolectric.buildActivity(NoLineQrcodePatrolActivity.class, intent).setup().get();
		// The activity must still finish setup; the latest toast must be the system-exception
		// message.
		assertEquals(list.getString(R.string.msg_exception_system), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Waits until the adapter holds at least one row past the headers. It then inflates that row
	 * with a null convertView and returns its status text, so it reads data without relying on the
	 * row being laid out on screen.
	 */
	private static String waitForFirstRowStatus(NoLineQrcodePatrolActivity list) {
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_no_line_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
				.findViewById(R.id.tv_no_line_patrol_text_statusdesc)).getText().toString();
	}
}
