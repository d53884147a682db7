/*
 * Base class for the service layer. Each instance owns a RemoteService for remote calls, and all
 * instances share one lazily created Gson. logError writes the server's error text when there is
 * one, and the local text otherwise.
 */
package cn.mr.qrcode.service;

import android.text.TextUtils;

import cn.mr.ams.android.utils.LoggerUtils;

import com.google.gson.Gson;

public class BaseService {
	public RemoteService remoteService = new RemoteService();

	private static Gson gsonInstance;

	protected static final String MESSAGE_WEBSERVICE_EXCEPTION = "网络异常，请稍后重试";

	public Gson getGsonInstance() {
		if (gsonInstance == null) {
			gsonInstance = new Gson();
		}
		return gsonInstance;
	}

	/**
	 * 执行指定代码
	 * 
	 * @param json
	 *            - 参数
	 * @param method
	 *            - 方法名
	 */
	public String httpRequest(String json, String method) {
		return remoteService.httpRequest(json, method);
	}

	public void logError(String MethodName, String resErrorMsg, String errorMsg) {
		// A null or empty server message falls back to errorMsg.
		if (TextUtils.isEmpty(resErrorMsg)) {
			LoggerUtils.e(MethodName, errorMsg);
		} else {
			LoggerUtils.e(MethodName, resErrorMsg);
		}
	}

}
