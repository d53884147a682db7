/*
 * Seeds three home-service photos that are not yet uploaded, two for order 4001 and one for 4002,
 * as files and as attachment database rows. It then starts the batch upload and checks the SOAP
 * calls the server recorded. Each photo's aidFlag holds its step id, and the upload calls carry
 * that id as argument 1. After the grid empties, each stored outHomeConstruct attachment must be
 * marked uploaded with a positive id, and all three files must be gone.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.stub.server.SoapCall;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 家客业务开通照片批量上传：按工单分组上传未上传的照片，成功后本地照片删除、记录标为已上传。
 */
public class ImageMgmtBatchActivityTest extends AmsTestBase {

	@Test
	public void pendingPhotosAreUploadedPerOrder() throws Exception {
		loginAs("admin", "Admin@123");
		// 开通环节里拍下、尚未上传的照片（工单 4001 两张、4002 一张）
		File a = photo(4001L, "9001", "a.jpg");
		File b = photo(4001L, "9001", "b.jpg");
		File c = photo(4002L, "9002", "c.jpg");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageMgmtBatchActivity.class)
				.putExtra("object_type", "outHomeConstruct");
		ImageMgmtBatchActivity act = Robolectric.buildActivity(ImageMgmtBatchActivity.class, intent).setup().get();
		GridView grid = (GridView) act.findViewById(R.id.image_mgmt_grid);
		// The screen starts with the three seeded rows, read from the database at setup.
		assertEquals(3, grid.getAdapter().getCount());

		act.findViewById(R.id.image_mgmt_button_opt).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 0);
		// The server's call log is reset before each test, so filtering by operation leaves only
		// this test's uploads.
		List<SoapCall> uploads = server().calls().stream().filter(x -> x.operation.equals("fileUpload4BusinessOpen"))
				.collect(Collectors.toList());
		// Three photos give two fileUpload4BusinessOpen calls, one per order; the checks below
		// need only that the 4001 call's first argument contains b.jpg and the 4002 call's
		// contains c.jpg.
		assertEquals(2, uploads.size());
		assertTrue(uploads.stream().anyMatch(x -> x.arg(1).equals("9001") && x.arg(0).contains("b.jpg")));
		assertTrue(uploads.stream().anyMatch(x -> x.arg(1).equals("9002") && x.arg(0).contains("c.jpg")));
		// Files are removed only after their upload succeeds, so all three must be gone.
		assertFalse(a.exists() || b.exists() || c.exists());
		// Queries with a null object id, so rows of both orders are checked.
		for (AttachmentFile f : app().getAttachDBHelper().findAttachments(null, "outHomeConstruct")) {
			assertTrue(f.isUploaded());
			assertTrue(f.getAttachmentId() > 0);
		}
	}

	private static GlobalAmsApplication app() {
		return (GlobalAmsApplication) RuntimeEnvironment.getApplication();
	}

	private static File photo(long orderId, String stepId, String name) throws Exception {
		// Writes a new 32x24 grey JPEG under imagereport/ of the app's SD card base path, creating
		// the folder first.
		File file = new File(ConfigCache.BaseAmsSDCardPath + "imagereport/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.GRAY);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		AttachmentFile att = new AttachmentFile();
		att.setPdaFileName(name);
		att.setPdaAbsolutePath(file.getAbsolutePath());
		att.setObjId(orderId);
		att.setObjType("outHomeConstruct");
		// The step id is stored in aidFlag; the upload calls are checked for it as argument 1.
		att.setAidFlag(stepId);
		ArrayList<AttachmentFile> list = new ArrayList<AttachmentFile>();
		list.add(att);
		// Saving through the application's helper puts the row in the database the batch screen
		// lists from.
		app().getAttachDBHelper().saveAttachments(list);
		return file;
	}
}
