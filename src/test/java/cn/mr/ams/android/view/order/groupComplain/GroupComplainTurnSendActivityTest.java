/*
 * Turns a group complaint order over to another specialty, using the order under phased reply and
 * opening the turn-send page as a tab of its detail host. Submitting with nothing chosen is
 * refused with a toast. Picking a specialty sends the request and finishes the page. openTurnSend
 * copies the order id, its specialty code and the complaint record from the detail Intent. It then
 * waits until the specialty spinner shows its placeholder, which marks the choices as loaded.
 */
package cn.mr.ams.android.view.order.groupComplain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import com.google.gson.JsonObject;

import java.io.Serializable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 集客投诉转派：可转的专业不含本专业，选另一专业转派；什么都没选时不提交。
 */
public class GroupComplainTurnSendActivityTest extends AmsTestBase {

	private static final String EXTRA_DTO = "cn.mr.ams.android.dto.webgis.groupcomplain.EXTRA_PdaComplainDto";

	@Test
	public void turnsTheOrderToAnotherSpecialty() {
		loginAs("admin", "Admin@123");
		GroupComplainTurnSendActivity send = openTurnSend();
		CustomSpinner specialty = (CustomSpinner) send.findViewById(R.id.sp_turnsend_specialty);
		// With the placeholder still selected, the page shows the missing-content toast and sends
		// nothing.
		send.findViewById(R.id.btn_turnsend_operation).performClick();
		waitUntil(() -> send.getString(R.string.lost_sumbit_turncontent).equals(ShadowToast.getTextOfLatestToast()));

		OrderViews.pick(specialty, "线路");
		send.findViewById(R.id.btn_turnsend_operation).performClick();
		waitUntil(send::isFinishing);
		// The data object holds the order id 902 and the code 1 of the picked specialty.
		JsonObject sent = OrderViews.lastCall("turnSendSpecifyInfo").request().getAsJsonObject("data");
		assertEquals(902, sent.get("orderId").getAsInt());
		assertEquals(1, sent.get("specify").getAsInt());
		assertEquals("转派成功", ShadowToast.getTextOfLatestToast());
	}

	/** 阶段回复中的工单点开后，打开它的转派页（等可转专业载入） */
	private GroupComplainTurnSendActivity openTurnSend() {
		GroupComplainActivity list = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		list.findViewById(R.id.radio_phased_reply).performClick();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		GroupComplainDetailInfoActivity host = Robolectric.buildActivity(GroupComplainDetailInfoActivity.class, detail).setup().get();
		// getLongExtra and getIntExtra fall back to -1 if the detail Intent lacks a key, so a
		// missing extra reaches the page as -1 rather than failing here.
		Intent intent = new Intent(host, GroupComplainTurnSendActivity.class)
				.putExtra("order_id", detail.getLongExtra("order_id", -1))
				.putExtra("groupcomplain_specify", detail.getIntExtra("groupcomplain_specify", -1))
				.putExtra(EXTRA_DTO, (Serializable) detail.getSerializableExtra(EXTRA_DTO));
		GroupComplainTurnSendActivity send = OrderViews.tab(host, GroupComplainTurnSendActivity.class, intent);
		CustomSpinner specialty = (CustomSpinner) send.findViewById(R.id.sp_turnsend_specialty);
		// The placeholder becomes the selected value only after the specialty list has loaded.
		waitUntil(() -> "请选择".equals(specialty.getSelectedValue()));
		return send;
	}
}
