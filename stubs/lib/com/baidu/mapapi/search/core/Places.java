// 百度云检索替身用的地点表（不是百度 SDK 的类）：检索地点、路线规划按城市和名称查这里的地点
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class Places {

	private static final Object[][] PLACES = {
			{ "南京", "新街口", "南京市秦淮区中山南路1号", 32.0416, 118.7840 },
			{ "南京", "南京站", "南京市玄武区龙蟠路111号", 32.0871, 118.7976 },
			{ "南京", "南京南站", "南京市雨花台区玉兰路98号", 31.9680, 118.7976 },
			{ "南京", "夫子庙", "南京市秦淮区贡院街152号", 32.0207, 118.7884 },
			{ "南京", "玄武湖公园", "南京市玄武区玄武巷1号", 32.0750, 118.7960 },
			{ "南京", "中山陵", "南京市玄武区石象路7号", 32.0588, 118.8485 },
			{ "南京", "南京鼓楼医院", "南京市鼓楼区中山路321号", 32.0587, 118.7779 },
			{ "南京", "江苏省人民医院", "南京市鼓楼区广州路300号", 32.0437, 118.7665 },
			{ "苏州", "苏州站", "苏州市姑苏区苏站路27号", 31.3302, 120.6104 },
			{ "苏州", "拙政园", "苏州市姑苏区东北街178号", 31.3256, 120.6290 },
			{ "苏州", "观前街", "苏州市姑苏区观前街", 31.3118, 120.6226 },
			{ "无锡", "无锡站", "无锡市梁溪区车站路1号", 31.5867, 120.3030 },
			{ "无锡", "鼋头渚", "无锡市滨湖区鼋渚路1号", 31.5211, 120.2340 },
			{ "常州", "常州站", "常州市天宁区竹林西路", 31.7860, 119.9660 },
			{ "扬州", "瘦西湖", "扬州市邗江区大虹桥路28号", 32.4080, 119.4230 } };

	private Places() {
	}

	/** 名称或地址含关键字的地点；city 为空时不限城市 */
	public static List<PoiInfo> search(String city, String keyword) {
		List<PoiInfo> result = new ArrayList<PoiInfo>();
		if (keyword == null || keyword.trim().length() == 0) {
			return result;
		}
		String key = keyword.trim();
		for (Object[] place : PLACES) {
			boolean inCity = city == null || city.length() == 0 || city.equals(place[0]);
			if (inCity && (((String) place[1]).contains(key) || ((String) place[2]).contains(key))) {
				result.add(poi(place));
			}
		}
		return result;
	}

	/** 城市里名为 name 的地点，没有同名的取第一个含 name 的；都没有为 null */
	public static PoiInfo find(String city, String name) {
		List<PoiInfo> found = search(city, name);
		for (PoiInfo poi : found) {
			if (poi.name.equals(name)) {
				return poi;
			}
		}
		return found.isEmpty() ? null : found.get(0);
	}

	private static PoiInfo poi(Object[] place) {
		PoiInfo poi = new PoiInfo();
		poi.city = (String) place[0];
		poi.name = (String) place[1];
		poi.address = (String) place[2];
		poi.uid = poi.city + "-" + poi.name;
		poi.location = new LatLng((Double) place[3], (Double) place[4]);
		return poi;
	}
}
