// 代替百度地图 SDK 的 com.baidu.mapapi.map.Polyline：折线覆盖物
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class Polyline extends Overlay {

	List<LatLng> points;

	int color;

	int width;

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}
}
