/*
 * Maps the add and reduce score kinds to the codes 0 and 1, with reverse lookup by code or by name
 * that throws UnsupportedValueException when nothing matches.
 */
package cn.mr.ams.android.dto.webgis.order.score;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 评分类型
 * 
 */
public enum ScoreType {

	Add(0), 
	Reduction(1); 

	private int value;

	private ScoreType(int value) {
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
	public static ScoreType valueOf(int value) throws UnsupportedValueException {
		// valueOf(1) returns Reduction; any code other than 0 or 1, such as 2, falls through to
		// the throw.
		for (ScoreType item : values()) {
			if (item.value == value) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型ScoreType不支持整型值 " + value);
	}

	/**
	 * 根据名字查找枚举类
	 * 
	 * @param name
	 * @return
	 * @throws UnsupportedValueException
	 */
	public static ScoreType nameOf(String name) throws UnsupportedValueException {
		for (ScoreType item : values()) {
			if (item.toString().equals(name)) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型ConditionType不支持字面值 " + name);
	}

}
