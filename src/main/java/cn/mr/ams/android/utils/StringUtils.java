/*
 * Static helpers for string checks, file-to-Base64 encoding, MD5 digests, charset round trips and
 * text width estimates. The width methods work as a chain: getMapKeyWidth asks getDynamicWidth for
 * each key, and getDynamicWidth asks getChineseCount how many Chinese characters the key holds. It
 * then scales a per-character width by ConfigCache.DENSITY and caps the result with
 * ConfigCache.WIDTH. GlobalAmsApplication fills both of those shared static values at startup, so
 * the width results depend on the screen metrics recorded there.
 */
package cn.mr.ams.android.utils;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.exception.GenericRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kobjects.base64.Base64;

public class StringUtils {

	/**
	 * Null or zero-length counts as blank; whitespace-only text does not.
	 */
	public static boolean isBlank(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static boolean isBlank(String cs) {
		return cs == null || cs.equals("");
	}

	/**
	 * 功能：判断字符串是否为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// An empty string returns true because the pattern allows zero digits; signs, spaces and
		// decimal points make it return false.
		if (str == null)
			return false;
		else{
			Pattern pattern = Pattern.compile("[0-9]*"); 
			   return pattern.matcher(str).matches();    
		}
	}

	/**
	 * 将object转化成String，null转化为空串
	 * 
	 * @param object
	 *            the object to be converted
	 * @return the string of object
	 */
	public static String toString(Object object) {
		return object == null ? "" : object.toString();
	}
	
	/** 
     * 讲文件转换成字节数组然后编码成为字符串 
     * 
     * @param file 
     *            要编码的文件
     * @return String 编码后的字符串 
     */  
	public static String getEncodeString(File file) {

		// Stays an empty string if the file is missing or a read fails, so callers get an empty
		// result instead of an exception.
		String result = "";// 最终的字符串
		FileInputStream inStream = null;

		ByteArrayOutputStream outStream = null;
		try {
			byte[] buffer = new byte[1024];
			inStream = new FileInputStream(file);

			int bytesread = 0;
			outStream = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until read reports no more bytes, holding the whole file
			// in memory before encoding.
			while ((bytesread = inStream.read(buffer, 0, buffer.length)) > 0) {
				outStream.write(buffer, 0, bytesread);
			}
			result = Base64.encode(outStream.toByteArray());

			inStream.close();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the streams on every path, including when an exception skipped the close
			// calls inside the try block.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}  
  
	/**
	 * Hashes the UTF-8 bytes of src with MD5 and Base64-encodes the 16-byte digest, giving a
	 * 24-character string. Missing MD5 or UTF-8 support becomes a GenericRuntimeException rather
	 * than a checked exception.
	 */
	public static final String string2Md5Base64(String src) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(src.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new GenericRuntimeException("不支持MD5加密算法？？");
		} catch (UnsupportedEncodingException e) {
			throw new GenericRuntimeException("不支持UTF-8字符集？？");
		}
		byte[] result = md.digest();
		return Base64.encode(result);
	}
	
	/**
	 * Encodes to UTF-8 and decodes back, so a well-formed string comes back unchanged; a null src
	 * becomes the text "null" through StringBuilder.append.
	 */
	public static final String string2UTF8(String src) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		sb.append(src);
		try {
			result = new String(sb.toString().getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Same round trip with a caller-chosen charset: characters the charset cannot represent are
	 * replaced during encoding, and an unsupported charset name yields an empty string.
	 */
	public static final String string2Encode(String src, String charset) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		sb.append(src);
		try {
			result = new String(sb.toString().getBytes(charset), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns the widest key width, never less than 60 scaled by density; null gives 0 and an
	 * empty map gives the scaled baseline. Example with density 2 and one key of 10 Chinese
	 * characters: baseline 120, key width 18*2*10 = 360, result 360.
	 */
	public static final int getMapKeyWidth(Map<String, String> kvMap) {
		if (kvMap == null) {
			return 0;
		}
		Iterator<Map.Entry<String, String>> iter = kvMap.entrySet().iterator();
		int width = 60;
		if (ConfigCache.DENSITY != 0) {
			width *= ConfigCache.DENSITY;
		}
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			int keyWidth = getDynamicWidth(entry.getKey());
			if (keyWidth > width) {
				width = keyWidth;
			}
		}
		
		return width;
	}
	
	/**
	 * Gives 18 per Chinese character, scaled by density; other characters add nothing, so text
	 * with none gives 0. Above 15 characters the width is fixed at 15, and if that exceeds a known
	 * screen width it becomes screen width minus 60. Example: density 3, 20 characters, screen 720
	 * gives 54*15 = 810, then 660.
	 */
	public static final int getDynamicWidth(String str) {
		int width = 0;
		int count = getChineseCount(str);
		int bw = 18;
		if (ConfigCache.DENSITY != 0) {
			bw *= ConfigCache.DENSITY;
		}
		if (count > 15) {
			width = bw * 15;
			if (width > ConfigCache.WIDTH && ConfigCache.WIDTH != 0) {
				width = ConfigCache.WIDTH - 60;
			}
		}else if (count != 0) {
			width = bw * count;
		}
		LoggerUtils.i("thom", "str width: " + width);
		
		return width;
	}
	
	/**
	 * Counts characters in the U+4E00 to U+9FA5 range; the pattern has no groups, so groupCount is
	 * 0 and the inner loop adds one per match. A null str throws inside the try, is logged, and
	 * gives 0.
	 */
	public static final int getChineseCount(String str) {
		int count = 0;
		try {
			String regEx = "[\\u4e00-\\u9fa5]";
			String ch = new String(str.getBytes("unicode"), "unicode");
			Pattern p= Pattern.compile(regEx);
			Matcher m= p.matcher(ch);
			while (m.find()) {
				for (int i = 0; i <= m.groupCount(); i++) {
					count = count + 1;
				}
			}
		} catch (Exception e) {
			LoggerUtils.e("thom", "str: " + str);
			e.printStackTrace();
		}
		
		return count;
	}

}
