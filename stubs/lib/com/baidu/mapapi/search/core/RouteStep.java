// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.RouteStep：路线中的一段
package com.baidu.mapapi.search.core;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {

	private final RouteNode entrance;

	private final RouteNode exit;

	private final String instructions;

	protected int distance;

	protected int duration;

	protected List<LatLng> wayPoints;

	protected RouteStep(RouteNode entrance, RouteNode exit, String instructions, int distance, int duration,
			List<LatLng> wayPoints) {
		this.entrance = entrance;
		this.exit = exit;
		this.instructions = instructions;
		this.distance = distance;
		this.duration = duration;
		this.wayPoints = wayPoints;
	}

	/** 这一段的起点（SDK 的拼写） */
	public RouteNode getEntrace() {
		return entrance;
	}

	/** 这一段的终点 */
	public RouteNode getExit() {
		return exit;
	}

	public String getInstructions() {
		return instructions;
	}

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
