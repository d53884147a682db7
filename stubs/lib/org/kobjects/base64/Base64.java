// 代替 kobjects（随 ksoap2-android 发布）的 org.kobjects.base64.Base64（仅代码调用到的成员）
package org.kobjects.base64;

/**
 * Base64 编码与解码；解码时忽略换行等空白
 */
public class Base64 {

	public Base64() {
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
