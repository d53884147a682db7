/*
 * Dictionary categories, each tied to an integer code, with lookups that map a code or a constant
 * name back to the constant.
 */
package cn.mr.ams.android.dto.common;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 字典类型
 */
public enum DicCategory {
	CommonDic(0), EomsDic(1), ReplyTemplateDic(2), EomsConfirmValueDic(3);

	private int value;

	private DicCategory(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Scans the constants for a matching code, for example 2 gives ReplyTemplateDic and 4 throws
	 * UnsupportedValueException.
	 */
	public static DicCategory valueOf(int value) throws UnsupportedValueException {
		for (DicCategory item : DicCategory.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型DicType不支持整型值 " + value);
	}

	/**
	 * Matching is exact and case-sensitive on the constant name, so "EomsDic" matches while
	 * "eomsdic" or null throws.
	 */
	public static DicCategory nameOf(String name) throws UnsupportedValueException {
		for (DicCategory item : DicCategory.values()) {
			if (item.toString().equals(name)) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型DicType不支持字面值 " + name);
	}
}
