/*
 * Serializable patrol task that extends BaseTask with its plan, patrol point, distance to the
 * inspector, deadlines, QR-scan and specialty flags, template id and acceptance bookkeeping.
 * Integer constants name the acceptance outcomes and task states. equals matches two tasks by the
 * id inherited from BaseTask before deferring to BaseTask's own comparison; the other members
 * simply store and return values.
 */
package cn.mr.ams.android.model;

import java.io.Serializable;
import java.util.Date;

public class PatrolTask extends BaseTask implements Serializable {

    /**
     * The ACCEPT_ constants describe how a task was accepted, and the TASK_ constants describe a
     * task's state. The two groups reuse numbers (1 and 4 appear in both), so a value only has
     * meaning together with the group it came from.
     */
    public final static  int ACCEPT_NORMAL=1;//自动接受
    public final static int ACCEPT_EXECPTION=2;//接受失败
    public final static int ACCEPT_TWODIMCODE=4;//二维码方式接受
    public final static int TASK_FINISHED=6;//已结束任务
    public final static int TASK_ACCEPTED=4;//已接受任务
    public final static int TASK_NOT_ACCEPT=1;//待接受任务

    private static final long serialVersionUID = -105596531320475153L;
    private Long attachpacketId;//从后台下载下来数据的附件ID
    private PatrolPoint patrolPoint;
    private Plan plan;
    private Double distance ;//记录任务点距离巡检员的距离
    /**
     * The display string and the Date deadline are separate fields, and setting one never updates
     * the other, so callers must keep them consistent.
     */
    private String planFinishTimeForView;
    private Date planFinishTime;
    private long twoDimCode;// (==0：巡检过程中不扫描二维码   !=0：巡检过程中需要扫描二维码)
    private int specifity;//任务专项标识  （1：窨井ID; 2：电子锁钥匙标 ; 3：电子对讲机ID; 4：环境检测数据; 5：房屋类型; 0：常规任务）

    private Long inspTemplateId;//巡检模板id【巡检端根据不同模板加载任务详情，【含模板的巡检项】】
    private int acceptType;
    private int toAcceptTaskCount;//执行人员不变情况下，其所执行的所有计划下的待接受的任务总数
    private String finishTime;
    private String secAreaCode;

    private int timeLimit;//完成时限
    private int distanceLimit;//公里数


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

    public Long getInspTemplateId() {
        return inspTemplateId;
    }

    public void setInspTemplateId(Long inspTemplateId) {
        this.inspTemplateId = inspTemplateId;
    }

    public String getPlanFinishTimeForView() {
        return planFinishTimeForView;
    }

    public void setPlanFinishTimeForView(String planFinishTimeForView) {
        this.planFinishTimeForView = planFinishTimeForView;
    }


    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public PatrolPoint getPatrolPoint() {
        return patrolPoint;
    }

    public void setPatrolPoint(PatrolPoint patrolPoint) {
        this.patrolPoint = patrolPoint;
    }



    public Date getPlanFinishTime() {
        return planFinishTime;
    }

    public void setPlanFinishTime(Date planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
    /**
     * Overload for whole-number distances: the long is turned into its decimal text and parsed
     * back into a double, so 1500 becomes "1500" and then 1500.0. After this call the distance is
     * never null.
     */
    public void setDistance(long distance) {
        this.distance = Double.parseDouble(String.valueOf(distance));
    }


    public Long getAttachpacketId() {
        return attachpacketId;
    }

    public void setAttachpacketId(Long attachpacketId) {
        this.attachpacketId = attachpacketId;
    }

    /**
     * A null or non-PatrolTask argument is never equal. Two tasks match when this task's id is
     * non-null and equals the other task's id; in every other case the result comes from
     * BaseTask.equals.
     */
    @Override
    public boolean equals(Object o) {
        boolean isExists=false;
        if(o == null){
            isExists=false;
        }else if(!(o instanceof PatrolTask)){
            isExists=false;
        }else {
            PatrolTask pt=(PatrolTask )o;
            // Only this task's id is null-checked; if the other id is null, equals returns false
            // here and control passes to super.equals.
            if(this.getId()!=null && this.getId().equals(pt.getId())){
                isExists= true;
            }else{
                isExists=super.equals(o);
            }
        }

        return isExists;
    }
    public long getTwoDimCode() {
        return twoDimCode;
    }

    public void setTwoDimCode(long twoDimCode) {
        this.twoDimCode = twoDimCode;
    }

    public int getSpecifity() {
        return specifity;
    }

    public void setSpecifity(int specifity) {
        this.specifity = specifity;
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
