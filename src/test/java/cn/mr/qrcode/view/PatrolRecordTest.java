/*
 * Drives the fiber cross-connect box card opened in patrol mode through three flows: patrolling in
 * range, patrolling out of range, and correcting the box coordinate. Each flow fixes the device
 * location with locateAt and then opens the same box through openBox. Outcomes are checked in two
 * places: the screens that are started next, and the operations that server() records. Two static
 * fields in QRCodeUtil are shared across tests and are reset before each one, as are the recorded
 * alert dialogs.
 */
package cn.mr.qrcode.view;

import static cn.mr.qrcode.view.ScanQrcodeTest.lastCall;
import static cn.mr.qrcode.view.ScanQrcodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.utils.QRCodeUtil;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 现场巡检：巡检模式打开光交，服务端按坐标判断是否在有效范围内；范围内的巡检记入巡检历史，可填写备注。
 */
public class PatrolRecordTest extends AmsTestBase {

	/**
	 * Runs before every test, so static state left by an earlier test cannot leak in.
	 */
	@Before
	public void asOperator() {
		// Clears the remembered dialogs; otherwise getLatestAlertDialog could return a dialog from
		// a previous test.
		ShadowAlertDialog.reset();
		QRCodeUtil.operator = null;
		// The patrol history rows and the history detail are expected to show this id, which is
		// why the assertions look for "1001".
		QRCodeUtil.amsUserId = "1001";
	}

	/** 在光交旁巡检：记入巡检历史，历史详情里保存的备注服务端记下 */
	@Test
	public void patrolNearTheBoxIsRecordedAndCommented() {
		// Every test logs in first; the screens below talk to the server only after this.
		loginAs("admin", "Admin@123");
		// Longitude comes first here, as locateAt's parameter order requires.
		locateAt(108.3601, 22.8201);
		OjjxInfoActivity card = openBox();
		// The card fills its fields from a server reply, so the test waits for the name instead of
		// reading it right after setup.
		waitUntil(() -> "青秀光交01".equals(text(card, R.id.et_ojjx_info_name)));

		// The click does not open the screen under Robolectric; it only records the intent, which
		// the test reads back and builds by hand.
		card.findViewById(R.id.bt_ojjx_info_queryhistory).performClick();
		Intent historyIntent = shadowOf(card).getNextStartedActivity();
		assertEquals(QueryHistoryActivity.class.getName(), historyIntent.getComponent().getClassName());
		QueryHistoryActivity history = Robolectric.buildActivity(QueryHistoryActivity.class, historyIntent).setup().get();
		ListView lv = (ListView) history.findViewById(R.id.lv_query_history);
		// The count must be exactly 2: this user's record and another patroller's record.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertTrue(persons(lv).contains("1001"));
		assertTrue(persons(lv).contains("zhangsan"));

		// The row is found by value rather than by a fixed position, so the order the server
		// returns does not matter.
		int mine = persons(lv).indexOf("1001");
		// Passes a null view with the same position and id, which is all the list's click listener
		// needs here.
		lv.performItemClick(null, mine, mine);
		Intent infoIntent = shadowOf(history).getNextStartedActivity();
		QueryHistoryInfoActivity info = Robolectric.buildActivity(QueryHistoryInfoActivity.class, infoIntent).setup().get();
		assertEquals("1001", text(info, R.id.et_query_history_info_patrol));
		((EditText) info.findViewById(R.id.et_query_history_info_remarks)).setText("箱门锁具损坏");
		info.findViewById(R.id.bt_query_history_info_save).performClick();
		// Saving is asynchronous; the wait ends only once a saveComments call has reached the
		// server.
		waitUntil(() -> server().calls().stream().anyMatch(c -> "saveComments".equals(c.operation)));
		assertEquals("箱门锁具损坏", lastCall(server().calls(), "saveComments").arg(0));

		// 重新查询历史，备注已保存
		QueryHistoryActivity again = Robolectric.buildActivity(QueryHistoryActivity.class, historyIntent).setup().get();
		ListView lv2 = (ListView) again.findViewById(R.id.lv_query_history);
		waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
		// At least two resPatrolHistory calls prove that the second screen asked the server again
		// rather than reusing the first result.
		assertTrue(server().calls().stream().filter(c -> "resPatrolHistory".equals(c.operation)).count() >= 2);

		// 另一光交的历史取不到：不显示上一光交的历史
		setServerAddress("http://127.0.0.1:1");
		// Copies the original intent and replaces only the box code, so every other extra stays
		// the same.
		QueryHistoryActivity other = Robolectric.buildActivity(QueryHistoryActivity.class,
				new Intent(historyIntent).putExtra("result", "GX-南宁-青秀区-光交-1002")).setup().get();
		// First waits for the latest dialog, the loading indicator, to close. Then it runs any
		// work still posted to the main thread, so the adapter check below sees the final state.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// A null adapter means the list was never filled, not even with the rows from box 1001.
		assertNull(((ListView) other.findViewById(R.id.lv_query_history)).getAdapter());
	}

