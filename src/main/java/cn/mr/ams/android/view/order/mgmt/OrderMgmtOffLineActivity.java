/*
 * Downloads the user's to-do orders and their step details into the local database in batches,
 * then pages through the stored copies without network access. A button click checks the
 * connection, asking first on non-Wi-Fi links, and then requests the order list. Each batch of
 * details is requested and returns a token, and a daemon timer polls that batch's state every 20
 * seconds until it reports finished; the batch is then saved and the next one starts. Every step
 * is driven by replies arriving as messages on mHandler. The static FLAG_DOWNLOAD and time fields
 * carry the download state across instances and decide the title text.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.PdaCommonBatchProgressDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepConfig;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载后本页面将会显示下载的结果 上拉下拉刷新 无需请求网络. 如需重新下载，需要刷新当前页面或再次加载.
 * 
 * @FLAG_DOWNLOAD
 *                0 = 正常 (-1 下载失败 1 下载成功 2 正在下载)
 */
public class OrderMgmtOffLineActivity extends OrderBaseActivity {

	private PullPushListView mPlvOrderContent;

	private ListView mLvOrderContent;

	private Button btnDownload;

	private TextView tvTitle;

	/**
	 * Static, so the state outlives this screen and is seen by the next instance in the same
	 * process; values are as in the class comment.
	 */
	public static int FLAG_DOWNLOAD = 0;

	/**
	 * Orders per detail batch, reread from system parameters at each batch; also used to turn
	 * per-batch progress into an overall count.
	 */
	private int batchAmount;

	/**
	 * Full order list from the last download; each detail batch is a slice of it.
	 */
	private List<OrderSimpleDto> listOrder;
	/**
	 * Orders of the page now shown; item clicks index into it.
	 */
	private List<OrderSimpleDto> dbListOrder;

	private List<OrderStepConfig> listOrderConfig;

	private SystemParams sysParams;

	private String token;

	private Timer pollTimer;

	private TimerTask pollTimerTask;

	private CommonService commService;

	private String BUNDLE_FLAG_DOWNLOAD = "bundle_flag_download";

