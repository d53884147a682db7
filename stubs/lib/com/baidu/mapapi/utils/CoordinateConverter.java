// 代替百度地图 SDK 的 com.baidu.mapapi.utils.CoordinateConverter（仅代码调用到的成员）：替身各处用同一坐标系，原样给回所给的点
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private LatLng coord;

	/**
	 * The type is ignored here, while the SDK converts points from that type into Baidu
	 * coordinates.
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		return coord;
	}
}
