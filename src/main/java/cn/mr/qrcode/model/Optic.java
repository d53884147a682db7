/*
 * Serializable record of an optical path: name, logical code, type, length, paired A-end and Z-end
 * site, room and port, and business type, status and level. Every field is a String, and only name
 * has a setter; the rest can only be read here.
 */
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
	/**
	 * Kept as text and never parsed here, so any unit or number format is whatever the sender
	 * supplied.
	 */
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

	public String getType() {
		return type;
	}

	public String getLength() {
		return length;
	}

	public String getAsite() {
		return asite;
	}

	public String getZsite() {
		return zsite;
	}

	public String getAroom() {
		return aroom;
	}

	public String getZroom() {
		return zroom;
	}

	public String getAport() {
		return aport;
	}

	public String getZport() {
		return zport;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public String getBusinessLevel() {
		return businessLevel;
	}

}
