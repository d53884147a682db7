/*
 * Carries one business order request as a serializable bean. It holds operation and business type
 * codes, product and order identifiers, device details, the constructor's name and phone, the
 * workflow position, the construction outcome and reply text. Every instance field has a plain
 * getter and setter with no checks or conversion, so any value, including null, is stored as
 * given. Serializing the object also writes the nested materials record.
 */
package cn.mr.ams.android.dto.gims;

import cn.mr.ams.android.model.gims.ConstructionMaterials;

import java.io.Serializable;

public class BusinessReqDto implements Serializable {

	/**
	 * Keep this value fixed: changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -3887516110163035461L;
	private String operationType;
	private String businessType;
	private String subProductType;
	private String productCode;
	private String pbossCode;
	/**
	 * These fields and the three at 41–43 have package access, so classes in this package can read
	 * and write them directly without going through the setters.
	 */
	String pbossOrderId;
	String ponType;
	String onuMac;
	private String bellOnuType;
	String constructorName;
	String constructorPhone;
	/**
	 * stepId is a String here but a Long in ComplainOrderDto, so copying between the two needs an
	 * explicit conversion.
	 */
	String stepId;
	/**
	 * Workflow and order ids use Long wrappers, so null means "not set"; unboxing them into long
	 * throws NullPointerException.
	 */
	private Long workFlowId;
	private Long orderId;
	/**
	 * Serialization follows this reference, so when it is non-null the ConstructionMaterials type
	 * must itself be serializable or writing the request throws NotSerializableException.
	 */
	private ConstructionMaterials constructionMaterials;
	/**
	 * Boolean rather than boolean gives three states: true, false, and null for not reported. Code
	 * that tests it in an if statement must handle null first.
	 */
	private Boolean constructionResult;
	/**
	 * A Float wrapper, so null is possible; unboxing a null value into float throws
	 * NullPointerException.
	 */
	private Float constructionDelay;
	private String comments;
	private String rebackXml;
	private String deviceType;
	private String failedReason;
	private String terminalClass;

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getSubProductType() {
		return subProductType;
	}

	public void setSubProductType(String subProductType) {
		this.subProductType = subProductType;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getPbossCode() {
		return pbossCode;
	}

	public void setPbossCode(String pbossCode) {
		this.pbossCode = pbossCode;
	}

	public String getPbossOrderId() {
		return pbossOrderId;
	}

	public void setPbossOrderId(String pbossOrderId) {
		this.pbossOrderId = pbossOrderId;
	}

	public String getPonType() {
		return ponType;
	}

	public void setPonType(String ponType) {
		this.ponType = ponType;
	}

	public String getOnuMac() {
		return onuMac;
	}

	public void setOnuMac(String onuMac) {
		this.onuMac = onuMac;
	}

	public String getConstructorName() {
		return constructorName;
	}

	public void setConstructorName(String constructorName) {
		this.constructorName = constructorName;
	}

	public String getConstructorPhone() {
		return constructorPhone;
	}

	public void setConstructorPhone(String constructorPhone) {
		this.constructorPhone = constructorPhone;
	}

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public Long getWorkFlowId() {
		return workFlowId;
	}

	public void setWorkFlowId(Long workFlowId) {
		this.workFlowId = workFlowId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public ConstructionMaterials getConstructionMaterials() {
		return constructionMaterials;
	}

	public void setConstructionMaterials(ConstructionMaterials constructionMaterials) {
		this.constructionMaterials = constructionMaterials;
	}

	public Boolean getConstructionResult() {
		return constructionResult;
	}

	public void setConstructionResult(Boolean constructionResult) {
		this.constructionResult = constructionResult;
	}

	public Float getConstructionDelay() {
		return constructionDelay;
	}

	public void setConstructionDelay(Float constructionDelay) {
		this.constructionDelay = constructionDelay;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getRebackXml() {
		return rebackXml;
	}

	public void setRebackXml(String rebackXml) {
		this.rebackXml = rebackXml;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getFailedReason() {
		return failedReason;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}

	public String getBellOnuType() {
		return bellOnuType;
	}

	public void setBellOnuType(String bellOnuType) {
		this.bellOnuType = bellOnuType;
	}

	public String getTerminalClass() {
		return terminalClass;
	}

	public void setTerminalClass(String terminalClass) {
		this.terminalClass = terminalClass;
	}

}
