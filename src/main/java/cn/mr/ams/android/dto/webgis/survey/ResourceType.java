/*
 * Maps five survey resource kinds to the integer codes 1 to 5 and back again, looking them up by
 * code or by constant name.
 */
package cn.mr.ams.android.dto.webgis.survey;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 1:site 2:well 3:pole 4:room 5:ojjx
 * 
 * 
 */
public enum ResourceType {
	SITE(1), // 基站/集客
	Well(2), // 管井
	Pole(3), // 电杆
	ROOM(4), // 机房
	OJJX(5); // 光交接箱 杆路

	private int index;

	private ResourceType(int index) {
		this.index = index;
	}

	public int index() {
		return this.index;
	}

	/**
	 * Scans the constants in declaration order, so indexOf(3) returns Pole, while 0 or 6 throws
	 * UnsupportedValueException.
	 */
	public static ResourceType indexOf(final int index) throws UnsupportedValueException {
		for (final ResourceType item : values()) {
			if (item.index == index) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型 ResourceType 不支持下标值 " + index);
	}

	/**
	 * Compares against toString, which is the declared constant name, and the match is
	 * case-sensitive: "Well" gives Well, but "WELL" or null throws.
	 */
	public static ResourceType nameOf(final String name) throws UnsupportedValueException {
		for (final ResourceType item : values()) {
			if (item.toString().equals(name)) {
				return item;
			}
		}
		throw new UnsupportedValueException("枚举类型 ResourceType 不支持字面值 " + name);
	}

}
