// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.WalkingRoutePlanOption（仅代码调用到的成员）
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

	PlanNode from;

	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
