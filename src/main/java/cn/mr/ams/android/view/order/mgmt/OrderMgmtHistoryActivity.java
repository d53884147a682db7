/*
 * Shows one page at a time of finished orders linked to the order id and patrol point id passed in
 * the launching intent. onStart resets to page 1 and calls refreshOrder, which packs paging, the
 * two ids and at most one filter into a JSON request for orderMgmtService. mHandler takes the
 * reply, rebuilds the list adapter from it and recomputes totalPage. Pull gestures and filter or
 * search events change the shared pageIndex, startPos and query fields, then call refreshOrder
 * again. Tapping a row opens OrderOperationActivity for that order.
 */
package cn.mr.ams.android.view.order.mgmt;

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
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成工单界面
 * 
 */
public class OrderMgmtHistoryActivity extends OrderBaseActivity {

	private SearchEditText mEtOrderSearch;
	private Button btnBatch;
	private Button btnOffline;
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	/**
	 * Holds only the rows of the page last loaded, so a list position indexes straight into it.
	 */
	private List<OrderSimpleDto> listOrder;
	private String queryCondition;
	/**
	 * Selects which filter refreshOrder adds; null means no filter.
	 */
	private String queryConditionFlag;
	/**
	 * Stays -1 until a sub-action is chosen; refreshOrder uses it as an index into
	 * listEmergencyLevel or listWorkflowCategory, or as the sort choice.
	 */
	private int queryConditionPos = -1;
	private ArrayList<ComboBean<String>> listEmergencyLevel;
	private ArrayList<ComboBean<String>> listWorkflowCategory;
	/**
	 * Stays -1 when the intent has no "patrol_point_id" extra, and is sent as-is in every request.
	 */
	private long patrolPointId; // 当前巡检点ID

	/**
	 * Only message LIST_HISTORY_ORDERS is handled, carrying a list response posted by orderMgmtService; other
	 * messages are ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OrderMgmtService.LIST_HISTORY_ORDERS:
				PdaResponse<List<OrderSimpleDto>> listOrderRsp = (PdaResponse<List<OrderSimpleDto>>) msg.obj;
				// Replacing listOrder here keeps it in step with the adapter built on the next
				// line, which intentOrderOperation relies on.
				listOrder = listOrderRsp.getData();

				OrderContentAdapter<OrderSimpleDto> adapter = new OrderContentAdapter<OrderSimpleDto>(
						OrderMgmtHistoryActivity.this, listOrder);
				// Passes the offset of the loaded page, which is 0 for page 1.
				adapter.setStartPos(startPos);
				mLvOrderContent.setAdapter(adapter);

				int total = FormatUtils.toInt(listOrderRsp.getTotal());
				// Rounds up so a partly filled last page counts: total 25 with pageSize 10 gives
				// ceil(2.5) = 3 pages. A total of 0 or less still gives 1 page, so pull-up at page
				// 1 reports that this is the last page.
				totalPage = total <= 0 ? 1 : (int) Math.ceil(total
						/ (double) pageSize);
				// Ends the pull indicator whether the load came from a pull or from onStart.
				mPlvOrderContent.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_mgmt);

		// The handler must be set before any request is made, because replies are delivered only
		// through mHandler.
		orderMgmtService = new OrderMgmtService(this);
		orderMgmtService.setHandler(mHandler);

		// 初始化参数
		initData();
		// 初始化界面
		initView();
		// 初始化监听事件
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 刷新列表
		pageIndex = 1;
		startPos = 0;
		refreshOrder(0, true);
	}

	private void initData() {
		Intent intent = getIntent();
		orderId = intent.getLongExtra("order_id", -1);
		patrolPointId = intent.getLongExtra("patrol_point_id", -1);
	}

	/**
	 * 刷新工单
	 * 
	 * @param startPos
	 * @param isProgress
	 */
	private void refreshOrder(int startPos, boolean isProgress) {
		// The paging keys and both ids are always sent; orderId is -1 when the intent has no
		// "order_id" extra.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();

		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
		KeyValueDto<String> kvDto = new KeyValueDto<String>("psStartPos",
				StringUtils.toString(startPos));
		listKvDto.add(kvDto);
		kvDto = new KeyValueDto<String>("psPageSize",
				StringUtils.toString(pageSize));
		listKvDto.add(kvDto);
		kvDto = new KeyValueDto<String>("psPatrolPointId",
				StringUtils.toString(patrolPointId));
		listKvDto.add(kvDto);
		kvDto = new KeyValueDto<String>("psOrderId", StringUtils.toString(orderId));
		listKvDto.add(kvDto);
		// Only one filter key is added, chosen by queryConditionFlag. For "左" and "中" the matching
		// combo list must be loaded and queryConditionPos must be in range for get().
		if ("左".equals(queryConditionFlag)) {
			ComboBean<String> combo = listEmergencyLevel.get(queryConditionPos);
			kvDto = new KeyValueDto<String>("psEmergencyLevel", combo.getValue());
			listKvDto.add(kvDto);
		} else if ("中".equals(queryConditionFlag)) {
			ComboBean<String> combo = listWorkflowCategory
					.get(queryConditionPos);
			kvDto = new KeyValueDto<String>("psWorkflowCategory",
					combo.getValue());
			listKvDto.add(kvDto);
		} else if ("右".equals(queryConditionFlag)) {
			// Position 0 sends sortFinishLimit=true; any other position sends false. This matches
			// the two options that setQueryDics lists for 完成时限.
			if (queryConditionPos == 0) { // 由近及远
				kvDto = new KeyValueDto<String>("sortFinishLimit",
						String.valueOf(true));
				listKvDto.add(kvDto);
			} else { // 由远及近
				kvDto = new KeyValueDto<String>("sortFinishLimit",
						String.valueOf(false));
				listKvDto.add(kvDto);
			}
		} else if ("工单主题".equals(queryConditionFlag)) {
			kvDto = new KeyValueDto<String>("psOrderTitle", queryCondition);
			listKvDto.add(kvDto);
		}

		request.setData(listKvDto);

		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		// The reply reaches mHandler as LIST_HISTORY_ORDERS.
		orderMgmtService.listHistoryOrders(requestGson, isProgress);
	}

