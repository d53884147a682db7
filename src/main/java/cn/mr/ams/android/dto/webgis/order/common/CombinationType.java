/*
 * Maps the handler-scope combination kinds to fixed integer codes 0 to 4 and converts back from
 * either a code or a constant name. Both lookups scan values() in declaration order and throw
 * UnsupportedValueException, rather than returning null, when nothing matches.
 */
package cn.mr.ams.android.dto.webgis.order.common;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 处理人范围的组合类型
 */
public enum CombinationType {
    /**
     * 未定义
     */
    Undefined(0),
    
    /**
     * 按用户
     */
    Users(1),
    
    /**
     * 按工作组
     */
    Groups(2),
    
    /**
     * 按组织机构
     */
    Orgnizations(3),
    
    /**
     * 混合处理人组合类型
     */
    Mixed(4);
    
    /**
     * 具体值
     */
    private int value;

    CombinationType(int val) {
        this.value = val;
    }

    /**
     * 获取具体值
     * 
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     * 变量从具体数值到枚举值
     * 
     * @param intValue 某个常量数值
     * @throws UnsupportedValueException 不支持的数值
     * @return 某个枚举值
     */
    public static CombinationType valueOf(int intValue) throws UnsupportedValueException {
        // This int overload sits beside the enum's built-in valueOf(String). For example, 3
        // returns Orgnizations and 7 throws.
        for (CombinationType item : CombinationType.values()) {
            if (item.value == intValue) {
                return item;
            }
        }
        throw new UnsupportedValueException("枚举类型 CombinationType 不支持整型值 " + intValue);
    }

    /**
     * 变量从名称到枚举值
     * 
     * @param name 某个常量名称
     * @throws UnsupportedValueException 不支持的数值
     * @return 某个枚举值
     */
    public static CombinationType nameOf(String name) throws UnsupportedValueException {
        for (CombinationType item : CombinationType.values()) {
            // For these constants toString() yields the constant name, so matching is
            // case-sensitive: "Users" matches, while "users" throws.
            if (item.toString().equals(name)) {
                return item;
            }
        }
        throw new UnsupportedValueException("枚举类型 CombinationType 不支持字面值 " + name);
    }
}
