/*
 * Photographs each item of the order's FTTH template, shows that upload is refused while any item
 * lacks a photo, then uploads all six and checks the request. takePhoto stands in for the camera
 * by writing a JPEG to the configured temp file and delivering RESULT_OK to the host. tabs exposes
 * the host's private LocalActivityManager so tests can reach the embedded tab activities. The last
 * step shows that finishing succeeds once the server holds the step's photos.
 */
package cn.mr.ams.android.view.order.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageCategoryMgmtActivityTest;
import cn.mr.ams.android.view.order.OrderViews;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A5 工单照片：按模板逐项拍照，缺一项不能上传；全部上传后服务端按环节收下，之后报竣不再要求本地照片。
 */
public class BusinessOrderImageActivityTest extends AmsTestBase {

	@Test
	public void templatePhotosAreUploadedForTheStep() throws IOException {
		loginAs("admin", "Admin@123");
		BusinessOrderOperationActivity host = BusinessOrderTabsTest.openOrder("PB20261001");
		host.findViewById(R.id.rb_business_order_makephoto).performClick();
		// The photo tab activity is embedded in the host, so it is taken from the host's activity
		// manager by its tab string.
		BusinessOrderImageActivity image = (BusinessOrderImageActivity) tabs(host).getActivity(host.getString(R.string.business_open_makephoto));
		GridView grid = (GridView) image.findViewById(R.id.gv_business_image);
		// FTTH 模板六项
		assertEquals(6, grid.getAdapter().getCount());

		// 相机的输出文件由系统媒体库登记（这里的媒体库什么也不登记）
		Robolectric.setupContentProvider(ImageCategoryMgmtActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
		// Only item 0 is photographed, so the upload attempt names the first missing item and
		// sends nothing.
		takePhoto(host, grid, 0);
		image.findViewById(R.id.btn_business_image_opttwo).performClick();
		waitUntil(() -> "箱内用户侧线缆及标签照片近景没有拍摄照片".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(OrderViews.lastCall("fileUpload4BusinessOpen"));

		for (int i = 1; i < 6; i++) {
			takePhoto(host, grid, i);
		}
		image.findViewById(R.id.btn_business_image_opttwo).performClick();
		// 上传成功的照片移出列表
		waitUntil(() -> grid.getAdapter().getCount() == 0);
		assertEquals("2001", OrderViews.lastCall("fileUpload4BusinessOpen").arg(1));
		JsonObject sent = OrderViews.lastCall("fileUpload4BusinessOpen").request().getAsJsonObject("data");
		assertEquals("outHomeConstruct", sent.get("fileType").getAsString());
		assertEquals(1001, sent.get("objectId").getAsInt());
		assertEquals(6, sent.getAsJsonArray("images").size());
		assertEquals("分纤箱内全景@2001.jpg", sent.getAsJsonArray("images").get(0).getAsJsonObject().get("name").getAsString());

		// 服务端已有本环节照片：报竣不再检查本地照片
		BusinessOrderFinishActivity finish = BusinessOrderTabsTest.tab(host, BusinessOrderFinishActivity.class);
		finish.findViewById(R.id.btn_order_submit).performClick();
		waitUntil(finish::isFinishing);
		assertEquals("报竣成功", ShadowToast.getTextOfLatestToast());
	}

	/** 点模板的一项，相机（由父界面启动）把照片写到临时文件后返回 */
	private static void takePhoto(BusinessOrderOperationActivity host, GridView grid, int position) throws IOException {
		// The host, not the tab, starts the camera for a result, so the started intent and the
		// reply both go through the host.
		grid.performItemClick(null, position, 0);
		ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
		// The camera request is expected with request code 4113; receiveResult below answers that
		// same intent.
		assertEquals(4113, camera.requestCode);
		File temp = new File(ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName);
		// Creates the temp directory so the file write below does not fail on a fresh file system.
		temp.getParentFile().mkdirs();
		// A 40x30 solid blue bitmap is enough to produce a valid JPEG for the page to read.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(temp)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	static LocalActivityManager tabs(Activity host) {
		// mActivityGroup is a private field of the host and is read by reflection.
		return ReflectionHelpers.getField(host, "mActivityGroup");
	}
}
