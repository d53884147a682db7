// 代替百度地图 SDK 的 com.baidu.mapapi.search.poi.PoiSearch（仅代码调用到的成员）：在替身地点表里按城市和关键字检索，结果在主线程回调
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetPoiSearchResultListener listener;

	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 城市内检索：没有结果为 RESULT_NOT_FOUND；未给城市而结果分在几个城市为 AMBIGUOUS_KEYWORD（带各城市）；
	 * 否则为第 pageNum 页（从 0 起）的结果
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || option == null || option.keyword == null) {
			return false;
		}
		// This matches only against the fixed table in Places rather than querying Baidu's online
		// POI service. Any keyword or city outside that table therefore gives RESULT_NOT_FOUND.
		List<PoiInfo> found = Places.search(option.city, option.keyword);
		final PoiResult result = new PoiResult();
		Map<String, Integer> cities = new LinkedHashMap<String, Integer>();
		for (PoiInfo poi : found) {
			Integer n = cities.get(poi.city);
			cities.put(poi.city, n == null ? 1 : n + 1);
		}
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else if ((option.city == null || option.city.length() == 0) && cities.size() > 1) {
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			result.suggestCityList = new ArrayList<CityInfo>();
			for (Map.Entry<String, Integer> e : cities.entrySet()) {
				CityInfo info = new CityInfo();
				info.city = e.getKey();
				info.num = e.getValue();
				result.suggestCityList.add(info);
			}
		} else {
			int capacity = Math.max(1, option.pageCapacity);
			int from = Math.min(found.size(), option.pageNum * capacity);
			int to = Math.min(found.size(), from + capacity);
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.totalPoiNum = found.size();
			result.allPoi = new ArrayList<PoiInfo>(found.subList(from, to));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
