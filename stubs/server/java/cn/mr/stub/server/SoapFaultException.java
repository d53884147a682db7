// 服务端替身：处理器抛出它，服务端答 SOAP 故障（faultcode / faultstring）
package cn.mr.stub.server;

public class SoapFaultException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	// 处理器不认识该操作时用的故障码：服务端接着问同一路径上的下一个处理器
	public static final String NO_OPERATION = "soap:Client.NoOperation";

	private final String code;

	public SoapFaultException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** 不认识的操作 */
	public static SoapFaultException unknownOperation(SoapCall call) {
		return new SoapFaultException(NO_OPERATION, "没有操作 " + call.operation + " (" + call.path + ")");
	}
}
