/*
 * Serializable record of one cached GPS fix: longitude and latitude, phone and corrected time
 * strings, upload status, and optional speed, distance, radius and flag list.
 */
package cn.mr.ams.android.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * GPS缓存
 */
public class GPSCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for the status field: 0 until the fix is uploaded, 1 afterwards.
	 */
	public final static int STATUS_NOT_UPLOAD = 0;
	public final static int STATUS_UPLOADED = 1;

	private Long id;
	private double geox; // 经度
	private double geoy; // 纬度
	private String mobileDate; // 手机终端时间
	private String correctedTime;
	private Integer status; // 状态，0为未上传，1为已经上传
	private List<Integer> gpsFlagList;
	private Float speed;
	private Float distance;

	private Double radius;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The longitude accessors read and write geox, and the latitude accessors use geoy.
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
	 * getId, by contrast, returns the boxed Long and can give null.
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

	public List<Integer> getGpsFlagList() {
		return gpsFlagList;
	}

	public void setGpsFlagList(List<Integer> gpsFlagList) {
		this.gpsFlagList = gpsFlagList;
	}

	/**
	 * Speed, distance and radius are boxed and stay null when never set.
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

	public Double getRadius() {
		return radius;
	}

	public void setRadius(Double radius) {
		this.radius = radius;
	}
}
