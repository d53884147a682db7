/*
 * Exercises the terminal-fillback tab: selecting a terminal row, matching it to a MAC or to
 * sub-products through dialogs, adding a terminal by hand, and submitting. The first test builds
 * the tab with BusinessOrderTabsTest.tab, while the others reach it through openFromMore, which
 * opens the order, picks the fillback entry in the host's more menu and fetches the tab activity
 * by its label. Every match flow first clicks a row's info panel to make that terminal current,
 * then presses a match button. Results are read back from the adapter's current device info or
 * from the request the stub recorded.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.view.order.business.adapter.BusinessDeviceFillbackAdapter;
import cn.mr.ams.android.widget.CustomSpinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 终端回填：选中终端、匹配 MAC 后提交，Gims 生成终端回填报文交给工单；移机工单新增代维发放的终端；终端匹配工单产品下的子产品。
 */
public class BusinessOrderTermFillbackActivityTest extends AmsTestBase {

	@Test
	public void matchedMacIsCommittedToTheOrder() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		BusinessOrderTermFillbackActivity term = BusinessOrderTabsTest.tab(host, BusinessOrderTermFillbackActivity.class);
		ListView lv = (ListView) term.findViewById(R.id.lv_bussiness_terminal_fillback);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// A row view built from the adapter is clicked on its info panel; that click, not a list
		// item click, makes this terminal the adapter's current device info used by the match
		// buttons.
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.ll_terminal_info_panel).performClick();

		term.findViewById(R.id.btn_termfillback_matchmac).performClick();
		// The match dialog is the latest alert dialog right after the click, so its MAC field and
		// positive button are taken from it.
		AlertDialog macDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) macDialog.findViewById(R.id.et_business_termmac)).setText("48:7B:6B:11:22:33");
		macDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BusinessDeviceFillbackAdapter adapter = (BusinessDeviceFillbackAdapter) lv.getAdapter();
		// Once the match is accepted, matchDeviceFlag becomes 1 and the entered MAC is stored as
		// the terminal's SN.
		waitUntil(() -> adapter.getDeviceInfo().getMatchDeviceFlag() == 1);
		assertEquals("48:7B:6B:11:22:33", adapter.getDeviceInfo().getTerminalSN());

		term.findViewById(R.id.btn_termfillback_submit).performClick();
		// Submit first asks for confirmation, and only the positive button leads to
		// parsePubTerminalRefill, whose data array holds the workflow id "1001" followed by a
		// report string with the MAC inside an sn element.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> OrderViews.lastCall("parsePubTerminalRefill") != null);
		JsonArray sent = OrderViews.lastCall("parsePubTerminalRefill").request().getAsJsonArray("data");
		assertEquals("1001", sent.get(0).getAsString());
		assertTrue(sent.get(1).getAsString().contains("<sn>48:7B:6B:11:22:33</sn>"));
	}

	@Test
	public void aNewTerminalGivenOutByTheAgentCanBeMatched() {
		loginAs("admin", "Admin@123");
		BusinessOrderTermFillbackActivity term = openFromMore("PB20261004");
		ListView lv = (ListView) term.findViewById(R.id.lv_bussiness_terminal_fillback);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The add dialog's provide-mode spinner opens its own choice dialog when its first child
		// is clicked; four modes are offered and index 1 is the agent-stock issue.
		term.findViewById(R.id.btn_termfillback_new).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CustomSpinner provide = (CustomSpinner) dialog.findViewById(R.id.spn_term_provide);
		provide.getChildAt(0).performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, choices.getListView().getCount());
		shadowOf(choices).clickOnItem(1);
		assertEquals("代维库存发放", provide.getSelectedValue());
		((EditText) dialog.findViewById(R.id.et_business_termmac)).setText("48:7B:6B:11:22:44");
		// Confirming adds a second row and sends addTerminalByManu with terminal class PON_HGW,
		// provide mode "2" for the chosen option, and isbuilt 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		JsonObject sent = OrderViews.lastCall("addTerminalByManu").request().getAsJsonObject("data");
		assertEquals("PON_HGW", sent.get("terminalClass").getAsString());
		assertEquals("2", sent.get("terminalProvideMode").getAsString());
		assertEquals(1, sent.get("isbuilt").getAsInt());

		// 新终端通过代维发放、新发的检查，可以匹配 MAC
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_terminal_info_panel).performClick();
		// The new row is at index 1, after the order's own terminal, and the dialog title shows
		// the MAC match dialog opened for it.
		term.findViewById(R.id.btn_termfillback_matchmac).performClick();
		assertEquals("匹配MAC", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void matchesTheTerminalWithTheSubProductsOfTheOrdersProduct() {
		loginAs("admin", "Admin@123");
		BusinessOrderTermFillbackActivity term = openFromMore("PB20261004");
		ListView lv = (ListView) term.findViewById(R.id.lv_bussiness_terminal_fillback);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_terminal_info_panel).performClick();
		// Sub-product matching first queries getAllUnCancelSubProductPackage with the order's
		// product code P1004, and the resulting dialog is taken through
		// BusinessOrderMoreActionsTest.nextDialog.
		term.findViewById(R.id.btn_termfillback_matchbuz).performClick();
		AlertDialog dialog = BusinessOrderMoreActionsTest.nextDialog(null);
		assertTrue(OrderViews.lastCall("getAllUnCancelSubProductPackage").arg(0).contains("\"productCode\":\"P1004\""));
		// The dialog content is a LinearLayout whose second child is the product list; its one
		// sub-product is selected by clicking its row panel before confirming.
		ListView products = (ListView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
		assertEquals(1, products.getAdapter().getCount());
		products.getAdapter().getView(0, null, products).findViewById(R.id.ll_terminal_info_panel).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BusinessDeviceFillbackAdapter adapter = (BusinessDeviceFillbackAdapter) lv.getAdapter();
		// After confirming, matchProductFlag becomes 1 and productIds holds each chosen id
		// followed by a comma, so one chosen product 3005 gives "3005,".
		waitUntil(() -> adapter.getDeviceInfo().getMatchProductFlag() == 1);
		assertEquals("3005,", adapter.getDeviceInfo().getProductIds());
	}

	/** 从列表打开工单，在“更多”里点“终端回填” */
	private static BusinessOrderTermFillbackActivity openFromMore(String pboss) {
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder(pboss);
		// The tab is looked up among the host's tabs by the same string resource used for the menu
		// entry, so the menu label and the tab label have to be the same string.
		BusinessOrderMoreActionsTest.more(host, host.getString(R.string.business_open_terminal_fillback));
		return (BusinessOrderTermFillbackActivity) BusinessOrderImageActivityTest.tabs(host)
				.getActivity(host.getString(R.string.business_open_terminal_fillback));
	}
}
