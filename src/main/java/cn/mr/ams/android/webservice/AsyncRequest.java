/*
 * Runs one web service call on a background thread and hands the text result to a completion
 * listener on the UI thread. Setters must be called before a request method, because onPreExecute
 * and onPostExecute read the fields then. Each request method calls execute, so an instance serves
 * one call. On a WebServiceException the message is shown through the service and sent to a
 * Handler instead of calling the listener.
 */
package cn.mr.ams.android.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.utils.FormatUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * 异步webservice请求: 后台调用BaseWebService.httpRequest, 完成后回调OnAsyncRequestCompledted;
 * 网络异常时提示异常信息, 并向Handler发送0x9999消息(arg1为消息标识)
 */
public class AsyncRequest extends AsyncTask<Object, Integer, String> {

	private String title;
	private String msg;
	private Context context;
	private BaseWebService ws;
	private boolean showProgress = true;
	private boolean submit;
	private int msgFlag;
	private Handler handler;
	private OnAsyncRequestCompledted onAsyncRequestCompledted;
	private ProgressDialog progressDialog;
	/**
	 * Set on the background thread when the call fails; onPostExecute checks it before the
	 * listener.
	 */
	private WebServiceException exception;

	public interface OnAsyncRequestCompledted {
		boolean onCompleted(String result);
	}

	public AsyncRequest(String msg, Context context, BaseWebService ws) {
		this(null, msg, context, ws);
	}

	public AsyncRequest(String title, String msg, Context context, BaseWebService ws) {
		super();
		this.title = title;
		this.msg = msg;
		this.context = context;
		this.ws = ws;
	}

	public void request(String method, String json) {
		// A null third parameter means no timeout argument is passed to the service.
		execute(method, json, null);
	}

	public void request(String method, SoapObject soapObject) {
		execute(method, soapObject, null);
	}

	/**
	 * @param timeOutSeconds
	 *            超时时间(秒)
	 */
	public void request(String method, String json, String timeOutSeconds) {
		execute(method, json, timeOutSeconds);
	}

	@Override
	protected void onPreExecute() {
		if (showProgress && context instanceof Activity) {
			// The dialog is only shown for an Activity context; a submit request gets a dialog the
			// user cannot cancel.
			progressDialog = ProgressDialog.show(context, title, msg, true, !submit);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		String method = (String) params[0];
		try {
			// The SoapObject check comes first, so a timeout only applies to string bodies; a
			// value of 30 seconds becomes 30000 after the multiplication by 1000.
			if (params[1] instanceof SoapObject) {
				return ws.httpRequest(method, (SoapObject) params[1]);
			} else if (params[2] != null) {
				return ws.httpRequest(method, (String) params[1],
						FormatUtils.toInt(params[2]) * 1000);
			}
			return ws.httpRequest(method, (String) params[1]);
		} catch (WebServiceException e) {
			exception = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (exception != null) {
			ws.showMessage(exception.getMessage());
			// An explicit handler wins over the service's own; the message carries what 0x9999,
			// arg1 msgFlag and the error text as obj.
			Handler h = handler != null ? handler : ws.getHandler();
			if (h != null) {
				Message message = h.obtainMessage(0x9999, msgFlag, 0,
						exception.getMessage());
				h.sendMessage(message);
			}
		} else if (onAsyncRequestCompledted != null) {
			onAsyncRequestCompledted.onCompleted(result);
		}
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubmit(boolean submit) {
		this.submit = submit;
	}

	public void setMsgFlag(int msgFlag) {
		this.msgFlag = msgFlag;
	}

	public void setOnAsyncRequestCompledted(
			OnAsyncRequestCompledted onAsyncRequestCompledted) {
		this.onAsyncRequestCompledted = onAsyncRequestCompledted;
	}
}
