/*
 * Lists the finished steps of one order and opens the details of a tapped step. onCreate reads the
 * order id and asks OrderMgmtService for the step list. mHandler turns the reply into listData and
 * an adapter. A tap looks up the step id in listData by position and asks for its details. The
 * detail map then comes back to mHandler, which passes it as JSON to ListKeyValueActivity.
 * listData is the only state shared between the handler and the click listener.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepSimpleDto;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.common.ListKeyValueActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * 历史环节列表
 * </p>
 *
 */
public class OrderHistoryStepActivity extends OrderBaseActivity {
	private PullPushListView mPlvHistoryStep;
	private ListView mLvContent;
	/**
	 * Null until the first successful list reply; a failed reply keeps the previous list and
	 * adapter.
	 */
	List<OrderStepSimpleDto> listData;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 历史环节列表
			if (msg.what == OrderMgmtService.LIST_FINISH_ORDERSTEP) {
				@SuppressWarnings("unchecked")
				PdaResponse<List<OrderStepSimpleDto>> response = (PdaResponse<List<OrderStepSimpleDto>>) msg.obj;
				if (response.isSuccess()) {
					listData = response.getData();
					OrderContentAdapter<OrderStepSimpleDto> adapter = new OrderContentAdapter<OrderStepSimpleDto>(
							OrderHistoryStepActivity.this, listData);
					mLvContent.setAdapter(adapter);
				} else {
					shortMessage(response.getMessage());
				}
			}
			// 环节详细信息
			if (msg.what == OrderMgmtService.GEN_ORDERSTEP_DETAIL) {
				@SuppressWarnings("unchecked")
				LinkedHashMap<String, String> data = (LinkedHashMap<String, String>) msg.obj;
				Intent intent = new Intent(OrderHistoryStepActivity.this,
						ListKeyValueActivity.class);
				intent.putExtra("title", "环节详细信息");
				// The map goes to JSON, and the LinkedHashMap keeps the server's key order in the
				// detail screen.
				intent.putExtra("key_value_JSON",
						GsonUtils.getGson().toJson(data));
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_history_step);
		orderMgmtService = new OrderMgmtService(OrderHistoryStepActivity.this);
		orderMgmtService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		refreshHistoryStep();
	}

	private void initData() {
		// Defaults to 0 when no order id is passed.
		orderId = getIntent().getLongExtra("order_id", 0);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle("历史环节列表");
		headerTitleBar.hideRightMenu();
		mPlvHistoryStep = (PullPushListView) findViewById(R.id.plv_order_history_step);
		mLvContent = mPlvHistoryStep.getRefreshableView();
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The catch also covers taps before listData is set, when get would throw on null.
				try {
					Long stepId = listData.get(position).getDataId();
					getHistoryStepDetail(stepId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 功能描述:历史环节
	 */
	private void refreshHistoryStep() {
		// The query is a single key-value pair, orderId, sent with the id as a string.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKey = new ArrayList<KeyValueDto<String>>();
		listKey.add(new KeyValueDto<String>("orderId", StringUtils
				.toString(orderId)));
		request.setData(listKey);
		String requestGson = orderMgmtService.toJson(request);
		orderMgmtService.listFinishOrderStep(requestGson);
	}

	private void getHistoryStepDetail(Long stepId) {
		PdaRequest<Long> request = new PdaRequest<Long>();
		request.setData(stepId);
		String requestGson = orderMgmtService.toJson(request);
		orderMgmtService.genOrderStepDetail(requestGson);
	}
}
