/*
 * Walks the categorised-photo flow from the patrol task list: log in as the patrol user, open the
 * first task, wait for its template, open the photo categories of attachment config 7001, enter
 * the first category and take one photo. Each activity is built by hand from the intent its
 * predecessor started, and each result travels back through receiveResult, so the steps follow the
 * device's navigation order. MediaScanner answers the MediaStore authority with empty results, so
 * the photo step runs without a media database.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.patrol.NoLinePatrolActivity;
import cn.mr.ams.android.view.patrol.NoLinePatrolTaskQualityActivity;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * 分类拍照：巡检任务的拍照按模板的附件配置列出照片分类；进入分类后下载并显示样例，拍照后回到分类列表显示张数。
 */
public class ImageCategoryMgmtActivityTest extends AmsTestBase {

	@Test
	public void categoriesSamplesAndPhotoCount() throws Exception {
		loginAs("patrol", "Patrol@123");
		// 基站巡检列表第一行是带模板的已接收任务，模板配了附件分类，拍照打开分类拍照
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), NoLinePatrolActivity.class)
				.putExtra("perm_id", "PDA根权限基站设备及配套巡检任务").putExtra("task_type", "基站巡检").putExtra("patrol_specify", 1);
		NoLinePatrolActivity list = Robolectric.buildActivity(NoLinePatrolActivity.class, listIntent).setup().get();
		ListView lv = ((PullPushListView) list.findViewById(R.id.plv_no_line_content)).getRefreshableView();
		// The list can carry header and footer views; data rows exist only when the adapter count
		// exceeds both together.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		lv.performItemClick(null, 0, 0);
		NoLinePatrolTaskQualityActivity task = Robolectric.buildActivity(NoLinePatrolTaskQualityActivity.class,
				waitForStartedActivity(list)).setup().get();
		// The lookup goes through the decor view, so a view with id 1101 anywhere in the window
		// ends the wait; the attachment row is clicked only after that.
		waitUntil(() -> task.getWindow().getDecorView().findViewById(1101) != null); // 模板已到
		task.findViewById(R.id.rl_no_line_task_quality_attachment).performClick();
		// The categories screen is started for a result from the task screen, so its intent comes
		// from the task's shadow.
		Intent intent = shadowOf(task).getNextStartedActivityForResult().intent;
		assertEquals(ImageCategoryMgmtActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7001L, intent.getLongExtra("attach_config_id", 0L));
		ImageCategoryMgmtActivity mgmt = Robolectric.buildActivity(ImageCategoryMgmtActivity.class, intent).setup().get();
		LinearLayout categories = (LinearLayout) mgmt.findViewById(R.id.ll_image_category);
		// Category buttons are added as children of the LinearLayout after the server answers; two
		// children means both configured categories are shown.
		waitUntil(() -> categories.getChildCount() == 2);
		assertEquals("设备全景", ((Button) categories.getChildAt(0).findViewById(R.id.btn_image_category_item)).getText());
		assertEquals("标签特写", ((Button) categories.getChildAt(1).findViewById(R.id.btn_image_category_item)).getText());

		categories.getChildAt(0).performClick();
		ShadowActivity.IntentForResult open = shadowOf(mgmt).getNextStartedActivityForResult();
		// The first category carries id 7101, passed to the take screen as category_id.
		assertEquals(7101L, open.intent.getLongExtra("category_id", 0L));
		ImageCategoryTakeActivity take = Robolectric.buildActivity(ImageCategoryTakeActivity.class, open.intent).setup().get();

		// 样例从服务器下载到 download/901.png，格子标“样例”
		File sample = new File(ConfigCache.BaseAmsSDCardPath + "imagereport/download/901.png");
		// The file may appear before the grid refreshes, so the sample label is waited on
		// separately below.
		waitUntil(sample::exists);
		GridView grid = (GridView) take.findViewById(R.id.image_mgmt_grid);
		waitUntil(() -> "样例".equals(label(grid, 0)));

		// 拍一张（相机的输出文件由系统媒体库登记，这里的媒体库什么也不登记）
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		take.findViewById(R.id.image_mgmt_button_addimage).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		// The camera is simulated: a 64x48 red JPEG is written to the fixed temp path before the
		// RESULT_OK result is delivered.
		File temp = new File(ConfigCache.ImageTempFilePath + ConfigCache.ImageTempFileName);
		temp.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(temp)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Checked right after receiveResult, with no wait; the two cells are the sample and the
		// new photo.
		assertEquals(2, grid.getAdapter().getCount());

		take.findViewById(R.id.btn_title_left).performClick();
		// The take screen's result is handed to the categories screen by hand, with the intent it
		// was started with.
		shadowOf(mgmt).receiveResult(open.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		assertEquals("1", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_image_category_item_num)).getText());
		// A category with no photos shows an empty string, not 0.
		assertEquals("", ((TextView) categories.getChildAt(1).findViewById(R.id.tv_image_category_item_num)).getText());
	}

	/**
	 * Minimal provider: call returns an empty Bundle, query and getType return null, and insert,
	 * delete and update change nothing.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Reads the status label of a freshly built cell at the given position.
	 */
	private static String label(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_download_status_label))
				.getText().toString();
	}
}
