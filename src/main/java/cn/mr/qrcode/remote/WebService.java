/*
 * Sends one SOAP 1.1 call to the web service and returns its reply as a String. The constructor
 * fixes the operation name, derives the SOAP action from the namespace and that name, and creates
 * an empty request object. addRequestProp adds named parameters to that request. getResponse wraps
 * the request in an envelope, posts it over HTTP to the endpoint given by ServerAddress.resolve,
 * and casts the reply. Parameters must be added before getResponse, because the request is sent
 * exactly as it stands at that moment.
 */
package cn.mr.qrcode.remote;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import cn.mr.ams.android.config.ServerAddress;
import cn.mr.ams.android.view.GlobalAmsApplication;

/**
 * webservice 请求
 */
public class WebService {
	private String namespace = WsConsts.GUANXIANNS;
	private String uri = "http://192.168.1.103:8080/GuanXianWSIFC/services/QRCodeService?wsdl";

	private String methodName;

	private String soapAction;
	private SoapObject request;

	public WebService(String methodName) {
		this.methodName = methodName;
		// The action is the namespace with the method name appended directly, with no separator
		// added between them.
		this.soapAction = this.namespace + this.methodName;
		this.request = new SoapObject(this.namespace, this.methodName);
	}

	public WebService(String methodName, String uri) {
		this.namespace = this.namespace;
		this.uri = uri;
		this.methodName = methodName;
		this.soapAction = this.namespace + this.methodName;
		this.request = new SoapObject(this.namespace, this.methodName);
	}

	public String getResponse() throws Exception {
		String returnValue;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Left false, so ksoap2 does not apply its .NET-specific request layout to the envelope.
		envelope.dotNet = false;
		envelope.setOutputSoapObject(this.request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(ServerAddress.resolve(GlobalAmsApplication.getAppContext(), this.uri));

		try {
			androidHttpTransport.call(this.soapAction, envelope);
			// The cast throws ClassCastException if the response object is not a String.
			returnValue = (String) envelope.getResponse();
		} catch (Exception ex) {
			throw ex;
		}
		return returnValue;
	}

	public void addRequestProp(String propName, Object propValue) throws Exception {
		if (this.request == null) {
			throw new Exception();
		}
		this.request.addProperty(propName, propValue);
	}

	public String getResponse(String unused) throws Exception {
		String returnValue;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(this.request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(ServerAddress.resolve(GlobalAmsApplication.getAppContext(), this.uri));
		try {
			androidHttpTransport.call(this.soapAction, envelope);
			returnValue = (String) envelope.getResponse();
		} catch (Exception ex) {
			throw ex;
		}
		return returnValue;
	}

}
