/*
 * Serializable port record extending BasePort with code, speed, package, status, sequence, type
 * and VLAN fields plus a sync id. Nearly every member is a plain get/set pair. The one method with
 * logic is the String overload of setPackageId, which turns text into the Long package id.
 */
package cn.mr.ams.android.model.gims;

import cn.mr.ams.android.utils.StringUtils;

import java.io.Serializable;

public class GimsPort extends BasePort implements Serializable {

	/**
	 * Fixed stream version; a new value makes previously serialized GimsPort data unreadable.
	 */
	private static final long serialVersionUID = -4859470656667808281L;

	private String code;
	private String speed;
	private Byte speedType;
	private Long packageId;
	private String domain_;
	private Byte status;
	/**
	 * Defaults to 0 rather than null, unlike the other wrapper fields.
	 */
	private Integer sequence = 0;
	
	private Long packageTypeId;
	private String nmCode; 
	private String tmCode;
	
	private Byte primary;
	private Byte equipType;
	private Byte type;
	
	private String interVLAN;
	private Long syncId;
	
	

	public Long getSyncId() {
		return syncId;
	}



	public void setSyncid(Long syncId) {
		this.syncId = syncId;
	}



	public String getTmCode() {
		return tmCode;
	}



	public void setTmCode(String tmCode) {
		this.tmCode = tmCode;
	}



	public String getCode() {
		return code;
	}

	

	public void setCode(String code) {
		this.code = code;
	}

	

	public String getSpeed() {
		return speed;
	}

	

	public void setSpeed(String speed) {
		this.speed = speed;
	}



	public Byte getSpeedType() {
		return speedType;
	}


	public void setSpeedType(Byte speedType) {
		this.speedType = speedType;
	}

	public Long getPackageId() {
		return packageId;
	}


	public void setPackageId(Long packageId) {
		this.packageId = packageId;
	}
	
	/**
	 * A blank argument leaves packageId unchanged instead of clearing it. Otherwise Long.parseLong
	 * converts the text, so "1024" stores 1024L, while "12a" or " 42" throws
	 * NumberFormatException. Because of this overload, setPackageId with a bare null literal does
	 * not compile as ambiguous; pass a typed null Long to clear the field.
	 */
	public void setPackageId(String packageId) {
		if(!StringUtils.isBlank(packageId)) {
			this.packageId = Long.parseLong(packageId);
		}
	}

	public String getDomain_() {
		return domain_;
	}



	public void setDomain_(String domain_) {
		this.domain_ = domain_;
	}



	public Byte getStatus() {
		return status;
	}



	public void setStatus(Byte status) {
		this.status = status;
	}



	public Integer getSequence() {
		return sequence;
	}



	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}



	public Long getPackageTypeId() {
		return packageTypeId;
	}



	public void setPackageTypeId(Long packageTypeId) {
		this.packageTypeId = packageTypeId;
	}



	public String getNmCode() {
		return nmCode;
	}



	public void setNmCode(String nmCode) {
		this.nmCode = nmCode;
	}



	public Byte getPrimary() {
		return primary;
	}



	public void setPrimary(Byte primary) {
		this.primary = primary;
	}



	public Byte getEquipType() {
		return equipType;
	}



	public void setEquipType(Byte equipType) {
		this.equipType = equipType;
	}



	public Byte getType() {
		return type;
	}



	public void setType(Byte type) {
		this.type = type;
	}



	public String getInterVLAN() {
		return interVLAN;
	}



	public void setInterVLAN(String interVLAN) {
		this.interVLAN = interVLAN;
	}
	
	

	

}
