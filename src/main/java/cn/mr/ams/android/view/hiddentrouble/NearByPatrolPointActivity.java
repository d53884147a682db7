/*
 * Lists patrol points near the device, or around one given point, page by page, and lets the user
 * act on the one that is checked. onCreate reads the launch extras, builds the views and
 * listeners, then asks TaskPatrolService for the first page; the service reports back through
 * mHandler, which installs a fresh NearByPatrolPointAdapter, preselects patrolPointId and
 * recomputes the page count. Pulling the list moves pageIndex and startPos and repeats the
 * request. The buttons open order, hidden-trouble or task screens for the checked point, or in
 * relation mode return its id to the caller as the activity result.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.PatrolPointDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class NearByPatrolPointActivity extends PatrolBaseActivity implements View.OnClickListener {
	/**
	 * Extra keys shared with the screens started from here; INTENT_PATROL_POINT_ID is read at
	 * launch, sent on to those screens and also used for the returned result.
	 */
	public static final String INTENT_PATROL_POINT_ID = "patrol_point_id";
	public static final String INTENT_SPECIFITY = "specifity";
	public static final String INTENT_CAN_RELATION = "can_relation";
	public static final String INTENT_PATROL_POINT_DISTANCE="patrol_point_distance";
	private ListView mLvOrderContent;
	private PullPushListView mPlvOrderContent;
	private TextView mEtDataTotal;
	private Button mBtnOrder;
	private Button mBtnHiddenTrouble;
	private Button mBtnTask;
	private Button mBtnRelationShip;
	/**
	 * True unless the launcher passes false under INTENT_CAN_RELATION; it chooses between a
	 * location-based search and a lookup by patrolPointId alone, and decides whether the relation
	 * button shows.
	 */
	private boolean isCanRelation=true;
	/**
	 * Id of the point to preselect; refreshByPull overwrites it with the currently checked point
	 * so the check survives a page change.
	 */
	private long patrolPointId=0;
	private int specifity=0;
	/**
	 * Replaced by a new instance on each response, so checked state lasts only until the next page
	 * loads.
	 */
	NearByPatrolPointAdapter patrolPointAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hiddentrouble_nearbypatrolpoint);
		// The handler is attached before any request, since the service delivers its results to
		// it.
		taskPatrolService = new TaskPatrolService(this);
		taskPatrolService.setHandler(mHandler);
		// initData runs first because initView and refreshData both read the flags it copies from
		// the intent.
		initData();
		initView();
		initListener();
		refreshData(0, true);
	}

	/**
	 * Builds the key/value request for one page and hands its JSON to the service, passing
	 * isProcess through unchanged (true on first load, false on pulls). In relation mode without a
	 * location fix it shows a message and returns without sending anything.
	 */
	private void refreshData(int startPos, boolean isProcess) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue= new ArrayList<KeyValueDto<String>>();
		LocateDto loc=globalAmsApp.getLocateDto();
		// Outside relation mode the search is keyed only on the given point id; no coordinates or
		// specifity are sent.
		if(!isCanRelation){//不可以替换
			keyValue.add(new KeyValueDto<String>("psPatrolPointId",StringUtils.toString(patrolPointId)));
		}else{
			if(loc==null){
				shortMessage("没有获取坐标，无法得到附件资源点！");
				return;
			}
			String lonStr = StringUtils.toString(loc.getLongitude());
			String latStr = StringUtils.toString(loc.getLatitude());
			keyValue.add(new KeyValueDto<String>("psLongitude",lonStr));
			keyValue.add(new KeyValueDto<String>("psLatitude",latStr));
			keyValue.add(new KeyValueDto<String>("psSpecifity",StringUtils.toString(specifity)));
		}
		// Paging keys are sent in both modes; for example page 3 with pageSize 10 sends
		// sortStartPos 20 and sortAmount 10.
		keyValue.add(new KeyValueDto<String>("sortStartPos", StringUtils.toString(startPos)));
		keyValue.add(new KeyValueDto<String>("sortAmount", StringUtils.toString(pageSize)));
		request.setData(keyValue);
		String requestGson = taskPatrolService.toJson(request);
		taskPatrolService.listNearbyPatrolPoint(requestGson, isProcess);
	}
	private void initData() {
		Intent intent=getIntent();
		patrolPointId=intent.getLongExtra(INTENT_PATROL_POINT_ID, 0l);
		specifity=intent.getIntExtra(INTENT_SPECIFITY, 0);
		isCanRelation=intent.getBooleanExtra(INTENT_CAN_RELATION, true);
	}
	/**
	 * Called by the pull listener. It first copies the checked point's id into patrolPointId so
	 * the next adapter rechecks it; outside relation mode this also changes which point the next
	 * request looks up.
	 */
	private void refreshByPull() {
		if(patrolPointAdapter!=null && patrolPointAdapter.getPatrolPoint()!=null){
			patrolPointId=FormatUtils.toInt(patrolPointAdapter.getPatrolPoint().getDataId());
		}
		// Without a location fix in relation mode no request can be sent, so the page stays and
		// the refresh indicator is stopped here.
		if (isCanRelation && globalAmsApp.getLocateDto() == null) {
			shortMessage("没有获取坐标，无法得到附件资源点！");
			mPlvOrderContent.onRefreshComplete();
			return;
		}
		// Pull-down goes one page back and pull-up one page forward; at either end only a toast is
		// shown and the indicator is stopped here, because no response will come to stop it.
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT)
						.show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				// Offset from the one-based page: pageIndex 2 with pageSize 10 gives startPos 10,
				// which the handler later hands to the adapter for row numbering.
				startPos=(pageIndex-1)*pageSize;
				refreshData(startPos, false);
			}

		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// totalPage comes from the latest response, so this bound follows the server's last
			// reported total.
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了",
						Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos=(pageIndex-1)*pageSize;
				refreshData(startPos, false);
			}
		}
	}
	
	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_nearby_patrolpoint));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);
		mEtDataTotal = (TextView) findViewById(R.id.et_data_total);
		mBtnOrder = (Button) findViewById(R.id.btn_patrolpoint_order);
		mBtnHiddenTrouble = (Button) findViewById(R.id.btn_patrolpoint_hiddentrouble);
		mBtnTask = (Button) findViewById(R.id.btn_patrolpoint_task);
		mBtnRelationShip= (Button) findViewById(R.id.btn_patrolpoint_relationship);
		// The relation button is shown only when the launcher allows a point to be chosen and
		// returned.
		if(isCanRelation){
			mBtnRelationShip.setVisibility(View.VISIBLE);
		}else{
			mBtnRelationShip.setVisibility(View.GONE);
		}
	}
	
	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		// Row clicks do nothing; points are chosen through each row's checkbox inside the adapter.
		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		mBtnHiddenTrouble.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);
		mBtnTask.setOnClickListener(this);
		mBtnRelationShip.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Before the first response there is no adapter; an empty one makes getPatrolPoint return
		// null, so each button falls through to its please-select message.
		if (patrolPointAdapter == null) {
			patrolPointAdapter = new NearByPatrolPointAdapter(NearByPatrolPointActivity.this, null);
		}
		PatrolPointDto ppDto=patrolPointAdapter.getPatrolPoint();
		switch (v.getId()) {
		case R.id.btn_patrolpoint_order:
			if(ppDto!=null){
				Intent intent=new Intent(NearByPatrolPointActivity.this,PatrolPointOrderActivity.class);
				intent.putExtra(INTENT_PATROL_POINT_ID, patrolPointAdapter.getPatrolPoint().getDataId());
				startActivity(intent);
			}else{
				shortMessage(getString(R.string.patrolpoint_label_pleaseselect_view));
			}
			break;
		case R.id.btn_patrolpoint_hiddentrouble:
			if(ppDto!=null){
				Intent intent=new Intent(NearByPatrolPointActivity.this,PatrolPointHiddenTroubleActivity.class);
				intent.putExtra(INTENT_PATROL_POINT_ID, ppDto.getDataId());
				startActivity(intent);
			}else{
				shortMessage(getString(R.string.patrolpoint_label_pleaseselect_view));
			}
			break;
		case R.id.btn_patrolpoint_task:
			if(ppDto!=null){
				Intent intent=new Intent(NearByPatrolPointActivity.this,PatrolPointNoLineTaskActivity.class);
				intent.putExtra(INTENT_PATROL_POINT_ID, ppDto.getDataId());
				// The task screen also receives the distance shown for the point.
				intent.putExtra(INTENT_PATROL_POINT_DISTANCE, ppDto.getDistance());
				startActivity(intent);
			}else{
				shortMessage(getString(R.string.patrolpoint_label_pleaseselect_view));
			}
			break;
		case R.id.btn_patrolpoint_relationship:
			// Relation mode ends here: the chosen id, converted by FormatUtils.toInt, is returned
			// with RESULT_OK and the activity closes.
			if(ppDto!=null){
				Intent intent=new Intent();
				intent.putExtra(INTENT_PATROL_POINT_ID, FormatUtils.toInt(ppDto.getDataId()));
				setResult(RESULT_OK, intent);
				finish();
			}else{
				shortMessage(getString(R.string.patrolpoint_label_pleaseselect_opt));
			}
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed, so it handles the service's messages on the main
	 * thread where views may be touched.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TaskPatrolService.LIST_NEARBY_PATROLPOINT:
				@SuppressWarnings("unchecked")
				PdaResponse<List<PatrolPointDto>> result = (PdaResponse<List<PatrolPointDto>>) msg.obj;
				// A null result leaves the list and the total as they were.
				if (result != null) {
					// Each page gets a new adapter in single-select mode, numbered from startPos
					// and with patrolPointId preselected.
					patrolPointAdapter = new NearByPatrolPointAdapter(NearByPatrolPointActivity.this, result.getData());
					patrolPointAdapter.setStartPos(startPos);
					patrolPointAdapter.setRadioSelect(true);
					patrolPointAdapter.setSelectedId(patrolPointId);
					mLvOrderContent.setAdapter(patrolPointAdapter);
					int nearByTotal=FormatUtils.toInt(result.getTotal());
					// Page count rounds up with a floor of one: 25 points at pageSize 10 gives 3
					// pages, and a total of 0 or less gives 1.
					totalPage = nearByTotal <= 0 ? 1 : (int) Math.ceil((double) nearByTotal/ pageSize);
					mPlvOrderContent.onRefreshComplete();
					mEtDataTotal.setText("附近有"+nearByTotal+"个资源点");
					mEtDataTotal.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
}
