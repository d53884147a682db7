/*
 * Calls a remote common-data web service and hands results back to the caller. Each public method
 * either forwards a JSON request string or builds one, and names a remote operation. The blocking
 * variants call httpRequest and return the parsed data, or null when the server reports failure.
 * The asynchronous variants start an AsyncRequest whose completion callback parses the reply with
 * Gson into a PdaResponse and posts the result to a handler under one of the int codes declared
 * here. Every asynchronous method overwrites the inherited asyncRequest field first, so that field
 * holds only the most recently started request. Handlers must know, per code, whether the message
 * carries the whole PdaResponse or only its data.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.CellDto;
import cn.mr.ams.android.dto.webgis.net.CellPerformanceDto;
import cn.mr.ams.android.dto.webgis.net.NetBasicInfo;
import cn.mr.ams.android.dto.webgis.net.PdaCscDeviceDto;
import cn.mr.ams.android.dto.webgis.net.PdaCscResponseDto;
import cn.mr.ams.android.dto.webgis.net.WarningInfo;
import cn.mr.ams.android.dto.webgis.order.AreaDto;
import cn.mr.ams.android.dto.webgis.order.common.ReplyTemplateDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTemInsConfig;
import cn.mr.ams.android.exception.WebServiceException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 共同静态数据获取
 */
public class OrderCommonService extends BaseWebService {
	
	/**
	 * Handler code for dictionary lists. The listDics overloads that take no msgWhat argument fall
	 * back to it.
	 */
	public static final int LIST_DICS = 8208;

	/** 获取区域信息 */
	public static final int LIST_AREA = 8209;

	/**
	 * 获取数据回复模板信息
	 */
	public final static int GET_REPLYTEMPLATE_DETAIL = 8210;

	/** 获取各类工单数量信息 */
	public static final int LIST_ALL_KINDS_MODULE_NUMS = 8211;

	/** 获取验证码 */
	public static final int GET_VERFICATION_CODE = 8212;

	/** 定位基站 */
	public static final int LIST_CELLBYEOMSORDER = 8213;

	/**
	 * Handler code under which getNetState posts the state string taken from the reply's data.
	 */
	public static final int GET_NETSTATE = 8214;

	/** 查询网元信息 */
	public static final int GET_NETINFOBYEOMSORDER = 8215;

	/** 查询动环告警 */
	public static final int LIST_WARNINGBYEOMSORDER = 8216;
	/**
	 * Handler code under which listPerfomanceByEomsOrder posts the parsed CellPerformanceDto.
	 */
	public static final int LIST_PERFOMANCEBYEOMSORDER = 8217;

	/** 查询星级评定/稽核评估 审核人列表 */
	public static final int LIST_USER_FOR_CHECKS_TO_PAPPLY = 8224;
	/** 查询动环信息 */
	public static final int GET_CSC_DYNAMIC_INFO = 8225;
	/** 查询设备信息 */
	public static final int GET_CSC_DEVICE_LIST = 8226;
	/** 动环数据获取失败或超时 */
	public static final int GET_CSC_INFO_TIMEOUT = 8226;
	/** 动环数据超时的返回消息 */
	public static final String GET_CSC_INFO_TIMEOUT_MSG = "获取响应报文超时";
	/** 查询小区信息 */
	public static final int LIST_CELL_FOR_PERFORMANCE = 8227;
	/**
	 * 根据 小区名称 和网络类型 查询性能
	 */
	public static final int FIND_PERFORMANCE_BYCELL = 8228;
	/** 查询所有数据字典 */
	public static final int LIST_ALL_DIC = 8229;
	/** 查询所有回复模板数据字典 */
	public static final int LIST_REPLAY_TEMPLATE_DIC = 8230;

	/** 获取动环实时数据 */
	public static final int GET_CSC_INFO = 8231;
	/** 查询告警机房 */
	public static final int GET_WARN_ROOM_NAME = 8232;
	/** 查询打分表详情 */
	public static final int OBTAIN_SCOREDETAILINFO = 8233;
	/** 保存打分表详情 */
	public static final int SAVE_SCOREDETAILINFO = 8240;

