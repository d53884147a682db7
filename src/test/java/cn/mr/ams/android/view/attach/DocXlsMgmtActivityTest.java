/*
 * Exercises the document attachment screen in three phases that must run in this order: download
 * the missing file from the server, fetch the viewer package when no viewer is installed, then
 * open the file in the viewer once a package is registered. The screen is built from a
 * one-document list passed in the intent. Each grid cell is rebuilt from the adapter before it is
 * clicked, so the click sees the screen's current state. For the install phase only, the server
 * address points at a local HttpServer.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.mgmt.OrderExpAdapter;
import cn.mr.ams.android.webservice.AttachMgmtService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 工单的文档附件：本地没有时点一下从服务器下载；没装查看文档的程序时从服务器地址设置所指的服务器下载安装包并打开安装；
 * 装好后长按“查看文档”交给它打开。
 */
public class DocXlsMgmtActivityTest extends AmsTestBase {

	@Test
	public void documentIsDownloadedAndOpenedInTheViewerApp() throws Exception {
		loginAs("admin", "Admin@123");
		// Marked as uploaded, with an id and a path under DOCXLS_ATTACH_BASE_PATH, but with no
		// local file yet, so the cell shows the download label.
		AttachmentFile doc = new AttachmentFile();
		doc.setAttachmentId(503L);
		doc.setUploaded(true);
		doc.setPdaFileName("503_施工方案.doc");
		doc.setPdaAbsolutePath(AttachMgmtService.DOCXLS_ATTACH_BASE_PATH + "503_施工方案.doc");
		ArrayList<AttachmentFile> docs = new ArrayList<AttachmentFile>();
		docs.add(doc);
		// 同工单受理界面：文档列表用 extra_bundle_image 传
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocXlsMgmtActivity.class)
				.putExtra("object_id", 3002L).putExtra("object_type", OrderExpAdapter.TAG_ORDER_BASE_ATTACH_MGMT)
				.putParcelableArrayListExtra("extra_bundle_image", docs);
		DocXlsMgmtActivity act = Robolectric.buildActivity(DocXlsMgmtActivity.class, intent).setup().get();
		GridView grid = (GridView) act.findViewById(R.id.image_mgmt_grid);
		assertEquals("503_施工方案.doc", ((TextView) cell(grid).findViewById(R.id.image_download_status_label)).getText().toString());
		assertEquals(View.VISIBLE, cell(grid).findViewById(R.id.image_download_label).getVisibility());

		cell(grid).findViewById(R.id.image_content).performClick();
		File file = new File(doc.getPdaAbsolutePath());
		byte[] expected = Base64.getDecoder().decode("0M8R4KGxGuEAAAAAAAAAAA==");
		// The file can exist before all its bytes are written, so the wait is on the full length,
		// not on existence.
		waitUntil(() -> file.length() == expected.length);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));

		// 替身只答 SOAP：安装包由测试里的 HTTP 服务给出，服务器地址设置指向它
		byte[] apk = { 'P', 'K', 3, 4, 10, 0, 0, 0 };
		// Port 0 lets the system pick a free port; getAddress().getPort() reads the chosen one
		// back.
		HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context path must match the path the app requests under the new address. The reply
		// sends an exact content length, and closing the body ends the exchange.
		updates.createContext("/webgisamsMobile/pdaupdates/RealDocView.1.0.apk", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(apk);
			}
		});
		updates.start();
		try {
			// Only the address setting changes. The app reads it at the time of the tap, so it is
			// set before the click.
			setServerAddress("http://127.0.0.1:" + updates.getAddress().getPort());
			cell(grid).findViewById(R.id.image_content).performClick();
			Intent install = waitForStartedActivity(act);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent's data URI points at the saved package file, whose bytes must
			// equal the eight served above.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// stop(0) in finally frees the port even when an assertion fails; the next test's
			// @Before sets the address back to the test server.
			updates.stop(0);
		}

		PackageInfo viewer = new PackageInfo();
		viewer.packageName = "cn.mr.realdocview";
		viewer.sharedUserId = "cn.mr.android";
		viewer.versionName = "1.0";
		// Registers the viewer with the shadow package manager, so the next tap takes the
		// installed-viewer path instead of downloading again.
		shadowOf(act.getPackageManager()).installPackage(viewer);
		cell(grid).findViewById(R.id.image_content).performLongClick();
		// Item 0 of the long-press dialog starts the view intent, which carries the file's
		// absolute path under filePath.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals("cn.mr.android.action.DOCVIEW", view.getAction());
		assertEquals(file.getAbsolutePath(), view.getStringExtra("filePath"));
	}

	/**
	 * Builds a fresh view for position 0 with no convertView, so each lookup reflects the
	 * adapter's current data.
	 */
	private static View cell(GridView grid) {
		return grid.getAdapter().getView(0, null, grid);
	}
}
