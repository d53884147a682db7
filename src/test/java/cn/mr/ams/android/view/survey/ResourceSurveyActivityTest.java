/*
 * Runs one resource survey by QR code on the survey screen. The first scan of a code records the
 * arrival and opens a survey event, and the screen then shows the arrival time and a check rate.
 * The list screen receives that event's id and shows the scanned resource. A second scan of the
 * same code records the departure. The scan helper fakes the scanner by answering the request the
 * screen started.
 */
package cn.mr.ams.android.view.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 资源普查：扫资源二维码到达（开普查事件），查看已普查资源，再扫码离开。
 */
public class ResourceSurveyActivityTest extends AmsTestBase {

	/**
	 * The arrive/leave button's label is the test's marker of state: it flips from arrive to leave
	 * after the first scan and back after the second.
	 */
	@Test
	public void arriveListAndLeaveByQrCode() {
		loginAs("admin", "Admin@123");
		ResourceSurveyActivity survey = Robolectric.buildActivity(ResourceSurveyActivity.class).setup().get();
		Button button = (Button) survey.findViewById(R.id.btn_resource_arrive_and_leave);
		assertEquals(survey.getString(R.string.label_survey_arrive), button.getText().toString());

		scan(survey, "QR7001");
		waitUntil(() -> button.getText().toString().equals(survey.getString(R.string.label_survey_leave)));
		assertTrue(text(survey, R.id.et_resource_arrivetime).length() > 0);
		// After one resource is scanned on arrival, the check rate must read "100%".
		assertEquals("100%", text(survey, R.id.et_resource_arrive_checkrate));

		survey.findViewById(R.id.btn_resource_checkrate_list).performClick();
		Intent listIntent = shadowOf(survey).getNextStartedActivity();
		// The list is opened for event "1", the event created by this arrival.
		assertEquals("1", listIntent.getStringExtra("eventId"));
		ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class, listIntent).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_resource_check_list)).getRefreshableView();
		// The test waits until the adapter has a row past the headers, then inflates that row
		// directly to read the name with its "资源名称:" prefix.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		TextView name = (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
				.findViewById(R.id.et_resource_check_list_name);
		assertEquals("资源名称:湖滨1号井", name.getText().toString());

		// Scanning the same code while arrived must leave the resource: the label returns to
		// arrive and a departure time appears.
		scan(survey, "QR7001");
		waitUntil(() -> button.getText().toString().equals(survey.getString(R.string.label_survey_arrive)));
		assertTrue(text(survey, R.id.et_resource_leavetime).length() > 0);
	}

	// 点到达/离开，对话框里选“扫描二维码”，扫描界面返回码值
	private static void scan(ResourceSurveyActivity survey, String code) {
		// Clicking opens a dialog; idling the looper lets it show before its buttons are looked
		// up. The negative button picks the QR-code branch. After another idle, the scanner
		// request is captured and answered with RESULT_OK and the code in the "result" extra.
		survey.findViewById(R.id.btn_resource_arrive_and_leave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult scanning = shadowOf(survey).getNextStartedActivityForResult();
		assertEquals(ScanningActivity.class.getName(), scanning.intent.getComponent().getClassName());
		shadowOf(survey).receiveResult(scanning.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
	}

	/**
	 * Reads an EditText's text by id; a view of another type makes the cast fail.
	 */
	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
