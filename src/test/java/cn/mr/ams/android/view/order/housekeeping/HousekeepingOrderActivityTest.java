/*
 * Completes a home-monitoring complaint order. The list shows two orders, and the first is opened
 * in the operation screen. There its construction-finish tab is filled in and submitted, and a new
 * list then shows one order. The test finds the commit among all recorded SOAP calls and checks
 * its arguments. It reaches the finish page through the host's LocalActivityManager, using the
 * tab's string label.
 */
package cn.mr.ams.android.view.order.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * J16 手机看家：列表里点开投诉工单，在施工完成页填写处理过程和结果后提交，工单离开列表。
 */
public class HousekeepingOrderActivityTest extends AmsTestBase {

	@Test
	public void finishesAComplaint() {
		loginAs("admin", "Admin@123");
		HousekeepingOrderActivity act = Robolectric.buildActivity(HousekeepingOrderActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		// The list only queues this Intent; the operation screen is built from it below so that it
		// gets the same extras.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(HousekeepingOperationActivity.class.getName(), intent.getComponent().getClassName());

		HousekeepingOperationActivity op = Robolectric.buildActivity(HousekeepingOperationActivity.class, intent).setup().get();
		op.findViewById(R.id.rb_business_order_construct_finish).performClick();
		LocalActivityManager tabs = ReflectionHelpers.getField(op, "mActivityGroup");
		// The tab activity is looked up by its label string, the same one used as its key in the
		// host's tab group.
		HousekeepingFinishActivity finish = (HousekeepingFinishActivity) tabs.getActivity(op.getString(R.string.business_open_construct_finish));
		((RadioButton) finish.findViewById(R.id.fail_btn)).setChecked(true);
		((EditText) finish.findViewById(R.id.handle_process)).setText("上门检查光猫");
		((EditText) finish.findViewById(R.id.handle_result)).setText("更换光猫后恢复");
		finish.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(finish::isFinishing);
		// findFirst().get() throws if the commit was never sent, which fails the test at this
		// line.
		SoapCall commit = server().calls().stream().filter(c -> c.operation.equals("commitComplainOrderPhone")).findFirst().get();
		// The first argument holds the order id and is trimmed before comparing, so surrounding
		// whitespace does not fail the check.
		assertEquals("811", commit.arg(0).trim());
		// The fourth argument joins the process and result texts after their labels and carries
		// isResult "1" for the button checked above. It is also passed as the assertion message,
		// so a failure shows what was sent.
		assertTrue(commit.arg(3), commit.arg(3).contains("处理过程：上门检查光猫处理结果：更换光猫后恢复") && commit.arg(3).contains("\"isResult\":\"1\""));

		HousekeepingOrderActivity again = Robolectric.buildActivity(HousekeepingOrderActivity.class).setup().get();
		ListView lv2 = ((PullPushListView) again.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1);
	}
}
