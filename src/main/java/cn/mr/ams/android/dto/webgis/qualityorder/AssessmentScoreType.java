package cn.mr.ams.android.dto.webgis.qualityorder;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 *
 *  评分方式
 *
 */
public enum AssessmentScoreType {

	/** 加分 */
	PlusScore(1),
	/** 减分 */
	MinusScore(2);

	/*~ 字段定义 */
	private int value;

	/*~ 构造方法 */
	private AssessmentScoreType(int value) {
		this.value = value;
	}

	/*~ Getter 方法 */

	public int getValue() {
		return value;
	}

	/*~ 普通方法 */
	/**
	 * 根据整型值返回对应的枚举类型
	 *
	 * @param value 整型值
	 * @return AssessmentScoreType类型值
	 * @throws UnsupportedValueException
	 */
	public static AssessmentScoreType valueOf(int value) throws UnsupportedValueException {
		// Scans both constants, so only 1 and 2 resolve. Any other value, for example 0 or 3,
		// throws instead of returning null.
		for (AssessmentScoreType item : AssessmentScoreType.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型AssessmentScoreType不支持整型值 " + value);
	}

	/**
	 * 根据枚举类型的字面量返回对应的枚举类型
	 *
	 * @param name 枚举类型的字面量
	 * @return AssessmentScoreType类型值
	 * @throws UnsupportedValueException
	 */
	public static AssessmentScoreType nameOf(String name) throws UnsupportedValueException {
		for (AssessmentScoreType item : AssessmentScoreType.values()) {
			// Matches the constant name exactly and case-sensitively: "PlusScore" resolves but
			// "plusscore" does not. A null name matches nothing and ends in the exception.
			if (item.toString().equals(name)) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型AssessmentScoreType不支持字面值 " + name);
	}
}
