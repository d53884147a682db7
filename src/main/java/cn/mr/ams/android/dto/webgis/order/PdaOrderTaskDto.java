/*
 * Describes one task: packet id, id, name, code and descriptions, plus numeric task type, order
 * type, status and level. Each number is paired with a separate text field. The number and its
 * text are set independently, so nothing keeps taskType in line with taskTypeDesc, status with
 * statusDesc or specifity with specifityDesc. Times are kept as Strings.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

public class PdaOrderTaskDto implements Serializable {

    private static final long serialVersionUID = -8991761044516474879L;

    /**
     * Primitive long while id below is a Long wrapper, so an unset packetId reads 0 but an unset
     * id reads null.
     */
    private long packetId;

    private Long id;

    private String name;

    private String code;

    private String orderDesc;

    /**
     * STEP("1","周期任务"),ORDER("2","工单任务");
     */
    private int taskType;
    /**
     * 1,验收工单，2,验收代全程，3，巡检工单，4,巡检代全程 ，5,勘测代全程
     */
    private int orderType;

    private String taskTypeDesc;

    /**
     * createTime and planFinishTime are Strings in whatever format the sender writes. They must be
     * parsed before comparing, since text order can differ from time order.
     */
    private String createTime;

    private int status;

    private String statusDesc;

    private int specifity;

    private String specifityDesc;

    private String planFinishTime;

    private String taskDesc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * No enum backs taskType here, and any int is accepted. A value never set reads 0, which is
     * neither of the two codes in the field's javadoc.
     */
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Codes 1 to 5 line up with the constants in PdaOrderType. For example, 3 equals
     * PdaOrderType.LINE_CARE_ORDER and 5 equals SURVEY_QUAL_ORDER. An unset value reads 0,
     * matching no constant.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getTaskTypeDesc() {
        return taskTypeDesc;
    }

    public void setTaskTypeDesc(String taskTypeDesc) {
        this.taskTypeDesc = taskTypeDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status takes any int. No conversion against BaseOrderStatus or any other enum happens here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getSpecifity() {
        return specifity;
    }

    public void setSpecifity(int specifity) {
        this.specifity = specifity;
    }

    public String getSpecifityDesc() {
        return specifityDesc;
    }

    public void setSpecifityDesc(String specifityDesc) {
        this.specifityDesc = specifityDesc;
    }

    public String getPlanFinishTime() {
        return planFinishTime;
    }

    public void setPlanFinishTime(String planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }


}
