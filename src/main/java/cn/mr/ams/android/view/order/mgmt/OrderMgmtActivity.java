/*
 * Runs the maintenance-order management screen: it pages through to-do orders fetched through
 * OrderMgmtService, filters them by a sub-title bar column or a title search, and opens detail and
 * action screens. Every query goes through refreshOrder, which builds a key/value request from the
 * current page offset and at most one active filter. The service replies on mHandler, whose
 * LIST_TODO_ORDERS case rebuilds the adapter, recomputes totalPage and ends the pull-refresh
 * animation. Filter options come from dictionaries loaded on a worker thread in initQueryDics, and
 * a chosen option is matched back to its dictionary entry by the position the sub-title bar
 * reports. Pull gestures move pageIndex by one page, and a horizontal swipe on a row, tracked in
 * touchEvent, shows a popup of actions bound to the swiped row's position.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.ems.CscDeviceDetailActivity;
import cn.mr.ams.android.view.order.ems.NeNameAlarmListActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.floatview.FloatPanelView;
import cn.mr.ams.android.widget.popselected.PopupWindowHelper;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description：运维单管理
 */
public class OrderMgmtActivity extends OrderBaseActivity{

	// 加载ListView
	private PullPushListView mPlvOrderContent;
	/**
	 * Inner ListView of the pull-to-refresh view; item clicks, the swipe touch listener and the
	 * adapter are all attached here rather than to the wrapper.
	 */
	private ListView mLvOrderContent;

	// 绑定控件值
	private List<OrderSimpleDto> listOrder;

	/**
	 * Extra keys under which the filter dictionaries are handed to the combined search screen;
	 * INTENT_WORKFLOW_CATEGORY is also reused for the order's category name when an order is
	 * opened.
	 */
	public static final String INTENT_EMERGENCY_LEVEL = "emergency_level";
	public static final String INTENT_WORKFLOW_CATEGORY = "workflow_category";
	public static final String INTENT_DAIWEI_SPECIFITY = "daiwei_specifity";
	public static final String INTENT_ORDER_STATUS = "order_status";

	/**
	 * Read by refreshOrder only when the flag is "工单主题", where it is sent as the title text.
	 */
	private String queryCondition;// 查询条件
	/**
	 * Selects which single filter refreshOrder sends; while it is null, as on the first load, no
	 * filter is added.
	 */
	private String queryConditionFlag;// ”左“、”中“、”右“、”四“、”五“或”工单主题“
	/**
	 * Index into the dictionary list that matches the flag; for "五" it picks the sort direction
	 * instead, with 0 meaning nearest deadline first.
	 */
	private int queryConditionPos = -1;// 查询条件的位置

	private Button btnBatch;
	private Button btnOffline;
	private Button btnMixSearch;// 综合查询

	private SearchEditText mEtOrderSearch;// 搜索框
	private ArrayList<ComboBean<String>> listEmergencyLevel;// 紧急程度
	private ArrayList<ComboBean<String>> listWorkflowCategory;// 工单类型
	private ArrayList<ComboBean<String>> listTakeBacked;// 退服告警
	private ArrayList<ComboBean<String>> listNetWorkFirstLevel;// 一级网络
	private ArrayList<ComboBean<String>> listOrderStatus;// 工单状态
	private ArrayList<ComboBean<String>> listDaiweiSpecifity;// 代维专业
	/**
	 * Clear counts taken from the adapter: newClearCount holds the count after the latest load,
	 * and on a counting sync oldClearCount takes the previous value so their difference can be
	 * reported.
	 */
	private int oldClearCount = 0;
	private int newClearCount = 0;

