/*
 * Maps each resource kind to a fixed integer code and a display name, and looks constants up by
 * either one.
 */
package cn.mr.qrcode.model.res;

import cn.mr.map.exception.UnsupportedValueException;

/**
 * 资源类型
 *
 */
public enum ResourceType {
    /**
     * Codes are not in declaration order, and one is negative (INNERPOINT, -75). Lookups scan
     * every constant, so order does not matter, but each code and name must stay unique or the
     * first match wins.
     */
    OCABLESECTION(0, "光缆段"),
    SITE(5, "局站"),
    WELL(40, "人井"),
    OJJX(87, "光交"),
    POLE(13, "电杆"),
    DUCTSEG(133, "管道段"),
    SLINGSEG(16, "杆路段"),
    INNERPOINT(-75, "接入点"),
    SUPPORTPOINT(138, "撑点"),
    MARKSTONE(136, "标石"),
    LAIDUP(137, "引上点"),
    ROOM(55, "机房"),
    ODF(86, "ODF"),
    DEVICE(112, "网元"),
    OTERMBOX(91, "光终端盒"),
    REALOPTIC(139, "光路"),
    ODM(6, "ODM"),
    CONNECTOR(7, "端子"),
    PACKAGE(110, "单板"),
    PORT(111, "端口"),
    OJOINT(89, "接头"),

    MapPointRes(200, "地图点资源"),
    MapLineRes(300, "地图线资源");

    private int value;
    private String name;


    ResourceType(int value, String name) {
        this.value = value;
        this.name = name;
    }
    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * These setters change the single shared constant everywhere. After setValue, valueOf(int)
     * finds the constant only by its new code.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overloads the built-in valueOf(String). For example, valueOf(87) returns OJJX and valueOf(1)
     * throws.
     */
    public static ResourceType valueOf(int value) throws UnsupportedValueException {
        for (ResourceType item :  ResourceType.values()) {
            if (value == item.value) {
                return item;
            }
        }

        throw new UnsupportedValueException("枚举类型ReqType不支持整型值：" + value);
    }

    /**
     * Matches the name field, not the constant identifier: nameOf("光交") returns OJJX, while
     * nameOf("OJJX") throws.
     */
    public static ResourceType nameOf(String name) throws UnsupportedValueException {
        for ( ResourceType item :  ResourceType.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }

        throw new UnsupportedValueException("枚举类型ReqType不支持字面值：" + name);
    }
}
