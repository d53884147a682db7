// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.CityInfo（仅代码调用到的成员）
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;

	// 该城市的结果数
	public int num;
}
