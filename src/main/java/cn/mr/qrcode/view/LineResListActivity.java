/*
 * Lists line resources near the device and opens a detail screen for a tapped row; the "status"
 * extra picks duct segments, pole-line segments or cable sections. That one value decides the
 * request source type, the parser, the adapter and the detail screen. onCreate must call initPara
 * before initView, because initView ends with refreshView, whose background task builds the
 * request from the fields initPara sets. The task calls the web service, parses the JSON into the
 * list matching status and sorts it. Every outcome is posted to mHandler, which rebuilds the
 * adapter for REFRESH_VIEW or shows a toast for an error code.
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
import android.widget.Toast;

import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.DataEmptyException;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.CableSection;
import cn.mr.qrcode.model.Ductseg;
import cn.mr.qrcode.model.GeneralSurveyRequest;
import cn.mr.qrcode.model.Slingseg;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.view.ducts.DuctsSegActivity;
import cn.mr.qrcode.view.ojjx.SectionInfoActivity;
import cn.mr.qrcode.view.sling.SlingSegActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LineResListActivity extends BaseRealLightActivity {

	private Button btn_refresh;// 刷新按钮
	private ListView resListView;// 资源展示
	/**
	 * Sent as the request level. The range selector maps 500m, 1000m, 1500m and 2000m to 1 through
	 * 4, so the start value 1 means 500m.
	 */
	private byte level = 1;// 查找资源范围
	private static final String cableSection = "光缆段";
	private static final String ductsSeg = "管道段";
	private static final String slingSeg = "杆路段";
	/**
	 * Codes posted to mHandler; the background task cannot touch views, so results and errors are
	 * reported through these messages.
	 */
	private static final int REFRESH_VIEW = 0;// 刷新命令ID
	private static final int REFRESH_ERROR = 1;// 数据异常
	private static final int REFRESH_NULL = 2;// 刷新空
	private static final int REFRESH_SYSTEM = 3;// 系统异常
	private static final int REFRESH_WEBSERVICE = 4;// 刷新WEBSERVICE
	// 当前坐标
	private double lastLongitude = 0;
	private double lastLatitude = 0;
	// gps|base
	Byte gpsProvider;
	// 起始状态
	private String status = null;
	// 管道段
	List<Ductseg> ductsegs;
	// 杆路段
	List<Slingseg> slingsegs;
	// 光缆段
	List<CableSection> cableSections;

	/**
	 * 异步刷新UI界面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is constructed on the main thread, so this
			// runs there and may update views.
			if (msg.what == REFRESH_VIEW) {
				// REFRESH_VIEW follows every task run, even one that already posted an error, so
				// the list is rebuilt from whatever the three lists hold at that point.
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
			} else if (msg.what == REFRESH_WEBSERVICE) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_exception_web_service),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_res_list);
		ProcessManager.activityList.add(this);
		initPara();
		initView();
	}

	/**
	 * 初始化数据
	 */
	void initPara() {
		// The extras must be present and status should equal one of the three constants. For any
		// other value no parser runs and initListView sets no adapter.
		status = getIntent().getExtras().getString("status");

		LocateDto locDto = globalAmsApp.getLocateDto();
		// Without a fix the coordinates stay 0,0 and are sent as they are.
		if (locDto == null) { // 未获取到位置信息
			lastLongitude = 0;
			lastLatitude = 0;
		} else { // 已获取到位置信息
			lastLongitude = locDto.getLongitude();
			lastLatitude = locDto.getLatitude();
		}
		// gps还是基站
		String provider = null;
		locDto = globalAmsApp.getLocateDto();
		if (locDto != null) {
			provider = locDto.getProvider();
		}
		// Provider codes: "gps" gives 0, "network" gives 1, anything else, including no location
		// at all, gives 2.
		if ("gps".equals(provider)) {
			gpsProvider = 0;
		} else if ("network".equals(provider)) {
			gpsProvider = 1;
		} else {
			gpsProvider = 2;
		}
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		// A new adapter is built on every refresh. For duct segments a still-null ductsegs shows
		// an empty list, since LineResAdapter replaces null with an empty list.
		if (status.equals(ductsSeg)) {
			LineResAdapter lineAdapter = new LineResAdapter(ductsegs, this);
			resListView.setAdapter(lineAdapter);
			lineAdapter.notifyDataSetChanged();
		} else if (status.equals(slingSeg)) {
			SlingAdapter slingAdapter = new SlingAdapter(slingsegs, this);
			resListView.setAdapter(slingAdapter);
			slingAdapter.notifyDataSetChanged();
		} else if (status.equals(cableSection)) {
			CableAdapter cableAdapter = new CableAdapter(cableSections, this);
			resListView.setAdapter(cableAdapter);
			cableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化WebService请求参数
	 */
	private String initRequestParam() {
		GeneralSurveyRequest gs = new GeneralSurveyRequest();
		int cid = 0;
		int lac = 0;
		// getCellInfo is split on "-": for example, "12345-678" gives cid 12345 and lac 678. Any
		// other part count leaves both at 0. A non-numeric part throws NumberFormatException,
		// which initOriginalData reports as a system error, because this method runs inside its
		// try block.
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
		return new Gson().toJson(gs,
				new TypeToken<GeneralSurveyRequest>() {
				}.getType());
	}

	/**
	 * 解析管道段JSON
	 */
	private void parseDuctseg(String response) {
		// A malformed response makes Gson throw, and initOriginalData turns that into
		// REFRESH_SYSTEM.
		SetResult<Ductseg> setResult = new Gson().fromJson(response,
				new TypeToken<SetResult<Ductseg>>() {
				}.getType());
		if (setResult.isSuccess()) {
			Set<Ductseg> sd = setResult.getData();
			// Empty or missing data posts REFRESH_NULL but still replaces ductsegs with an empty
			// list, so the REFRESH_VIEW that follows clears the old rows.
			if (sd == null || sd.size() == 0) {
				try {
					throw new DataEmptyException();
				} catch (DataEmptyException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REFRESH_NULL);
				}
			}
			ductsegs = new ArrayList<Ductseg>();
			if (sd != null) {
				ductsegs.addAll(sd);
			}
			// Rows follow Ductseg's natural ordering, and the 1-based number the adapter shows
			// counts in this sorted order.
			Collections.sort(ductsegs);
		} else {
			// When the server reports failure, a data error is shown and ductsegs keeps
			// its previous value.
			try {
				throw new InvalidParamException();
			} catch (InvalidParamException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			}
		}
	}

	/**
	 * 解析杆路段JSON
	 */
	private void parseSlingseg(String response) {
		// Same flow as parseDuctseg for pole-line segments: empty data empties slingsegs, and a
		// server-side failure keeps the previous list.
		SetResult<Slingseg> setResult = new Gson().fromJson(response,
				new TypeToken<SetResult<Slingseg>>() {
				}.getType());
		if (setResult.isSuccess()) {
			Set<Slingseg> sd = setResult.getData();
			if (sd == null || sd.size() == 0) {
				try {
					throw new DataEmptyException();
				} catch (DataEmptyException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REFRESH_NULL);
				}
			}
			slingsegs = new ArrayList<Slingseg>();
			if (sd != null) {
				slingsegs.addAll(sd);
			}
			Collections.sort(slingsegs);
		} else {
			try {
				throw new InvalidParamException();
			} catch (InvalidParamException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			}
		}
	}

	/**
	 * 解析光缆段JSON
	 */
	private void parseCableSection(String response) {
		// Same flow as parseDuctseg for cable sections: empty data empties cableSections, and a
		// server-side failure keeps the previous list.
		SetResult<CableSection> setResult = new Gson().fromJson(response,
				new TypeToken<SetResult<CableSection>>() {
				}.getType());
		if (setResult.isSuccess()) {
			Set<CableSection> sd = setResult.getData();
			if (sd == null || sd.size() == 0) {
				try {
					throw new DataEmptyException();
				} catch (DataEmptyException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REFRESH_NULL);
				}
			}
			cableSections = new ArrayList<CableSection>();
			if (sd != null) {
				cableSections.addAll(sd);
			}
			Collections.sort(cableSections);
		} else {
			try {
				throw new InvalidParamException();
			} catch (InvalidParamException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REFRESH_ERROR);
			}
		}
	}

	/**
	 * 初始化原始数据
	 */
	private String initOriginalData() {
		try {
			String soapMethod = "serachCoverStatusWithSource";
			WebService webservice = new WebService(soapMethod,
					"http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			// The whole request travels as one JSON string in arg0, built by initRequestParam from
			// the current status, level and location fields.
			webservice.addRequestProp("arg0", initRequestParam());
			String response = webservice.getResponse("QRCode");

			// A null response is raised as WebServiceException so the user gets the web service
			// toast rather than the generic system one.
			if (response == null) {
				throw new WebServiceException();
			}

			if (status.equals(ductsSeg)) {
				// 解析管道段JSON
				parseDuctseg(response);
			} else if (status.equals(slingSeg)) {
				// 解析杆路段JSON
				parseSlingseg(response);
			} else if (status.equals(cableSection)) {
				// 解析光缆段JSON
				parseCableSection(response);
			}
		} catch (WebServiceException e) {
			mHandler.sendEmptyMessage(REFRESH_WEBSERVICE);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		// The return value is always empty; onPostExecute does not use it, and results travel
		// through the list fields and mHandler.
		return "";
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.zxing_reslistview));
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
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
				// Any other condition leaves level unchanged. A new level takes effect only on the
				// next refresh, such as a tap on the refresh button.
				if (condition.equals("500m")) {
					level = 1;
				} else if (condition.equals("1000m")) {
					level = 2;
				} else if (condition.equals("1500m")) {
					level = 3;
				} else if (condition.equals("2000m")) {
					level = 4;
				}
				// 关闭popup
				subTitle.hidePopWindow();
			}
		});

		resListView = (ListView) findViewById(R.id.lv_zxing_line_res_list);
		btn_refresh = (Button) findViewById(R.id.bt_zxing_line_res_list_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshView();
			}
		});

		resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast below matches the adapter initListView chose with the same status
				// check. Duct and pole-line segments travel as Serializable extras, while a cable
				// section passes only its id as a string plus a mode value.
				if (status.equals(ductsSeg)) {
					Intent intent = new Intent(LineResListActivity.this, DuctsSegActivity.class);
					LineResAdapter adapter = (LineResAdapter) resListView.getAdapter();
					Bundle bundle = new Bundle();
					bundle.putSerializable("ductseg",adapter.genRes.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(status.equals(slingSeg)){
					Intent intent = new Intent(LineResListActivity.this, SlingSegActivity.class);
					SlingAdapter adapter = (SlingAdapter) resListView.getAdapter();
					Bundle bundle = new Bundle();
					bundle.putSerializable("slingseg",adapter.genRes.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (status.equals(cableSection)){
					Intent intent = new Intent(LineResListActivity.this, SectionInfoActivity.class);
					CableAdapter adapter = (CableAdapter) resListView.getAdapter();
					intent.putExtra("cablesection", String.valueOf(adapter.genRes.get(position).getId()));
					intent.putExtra("mode", "普查");
					startActivity(intent);
				}
			}
		});

		// Loads the list once on creation; later loads come from the refresh button.
		refreshView();
	}

	/**
	 * 异步刷新视图
	 */
	private void refreshView() {
		// A fresh AsyncTask is built on each call, because one AsyncTask instance can be executed
		// only once.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			@Override
			protected void onPreExecute() {
				// 显示进度条
				baseDialog = new ProgressDialog(LineResListActivity.this);
				baseDialog.setMessage(getString(R.string.msg_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// Runs off the main thread, so initOriginalData may block on the network call.
				return initOriginalData();
			}

			@Override
			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				// 进度条消除
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		};
		refreshTask.execute();
	}
}