	/** 离光交太远：仍显示光交，提示超出巡检范围及距离，不记入历史 */
	@Test
	public void patrolFarFromTheBoxIsRefused() {
		loginAs("admin", "Admin@123");
		// This position differs from the near-box position by about 0.04 degrees of longitude and
		// 0.03 of latitude, which is kilometres rather than metres at this latitude.
		locateAt(108.40, 22.85);
		OjjxInfoActivity card = openBox();
		waitUntil(() -> "青秀光交01".equals(text(card, R.id.et_ojjx_info_name)));
		// The warning text is only checked by its prefix, because the distance is appended to it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("当前坐标超过有效巡检范围！"));

		// 不在范围内不能现场巡检
		card.findViewById(R.id.bt_ojjx_info_task_mgmt).performClick();
		// The card is still shown, but task management starts no screen while the position is out
		// of range.
		assertEquals(null, shadowOf(card).getNextStartedActivity());
	}

	/** 更新光交坐标：误差超过500米拒绝；200米内直接更新，服务端保存，卡片显示新坐标 */
	@Test
	public void boxCoordinateIsUpdatedWithinRange() {
		loginAs("admin", "Admin@123");
		// This located position becomes the coordinate sent on the final, accepted update.
		locateAt(108.361, 22.8205);
		OjjxInfoActivity card = openBox();
		waitUntil(() -> "青秀光交01".equals(text(card, R.id.et_ojjx_info_name)));

		// Opens an edit dialog; it is the latest alert dialog right after the click.
		card.findViewById(R.id.bt_ojjx_info_refresh_coordinate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_zxing_terminal_geox)).setText("108.37");
		// Presses the recalculate button before confirming. The second round below skips this
		// step.
		dialog.findViewById(R.id.bt_zxing_refresh_coordinate).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> card.getString(R.string.zxing_ojjx_error_is_too_big)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// 改了坐标不点重算直接确定：同样按改后的坐标拒绝
		card.findViewById(R.id.bt_ojjx_info_refresh_coordinate).performClick();
		// The handle is kept so the wait below can tell this edit dialog apart from the rejection
		// alert.
		AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) typed.findViewById(R.id.et_zxing_terminal_geox)).setText("108.37");
		typed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The rejection has to appear in a dialog other than the edit dialog, and its message has
		// to be the too-big text.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != typed && card.getString(R.string.zxing_ojjx_error_is_too_big)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// This round leaves the dialog untouched. The coordinate sent is the located
		// 108.361/22.8205, so the dialog starts from the current location.
		card.findViewById(R.id.bt_ojjx_info_refresh_coordinate).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "108.361".equals(text(card, R.id.et_ojjx_info_longitude)));
		// Checks the arguments in order: the resource type, the id 1001, then longitude and
		// latitude as strings.
		assertEquals(Arrays.asList("光交", "1001", "108.361", "22.8205"), lastCall(server().calls(), "updateResourceLocation").args);

		// A second card reads the box from the server again, so the new latitude proves it was
		// saved, not just shown.
		OjjxInfoActivity again = openBox();
		waitUntil(() -> "22.8205".equals(text(again, R.id.et_ojjx_info_latitude)));
	}

	/**
	 * Takes longitude then latitude, but LocateDto is built with latitude first. Callers must keep
	 * this order or the two coordinates swap.
	 */
	private static void locateAt(double lon, double lat) {
		LocateDto loc = new LocateDto(lat, lon);
		// The provider is set to "gps" so the location looks like a real fix to the screens that
		// read it.
		loc.setProvider("gps");
		((GlobalAmsApplication) RuntimeEnvironment.getApplication()).setLocateDto(loc);
	}

	/**
	 * Always opens the same box, 1001, in patrol mode; each call builds a new activity.
	 */
	private static OjjxInfoActivity openBox() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OjjxInfoActivity.class)
				.putExtra("result", "GX-南宁-青秀区-光交-1001").putExtra("mode", "巡检");
		return Robolectric.buildActivity(OjjxInfoActivity.class, intent).setup().get();
	}

	/**
	 * Builds every row through the adapter with a null convertView and reads the patroller text.
	 * The rows come from the adapter itself, so they exist even if the list never lays them out.
	 */
	private static List<String> persons(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			names.add(((TextView) row.findViewById(R.id.tv_zxing_item_query_history_patrol)).getText().toString());
		}
		return names;
	}
}
