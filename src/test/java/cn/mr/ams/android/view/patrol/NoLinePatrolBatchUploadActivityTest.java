/*
 * Runs batch upload for a task whose photos are still on the device. Two small files are
 * registered as attachments of object 9005, type 基站巡检. The list must show that task. One click
 * uploads the photos and closes the task, after which the device holds no attachments for it.
 */
package cn.mr.ams.android.view.patrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 批量上传：已提交、照片还在本机的任务（部分完成）列出来，一键上传照片并结单。
 */
public class NoLinePatrolBatchUploadActivityTest extends AmsTestBase {

	@Test
	public void pendingPhotosAreUploadedAndTaskFinished() throws Exception {
		loginAs("patrol", "Patrol@123");
		GlobalAmsApplication app = (GlobalAmsApplication) RuntimeEnvironment.getApplication();
		List<AttachmentFile> pictures = new ArrayList<AttachmentFile>();
		for (int i = 1; i <= 2; i++) {
			// Two small files are written to the cache dir, each with a different byte at index 2,
			// and each is stored as an attachment row.
			File file = new File(app.getCacheDir(), "task9005_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9 });
			}
			AttachmentFile picture = new AttachmentFile();
			picture.setPdaFileName(file.getName());
			picture.setPdaAbsolutePath(file.getAbsolutePath());
			// The object id and type here must match the later countAttachments check and the
			// listed task.
			picture.setObjId(9005L);
			picture.setObjType("基站巡检");
			pictures.add(picture);
		}
		app.getAttachDBHelper().saveAttachments(pictures);

		Intent intent = new Intent(app, NoLinePatrolBatchUploadActivity.class)
				.putExtra("perm_id", "PDA根权限基站设备及配套巡检任务").putExtra("task_type", "基站巡检");
		NoLinePatrolBatchUploadActivity batch = Robolectric.buildActivity(NoLinePatrolBatchUploadActivity.class, intent).setup().get();
		ListView lv = ((PullPushListView) batch.findViewById(R.id.plv_patrol_batch_upload)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("延安路基站", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_no_line_patrol_text_name))
				.getText().toString());

		batch.findViewById(R.id.btn_patrol_batch_upload).performClick();
		// The looper is idled so that any dialog is shown. A confirmation dialog is accepted only
		// if one is open, so the test works with or without it.
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// The test waits both for the finish call and for the local attachment rows to be cleared.
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("finishTask")));
		waitUntil(() -> app.getAttachDBHelper().countAttachments(9005L, "基站巡检") == 0);
		assertEquals(9005, server().calls().stream().filter(c -> c.operation.equals("finishTask")).findFirst().get()
				.request().get("data").getAsLong());
		// Photo counts are summed over all uploadAttachments calls, so the check holds however the
		// two photos are split into batches.
		assertEquals(2, server().calls().stream().filter(c -> c.operation.equals("uploadAttachments"))
				.mapToInt(c -> c.request().getAsJsonObject("data").getAsJsonArray("attachmentDtos").size()).sum());
	}
}
