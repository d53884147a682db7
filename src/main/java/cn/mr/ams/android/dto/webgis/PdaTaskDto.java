/*
 * Holds the fields of one task record as a mutable, serializable bean. Every field is private and
 * is read and written only through its matching getter and setter, with no checks or conversions
 * in between. Primitive fields such as acceptType, taskStatus, timeLimit and distanceLimit read as
 * 0 until set. The boxed ids, the distance and the location and time objects read as null until
 * set. The two LocateDto objects and the Calendar are held by reference, so the getters hand out
 * the same instances the object keeps.
 */
package cn.mr.ams.android.dto.webgis;

import cn.mr.ams.android.dto.common.LocateDto;

import java.io.Serializable;
import java.util.Calendar;

/**
 * @ClassName: PdaTaskDto
 * @Description: 用于任务受理的类
 */
public class PdaTaskDto implements Serializable {

    /**
     * Fixed stream version id; changing it makes Java deserialization reject instances that were
     * written with the old value.
     */
    private static final long serialVersionUID = 4674585189311715007L;

    // *****任务相关属性*********
    /**
     * 0:流转  1:自动  2:自选 3.企业分配（无地址）4.企业分配（有地址） 关联t_task:accept_type
     * 5:自行补录的PP
     */
    private int acceptType;

    /**
     * 二维码
     */
    private long twoDimCode;

    /**
     * 模板ID
     */
    private Long inspTemplateId;

    /**
     * 任务id
     */
    private Long dataId;
    /**
     * 维修项id
     */
    private Long attachpacketId;
    /**
     * 计划部分
     */
    private Long planId;
    /**
     * Kept beside planId with no link between them here; setting one never updates the other, and
     * the same holds for ppId and ppName below.
     */
    private String planName;

    /**
     * pp部分
     */
    private Long ppId;
    private String ppName;

    /**
     * Plain int with no range check in this class; a task that never had it set reads as 0.
     */
    private int specifity;
    private int finishType;
    /**
     * 任务状态，1待接受任务，2待执行任务
     */
    private int taskStatus;

    /**
     * The planned finish time is held twice, as this Calendar and as the planFinishTimeForView
     * string. Nothing here keeps the two in step, so code that changes one must set the other
     * itself.
     */
    private Calendar planFinishTime;
    private String planFinishTimeForView;
    /**
     * Unlike the planned time, the actual finish time is held only as a string, so no date parsing
     * or format check happens here.
     */
    private String finishTime;
    private String secAreaCode;
    /**
     * Both limits are plain ints with no unit or range enforced in this class; 0 when never set.
     */
    private int timeLimit;
    private int distanceLimit;

    /**
     * 与pp的距离
     */
    private Double distance;
    /**
     * A plain stored count; it is not computed from taskStatus or any other field here.
     */
    private int toAcceptTaskCount;

    /**
     * PP地址
     */
    private LocateDto ppLocate;
    /**
     * 用户地址,自动指派时用
     */
    private LocateDto userLocate;

    public int getToAcceptTaskCount() {
        return toAcceptTaskCount;
    }

    public void setToAcceptTaskCount(int toAcceptTaskCount) {
        this.toAcceptTaskCount = toAcceptTaskCount;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public void setAcceptType(int acceptType) {
        this.acceptType = acceptType;
    }

    /**
     * Primitive long, so this never returns null; a task with no code set reads as 0.
     */
    public long getTwoDimCode() {
        return twoDimCode;
    }

    public void setTwoDimCode(long twoDimCode) {
        this.twoDimCode = twoDimCode;
    }

    public Long getInspTemplateId() {
        return inspTemplateId;
    }

    public void setInspTemplateId(Long inspTemplateId) {
        this.inspTemplateId = inspTemplateId;
    }

    public LocateDto getPpLocate() {
        return ppLocate;
    }

    public void setPpLocate(LocateDto ppLocate) {
        this.ppLocate = ppLocate;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public LocateDto getUserLocate() {
        return userLocate;
    }

    public void setUserLocate(LocateDto userLocate) {
        this.userLocate = userLocate;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getPpId() {
        return ppId;
    }

    public void setPpId(Long ppId) {
        this.ppId = ppId;
    }

    public String getPpName() {
        return ppName;
    }

    public void setPpName(String ppName) {
        this.ppName = ppName;
    }

    /**
     * Returns the boxed value, so unboxing a never-set distance into a double throws
     * NullPointerException.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Long getAttachpacketId() {
        return attachpacketId;
    }

    public void setAttachpacketId(Long attachpacketId) {
        this.attachpacketId = attachpacketId;
    }

    public int getSpecifity() {
        return specifity;
    }

    public void setSpecifity(int specifity) {
        this.specifity = specifity;
    }

    public int getFinishType() {
        return finishType;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    /**
     * Returns the held Calendar itself, so calling its setters through this reference changes this
     * object's planned finish time too.
     */
    public Calendar getPlanFinishTime() {
        return planFinishTime;
    }

    public void setPlanFinishTime(Calendar planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public String getPlanFinishTimeForView() {
        return planFinishTimeForView;
    }

    public void setPlanFinishTimeForView(String planFinishTimeForView) {
        this.planFinishTimeForView = planFinishTimeForView;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getSecAreaCode() {
        return secAreaCode;
    }

    public void setSecAreaCode(String secAreaCode) {
        this.secAreaCode = secAreaCode;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getDistanceLimit() {
        return distanceLimit;
    }

    public void setDistanceLimit(int distanceLimit) {
        this.distanceLimit = distanceLimit;
    }

}
