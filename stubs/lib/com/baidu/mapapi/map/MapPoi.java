// 代替百度地图 SDK 的 com.baidu.mapapi.map.MapPoi：底图上的兴趣点（替身底图上没有，回调不会给出）
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

	private final String name;

	private final LatLng position;

	public MapPoi(String name, LatLng position) {
		this.name = name;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public LatLng getPosition() {
		return position;
	}
}