    /**
     * Passed as the extra third argument of asyncRequest.request by the cell, network-element,
     * warning, performance and CSC info queries. All other calls here use the two-argument request
     * overload.
     */
    private static final String TIME_OUT_CELL_QUERY = "120";
	
	/**
	 * The context goes to the base class. Every AsyncRequest built below receives it back through
	 * getContext().
	 */
	public OrderCommonService(Context context) {
		super(context);
	}
	
	@Override
	protected String getNamespace() {
		// Supplied to the base class through this override as the namespace of the remote
		// operations named in this class.
		return "http://publish.smc.webservice.mr.pdaCommonMgmt/";
	}

	@Override
	protected String getServiceUri() {
		// Supplied to the base class through this override as the endpoint of the service.
		return "http://203.0.113.10:7004/webgisamsMobile/ws/pdaCommonServiceWs";
	}
	
	/**
	 * Remote operation names, passed as the first argument of request and httpRequest. They are
	 * sent exactly as written, so a suffix such as _new is part of the name. Several other methods
	 * name their operation with a local string literal instead.
	 */
	public static final String MethodListDic = "listDic";
	public static final String MethodListArea = "listArea";
	public static final String MethodGetReplayTempDetailIno = "getReplayTempDetailIno";
	public static final String MethodListAllKindsModuleNums = "listAllKindsModuleNums";
	public static final String MethodListPerfomanceByEomsOrder = "listPerfomanceByEomsOrder_new";
	public static final String MethodListCellbyEomsOrder = "listCellbyEomsOrder_new";
	public static final String MethodGetNetState = "getNetState_new";

	public static final String MethodGetNetInfoByEomsOrder = "getNetInfoByEomsOrder_new";
	public static final String MethodListWarningByEomsOrder = "listWarningByEomsOrder_new";

	/**
	 * Convenience overload: builds the request from the two names and posts the result under
	 * LIST_DICS.
	 */
	public void listDics(String entityName, String propertyName,
			boolean showProgress) {
		listDics(entityName, propertyName, showProgress, LIST_DICS);
	}

	public void listDics(String entityName, String propertyName,
			boolean showProgress, final int msgWhat) {
		// The request body is a PdaRequest whose data is a two-item list, tableName first and
		// attribute second. For example, entityName "Order" and propertyName "status" give the
		// items (tableName, Order) and (attribute, status). toJson then turns that into the string
		// the JSON overload sends.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();

		List<KeyValueDto<String>> items = new ArrayList<KeyValueDto<String>>();
		items.add(new KeyValueDto<String>("tableName", entityName));
		items.add(new KeyValueDto<String>("attribute", propertyName));
		request.setData(items);

		String jsonData = toJson(request);
		listDics(jsonData, showProgress, msgWhat);
	}
	
	/**
	 * Blocking twin of the overload above. It builds the same two-item request, but sends it
	 * through httpRequest and returns the list, or null when the server reports failure.
	 */
	public List<ComboBean<String>> listDics(String entityName, String propertyName) throws WebServiceException {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();

		List<KeyValueDto<String>> items = new ArrayList<KeyValueDto<String>>();
		items.add(new KeyValueDto<String>("tableName", entityName));
		items.add(new KeyValueDto<String>("attribute", propertyName));
		request.setData(items);

		String jsonData = toJson(request);
		
		return listDics(jsonData);
	}

	/**
	 * Forwards to the JSON overload with LIST_DICS as the handler code.
	 */
	public void listDics(String jsonData, boolean showProgress) {
		listDics(jsonData, showProgress, LIST_DICS);
	}

