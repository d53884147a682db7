/*
 * Lists the input widget kinds with indices 0 to 5, and converts an index or a constant name back
 * to a kind, throwing UnsupportedWidgetException when none matches.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import cn.mr.ams.android.exception.UnsupportedWidgetException;

/**
 * 输入框类型
 */

public enum ScoreWidgetType {

	Text(0), Radio(1), Checkbox(2), Select(3), TextArea(4), Scoring(5);

	private int index;

	private ScoreWidgetType(int index) {
		this.index = index;
	}

	public int index() {
		return index;
	}

	public static ScoreWidgetType indexOf(int index)
			throws UnsupportedWidgetException {

		// Linear search: indexOf(5) returns Scoring, while indexOf(6) or any negative index
		// throws.
		for (ScoreWidgetType item : values()) {
			if (item.index == index) {
				return item;
			}
		}

		throw new UnsupportedWidgetException("枚举类型 WidgetType 不支持下标值 " + index);

	}

	public static ScoreWidgetType nameOf(String name)
			throws UnsupportedWidgetException {
		for (ScoreWidgetType item : values()) {
			if (item.toString().equals(name)) {
				return item;
			}
		}

		throw new UnsupportedWidgetException("枚举类型 WidgetType 不支持字面值 " + name);
	}
}
