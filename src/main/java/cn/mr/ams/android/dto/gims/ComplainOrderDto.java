/*
 * Holds one complaint work order as a serializable bean. It covers identifiers, customer and
 * caller details, the accepting department, timing, and three fault-type levels with their names.
 * It also carries group and account data, handling flags and the current workflow step. Every
 * field is a String, Long or int reached through an unchecked getter and setter pair, so values
 * are stored exactly as given and nothing keeps related fields consistent. Times travel as text
 * rather than Date, so whoever fills them decides their format.
 */
package cn.mr.ams.android.dto.gims;

import java.io.Serializable;

/**
 * 投诉工单的基础信息
 * 
 */
public class ComplainOrderDto implements Serializable {

	/**
	 * Keep fixed so that instances serialized earlier still deserialize; a different value makes
	 * readObject throw InvalidClassException.
	 */
	private static final long serialVersionUID = 2930884038966991756L;

	private Long id;
	private String complainId;
	private String complainType;
	private String eomsFlowId;
	private String eomsFormNo;
	/**
	 * The numeric id and the text at 321 describe the same candidate but are set independently;
	 * updating one leaves the other unchanged.
	 */
	private Long candidateHandlerId;
	private String candidateHander;
	/**
	 * outHomeCandidate is text and outHomeCandidateHandlerId at 323 its Long id. As with the pair
	 * above, the caller must set both together.
	 */
	private String outHomeCandidate;
	private Long outHomeCandidateHandlerId;
	private String customName;
	private String customPhone;
	private String customType;
	private String complainPhone;
	private String complainCity;
	private String acceptDept;
	private String acceptMan;
	/**
	 * sendTime, acceptTime, limitTime and handleTime are plain Strings with no parsing here.
	 * EmosConstructionRecordDto keeps handleTime as a Date, so moving it across needs formatting.
	 */
	private String sendTime;
	private String acceptTime;
	private String limitTime;
	private String handleTime;
	private String scallNumber;
	private String rcallNumber;
	private String customClass;
	private String complainLevel;
	private String troubleType;
	private String complainDesc;
	private String dealwithDesc;
	/**
	 * Each fault level stores a code and a separate display name. EmosConstructionRecordDto has
	 * the same eight fields, so copying a handling result means copying every code and name pair
	 * one by one.
	 */
	private String aFaultType;
	private String aFaultTypeName;
	private String bFaultType;
	private String bFaultTypeName;
	private String cFaultType;
	private String cFaultTypeName;
	private String troubleTypeName;
	private String complainTitle;
	private String attachmentUrl;
	private String groupLevel;
	private String groupCode;
	private String groupName;
	/**
	 * isGroup, isReject and isResult are Strings, not booleans, so any text or null is accepted.
	 * Tests on them must compare strings and guard against null.
	 */
	private String isGroup;
	private String broadBandAccount;
	private String contactPerson;
	private String userId;
	private String orgId;
	private String orgName;
	private String isReject;
	private String agentDescription;
	private String isResult;
	
	/**
	 * 流程Id
	 */
	private Long stepId;
	/**
	 * 步骤名称
	 */
	private String stepName;
	/**
	 * 序列号
	 */
	private int serialNo;
	/**
	 * 上次处理人姓名
	 */
	private String userName;
	/**
	 * 预约时间
	 */
	private String appointmentTime;
	/**
	 * 提交描述
	 */

	private String appiontRemark;

	/**
	 * mobile is separate from customPhone and complainPhone; each has its own accessor pair and
	 * none is derived from another.
	 */
	private String mobile;
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getComplainId() {
		return complainId;
	}

	public void setComplainId(String complainId) {
		this.complainId = complainId;
	}

	public String getComplainType() {
		return complainType;
	}

	public void setComplainType(String complainType) {
		this.complainType = complainType;
	}

	public String getEomsFlowId() {
		return eomsFlowId;
	}

