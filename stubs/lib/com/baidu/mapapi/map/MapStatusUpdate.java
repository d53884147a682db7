// 代替百度地图 SDK 的 com.baidu.mapapi.map.MapStatusUpdate：对地图状态的一次改变
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	final LatLng target;

	final float zoom;

	final float zoomBy;

	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bounds = bounds;
	}
}
