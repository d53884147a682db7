/*
 * Shows a Baidu map screen with a one-shot locate button, zoom and layer buttons, hand-offs to the
 * search and route-plan screens, step-by-step route browsing, and a drawing of today's stored
 * track. onCreate binds the views, reads the zoom limits from the map, starts locating and then
 * wires the map listeners; each step uses what the one before it set. Results from the search and
 * route screens come back through onActivityResult as a type string in mapSearchType, which
 * onResume turns into a marker or a route overlay. The route loaders share mkRoute and nodeIndex
 * with nodeClick. exitEvent, showTodayTrackDialog and the route loaders clear the map before
 * drawing.
 */
package cn.mr.map.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.map.db.MapDBOpenHelper;
import cn.mr.map.dto.MapConsts;
import cn.mr.map.dto.MapConstsEnum;
import cn.mr.map.dto.RoutePlanInfoDto;
import cn.mr.map.exception.UnsupportedValueException;
import cn.mr.map.realcommonbaidumapandroidnew.R;
import cn.mr.map.util.CommonUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.ParseException;
import java.util.List;

/**
 * 百度地图基类
 * 
 */
public class MainCommonMapActivity extends BaseCommonMapActivity implements View.OnClickListener {
	/**
	 * Keys under which onResume stores a search result's address and name in the marker's
	 * extra-info bundle; the marker click handler reads them back from there.
	 */
	private static final String BUNDLEKEY_ADDRESS = "bundlekey_address";
	private static final String BUNDLEKEY_NAME = "bundlekey_name";

	// 地图相关
	private static final String MINLEVELTIP = "当前地图已经缩小到最小级别！";
	private static final String MAXLEVELTIP = "当前地图已经放大到最大级别！";
	/**
	 * Zoom level applied once in initData, before any location fix arrives.
	 */
	private static final float STANDARD_MAPLEVEL = 12F;
	protected static final String MAPCANCEL = "取消";
	protected static final String MAPCOMFIRM = "确定";
	protected static final String MAPLAYER = "图层";
	// 基本面板放地图、搜索、工具按钮
	protected LinearLayout llayoutRootView;
	// 地图面板区分离出来
	protected MapView mMapView;
	// 信息展示区，暂时定义里面放列表的查询结果或者是交通路线的查询
	protected LinearLayout llayoutInfoView;

	// 定位相关
	protected ImageView imgBtnLoc;

	// 图层相关
	protected LinearLayout llayoutLayerArea;
	private ImageButton imgBtnMapLayer;
	protected ImageButton imgBtnRecLayer;

	private ImageButton imgBtnZoomUp;
	private ImageButton imgBtnZoomDown;
	// 百度地图最大和最小显示级别
	private float maxMapLevel;
	private float minMapLevel;
	/**
	 * Index of the chosen layer into layerList and layerList_zh, which are parallel arrays; it
	 * also preselects the list item the next time showLayerDlg opens.
	 */
	private int layerLoc = 0;
	/**
	 * A single listener instance serves the dialog's list items and both of its buttons, telling
	 * them apart by the which argument.
	 */
	private MyDialogOnclickListener btnOnclickListener = new MyDialogOnclickListener();
	private String[] layerList = { "GIS", "SATELLITE" };
	private String[] layerList_zh = { "GIS层", "卫星层" };

	// 搜索相关
	protected ImageButton imgBtnSearch;
	// 本地sqlite数据库，用来保存track
	protected MapDBOpenHelper mapDBOpenHelper;

	// 百度地图控制器，对百度地图的所有控制都通过该类对象
	protected BaiduMap mBaiduMap;

	/**
	 * Marker icon for search results, loaded in onCreate and recycled in onDestroy.
	 */
	private BitmapDescriptor bdA;

	private LinearLayout llayoutNavBtnArea;
	private Button btnNavPre;
	private Button btnNavNext;

	// 点击地图的信息View
	protected View popInfoView;
	private InfoWindow mInfoWindow;
	protected PopupWindow navPopView;

