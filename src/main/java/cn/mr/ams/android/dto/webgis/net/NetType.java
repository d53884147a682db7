/*
 * Pairs three network kinds with the ints 1 to 3 and converts back from an int or a constant name,
 * throwing UnsupportedValueException otherwise.
 */
package cn.mr.ams.android.dto.webgis.net;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 网络类型1GSM2LTE(EUTRANCELL)3W(UTRANCELL)
 */
public enum NetType {
    /**
     * 网络类型 CELL=1 EUTRANCELL=2 UTRANCELL=3
     */
    CELL(1), EUTRANCELL(2), UTRANCELL(3);

    private int value;

    private NetType(int value) {
        this.value = value;
    }

    /**
     * 获取整型值
     */
    public int getValue() {
        return this.value;
    }

    /**
     * 从整型值转化为枚举类型
     */
    public static NetType valueOf(int value) throws UnsupportedValueException {
        // No constant holds 0, so valueOf(0) throws, while valueOf(3) returns UTRANCELL.
        for (NetType stat : NetType.values()) {
            if (stat.value == value)
                return stat;
        }
        throw new UnsupportedValueException("枚举类型NetType不支持整型值 " + value);
    }

    /**
     * 从字面值转化为枚举类型
     */
    public static NetType nameOf(String value) throws UnsupportedValueException {
        // Compares against toString, which here is the constant name, so "EUTRANCELL" matches,
        // while "eutrancell" and null throw.
        for (NetType stat : NetType.values()) {
            if (stat.toString().equals(value))
                return stat;
        }
        throw new UnsupportedValueException("枚举类型NetType不支持字面值 " + value);
    }
}
