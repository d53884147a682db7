package cn.mr.ams.android.view.order.mgmt;

import cn.mr.ams.android.view.AmsTestBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class DbgTest extends AmsTestBase {
	@Test
	public void dbg() throws Exception {
		ShadowLog.stream = System.out;
		loginAs("admin", "Admin@123");
		OrderOperationActivity act = Robolectric.buildActivity(OrderOperationActivity.class, OrderOperationActivityTest.orderIntent(1001, "待处理")).setup().get();
		for (int i = 0; i < 100; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(30); }
		System.out.println("CALLS " + server().calls());
		android.widget.TabHost th = (android.widget.TabHost) act.findViewById(cn.mr.ams.android.view.R.id.tabhost);
		System.out.println("TAB " + th.getCurrentTab() + " " + th.getCurrentView());
		android.app.LocalActivityManager lam = new android.app.LocalActivityManager(act, true);
		lam.dispatchCreate(null);
		try { System.out.println("WIN " + lam.startActivity("x", new android.content.Intent(act, OrderHangupActivity.class))); } catch (Throwable t) { t.printStackTrace(System.out); }
	}
}
