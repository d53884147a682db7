/*
 * Client for the order service's alarm and patrol operations: listing alarm orders, applying for
 * alarm revalidation, starting and confirming the end of a patrol, and listing patrol records.
 * Each method puts a new AsyncRequest in the inherited asyncRequest field and sends the caller's
 * request string unchanged. A completion callback parses the JSON reply into a PdaResponse typed
 * for that operation. The methods differ in what reaches the handler. The list calls forward only
 * the data on success. Revalidation forwards a boolean. The patrol start and end calls forward the
 * whole response, or a fresh empty one when parsing fails.
 */
package cn.mr.ams.android.ws;

import android.content.Context;
import android.os.Handler;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.order.CareTimeRecordInfoDto;
import cn.mr.ams.android.dto.webgis.order.PdaWarnResponseDto;
import cn.mr.ams.android.webservice.AsyncRequest;
import cn.mr.ams.android.webservice.BaseWebService;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 告警工单及巡逻服务
 * 
 */
public class OrderLengthFacadeWs extends BaseWebService {
    
    /**
     * 获取告警清单信息
     */
    public final static int LIST_WARN_ORDER = 0x2129;
    
    /**
     * 申请告警验证
     */
    public final static int APPLY_ALARM_REVALID = 0x2133;
    
    /**
     * 开始巡逻
     */
    public final static int START_END_CARE=0x2130;
    
    /**
     * 结束巡逻
     */
    public final static int CONFIRM_END_CARE=0x2131;
    /**
     * 列出巡逻详情
     */
    public final static int LIST_CARE_ORDER_PATROL_INFO=0x2132;
    /**
     * Uses the single-argument base constructor; the handler that receives results is whatever
     * that constructor sets up.
     */
    public OrderLengthFacadeWs(Context context) {
        super(context);
    }
    
    public OrderLengthFacadeWs(Context context, Handler uiHandler) {
        super(context, uiHandler);
    }
    
    @Override
    protected String getNamespace() {
        return "http://publish.smc.webservice.mr.OrderMgmt/";  
    }
    
    @Override
    protected String getServiceUri() {
        // Fixed service address, not taken from stored system parameters.
        return "http://203.0.113.10:7004/webgisamsMobile/ws/order/orderMgmtFacadeWs"; 
    }
    
    /**
     * 获取告警清单信息
     */
    
    public void listWarnOrder(String requestParam) {
        String methodName = "listWarnOrder";
        asyncRequest = new AsyncRequest("正在获取告警清单信息...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp) {
                try {
                    // This empty instance is overwritten by the parse result two lines below.
                    PdaResponse<PdaWarnResponseDto> response = new PdaResponse<PdaWarnResponseDto>();
                    
                    Type type = new TypeToken<PdaResponse<PdaWarnResponseDto>>() {}.getType();
                    response = fromJson(resp, type);

                    // On failure nothing is sent to the handler; the server's message is only
                    // shown.
                    if (response.isSuccess()) {
                        sendHandleMessage(LIST_WARN_ORDER, response.getData());
                        
                    } else {
                        showMessage(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown when the reply cannot be parsed or lacks the expected fields; the
                    // handler again receives nothing.
                    showMessage("获取告警清单信息失败");
                }
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
    
    /**申请告警验证
     */
    public void applyAlarmReValid(String requestParam) {
        String methodName="applyAlarmReValid";
        asyncRequest = new AsyncRequest("正在申请告警验证...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            
            @Override
            public boolean onCompleted(String resp) {
                try{
                    PdaResponse<String> response = new PdaResponse<String>();
                    
                    Type type = new TypeToken<PdaResponse<String>>() {}.getType();
                    response = fromJson(resp, type);
                    
                    // The server's message is shown whether the request succeeded or not, then the
                    // handler receives only the success flag.
                    showMessage(response.getMessage());
                    sendHandleMessage(APPLY_ALARM_REVALID, response.isSuccess());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    showMessage("申请告警验证失败");
                    // A parse failure still notifies the handler, with false, so a waiting screen
                    // can react in both cases.
                    sendHandleMessage(APPLY_ALARM_REVALID, false);
                }
                
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
    
    /**
     * 开始巡逻
     */
    public void startEndCare(String requestParam) {
        String methodName = "startEndCare";
        asyncRequest = new AsyncRequest("正在操作...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp) {
                try {
                    Type type = new TypeToken<PdaResponse<Boolean>>() {}.getType();
                    PdaResponse<Boolean> pdaResponse = fromJson(resp, type);
                    // The whole response is forwarded, so the handler must check isSuccess and
                    // read the Boolean data itself.
                    sendHandleMessage(START_END_CARE, pdaResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("操作失败");
                    // On a parse failure the handler receives a freshly constructed PdaResponse
                    // instead of nothing, so it always gets exactly one reply for this code.
                    sendHandleMessage(START_END_CARE, new PdaResponse<Boolean>());
                }
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
    
    /**
     * 确认结束巡逻
     */
    public void confirmEndCare(String requestParam) {
        String methodName = "confirmEndCare";
        asyncRequest = new AsyncRequest("正在结束巡逻...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp) {
                try {
                    Type type = new TypeToken<PdaResponse<Boolean>>() {}.getType();
                    PdaResponse<Boolean> pdaResponse = fromJson(resp, type);
                    // Same pattern as the patrol start call: the full response goes to the
                    // handler, which interprets success.
                    sendHandleMessage(CONFIRM_END_CARE, pdaResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("结束巡逻失败");
                    // A fresh empty response is sent so the handler still hears back after an
                    // unparseable reply.
                    sendHandleMessage(CONFIRM_END_CARE, new PdaResponse<Boolean>());
                }
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
    
    /**
     * 列出巡逻详情
     */
    public void listCareOrderPatrolInfo(String requestParam) {
        String methodName = "listCareOrderPatrolInfo";
        asyncRequest = new AsyncRequest("正在获取巡逻详情...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp) {
                try {
                    // The nested TypeToken lets Gson build a typed list of CareTimeRecordInfoDto
                    // elements instead of untyped maps.
                    Type type = new TypeToken<PdaResponse<List<CareTimeRecordInfoDto>>>() {}.getType();
                    PdaResponse<List<CareTimeRecordInfoDto>> pdaResponse = fromJson(resp, type);
                    if(pdaResponse.isSuccess()){
                        // Only the list is forwarded, and only on success; failures surface as a
                        // shown message with nothing sent to the handler.
                        sendHandleMessage(LIST_CARE_ORDER_PATROL_INFO, pdaResponse.getData());
                    }else{
                        showMessage(pdaResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures also send nothing to the handler; only this message is shown.
                    showMessage("获取巡逻详情失败");
                }
                // Every callback in this class returns false on all paths.
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
}
