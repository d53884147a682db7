/*
 * Lists to-do quality orders one page at a time, with filters from the sub action bar and a search
 * box in the title area. refreshOrder builds a key/value request from the paging fields inherited
 * from the base activity and from the current filter fields, and QualityMgmtService posts the
 * reply to mHandler. mHandler swaps the list adapter, recomputes totalPage and ends the
 * pull-refresh animation. Pulling down or up moves pageIndex by one and requests again, while
 * choosing a filter or searching restarts at page one. The filter dictionaries are loaded once on
 * a worker thread and fed to the bar's drop-down menus, and Back leaves search mode before it
 * finishes the activity.
 */
package cn.mr.ams.android.view.order.quality;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.QualityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class QualityMgmtActivity extends OrderBaseActivity{
	private Button btnBatch,btnOffline;
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	private ImageButton imgBtnSearch;
	/**
	 * Chooses which filter refreshOrder sends: a side flag from the sub action bar, or the
	 * order-title marker set by onSearch; any other value, null included, adds no filter key.
	 */
	private String queryConditionFlag;
	private String queryCondition;
	private int queryConditionPos = -1;//-1不启用条件查询,0->n 分别对应改了条件的位置
	private SearchEditText mEtOrderSearch;
	private List<QualityOrderSimpleDto> listOrder;
	
	/**
	 * Filled by initQueryDics from the server dictionary; when the left or centre filter is
	 * active, queryConditionPos indexes into these lists.
	 */
	private ArrayList<ComboBean<String>> listEmergencyLevel;	
	private ArrayList<ComboBean<String>> listWorkflowCategory;	
	
	private final Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
		      case QualityMgmtService.LIST_TODO_ORDERS:
		    	 // listOrder holds only the current page, so a clicked row position indexes
		    	 // directly into it.
		    	 PdaResponse<List<QualityOrderSimpleDto>> response = (PdaResponse<List<QualityOrderSimpleDto>>) msg.obj;
				 listOrder = response.getData();
		 		 OrderContentAdapter<QualityOrderSimpleDto> adapter = new OrderContentAdapter<QualityOrderSimpleDto>(QualityMgmtActivity.this, listOrder);
		 		 adapter.setStartPos(startPos);
		 		 mLvOrderContent.setAdapter(adapter);
		 		 
		 		 //计算总页数
		 		 int total = FormatUtils.toInt(response.getTotal());
		 		 // Example: a total of 45 with a pageSize of 20 gives ceil(2.25) = 3 pages; a
		 		 // total of 0 or less still counts as one page, so the pull-up bound stays at
		 		 // least 1.
		 		 totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
		 		 
		 		 // Stops the pull indicator that refreshByPull left running while the request was
		 		 // in flight.
		 		 mPlvOrderContent.onRefreshComplete();
		 		 break;
		      default:
		    	 break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_mgmt);
		
		qualityMgmtService = new QualityMgmtService(this);
		// The handler is attached before any request is sent, so every reply reaches mHandler.
		qualityMgmtService.setHandler(mHandler);

		initView();
		initListener();
		// Runs after initView because setQueryDics writes the menu entries into subTitle.
		initQueryDics();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from the operation screen, so the first page is
		// reloaded with the current filter kept.
		startPos = 0;
		pageIndex = 1;
		refreshOrder(startPos,true);
	}
	
	/**
	 * Always sends the start offset and page size, plus at most one filter key picked by
	 * queryConditionFlag; with no flag set, the unfiltered page is requested.
	 */
	private void refreshOrder(int startPos,boolean isProgress) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();	
		listKvDto.add(new KeyValueDto<String>("psStartPos",StringUtils.toString(startPos)));
		listKvDto.add(new KeyValueDto<String>("psPageSize",StringUtils.toString(pageSize)));
		
		// For the left and centre flags, queryConditionPos is the menu row, and the value of the
		// matching dictionary entry is sent.
		if("左".equals(queryConditionFlag)){
			ComboBean<String> combo = listEmergencyLevel.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psEmergencyLevel",combo.getValue()));
		}else if("中".equals(queryConditionFlag)){
			ComboBean<String> combo = listWorkflowCategory.get(queryConditionPos);
			listKvDto.add(new KeyValueDto<String>("psWorkflowCategory",combo.getValue()));				
		}else if("右".equals(queryConditionFlag)){
			// Row 0 of the completion-time menu sends true for sortFinishLimit, and every other
			// row sends false.
			if(queryConditionPos == 0) listKvDto.add(new KeyValueDto<String>("sortFinishLimit",String.valueOf(true)));
			else listKvDto.add(new KeyValueDto<String>("sortFinishLimit",String.valueOf(false)));
		}else if("工单主题".equals(queryConditionFlag)){
			listKvDto.add(new KeyValueDto<String>("psOrderTitle",queryCondition));			
		}
		
		request.setData(listKvDto);
		String requestGson = qualityMgmtService.getGsonInstance().toJson(request);
		qualityMgmtService.listTodoOrders(requestGson,isProgress);
	}
	
	/**
	 * Example with a pageSize of 20: on page 3, pulling down goes to page 2 at startPos 20, and
	 * pulling up goes to page 4 at startPos 60, unless page 3 is already totalPage.
	 */
	private void refreshByPull(){	
		if(mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
			if(pageIndex == 1){
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				// No request is sent on this path, so the refresh must be ended here; mHandler
				// will not do it.
				mPlvOrderContent.onRefreshComplete();		
			}else{
				pageIndex = pageIndex - 1;
				startPos = (pageIndex - 1) * pageSize;	
				refreshOrder(startPos,false);
			}
		}else if(mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH){
			if(pageIndex >= totalPage){	
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			}else {
				pageIndex = pageIndex + 1;
				startPos = (pageIndex - 1) * pageSize;		
				refreshOrder(startPos,false);				
			}
		}		
	}
	
	private void initView(){
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		// Item clicks are attached to this inner list, so positions count rows of the current
		// page.
		mLvOrderContent = (ListView) mPlvOrderContent.getRefreshableView();
		
        //标题
   	    headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title); //自定义标题栏
   	    headerTitleBar.setTitle(getString(R.string.title_quality_mgmt));
   	    headerTitleBar.setRightMenuVisible(View.INVISIBLE);
   	    
   		//二级导航
   		subTitle = (SubActionBar)findViewById(R.id.action_bar_subtitle);
   		subTitle.setLeftText("紧急程度");
   		subTitle.setCenterText("工单类型");
   		subTitle.setRightText("完成时限");
   		// The centre menu is hidden, so the workflow-category filter can't be picked from the bar,
   		// though its entries are still filled in.
   		subTitle.setCenterVisible(View.GONE);
   		
   		btnBatch = (Button) findViewById(R.id.btn_order_mgmt_batch);
   		btnOffline = (Button)findViewById(R.id.btn_order_mgmt_offline);
   		imgBtnSearch = (ImageButton) findViewById(R.id.btn_quality_mgmt_search);
   		mEtOrderSearch = (SearchEditText) findViewById(R.id.et_order_search);
   		mEtOrderSearch.setHint("请输入工单主题...");
	}
	
	private void initQueryDics() {
		// Loading is skipped once either list is set; a failed load leaves both null.
		if(listEmergencyLevel == null && listWorkflowCategory == null){
			new Thread(){

				@Override
				public void run() {
					// This is a blocking service call, which is why it runs off the main thread; a
					// null result leaves both lists null.
					List<KeyValueDto<List<ComboBean<String>>>> keyValue = qualityMgmtService.listUsableOrderQueryDics(null);
					if(keyValue != null){
						for (KeyValueDto<List<ComboBean<String>>> dto : keyValue) {
							if(dto.getKey().equals("psEmergencyLevel")){
								listEmergencyLevel = (ArrayList<ComboBean<String>>) dto.getValue();
							}else if(dto.getKey().equals("psWorkflowCategory")){
								listWorkflowCategory = (ArrayList<ComboBean<String>>) dto.getValue();
							}																
						}
					}
					
					// All three menus are rebuilt after the loop whether or not the load
					// succeeded; a missing dictionary gives an empty menu.
					setQueryDics("紧急程度");
					setQueryDics("工单类型");
					setQueryDics("完成时限");
				}							
			}.start();	
		}		
	}
	
	/**
	 * The flag is compared with == against the same literals that initQueryDics passes, so only
	 * those literal arguments select a branch.
	 */
	private void setQueryDics(String flag){
	    ArrayList<String> listData = new ArrayList<String>();
	    
		if("紧急程度" == flag){
			listData.clear();
			if(listEmergencyLevel != null){
				for (ComboBean<String> combo : listEmergencyLevel) {
					listData.add(combo.getText());
				}					
			}
			subTitle.setLeftStrs(listData);
			subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		}else if("工单类型" == flag){
			listData.clear();
			if(listWorkflowCategory != null){
				for (ComboBean<String> combo : listWorkflowCategory) {
					listData.add(combo.getText());
				}			
			}
			subTitle.setCenterStrs(listData);
			subTitle.setCenterOrientation(LinearLayout.VERTICAL);
		}else if("完成时限" == flag){
			listData.clear();
			// The order here fixes which row is position 0, and refreshOrder reads that row as
			// sortFinishLimit true.
			listData.add("由近及远");
			listData.add("由远及近");
			subTitle.setRightStrs(listData);
			subTitle.setRightOrientation(LinearLayout.VERTICAL);			
		}
	}
	
	//工单操作界面
	private void intentOrderOperation(int position) {
		Intent intent = new Intent(this, QualityOperationActivity.class);
		
		// The extras copy the clicked order's workflow and step identifiers; online_status is
		// always true from this screen.
		QualityOrderSimpleDto order = listOrder.get(position);
		intent.putExtra("workflow_category", order.getWorkfloCategoryName());
		intent.putExtra("curstep_id", order.getCurStepId());
		intent.putExtra("wfstep_id", order.getWfStepId());
		intent.putExtra("workflow_id", order.getWorkflowId());
		intent.putExtra("order_id", order.getOrderId());
		intent.putExtra("curstep_status", order.getCurStepStatus());
		intent.putExtra("online_status", true);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intentOrderOperation(position);
			}
		});
		
 		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

 			@Override
 			public void eventOccured(int id) {
 				clickTitleAction(id);
 			}
 		});
 		
 		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {

			@Override
			public void onSubActionClick(String flag, String condition,
					int position) {
				// A new selection replaces any earlier filter or search text, so only one filter
				// is ever active, and paging restarts at page one.
				queryCondition = condition;
				queryConditionFlag = flag;
				queryConditionPos = position;
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0,true);
				subTitle.hidePopWindow();
			}
		});
 		
 		btnBatch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QualityMgmtActivity.this,QualityMgmtBatchUploadActivity.class);			  
			    startActivity(intent);
			}
		});
 		
 		btnOffline.setOnClickListener(new View.OnClickListener() {				
 			@Override
 			public void onClick(View v) {
 				// Opens the offline list and finishes this screen, so Back from there does not
 				// return here.
 				Intent intent3 = new Intent(QualityMgmtActivity.this,QualityMgmtOffLineActivity.class);			  
 			    startActivity(intent3);
 			    finish();
 			}
 		});
 		
 		mEtOrderSearch.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {
			
			@Override
			public void onEditTextFocusChange(View editText, boolean hasFocus) {
				// Hiding the batch and offline buttons marks search mode; getBack reads btnBatch's
				// visibility to detect it.
				if (hasFocus && btnBatch.isShown()) {
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}				
			}
		});
 		
 		mEtOrderSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {
			
			@Override
			public void onEditTextClick(View editText) {
				if(btnBatch.isShown()){
					btnBatch.setVisibility(View.GONE);
					btnOffline.setVisibility(View.GONE);
				}		
			}
		});
 		
 		mEtOrderSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			
			@Override
			public void onSearch(String condition) {
				// A search overwrites any bar filter with the order-title filter;
				// queryConditionPos is left as it was but is not read for this flag.
				queryCondition = condition;
				queryConditionFlag = "工单主题";
				pageIndex = 1;
				startPos = 0;
				refreshOrder(0,true);
			}
		});
 		
 		imgBtnSearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Switches to search mode by swapping the action buttons for the search box.
				btnBatch.setVisibility(View.GONE);
				btnOffline.setVisibility(View.GONE);
				imgBtnSearch.setVisibility(View.GONE);
				mEtOrderSearch.setVisibility(View.VISIBLE);				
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
		// Only the left title button is handled; other ids fall through and are ignored.
		case R.id.btn_title_left:
			getBack();
			break;
		}
	}

	private void getBack(){
		// In search mode the buttons are restored and the search box hidden, but the last filter
		// stays active for later requests; otherwise the activity finishes.
		if(!btnBatch.isShown()){
			btnBatch.setVisibility(View.VISIBLE);
			btnOffline.setVisibility(View.VISIBLE);
			imgBtnSearch.setVisibility(View.VISIBLE);
			mEtOrderSearch.setVisibility(View.GONE);
		}else{
			finish();
		}
	}
}
