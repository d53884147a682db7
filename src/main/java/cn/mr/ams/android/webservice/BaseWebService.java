/*
 * Sends SOAP 1.1 calls through ksoap2 to an address that ServerAddress resolves from each
 * subclass's getServiceUri, and returns the reply as a string. Subclasses supply the namespace and
 * endpoint and call httpRequest. httpRequest sets the shared soapAction field, which call reads,
 * so the two must run in that order. Errors become WebServiceException with a localized message.
 * An IO failure triggers one heart() probe and a single retry. A matching SOAP fault code reopens
 * the login screen, and results or toasts go out through Handlers.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.mr.ams.android.config.ServerAddress;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.system.LoginActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/***
 * webservice 抽象类
 **/
public abstract class BaseWebService {

	/**
	 * Appended to WEBGIS_ROOT_PATH to form the endpoint that heart() always probes, whatever the
	 * subclass endpoint is.
	 */
	protected static final String ANDROID_SERVICE = "ws/android";

	//服务地址
	public static final String WEBGIS_ROOT_PATH = "http://203.0.113.97:7004/webgisamsMobile/";

	/**
	 * Fallback root for subclasses whose configured path is empty or unreadable.
	 */
	protected static final String SERVICE_ROOT_PATH = WEBGIS_ROOT_PATH + "ws/";

	// 执行gis命令服务webservice根地址
	public static final String GIMS_WEB_ROOT = "http://203.0.113.87/Gims/";

	protected static final String GIMS_NAMESPACE = "http://www.vendor.example/Gims/";

	protected static final String GimsWsRelPath = "services/AndroidServeiceEndPoint";

	protected static final String NAMESPACE = "http://publish.smc.webservice.mr.android/";

	//超时时间
	public static int TIME_OUT = 60000;

	//显示消息
	private static final int SHOW_MESSAGE = 0x9000;

	/**
	 * Static, so one Gson built by GsonUtils is shared by all service instances.
	 */
	private static Gson gson = null;

	/**
	 * Built by subclasses and handed to asyncRequest.
	 */
	protected SoapObject soapObject;

	/**
	 * Holds the action of the request in flight; set by httpRequest and heart, read by call and
	 * the error logs.
	 */
	private String soapAction;

	protected AsyncRequest asyncRequest;

	//webservice上下文
	private Context context;

	//处理结果
	private Object result;

	//处理结果句柄
	private Handler handler;

	/**
	 * Set only by the context-taking constructor; stays null after the no-arg one.
	 */
	protected GlobalAmsApplication globalAmsApp;

	/**
	 * A no-arg Handler binds to the looper of the thread that creates the service, so the toast
	 * runs on that thread. Construction needs a thread with a looper.
	 */
	private Handler showMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_MESSAGE:
				String text = (String) msg.obj;
				Toast.makeText(context.getApplicationContext(), text,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Compared exactly with the fault's faultcode in handleFaultcode.
	 */
	private final String FAULT_CODE_TO_UPDATE = "soap:10";

	protected abstract String getNamespace();

	protected abstract String getServiceUri();

	/**
	 * Posts instead of toasting directly, so it can be called from a worker thread.
	 */
	public void showMessage(String msg) {
		Message message = new Message();
		message.what = SHOW_MESSAGE;
		message.obj = msg;
		showMessageHandler.sendMessage(message);
	}

	/**
	 * Dropped silently when no handler was given, e.g. after the one-argument constructor.
	 */
	protected void sendHandleMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (getHandler() != null) {
			getHandler().sendMessage(msg);
		}
	}

	public Gson getGsonInstance() {
		if (gson == null) {
			gson = GsonUtils.getGson();
		}
		return gson;
	}

	public BaseWebService(Context context) {
		this(context, null);
	}

	/**
	 * Leaves context null, so setContext must come before any call whose error path or fault
	 * handling uses it.
	 */
	public BaseWebService() {
		super();
	}

	public BaseWebService(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		// The cast requires the application class to be GlobalAmsApplication.
		globalAmsApp = (GlobalAmsApplication) context.getApplicationContext();
	}

	/**
	 * Wraps the request string as the single property arg0. The action is the namespace followed
	 * by methodPath, e.g. getNamespace() plus "getServerTime".
	 */
	public String httpRequest(String methodPath, String request)
			throws WebServiceException {
		SoapObject soapObject = new SoapObject(getNamespace(), methodPath);
		soapObject.addProperty("arg0", request);
		soapAction = getNamespace() + methodPath;
		String result = getResponse(soapObject);
		LoggerUtils.v("BaseWebService", methodPath + " result: "
				+ result);
		return result;
	}

	public String httpRequest(String methodPath, String request,
			int timeOutMilliseconds) throws WebServiceException {
		SoapObject soapObject = new SoapObject(getNamespace(), methodPath);
		soapObject.addProperty("arg0", request);
		soapAction = getNamespace() + methodPath;
		String result = getResponse(soapObject, timeOutMilliseconds);
		LoggerUtils.v("BaseWebService", methodPath + " result: "
				+ result);
		return result;
	}

