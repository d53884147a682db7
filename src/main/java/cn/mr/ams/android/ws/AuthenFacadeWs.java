/*
 * Sends a login request to the authentication web service and reports the result. The caller's
 * login DTO is wrapped in a PdaRequest, serialized to JSON and sent through a new AsyncRequest.
 * The reply is parsed into a PdaResponse of the same DTO type. On success the handler receives the
 * returned DTO; otherwise the user sees a message.
 */
package cn.mr.ams.android.ws;

import android.content.Context;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.PdaLoginReqRespDto;
import cn.mr.ams.android.webservice.AsyncRequest;
import cn.mr.ams.android.webservice.BaseWebService;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 认证接口服务
 * 
 */
public class AuthenFacadeWs extends BaseWebService  {

    /**
     * 登录
     */
    public final static int LOGIN = 0x1000;

    public AuthenFacadeWs(Context context) {
        super(context);
    }

    @Override
    protected String getNamespace() {
        return "http://publish.smc.webservice.mr.system/";
    }

    @Override
    protected String getServiceUri() {
        // Fixed service address; unlike the attachment service it is not read from stored system
        // parameters.
        return "http://203.0.113.10:7004/webgisamsMobile/ws/system/authenFacade";
    }
    
    /**
     * 登录
     * @param dto 登录信息
     */
    public void login(final PdaLoginReqRespDto dto,boolean showWaitDialog) {
        final String methodName = "login";
        // The DTO becomes the request's data and is serialized with toJson when the request is
        // sent below.
        PdaRequest<PdaLoginReqRespDto> request = new PdaRequest<PdaLoginReqRespDto>();
        request.setData(dto);
        asyncRequest = new AsyncRequest("正在登录...", getContext(), this);
        asyncRequest.setShowProgress(showWaitDialog);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

            @Override
            public boolean onCompleted(String resp){
                try {
                    Type type = new TypeToken<PdaResponse<PdaLoginReqRespDto>>() {}.getType();
                    PdaResponse<PdaLoginReqRespDto> response = fromJson(resp, type);
                    // Only the payload is forwarded, and only on success; a failed login reaches
                    // the handler not at all, only as a shown message.
                    if (response.isSuccess()) {
                        sendHandleMessage(LOGIN, response.getData());
                    } else {
                        showMessage(response.getMessage());
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    // Covers malformed replies that fail to parse or lack the expected fields.
                    showMessage("登录失败，服务器返回数据异常");
                }
                return false;
            }
        });
        asyncRequest.request(methodName, toJson(request));
    }
}
