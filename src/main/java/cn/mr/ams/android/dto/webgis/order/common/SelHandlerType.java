package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 选择处理人类型
 * @ClassName: SelHandlerType
 */
public enum SelHandlerType {

	/**
	 * 选择下一处理人
	 */
	NextExecHandler(0),

	/**
	 * 选择协助步骤处理人
	 */
	SelHelpHanlder(1);

	/**
	 * 具体值
	 */
	private int value;

	SelHandlerType(int val) {
		this.value = val;
	}

	/**
	 * @return int
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 变量从具体数值到枚举值
	 * 
	 * @param intValue
	 *            某个常量数值
	 * @throws UnsupportedValueException
	 *             不支持的数值
	 * @return 某个枚举值
	 */
	public static SelHandlerType valueOf(int intValue) throws UnsupportedValueException {
		// Only codes 0 and 1 exist, and any other code throws.
		for (SelHandlerType item : values()) {
			if (item.value == intValue) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型 SelHandlerType 不支持整型值 " + intValue);
	}

	/**
	 * 变量从名称到枚举值
	 * 
	 * @param name
	 *            某个常量名称
	 * @throws UnsupportedValueException
	 *             不支持的数值
	 * @return 某个枚举值
	 */
	public static SelHandlerType nameOf(String name) throws UnsupportedValueException {
		for (SelHandlerType item : values()) {
			// The name must match the declared constant exactly, including the spelling
			// "SelHelpHanlder". Any other text throws.
			if (item.toString().equals(name)) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型 SelHandlerType 不支持字面值 " + name);
	}

}
