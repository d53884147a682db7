// 代替百度地图 SDK 的 com.baidu.mapapi.map.MapView（仅代码调用到的成员）：一个普通视图，画出 BaiduMap 记下的覆盖物、定位点和弹出窗，点击交给标注或地图
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private View shownInfoView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Ignored: no zoom buttons here, unlike the Baidu MapView.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		removeAllViews();
		shownInfoView = null;
	}

	// 状态或内容变了：摆好弹出窗，重画
	void refresh() {
		InfoWindow infoWindow = map.infoWindow();
		View content = infoWindow == null ? null : infoWindow.contentView();
		if (shownInfoView != null && shownInfoView != content) {
			removeView(shownInfoView);
			shownInfoView = null;
		}
		if (content != null) {
			if (content != shownInfoView) {
				if (content.getParent() instanceof ViewGroup) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.LEFT));
				shownInfoView = content;
			}
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			Point p = map.getProjection().toScreenLocation(infoWindow.position);
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			lp.leftMargin = p.x - content.getMeasuredWidth() / 2;
			lp.topMargin = p.y - content.getMeasuredHeight() + infoWindow.yOffset;
			content.setLayoutParams(lp);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Flat colour instead of map tiles, darker for satellite type.
		canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60) : Color.rgb(240, 236, 226));
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		for (Overlay overlay : map.overlays()) {
			if (overlay instanceof Polyline) {
				Polyline line = (Polyline) overlay;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				Point last = null;
				for (LatLng ll : line.points) {
					Point p = projection.toScreenLocation(ll);
					if (last != null) {
						canvas.drawLine(last.x, last.y, p.x, p.y, paint);
					}
					last = p;
				}
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Overlay overlay : map.overlays()) {
			if (overlay instanceof Marker) {
				Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
				paint.setColor(Color.RED);
				// Markers show as red dots; icons are not drawn, unlike the SDK.
				canvas.drawCircle(p.x, p.y - 12, 10, paint);
			}
		}
		MyLocationData data = map.getLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
			paint.setColor(Color.BLUE);
			// Only a blue dot; unlike the SDK, accuracy and direction are not shown.
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No drag or pinch zoom, unlike the Baidu MapView; a finger lift counts as a tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.tap(event.getX(), event.getY());
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
