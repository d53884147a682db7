// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.RouteLine（仅代码调用到的成员）
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

	private RouteNode starting;

	private RouteNode terminal;

	private List<T> steps;

	private int distance;

	private int duration;

	public List<T> getAllStep() {
		return steps;
	}

	public void setSteps(List<T> steps) {
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public void setStarting(RouteNode starting) {
		this.starting = starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public void setTerminal(RouteNode terminal) {
		this.terminal = terminal;
	}

	/** 距离（米） */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/** 用时（秒） */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
