/*
 * Holds a complaint's customer, contact, level, description and form-number details as a
 * serializable bean. Every field is a String except arriveFlag, which is a boolean. Each field has
 * one getter and one setter, and the class has no constructor beyond Java's default. Values are
 * stored exactly as given, and no field is derived from another.
 */
package cn.mr.ams.android.dto.webgis.groupcomplain;

import java.io.Serializable;

public class PdaComplainLifeCycleDto implements Serializable {

	/**
	 * Stream version id compared on deserialization; changing it breaks reading instances written
	 * earlier.
	 */
	private static final long serialVersionUID = -7634981733833182763L;

	private String customName;

	private String customPhone;

	private String complainCity;

	private String customMangerName;

	private String customMangerPhone;

	private String customServiceLevel;

	private String complainNumber;

	/**
	 * Held as a String, so its getter returns text rather than a boolean and can return null.
	 */
	private String isComplainAmout;
	
	private String eomsFormNo;

	/**
	 * complainId is kept as a String here, while PdaComplainDto keys its order by a numeric long
	 * orderId.
	 */
	private String complainId;
	
	/**
	 * Stored as text with no parsing, so nothing here checks its format.
	 */
	private String limitTime;

	private String complainLevel;
	
	private String complainDesc;
	
	private String irmsDes;
	
	/**
	 * Primitive, so it reads false until setArriveFlag(true) is called. Its getter uses the isX
	 * form that JavaBeans tools expect for boolean properties.
	 */
	private boolean arriveFlag;

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getCustomPhone() {
		return customPhone;
	}

	public void setCustomPhone(String customPhone) {
		this.customPhone = customPhone;
	}

	public String getComplainCity() {
		return complainCity;
	}

	public void setComplainCity(String complainCity) {
		this.complainCity = complainCity;
	}

	public String getCustomMangerName() {
		return customMangerName;
	}

	public void setCustomMangerName(String customMangerName) {
		this.customMangerName = customMangerName;
	}

	public String getCustomMangerPhone() {
		return customMangerPhone;
	}

	public void setCustomMangerPhone(String customMangerPhone) {
		this.customMangerPhone = customMangerPhone;
	}

	public String getCustomServiceLevel() {
		return customServiceLevel;
	}

	public void setCustomServiceLevel(String customServiceLevel) {
		this.customServiceLevel = customServiceLevel;
	}

	public String getComplainNumber() {
		return complainNumber;
	}

	public void setComplainNumber(String complainNumber) {
		this.complainNumber = complainNumber;
	}

	public String getIsComplainAmout() {
		return isComplainAmout;
	}

	public void setIsComplainAmout(String isComplainAmout) {
		this.isComplainAmout = isComplainAmout;
	}

	public String getEomsFormNo() {
		return eomsFormNo;
	}

	public void setEomsFormNo(String eomsFormNo) {
		this.eomsFormNo = eomsFormNo;
	}

	public String getComplainId() {
		return complainId;
	}

	public void setComplainId(String complainId) {
		this.complainId = complainId;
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

	public String getComplainDesc() {
		return complainDesc;
	}

	public void setComplainDesc(String complainDesc) {
		this.complainDesc = complainDesc;
	}

	public String getIrmsDes() {
		return irmsDes;
	}

	public void setIrmsDes(String irmsDes) {
		this.irmsDes = irmsDes;
	}

	public boolean isArriveFlag() {
		return arriveFlag;
	}

	public void setArriveFlag(boolean arriveFlag) {
		this.arriveFlag = arriveFlag;
	}

}