	/**
	 * The caller builds the whole SoapObject, with any number of args; only the action is set
	 * here.
	 */
	public String httpRequest(String methodPath, SoapObject soapObject)
			throws WebServiceException {
		soapAction = getNamespace() + methodPath;
		String result = getResponse(soapObject);
		LoggerUtils.v("BaseWebService", methodPath + " result: "
				+ result);
		return result;
	}

	public String httpRequest(String methodPath, SoapObject soapObject,
			int timeOutMilliseconds) throws WebServiceException {
		soapAction = getNamespace() + methodPath;
		String result = getResponse(soapObject, timeOutMilliseconds);
		LoggerUtils.v("BaseWebService", methodPath + " result: "
				+ result);
		return result;
	}

	// 请求对象由调用者传入，后台不读写 soapObject 字段：子类在界面线程里正用它拼下一个请求
	private String getResponse(SoapObject soapObject) throws WebServiceException {
		return getResponse(soapObject, TIME_OUT);
	}

	private String getResponse(SoapObject soapObject, int defaultTimeOutMilliseconds)
			throws WebServiceException {
		String result = "";
		// Built per call, so concurrent requests share only the soapAction field.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = new HttpTransportSE(ServerAddress.resolve(
				GlobalAmsApplication.getAppContext(), getServiceUri()),
				defaultTimeOutMilliseconds);
		// Makes the transport keep request and response dumps.
		transport.debug = true;
		try {
			result = call(envelope, transport);
		} catch (SocketTimeoutException e) {
			LoggerUtils.e(LoggerUtils.makeLogTag(getClass()), soapAction + ":" + e);
			throw new WebServiceException(
					context.getString(R.string.msg_exception_socket_timeout));
		} catch (SoapFault e) {
			throw new WebServiceException(e.getMessage());
		} catch (IOException e) {
			LoggerUtils.e(LoggerUtils.makeLogTag(getClass()), soapAction + " 1 :"
					+ e);
			// 先探测服务，再重试一次原请求
			try {
				// The retry reuses the same envelope and transport. Any failure on it, including a
				// timeout or fault, is reported with the generic web-service message.
				heart();
				result = call(envelope, transport);
			} catch (Exception ae) {
				LoggerUtils.e(LoggerUtils.makeLogTag(getClass()), soapAction + " 2 :"
						+ ae);
				ae.printStackTrace();
				throw new WebServiceException(
						context.getString(R.string.msg_exception_web_service));
			}
		} catch (XmlPullParserException e) {
			LoggerUtils.e(LoggerUtils.makeLogTag(getClass()), soapAction + ":" + e);
			throw new WebServiceException(
					context.getString(R.string.msg_exception_web_service));
		}
		// Stays "" when the reply is neither a SoapPrimitive nor a String.
		return result;
	}

	public String call(SoapSerializationEnvelope envelope,
			HttpTransportSE transport) throws IOException,
			XmlPullParserException, SoapFault {
		String result = "";
		transport.call(soapAction, envelope);
		// A fault body is handled and then rethrown, so the caller still gets a
		// WebServiceException after the login screen opens.
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			handleFaultcode(fault.faultcode, fault.getMessage());
			throw fault;
		} else if (envelope.getResponse() instanceof SoapPrimitive) {
			SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
			result = StringUtils.toString(soapPrimitive);
		} else if (envelope.getResponse() instanceof String) {
			result = (String) envelope.getResponse();
		}
		return result;
	}

	private void handleFaultcode(String faultcode, String message) {
		if (FAULT_CODE_TO_UPDATE.equals(faultcode)) {
			showMessage(message);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. CLEAR_TOP drops
			// activities above an existing login screen. The auto_update extra tells LoginActivity
			// why it was opened.
			Intent intent = new Intent(getContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("auto_update", true);
			getContext().startActivity(intent);
		}
	}

	public String toJson(Object bean) {
		String request = getGsonInstance().toJson(bean);
		LoggerUtils.d(LoggerUtils.makeLogTag(BaseWebService.class), "request: "
				+ request);
		return request;
	}

	@SuppressWarnings("unchecked")
	public <T> PdaResponse<T> fromJson(String result, Type typeOf) {
		PdaResponse<T> dto = new PdaResponse<T>();
		try {
			dto = getGsonInstance().fromJson(result, typeOf);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dto;
	}

	// 调用 getServerTime 探测服务是否可用
	private void heart() {
		// Saved so the finally block can restore the original action before getResponse retries
		// with it.
		String pendingAction = soapAction;
		try {
			String methodPath = "getServerTime";
			PdaRequest<Integer> request = new PdaRequest<Integer>();
			SoapObject soapObject = new SoapObject(NAMESPACE, methodPath);
			// Sends an empty PdaRequest as JSON; the SoapObject uses NAMESPACE while the action
			// uses the subclass namespace.
			soapObject.addProperty("arg0", toJson(request));
			soapAction = getNamespace() + methodPath;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = false;
			envelope.setOutputSoapObject(soapObject);
			String serviceUri = ServerAddress.resolve(GlobalAmsApplication.getAppContext(),
					WEBGIS_ROOT_PATH + ANDROID_SERVICE);
			HttpTransportSE transport = new HttpTransportSE(serviceUri, TIME_OUT);
			call(envelope, transport);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			soapAction = pendingAction;
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
