/*
 * Summarises one work order: ids and codes, title, fault level, the current step with its status,
 * completion time and ids, workflow and form-configuration versions, take-back and curt type,
 * overtime flag, network, organisation, status, finish timeout and order type. Every field is a
 * plain value behind a getter and setter. No check or derived value links one field to another, so
 * for example curStepId and wfStepId are set independently.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;
import java.util.Date;

public class OrderSimpleDto implements Serializable {
    /**
     * Fixed serialization version. Adding or removing fields without changing it keeps old and new
     * forms nominally compatible, so missing fields deserialize as defaults.
     */
    private static final long serialVersionUID = 5455193485347360203L;
    /**
     * 工单id
     */
    private Long orderId;
    /**
     * 工单编码
     */
    private String code;
    /**
     * 工单标题
     */
    private String title;
    /**
     * 工单主题
     */
    private String eomsCode;

    /**
     * 故障等级
     */
    private String emergencyLevel;
    /**
     * 工单阶段
     */
    private String curStepStatus;
    /**
     * 阶段完成时间
     */
    private Date curStepCompleteTime;
    /**
     * 工作流ID
     */
    private Long workflowId;

    /**
     * 工单配置版本
     */
    private String wfOrderFormConfigVer;

    /**
     * 阶段ID
     */
    private Long wfStepId;

    /**
     * 工单环节状态数据版本
     */
    private String wfStepFormConfigVer;

    /**
     * 当前环节ID
     */
    private Long curStepId;

    /**
     * 清障时间
     */
    private String clearTime;

    /**
     * Stored as a String rather than a boolean, so any flag meaning depends on the text it holds.
     * It is null until set.
     */
    private String takeBacked;

    /**
     * 是否有工单环节即将超时
     */
    private boolean hasStepOverTime;

    /**
     * 一级网络
     */
    private String netWorkFirstLevel;

    /**
     * 组织
     */
    private String organization;

    /**
     * 自选值工单状态
     */
    private String orderStatus;

    /**
     * 工单完成超时时间
     */
    private Integer orderFinishTimeOut = 0;

    /**
     * 工单摘牌类型
     */
    private String orderCurtType;

    /**
     * 模板类别名称
     */
    private String workfloCategoryName;

    /**
     * 工单类别 2:故障工单 3: 勘测工单 6:应急工单 此字段为11 业务工单，12 应急工单
     */
    private int orderType;

    /**
     * Uses the is prefix for a primitive boolean, so bean-style tools see a property named
     * hasStepOverTime. It reads false when never set.
     */
    public boolean isHasStepOverTime() {
        return hasStepOverTime;
    }

    public void setHasStepOverTime(boolean hasStepOverTime) {
        this.hasStepOverTime = hasStepOverTime;
    }

    public String getOrderCurtType() {
        return orderCurtType;
    }

    public void setOrderCurtType(String orderCurtType) {
        this.orderCurtType = orderCurtType;
    }

    public String getWorkfloCategoryName() {
        return workfloCategoryName;
    }

    public void setWorkfloCategoryName(String workfloCategoryName) {
        this.workfloCategoryName = workfloCategoryName;
    }

    /**
     * orderId, workflowId, wfStepId and curStepId are Long wrappers and may be null. Unboxing any
     * of them into a long without a null check throws NullPointerException.
     */
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmergencyLevel() {
        return emergencyLevel;
    }

    public void setEmergencyLevel(String emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    public String getCurStepStatus() {
        return curStepStatus;
    }

    public void setCurStepStatus(String curStepStatus) {
        this.curStepStatus = curStepStatus;
    }

    /**
     * Returns the stored Date itself. Date is mutable, so a caller that changes the returned
     * object changes this order's completion time too. The setter likewise keeps the caller's
     * reference.
     */
    public Date getCurStepCompleteTime() {
        return curStepCompleteTime;
    }

    public void setCurStepCompleteTime(Date curStepCompleteTime) {
        this.curStepCompleteTime = curStepCompleteTime;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public String getWfOrderFormConfigVer() {
        return wfOrderFormConfigVer;
    }

    public void setWfOrderFormConfigVer(String wfOrderFormConfigVer) {
        this.wfOrderFormConfigVer = wfOrderFormConfigVer;
    }

    public Long getWfStepId() {
        return wfStepId;
    }

    public void setWfStepId(Long wfStepId) {
        this.wfStepId = wfStepId;
    }

    public String getWfStepFormConfigVer() {
        return wfStepFormConfigVer;
    }

    public void setWfStepFormConfigVer(String wfStepFormConfigVer) {
        this.wfStepFormConfigVer = wfStepFormConfigVer;
    }

    public Long getCurStepId() {
        return curStepId;
    }

    public void setCurStepId(Long curStepId) {
        this.curStepId = curStepId;
    }

    public String getEomsCode() {
        return eomsCode;
    }

    public void setEomsCode(String eomsCode) {
        this.eomsCode = eomsCode;
    }

    /**
     * clearTime is a String while curStepCompleteTime is a Date. Comparing the two needs clearTime
     * parsed first, and its format is whatever the sender wrote.
     */
    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public String getTakeBacked() {
        return takeBacked;
    }

    public void setTakeBacked(String takeBacked) {
        this.takeBacked = takeBacked;
    }

    public String getNetWorkFirstLevel() {
        return netWorkFirstLevel;
    }

    public void setNetWorkFirstLevel(String netWorkFirstLevel) {
        this.netWorkFirstLevel = netWorkFirstLevel;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Starts at 0 from the field initialiser rather than null. setOrderFinishTimeOut(null) can
     * still make it null, so callers unboxing it should check.
     */
    public Integer getOrderFinishTimeOut() {
        return orderFinishTimeOut;
    }

    public void setOrderFinishTimeOut(Integer orderFinishTimeOut) {
        this.orderFinishTimeOut = orderFinishTimeOut;
    }

    /**
     * Primitive int, so an order type never set reads as 0, which is not one of the codes listed
     * on the field.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

}
