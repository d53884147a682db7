/*
 * Same shape as SetResult but with a single data item. Only data can be set through this class.
 */
package cn.mr.qrcode.model.result;

import java.io.Serializable;

/**
 * 二维码服务返回的单个结果: 成功标志、消息、数据及服务端给出的坐标
 */
public class SingleResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so an unset reply reads as a failure.
	 */
	private boolean success;
	private String message;
	private T data;
	private double longitude;
	private double latitude;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
