/*
 * Static helpers for the order screen tests, letting a test reach a screen the way the app does
 * and then inspect it. A dropdown value is set through the CustomSpinner popup, an activity is
 * built with a host set as its parent as a tab would be, and the accept tab is reached by clicking
 * a row of the to-do list and reading the handling screen's tab manager. Results are inspected by
 * a depth-first search of the view tree or by scanning the call log held by StubServer.get().
 */
package cn.mr.ams.android.view.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.mgmt.OrderAcceptActivity;
import cn.mr.ams.android.view.order.mgmt.OrderMgmtActivity;
import cn.mr.ams.android.view.order.mgmt.OrderOperationActivity;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;
import cn.mr.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * 工单类界面测试的公用操作：在下拉框里点选一项、以父界面打开标签页、从待办列表打开工单、在界面里找控件、取最后一次调用。
 */
public final class OrderViews {

	/**
	 * Private constructor: the class only holds static helpers.
	 */
	private OrderViews() {
	}

	/** 点开下拉框，在弹出的列表里点 text 那一项 */
	public static void pick(CustomSpinner spinner, String text) {
		spinner.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		ListAdapter adapter = list.getAdapter();
		// Items match when equal to text, so items that are not equal strings never match; the
		// first match is clicked and the method returns.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(adapter.getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A missing item fails the test naming the text that was looked for.
		throw new AssertionError("下拉框里没有 " + text);
	}

	/** 以 host 为父界面打开一个标签页（程序里由 LocalActivityManager 启动） */
	public static <T extends Activity> T tab(Activity host, Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// The parent is set on the shadow before setup runs onCreate, so code reading getParent
		// during creation already sees the host.
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}

	/** 在待办工单列表里点开第 row 条，取工单处理界面的受理页，等表单控件 field 排出来 */
	public static OrderAcceptActivity acceptTab(int row, int field) {
		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		// The list must hold more than row entries before row can be clicked.
		AmsTestBase.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
		lv.performItemClick(null, row, 0);
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The tab manager is read from the host's private field mActivityGroup, so that field name
		// must stay as it is.
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		// Tabs are keyed by their label text, so the accept tab is found under the
		// order_label_accept string.
		OrderAcceptActivity accept = (OrderAcceptActivity) tabs.getActivity(host.getString(R.string.order_label_accept));
		// The form is filled in after loading, so the helper waits until the field view exists in
		// the tree.
		AmsTestBase.waitUntil(() -> accept.findViewById(field) != null);
		return accept;
	}

	/** root 下第一个 type 类型的控件，没有则为 null */
	public static <T extends View> T find(View root, Class<T> type) {
		// The root is tested before its children and children are searched in index order, so the
		// first match of a depth-first pre-order walk is returned.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 服务端最后收到的某操作的调用，没有则为 null */
	public static SoapCall lastCall(String operation) {
		SoapCall last = null;
		// The whole log is scanned and later matches overwrite earlier ones, so the result is the
		// most recent call for that operation, or null if none.
		for (SoapCall call : StubServer.get().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}
