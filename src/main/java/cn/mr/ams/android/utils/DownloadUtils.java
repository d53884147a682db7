/*
 * Wraps the system DownloadManager to queue a download and, when it completes, to open the
 * downloaded file with the package installer. downloadUrl resolves the url through ServerAddress
 * and returns the id the manager assigns. Completion is handled only while the receiver from
 * registerReceiver is registered; unregisterReceiver releases it through the static field. The
 * receiver looks up the finished download's local file by id and starts an install activity for
 * it.
 */
package cn.mr.ams.android.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import cn.mr.ams.android.config.ServerAddress;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadUtils {
	/**
	 * Set by registerReceiver and read by unregisterReceiver to release the same object.
	 */
	private static DownloadCompletedReceiver completedReceiver;
	private DownloadUtils() {
	}
	
	/**
	 * 初始化
	 * @param context
	 * @return
	 */
	private static DownloadManager init(Context context) {
		return (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	/**
	 * 下载url指定的程序
	 * @param context
	 * @param url
	 */
	public static long downloadUrl(Context context, String url) {
		DownloadManager dm = init(context);
		Uri dlUri = Uri.parse(ServerAddress.resolve(context, url));
		DownloadManager.Request request = new DownloadManager.Request(dlUri);
		// Allowing both mobile and Wi-Fi lets the download start on whichever network is present.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
		// 返回下载id
		return dm.enqueue(request);
	}
	
	/**
	 * 动态注册下载完成广播
	 * @param context
	 */
	public static void registerReceiver(Context context){
		completedReceiver = new DownloadCompletedReceiver();
		context.registerReceiver(completedReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	/**
	 * 取消注册广播
	 * @param context
	 */
	public static void unregisterReceiver(Context context){
		// The guard lets unregistering run even if registerReceiver was never called.
		if (completedReceiver != null) {
			context.unregisterReceiver(completedReceiver);
		}
	}
	
	private static void intentInstall(Context ctx,String path){
		File file = new File(path);
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");
		// NEW_TASK is required because the context here comes from the receiver, not from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The Android package MIME type routes the file URI to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	static class DownloadCompletedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// 获取下载downId
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// The id is not compared with ids from downloadUrl, so any completed download
				// reaching this receiver is handled; a missing extra gives -1.
				LoggerUtils.i("thom", "down id: " + downId);
				
				// 获取文件绝对路径
				DownloadManager dm = init(context);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downId);
				Cursor c = dm.query(query);
				// If no row matches the id, nothing is installed, yet the cursor is still closed
				// below.
				if (c.moveToFirst()) {
					String path = c.getString(c
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
					intentInstall(context, path);
				}
				c.close();
			}
		}
	}
}
