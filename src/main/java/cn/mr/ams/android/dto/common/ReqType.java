/*
 * The two request transports, Webservice as 1 and HttpLink as 2, with lookups by code or by
 * constant name.
 */
package cn.mr.ams.android.dto.common;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 请求类型,请求是以HTTP还是Webservice方式进行
 */
public enum ReqType {
	Webservice(1), HttpLink(2);

	private int value;
	private ReqType(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}

	/**
	 * Only 1 and 2 map to a constant. Any other code, such as 0, throws UnsupportedValueException.
	 */
	public static ReqType valueOf(int value) throws UnsupportedValueException {
		for (ReqType item : ReqType.values()) {
			if (value == item.value) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型ReqType不支持整型值：" + value);
	}

	public static ReqType nameOf(String name) throws UnsupportedValueException {
		for (ReqType item : ReqType.values()) {
			if (item.toString().equals(name)) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型ReqType不支持字面值：" + name);
	}
}
