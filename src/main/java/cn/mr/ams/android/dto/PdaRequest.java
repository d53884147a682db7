/*
 * Wraps any payload for a request to the server, stamping it when it is built with the time from
 * CommonUtils.checkTimeStr and the user flag from ConfigCache. Optional pagination travels with
 * it.
 */
package cn.mr.ams.android.dto;

import android.os.Parcel;
import android.os.Parcelable;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.utils.CommonUtils;

/**
 * PDA请求或响应,通常用于提交表单数据
 * 
 * @param <T>
 *            数据类型,可以是任何类型
 */
public class PdaRequest<T> implements Parcelable {

	private String userFlag;
	private String requestTime;
	private T data;
	private PdaPagination pagination;

	/**
	 * The time and user flag are read from ConfigCache when the object is built, so that
	 * configuration must be set first.
	 */
	public PdaRequest() {
		super();
		requestTime = CommonUtils.checkTimeStr(ConfigCache.diffTime);
		userFlag = ConfigCache.PdaImsi;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public PdaPagination getPagination() {
		return pagination;
	}

	public void setPagination(PdaPagination pagination) {
		this.pagination = pagination;
	}

	/**
	 * Replaces any existing pagination with a new one that has paging turned on.
	 */
	public void setPagination(int amount, int startPos) {
		PdaPagination pp = new PdaPagination();
		pp.setAmount(amount);
		pp.setStartPos(startPos);
		pp.setNeedsPaginate(true);
		pagination = pp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
