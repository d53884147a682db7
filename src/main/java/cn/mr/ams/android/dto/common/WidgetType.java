/*
 * Form widget kinds, numbered 0 to 9, with lookups that turn a code or a constant name back into
 * the widget type.
 */
package cn.mr.ams.android.dto.common;

import cn.mr.ams.android.exception.UnsupportedWidgetException;

/**
 * 组件类型
 */
public enum WidgetType {
	Text(0), Radio(1), Checkbox(2), TextArea(3), Select(4), Datetimefield(5), AttachmentMgmt(
			6), VoiceEditText(7), HrefLinkArea(8), ScoreButton(9);

	private int value;

	private WidgetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes outside 0 to 9 throw UnsupportedWidgetException, for example 10.
	 */
	public static WidgetType valueOf(int value)
			throws UnsupportedWidgetException {
		for (WidgetType item : WidgetType.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new UnsupportedWidgetException("枚举类型WidgetType不支持整型值 " + value);
	}

	/**
	 * Matching uses the exact constant name, so "TextArea" matches and "textarea" throws.
	 */
	public static WidgetType nameOf(String name)
			throws UnsupportedWidgetException {
		for (WidgetType item : WidgetType.values()) {
			if (item.toString().equals(name)) {
				return item;
			}
		}
		throw new UnsupportedWidgetException("枚举类型WidgetType不支持字面值 " + name);
	}
}
