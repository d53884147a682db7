// 代替百度地图 SDK 的 com.baidu.mapapi.search.route.RoutePlanSearch（仅代码调用到的成员）：
// 起终点（地点名在替身地点表里查）之间答一条直线路线，距离按球面算，用时按步行/驾车/公交的速度，结果在主线程回调
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TaxiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * The SDK plans routes through Baidu's online service and can return several lines with many steps
 * each. Here every successful search holds exactly one line made of a single step.
 */
public class RoutePlanSearch {

	// 速度（米/秒）
	private static final double WALKING_SPEED = 1.2;

	private static final double DRIVING_SPEED = 30 / 3.6;

	private static final double TRANSIT_SPEED = 15 / 3.6;

	private static final double TAXI_SPEED = 35 / 3.6;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetRoutePlanResultListener listener;

	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		RouteNode start = resolve(option.from, null);
		RouteNode end = resolve(option.to, null);
		if (start == null || end == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			int distance = distance(start, end);
			// At 1.2 m/s, a 1200 m walk gives 1000 s. The SDK reports the time of the route it
			// planned instead.
			int duration = (int) Math.round(distance / WALKING_SPEED);
			WalkingRouteLine line = new WalkingRouteLine();
			fill(line, start, end, distance, duration);
			line.setSteps(Collections.singletonList(new WalkingRouteLine.WalkingStep(start, end,
					instructions(start, end, "步行", distance), distance, duration, points(start, end))));
			result.routeLines = Collections.singletonList(line);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		RouteNode start = resolve(option.from, null);
		RouteNode end = resolve(option.to, null);
		if (start == null || end == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			int distance = distance(start, end);
			int duration = (int) Math.round(distance / DRIVING_SPEED);
			DrivingRouteLine line = new DrivingRouteLine();
			fill(line, start, end, distance, duration);
			line.setSteps(Collections.singletonList(new DrivingRouteLine.DrivingStep(start, end,
					instructions(start, end, "驾车行驶", distance), distance, duration, points(start, end))));
			result.routeLines = Collections.singletonList(line);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		RouteNode start = resolve(option.from, option.city);
		RouteNode end = resolve(option.to, option.city);
		if (start == null || end == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			int distance = distance(start, end);
			int duration = (int) Math.round(distance / TRANSIT_SPEED);
			TransitRouteLine line = new TransitRouteLine();
			fill(line, start, end, distance, duration);
			line.setSteps(Collections.singletonList(new TransitRouteLine.TransitStep(start, end,
					instructions(start, end, "乘公交", distance), distance, duration, points(start, end))));
			result.routeLines = Collections.singletonList(line);
			// 起步价 9 元（3 公里），之后每公里 2.4 元
			double km = distance / 1000.0;
			// The SDK takes taxi fares from its service, but here a fixed formula is used. For
			// example, 5 km gives round(9 + 2 × 2.4) = round(13.8) = 14.
			int price = (int) Math.round(9 + Math.max(0, km - 3) * 2.4);
			result.taxiInfo = new TaxiInfo(distance, (int) Math.round(distance / TAXI_SPEED), price);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private void post(final Runnable callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					callback.run();
				}
			}
		});
	}

	// 坐标直接用；地点名在（节点的或检索的）城市里查
	private static RouteNode resolve(PlanNode node, String city) {
		if (node == null) {
			return null;
		}
		if (node.location != null) {
			return RouteNode.location(node.location);
		}
		PoiInfo poi = Places.find(node.city != null ? node.city : city, node.name);
		return poi == null ? null : RouteNode.titleAndLocation(poi.name, poi.location);
	}

	private static int distance(RouteNode start, RouteNode end) {
		return (int) Math.round(DistanceUtil.getDistance(start.getLocation(), end.getLocation()));
	}

	private static void fill(RouteLine<?> line, RouteNode start, RouteNode end, int distance, int duration) {
		line.setStarting(start);
		line.setTerminal(end);
		line.setDistance(distance);
		line.setDuration(duration);
	}

	private static List<LatLng> points(RouteNode start, RouteNode end) {
		return new ArrayList<LatLng>(Arrays.asList(start.getLocation(), end.getLocation()));
	}

	private static String instructions(RouteNode start, RouteNode end, String way, int distance) {
		String from = start.getTitle() == null ? "起点" : start.getTitle();
		String to = end.getTitle() == null ? "终点" : end.getTitle();
		return "从" + from + way + distance + "米到达" + to;
	}
}
