// 代替百度地图 SDK 的 com.baidu.mapapi.map.Marker（仅代码调用到的成员）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng position;

	BitmapDescriptor icon;

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
