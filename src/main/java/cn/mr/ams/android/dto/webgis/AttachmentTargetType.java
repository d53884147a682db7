package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 枚举-附件所属的业务对象类型
 * 
 * @see AttachmentTargetType
 */
public enum AttachmentTargetType {
	/**
	 * The number in brackets is the integer code that valueOf(int) matches. Codes must stay
	 * unique, or the first constant with that code wins.
	 */
	OrderStepType(1), QualityStepType(2), InspeTaskType(3), InspeItemType(4);
	private int value;

	AttachmentTargetType(int value) {
		this.value = value;
	}

	/**
	 * <pre>
	 * 
	 * 用整型数值取回枚举类型
	 * 
	 * </pre>
	 * 
	 * @param value
	 *            用整型数值取回枚举类型
	 * @return 用整型数值取回枚举类型
	 * @throws UnsupportedValueException
	 *             不支持的值异常
	 * 
	 */
	public static AttachmentTargetType valueOf(int value)
			throws UnsupportedValueException {
		// Overloads the built-in valueOf(String). Scans all constants and throws for any unlisted
		// code, such as 5.
		for (AttachmentTargetType item : AttachmentTargetType.values()) {
			if (item.value == value) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型AttachmentTargetType不支持整型值 "
				+ value);
	}

	/**
	 * <pre>
	 * 
	 * 用枚举名称取回枚举
	 * 
	 * </pre>
	 * 
	 * @param name
	 *            枚举名称
	 * @return 枚举值
	 * @throws UnsupportedValueException
	 *             不支持值异常
	 * 
	 */
	public static AttachmentTargetType nameOf(String name)
			throws UnsupportedValueException {
		for (AttachmentTargetType item : AttachmentTargetType.values()) {
			// A null name matches nothing and ends in the exception below rather than a
			// NullPointerException.
			if (item.toString().equals(name)) {
				return item;
			}
		}

		throw new UnsupportedValueException("枚举类型AttachmentTargetType不支持字面值 "
				+ name);
	}
}
