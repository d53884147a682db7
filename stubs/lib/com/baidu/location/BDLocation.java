// 代替百度定位 SDK 的 com.baidu.location.BDLocation（仅代码调用到的成员）
package com.baidu.location;

public class BDLocation {

	public static final int TypeNone = 0;

	public static final int TypeGpsLocation = 61;

	public static final int TypeNetWorkLocation = 161;

	private double latitude;

	private double longitude;

	private float radius;

	private float speed;

	private int locType = TypeNone;

	private String time;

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

	/** 定位精度（米） */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** 速度（公里/小时） */
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	/** 定位时间 yyyy-MM-dd HH:mm:ss */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
