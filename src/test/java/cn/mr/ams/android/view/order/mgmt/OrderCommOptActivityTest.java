/*
 * Rejects, assigns and turns over an in-progress order from the common operation tabs of the order
 * operation screen. openTab builds the host for an order and waits until the acceptance tab has
 * loaded it. It then clicks the radio button for the wanted operation and returns that tab by its
 * label. Assignment and turning over choose their targets in dialogs. Each submission is checked
 * by the request recorded for it and, where counted, by the to-do list size afterwards.
 */
package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J5 驳回、分派、转派：驳回要求至少4个字的意见；分派选受理人、转派在组织树里选组织后提交；工单随之离开待办列表。
 */
public class OrderCommOptActivityTest extends AmsTestBase {

	@Test
	public void rejectNeedsAnOpinionOfFourCharacters() {
		loginAs("admin", "Admin@123");
		OrderCommOptActivity reject = openTab(1002, R.id.rb_order_reject, R.string.order_label_reject);
		((EditText) reject.findViewById(R.id.et_order_reject_opinion)).setText("不受理");
		// Three characters are one short of the minimum, so the page refuses with a toast.
		reject.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "请填写驳回意见至少4个字".equals(ShadowToast.getTextOfLatestToast()));
		// No rejectStep call is recorded for the short opinion.
		assertNull(lastCall("rejectStep"));

		((EditText) reject.findViewById(R.id.et_order_reject_opinion)).setText("非本班组维护范围");
		reject.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(reject::isFinishing);
		assertTrue(lastCall("rejectStep").arg(0).contains("非本班组维护范围"));
		// Once the tab finishes, the parent host carries RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(reject.getParent()).getResultCode());
		// The rejected order leaves the to-do list, leaving three.
		assertEquals(3, todoCount());
	}

	@Test
	public void assignsToAPickedPerson() {
		loginAs("admin", "Admin@123");
		OrderCommOptActivity assign = openTab(1002, R.id.rb_order_assignment, R.string.order_label_assignment);
		// Submitting before any executor is chosen is refused.
		assign.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> "分派时，必须选择执行者".equals(ShadowToast.getTextOfLatestToast()));

		((CheckBox) assign.findViewById(R.id.cb_order_accept_people)).setChecked(true);
		// Checking the box opens a dialog whose people list loads asynchronously, so the wait
		// searches the dialog's decor view until the list appears.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& OrderViews.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), PullPushListView.class) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView people = OrderViews.find(dialog.getWindow().getDecorView(), PullPushListView.class).getRefreshableView();
		// The dialog lists three people; row 1 is built from the adapter and its checkbox is
		// ticked.
		assertEquals(3, people.getAdapter().getCount());
		View li = people.getAdapter().getView(1, null, people);
		assertEquals("李四", ((TextView) li.findViewById(R.id.nextstep_executor)).getText().toString());
		((CheckBox) li.findViewById(R.id.checkbox_executor)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView executors = (TextView) assign.findViewById(R.id.tv_order_accepted_executor);
		// Confirming writes the chosen name, in brackets, at the end of the executor text on the
		// tab.
		waitUntil(() -> executors.getText().toString().endsWith("[李四]"));

		assign.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(assign::isFinishing);
		// The chosen person goes out by user id u-2 in comHandlerIdStr.
		assertTrue(lastCall("assignStep").arg(0).contains("\"comHandlerIdStr\":[\"u-2\"]"));
		assertEquals(3, todoCount());
	}

	@Test
	public void turnsSendsToAnOrganizationPickedInTheTree() {
		loginAs("admin", "Admin@123");
		OrderCommOptActivity send = openTab(1002, R.id.rb_order_turnsend, R.string.order_label_turnsend);
		((CheckBox) send.findViewById(R.id.cb_order_accept_orgnization)).setChecked(true);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& OrderViews.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView tree = OrderViews.find(dialog.getWindow().getDecorView(), ListView.class);
		// The tree starts with only the root organisation.
		assertEquals(1, tree.getAdapter().getCount());
		// 展开“网络维护中心”，取回下级组织
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.iv_tree_expand_icon).performClick();
		// Expanding the root fetches its two children, for three rows in all, and the first child
		// is then ticked.
		waitUntil(() -> tree.getAdapter().getCount() == 3);
		View branch = tree.getAdapter().getView(1, null, tree);
		assertEquals("城区代维班组", ((TextView) branch.findViewById(R.id.tv_tree_node_name)).getText().toString());
		((CheckBox) branch.findViewById(R.id.cb_tree_node_select)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView executors = (TextView) send.findViewById(R.id.tv_order_accepted_executor);
		waitUntil(() -> executors.getText().toString().endsWith("[城区代维班组]"));

		send.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(send::isFinishing);
		// The organisation chosen in the tree goes out by its id org-2.
		assertTrue(lastCall("dispatchStep").arg(0).contains("\"comHandlerIdStr\":[\"org-2\"]"));
	}

	/** 打开工单处理界面，点底部按钮切到对应标签页 */
	private OrderCommOptActivity openTab(long orderId, int radio, int label) {
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class,
				OrderOperationActivityTest.orderIntent(orderId, "处理中")).setup().get();
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		// Button states on the host follow the acceptance tab's loaded order, so that tab is
		// fetched first to wait on its data.
		Activity accept = tabs.getActivity(host.getString(R.string.order_label_accept));
		// 等受理页载入工单（按钮的可用状态随之设好）
		waitUntil(() -> ((ExpandableListView) accept.findViewById(R.id.expandable_order_detail)).getExpandableListAdapter() != null);
		host.findViewById(radio).performClick();
		// The tab for the operation is fetched after the click that switches to it.
		return (OrderCommOptActivity) tabs.getActivity(host.getString(label));
	}

	private int todoCount() {
		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		// Once the adapter exists, the count is read without waiting for any particular number.
		waitUntil(() -> lv.getAdapter() != null);
		return lv.getAdapter().getCount();
	}

	/**
	 * Returns the latest recorded call for the operation, or null if none, which lets the reject
	 * test confirm nothing was sent.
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
