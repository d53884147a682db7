/*
 * Tests the photo tab inside a complaint order's step screen. The tab is an activity embedded
 * through TabHost, and the camera request is started by the host, not the tab. takePhoto clicks
 * the tab, finds the embedded activity through the context of its grid, writes a green JPEG to the
 * temp path and delivers the camera result to the host. The first test uploads the photo and
 * checks the recorded call, the deleted file and the database row; the second opens the photo full
 * screen and closes the viewer.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.view.order.complain.ComplainOrderActivity;
import cn.mr.ams.android.view.order.complain.ComplainOrderOperationActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.stub.server.SoapCall;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 投诉工单环节的拍照标签页：相机由父界面启动、结果经父界面转给标签页；全部上传后照片标为已上传并删去本地文件；
 * 长按“查看照片”全屏显示。
 */
public class ImageMgmtInnerActivityTest extends AmsTestBase {

	@Test
	public void stepPhotoIsTakenThroughTheHostAndUploaded() throws Exception {
		loginAs("admin", "Admin@123");
		ComplainOrderOperationActivity host = openOrder();
		ImageMgmtInnerActivity photos = takePhoto(host);
		GridView grid = (GridView) photos.findViewById(R.id.image_mgmt_grid);
		// The item is read before uploading, because the grid empties afterwards and its path is
		// still needed.
		AttachmentFile photo = (AttachmentFile) grid.getAdapter().getItem(0);
		assertEquals("未上传", ((TextView) cell(grid).findViewById(R.id.image_download_status_label)).getText().toString());

		photos.findViewById(R.id.image_mgmt_button_opt).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 0);
		// lastCall gives the most recent call with that operation. Argument 1 is step id 2801, and
		// the text of argument 0 must name object 801.
		SoapCall upload = OrderViews.lastCall("fileUpload4BusinessOpen");
		assertEquals("2801", upload.arg(1));
		assertTrue(upload.arg(0).contains("\"objectId\":801"));
		assertFalse(new File(photo.getPdaAbsolutePath()).exists());
		// Looked up by step id and object type complainUptown; exactly one row must exist.
		List<AttachmentFile> saved = ((GlobalAmsApplication) RuntimeEnvironment.getApplication()).getAttachDBHelper()
				.findAttachmentsByAid("2801", "complainUptown");
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).isUploaded());
		assertTrue(saved.get(0).getAttachmentId() > 0);
	}

	@Test
	public void photoOpensFullScreen() throws Exception {
		loginAs("admin", "Admin@123");
		ImageMgmtInnerActivity photos = takePhoto(openOrder());
		GridView grid = (GridView) photos.findViewById(R.id.image_mgmt_grid);
		// The long press opens a dialog whose item 0 starts the full-screen view, with pic_path
		// set to the photo's path.
		cell(grid).findViewById(R.id.image_content).performLongClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent view = shadowOf(photos).getNextStartedActivity();
		assertEquals(((AttachmentFile) grid.getAdapter().getItem(0)).getPdaAbsolutePath(), view.getStringExtra("pic_path"));

		ImageReviewActivity review = Robolectric.buildActivity(ImageReviewActivity.class, view).setup().get();
		// A non-null drawable shows the image file was loaded into the view.
		assertNotNull(((ImageView) review.findViewById(R.id.common_image_review_imageview_review)).getDrawable());
		review.findViewById(R.id.common_image_review_button_back).performClick();
		// The back button finishes the review screen.
		assertTrue(review.isFinishing());
	}

	/** 投诉列表点开第一张工单（801，环节 2801） */
	private static ComplainOrderOperationActivity openOrder() {
		ComplainOrderActivity list = Robolectric.buildActivity(ComplainOrderActivity.class).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_content_list)).getRefreshableView();
		// Both rows must have loaded before the click; the one at position 0 is order 801.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(ComplainOrderOperationActivity.class, intent).setup().get();
	}

	/** 点“拍照”标签：没有照片时自动经父界面打开相机；相机把照片写到约定的临时文件 */
	private static ImageMgmtInnerActivity takePhoto(ComplainOrderOperationActivity host) throws Exception {
		// With no photos yet, clicking the tab alone starts the camera, so no add-image tap is
		// needed.
		host.findViewById(R.id.rb_business_order_makephoto).performClick();
		View tab = ((TabHost) host.findViewById(R.id.tabhost)).getCurrentView();
		// An embedded activity is the context of the views it inflates, so the grid's context
		// gives the tab activity without reading the LocalActivityManager.
		ImageMgmtInnerActivity photos = (ImageMgmtInnerActivity) tab.findViewById(R.id.image_mgmt_grid).getContext();
		// The camera request is recorded on the host, not on the tab, and must carry request code
		// 4113.
		ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(4113, camera.requestCode);
		File temp = new File(ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName);
		temp.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(temp)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is delivered to the host with the camera intent, and the tab activity found
		// above then holds the photo.
		shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		return photos;
	}

	/**
	 * Builds a fresh view for position 0 with no convertView, so each lookup reflects the
	 * adapter's current data.
	 */
	private static View cell(GridView grid) {
		return grid.getAdapter().getView(0, null, grid);
	}
}
