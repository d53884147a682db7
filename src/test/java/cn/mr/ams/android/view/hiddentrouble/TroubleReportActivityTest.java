/*
 * Fills in the hidden trouble report form, attaches a picture by answering the activity's picture
 * request with a file path, submits, and checks the reportHiddenTrouble request and the point's
 * trouble list. The helpers chain in that order: openReport builds the activity for a patrol
 * point, choose sets a dropdown through its popup, and addPicture feeds back a result as the
 * picture screen would. Another test shows nothing is sent without a picture, and a third rebuilds
 * the activity after the picture is added to show it still goes out with the report.
 */
package cn.mr.ams.android.view.hiddentrouble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.HiddenTroubleDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 隐患上报：填写标题、拍照后提交，服务端存下并在该巡检点的隐患列表里列出。
 */
public class TroubleReportActivityTest extends AmsTestBase {

	@Test
	public void reportIsSubmittedAndListedForItsPatrolPoint() throws Exception {
		loginAs("patrol", "Patrol@123");
		TroubleReportActivity report = openReport(501L);
		// Choosing 机房空调 as the specialty resets the type dropdown, whose value is then 空调隐患 until
		// it is changed.
		choose(report, R.id.spn_hiddentrouble_specifity, "机房空调");
		assertEquals("空调隐患", ((CustomSpinner) report.findViewById(R.id.spn_hiddentrouble_hiddentype)).getSelectedValue());
		choose(report, R.id.spn_hiddentrouble_hiddentype, "门禁隐患");
		((EditText) report.findViewById(R.id.et_hiddentrouble_hiddentitle)).setText("机柜门锁损坏");
		((EditText) report.findViewById(R.id.et_hiddentrouble_handledescription)).setText("机柜门无法上锁");
		addPicture(report);

		report.findViewById(R.id.btn_hiddentrouble_submit).performClick();
		// The activity finishing marks the end of submission; the toast is read only after that.
		waitUntil(report::isFinishing);
		assertEquals("隐患上报成功", ShadowToast.getTextOfLatestToast());
		// The last logged call is taken to be the report, and the operation check confirms it.
		SoapCall call = server().calls().get(server().calls().size() - 1);
		assertEquals("reportHiddenTrouble", call.operation);
		JsonObject sent = call.request().getAsJsonObject("data");
		assertEquals(501, sent.get("patrolPointId").getAsLong());
		// The chosen names go out as numeric codes, which are compared here with fixed values.
		assertEquals(64, sent.get("specifity").getAsInt());
		assertEquals(23, sent.get("type").getAsInt()); // 机房的门禁隐患
		// One picture added means exactly one entry in the images array.
		assertEquals(1, sent.getAsJsonArray("images").size());

		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), PatrolPointHiddenTroubleActivity.class)
				.putExtra("patrol_point_id", 501L);
		PatrolPointHiddenTroubleActivity list = Robolectric.buildActivity(PatrolPointHiddenTroubleActivity.class, listIntent)
				.setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_order_content)).getRefreshableView();
		// Adapter counts include header and footer views, so loading is done only when at least
		// one real row exists beyond them.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// The total reads 2 after the report, so the new trouble joins one already stored for
		// point 501.
		assertEquals("附近有2个资源点", ((TextView) list.findViewById(R.id.et_data_total)).getText().toString());
		// The entry just after the headers plus one is the second real row, where the new report
		// is expected.
		HiddenTroubleDto added = (HiddenTroubleDto) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 1);
		assertEquals("机柜门锁损坏", added.getHiddenTitle());
		assertEquals("门禁隐患", added.getTypeName());
	}

	/** 没有照片时不提交（专业用默认的第一项） */
	@Test
	public void reportWithoutPictureIsNotSent() {
		loginAs("patrol", "Patrol@123");
		TroubleReportActivity report = openReport(501L);
		((EditText) report.findViewById(R.id.et_hiddentrouble_hiddentitle)).setText("机柜门锁损坏");
		report.findViewById(R.id.btn_hiddentrouble_submit).performClick();
		// Nothing is sent in this case, so idling the main looper once is enough to let the toast
		// be shown.
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text is read from the string resource rather than written out.
		assertEquals(report.getString(R.string.hiddentrouble_msg_notification), ShadowToast.getTextOfLatestToast());
		assertTrue(server().calls().stream().noneMatch(c -> c.operation.equals("reportHiddenTrouble")));
	}

	/** 拍照后界面重建（如旋转屏幕），照片仍随上报一起提交 */
	@Test
	public void pictureSurvivesRecreation() throws Exception {
		loginAs("patrol", "Patrol@123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TroubleReportActivity.class)
				.putExtra("patrol_point_id", 501L);
		ActivityController<TroubleReportActivity> controller = Robolectric.buildActivity(TroubleReportActivity.class, intent).setup();
		TroubleReportActivity report = controller.get();
		((EditText) report.findViewById(R.id.et_hiddentrouble_hiddentitle)).setText("机柜门锁损坏");
		addPicture(report);

		// recreate destroys and rebuilds the activity through saved instance state and returns a
		// new instance, so the old reference must be replaced before clicking.
		report = controller.recreate().get();
		report.findViewById(R.id.btn_hiddentrouble_submit).performClick();
		waitUntil(report::isFinishing);
		SoapCall call = server().calls().get(server().calls().size() - 1);
		assertEquals("reportHiddenTrouble", call.operation);
		// One image after the rebuild shows the picture path survived it.
		assertEquals(1, call.request().getAsJsonObject("data").getAsJsonArray("images").size());
	}

	private static TroubleReportActivity openReport(long patrolPointId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TroubleReportActivity.class)
				.putExtra("patrol_point_id", patrolPointId);
		return Robolectric.buildActivity(TroubleReportActivity.class, intent).setup().get();
	}

	// 在下拉框里选一项（隐患类型和处理方式随专业换）
	private static void choose(TroubleReportActivity report, int spinnerId, String name) {
		CustomSpinner spinner = (CustomSpinner) report.findViewById(spinnerId);
		// The spinner's first child opens its popup, and the popup's content view is the item
		// list.
		spinner.getChildAt(0).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Items are matched by equality with the name, and each match is clicked; if none
			// matches, the assertion below fails.
			if (name.equals(items.getAdapter().getItem(i))) {
				items.performItemClick(null, i, i);
			}
		}
		// Idling lets selection work, such as refilling dependent dropdowns, run before the value
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, spinner.getSelectedValue());
	}

	// 拍照按钮打开拍照界面，它返回一张照片的路径
	private static void addPicture(TroubleReportActivity report) throws Exception {
		report.findViewById(R.id.btn_hiddentrouble_addpicture).performClick();
		// The picture screen is started for a result, so its intent is needed to answer it.
		ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
		// A seven-byte file is written to the cache directory so the returned path points at a
		// real file.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trouble.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		}
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getAbsolutePath());
		// receiveResult delivers RESULT_OK to the activity for the request it started, carrying
		// the file path under pic_paths_upload.
		shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("pic_paths_upload", paths));
	}
}
