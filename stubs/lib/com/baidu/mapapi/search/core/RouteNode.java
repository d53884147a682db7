// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.RouteNode（仅代码调用到的成员）
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

	private LatLng location;

	private String title;

	public static RouteNode location(LatLng location) {
		RouteNode node = new RouteNode();
		node.location = location;
		return node;
	}

	public static RouteNode titleAndLocation(String title, LatLng location) {
		RouteNode node = location(location);
		node.title = title;
		return node;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}
}
