// 代替百度地图 SDK 的 com.baidu.mapapi.search.poi.PoiResult（仅代码调用到的成员）
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	int totalPoiNum;

	List<PoiInfo> allPoi;

	List<CityInfo> suggestCityList;

	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	/** 当前页的地点 */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	/** 关键字在多个城市都有结果时，各城市及结果数 */
	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
