// 代替百度地图 SDK 的 com.baidu.mapapi.map.Overlay：地图上的覆盖物，带附加信息
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;

	Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	/** 从地图上移除 */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
