/*
 * Carries the criteria for searching orders: name, code, a second code, handler, template
 * category, fault level, urgency and current step. Each is a plain field with a getter and setter.
 * The no-argument constructor only calls Object's constructor, so the numeric criteria start at 0
 * and the strings at null.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

/**
 * 工单查询dto
 */
public class OrderSearchDto implements Serializable {
    private static final long serialVersionUID = -6138013331746790026L;

    private String orderName;// 工单名称
    private String orderCode;
    private String eomsCode;// 工单编码
    private String handler;// 处理人
    /**
     * Primitive long, so an unset template category reads as 0, which is indistinguishable from an
     * explicit 0. The same holds for the two int criteria below.
     */
    private long workflowCategory;// 模板编码
    private int specifity; // 故障等级
    private int baseorderUrgencyDegree;// 紧急程度
    /**
     * Held as a String here, while OrderSimpleDto keeps curStepId as a Long. Moving a value
     * between the two needs parsing or formatting.
     */
    private String curStepId;// 工单状态

    public OrderSearchDto() {
        super();
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getEomsCode() {
        return eomsCode;
    }

    public void setEomsCode(String eomsCode) {
        this.eomsCode = eomsCode;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public long getWorkflowCategory() {
        return workflowCategory;
    }

    public void setWorkflowCategory(long workflowCategory) {
        this.workflowCategory = workflowCategory;
    }

    public int getSpecifity() {
        return specifity;
    }

    public void setSpecifity(int specifity) {
        this.specifity = specifity;
    }

    public int getBaseorderUrgencyDegree() {
        return baseorderUrgencyDegree;
    }

    public void setBaseorderUrgencyDegree(int baseorderUrgencyDegree) {
        this.baseorderUrgencyDegree = baseorderUrgencyDegree;
    }

    public String getCurStepId() {
        return curStepId;
    }

    /**
     * The parameter is named stepId, but it sets curStepId.
     */
    public void setCurStepId(String stepId) {
        this.curStepId = stepId;
    }


}
