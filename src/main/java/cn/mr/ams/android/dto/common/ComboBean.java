/*
 * Represents one drop-down entry (display text, value and a numeric id) and can be passed between
 * Android components as a Parcelable. writeToParcel and CREATOR must stay in step, because both
 * handle text, then value, then dataId.
 */
package cn.mr.ams.android.dto.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下拉框数据项: 显示文本, 值, 数据id
 * 
 * @param <T>
 *            数据类型(调用处均为String; 原始类型调用处要求getValue()返回String)
 */
public class ComboBean<T> implements Parcelable {

	private String text;
	private String value;
	private long dataId;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are among the written values.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(value);
		dest.writeLong(dataId);
	}

	/**
	 * Rebuilds a ComboBean<String> by reading fields in the order they were written; reordering
	 * either side would put values in the wrong fields.
	 */
	public static final Parcelable.Creator<ComboBean<String>> CREATOR = new Parcelable.Creator<ComboBean<String>>() {

		@Override
		public ComboBean<String> createFromParcel(Parcel source) {
			ComboBean<String> bean = new ComboBean<String>();
			bean.text = source.readString();
			bean.value = source.readString();
			bean.dataId = source.readLong();
			return bean;
		}

		@Override
		public ComboBean<String>[] newArray(int size) {
			return new ComboBean[size];
		}
	};
}
