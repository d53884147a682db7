package cn.mr.ams.android.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.AmsBigDBHelper;
import cn.mr.ams.android.db.OrderDBHelper;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.DictionaryDto;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.PdaAllDic;
import cn.mr.ams.android.dto.gims.BusinessReqDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.webgis.PdaCommonBatchProgressDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepConfig;
import cn.mr.ams.android.dto.webgis.order.common.ReplyTemplateDto;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadOfflineData {
	/**
	 * These local codes share mHandler with the service reply codes it handles, so they must
	 * not collide with them.
	 */
	protected static final int BATCH_DETAIL_REQUEST = 777;
	private static final int SAVE_REPLY_TEMPLATE = 776;
	private static final int SAVE_DIC = 775;
	private List<OrderSimpleDto> listOrder;
	/**
	 * Current batch, a subList of listOrder, read later by the save thread for the finished batch.
	 */
	private List<OrderSimpleDto> listDto = null;
	private int batchAmount;
	/**
	 * One-based batch number; batch n covers indexes from (n-1)*batchAmount up to n*batchAmount.
	 */
	private int requestCount = 1;
	private Context mContext;
	private AmsBigDBHelper bigDBHelper;
	private AmsAidDBHelper aidDBHelper;
	private OrderMgmtService orderMgmtService;
	private OrderCommonService orderCommService;
	private BusinessOpenService businessOpenService;
	private CommonService commService;
	private Timer pollTimer;
	private TimerTask pollTimerTask;
	/**
	 * Token of the batch in flight; null means no batch is being polled.
	 */
	private String token;
	private SystemParams sysParams;

	public DownloadOfflineData(Context context) {
		mContext = context;
		bigDBHelper = AmsBigDBHelper.getInstance(mContext);
		aidDBHelper = AmsAidDBHelper.getInstance(mContext);

		orderMgmtService = new OrderMgmtService(mContext);
		// Field initializers run before the constructor body, so mHandler already exists when
		// handed to each service.
		orderMgmtService.setHandler(mHandler);

		orderCommService = new OrderCommonService(mContext);
		orderCommService.setHandler(mHandler);

		businessOpenService = new BusinessOpenService(mContext);
		businessOpenService.setHandler(mHandler);

		commService = new CommonService(mContext);
		commService.setHandler(mHandler);

		// Read once here; batchDetailRequest takes the batch size from it.
		sysParams = aidDBHelper.getSystemParams();
	}

	public void downloadOrders() {
		// Does nothing unless CommonUtils.isFastMobileNetwork returns true; old offline list
		// entries for this module are removed before the new list is requested.
		if (CommonUtils.isFastMobileNetwork(mContext)){
			aidDBHelper.deleteOfflineItem(null, "工单管理");
			downloadOrder(false);
		}
	}
	
	public void downloadBusinessOrders() {
		// Same network check, then requests business orders with an empty BusinessReqDto; the
		// reply arrives as LIST_NEEDCONSTRUCT_ORDER.
		if (CommonUtils.isFastMobileNetwork(mContext)) {
			aidDBHelper.deleteOfflineItem(null, "家客工单");
			PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
			BusinessReqDto reqDto = new BusinessReqDto();
			request.setData(reqDto);
			String requestGson = businessOpenService.toJson(request);

			businessOpenService.listneedConstructBusinessOrderInfo(requestGson,
					false);
		}
	}
	
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread creating
	 * this object, so every case below runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.obtainMessage();
			List<ReplyTemplateDto> listReply;
			SubProudctAndDevice info;
			switch (msg.what) {
			// Posted by saveReplyTemplate after seeding; asks the server for templates with a null
			// parentId.
			case SAVE_REPLY_TEMPLATE:
				PdaRequest<KeyValueDto<Long>> request = new PdaRequest<KeyValueDto<Long>>();
				KeyValueDto<Long> data = new KeyValueDto<Long>("parentId", null);
				request.setData(data);

				String requestGson = orderCommService.getGsonInstance().toJson(
						request);
				orderCommService.listReplayTemplateInfo(requestGson, false);
				break;
			case SAVE_DIC:
				//轮询字典信息
				String infoVersion = aidDBHelper.findValueByParam(mContext
						.getString(R.string.system_dicinfo_version));
				PdaRequest<PdaAllDic> requst = new PdaRequest<PdaAllDic>();
				PdaAllDic dic = new PdaAllDic();
				// With no stored version the request carries no version.
				if (infoVersion != null && !"".equals(infoVersion)) {
					dic.setDicVersion(infoVersion);
				} 
				requst.setData(dic);
				String reqestGsonString = orderCommService.getGsonInstance().toJson(requst);
				orderCommService.listAllDic(reqestGsonString);
				break;
			case OrderMgmtService.LIST_TODO_ORDERS: // 获取待办工单列表
				PdaResponse<List<OrderSimpleDto>> result = (PdaResponse<List<OrderSimpleDto>>) msg.obj;
				listOrder = result.getData();
				// Reset so a new list starts with the first batch; a null or empty list starts no
				// batches.
				requestCount = 1;
				if (listOrder != null && listOrder.size() > 0) {
					batchDetailRequest(requestCount);
					aidDBHelper.saveOrderMgmtList(listOrder, "工单管理", 1);
				}
				break;
			case OrderMgmtService.FETCH_ORDER_STEP_LISTDETAIL:
				// Reply to a detail request carries the batch token; polling starts, or continues
				// on the existing timer.
				token = (String) msg.obj;
				pollDetailRequest();
				break;
			// Posted by the save thread after a batch is stored.
			case BATCH_DETAIL_REQUEST:
				batchDetailRequest(requestCount);
				break;
			case CommonService.FETCHBATCHSTATE: // 保存工单数据
				PdaCommonBatchProgressDto<List<OrderStepConfig>> batchDto = (PdaCommonBatchProgressDto<List<OrderStepConfig>>) msg.obj;
				if (batchDto != null) {
					if (batchDto.isFinish() && token != null) {
						// The next batch is requested only after this one is stored, so batches do
						// not overlap; the token is cleared so a repeated finished reply is ignored.
						token = null;
						Thread saveThread = new Thread("saveOrderDetail") {
							public void run() {
								// savePollToDB runs before requestCount++, so it still sees this
								// batch's number.
								savePollToDB(listDto, batchDto.getDatas());
								requestCount++;
								// 下一次批量处理
								mHandler.sendEmptyMessage(BATCH_DETAIL_REQUEST);
							}
						};
						saveThread.start();
					}
				}
				break;
			case BusinessOpenService.LIST_NEEDCONSTRUCT_ORDER: // 家客工单轮询获取家客业务工单信息
				PdaResponse<List<PubBusinessOrderDto>> response = (PdaResponse<List<PubBusinessOrderDto>>) msg.obj;
				List<PubBusinessOrderDto> listData = response.getData();
				if (listData != null) {
					// 保存业务工单信息
					aidDBHelper.saveBusinessOpenList(listData,
							"家客工单");
					// One sub-product request per order, with a 30 ms sleep on the handler thread
					// between them, so 100 orders hold that thread about 3 seconds.
					for (PubBusinessOrderDto orderDto : listData) {
						loadProductAndDevice(orderDto);
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case BusinessOpenService.GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID: // 家客工单获取产品/配套/设备信息
				info = (SubProudctAndDevice) msg.obj;
				if (info != null) {
					aidDBHelper.saveBusinessSubInfo(info.getOrderId(),
							info, "家客工单");
				}
				break;
			case OrderCommonService.LIST_ALL_DIC:
				final String dicJson = (String) msg.obj;
				// Parsing and saving run off the handler thread; the table is cleared only when
				// the reply holds dictionaries, and the version is stored only if every insert
				// succeeded.
				Thread saveDic = new Thread() {
					public void run() {
						try {
							Type type = new TypeToken<PdaResponse<PdaAllDic>>() {}.getType();
							PdaResponse<PdaAllDic> response = new PdaResponse<PdaAllDic>();
							response = orderCommService.getGsonInstance().fromJson(dicJson, type);
							PdaAllDic dicTemp = response.getData();
							if (dicTemp != null) {
								String infoVersion = dicTemp.getDicVersion();
								List<DictionaryDto> dtos = dicTemp.getDictionarys();
								if (dtos != null && dtos.size() > 0) {
									bigDBHelper.deleteDictionarys();
									boolean isSucess = savePollDic(dtos);
									if (isSucess) {
										aidDBHelper.saveParamValue(mContext.getString(R.string.system_dicinfo_version), infoVersion);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				saveDic.start();
				break;
			case OrderCommonService.LIST_REPLAY_TEMPLATE_DIC:
				listReply = (List<ReplyTemplateDto>) msg.obj;
				Thread saveReply = new Thread() {
					public void run() {
						try {
							bigDBHelper.deleteReplyTemplate();// 先清空表，再保存
							bigDBHelper.saveReplyTemplates(listReply);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				saveReply.start();
				break;
			}
		}
	};

	/**
	 * Orders with a blank sub-product code are skipped; the request asks for the first 50 entries
	 * of the given order id.
	 */
	private void loadProductAndDevice(PubBusinessOrderDto orderDto) {
		if (orderDto != null
				&& !StringUtils.isBlank(orderDto.getSubProductCodeString())) {
			PdaRequest<Long> request = new PdaRequest<Long>();

			PdaPagination page = new PdaPagination();
			page.setStartPos(0);
			page.setAmount(50);
			request.setPagination(page);

			request.setData(orderDto.getId());

			String requestGson = businessOpenService.getGsonInstance().toJson(
					request);
			businessOpenService.getSubProductAndDeviceByOrderId(requestGson,
					false);
		}
	}
		

	public void saveReplyTemplate(){
		// The table is seeded from the asset only when empty, then the server refresh is always
		// requested; an exception while seeding skips the refresh too, since the send is inside
		// the try.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if (bigDBHelper.isReplyTemplateEmpty()) {
						String replyGson = FileUtils.findAssetToString(mContext, "reply_template.dat");

						PdaResponse<List<ReplyTemplateDto>> response = new PdaResponse<List<ReplyTemplateDto>>();
						Type type = new TypeToken<PdaResponse<List<ReplyTemplateDto>>>() {}.getType();
						response = AmsAidDBHelper.getGsonInstance().fromJson(replyGson, type);
						bigDBHelper.saveReplyTemplates(response.getData());
					}

					mHandler.sendEmptyMessage(SAVE_REPLY_TEMPLATE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	public void saveDic(){
		// Same pattern as saveReplyTemplate, using the dictionary asset and SAVE_DIC.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if (bigDBHelper.isDicsInfoEmpty()) {
						String replyGson = FileUtils.findAssetToString(mContext, "all_dicInfos.dat");

						PdaResponse<PdaAllDic> response = new PdaResponse<PdaAllDic>();
						Type type = new TypeToken<PdaResponse<PdaAllDic>>() {}.getType();
						response = AmsAidDBHelper.getGsonInstance().fromJson(replyGson, type);
						List<DictionaryDto> dicInfos = response.getData().getDictionarys();
						savePollDic(dicInfos);
					}

					mHandler.sendEmptyMessage(SAVE_DIC);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	
	private void savePollToDB(List<OrderSimpleDto> listOrder,
			List<OrderStepConfig> list) {
		// requestCount is passed as the batch number, and previous details are deleted only for
		// batch 1, so later batches add to what earlier ones stored.
		aidDBHelper
				.saveOrderMgmtList(listOrder, "工单管理", requestCount);
		if (requestCount == 1) {
			aidDBHelper.deleteOfflineDetail(null, "工单管理");
		}
		if (list != null) {
			for (OrderStepConfig result : list) {
				// Each detail is saved separately, so one failure does not stop the rest.
				try {
					aidDBHelper.saveOrderDetailItem(result, "工单管理");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private boolean savePollDic(List<DictionaryDto> dicInfos) {
		boolean isSucess = false;
		try {
			int size = dicInfos.size();
			// Lists above 1000 are saved in chunks of 100: with 1234 items, num is 12, chunks
			// cover 0 to 1200, then 1200 to 1234. A list of exactly 1200 ends with an empty final
			// chunk.
			if (size > 1000) {
				int num = size / 100;
				for (int i = 0; i < num; i++) {
					bigDBHelper.saveAllDicInfos(dicInfos.subList(i * 100, (i + 1) * 100));
				}
				bigDBHelper.saveAllDicInfos(dicInfos.subList(num * 100, size));
			} else {
				bigDBHelper.saveAllDicInfos(dicInfos);
			}
			// Reached only if no chunk threw; chunks saved before a failure stay stored while
			// false is returned, and a null list also gives false.
			isSucess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	
	/**
	 * 获取工单列表
	 */
	private void downloadOrder(boolean isProgress) {
		// Sends a request with no data; the reply arrives as LIST_TODO_ORDERS.
		PdaRequest<List<KeyValueDto<Object>>> request = new PdaRequest<List<KeyValueDto<Object>>>();

		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.listTodoOrders(requestGson,isProgress, "");
	}
	

	/**
	 * @Description 批量异步轮询详情请求
	 * @param listOrder
	 */
	private void downloadOrderDetail(List<OrderSimpleDto> listOrder) {
		PdaRequest<List<StepReqAndRespDto>> request = new PdaRequest<List<StepReqAndRespDto>>();
		List<StepReqAndRespDto> listDto = new ArrayList<StepReqAndRespDto>();
		StepReqAndRespDto reqDto;
		OrderDBHelper.getInstance(mContext);
		if (listOrder != null) {
			// Each order contributes its current step id; a null list sends nothing.
			for (OrderSimpleDto order : listOrder) {
				reqDto = new StepReqAndRespDto();
				reqDto.setStepId(order.getCurStepId());
				listDto.add(reqDto);
			}
			request.setData(listDto);
			orderMgmtService.fetchOrderStepListDetail(
					orderMgmtService.getGsonInstance().toJson(request), false);
		}
	}

	/**
	 * @Description 批量轮询详情请求，按批次分段请求工单详情
	 * @param requestCount
	 */
	private void batchDetailRequest(int requestCount) {
		if (listOrder != null) {
			try {
				// Re-read for each batch; if reading or converting throws, 50 is used.
				batchAmount = FormatUtils.toInt(sysParams
						.getQueryOrderDetailMaxAmount());
			} catch (Exception e) {
				e.printStackTrace();
				batchAmount = 50;
			}
			// With batchAmount 50 and 120 orders, batch 3 gives 100 to 150, trimmed to 100 to 120;
			// batch 4 starts at 150, past the end.
			int startPos = (requestCount - 1) * batchAmount;
			int endPos = requestCount * batchAmount;
			if (startPos < listOrder.size()) {
				if (listOrder.size() > endPos) {
					listDto = listOrder.subList(startPos, endPos);
				} else {
					listDto = listOrder.subList(startPos, listOrder.size());
				}
				downloadOrderDetail(listDto);
			} else {
				// Past the end, the task and timer are cancelled and nulled so a later download
				// creates new ones.
				if (pollTimerTask != null) {
					pollTimerTask.cancel();
					pollTimerTask = null;
				}
				if (pollTimer != null) {
					pollTimer.cancel();
					pollTimer = null;
				}
			}
		}
	}

	private void pollDetailRequest() {
		if (pollTimer == null) {
			// Daemon timer, so it does not keep the process alive.
			pollTimer = new Timer(true);
		}
		if (pollTimerTask == null) {
			pollTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Read once into a local because the handler thread clears token when a batch
					// finishes; while it is null, ticks send nothing.
					String currentToken = token;
					if (currentToken == null) {
						return;
					}
					PdaRequest<String> request = new PdaRequest<String>();
					request.setData(currentToken);
					String requestGson = commService.getGsonInstance().toJson(
							request);
					commService.fetchBatchState(requestGson,
							"工单管理");
				}
			};
			// First run is immediate, then every 20 seconds with the current token, so one task
			// serves every batch.
			pollTimer.schedule(pollTimerTask, 0, 20 * 1000); // 20秒
		}
	}
}
