/*
 * Serializable patrol resource point with an id, a name and its latitude and longitude, each with
 * a getter and setter.
 */
package cn.mr.ams.android.model;

import java.io.Serializable;

/**
 * 巡检资源点
 */
public class PatrolPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * Primitive doubles, so an unset position reads as 0.0, 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
