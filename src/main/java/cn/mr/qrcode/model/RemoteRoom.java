/*
 * Serializable machine-room record with id, name, region code, site code and room type. Only id
 * and name have setters; the three code fields have getters only.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 综资机房
 */
public class RemoteRoom implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setId is called.
	 */
	private long id;
	private String name;
	private String regionCode;
	private String siteCode;
	private String roomType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public String getRoomType() {
		return roomType;
	}

}
