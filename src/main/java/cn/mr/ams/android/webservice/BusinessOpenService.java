/*
 * Wraps a SOAP web service for business work orders and related device, gateway and NGN
 * operations, turning each call into a JSON request and each reply into a typed PdaResponse parsed
 * with Gson and a TypeToken. Most methods are asynchronous: they store a new AsyncRequest in the
 * inherited asyncRequest field, attach an OnAsyncRequestCompledted callback, and send a remote
 * method name plus JSON. The callback then reports through sendHandleMessage with one of the int
 * codes below, or through showMessage, or both. A few methods (isConfigResource, isValidPhoto,
 * activeFtthMac, submitOrder, resourceReback) call httpRequest instead and return the outcome
 * directly to the caller. Endpoint and namespace come from the two overrides, which the base class
 * is expected to read when it sends.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.gims.BusinessReqDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.gims.cms.PdaBusinessQueryGatewayRepDto;
import cn.mr.ams.android.dto.webgis.PubPrivInfoDto;
import cn.mr.ams.android.dto.webgis.ngn.NgnActiveQueryDevDto;
import cn.mr.ams.android.dto.webgis.ngn.PdaNGNActiveOrResRespDto;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.model.gims.BusinessTroubleType;
import cn.mr.ams.android.model.gims.ConstructionMaterials;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.webservice.AsyncRequest.OnAsyncRequestCompledted;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Callers learn the outcome of asynchronous calls only through handler messages and toasts. The
 * int codes tell the receiver which call a message came from, so a receiver has to match on the
 * code rather than on the payload type.
 */
public class BusinessOpenService extends BaseWebService {
	/**
	 * Progress text shown while the order list is loading (see
	 * listneedConstructBusinessOrderInfo).
	 */
	private static final String FETCH_ORDER_INFO = "正在获取工单信息...";
	/**
	 * Remote operation name for the order list. It is public, so other code can refer to it, and
	 * it is used when that request is sent.
	 */
	public static final String MethodListNeedConstructOrderInfo = "listneedConstructOrderNew";
	/**
	 * The codes are hex, so 0x10 is 16 and 0x20 is 32, not 10 and 20. Every code in this class is
	 * distinct, but ACTIVE_GATEWAY is sent by both gateway activation methods, and activeFtthMac
	 * sends 0x1011, which is not among these constants.
	 */
	public static final int LIST_NEEDCONSTRUCT_ORDER = 0x01;
	public static final int IS_CONFIG_RESOURCE = 0x03;
	public static final int SUBMIT_ORDER = 0x04;
	public static final int RESOURCE_REBACK = 0x05;
	public static final int ACTIVE_GATEWAY = 0x07;
	public static final int LIST_DEVICE_INFOS = 0x08;
	public static final int GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID = 0x09;

	/**
	 * NGN业务获取电话信息
	 */
	public static final int LIST_NGNPHONES = 0x10;
	public static final int GET_NGNACTIVEDRESLIST = 0x11;
	public static final int ACTIVEORREACTIVENGN = 0x12;
	public static final int GET_SUB_CAMERAS_INFO = 0x20;
	public static final int GET_PRIVINFO_BY_PBOSS = 0x18;
	public static final int HANDLE_CONFIRM_HAS_CASHED = 0x19;
	public final static int FEMTO_BUSINESS_ORDER_AP_ACTIVE = 0x13;
	public static final int PARSE_PUBTERMINAL_REFILL = 0x14;
	public static final int HANDLE_CMSGATEWAY_BUSINESS = 0x15;
	public static final int HANDLE_CMSGATEWAY_COMPLAIN_BUSINESS = 0x16;
	public static final int GET_ORDER_INFO_BY_ID = 0x17;
	public static final int LOAD_TROUBLE_TYPE = 0x33;
	public static final int DELAY_ORDER = 0x02;
	public static final int GET_DISPATCH_USER = 0x21;
	public static final int GET_DISPATCH_ORG = 0x22;
	public static final int DISPATCH_ORDER = 0x23;
	public static final int GET_PON_RESULTS = 0x24;
	public static final int MANU_GET_SPEED = 0x25;
	/**
	 * The context goes to the base class. Every AsyncRequest built here receives it again through
	 * getContext().
	 */
	public BusinessOpenService(Context context) {
		super(context);
	}

