// 代替 ksoap2-android 的 org.ksoap2.SoapFault（仅代码调用到的成员）
package org.ksoap2;

import java.io.IOException;

/**
 * 服务端返回的 SOAP 故障
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;

	public String faultstring;

	public SoapFault() {
		super();
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		// Unlike ksoap2, leaves out faultactor and detail.
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '"
				+ faultstring + "'";
	}
}
