/*
 * Shows the hidden-trouble records for one patrol point as a paged list that moves one page back
 * or forward on pull-down or pull-up. onCreate reads the point id from the launching intent, sets
 * up views and listeners, then asks TaskPatrolService for the first page. Results come back only
 * as messages to mHandler, which swaps in a new adapter for that page, recomputes the page count
 * and ends the pull indicator. The paging fields pageIndex, startPos, pageSize and totalPage are
 * shared between refreshByPull, which moves through pages, and the handler, which sets the page
 * limit.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.HiddenTroubleDto;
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

/**
 * 巡查点隐患列表
 */
public class PatrolPointHiddenTroubleActivity extends
		PatrolBaseActivity implements View.OnClickListener {
	/**
	 * Pull-to-refresh wrapper around mLvOrderContent, the inner ListView taken from it in
	 * initView.
	 */
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	private TextView mEtDataTotal;

	/**
	 * Sent as psPatrolPointId in every page request.
	 */
	private long patrolPointId;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_preprocessing);

		// 初始化任务巡查服务
		taskPatrolService = new TaskPatrolService(this);

		// The handler is set before the first request, because results come back only as
		// LIST_HIDDENTROUBLE_NEARBY_PATROLPOINT messages to mHandler.
		taskPatrolService.setHandler(mHandler);

		// initData must run before refreshData because the request needs patrolPointId, and
		// initView before initListener because the listeners attach to views it finds.
		initData();
		initView();
		initListener();
		// The first page starts at offset 0 with isProcess true, while pull-triggered pages pass
		// false.
		refreshData(0, true);
	}

	/**
	 * 刷新列表数据
	 */
	private void refreshData(int startPos, boolean isProcess) {
		// The request body is a list of string key/value pairs: point id, offset of the first row
		// and rows per page, for example pageSize 10 on page 3 gives sortStartPos 20 and
		// sortAmount 10.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("psPatrolPointId", StringUtils.toString(Long.valueOf(patrolPointId))));
		keyValue.add(new KeyValueDto<String>("sortStartPos", StringUtils.toString(Integer.valueOf(startPos))));
		keyValue.add(new KeyValueDto<String>("sortAmount", StringUtils.toString(Integer.valueOf(pageSize))));
		request.setData(keyValue);

		String requestGson = taskPatrolService.toJson(request);
		taskPatrolService.listHiddenTroubleByPatrolPoint(requestGson, isProcess);
	}

	private void initData() {
		Intent intent = getIntent();
		// Falls back to -1 when the extra is absent.
		patrolPointId = intent.getLongExtra("patrol_point_id", -1L);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TaskPatrolService.LIST_HIDDENTROUBLE_NEARBY_PATROLPOINT: { // 巡查点隐患列表查询完成
				PdaResponse<List<HiddenTroubleDto>> response = (PdaResponse<List<HiddenTroubleDto>>) msg.obj;
				// A null response leaves the list, the total text and the pull indicator as they
				// were.
				if (response != null) {
					// The adapter is rebuilt for every response, so the list holds only the
					// current page, and it gets the current startPos offset.
					HiddenTroubleAdapter adapter = new HiddenTroubleAdapter(PatrolPointHiddenTroubleActivity.this, response.getData());
					adapter.setStartPos(startPos);
					mLvOrderContent.setAdapter(adapter);
					int total = FormatUtils.toInt(response.getTotal());
					// For example, total 25 with pageSize 10 gives ceil(2.5) = 3 pages, and a
					// total of 0 or less counts as 1 page, so page 1 is then the last.
					totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
					mPlvOrderContent.onRefreshComplete();
					mEtDataTotal.setText("附近有" + total + "个资源点");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 下拉/上拉翻页
	 */
	private void refreshByPull() {
		// At either end only a toast is shown and the indicator is closed directly, since no
		// request is sent and so no response arrives to close it.
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) { // 顶部
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				// pageIndex is 1-based, so page 2 with pageSize 10 starts at offset 10.
				startPos = (pageIndex - 1) * pageSize;
				refreshData(startPos, false);
			}

		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) { // 底部
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshData(startPos, false);
			}
		}
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_patrolpoint_hiddentrouble));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);

		mEtDataTotal = (TextView) findViewById(R.id.et_data_total);
		// The total line stays hidden here.
		mEtDataTotal.setVisibility(View.GONE);
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int viewId) {
				// Action-bar menu clicks go to clickTitleAction with the clicked view id.
				clickTitleAction(viewId);
			}
		});

		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull gesture turns into one page step in refreshByPull.
				refreshByPull();
			}
		});

		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
