// 路线覆盖物共用的部分（替身内部用，不是百度 SDK 的类）：起终点标注、各段入口标注和经过各点的折线
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

final class RouteOverlays {

	private RouteOverlays() {
	}

	static List<OverlayOptions> of(RouteLine<? extends RouteStep> line, List<LatLng> nodes, int color) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null) {
			return options;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(0);
		for (LatLng node : nodes) {
			options.add(new MarkerOptions().position(node).icon(icon));
		}
		List<LatLng> points = new ArrayList<LatLng>();
		if (line.getAllStep() != null) {
			for (RouteStep step : line.getAllStep()) {
				if (step.getWayPoints() != null) {
					points.addAll(step.getWayPoints());
				}
			}
		}
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).width(10).color(color));
		}
		if (line.getStarting() != null) {
			options.add(new MarkerOptions().position(line.getStarting().getLocation()).icon(icon));
		}
		if (line.getTerminal() != null) {
			options.add(new MarkerOptions().position(line.getTerminal().getLocation()).icon(icon));
		}
		return options;
	}
}
