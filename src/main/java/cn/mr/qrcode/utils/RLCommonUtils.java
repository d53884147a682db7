/*
 * Two null-tolerant checks: whether a file exists, and whether a string is blank.
 */
package cn.mr.qrcode.utils;

import java.io.File;

/**
 * 实景模块通用工具
 */
public class RLCommonUtils {

	/**
	 * 文件是否存在
	 */
	public static boolean checkFileIsExist(File file) {
		return file != null && file.exists();
	}

	/**
	 * 字符串是否为空
	 */
	public static boolean isBlank(String str) {
		// trim strips whitespace from both ends, so a null string or "  " both count as blank.
		return str == null || str.trim().length() == 0;
	}
}
