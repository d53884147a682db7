/*
 * Collects a start point, an end point, a city and a travel mode, then queries Baidu's
 * RoutePlanSearch, with this activity receiving the results. The start is the user's position
 * while its field holds the my-location text, and the end is the passed destination's coordinates
 * while its name is unchanged; otherwise each point is searched by city and place name. Each
 * callback stores its result in the matching inherited field, and then returnRoute checks for
 * errors and finishes with the travel mode.
 */
package cn.mr.map.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Arrays;

import cn.mr.map.dto.MapConsts;
import cn.mr.map.dto.RoutePlanInfoDto;
import cn.mr.map.realcommonbaidumapandroidnew.R;
import cn.mr.map.widget.CommonMapSubActionBar;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 路径规划：从我的位置（或输入的地点）到目的地，按公交/驾车/步行查询路线。
 * 查到的路线放在BaseCommonMapActivity的静态字段中，返回时带出交通方式（navway），由地图界面画出。
 */
public class RoutePlanActivity extends BaseCommonMapActivity implements OnGetRoutePlanResultListener {

	private EditText mEtMyLoc;
	private EditText mEtDesLoc;
	private CommonMapSubActionBar mSubActionBar;
	private RoutePlanSearch mSearch;
	/**
	 * The destination passed in by the caller; when it is null, the destination field starts
	 * empty.
	 */
	private RoutePlanInfoDto infoDto;
	// 城市（公交查询用）和交通方式
	private String city = MapConsts.ROUTE_DEFAULT_AREA;
	private String navway = MapConsts.DRIVING;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_map_routeplan);
		infoDto = (RoutePlanInfoDto) getIntent().getSerializableExtra(INTENT_ROUTEPLAN_INFO);

		mEtMyLoc = (EditText) findViewById(R.id.et_common_routeplan_myLoc);
		mEtDesLoc = (EditText) findViewById(R.id.et_common_routeplan_desLoc);
		Button btnSearch = (Button) findViewById(R.id.btn_common_routeplan_search);
		RelativeLayout rlayoutSubtitle = (RelativeLayout) findViewById(R.id.rlayout_common_map_routeplan_subtitle);
		mSubActionBar = (CommonMapSubActionBar) rlayoutSubtitle.getChildAt(0);

		// Filling in the my-location text makes the user's current position the default start in
		// searchRoute.
		mEtMyLoc.setText(MapConsts.MY_LOCATION_TEXT);
		if (infoDto != null) {
			mEtDesLoc.setText(infoDto.getPoiName());
		}

		// 左：城市，中：交通方式
		mSubActionBar.setLeftStrs(Arrays.asList(getResources().getStringArray(R.array.array_common_map_routeplan_cities)));
		mSubActionBar.setCenterStrs(Arrays.asList(getResources().getStringArray(R.array.array_common_map_routeplan_type)));
		mSubActionBar.setLeftOrientation(1);
		mSubActionBar.setCenterOrientation(1);
		mSubActionBar.setLeftText(city);
		mSubActionBar.setCenterText(navway);
		mSubActionBar.setRightVisible(View.GONE);
		mSubActionBar.setOnSubActionClickListener(new CommonMapSubActionBar.OnSubActionClickListener() {
			@Override
			public void onSubActionClick(String flag, String condition, int position) {
				// A pick on the left side changes the city and a pick in the center changes the
				// travel mode; the popup is closed either way.
				if (CommonMapSubActionBar.FLAG_LEFT == flag) {
					city = condition;
					mSubActionBar.setLeftText(condition);
				} else if (CommonMapSubActionBar.FLAG_CENTER == flag) {
					navway = condition;
					mSubActionBar.setCenterText(condition);
				}
				mSubActionBar.hidePopWindow();
			}
		});

		// Released in onDestroy.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchRoute();
			}
		});
	}

	/**
	 * 按所选交通方式查询路线
	 */
	private void searchRoute() {
		String myLoc = mEtMyLoc.getText().toString().trim();
		String desLoc = mEtDesLoc.getText().toString().trim();
		if (TextUtils.isEmpty(myLoc)) {
			Toast.makeText(this, MapConsts.EMPTY_MYLOCATION, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(desLoc)) {
			Toast.makeText(this, MapConsts.EMPTY_DESTLOCATION, Toast.LENGTH_SHORT).show();
			return;
		}
		PlanNode stNode;
		// Device coordinates are used only while the field holds exactly the my-location text; if
		// the position is not yet known, the search stops with a message.
		if (MapConsts.MY_LOCATION_TEXT.equals(myLoc)) {
			if (userLocPoint == null) {
				Toast.makeText(this, MapConsts.EMPTY_MYLOCATION, Toast.LENGTH_SHORT).show();
				return;
			}
			stNode = PlanNode.withLocation(userLocPoint);
		} else {
			stNode = PlanNode.withCityNameAndPlaceName(city, myLoc);
		}
		PlanNode enNode;
		// The passed coordinates are used only while the destination text equals the passed name;
		// once it is edited, the point is searched by city and place name.
		if (infoDto != null && desLoc.equals(infoDto.getPoiName())) {
			enNode = PlanNode.withLocation(new LatLng(infoDto.getLatitude(), infoDto.getLongitude()));
		} else {
			enNode = PlanNode.withCityNameAndPlaceName(city, desLoc);
		}
		// Transit also needs the city; any other mode, including the default, runs a driving
		// search unless it is walking.
		if (MapConsts.TRANSIT.equals(navway)) {
			mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(city).to(enNode));
		} else if (MapConsts.WALKING.equals(navway)) {
			mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
		} else {
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		}
	}

	/**
	 * 返回地图界面，带出交通方式
	 */
	private void returnRoute(SearchResult result) {
		// A null or failed result keeps the activity open with a message, so the user can change
		// the inputs and search again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, MapConsts.EMPTY_RESULT, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// Only the mode is sent back; the route stays in the inherited field set by the callback.
		intent.putExtra(MapConsts.INTENT_NAVWAY, navway);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Stored before the error check, so a failed result also replaces the stored one.
		walkingRouteResult = result;
		returnRoute(result);
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		transitRouteResult = result;
		returnRoute(result);
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		drivingRouteResult = result;
		returnRoute(result);
	}

	@Override
	protected void onDestroy() {
		mSearch.destroy();
		super.onDestroy();
	}
}
