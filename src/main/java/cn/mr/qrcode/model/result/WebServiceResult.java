/*
 * Service reply with a success flag, a message and a list of data, built from JSON by Gson. The
 * instance methods create a new result and leave the receiver unchanged.
 */
package cn.mr.qrcode.model.result;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.Gson;

/**
 * 接口调用结果: 成功标志、消息及数据列表
 */
public class WebServiceResult<T> {

	private boolean success;
	private String message;
	private List<T> data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * 由JSON串生成结果
	 */
	@SuppressWarnings("unchecked")
	public WebServiceResult<T> fromJson(String json) {
		// Because of erasure, getClass() carries no type argument. Gson therefore fills data with
		// generic values, such as maps for JSON objects, and not with instances of T.
		return new Gson().fromJson(json, getClass());
	}

	/**
	 * 由JSON串按给定类型生成结果
	 */
	public WebServiceResult<T> fromJson(String json, Type type) {
		// When type is a full parameterized type, such as one from a Gson TypeToken, the list
		// elements are built as that element type.
		return new Gson().fromJson(json, type);
	}
}
