// 代替 ksoap2-android 的 org.ksoap2.SoapEnvelope（仅代码调用到的成员）
package org.ksoap2;

/**
 * SOAP 信封：版本号、请求体 bodyOut 与应答体 bodyIn
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	// 应答体：响应的 SoapObject 或 SoapFault
	public Object bodyIn;

	// 请求体
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
