// 代替百度地图 SDK 的 com.baidu.mapapi.map.PolylineOptions（仅代码调用到的成员）
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {

	private int width = 5;

	private int color = 0xFF000000;

	private List<LatLng> points;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	@Override
	Overlay createOverlay() {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("when you add polyline, you must at least supply 2 points");
		}
		Polyline polyline = new Polyline();
		polyline.points = new ArrayList<LatLng>(points);
		polyline.color = color;
		polyline.width = width;
		return polyline;
	}
}
