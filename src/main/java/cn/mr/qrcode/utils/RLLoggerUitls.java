/*
 * Wraps android.util.Log so each level method logs only while the private level is below that
 * method's constant. With level at 0, as set here, every method logs; a level of 3 would keep only
 * w and e.
 */
package cn.mr.qrcode.utils;

import android.util.Log;

public class RLLoggerUitls {

	public static final int LEVEL_V = 0x01;
	public static final int LEVEL_D = 0x02;
	public static final int LEVEL_I = 0x03;
	public static final int LEVEL_W = 0x04;
	public static final int LEVEL_E = 0x05;
	
	private static int level = 0;
	
    public static void v(String tag, String msg) {
    	if (level < LEVEL_V) {
            Log.v(tag, msg);
        }
    }


    public static void d(String tag, String msg) {
    	if (level < LEVEL_D) {
            Log.d(tag, msg);
        }
    }


    public static void i(String tag, String msg) {
    	if (level < LEVEL_I) {
            Log.i(tag, msg);
        }
    }


    public static void w(String tag, String msg) {
    	if (level < LEVEL_W) {
            Log.w(tag, msg);
        }
    }


    public static void e(String tag, String msg) {
    	if (level < LEVEL_E) {
            Log.e(tag, msg);
        }
    }
}
