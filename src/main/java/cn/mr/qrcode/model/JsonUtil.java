/*
 * Date-to-text helper for display; a null date yields an empty string instead of throwing.
 */
package cn.mr.qrcode.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JSON数据显示工具
 */
public class JsonUtil {

	/**
	 * 日期显示为 yyyy-MM-dd HH:mm:ss, 空日期显示为空串
	 */
	public static String displayDate(Date date) {
		if (date == null) {
			return "";
		}
		// A new formatter is built on each call because SimpleDateFormat instances are not
		// thread-safe; it uses the JVM default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
