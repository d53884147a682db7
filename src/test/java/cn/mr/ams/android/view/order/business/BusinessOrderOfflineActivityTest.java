/*
 * Starts the offline order screen and triggers the download, then waits for the title "下载完成" with
 * four orders listed. It then checks from the stub server's recorded calls which orders had
 * sub-products fetched, and finally opens one locally stored order.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 离线工单：逐页下载待施工工单（带子产品的一并下载子产品与终端）存入本机，再从本机浏览并打开。
 */
public class BusinessOrderOfflineActivityTest extends AmsTestBase {

	@Test
	public void downloadsTheOrdersAndBrowsesThemLocally() {
		loginAs("admin", "Admin@123");
		BusinessOrderOfflineActivity offline = Robolectric.buildActivity(BusinessOrderOfflineActivity.class).setup().get();
		offline.findViewById(R.id.btn_order_mgmt_off_line).performClick();
		TextView title = (TextView) offline.findViewById(R.id.tv_order_mgmt_off_line);
		ListView lv = ((PullPushListView) offline.findViewById(R.id.plv_order_mgmt_off_line)).getRefreshableView();
		waitUntil(() -> "下载完成".equals(title.getText().toString()) && lv.getAdapter().getCount() == 4);

		List<String> subOrders = new ArrayList<String>();
		// server().calls() lists the SOAP calls recorded by the stub; only
		// getSubProductAndDeviceByOrderId calls are kept, with their data field.
		for (SoapCall call : server().calls()) {
			if ("getSubProductAndDeviceByOrderId".equals(call.operation)) {
				subOrders.add(call.request().get("data").getAsString());
			}
		}
		assertEquals(3, subOrders.size());
		// Orders 1001, 1003 and 1004 had sub-products fetched; with exactly three calls counted,
		// order 1002 was not queried.
		assertEquals(true, subOrders.contains("1001") && subOrders.contains("1003") && subOrders.contains("1004"));

		lv.performItemClick(null, 1, 1);
		// Clicking position 1 opens the operation screen with the stored order PB20261002
		// parcelled in business_order_content.
		Intent intent = shadowOf(offline).getNextStartedActivity();
		PubBusinessOrderDto order = intent.getParcelableExtra("business_order_content");
		assertEquals(BusinessOrderOperationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("PB20261002", order.getPbossOrderCode());
	}
}
