/*
 * Follows one photo through the image-report screen under Robolectric. It is captured through a
 * faked camera result, uploaded, handed back in the pending, uploaded and serial-id lists, and
 * reopened from only its path and id to download it again after the local file is gone. It is then
 * deleted, along with its server copy. The helpers share the flow: open adds extras to an explicit
 * intent, takePhoto writes the camera's temp file before delivering RESULT_OK,
 * chooseFromLongPressMenu always acts on cell 0, and last reads the stub server's call log. In the
 * long-press menu, as these steps use it, index 0 downloads, 1 deletes and 2 uploads.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.ImageFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.stub.server.SoapCall;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 图片上报：拍照、单张上传到服务器；本地文件丢失后从服务器下载回来；删除已上传的照片也删服务器上的。
 */
public class ImageReportActivityTest extends AmsTestBase {

	@Test
	public void photoIsUploadedDownloadedAgainAndDeleted() throws Exception {
		loginAs("admin", "Admin@123");
		ImageReportActivity report = open(new Intent().putExtra("object_type", "genOrderTask")
				.putExtra("object_id", 77L).putExtra("save_attachment", false));
		takePhoto(report);
		GridView grid = (GridView) report.findViewById(R.id.common_image_report_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		ImageFile photo = (ImageFile) grid.getAdapter().getItem(0);
		// status builds a fresh cell, so the label reflects the ImageFile state at the moment it
		// is called.
		assertEquals("未上传", status(grid));

		// 长按照片，选“上传”
		chooseFromLongPressMenu(grid, 2);
		// Polls the model flag because the upload has not finished when the menu click returns;
		// the label is checked only after that.
		waitUntil(photo::isUploadSuccess);
		assertEquals("已上传", status(grid));
		// For fileUpload, arg 1 is the object type, arg 2 the object id as text and arg 3 the
		// Base64 photo content.
		SoapCall upload = last("fileUpload");
		assertEquals("genOrderTask", upload.arg(1));
		assertEquals("77", upload.arg(2));
		byte[] bytes = Files.readAllBytes(new File(photo.getRealPath()).toPath());
		// The MIME decoder skips line breaks, so wrapped Base64 in the request still decodes to
		// the exact file bytes.
		assertArrayEquals(bytes, Base64.getMimeDecoder().decode(upload.arg(3)));
		// The server serial id is set on the ImageFile by the upload; it is kept here to reopen
		// the photo and to check the deletion call.
		long id = photo.getSeriaId();
		// 返回调用方：照片在已上传的列表里，带服务器编号
		Intent back = backTo(report);
		// After a successful upload the pending list is empty and the path moves to the uploaded
		// list, index-aligned with its serial id.
		assertTrue(back.getStringArrayListExtra("pic_paths_upload").isEmpty());
		assertEquals(Arrays.asList(photo.getRealPath()), back.getStringArrayListExtra("pic_paths_uploaded"));
		assertEquals(Arrays.asList(String.valueOf(id)), back.getStringArrayListExtra("uploaded_serialid"));

		// 本地照片丢失：以已上传的路径和编号打开，长按下载
		new File(photo.getRealPath()).delete();
		ImageReportActivity again = openUploaded("genOrderTask", 77L, photo.getRealPath(), String.valueOf(id));
		GridView grid2 = (GridView) again.findViewById(R.id.common_image_report_gridview);
		chooseFromLongPressMenu(grid2, 0);
		// The download writes the file back under the same path; its bytes must equal those
		// uploaded.
		waitUntil(() -> new File(photo.getRealPath()).exists());
		assertArrayEquals(bytes, Files.readAllBytes(new File(photo.getRealPath()).toPath()));

		// 删除已上传的照片：确认后服务器上的也删掉
		chooseFromLongPressMenu(grid2, 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete runs only after the confirmation dialog's positive button; arg 3 of
		// delUploadFile is the serial id as text.
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("delUploadFile")));
		assertEquals(String.valueOf(id), last("delUploadFile").arg(3));
		// The cell is removed only once the server deletion has been made, so the grid count is
		// polled.
		waitUntil(() -> grid2.getAdapter().getCount() == 0);
		assertTrue(backTo(again).getStringArrayListExtra("pic_paths_uploaded").isEmpty());
	}

