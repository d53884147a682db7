/*
 * Robolectric tests of quality-inspection orders: accepting a waiting order, submitting one in
 * progress, scoring a quality item, the score screen's back-key check, the accept tab's lifecycle,
 * and offline download. open(position) builds the quality list, waits for its two orders, and
 * builds the operation screen from the clicked row's intent. acceptTab reaches the accept tab
 * through the private "mActivityGroup" field and waits for the item row and description field,
 * whose numeric view IDs are the two constants. call returns the latest recorded server call for
 * an operation. The score screen's result is handed back to the host by hand with receiveResult.
 */
package cn.mr.ams.android.view.order.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J14 质检工单：待处理的质检工单受理后进入处理中；处理中的质检工单填写后提交，离开待办列表。
 * 屏幕设得很高，展开的表单都能排出来。
 */
@Config(qualifiers = "h4000dp")
public class QualityMgmtActivityTest extends AmsTestBase {

	/** 处理说明（环节业务表单里的文本域） */
	private static final int DEAL_DESC = 70011;

	/** 质检项“标签规范”的行 */
	private static final int QUALITY_ITEM = 11;

	@Test
	public void acceptsOneAndSubmitsAnother() {
		loginAs("admin", "Admin@123");
		// Position 0 is the waiting order, as its status extra confirms.
		QualityOperationActivity waiting = open(0);
		assertEquals("待处理", waiting.getIntent().getStringExtra("curstep_status"));
		// call returns null until the operation is recorded, so this waits for the first detail
		// fetch.
		waitUntil(() -> call("fetchOrderStepDetail") != null);
		waiting.findViewById(R.id.rb_order_accept).performClick();
		waitUntil(() -> call("startStep") != null);
		// The step ID appears as a quoted string in the startStep request.
		assertTrue(call("startStep").arg(0).contains("\"2701\""));

		// Position 1 is the order in progress.
		QualityOperationActivity started = open(1);
		LocalActivityManager tabs = ReflectionHelpers.getField(started, "mActivityGroup");
		QualityAcceptActivity accept = (QualityAcceptActivity) tabs.getActivity(started.getString(R.string.order_label_accept));
		// The description field is a generated view and exists only once the form is built.
		waitUntil(() -> accept.findViewById(DEAL_DESC) != null);
		((EditText) accept.findViewById(DEAL_DESC)).setText("质检合格");
		accept.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(accept::isFinishing);
		assertTrue(call("submitStep").arg(0).contains("质检合格"));

		ListView lv = list();
		// After submission only one order remains in the list.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// The remaining row is the order accepted above, now in progress.
		TextView status = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_order_stepstatus);
		assertTrue(status.getText().toString(), status.getText().toString().contains("处理中"));
	}

	/**
	 * 质检评分：处理中的质检工单里打开质检项，填分数和说明后保存；再打开时这一项显示保存的评分，提交时带上它。
	 */
	@Test
	public void scoresAQualityItemSavesAndSubmits() {
		loginAs("admin", "Admin@123");
		QualityOperationActivity host = open(1);
		QualityAcceptActivity accept = acceptTab(host);
		// The item row starts the score screen; the intent is read from the host, not from the
		// accept tab.
		accept.findViewById(QUALITY_ITEM).performClick();
		Intent scoreIntent = shadowOf(host).getNextStartedActivity();
		QualityScoreActivity score = Robolectric.buildActivity(QualityScoreActivity.class, scoreIntent).setup().get();
		((EditText) score.findViewById(R.id.quality_item_score)).setText("2");
		// Back with score 2 and no remark is refused with a toast.
		score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> "分数大于0时，请填写说明！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) score.findViewById(R.id.quality_item_remark)).setText("两处标签缺失");
		// With a remark, back finishes the score screen.
		score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(score.isFinishing());
		// Robolectric does not deliver results between separately built activities, so the score
		// screen's result is passed to the host with receiveResult, using the same request intent.
		shadowOf(host).receiveResult(scoreIntent, Activity.RESULT_OK, shadowOf(score).getResultIntent());
		// Saving closes the accept tab, and the test waits for that before reopening.
		accept.findViewById(R.id.btn_order_save).performClick();
		waitUntil(accept::isFinishing);

		// Reopening the same order must show the saved score 2 in the score screen.
		QualityOperationActivity again = open(1);
		QualityAcceptActivity reopened = acceptTab(again);
		reopened.findViewById(QUALITY_ITEM).performClick();
		QualityScoreActivity saved = Robolectric.buildActivity(QualityScoreActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("2", ((EditText) saved.findViewById(R.id.quality_item_score)).getText().toString());
		((EditText) reopened.findViewById(DEAL_DESC)).setText("质检完成");
		reopened.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(reopened::isFinishing);
		// The submitted JSON must contain score "2" as a string and the saved remark.
		String sent = call("submitStep").arg(0);
		assertTrue(sent, sent.contains("\"score\":\"2\"") && sent.contains("两处标签缺失"));
	}

	/** 质检工单处理界面恢复后，受理页也处于恢复状态 */
	@Test
	public void acceptTabIsResumedWithItsHost() {
		loginAs("admin", "Admin@123");
		QualityOperationActivity host = open(1);
		// setup() resumes the host, and the tab found through its activity group must be resumed
		// too.
		assertTrue(acceptTab(host).isResumed());
	}

	/** 只读的质检评分（待处理工单）：已有分数而无说明时，按返回键也能离开 */
	@Test
	public void readOnlyScoreScreenClosesOnBack() {
		loginAs("admin", "Admin@123");
		// Position 0 is the waiting order, whose score screen is read-only.
		QualityOperationActivity host = open(0);
		acceptTab(host).findViewById(QUALITY_ITEM).performClick();
		Intent scoreIntent = shadowOf(host).getNextStartedActivity();
		// The item DTO is taken from the intent, given score "5" with no remark, and put back, so
		// the screen opens with a score but no remark.
		QualityInsItemDto item = (QualityInsItemDto) scoreIntent.getSerializableExtra(QualityScoreActivity.INTENT_QUALITY_ITEM_INS);
		item.setScore("5");
		scoreIntent.putExtra(QualityScoreActivity.INTENT_QUALITY_ITEM_INS, item);
		QualityScoreActivity score = Robolectric.buildActivity(QualityScoreActivity.class, scoreIntent).setup().get();
		// Unlike the editable case, back finishes the screen even though the remark is missing.
		score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(score.isFinishing());
	}

	/**
	 * 质检工单离线下载：取回待办质检工单及其环节详情，本地列表有这些工单。
	 */
	@Test
	public void downloadsQualityOrdersForOfflineWork() {
		loginAs("admin", "Admin@123");
		QualityMgmtOffLineActivity act = Robolectric.buildActivity(QualityMgmtOffLineActivity.class).setup().get();
		TextView title = (TextView) act.findViewById(R.id.tv_quality_mgmt_off_line);
		act.findViewById(R.id.btn_quality_mgmt_off_line).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The title reports 2 quality orders loaded.
		waitUntil(() -> title.getText().toString().equals("加载成功,共2条"));
		// The step-detail request went to the path ending in ws/pdaQualityOrderMgmtWs.
		assertTrue(call("fetchOrderStepListDetail").path.endsWith("ws/pdaQualityOrderMgmtWs"));
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_quality_mgmt_off_line)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
	}

	/** 质检工单处理界面的受理页，等质检项和表单排出来 */
	private static QualityAcceptActivity acceptTab(QualityOperationActivity host) {
		LocalActivityManager tabs = ReflectionHelpers.getField(host, "mActivityGroup");
		QualityAcceptActivity accept = (QualityAcceptActivity) tabs.getActivity(host.getString(R.string.order_label_accept));
		// Callers click the item row or type in the description, so both generated views must
		// exist first.
		waitUntil(() -> accept.findViewById(QUALITY_ITEM) != null && accept.findViewById(DEAL_DESC) != null);
		return accept;
	}

	/** 质检列表里点开第 position 条 */
	private QualityOperationActivity open(int position) {
		QualityMgmtActivity act = Robolectric.buildActivity(QualityMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_content)).getRefreshableView();
		// Exactly two quality orders are expected, so position is 0 or 1.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, position, 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		return Robolectric.buildActivity(QualityOperationActivity.class, intent).setup().get();
	}

	private ListView list() {
		QualityMgmtActivity act = Robolectric.buildActivity(QualityMgmtActivity.class).setup().get();
		ListView lv = ((PullPushListView) act.findViewById(R.id.plv_order_content)).getRefreshableView();
		// Only the adapter is awaited; callers wait for the row count they expect.
		waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	private SoapCall call(String operation) {
		// Scans every recorded call without breaking, so the last match wins: after two submitStep
		// calls the second is returned; null if there are none.
		SoapCall last = null;
		for (SoapCall call : server().calls()) {
			if (operation.equals(call.operation)) {
				last = call;
			}
		}
		return last;
	}
}
