package cn.mr.ams.android.view.order.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * J14 质检工单：待处理的质检工单受理后进入处理中；处理中的质检工单填写后提交，离开待办列表。
 * 屏幕设得很高，展开的表单都能排出来。
 */
@Config(qualifiers = "h4000dp")
public class QualityMgmtActivityTest extends AmsTestBase {

	/** 处理说明（环节业务表单里的文本域） */
	private static final int DEAL_DESC = 70011;

	@Test
	public void acceptsOneAndSubmitsAnother() {
		loginAs("admin", "Admin@123");
		QualityOperationActivity waiting = open(0);
		assertEquals("待处理", waiting.getIntent().getStringExtra("curstep_status"));
		waitUntil(() -> call("fetchOrderStepDetail") != null);
		waiting.findViewById(R.id.rb_order_accept).performClick();
		waitUntil(() -> call("startStep") != null);
		assertTrue(call("startStep").arg(0).contains("\"2701\""));

		QualityOperationActivity started = open(1);
		LocalActivityManager tabs = ReflectionHelpers.getField(started, "mActivityGroup");
		QualityAcceptActivity accept = (QualityAcceptActivity) tabs.getActivity(started.getString(R.string.order_label_accept));
		waitUntil(() -> accept.findViewById(DEAL_DESC) != null);
		((EditText) accept.findViewById(DEAL_DESC)).setText("质检合格");
		accept.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(accept::isFinishing);
		assertTrue(call("submitStep").arg(0).contains("质检合格"));

		ListView lv = list();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		TextView status = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_order_stepstatus);
		assertTrue(status.getText().toString(), status.getText().toString().contains("处理中"));
	}

	/** 质检列表里点开第 position 条 */
	private QualityOperationActivity open(int position) {
		QualityMgmtActivity act = Robolectric.buildActivity(QualityMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, position, 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		return Robolectric.buildActivity(QualityOperationActivity.class, intent).setup().get();
	}

	private ListView list() {
		QualityMgmtActivity act = Robolectric.buildActivity(QualityMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_content)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	private SoapCall call(String operation) {
		SoapCall last = null;
		for (SoapCall call : server().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}
