/*
 * Opens business order PB20261002, switches to the FTTB fill-back tab and checks product 3002, ONU
 * 7002 and its LAN port 7304 through the FTTH test's check helper. Submitting must first send
 * productDesign4FTTB with that port applied, then resourceBackNew carrying the order's workflow id
 * and a fill-back XML naming the port.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;

import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * FTTB 资源回填：一网通套餐下的宽带产品配到 ONU 的 LAN 口，提交后 Gims 出设计并占用该端口，回填报文交给工单。
 */
public class BusinessOrderFTTBFillbackActivityTest extends AmsTestBase {

	@Test
	public void broadbandProductIsDesignedOnTheOnuLanPort() {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261002");
		BusinessOrderFTTBFillbackActivity fill = BusinessOrderTabsTest.tab(host, BusinessOrderFTTBFillbackActivity.class);

		BusinessOrderFTTHFillbackActivityTest.check(fill, R.id.tl_fillback_product, "3002");
		BusinessOrderFTTHFillbackActivityTest.check(fill, R.id.tl_fillback_onudevice, "7002");
		BusinessOrderFTTHFillbackActivityTest.check(fill, R.id.tl_fillback_onuport, "7304");
		TableLayout config = (TableLayout) fill.findViewById(R.id.tl_fillback_product_config);
		// Choosing the product, ONU and port adds two rows to the product config table.
		assertEquals(2, config.getChildCount());

		fill.findViewById(R.id.submit_result).performClick();
		// The wait is on resourceBackNew, sent after productDesign4FTTB, so the design call is
		// already logged when it is read.
		waitUntil(() -> OrderViews.lastCall("resourceBackNew") != null);
		// Port 7304 must be applied to product P1002 in the design request.
		assertTrue(OrderViews.lastCall("productDesign4FTTB").arg(0).contains("\"applayPort\":{\"7304\":\"P1002\"}"));
		JsonObject reback = OrderViews.lastCall("resourceBackNew").request().getAsJsonObject("data");
		assertEquals(1002, reback.get("workFlowId").getAsInt());
		// The fill-back XML sent with the workflow id must name port 7304 inside onuPort.
		assertTrue(reback.get("rebackXml").getAsString().contains("<onuPort><id>7304</id>"));
	}
}
