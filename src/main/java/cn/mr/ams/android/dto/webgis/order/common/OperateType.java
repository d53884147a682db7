package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 操作处理类型
 * @ClassName: OperateType
 */
public enum OperateType {

	/**
	 * 提交
	 */
	Commit(1),

	/**
	 * 退单
	 */
	Reback(2),

	/**
	 * 分配
	 */
	Assign(3),

	/**
	 * 派发
	 */
	Send(4),

	/**
	 * 分配退单
	 */
	AssignBack(5);

	/**
	 * 具体值
	 */
	private int value;

	OperateType(int val) {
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
	public static OperateType valueOf(int intValue) throws UnsupportedValueException {
		// Codes start at 1 and no constant uses 0, so valueOf(0) throws.
		for (OperateType item : values()) {
			if (item.value == intValue) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型 OperateType 不支持整型值 " + intValue);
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
	public static OperateType nameOf(String name) throws UnsupportedValueException {
		for (OperateType item : values()) {
			// The name must match the declared constant exactly and is case-sensitive, for example
			// "Reback" or "AssignBack". Any other text throws.
			if (item.toString().equals(name)) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型 OperateType 不支持字面值 " + name);
	}
}
