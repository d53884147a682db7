/*
 * Carries one alarm linked to an order: a statistics row id, an int creation value, two alarm flow
 * ids, the order form number, title, happen and clear times as Strings, a status string, a
 * main-alarm flag and a network name. All fields are independent plain values with accessors and
 * no checks.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

public class OrderWarnInfoDto implements Serializable {

    private static final long serialVersionUID = -4907587317956677337L;
    /**
     * 告警信息统计流水id
     */
    private Long dataId;

    /**
     * 创建时间
     */
    private int createDate;
    /**
     * 告警流水id
     */
    private String flowId;

    /**
     * 告警对应的工单流水号
     */
    private String formNo;
    /**
     * 告警标题
     */
    private String alarmtitle;
    /**
     * 产生时间
     */
    private String warnHappenTime;
    /**
     * 清除时间 *
     */
    private String warnclearTime;
    /**
     * 是否在销障 *
     */
    private String status;
    /**
     * 是否是主告警 *
     */
    private boolean mainWarn;

    /**
     * 一级网络
     */
    private String netName;

    /**
     * dataId is a Long wrapper and may be null, unlike PdaPreprocessingDto, where dataId is a
     * primitive long.
     */
    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    /**
     * createDate is an int, not a Date, so the getter returns a raw number whose meaning is set by
     * whoever fills it. It reads 0 when never set.
     */
    public int getCreateDate() {
        return createDate;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    /**
     * warnflowId is declared below these accessors, which has no effect in Java. flowId and
     * warnflowId are separate fields set independently, and nothing here keeps them equal.
     */
    public String getWarnflowId() {
        return warnflowId;
    }

    public void setWarnflowId(String warnflowId) {
        this.warnflowId = warnflowId;
    }

    /**
     * 告警流水id
     */
    private String warnflowId;

    public String getAlarmtitle() {
        return alarmtitle;
    }

    public void setAlarmtitle(String alarmtitle) {
        this.alarmtitle = alarmtitle;
    }

    /**
     * The happen and clear times are Strings, so ordering them or computing a duration means
     * parsing them first. A null clear time is allowed and carries no enforced meaning.
     */
    public String getWarnHappenTime() {
        return warnHappenTime;
    }

    public void setWarnHappenTime(String warnHappenTime) {
        this.warnHappenTime = warnHappenTime;
    }

    public String getWarnclearTime() {
        return warnclearTime;
    }

    public void setWarnclearTime(String warnclearTime) {
        this.warnclearTime = warnclearTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Primitive boolean, so an alarm never marked as main reads as false.
     */
    public boolean isMainWarn() {
        return mainWarn;
    }

    public void setMainWarn(boolean mainWarn) {
        this.mainWarn = mainWarn;
    }

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }


}
