/*
 * Converts loosely typed values to numbers and booleans, returning default values instead of
 * throwing, and formats or parses dates with two fixed patterns. The numeric converters catch
 * parse failures and return 0, 0.0 or null. The date methods share the two static formatters,
 * which use the default locale and time zone, and they turn any formatting failure into
 * UnsupportedFormatException. The String-taking formatDateTime and formatDate cut their input,
 * parse it with parseCalendar or parseDate, and format it again, so they inherit those parsers'
 * failure behavior.
 */
package cn.mr.ams.android.utils;

import android.util.Log;

import cn.mr.ams.android.exception.UnsupportedFormatException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtils {
	/**
	 * Shared by every date-time method here. For four-digit years its output is 19 characters, the
	 * length formatDateTime(String) keeps from its input.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
    /**
     * 转换成int型。
     * 当參数类型为null或参数值非数值时，默认转换成0返回。
     * 
     * @param source
     * @return
     */
    public static int toInt(Object source) {
        int result = 0;
        try {
            // String.valueOf turns null into the text "null". Null therefore fails parsing just
            // like "12a" or the out-of-range "3000000000", and all of them return 0.
            result = Integer.parseInt(String.valueOf(source));
        } catch (NumberFormatException e) {
            Log.e("FormatUtils", "转换整型失败", e);
        }
        return result;
    }

    /**
     * 转换成long型
     * 当參数类型为null或参数值非数值时，默认转换成0返回
     * @param source
     * @return
     */
    public static long toLong(Object source) {
        long result = 0;
        try {
            // Same fallback as toInt: null, non-numeric or out-of-range input is logged and
            // returns 0.
            result = Long.parseLong(String.valueOf(source));
        } catch (NumberFormatException e) {
            Log.e("FormatUtils", "转换长整型失败", e);
        }
        return result;
    }
    
    /**
     * 将字符串转换成浮点型，若源字符串为null或非法浮点数字字符串，则返回0.0
     * 
     * @param source 
     * @return 浮点数字 
     */
    public static double toDouble(String source) {
    	double result = 0.0;
    	// Null returns 0.0 without parsing. An empty string also ends at 0.0, either here or
    	// through the caught parse failure below.
    	if (source == null || source == "") {
    		result = 0.00; 
    	} else {
    		try {
    			result = Double.parseDouble(source);
    		} catch (NumberFormatException e) {
    			Log.e("FormatUtils", "转换浮点数失败", e);
    		}
    	}	
    	
    	return result;
    }
    public static Float toFloat(String source) {
    	Float result = null;
    	if (source == null || source == "") {
    		result = null; 
    	} else {
    		try {
    			result = Float.parseFloat(source);
    		} catch (NumberFormatException e) {
    			Log.e("FormatUtils", "转换浮点数失败", e);
    		}
    	}	
    	
    	return result;
    }
    
    /**
     * 截取字符串的前validBit位转换为浮点数
     * 源字符串为null、以0.0000开头或非法时返回0.0
     * 
     * @param source
     * @param validBit 保留的字符位数
     * @return 
     */
    public static double toDouble(String source, int validBit) {
    	double result = 0.0d;
    	// Values starting with 0.0000 count as zero without parsing; for example, "0.00001" gives
    	// 0.0.
    	if (source == null || source.startsWith("0.0000")) {
    		result = 0.0;
    	} else {
    		String tmp = source;
    		try {
    			// Keeps only the first validBit characters: "3.14159" with 4 becomes "3.14",
    			// giving 3.14. A cut can also leave an unparseable prefix, as "1.5e10" with 4
    			// gives "1.5e" and then 0.0. A string shorter than validBit is parsed whole.
    			// validBit must not be negative, because substring would then throw
    			// StringIndexOutOfBoundsException, which the catch below does not handle.
    			if (source.length() >= validBit) {
    				tmp = source.substring(0, validBit);
    		    }
    			result = Double.parseDouble(tmp);	
    		} catch (NumberFormatException e) {
    			result = 0d;
    			e.printStackTrace();
    		}
    	}
    	
    	return result;
    }
    
    
    public static boolean toBoolean(String value) {
    	// Only the exact text "0" gives false; null, "" and "false" all give true.
    	return "0".equals(value) ? false : true;
    }
    
    /**
     * 按一定格式形式化日期
     * 格式为：yyyy-MM-dd HH:mm:ss
     * 
     * @param date
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDateTime(Date date) throws UnsupportedFormatException {
        try {
            // Any exception from the formatter is replaced by UnsupportedFormatException, and the
            // original cause is not kept.
            return dateTimeFormat.format(date);            
        } catch (Exception e) {
            throw new UnsupportedFormatException();
        }
    }
    
    /**
     * 将毫秒形式的日期形式化为指定格式
     * 
     * @param mills
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDateTime(long mills) throws UnsupportedFormatException {
    	try {
    		// DateFormat.format(Object) accepts a Number as epoch milliseconds and renders it in
    		// the default time zone.
    		return dateTimeFormat.format(mills);
    	} catch (Exception e) {
    		throw new UnsupportedFormatException();
    	}
    }
    
    /**
     * 将给定的日期形式化为指定格式
     * 格式为：yyyy-MM-dd
     * 
     * @param date
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDate(Date date) throws UnsupportedFormatException {
    	try {
    		return dateFormat.format(date);
    	} catch (Exception e) {
    		throw new UnsupportedFormatException();
    	}
    }
    
    /**
     * 按一定格式形式化日期
     * 格式为：yyyy-MM-dd HH:mm:ss
     * 
     * @param calendar
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDateTime(Calendar calendar) throws UnsupportedFormatException {
        try {
            return dateTimeFormat.format(calendar.getTime());
        } catch (Exception e) {
            throw new UnsupportedFormatException();
        }
    }
    
    /**
     * 将给定的日期形式化为指定格式
     * 格式为：yyyy-MM-dd
     * 
     * @param calendar
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDate(Calendar calendar) throws UnsupportedFormatException {
    	try {
    		return dateFormat.format(calendar.getTime());
    	} catch (Exception e) {
    		throw new UnsupportedFormatException();
    	}
    }

    /**
     * 按一定格式形式化date
     * 格式为：yyyy-MM-dd HH:mm:ss
     * @param dateTime
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDateTime(String dateTime) throws UnsupportedFormatException {
    	try {
    		// Keeps the 19 characters of the 'yyyy-MM-dd HH:mm:ss' shape, so trailing text such as
    		// fractional seconds is dropped. Shorter input makes substring throw, which becomes
    		// UnsupportedFormatException.
    		String dateStr = dateTime.substring(0, 19);
    		return formatDateTime(parseCalendar(dateStr));
    	} catch (Exception e) {
    		throw new UnsupportedFormatException();
    	}
    }
    
    /**
     * 按一定格式形式化date
     * 格式为：yyyy-MM-dd
     * @param date
     * @return
     * @throws UnsupportedFormatException
     */
    public static String formatDate(String date) throws UnsupportedFormatException {
    	
    	try {
    		// parseDate does not throw on bad text; it returns the current date instead. A
    		// malformed 10-character input therefore yields today's date rather than an exception,
    		// while input under 10 characters still fails in substring.
    		String dateStr = date.substring(0, 10);
    		return formatDate(parseDate(dateStr));
    	} catch (Exception e) {
    		throw new UnsupportedFormatException();
    	}
    }
    
    /**
     * 将一个毫秒时间以分秒的计数形式表示，其时间长度不能超过60分钟
     * 
     * @param ms
     * @return
     */
    public static String formatMillis(long ms) {
        // In SimpleDateFormat, '' is an escaped single quote, so 125000 ms gives 02'05''. GMT
        // keeps the zone offset out of the count. Hours are not shown, so 3725000 ms (1 h 2 min 5
        // s) also gives 02'05''.
        SimpleDateFormat format = new SimpleDateFormat("mm''ss''''");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(ms);
    }
    
    public static Date parseDate(String date) {
    	// Starts as the current time, which is what the method returns when parsing fails.
    	Date d = new Date();
    	try {
    		d = dateFormat.parse(date);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	return d;
    }
    
    public static Date parseCalendar(String cal) throws UnsupportedFormatException {
    	Date d = new Date();
    	try {
    		// Returns a Date parsed with the date-time pattern; a parse failure becomes
    		// UnsupportedFormatException.
    		return dateTimeFormat.parse(cal);
    	} catch (ParseException e) {
    		throw new UnsupportedFormatException();
    	}
    }
}
