/*
 * Holds fixed string constants for other code to read: labels for resource kinds carried in QR
 * code data, labels for patrol modes, and one query mode key. There are no instances or methods;
 * each value is read as a static field.
 */
package cn.mr.qrcode.model.ojjx;

/**
 * 资源常量
 *
 */
public class ResourceConst {

    //光交.
    public static final String QRCODE_DATA_OJJX = "光交";
    //人井.
    public static final String QRCODE_DATA_WELL = "人井";
    //机房.
    public static final String QRCODE_DATA_ROOM = "机房";
    //电杆.
    public static final String QRCODE_DATA_POLE = "电杆";
    //光缆.
    public static final String QRCODE_DATA_CABLE = "光缆";
    //光配线架.
    public static final String QRCODE_DATA_ODF = "光配线架";
    //分光器.
    public static final String QRCODE_DATA_FGQ = "分光器";
    //网元.
    public static final String QRCODE_DATA_DEVICE = "网元";
    //客户.
    public static final String QRCODE_DATA_CUSTOMER = "客户";

    //巡检.
    public static final String PATROLMODE_PATROL = "巡检";
    //普查.
    public static final String PATROLMODE_GENERAL = "普查";
    //级联.
    public static final String PATROLMODE_ASSOC = "级联";
    /**
     * Unlike the Chinese labels above, this value is a camel-case ASCII key.
     */
    public static final String SOURCE_MODE = "sourceQuery";
}
