// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.DrivingRouteLine（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep extends RouteStep {

		DrivingStep(RouteNode entrance, RouteNode exit, String instructions, int distance, int duration,
				List<LatLng> wayPoints) {
			super(entrance, exit, instructions, distance, duration, wayPoints);
		}
	}
}
