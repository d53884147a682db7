/*
 * A single test opens the only order in the renovation list and checks the area fields on the info
 * tab nested two activity groups deep. It then accepts the order from the order screen and checks
 * that the recorded startStep call carries the current step's id, 2601.
 */
package cn.mr.ams.android.view.order.renovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * J17 小区整治：列表里点开整治工单，整治项目页显示小区信息，受理时带上工单当前环节的 ID。
 */
public class UptownRenovationActivityTest extends AmsTestBase {

	@Test
	public void opensAnOrderAndAcceptsItsCurrentStep() {
		loginAs("admin", "Admin@123");
		UptownRenovationActivity act = Robolectric.buildActivity(UptownRenovationActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_uptown_content)).getRefreshableView();
		// The list must show exactly one order before its first row is clicked.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);

		lv.performItemClick(null, 0, 0);
		// The list does not really launch the next screen, so the started intent is checked for
		// the target class and then used to build the screen.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(RenovationOperationActivity.class.getName(), intent.getComponent().getClassName());
		RenovationOperationActivity op = Robolectric.buildActivity(RenovationOperationActivity.class, intent).setup().get();
		// 整治项目页（嵌在工单处理界面里）的小区信息页
		LocalActivityManager opTabs = ReflectionHelpers.getField(op, "mActivityGroup");
		RenovationProjectActivity project = (RenovationProjectActivity) opTabs.getActivity(op.getString(R.string.order_label_accept));
		LocalActivityManager projectTabs = ReflectionHelpers.getField(project, "mActivityGroup");
		UptownRenovationInfoActivity info = (UptownRenovationInfoActivity) projectTabs.getActivity(op.getString(R.string.label_renovation_uptown));
		assertEquals("幸福小区", ((EditText) info.findViewById(R.id.et_uptown_renovation_info_uptown_name)).getText().toString());
		assertEquals("未整治", ((EditText) info.findViewById(R.id.et_uptown_renovation_info_uptown_status)).getText().toString());

		op.findViewById(R.id.rb_order_accept).performClick();
		// The test first waits for any startStep call. It then asserts that one of them has the
		// quoted id 2601 in its first argument.
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("startStep")));
		assertTrue(server().calls().stream().anyMatch(c -> c.operation.equals("startStep") && c.arg(0).contains("\"2601\"")));
	}
}
