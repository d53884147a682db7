/*
 * Shows the work orders linked to one patrol point, one page at a time, in a pull-to-refresh list.
 * onCreate reads the point id from the launching intent, builds the views and wires the listeners,
 * and onStart then requests page 1. refreshOrder turns the page offset and any active filter into
 * key/value pairs, serialises them to JSON and hands them to the order service. The service
 * reports back through mHandler, which replaces the shown page and recomputes the page count. Pull
 * gestures step pageIndex up or down, and tapping a row opens the operation screen for that order.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.view.order.mgmt.OrderMgmtBatchUploadActivity;
import cn.mr.ams.android.view.order.mgmt.OrderMgmtOffLineActivity;
import cn.mr.ams.android.view.order.mgmt.OrderOperationActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PatrolPointOrderActivity extends OrderBaseActivity {
	/**
	 * Patrol point whose orders are listed, from the "patrol_point_id" extra; it stays -1 when the
	 * extra is missing and is still sent as-is.
	 */
	private long patrolPointId;
	
	// 内容
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;

	private Button btnBatch;
	private Button btnOffline;
	private SearchEditText mEtOrderSearch;

	private ArrayList<ComboBean<String>> listEmergencyLevel;
	private ArrayList<ComboBean<String>> listWorkflowCategory;
	/**
	 * Index of the chosen entry inside the dictionary list picked by queryConditionFlag; -1 until
	 * a sub-action is clicked.
	 */
	private int queryConditionPos = -1;
	/**
	 * Holds only the current page as delivered by the last response, so row positions index into
	 * this page, not the whole result set.
	 */
	private List<OrderSimpleDto> listOrder;
	private String queryCondition;
	/**
	 * Selects which single filter refreshOrder adds; each new choice replaces the previous one, so
	 * filters never combine.
	 */
	private String queryConditionFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_mgmt);
		// The service gets mHandler before any request is made; the first request waits until
		// onStart, after initView has created the list that the handler fills.
		orderMgmtService = new OrderMgmtService(PatrolPointOrderActivity.this);
		orderMgmtService.setHandler(mHandler);
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		pageIndex = 1;
		startPos = 0;
		// Runs every time the screen becomes visible again, for example on return from the
		// operation screen, so the list always restarts at page 1 with the current filter.
		refreshOrder(0, true);
	}

	private void initData() {
		Intent intent = getIntent();
		orderId = intent.getLongExtra("order_id", -1L);
		patrolPointId=intent.getLongExtra("patrol_point_id", -1L);
	}

	/**
	 * The startPos parameter shadows the field of the same name; callers set the field first, and
	 * the handler later reads the field for the adapter.
	 */
	private void refreshOrder(int startPos, boolean isProgress) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();

		listKvDto.add(new KeyValueDto<String>("sortStartPos", StringUtils.toString(Integer.valueOf(startPos))));
		listKvDto.add(new KeyValueDto<String>("sortAmount", StringUtils.toString(Integer.valueOf(pageSize))));
		// The page window and the patrol point are sent on every request; at most one filter pair
		// is appended after them.
		listKvDto.add(new KeyValueDto<String>("psPatrolPointId", StringUtils.toString(Long.valueOf(patrolPointId))));

		// The flag values match the left, centre and right columns of the sub action bar, plus the
		// title search; position picks the dictionary entry whose value is sent.
		if ("左".equals(queryConditionFlag)) {
			ComboBean<String> combo = listEmergencyLevel.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psEmergencyLevel", combo.getValue()));
		} else if ("中".equals(queryConditionFlag)) {
			ComboBean<String> combo = listWorkflowCategory.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psWorkflowCategory", combo.getValue()));
		} else if ("右".equals(queryConditionFlag)) {
			// Position 0 of the right column sends sortFinishLimit true and any other position
			// sends false, in line with the two labels that setQueryDics lists for that column.
			if (queryConditionPos == 0) {
				listKvDto.add(new KeyValueDto<String>("sortFinishLimit", String.valueOf(true)));
			} else {
				listKvDto.add(new KeyValueDto<String>("sortFinishLimit", String.valueOf(false)));
			}
		} else if ("工单主题".equals(queryConditionFlag)) {
			listKvDto.add(new KeyValueDto<String>("psOrderTitle", queryCondition));
		}

		request.setData(listKvDto);
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.listOrderByPatrolPoint(requestGson, isProgress);
	}

	private void refreshByPull() {
		// mode 1: pulled down (previous page), mode 2: pushed up (next page)
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			// No request is sent on the first page, so onRefreshComplete must be called here or
			// the pull indicator would keep spinning.
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				// Converts the 1-based page to a row offset, for example page 3 with a page size
				// of 10 gives offset 20.
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false);
			}
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// totalPage comes from the last response, so paging forward stops on the last page the
			// server reported.
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false);
			}
		}
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_patrolpoint_order));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText("紧急程度");
		subTitle.setCenterText("工单类型");
		subTitle.setRightText("完成时限");

		btnBatch = (Button) findViewById(R.id.btn_order_mgmt_batch);
		btnOffline = (Button) findViewById(R.id.btn_order_mgmt_offline);
		mEtOrderSearch = (SearchEditText) findViewById(R.id.et_order_search);
		mEtOrderSearch.setHint("请输入工单主题...");
		
		// These controls are hidden for this screen, so the filter and search listeners below stay
		// wired but are not reachable through them.
		subTitle.setVisibility(View.GONE);
		btnBatch.setVisibility(View.GONE);
		btnOffline.setVisibility(View.GONE);
		mEtOrderSearch.setVisibility(View.GONE);
		
		// Replaces the title set from resources above, so this text is the one shown.
		headerTitleBar.setTitle("资源关联工单");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OrderMgmtService.LIST_ORDER_NEARBY_PATROLPOINT:
				PdaResponse<List<OrderSimpleDto>> response =  (PdaResponse<List<OrderSimpleDto>>) msg.obj;
				// The adapter is rebuilt on every response, so the list shows only the newly
				// fetched page.
				listOrder = response.getData();
				OrderContentAdapter<OrderSimpleDto> adapter = new OrderContentAdapter<OrderSimpleDto>(PatrolPointOrderActivity.this, listOrder);
				// Passes the offset of the page being shown, taken from the startPos field as set
				// before the request.
				adapter.setStartPos(startPos);
				adapter.setClearTimeGone(true);
				mLvOrderContent.setAdapter(adapter);
				// A total of 25 with a page size of 10 gives ceil(2.5) = 3 pages; a zero or
				// negative total still counts as one page so the paging checks have a bound.
				int total = FormatUtils.toInt(response.getTotal());
				if (total <= 0) {
					totalPage = 1;
				} else {
					totalPage = (int) Math.ceil((double) total / pageSize);
				}
				// Ends the refresh indicator for both the onStart load and pull-triggered loads,
				// since each goes through this branch.
				mPlvOrderContent.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	private void initQueryDics() {
		if (listEmergencyLevel != null || listWorkflowCategory!=null) {
			return;
		}
		new Thread() {
			public void run() {
				PdaRequest<String> request=new PdaRequest<String>();
				String requestGson=orderMgmtService.getGsonInstance().toJson(request);
				PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>> response = orderMgmtService.listUsableOrderQueryDics(requestGson);
				if(response.isSuccess()){
					List<KeyValueDto<List<ComboBean<String>>>> keyValue = response.getData();
					for(KeyValueDto<List<ComboBean<String>>> dto:keyValue){
						if(dto.getKey().equals("psEmergencyLevel")){
							listEmergencyLevel = (ArrayList<ComboBean<String>>)dto.getValue();
						}else if(dto.getKey().equals("psWorkflowCategory")){
							listWorkflowCategory = (ArrayList<ComboBean<String>>)dto.getValue();
						}
					}
				}
				setQueryDics("紧急程度");
				setQueryDics("工单类型");
				setQueryDics("完成时限");
			}
		}.start();
	}
	
	private void setQueryDics(String flag){
		ArrayList<String> listData = new ArrayList<String>();
		if("紧急程度" == flag){
			listData.clear();
			if(listEmergencyLevel!=null){
				for(ComboBean<String> combo : listEmergencyLevel){
					listData.add(combo.getText());
				}
			}
			subTitle.setLeftStrs(listData);
			subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		}else if("工单类型" == flag){
			listData.clear();
			if(listWorkflowCategory!=null){
				for(ComboBean<String> combo : listWorkflowCategory){
					listData.add(combo.getText());
				}
			}
			subTitle.setCenterStrs(listData);
			subTitle.setCenterOrientation(LinearLayout.VERTICAL);
		}else if("完成时限" == flag){
			listData.clear();
			listData.add("由近及远");
			listData.add("由远及近");
			subTitle.setRightStrs(listData);
			subTitle.setRightOrientation(LinearLayout.VERTICAL);
		}
	}

	private void intentOrderOperation(int position) {
		Intent intent = new Intent(PatrolPointOrderActivity.this, OrderOperationActivity.class);
		// position is the row index within the current page, matching listOrder's order as given
		// to the adapter.
		OrderSimpleDto order = listOrder.get(position);
		intent.putExtra("workflow_category", order.getWorkfloCategoryName());
		intent.putExtra("curstep_id", order.getCurStepId());
		intent.putExtra("wfstep_id", order.getWfStepId());
		intent.putExtra("workflow_id", order.getWorkflowId());
		intent.putExtra("order_id", order.getOrderId());
		intent.putExtra("eoms_code", order.getEomsCode());
		intent.putExtra("curstep_status", order.getCurStepStatus());
		// These two flags are always true here, whatever the state of the chosen order.
		intent.putExtra("online_status", true);
		intent.putExtra("order_isPartFinished", true);
		startActivity(intent);
	}

	private void initListener() {
		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});

		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentOrderOperation(position);
			}
		});

		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int actionId) {
				clickTitleAction(actionId);
			}
		});

		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			@Override
			public void onSubActionClick(String flag, String catagory, int position) {
				// The category text, column flag and item index are stored together; refreshOrder
				// reads the flag and index, and the search path reuses queryCondition for the
				// title text.
				queryCondition = catagory;
				queryConditionFlag = flag;
				queryConditionPos = position;
				// A new filter restarts at page 1, since the old page count no longer applies.
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0, true);
				subTitle.hidePopWindow();
			}
		});

		btnBatch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatrolPointOrderActivity.this, OrderMgmtBatchUploadActivity.class);
				startActivity(intent);
			}
		});
		
		btnOffline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PatrolPointOrderActivity.this, OrderMgmtOffLineActivity.class);
				startActivity(intent);
				// This screen is closed after launching the offline list, so going back from there
				// does not return here.
				PatrolPointOrderActivity.this.finish();
			}
		});
		
		mEtOrderSearch.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {

			@Override
			public void onEditTextFocusChange(View view, boolean hasFocus) {
				if (hasFocus && btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}
			}
		});

		mEtOrderSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {

			@Override
			public void onEditTextClick(View view) {
				if (btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}
			}
		});

		mEtOrderSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {

			@Override
			public void onSearch(String searchCondition) {
				// The search acts as a toggle: if the buttons are showing, the search only hides
				// them; otherwise it shows them and runs a title search from page 1.
				if (btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				} else {
					btnBatch.setVisibility(View.VISIBLE);
					btnOffline.setVisibility(View.VISIBLE);
					queryCondition = searchCondition;
					queryConditionFlag = "工单主题";
					pageIndex = 1;
					startPos = 0;
					refreshOrder(0, true);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back and the title bar's left button both go through getBack, which only finishes the
		// activity.
		getBack();
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
			case R.id.btn_title_left :
				getBack();
				break;
			default :
				break;
		}
	}


	private void getBack() {
		finish();
	}
}