	/**
	 * 下拉/上拉进行工单刷新
	 */
	private void refreshByPull() {
		// pageIndex is 1-based. Pulling down moves back one page and pulling up moves forward one
		// page; at either end a toast is shown and the indicator is closed without a request.
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了",
						Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
				return;
			}

			pageIndex--;
			// For example, going back from page 3 to page 2 with pageSize 10 gives startPos (2 -
			// 1) * 10 = 10.
			startPos = (pageIndex - 1) * pageSize;
			refreshOrder(startPos, false);
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了",
						Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
				return;
			}

			pageIndex++;
			startPos = (pageIndex - 1) * pageSize;
			// Pull loads pass false for isProgress, while filter and search changes pass true.
			refreshOrder(startPos, false);
		}
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_order_mgmt));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText("紧急程度");
		subTitle.setCenterText("工单类型");
		subTitle.setRightText("完成时限");
		btnBatch = (Button) findViewById(R.id.btn_order_mgmt_batch);
		btnOffline = (Button) findViewById(R.id.btn_order_mgmt_offline);
		mEtOrderSearch = (SearchEditText) findViewById(R.id.et_order_search);
		mEtOrderSearch.setHint("请输入工单主题...");

		// The filter bar, batch and offline buttons and search box are set up but then hidden, and
		// the title set above is replaced.
		subTitle.setVisibility(View.GONE);
		btnBatch.setVisibility(View.GONE);
		btnOffline.setVisibility(View.GONE);
		mEtOrderSearch.setVisibility(View.GONE);
		headerTitleBar.setTitle("资源关联工单");
	}

	/**
	 * 初始化一些查询条件
	 */
	private void initQueryDics() {
		// Loads the options only when both lists are still null. The service call returns its
		// response directly, so it runs on a separate thread.
		if (listEmergencyLevel == null && listWorkflowCategory == null) {
			new Thread() {
				@Override
				public void run() {
					PdaRequest<String> request = new PdaRequest<String>();

					String requestGson = orderMgmtService.getGsonInstance()
							.toJson(request);
					PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>> response = orderMgmtService
							.listUsableOrderQueryDics(requestGson);

					if (response.isSuccess()) {
						List<KeyValueDto<List<ComboBean<String>>>> keyValue = response
								.getData();
						for (KeyValueDto<List<ComboBean<String>>> dto : keyValue) {
							// Each key in the reply fills its own list. Keys other than these two
							// are ignored.
							if (dto.getKey().equals("psEmergencyLevel")) {
								listEmergencyLevel = (ArrayList<ComboBean<String>>) dto
										.getValue();
							} else if (dto.getKey().equals("psWorkflowCategory")) {
								listWorkflowCategory = (ArrayList<ComboBean<String>>) dto
										.getValue();
							}
						}
					}

					// 填充选项
					setQueryDics("紧急程度");
					setQueryDics("工单类型");
					setQueryDics("完成时限");
				}
			}.start();
		}
	}

	/**
	 * Shows the option texts for the chosen column in the sub action bar. Their order matches the
	 * positions later passed back through onSubActionClick.
	 */
	private void setQueryDics(String flag) {
		ArrayList<String> listData = new ArrayList<String>();

		// 填充选项
		if ("紧急程度" == flag) {
			listData.clear();
			if (listEmergencyLevel != null) {
				for (ComboBean<String> combo : listEmergencyLevel) {
					listData.add(combo.getText());
				}
			}
			subTitle.setLeftStrs(listData);
			subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		} else if ("工单类型" == flag) {
			listData.clear();
			if (listWorkflowCategory != null) {
				for (ComboBean<String> combo : listWorkflowCategory) {
					listData.add(combo.getText());
				}
			}
			subTitle.setCenterStrs(listData);
			subTitle.setCenterOrientation(LinearLayout.VERTICAL);
		} else if ("完成时限" == flag) {
			listData.clear();
			listData.add("由近及远");
			listData.add("由远及近");
			subTitle.setRightStrs(listData);
			subTitle.setRightOrientation(LinearLayout.VERTICAL);
		}
	}

	/**
	 * 进入工单操作界面
	 * 
	 * @param position
	 */
	private void intentOrderOperation(int position) {
		Intent intent = new Intent(this, OrderOperationActivity.class);
		// position is taken as an index into listOrder, the current page only.
		OrderSimpleDto order = listOrder.get(position);

		intent.putExtra("workflow_category",
				order.getWorkfloCategoryName());
		intent.putExtra("curstep_id", order.getCurStepId());
		intent.putExtra("wfstep_id", order.getWfStepId());
		intent.putExtra("workflow_id", order.getWorkflowId());
		intent.putExtra("order_id", order.getOrderId());
		intent.putExtra("eoms_code", order.getEomsCode());
		intent.putExtra("curstep_status", order.getCurStepStatus());
		// These two flags are always true for orders opened from this list.
		intent.putExtra("online_status", true);
		intent.putExtra("order_isPartFinished", true);

		startActivity(intent);
	}

	private void initListener() {
		mPlvOrderContent
				.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshByPull();
					}
				});

		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intentOrderOperation(position);
			}
		});

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		// A new filter replaces the previous one and restarts at page 1 with a progress indicator.
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			@Override
			public void onSubActionClick(String flag, String condition,
					int position) {
				queryCondition = condition;
				queryConditionFlag = flag;
				queryConditionPos = position;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0, true);
				subTitle.hidePopWindow();
			}
		});

		btnBatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderMgmtHistoryActivity.this,
						OrderMgmtBatchUploadActivity.class);
				startActivity(intent);
			}
		});

		btnOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderMgmtHistoryActivity.this,
						OrderMgmtOffLineActivity.class);
				startActivity(intent);
				// This activity closes once the offline screen is opened.
				finish();
			}
		});

		mEtOrderSearch
				.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {
					@Override
					public void onEditTextFocusChange(View v,
							boolean hasFocus) {
						if (hasFocus && btnBatch.isShown()) {
							btnBatch.setVisibility(View.GONE);
							btnOffline.setVisibility(View.GONE);
						}
					}
				});

		mEtOrderSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {
			@Override
			public void onEditTextClick(View v) {
				if (btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}
			}
		});

		mEtOrderSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String searchText) {
				// The search key toggles the buttons. While they are shown it only hides them;
				// otherwise it shows them and runs a title search from page 1.
				if (btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				} else {
					btnBatch.setVisibility(View.VISIBLE);
					btnOffline.setVisibility(View.VISIBLE);

					queryCondition = searchText;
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
		getBack();
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			getBack();
			break;
		default:
			break;
		}
	}

	private void getBack() {
		finish();
	}
}
