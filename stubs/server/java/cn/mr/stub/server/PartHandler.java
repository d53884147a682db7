// 服务端替身：一个部分的处理器（路径后缀与操作），数据在 store 里
package cn.mr.stub.server;

public abstract class PartHandler {

	protected final Store store;

	protected PartHandler(String part) {
		this.store = new Store(part);
	}

	/** 处理的 URL 路径后缀，如 "ws/android" */
	public abstract String[] paths();

	/**
	 * 处理一次调用，返回 &lt;return&gt; 里的字符串（null 则不带 return）。
	 * 不认识的操作抛 SoapFaultException.unknownOperation(call)，服务端再问同一路径的下一个处理器。
	 */
	public abstract String handle(SoapCall call) throws Exception;
}
