// 代替百度地图 SDK 的 com.baidu.mapapi.search.core.TaxiInfo（仅代码调用到的成员）
package com.baidu.mapapi.search.core;

public class TaxiInfo {

	private final int distance;

	private final int duration;

	private final int totalPrice;

	public TaxiInfo(int distance, int duration, int totalPrice) {
		this.distance = distance;
		this.duration = duration;
		this.totalPrice = totalPrice;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	/** 打车总价（元） */
	public int getTotalPrice() {
		return totalPrice;
	}
}
