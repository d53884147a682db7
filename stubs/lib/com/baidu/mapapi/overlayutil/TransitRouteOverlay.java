// 代替百度地图 SDK 示例代码里的 com.baidu.mapapi.overlayutil.TransitRouteOverlay：在地图上画出一条TransitRouteLine
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {

	private TransitRouteLine mRouteLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<LatLng> nodes = new ArrayList<LatLng>();
		if (mRouteLine != null && mRouteLine.getAllStep() != null) {
			for (TransitRouteLine.TransitStep step : mRouteLine.getAllStep()) {
				if (step.getEntrace() != null) {
					nodes.add(step.getEntrace().getLocation());
				}
			}
		}
		return RouteOverlays.of(mRouteLine, nodes, 0xAAFF7A00);
	}
}
