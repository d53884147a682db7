/*
 * Tests the QR code screen by logging in, opening it from the main menu, and then either typing a
 * resource code or feeding a camera frame that contains one. Each test checks which card activity
 * is started and with which "mode" and "result" extras. QRCodeUtil.operator is static state shared
 * with the screens, so it is cleared before every test. openScan also checks the operator lookup
 * that opening the screen triggers. The public helpers text and lastCall are imported by the other
 * screen tests.
 */
package cn.mr.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.GridView;

import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderViews;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.customer.CustomerInfoActivity;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.well.WellMgmtActivity;
import cn.mr.stub.server.SoapCall;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * 移动二维码：输入或扫描资源编码，校验后打开资源卡片（光交、人井、客户）。
 */
public class ScanQrcodeTest extends AmsTestBase {

	@Before
	public void clearOperator() {
		// Without this reset, a value left over from an earlier test would satisfy openScan's wait
		// for a non-null operator, so the lookup would go unproven.
		QRCodeUtil.operator = null;
	}

	/** 输入名称格式的光交编码，打开光交卡片（普查模式），卡片显示服务端按编码查到的光交 */
	@Test
	public void typedCodeOpensTheCard() {
		ScanQrcodeActivity scan = openScan();
		// typeCode leaves the scan screen running, so a later typeCode on the same instance can
		// start a second card, as the next test does.
		Intent intent = typeCode(scan, "GX-南宁-青秀区-光交-1001");
		assertEquals(OjjxInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("普查", intent.getStringExtra("mode"));
		assertEquals("GX-南宁-青秀区-光交-1001", intent.getStringExtra("result"));

		// The card is built from the very intent the scan screen produced, so the extras checked
		// above are exactly what the card receives.
		OjjxInfoActivity card = Robolectric.buildActivity(OjjxInfoActivity.class, intent).setup().get();
		// The card fills its fields after a server round trip, so the test polls for the name
		// instead of reading the fields right after setup.
		waitUntil(() -> "青秀光交01".equals(text(card, R.id.et_ojjx_info_name)));
		assertEquals("南宁代维公司", text(card, R.id.et_ojjx_info_protectcompany));
		assertEquals("288", text(card, R.id.et_ojjx_info_volume_nominal));
		// lastCall takes the newest "resObj" call, and its first argument is JSON whose "source"
		// must be the typed code unchanged.
		assertTrue(lastCall(server().calls(), "resObj").arg(0).contains("\"source\":\"GX-南宁-青秀区-光交-1001\""));
	}

	/** 资源类型下拉框列出二维码所指的资源类型 */
	@Test
	public void resourceTypeChooserOffersTheResourceTypes() {
		ScanQrcodeActivity scan = openScan();
		CustomSpinner type = (CustomSpinner) scan.findViewById(R.id.spinner_scan_qrcode_type);
		OrderViews.pick(type, "人井");
		assertEquals("人井", type.getSelectedValue());
	}

	/** 数字编号格式换成名称格式；客户编码打开客户卡片 */
	@Test
	public void numericAndCustomerCodesAreAccepted() {
		ScanQrcodeActivity scan = openScan();
		// The numeric form is expected back in the name form, with the same final number 1001, as
		// the "result" extra.
		Intent intent = typeCode(scan, "0-1-1-201-1001");
		assertEquals(OjjxInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("GX-南宁-青秀区-光交-1001", intent.getStringExtra("result"));

		// The same screen instance is reused, and waitForStartedActivity is expected to return the
		// intent started by this second click.
		intent = typeCode(scan, "GX-南宁-青秀区-客户-10001");
		assertEquals(CustomerInfoActivity.class.getName(), intent.getComponent().getClassName());
	}

	/** 段数不对、域不存在、编号不是数字：提示编码无效，不打开任何界面 */
	@Test
	public void malformedCodesAreRefused() {
		ScanQrcodeActivity scan = openScan();
		String invalid = scan.getString(R.string.msg_error_qrcodeinfo_i);
		// Each bad code goes through the same patrol button that valid codes use, and each must
		// produce the invalid-code dialog and no started activity.
		for (String code : Arrays.asList("GX-南宁-青秀区-光交", "GX-北京-青秀区-光交-1001", "GX-南宁-青秀区-光交-A1")) {
			((EditText) scan.findViewById(R.id.et_scan_qrcode_source)).setText(code);
			scan.findViewById(R.id.btn_scan_qrcode_patrol).performClick();
			// getMessage returns a CharSequence, so String.valueOf turns it into a String before
			// it is compared with the resource string.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& invalid.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			// Dismissing and then resetting clears the latest dialog, so the next iteration's wait
			// cannot pass on this iteration's dialog.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			ShadowAlertDialog.reset();
			// Passing the code as the assertion message shows which of the three inputs started an
			// activity.
			assertNull(code, shadowOf(scan).getNextStartedActivity());
		}
	}

	/** 输入框为空时打开扫描界面；扫到人井编码即以巡检模式打开人井卡片 */
	@Test
	public void scannedCodeOpensTheCardInPatrolMode() {
		ScanQrcodeActivity scan = openScan();
		// With the text field left empty, the same button starts the camera screen instead of
		// validating a code.
		scan.findViewById(R.id.btn_scan_qrcode_patrol).performClick();
		Intent camera = shadowOf(scan).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
		// The frame is handed straight to the capture screen's preview callback, so no real camera
		// stream is involved.
		previewFrame(capture, "GX-南宁-青秀区-人井-2001");
		Intent intent = waitForStartedActivity(capture);
		assertEquals(WellMgmtActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("巡检", intent.getStringExtra("mode"));
		assertEquals("GX-南宁-青秀区-人井-2001", intent.getStringExtra("result"));
		// After it hands the decoded code to the well card, the capture screen finishes itself.
		assertTrue(capture.isFinishing());
	}

	/** 换成未绑定巡检人员的用户：不沿用上一用户的巡检人员，操作人为新用户 */
	@Test
	public void nextUserDoesNotKeepPreviousOperator() {
		openScan();
		PdaUserInfo other = new PdaUserInfo();
		// The user id is written by reflection, and no other field of this user is set.
		ReflectionHelpers.setField(other, "userId", 1002L);
		QRCodeUtil.initUser(other);
		// Initialising a different user clears the operator that openScan loaded, and the operator
		// name then comes out as the user id in text form.
		assertNull(QRCodeUtil.operator);
		assertEquals("1002", QRCodeUtil.getOperatorName());
	}

	/**
	 * Logs in as admin, opens the menu entry, builds the scan screen from the menu's intent and
	 * returns it only after the operator lookup has completed.
	 */
	private ScanQrcodeActivity openScan() {
		MainMenuActivity menu = loginAs("admin", "Admin@123");
		// 主页上的“移动二维码”模块
		GridView grid = (GridView) menu.findViewById(R.id.gridview_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("移动二维码".equals(((Permission) grid.getAdapter().getItem(i)).getName())) {
				// A null view is passed, and the position is used for both the position and the id
				// arguments.
				grid.performItemClick(null, i, i);
			}
		}
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ScanQrcodeActivity.class.getName(), intent.getComponent().getClassName());
		ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class, intent).setup().get();
		// 打开时按登录用户查绑定的巡检人员
		waitUntil(() -> QRCodeUtil.operator != null);
		assertEquals("zhangsan", QRCodeUtil.operator.getName());
		return scan;
	}

	/**
	 * Types the code and clicks the patrol button, then returns the intent of the activity that
	 * the scan screen starts.
	 */
	private Intent typeCode(ScanQrcodeActivity scan, String code) {
		((EditText) scan.findViewById(R.id.et_scan_qrcode_source)).setText(code);
		scan.findViewById(R.id.btn_scan_qrcode_patrol).performClick();
		return waitForStartedActivity(scan);
	}

	/** 摄像头送来一帧(NV21)，画面里是该文字的二维码 */
	static void previewFrame(ScanningActivity activity, String text) {
		// The preview size is read from the camera parameters, so the frame has the dimensions the
		// scanning activity will use to decode it.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is a full-size luma plane followed by half as many interleaved chroma
		// bytes. For example, a 640x480 preview needs 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The value 128 is neutral chroma. The luma loop below overwrites every byte of the first
		// plane anyway.
		Arrays.fill(frame, (byte) 128);
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			// UTF-8 is set explicitly so that the Chinese characters in the code survive encoding.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Using the shorter side makes the QR code a square that fits inside the frame.
			int side = Math.min(size.width, size.height);
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					// The bounds test comes before m.get, so pixels outside the side-by-side
					// matrix are never read. Set modules become black (0), and everything else
					// becomes white (255).
					frame[y * size.width + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
				}
			}
		} catch (Exception e) {
			// A failure from the encoder becomes an AssertionError, which fails the test instead
			// of needing a throws clause.
			throw new AssertionError(e);
		}
		activity.onPreviewFrame(frame, camera);
	}

	public static String text(Activity a, int id) {
		// Throws ClassCastException if the id belongs to a view that is not an EditText.
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	public static SoapCall lastCall(List<SoapCall> calls, String operation) {
		// Scanning backwards returns the most recent call with this operation name. If none
		// exists, it throws an AssertionError that names the operation.
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (operation.equals(calls.get(i).operation)) {
				return calls.get(i);
			}
		}
		throw new AssertionError("no call " + operation);
	}
}
