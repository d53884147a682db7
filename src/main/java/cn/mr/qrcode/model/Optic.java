package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 光路
 */
public class Optic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String logicalcode;
	private String type;
	private String length;
	private String asite;
	private String zsite;
	private String aroom;
	private String zroom;
	private String aport;
	private String zport;
	private String businessType;
	private String businessStatus;
	private String businessLevel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogicalcode() {
		return logicalcode;
	}

	public void setLogicalcode(String logicalcode) {
		this.logicalcode = logicalcode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getAsite() {
		return asite;
	}

	public void setAsite(String asite) {
		this.asite = asite;
	}

	public String getZsite() {
		return zsite;
	}

	public void setZsite(String zsite) {
		this.zsite = zsite;
	}

	public String getAroom() {
		return aroom;
	}

	public void setAroom(String aroom) {
		this.aroom = aroom;
	}

	public String getZroom() {
		return zroom;
	}

	public void setZroom(String zroom) {
		this.zroom = zroom;
	}

	public String getAport() {
		return aport;
	}

	public void setAport(String aport) {
		this.aport = aport;
	}

	public String getZport() {
		return zport;
	}

	public void setZport(String zport) {
		this.zport = zport;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getBusinessLevel() {
		return businessLevel;
	}

	public void setBusinessLevel(String businessLevel) {
		this.businessLevel = businessLevel;
	}

}
