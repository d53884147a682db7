/*
 * Maps the four network state kinds to fixed ints and converts back from an int or a constant
 * name, throwing UnsupportedValueException for anything else.
 */
package cn.mr.ams.android.dto.webgis.net;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 网络状态类型
 * cellState 0小区故障类型
 * cellRoute 1小区割接类型
 * bscState 2BSC故障类型
 * dipState 3dip共用电源故障类型
 */
public enum NetStateType {
	cellState(0), cellRoute(1), bscState(2), dipState(3);
	private int value;
	private NetStateType(int value) {
		this.value = value;
	}
	public int getValue() {
		return this.value;
	}
	/**
	 * Scans all constants in declaration order; for example, 2 returns bscState and 4 throws.
	 */
	public static NetStateType valueOf(int value) throws UnsupportedValueException {
		for (NetStateType stat : NetStateType.values()) {
			if (stat.value == value)
				return stat;
		}
		throw new UnsupportedValueException("枚举类型NetStateType不支持整型值 " + value);
	}
	/**
	 * Matches the exact, case-sensitive constant name, so "cellRoute" returns cellRoute, while
	 * "CellRoute" and null throw.
	 */
	public static NetStateType nameOf(String value) throws UnsupportedValueException {
		for (NetStateType stat : NetStateType.values()) {
			if (stat.toString().equals(value))
				return stat;
		}
		throw new UnsupportedValueException("枚举类型NetStateType不支持字面值 " + value);
	}
}
