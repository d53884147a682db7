// 代替百度地图 SDK 的 com.baidu.mapapi.map.Projection：经纬度与屏幕像素互换（墨卡托投影，按当前中心与级别）
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng point) {
		MapStatus status = map.getMapStatus();
		double scale = worldSize(status.zoom);
		double x = (mercatorX(point.longitude) - mercatorX(status.target.longitude)) * scale;
		double y = (mercatorY(point.latitude) - mercatorY(status.target.latitude)) * scale;
		return new Point((int) Math.round(map.width() / 2.0 + x), (int) Math.round(map.height() / 2.0 + y));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double scale = worldSize(status.zoom);
		double mx = mercatorX(status.target.longitude) + (point.x - map.width() / 2.0) / scale;
		double my = mercatorY(status.target.latitude) + (point.y - map.height() / 2.0) / scale;
		double lng = mx * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, lng);
	}

	/** 整个世界在该级别下的像素宽度 */
	static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	// 0..1
	static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	// 0..1，北为 0
	static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}
}
