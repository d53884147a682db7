/*
 * Holds one location fix: coordinates, where the fix came from and the current speed. The
 * two-argument constructor fills only latitude and longitude and leaves the rest null or 0.
 */
package cn.mr.ams.android.dto.common;

/**
 * 定位信息: 经纬度, 来源, 定位方式, 当前速度
 */
public class LocateDto {

	/**
	 * These are primitive doubles, so an unset coordinate reads as 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private String source;
	private String provider;
	private float curSpeed;

	public LocateDto() {
		super();
	}

	public LocateDto(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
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

	public void setSource(String source) {
		this.source = source;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public float getCurSpeed() {
		return curSpeed;
	}

	public void setCurSpeed(float curSpeed) {
		this.curSpeed = curSpeed;
	}
}
