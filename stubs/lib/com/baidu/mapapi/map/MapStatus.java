// 代替百度地图 SDK 的 com.baidu.mapapi.map.MapStatus（仅代码调用到的成员）：地图中心与缩放级别
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;

	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
