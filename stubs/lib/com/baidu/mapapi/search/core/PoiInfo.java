// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.PoiInfo（仅代码调用到的成员）
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;

	public String uid;

	public String address;

	public String city;

	public String phoneNum;

	public LatLng location;
}
