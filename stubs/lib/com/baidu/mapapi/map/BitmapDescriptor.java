// 代替百度地图 SDK 的 com.baidu.mapapi.map.BitmapDescriptor（仅代码调用到的成员）：记下图标的资源号或视图
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	final int resourceId;

	final View view;

	boolean recycled;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/**
	 * Only sets a flag; the Baidu SDK frees the bitmap.
	 */
	public void recycle() {
		recycled = true;
	}
}
