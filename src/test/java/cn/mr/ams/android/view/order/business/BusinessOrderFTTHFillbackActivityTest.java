/*
 * Drives the FTTH fill-back tab through its product, splitter, splitter port, ONU and ONU port
 * tables. Each test logs in, opens order PB20261001 and uses bindToFirstOnuPort to bind product
 * 3001 along that five-step chain. The test then asserts on the binding table, on the calls
 * recorded by OrderViews, or on a detail dialog. The tables fill asynchronously, so every
 * selection goes through check, which waits for a row with the given id before ticking it.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.edit.FormEditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * FTTH 资源回填：依次选产品、分光器、分光器端口、ONU、ONU 端口，提交后 Gims 按所选端口出设计并占用端口，
 * 回填报文交给工单；再次回填时已占用的分光器端口不再列出。
 */
public class BusinessOrderFTTHFillbackActivityTest extends AmsTestBase {

	@Test
	public void designOccupiesTheChosenPortsAndFillsBackTheOrder() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		BusinessOrderFTTHFillbackActivity fill = bindToFirstOnuPort(host);
		TableLayout config = (TableLayout) fill.findViewById(R.id.tl_fillback_product_config);
		// Row 0 of each table is a header, so two children mean exactly one product-to-port
		// binding.
		assertEquals(2, config.getChildCount());

		fill.findViewById(R.id.submit_result).performClick();
		// Submitting makes the design call before the reback call, so waiting for resourceBackNew
		// also means productDesign4FTTH has been recorded.
		waitUntil(() -> OrderViews.lastCall("resourceBackNew") != null);
		String design = OrderViews.lastCall("productDesign4FTTH").arg(0);
		assertTrue(design.contains("\"productCode\":\"P1001\""));
		JsonObject reback = OrderViews.lastCall("resourceBackNew").request().getAsJsonObject("data");
		assertEquals(1001, reback.get("workFlowId").getAsInt());
		String xml = reback.get("rebackXml").getAsString();
		assertTrue(xml.contains("<port><id>7101</id>"));
		assertTrue(xml.contains("<onuPort><id>7301</id>"));

		// Reopening the tab on the same host reloads the splitter ports from the server after the
		// first fill-back occupied 7101.
		BusinessOrderFTTHFillbackActivity again = BusinessOrderTabsTest.tab(host, BusinessOrderFTTHFillbackActivity.class);
		check(again, R.id.tl_fillback_product, "3001");
		check(again, R.id.tl_fillback_upresource, "7001");
		TableLayout ports = (TableLayout) again.findViewById(R.id.tl_fillback_upport);
		// Header plus one row: of 7101 and 7102 only 7102 is still listed, because the design
		// above occupied 7101.
		waitUntil(() -> ports.getChildCount() == 2);
		assertEquals("7102", ((TextView) ports.getChildAt(1).findViewById(R.id.row_two)).getText().toString());
	}

	@Test
	public void aBoundProductIsNotBoundAgainToTheNextPort() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		BusinessOrderFTTHFillbackActivity fill = bindToFirstOnuPort(host);
		// Ticking a second ONU port while product 3001 is already bound must leave the binding
		// table at header plus one row.
		check(fill, R.id.tl_fillback_downport, "7302");
		TableLayout config = (TableLayout) fill.findViewById(R.id.tl_fillback_product_config);
		assertEquals(2, config.getChildCount());
	}

	@Test
	public void aBindingMadeAgainAfterReleaseStillCarriesTheOrder() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		BusinessOrderFTTHFillbackActivity fill = bindToFirstOnuPort(host);
		// Ticks the existing binding row 3001 so releaseRelation removes it, then product 3001 is
		// bound again to ONU port 7302.
		check(fill, R.id.tl_fillback_product_config, "3001");
		fill.findViewById(R.id.releaseRelation).performClick();
		check(fill, R.id.tl_fillback_product, "3001");
		check(fill, R.id.tl_fillback_downport, "7302");

		fill.findViewById(R.id.submit_result).performClick();
		waitUntil(() -> OrderViews.lastCall("productDesign4FTTH") != null);
		String design = OrderViews.lastCall("productDesign4FTTH").arg(0);
		assertTrue(design.contains("\"productCode\":\"P1001\""));
		// The rebound entry must still carry the sale order id as well as the product code.
		assertTrue(design.contains("\"saleOrderId\":\"SO1001\""));
	}

	@Test
	public void theOnuPortDetailShowsThePortType() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		BusinessOrderFTTHFillbackActivity fill = bindToFirstOnuPort(host);
		((TableLayout) fill.findViewById(R.id.tl_fillback_downport)).getChildAt(1).findViewById(R.id.row_two).performClick();
		// Clicking the id cell of the first ONU port row opens a detail dialog whose view is a
		// LinearLayout; child 2 holds the port type.
		LinearLayout panel = (LinearLayout) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
		assertEquals("以太口", ((FormEditText) panel.getChildAt(2)).getTvContent().getText().toString());
	}

	/** 打开回填页，把产品 3001 经分光器 7001 的 7101 口绑到 ONU 7201 的 7301 口 */
	private static BusinessOrderFTTHFillbackActivity bindToFirstOnuPort(BusinessOrderOperationActivity host) {
		BusinessOrderFTTHFillbackActivity fill = BusinessOrderTabsTest.tab(host, BusinessOrderFTTHFillbackActivity.class);
		check(fill, R.id.tl_fillback_product, "3001");
		check(fill, R.id.tl_fillback_upresource, "7001");
		check(fill, R.id.tl_fillback_upport, "7101");
		check(fill, R.id.tl_fillback_downresource, "7201");
		check(fill, R.id.tl_fillback_downport, "7301");
		return fill;
	}

	/** 等表格里出现编号为 id 的一行，勾选它 */
	static void check(Activity fill, int tableId, String id) {
		TableLayout table = (TableLayout) fill.findViewById(tableId);
		// A one-element array lets the lambda hand back the found checkbox, since a captured local
		// must be effectively final.
		CheckBox[] box = new CheckBox[1];
		waitUntil(() -> {
			// Starts at 1 to skip the header row; in each data row row_two holds the id text and
			// row_one the checkbox.
			for (int i = 1; i < table.getChildCount(); i++) {
				if (id.equals(((TextView) table.getChildAt(i).findViewById(R.id.row_two)).getText().toString())) {
					box[0] = (CheckBox) table.getChildAt(i).findViewById(R.id.row_one);
					return true;
				}
			}
			return false;
		});
		box[0].setChecked(true);
	}
}
