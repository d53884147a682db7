// 服务端替身：推送服务器（androidpn 式 XMPP），在 127.0.0.1 的随机端口上只讲客户端（Smack 3.2.1）用到的部分：
// 流头与特性、STARTTLS（启动时用 keytool 生成自签名证书）、带内注册 jabber:iq:register、旧式认证 jabber:iq:auth、
// 花名册 jabber:iq:roster、出席，以及测试要求时推送的 <notification xmlns="androidpn:iq:notification"> IQ
package cn.mr.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PushServer {

	public static final String HOST = "127.0.0.1";

	/** androidpn 的默认 apiKey */
	public static final String API_KEY = "1234567890";

	private static final String PASSWORD = "changeit";

	private static PushServer instance;

	private final ServerSocket serverSocket;

	private final File trustHome;

	private final SSLContext sslContext;

	/** 已注册的账号：用户名 → 密码 */
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

	/** 已登录的会话：用户名 → 连接 */
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	private final AtomicInteger ids = new AtomicInteger();

	/** 启动（只一次）并返回推送服务器 */
	public static synchronized PushServer get() {
		if (instance == null) {
			try {
				instance = new PushServer();
			} catch (Exception e) {
				throw new IllegalStateException("推送服务器替身启动失败", e);
			}
		}
		return instance;
	}

	private PushServer() throws Exception {
		// 证书放在 <trustHome>/lib/security/cacerts（JKS，口令 changeit）：Smack 按 java.home 读的信任库就是这个位置
		trustHome = Files.createTempDirectory("push-server").toFile();
		File keystore = new File(trustHome, "lib/security/cacerts");
		keystore.getParentFile().mkdirs();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "push", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=" + HOST, "-storetype", "JKS", "-keystore", keystore.getPath(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
		String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool 失败: " + output);
		}
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);

		serverSocket = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = serverSocket.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								new Session(socket).run();
							}
						}, "push-server-session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "push-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** 含 lib/security/cacerts（本服务器的证书）的目录：测试把 java.home 指向它，Smack 便信任本服务器 */
	public String trustHome() {
		return trustHome.getPath();
	}

	/** 用户是否已登录在线 */
	public boolean online(String userId) {
		return sessions.containsKey(userId);
	}

	/** 清空账号和会话（测试之间） */
	public void reset() {
		for (Session session : sessions.values()) {
			session.close();
		}
		sessions.clear();
		accounts.clear();
	}

	/** 向已登录的用户推送一条通知 */
	public void push(String userId, String id, String title, String message, String buzType, String buzObjId) {
		Session session = sessions.get(userId);
		if (session == null) {
			throw new IllegalStateException("用户 " + userId + " 不在线");
		}
		session.send("<iq type=\"set\" id=\"push" + ids.incrementAndGet() + "\" to=\"" + esc(session.jid) + "\">"
				+ "<notification xmlns=\"androidpn:iq:notification\">"
				+ "<id>" + esc(id) + "</id><apiKey>" + API_KEY + "</apiKey>"
				+ "<title>" + esc(title) + "</title><message>" + esc(message) + "</message>"
				+ "<buzType>" + esc(buzType) + "</buzType><buzObjId>" + esc(buzObjId) + "</buzObjId>"
				+ "</notification></iq>");
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** 一个客户端连接 */
	private final class Session {

		private Socket socket;

		private InputStream in;

		private OutputStream out;

		private String user;

		private String jid;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				in = new BufferedInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				boolean tls = false;
				String stanza;
				while ((stanza = next()) != null) {
					if (stanza.startsWith("<stream:stream")) {
						// The features never include SASL mechanisms, which RFC 6120 requires a
						// server to offer, so a client can log in only through the legacy
						// jabber:iq:auth feature; once TLS is up the starttls element is left out.
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns:stream=\"http://etherx.jabber.org/streams\""
								+ " xmlns=\"jabber:client\" from=\"" + HOST + "\" id=\"" + Integer.toHexString(ids.incrementAndGet())
								+ "\" xml:lang=\"en\" version=\"1.0\"><stream:features>"
								+ (tls ? "" : "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>")
								+ "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
								+ "<register xmlns=\"http://jabber.org/features/iq-register\"/></stream:features>");
					} else if (stanza.startsWith("</stream:stream")) {
						break;
					} else if (stanza.startsWith("<starttls")) {
						send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
						SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, HOST, socket.getPort(), true);
						ssl.setUseClientMode(false);
						ssl.startHandshake();
						socket = ssl;
						in = new BufferedInputStream(ssl.getInputStream());
						out = ssl.getOutputStream();
						tls = true;
					} else if (stanza.startsWith("<iq")) {
						iq(parse(stanza));
					}
					// 出席等其他节不需回答
				}
			} catch (Exception e) {
				// 客户端断开
			} finally {
				close();
			}
		}

		private void iq(Element iq) {
			String id = iq.getAttribute("id");
			String type = iq.getAttribute("type");
			Element query = firstElement(iq);
			String ns = query == null ? "" : query.getNamespaceURI();
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			// Only a registration set is answered; a registration get, which under XEP-0077
			// returns the fields a server requires, falls through to the 501
			// feature-not-implemented error at the end of this chain.
			if ("jabber:iq:register".equals(ns) && "set".equals(type)) {
				String username = text(query, "username");
				if (accounts.containsKey(username)) {
					error(id, "409", "cancel", "conflict");
				} else {
					accounts.put(username, text(query, "password"));
					send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
				}
			} else if ("jabber:iq:auth".equals(ns) && "get".equals(type)) {
				send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:auth\"><username>"
						+ esc(text(query, "username")) + "</username><password/><resource/></query></iq>");
			} else if ("jabber:iq:auth".equals(ns)) {
				String username = text(query, "username");
				String password = accounts.get(username);
				if (password == null || !password.equals(text(query, "password"))) {
					error(id, "401", "auth", "not-authorized");
				} else {
					user = username;
					jid = username + "@" + HOST + "/" + text(query, "resource");
					sessions.put(username, this);
					send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(jid) + "\"/>");
				}
			} else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
				send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
			} else {
				error(id, "501", "cancel", "feature-not-implemented");
			}
		}

		private void error(String id, String code, String type, String condition) {
			send("<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"" + code + "\" type=\"" + type + "\"><"
					+ condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
		}

		synchronized void send(String xml) {
			try {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			if (user != null) {
				sessions.remove(user, this);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// 已关闭
			}
		}

		/**
		 * 读下一个顶层单元：流头 &lt;stream:stream …&gt;、流尾，或一个完整的节（元素）；流结束时为 null
		 */
		private String next() throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int depth = 0;
			int b;
			while ((b = in.read()) != -1) {
				if (b != '<') {
					if (depth > 0) {
						buf.write(b);
					}
					continue;
				}
				String tag = tag();
				if (tag.startsWith("<?") || tag.startsWith("<!")) {
					continue;
				}
				if (depth == 0 && (tag.startsWith("<stream:stream") || tag.startsWith("</stream:stream"))) {
					return tag;
				}
				buf.write(tag.getBytes(StandardCharsets.UTF_8));
				if (tag.startsWith("</")) {
					depth--;
				} else if (!tag.endsWith("/>")) {
					depth++;
				}
				if (depth == 0) {
					return new String(buf.toByteArray(), StandardCharsets.UTF_8);
				}
			}
			return null;
		}

		// 已读到 '<'，读到标记结束的 '>'（引号中的 '>' 不算）
		private String tag() throws IOException {
			ByteArrayOutputStream tag = new ByteArrayOutputStream();
			tag.write('<');
			int quote = 0;
			int b;
			while ((b = in.read()) != -1) {
				tag.write(b);
				if (quote != 0) {
					if (b == quote) {
						quote = 0;
					}
				} else if (b == '"' || b == '\'') {
					quote = b;
				} else if (b == '>') {
					break;
				}
			}
			return new String(tag.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private static Element parse(String stanza) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(stanza.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}
}
