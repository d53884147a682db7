// 代替百度地图 SDK 的 com.baidu.mapapi.map.BaiduMap（仅代码调用到的成员）：记下加上的覆盖物、状态、定位点与弹出窗，由 MapView 画出
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public static final int MAP_TYPE_SATELLITE = 2;

	private static final float MAX_ZOOM = 19f;

	private static final float MIN_ZOOM = 3f;

	// 点中标注的像素半径
	private static final int TAP_RADIUS = 30;

	private final MapView mapView;

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	// 默认中心：天安门，12 级
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);

	private int mapType = MAP_TYPE_NORMAL;

	private boolean myLocationEnabled;

	private MyLocationData locationData;

	private InfoWindow infoWindow;

	private OnMarkerClickListener markerClickListener;

	private OnMapClickListener mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		LatLng target = status.target;
		float zoom = status.zoom;
		if (update.bounds != null) {
			target = update.bounds.getCenter();
			zoom = fitZoom(update.bounds);
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		zoom += update.zoomBy;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		status = new MapStatus(target, zoom);
		mapView.refresh();
	}

	/** 替身没有动画，直接改变状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.refresh();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		mapView.refresh();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		mapView.refresh();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		mapView.refresh();
	}

	/** 地图上的覆盖物（按加上的先后） */
	List<Overlay> overlays() {
		return overlays;
	}

	/** 清除所有覆盖物和弹出窗 */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
		mapView.refresh();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		this.infoWindow = infoWindow;
		mapView.refresh();
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			infoWindow = null;
			mapView.refresh();
		}
	}

	InfoWindow infoWindow() {
		return infoWindow;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		mapView.refresh();
	}

	public int getMapType() {
		return mapType;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	int width() {
		return mapView.getWidth();
	}

	int height() {
		return mapView.getHeight();
	}

	/** 点在屏幕 (x, y)：最上面的、离得最近的标注收到点击，否则地图收到点击 */
	void tap(float x, float y) {
		// Shown info windows take no taps here, so their click listener is never called, unlike
		// the Baidu SDK, which calls it when a bitmap info window is tapped.
		Projection projection = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof Marker) {
				Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
				if (Math.hypot(p.x - x, p.y - y) <= TAP_RADIUS) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick((Marker) overlay);
					}
					return;
				}
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	// 能装下范围的最大级别（视图未量出大小时按 480x800）
	private float fitZoom(LatLngBounds bounds) {
		int w = width() > 0 ? width() : 480;
		int h = height() > 0 ? height() : 800;
		double dx = Math.abs(Projection.mercatorX(bounds.northeast.longitude) - Projection.mercatorX(bounds.southwest.longitude));
		double dy = Math.abs(Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude));
		float zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (dx * Projection.worldSize(zoom) > w || dy * Projection.worldSize(zoom) > h)) {
			zoom -= 1;
		}
		return zoom;
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}
}
