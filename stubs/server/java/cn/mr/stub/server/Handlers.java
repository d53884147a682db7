// 服务端替身：登记所有处理器的唯一位置（每个部分加一行）
package cn.mr.stub.server;

import java.util.ArrayList;
import java.util.List;

public final class Handlers {

	private Handlers() {
	}

	/**
	 * 同一路径可由几个处理器共用（如 "ws/android"）：服务端按后缀长短、再按这里的顺序问，
	 * 处理器不认识的操作抛 SoapFaultException.unknownOperation(call)。
	 */
	static List<PartHandler> all() {
		List<PartHandler> handlers = new ArrayList<PartHandler>();
		handlers.add(new ShellHandler());
		handlers.add(new AttachHandler());
		handlers.add(new PatrolHandler());
		handlers.add(new BusinessHandler());
		handlers.add(new QrcodeHandler());
		handlers.add(new OrderHandler());
		return handlers;
	}
}
