// 服务端替身：在 127.0.0.1 的随机端口上答 SOAP 1.1 请求（JDK com.sun.net.httpserver），按路径后缀交给各部分的处理器
package cn.mr.stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private static StubServer instance;

	private final HttpServer server;

	private final List<PartHandler> handlers;

	private final List<SoapCall> calls = Collections.synchronizedList(new ArrayList<SoapCall>());

	/** 启动（只一次）并返回服务端 */
	public static synchronized StubServer get() {
		if (instance == null) {
			// 在守护线程里建服务端，它的分发线程也就是守护线程，不挡 JVM 退出
			final StubServer[] created = new StubServer[1];
			final RuntimeException[] failed = new RuntimeException[1];
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						created[0] = new StubServer();
					} catch (RuntimeException e) {
						failed[0] = e;
					}
				}
			}, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (failed[0] != null) {
				throw failed[0];
			}
			instance = created[0];
		}
		return instance;
	}

	private StubServer() {
		handlers = Handlers.all();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("服务端替身启动失败", e);
		}
		server.createContext("/", this::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** "http://127.0.0.1:PORT" */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** 各部分数据重新从数据文件载入，清空调用记录 */
	public synchronized void reset() {
		for (PartHandler handler : handlers) {
			handler.store.reload();
		}
		calls.clear();
	}

	/** 收到的调用（按先后） */
	public List<SoapCall> calls() {
		synchronized (calls) {
			return new ArrayList<SoapCall>(calls);
		}
	}

	/** 某部分的处理器（如巡检、业务按外壳登录时记下的会话认用户） */
	static <T extends PartHandler> T handler(Class<T> part) {
		for (PartHandler handler : get().handlers) {
			if (part.isInstance(handler)) {
				return part.cast(handler);
			}
		}
		throw new IllegalArgumentException(part.getName());
	}

	private void exchange(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			String path = exchange.getRequestURI().getPath();
			Element operation = parseOperation(readAll(exchange.getRequestBody()));
			SoapCall call = new SoapCall(path, operation.getLocalName().trim(), args(operation));
			calls.add(call);
			String result = dispatch(call);
			body = response(operation.getNamespaceURI(), call.operation, result);
		} catch (SoapFaultException e) {
			status = 500;
			body = fault(e.getCode(), e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = fault("soap:Server", String.valueOf(e));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// 答完即关连接（SOAP 客户端也这样要求），应答里说明，客户端就不会留着它发下一个请求
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// 路径后缀最长的先问，同长按登记顺序；不认识该操作的处理器让给下一个
	private String dispatch(SoapCall call) throws Exception {
		List<PartHandler> matched = new ArrayList<PartHandler>();
		final List<Integer> lengths = new ArrayList<Integer>();
		for (PartHandler handler : handlers) {
			int best = -1;
			for (String suffix : handler.paths()) {
				if (call.path.endsWith(suffix) && suffix.length() > best) {
					best = suffix.length();
				}
			}
			if (best >= 0) {
				int i = 0;
				while (i < matched.size() && lengths.get(i) >= best) {
					i++;
				}
				matched.add(i, handler);
				lengths.add(i, best);
			}
		}
		if (matched.isEmpty()) {
			throw new SoapFaultException("soap:Server", "没有处理路径 " + call.path + " 的服务");
		}
		SoapFaultException unknown = null;
		for (PartHandler handler : matched) {
			try {
				synchronized (this) {
					return handler.handle(call);
				}
			} catch (SoapFaultException e) {
				if (!SoapFaultException.NO_OPERATION.equals(e.getCode())) {
					throw e;
				}
				unknown = e;
			}
		}
		throw new SoapFaultException("soap:Client", unknown.getMessage());
	}

	private static Element parseOperation(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new ByteArrayInputStream(request));
		Element body = firstChild(document.getDocumentElement(), "Body");
		Element operation = body == null ? null : firstChild(body, null);
		if (operation == null) {
			throw new SoapFaultException("soap:Client", "请求里没有 SOAP Body 或操作");
		}
		return operation;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	// 子元素按顺序；i:nil / i:null 为 null
	private static List<String> args(Element operation) {
		List<String> args = new ArrayList<String>();
		for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element arg = (Element) n;
				if ("true".equals(arg.getAttributeNS(XSI, "nil")) || "true".equals(arg.getAttributeNS(XSI, "null"))) {
					args.add(null);
				} else {
					args.add(arg.getTextContent());
				}
			}
		}
		return args;
	}

	private static String response(String namespace, String operation, String result) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
		sb.append("<ns:").append(operation).append("Response xmlns:ns=\"")
				.append(escape(namespace == null ? "" : namespace)).append("\">");
		if (result != null) {
			sb.append("<return xmlns:xsi=\"").append(XSI)
					.append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xsi:type=\"xsd:string\">")
					.append(escape(result)).append("</return>");
		}
		sb.append("</ns:").append(operation).append("Response>");
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String fault(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + escape(code) + "</faultcode>"
				+ "<faultstring>" + escape(String.valueOf(message)) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\r", "&#13;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
