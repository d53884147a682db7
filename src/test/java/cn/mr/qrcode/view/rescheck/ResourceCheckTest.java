/*
 * Tests the check screens for wells and poles. Each item is answered with a yes/no radio pair.
 * Submitting is refused while any item is unanswered, a saved draft is restored when the same
 * object is reopened, and a complete submission reaches the server as JSON. The pole tests also
 * feed a photo result into the screen and check that the photo appears as an attachment, or that a
 * cancelled photo screen leaves the check usable. The open and openPole helpers start each screen
 * for fixed object ids.
 */
package cn.mr.qrcode.view.rescheck;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 人井资源核查：逐项选择是否合格，可先保存草稿，提交后服务端收到核查结果。
 */
public class ResourceCheckTest extends AmsTestBase {

	/**
	 * The list holds eight "yes" radio ids, six for base attributes and two for optic cable. The
	 * order matters, because YES[0] is the only one answered at first.
	 */
	private static final int[] YES = { R.id.radio_well_attribute_choose1_yes, R.id.radio_well_attribute_choose2_yes,
			R.id.radio_well_attribute_choose3_yes, R.id.radio_well_attribute_choose4_yes,
			R.id.radio_well_attribute_choose5_yes, R.id.radio_well_attribute_choose6_yes,
			R.id.radio_optic_cable_choose1_yes, R.id.radio_optic_cable_choose2_yes };

	/**
	 * The pole list shares its last two optic cable ids with YES.
	 */
	private static final int[] POLE_YES = { R.id.radio_pole_attribute_choose1_yes, R.id.radio_pole_attribute_choose2_yes,
			R.id.radio_pole_attribute_choose3_yes, R.id.radio_pole_attribute_choose4_yes,
			R.id.radio_pole_attribute_choose5_yes, R.id.radio_pole_attribute_choose6_yes,
			R.id.radio_optic_cable_choose1_yes, R.id.radio_optic_cable_choose2_yes };

	/** 未全部选择时不能提交；保存的草稿重开时恢复；全部合格提交后服务端收到8项 */
	@Test
	public void wellCheckIsSavedRestoredAndSubmitted() {
		loginAs("admin", "Admin@123");
		WellCheckActivity check = open();
		((RadioButton) check.findViewById(YES[0])).performClick();
		check.findViewById(R.id.bt_submit).performClick();
		// The expected toast starts with the label of the second base attribute, which is the
		// first item left unanswered.
		String miss = "基础属性2(评分标准)项" + check.getString(R.string.error_isEffective_miss);
		waitUntil(() -> miss.equals(ShadowToast.getTextOfLatestToast()));

		// Saving a draft finishes the screen even though the check is incomplete.
		check.findViewById(R.id.bt_saveInfo).performClick();
		assertTrue(check.isFinishing());
		// Reopening with the same objId, 2001, loads the draft, and the first answer comes back
		// checked.
		WellCheckActivity restored = open();
		assertTrue(((RadioButton) restored.findViewById(YES[0])).isChecked());

		for (int id : YES) {
			((RadioButton) restored.findViewById(id)).performClick();
		}
		restored.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> restored.isFinishing());
		// The first argument of the newest submitCheckItems call is JSON, and the check lives
		// under its "data" object.
		JsonObject sent = JsonParser.parseString(lastCall(server().calls(), "submitCheckItems").arg(0))
				.getAsJsonObject().getAsJsonObject("data");
		// resId equals the objId the screen was opened with.
		assertEquals(2001, sent.get("resId").getAsLong());
		assertEquals(40, sent.get("resType").getAsInt());
		// The six base answers and two cable answers are sent as separate arrays matching the
		// split in YES.
		assertEquals(6, sent.getAsJsonArray("baseProperty").size());
		assertEquals(2, sent.getAsJsonArray("cableSectionProperty").size());
		assertEquals("是", sent.getAsJsonArray("baseProperty").get(0).getAsJsonObject().get("isQualified").getAsString());
	}

	/** 杆塔核查拍照后提交，服务端收到照片附件 */
	@Test
	public void poleCheckSubmitsTakenPhotos() {
		loginAs("admin", "Admin@123");
		PoleCheckActivity check = openPole();
		check.findViewById(R.id.bt_takephoto).performClick();
		// This list is the data the photo screen would return, under the "pic_paths" extra.
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList("/sdcard/imagereport/p1.jpg"));
		// The result is delivered against the intent the check screen started for a result, just
		// as if that screen had returned.
		shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("pic_paths", photos));
		for (int id : POLE_YES) {
			((RadioButton) check.findViewById(id)).performClick();
		}
		check.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> check.isFinishing());
		JsonObject sent = JsonParser.parseString(lastCall(server().calls(), "submitCheckItems").arg(0))
				.getAsJsonObject().getAsJsonObject("data");
		assertEquals("/sdcard/imagereport/p1.jpg",
				sent.getAsJsonArray("attachments").get(0).getAsJsonObject().get("pdaPath").getAsString());
	}

	/** 拍照页未确认就返回（无结果数据）时核查页不崩溃，仍可保存 */
	@Test
	public void cancelledPhotoScreenKeepsCheckUsable() {
		loginAs("admin", "Admin@123");
		PoleCheckActivity check = openPole();
		check.findViewById(R.id.bt_takephoto).performClick();
		// A cancelled result with null data must not stop the check from being saved afterwards.
		shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		check.findViewById(R.id.bt_saveInfo).performClick();
		assertTrue(check.isFinishing());
	}

	private static PoleCheckActivity openPole() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoleCheckActivity.class).putExtra("objId", 7002L);
		return Robolectric.buildActivity(PoleCheckActivity.class, intent).setup().get();
	}

	private static WellCheckActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WellCheckActivity.class).putExtra("objId", 2001L);
		return Robolectric.buildActivity(WellCheckActivity.class, intent).setup().get();
	}
}
