/*
 * Holds a destination's latitude, longitude and place name in a Serializable bean, so it can be
 * sent as an Intent extra.
 */
package cn.mr.map.dto;

import java.io.Serializable;

/**
 * 路径规划的目的地信息（百度坐标和名称），经Intent传给路径规划界面
 */
public class RoutePlanInfoDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4371823097016582213L;
	private double latitude;
	private double longitude;
	private String poiName;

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
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
}
