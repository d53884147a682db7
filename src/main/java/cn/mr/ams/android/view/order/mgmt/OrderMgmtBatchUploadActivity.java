/*
 * Shows orders whose work is partly finished, one page at a time. onStart resets to page 1 and
 * asks OrderMgmtService for that page. Pulling down or up moves pageIndex, works out startPos and
 * asks for the matching page. mHandler replaces the list, rebuilds the adapter, recomputes
 * totalPage and ends the pull animation. Tapping a row opens OrderOperationActivity with that
 * order's ids. The upload button only checks connectivity and shows messages. pageIndex, startPos,
 * pageSize and totalPage are shared with OrderBaseActivity.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class OrderMgmtBatchUploadActivity extends OrderBaseActivity {

	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;
	private Button btnUpload;
	
	/**
	 * Replaced by each page that arrives; the position of a tapped row indexes into it.
	 */
	private List<OrderSimpleDto> listOrder;
	
	/**
	 * 主线程消息处理者，用于处理Activity的Ui绘制工作消息。
	 * 
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 部分完工工单列表
			case OrderMgmtService.LIST_TODO_ORDERS:
				PdaResponse<List<OrderSimpleDto>> response = (PdaResponse<List<OrderSimpleDto>>) msg.obj;
				// 获取数据若为空，给出提示
				if (response.getData() == null || response.getData().size() <= 0) {
					shortMessage(getString(R.string.order_msg_partFinished_lost));
				}
				// 刷新待办事宜列表数据
				listOrder = response.getData();
				OrderContentAdapter<OrderSimpleDto> adapter = new OrderContentAdapter<OrderSimpleDto>(
						OrderMgmtBatchUploadActivity.this, listOrder);
				mLvOrderContent.setAdapter(adapter);
				// For example, total 45 with pageSize 10 gives ceil(4.5) = 5 pages. A total of 0,
				// or one that does not parse, gives 1, so pulling up then reports the last page.
				int total = FormatUtils.toInt(response.getTotal());
				totalPage = total > 0 ? (int) Math.ceil((double) total
						/ (double) pageSize) : 1;
				// Ends the pull started in refreshByPull; every reply path must reach this line,
				// or the list stays in its refreshing state.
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
		setContentView(R.layout.activity_order_mgmt_batch_upload);
		orderMgmtService = new OrderMgmtService(OrderMgmtBatchUploadActivity.this);
		orderMgmtService.setHandler(mHandler);
		// 绑定页面组件
		initView();
		// 绑定监听事件
		initListener();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, for example after returning from
		// OrderOperationActivity, so page 1 is reloaded with a progress dialog.
		pageIndex = 1;
		refreshOrder(0, true);
		super.onStart();
	}

	/**
	 * 功能描述： 刷新待办事宜列表
	 */
	private void refreshOrder(int startPos,boolean isProgress) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
		// Filters on sufIsPartFinished=1, with startPos and pageSize as the paging window.
		listKvDto.add(new KeyValueDto<String>("sufIsPartFinished", "1"));
		listKvDto.add(new KeyValueDto<String>("psStartPos", StringUtils.toString(startPos)));
		listKvDto.add(new KeyValueDto<String>("psPageSize", StringUtils.toString(pageSize)));
		request.setData(listKvDto);
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.listTodoOrders(requestGson,isProgress,progressMsg);
	}

	/**
	 * 功能描述：通过下拉事件刷新待办列表
	 */
	private void refreshByPull() {
		// 1：从顶部下拉，2：从底部上拉
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			// At page 1 nothing is requested, so the pull has to be ended here by hand.
			if (pageIndex == 1) {
				Toast.makeText(this.getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				// For example, going back to page 2 with pageSize 10 gives startPos 10.
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false);
			}
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// totalPage comes from the latest reply, so the limit follows the most recent server
			// total.
			if (pageIndex >= totalPage) {
				Toast.makeText(this.getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos, false);
			}
		}
	}

	/**
	 * 功能描述：绑定Activity页面组件
	 */
	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_mgmt_batch_upload);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();
		
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_batch_upload));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		
		btnUpload = (Button) findViewById(R.id.btn_order_mgmt_batch_upload);
		
	}

	/**
	 * 功能描述：跳转工单操操作界面
	 */
	private void intentOrderOperation(int position) {
		// 构造工单操作界面Intent
		Intent intent = new Intent(OrderMgmtBatchUploadActivity.this,
				OrderOperationActivity.class);
		// 传递工单相关参数
		OrderSimpleDto order = listOrder.get(position);
		intent.putExtra("workflow_category", order.getWorkfloCategoryName());
		// 部分完工工单 数据跳转
		intent.putExtra("order_isPartFinished", true);
		intent.putExtra("curstep_id", order.getCurStepId());
		intent.putExtra("wfstep_id", order.getWfStepId());
		intent.putExtra("workflow_id", order.getWorkflowId());
		intent.putExtra("order_id", order.getOrderId());
		intent.putExtra("curstep_status", order.getCurStepStatus());
		startActivity(intent);
	}
	
	/**
	 * 功能描述：绑定Activity事件
	 */
	private void initListener() {
		// 待办事宜-下拉刷新刷新事件
		mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		// 待办事宜-条目点击
		mLvOrderContent
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intentOrderOperation(position);
					}
				});

		// 头部事件监听
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		
		/**
		 * 功能描述：上传
		 */
		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network it only shows the break message. On Wi-Fi it shows the message
				// at once. On mobile data it first asks through promp, and cancelling does
				// nothing.
				if (PhoneUtils.isNetworkConnected(OrderMgmtBatchUploadActivity.this)) {
					if (PhoneUtils
							.isWifiConnected(OrderMgmtBatchUploadActivity.this)) {
						shortMessage(getString(R.string.lost_upload_attachment));
					} else {
						promp(getString(R.string.msg_download_without_wifi),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										shortMessage(getString(R.string.lost_upload_attachment));
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
					}
				} else {
					shortMessage(getString(R.string.msg_exception_net_break));
				}
			}
		});
	}

}
