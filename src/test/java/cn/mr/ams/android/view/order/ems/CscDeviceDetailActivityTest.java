/*
 * Tests the power-and-environment detail screen, started with an order code extra. The first
 * getCscInfo answer fills the room name, the monitor state and one main-node row. Pressing refresh
 * must send another getCscInfo that carries the token csc-1 from the earlier answer together with
 * the same order code.
 */
package cn.mr.ams.android.view.order.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 动环信息：按 EOMS 工单号查机房的动环状态；刷新时带回上次的令牌。
 */
public class CscDeviceDetailActivityTest extends AmsTestBase {

	@Test
	public void showsThePowerAndEnvironmentStateAndRefreshesWithTheToken() {
		loginAs("admin", "Admin@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CscDeviceDetailActivity.class)
				.putExtra("eoms_code", "EOMS-2026-0001");
		CscDeviceDetailActivity csc = Robolectric.buildActivity(CscDeviceDetailActivity.class, intent).setup().get();
		EditText room = (EditText) csc.findViewById(R.id.et_csc_basesta_name);
		// The room field stays empty until the first answer arrives, so its length is the
		// readiness signal.
		waitUntil(() -> room.getText().length() > 0);
		assertEquals("城东机房", room.getText().toString());
		assertEquals("正常", ((EditText) csc.findViewById(R.id.et_csc_monitor_interrupt)).getText().toString());
		assertEquals(1, ((ListView) csc.findViewById(R.id.lv_csc_main_node)).getAdapter().getCount());

		// The call count taken before the click lets the wait detect the refresh request instead
		// of stopping on the initial one.
		int before = server().calls().size();
		csc.findViewById(R.id.btn_csc_refresh).performClick();
		waitUntil(() -> server().calls().size() > before);
		SoapCall refresh = OrderViews.lastCall("getCscInfo");
		assertTrue(refresh.arg(0).contains("\"token\":\"csc-1\""));
		assertTrue(refresh.arg(0).contains("\"eomsCode\":\"EOMS-2026-0001\""));
	}
}