	public void listDics(String jsonData, boolean showProgress,
			final int msgWhat) {
		// Replaces the shared asyncRequest field. The progress text is fixed here, and
		// setShowProgress decides whether it is displayed.
		asyncRequest = new AsyncRequest("正在获取数据信息...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {

						// This freshly built PdaResponse is replaced by the next assignment. The
						// anonymous TypeToken subclass is what gives Gson the full generic type,
						// which a plain class literal would lose to erasure.
						PdaResponse<List<ComboBean<String>>> response = new PdaResponse<List<ComboBean<String>>>();
						Type type = new TypeToken<PdaResponse<List<ComboBean<String>>>>() {}.getType();
						response = getGsonInstance().fromJson(jsonResponse, type);
						// On success the bare list goes to the handler under msgWhat. On failure
						// only the server message is shown, and the handler receives no message at
						// all.
						if (response.isSuccess()) {
							sendHandleMessage(msgWhat, response.getData());
						} else {
							showMessage(response.getMessage());
						}
						return false;
					}
				});
		// Starts the remote call; the callback above runs once the reply arrives.
		asyncRequest.request(MethodListDic, jsonData);
	}

	/**
	 * Gson returns null for a null reply, and then isSuccess throws a NullPointerException that
	 * nothing in this method catches.
	 */
	public List<ComboBean<String>> listDics(String jsonData) throws WebServiceException {
		
		List<ComboBean<String>> list = null;
		
		// httpRequest blocks, and any WebServiceException it throws passes straight to the caller.
		String jsonResponse = httpRequest(MethodListDic, jsonData);

		PdaResponse<List<ComboBean<String>>> response = new PdaResponse<List<ComboBean<String>>>();
		Type type = new TypeToken<PdaResponse<List<ComboBean<String>>>>() {}.getType();
		response = getGsonInstance().fromJson(jsonResponse, type);
		if (response.isSuccess()) {
			list = response.getData();
		} else {
			// The failure message is shown, and list stays null, which is what the caller
			// receives.
			showMessage(response.getMessage());
		}

		return list;
	}

	public void listAllDic(String jsonData) {
		String MethodName = "listAllDic";
		// No progress is shown for this load.
		asyncRequest = new AsyncRequest("正在获取所有信息...", getContext(), this);
		asyncRequest.setShowProgress(false);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {

						// The reply is not parsed here: the raw JSON string is posted under
						// LIST_ALL_DIC. The handler must therefore decode it and check for success
						// itself.
						sendHandleMessage(OrderCommonService.LIST_ALL_DIC,
								jsonResponse);
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}

	public void listAreas(String jsonData, boolean showProgress) {
		// Same flow as the asynchronous listDics, but for areas, with its own progress text.
		asyncRequest = new AsyncRequest("正在获取区域信息...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {

						PdaResponse<List<AreaDto>> response = new PdaResponse<List<AreaDto>>();
						Type type = new TypeToken<PdaResponse<List<AreaDto>>>() {}.getType();
						response = getGsonInstance().fromJson(jsonResponse, type);
						if (response.isSuccess()) {
							// Posts the bare List<AreaDto> under LIST_AREA. A failure only shows
							// the message.
							sendHandleMessage(LIST_AREA, response.getData());
						} else {
							showMessage(response.getMessage());
						}
						return false;
					}
				});
		asyncRequest.request(MethodListArea, jsonData);
	}
	
	/**
	 * Blocking area lookup. It returns null after showing the message when the server reports
	 * failure, and transport errors arrive as WebServiceException.
	 */
	public List<AreaDto> listAreas(String jsonData) throws WebServiceException {
		List<AreaDto> areas = null;
		String jsonResponse = httpRequest(MethodListArea, jsonData);
		PdaResponse<List<AreaDto>> response = new PdaResponse<List<AreaDto>>();
		Type type = new TypeToken<PdaResponse<List<AreaDto>>>() {}.getType();
		response = getGsonInstance().fromJson(jsonResponse, type);
		if (response.isSuccess()) {
			areas = response.getData();
		} else {
			showMessage(response.getMessage());
		}
		
		return areas;
	}

	/**
	 * 获取回复模板详情
	 */
	public void getReplyTempDetailInfo(String jsonData, final boolean showProgress) {
		// showProgress is declared final because the callback below reads it.
		asyncRequest = new AsyncRequest("正在获取回复模板数据...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {

						PdaResponse<List<ReplyTemplateDto>> response = new PdaResponse<List<ReplyTemplateDto>>();
						Type type = new TypeToken<PdaResponse<List<ReplyTemplateDto>>>() {}.getType();
						response = getGsonInstance().fromJson(jsonResponse, type);
						// The failure message is shown only when showProgress is true, so a silent
						// caller gets no feedback. The data is posted under
						// GET_REPLYTEMPLATE_DETAIL in both cases; after a failure that is whatever
						// the reply carried, possibly null.
						if (!response.isSuccess()) {
							if (showProgress) {
								showMessage(response.getMessage());
							}
						}
						sendHandleMessage(GET_REPLYTEMPLATE_DETAIL,
								response.getData());
						return false;
					}
				});
		asyncRequest.request(MethodGetReplayTempDetailIno, jsonData);
	}

	/**
	 * 工单：获取回复模版
	 */
	public void listReplayTemplateInfo(String jsonData, final boolean showProgress) {
		String methodName="listReplayTemplateInfo";
		// Same handling as getReplyTempDetailInfo, but against the listReplayTemplateInfo
		// operation and posting under LIST_REPLAY_TEMPLATE_DIC.
		asyncRequest = new AsyncRequest("正在获取回复模板数据...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						// Any exception from parsing or posting is caught and printed here, so a
						// malformed or null reply leads to no handler message.
						try {
							PdaResponse<List<ReplyTemplateDto>> response = new PdaResponse<List<ReplyTemplateDto>>();
							Type type = new TypeToken<PdaResponse<List<ReplyTemplateDto>>>() {
							}.getType();
							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (!response.isSuccess()) {
								if (showProgress) {
									showMessage(response.getMessage());
								}
							}
							sendHandleMessage(LIST_REPLAY_TEMPLATE_DIC,
									response.getData());
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, jsonData);
	}
	
	/**
	 * 工单：获取回复模版
	 * 
	 * @throws WebServiceException 
	 */
	public List<ReplyTemplateDto> getReplyTemplateDetailInfo(String jsonData) throws WebServiceException{
		// Blocking version of the reply-template detail call. It returns null after showing the
		// server message on failure.
		List<ReplyTemplateDto> list = null;
		
		String jsonResponse = httpRequest(MethodGetReplayTempDetailIno, jsonData);
		
		PdaResponse<List<ReplyTemplateDto>> response = new PdaResponse<List<ReplyTemplateDto>>();
		Type type = new TypeToken<PdaResponse<List<ReplyTemplateDto>>>() {}.getType();
		response = getGsonInstance().fromJson(jsonResponse, type);
		if (response.isSuccess()) {
			list = response.getData();
		} else {
			showMessage(response.getMessage());
		}
		return list;
	}

	/**
	 * 获取各类工单数量信息
	 */
	public void listAllKindsModuleNums(String jsonData) {
		asyncRequest = new AsyncRequest("正在获取数量信息...", getContext(), this);
		// Counts are loaded without a progress indicator.
		asyncRequest.setShowProgress(false);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							PdaResponse<List<KeyValueDto<Integer>>> response = new PdaResponse<List<KeyValueDto<Integer>>>();
							Type type = new TypeToken<PdaResponse<List<KeyValueDto<Integer>>>>() {
							}.getType();
							response = getGsonInstance().fromJson(jsonResponse,
									type);
							// isSuccess is not checked, so whatever data Gson produced is posted
							// under LIST_ALL_KINDS_MODULE_NUMS: a list of key/integer pairs, or
							// null. A null reply throws here, and the catch prints it.
							sendHandleMessage(LIST_ALL_KINDS_MODULE_NUMS,
									response.getData());
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodListAllKindsModuleNums, jsonData);
	}

	/**
	 * 定位基站
	 */
	public void listCellbyEomsOrder(String jsonData) {
		asyncRequest = new AsyncRequest("正在查询小区信息...", getContext(), this);
		// This query shows progress unconditionally; the caller cannot turn it off.
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							PdaResponse<List<CellDto>> response = new PdaResponse<List<CellDto>>();
							Type type = new TypeToken<PdaResponse<List<CellDto>>>() {
							}.getType();
							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								// Posts the whole PdaResponse rather than its data, so the handler
								// must call getData itself.
								sendHandleMessage(LIST_CELLBYEOMSORDER,
										response);
							} else {
								showMessage(response.getMessage());
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		// Sends TIME_OUT_CELL_QUERY as the third request argument.
		asyncRequest.request(MethodListCellbyEomsOrder, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 获取网元状态
	 */
	public void getNetState(String jsonData) {
		asyncRequest = new AsyncRequest("正在查询网元状态...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							// The data is a plain string, posted under GET_NETSTATE. This call
							// uses the two-argument request with no extra argument.
							PdaResponse<String> response = new PdaResponse<String>();
							Type type = new TypeToken<PdaResponse<String>>() {
							}.getType();

							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								sendHandleMessage(GET_NETSTATE,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodGetNetState, jsonData);
	}

	/**
	 * 查询网元
	 */
	public void getNetInfoByEomsOrder(String jsonData) {
		asyncRequest = new AsyncRequest("正在查询网元信息...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							// The reply data is parsed as NetBasicInfo and posted bare under
							// GET_NETINFOBYEOMSORDER.
							PdaResponse<NetBasicInfo> response = new PdaResponse<NetBasicInfo>();
							Type type = new TypeToken<PdaResponse<NetBasicInfo>>() {
							}.getType();

							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								sendHandleMessage(GET_NETINFOBYEOMSORDER,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodGetNetInfoByEomsOrder, jsonData,TIME_OUT_CELL_QUERY);
	}
	/**
	 * Calls the same remote operation with the same handler code as getNetInfoByEomsOrder. Here
	 * the data is parsed into a LinkedHashMap of strings instead, so the handler for
	 * GET_NETINFOBYEOMSORDER receives a different object type depending on which variant was
	 * called.
	 */
	public void getNetInfoByEomsOrder2(String jsonData) {
		asyncRequest = new AsyncRequest("正在查询网元信息...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							PdaResponse<LinkedHashMap<String,String>> response = new PdaResponse<LinkedHashMap<String,String>>();
							// With a LinkedHashMap target, Gson keeps the key order of the JSON
							// object when iterating.
							Type type = new TypeToken<PdaResponse<LinkedHashMap<String,String>>>(){}.getType();
							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								sendHandleMessage(GET_NETINFOBYEOMSORDER,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodGetNetInfoByEomsOrder, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 获取验证码
	 */
	public void getVerificationCode(String jsonData) {
		String MethodName = "getVerificationCode";
		asyncRequest = new AsyncRequest("正在获取验证码...", getContext(), this);
		// The code is fetched without a progress indicator.
		asyncRequest.setShowProgress(false);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							PdaResponse<String> response = new PdaResponse<String>();
							Type type = new TypeToken<PdaResponse<String>>() {
							}.getType();
							// Uses the inherited fromJson helper instead of
							// getGsonInstance().fromJson. The whole response, not just its data,
							// is posted under GET_VERFICATION_CODE.
							response = fromJson(jsonResponse, type);
							if (response.isSuccess()) {
								sendHandleMessage(GET_VERFICATION_CODE,
										response);
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}

	/**
	 * 查询动环告警
	 */
	public void listWarningByEomsOrder(String jsonData) {
		asyncRequest = new AsyncRequest("正在查询网元告警...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							PdaResponse<List<WarningInfo>> response = new PdaResponse<List<WarningInfo>>();
							Type type = new TypeToken<PdaResponse<List<WarningInfo>>>() {
							}.getType();

							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								// Posts the whole PdaResponse of WarningInfo items under
								// LIST_WARNINGBYEOMSORDER, so the handler unwraps it.
								sendHandleMessage(LIST_WARNINGBYEOMSORDER,
										response);
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodListWarningByEomsOrder, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 查询网元性能
	 */
	public void listPerfomanceByEomsOrder(String jsonData) {
		asyncRequest = new AsyncRequest("正在查询网元性能...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							PdaResponse<CellPerformanceDto> response = new PdaResponse<CellPerformanceDto>();
							Type type = new TypeToken<PdaResponse<CellPerformanceDto>>() {
							}.getType();

							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								// Posts the bare CellPerformanceDto. Failures show the server
								// message, and any exception is printed.
								sendHandleMessage(LIST_PERFOMANCEBYEOMSORDER,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodListPerfomanceByEomsOrder, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 查询小区列表
	 */
	public void listCellForPerformance(String jsonData) {
		String methodName = "listCellForPerformance";
		asyncRequest = new AsyncRequest("正在查询小区列表...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							// Parses the same List<CellDto> shape as listCellbyEomsOrder and
							// likewise posts the whole response, but under
							// LIST_CELL_FOR_PERFORMANCE and with every exception caught.
							PdaResponse<List<CellDto>> response = new PdaResponse<List<CellDto>>();
							Type type = new TypeToken<PdaResponse<List<CellDto>>>() {
							}.getType();
							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								sendHandleMessage(LIST_CELL_FOR_PERFORMANCE,
										response);
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 根据 小区lac ci和网络类型 查询性能
	 */
	public void findPerformanceByCell(String jsonData) {
		String methodName = "findPerformanceByCell";
		asyncRequest = new AsyncRequest("正在查询网元性能...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							// The performance figures arrive as a string-to-string map.
							// LinkedHashMap keeps the reply's key order for the handler under
							// FIND_PERFORMANCE_BYCELL.
							PdaResponse<LinkedHashMap<String,String>> response = new PdaResponse<LinkedHashMap<String,String>>();
							Type type = new TypeToken<PdaResponse<LinkedHashMap<String,String>>>() {
							}.getType();

							response = getGsonInstance().fromJson(jsonResponse,
									type);
							if (response.isSuccess()) {
								sendHandleMessage(FIND_PERFORMANCE_BYCELL,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 查询能够进行审核的人
	 */
	public void listUserForCheckStopApplyForPda(String jsonData,
			boolean showProgress) {
		String MethodName = "listUserForCheckStopApplyForPda";
		asyncRequest = new AsyncRequest("正在查询审核人...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						// The reply data is a map with Long keys and String values. Gson converts
						// the JSON object's string keys to Long, so a non-numeric key throws, and
						// the catch below prints it.
						Type type = new TypeToken<PdaResponse<Map<Long, String>>>() {
						}.getType();
						try {
							PdaResponse<Map<Long, String>> response = fromJson(
									jsonResponse, type);
							if (response.isSuccess()) {
								// Posts the bare map under LIST_USER_FOR_CHECKS_TO_PAPPLY. A
								// failure only shows the server message.
								sendHandleMessage(LIST_USER_FOR_CHECKS_TO_PAPPLY,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}

	/**
	 * 获取实时动环数据
	 */
	public void getCscInfo(String jsonData, boolean showProgress) {
		String MethodName = "getCscInfo";
		asyncRequest = new AsyncRequest("正在获取动环信息...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		// The request is given the service's handler directly; only getCscInfo and
		// getCscDynamicInfo do this.
		asyncRequest.setHandler(getHandler());
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							Type type = new TypeToken<PdaResponse<PdaCscResponseDto>>() {}.getType();
							PdaResponse<PdaCscResponseDto> response = fromJson(
									jsonResponse, type);
							if (response.isSuccess()) {
								sendHandleMessage(GET_CSC_INFO,response.getData());
							} else {
								// On failure the message is shown and the handler still receives
								// GET_CSC_INFO_TIMEOUT. The payload is null when the message
								// equals GET_CSC_INFO_TIMEOUT_MSG exactly, and otherwise it is the
								// failed reply's data. A handler can therefore tell a timeout
								// apart only when the other failure carries non-null data.
								showMessage(response.getMessage());
								if(GET_CSC_INFO_TIMEOUT_MSG.equals(response.getMessage())){
									sendHandleMessage(GET_CSC_INFO_TIMEOUT,null);
								}else{
									sendHandleMessage(GET_CSC_INFO_TIMEOUT,response.getData());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * 获取动环数据
	 */
	public void getCscDynamicInfo(String jsonData, boolean showProgress) {
		// Same flow as getCscInfo, against the getCscDynamicInfo operation. Success posts under
		// GET_CSC_DYNAMIC_INFO, while both failure cases post under the shared
		// GET_CSC_INFO_TIMEOUT code.
		String MethodName = "getCscDynamicInfo";
		asyncRequest = new AsyncRequest("正在获取动环信息...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setHandler(getHandler());
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						try {
							Type type = new TypeToken<PdaResponse<PdaCscResponseDto>>() {}.getType();
							PdaResponse<PdaCscResponseDto> response = fromJson(
									jsonResponse, type);
							if (response.isSuccess()) {
								sendHandleMessage(GET_CSC_DYNAMIC_INFO,response.getData());
							} else {
								showMessage(response.getMessage());
								if(GET_CSC_INFO_TIMEOUT_MSG.equals(response.getMessage())){
									sendHandleMessage(GET_CSC_INFO_TIMEOUT,null);
								}else{
									sendHandleMessage(GET_CSC_INFO_TIMEOUT,response.getData());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData,TIME_OUT_CELL_QUERY);
	}

	/**
	 * PDA端根据维护班组和区域标识查询设备
	 */
	public void getCscDeviceList(String jsonData, boolean showProgress) {
		String MethodName = "getCscDeviceList";
		// Unlike the other CSC calls, no handler is set on this request, and the two-argument
		// request overload is used.
		asyncRequest = new AsyncRequest("正在获取设备信息...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						Type type = new TypeToken<PdaResponse<List<PdaCscDeviceDto>>>() {}.getType();
						try {
							PdaResponse<List<PdaCscDeviceDto>> response = fromJson(
									jsonResponse, type);
							// Posts the whole PdaResponse of device items under
							// GET_CSC_DEVICE_LIST.
							if (response.isSuccess()) {
								sendHandleMessage(GET_CSC_DEVICE_LIST,
										response);
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}

	/**
	 * 获取告警机房名称
	 */
	public void getWarnRoomName(String jsonData) {
		String MethodName = "getWarnRoomName";
		// setShowProgress is not called here, so progress display follows whatever AsyncRequest
		// does by default.
		asyncRequest = new AsyncRequest("正在获取数据...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						Type type = new TypeToken<PdaResponse<Map<String,String>>>() {}.getType();
						try {
							PdaResponse<Map<String,String>> response = fromJson(
									jsonResponse, type);
							if (response.isSuccess()) {
								// Posts the bare string-to-string map under GET_WARN_ROOM_NAME.
								sendHandleMessage(GET_WARN_ROOM_NAME,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}

	/**
	 * 获取打分表信息
	 */
	public void obtainScoreDetailInfo(String jsonData) {
		String MethodName = "obtainScoreDetailInfo";
		asyncRequest = new AsyncRequest("正在获取打分表信息...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						Type type = new TypeToken<PdaResponse<ScoreTemInsConfig>>() {}.getType();
						try {
							PdaResponse<ScoreTemInsConfig> response = fromJson(
									jsonResponse, type);
							if (response.isSuccess()) {
								// Posts the parsed ScoreTemInsConfig under OBTAIN_SCOREDETAILINFO.
								// A failure only shows the server message.
								sendHandleMessage(OBTAIN_SCOREDETAILINFO,
										response.getData());
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}

	/**
	 * 提交打分表信息
	 */
	public void saveScoreDetailInfo(String jsonData) {
		String MethodName = "saveScoreDetailInfo";
		asyncRequest = new AsyncRequest("正在提交打分表信息...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String jsonResponse) {
						Type type = new TypeToken<PdaResponse<String>>() {}.getType();
						try {
							PdaResponse<String> response = fromJson(
									jsonResponse, type);
							// Success posts only the constant true under SAVE_SCOREDETAILINFO and
							// drops the reply data. The server message is shown afterwards in both
							// cases, and a failed save posts nothing to the handler.
							if (response.isSuccess()) {
								sendHandleMessage(SAVE_SCOREDETAILINFO, true);
							}
							showMessage(response.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(MethodName, jsonData);
	}
}
