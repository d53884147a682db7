// 代替百度地图 SDK 的 com.baidu.mapapi.search.poi.PoiDetailResult（代码只用到类型）
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
