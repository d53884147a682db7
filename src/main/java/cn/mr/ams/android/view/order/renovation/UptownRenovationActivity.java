/*
 * Shows a paged, searchable list of uptown renovation orders loaded through OrderMgmtService, and
 * opens a detail screen when a row is tapped. Every load goes through refreshOrder, which turns
 * the paging offset, the page size and an optional title filter into PdaRequest JSON. The service
 * reply comes back through mHandler, which rebuilds the list adapter and recomputes totalPage.
 * Pulling down or up moves pageIndex one page back or forward, while onStart, a new search and the
 * right title action reset to page one. Callers set the startPos field before calling
 * refreshOrder, because the handler reads that field when the reply arrives.
 */
package cn.mr.ams.android.view.order.renovation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe
 * 拆分业务:小区清单页面
 */
public class UptownRenovationActivity extends OrderBaseActivity {
	//下拉刷新或上拉加载更多控件
	private PullPushListView mPlvUptownContent;
	//内部列表控件
	private ListView mLvUptownContent;
	
	//顶部标题控件
	private Button btnBatch, btnOffline; // 表头"批量","下线"按钮
	private SearchEditText mEtUpSearch;// 表头我的搜索控件
	private ImageButton imgBtnSearch;// 表头搜索按钮
	
	//查询关键字段
	private String queryCondition;
	//查询条件标志 (目前只有"工单主题")
	private String queryConditionFlag;
	
