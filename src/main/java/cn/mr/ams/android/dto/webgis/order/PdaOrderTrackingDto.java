/*
 * Records one tracking entry for an order step: order id, data id, operating time, remark and
 * workflow stage. Every field is a wrapper or reference that starts as null. getOperatingTime
 * returns the stored mutable Date itself, so changes through it reach this object.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;
import java.util.Date;

/**
 * PDA环节传递信息，业务对象
 */
public class PdaOrderTrackingDto implements Serializable {
    private static final long serialVersionUID = 1647520464270831248L;

    private Long orderId;

    private Long dataId;

    private Date operatingTime;

    private String remark;

    /**
     * Integer, so null means no stage was set. Unboxing it without a check throws
     * NullPointerException.
     */
    private Integer workflowStage;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Date getOperatingTime() {
        return operatingTime;
    }

    public void setOperatingTime(Date operatingTime) {
        this.operatingTime = operatingTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getWorkflowStage() {
        return workflowStage;
    }

    public void setWorkflowStage(Integer workflowStage) {
        this.workflowStage = workflowStage;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }


}
