// 代替 ksoap2-android 的 org.ksoap2.serialization.SoapSerializationEnvelope（仅代码调用到的成员）
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP 1.1 信封：把 SoapObject 写成请求 XML，把应答 XML 读成 SoapObject / SoapPrimitive 或 SoapFault
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * dotNet is never read in this stub, so the request XML comes out the same whether it is true
	 * or false; in ksoap2-android, setting it changes how the namespace of the request element is
	 * written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * 应答的第一个属性；故障时抛出 SoapFault
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.getPropertyCount() == 0) {
			return null;
		}
		// Only the first property is returned, even when the response holds several;
		// ksoap2-android returns a Vector of all the properties in that case.
		return response.getProperty(0);
	}

	/**
	 * 写出请求信封
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV)
				.append("\" xmlns:i=\"").append(XSI).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject request = (SoapObject) bodyOut;
			writeObject(sb, "n0:" + request.getName(), request.getNamespace(),
					request);
		}
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	// 请求方法元素带命名空间前缀 n0；嵌套的 SoapObject 以属性名为元素名写出
	private void writeObject(StringBuilder sb, String tag, String namespace,
			SoapObject obj) {
		sb.append("<").append(tag);
		if (namespace != null) {
			sb.append(" xmlns:n0=\"").append(escape(namespace)).append("\"");
		}
		sb.append(">");
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			String name = obj.getPropertyName(i);
			Object value = obj.getProperty(i);
			if (value == null) {
				sb.append("<").append(name).append(" i:nil=\"true\" />");
			} else if (value instanceof SoapObject) {
				writeObject(sb, name, null, (SoapObject) value);
			} else {
				sb.append("<").append(name).append(">")
						.append(escape(value.toString()))
						.append("</").append(name).append(">");
			}
		}
		sb.append("</").append(tag).append(">");
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 读入应答信封，结果放入 bodyIn
	 */
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Fault".equals(parser.getName())
					&& ENV.equals(parser.getNamespace())) {
				bodyIn = readFault(parser);
			} else {
				Object response = readElement(parser);
				if (!(response instanceof SoapObject)) {
					response = new SoapObject(parser.getNamespace(), parser.getName());
				}
				bodyIn = response;
			}
		}
	}

	private SoapFault readFault(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		SoapFault fault = new SoapFault();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				fault.faultcode = parser.nextText();
			} else if ("faultstring".equals(name)) {
				fault.faultstring = parser.nextText();
			} else {
				skip(parser);
			}
		}
		return fault;
	}

	// 有子元素的读成 SoapObject，否则读成 SoapPrimitive（i:nil 为 null）
	private Object readElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"))
				|| "true".equals(parser.getAttributeValue(XSI, "null"));
		// 同 ksoap2：标明 xsi:type 为 xsd:string 的元素读成 String
		String xsiType = parser.getAttributeValue(XSI, "type");
		boolean string = xsiType != null && xsiType.endsWith(":string");
		StringBuilder text = new StringBuilder();
		SoapObject obj = null;
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.END_TAG) {
				break;
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.START_TAG) {
				if (obj == null) {
					obj = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				obj.addProperty(childName, readElement(parser));
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (obj != null) {
			return obj;
		}
		if (nil) {
			return null;
		}
		if (string) {
			return text.toString();
		}
		return new SoapPrimitive(namespace, name, text.toString());
	}

	private void skip(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
