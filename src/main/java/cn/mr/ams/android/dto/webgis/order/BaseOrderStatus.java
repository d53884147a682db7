/*
 * Lists order states, each bound to a fixed int code from 1 to 7, and converts in both directions.
 * getValue gives the code. valueOf(int) and nameOf(String) scan every constant and throw
 * UnsupportedValueException when nothing matches.
 */
package cn.mr.ams.android.dto.webgis.order;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 工单对象的状态枚举类
 */
public enum BaseOrderStatus
{
    Draft(1),

    Submit(2),

    Finished(3),

    Curt(4), /*摘牌*/

    ToArchive(5), /*待归档*/

    ToDing(6), /*待催单*/

    ReadyCreate(7); /* 待建单 */

    // 值
    private int value;

    // 私有构造方法
    private BaseOrderStatus(int value)
    {
        this.value = value;
    }

    // 得到枚举值
    public int getValue()
    {
        return value;
    }

    // 将int类型的值转换为相应的枚举类型
    public static BaseOrderStatus valueOf(int value)
            throws UnsupportedValueException
    {
        // This overloads, and does not replace, the valueOf(String) every enum has. A linear scan
        // means valueOf(5) returns ToArchive, while valueOf(0) or valueOf(8) falls through to the
        // exception.
        for (BaseOrderStatus item : BaseOrderStatus.values())
        {
            if (item.value == value)
                return item;
        }

        throw new UnsupportedValueException("枚举类型 BaseOrderStatus 不支持整型值 "
                + value);
    }

    // 将String类型的值转换为相应的枚举类型
    public static BaseOrderStatus nameOf(String name)
            throws UnsupportedValueException
    {
        // Matches the constant name exactly and case-sensitively through toString. So
        // nameOf("Curt") returns Curt, while "curt" or null makes equals false for every item and
        // ends in the exception.
        for (BaseOrderStatus item : BaseOrderStatus.values())
        {
            if (item.toString().equals(name))
                return item;
        }

        throw new UnsupportedValueException("枚举类型 BaseOrderStatus 不支持字面值 "
                + name);
    }
}
