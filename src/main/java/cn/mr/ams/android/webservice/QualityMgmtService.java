/*
 * Client for a quality-order web service on the mobile side. Most public methods wrap their
 * argument in a PdaRequest, serialize it with the shared Gson instance, call a named remote
 * operation and decode the reply as a PdaResponse. Only listUsableOrderQueryDics waits for the
 * reply and returns it. Every other method starts an AsyncRequest and returns null, false or
 * nothing at once, then passes the decoded result to sendHandleMessage with one of the int ids
 * below. Each asynchronous call stores its new AsyncRequest in the inherited asyncRequest field,
 * replacing the previous one, and server messages reach the user through showMessage.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.PdaOrderTrackingDto;
import cn.mr.ams.android.dto.webgis.order.common.AssignStepReqDto;
import cn.mr.ams.android.dto.webgis.order.common.DispatchStepReqDto;
import cn.mr.ams.android.dto.webgis.order.common.RejectStepReqDto;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.dto.webgis.order.common.SubmitStepReqDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderSimpleDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityStepReqDto;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class QualityMgmtService extends BaseWebService {

	/**
	 * Message ids passed to sendHandleMessage; code receiving the handler messages tells results
	 * apart only by these values, so each id must stay distinct and any change must be matched
	 * where the messages are handled.
	 */
	public static final int LIST_USABLE_ORDER_QUERY_DICS = 2097153;
	/**
	 * Sent with null data when the to-do list cannot be delivered, either because the server
	 * reported failure or because decoding threw.
	 */
	public static final int LIST_TODO_ORDERS_ERROR = 2162690;
	public static final int LIST_TODO_ORDERS = 2097154;
	public static final int FETCH_QUALITY_ORDER_STEP_DETAIL = 2097155;
	public static final int START_STEP = 2097156;
	public static final int RECORD_STARTOFF_TIME = 2097157;
	public static final int RECORD_ARRIVE_TIME = 2097158;
	public static final int REJECT_STEP = 2097159;
	public static final int SUBMIT_STEP = 2097160;
	public static final int ASSIGN_STEP = 2097161;
	public static final int DISPATCH_STEP = 2097168;
	public static final int SAVE_ORDER_STEP_DETAIL = 2097169;
	/**
	 * Used by listStepCanHandler; its data is the decoded StepReqAndRespDto.
	 */
	public static final int LIST_STEP_CANHANDLER = 33554450;
	
	public static final int FETCH_QUALITY_ORDER_STEP_LIST_DETAIL = 2097174;
	/**
	 * Sent with null data when fetchOrderStepListDetail gets an unsuccessful response.
	 */
	public static final int FETCH_QUALITY_ORDER_STEP_LIST_DETAIL_ERROR = 2162710;
	public static final int LIST_NEXT_STEP = 2097171;
	public static final int LIST_FINISHED_ORDERS = 2097172;
	public static final int SAVE_ORDER_TRACKING = 2097173;
	
	@Override
	protected String getServiceUri() {
        // The endpoint is a fixed literal, so pointing the app at another server means editing
        // this return value.
        return "http://203.0.113.10:7004/webgisamsMobile/ws/pdaQualityOrderMgmtWs";
    }
	
	/**
	 * The context is handed to the base class and later read back through getContext when each
	 * AsyncRequest is built.
	 */
	public QualityMgmtService(Context context) {
		super(context);
	}
	
	@Override
	protected String getNamespace() {
		// Constant namespace string returned next to the endpoint above; both belong to the same
		// remote service.
		return "http://publish.smc.webservice.mr.pdaQualityOrderMgmt/";
	}
	
	/**
	 * 获取查询条件字典列表
	 * @param reqDto 查询条件
	 */
	public List<KeyValueDto<List<ComboBean<String>>>> listUsableOrderQueryDics(KeyValueDto<String> reqDto) {
		// The only blocking method here: it wraps reqDto, calls the operation directly and returns
		// the decoded list as well as posting it to the handler.
		PdaRequest<KeyValueDto<String>> pdaRequest = new PdaRequest<KeyValueDto<String>>();
		pdaRequest.setData(reqDto);
		String gjson;
		try {
			// httpRequest runs on the calling thread until the reply arrives; any exception shows
			// its message and returns null, and then no handler message is sent.
			gjson = this.httpRequest("listUsableOrderQueryDics",getGsonInstance().toJson(pdaRequest));
        } catch(Exception e) {
        	this.showMessage(e.getMessage());
            return null;
        }
        PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>> pdaResponse = new PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>>();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the nested KeyValueDto and ComboBean lists; the PdaResponse created on
        // the line above is simply replaced by the fromJson result.
        Type type = new TypeToken<PdaResponse<List<KeyValueDto<List<ComboBean<String>>>>>>(){}.getType();
        pdaResponse = getGsonInstance().fromJson(gjson, type);
        // On failure the server message is shown and no handler message is sent, yet the method
        // still returns whatever getData holds, so callers must not treat a non-null return as
        // success without checking.
        if(!pdaResponse.isSuccess()) this.showMessage(pdaResponse.getMessage());
        else this.sendHandleMessage(LIST_USABLE_ORDER_QUERY_DICS, pdaResponse.getData());
        return pdaResponse.getData();
	}
	
	/**
	 * 获取待办工单列表，结果通过 Handler 返回
	 * @param reqDto 请求的 JSON 字符串
	 */
	public List<QualityOrderSimpleDto> listTodoOrders(String reqDto,boolean showProgress) {
		// reqDto is sent as-is, not wrapped in a PdaRequest, so the caller must pass an already
		// serialized request body.
		asyncRequest = new AsyncRequest("正在获取工单列表...",getContext(),this);
		// The progress flag and the handler are set on the AsyncRequest before request is called,
		// so they apply to this call.
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setHandler(this.getHandler());
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				// The try block covers the decoding too, so a malformed reply still produces
				// LIST_TODO_ORDERS_ERROR instead of leaving the receiver without any message.
				try{
					PdaResponse<List<QualityOrderSimpleDto>> pdaResponse = new PdaResponse<List<QualityOrderSimpleDto>>();
		            Type type = new TypeToken<PdaResponse<List<QualityOrderSimpleDto>>>(){}.getType();
		            pdaResponse = getGsonInstance().fromJson(retVal, type);
		            // On success the whole PdaResponse is sent rather than getData, so the
		            // receiver of LIST_TODO_ORDERS must unwrap the list itself.
		            if(!pdaResponse.isSuccess()){ 
		            	showMessage(pdaResponse.getMessage());
		            	sendHandleMessage(LIST_TODO_ORDERS_ERROR, null);
		            }
		            else sendHandleMessage(LIST_TODO_ORDERS, pdaResponse);
				}catch(Exception e) {
					e.printStackTrace();
					sendHandleMessage(LIST_TODO_ORDERS_ERROR, null);
				}
				// This callback returns true, while every other callback in this class returns
				// false.
				return true;
			}
		});
		asyncRequest.request("listTodoOrders",reqDto);
		// The list arrives only through the handler; this return value is always null.
		return null;
	}
	
	/**
	 * 获取待办理工单详细信息，结果通过 Handler 返回
	 * @param reqQualityStep 环节请求
	 */
	public QualityOrderStepConfig fetchQualityOrderStepDetail(QualityStepReqDto reqQualityStep) {
		// The step request is wrapped and serialized before the AsyncRequest is built; unlike
		// listTodoOrders, neither setHandler nor setShowProgress is called here.
		PdaRequest<QualityStepReqDto> pdaRequest = new PdaRequest<QualityStepReqDto>();
		pdaRequest.setData(reqQualityStep);
		
		asyncRequest = new AsyncRequest("正在获取工单详细信息...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<QualityOrderStepConfig> pdaResponse = new PdaResponse<QualityOrderStepConfig>();
	            Type type = new TypeToken<PdaResponse<QualityOrderStepConfig>>(){}.getType();
	            pdaResponse = getGsonInstance().fromJson(retVal, type);
	            // An unsuccessful response only shows the message; no handler message follows, so
	            // a receiver waiting for FETCH_QUALITY_ORDER_STEP_DETAIL gets nothing on failure.
	            if(!pdaResponse.isSuccess()) showMessage(pdaResponse.getMessage());
	            else sendHandleMessage(FETCH_QUALITY_ORDER_STEP_DETAIL, pdaResponse.getData());
	            return false;
			}
		});
		asyncRequest.request("fetchOrderStepDetail",getGsonInstance().toJson(pdaRequest));
		return null;
	}
	
	/**
	 * 下载工单环节详细信息，结果通过 Handler 返回
	 * @param reqDto 请求的 JSON 字符串
	 */
	public void fetchOrderStepListDetail(String reqDto,boolean showProgress) {
		// Same flow as listTodoOrders, but without a try block, so an exception while decoding is
		// not turned into the error message id.
		asyncRequest = new AsyncRequest("正在下载工单详细信息...",getContext(),this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setHandler(this.getHandler());
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
	            Type type = new TypeToken<PdaResponse<String>>(){}.getType();
	            pdaResponse = getGsonInstance().fromJson(retVal, type);
	            // The payload is decoded as a plain String; on failure the error id goes out with
	            // null, and on success the string goes out under
	            // FETCH_QUALITY_ORDER_STEP_LIST_DETAIL.
	            if(!pdaResponse.isSuccess()) {
	            	showMessage(pdaResponse.getMessage());
	            	sendHandleMessage(FETCH_QUALITY_ORDER_STEP_LIST_DETAIL_ERROR, null);
	            }
	            else sendHandleMessage(FETCH_QUALITY_ORDER_STEP_LIST_DETAIL, pdaResponse.getData());
	            return false;
			}
		});
		asyncRequest.request("fetchOrderStepListDetail",reqDto);
	}
	
	/**
	 * 点击受理
	 * @param reqDto 请求参数
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean startStep(List<KeyValueDto<String>> reqDto) {
		// The key-value list becomes the data of the request envelope, which is serialized to JSON
		// when the request is made below.
		PdaRequest<List<KeyValueDto<String>>> pdaRequest = new PdaRequest<List<KeyValueDto<String>>>();
		pdaRequest.setData(reqDto);
		asyncRequest = new AsyncRequest("正在受理工单...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				// The server message is shown whether or not the call succeeded, and the handler
				// then gets a Boolean; for example, a reply with success false yields a START_STEP
				// message carrying false.
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(START_STEP, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("startStep",getGsonInstance().toJson(pdaRequest));
		// The outcome comes only from the handler message; this return value is always false,
		// whatever the server answers.
		return false;
	}
	
	/**
	 * 记录出发时间
	 * @param reqDto 请求参数
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean recordStartOffTime(List<KeyValueDto<String>> reqDto) {
		PdaRequest<List<KeyValueDto<String>>> pdaRequest = new PdaRequest<List<KeyValueDto<String>>>();
		pdaRequest.setData(reqDto);
		// Same shape as startStep; only the progress text, the operation name and the message id
		// differ.
		asyncRequest = new AsyncRequest("正在记录出发时间...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				// The handler receives RECORD_STARTOFF_TIME with the success flag as a Boolean.
				sendHandleMessage(RECORD_STARTOFF_TIME, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("recordStartOffTime",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 到达
	 * @param reqDto 请求参数
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean recordArriveTime(List<KeyValueDto<String>> reqDto) {
		PdaRequest<List<KeyValueDto<String>>> pdaRequest = new PdaRequest<List<KeyValueDto<String>>>();
		pdaRequest.setData(reqDto);
		asyncRequest = new AsyncRequest("正在记录到达时间...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				// The handler receives RECORD_ARRIVE_TIME with the success flag; the message text
				// was already shown above.
				sendHandleMessage(RECORD_ARRIVE_TIME, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("recordArriveTime",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 点击驳回
	 * @param reqDto 驳回请求
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean rejectStep(RejectStepReqDto reqDto) {
		PdaRequest<RejectStepReqDto> pdaRequest = new PdaRequest<RejectStepReqDto>();
		pdaRequest.setData(reqDto);
		// The whole RejectStepReqDto is sent as the request data for the rejectStep operation.
		asyncRequest = new AsyncRequest("正在驳回...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(REJECT_STEP, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("rejectStep",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 点击提交
	 * @param reqDto 提交请求
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean submitStep(SubmitStepReqDto reqDto) {
		PdaRequest<SubmitStepReqDto> pdaRequest = new PdaRequest<SubmitStepReqDto>();
		pdaRequest.setData(reqDto);
		// The SubmitStepReqDto is wrapped in the same envelope and sent to submitStep; the result
		// arrives as SUBMIT_STEP with a Boolean.
		asyncRequest = new AsyncRequest("正在提交...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(SUBMIT_STEP, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("submitStep",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 点击分派
	 * @param reqDto 分派请求
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean assignStep(AssignStepReqDto reqDto) {
		PdaRequest<AssignStepReqDto> pdaRequest = new PdaRequest<AssignStepReqDto>();
		pdaRequest.setData(reqDto);
		// Assignment goes to the assignStep operation and reports back as ASSIGN_STEP.
		asyncRequest = new AsyncRequest("正在分派...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(ASSIGN_STEP, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("assignStep",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 点击转派
	 * @param reqDto 转派请求
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean dispatchStep(DispatchStepReqDto reqDto) {
		PdaRequest<DispatchStepReqDto> pdaRequest = new PdaRequest<DispatchStepReqDto>();
		pdaRequest.setData(reqDto);
		// Reassignment goes to dispatchStep and reports back as DISPATCH_STEP with the success
		// flag.
		asyncRequest = new AsyncRequest("正在转派...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(DISPATCH_STEP, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("dispatchStep",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 保存工单环节详细信息
	 * @param reqDto 环节数据，为 null 时不发送请求
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean saveOrderStepDetail(QualityOrderStepDataInfo reqDto) {
		// With null input nothing is sent and no handler message is posted, so the caller gets
		// false and no SAVE_ORDER_STEP_DETAIL message.
		if(null == reqDto) return false;
		PdaRequest<QualityOrderStepDataInfo> pdaRequest = new PdaRequest<QualityOrderStepDataInfo>();
		pdaRequest.setData(reqDto);
		asyncRequest = new AsyncRequest("正在保存...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(SAVE_ORDER_STEP_DETAIL, pdaResponse.isSuccess());
				return false;
			}
		});
		// The step data is serialized in full into one request to saveOrderStepDetail.
		asyncRequest.request("saveOrderStepDetail",getGsonInstance().toJson(pdaRequest));
		return false;
	}
	
	/**
	 * 查询本环节可办理岗位人工环节转派分派即将进行时查下一环节办理候选人
	 * @param reqDto 请求参数
	 * @return 始终为 null，结果通过 Handler 返回
	 */
	public StepReqAndRespDto listStepCanHandler(List<KeyValueDto<String>> reqDto) {
		// The request carries a key-value list; the reply is decoded as a StepReqAndRespDto rather
		// than a plain String.
		PdaRequest<List<KeyValueDto<String>>> pdaRequest = new PdaRequest<List<KeyValueDto<String>>>();
		pdaRequest.setData(reqDto);
		asyncRequest = new AsyncRequest("正在查询下一环节候选人...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<StepReqAndRespDto> pdaResponse = new PdaResponse<StepReqAndRespDto>();
	            Type type = new TypeToken<PdaResponse<StepReqAndRespDto>>(){}.getType();
	            pdaResponse = getGsonInstance().fromJson(retVal, type);
	            // Only a successful reply reaches the handler; a failure shows the server message
	            // and posts nothing.
	            if(!pdaResponse.isSuccess()) showMessage(pdaResponse.getMessage());
	            else sendHandleMessage(LIST_STEP_CANHANDLER, pdaResponse.getData());
	            return false;
			}
		});
		asyncRequest.request("listStepCanHandler",getGsonInstance().toJson(pdaRequest));
		return null;
	}
	
	/**
	 * 查询下一环节
	 * @param pdaOrderStepLocusId 当前环节ID
	 * @return 始终为 null，结果通过 Handler 返回
	 */
	public List<KeyValueDto<String>> listNextStep(Long pdaOrderStepLocusId) {
		PdaRequest<Long> pdaRequest = new PdaRequest<Long>();
		// The step id itself is the request data; it is serialized as a single value inside the
		// envelope.
		pdaRequest.setData(pdaOrderStepLocusId);
		asyncRequest = new AsyncRequest("正在查询下一环节...",getContext(),this);
		// This lookup always runs without a progress display, whatever the other calls use.
		asyncRequest.setShowProgress(false);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<List<KeyValueDto<String>>> pdaResponse = new PdaResponse<List<KeyValueDto<String>>>();
	            Type type = new TypeToken<PdaResponse<List<KeyValueDto<String>>>>(){}.getType();
	            pdaResponse = getGsonInstance().fromJson(retVal, type);
	            // On success the handler gets the list of key-value pairs under LIST_NEXT_STEP; on
	            // failure only the message is shown.
	            if(!pdaResponse.isSuccess()) showMessage(pdaResponse.getMessage());
	            else sendHandleMessage(LIST_NEXT_STEP, pdaResponse.getData());
	            return false;
			}
		});
		asyncRequest.request("listNextStep",getGsonInstance().toJson(pdaRequest));
		return null;
	}
	
	/**
	 * 获取已结束的工单
	 * @param listOrderId 工单ID列表
	 * @return 始终为 null，结果通过 Handler 返回
	 */
	public List<Long> listFinishedOrders(List<Long> listOrderId) {
		PdaRequest<List<Long>> pdaRequest = new PdaRequest<List<Long>>();
		// The list of order ids is sent, and the reply is decoded as a list of Long.
		pdaRequest.setData(listOrderId);
		asyncRequest = new AsyncRequest("正在查询已结束工单...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<List<Long>> pdaResponse = new PdaResponse<List<Long>>();
	            Type type = new TypeToken<PdaResponse<List<Long>>>(){}.getType();
	            pdaResponse = getGsonInstance().fromJson(retVal, type);
	            // A successful reply posts the returned id list under LIST_FINISHED_ORDERS; a
	            // failure only shows the message.
	            if(!pdaResponse.isSuccess()) showMessage(pdaResponse.getMessage());
	            else sendHandleMessage(LIST_FINISHED_ORDERS, pdaResponse.getData());
	            return false;
			}
		});
		asyncRequest.request("listFinishedOrders",getGsonInstance().toJson(pdaRequest));
		return null;
	}
	
	/**
	 * 保存阶段性进展
	 * @param reqDto 进展信息
	 * @return 始终为 false，结果通过 Handler 返回
	 */
	public boolean saveOrderTracking(PdaOrderTrackingDto reqDto) {
		// The tracking record is wrapped and sent to saveOrderTracking in the same way as the
		// other save calls.
		PdaRequest<PdaOrderTrackingDto> pdaRequest = new PdaRequest<PdaOrderTrackingDto>();
		pdaRequest.setData(reqDto);
		asyncRequest = new AsyncRequest("正在保存阶段性进展...",getContext(),this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted(){
			@Override
			public boolean onCompleted(String retVal) {
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Type type = new TypeToken<PdaResponse<String>>(){}.getType();
				pdaResponse = getGsonInstance().fromJson(retVal, type);
				// As with the other status calls, the message is shown in both outcomes and
				// SAVE_ORDER_TRACKING carries the Boolean result.
				showMessage(pdaResponse.getMessage());
				sendHandleMessage(SAVE_ORDER_TRACKING, pdaResponse.isSuccess());
				return false;
			}
		});
		asyncRequest.request("saveOrderTracking",getGsonInstance().toJson(pdaRequest));
		return false;
	}
}
