// 代替百度地图 SDK 示例代码里的 com.baidu.mapapi.overlayutil.WalkingRouteOverlay：在地图上画出一条WalkingRouteLine
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<LatLng> nodes = new ArrayList<LatLng>();
		if (mRouteLine != null && mRouteLine.getAllStep() != null) {
			for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
				if (step.getEntrace() != null) {
					nodes.add(step.getEntrace().getLocation());
				}
			}
		}
		return RouteOverlays.of(mRouteLine, nodes, 0xAA2AA646);
	}
}