	@Override
	protected String getServiceUri() {
		// Service endpoint that both the asynchronous and synchronous paths post to.
		return "http://203.0.113.10:7004/webgisamsMobile/ws/pdaBusinessOpenService";
	}

	@Override
	protected String getNamespace() {
		// Namespace for SOAP messages. loadTroubleType also uses it directly when it builds its
		// own SoapObject.
		return "http://publish.smc.webservice.mr.pdaBusinessOpenService/";
	}

	/**
	 * 终端回填
	 * 
	 * @param requestGson
	 */
	public void parsePubTerminalRefill(String requestGson) {
		String methodName = "parsePubTerminalRefill";
		// Assigning the field replaces any earlier AsyncRequest held by this service, so only the
		// newest request is referenced here.
		asyncRequest = new AsyncRequest("正在执行终端回填...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				Type typeOf = new TypeToken<PdaResponse<String>>() {
				}.getType();
				// This callback has no try block, so a JsonSyntaxException, or a
				// NullPointerException from a null parse result, propagates out of onCompleted.
				response = getGsonInstance().fromJson(result, typeOf);
				// Only success posts PARSE_PUBTERMINAL_REFILL, with the payload true. On failure
				// the receiver gets no message and the user sees only the server text.
				if (response.isSuccess()) {
					sendHandleMessage(PARSE_PUBTERMINAL_REFILL, true);
				}
				// The server message is shown in both the success and the failure case.
				showMessage(response.getMessage());
				return false;
			}
		});
		// The callback is attached before the request is sent, so it is in place when the reply
		// arrives.
		asyncRequest.request(methodName, requestGson);
	}
	
	/**
	 * NGN业务执行激活或者复机操作
	 * 
	 * @param requestGson
	 */
	public void activeOrReactiveNGN(String requestGson) {
		String methodName = "activeOrReactiveNGN";
		asyncRequest = new AsyncRequest("正在执行操作...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						// The whole response object, not only its data, is handed to the receiver
						// for ACTIVEORREACTIVENGN.
						sendHandleMessage(ACTIVEORREACTIVENGN, response);
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage("操作结果解析出现异常");
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}
	
	/**
	 * NGN业务查询并显示当前激活状态资源信息
	 * 
	 * @param requestGson
	 */
	public void getNGNActivedResList(String requestGson) {
		String methodName = "getNGNActivedResList";
		asyncRequest = new AsyncRequest("正在获取NGN固话激活信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				// The reply payload is a single PdaNGNActiveOrResRespDto, and the full response is
				// posted on success.
				PdaResponse<PdaNGNActiveOrResRespDto> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<PdaNGNActiveOrResRespDto>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						sendHandleMessage(GET_NGNACTIVEDRESLIST, response);
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}
	
	/**
	 * NGN业务查询电话信息
	 * 
	 * @param requestGson
	 */
	public void listNGNPhones(String requestGson) {
		String methodName = "listNGNPhones";
		asyncRequest = new AsyncRequest("正在查询固话信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<List<NgnActiveQueryDevDto>> response;
				try {
					// The TypeToken keeps the generic list element type at runtime, so Gson builds
					// NgnActiveQueryDevDto objects and not generic maps.
					Type typeOf = new TypeToken<PdaResponse<List<NgnActiveQueryDevDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						sendHandleMessage(LIST_NGNPHONES, response);
					} else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}
	
	/**
	 * femto激活
	 * 
	 * @param requestGson
	 */
	public void femtoBusinessOrderApActive(String requestGson) {
		String methodName = "femtoBusinessOrderApActive";
		asyncRequest = new AsyncRequest("正在femto激活...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<String> response;
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						// Only the data string is posted for FEMTO_BUSINESS_ORDER_AP_ACTIVE, not
						// the response wrapper.
						sendHandleMessage(FEMTO_BUSINESS_ORDER_AP_ACTIVE,response.getData());
					} else {
						showMessage(response.getMessage());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}

		});
		asyncRequest.request(methodName, requestGson);
	}

	/**
	 * Loads camera records. Each record arrives as a string-to-string map, and the list is posted
	 * as GET_SUB_CAMERAS_INFO on success.
	 */
	public void getSubCamerasInfo(String requestGson) {
		String methodName = "getSubCamerasInfo";
		asyncRequest = new AsyncRequest("正在加载数据...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<List<Map<String, String>>> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						sendHandleMessage(BusinessOpenService.GET_SUB_CAMERAS_INFO,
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
		asyncRequest.request(methodName, requestGson);
	}

	public void getOrderInfoById(String requestGson) {
		String methodName = "getOrderInfoById";
		asyncRequest = new AsyncRequest("正在获取详情...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<PubBusinessOrderDto> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<PubBusinessOrderDto>>() {
					}.getType();
					// Uses the base-class fromJson helper rather than getGsonInstance().fromJson,
					// as several later methods also do.
					response = fromJson(result, typeOf);
					PubBusinessOrderDto data = response.getData();
					// The response is posted whether or not isSuccess is true, so the receiver of
					// GET_ORDER_INFO_BY_ID has to check success itself.
					sendHandleMessage(GET_ORDER_INFO_BY_ID, response);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					showMessage("获取详情出现异常");
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}
	/**
	 * Fetches users to dispatch to. The progress flag lets the caller hide the loading indicator
	 * for background refreshes.
	 */
	public void getDispatchUser(String requestGson,boolean progress) {
		// Same remote operation as getDispatchOrg, so the request JSON decides between users and
		// organisations. The two results are told apart only by the message code posted.
		String methodName = "getDispatchUserOrOrg";
		asyncRequest = new AsyncRequest("正在获取信息...", getContext(), this);
		asyncRequest.setShowProgress(progress);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<List<ComboBean<String>>> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<List<ComboBean<String>>>>() {
					}.getType();
					response = fromJson(result, typeOf);   
					// No success check: the full response goes to GET_DISPATCH_USER and the
					// receiver decides what to show.
					sendHandleMessage(GET_DISPATCH_USER, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} 
		});
		asyncRequest.request(methodName, requestGson);
	}
	public void getDispatchOrg(String requestGson,boolean progress) {
		String methodName = "getDispatchUserOrOrg";
		asyncRequest = new AsyncRequest("正在获取信息...", getContext(), this);
		asyncRequest.setShowProgress(progress);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<List<ComboBean<String>>> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<List<ComboBean<String>>>>() {
					}.getType();
					response = fromJson(result, typeOf);   
					// Same handling as getDispatchUser, but posted under GET_DISPATCH_ORG.
					sendHandleMessage(GET_DISPATCH_ORG, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} 
		});
		asyncRequest.request(methodName, requestGson);
	}
	public void dispatchOrder(String requestGson) {
		String methodName = "dispatchOrder";
		asyncRequest = new AsyncRequest("正在转派工单...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = fromJson(result, typeOf);   
					// The dispatch result is posted unconditionally, and no message is shown here,
					// so feedback is left to the DISPATCH_ORDER receiver.
					sendHandleMessage(DISPATCH_ORDER, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} 
		});
		asyncRequest.request(methodName, requestGson);
	}
	
	public void manuGetSpeed(String requestGson) {
		String methodName = "manuGetSpeed";
		asyncRequest = new AsyncRequest("正在获取宽带测速...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = fromJson(result, typeOf);   
					// The speed result is posted whether or not it succeeded. The data is typed as
					// a plain string.
					sendHandleMessage(MANU_GET_SPEED, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} 
		});
		asyncRequest.request(methodName, requestGson);
	}
	public void getPonResults(String requestGson) {
		String methodName = "getPonResults";
		asyncRequest = new AsyncRequest("正在获取PON激活结果...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = fromJson(result, typeOf);   
					// As with manuGetSpeed, the PON result is posted unconditionally as a full
					// response.
					sendHandleMessage(GET_PON_RESULTS, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} 
		});
		asyncRequest.request(methodName, requestGson);
	}

	public void getPrivInfoByPboss(String requestGson) {
		String methodName = "getPrivInfoByPboss";
		asyncRequest = new AsyncRequest("正在加载营销信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<PubPrivInfoDto> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<PubPrivInfoDto>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					// Only the data is posted, with no success check, so on a failed reply
					// GET_PRIVINFO_BY_PBOSS may carry null.
					sendHandleMessage(GET_PRIVINFO_BY_PBOSS, response.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}

	public void handleConfirmHasCashed(String requestGson) {
		String methodName = "handleConfirmHasCashed";
		asyncRequest = new AsyncRequest("正在确认付款...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					// The message is shown before the success check, so the user sees the server
					// text whichever way it went. True is posted only on success.
					showMessage(response.getMessage());
					if (response.isSuccess()) {
						sendHandleMessage(HANDLE_CONFIRM_HAS_CASHED, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage("确认付款结果解析出现异常");
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}

	public void getSubProductAndDeviceByOrderId(String requestGson,
			boolean showProgress) {
		String methodName = "getSubProductAndDeviceByOrderId";
		asyncRequest = new AsyncRequest("正在加载数据...", getContext(), this);
		// The showProgress flag controls whether AsyncRequest displays its progress text.
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<SubProudctAndDevice> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<SubProudctAndDevice>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						// On success the unwrapped SubProudctAndDevice is posted, not the
						// response.
						sendHandleMessage(GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID, response.getData());
					}else {
						showMessage(response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);

	}

	public void listDeivceInfos(String requestGson) {
		String methodName = "listDeviceInfos";
		asyncRequest = new AsyncRequest("正在获取设备信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<List<PubDeviceInfoDto>> response;
					Type typeOf = new TypeToken<PdaResponse<List<PubDeviceInfoDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						// On success the device list itself is posted under LIST_DEVICE_INFOS.
						sendHandleMessage(LIST_DEVICE_INFOS, response.getData());
					} else{showMessage(response.getMessage());}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);

	}

	/**
	 * 激活家庭网关
	 * @param requestGson
	 */
	public void activeGateway(String requestGson) {
		String methodName = "activeGetAway";
		asyncRequest = new AsyncRequest("正在激活家庭网关...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				Type typeOf = new TypeToken<PdaResponse<String>>() {
				}.getType();
				response = getGsonInstance().fromJson(result, typeOf);
				// The success flag is posted whether it is true or false, and no server message is
				// shown.
				sendHandleMessage(ACTIVE_GATEWAY, response.isSuccess());
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}
	
	/**
	 * 激活家庭网关
	 * @param requestGson
	 */
	public void activeMeGreGetAway(String requestGson) {
		// Calls a different remote operation from activeGateway but posts the same ACTIVE_GATEWAY
		// code. A receiver therefore cannot tell the two apart.
		String methodName = "activeMeGreGetAway";
		asyncRequest = new AsyncRequest("正在激活家庭网关...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<String> response;
				Type typeOf = new TypeToken<PdaResponse<String>>() {
				}.getType();
				response = getGsonInstance().fromJson(result, typeOf);
				sendHandleMessage(ACTIVE_GATEWAY, response.isSuccess());
				return false;
			}
		});
		asyncRequest.request(methodName, requestGson);
	}

	/**
	 * 调用webservice获取工单信息
	 * @param requestGson
	 */
	public void listneedConstructBusinessOrderInfo(String requestGson,boolean showProgress) {
		asyncRequest = new AsyncRequest(FETCH_ORDER_INFO, getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				try {
					// The instance created here is replaced by the parse result on the next
					// assignment.
					PdaResponse<List<PubBusinessOrderDto>> response = new PdaResponse<List<PubBusinessOrderDto>>();
					Type type = new TypeToken<PdaResponse<List<PubBusinessOrderDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						// 说明返回的到有工单
						sendHandleMessage(LIST_NEEDCONSTRUCT_ORDER, response);
					}else {
						showMessage(response.getMessage());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodListNeedConstructOrderInfo, requestGson);
	}

	/**
	 * 延迟工单
	 */
	public boolean delayOrder(Long workFlowId, Float day, String comments) {
		// Builds the request here rather than taking prepared JSON: workflow id, delay in days as
		// a Float, and comments.
		PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
		BusinessReqDto reqDto = new BusinessReqDto();
		reqDto.setWorkFlowId(workFlowId);
		reqDto.setConstructionDelay(day);
		reqDto.setComments(comments);
		request.setData(reqDto);
		//userFlag
		request.setUserFlag(ConfigCache.PdaImsi);
		// The JSON is built once before the request is created, so later changes to the arguments
		// do not affect what is sent.
		String requestGson = getGsonInstance().toJson(request);
		asyncRequest = new AsyncRequest("正在延迟工单...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<Boolean> response;
				try {
					Type typeOf = new TypeToken<PdaResponse<Boolean>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					showMessage(response.getMessage());

					// DELAY_ORDER carries the success flag, posted after the server message is
					// shown.
					sendHandleMessage(DELAY_ORDER, response.isSuccess());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request("delayOrderNew", requestGson);
		// Returns false straight away, before any reply. The real outcome arrives only through the
		// DELAY_ORDER message.
		return false;
	}

	/**
	 * 提交工单前校验资源
	 * @param requestGson
	 * @throws Exception 
	 */
	public PdaResponse<Boolean> isConfigResource(String requestGson) throws Exception {
		// A synchronous check. The method returns only after the reply has been received and
		// parsed.
		PdaResponse<Boolean> response = new PdaResponse<Boolean>();
		try{
			String result = httpRequest("isConfigResourceNew", requestGson);
			Type typeOf = new TypeToken<PdaResponse<Boolean>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, typeOf);
			return response;
		}catch(WebServiceException e){
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("获取校验资源出现未知异常");
		}
	}

	/**
	 * 校验照片
	 * @param requestGson
	 * @throws Exception
	 */
	public boolean isValidPhoto(String requestGson) throws Exception {
		try{
			String respJson = httpRequest("validTakePicture", requestGson);
			Type typeOf = new TypeToken<PdaResponse<Boolean>>() {
			}.getType();
			PdaResponse<Boolean> resp = fromJson(respJson, typeOf);
			// Unboxing the data means a null payload throws a NullPointerException, which the
			// second catch turns into a WebServiceException.
			return resp.getData().booleanValue();
		}catch(WebServiceException e){
			e.printStackTrace();
			// A plain Exception thrown from this catch is not caught by the sibling catch below,
			// so the caller receives it as is.
			throw new Exception(e.getMessage());
		}catch(Exception ee){
			ee.printStackTrace();
			throw new WebServiceException("获取校验照片出现未知异常");
		}
	}
	
	 /**激活FTTH的PON口和ONU的MAC地址*/
    public boolean activeFtthMac(String pbossOrder, String ponPort,
     		String onuMac, String constructMan, String constructTel,String stepId,String deviceType,String belloronutype)
    {
    	// Stays false unless a reply is parsed, so any failure along the way returns false.
    	boolean isSuccess = false;
    	final String methodName = "activeFtthMac";
    	try {
			PdaResponse<String> response = new PdaResponse<String>();
			PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
			BusinessReqDto reqDto = new BusinessReqDto();
			reqDto.setPbossOrderId(pbossOrder);
			reqDto.setPonType(ponPort);
			reqDto.setOnuMac(onuMac);
			reqDto.setConstructorName(constructMan);
			reqDto.setConstructorPhone(constructTel);
			reqDto.setStepId(stepId);
			reqDto.setDeviceType(deviceType);
			reqDto.setBellOnuType(belloronutype);
			request.setData(reqDto);
			String requestGson = getGsonInstance().toJson(request);
			// A synchronous call; the result is parsed as a string-typed response.
			String result = httpRequest(methodName, requestGson);
			Type typeOf = new TypeToken<PdaResponse<String>>(){}.getType();
			response = getGsonInstance().fromJson(result,typeOf);
			// Shows the server message on both success and failure before the flag is read.
			showMessage(response.getMessage());
			isSuccess = response.isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			// Sends 0x1011 only when a handler is attached, so a caller without one gets only the
			// false return value.
			if (getHandler()!=null) {
				getHandler().sendEmptyMessage(0x1011);
			}
			// The exception text is shown only when it is not blank. For example, an exception
			// with an empty message produces no toast.
			if(!StringUtils.isBlank(e.getMessage())){
				showMessage(e.getMessage());
			}
		}
    	return isSuccess;

    }

	/**
	 * 提交工单
	 * @param workflowId
	 * @param result
	 * @param comments
	 * @param constructionMaterials
	 */
	public void submitOrderAsync(Long workflowId, boolean result, String comments,ConstructionMaterials  constructionMaterials) {
		PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
		BusinessReqDto reqDto = new BusinessReqDto();
		reqDto.setWorkFlowId(workflowId);	
		reqDto.setConstructionResult(result);
		reqDto.setComments(comments);
		reqDto.setConstructionMaterials(constructionMaterials);
		// The userFlag is set from ConfigCache, as in delayOrder, and the request is serialized
		// before the AsyncRequest is built.
		request.setUserFlag(ConfigCache.PdaImsi);
		request.setData(reqDto);
		String requestGson = getGsonInstance().toJson(request);
		asyncRequest = new AsyncRequest("正在提交工单...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<Boolean> response = new PdaResponse<Boolean>();
				Type type = new TypeToken<PdaResponse<Boolean>>() {
				}.getType();
				// No try block here: a malformed reply throws out of the callback, and a null
				// parse result fails on the next line.
				response = getGsonInstance().fromJson(result, type);              
				showMessage(response.getMessage());
				// Posts the data payload (a Boolean that may be null), not isSuccess.
				sendHandleMessage(SUBMIT_ORDER, response.getData());
				return false;
			}
		});
		asyncRequest.request("submitOrder", requestGson);
	}
	
	/**
	 * 提交工单
	 * @param workflowId
	 * @param result
	 * @param comments
	 * @param method
	 * @param constructionMaterials
	 */
	public boolean submitOrder(Long workflowId, boolean result, String comments, String method,ConstructionMaterials  constructionMaterials) {
		PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
		BusinessReqDto reqDto = new BusinessReqDto();
		reqDto.setWorkFlowId(workflowId);	
		reqDto.setConstructionResult(result);
		// The method argument is sent in the failedReason field.
		reqDto.setFailedReason(method);
		reqDto.setComments(comments);
		reqDto.setConstructionMaterials(constructionMaterials);
		request.setUserFlag(ConfigCache.PdaImsi);
		request.setData(reqDto);
		String requestGson = getGsonInstance().toJson(request);
		PdaResponse<Boolean> response = new PdaResponse<Boolean>();
		try {
			String result_ctrl = httpRequest("submitOrder", requestGson);
			Type type = new TypeToken<PdaResponse<Boolean>>() {}.getType();
			response = getGsonInstance().fromJson(result_ctrl, type);
		} catch (WebServiceException e) {
			e.printStackTrace();
			response.setSuccess(false);
			response.setMessage(e.getMessage());
		}
		showMessage(response.getMessage());
		// The return value mirrors the parsed or synthesized success flag.
		return response.isSuccess();
	}

	
	/**
	 * The caller supplies the userFlag here, instead of it being read from ConfigCache.
	 */
	public boolean resourceReback(String userFlag,long workflowId,String rebackXml){
		String methodName = "resourceBackNew";
		PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
		BusinessReqDto reqDto = new BusinessReqDto();
		request.setUserFlag(userFlag);
		reqDto.setWorkFlowId(workflowId);
		reqDto.setRebackXml(rebackXml);
		request.setData(reqDto);
		PdaResponse<String> response = new PdaResponse<String>();
		try {
			String result = httpRequest(methodName, getGsonInstance().toJson(request));
			Type typeOf = new TypeToken<PdaResponse<String>>() {
			}.getType();
			response = getGsonInstance().fromJson(result, typeOf);
			showMessage(response.getMessage());
		} catch (WebServiceException e) {
			e.printStackTrace();
		}
		return response.isSuccess();
	}
	
	/**
	 * 提交回传工单至资源系统。
	 * 
	 * @param rebackXml
	 */
	public boolean resourceRebackOnAsync(String userFlag,long workflowId,String rebackXml) {
			// Uses the same remote operation and request shape as resourceReback, but the result
			// is delivered asynchronously.
			String methodName = "resourceBackNew";
			PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
			BusinessReqDto reqDto = new BusinessReqDto();
			request.setUserFlag(userFlag);
			reqDto.setWorkFlowId(workflowId);
			reqDto.setRebackXml(rebackXml);
			request.setData(reqDto);
			asyncRequest = new AsyncRequest("正在提交资源回填...", getContext(), this);
			asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
				@Override
				public boolean onCompleted(String result) {
					PdaResponse<String> response;
					Type typeOf = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					showMessage(response.getMessage());
					// RESOURCE_REBACK carries the success flag after the server message is shown.
					sendHandleMessage(RESOURCE_REBACK, response.isSuccess());
					
					return false;
				}
			});
			asyncRequest.request(methodName, getGsonInstance().toJson(request));
		// Returns false at once. Callers have to wait for the RESOURCE_REBACK message for the real
		// result.
		return false;
	}

	public void handleCMSGatewayBusiness(String requestGson) {
		String methodName = "handleCMSGatewayBusiness";
		asyncRequest = new AsyncRequest("正在操作...", getContext(),
				this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {
						try {
							PdaResponse<PdaBusinessQueryGatewayRepDto> response;
							Type typeOf = new TypeToken<PdaResponse<PdaBusinessQueryGatewayRepDto>>() {
							}.getType();
							response = fromJson(result, typeOf);
							PdaBusinessQueryGatewayRepDto repDto = response
									.getData();
							if (response.isSuccess()) {
								// On success the server message is shown only when the returned
								// operation flag equals 1. The null check keeps a missing payload
								// from failing here.
								if(repDto!=null&&repDto.getOperationFlag()==1){
									showMessage(response.getMessage());
								}
								// The payload is posted on success even when it is null, so the
								// receiver has to handle a null repDto.
								sendHandleMessage(HANDLE_CMSGATEWAY_BUSINESS,
										repDto);
							} else {
								// On failure only the message is shown, and no handler message is
								// sent.
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, requestGson);
	}

	/**
	 * Same handling as handleCMSGatewayBusiness, except for the remote operation and the code
	 * HANDLE_CMSGATEWAY_COMPLAIN_BUSINESS.
	 */
	public void handleCMSGatewayComplainBusiness(String requestGson) {
		String methodName = "handleCMSGatewayComplainBusiness";
		asyncRequest = new AsyncRequest("正在操作...", getContext(),
				this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {
						try {
							PdaResponse<PdaBusinessQueryGatewayRepDto> response;
							Type typeOf = new TypeToken<PdaResponse<PdaBusinessQueryGatewayRepDto>>() {
							}.getType();
							response = fromJson(result, typeOf);
							PdaBusinessQueryGatewayRepDto repDto = response
									.getData();
							if (response.isSuccess()) {
								// As in the non-complaint variant, the message is shown only for
								// operation flag 1.
								if(repDto!=null&&repDto.getOperationFlag()==1){
									showMessage(response.getMessage());
								}
								sendHandleMessage(
										HANDLE_CMSGATEWAY_COMPLAIN_BUSINESS,
										repDto);
							} else {
								showMessage(response.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, requestGson);
	}

	/**
	 * 异步加载故障类型
	 */
	public void loadTroubleType(String requestGson) {
		String methodName = "loadTroubleTypeJson";
		// Unlike the other calls, this builds the SoapObject itself, stores it in the inherited
		// soapObject field with the JSON as property arg0, and passes that object to request.
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", requestGson);
		asyncRequest = new AsyncRequest("获取故障类型数据...", getContext(), this);
		// The progress indicator is always shown here, with no caller option.
		asyncRequest.setShowProgress(true);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<List<BusinessTroubleType>> response;
					Type typeOf = new TypeToken<PdaResponse<List<BusinessTroubleType>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, typeOf);
					if (response.isSuccess()) {
						// On success the list of trouble types is posted under LOAD_TROUBLE_TYPE.
						// On failure only the server message is shown.
						sendHandleMessage(LOAD_TROUBLE_TYPE, response.getData());
					} else
						showMessage(response.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);
	}

}
