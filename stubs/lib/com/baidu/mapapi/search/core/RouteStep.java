// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.RouteStep：路线中的一段
package com.baidu.mapapi.search.core;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {

	protected int distance;

	protected int duration;

	protected List<LatLng> wayPoints;

	/** 距离（米） */
	public int getDistance() {
		return distance;
	}

	/** 用时（秒） */
	public int getDuration() {
		return duration;
	}

	/** 这一段经过的点 */
	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
