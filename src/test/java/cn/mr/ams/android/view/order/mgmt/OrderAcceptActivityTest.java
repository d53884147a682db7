/*
 * Works an in-progress order in the acceptance tab of the order operation screen. The tests cover
 * filling, saving and submitting a step, recording departure and arrival, the care patrol, phased
 * replies and attachments. Each test opens order 1002 or 1003 through
 * OrderOperationActivityTest.orderIntent and takes the tab from the host's mActivityGroup. It then
 * waits until the dynamic form exists, since its fields are built from server data and found by
 * fixed numeric view ids. Requests are read back with lastCall, which returns the latest recorded
 * call of an operation. The tall screen qualifier lets the expandable list lay out all four
 * groups, so their views exist.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J3 处理中的工单：填写环节业务表单，保存，再选下一环节提交；提交后工单离开待办列表。
 * 屏幕设得很高，展开的四组表单都能排出来。
 */
@Config(qualifiers = "h4000dp")
public class OrderAcceptActivityTest extends AmsTestBase {

	/** 处理说明（环节业务表单里的文本域） */
	private static final int DEAL_DESC = 70011;

	/** 关怀巡逻按钮、巡逻记录按钮（工单业务表单） */
	private static final int PATROL_OPERATE = 70002;
	/**
	 * View id of the patrol record button, which starts the patrol record list.
	 */
	private static final int PATROL_DETAIL = 70003;

