/*
 * Carries one suspend or resume request for a workflow step as a serializable bean: the user, the
 * step, how long to stop, whether the fault is major, the result, the audit staff, and free-text
 * description and reason.
 */
package cn.mr.ams.android.dto.webgis.order;

import java.io.Serializable;

/**
 * 挂单/解挂请求
 */
public class PdaSuspendOrderDto implements Serializable {

	private static final long serialVersionUID = 7311880426125406620L;

	private Long userId;//用户ID
	private Long stepId;//环节ID
	/**
	 * Primitive int, so an unset stop time goes out as 0 rather than null, unlike the boxed ids
	 * and result.
	 */
	private int stopTime;//挂起时长
	private boolean majorFault;//是否重大故障
	private Integer results;//结果
	private Long auditStaffId;//审核人
	private String description;//描述
	private String reason;//原因

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setStepId(Long stepId) {
		this.stepId = stepId;
	}

	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	public void setMajorFault(boolean majorFault) {
		this.majorFault = majorFault;
	}

	public void setResults(Integer results) {
		this.results = results;
	}

	public void setAuditStaffId(Long auditStaffId) {
		this.auditStaffId = auditStaffId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
