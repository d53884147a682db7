/*
 * Holds one row of a home-gateway order query result: order kind, date, result code and
 * description, all read-only strings.
 */
package cn.mr.ams.android.dto.gims.cms;

import java.io.Serializable;

/**
 * 家庭网关工单查询结果
 *
 */
public class QueryOrderResponseOrderList  implements Serializable {

    private String orderKind;

    /**
     * The date is kept as an unparsed string.
     */
    private String orderDate;

    private String resultCode;

    private String resultDescr;

    public QueryOrderResponseOrderList() {
    }

    public String getOrderKind() {
        return orderKind;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDescr() {
        return resultDescr;
    }
}
