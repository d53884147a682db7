/*
 * Shows the preprocessing records of one order, named by the eoms_code intent extra. onCreate
 * reads the code and builds the views, then sends the code as a one-element list to
 * listOrderPreprocessings. The reply comes back to mHandler, which keeps only entries keyed by
 * that code, merges their records and shows them through a PreprocessingAdapter. The list is
 * loaded once, and no pull or item listener is set.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.PdaPreprocessingDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单预处理界面
 */
public class OrderPreprocessingActivity extends OrderBaseActivity implements View.OnClickListener {
	
	private String eoms_code;

	private PullPushListView mPlvOrderContent;
	
	private ListView mLvOrderContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_preprocessing);
		orderMgmtService = new OrderMgmtService(this);
		orderMgmtService.setHandler(mHandler);
		
		// initData must run first because refreshProcessingInfo sends eoms_code.
		this.initData();
		this.initView();
		this.initListener();
		this.refreshProcessingInfo();
	}
	
	/**
	 * Sends the single order code; the reply arrives as LIST_ORDERPREPROCESSINGS.
	 */
	private void refreshProcessingInfo(){
		PdaRequest<List<String>> request = new PdaRequest<List<String>>();
		List<String> listStr = new ArrayList<String>();
		
		listStr.add(eoms_code);
		
		request.setData(listStr);
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		
		orderMgmtService.listOrderPreprocessings(requestGson);
	}
	
	private void initData(){
		// The extra must be present, since the handler calls equals on this value for each entry.
		eoms_code = this.getIntent().getStringExtra("eoms_code");
	}
	
	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();
		
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_order_preprocessing));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);
		
	}
	
	private void initListener() {
		// Only title actions are handled, through the inherited clickTitleAction.
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * Created with the instance, so it already exists when onCreate hands it to the service.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 获取工单预处理信息返回
				case OrderMgmtService.LIST_ORDERPREPROCESSINGS : {
					
					@SuppressWarnings("unchecked")
					List<KeyValueDto<List<PdaPreprocessingDto>>> listKeyValue = (List<KeyValueDto<List<PdaPreprocessingDto>>>) msg.obj;
					
					// A null reply leaves the list as it was; a reply with no matching key shows
					// an empty list.
					if(listKeyValue != null){
						
						List<PdaPreprocessingDto> listValue = new ArrayList<PdaPreprocessingDto>();
						
						for(KeyValueDto<List<PdaPreprocessingDto>> keyVal : listKeyValue){
							// Entries for other codes or with a null value are skipped; several
							// matching entries are merged in reply order.
							if(eoms_code.equals(keyVal.getKey()) && keyVal.getValue() != null){
								listValue.addAll(keyVal.getValue());
							}
						}
						
						PreprocessingAdapter adapter = new PreprocessingAdapter(OrderPreprocessingActivity.this, listValue);
						mLvOrderContent.setAdapter(adapter);
					}
					
					break;
				}
				default:
					break;
			}
		}
	};
}
