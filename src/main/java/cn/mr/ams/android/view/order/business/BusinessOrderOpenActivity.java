/*
 * Shows business-opening orders one page at a time in a pull-to-refresh list, and lets the user
 * filter them. Filters come from the subtitle bar's left and center dictionaries or from a PBOSS
 * order number typed in the search box, and any new filter restarts at page 1. refreshOrder turns
 * the current filter and page into a JSON request for BusinessOpenService. The service was given
 * mHandler, whose LIST_NEEDCONSTRUCT_ORDER case refills the list, recomputes totalPage and
 * restarts a one-second timer that keeps redrawing the rows. Pulling moves one page at a time, and
 * tapping a row opens the detail screen, which hands back the page to reload.
 */
package cn.mr.ams.android.view.order.business;

import android.app.Activity;
import android.content.Intent;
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

import cn.mr.ams.android.config.SystemConstant;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.BusinessReqDto;
import cn.mr.ams.android.dto.gims.BusinessType;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtBatchActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessOpenContAdapter;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.floatview.FloatPanelView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：业务开通工单相关功能
 * 
 */
public class BusinessOrderOpenActivity extends OrderBaseActivity {

	private SearchEditText mEtOrderOpenSearch;
	private PullPushListView mPlvBuzOpenContent;
	private ListView mLvBuzOpenContent;
	private List<PubBusinessOrderDto> businessOrders;
	private BusinessOpenContAdapter businessAdapter;
	private Timer mTimerAppoint;
	private TimerTask mTimerTaskAppoint;
	/**
	 * Message code the timer posts each second. It must differ from
	 * BusinessOpenService.LIST_NEEDCONSTRUCT_ORDER so the handler's switch can tell a redraw tick
	 * from a data reply.
	 */
	private static final int REFRESH_APPOINT_TIME = 0x66;
	private Button btnBatch;
	private Button btnOffline;
	// 业务类型
	private String[] bussinessTypes;
	private String[] bussOperationType;
	private static final String BUSSINESSTYPE = "产品类型";
	private static final String BUSSOPERATIONTYPE = "业务类型";
	private static final String FLAG_PBOSS_ORDER = "PBOSS订单号";
	/**
	 * Raw text of the current filter. refreshOrder only sends it for a PBOSS search; dictionary
	 * filters use queryConditionPos instead.
	 */
	private String queryCondition;
	// 查询条件
	private String queryConditionFlag;
	// 选择条件位置
	private int queryConditionPos = -1;
	// 业务开通服务
	private BusinessOpenService businessOpenService;
	private static final String ETHINT = "请输入PBOSS订单号...";

	/**
	 * Created on the main thread, so both cases run there. This lets the timer's background thread
	 * and the service reach the views safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BusinessOpenService.LIST_NEEDCONSTRUCT_ORDER: {
					// The list is cleared and refilled in place so the adapter, which was built
					// over businessOrders in onCreate, keeps seeing the same list object.
					PdaResponse<List<PubBusinessOrderDto>> data = (PdaResponse<List<PubBusinessOrderDto>>) msg.obj;
					// 此处解析数据
					businessOrders.clear();
					// 添加数据
					businessOrders.addAll(data.getData());
					businessAdapter.setStartPos(startPos);
					refreshAppointPrompt();
					int viewTotal = FormatUtils.toInt(data.getTotal());
					// Pages are rounded up. For example, a total of 25 with pageSize 10 gives
					// ceil(2.5) = 3. A total of zero or less still counts as one page, so the
					// pull-up check at the last page keeps working.
					totalPage = viewTotal <= 0 ? 1 : (int) Math.ceil((double) viewTotal / pageSize);
					// 关闭
					mPlvBuzOpenContent.onRefreshComplete();
					break;
				}
				case REFRESH_APPOINT_TIME: {
					// Only redraws, so that visible rows can update their displayed timing every
					// second without a new request.
					if (businessAdapter != null) {
						businessAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_business_order_open);
		// one 初始化服务
		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);
		// two 初始化view
		initView();
		// three 初始化监听事件
		initListener();
		// four 初始化查询字典
		initQueryDics();
		// five 初始化集合和适配器
		businessOrders = new ArrayList<PubBusinessOrderDto>();
		businessAdapter = new BusinessOpenContAdapter(businessOrders, this);
		mLvBuzOpenContent.setAdapter(businessAdapter);
		// six 请求数据（刷新）
		refreshOrder(0, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps it from posting redraw messages after the screen is gone.
		if (mTimerAppoint != null) {
			mTimerAppoint.cancel();
			mTimerAppoint = null;
		}
		if (mTimerTaskAppoint != null) {
			mTimerTaskAppoint.cancel();
			mTimerTaskAppoint = null;
		}
	}

	/**
	 * 初始化查询字典条件
	 */
	private void initQueryDics() {
		setQueryDics(BUSSINESSTYPE);
		setQueryDics(BUSSOPERATIONTYPE);
	}

