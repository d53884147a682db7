/*
 * Lists nearby resources of the type named by the 'status' extra and lets the user open one.
 * initPara reads status, the last known position and the provider. initView sets up the range
 * picker, the refresh button and the list, then starts refreshView. Each refresh runs
 * initOriginalData in the background, which posts a GeneralSurveyRequest to the web service, sorts
 * the returned set into sourceList and installs the item click listener. The handler then builds a
 * new adapter, or an error toast appears when loading returned null.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.exception.ParseJsonDataException;
import cn.mr.qrcode.model.GeneralSurveyRequest;
import cn.mr.qrcode.model.SourceData;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.view.ojjx.OjjxInfoActivity;
import cn.mr.qrcode.view.room.RoomInfoActivity;
import cn.mr.qrcode.view.well.WellMgmtActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

//通用资源（机房，人井，电杆，光交）
public class GeneralResListActivity extends BaseRealLightActivity {
	/**
	 * Message codes for mHandler: 0 rebuilds the list, and 1 to 3 show different toasts.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_ERROR = 1;
	private static final int REFRESH_NULL = 2;
	private static final int REFRESH_SYSTEM = 3;

	private ListView resListView;
	private TextView tv_longitude;
	private TextView tv_latitude;
	/**
	 * Replaced with a new sorted list on each successful load and read by initListView on the main
	 * thread afterwards.
	 */
	List<SourceData> sourceList;
	/**
	 * Sent as the range level; the picker maps 500m, 1000m, 1500m and 2000m to 1 through 4.
	 */
	private byte level = 1; // 搜索范围
	/**
	 * Position sent with the request and shown above the list; when gpsProvider is 2, a successful
	 * load replaces it with the position from the server reply.
	 */
	private double lastLongitude = 0;
	private double lastLatitude = 0;
	/**
	 * Resource type from the intent; it is sent as sourceType and compared with the four constants
	 * below to choose the screen an item opens.
	 */
	private String status = null;
	private Button btn_refresh;
	Byte gpsProvider;
	/**
	 * The status values that the item click listener recognises; with any other status, tapping an
	 * item does nothing.
	 */
	private static final String room = "机房";
	private static final String well = "人井";
	private static final String pole = "电杆";
	private static final String ojjx = "光交";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_res_list);

		ProcessManager.activityList.add(GeneralResListActivity.this);
		initPara();
		initView();
	}

	/**
	 * Created on the main thread, so a load finished in the background is applied to views here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VIEW) {
				initListView();
			} else if (msg.what == REFRESH_ERROR) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_NULL) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.zxing_msg_search_no_valid_data),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_system),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * A fresh adapter is built from sourceList each time. The position labels change only when
	 * gpsProvider is 2; otherwise they keep the values set in initView.
	 */
	private void initListView() {
		GeneralResAdapter gra = new GeneralResAdapter(sourceList, this);
		resListView.setAdapter(gra);
		gra.notifyDataSetChanged();
		if (gpsProvider.byteValue() == 2) {
			tv_longitude.setText(lastLongitude + "  ,");
			tv_latitude.setText(lastLatitude + "");
		}
	}

	/**
	 * Expects the starting intent to carry extras with 'status'; the position defaults to 0,0 when
	 * no LocateDto is available.
	 */
	void initPara() {
		Bundle bundle = getIntent().getExtras();
		status = bundle.getString("status");
		LocateDto locDto = globalAmsApp.getLocateDto();
		if (locDto == null) {
			lastLongitude = 0;
			lastLatitude = 0;
		} else {
			lastLongitude = locDto.getLongitude();
			lastLatitude = locDto.getLatitude();
		}
		String provider = null;
		locDto = globalAmsApp.getLocateDto();
		if (locDto != null)
			provider = locDto.getProvider();
		// 0: gps, 1: network, 2: unknown (server supplies the position)
		if ("gps".equals(provider)) {
			gpsProvider = (byte) 0;
		} else if ("network".equals(provider)) {
			gpsProvider = (byte) 1;
		} else {
			gpsProvider = (byte) 2;
		}
	}

	/**
	 * Serializes type, range level, position and cell ids into the JSON sent as arg0.
	 */
	private String initRequestParam() {
		GeneralSurveyRequest gs = new GeneralSurveyRequest();
		int cid = 0;
		int lac = 0;
		// Exactly two parts from 'cid-lac' set both numbers, and anything else leaves them at 0. A
		// non-numeric part throws inside initOriginalData's try, so that load ends with the error
		// toast.
		String[] para = getCellInfo().split("-");
		if (para.length == 2) {
			cid = Integer.parseInt(para[0]);
			lac = Integer.parseInt(para[1]);
		}

		gs.setSourceType(status);
		gs.setLevel(level);
		gs.setLatitude(lastLatitude);
		gs.setLongitude(lastLongitude);
		gs.setCid(cid);
		gs.setLac(lac);
		gs.setGpsProvider(gpsProvider);
		Gson gson = new Gson();
		return gson.toJson(gs, new TypeToken<GeneralSurveyRequest>() {
		}.getType());
	}

	/**
	 * Runs on the background thread. Any exception escaping from here is caught in doInBackground,
	 * and null is returned on failure, so an error message is shown instead of redrawing the list.
	 */
	private String initOriginalData() {
		String genresInfo = null;
		try {
			WebService webservice = new WebService(
					"serachCoverStatusWithSource",
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", initRequestParam());
			genresInfo = webservice
					.getResponse("QRCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The exception is thrown and caught here only to be logged; the null return tells
		// onPostExecute to show the error toast.
		if (genresInfo == null) {
			try {
				throw new InvalidParamException(
						getString(R.string.msg_exception_api));
			} catch (InvalidParamException e) {
				e.printStackTrace();
				return null;
			}
		}
		Gson gson = new Gson();
		SetResult<SourceData> setResult = gson.fromJson(genresInfo,
				new TypeToken<SetResult<SourceData>>() {
				}.getType());
		// A reply with success false also returns null and gets the same error toast.
		if (!setResult.isSuccess()) {
			try {
				throw new ParseJsonDataException(
						getString(R.string.msg_exception_parse_data));
			} catch (ParseJsonDataException e) {
				e.printStackTrace();
				return null;
			}
		}
		// The set is copied into a list and sorted by SourceData's natural ordering; a null set
		// throws and ends as a failed load.
		Set<SourceData> sourceSet = setResult.getData();
		sourceList = new ArrayList<SourceData>();
		sourceList.addAll(sourceSet);
		Collections.sort(sourceList);
		if (gpsProvider.byteValue() == 2) {
			lastLongitude = setResult.getLongitude();
			lastLatitude = setResult.getLatitude();
		}
		// Installed again on every successful load. The listener reads the item from the adapter
		// currently on the list, not from sourceList, and passes its qrcodesource as 'result' to
		// the screen chosen by status.
		resListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (status.equals(ojjx)) {
							Intent intent = new Intent(
									GeneralResListActivity.this,
									OjjxInfoActivity.class);
							GeneralResAdapter adapter = (GeneralResAdapter) resListView
									.getAdapter();
							String result = adapter.genRes.get(position)
									.getQrcodesource();
							intent.putExtra("result", result);
							startActivity(intent);
						} else if (status.equals(well)) {
							Intent intent = new Intent(
									GeneralResListActivity.this,
									WellMgmtActivity.class);
							GeneralResAdapter adapter = (GeneralResAdapter) resListView
									.getAdapter();
							String result = adapter.genRes.get(position)
									.getQrcodesource();
							intent.putExtra("result", result);
							startActivity(intent);
						} else if (status.equals(pole)) {
							Intent intent = new Intent(
									GeneralResListActivity.this,
									PoleMgmtActivity.class);
							GeneralResAdapter adapter = (GeneralResAdapter) resListView
									.getAdapter();
							String result = adapter.genRes.get(position)
									.getQrcodesource();
							intent.putExtra("result", result);
							startActivity(intent);
						} else if (status.equals(room)) {
							Intent intent = new Intent(
									GeneralResListActivity.this,
									RoomInfoActivity.class);
							GeneralResAdapter adapter = (GeneralResAdapter) resListView
									.getAdapter();
							String result = adapter.genRes.get(position)
									.getQrcodesource();
							intent.putExtra("result", result);
							startActivity(intent);
						}
					}
				});
		return "";
	}

	/**
	 * Fills the position labels with the values from initPara before the first load, so initPara
	 * must run first.
	 */
	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_reslistview));
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int vid) {
						clickTitleAction(vid);
					}
				});
		
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(getString(R.string.zxing_search_range));
		subTitle.setLeftStrs(Arrays.asList(getResources().getStringArray(
				R.array.array_genres_distancelevel_spinner)));
		subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		
		subTitle.setCenterVisible(View.GONE);
		subTitle.setRightVisible(View.GONE);
		
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
					@Override
					public void onSubActionClick(String flag, String condition,
							int position) {
						// Only the four listed labels change level, and any other choice keeps the
						// previous value; a new range is used on the next refresh.
						if (condition.equals("500m")) {
							level = 1;
						} else if (condition.equals("1000m")) {
							level = 2;
						} else if (condition.equals("1500m")) {
							level = 3;
						} else if (condition.equals("2000m")) {
							level = 4;
						}
						subTitle.hidePopWindow();
					}

				});

		resListView = (ListView) findViewById(R.id.lv_zxing_general_res_list);
		tv_longitude = (TextView) findViewById(R.id.tv_zxing_general_res_list_longitude);
		tv_latitude = (TextView) findViewById(R.id.tv_zxing_general_res_list_latitude);
		btn_refresh=(Button)findViewById(R.id.bt_zxing_general_res_list_refresh);
		tv_longitude.setText(lastLongitude + "  ,");
		tv_latitude.setText(lastLatitude + "");
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshView();
			}
		});
		// The first load runs at once with the default level of 1.
		refreshView();
	}

	// 初始化数据，刷新页面
	private void refreshView() {
		// Each call shows a progress dialog, loads in a new background task and dismisses the
		// dialog before it messages the handler.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(GeneralResListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// Returns null on any exception, so onPostExecute shows the error toast instead of
				// redrawing the list.
				String result = null;
				try {
					result = initOriginalData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				// The list is redrawn only when loading succeeded; otherwise an error is shown.
				mHandler.sendEmptyMessage(info == null ? REFRESH_ERROR : REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
	

}
