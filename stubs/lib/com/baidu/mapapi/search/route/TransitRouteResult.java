// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.TransitRouteResult（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TaxiInfo;

public class TransitRouteResult extends SearchResult {

	List<TransitRouteLine> routeLines;

	TaxiInfo taxiInfo;

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}

	/** 全程打车的信息 */
	public TaxiInfo getTaxiInfo() {
		return taxiInfo;
	}
}