	/**
	 * Counts screens closed while FLAG_DOWNLOAD was not 0; refreshTitle stops showing the failure
	 * once this exceeds 1. It is never reset.
	 */
	private static int time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_mgmt_off_line);

		orderMgmtService = new OrderMgmtService(this);
		orderMgmtService.setHandler(mHandler);

		commService = new CommonService(this);
		commService.setHandler(mHandler);

		sysParams = globalAmsApp.getAidDBHelper().getSystemParams();

		// Restores the flag after recreation. A running download stopped with the old screen and
		// is shown as failed.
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

		// Reloads the current page on every start, so records saved while the screen was hidden
		// show up.
		loadFromDB(startPos);

		refreshTitle();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The bundle keeps the flag if the process is killed and the static value is lost.
		outState.putInt(BUNDLE_FLAG_DOWNLOAD, FLAG_DOWNLOAD);

	}

	/**
	 * Reads the count and one page of offline orders tagged "工单管理". totalPage is at least 1 so
	 * paging works on an empty table; for example, 45 rows with pageSize 20 give 3 pages. A new
	 * adapter replaces the old one, and the pull view is released even when no pull started this
	 * call.
	 */
	private void loadFromDB(int startPos) {

		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		total = dbHelper.getOffLineListCount("工单管理");
		totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);

		dbListOrder = dbHelper.queryOrderMgmt(startPos, pageSize, "工单管理");

		OrderContentAdapter<OrderSimpleDto> adapter = new OrderContentAdapter<OrderSimpleDto>(this, dbListOrder);
		adapter.setStartPos(startPos);
		mLvOrderContent.setAdapter(adapter);

		mPlvOrderContent.onRefreshComplete();

	}

	private void saveToDB(List<OrderSimpleDto> listOrder, List<OrderStepConfig> listOrderConfig) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		dbHelper.saveOrderMgmtList(listOrder, "工单管理", 1);

		dbHelper.saveOrderDetailList(listOrderConfig, "工单管理", 1);
		shortMessage("保存工单管理信息到数据库");
	}

	/**
	 * Saves one finished batch: its order rows, tagged with the batch number, and then its step
	 * details one by one.
	 */
	private void savePollToDB(List<OrderSimpleDto> listOrder, List<OrderStepConfig> list) {
		AmsAidDBHelper dbHelper = globalAmsApp.getAidDBHelper();
		dbHelper.saveOrderMgmtList(listOrder, "工单管理", requestCount);

		// Detail rows from earlier downloads are cleared only before the first batch, so later
		// batches add to the table.
		if (requestCount == 1) {
			dbHelper.deleteOfflineDetail(null, "工单管理");
		}

		for (OrderStepConfig orderConfig : list) {

			// A failing item is logged and skipped so the rest of the batch is still stored.
			try {
				dbHelper.saveOrderDetailItem(orderConfig, "工单管理");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The request carries no data; the service gets the progress flag and the base class progress
	 * text.
	 */
	private void downloadOrder(boolean isProgress) {

		PdaRequest<List<KeyValueDto<Object>>> request = new PdaRequest<List<KeyValueDto<Object>>>();

		String requestGson = orderMgmtService.getGsonInstance().toJson(request);

		orderMgmtService.listTodoOrders(requestGson, isProgress, progressMsg);
	}

	/**
	 * Builds one step request per order from its step id and the form config versions stored
	 * locally, then sends the whole batch in one call. A null list sends nothing. The reply
	 * carrying the poll token comes back as FETCH_ORDER_STEP_LISTDETAIL.
	 */
	private void downloadOrderDetail(List<OrderSimpleDto> listOrder) {

		PdaRequest<List<StepReqAndRespDto>> request = new PdaRequest<List<StepReqAndRespDto>>();

		StepReqAndRespDto reqDto = null;

		List<StepReqAndRespDto> listDto = new ArrayList<StepReqAndRespDto>();

		OrderDBHelper dbHelper = globalAmsApp.getOrderDBHelper();

		if (listOrder != null) {

			for (OrderSimpleDto order : listOrder) {

				reqDto = new StepReqAndRespDto();

				reqDto.setStepId(order.getCurStepId());

				reqDto.setWfOrderFormConfigVers(dbHelper.findOrderLayoutVersion(order.getWorkflowId()));

				reqDto.setWfStepFormConfigVers(dbHelper.findStepVersion(order.getWfStepId()));

				listDto.add(reqDto);
			}

			request.setData(listDto);

			orderMgmtService.fetchOrderStepListDetail(orderMgmtService.getGsonInstance().toJson(request), true);

		}

	}

	/**
	 * The left button closes the screen; the right one switches to OrderMgmtActivity and closes
	 * this one.
	 */
	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
			case R.id.btn_title_left:
				finish();
				break;

			case R.id.btn_title_right:
				Intent intent = new Intent(OrderMgmtOffLineActivity.this, OrderMgmtActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Moves one page at a time over the stored rows: pull down goes back and pull up goes forward.
	 * At either end a toast is shown and the pull view is released. Example: pageSize 20 and
	 * pageIndex 3 give startPos 40.
	 */
	private void refreshByPull() {
		// 1 = 下拉 (上一页), 2 = 上拉 (下一页)
		if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;

				loadFromDB(startPos);
			}
		} else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex == totalPage || pageIndex > totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvOrderContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;

				loadFromDB(startPos);
			}
		}
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_mgmt_off_line);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_order_mgmt_off_line));
		headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_enter);

		btnDownload = (Button) findViewById(R.id.btn_order_mgmt_off_line);

		tvTitle = (TextView) findViewById(R.id.tv_order_mgmt_off_line);
	}

	/**
	 * Sets the title and button from FLAG_DOWNLOAD; the button is disabled only while a download
	 * runs.
	 */
	private void refreshTitle() {

		if (FLAG_DOWNLOAD == -1) {// 下载失败

			// Failure is shown only while time is 0 or 1. After that the flag drops to 0, and the
			// recursive call shows the stored count instead.
			if (time == 1 || time == 0) {
				tvTitle.setText("下载失败");
			} else {
				FLAG_DOWNLOAD = 0;
				refreshTitle();
			}
			btnDownload.setEnabled(true);

		} else if (FLAG_DOWNLOAD == 0) {// 加载

			if (total > 0) {
				tvTitle.setText("加载成功,共" + total + "条");
			} else {
				tvTitle.setText("本地没有数据，请下载");
			}

			btnDownload.setEnabled(true);
		} else if (FLAG_DOWNLOAD == 1) {// 下载成功

			tvTitle.setText("下载成功,共" + total + "条");
			// Success is shown once; the reset makes the next refresh show the plain loaded count.
			FLAG_DOWNLOAD = 0;
			btnDownload.setEnabled(true);

		} else if (FLAG_DOWNLOAD == 2) {// 正在下载

			tvTitle.setText("正在下载...");
			btnDownload.setEnabled(false);

		}
	}

	/**
	 * Opens the chosen order from the current page in offline mode; position counts within
	 * dbListOrder, not within the whole table.
	 */
	private void intentOrderOperation(int position) {
		if (dbListOrder != null) {
			Intent intent = new Intent(OrderMgmtOffLineActivity.this, OrderOperationActivity.class);

			OrderSimpleDto order = dbListOrder.get(position);

			intent.putExtra("workflow_category", order.getWorkfloCategoryName());
			intent.putExtra("curstep_id", order.getCurStepId());
			intent.putExtra("wfstep_id", order.getWfStepId());
			intent.putExtra("workflow_id", order.getWorkflowId());
			intent.putExtra("order_id", order.getOrderId());
			intent.putExtra("curstep_status", order.getCurStepStatus());
			intent.putExtra("online_status", false);

			startActivity(intent);
		}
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentOrderOperation(position);
			}
		});

		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		// On Wi-Fi the download starts at once. On other networks the user must confirm first, and
		// cancel leaves the state alone. With no network only a message is shown.
		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (PhoneUtils.isNetworkConnected(OrderMgmtOffLineActivity.this)) {
					if (PhoneUtils.isWifiConnected(OrderMgmtOffLineActivity.this)) {
						FLAG_DOWNLOAD = 2;
						refreshTitle();
						downloadOrder(true);
					} else {
						DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								FLAG_DOWNLOAD = 2;
								refreshTitle();
								downloadOrder(true);
							}
						};

						DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						};

						promp(getString(R.string.msg_download_without_wifi), okListener, cancelListener);
					}
				} else {
					shortMessage(getString(R.string.msg_exception_net_break));
				}
			}
		});

	}

	/**
	 * 1-based number of the detail batch in progress.
	 */
	private int requestCount = 1;

	/**
	 * Row count of the offline table, set by loadFromDB and shown in the title.
	 */
	private int total = 0;

	/**
	 * Orders of the current batch, a subList view of listOrder; they are saved together with that
	 * batch's details.
	 */
	private List<OrderSimpleDto> listDto = null;

	/**
	 * Runs on the main thread and advances the download one step per service reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OrderMgmtService.LIST_TODO_ORDERS: {

					@SuppressWarnings("unchecked")
					PdaResponse<List<OrderSimpleDto>> response = (PdaResponse<List<OrderSimpleDto>>) msg.obj;

					listOrder = response.getData();

					// An empty list counts as a finished download with nothing to fetch.
					if (listOrder != null && listOrder.size() > 0) {
						requestCount = 1;
						batchDetailRequest(requestCount);
					} else {
						FLAG_DOWNLOAD = 1;
						refreshTitle();
					}

					break;
				}

				// Batch progress reply produced by the poll.
				case 0: {

					@SuppressWarnings("unchecked")
					PdaCommonBatchProgressDto<List<OrderStepConfig>> batchDto = (PdaCommonBatchProgressDto<List<OrderStepConfig>>) msg.obj;

					if (batchDto != null) {

						// Turns batch progress into overall progress: with batchAmount 50, batch 2
						// with 30 done gives 80.
						int finishAmount = (requestCount - 1) * batchAmount + batchDto.getFinishAmount();

						final Object[] args = new String[] { StringUtils.toString(listOrder.size()),
								StringUtils.toString(finishAmount) };
						tvTitle.setText(String.format(getString(R.string.label_offline_downloading), args));

						// Clearing the token idles the poll task and ignores further finished
						// replies for this batch until the next token arrives.
						if (batchDto.isFinish() && token != null) {
							token = null;

							savePollToDB(listDto, batchDto.getDatas());

							// Moves to the next batch; past the end, batchDetailRequest stops the
							// poll timer instead.
							requestCount++;
							batchDetailRequest(requestCount);

							// True once the batch just saved was the last. For example, 120 orders
							// with batchAmount 50 finish after batch 3, when requestCount is 4 and
							// 150 is at least 120. Paging is then reset and page one reloaded from
							// the database.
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
				}
				case OrderMgmtService.FETCH_ORDER_STEP_LISTDETAIL: {// 轮询
					// The token names the server batch to poll; the same timer task is reused
					// across batches and reads the latest token.
					token = (String) msg.obj;
					pollDetailRequest();
					break;
				}
				case OrderMgmtService.LIST_TODO_ORDERS_ERROR: {
					cancelPoll();
					FLAG_DOWNLOAD = -1;
					refreshTitle();
					break;
				}
				case OrderMgmtService.FETCH_ORDER_STEP_LISTDETAIL_ERROR: {
					cancelPoll();
					FLAG_DOWNLOAD = -1;
					refreshTitle();
				}
				// FETCH_ORDER_STEP_LISTDETAIL_ERROR 继续执行下方的失败提示
				case 39321: {// 下载失败
					cancelPoll();
					shortMessage("网络异常，下载失败");
					FLAG_DOWNLOAD = -1;
					refreshTitle();
					break;
				}

				default:
					break;
			}
		}

	};

	/**
	 * Cuts batch number requestCount out of listOrder and requests its details; batchAmount falls
	 * back to 50 if the parameter cannot be parsed. Example: 120 orders at 50 per batch give
	 * ranges 0–50, 50–100 and 100–120, and batch 4 starts at 150 and ends polling.
	 */
	private void batchDetailRequest(int requestCount) {

		if (listOrder != null) {

			try {
				batchAmount = FormatUtils.toInt(sysParams.getQueryOrderDetailMaxAmount());
			} catch (Exception e) {
				e.printStackTrace();
				batchAmount = 50;
			}

			// This local startPos hides the paging field of the same name.
			int startPos = (requestCount - 1) * batchAmount;
			int endPos = requestCount * batchAmount;

			if (startPos < listOrder.size()) {
				if (listOrder.size() > endPos) {
					listDto = listOrder.subList(startPos, endPos);
				} else {
					listDto = listOrder.subList(startPos, listOrder.size());
				}

				downloadOrderDetail(listDto);
			} else {// 全部查询完成
				if (pollTimerTask != null) {
					pollTimerTask.cancel();
					pollTimerTask = null;
				}

				if (pollTimer != null) {
					pollTimer.cancel();
					pollTimer = null;
				}
				return;
			}
		}
	}

	/**
	 * Stops and drops the poll timer and task so the next pollDetailRequest builds fresh ones.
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

	/**
	 * Creates the timer and task only once; later calls while they exist do nothing, because the
	 * running task picks up the new token itself.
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

					String requestGson = commService.getGsonInstance().toJson(request);

					commService.fetchBatchState(requestGson, "工单管理");
				}
			};

			pollTimer.schedule(pollTimerTask, 0L, 20 * 1000);
		}
	}

	/**
	 * 非正常状态 (FLAG_DOWNLOAD != 0) 下退出时计数, refreshTitle 据此决定是否仍显示下载失败
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling so the timer does not outlive the screen.
		cancelPoll();
		if (FLAG_DOWNLOAD != 0) {
			time++;
		}
	}

}
