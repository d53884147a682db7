/*
 * Submits phased replies for a group complaint order. A solved reply ends the order, while a reply
 * without the delay choice is refused on the page. openReply goes from the list's phased reply
 * stage to the single order there, then hosts the reply page as a tab of the detail. It waits
 * until the page shows the customer loaded from the server, so each test starts from a filled
 * page. The solved case reads the JSON request back and then reloads the list to see the order
 * gone.
 */
package cn.mr.ams.android.view.order.groupComplain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.edit.MscEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 集客投诉阶段回复：故障已解决的结果回复提交后工单结束；未选是否延期时不提交。
 */
public class GroupComplainPhasedReplayActivityTest extends AmsTestBase {

	@Test
	public void solvedReplyClosesTheOrder() {
		loginAs("admin", "Admin@123");
		GroupComplainPhasedReplayActivity reply = openReply();
		// The three radio choices are set before the spinner and texts because they decide which
		// fields the reply uses. The ids ending in yes belong to the solved branch.
		reply.findViewById(R.id.rb_phasedReply_isDelayHandle_no).performClick();
		reply.findViewById(R.id.rb_phasedReply_isTroubleSolved_yes).performClick();
		reply.findViewById(R.id.rb_phasedReply_isReverse_no).performClick();
		OrderViews.pick((CustomSpinner) reply.findViewById(R.id.sp_phasedReply_dwPersons_yes), "赵六");
		((MscEditText) reply.findViewById(R.id.et_phasedReply_troubleReason_yes)).setText("光缆被挖断");
		((MscEditText) reply.findViewById(R.id.et_phasedReply_dwSiteConstructOperate_isTroubleResolved_yes)).setText("熔接光缆");
		reply.findViewById(R.id.btn_groupcomplain_phasedReply_resultReply).performClick();

		waitUntil(reply::isFinishing);
		// request() exposes the whole JSON body; the fields checked below sit in its data object.
		JsonObject sent = OrderViews.lastCall("submitPhasedReplyInfo").request().getAsJsonObject("data");
		assertEquals(902, sent.get("workflowId").getAsInt());
		assertEquals(1, sent.get("isResolved").getAsInt());
		// The person picked in the spinner goes out as dwPersonId 5001, and isResolved is 1 for
		// the solved choice.
		assertEquals(5001, sent.get("dwPersonId").getAsInt());
		assertEquals("光缆被挖断", sent.get("troubleReason").getAsString());

		GroupComplainActivity list = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		// After the reply, the default view lists two orders and the phased reply stage, which
		// held one, is empty.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		list.findViewById(R.id.radio_phased_reply).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void replyWithoutDelayChoiceIsNotSent() {
		loginAs("admin", "Admin@123");
		GroupComplainPhasedReplayActivity reply = openReply();
		// With no choice made, the page stops at the delay question and shows its toast instead of
		// sending.
		reply.findViewById(R.id.btn_groupcomplain_phasedReply_resultReply).performClick();
		waitUntil(() -> reply.getString(R.string.lost_isDelayHandle).equals(ShadowToast.getTextOfLatestToast()));
		// lastCall returns null when no matching request was recorded, which shows nothing reached
		// the server.
		assertEquals(null, OrderViews.lastCall("submitPhasedReplyInfo"));
	}

	/** 阶段回复页：集客投诉详情里的一个标签页，载入该工单已有的回复内容 */
	private GroupComplainPhasedReplayActivity openReply() {
		GroupComplainActivity list = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		list.findViewById(R.id.radio_phased_reply).performClick();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		GroupComplainDetailInfoActivity host = Robolectric.buildActivity(GroupComplainDetailInfoActivity.class, detail).setup().get();
		// Only the order id 902 is passed; the page fetches the rest of the reply content itself.
		Intent intent = new Intent(host, GroupComplainPhasedReplayActivity.class).putExtra("order_id", 902L);
		GroupComplainPhasedReplayActivity reply = OrderViews.tab(host, GroupComplainPhasedReplayActivity.class, intent);
		EditText customer = (EditText) reply.findViewById(R.id.et_phasedReply_customerName);
		// The customer name appears only once that fetch returns, so the test waits for it before
		// any interaction.
		waitUntil(() -> "某学校".equals(customer.getText().toString()));
		return reply;
	}
}
