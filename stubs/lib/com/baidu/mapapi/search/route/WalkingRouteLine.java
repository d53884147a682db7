// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.WalkingRouteLine（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	public static class WalkingStep extends RouteStep {

		WalkingStep(RouteNode entrance, RouteNode exit, String instructions, int distance, int duration,
				List<LatLng> wayPoints) {
			super(entrance, exit, instructions, distance, duration, wayPoints);
		}
	}
}
