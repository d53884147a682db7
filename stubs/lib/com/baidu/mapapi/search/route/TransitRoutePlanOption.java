// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.TransitRoutePlanOption（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	PlanNode from;

	PlanNode to;

	String city;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
