/*
 * Follows a resource survey from arrival to the pole card. Arrival is made with a GPS position set
 * on the application. The test then opens the surveyed-resource list from the survey screen and
 * clicks its single entry. It checks the details screen and opens the QR-code module's pole card
 * from there. Each next screen is built by hand from the Intent the previous screen started, and
 * values that load asynchronously are polled with waitUntil.
 */
package cn.mr.ams.android.view.survey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.qrcode.view.PoleMgmtActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 资源普查按定位到达，已普查资源列表里点一项看详情，再打开二维码模块的电杆卡片。
 */
public class ResourceDetailsActivityTest extends AmsTestBase {

	/**
	 * Covers the location branch of the arrival dialog; ResourceSurveyActivityTest covers the
	 * QR-code branch.
	 */
	@Test
	public void surveyedPoleOpensItsCard() {
		loginAs("admin", "Admin@123");
		LocateDto loc = new LocateDto(22.8301, 108.3701);
		// The provider is set to "gps" and the fix is stored on the application before the survey
		// screen is built, so arrival has a position to use.
		loc.setProvider("gps");
		((GlobalAmsApplication) RuntimeEnvironment.getApplication()).setLocateDto(loc);
		ResourceSurveyActivity survey = Robolectric.buildActivity(ResourceSurveyActivity.class).setup().get();
		Button button = (Button) survey.findViewById(R.id.btn_resource_arrive_and_leave);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> button.getText().toString().equals(survey.getString(R.string.label_survey_leave)));

		survey.findViewById(R.id.btn_resource_checkrate_list).performClick();
		ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class,
				shadowOf(survey).getNextStartedActivity()).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_resource_check_list)).getRefreshableView();
		// Exactly one surveyed resource is expected, and position 0 is clicked with no header
		// offset.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		ResourceDetailsActivity details = Robolectric.buildActivity(ResourceDetailsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("竹溪路电杆01", text(details, R.id.et_resource_check_list_name));
		assertEquals("电杆", text(details, R.id.et_resource_check_list_type));
		// The details screen must show the surveyed pole's name, type and longitude.
		assertEquals("108.37", text(details, R.id.et_resource_details_longitude));

		details.findViewById(R.id.btn_resource_details).performClick();
		Intent cardIntent = shadowOf(details).getNextStartedActivity();
		assertEquals(PoleMgmtActivity.class.getName(), cardIntent.getComponent().getClassName());
		PoleMgmtActivity card = Robolectric.buildActivity(PoleMgmtActivity.class, cardIntent).setup().get();
		// The card loads its data asynchronously, so the name is polled first and the other fields
		// are read only after it appears.
		waitUntil(() -> "竹溪路电杆01".equals(text(card, R.id.et_pole_mgmt_name)));
		assertEquals("8米水泥杆", text(card, R.id.et_pole_mgmt_standard));
		assertEquals("普通杆", text(card, R.id.et_pole_mgmt_shape));
		assertEquals("南宁代维公司", text(card, R.id.et_pole_mgmt_protectcompany));
	}

	/**
	 * Casts the view to EditText, so using it on a plain TextView id throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
