/*
 * Enumerates four time ranges with integer codes 0 to 3. It converts an int or an exact constant
 * name back to a constant and throws UnsupportedValueException when nothing matches.
 */
package cn.mr.qrcode.model.res;

import cn.mr.map.exception.UnsupportedValueException;

/**
 * 资源收藏外地页面时间
 */
public enum FavoriteColletTimeType {
    Today(0), Week(1), Month(2), All(3);

    private int value;

    FavoriteColletTimeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans all constants in order. For example, 2 yields Month, while 4 or -1 finds no match and
     * reaches the throw.
     */
    public static FavoriteColletTimeType valueOf(int value) throws UnsupportedValueException {
        for (FavoriteColletTimeType item : FavoriteColletTimeType.values()) {
            if (value == item.value) {
                return item;
            }
        }

        throw new UnsupportedValueException("枚举类型ReqType不支持整型值：" + value);
    }

    /**
     * Compares against toString(), the constant name, case-sensitively, so "Week" works but "week"
     * or null throws.
     */
    public static FavoriteColletTimeType nameOf(String name) throws UnsupportedValueException {
        for (FavoriteColletTimeType item : FavoriteColletTimeType.values()) {
            if (item.toString().equals(name)) {
                return item;
            }
        }

        throw new UnsupportedValueException("枚举类型ReqType不支持字面值：" + name);
    }
}
