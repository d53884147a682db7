/*
 * Checks the read-only image screen for an order's base images in two cases. In the first, a tap
 * downloads a missing image, and back returns the list unchanged; in the second, a tap with the
 * server address on a closed port removes the image from the grid. Both cases build the screen
 * from the same one-image list with image_can_operation false. The image path under
 * IMAGE_BASE_PATH is shared by both cases, so the second deletes the file first.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.AttachMgmtService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 工单图片管理（只读的基本信息图片）：本地没有的图片点一下从服务器下载，返回时列表原样带回。
 */
public class ImageMgmtActivityTest extends AmsTestBase {

	@Test
	public void missingImageIsDownloadedOnTap() throws Exception {
		loginAs("admin", "Admin@123");
		AttachmentFile remote = remoteImage();
		ImageMgmtActivity act = open(remote);
		// With image_can_operation false, the add-image button is hidden.
		assertEquals(View.GONE, act.findViewById(R.id.image_mgmt_button_addimage).getVisibility());

		GridView grid = (GridView) act.findViewById(R.id.image_mgmt_grid);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.image_download_label).getVisibility());
		cell.findViewById(R.id.image_content).performClick();
		File file = new File(remote.getPdaAbsolutePath());
		// The wait on existence and then on full length covers a file that is created before all
		// its bytes are written.
		waitUntil(file::exists);
		byte[] expected = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		waitUntil(() -> file.length() == expected.length);
		assertTrue(Arrays.equals(expected, Files.readAllBytes(file.toPath())));
		// A successful download keeps the image in the grid.
		assertEquals(1, grid.getAdapter().getCount());

		// Back is sent through onKeyDown; the result is then read from the activity's shadow.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		ArrayList<AttachmentFile> back = shadowOf(act).getResultIntent().getParcelableArrayListExtra("extra_bundle_image");
		// The returned list still holds attachment 501, the one passed in.
		assertEquals(501L, back.get(0).getAttachmentId());
	}

	@Test
	public void downloadWithServerUnreachableDropsTheImage() throws Exception {
		loginAs("admin", "Admin@123");
		AttachmentFile remote = remoteImage();
		// 图片目录在同一进程的各例间共用：去掉前一例下载的文件
		Files.deleteIfExists(new File(remote.getPdaAbsolutePath()).toPath());
		ImageMgmtActivity act = open(remote);
		// 网络断开：服务器地址指向无人监听的端口，下载失败后该图片从列表去掉
		setServerAddress("http://127.0.0.1:1");
		GridView grid = (GridView) act.findViewById(R.id.image_mgmt_grid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_content).performClick();
		// A failed download leaves the grid with zero cells.
		waitUntil(() -> grid.getAdapter().getCount() == 0);
	}

	/** 工单查到的服务器附件（附件包 3001 的 501 号），本机还没有 */
	private static AttachmentFile remoteImage() {
		// An uploaded server attachment with id 501 in packet 3001; its path under IMAGE_BASE_PATH
		// decides where the download lands.
		AttachmentFile remote = new AttachmentFile();
		remote.setAttachmentId(501L);
		remote.setPacketId(3001L);
		remote.setUploaded(true);
		remote.setPdaFileName("501_现场照片.png");
		remote.setPdaAbsolutePath(AttachMgmtService.IMAGE_BASE_PATH + "501_现场照片.png");
		return remote;
	}

	/** 以只看不改的方式打开工单图片管理，列表里只有这张图 */
	private static ImageMgmtActivity open(AttachmentFile image) {
		ArrayList<AttachmentFile> images = new ArrayList<AttachmentFile>();
		images.add(image);
		// object_id 3001 matches the packet id of the image passed in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageMgmtActivity.class)
				.putExtra("object_id", 3001L).putExtra("object_type", "工单基本信息的图片管理")
				.putParcelableArrayListExtra("extra_bundle_image", images).putExtra("image_can_operation", false);
		return Robolectric.buildActivity(ImageMgmtActivity.class, intent).setup().get();
	}
}
