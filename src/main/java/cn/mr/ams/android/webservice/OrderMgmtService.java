/*
 * Wraps the remote order-management web service: each public method names one remote operation,
 * sends the caller's already-serialized postData, and decodes the JSON reply with Gson into a
 * PdaResponse whose payload type fits that operation. One method, listUsableOrderQueryDics, calls
 * httpRequest and returns the decoded response directly. Every other method builds a fresh
 * AsyncRequest, stores it in the inherited asyncRequest field, attaches an
 * OnAsyncRequestCompledted callback, and only then calls request. The callbacks report results by
 * passing one of the int codes declared here, plus a payload, to sendHandleMessage, and show
 * server text through showMessage. The payload is the whole response, only its data, or a boolean,
 * depending on the method.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepConfig;
import cn.mr.ams.android.dto.webgis.order.OrderStepSimpleDto;
import cn.mr.ams.android.dto.webgis.order.OrderWarnInfoDto;
import cn.mr.ams.android.dto.webgis.order.PdaKnowledgeDto;
import cn.mr.ams.android.dto.webgis.order.PdaPreprocessingDto;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.webservice.AsyncRequest.OnAsyncRequestCompledted;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderMgmtService extends BaseWebService {

	/**
	 * Operation names passed as the first argument to request or httpRequest; several methods
	 * further down use local string literals instead of a constant here.
	 */
	public static final String MethodListTodoOrders = "listTodoOrders";
	public static final String MethodListHistoryOrders = "listHistoryOrders";
	public static final String MethodListWarnOrder = "listWarnOrder";// 告警工单
	/**
	 * The value is listComOrders, not a search-named operation; listSearchOrders sends it.
	 */
	public static final String MethodSubmitSearch = "listComOrders";// 工单查询
	public static final String MethodListFinishedOrders = "listFinishedOrders";
	public static final String MethodListNextSteps = "listNextSteps"; // 下一节点的处理范围
	public static final String MethodListStepCanHandler = "listStepCanHandler"; // 下一节点或当前节点的处理范围
	public static final String MethodFetchOrderStepDetail = "fetchOrderStepDetail";

	public static final String MethodSaveOrderStepDetail = "saveOrderStepDetail";

	public static final String MethodSubmitStep = "submitStep";

	public static final String MethodStartStep = "startStep";// 受理

	public static final String MethodRejectStep = "rejectStep";
	public static final String MethodRecordArriveTime = "recordArriveTime";// 记录到达时间
	public static final String MethodRecordStartOffTime = "recordStartOffTime";// 记录出发时间

	public static final String MethodAssignStep = "assignStep";// 分派
	public static final String MethodDispatchStep = "dispatchStep";// 转派

	public static final String MethodUploadAllAttachments = "uploadAllAttachments";

	public static final String MethodListUsableOrderQueryDics = "listUsableOrderQueryDics";// 获取用户的工单搜索条件字典列表

	public static final String MethodFetchOrderStepListDetail = "fetchOrderStepListDetail";// 批量下载

	public static final String MethodSaveOrderTracking = "saveOrderTracking";// 阶段性回复

	public static final String MethodListOrderPreprocessings = "listOrderPreprocessings";// 获取指定工单的废单与客户意见信息

	public static final String MethodOrderDialNoticeComWarn = "orderDialNoticeComWarn";// 工单事件通知发生故障告警部件用户拨号

	/**
	 * 工单统计——-超时工单查询
	 */
	public static final String MethodFetchClearTime = "fetchClearTime";// 获取工单超时统计

	public static final String MethodListKnowledge = "listKnowledge";

	/**
	 * Result codes passed to sendHandleMessage; a receiver tells operations apart only by these
	 * values and then casts the payload according to the method that sent it.
	 */
	public static final int LIST_TODO_ORDERS = 0x2000;
	/** 待办工单列表错误标记 */
	public static final int LIST_TODO_ORDERS_ERROR = 0x2100;
	public static final int LIST_HISTORY_ORDERS = 0x2121;
	public static final int FETCH_ORDER_STEP_DETAIL = 0x2001;
	/** 批量下载 */
	public static final int FETCH_ORDER_STEP_LISTDETAIL = 0x2016;
	/** 批量下载异常标记 */
	public static final int FETCH_ORDER_STEP_LISTDETAIL_ERROR = 0x2116;
	public static final int LIST_FINISH_ORDERSTEP = 0x2132;
	public static final int GEN_ORDERSTEP_DETAIL = 0x2133;
	public static final int ORDER_SEARCH = 0x2131;
	public static final int SUBMIT_STEP = 0x2008;
	public static final int START_STEP = 0x2007;
	public static final int REJECT_STEP = 0x2006;
	public static final int LIST_NEXT_STEPS = 0x2004;
	public static final int ASSIGN_STEP = 0x2002;
	public static final int DISPATCH_STEP = 0x2003;
	public static final int LIST_STEP_CANHANDLER = 0x2005;
	public static final int SAVE_ORDER_STEP_DETAIL = 0x2009;
	public static final int RECORD_STARTOFF_TIME = 0x2013;
	public static final int RECORD_ARRIVE_TIME = 0x2014;

	public static final int ORDER_BATCHUPLOAD_UPLOADING = 0x2119;// 批量提交工单（进行时）
	public static final int ORDER_BATCHUPLOAD_START = 0x2118;// 批量提交工单（开始时）
	public static final int BATCHUPLOAD_UPLOAD_STOP = 0x2117;// 上传附件结束时
	public static final int ORDER_BATCHUPLOAD_STOP = 0x2120;// 批量提交工单（结束时）

	public static final int LIST_ORDERPREPROCESSINGS = 0x2118;

	public static final int ORDER_DIAL_NOTICE_COMWARN = 0x2130;// 工单事件通知发生故障告警部件用户拨号
	public static final int LIST_WARN_ORDER = 0x2129;// 告警清单获取工单

	public static final int SAVE_ORDER_TRACKING = 0x2015;// 阶段性回复
	/**
	 * Sent by listUptownRenovationOrders with the whole decoded response, not just its data.
	 */
	public static final int LIST_UPTOWN_RENOVATION_ORDERS = 0x2126;// 城网改造执行中工单

	public static final int LIST_KNOWLEDGE = 0x2125; // 质检反馈接口

	public static final int FETCH_CLEAR_TIME = 0x2127;// 超时清单处理

	public static final int RELEASED_PENDING_ORDER = 0x2124;// 解挂工单

	public static final int START_SUSPEND_STEP = 0x2123;// 申请挂起

	public static final int LIST_ORDER_NEARBY_PATROLPOINT = 0x2122;// 相关工单查询

	/**
	 * The context goes to the base class; every request method later passes getContext() into its
	 * AsyncRequest.
	 */
	public OrderMgmtService(Context context) {
		super(context);
	}

	/**
	 * Overrides the base-class hook that supplies the endpoint address; it is a fixed literal, not
	 * read from configuration.
	 */
	@Override
	public String getServiceUri() {
		
		return "http://203.0.113.10:7004/webgisamsMobile/ws/pdaOrderMgmtService";
	}

	/**
	 * 
	 * Description: 获取用户的工单搜索条件字典列表
	 * 
	 */
	public PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>> listUsableOrderQueryDics(String postData) {
		// Default result. It is returned unchanged when the reply is null, and it is the object
		// the catch block marks as failed.
		PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>> response = new PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>>();
		try {
			// Unlike the other methods, the reply body comes back as the return value rather than
			// through a callback.
			String json = this.httpRequest(MethodListUsableOrderQueryDics, postData);
			// A null reply skips decoding, so the caller gets the default response built above.
			if (json != null) {
				// 成功
				Type type = new TypeToken<PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 发生未知异常，返回失败
			response.setSuccess(false);
			response.setMessage("出现未知异常，工单列表查询条件字典值查询失败！");
		}
		return response;
	}

	/**
	 * isProcess turns the progress display and the failure message on or off, and strProcess is
	 * the progress text. Both parameters are final where the anonymous callback reads them.
	 */
	public void listTodoOrders(String postData, final boolean isProcess, String strProcess) {
		this.asyncRequest = new AsyncRequest(strProcess, getContext(), this);
		this.asyncRequest.setShowProgress(isProcess);
		this.asyncRequest.setHandler(getHandler());
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<OrderSimpleDto>> response = new PdaResponse<List<OrderSimpleDto>>();
					Type type = new TypeToken<PdaResponse<List<OrderSimpleDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					// Exactly one code reaches the receiver on every path through this try/catch:
					// LIST_TODO_ORDERS with the whole response on success, or
					// LIST_TODO_ORDERS_ERROR with null on a server failure or any exception.
					if (response.isSuccess()) {
						sendHandleMessage(LIST_TODO_ORDERS, response);
					} else {
						if (isProcess) {
							showMessage(response.getMessage());
						}
						// 如果执行不成功，告诉外面
						sendHandleMessage(LIST_TODO_ORDERS_ERROR, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendHandleMessage(LIST_TODO_ORDERS_ERROR, null);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodListTodoOrders, postData);
	}

	/**
	 * Same parameters and decoding as listTodoOrders, but it sends the listComOrders operation and
	 * reports success as ORDER_SEARCH.
	 */
	public void listSearchOrders(String postData, final boolean isProcess, String strProcess) {
		asyncRequest = new AsyncRequest(strProcess, this.getContext(), this);
		this.asyncRequest.setShowProgress(isProcess);
		this.asyncRequest.setHandler(getHandler());
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<OrderSimpleDto>> response = new PdaResponse<List<OrderSimpleDto>>();
					Type type = new TypeToken<PdaResponse<List<OrderSimpleDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					if (response.isSuccess()) {
						sendHandleMessage(ORDER_SEARCH, response);
					} else {
						if (isProcess) {
							showMessage(response.getMessage());
						}
						// Failure reuses the to-do list's error code, so a receiver handling
						// LIST_TODO_ORDERS_ERROR also gets failed searches.
						sendHandleMessage(LIST_TODO_ORDERS_ERROR, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodSubmitSearch, postData);
	}

	/**
	 * 获取历史工单列表
	 * 
	 * @param postData
	 */
	public void listHistoryOrders(String postData, boolean isProcess) {
		// Unlike listTodoOrders, the progress text is fixed here and only the show/hide flag comes
		// from the caller.
		String process = "正在获取工单信息...";
		this.asyncRequest = new AsyncRequest(process, this.getContext(), this);
		this.asyncRequest.setShowProgress(isProcess);
		this.asyncRequest.setHandler(getHandler());
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<OrderSimpleDto>> response = new PdaResponse<List<OrderSimpleDto>>();
					Type type = new TypeToken<PdaResponse<List<OrderSimpleDto>>>() {
					}.getType();

					response = getGsonInstance().fromJson(json, type);
					if (response.isSuccess()) {
						sendHandleMessage(LIST_HISTORY_ORDERS, response);
					} else {
						// The failure message is shown whatever isProcess is, and no error code is
						// sent.
						showMessage(response.getMessage());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodListHistoryOrders, postData);
	}

	/**
	 * Description: 获取工单整个节点与环节的详细信息
	 * 
	 * @param postData
	 */
	public void fetchOrderStepDetail(String postData) {
		// No setShowProgress call, so AsyncRequest's default display setting applies to this
		// request.
		String message = "正在获取工单详细信息...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<OrderStepConfig> response = new PdaResponse<OrderStepConfig>();
					Type type = new TypeToken<PdaResponse<OrderStepConfig>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					if (response.isSuccess()) {
						// Only the OrderStepConfig payload is sent, so the receiver never sees the
						// success flag or message.
						sendHandleMessage(FETCH_ORDER_STEP_DETAIL, response.getData());
					} else {
						showMessage(response.getMessage());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodFetchOrderStepDetail, postData);
	}

	/**
	 * 
	 * Description: 记录工单详情界面点击接单
	 * 
	 */
	public void startStep(String postData) {
		String message = "正在受理工单...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					// The server message is shown for success and failure alike; START_STEP is
					// sent only on success and always carries true.
					showMessage(response.getMessage());
					if (response.isSuccess()) {
						sendHandleMessage(START_STEP, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodStartStep, postData);
	}

	/**
	 * 
	 * Description:记录出发时间
	 * 
	 */
	public void recordStartOffTime(String postData) {
		// Same flow as startStep but with no try block: the message is always shown, and
		// RECORD_STARTOFF_TIME with true is sent only on success.
		String message = "正在记录出发时间...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				showMessage(response.getMessage());
				if (response.isSuccess()) {
					sendHandleMessage(RECORD_STARTOFF_TIME, true);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodRecordStartOffTime, postData);
	}

	/**
	 * 
	 * Description:记录到达时间
	 * 
	 */
	public void recordArriveTime(String postData) {
		// Mirrors recordStartOffTime for the arrival time, and reports success as
		// RECORD_ARRIVE_TIME.
		String message = "正在记录到达时间...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				showMessage(response.getMessage());
				if (response.isSuccess()) {
					sendHandleMessage(RECORD_ARRIVE_TIME, true);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodRecordArriveTime, postData);
	}

	/**
	 * 
	 * Description: 记录工单详情界面点击驳回时的请求操作
	 * 
	 */
	public void rejectStep(String postData) {
		String message = "正在驳回工单...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				// Raw PdaResponse token: only success and message are read, so the payload's
				// element type does not matter.
				Type type = new TypeToken<PdaResponse>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				showMessage(response.getMessage());
				// The receiver gets the boolean outcome on both success and failure, unlike
				// startStep, which reports only success.
				sendHandleMessage(REJECT_STEP, response.isSuccess());
				return false;
			}
		});
		this.asyncRequest.request(MethodRejectStep, postData);
	}

	/**
	 * 
	 * Description: 提交工单
	 * 
	 */
	public void submitStep(String postData) {
		String message = "正在提交工单...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		// Passes the service's handler to the request, as listTodoOrders and the batch methods
		// also do.
		this.asyncRequest.setHandler(getHandler());
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					showMessage(response.getMessage());
					// The message is shown and SUBMIT_STEP is sent with the success boolean either
					// way; a thrown exception sends nothing.
					sendHandleMessage(SUBMIT_STEP, response.isSuccess());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodSubmitStep, postData);
	}

	/**
	 * 
	 * Description: 工单环节分派
	 * 
	 */
	public void assignStep(String postData) {
		// Same reply handling as rejectStep: the message is shown and ASSIGN_STEP carries the
		// success boolean.
		String message = "正在分派工单...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				showMessage(response.getMessage());
				sendHandleMessage(ASSIGN_STEP, response.isSuccess());
				return false;
			}
		});
		this.asyncRequest.request(MethodAssignStep, postData);
	}

	/**
	 * 
	 * Description: 工单环节转派
	 * 
	 */
	public void dispatchStep(String postData) {
		// Same reply handling as assignStep, reported as DISPATCH_STEP.
		String message = "正在转派工单...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				showMessage(response.getMessage());
				sendHandleMessage(DISPATCH_STEP, response.isSuccess());
				return false;
			}
		});
		this.asyncRequest.request(MethodDispatchStep, postData);
	}

	/**
	 * 
	 * Description: 工单保存
	 * 
	 */
	public void saveOrderStepDetail(String postData) {
		String message = "正在保存工单信息...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				showMessage(response.getMessage());
				// SAVE_ORDER_STEP_DETAIL is sent only on success, so a failed save shows only the
				// server message.
				if (response.isSuccess()) {
					sendHandleMessage(SAVE_ORDER_STEP_DETAIL, true);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodSaveOrderStepDetail, postData);
	}

	/**
	 * 
	 * Description: 获取当前用户所处的节点，可处理的环节或下一节点可处理当前环节的用户集合
	 * 
	 */
	public void listStepCanHandler(String postData, String strProcess, boolean showProgress) {
		// Parameter order is (postData, progress text, show flag), which is not the order
		// listTodoOrders uses; check call sites when editing.
		this.asyncRequest = new AsyncRequest(strProcess, this.getContext(), this);
		this.asyncRequest.setShowProgress(showProgress);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<StepReqAndRespDto> response = new PdaResponse<StepReqAndRespDto>();
				Type type = new TypeToken<PdaResponse<StepReqAndRespDto>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				// The whole response is sent before success is checked, so the receiver gets it on
				// failure too and must test isSuccess itself.
				sendHandleMessage(LIST_STEP_CANHANDLER, response);
				if (!response.isSuccess()) {
					showMessage(response.getMessage());
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodListStepCanHandler, postData);
	}

	/**
	 * 
	 * Description: 获取下一节点的处理范围（名称集、架构部门ID集）
	 * 
	 */
	public void listNextSteps(String postData) {
		// The progress text is set but display is forced off, so this query runs without a
		// progress indicator.
		String process = "正在查询下一环节...";
		this.asyncRequest = new AsyncRequest(process, this.getContext(), this);
		this.asyncRequest.setShowProgress(false);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<List<KeyValueDto<String>>> response = new PdaResponse<List<KeyValueDto<String>>>();
				Type type = new TypeToken<PdaResponse<List<KeyValueDto<String>>>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				if (response.isSuccess()) {
					// On success only the list of KeyValueDto entries is sent; on failure the
					// receiver gets nothing and the message is shown.
					sendHandleMessage(LIST_NEXT_STEPS, response.getData());
				} else {
					showMessage(response.getMessage());
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodListNextSteps, postData);
	}

	/**
	 * 
	 * Description: 根据查询条件获取已结束的工单列表
	 * 
	 */
	public void listFinishedOrders(String postData) {
		String message = "正在查询已结束的工单...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				return false;
			}
		});
		this.asyncRequest.request(MethodListFinishedOrders, postData);
	}

	/**
	 * 
	 * Description: 阶段性回复
	 * 
	 */
	public void saveOrderTracking(String postData) {
		String message = "正在保存阶段性回复...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				PdaResponse<String> response = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				response = getGsonInstance().fromJson(json, type);
				// Both the message and SAVE_ORDER_TRACKING are sent whether or not the call
				// succeeded, and the payload is whatever data the reply carries.
				showMessage(response.getMessage());
				sendHandleMessage(SAVE_ORDER_TRACKING, response.getData());
				return false;
			}
		});
		this.asyncRequest.request(MethodSaveOrderTracking, postData);
	}

	/**
	 * 批量下载工单详情
	 * 
	 * @param postData
	 * @param isProgress 是否显示ProgressDialog的开关
	 */
	public void fetchOrderStepListDetail(String postData, final boolean isProgress) {
		// isProgress controls both the progress display and whether a server failure message is
		// shown.
		String message = "正在下载工单详细信息...";
		this.asyncRequest = new AsyncRequest(message, getContext(), this);
		this.asyncRequest.setShowProgress(isProgress);
		this.asyncRequest.setHandler(getHandler());
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				// Logs the raw reply before parsing, so malformed payloads can still be inspected.
				LoggerUtils.i("fetchOrderStepListDetail", json);
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					// The detail payload arrives as a single String in data and is passed on as
					// is. Server failures and exceptions both send
					// FETCH_ORDER_STEP_LISTDETAIL_ERROR with null.
					if (response.isSuccess()) {
						sendHandleMessage(FETCH_ORDER_STEP_LISTDETAIL, response.getData());
					} else {
						if (isProgress) {
							showMessage(response.getMessage());
						}
						sendHandleMessage(FETCH_ORDER_STEP_LISTDETAIL_ERROR, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendHandleMessage(FETCH_ORDER_STEP_LISTDETAIL_ERROR, null);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodFetchOrderStepListDetail, postData);
	}

	/**
	 * 
	 * Description:批量上传附件
	 * 
	 */
	public void uploadAllAttachments(String postData, boolean isProgress) {
		String message = "正在上传附件信息...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setHandler(getHandler());
		this.asyncRequest.setShowProgress(isProgress);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<PdaAttachmentDto>> response = new PdaResponse<List<PdaAttachmentDto>>();
					Type type = new TypeToken<PdaResponse<List<PdaAttachmentDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					// BATCHUPLOAD_UPLOAD_STOP is sent on every path with a PdaResponse. When
					// parsing throws, a fresh response marked unsuccessful stands in, so the
					// receiver can always call isSuccess without a null check.
					sendHandleMessage(BATCHUPLOAD_UPLOAD_STOP, response);
				} catch (Exception e) {
					e.printStackTrace();
					PdaResponse<List<PdaAttachmentDto>> failed = new PdaResponse<List<PdaAttachmentDto>>();
					failed.setSuccess(false);
					sendHandleMessage(BATCHUPLOAD_UPLOAD_STOP, failed);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodUploadAllAttachments, postData);
	}

	/**
	 * Fetches preprocessing records grouped as KeyValueDto entries, each holding a list of
	 * PdaPreprocessingDto, and logs the raw reply first.
	 */
	public void listOrderPreprocessings(String postData) {
		String message = "正在获取预处理信息...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<KeyValueDto<List<PdaPreprocessingDto>>>> response = new PdaResponse<List<KeyValueDto<List<PdaPreprocessingDto>>>>();
					LoggerUtils.i("process", json);
					Type type = new TypeToken<PdaResponse<List<KeyValueDto<List<PdaPreprocessingDto>>>>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					if (response.isSuccess()) {
						// Only the grouped list is sent; a failure shows the message, and an
						// exception only prints the stack trace.
						sendHandleMessage(LIST_ORDERPREPROCESSINGS, response.getData());
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodListOrderPreprocessings, postData);
	}

	/**
	 * Success sends the list of OrderWarnInfoDto as LIST_WARN_ORDER. Failure shows the message and
	 * sends no code.
	 */
	public void listWarnOrder(String postData) {
		String message = "正在获取告警清单信息...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<OrderWarnInfoDto>> response = new PdaResponse<List<OrderWarnInfoDto>>();
					Type type = new TypeToken<PdaResponse<List<OrderWarnInfoDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);
					if (response.isSuccess()) {
						sendHandleMessage(LIST_WARN_ORDER, response.getData());
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodListWarnOrder, postData);
	}

	public void listOrderByPatrolPoint(String postData, final boolean isProcess) {
		// The operation name is a local literal because no constant is declared for it.
		String MethodName = "listOrderByPatrolPoint";
		String process = "正在获取资源点对应工单...";
		this.asyncRequest = new AsyncRequest(process, this.getContext(), this);
		this.asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<List<OrderSimpleDto>> response = new PdaResponse<List<OrderSimpleDto>>();
					Type type = new TypeToken<PdaResponse<List<OrderSimpleDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(json, type);

					if (response.isSuccess()) {
						// The whole response is sent, so the receiver reads the order list through
						// getData.
						sendHandleMessage(LIST_ORDER_NEARBY_PATROLPOINT, response);
					} else {
						showMessage(response.getMessage());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodName, postData);
	}

	public void startSuspendStep(String postData) {
		// Decodes with the base class's fromJson helper rather than getGsonInstance directly, as
		// the remaining methods of this kind do.
		String methodName = "startSuspendStep";
		String message = "正在申请挂起工单...";
		asyncRequest = new AsyncRequest(message, this.getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				try {
					PdaResponse<String> response = fromJson(json, type);
					// The message is shown for both outcomes; START_SUSPEND_STEP with true is sent
					// only on success.
					showMessage(response.getMessage());
					if (response.isSuccess()) {
						sendHandleMessage(START_SUSPEND_STEP, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		asyncRequest.request(methodName, postData);
	}

	public void releasedPendingOrder(String postData) {
		String methodName = "releasedPendingOrder";
		String message = "正在解挂工单...";
		asyncRequest = new AsyncRequest(message, getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				try {
					PdaResponse<String> response = fromJson(json, type);
					// Unlike startSuspendStep, the message is shown only on failure; success
					// reports RELEASED_PENDING_ORDER with true and no text.
					if (response.isSuccess()) {
						sendHandleMessage(RELEASED_PENDING_ORDER, true);
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		asyncRequest.request(methodName, postData);
	}

	public void listUptownRenovationOrders(String postData) {
		String methodName = "listUptownRenovationOrders";
		String message = "正在获取工单...";
		asyncRequest = new AsyncRequest(message, getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				Type type = new TypeToken<PdaResponse<List<UptownRenavationDto>>>() {
				}.getType();
				try {
					PdaResponse<List<UptownRenavationDto>> response = fromJson(json, type);
					if (response.isSuccess()) {
						// Success sends the whole response as LIST_UPTOWN_RENOVATION_ORDERS;
						// failure shows the message and sends no code.
						sendHandleMessage(LIST_UPTOWN_RENOVATION_ORDERS, response);
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, postData);
	}

	/**
	 * 
	 * 质检反馈接口
	 * 
	 */
	public void listKnowledge(String postData) {
		String messgaeTip = "正在查询...";
		asyncRequest = new AsyncRequest(messgaeTip, getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				Type type = new TypeToken<PdaResponse<List<PdaKnowledgeDto>>>() {
				}.getType();
				try {
					PdaResponse<List<PdaKnowledgeDto>> response = fromJson(json, type);
					if (response.isSuccess()) {
						// Success sends the whole response holding the PdaKnowledgeDto list;
						// failure shows the message only.
						sendHandleMessage(LIST_KNOWLEDGE, response);
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodListKnowledge, postData);
	}

	public void fetchClearTime(String postData, final boolean isShowProgress) {
		String messgaeTip = "正在查询...";
		asyncRequest = new AsyncRequest(messgaeTip, getContext(), this);
		asyncRequest.setShowProgress(isShowProgress);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				Type type = new TypeToken<PdaResponse<String>>() {
				}.getType();
				try {
					PdaResponse<String> response = fromJson(json, type);
					// The response goes to the receiver before success is checked, so
					// FETCH_CLEAR_TIME arrives for failed calls too.
					sendHandleMessage(FETCH_CLEAR_TIME, response);
					if (!response.isSuccess() && isShowProgress) {
						showMessage(response.getMessage());// 出现错误才需要显示到界面上
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodFetchClearTime, postData);
	}

	/**
	 * 工单事件通知发生故障告警部件用户拨号
	 * 
	 * @param postData
	 */
	public void orderDialNoticeComWarn(String postData) {
		String message = "正在通知故障告警拨号...";
		this.asyncRequest = new AsyncRequest(message, this.getContext(), this);
		// Progress is always shown for this call; the result code is also given to the request
		// through setMsgFlag.
		this.asyncRequest.setShowProgress(true);
		this.asyncRequest.setHandler(getHandler());
		this.asyncRequest.setMsgFlag(ORDER_DIAL_NOTICE_COMWARN);
		this.asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String json) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = fromJson(json, type);
					// Every path sends ORDER_DIAL_NOTICE_COMWARN: true on success, false on a
					// server failure or exception. The receiver always gets a boolean.
					if (response.isSuccess()) {
						sendHandleMessage(ORDER_DIAL_NOTICE_COMWARN, true);
					} else {
						sendHandleMessage(ORDER_DIAL_NOTICE_COMWARN, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendHandleMessage(ORDER_DIAL_NOTICE_COMWARN, false);
				}
				return false;
			}
		});
		this.asyncRequest.request(MethodOrderDialNoticeComWarn, postData);
	}

	/**
	 * 
	 * Description:已完成窗口，资源点详情----获取工单整个节点的详细(环节部分只罗列出来)
	 * 
	 */
	public void listFinishOrderStep(String postData) {
		String methodName = "listFinishOrderStep";
		String message = "正在获取环节列表...";
		asyncRequest = new AsyncRequest(message, this.getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				Type type = new TypeToken<PdaResponse<List<OrderStepSimpleDto>>>() {
				}.getType();
				try {
					PdaResponse<List<OrderStepSimpleDto>> response = fromJson(json, type);
					// The whole response is sent without a success check, so the receiver must
					// test isSuccess; an exception sends nothing.
					sendHandleMessage(LIST_FINISH_ORDERSTEP, response);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		asyncRequest.request(methodName, postData);
	}

	/**
	 * 
	 * Description:已完成窗口，资源点详情- 获取指定工单指定环节的详情
	 * 
	 */
	public void genOrderStepDetail(String postData) {
		String methodName = "genOrderStepDetail";
		String message = "正在获取环节详情...";
		asyncRequest = new AsyncRequest(message, getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String json) {
				// Decoding into LinkedHashMap keeps the field order of the JSON reply, so the
				// receiver can list step details in the order the server sent them.
				Type type = new TypeToken<PdaResponse<LinkedHashMap<String, String>>>() {
				}.getType();
				try {
					PdaResponse<LinkedHashMap<String, String>> response = fromJson(json, type);
					if (response.isSuccess()) {
						// Only the map is sent on success; failure shows the message and sends no
						// code.
						sendHandleMessage(GEN_ORDERSTEP_DETAIL, response.getData());
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		asyncRequest.request(methodName, postData);
	}


	/**
	 * Overrides the base-class hook that supplies the service namespace; like the endpoint
	 * address, it is a fixed literal.
	 */
	@Override
	public String getNamespace() {
		
		return "http://publish.smc.webservice.mr.pdaOrderMgmt/";
	}
}
