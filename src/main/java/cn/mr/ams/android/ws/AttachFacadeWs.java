/*
 * Wraps three operations of a remote attachment web service: uploading photos, fetching the
 * attachment categories configured for a business, and downloading an attachment file. Each public
 * method stores a new AsyncRequest in the inherited asyncRequest field, so the latest call
 * replaces the previous reference. It installs a completion callback and sends the caller's
 * request string unchanged under the remote method name. The callback parses the JSON reply into a
 * PdaResponse with the payload type for that operation and forwards it to the handler under one of
 * the message codes declared here. The service address comes from locally stored system
 * parameters, with a fixed default as fallback.
 */
package cn.mr.ams.android.ws;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.common.PdaAttachConfigDto;
import cn.mr.ams.android.dto.webgis.PdaAttachmentDto;
import cn.mr.ams.android.webservice.AsyncRequest;
import cn.mr.ams.android.webservice.BaseWebService;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 附件管理服务
 * 
 */
public class AttachFacadeWs extends BaseWebService {

    /**
     * 获取业务配置的附件类别
     */
    public final static int OBTAIN_ATTACH_CONFIG_DETAIL = 0x3002;
    
    /**
     * 上传现场照片
     */
    public final static int UPLOAD_PDA_ATTACHMENTS = 0x3003;
    
    /**
     * 下载附件
     */
    public final static int DOWNLOAD_ATTACH_FILE = 0x3004;
    
    /**
     * Delegates with a null UI handler.
     */
    public AttachFacadeWs(Context context) {
        this(context, null);
    }

    public AttachFacadeWs(Context context, Handler uiHandler) {
        super(context, uiHandler);
    }

    @Override
    protected String getNamespace() {
        return "http://attachment.mobilefacade.ws.rw.mr.cn/";
    }

    @Override
    protected String getServiceUri() {
        // Default base path, kept if the configured lookup throws or yields an empty value.
        String attachServer = "http://203.0.113.10:7004/webgisamsMobile/ws/";
        try{
            // Reads the base path from the local helper's system parameters; any exception along
            // this chain is caught below, so the default survives.
            attachServer = globalAmsApp.getAidDBHelper().getSystemParams().getAttachServerPath();
            if (TextUtils.isEmpty(attachServer)) {
                attachServer = "http://203.0.113.10:7004/webgisamsMobile/ws/";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return attachServer+"attach/attachMgmtFacadeWs";
    }
    
    /**
     * 上传现场照片（显示等待框）
     */
    public void uploadAttachments(String requestParam) {
        // Convenience overload that always shows the wait dialog.
        uploadAttachments(requestParam, true);
    }
    
    /**
     * 上传现场照片
     */
    public void uploadAttachments(String requestParam,boolean showWaitDialog) {
        String methodName = "uploadAttachments";
        asyncRequest = new AsyncRequest("正在上传照片...", getContext(), this);
        asyncRequest.setShowProgress(showWaitDialog);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp){
                try {
                    // The anonymous TypeToken subclass keeps the generic argument at runtime, so
                    // Gson can build PdaResponse<PdaAttachmentDto> rather than a raw type.
                    Type type = new TypeToken<PdaResponse<PdaAttachmentDto>>() {}.getType();
                    PdaResponse<PdaAttachmentDto> pdaResponse = fromJson(resp, type);
                    // Sent before the success check, so the handler receives failed responses too;
                    // on failure the server's message is also shown. If parsing throws, nothing is
                    // sent and nothing is shown.
                    sendHandleMessage(UPLOAD_PDA_ATTACHMENTS, pdaResponse); //上传照片
                    if(!pdaResponse.isSuccess())
                        showMessage(pdaResponse.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path in this callback returns false.
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
    
    /**
     * 获取业务配置的附件类别
     */
    public void obtainAttachConfigDetail(String requestParam) {
        String methodName = "obtainAttachConfigDetail";
        asyncRequest = new AsyncRequest("获取附件配置...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp) {
                try {
                    Type type = new TypeToken<PdaResponse<PdaAttachConfigDto>>() {}.getType();
                    PdaResponse<PdaAttachConfigDto> pdaResponse = fromJson(resp, type);
                    // The response is forwarded whether or not it succeeded, and no message is
                    // shown on failure, so the handler must check isSuccess itself.
                    sendHandleMessage(OBTAIN_ATTACH_CONFIG_DETAIL,pdaResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
    
    /**
     * 下载附件文件
     */
    public void downloadAttachFile(String requestParam,boolean showWaitDialog) {
        String methodName = "downloadAttachFile";
        asyncRequest = new AsyncRequest("正在下载附件...", getContext(), this);
        asyncRequest.setShowProgress(showWaitDialog);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp) {
                try {
                    Type type = new TypeToken<PdaResponse<AttachmentDto>>() {}.getType();
                    PdaResponse<AttachmentDto> pdaResponse = fromJson(resp, type);
                    sendHandleMessage(DOWNLOAD_ATTACH_FILE,pdaResponse);
                    // The server's error is shown only when the wait dialog was requested; a
                    // silent download leaves failure handling entirely to the handler via the
                    // forwarded response.
                    if(!pdaResponse.isSuccess() && showWaitDialog)
                        showMessage(pdaResponse.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(methodName, requestParam);
    }
}
