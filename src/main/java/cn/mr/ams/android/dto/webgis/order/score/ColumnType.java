/*
 * Maps column kinds to the integer codes 0 to 2 and back, with lookup by code or by constant name
 * that throws UnsupportedValueException when nothing matches.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 列类型
 * 
 */
public enum ColumnType {

	ShowColumn(0), // 显示列
	OperationColumn(1), // 操作列
	BaseColumn(2); // 基准分列

	private int value;

	private ColumnType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 根据整型值查找枚举类
	 * 
	 * @param value
	 * @return
	 * @throws UnsupportedValueException
	 */
	public static ColumnType valueOf(int value)
			throws UnsupportedValueException {
		// Linear scan over values(): valueOf(1) returns OperationColumn, while valueOf(3) finds
		// nothing and throws.
		for (ColumnType item : values()) {
			if (item.value == value) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型ColumnType不支持整型值 "
				+ value);
	}

	/**
	 * 根据名字查找枚举类
	 * 
	 * @param name
	 * @return
	 * @throws UnsupportedValueException
	 */
	public static ColumnType nameOf(String name)
			throws UnsupportedValueException {
		for (ColumnType item : values()) {
			// toString() is not overridden, so this compares against the exact, case-sensitive
			// constant name; a null name never matches and ends in the throw.
			if (item.toString().equals(name)) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型ColumnType不支持字面值 " + name);
	}
}
