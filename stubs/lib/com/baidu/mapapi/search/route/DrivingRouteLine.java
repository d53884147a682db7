// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.DrivingRouteLine（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep extends RouteStep {

		private final RouteNode entrance;

		private final RouteNode exit;

		private final String instructions;

		DrivingStep(RouteNode entrance, RouteNode exit, String instructions, int distance, int duration,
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
	}
}
