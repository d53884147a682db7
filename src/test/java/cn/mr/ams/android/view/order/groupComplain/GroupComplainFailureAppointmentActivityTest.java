/*
 * Books a fault appointment for a group complaint order, starting from the first order under the
 * fault appointment stage. The appointment page is opened as a tab of the detail host, where an
 * organisation and a person are chosen, the customer contact is filled in, and the form is
 * submitted. The request sent is then checked field by field. A fresh list confirms the order has
 * moved to the phased reply stage.
 */
package cn.mr.ams.android.view.order.groupComplain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.io.Serializable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 集客投诉故障预约：选施工部门和人员、填写客户联系人后预约，工单转入阶段回复。
 */
public class GroupComplainFailureAppointmentActivityTest extends AmsTestBase {

	/**
	 * Extra key under which the list passes the complaint record to the detail; the appointment
	 * page reads the same record under this key.
	 */
	private static final String EXTRA_DTO = "cn.mr.ams.android.dto.webgis.groupcomplain.EXTRA_PdaComplainDto";

	@Test
	public void appointmentMovesTheOrderToPhasedReply() {
		loginAs("admin", "Admin@123");
		GroupComplainActivity list = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		list.findViewById(R.id.radio_failure_appointment).performClick();
		// Two orders wait for an appointment, and the first row is the one opened and booked
		// below.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		GroupComplainDetailInfoActivity host = Robolectric.buildActivity(GroupComplainDetailInfoActivity.class, detail).setup().get();

		// The appointment page receives the serialized record copied from the detail's Intent, the
		// same object the list handed over.
		Intent intent = new Intent(host, GroupComplainFailureAppointmentActivity.class)
				.putExtra(EXTRA_DTO, (Serializable) detail.getSerializableExtra(EXTRA_DTO));
		// OrderViews.tab opens the page inside the host, so it runs as one of the host's tabs, as
		// it would when chosen from the detail.
		GroupComplainFailureAppointmentActivity appoint = OrderViews.tab(host, GroupComplainFailureAppointmentActivity.class, intent);
		CustomSpinner orgs = (CustomSpinner) appoint.findViewById(R.id.sp_groupcomplain_failureappointment_org);
		CustomSpinner users = (CustomSpinner) appoint.findViewById(R.id.sp_groupcomplain_failureappointment_user);
		// Organisations load asynchronously, and a pick made before the spinner has a selected
		// value would find no entries.
		waitUntil(() -> orgs.getSelectedValue() != null);
		OrderViews.pick(orgs, "城东维护班");
		// The people spinner is filled only after an organisation is picked, so this wait has to
		// follow that pick.
		waitUntil(() -> users.getSelectedValue() != null);
		OrderViews.pick(users, "钱七");
		((EditText) appoint.findViewById(R.id.et_groupcomplain_failureappoint_contact)).setText("刘主任");
		((EditText) appoint.findViewById(R.id.et_groupcomplain_failureappoint_phone)).setText("13911112222");
		appoint.findViewById(R.id.bt_groupcomplain_failureappointment).performClick();

		waitUntil(appoint::isFinishing);
		// The payload carries the order's workflow id, the picked team and person together with
		// that person's mobile, and the app visit flag set to 1.
		String sent = OrderViews.lastCall("troubleAppointment").arg(0);
		assertTrue(sent.contains("\"workflowId\":901"));
		assertTrue(sent.contains("\"teamId\":301"));
		assertTrue(sent.contains("\"dwPersonId\":5002"));
		assertTrue(sent.contains("\"dwSiteConstructMobile\":\"13600005002\""));
		assertTrue(sent.contains("\"isAppVisit\":1"));

		GroupComplainActivity again = Robolectric.buildActivity(GroupComplainActivity.class).setup().get();
		ListView lv2 = ((PullPushListView) again.findViewById(R.id.plv_groupcomplain_list_content)).getRefreshableView();
		again.findViewById(R.id.radio_phased_reply).performClick();
		// The phased reply stage held one order before; after the appointment it holds two,
		// including the booked one.
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
	}
}