	//小区集合数据
	private List<UptownRenavationDto> listUptown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uptown_renovation);
		
		//初始化服务及视图Api
		orderMgmtService = new OrderMgmtService(this);
		// Service replies arrive in mHandler, so the handler must be set here, before onStart
		// makes the first refreshOrder call.
		orderMgmtService.setHandler(mHandler);
		
		initView();
		initListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs each time the screen becomes visible, including on return from the detail
		// screen, so the list is reloaded from page one.
		startPos = 0;
		pageIndex = 1;
		
		refreshOrder(0);
	}
	
	private void initView() {
		//初始化小区下拉刷新控件
		mPlvUptownContent = (PullPushListView) findViewById(R.id.plv_uptown_content);
		mLvUptownContent = mPlvUptownContent.getRefreshableView();
		
		//初始化小区顶部标题控件
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_uptown_renovation));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		//初始化小区顶部附加标题参数
		btnBatch = (Button) findViewById(R.id.btn_uptown_renovation_batch);
		btnOffline = (Button) findViewById(R.id.btn_uptown_renovation_offline);
		imgBtnSearch = (ImageButton) findViewById(R.id.btn_uptown_renovation_mgmt_search);
		mEtUpSearch = (SearchEditText) findViewById(R.id.et_uptown_search);
		mEtUpSearch.setHint("请输入小区信息...");
		
		//修改组件显示状态(隐藏"批量"，"下线"，"搜索"按钮，显示"搜索框")
		btnBatch.setVisibility(View.GONE);
		btnOffline.setVisibility(View.GONE);
		imgBtnSearch.setVisibility(View.GONE);
		mEtUpSearch.setVisibility(View.VISIBLE);
	}
	
	private void initListener() {
		//设置内部控件的下拉刷新监听器
		mPlvUptownContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		
		//设置内部ListView的Item点击监听
		mLvUptownContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentUptownOperation(position);
			}
		});
		
		//设置头部控件标题监听器
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		//设置顶部标题Api监听器
		//批量listener
		btnBatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//下线listener
		btnOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		//EditText有焦点,"批量"，"下线"按钮隐藏
		mEtUpSearch.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {
			@Override
			public void onEditTextFocusChange(View view, boolean hasFocus) {
				if(hasFocus && btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}
			}
		});
		//EditText点击,"批量"，"下线"按钮隐藏
		mEtUpSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {
			@Override
			public void onEditTextClick(View mEtUpSearch) {
				if(btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}
			}
		});
		//获取EditText输入监听,刷新小区数据
		mEtUpSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String args) {
				// A new search restarts at page one so the request does not keep the previous
				// page's offset.
				queryCondition = args;
				queryConditionFlag = "工单主题";
				startPos = 0;
				pageIndex = 1;
				refreshOrder(0);
			}
		});
		//搜索按钮点击监听
		imgBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnBatch.setVisibility(View.GONE);
				btnOffline.setVisibility(View.GONE);
				imgBtnSearch.setVisibility(View.GONE);
				mEtUpSearch.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * @describe 刷新工单列表
	 *
	 * @param startPos 开始数
	 */
	private void refreshOrder(int startPos) {
		//1. 创建PdaRequest请求
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		
		//2. 创建查询条件实体
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
		
		// Every condition is a KeyValueDto<String>, so the numbers are sent as strings. The
		// parameter hides the startPos field, and callers set the field to the same value because
		// the handler passes the field to the adapter.
		listKvDto.add(new KeyValueDto<String>("psStartPos", StringUtils.toString(startPos)));
		listKvDto.add(new KeyValueDto<String>("psPageSize", StringUtils.toString(pageSize)));
		
		//根据查询条件添加相关选项
		if("工单主题".equals(queryConditionFlag)) {
			listKvDto.add(new KeyValueDto<String>("psOrderTitle", queryCondition));
		}
		request.setData(listKvDto);
		
		//发送网络请求
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		// The reply is not used here; mHandler processes it under LIST_UPTOWN_RENOVATION_ORDERS.
		orderMgmtService.listUptownRenovationOrders(requestGson);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 小区列表查询结果
			case OrderMgmtService.LIST_UPTOWN_RENOVATION_ORDERS:
				PdaResponse<List<UptownRenavationDto>> response = (PdaResponse<List<UptownRenavationDto>>) msg.obj;
				listUptown = response.getData();
				// Each reply gets a new adapter, so the list shows only the current page and does
				// not append to earlier ones.
				OrderContentAdapter<UptownRenavationDto> adapter = new OrderContentAdapter<UptownRenavationDto>(
						UptownRenovationActivity.this, listUptown);
				adapter.setStartPos(startPos);
				mLvUptownContent.setAdapter(adapter);
				
				int total = FormatUtils.toInt(response.getTotal());
				// For example, with pageSize 10 a total of 45 gives ceil(4.5) = 5 pages. A total
				// of 0 or less still counts as 1 page, so pulling up stops at page one.
				totalPage = (total <= 0) ? 1 : (int) Math.ceil(((double) total) / pageSize);
				
				// Stops the pull indicator that refreshByPull left running while the request was
				// pending.
				mPlvUptownContent.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * @describe 上拉或下拉刷新小区列表
	 *
	 */
	private void refreshByPull() {
		// 模式1: 下拉(上一页), 模式2: 上拉(下一页)
		if(mPlvUptownContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			// Page one has no earlier page, so no request is sent. The indicator is stopped here
			// because no handler reply will come to stop it.
			if(pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvUptownContent.onRefreshComplete();
			} else {
				--pageIndex;
				
				// For example, going from page 3 to page 2 with pageSize 10 gives offset 10.
				startPos = (pageIndex - 1) * pageSize;
				this.refreshOrder(startPos);
			}
		} else if(mPlvUptownContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// totalPage comes from the last reply, so this bound is only as current as that reply.
			if(pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvUptownContent.onRefreshComplete();
			} else {
				++ pageIndex;
				
				startPos = (pageIndex - 1) * pageSize;
				this.refreshOrder(startPos);
			}
		}
	}
	
	/**
	 * @describe 跳转到小区情况界面
	 *
	 */
	private void intentUptownOperation(int position) {
		Intent intent = new Intent(this, RenovationOperationActivity.class);
		Bundle bundle = new Bundle();
		// The DTO is stored as a Serializable inside a nested bundle. UptownRenovationInfoActivity
		// reads these same two keys.
		bundle.putSerializable("UptownRenavationDto", listUptown.get(position));
		intent.putExtra("bundle_UptownRenavationDto", bundle);
		startActivity(intent);
	}
	
	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			getBack();
			break;
		case R.id.btn_title_right:
			// The right title action reloads from page one and keeps the current search filter.
			startPos = 0;
			pageIndex = 1;
			refreshOrder(0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * @describe 离开本界面
	 *
	 */
	private void getBack() {
		// The back key and the left title button both close the screen through this method.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		getBack();
	}
}
