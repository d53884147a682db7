/*
 * Lists the states of an order step, each bound to a fixed int code from 1 to 10. getValue,
 * valueOf(int) and nameOf(String) convert between code, name and constant. Each lookup scans all
 * constants and throws UnsupportedValueException on no match.
 */
package cn.mr.ams.android.dto.webgis.order;

import cn.mr.ams.android.exception.UnsupportedValueException;

/**
 * 工单环节对象的状态枚举类
 */
public enum BaseOrderStepStatus
{
    ToBeStart(1),

    Started(2),

    Finished(3),

    Rejected(4),

    Send(5),

    Assigned(6),

    Replyed(7),

    Curt(8), /* 摘牌 */

    ApplyStop(9), /* 申请拆机 */

    Stop(10); /* 拆机 */

    // 值
    private int value;

    // 私有构造方法
    private BaseOrderStepStatus(int value)
    {
        this.value = value;
    }

    /*
     * 得到枚举值
     */
    public int getValue()
    {
        return value;
    }

    /*
     * 将int类型的值转换为相应的枚举类型
     */
    public static BaseOrderStepStatus valueOf(int value)
            throws UnsupportedValueException
    {
        // For example, valueOf(8) returns Curt and valueOf(10) returns Stop, while any code
        // outside 1 to 10 throws. Curt is 4 in BaseOrderStatus, so a code must be converted with
        // the enum it came from.
        for (BaseOrderStepStatus item : BaseOrderStepStatus.values())
        {
            if (item.value == value)
                return item;
        }

        throw new UnsupportedValueException(
                "枚举类型 BaseOrderStepStatus 不支持整型值 " + value);
    }

    // 将String类型的值转换为相应的枚举类型
    public static BaseOrderStepStatus nameOf(String name)
            throws UnsupportedValueException
    {
        // Exact, case-sensitive name match, so the argument must use the constant's spelling as
        // declared. A null name matches nothing and throws.
        for (BaseOrderStepStatus item : BaseOrderStepStatus.values())
        {
            if (item.toString().equals(name))
                return item;
        }

        throw new UnsupportedValueException(
                "枚举类型 BaseOrderStepStatus 不支持字面值 " + name);
    }
}