	// 最近一次定位结果
	protected BDLocation mBDlocation = null;
	/**
	 * Receives location fixes; it calls stopConstantLocate after handling the first non-null fix,
	 * so each start of mLocClient moves the map only once.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;

	// 用于导航的各种变量
	private RouteLine mkRoute = null;
	/**
	 * Index of the route step shown by nodeClick: -2 before any route is loaded, and reset to -1
	 * by each route loader so that the first Next tap shows step 0.
	 */
	private int nodeIndex = -2;
	private OverlayManager routeOverlay = null;

	// 当地理编码检索出来时，我们默认设置一个Marker
	protected Marker mLocationMarker;

	// 导航视图
	private View navInfoView;
	protected TextView mTvNavInfos;
	/**
	 * Route or search type string set by onActivityResult and consumed by onResume; null means
	 * there is nothing to show.
	 */
	private String mapSearchType = null;

	// 定位完成后的回调
	protected LoactionFinshedListener locateFinishedListener;

	// 监听标注点击事件
	protected MyMarkClickListener myMarkerClickListener;

	// 提醒
	private static final int REMINDER_ONE = 0x01;
	private static final int REMINDER_TWO = 0x02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_basemap);
		mapDBOpenHelper = MapDBOpenHelper.getInstance(this);
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

		initView();
		initData();

		// 初始化定位
		initLocation();

		initListener();
	}

	/**
	 * Caches the zoom limits so that the zoom buttons can compare the current level against them.
	 */
	private void initData() {
		mBaiduMap = mMapView.getMap();
		// 获取地图最小和最大显示级别
		maxMapLevel = mBaiduMap.getMaxZoomLevel();
		minMapLevel = mBaiduMap.getMinZoomLevel();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 初始地图缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(STANDARD_MAPLEVEL));
	}

	/**
	 * Besides binding the layout views, this inflates two detached views. popInfoView backs the
	 * marker InfoWindow, and navInfoView is added to llayoutInfoView only while a route or track
	 * is shown. The exit button inside navInfoView shares this activity's onClick.
	 */
	private void initView() {
		// 获取view实例
		mMapView = (MapView) findViewById(R.id.mv_base_common_mapView);
		llayoutInfoView = (LinearLayout) findViewById(R.id.llayout_base_common_info_show);

		imgBtnLoc = (ImageView) findViewById(R.id.imgBtn_base_common_customLocation);
		llayoutLayerArea = (LinearLayout) findViewById(R.id.llayout_base_common_layer_area);
		imgBtnMapLayer = (ImageButton) findViewById(R.id.imgBtn_base_common_layerButton);
		imgBtnRecLayer = (ImageButton) findViewById(R.id.imgBtn_base_common_res_layerButton);

		imgBtnZoomUp = (ImageButton) findViewById(R.id.imgBtn_base_common_zoomUp);
		imgBtnZoomDown = (ImageButton) findViewById(R.id.imgBtn_base_common_zoomDown);

		llayoutRootView = (LinearLayout) findViewById(R.id.llayout_base_common_rootView);
		imgBtnSearch = (ImageButton) findViewById(R.id.imgBtn_base_common_searchButton);

		llayoutNavBtnArea = (LinearLayout) findViewById(R.id.llayout_base_common_navBtnArea);
		btnNavPre = (Button) findViewById(R.id.btn_base_common_nav_pre);
		btnNavNext = (Button) findViewById(R.id.btn_base_common_nav_next);

		popInfoView = getLayoutInflater().inflate(R.layout.layout_common_map_popinfos, null);
		navInfoView = getLayoutInflater().inflate(R.layout.layout_common_map_navinfo, null);
		navInfoView.findViewById(R.id.btn_common_map_navinfo_exit).setOnClickListener(this);

		mTvNavInfos = (TextView) navInfoView.findViewById(R.id.tv_common_map_navinfo_infos);

		// 地图相关按钮
		imgBtnLoc.setOnClickListener(this);
		imgBtnMapLayer.setOnClickListener(this);
		imgBtnZoomUp.setOnClickListener(this);
		imgBtnZoomDown.setOnClickListener(this);
		imgBtnSearch.setOnClickListener(this);
		imgBtnRecLayer.setOnClickListener(this);

	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 打开GPS卫星定位
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 设置扫描时间间隔
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 自定义事件的监听
	 */
	private void initListener() {
		// 百度地图自带事件监听
		// 百度地图marker点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Only mLocationMarker carries the name and address bundle, so only that marker opens
			// the InfoWindow; clicks on other markers just reach myMarkerClickListener.
			public boolean onMarkerClick(final Marker marker) {
				// 自定义标注点击事件的监听
				if (myMarkerClickListener != null) {
					myMarkerClickListener.onMarkerClick(marker);
				}
				// 获得当前点击marker上的信息
				if (marker == mLocationMarker) {
					Bundle bundleInfo = marker.getExtraInfo();
					// name is final because the route button's click listener below captures it.
					final String name = bundleInfo.getString(BUNDLEKEY_NAME);
					String address = bundleInfo.getString(BUNDLEKEY_ADDRESS);
					TextView tvLocAddress = (TextView) popInfoView.findViewById(R.id.tv_common_popinfos_locAddress);
					TextView tvName = (TextView) popInfoView.findViewById(R.id.tv_common_popinfos_name);
					TextView tvAddress = (TextView) popInfoView.findViewById(R.id.tv_common_popinfos_address);

					tvLocAddress.setText(name);
					// 自定义展示信息
					tvName.setText(name);
					tvAddress.setText(address);
					// 为弹出的InfoWindow添加点击事件
					ImageButton btnRoute = (ImageButton) popInfoView.findViewById(R.id.imgBtn_common_popinfos_right);
					// The route button sends the marker position and name to RoutePlanActivity. A
					// RESULT_OK reply comes back through onActivityResult with
					// REQUESTCODE_ROUTE_SEARCH and its navway extra.
					btnRoute.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(MainCommonMapActivity.this, RoutePlanActivity.class);
							RoutePlanInfoDto infoDto = new RoutePlanInfoDto();
							infoDto.setLatitude(marker.getPosition().latitude);
							infoDto.setLongitude(marker.getPosition().longitude);
							infoDto.setPoiName(name);
							intent.putExtra("intent_routeplan_info", infoDto);
							startActivityForResult(intent, MapConsts.REQUESTCODE_ROUTE_SEARCH);
						}
					});
					InfoWindow infoWindow = new InfoWindow(popInfoView, marker.getPosition(), 0);
					// 显示InfoWindow
					mBaiduMap.showInfoWindow(infoWindow);

				}
				return false;
			}

		});

		// 地图空白处点击监听
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				// 将信息视图关闭
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});

		// 页面监听
		btnNavPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nodeClick(v);
			}
		});
		btnNavNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nodeClick(v);
			}
		});
	}

	/**
	 * 地图上下节点按钮
	 * 
	 * @param v
	 */
	private void nodeClick(View v) {
		LatLng nodeLocation = null;
		String nodeTitle = null;
		Object step = null;

		// There is nothing to step through when no route has been loaded.
		if (mkRoute == null || mkRoute.getAllStep() == null) {
			return;
		}
		if (nodeIndex == -1 && v.getId() == R.id.btn_base_common_nav_pre) {
			return;
		}

		// 切换到上一个或下一个节点
		if (v.getId() == R.id.btn_base_common_nav_next) {
			if (nodeIndex < mkRoute.getAllStep().size() - 1) {
				nodeIndex++;
			} else {
				return;
			}
		} else if (v.getId() == R.id.btn_base_common_nav_pre) {
			if (nodeIndex > 0) {
				nodeIndex--;
			} else {
				return;
			}
		}

		step = mkRoute.getAllStep().get(nodeIndex);

		// Each route kind has its own step class. A step of any other type leaves the location and
		// title null, and the check below skips it.
		if (step instanceof DrivingRouteLine.DrivingStep) {
			nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrace().getLocation();
			nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
		} else if (step instanceof WalkingRouteLine.WalkingStep) {
			nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrace().getLocation();
			nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
		} else if (step instanceof TransitRouteLine.TransitStep) {
			nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrace().getLocation();
			nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
		}

		if (nodeLocation == null || nodeTitle == null) {
			return;
		}

		// 移动节点至中心
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
		// show popup
		Button btnRouteInfo = new Button(this);
		btnRouteInfo.setBackgroundResource(R.drawable.popup);
		btnRouteInfo.setText(nodeTitle);
		btnRouteInfo.setTextColor(Color.BLACK);
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(btnRouteInfo), nodeLocation, 0, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops the location client first, then destroys the map view; bdA is
		// recycled after super.onDestroy.
		stopConstantLocate();
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// 来自搜索界面或选择路线界面
		if (mapSearchType != null) {
			try {
				switch (MapConstsEnum.nameOf(mapSearchType)) {
					case TRANSIT:
						// Each route case reads a result field that this class does not set; a
						// null result shows nothing and keeps the navigation bar hidden.
						TransitRouteResult transitResult = transitRouteResult;
						if (null != transitResult) {
							loadTransitRoute(transitResult);
							llayoutNavBtnArea.setVisibility(View.VISIBLE);
							showNavRoutePopView();
						}
						break;
					case DRIVING:
						DrivingRouteResult drivingResult = drivingRouteResult;
						if (null != drivingResult) {
							loadDrivingRoute(drivingResult);
							llayoutNavBtnArea.setVisibility(View.VISIBLE);
							showNavRoutePopView();
						}
						break;
					case WALKING:
						WalkingRouteResult walkingResult = walkingRouteResult;
						if (null != walkingResult) {
							loadWalkingRoute(walkingResult);
							llayoutNavBtnArea.setVisibility(View.VISIBLE);
							showNavRoutePopView();
						}
						break;
					case GEN_SEARCH:
						PoiInfo info = poiInfo;
						if (null != info) {
							// Only one search marker is kept: the previous one is removed before
							// the new marker replaces mLocationMarker.
							if (mLocationMarker != null) {
								mLocationMarker.remove();
							}
							OverlayOptions ooA = new MarkerOptions().position(info.location).icon(bdA);// oo.overlay(覆盖物)
							mLocationMarker = (Marker) (mBaiduMap.addOverlay(ooA));
							// 保存当前marker上的信息
							Bundle bundle = new Bundle();
							bundle.putString(BUNDLEKEY_ADDRESS, info.address);
							bundle.putString(BUNDLEKEY_NAME, info.name);
							mLocationMarker.setExtraInfo(bundle);
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info.location);
							mBaiduMap.setMapStatus(u);
						}
						break;
					default:
						break;
				}
			} catch (UnsupportedValueException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws only the first walking route line and makes it the route that nodeClick steps through.
	 * Duration is divided into minutes and distance into kilometres by integer division: 125 s and
	 * 1500 m show as 2 minutes and 1 km, while 800 m is shown in metres.
	 */
	private void loadWalkingRoute(WalkingRouteResult walkingResult) {
		mBaiduMap.hideInfoWindow();
		// Clearing removes every overlay, including any search marker, earlier route or track.
		mBaiduMap.clear();
		WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
		WalkingRouteLine walkLine = walkingResult.getRouteLines().get(0);
		mkRoute = walkLine;
		int time = walkLine.getDuration() / 60;
		int distance = walkLine.getDistance();
		String infos;
		if (distance < 1000) {
			infos = "步行：" + time + "分钟/" + distance + "米";
		} else {
			infos = "步行：" + time + "分钟/" + (distance / 1000) + "公里";
		}
		mTvNavInfos.setText(infos);
		overlay.setData(walkLine);
		// 显示线路
		overlay.addToMap();
		// 调整视图窗口，使可显示整条线路
		overlay.zoomToSpan();
		// 用于区分是来自导航选择界面
		mapSearchType = "步行";
		// 重置导航节点索引
		nodeIndex = -1;
	}

	/**
	 * Works like loadWalkingRoute, but with the first driving route line and a driving label.
	 */
	private void loadDrivingRoute(DrivingRouteResult drivingRouteResult) {
		mBaiduMap.hideInfoWindow();
		mBaiduMap.clear();
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		DrivingRouteLine driveLine = drivingRouteResult.getRouteLines().get(0);
		mkRoute = driveLine;
		int time = driveLine.getDuration() / 60;
		int distance = driveLine.getDistance();
		String infos;
		if (distance < 1000) {
			infos = "驾车：" + time + "分钟/" + distance + "米";
		} else {
			infos = "驾车：" + time + "分钟/" + (distance / 1000) + "公里";
		}
		mTvNavInfos.setText(infos);
		overlay.setData(driveLine);
		// 显示线路
		overlay.addToMap();
		// 调整视图窗口，使可显示整条线路
		overlay.zoomToSpan();
		// 用于区分是来自导航选择界面
		mapSearchType = "驾车";
		// 重置导航节点索引
		nodeIndex = -1;
	}

	/**
	 * Works like the other loaders, and also appends the taxi price from the result's taxi info to
	 * the summary text.
	 */
	private void loadTransitRoute(TransitRouteResult transitResult) {
		mBaiduMap.hideInfoWindow();
		mBaiduMap.clear();
		TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
		TransitRouteLine transLine = transitResult.getRouteLines().get(0);
		mkRoute = transLine;
		int time = transLine.getDuration() / 60;
		int distance = transLine.getDistance();
		int price = transitResult.getTaxiInfo().getTotalPrice();
		String info;
		if (distance < 1000) {
			info = "公交：" + time + "分钟/" + distance + "米/打车约" + price + "元";
		} else {
			info = "公交：" + time + "分钟/" + (distance / 1000) + "公里/打车约" + price + "元";
		}
		mTvNavInfos.setText(info);
		overlay.setData(transLine);
		// 显示线路
		overlay.addToMap();
		// 调整视图窗口，使可显示整条线路
		overlay.zoomToSpan();
		// 用于区分是来自导航选择界面
		mapSearchType = "公交";
		// 重置导航节点索引
		nodeIndex = -1;
	}

	/**
	 * Removing navInfoView before adding it stops the view from being added twice, since it may
	 * still sit in llayoutInfoView from an earlier route or track.
	 */
	protected void showNavRoutePopView() {
		navInfoView.setVisibility(View.VISIBLE);
		if (navInfoView != null) {
			llayoutInfoView.removeView(navInfoView);
		}
		llayoutInfoView.addView(navInfoView);
	}

	/**
	 * Resets to a plain map: clears the pending type so that onResume replays nothing, hides the
	 * InfoWindow and the navigation buttons, detaches the summary view and removes all overlays.
	 * mkRoute and nodeIndex are kept until the next route loader replaces them.
	 */
	protected void exitEvent() {
		mapSearchType = null;
		mBaiduMap.hideInfoWindow();
		if (navInfoView != null) {
			llayoutInfoView.removeView(navInfoView);
		}
		llayoutNavBtnArea.setVisibility(View.GONE);
		mBaiduMap.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBtn_base_common_customLocation) {
			// Creates and starts a new LocationClient on each tap, stopping the previous one first
			// in case it has not received its first fix yet.
			stopConstantLocate();
			initLocation();
		} else if (v.getId() == R.id.imgBtn_base_common_zoomUp) {
			// At the stored limit a tap shows a toast instead of zooming; otherwise the map moves
			// one level.
			if (mBaiduMap.getMapStatus().zoom == maxMapLevel) {
				Toast.makeText(this, MAXLEVELTIP, Toast.LENGTH_SHORT).show();
			} else {
				MapStatusUpdate zoomIn = MapStatusUpdateFactory.zoomIn();
				mBaiduMap.setMapStatus(zoomIn);
			}
		} else if (v.getId() == R.id.imgBtn_base_common_zoomDown) {
			if (mBaiduMap.getMapStatus().zoom == minMapLevel) {
				Toast.makeText(this, MINLEVELTIP, Toast.LENGTH_SHORT).show();
			} else {
				MapStatusUpdate zoomOut = MapStatusUpdateFactory.zoomOut();
				mBaiduMap.setMapStatus(zoomOut);
			}
		} else if (v.getId() == R.id.imgBtn_base_common_layerButton) {
			showLayerDlg();
		} else if (v.getId() == R.id.imgBtn_base_common_searchButton) {
			// The map is reset before searching; the result comes back through onActivityResult as
			// the obj_type extra.
			exitEvent();
			Intent intent = new Intent(this, LocationSearchActivity.class);
			startActivityForResult(intent, MapConsts.REQUESTCODE_GEN_SEARCH);

		} else if (v.getId() == R.id.btn_common_map_navinfo_exit) {
			exitEvent();
		} else if (v.getId() == R.id.imgBtn_base_common_res_layerButton) {
			showTodayTrackDialog();
		}
	}

	/**
	 * 在地图上展示当天的轨迹信息
	 */
	protected void showTodayTrackDialog() {
		List<LatLng> trackRecords = mapDBOpenHelper.getAllTodayCoordinatesRec(CommonUtils.getTodayDate());
		if (null == trackRecords || trackRecords.size() < 2) {
			Toast.makeText(getApplicationContext(), getString(R.string.main_common_track_query_nothing),
					Toast.LENGTH_SHORT).show();
			return;
		}
		exitEvent();
		// Only the newest 10000 points are kept: 12000 records become indices 2000 to 11999.
		if (trackRecords.size() > 10000) {
			trackRecords = trackRecords.subList(trackRecords.size() - 10000, trackRecords.size());
			Toast.makeText(getApplicationContext(), "轨迹点数过多，只显示部分轨迹!", Toast.LENGTH_SHORT).show();
		}
		setTrackOnMap(trackRecords);
		showNavRoutePopView();
	}

	/**
	 * 在地图上添加轨迹
	 * 
	 * @param trackRecords
	 *            将坐标在百度地图上划线
	 */
	private void setTrackOnMap(List<LatLng> trackRecords) {
		double totalDistance = getTotalDistance(trackRecords);
		List<String> times = mapDBOpenHelper.getFirstAndLastTrackTime(CommonUtils.getTodayDate());
		String s;
		StringBuilder infos = new StringBuilder();
		infos.append("您今天总共采集坐标：" + trackRecords.size() + "个,");
		infos.append("共行经：");
		if (totalDistance > 1000) {
			s = String.valueOf(CommonUtils.getDataWithThreeDecimals(totalDistance / 1000));
			infos.append(s + "公里,");
		} else {
			s = String.valueOf(CommonUtils.getDataWithThreeDecimals(totalDistance));
			infos.append(s + "米,");
		}
		infos.append("平均速度：");
		if (null != times && times.size() > 0) {
			try {
				// Treats the first two entries of times as the start and end of the track.
				long timeSecs = CommonUtils.getCoordinatesTimeDiff(times.get(0), times.get(1));
				if (timeSecs > 0) {
					double speed;
					if (totalDistance > 1000) {
						speed = totalDistance / 1000 / (timeSecs / 3600.0);
						s = String.valueOf(CommonUtils.getDataWithThreeDecimals(speed));
						infos.append(s + " km/h");
					} else {
						speed = totalDistance / timeSecs;
						s = String.valueOf(CommonUtils.getDataWithThreeDecimals(speed));
						infos.append(s + " m/s");
					}
				} else {
					infos.append("未知。");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			infos.append("未知。");
		}
		setTracksOnMap(trackRecords, infos);
	}

	/**
	 * 
	 * @param trackRecords
	 * @param infos 展示在textview上的字符串
	 */
	protected void setTracksOnMap(List<LatLng> trackRecords, StringBuilder infos) {
		LatLng start = trackRecords.get(0);
		double leftEdge = trackRecords.get(0).longitude;
		double rightEdge = trackRecords.get(0).longitude;
		double topEdge = trackRecords.get(0).latitude;
		double bottomEdge = trackRecords.get(0).latitude;
		for (int i = 1; i < trackRecords.size(); i++) {
			LatLng point = trackRecords.get(i);
			if (leftEdge > point.longitude) {
				leftEdge = point.longitude;
			}
			if (rightEdge < point.longitude) {
				rightEdge = point.longitude;
			}
			if (topEdge < point.latitude) {
				topEdge = point.latitude;
			}
			if (bottomEdge > point.latitude) {
				bottomEdge = point.latitude;
			}
		}
		LatLng northEast = new LatLng(topEdge, rightEdge);
		LatLng southWest = new LatLng(bottomEdge, leftEdge);
		LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();

		OverlayOptions ooStart = new MarkerOptions().position(start).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_st));// oo.overlay(覆盖物)
		LatLng stop = trackRecords.get(trackRecords.size() - 1);
		OverlayOptions ooStop = new MarkerOptions().position(stop).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_en));
		mTvNavInfos.setText(infos);
		OverlayOptions ooPolyline = new PolylineOptions().width(10).color(getResources().getColor(R.color.light_blue)).points(trackRecords);
		mBaiduMap.addOverlay(ooPolyline);
		mBaiduMap.addOverlay(ooStart);
		mBaiduMap.addOverlay(ooStop);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 
	 * @param trackRecords
	 * @return 返回总距离
	 */
	private double getTotalDistance(List<LatLng> trackRecords) {
		double totalDistance = 0.0;
		for (int i = 0; i < trackRecords.size() - 1; i++) {
			totalDistance += DistanceUtil.getDistance(trackRecords.get(i), trackRecords.get(i + 1));
		}
		return totalDistance;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared first so that a cancelled result or an unknown request code leaves onResume with
		// nothing to replay. onActivityResult runs before onResume when returning from the search
		// or route plan screen.
		mapSearchType = null;
		switch (requestCode) {
			case MapConsts.REQUESTCODE_GEN_SEARCH:
				if (Activity.RESULT_OK == resultCode) {
					// 返回搜索类型
					mapSearchType = data.getStringExtra("obj_type");
				}
				break;
			case MapConsts.REQUESTCODE_ROUTE_SEARCH:
				if (Activity.RESULT_OK == resultCode) {
					// 返回路线
					mapSearchType = data.getStringExtra("navway");
				}
				break;
			default:
				break;
		}
	}

	private class MyDialogOnclickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dia, int which) {

			// Indexes of 0 or more are list taps. They only record the choice, and the map type
			// changes only on the positive button. The negative button does nothing, but
			// layerLoc keeps the tapped item.
			if (which >= 0) {
				layerLoc = which;
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
				// Any layer other than SATELLITE falls back to the normal map type.
				if (layerList[layerLoc].equals("SATELLITE")) {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		}

	}

	/**
	 * 显示图层选择对话框
	 */
	private void showLayerDlg() {
		// Because layerLoc preselects the list item, a choice that was tapped and then cancelled
		// is the one the dialog shows next time.
		new AlertDialog.Builder(this).setTitle(MAPLAYER).setSingleChoiceItems(layerList_zh, layerLoc, btnOnclickListener)
				.setPositiveButton(MAPCOMFIRM, btnOnclickListener).setNegativeButton(MAPCANCEL, btnOnclickListener)
				.show();
	}

	/**
	 * 停止定位
	 */
	private void stopConstantLocate() {
		// Uses mLocClient without a null check, so initLocation must have run first.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			mBDlocation = location;

			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			userLocPoint = ll;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

			if (locateFinishedListener != null) {
				locateFinishedListener.locateFinish();
			}
			stopConstantLocate();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Callback run after each location fix that onReceiveLocation handles.
	 */
	public interface LoactionFinshedListener {
		void locateFinish();
	}

	/**
	 * Callback run for every marker click, before the built-in InfoWindow handling for
	 * mLocationMarker.
	 */
	public interface MyMarkClickListener {
		void onMarkerClick(Marker marker);
	}
}
