/*
 * Lists three condition kinds, each tied to a fixed integer code, and converts from either that
 * code or the constant's name, throwing UnsupportedWidgetException when nothing matches.
 */
package cn.mr.ams.android.dto.webgis.patrol;

import cn.mr.ams.android.exception.UnsupportedWidgetException;

/**
 * 根据前一个巡检控件的值，来决定后一个控件是否显示
 *
 */
public enum ConditonType {

    /**
     * 必填
     */
    Required(0),

    /**
     * 不必填
     */
    NotRequired(1),

    /**
     * 根据某个条件来决定控件显示
     */
    RequiredWithCond(2);

    private ConditonType(int val)     {
        value = val ;
    }

    /**
     * The field initializer runs before the constructor body, so the constructor argument always
     * overwrites this 0.
     */
    private int value = 0;

    public int getValue() {
        return value;
    }

    /**
     * This overloads the built-in valueOf(String) and does a linear search over values(); for
     * example, 2 returns RequiredWithCond and 5 throws.
     */
    public static ConditonType valueOf(int value) throws UnsupportedWidgetException {
        for(ConditonType sphinxDataType : ConditonType.values()) {
            if(sphinxDataType.value == value) {
                return sphinxDataType ;
            }
        }
        throw new UnsupportedWidgetException("枚举类型ConditonType不支持整型值 " + value) ;
    }

    /**
     * Matches on toString(), which here is the constant name, so the match is exact and
     * case-sensitive; a null name throws.
     */
    public static ConditonType nameOf(String name) throws UnsupportedWidgetException {
        for(ConditonType sphinxDataType : ConditonType.values()) {
            if(sphinxDataType.toString().equals(name)) {
                return sphinxDataType ;
            }
        }
        throw new UnsupportedWidgetException("枚举类型ConditonType不支持字面值 " + name) ;
    }
}
