/*
 * Serializable bean for a survey query: the resource type, a search level, the current longitude
 * and latitude, the cell ids cid and lac, and the location provider. Only longitude and latitude
 * have getters.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 普查请求: 资源类型、搜索范围及当前位置
 */
public class GeneralSurveyRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sourceType;
	/**
	 * A primitive byte, so it is 0 until set.
	 */
	private byte level;
	private double longitude;
	private double latitude;
	private int cid;
	private int lac;
	/**
	 * A boxed Byte, so it stays null until set, unlike level.
	 */
	private Byte gpsProvider;

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public void setGpsProvider(Byte gpsProvider) {
		this.gpsProvider = gpsProvider;
	}

}
