// 代替 ksoap2-android 的 org.ksoap2.transport.HttpTransportSE（仅代码调用到的成员）
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SOAP 1.1 的 HTTP 传输：用 HttpURLConnection POST 请求信封，读回应答信封
 */
public class HttpTransportSE {

	// 默认超时（毫秒）
	private static final int DEFAULT_TIMEOUT = 20000;

	protected String url;

	protected int timeout;

	/**
	 * debug is never read here, so no copy of the request or response is kept; in ksoap2-android,
	 * setting it makes call store them in requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * 发送请求；连接失败抛 IOException，超时抛 SocketTimeoutException，故障放入 envelope.bodyIn
	 */
	public void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		String request = soapEnvelope.toXml();
		byte[] body = request.getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("Connection", "close");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.flush();
			out.close();

			int status = connection.getResponseCode();
			InputStream in;
			if (status >= 400) {
				// 故障应答（HTTP 500）的信封在错误流里
				in = connection.getErrorStream();
				if (in == null) {
					throw new IOException("HTTP request failed, HTTP status: " + status);
				}
			} else {
				in = connection.getInputStream();
			}
			byte[] response = readAll(in);
			if (status >= 400 && !new String(response, "UTF-8").contains("Fault")) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new java.io.ByteArrayInputStream(response), "UTF-8");
			soapEnvelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[8192];
		int n;
		try {
			while ((n = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, n);
			}
		} finally {
			in.close();
		}
		return buffer.toByteArray();
	}
}
