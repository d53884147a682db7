// 代替百度地图 SDK 的 com.baidu.mapapi.map.InfoWindow（仅代码调用到的成员）：在某点上方弹出的视图
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;

	final BitmapDescriptor bitmapDescriptor;

	final LatLng position;

	final int yOffset;

	final OnInfoWindowClickListener listener;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.bitmapDescriptor = null;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = null;
	}

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.view = null;
		this.bitmapDescriptor = bitmapDescriptor;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	/** 显示的视图：给的视图，或图标取自的视图 */
	View contentView() {
		if (view != null) {
			return view;
		}
		// An icon from a resource id has no view, so nothing shows here; the SDK draws the image.
		return bitmapDescriptor == null ? null : bitmapDescriptor.view;
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick();
	}
}
