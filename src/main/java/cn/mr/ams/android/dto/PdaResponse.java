/*
 * Wraps a server reply as a success flag, a message, a typed data payload and a total count, with
 * plain accessors and a JSON parser.
 */
package cn.mr.ams.android.dto;

import cn.mr.ams.android.utils.GsonUtils;

/**
 * PDA响应: 是否成功, 提示信息, 数据, 总条数
 * 
 * @param <T>
 *            数据类型
 */
public class PdaResponse<T> {

	private boolean success;
	private String message;
	private T data;
	private long total;

	public PdaResponse() {
		super();
	}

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

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	/**
	 * 由JSON字符串解析响应
	 */
	@SuppressWarnings("unchecked")
	public PdaResponse<T> fromJson(String json) {
		// Parses with the Gson from GsonUtils into a new PdaResponse; the instance it is called on
		// is neither read nor changed.
		return GsonUtils.getGson().fromJson(json, PdaResponse.class);
	}
}
