/*
 * Shows a paged, searchable list of complain orders fetched through ComplainOrderService and lets
 * the user open one for handling. Every load goes through refreshOrder, which sends a paginated
 * JSON request. The result arrives asynchronously on mHandler, which rebuilds the list adapter and
 * the page count. The paging state (pageIndex, startPos and totalPage) is shared by onStart, the
 * search box, the pull gestures and the handler. shownPageIndex keeps the last page that actually
 * loaded, so a failed load can be rolled back.
 */
package cn.mr.ams.android.view.order.housekeeping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtBatchActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.ComplainOrderService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.List;

public class HousekeepingOrderActivity extends OrderBaseActivity {
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	private SearchEditText mEtOrderThemeSearch;

	/**
	 * Rows of the page currently shown; null until the first successful load, and replaced as a
	 * whole on each load.
	 */
	List<ComplainOrderDto> listComplain;

	/**
	 * Text from the search box, sent as the request data; it stays null until the user searches
	 * and is reused by later page changes.
	 */
	private String queryCondition;

	/**
	 * Last page index that loaded successfully; the handler restores pageIndex to it when a
	 * response comes back null.
	 */
	private int shownPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_list);
		// The service gets the handler before any request is made, because its results are
		// delivered as messages to mHandler.
		complainOrderService = new ComplainOrderService(this);
		complainOrderService.setHandler(mHandler);
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets to the first page each time the activity becomes visible, including when
		// returning from an opened order, so the list reloads from the top with a progress
		// indicator.
		pageIndex = 1;
		startPos = 0;
		refreshOrder(0, true);

	};

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_content_list);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_housekeeping_order));
		headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_menu);
		headerTitleBar.hideRightMenu();

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);

		mEtOrderThemeSearch = (SearchEditText) findViewById(R.id.et_content_search);
		mEtOrderThemeSearch.setHint("请输入EOMS工单号...");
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

		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentComplainOperation(position);
			}
		});
		mEtOrderThemeSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {

			@Override
			public void onSearch(String condition) {
				// A new search always restarts from page one, and the stored condition is also
				// sent by later pull-paging requests.
				HousekeepingOrderActivity.this.queryCondition = condition;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0, true);
			}
		});
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			HousekeepingOrderActivity.this.finish();
			break;
		case R.id.btn_title_right:
			// The right title button opens batch image management, passing the fixed object type
			// complainUptown.
			Intent intent = new Intent(HousekeepingOrderActivity.this, ImageMgmtBatchActivity.class);
			intent.putExtra("object_type", "complainUptown");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The startPos parameter shadows the inherited field and is the offset of the first row, e.g.
	 * page 3 with pageSize 20 gives 40. The response is handled in mHandler, not returned here.
	 */
	private void refreshOrder(int startPos, boolean isProgress) {
		PdaRequest<String> request = new PdaRequest<String>();
		request.setUserFlag(globalAmsApp.getUserFlag());
		request.setRequestTime(request.getRequestTime());
		PdaPagination page = new PdaPagination();
		page.setStartPos(startPos);
		page.setAmount(pageSize);
		request.setPagination(page);
		request.setData(queryCondition);

		String requestGson = complainOrderService.toJson(request);

		complainOrderService.listComplainOrderPhone(requestGson, isProgress);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ComplainOrderService.LIST_COMPLAIN_ORDER_PHONE: // complain order list loaded
				PdaResponse<List<ComplainOrderDto>> response = (PdaResponse<List<ComplainOrderDto>>) msg.obj;
				if (response != null) {
					listComplain = response.getData();
					OrderContentAdapter<ComplainOrderDto> adapter = new OrderContentAdapter<ComplainOrderDto>(HousekeepingOrderActivity.this,
							HousekeepingOrderActivity.this.listComplain);
					// Row numbering starts from the field startPos, which already reflects the
					// requested page.
					adapter.setStartPos(startPos);
					mLvOrderContent.setAdapter(adapter);
					int total = FormatUtils.toInt(response.getTotal());
					// Page count rounds up and is at least one: a total of 45 with pageSize 20
					// gives ceil(2.25) = 3, while a total of 0 gives 1.
					totalPage = (total <= 0) ? 1 : (int) Math.ceil((double) total / (double) pageSize);
					shownPageIndex = pageIndex;
					mPlvOrderContent.onRefreshComplete();
				} else {
					// A null response undoes the page step taken in refreshByPull: pageIndex
					// returns to the last shown page and startPos is recomputed, e.g. page 2 with
					// pageSize 20 gives 20.
					pageIndex = shownPageIndex;
					startPos = (pageIndex - 1) * pageSize;
					mPlvOrderContent.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	private void refreshByPull() {
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) { // pulled from start: previous page
			// Pulling down moves back one page. On page one nothing is requested, but
			// onRefreshComplete is still needed to close the pull indicator.
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false);
			}
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) { // pulled from end: next page
			// Pulling up moves forward. totalPage comes from the last successful response, so this
			// bound reflects only the data already loaded.
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				// pageIndex moves before the request so the handler can record it as shown on
				// success or roll it back on failure.
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false);
			}
		}
	}

	private void intentComplainOperation(int position) {
		// position indexes the current page's list, the same list the adapter was built from;
		// nothing happens before the first load.
		if (listComplain != null) {
			Intent intent = new Intent(HousekeepingOrderActivity.this, HousekeepingOperationActivity.class);
			// The whole order object goes to the operation screen under complain_content.
			intent.putExtra("complain_content", listComplain.get(position));
			startActivity(intent);
		}
	}
}
