// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.WalkingRouteResult（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	List<WalkingRouteLine> routeLines;

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
