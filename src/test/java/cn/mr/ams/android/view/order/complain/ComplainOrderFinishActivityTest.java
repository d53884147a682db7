/*
 * Tests the complaint finish tab. openFinish reaches it from the complaint list through the
 * operation host, and the local pick helper walks the four cascading fault-type spinners, waiting
 * each time for the level below to load. A complete selection with process and result text is
 * committed through commitComplainOrderNew and the complaint leaves the list, shrinking it from
 * two rows to one. An incomplete or reset cascade stops at a validation toast with no call
 * recorded.
 */
package cn.mr.ams.android.view.order.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 家客投诉报竣：逐级选故障类型，填写处理过程与结果后提交，工单从投诉列表中消失；故障类型未选全时不提交。
 */
public class ComplainOrderFinishActivityTest extends AmsTestBase {

	@Test
	public void finishingAComplaintSendsTheFaultTypesAndClosesIt() {
		loginAs("admin", "Admin@123");
		ComplainOrderFinishActivity finish = openFinish();
		pick(finish, R.id.troubelCatorgary_spinner, "宽带故障");
		pick(finish, R.id.aFault_spinner, "无法上网");
		pick(finish, R.id.bFault_spinner, "光猫故障");
		pick(finish, R.id.cFault_spinner, "更换光猫");
		// The reply route field is pre-filled, and only its first line with the handling unit is
		// checked.
		assertTrue(((EditText) finish.findViewById(R.id.replay_route)).getText().toString().startsWith("处理单位:城东维护班\n"));
		((EditText) finish.findViewById(R.id.handle_process)).setText("上门检查光猫");
		((EditText) finish.findViewById(R.id.handle_result)).setText("更换光猫后恢复");
		finish.findViewById(R.id.btn_order_submit).performClick();

		waitUntil(finish::isFinishing);
		// Arguments 0 and 1 are expected to be 801 and 2801, and argument 3 a JSON text holding
		// troubleType "10" for the chosen category, the name picked in the cFault spinner and the
		// result text after its 处理结果： label.
		SoapCall call = OrderViews.lastCall("commitComplainOrderNew");
		assertEquals("801", call.arg(0));
		assertEquals("2801", call.arg(1));
		assertTrue(call.arg(3).contains("\"troubleType\":\"10\""));
		assertTrue(call.arg(3).contains("\"cFaultTypeName\":\"更换光猫\""));
		assertTrue(call.arg(3).contains("处理结果：更换光猫后恢复"));

		// A freshly built list screen confirms that the committed complaint is gone, leaving one
		// of the two.
		ComplainOrderActivity list = Robolectric.buildActivity(ComplainOrderActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
	}

	@Test
	public void incompleteFaultTypesAreNotSubmitted() {
		loginAs("admin", "Admin@123");
		ComplainOrderFinishActivity finish = openFinish();
		pick(finish, R.id.troubelCatorgary_spinner, "宽带故障");
		pick(finish, R.id.aFault_spinner, "无法上网");
		// Only the category and the first fault level are chosen, so validation must stop at the
		// next missing level with a toast and send nothing.
		finish.findViewById(R.id.btn_order_submit).performClick();

		waitUntil(() -> "二级故障类型不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("commitComplainOrderNew"));
	}

	/** 选全四级后改选故障类型，原来的下级故障类型不再随之提交 */
	@Test
	public void changingTheCategoryDropsTheLowerFaultTypes() {
		loginAs("admin", "Admin@123");
		ComplainOrderFinishActivity finish = openFinish();
		pick(finish, R.id.troubelCatorgary_spinner, "宽带故障");
		pick(finish, R.id.aFault_spinner, "无法上网");
		pick(finish, R.id.bFault_spinner, "光猫故障");
		pick(finish, R.id.cFault_spinner, "更换光猫");
		// OrderViews.pick is called directly here, without the helper's wait; the expected
		// first-level toast shows that changing the category cleared the lower choices made before
		// it.
		OrderViews.pick((CustomSpinner) finish.findViewById(R.id.troubelCatorgary_spinner), "电视故障");
		((EditText) finish.findViewById(R.id.handle_process)).setText("上门检查");
		((EditText) finish.findViewById(R.id.handle_result)).setText("已恢复");
		finish.findViewById(R.id.btn_order_submit).performClick();

		waitUntil(() -> "一级故障类型不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("commitComplainOrderNew"));
	}

	/** 从投诉列表点开第一张工单，打开它的报竣页 */
	private ComplainOrderFinishActivity openFinish() {
		ComplainOrderActivity list = Robolectric.buildActivity(ComplainOrderActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_content_list)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ComplainOrderOperationActivity host = Robolectric.buildActivity(ComplainOrderOperationActivity.class, intent).setup().get();
		ComplainOrderDto order = (ComplainOrderDto) intent.getSerializableExtra("complain_content");
		Intent finishIntent = new Intent(host, ComplainOrderFinishActivity.class).putExtra("complain_content", order);
		ComplainOrderFinishActivity finish = OrderViews.tab(host, ComplainOrderFinishActivity.class, finishIntent);
		CustomSpinner category = (CustomSpinner) finish.findViewById(R.id.troubelCatorgary_spinner);
		// The category spinner has a selected value only after the fault types load, so every
		// caller starts picking on a ready form.
		waitUntil(() -> category.getSelectedValue() != null);
		return finish;
	}

	/** 选一项后等下一级的故障类型载入 */
	private static void pick(ComplainOrderFinishActivity finish, int spinnerId, String text) {
		OrderViews.pick((CustomSpinner) finish.findViewById(spinnerId), text);
		// Maps each spinner to the level below it: category to a, a to b, b to c; for the c
		// spinner next stays 0 and no wait follows.
		int next = spinnerId == R.id.troubelCatorgary_spinner ? R.id.aFault_spinner
				: spinnerId == R.id.aFault_spinner ? R.id.bFault_spinner
				: spinnerId == R.id.bFault_spinner ? R.id.cFault_spinner : 0;
		if (next != 0) {
			CustomSpinner nextSpinner = (CustomSpinner) finish.findViewById(next);
			// Waiting on the next spinner's selected value makes sure its options exist before the
			// following pick.
			waitUntil(() -> nextSpinner.getSelectedValue() != null);
		}
	}
}