	private void setQueryDics(String flag) {
		List<String> listData = new ArrayList<String>();
		// The strings are compared by reference, so the flag passed in must be one of the two
		// constants themselves. The left bar gets the product-type array and the center bar gets
		// the operation-type array; refreshOrder later indexes these same arrays by the chosen
		// position.
		if (BUSSINESSTYPE == flag) {
			listData.clear();
			bussinessTypes = getResources().getStringArray(R.array.bussiness_open_bussinessType);
			for (int i = 0, j = bussinessTypes.length; i < j; i++) {
				listData.add(bussinessTypes[i]);
			}
			subTitle.setLeftStrs(listData);
			subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		} else if (BUSSOPERATIONTYPE == flag) {
			listData.clear();
			bussOperationType = getResources().getStringArray(R.array.bussiness_open_operationType);
			for (int i = 0, j = bussOperationType.length; i < j; i++) {
				listData.add(bussOperationType[i]);
			}
			subTitle.setCenterStrs(listData);
			subTitle.setCenterOrientation(LinearLayout.VERTICAL);
		}
	}

	private void initView() {
		mPlvBuzOpenContent = (PullPushListView) findViewById(R.id.plv_bussiness_order_open);
		// Adapter and item clicks attach to the inner ListView, while refresh events come from the
		// pull wrapper.
		mLvBuzOpenContent = mPlvBuzOpenContent.getRefreshableView();
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_business_open));
		headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_menu);
		headerTitleBar.hideRightMenu();
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(BUSSINESSTYPE);
		subTitle.setCenterText(BUSSOPERATIONTYPE);
		((Button) subTitle.findViewById(R.id.subtitle_right_bt)).setVisibility(View.GONE);
		// 批量装机
		btnBatch = (Button) findViewById(R.id.btn_order_mgmt_batch);
		btnOffline = (Button) findViewById(R.id.btn_order_mgmt_offline);
		mEtOrderOpenSearch = (SearchEditText) findViewById(R.id.et_bussiness_order_search);
		mEtOrderOpenSearch.setHint(ETHINT);
		
	}

	private void initListener() {
		// 只是更新，不全部刷新
		mPlvBuzOpenContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		// item点击事件
		mLvBuzOpenContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentBusinessOperation(position);
			}
		});
		/*
		 * 监听titleBar点击
		 */
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		/*
		 * 监听SubtitleBar点击
		 */
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			@Override
			public void onSubActionClick(String flag, String condition, int position) {
				// A dictionary pick replaces any earlier filter, including a PBOSS search, and
				// restarts from the first page.
				queryCondition = condition;
				queryConditionFlag = flag;
				queryConditionPos = position;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(startPos, true);
				subTitle.hidePopWindow();
			}
		});
		
		 btnBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BusinessOrderOpenActivity.this,
                        ImageMgmtBatchActivity.class);
                it.putExtra("object_type", "outHomeConstruct");
                startActivity(it);
            }
        });
		 
		 
        btnOffline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(BusinessOrderOpenActivity.this,BusinessOrderOfflineActivity.class);
				startActivity(it);
			}
		});
		
		/**
		 * 监听搜索框
		 */
		mEtOrderOpenSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String condition) {
				queryCondition = condition;
				// A search always switches to the PBOSS flag, which drops any dictionary filter
				// chosen before.
				queryConditionFlag = FLAG_PBOSS_ORDER;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(startPos, true);
			}
		});
	}

	/**
	 * titlebar 事件
	 * 
	 * @param id
	 */
	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
			case R.id.btn_title_left: {// 返回
				finish();
				break;
			}
			case R.id.btn_title_right: {
				Intent it = new Intent(BusinessOrderOpenActivity.this, ImageMgmtBatchActivity.class);
                it.putExtra("object_type", "outHomeConstruct");
                startActivity(it);
				break;
			}
		}
	}

	/**
	 * 跳转至业务开通详细界面
	 */
	private void intentBusinessOperation(int position) {
		// The current page index and offset travel with the order, so the detail screen can return
		// them and this list can reload the same page.
		if (businessOrders != null) {
			// 启动相关业务办理信息界面
			Intent intent = new Intent(this, BusinessOrderOperationActivity.class);
			/* 跳转 */
			intent.putExtra("business_order_content", businessOrders.get(position));
			intent.putExtra("page_index", pageIndex);
			intent.putExtra("start_pos", startPos);
			// The request code must match the check in onActivityResult, or the list is not
			// reloaded on return.
			startActivityForResult(intent, 9988);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
		    if (9988 == requestCode) {
	            // If the extras are missing, the defaults fall back to the first page at offset 0.
	            pageIndex = data.getIntExtra("page_index", 1);
	            startPos = data.getIntExtra("start_pos", 0);
	            refreshOrder(startPos, true);
	        }
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refreshByPull() {
		// Pulling down goes to the previous page and pulling up goes to the next. For example,
		// with pageIndex 3 and pageSize 10, a pull down gives pageIndex 2 and startPos (2-1)*10 =
		// 10. At either end a toast is shown and onRefreshComplete releases the indicator, because
		// no request will do it.
		if (mPlvBuzOpenContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) { // 第一页
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvBuzOpenContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = ((pageIndex - 1) * pageSize);
				refreshOrder(startPos, false);
			}
		} else if (mPlvBuzOpenContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// totalPage comes from the last reply, so this bound reflects the filter that was last
			// loaded.
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvBuzOpenContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = ((pageIndex - 1) * pageSize);
				refreshOrder(startPos, false);
			}
		}
	}

	/**
	 * 请求页面数据（刷新）
	 * 
	 * @param startPos
	 *            开始位置
	 * @param isProgress
	 *            是否显示进度条
	 */
	private void refreshOrder(int startPos, boolean isProgress) {
		// 封装请求参数
		PdaRequest<BusinessReqDto> pdaRequest = new PdaRequest<BusinessReqDto>();
		pdaRequest.setUserFlag(globalAmsApp.getUserFlag());
		pdaRequest.setRequestTime(pdaRequest.getRequestTime());
		BusinessReqDto reqDto = new BusinessReqDto();
		// 封装分页实体
		PdaPagination pagination = new PdaPagination();
		// This is the parameter, not the field. Callers update the field first and pass it in.
		pagination.setStartPos(startPos);
		pagination.setAmount(pageSize);
		pdaRequest.setPagination(pagination);
		// 获取当前查询条件
		if ("左".equals(queryConditionFlag)) {
			if (queryConditionPos != -1) {
				String index = BusinessType.getIndex(bussinessTypes[queryConditionPos]);
				reqDto.setBusinessType(index);
			}
		} else if ("中".equals(queryConditionFlag)) {
			if (queryConditionPos != -1) {
				String operationType = SystemConstant.getDesc(bussOperationType[queryConditionPos]);
				reqDto.setOperationType(operationType);
			}
		} else if (FLAG_PBOSS_ORDER.equals(queryConditionFlag)) {
			// 设置PBOSS订单号
			reqDto.setPbossCode(queryCondition);
		}
		pdaRequest.setData(reqDto);
		// 请求数据
		String searchOrder = businessOpenService.getGsonInstance().toJson(pdaRequest);
		businessOpenService.listneedConstructBusinessOrderInfo(searchOrder, isProgress);
	}

	/**
	 * 创建悬浮按钮
	 */
	private void createFloatView() {
		// Tapping the floating panel returns the list to the first page with a progress indicator.
		mFloatPanel = new FloatPanelView(this);
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setBackgroundColor(getResources().getColor(R.color.color_eight));
		tv.setText("返回首页");
		mFloatPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex = 1;
				startPos = 0;
				refreshOrder(startPos, true);
			}
		});
		mFloatPanel.setContentView(tv);
		mFloatPanel.initParams(10, 80);
	}

	/**
	 * 开始倒计时
	 */
	private void refreshAppointPrompt() {
		// 先停止上一次的计时，避免计时器累积
		if (mTimerAppoint != null) {
			// The old timer is cancelled before it is replaced, so each reply leaves one ticking
			// timer, not one more per load.
			mTimerAppoint.cancel();
		}
		mTimerAppoint = new Timer();
		mTimerTaskAppoint = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(REFRESH_APPOINT_TIME);
			}
		};
		// Runs with no delay and then every 1000 ms. The task only posts a message, because views
		// must not be touched from the timer's thread.
		mTimerAppoint.schedule(mTimerTaskAppoint, 0, 1000);
	}

}
