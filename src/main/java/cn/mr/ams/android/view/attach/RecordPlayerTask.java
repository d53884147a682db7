/*
 * Shows a horizontal progress dialog while a MediaPlayer plays, sized to the duration in
 * milliseconds and shown at construction. doInBackground takes the player as its first parameter,
 * polls its position once a second and publishes progress, and onProgressUpdate copies
 * currentLength into the dialog. If the player stops playing, for example after Cancel, the dialog
 * is dismissed and the task returns early.
 */
package cn.mr.ams.android.view.attach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

public class RecordPlayerTask extends AsyncTask<Object, Integer, String> {

	private ProgressDialog progressDialog;
	private MediaPlayer mediaPlayer;

	private int fileLength; // 音频文件总长度
	private int currentLength = 0; // 已播放长度

	public RecordPlayerTask(Context context, int fileLen) {
		this.fileLength = fileLen;

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在播放...");
		progressDialog.setMax(fileLen);
		progressDialog.setProgress(0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mediaPlayer != null) {
							mediaPlayer.stop();
						}
						progressDialog.dismiss();
					}
				});
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 设置一下当前的进度
		progressDialog.setProgress(currentLength);
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(Object... params) {
		if (params != null) {
			mediaPlayer = (MediaPlayer) params[0];

			// The 200 ms margin ends the loop near the end; for a 5000 ms clip it keeps polling
			// only while the position is below 4800.
			while (currentLength + 200 < fileLength) { // 播放的长度比音频总长度要小一点才处理
				try {
					// 判断音频播放状态
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						Thread.sleep(1000);
						currentLength = mediaPlayer.getCurrentPosition();
						// 更新进度
						publishProgress();
					} else {
						progressDialog.dismiss();
						return null;
					}
				} catch (InterruptedException e) {
					Log.e("PlayTask", "休眠异常...");
				} catch (IllegalStateException e) {
					Log.e("PlayTask", "播放状态异常...");
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 播放完毕，取消进度框
			mediaPlayer.stop();
			progressDialog.setProgress(fileLength);
			progressDialog.dismiss();
		}
		return null;
	}

}