	/** 全部删除：已上传的照片也从服务器上删掉，交回调用方的列表为空 */
	@Test
	public void deleteAllAlsoDeletesUploadedPhotosOnServer() throws Exception {
		loginAs("admin", "Admin@123");
		ImageReportActivity report = open(new Intent().putExtra("object_type", "genOrderTask")
				.putExtra("object_id", 77L).putExtra("save_attachment", false));
		takePhoto(report);
		GridView grid = (GridView) report.findViewById(R.id.common_image_report_gridview);
		ImageFile photo = (ImageFile) grid.getAdapter().getItem(0);
		chooseFromLongPressMenu(grid, 2);
		waitUntil(photo::isUploadSuccess);

		// Delete-all uses a different operation, fileDelUpload, whose JSON data holds a fileIds
		// array rather than positional arguments.
		report.findViewById(R.id.common_image_report_button_delallpic).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server().calls().stream().anyMatch(c -> c.operation.equals("fileDelUpload")));
		// getSeriaId returns a boxed Long; longValue picks the long overload of assertEquals to
		// match getAsLong.
		assertEquals(photo.getSeriaId().longValue(), last("fileDelUpload").request().getAsJsonObject("data")
				.get("fileIds").getAsJsonArray().get(0).getAsLong());
		// The grid is already empty once the server call is seen, and the result lists handed back
		// are empty too.
		assertEquals(0, grid.getAdapter().getCount());
		Intent back = backTo(report);
		assertTrue(back.getStringArrayListExtra("pic_paths_uploaded").isEmpty());
		assertTrue(back.getStringArrayListExtra("uploaded_serialid").isEmpty());
	}

	/** 服务器上没有的照片：提示未找到，列表项保留 */
	@Test
	public void downloadOfUnknownPhotoSaysNotFound() {
		loginAs("admin", "Admin@123");
		String path = ConfigCache.BaseAmsSDCardPath + "imagereport/lost.jpg";
		// The id 4242 names a photo the stub server doesn't hold, so the download must fail
		// without touching the grid or the disk.
		ImageReportActivity report = openUploaded("hiddentrouble", 5L, path, "4242");
		GridView grid = (GridView) report.findViewById(R.id.common_image_report_gridview);
		chooseFromLongPressMenu(grid, 0);
		waitUntil(() -> "服务器上未找到该图片".equals(ShadowToast.getTextOfLatestToast()));
		// The download request sends the id inside data.fileIds as a string element.
		assertEquals("4242", last("downloadAttachFile").request().getAsJsonObject("data").get("fileIds")
				.getAsJsonArray().get(0).getAsString());
		assertEquals(1, grid.getAdapter().getCount());
		// No file is created under the requested path when the server has nothing.
		assertFalse(new File(path).exists());
	}

	private static ImageReportActivity open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageReportActivity.class).putExtras(extras);
		// setup runs create, start and resume, so the grid and its adapter exist when this
		// returns.
		return Robolectric.buildActivity(ImageReportActivity.class, intent).setup().get();
	}

	// 调用方传来已上传照片的路径和服务器编号
	private static ImageReportActivity openUploaded(String objType, long objId, String path, String id) {
		// One path and one id at the same index, which is how a caller passes an uploaded photo
		// back in.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(id);
		return open(new Intent().putExtra("object_type", objType).putExtra("object_id", objId)
				.putExtra("save_attachment", false).putStringArrayListExtra("pic_paths_uploaded", paths)
				.putStringArrayListExtra("uploaded_serialid", ids));
	}

	// 拍照按钮打开相机，相机把照片写到约定的临时文件
	private static void takePhoto(ImageReportActivity report) throws Exception {
		report.findViewById(R.id.common_image_report_button_addpicture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
		// The test pins the request code here; receiveResult below is matched to this same started
		// intent, so the activity sees that code.
		assertEquals(4113, camera.requestCode);
		// The camera is never run; the test writes the JPEG at the temp path from ConfigCache that
		// the activity reads after the result.
		File temp = new File(ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName);
		temp.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(temp)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result data intent is empty, so the photo reaches the activity only through the temp
		// file.
		shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	private static Intent backTo(ImageReportActivity report) {
		report.findViewById(R.id.common_image_report_button_back).performClick();
		// The back button sets the result; the intent is read straight away without waiting for
		// the activity to finish.
		return shadowOf(report).getResultIntent();
	}

	private static void chooseFromLongPressMenu(GridView grid, int item) {
		// Always works on position 0; every test here has a single photo in the grid.
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.iv_common_imagelist_view).performLongClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	private static String status(GridView grid) {
		View cell = grid.getAdapter().getView(0, null, grid);
		return ((TextView) cell.findViewById(R.id.tv_common_imageupload_status)).getText().toString();
	}

	private SoapCall last(String operation) {
		List<SoapCall> calls = server().calls();
		// Scans from the end so the most recent call of that operation wins when an operation
		// repeats; if none is found, an AssertionError fails the test.
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).operation.equals(operation)) {
				return calls.get(i);
			}
		}
		throw new AssertionError("no call " + operation);
	}
}
