/*
 * Runs the image-management screen end to end: a real JPEG is written under the SD-card path and
 * handed in as a one-item AttachmentFile list with aid_flag, object id and object type extras. The
 * upload is started from the cell's long-press menu. The test then checks that the stub server's
 * uploadAttachFile request carries the file type, object id, file name and Base64 of the exact
 * file bytes. Finally it leaves through the title button and expects RESULT_OK with the item
 * flagged uploaded, and the local file still present.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.stub.server.SoapCall;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 小区整治照片：长按照片选“上传照片”，照片内容送到服务器，返回给调用方时标为已上传。
 */
public class ImageMgmtUploadActivityTest extends AmsTestBase {

	@Test
	public void photoIsUploadedAndReturnedAsUploaded() throws Exception {
		loginAs("admin", "Admin@123");
		File photo = new File(ConfigCache.BaseAmsSDCardPath + "imagereport/before.jpg");
		photo.getParentFile().mkdirs();
		// The pixel content only has to yield a real JPEG; the bytes the server must receive are
		// read back from disk afterwards.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Read only after the try block has closed the stream, so the compressed file is complete
		// when its bytes become the expected upload content.
		byte[] bytes = Files.readAllBytes(photo.toPath());
		AttachmentFile file = new AttachmentFile();
		file.setPdaFileName(photo.getName());
		file.setPdaAbsolutePath(photo.getAbsolutePath());
		ArrayList<AttachmentFile> images = new ArrayList<AttachmentFile>();
		images.add(file);
		// 小区整治项：各阶段照片以 aid_flag 区分
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageMgmtUploadActivity.class)
				.putParcelableArrayListExtra("extra_bundle_image", images).putExtra("aid_flag", "uptownRenovation1")
				.putExtra("object_id", 88L).putExtra("object_type", "整治前照片");
		ImageMgmtUploadActivity act = Robolectric.buildActivity(ImageMgmtUploadActivity.class, intent).setup().get();

		GridView grid = (GridView) act.findViewById(R.id.image_mgmt_grid);
		// Builds a new cell from the adapter instead of taking the one on screen; the long-click
		// listener on image_content is set up inside getView.
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.image_content).performLongClick();
		// Index 1 of the long-press dialog is the upload entry; the label is then polled because
		// the upload result is not there right after the click.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		// 上传完后该格显示已上传
		waitUntil(() -> "已上传".equals(((TextView) grid.getChildAt(0).findViewById(R.id.image_download_status_label))
				.getText().toString()));

		// findFirst().get() throws if no uploadAttachFile call was recorded, which fails the test
		// before any field checks.
		SoapCall upload = server().calls().stream().filter(c -> c.operation.equals("uploadAttachFile")).findFirst().get();
		JsonObject dto = upload.request().getAsJsonObject("data");
		assertEquals("整治前照片", dto.get("fileType").getAsString());
		assertEquals(88L, dto.get("objectId").getAsLong());
		JsonObject image = dto.getAsJsonArray("images").get(0).getAsJsonObject();
		assertEquals("before.jpg", image.get("name").getAsString());
		// Whitespace is stripped so line breaks inside the sent Base64 don't matter; the expected
		// text comes from the basic encoder, which adds none.
		assertEquals(Base64.getEncoder().encodeToString(bytes), image.get("value").getAsString().replaceAll("\\s", ""));

		// The left title button ends the screen; isFinishing is polled before the result code and
		// intent are read.
		act.findViewById(R.id.btn_title_left).performClick();
		waitUntil(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		ArrayList<AttachmentFile> back = shadowOf(act).getResultIntent().getParcelableArrayListExtra("extra_bundle_image");
		assertTrue(back.get(0).isUploaded());
		// Uploading must not remove or move the local photo.
		assertTrue(Files.exists(photo.toPath()));
	}
}
