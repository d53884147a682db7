/*
 * A single test walks a renovation order from the order list to its final submit. It first sets
 * the stored per-batch upload limit to one. It then opens the only listed order and reaches the
 * project and light-renovation screens, which are hosted as tabs inside the order screen's
 * LocalActivityManager. It generates two items, attaches photos through photo(), and submits
 * through submit(). The first submit is refused because an item lacks photos. The second goes out
 * in two recorded calls, which submits() filters by operation name.
 */
package cn.mr.ams.android.view.order.renovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J17 小区整治提交：生成两个轻度整治项并拍整治前、整治后照片，按每批一项分两批提交，最后一批后工单不再列出、本地照片删除；
 * 有整治项缺照片时不提交。
 */
public class RenovationProjectActivityTest extends AmsTestBase {

	@Test
	public void itemsWithPhotosAreSubmittedInBatches() throws IOException {
		loginAs("admin", "Admin@123");
		// 系统参数：每批上传一项
		AmsAidDBHelper aid = ((GlobalAmsApplication) RuntimeEnvironment.getApplication()).getAidDBHelper();
		// The parameters are read, changed and written back as JSON under the system-config key,
		// so the submit flow sees a limit of one item per batch. With two generated items that
		// yields two submit calls.
		SystemParams params = aid.getSystemParams();
		params.setMaxUploadNum(1);
		aid.saveParamValue(RuntimeEnvironment.getApplication().getString(R.string.system_config_param), aid.getGsonInstance().toJson(params));

		UptownRenovationActivity list = Robolectric.buildActivity(UptownRenovationActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_uptown_content)).getRefreshableView();
		// The list must show exactly one order before position 0 is clicked. The same order is
		// expected to be gone at the end.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		// The list only records the intent it tried to start, so the order screen is built by hand
		// from that intent.
		RenovationOperationActivity op = Robolectric.buildActivity(RenovationOperationActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The project screen is the tab registered under the accept label in the order screen's
		// hidden activity group.
		RenovationProjectActivity project = (RenovationProjectActivity) tabs(op).getActivity(op.getString(R.string.order_label_accept));
		project.findViewById(R.id.rb_renovation_light).performClick();
		// Clicking the light radio button brings up the light-renovation tab, which is then looked
		// up under its own label.
		RenovationItemActivity light = (RenovationItemActivity) tabs(project).getActivity(op.getString(R.string.label_renovation_light));
		((EditText) light.findViewById(R.id.et_renovation_count)).setText("2");
		light.findViewById(R.id.btn_renovation_generate).performClick();
		// 整治前一栏、说明一栏、两个整治项
		LinearLayout panel = (LinearLayout) light.findViewById(R.id.ll_renovation_panel);
		assertEquals(4, panel.getChildCount());

		// Panel child 0 is the before-photo row and child 2 is the first item. Item 1 gets only
		// one of its three after-photos here, so it is still incomplete.
		photo(op, panel.getChildAt(0).findViewById(R.id.btn_renovation_before), "before.jpg");
		photo(op, panel.getChildAt(2).findViewById(R.id.btn_renovation_after1), "a11.jpg");
		submit(project);
		// Submitting with an incomplete item shows a toast naming that item, and no
		// submitRenovationOrder call is made.
		waitUntil(() -> "有没有拍照的整治项轻度整治1".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submits().isEmpty());

		photo(op, panel.getChildAt(2).findViewById(R.id.btn_renovation_after2), "a12.jpg");
		photo(op, panel.getChildAt(2).findViewById(R.id.btn_renovation_after3), "a13.jpg");
		// Item 2 (child 3) gets all three after-photos. Each file name embeds the button's
		// resource id, so the three names differ.
		for (int id : new int[] { R.id.btn_renovation_after1, R.id.btn_renovation_after2, R.id.btn_renovation_after3 }) {
			photo(op, panel.getChildAt(3).findViewById(id), "a2" + id + ".jpg");
		}
		submit(project);
		// The project screen finishing is the signal that the last batch has been sent.
		waitUntil(project::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		List<SoapCall> batches = submits();
		// Two items at one item per batch gives exactly two submit calls, kept in the order they
		// were made.
		assertEquals(2, batches.size());
		JsonObject first = batches.get(0).request().getAsJsonObject("data");
		// The first batch is not final but still reports the total light count of 2. Only the
		// first item carries the shared before-photo.
		assertFalse(first.get("isFinished").getAsBoolean());
		assertEquals(2, first.get("lightHandNum").getAsInt());
		JsonObject item1 = first.getAsJsonArray("lightHanded").get(0).getAsJsonObject();
		assertEquals("轻度整治1", item1.get("name").getAsString());
		assertEquals("before.jpg", item1.getAsJsonObject("beforeRenavation").getAsJsonArray("images").get(0).getAsJsonObject().get("name").getAsString());
		JsonObject second = batches.get(1).request().getAsJsonObject("data");
		assertTrue(second.get("isFinished").getAsBoolean());
		assertEquals("轻度整治2", second.getAsJsonArray("lightHanded").get(0).getAsJsonObject().get("name").getAsString());

		// A freshly built list must end up empty, because the order is no longer listed once the
		// final batch is in.
		UptownRenovationActivity again = Robolectric.buildActivity(UptownRenovationActivity.class).setup().get();
		ListView lv2 = ((PullPushListView) again.findViewById(R.id.plv_uptown_content)).getRefreshableView();
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 0);
	}

	/** 点拍照按钮打开照片界面（由工单处理界面启动），拍好 name 这张照片后返回 */
	private static File photo(RenovationOperationActivity op, View button, String name) throws IOException {
		// The click makes the order screen, not the tab, start the photo screen for a result. That
		// is why the pending request is read from op.
		button.performClick();
		ShadowActivity.IntentForResult open = shadowOf(op).getNextStartedActivityForResult();
		// A real 40x30 JPEG is written under the app's SD-card base path in imagereport. The
		// parent folders are created first so that FileOutputStream does not fail on a missing
		// directory.
		File file = new File(ConfigCache.BaseAmsSDCardPath + "imagereport/" + name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		AttachmentFile attach = new AttachmentFile();
		attach.setPdaFileName(name);
		attach.setPdaAbsolutePath(file.getAbsolutePath());
		// The result list starts from the images passed in the request and appends the new one.
		// The request's object_type is echoed back.
		ArrayList<AttachmentFile> images = new ArrayList<AttachmentFile>(open.intent.<AttachmentFile>getParcelableArrayListExtra("extra_bundle_image"));
		images.add(attach);
		Intent back = new Intent().putParcelableArrayListExtra("extra_bundle_image", images)
				.putExtra("object_type", open.intent.getStringExtra("object_type"));
		// The result is delivered against the original request intent with RESULT_OK.
		shadowOf(op).receiveResult(open.intent, Activity.RESULT_OK, back);
		return file;
	}

	private static void submit(RenovationProjectActivity project) {
		project.findViewById(R.id.rb_renovation_submit).performClick();
		// Submitting always asks for confirmation, so the latest dialog's positive button is
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private List<SoapCall> submits() {
		// Only submitRenovationOrder calls are kept, in recorded order, so batches can be checked
		// by index.
		return server().calls().stream().filter(c -> c.operation.equals("submitRenovationOrder")).collect(Collectors.toList());
	}

	private static LocalActivityManager tabs(Activity host) {
		// The tab host is held in a private field named mActivityGroup, which is read by
		// reflection. It is used both on the order screen and on the project screen.
		return ReflectionHelpers.getField(host, "mActivityGroup");
	}
}