	public void setEomsFlowId(String eomsFlowId) {
		this.eomsFlowId = eomsFlowId;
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

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getComplainPhone() {
		return complainPhone;
	}

	public void setComplainPhone(String complainPhone) {
		this.complainPhone = complainPhone;
	}

	public String getCustomPhone() {
		return customPhone;
	}

	public void setCustomPhone(String customPhone) {
		this.customPhone = customPhone;
	}

	public String getAcceptDept() {
		return acceptDept;
	}

	public void setAcceptDept(String acceptDept) {
		this.acceptDept = acceptDept;
	}

	public String getAcceptMan() {
		return acceptMan;
	}

	public void setAcceptMan(String acceptMan) {
		this.acceptMan = acceptMan;
	}

	public String getScallNumber() {
		return scallNumber;
	}

	public void setScallNumber(String scallNumber) {
		this.scallNumber = scallNumber;
	}

	public String getRcallNumber() {
		return rcallNumber;
	}

	public void setRcallNumber(String rcallNumber) {
		this.rcallNumber = rcallNumber;
	}

	public String getComplainCity() {
		return complainCity;
	}

	public void setComplainCity(String complainCity) {
		this.complainCity = complainCity;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getCustomType() {
		return customType;
	}

	public void setCustomType(String customType) {
		this.customType = customType;
	}

	public String getCustomClass() {
		return customClass;
	}

	public void setCustomClass(String customClass) {
		this.customClass = customClass;
	}

	public String getComplainLevel() {
		return complainLevel;
	}

	public void setComplainLevel(String complainLevel) {
		this.complainLevel = complainLevel;
	}

	public String getComplainDesc() {
		return complainDesc;
	}

	public void setComplainDesc(String complainDesc) {
		this.complainDesc = complainDesc;
	}

	public String getDealwithDesc() {
		return dealwithDesc;
	}

	public void setDealwithDesc(String dealwithDesc) {
		this.dealwithDesc = dealwithDesc;
	}

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	public String getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(String groupLevel) {
		this.groupLevel = groupLevel;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getBroadBandAccount() {
		return broadBandAccount;
	}

	public void setBroadBandAccount(String broadBandAccount) {
		this.broadBandAccount = broadBandAccount;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getIsReject() {
		return isReject;
	}

	public void setIsReject(String isReject) {
		this.isReject = isReject;
	}

	public String getAgentDescription() {
		return agentDescription;
	}

	public void setAgentDescription(String agentDescription) {
		this.agentDescription = agentDescription;
	}

	/**
	 * May return null, since the field is a Long wrapper; unboxing to long without a check throws
	 * NullPointerException.
	 */
	public Long getStepId() {
		return stepId;
	}

	public void setStepId(Long stepId) {
		this.stepId = stepId;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	/**
	 * Returns 0 when setSerialNo was never called, because int fields default to zero.
	 */
	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public String getAppiontRemark() {
		return appiontRemark;
	}

	public void setAppiontRemark(String appiontRemark) {
		this.appiontRemark = appiontRemark;
	}

	public Long getCandidateHandlerId() {
		return candidateHandlerId;
	}

	public void setCandidateHandlerId(Long candidateHandlerId) {
		this.candidateHandlerId = candidateHandlerId;
	}

	public String getCandidateHander() {
		return candidateHander;
	}

	public void setCandidateHander(String candidateHander) {
		this.candidateHander = candidateHander;
	}

	public String getOutHomeCandidate() {
		return outHomeCandidate;
	}

	public void setOutHomeCandidate(String outHomeCandidate) {
		this.outHomeCandidate = outHomeCandidate;
	}

	public String getIsResult() {
		return isResult;
	}

	public void setIsResult(String isResult) {
		this.isResult = isResult;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	/**
	 * With a lowercase letter after "get", stripping the prefix and lowercasing the first letter
	 * gives exactly the field name aFaultType. The same pattern holds for the b and c accessors
	 * below.
	 */
	public String getaFaultType() {
		return aFaultType;
	}

	public void setaFaultType(String aFaultType) {
		this.aFaultType = aFaultType;
	}

	public String getbFaultType() {
		return bFaultType;
	}

	public void setbFaultType(String bFaultType) {
		this.bFaultType = bFaultType;
	}

	public String getcFaultType() {
		return cFaultType;
	}

	public void setcFaultType(String cFaultType) {
		this.cFaultType = cFaultType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTroubleType() {
		return troubleType;
	}

	public void setTroubleType(String troubleType) {
		this.troubleType = troubleType;
	}

	public Long getOutHomeCandidateHandlerId() {
		return outHomeCandidateHandlerId;
	}

	public void setOutHomeCandidateHandlerId(Long outHomeCandidateHandlerId) {
		this.outHomeCandidateHandlerId = outHomeCandidateHandlerId;
	}

	public String getaFaultTypeName() {
		return aFaultTypeName;
	}

	public void setaFaultTypeName(String aFaultTypeName) {
		this.aFaultTypeName = aFaultTypeName;
	}

	public String getbFaultTypeName() {
		return bFaultTypeName;
	}

	public void setbFaultTypeName(String bFaultTypeName) {
		this.bFaultTypeName = bFaultTypeName;
	}

	public String getcFaultTypeName() {
		return cFaultTypeName;
	}

	public void setcFaultTypeName(String cFaultTypeName) {
		this.cFaultTypeName = cFaultTypeName;
	}

	public String getTroubleTypeName() {
		return troubleTypeName;
	}

	public void setTroubleTypeName(String troubleTypeName) {
		this.troubleTypeName = troubleTypeName;
	}
	
}
