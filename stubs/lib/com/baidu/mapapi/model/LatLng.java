// 代替百度地图 SDK 的 com.baidu.mapapi.model.LatLng（仅代码调用到的成员；字段名随 Gson 存入 map.db）
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;

	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