	/**
	 * Set only by the title-bar sync action and consumed by the next list reply, which resets it
	 * to false.
	 */
	private boolean isCount = false;// 是否显示获取消除故障的工单数量
	/**
	 * True from the moment a horizontal swipe locks onto a row until ACTION_UP, so later MOVE
	 * events skip the direction test.
	 */
	private boolean isMove = false;// 是否为左右滚动
	private Point pointDownPoint;// 按下的点位置
	private Point pointUpPoint;// 松开的点位置
	private View rightView = null;// 横向滑动的item view
	/**
	 * Created on the first completed swipe and reused afterwards, so its buttons are built only
	 * once by initPopView.
	 */
	private PopupWindow mPopupWindow = null;// 横向滑动后显示的pop window
	/**
	 * List position of the swiped row, or -1 when none; the popup buttons read listOrder at this
	 * index when clicked.
	 */
	private int position = -1;// 横向滑动item的位置

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_mgmt);
		orderMgmtService = new OrderMgmtService(this);
		// The handler must be set before the first refreshOrder so the service reply reaches
		// mHandler.
		orderMgmtService.setHandler(mHandler);
		initView();
		initListener();
		// Starts the dictionary load on a background thread and returns at once, so the initial
		// load that follows runs without a filter.
		initQueryDics();
		// 启动即加载
		refreshOrder(0, true, progressMsg);

	}

	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	/**
	 * Builds the paged query: psStartPos is the zero-based offset and psPageSize the page size,
	 * then at most one filter chosen by queryConditionFlag; for example flag "中" with position 2
	 * sends the value of the third workflow category. The result arrives asynchronously in
	 * mHandler.
	 */
	private void refreshOrder(int startPos, boolean isProgress, String msg){
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
		listKvDto.add(new KeyValueDto<String>("psStartPos", StringUtils.toString(startPos)));
		listKvDto.add(new KeyValueDto<String>("psPageSize", StringUtils.toString(pageSize)));
		if ("左".equals(queryConditionFlag)){
			ComboBean<String> combo = listEmergencyLevel.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psEmergencyLevel", combo.getValue()));
		}else if ("中".equals(queryConditionFlag)){
			ComboBean<String> combo = listWorkflowCategory.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psWorkflowCategory", combo.getValue()));
		}else if ("五".equals(queryConditionFlag)){
			// Column "五" has the two fixed options set in setQueryDics, so position 0 ("由近及远")
			// sends sortFinishLimit true and any other position sends false.
			if (queryConditionPos == 0){
				listKvDto.add(new KeyValueDto<String>("sortFinishLimit", String.valueOf(true)));
			}else{
				listKvDto.add(new KeyValueDto<String>("sortFinishLimit", String.valueOf(false)));
			}
		}else if ("四".equals(queryConditionFlag)){
			ComboBean<String> combo = listTakeBacked.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psTakeBacked", combo.getValue()));
		}else if ("右".equals(queryConditionFlag)){
			ComboBean<String> combo = listNetWorkFirstLevel.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psNetWorkFirstLevel", combo.getValue()));
		}else if ("工单主题".equals(queryConditionFlag)){
			listKvDto.add(new KeyValueDto<String>("psOrderTitle", queryCondition));
		}
		request.setData(listKvDto);
		// Serializes the request with the service's Gson; isProgress and msg are passed through
		// unchanged to the service call.
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.listTodoOrders(requestGson, isProgress, msg);
	}

	/**
	 * Pull down moves back one page and pull up moves forward one, with startPos = (pageIndex - 1)
	 * * pageSize; for example with pageSize 10, moving to page 3 requests offset 20. Progress is
	 * off because the pull view shows its own indicator.
	 */
	private void refreshByPull(){
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH){// 下拉刷新
			if (pageIndex == 1){
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				// No request is made at the boundary, so the refresh indicator has to be stopped
				// here; nothing else would stop it.
				mPlvOrderContent.onRefreshComplete();
			}else{
				pageIndex = pageIndex - 1;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false, progressMsg);
			}
		}else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH){// 上拉刷新
			// totalPage comes from the total of the last reply, so before any reply this check
			// depends on its starting value.
			if (pageIndex >= totalPage){
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			}else{
				pageIndex = pageIndex + 1;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false, progressMsg);
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void initView(){
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();
		//ActionBar
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_order_mgmt));
		headerTitleBar.setRightMenuVisible(View.VISIBLE);
		headerTitleBar.setRightMenuImage(R.drawable.ic_synchronization);
		//次Title
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		// Column width of 85 density-independent units, scaled to pixels by the cached screen
		// density.
		subTitle.setWidth((int) (85 * ConfigCache.DENSITY));
		subTitle.setLeftText("紧急程度");
		subTitle.setCenterText("工单类型");
		subTitle.setRightText("一级网络");
		// Emergency level and workflow category columns are hidden, leaving network level, outage
		// alarm and completion limit visible, though all five still receive option lists.
		subTitle.setLeftVisible(View.GONE);
		subTitle.setCenterVisible(View.GONE);
		subTitle.setFourText("退服告警");
		subTitle.setFourVisible(View.VISIBLE);
		subTitle.setFiveText("完成时限");
		subTitle.setFiveVisible(View.VISIBLE);

		//按钮
		btnBatch = (Button) findViewById(R.id.btn_order_mgmt_batch);
		btnOffline = (Button) findViewById(R.id.btn_order_mgmt_offline);
		btnMixSearch = (Button) findViewById(R.id.btn_order_mixsearch);

		//搜索框
		mEtOrderSearch = (SearchEditText) findViewById(R.id.et_order_search);
		mEtOrderSearch.setHint("搜索");
		mEtOrderSearch.getInnerLayout().setBackgroundColor(Color.rgb(232, 234, 238));

	}

	/**
	 * 加载数据字典
	 */
	private void initQueryDics(){
		// Loads only while both the emergency-level and workflow-category lists are still null;
		// once either is filled the call does nothing.
		if (listEmergencyLevel == null && listWorkflowCategory == null){
			new Thread(){
				@SuppressWarnings("unchecked")
				public void run(){
					PdaRequest<String> request = new PdaRequest<String>();

					String requestGson = orderMgmtService.getGsonInstance().toJson(request);
					// The dictionary call is made directly on this worker thread, with an empty
					// request body.
					PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>> response = orderMgmtService.listUsableOrderQueryDics(requestGson);
					// On failure every list stays null and the setQueryDics calls below give those
					// columns empty option lists.
					if (response.isSuccess()){
						List<KeyValueDto<List<ComboBean<String>>>> keyValue = response.getData();
						for (KeyValueDto<List<ComboBean<String>>> dto : keyValue){
							// Dispatches on the key name; unknown keys are ignored, and the casts
							// require the returned lists to be ArrayLists.
							if (dto.getKey().equals("psEmergencyLevel")){
								listEmergencyLevel = (ArrayList<ComboBean<String>>) dto.getValue();
							}else if (dto.getKey().equals("psWorkflowCategory")){
								listWorkflowCategory = (ArrayList<ComboBean<String>>) dto.getValue();
							}else if (dto.getKey().equals("psTakeBacked")){
								listTakeBacked = (ArrayList<ComboBean<String>>) dto.getValue();
							}else if (dto.getKey().equals("psNetWorkFirstLevel")){
								listNetWorkFirstLevel = (ArrayList<ComboBean<String>>) dto.getValue();
							}else if (dto.getKey().equals("psOrderStatus")){
								listOrderStatus = (ArrayList<ComboBean<String>>) dto.getValue();
							}else if (dto.getKey().equals("psDaiWeiSpecifity")){
								listDaiweiSpecifity = (ArrayList<ComboBean<String>>) dto.getValue();
							}
						}
					}
					// Columns are filled after the loop whether or not the request succeeded.
					setQueryDics("紧急程度");
					setQueryDics("工单类型");
					setQueryDics("完成时限");
					setQueryDics("退服告警");
					setQueryDics("一级网络");
				}

			}.start();
		}
	}

	/**
	 * Maps a column title to its dictionary and hands the texts to the sub-title bar in list
	 * order, so the position the bar reports later indexes the same list in refreshOrder.
	 */
	private void setQueryDics(String flag){
		ArrayList<String> listData = new ArrayList<String>();
		if ("紧急程度".equals(flag)){
			listData.clear();
			if (listEmergencyLevel != null){
				for (ComboBean<String> combo : listEmergencyLevel){
					listData.add(combo.getText());
				}
			}
			subTitle.setLeftStrs(listData);
			subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		}else if ("工单类型".equals(flag)){
			listData.clear();
			if (listWorkflowCategory != null){
				for (ComboBean<String> combo : listWorkflowCategory){
					listData.add(combo.getText());
				}
			}
			subTitle.setCenterStrs(listData);
			subTitle.setCenterOrientation(LinearLayout.VERTICAL);
		}else if ("完成时限".equals(flag)){
			listData.clear();
			listData.add("由近及远");
			listData.add("由远及近");
			subTitle.setFiveStrs(listData);
			subTitle.setFiveOrientation(LinearLayout.VERTICAL);
		}else if ("退服告警".equals(flag)){
			listData.clear();
			if (listTakeBacked != null){
				for (ComboBean<String> combo : listTakeBacked){
					listData.add(combo.getText());
				}
			}
			subTitle.setFourStrs(listData);
			subTitle.setFourOrientation(LinearLayout.VERTICAL);
		}else if ("一级网络".equals(flag)){
			listData.clear();
			if (listNetWorkFirstLevel != null){
				// 按文字长度从长到短排序
				Collections.sort(listNetWorkFirstLevel, new Comparator<ComboBean<String>>(){

					@Override
					public int compare(ComboBean<String> lhs, ComboBean<String> rhs){
						int llen = 0;
						if (lhs != null && lhs.getText() != null){
							llen = lhs.getText().length();
						}
						int rlen = 0;
						if (rhs != null && rhs.getText() != null){
							rlen = rhs.getText().length();
						}
						// Null entries or texts count as length 0; rlen - llen puts longer texts
						// first, e.g. a four-character name before a two-character one.
						return rlen - llen;
					}
				});

				for (ComboBean<String> combo : listNetWorkFirstLevel){
					listData.add(combo.getText());
				}
			}
			subTitle.setRightStrs(listData);
			subTitle.setRightOrientation(LinearLayout.VERTICAL);
		}
	}

	/**
	 * position indexes the current listOrder page; the page index and offset are passed along so
	 * the child screen can return them for the reload in onActivityResult.
	 */
	private void intentOrderOperation(int position){
		// 传值等待处理
		Intent intent = new Intent(OrderMgmtActivity.this, OrderOperationActivity.class);
		OrderSimpleDto order = listOrder.get(position);
		intent.putExtra(OrderMgmtActivity.INTENT_WORKFLOW_CATEGORY, order.getWorkfloCategoryName());
		intent.putExtra("curstep_id", order.getCurStepId());
		intent.putExtra("wfstep_id", order.getWfStepId());
		intent.putExtra("workflow_id", order.getWorkflowId());
		intent.putExtra("order_id", order.getOrderId());
		intent.putExtra("eoms_code", order.getEomsCode());
		intent.putExtra("curstep_status", order.getCurStepStatus());
		intent.putExtra("online_status", true);
		intent.putExtra("page_index", pageIndex);
		intent.putExtra("start_pos", startPos);
		intent.putExtra("order_workflow_type", order.getOrderType());
		startActivityForResult(intent, REQUEST_CODE_PAGE);
		// Clearing the shared flag means onActivityResult reloads only if the child screen set it
		// back to true.
		globalAmsApp.setListRefresh(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Activity内部跳转
		if (RESULT_OK == resultCode && REQUEST_CODE_PAGE == requestCode){
			// Reloads the page the child returned, defaulting to page 1 at offset 0, then sets the
			// flag to true again whether or not it reloaded.
			if (globalAmsApp.isListRefresh()){
				pageIndex = data.getIntExtra("page_index", 1);
				startPos = data.getIntExtra("start_pos", 0);
				refreshOrder(startPos, true, progressMsg);
			}
			globalAmsApp.setListRefresh(true);
		}
	}

	@SuppressWarnings("deprecation")
	private void initListener(){
		// 下拉或上拉刷新的监听器
		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener(){

			@Override
			public void onRefresh(){
				refreshByPull();
			}
		});

		// ListView项的单击事件监听器
		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				intentOrderOperation(position);
			}
		});
		/**
		 * 按下与松开事件监听
		 */
		mLvOrderContent.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event){
				return touchEvent(event);
			}
		});
		/**
		 * 标题栏Action的单击事件监听器
		 */
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener(){

			@Override
			public void eventOccured(int id){
				clickTitleAction(id);
			}
		});
		/**
		 * 次标题栏的单击事件监听器
		 */
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener(){

			@Override
			public void onSubActionClick(String flag, String condition, int position){
				// A sub-title choice replaces any earlier filter, including a title search, and
				// restarts from page 1 at offset 0.
				queryCondition = condition;
				queryConditionFlag = flag;
				queryConditionPos = position;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0, true, progressMsg);
				subTitle.hidePopWindow();
			}
		});
		/**
		 * 批量处理的按钮单击事件
		 */
		btnBatch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				// 跳转批量处理的页面
				Intent batchIntent = new Intent(OrderMgmtActivity.this, OrderMgmtBatchUploadActivity.class);
				startActivity(batchIntent);
			}
		});
		/**
		 * 离线处理的按钮单击事件
		 */
		btnOffline.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				// 跳转离线处理的页面
				Intent offlineIntent = new Intent(OrderMgmtActivity.this, OrderMgmtOffLineActivity.class);
				startActivity(offlineIntent);
				// This screen is finished after opening the offline screen, so going back there
				// does not return here.
				finish();
			}
		});
		//输入框获取焦点事件
		mEtOrderSearch.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener(){

			@Override
			public void onEditTextFocusChange(View editText, boolean hasFocus){
			}
		});
		//点击事件
		mEtOrderSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener(){

			@Override
			public void onEditTextClick(View editText){
			}
		});
		//搜索事件
		mEtOrderSearch.setOnSearchListenr(new SearchEditText.OnSearchListener(){

			@Override
			public void onSearch(String condition){
				queryCondition = condition;
				// Switching the flag to title mode drops any sub-title filter; the search restarts
				// at page 1.
				queryConditionFlag = "工单主题";
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0, true, progressMsg);
			}
		});
		/**
		 * 综合查询的单击事件监听器
		 */
		btnMixSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				intentMixSearch();
			}
		});
	}

	/**
	 * 启动综合查询的页面
	 */
	protected void intentMixSearch(){
		Intent intent = new Intent();
		intent.setClass(OrderMgmtActivity.this, OrderSearchActivity.class);
		// These lists may still be null if the dictionary load failed or has not finished.
		intent.putParcelableArrayListExtra(OrderMgmtActivity.INTENT_EMERGENCY_LEVEL, listEmergencyLevel);
		intent.putParcelableArrayListExtra(OrderMgmtActivity.INTENT_WORKFLOW_CATEGORY, listWorkflowCategory);
		intent.putParcelableArrayListExtra(OrderMgmtActivity.INTENT_DAIWEI_SPECIFITY, listDaiweiSpecifity);
		startActivity(intent);
	}

	/**
	 * 触发处理动作
	 * @param event
	 * @return 横向滑动过程中消费事件时为true
	 */
	public boolean touchEvent(MotionEvent event){
		// Returns true only for MOVE and UP events of a locked horizontal swipe; every other event
		// returns false so the ListView keeps its normal scrolling and clicks.
		boolean result = true;
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN: //按下
				pointDownPoint = new Point((int) event.getX(), (int) event.getY());
				LoggerUtils.d("按下", event.getX() + "<-DOWN->" + event.getY());
				break;
			case MotionEvent.ACTION_MOVE: //移动
				pointUpPoint = new Point((int) event.getX(), (int) event.getY());
				if (isMove){
					LoggerUtils.e("MOVE", (pointUpPoint.x - pointDownPoint.x) + "");
					return result;
				}else{
					// A move counts as horizontal when it has gone more than 30 px sideways and
					// less than 50 px vertically since the press; for example press at (100,200),
					// move to (140,220) gives dx 40 and dy 20, so the swipe locks.
					if (Math.abs(pointUpPoint.x - pointDownPoint.x) > 30 && Math.abs(pointUpPoint.y - pointDownPoint.y) < 50){//检测左，右滚动
						// Stops parent views from taking over the gesture while the row is being
						// swiped.
						this.mLvOrderContent.requestDisallowInterceptTouchEvent(true);
						if (rightView != null){
							rightView = null;
							position = -1;
						}
						if (mPopupWindow != null && mPopupWindow.isShowing()){
							PopupWindowHelper.hidePopWindow(mPopupWindow);
						}

						// The row is found from the press point, and getChildAt needs an index
						// relative to the first visible row: position 12 with first visible 10
						// gives child 2. With no row under the point, rightView is null and the
						// swipe does not lock.
						position = this.mLvOrderContent.pointToPosition(pointDownPoint.x, pointDownPoint.y);
						rightView = this.mLvOrderContent.getChildAt(position - this.mLvOrderContent.getFirstVisiblePosition());//这样可以拿到x，y的item view
						if (rightView != null){
							isMove = true;
						}else{
							isMove = false;
							position = -1;
						}
						LoggerUtils.e("MOVE", "开始横向滚动");
					}else{//检测上下滚动
						// Vertical movement is treated as a list scroll, so any open popup is
						// hidden and the swiped row is forgotten.
						if (mPopupWindow != null && mPopupWindow.isShowing()){
							PopupWindowHelper.hidePopWindow(mPopupWindow);
						}
						if (rightView != null){
							rightView = null;
							position = -1;
						}
						LoggerUtils.e("MOVE", "ListView滚动");
					}
				}
				break;
			case MotionEvent.ACTION_UP: //松开
				// UP is handled only when a swipe locked; otherwise it falls through to return
				// false so a tap can still act as an item click.
				if (isMove){
					pointUpPoint = new Point((int) event.getX(), (int) event.getY());
					// The popup is created once with the first swiped row and reused for later
					// swipes.
					if (mPopupWindow == null){
						mPopupWindow = PopupWindowHelper.makePopWindow(this, initPopView(), rightView);
						mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_subtitle_transparent));
					}
					// 横向滑动超过item宽度一半时弹出工单操作按钮
					if (Math.abs(pointUpPoint.x - pointDownPoint.x) > rightView.getWidth() / 2){
						// Shown only when the finger travelled more than half the row width, e.g.
						// more than 360 px on a 720 px row; shorter swipes hide it.
						PopupWindowHelper.showPopWindow(this, mPopupWindow, rightView);
					}else{
						if (mPopupWindow != null && mPopupWindow.isShowing()){
							PopupWindowHelper.hidePopWindow(mPopupWindow);
						}
					}
					// Lets parent views intercept touches again now that the swipe has ended.
					this.mLvOrderContent.requestDisallowInterceptTouchEvent(false);
					LoggerUtils.d("放开", event.getX() + "<-UP->" + event.getY());
					// Resets the gesture state so the next press starts a fresh direction test.
					isMove = false;
					pointDownPoint = null;
					pointUpPoint = null;
					return result;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Builds the popup's three action buttons; each hides the popup, then opens its screen with
	 * the eoms code of listOrder at the swiped position, read at click time so it follows the
	 * latest swipe.
	 */
	private View initPopView(){
		View popView = View.inflate(this, R.layout.layout_pop_button, null);
		Button btnPreprocess = (Button) popView.findViewById(R.id.btn_pop_0);
		Button btnAlarm = (Button) popView.findViewById(R.id.btn_pop_1);
		Button btnCSC = (Button) popView.findViewById(R.id.btn_pop_2);
		btnPreprocess.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				if (mPopupWindow != null && mPopupWindow.isShowing()){
					PopupWindowHelper.hidePopWindow(mPopupWindow);
				}
				Intent intent = new Intent(OrderMgmtActivity.this, OrderPreprocessingActivity.class);
				intent.putExtra("eoms_code", listOrder.get(position).getEomsCode());
				OrderMgmtActivity.this.startActivity(intent);
			}
		});
		btnAlarm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				if (mPopupWindow != null && mPopupWindow.isShowing()){
					PopupWindowHelper.hidePopWindow(mPopupWindow);
				}
				Intent intent = new Intent(OrderMgmtActivity.this, NeNameAlarmListActivity.class);
				intent.putExtra("eoms_code", listOrder.get(position).getEomsCode());
				OrderMgmtActivity.this.startActivity(intent);
			}
		});
		btnCSC.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				if (mPopupWindow != null && mPopupWindow.isShowing()){
					PopupWindowHelper.hidePopWindow(mPopupWindow);
				}
				Intent intent = new Intent();
				intent.setClass(OrderMgmtActivity.this, CscDeviceDetailActivity.class);
				intent.putExtra("eoms_code", listOrder.get(position).getEomsCode());
				OrderMgmtActivity.this.startActivity(intent);
			}
		});
		return popView;
	}

	@Override
	public void onBackPressed(){
		// The back key goes through getBack, so it may only restore the buttons instead of closing
		// the screen.
		getBack();
	}

	@Override
	protected void clickTitleAction(int id){
		switch (id){
			case R.id.btn_title_left://返回键
				getBack();
				break;
			case R.id.btn_title_right://同步刷新，并统计消除故障的工单数量
				// Makes the next reply report how many cleared-fault orders this sync added, after
				// reloading from page 1.
				isCount = true;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0, true, "正在获取故障清除时间...");
				break;
			default:
				break;
		}
	}

	private void getBack(){
		// While the batch button is hidden, back restores the batch and offline buttons and hides
		// the search box; only when it is already visible does the screen close.
		if (!btnBatch.isShown()){
			btnBatch.setVisibility(View.VISIBLE);
			btnOffline.setVisibility(View.VISIBLE);
			mEtOrderSearch.setVisibility(View.GONE);
		}else{
			finish();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the thread that
	 * constructs the activity.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case OrderMgmtService.LIST_TODO_ORDERS:
					@SuppressWarnings("unchecked") PdaResponse<List<OrderSimpleDto>> response = (PdaResponse<List<OrderSimpleDto>>) msg.obj;
					// Each reply replaces listOrder, and item clicks and popup actions index into
					// this new list.
					listOrder = response.getData();
					OrderContentAdapter<OrderSimpleDto> adapter = new OrderContentAdapter<OrderSimpleDto>(OrderMgmtActivity.this, listOrder);
					adapter.setStartPos(startPos);
					mLvOrderContent.setAdapter(adapter);
					int total = FormatUtils.toInt(response.getTotal());
					// totalPage is total divided by pageSize rounded up, with a floor of 1: total
					// 25 with pageSize 10 gives 3, and total 0 gives 1.
					totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
					mPlvOrderContent.onRefreshComplete();
					// Ordinary loads set both counts to the adapter's count; a counting sync
					// shifts the previous count into oldClearCount and reports the difference,
					// e.g. 4 before and 7 after shows 3.
					if (!isCount){
						oldClearCount = adapter.getClearCount();
						newClearCount = adapter.getClearCount();
					}else{
						oldClearCount = newClearCount;
						newClearCount = adapter.getClearCount();
						shortMessage("本次同步更新消除故障工单的数量为：" + (newClearCount - oldClearCount));
						isCount = false;
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 浮动的返回首页按钮，当前未被调用
	 */
	private void createFloatView(){
		// Builds a floating panel whose tap reloads page 1 from offset 0 with a progress message.
		mFloatPanel = new FloatPanelView(this);
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setBackgroundColor(getResources().getColor(R.color.color_eight));
		tv.setText("返回首页");
		mFloatPanel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				pageIndex = 1;//返回首页，页数变为第一页
				startPos = 0;//开始位置变为第一条
				refreshOrder(startPos, true, progressMsg);//后台刷新到首页
			}
		});
		mFloatPanel.setContentView(tv);
		mFloatPanel.initParams(10, 80);
	}
}
