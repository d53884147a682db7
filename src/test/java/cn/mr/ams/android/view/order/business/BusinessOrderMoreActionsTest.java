/*
 * Drives two direct actions in the order screen's "更多" popup. The first collects coordinates,
 * prefilling them from the application's LocateDto and sending them to Gims. The second queries
 * the PON port result. more clicks the popup item whose map contains the given label. nextDialog
 * waits for a showing dialog that is neither a progress dialog nor the one passed in. Other test
 * classes reuse both helpers.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.stub.server.SoapCall;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 工单处理界面“更多”里的直接操作：采集小区经纬度（Gims 记下坐标，再采集时提示已有坐标）、查 PON 口结果。
 */
public class BusinessOrderMoreActionsTest extends AmsTestBase {

	@Test
	public void collectsTheUptownCoordinatesOnce() {
		loginAs("admin", "Admin@123");
		((GlobalAmsApplication) RuntimeEnvironment.getApplication()).setLocateDto(new LocateDto(32.05, 118.78));
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261002");

		more(host, "采集经纬度");
		// The locate dialog shows the longitude 118.78 that was set on the application before the
		// order was opened.
		AlertDialog locate = nextDialog(null);
		assertEquals("118.78", ((android.widget.EditText) locate.findViewById(R.id.longitude_edit)).getText().toString());
		locate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> OrderViews.lastCall("acquainteLongAndLatu") != null);
		SoapCall call = OrderViews.lastCall("acquainteLongAndLatu");
		assertEquals("118.78", call.arg(0));
		assertEquals("32.05", call.arg(1));
		// Arguments go longitude first, then latitude, then 40002.
		assertEquals("40002", call.arg(2));

		// 小区已有坐标：先问是否重新采集
		more(host, "采集经纬度");
		// Passing the first dialog excludes it, since it may still be the latest dialog when
		// polling starts.
		AlertDialog again = nextDialog(locate);
		assertEquals("小区已经有坐标，是否重新采集?", shadowOf(again).getMessage().toString());
	}

	@Test
	public void showsThePonPortResult() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		more(host, "PON口结果");
		AlertDialog result = nextDialog(null);
		assertEquals("PON口状态正常，收光功率-18.5dBm", shadowOf(result).getMessage().toString());
	}

	/** 点“更多”，在弹出的列表里点 name 那一项 */
	static void more(BusinessOrderOperationActivity host, String name) {
		host.findViewById(R.id.rb_business_order_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.spinner_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is a map of row fields; matching any value finds the row by its
			// visible label.
			if (((Map<?, ?>) adapter.getItem(i)).containsValue(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no item carries the label, instead of silently doing nothing.
		throw new AssertionError("更多里没有 " + name);
	}

	/** 等服务端应答后弹出的对话框（不是进度框，也不是 before） */
	static AlertDialog nextDialog(AlertDialog before) {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Progress dialogs show while a request runs, so they are skipped until the answer
			// dialog appears.
			return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
