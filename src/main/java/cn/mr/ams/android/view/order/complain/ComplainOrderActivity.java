/*
 * Shows a paged list of complaint orders fetched from a service, with pull gestures for paging, a
 * search box and a tap to open an order. Every query goes through refreshOrder, which serializes a
 * request holding the current condition and start position. The service answers asynchronously on
 * mHandler, which swaps in a new adapter and recomputes totalPage. pageIndex, startPos, pageSize
 * and totalPage come from the base activity. The handler, the pull handler and the query entry
 * points all share them, and each new query first resets paging to page 1.
 */
package cn.mr.ams.android.view.order.complain;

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

/**
 * 投诉类
 */
public class ComplainOrderActivity extends OrderBaseActivity {

	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	
	private SearchEditText mEtOrderThemeSearch;
	
	/**
	 * Stored as the query flag when the search box is used.
	 */
	private static final String FLAG_COMPLAGIN_THEME = "emos_theme";
	
	/**
	 * Sent as the request's data; null until a condition is picked or a search is made.
	 */
	private String queryCondition;// 查询条件
	private String queryConditionFlag;// 查询标识
	private int queryConditionPos = -1;// 选中条件的位置
	/**
	 * Orders of the page on screen; item taps index into it by list position.
	 */
	List<ComplainOrderDto> listComplain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_list);

		complainOrderService = new ComplainOrderService(this);
		complainOrderService.setHandler(mHandler);

		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, including the return from the operation screen, so the first page
		// under the current condition is reloaded each time.
		pageIndex = 1;
		startPos = 0;
		refreshOrder(0, true);
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only LIST_COMPLAIN_ORDER is handled. A null response leaves the list and the refresh indicator
			// as they were.
			case ComplainOrderService.LIST_COMPLAIN_ORDER:
				PdaResponse<List<ComplainOrderDto>> response = (PdaResponse<List<ComplainOrderDto>>) msg.obj;
				// A null response changes nothing, and the pull indicator is not completed.
				if (null != response) {
					listComplain = response.getData();
					// 刷新页面中列表中数据
					OrderContentAdapter<ComplainOrderDto> adapter = new OrderContentAdapter<ComplainOrderDto>(
							ComplainOrderActivity.this, listComplain);
					adapter.setStartPos(startPos);
					mLvOrderContent.setAdapter(adapter);

					// 设置分页查询的最大页数
					int total = FormatUtils.toInt(response.getTotal());
					// Example: total 25 with pageSize 10 gives ceil(2.5) = 3 pages; a total of 0
					// or less gives 1, so pull-up stops at the first page.
					totalPage = (total <= 0) ? 1 : (int) Math.ceil(total
							/ ((double) pageSize));
					mPlvOrderContent.onRefreshComplete();
				}
				break;
			}
		}
	};

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_content_list);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_complain_uptown));
		headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_menu);
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);
		mEtOrderThemeSearch = (SearchEditText) findViewById(R.id.et_content_search);
		mEtOrderThemeSearch.setHint("请输入EOMS工单号...");
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
					@Override
					public void onSubActionClick(String flag, String condition,
							int position) {
						// 设置查询条件
						queryCondition = condition;
						queryConditionFlag = flag;
						queryConditionPos = position;

						// A new condition restarts paging from the first page before querying.
						pageIndex = 1;
						startPos = 0;
						refreshOrder(0, true);

						subTitle.hidePopWindow();
					}
				});

		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				refreshByPull();
			}
		});

		mLvOrderContent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intentComplainOperation(position);
					}
				});

		mEtOrderThemeSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
					@Override
					public void onSearch(String condition) {
						queryCondition = condition;
						queryConditionFlag = FLAG_COMPLAGIN_THEME;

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
			finish();
			break;
		case R.id.btn_title_right:
			Intent intent = new Intent(this, ImageMgmtBatchActivity.class);
			// Tells the batch image screen which object type to work on.
			intent.putExtra("object_type", "complainUptown");
			startActivity(intent);
			break;
		}
	}

	private void refreshOrder(int startPos, boolean isProgress) {
		PdaRequest<String> request = new PdaRequest<String>();
		request.setUserFlag(globalAmsApp.getUserFlag());
		request.setRequestTime(request.getRequestTime());
		PdaPagination page = new PdaPagination();
		page.setStartPos(startPos);
		page.setAmount(pageSize);
		request.setPagination(page);
		// Only the condition text is sent; flag and position are kept locally.
		request.setData(queryCondition);

		String requestGson = complainOrderService.getGsonInstance().toJson(
				request);
		// The result is delivered to mHandler as LIST_COMPLAIN_ORDER; isProgress is passed
		// straight to the service.
		complainOrderService.listComplainOrder(requestGson, isProgress);
	}

	private void refreshByPull() {
		// 1: 下拉刷新（上一页），2: 上拉刷新（下一页）
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (this.pageIndex == 1) {
				Toast.makeText(this.getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				this.pageIndex = this.pageIndex - 1;
				this.startPos = (pageIndex - 1) * pageSize;
				refreshOrder(this.startPos, false);
			}

		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// Equality check against totalPage, which mHandler sets from the last response.
			if (this.pageIndex == this.totalPage) {
				Toast.makeText(this.getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				this.pageIndex = this.pageIndex + 1;
				this.startPos = (pageIndex - 1) * pageSize;
				refreshOrder(this.startPos, false);
			}

		}
	}

	private void intentComplainOperation(int position) {
		// Taps arriving before the first response, while the list is still null, are ignored.
		if(null != listComplain) {
			Intent intent = new Intent(this,
					ComplainOrderOperationActivity.class);
			intent.putExtra("complain_content", listComplain.get(position));
			startActivity(intent);
		}
	}
}
