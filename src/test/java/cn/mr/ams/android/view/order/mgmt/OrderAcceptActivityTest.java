package cn.mr.ams.android.view.order.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * J3 处理中的工单：填写环节业务表单，保存，再提交；提交后工单离开待办列表。
 * 屏幕设得很高，展开的四组表单都能排出来。
 */
@Config(qualifiers = "h4000dp")
public class OrderAcceptActivityTest extends AmsTestBase {

	/** 处理说明（环节业务表单里的文本域） */
	private static final int DEAL_DESC = 70011;

	@Test
	public void fillsSavesAndSubmitsAStep() {
		loginAs("admin", "Admin@123");
		OrderAcceptActivity accept = openAcceptTab();
		fill(accept, "已现场熔接");
		accept.findViewById(R.id.btn_order_save).performClick();
		waitUntil(accept::isFinishing);
		assertTrue(lastCall("saveOrderStepDetail").arg(0).contains("已现场熔接"));

		accept = openAcceptTab();
		fill(accept, "光缆已修复");
		accept.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(() -> lastCall("submitStep") != null);
		assertTrue(lastCall("submitStep").arg(0).contains("光缆已修复"));
		waitUntil(accept::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(accept.getParent()).getResultCode());

		OrderMgmtActivity list = Robolectric.buildActivity(OrderMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
	}

	/** 从工单处理界面打开处理中的工单 1002，等表单生成 */
	private OrderAcceptActivity openAcceptTab() {
		OrderOperationActivity host = Robolectric.buildActivity(OrderOperationActivity.class,
				OrderOperationActivityTest.orderIntent(1002, "处理中")).setup().get();
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		OrderAcceptActivity accept = (OrderAcceptActivity) tabs.getActivity(host.getString(R.string.order_label_accept));
		waitUntil(() -> accept.findViewById(DEAL_DESC) != null);
		return accept;
	}

	private static void fill(OrderAcceptActivity accept, String text) {
		((EditText) accept.findViewById(DEAL_DESC)).setText(text);
	}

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
