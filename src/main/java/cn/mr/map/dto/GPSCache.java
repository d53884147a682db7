/*
 * Holds one cached GPS fix as a serializable bean: longitude, latitude, device time string, upload
 * status, corrected time, a flag, speed and distance. Status takes STATUS_NOT_UPLOAD (0) or
 * STATUS_UPLOADED (1).
 */
package cn.mr.map.dto;

import java.io.Serializable;

public class GPSCache implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 未上传的标记 */
	public static final int STATUS_NOT_UPLOAD = 0;
	/** 已上传的标记 */
	public static final int STATUS_UPLOADED = 1;	
	private Long id;
	private double geox;
	private double geoy;
	private String mobileDate;
	private Integer status;
	private String correctedTime;
	private String gpsFlag;
	private Float speed;
	private Float distance;
	
	public Long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Longitude is stored in geox and latitude in geoy, so both the getters and the setters use
	 * that mapping.
	 */
	public double getLongitude() {
		return geox;
	}
	public void setLongitude(double longitude) {
		this.geox = longitude;
	}
	public double getLatitude() {
		return geoy;
	}
	public void setLatitude(double latitude) {
		this.geoy = latitude;
	}
	
	public String getMobileDate() {
		return mobileDate;
	}
	public void setMobileDate(String pdaTime) {
		this.mobileDate = pdaTime;
	}
	/**
	 * Unboxes the Integer field, so calling this before setStatus throws NullPointerException.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCorrectedTime() {
		return correctedTime;
	}
	public void setCorrectedTime(String correctedTime) {
		this.correctedTime = correctedTime;
	}
	public String getGpsFlag() {
		return gpsFlag;
	}
	public void setGpsFlag(String gpsFlag) {
		this.gpsFlag = gpsFlag;
	}
	/**
	 * Speed and distance stay null until set.
	 */
	public Float getSpeed() {
		return speed;
	}
	public void setSpeed(Float speed) {
		this.speed = speed;
	}
	public Float getDistance() {
		return distance;
	}
	public void setDistance(Float distance) {
		this.distance = distance;
	}
	

}
