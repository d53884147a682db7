/*
 * Generic service reply with a success flag, a message, a Set of data items and a
 * longitude/latitude pair. Only the message can be set here; the other fields are read-only
 * through this class.
 */
package cn.mr.qrcode.model.result;

import java.io.Serializable;
import java.util.Set;

/**
 * 二维码服务返回的结果集合: 成功标志、消息、数据集合及服务端给出的坐标
 */
public class SetResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	/**
	 * Being a Set, items that are equal under equals collapse into one.
	 */
	private Set<T> data;
	private double longitude;
	private double latitude;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Set<T> getData() {
		return data;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
