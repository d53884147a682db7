/*
 * Covers the record list screen in two modes. In edit mode with an empty list, recording starts on
 * open. The test writes bytes at the shadow recorder's output path and registers a 90-second
 * duration with ShadowMediaPlayer before stopping through the progress dialog. It then expects one
 * row and that row's path in the result intent. In read-only mode an uploaded record with no local
 * file is downloaded on tap, then played from the long-press menu with a progress dialog sized to
 * its duration. open builds the same extras the order screen sends.
 */
package cn.mr.ams.android.view.attach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.mgmt.OrderExpAdapter;
import cn.mr.ams.android.webservice.AttachMgmtService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * 工单录音管理：新录音停止后进列表并带回工单；工单基本信息的录音只读，本地没有时点一下下载，长按播放并显示进度。
 * 录音机、播放器是 Robolectric 的；录音文件由测试写在录音机的输出路径上。
 */
public class RecordMgmtActivityTest extends AmsTestBase {

	@Test
	public void newRecordingIsReturnedToTheStep() throws Exception {
		loginAs("admin", "Admin@123");
		RecordMgmtActivity act = open(OrderExpAdapter.TAG_STEP_BASE_RECORD_MGMT, new ArrayList<AttachmentFile>(), true);
		// 列表为空：一打开就开始录音
		MediaRecorder recorder = ReflectionHelpers.getField(act, "mediaRecorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		File recording = new File(shadow.getOutputPath());
		// The shadow recorder writes nothing, so the test creates the file itself, starting with
		// the "#!AMR\n" text.
		Files.write(recording.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		// ShadowMediaPlayer reads no file content; the duration must be registered for this path
		// before the activity measures the recording, here 90000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(90000, 0));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The positive button of the recording dialog stops the recorder; idling the main looper
		// then runs the work posted by that stop.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());

		ListView list = (ListView) act.findViewById(R.id.record_mgmt_list);
		assertEquals(1, list.getAdapter().getCount());
		// 90000 ms is 90 s, i.e. 1 minute 30 seconds, shown as 01'30''.
		assertEquals("时长：01'30''", text(list, R.id.record_timelength));

		// onKeyDown is called directly with a back key-down event; that path sets RESULT_OK and
		// the record list.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Intent back = shadowOf(act).getResultIntent();
		assertEquals(OrderExpAdapter.TAG_STEP_BASE_RECORD_MGMT, back.getStringExtra("object_type"));
		ArrayList<AttachmentFile> records = back.getParcelableArrayListExtra("extra_bundle_record");
		assertEquals(recording.getAbsolutePath(), records.get(0).getPdaAbsolutePath());
	}

	@Test
	public void baseInfoRecordIsDownloadedAndPlayed() throws Exception {
		loginAs("admin", "Admin@123");
		AttachmentFile remote = new AttachmentFile();
		// A server id and the uploaded flag, with a path under RECORD_BASE_PATH that doesn't exist
		// yet, make the row show the download label.
		remote.setAttachmentId(502L);
		remote.setUploaded(true);
		remote.setPdaFileName("502_现场录音.amr");
		remote.setPdaAbsolutePath(AttachMgmtService.RECORD_BASE_PATH + "502_现场录音.amr");
		ArrayList<AttachmentFile> records = new ArrayList<AttachmentFile>();
		records.add(remote);
		RecordMgmtActivity act = open(OrderExpAdapter.TAG_ORDER_BASE_RECORD_MGMT, records, false);
		ListView list = (ListView) act.findViewById(R.id.record_mgmt_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.record_download_label).getVisibility());

		// 点一下从服务器下载
		list.performItemClick(row, 0, 0);
		File file = new File(remote.getPdaAbsolutePath());
		// Polls until the file reaches the full length of the content compared on the next line,
		// so a partly written file is never read.
		waitUntil(() -> file.length() == 23);
		assertArrayEquals(Base64.getDecoder().decode("IyFBTVIKPJEXFr5meeHgAeev8AAAAIA="), Files.readAllBytes(file.toPath()));
		// The duration is registered only after the download, for the same absolute path that
		// playback will use.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		assertEquals("502_现场录音.amr", text(list, R.id.record_filename));

		// 长按：只读时只有“播放录音”
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		// In read-only mode the long-press menu has exactly one entry, which is playback.
		assertEquals(1, menu.getItems().length);
		menu.clickOnItem(0);
		ProgressDialog playing = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在播放...", shadowOf(playing).getTitle());
		// The progress bar's maximum is the registered duration in milliseconds.
		assertEquals(3000, playing.getMax());
		// Advancing the looper clock by the full 3 s lets playback complete; the dialog closing is
		// then polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> !playing.isShowing());
	}

	private static RecordMgmtActivity open(String tag, ArrayList<AttachmentFile> records, boolean canOperate) {
		// 同工单受理界面：object_id、object_type（标签）、录音列表；基本信息的录音不可操作
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordMgmtActivity.class)
				.putExtra("object_id", 3002L).putExtra("object_type", tag)
				.putParcelableArrayListExtra("extra_bundle_record", records);
		// The extra is only put when read-only; in edit mode it is absent and the activity's
		// default applies.
		if (!canOperate) {
			intent.putExtra("record_can_operation", false);
		}
		return Robolectric.buildActivity(RecordMgmtActivity.class, intent).setup().get();
	}

	private static String text(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}
}
