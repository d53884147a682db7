/*
 * Wraps android.util.Log behind a threshold: a message is written only when the static level is
 * below that method's constant, so a lower level lets more severities through.
 */
package cn.mr.ams.android.utils;

import android.util.Log;

public class LoggerUtils {
	
	public static final int LEVEL_V = 1;
	
	public static final int LEVEL_D = 2;
	
	public static final int LEVEL_I = 3;
	
	public static final int LEVEL_W = 4;
	
	public static final int LEVEL_E = 5;
	
	/**
	 * At LEVEL_E + 1 (6) every check fails and nothing is logged. Setting it to 3 passes only w
	 * and e, and 0 passes all five.
	 */
	private static int level = LEVEL_E + 1;
	
	/**
	 * verbose
	 */
	public static void v(String tag, String msg) {
		if (level < LEVEL_V) {
			Log.v(tag, msg);
		}
	}
	
	/**
	 * debug
	 */
	public static void d(String tag, String msg) {
		if (level < LEVEL_D) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * information
	 */
	public static void i(String tag, String msg) {
		if (level < LEVEL_I) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * warn
	 */
	public static void w(String tag, String msg) {
		if (level < LEVEL_W) {
			Log.w(tag, msg);
		}
	}
	
	/**
	 * error
	 */
	public static void e(String tag, String msg) {
		if (level < LEVEL_E) {
			Log.e(tag, msg);
		}
	}
	
	public static String makeLogTag(Class clazz) {
		// For FormatUtils this gives "anroidams_FormatUtils".
		return "anroidams" + "_" + clazz.getSimpleName();
	}
}
