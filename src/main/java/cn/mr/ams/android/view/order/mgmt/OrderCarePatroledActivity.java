/*
 * Shows the care patrol time records of one order. onCreate reads the order id from the intent,
 * sets up the title bars and asks OrderLengthFacadeWs for the records straight away. mHandler
 * receives them as LIST_CARE_ORDER_PATROL_INFO and shows them through OrderCarePatroledAdapter.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.order.CareTimeRecordInfoDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.ws.OrderLengthFacadeWs;

import java.util.List;

public class OrderCarePatroledActivity extends OrderBaseActivity implements View.OnClickListener {
	
	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	
	/**
	 * Message LIST_CARE_ORDER_PATROL_INFO carries the record list, and each arrival replaces the adapter.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case OrderLengthFacadeWs.LIST_CARE_ORDER_PATROL_INFO:
					List<CareTimeRecordInfoDto> listCare = (List<CareTimeRecordInfoDto>) msg.obj;
					OrderCarePatroledAdapter adapter = new OrderCarePatroledAdapter(OrderCarePatroledActivity.this, listCare);
					mLvOrderContent.setAdapter(adapter);
					break;
			}
		}
	};

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_preprocessing);
		// initData must run before the request because the request needs wsOrderLengthFacade and
		// orderId. initView must also come first because the handler fills mLvOrderContent.
		initData();
		initView();
		initListener();
		refreshCarePatroled();
	}
	
	/**
	 * 查询关怀巡视时间
	 */
	private void refreshCarePatroled() {
		PdaRequest<String> request = new PdaRequest<String>();
		// The order id is sent as a string and is -1 when the intent had no order_id extra.
		request.setData(StringUtils.toString(orderId));
		String requestGson = wsOrderLengthFacade.toJson(request);
		wsOrderLengthFacade.listCareOrderPatrolInfo(requestGson);
	}
	
	private void initData() {
		wsOrderLengthFacade = new OrderLengthFacadeWs(this, mHandler);
		orderId = getIntent().getLongExtra("order_id", -1);
	}
	
	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();
		// This activity finds its title bar in its own layout, with the right menu made invisible
		// and the subtitle bar hidden.
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_order_care_patrol));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);
	}
	
	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

}
