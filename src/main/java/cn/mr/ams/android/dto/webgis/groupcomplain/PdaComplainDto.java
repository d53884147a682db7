/*
 * Holds one complaint order's summary fields as a serializable bean, with setters for every field
 * and three constructors that fill different subsets. The 14-argument form fills every field
 * except stepId. The 5-argument form fills only orderId, eomsFormNo, complainTitle, limitTime and
 * complainLevel. The no-argument form fills none. Fields a constructor skips keep Java defaults: 0
 * for the long and int fields, null for the String and Long fields. Both time limits are plain
 * strings with no parsing.
 */
package cn.mr.ams.android.dto.webgis.groupcomplain;

import java.io.Serializable;

public class PdaComplainDto implements Serializable {
	private static final long serialVersionUID = -1310314808559117398L;
	/**
	 * orderId and stepId are primitive longs and read as 0 when unset, while officeOrgnizationId
	 * and cpUserid are boxed and read as null.
	 */
	private long orderId;
	private String complainServiceLevel;
	private String limitTimeRequest;
	private String eomsFormNo;
	private String complainTitle;
	private String customName;
	private String limitTime;
	private String complainLevel;
	private String stepName;
	private String stepStatus;
	private Long officeOrgnizationId;
	private int comSpecifity;
	private int serialNo;
	private Long cpUserid;
	/**
	 * No constructor sets stepId, so setStepId is the only way to give it a value other than 0.
	 */
	private long stepId;

	/**
	 * Many adjacent String parameters share one type, such as stepName and stepStatus. Passing
	 * them in the wrong order still compiles and silently stores values in the wrong fields.
	 */
	public PdaComplainDto(long orderId, String complainServiceLevel,
			String limitTimeRequest, String eomsFormNo, String complainTitle,
			String customName, String limitTime, String complainLevel,
			String stepName, String stepStatus, Long officeOrgnizationId,
			int comSpecifity, int serialNo, Long cpUserid) {
		super();
		this.orderId = orderId;
		this.complainServiceLevel = complainServiceLevel;
		this.limitTimeRequest = limitTimeRequest;
		this.eomsFormNo = eomsFormNo;
		this.complainTitle = complainTitle;
		this.customName = customName;
		this.limitTime = limitTime;
		this.complainLevel = complainLevel;
		this.stepName = stepName;
		this.stepStatus = stepStatus;
		this.officeOrgnizationId = officeOrgnizationId;
		this.comSpecifity = comSpecifity;
		this.serialNo = serialNo;
		this.cpUserid = cpUserid;
	}

	public PdaComplainDto() {
		super();
	}

	/**
	 * For example, new PdaComplainDto(5L, form, title, limit, level) leaves customName and
	 * stepName null and serialNo, comSpecifity and stepId 0.
	 */
	public PdaComplainDto(long orderId, String eomsFormNo,
			String complainTitle, String limitTime, String complainLevel) {
		super();
		this.orderId = orderId;
		this.eomsFormNo = eomsFormNo;
		this.complainTitle = complainTitle;
		this.limitTime = limitTime;
		this.complainLevel = complainLevel;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getEomsFormNo() {
		return eomsFormNo;
	}

	public void setEomsFormNo(String eomsFormNo) {
		this.eomsFormNo = eomsFormNo;
	}

	public String getComplainTitle() {
		return complainTitle;
	}

	public void setComplainTitle(String complainTitle) {
		this.complainTitle = complainTitle;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getComplainLevel() {
		return complainLevel;
	}

	public void setComplainLevel(String complainLevel) {
		this.complainLevel = complainLevel;
	}

	public String getComplainServiceLevel() {
		return complainServiceLevel;
	}

	public void setComplainServiceLevel(String complainServiceLevel) {
		this.complainServiceLevel = complainServiceLevel;
	}

	public String getLimitTimeRequest() {
		return limitTimeRequest;
	}

	public void setLimitTimeRequest(String limitTimeRequest) {
		this.limitTimeRequest = limitTimeRequest;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getStepStatus() {
		return stepStatus;
	}

	public void setStepStatus(String stepStatus) {
		this.stepStatus = stepStatus;
	}

	public Long getOfficeOrgnizationId() {
		return officeOrgnizationId;
	}

	public void setOfficeOrgnizationId(Long officeOrgnizationId) {
		this.officeOrgnizationId = officeOrgnizationId;
	}

	public int getComSpecifity() {
		return comSpecifity;
	}

	public void setComSpecifity(int comSpecifity) {
		this.comSpecifity = comSpecifity;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public Long getCpUserid() {
		return cpUserid;
	}

	public void setCpUserid(Long cpUserid) {
		this.cpUserid = cpUserid;
	}

	public long getStepId() {
		return stepId;
	}

	public void setStepId(long stepId) {
		this.stepId = stepId;
	}
}
