/*
 * Serializable record of one port on an FTTH device, adding code, speed, type, status, VLAN,
 * ordering and modification-time fields on top of BasePort. Each value is held as given and
 * exposed only through get/set pairs with no checks. NetcomBackObject pairs a port of this type
 * with a GimsFTTHDevice.
 */
package cn.mr.ams.android.model.gims;

import java.io.Serializable;
import java.util.Date;

/**
 * 收发设备逻辑视图端口
 * 
 */
public class GimsFTTHDevicePort extends BasePort implements Serializable {

	/**
	 * Changing this value stops ports serialized under the current value from deserializing.
	 */
	private static final long serialVersionUID = -8108996067559083972L;

	private String code;
	private String speed;
	private Byte type;
	private Long productId;
	private String version;
	private String sysname;
	private Byte speedType;
	private String domain_;
	/**
	 * status is a Byte code here, unlike the String status of GimsFTTHDevice; null means unset.
	 */
	private Byte status;
	/**
	 * sequence starts at 0 rather than null, so a port whose sequence was never set reads as 0 and
	 * looks the same as one explicitly set to 0; setSequence(null) still stores null.
	 */
	private Integer sequence = 0;
	
	private String nmCode; 
	private String tmCode;
	
	/**
	 * primary and equipType are Byte codes that this class does not interpret.
	 */
	private Byte primary;
	private Byte equipType;
	
	private String interVLAN;
	private Long gisconnectorId;
	private String dwdm;
	/**
	 * modifyTime is a mutable Date held by reference: setModifyTime keeps the caller's object and
	 * getModifyTime returns that same object, so calling setTime on it changes this port's time
	 * too.
	 */
	private Date modifyTime;
	private String resourceSide;
	private String orderCode;
	private String portModelId;
	private String decline;
	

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

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSysname() {
		return sysname;
	}
	
	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public Byte getSpeedType() {
		return speedType;
	}

	public void setSpeedType(Byte speedType) {
		this.speedType = speedType;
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

	public String getNmCode() {
		return nmCode;
	}

	public void setNmCode(String nmCode) {
		this.nmCode = nmCode;
	}

	public String getTmCode() {
		return tmCode;
	}

	public void setTmCode(String tmCode) {
		this.tmCode = tmCode;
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

	public String getInterVLAN() {
		return interVLAN;
	}

	public void setInterVLAN(String interVLAN) {
		this.interVLAN = interVLAN;
	}

	public Long getGisconnectorId() {
		return gisconnectorId;
	}

	public void setGisconnectorId(Long gisconnectorId) {
		this.gisconnectorId = gisconnectorId;
	}

	public String getDwdm() {
		return dwdm;
	}

	public void setDwdm(String dwdm) {
		this.dwdm = dwdm;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getPortModelId() {
		return portModelId;
	}

	public void setPortModelId(String portModelId) {
		this.portModelId = portModelId;
	}

	public String getResourceSide() {
		return resourceSide;
	}

	public void setResourceSide(String resourceSide) {
		this.resourceSide = resourceSide;
	}

	public String getDecline() {
		return decline;
	}

	public void setDecline(String decline) {
		this.decline = decline;
	}

}
