package cn.mr.ams.android.dto.webgis.qualityorder;

import java.io.Serializable;
import java.util.Date;

/**
 * Summary of one quality inspection task and its current workflow step. Every id is a boxed Long
 * and may be null. The two form config versions are plain strings, stored as given.
 */
public class QualityOrderSimpleDto implements Serializable{

	/**
	 * Keep this value when fields change compatibly, or earlier serialized summaries stop
	 * deserializing.
	 */
	private static final long serialVersionUID = 4657703967868265467L;
	/** 质检任务ID */
    private Long orderId;
    /** 质检任务编号 */
    private String code;
    /** 质检任务标题 */
    private String title;
    /** 质检任务紧急程度 */
    private String emergencyLevel;
    /** 当前步骤状态 */
    private String curStepStatus;
    /** 流程模板ID */
    private Long workflowId;
    /** 流程任务单配置项版本 */
    private String wfOrderFormConfigVer;
    /** 流程步骤ID */
    private Long wfStepId;
    /** 流程步骤单配置项版本 */
    private String wfStepFormConfigVer;
    /** 质检步骤ID */
    private Long curStepId;
    /**质检业务分类 */
	private String workfloCategoryName;
	//当前质检任务流程环节完成时间
	private Date curStepCompleteTime;
    
    
    
    
	/**
	 * @return the curStepId
	 */
	public Long getCurStepId() {
		// Null until set, like the other boxed ids here.
		return curStepId;
	}
	/**
	 * The Date is stored and returned by reference, not copied. A caller that mutates the returned
	 * object also changes this DTO.
	 */
	public Date getCurStepCompleteTime() {
		return curStepCompleteTime;
	}
	public void setCurStepCompleteTime(Date curStepCompleteTime) {
		this.curStepCompleteTime = curStepCompleteTime;
	}
	public Long getOrderId() {
		return orderId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the emergencyLevel
	 */
	public String getEmergencyLevel() {
		return emergencyLevel;
	}
	/**
	 * @param emergencyLevel the emergencyLevel to set
	 */
	public void setEmergencyLevel(String emergencyLevel) {
		this.emergencyLevel = emergencyLevel;
	}
	/**
	 * @return the curStepStatus
	 */
	public String getCurStepStatus() {
		return curStepStatus;
	}
	/**
	 * @param curStepStatus the curStepStatus to set
	 */
	public void setCurStepStatus(String curStepStatus) {
		this.curStepStatus = curStepStatus;
	}
	/**
	 * @return the workflowId
	 */
	public Long getWorkflowId() {
		return workflowId;
	}
	/**
	 * @param workflowId the workflowId to set
	 */
	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}
	/**
	 * @return the wfOrderFormConfigVer
	 */
	public String getWfOrderFormConfigVer() {
		return wfOrderFormConfigVer;
	}
	/**
	 * @param wfOrderFormConfigVer the wfOrderFormConfigVer to set
	 */
	public void setWfOrderFormConfigVer(String wfOrderFormConfigVer) {
		this.wfOrderFormConfigVer = wfOrderFormConfigVer;
	}
	/**
	 * @return the wfStepId
	 */
	public Long getWfStepId() {
		return wfStepId;
	}
	/**
	 * @param wfStepId the wfStepId to set
	 */
	public void setWfStepId(Long wfStepId) {
		this.wfStepId = wfStepId;
	}
	/**
	 * @return the wfStepFormConfigVer
	 */
	public String getWfStepFormConfigVer() {
		return wfStepFormConfigVer;
	}
	/**
	 * @param wfStepFormConfigVer the wfStepFormConfigVer to set
	 */
	public void setWfStepFormConfigVer(String wfStepFormConfigVer) {
		this.wfStepFormConfigVer = wfStepFormConfigVer;
	}
	
	/**
	 * @param curStepId the curStepId to set
	 */
	public void setCurStepId(Long curStepId) {
		this.curStepId = curStepId;
	}
	/**
	 * The property name follows the field spelling workfloCategoryName. Renaming the getter or
	 * setter changes the bean property name that any reflection-based mapping sees.
	 */
	public String getWorkfloCategoryName() {
		return workfloCategoryName;
	}
	public void setWorkfloCategoryName(String workfloCategoryName) {
		this.workfloCategoryName = workfloCategoryName;
	}
    
    
    
}
