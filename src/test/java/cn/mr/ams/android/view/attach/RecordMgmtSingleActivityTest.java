/*
 * Checks that the trouble report keeps a single voice note. The report's record button opens the
 * single-record screen with the current path. A recording is made and passed back, and after
 * reopening with it the button reads "重新录音". The new recording replaces the old one in the list
 * and in the report. openFrom, record and back must run in that order for each round: back
 * delivers the result to the report, which passes the stored path on the next open.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.hiddentrouble.TroubleReportActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * 隐患上报的语音：录一段带回上报界面；再进来“重新录音”，新录音替换旧的，上报界面拿到新路径。
 */
public class RecordMgmtSingleActivityTest extends AmsTestBase {

	@Test
	public void recordingAgainReplacesTheNote() throws Exception {
		loginAs("patrol", "Patrol@123");
		TroubleReportActivity report = Robolectric.buildActivity(TroubleReportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TroubleReportActivity.class).putExtra("patrol_point_id", 501L))
				.setup().get();

		RecordMgmtSingleActivity single = openFrom(report);
		// With no earlier recording the button offers a first recording.
		assertEquals("开始录音", ((Button) single.findViewById(R.id.record_mgmt_button_addrecord)).getText().toString());
		File first = record(single);
		String firstPath = back(single, report);
		assertEquals(first.getAbsolutePath(), firstPath);

		// 再次进入：带着上次的录音，按钮为“重新录音”（录音按秒命名，隔一秒再录）
		Thread.sleep(1100);
		RecordMgmtSingleActivity again = openFrom(report);
		ListView list = (ListView) again.findViewById(R.id.record_mgmt_list);
		assertEquals(1, list.getAdapter().getCount());
		// The list shows the earlier recording's duration: the 4000 ms registered in record is
		// 00'04''.
		assertEquals("时长：00'04''", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.record_timelength)).getText().toString());
		assertEquals("重新录音", ((Button) again.findViewById(R.id.record_mgmt_button_addrecord)).getText().toString());
		File second = record(again);
		// Still one row after re-recording: the new file takes the old one's place rather than
		// being added.
		assertEquals(1, list.getAdapter().getCount());
		String secondPath = back(again, report);
		assertNotEquals(firstPath, secondPath);
		assertEquals(second.getAbsolutePath(), secondPath);
		// A further open proves the report now passes the newer path in extra_bundle_record.
		assertEquals(secondPath, openFrom(report).getIntent().getStringExtra("extra_bundle_record"));
	}

	/** 上报界面的“录音”按钮：带上当前录音的路径打开录音界面 */
	private static RecordMgmtSingleActivity openFrom(TroubleReportActivity report) {
		report.findViewById(R.id.btn_hiddentrouble_addrecord).performClick();
		ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
		// The report starts the screen for a result with this request code; the captured intent is
		// what the screen is built from.
		assertEquals(0x34, started.requestCode);
		return Robolectric.buildActivity(RecordMgmtSingleActivity.class, started.intent).setup().get();
	}

	/** 点录音，录音机的输出文件由测试写好，点“完成录音” */
	private static File record(RecordMgmtSingleActivity single) throws Exception {
		single.findViewById(R.id.record_mgmt_button_addrecord).performClick();
		// The recorder exists only after the button click, so the field is read after it.
		MediaRecorder recorder = ReflectionHelpers.getField(single, "mediaRecorder");
		File file = new File(shadowOf(recorder).getOutputPath());
		// The shadow recorder writes no data; the test creates the output file so that a real path
		// comes back.
		Files.write(file.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the dialog's positive button and an idle looper, the field is cleared back to
		// null.
		assertNull(ReflectionHelpers.getField(single, "mediaRecorder"));
		return file;
	}

	/** “返回”把录音路径交回上报界面 */
	private static String back(RecordMgmtSingleActivity single, TroubleReportActivity report) {
		single.findViewById(R.id.btn_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
		Intent result = shadowOf(single).getResultIntent();
		// The result is delivered by hand, since these separately built activities aren't linked
		// by Robolectric; the report keeps the returned path for the next openFrom.
		shadowOf(report).receiveResult(single.getIntent(), Activity.RESULT_OK, result);
		return result.getStringExtra("extra_bundle_record");
	}
}