	@Test
	public void fillsSavesAndSubmitsAStep() {
		loginAs("admin", "Admin@123");
		// Saving finishes the tab, so the submit path below opens a fresh tab on the same order.
		OrderAcceptActivity accept = openAcceptTab();
		fill(accept, "已现场熔接");
		accept.findViewById(R.id.btn_order_save).performClick();
		waitUntil(accept::isFinishing);
		// The save request carries the text typed into the description field.
		assertTrue(lastCall("saveOrderStepDetail").arg(0).contains("已现场熔接"));

		accept = openAcceptTab();
		fill(accept, "光缆已修复");
		// 下一环节：该环节的流程可转到的环节
		Object adapter = ((ExpandableListView) accept.findViewById(R.id.expandable_order_detail)).getExpandableListAdapter();
		// The adapter is held as a plain Object and listNextStep is read by reflection. The next
		// step button offers choices only once that list has loaded.
		waitUntil(() -> ReflectionHelpers.getField(adapter, "listNextStep") != null);
		// Group 2 holds the step basics, where the next step button lives.
		child(accept, 2).findViewById(R.id.order_basestep_nextstep).performClick();
		// The choices appear in a popup window. Picking position 0 sets the next step, whose id
		// 3201 is then sent with submitStep.
		PopupWindow steps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) steps.getContentView().findViewById(R.id.pop_list)).performItemClick(null, 0, 0);
		accept.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> lastCall("submitStep") != null);
		assertTrue(lastCall("submitStep").arg(0).contains("光缆已修复") && lastCall("submitStep").arg(0).contains("\"nextWfStepId\":3201"));
		waitUntil(accept::isFinishing);
		// The result code is set on the parent host, not on the tab, so the host can report to its
		// caller that the step moved on.
		assertEquals(Activity.RESULT_OK, shadowOf(accept.getParent()).getResultCode());

		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		// After submission the to-do list holds three orders.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
	}

	/**
	 * 须记出发、到达时间的工单：受理后先报出发、再报到达，之后才出现处理和提交。
	 */
	@Test
	public void recordsDepartureAndArrivalBeforeHandling() {
		loginAs("admin", "Admin@123");
		// Order 1003 is waiting to be handled and needs departure and arrival times recorded.
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class,
				OrderOperationActivityTest.orderIntent(1003, "待处理")).setup().get();
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		OrderAcceptActivity accept = (OrderAcceptActivity) tabs.getActivity(host.getString(R.string.order_label_accept));
		// Accepting before the step detail has been fetched would act on a page with no data.
		waitUntil(() -> lastCall("fetchOrderStepDetail") != null);
		host.findViewById(R.id.rb_order_accept).performClick();
		// Accepting asks for confirmation; the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		View departure = accept.findViewById(R.id.btn_order_departure);
		View reach = accept.findViewById(R.id.btn_order_reach);
		View finish = accept.findViewById(R.id.layout_order_finish);
		// Each report reveals the next control: departure first, then arrival, then the handling
		// and submit area.
		waitUntil(() -> departure.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, finish.getVisibility());
		departure.performClick();
		waitUntil(() -> reach.getVisibility() == View.VISIBLE && departure.getVisibility() == View.GONE);
		reach.performClick();
		waitUntil(() -> finish.getVisibility() == View.VISIBLE && reach.getVisibility() == View.GONE);
		// Both time reports carry the step id 2003 as a quoted string.
		assertTrue(lastCall("recordStartOffTime").arg(0).contains("\"2003\""));
		assertTrue(lastCall("recordArriveTime").arg(0).contains("\"2003\""));
	}

	/**
	 * J9 关怀巡逻：开始巡逻后马上结束时覆盖不达标，确认后以 confirmEndCare 结束，巡逻记录里有这一次。
	 */
	@Test
	public void carePatrolEndsAfterConfirmWhenNotMet() {
		loginAs("admin", "Admin@123");
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		// A fixed location is set before opening the tab, because starting the patrol reads the
		// app's current location.
		app.setLocateDto(new LocateDto(39.90, 116.40));
		OrderAcceptActivity accept = openAcceptTab();
		EditText patrol = (EditText) accept.findViewById(PATROL_OPERATE);
		assertEquals("开始巡逻", patrol.getText().toString());
		patrol.performClick();
		// The first click starts patrolling, shows a toast and flips the button text.
		waitUntil(() -> "开始巡逻".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("结束巡逻", patrol.getText().toString());

		// Ending straight away leaves coverage short, so the app asks for confirmation instead of
		// ending at once.
		patrol.performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "本次巡逻未达标，是否确认结束?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> lastCall("confirmEndCare") != null);
		// Confirming sends confirmEndCare with a confirmEnd field, after which the button returns
		// to its start text.
		assertTrue(lastCall("confirmEndCare").arg(0).contains("\"confirmEnd\""));
		waitUntil(() -> "开始巡逻".equals(patrol.getText().toString()));

		accept.findViewById(PATROL_DETAIL).performClick();
		// The record button starts its Intent from the tab itself, and the record list is built
		// from that Intent.
		Intent records = shadowOf(accept).getNextStartedActivity();
		OrderCarePatroledActivity list = Robolectric.buildActivity(OrderCarePatroledActivity.class, records).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Row 1 reads as not met, matching the outcome of the patrol just ended.
		TextView quality = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_order_patrol_quality);
		assertEquals("是否达标：不达标", quality.getText().toString());
	}

	/**
	 * J4 阶段性回复：选阶段、填备注后确定，所选阶段的值随回复发出。
	 */
	@Test
	public void sendsAPhasedReplyWithThePickedStage() {
		loginAs("admin", "Admin@123");
		OrderAcceptActivity accept = openAcceptTab();
		accept.findViewById(R.id.ib_order_phased_reply).performClick();
		// The reply form is a dialog; its stage button opens a second dialog, and the wait checks
		// that this new dialog lists the stages.
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		reply.findViewById(R.id.btn_order_phased_reply).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != reply && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// Clicking position 1 writes the stage name into the form's button, and its value 2 is
		// sent as workflowStage.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("正在处理", ((TextView) reply.findViewById(R.id.btn_order_phased_reply)).getText().toString());
		((EditText) reply.findViewById(R.id.et_order_phased_reply_remark)).setText("备件已到，正在更换");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> lastCall("saveOrderTracking") != null);
		String sent = lastCall("saveOrderTracking").arg(0);
		assertTrue(sent, sent.contains("\"workflowStage\":2") && sent.contains("备件已到，正在更换") && sent.contains("\"orderId\":1002"));
		waitUntil(() -> "阶段性回复成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * 工单与环节的附件：工单基本信息有现场照片；环节基本信息有录音和文档，点文档按钮打开文档管理。
	 */
	@Test
	public void showsTheAttachmentsOfOrderAndStep() {
		loginAs("admin", "Admin@123");
		OrderAcceptActivity accept = openAcceptTab();
		// Group 0 has the order basics with one image, and group 2 the step basics with one
		// recording. Both counts come from loaded data, hence the wait.
		waitUntil(() -> "1".equals(((TextView) child(accept, 0).findViewById(R.id.tv_common_image_num)).getText().toString())
				&& "1".equals(((TextView) child(accept, 2).findViewById(R.id.tv_common_record_num)).getText().toString()));
		child(accept, 2).findViewById(R.id.imgb_othersattach_mgmt).performClick();
		// The document manager is started from the parent host and receives the files under
		// extra_bundle_image.
		ArrayList<AttachmentFile> docs = shadowOf(accept.getParent()).getNextStartedActivity().getParcelableArrayListExtra("extra_bundle_image");
		assertEquals("503_施工方案.doc", docs.get(0).getPdaFileName());
	}

	/** 受理页第 group 组（0 工单基本信息 … 3 环节业务信息）的内容 */
	private static View child(OrderAcceptActivity accept, int group) {
		ExpandableListView detail = (ExpandableListView) accept.findViewById(R.id.expandable_order_detail);
		// getChildView builds a new view for child 0 of the group from the adapter, so it reflects
		// the data loaded at that moment.
		return detail.getExpandableListAdapter().getChildView(group, 0, false, null, detail);
	}

	/** 从工单处理界面打开处理中的工单 1002，等表单生成 */
	private OrderAcceptActivity openAcceptTab() {
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class,
				OrderOperationActivityTest.orderIntent(1002, "处理中")).setup().get();
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		OrderAcceptActivity accept = (OrderAcceptActivity) tabs.getActivity(host.getString(R.string.order_label_accept));
		// A view with the DEAL_DESC id exists only once the step's form has been generated.
		waitUntil(() -> accept.findViewById(DEAL_DESC) != null);
		return accept;
	}

	private static void fill(OrderAcceptActivity accept, String text) {
		((EditText) accept.findViewById(DEAL_DESC)).setText(text);
	}

	/**
	 * Scans every recorded call and keeps the last one with this operation name, or null if there
	 * is none, so a test can also show that a request was not sent.
	 */
	private SoapCall lastCall(String operation) {
		SoapCall last = null;
		for (SoapCall call : server().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}
