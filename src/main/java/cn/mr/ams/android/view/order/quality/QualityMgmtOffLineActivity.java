/*
 * Lists quality-inspection orders stored in the local database for offline work, one page at a
 * time, and downloads fresh ones from the server on request. A download runs through mHandler in
 * stages. The to-do list arrives and is cut into batches. Each batch's step-detail request returns
 * a token, and a timer polls the batch state with that token every 20 seconds. A finished batch is
 * saved before the next one is requested. FLAG_DOWNLOAD holds the state that refreshTitle shows
 * (-1 failed, 0 idle, 1 just finished, 2 downloading), and paging uses the inherited startPos,
 * pageIndex, totalPage and pageSize.
 */
package cn.mr.ams.android.view.order.quality;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.PdaCommonBatchProgressDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderSimpleDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityStepReqDto;
import cn.mr.ams.android.exception.OperationFailtureException;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.webservice.QualityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 质检工单（离线）
 */
public class QualityMgmtOffLineActivity extends OrderBaseActivity {

	/**
	 * Static so the state outlives this screen; it is read and written by the handler, the
	 * download button and the lifecycle methods.
	 */
	public static int FLAG_DOWNLOAD = 0;
	/**
	 * Counts destroys that happened while FLAG_DOWNLOAD was not 0; refreshTitle only shows the
	 * failure text while this is 0 or 1.
	 */
	private static int time = 0;
	/**
	 * Rows of the page currently shown; list positions index into it when an item is opened.
	 */
	private List<QualityOrderSimpleDto> dbListOrder;
	/**
	 * Full to-do list from the server; every batch is a sublist of it.
	 */
	private List<QualityOrderSimpleDto> listOrder;
	private List<QualityOrderStepConfig> listOrderConfig;
	private PullPushListView mPlvOrderContent;
	private TextView tvTitle;
	private Button btnDownload;
	private ListView mLvOrderContent;
	private String BUNDLE_FLAG_DOWNLOAD = "bundle_flag_download";
	private int total = 0;
	private CommonService commService;
	private SystemParams sysParams;
	/**
	 * Orders per detail batch, read again from the system params on every batch.
	 */
	private int batchAmount;
	/**
	 * 1-based number of the batch in flight; it is also used to compute overall progress and is
	 * passed to the save call.
	 */
	private int requestCount = 1;
	/**
	 * Current batch, a subList view of listOrder, saved when that batch reports finished.
	 */
	private List<QualityOrderSimpleDto> listDto = null;
	private Timer pollTimer;
	private TimerTask pollTimerTask;
	/**
	 * Token of the pending batch job; the poll task sends nothing while it is null.
	 */
	private String token;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies from both services land here, and each case moves the download one step on.
			switch (msg.what) {
			case 39321:
				shortMessage("网络异常，下载失败");
				FLAG_DOWNLOAD = -1;
				refreshTitle();
				break;
			case QualityMgmtService.LIST_TODO_ORDERS:
				@SuppressWarnings("unchecked")
				PdaResponse<List<QualityOrderSimpleDto>> response1 = (PdaResponse<List<QualityOrderSimpleDto>>) msg.obj;
				// The to-do list is kept whole and detail batches are cut from it, starting again
				// at batch 1.
				listOrder = response1.getData();
				// An empty list ends the download at once as a success, with the stored rows left
				// as they were.
				if (FormatUtils.toInt(response1.getTotal()) > 0) {
					requestCount = 1;
					batchDetailRequest(requestCount);
				} else {
					FLAG_DOWNLOAD = 1;
					refreshTitle();
				}
				break;
			case QualityMgmtService.LIST_TODO_ORDERS_ERROR:
			case QualityMgmtService.FETCH_QUALITY_ORDER_STEP_LIST_DETAIL_ERROR:
				// Stops the polling timer so no more state requests go out after a failure.
				cancelPoll();
				FLAG_DOWNLOAD = -1;
				refreshTitle();
				break;
			case 0:
				@SuppressWarnings("unchecked")
				PdaCommonBatchProgressDto<List<QualityOrderStepConfig>> batchDto = (PdaCommonBatchProgressDto<List<QualityOrderStepConfig>>) msg.obj;
				if (batchDto != null) {
					// Example: with batch size 50, a second batch with 10 done gives 1*50+10 = 60
					// finished in total.
					int finishAmount = (requestCount - 1) * batchAmount
							+ batchDto.getFinishAmount();// 根据请求的次数记录当前完成量
					String[] args = { StringUtils.toString(listOrder.size()),
							StringUtils.toString(finishAmount) };
					tvTitle.setText(String.format(
							getString(R.string.label_offline_downloading), args));
					// The token check makes a finished report act only once. Clearing the token
					// here means a repeated finished reply for the same batch is ignored, and the
					// poll task idles until the next token arrives.
					if (batchDto.isFinish() && token != null) {
						token = null;
						// 数据保存至数据库
						savePollToDB(listDto,
								batchDto.getDatas());
						requestCount++;
						// When no batch is left, this call cancels the timer instead of sending a
						// request.
						batchDetailRequest(requestCount);
						// Example: 120 orders in batches of 50. After the third batch requestCount
						// is 4 and 3*50 = 150 >= 120, so paging resets to page 1, the list reloads
						// and the title shows success.
						if ((requestCount - 1) * batchAmount >= listOrder.size()) {
							total = 0;
							startPos = 0;
							totalPage = 0;
							pageIndex = 1;
							loadFromDB(startPos);
							FLAG_DOWNLOAD = 1;
							refreshTitle();
						}
					}
				}
				break;
			case QualityMgmtService.FETCH_QUALITY_ORDER_STEP_LIST_DETAIL:
				// An existing timer task reads this field, so later batches reuse it rather than
				// scheduling a new one.
				token = (String) msg.obj;
				pollDetailRequest();
				break;
			}
		}
	};

	/**
	 * 批量获取工单详细信息
	 */
	private void batchDetailRequest(int requestCount) {
		if (listOrder != null) {
			try {
				// A missing or unparsable setting falls back to 50 orders per batch.
				batchAmount = FormatUtils.toInt(sysParams
						.getQueryOrderDetailMaxAmount());
			} catch (Exception e) {
				e.printStackTrace();
				batchAmount = 50;
			}
			int startPos = (requestCount - 1) * batchAmount;
			int endPos = requestCount * batchAmount;
			// Example: 120 orders in batches of 50. Request 1 takes 0-50, 2 takes 50-100 and 3
			// takes 100-120; request 4 starts at 150, past the end, so polling stops.
			if (startPos < listOrder.size()) {
				if (listOrder.size() > endPos) {
					listDto = listOrder.subList(startPos, endPos);
				} else {
					listDto = listOrder.subList(startPos, listOrder.size());
				}
				downloadOrderDetail(listDto);
			} else {
				if (pollTimerTask != null) {
					pollTimerTask.cancel();
					pollTimerTask = null;
				}
				if(pollTimer != null){
					pollTimer.cancel();
					pollTimer = null;
				}
			}
		}
	}
	
	/**
	 * Starts a daemon timer that asks for the batch state at once and then every 20 seconds; a
	 * timer already running is left alone and simply picks up the new token.
	 */
	private void pollDetailRequest() {
		if (pollTimer == null) {
			pollTimer = new Timer(true);
		}

		if (pollTimerTask == null) {
			pollTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (token == null) {
						return;
					}
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(token);
					String requestGson = commService
							.getGsonInstance().toJson(request);
					commService.fetchBatchState(requestGson, "质检工单");
				}
			};
			pollTimer
					.schedule(pollTimerTask, 0, 20000L);
		}
	}

	/**
	 * Both references are cleared so the next pollDetailRequest builds a new timer, since a
	 * cancelled Timer cannot schedule again.
	 */
	private void cancelPoll() {
		if (pollTimerTask != null) {
			pollTimerTask.cancel();
			pollTimerTask = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_mgmt_off_line);

		// Both services report to mHandler, which drives the download steps.
		qualityMgmtService = new QualityMgmtService(this);
		qualityMgmtService.setHandler(mHandler);
		commService = new CommonService(this);
		commService.setHandler(mHandler);
		// 获取系统参数
		sysParams = globalAmsApp.getAidDBHelper().getSystemParams();

		// FLAG_DOWNLOAD is static and is also restored here, so a failed state survives
		// recreation. A running download stopped with the old screen and is shown as failed.
		if (savedInstanceState != null) {
			FLAG_DOWNLOAD = savedInstanceState.getInt(BUNDLE_FLAG_DOWNLOAD);
		}
		if (FLAG_DOWNLOAD == 2) {
			FLAG_DOWNLOAD = -1;
		}

		initView();

		initListener();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Reloads the current page each time the screen becomes visible, so the list matches the
		// database again.
		loadFromDB(startPos);
		refreshTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt(BUNDLE_FLAG_DOWNLOAD, FLAG_DOWNLOAD);
	}

	/**
	 * Reads the stored count and one page of rows from startPos, recomputes totalPage, replaces
	 * the adapter and ends the pull animation. totalPage is at least 1; for example, 25 rows with
	 * pageSize 10 give 3 pages.
	 */
	private void loadFromDB(int startPos) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		total = dbHelper.getOffLineListCount("质检工单");

		if (total <= 0) {
			totalPage = 1;
		} else {
			totalPage = (int) Math.ceil((double) total / pageSize);
		}

		dbListOrder = dbHelper.queryQualityMgmt(startPos, pageSize, "质检工单");
		OrderContentAdapter<QualityOrderSimpleDto> adapter = new OrderContentAdapter<QualityOrderSimpleDto>(
				this, dbListOrder);
		adapter.setStartPos(startPos);
		mLvOrderContent.setAdapter(adapter);
		mPlvOrderContent.onRefreshComplete();
	}

	private void saveToDB(List<QualityOrderSimpleDto> listOrder,
			List<QualityOrderStepConfig> listOrderConfig) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		dbHelper.saveQualityMgmtList(listOrder, "质检工单", 1);
		dbHelper.saveQualityDetialList(listOrderConfig, "质检工单", 1);
		shortMessage("保存质检工单信息到数据库");
	}

	/**
	 * Stores one finished batch: the order rows, saved with the batch number, and then each step
	 * config.
	 */
	private void savePollToDB(List<QualityOrderSimpleDto> listOrder,
			List<QualityOrderStepConfig> list) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		dbHelper.saveQualityMgmtList(listOrder, "质检工单", requestCount);
		// Only on the first batch does deleteOfflineDetail run, and it runs before any detail of
		// this download is written.
		if (requestCount == 1) {
			dbHelper.deleteOfflineDetail(null, "质检工单");
		}
		
		for (QualityOrderStepConfig orderConfig : list) 
		{
			// A config that fails to save is logged and skipped, so the rest of the batch is still
			// stored.
			try {
				dbHelper.saveQualityDetailItem(orderConfig, "质检工单");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void downloadOrder(boolean isProgress) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		String requestGson = qualityMgmtService.getGsonInstance().toJson(
				request);
		// Sends an empty request; the handler takes the reply under LIST_TODO_ORDERS or
		// LIST_TODO_ORDERS_ERROR.
		qualityMgmtService.listTodoOrders(requestGson, isProgress);
	}

	private void downloadOrderDetail(List<QualityOrderSimpleDto> listOrder) {
		PdaRequest<List<QualityStepReqDto>> pdaRequest = new PdaRequest<List<QualityStepReqDto>>();
		List<QualityStepReqDto> request = new ArrayList<QualityStepReqDto>();
		if (listOrder != null) {
			for (QualityOrderSimpleDto order : listOrder) {
				// An order whose quality versions cannot be read is left out of the request, and
				// the others are still sent.
				try {
					OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();
					List<String> qualVersions = dbHelper
							.findOrderQualVersionByWfId(order.getWorkflowId());

					QualityStepReqDto reqDto = new QualityStepReqDto();
					reqDto.setStepId(order.getCurStepId());
					reqDto.setWfOrderFormConfigVers(null);
					reqDto.setWfStepFormConfigVers(null);
					reqDto.setQualityConfigVers(qualVersions);

					request.add(reqDto);
				} catch (OperationFailtureException e) {
					e.printStackTrace();
				}
			}
			pdaRequest.setData(request);

			String requestGson = qualityMgmtService.getGsonInstance().toJson(
					pdaRequest);
			// The handler takes the reply, which carries the batch token, under
			// FETCH_QUALITY_ORDER_STEP_LIST_DETAIL.
			qualityMgmtService.fetchOrderStepListDetail(requestGson, true);
		}
	}

	private void refreshByPull() {
		// Pull down moves one page back and pull up one page forward; each path ends the refresh
		// animation, either directly or through loadFromDB.
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {// 如果是下拉
														// 显示上一页数据
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT)
						.show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;
				loadFromDB(startPos);
			}
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// 如果是上拉，则显示下一页内容
			if (pageIndex == totalPage || pageIndex > totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了",
						Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				loadFromDB(startPos);
			}
		}
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_quality_mgmt_off_line);
		mLvOrderContent = (ListView) mPlvOrderContent.getRefreshableView();
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_quality_mgmt_off_line));
		headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_enter);
		btnDownload = (Button) findViewById(R.id.btn_quality_mgmt_off_line);
		tvTitle = (TextView) findViewById(R.id.tv_quality_mgmt_off_line);
	}

	/**
	 * Shows the state held in FLAG_DOWNLOAD and enables the button except while downloading. State
	 * 1 is shown once and then reset to 0. A failure is shown only while time is 0 or 1; otherwise
	 * the state is reset to 0 and the recursive call draws it as idle.
	 */
	private void refreshTitle() {
		if (FLAG_DOWNLOAD == -1) {
			if (time == 1 || time == 0) {
				tvTitle.setText("下载失败");
			} else {
				FLAG_DOWNLOAD = 0;
				refreshTitle();
			}
			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 0) {
			if (total > 0) {
				tvTitle.setText("加载成功,共" + total + "条");
			} else {
				tvTitle.setText("本地没有数据，请下载");
			}
			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 1) {
			tvTitle.setText("加载成功,共" + total + "条");
			FLAG_DOWNLOAD = 0;
			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 2) {
			tvTitle.setText("正在下载...");
			btnDownload.setEnabled(false);
		}
	}

	private void intentOrderOperation(int position) {
		if (dbListOrder != null) {
			Intent intent = new Intent(this, QualityOperationActivity.class);
			// position comes from the list view and indexes the current page, not the whole stored
			// list.
			QualityOrderSimpleDto order = dbListOrder.get(position);
			intent.putExtra("workflow_category", order.getWorkfloCategoryName());
			intent.putExtra("curstep_id", order.getCurStepId());
			intent.putExtra("wfstep_id", order.getWfStepId());
			intent.putExtra("workflow_id", order.getWorkflowId());
			intent.putExtra("order_id", order.getOrderId());

			intent.putExtra("curstep_status", order.getCurStepStatus());

			// Marks the order as opened from offline data.
			intent.putExtra("online_status", false);

			startActivity(intent);
		}
	}

	private void initListener() {
		mPlvOrderContent
				.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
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

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});

		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Wi-Fi the download starts at once; on any other network the user confirms
				// first, and cancelling leaves the state unchanged.
				if (PhoneUtils.isNetworkConnected(QualityMgmtOffLineActivity.this)) {
					if (PhoneUtils.isWifiConnected(QualityMgmtOffLineActivity.this)) {
						FLAG_DOWNLOAD = 2;
						refreshTitle();
						downloadOrder(true);
					} else {
						promp(getString(R.string.msg_download_without_wifi),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										FLAG_DOWNLOAD = 2;
										refreshTitle();
										downloadOrder(true);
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

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			this.finish();
			break;
		case R.id.btn_title_right:
			// Switches to QualityMgmtActivity and closes this screen.
			Intent intent2 = new Intent(this, QualityMgmtActivity.class);
			startActivity(intent2);
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling so the timer does not outlive the screen.
		cancelPoll();
		// Destroying the screen during a download or while a result is still pending counts toward
		// time, which refreshTitle uses to stop showing the failure.
		if (FLAG_DOWNLOAD != 0) {
			time++;
		}
	}
}
