// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.DrivingRoutePlanOption（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	PlanNode from;

	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
