/*
 * Keeps process-wide mutable static settings: the phone's IMSI, screen metrics, storage paths, an
 * outgoing-call flag and the client-server clock offset; each default stands until some caller
 * overwrites it.
 */
package cn.mr.ams.android.config;

import android.os.Environment;

/**
 * 缓存类
 *
 * 
 */
public class ConfigCache {
	
	/**
	 * 客户端手机当前的imsi号
	 */
	public static String PdaImsi = "000000000000000";

	/**
	 *手机屏幕分辨
	 */
	public static int PIXELS = 480 * 320;
	public static float DENSITY = 1;
	public static int WIDTH = 480;
	
	
 
	/**
	 * Resolved once, when the class is first loaded, so a later change of external storage is not
	 * reflected here.
	 */
	public static String BaseAmsSDCardPath = Environment
			.getExternalStorageDirectory().toString() + "/webgisams/";

	/**
	 * 用于存放当前版本文件夹的名字：CurVersion；
	 */
	public static String NewVersion = "CurVersion";
 
	// 图片临时文件路径
	public static String ImageTempFilePath = Environment.getExternalStorageDirectory()
			.toString() + "/";
	// 图片临时文件名称
	public static String ImageTempFileName = "ImageUpload.jpg";
	// 手机当前是否有电话呼出
	public static boolean IS_PHONE_CALLING = false;
	// 客户端与服务器端相差毫秒数
	public static long diffTime = 0;
}
