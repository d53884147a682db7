/*
 * Client for the patrol web service: accepting and listing line-patrol tasks, switching automatic
 * line patrol on and off, reporting hidden troubles, handling general work orders, and looking up
 * nearby patrol points with their tasks and troubles. Each request method builds a new
 * AsyncRequest with a progress text, stores it in the inherited asyncRequest field, attaches a
 * completion callback and then calls a remote method by name. All but one method send a JSON
 * string; acceptGenOrderTask sends a SoapObject. Callbacks turn the reply into a PdaResponse of
 * the matching DTO type and forward it through sendHandleMessage with an int response code, or
 * show the server's message. Each call replaces asyncRequest (and soapObject for
 * acceptGenOrderTask), so an instance only holds its most recent request.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;
import android.text.TextUtils;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.HiddenTroubleDto;
import cn.mr.ams.android.dto.webgis.PatrolPointDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.dto.webgis.order.PdaOrderTaskDto;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 手持巡检任务及其他巡检服务
 */
public class TaskPatrolService extends BaseWebService {
    /** 响应类型[受理通用工单任务] */
    public final static int ACCEPT_GEN_ORDERTASK = 259;
    /** 响应类型[上报隐患] */
    public static final int REPORT_HIDDEN_TRUOBLE = 0x101;
    /**
     * 接口方法名称[上报隐患]
     */
    public static final String MethodReportHiddenTrouble = "reportHiddenTrouble";

    /** 响应类型[查询通用工单任务] */
    public final static int LIST_GEN_ORDERTASK = 258;
    /** 响应类型[提交通用工单任务] */
    public final static int FINISH_GEN_ORDERTASK = 260;

    /** 响应类型[自动巡检开关] */
    public final static int RECORD_AUTO_LINEISNP = 261;
    /**
     * 接口方法名称[受理线路巡检任务]
     */
    public static final String METHOD_INSP_LINE_TASK_BY_RES = "inspLineTaskByRes";
    /** 接口方法名称：开启/关闭自动巡检服务 */
    public static final String MethodRecordAutoInspLineSwitch = "recordAutoInspLineSwitch";

    /** 远程接口方法名称[线路巡检未完成任务列表] */
    public final static String METHOD_LIST_UNFINISH_LINE_TASK = "listUnFinishLineTask";

    /**
     * 消息循环。响应类型：查询附近的资源点
     */
    public final static int LIST_NEARBY_PATROLPOINT = 0x106;

    /**
     * 消息循环。响应类型:查询附近引导点对应的任务
     */
    public final static int LIST_TASK_NEARBY_PATROLPOINT = 0x107;

    /** 接口方法名称[批量巡检线路计划] */
    public static final String MethodBatchInspLinePlan = "batchInspLinePlan";
    /** 接口方法名称[查询线路巡检计划] */
    public static final String METHOD_LIST_LINE_PATROL_PLAN = "listLinePlan";
    /**
     * 消息循环。响应类型:查询引导点对应的隐患
     */
    public static final int LIST_HIDDENTROUBLE_NEARBY_PATROLPOINT = 0x109;

    /**
     * The context is handed to the base class; getContext() later supplies the string resources
     * for the progress texts.
     */
    public TaskPatrolService(Context context) {
        super(context);
    }

    @Override
    protected String getNamespace() {
        // Namespace used when acceptGenOrderTask builds its SoapObject, so it must match the
        // namespace the remote endpoint expects.
        return "http://publish.smc.webservice.mr.android/";
    }

    @Override
    protected String getServiceUri() {
        String serverPath = "";
        try {
            // The configured patrol server path is read from the system parameters held by the
            // app's aid database helper. Any exception thrown along this call chain is caught
            // below and handled like an empty path.
            serverPath = globalAmsApp.getAidDBHelper().getSystemParams().getPatrolServerPath();
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // built-in default base path.
            if (TextUtils.isEmpty(serverPath)) {
                serverPath = "http://203.0.113.10:7004/webgisamsMobile/ws/";
            }
        } catch (Exception e) {
            e.printStackTrace();
            serverPath = "http://203.0.113.10:7004/webgisamsMobile/ws/";
        }

        // The suffix is appended without adding a separator, so a configured path must end with
        // "/". For example, a path ending in "ws/" becomes "ws/android".
        return serverPath + "android";
    }

    /**
     * 受理线路巡检任务
     *
     * @param requestGson 请求参数(JSON)
     * @param showProgress 是否显示进度
     */
    public void doLinePatrolResTask(String requestGson, boolean showProgress) {
        // The progress text comes from a string resource. showProgress only decides whether that
        // progress is displayed.
        asyncRequest = new AsyncRequest(getContext()
                .getResources().getString(R.string.msg_patrol_task_accepting), getContext(),
                this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @SuppressWarnings("serial")
            @Override
            public boolean onCompleted(String result) {
                try {
                    LoggerUtils.v("受理线路巡检任务：", result);
                    // 转换操作
                    PdaResponse<List<PdaTaskDto>> pdaResponse = new PdaResponse<List<PdaTaskDto>>();
                    Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>() {
                    }.getType();
                    // The reply is read as a PdaResponse holding a list of PdaTaskDto. Malformed
                    // JSON only reaches the catch below, so the caller receives no message at all.
                    pdaResponse = getGsonInstance().fromJson(result, type);

                    if (pdaResponse.isSuccess()) {
                        // The response code is the literal 0, not one of the named constants, so
                        // the handler has to treat 0 as "line task accepted". On failure, only the
                        // server message is shown and nothing is sent to the handler.
                        sendHandleMessage(0, pdaResponse);
                    } else {
                        showMessage(pdaResponse.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The completion listener is attached before this request is issued.
        asyncRequest.request(METHOD_INSP_LINE_TASK_BY_RES, requestGson);
    }

    /**
     * 获取线路巡检未完成的任务列表
     *
     * @param requestGson PdaRequest
     * @param showProgress 是否显示进度
     */
    public void refreshLinePatrolResTaskData(String requestGson, boolean showProgress) {

        asyncRequest = new AsyncRequest(getContext()
                .getResources().getString(R.string.msg_patrol_task_loading), getContext(),
                this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @SuppressWarnings("serial")
            @Override
            public boolean onCompleted(String result) {
                try {
                    LoggerUtils.v("获取线路巡检任务：", result);
                    // 转换操作
                    PdaResponse<List<PdaTaskDto>> pdaResponse = new PdaResponse<List<PdaTaskDto>>();
                    Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>() {
                    }.getType();
                    pdaResponse = getGsonInstance().fromJson(result, type);

                    // Unlike the accept call, the response is forwarded with the literal code 1
                    // whether or not isSuccess() is true. The handler must therefore check success
                    // itself and read the message on failure.
                    sendHandleMessage(1, pdaResponse);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(METHOD_LIST_UNFINISH_LINE_TASK, requestGson);
    }

    /**
     * Start and stop both call recordAutoInspLineSwitch, and requestGson is the only argument that
     * differs between them. The on or off choice therefore has to be encoded in the JSON the
     * caller builds.
     */
    public void startAutoLinePatrolService(String requestGson, boolean showProgress) {
        asyncRequest = new AsyncRequest(getContext()
                .getResources().getString(R.string.msg_auto_line_patrol_starting), getContext(),
                this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @SuppressWarnings("serial")
            @Override
            public boolean onCompleted(String result) {
                try {
                    LoggerUtils.v("开启自动巡检服务：", result);
                    // 转换操作
                    PdaResponse<List<PdaTaskDto>> pdaResponse = new PdaResponse<List<PdaTaskDto>>();
                    Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>() {
                    }.getType();
                    // The reply is parsed as a list of PdaTaskDto, but only its success flag and
                    // message are used.
                    pdaResponse = getGsonInstance().fromJson(result, type);

                    if (pdaResponse.isSuccess()) {
                        // The switch result goes out under code 261 with the payload Boolean true.
                        // The stop call uses the same code with false, so the handler tells them
                        // apart only by the payload.
                        sendHandleMessage(RECORD_AUTO_LINEISNP, true);
                    } else {
                        showMessage(pdaResponse.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(MethodRecordAutoInspLineSwitch, requestGson);
    }

    /**
     * Mirror of startAutoLinePatrolService. Only the progress text, the log label and the false
     * payload on success differ.
     */
    public void stopAutoLinePatrolService(String requestGson, boolean showProgress) {

        asyncRequest = new AsyncRequest(getContext()
                .getResources().getString(R.string.msg_auto_line_patrol_stopping), getContext(),
                this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @SuppressWarnings("serial")
            @Override
            public boolean onCompleted(String result) {
                try {
                    LoggerUtils.v("关闭自动巡检服务：", result);
                    // 转换操作
                    PdaResponse<List<PdaTaskDto>> pdaResponse = new PdaResponse<List<PdaTaskDto>>();
                    Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>() {
                    }.getType();
                    pdaResponse = getGsonInstance().fromJson(result, type);

                    if (pdaResponse.isSuccess()) {
                        // Same code 261 as the start call, so the Boolean payload is the only sign
                        // that the service was switched off.
                        sendHandleMessage(RECORD_AUTO_LINEISNP, false);
                    } else {
                        showMessage(pdaResponse.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(MethodRecordAutoInspLineSwitch, requestGson);
    }

    /**
     * 提交隐患信息
     *
     * @param requestGson 请求参数(JSON)
     */
    public void reportHiddenTrouble(String requestGson) {

        // The progress text is a hard-coded string here rather than a string resource, and
        // setShowProgress is not called.
        asyncRequest = new AsyncRequest("正在上报隐患...", getContext(), this);

        asyncRequest.setSubmit(true);

        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                try {
                    PdaResponse<String> response = new PdaResponse<String>();
                    Type type = new TypeToken<PdaResponse<String>>() {
                    }.getType();
                    // The reply is read as a PdaResponse whose data is a plain String.
                    response = fromJson(result, type);
                    // The whole response is forwarded under code 0x101 (257) without checking
                    // isSuccess(). The handler decides between success and failure and shows any
                    // message itself.
                    sendHandleMessage(REPORT_HIDDEN_TRUOBLE, response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(MethodReportHiddenTrouble, requestGson);
    }
    /**
     * 查询通用工单任务
     */
    public void listGenOrderTask() {
        // A PdaRequest with no fields set is serialized as the request body, so the server has no
        // filter to apply beyond whatever it derives on its own side.
        PdaRequest<String> pdaRequest = new PdaRequest<String>();
        String requestGson = getGsonInstance().toJson(pdaRequest);
        asyncRequest = new AsyncRequest("正在获取通用工单任务...", getContext(), this);

        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                // Like most handlers here, a JSON syntax error is only printed.
                try {
                Type typeOf = new TypeToken<PdaResponse<List<PdaOrderTaskDto>>>() {
                }.getType();

                PdaResponse<List<PdaOrderTaskDto>> responseDto = getGsonInstance().fromJson(result, typeOf);
                if (responseDto.isSuccess()) {
                    // Only getData(), the list of PdaOrderTaskDto, is sent under code 258, not the
                    // response wrapper. A handler for 258 must cast the payload to that list.
                    sendHandleMessage(LIST_GEN_ORDERTASK, responseDto.getData());
                } else {
                    showMessage(responseDto.getMessage());
                }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The remote method name is passed as a literal here, unlike the methods that use a named
        // constant.
        asyncRequest.request("listOrderGenTaskNew", requestGson);
    }

    /**
     * 受理通用工单任务
     *
     * @param userCode 用户标识
     * @param orderId 任务ID
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void acceptGenOrderTask(String userCode, Long orderId, double longitude, double latitude) {
        asyncRequest = new AsyncRequest("正在受理通用工单任务...", getContext(), this);

        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                // 响应格式为 "状态码:消息"，状态码 0 表示成功
                if (!StringUtils.isBlank(result)) {
                    // Example: "0:ok" gives params[0] "0", so true is sent under code 259.
                    // "2:already accepted" shows "already accepted", and a bare "2" with no colon
                    // shows "2". In "2:a:b" only "a" is shown, because the text after the second
                    // colon falls into params[2].
                    String[] params = result.split("\\:");
                    if ("0".equals(params[0])) {
                        sendHandleMessage(ACCEPT_GEN_ORDERTASK, true);
                    } else {
                        showMessage(params.length > 1 ? params[1] : result);
                    }
                }

                return false;
            }
        });

        final String METHOD_NAME = "acceptOrderGenTask";
        // This call builds the SOAP body directly instead of sending a JSON string. The namespace
        // comes from getNamespace and the method name is acceptOrderGenTask.
        soapObject = new SoapObject(getNamespace(), METHOD_NAME);
        // The properties use positional names arg0 to arg3, so their order has to match the remote
        // method's parameter order: user code, order id, longitude, latitude.
        soapObject.addProperty("arg0", userCode);
        soapObject.addProperty("arg1", orderId);
        // Longitude and latitude are wrapped as SoapPrimitive values of the SOAP-encoding type
        // "double", with the text from StringUtils.toString as the value. This way they go out
        // with an explicit double type rather than as untyped properties.
        soapObject.addProperty("arg2", new SoapPrimitive(
                "http://schemas.xmlsoap.org/soap/encoding/", "double",
                StringUtils.toString(longitude)));
        soapObject.addProperty("arg3", new SoapPrimitive(
                "http://schemas.xmlsoap.org/soap/encoding/", "double",
                StringUtils.toString(latitude)));
        // The request overload used here takes the SoapObject rather than a JSON string.
        asyncRequest.request(METHOD_NAME, soapObject);
    }

    /**
     * 提交通用工单任务
     *
     * @param requestGson 请求参数(JSON)
     */
    public void finishGenOrderTask(String requestGson) {
        asyncRequest = new AsyncRequest("正在提交通用工单任务...", getContext(), this);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                Type typeOf = new TypeToken<PdaResponse<String>>() {
                }.getType();

                // The reply is read as a PdaResponse<String>, and only its success flag and
                // message are used.
                PdaResponse<String> responseDto = getGsonInstance().fromJson(result, typeOf);
                if (responseDto.isSuccess()) {
                    // In this branch isSuccess() is always true, so code 260 always carries
                    // Boolean true. Failures reach the user only through showMessage.
                    sendHandleMessage(FINISH_GEN_ORDERTASK, responseDto.isSuccess());
                } else {
                    showMessage(responseDto.getMessage());
                }
                return false;
            }
        });
        asyncRequest.request("finishOrderGenTask", requestGson);
    }

    /**
     * 查询附近的资源引导点信息
     *
     * @param requestGson 请求参数(JSON)
     * @param showProgress 是否显示进度
     */
    public void listNearbyPatrolPoint(String requestGson, boolean showProgress) {
        // The remote method name is the same as this Java method's name.
        final String METHOD_NAME = "listNearbyPatrolPoint";
        asyncRequest = new AsyncRequest("正在获取附近的资源点...", getContext(), this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                try {
                    // 转换操作
                    Type typeOf = new TypeToken<PdaResponse<List<PatrolPointDto>>>() {
                    }.getType();

                    // The reply is parsed into a list of PatrolPointDto. Malformed JSON is printed
                    // and otherwise dropped.
                    PdaResponse<List<PatrolPointDto>> responseDto = fromJson(result, typeOf);
                    if (responseDto.isSuccess()) {
                        // The whole response, not just its list, goes out under code 0x106 (262).
                        // The handler reads the patrol points through getData().
                        sendHandleMessage(LIST_NEARBY_PATROLPOINT, responseDto);
                    } else {
                        showMessage(responseDto.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(METHOD_NAME, requestGson);
    }

    /**
     * 查询资源点对应的任务
     *
     * @param requestGson 请求参数(JSON)
     * @param showProgress 是否显示进度
     */
    public void listTaskByPatrolPoint(String requestGson, boolean showProgress) {
        final String METHOD_NAME = "listTaskByPatrolPoint";
        asyncRequest = new AsyncRequest("正在获取资源点对应任务...", getContext(), this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                try {
                    // 转换操作
                    Type typeOf = new TypeToken<PdaResponse<List<PdaTaskDto>>>() {
                    }.getType();

                    // The reply is parsed into a list of PdaTaskDto, the same DTO type the
                    // line-task calls use.
                    PdaResponse<List<PdaTaskDto>> responseDto = fromJson(result, typeOf);
                    if (responseDto.isSuccess()) {
                        // The full response is sent under code 0x107 (263). Failure shows the
                        // message, and the handler receives nothing.
                        sendHandleMessage(LIST_TASK_NEARBY_PATROLPOINT, responseDto);
                    } else {
                        showMessage(responseDto.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(METHOD_NAME, requestGson);
    }

    /**
     * 查询资源点对应的隐患信息
     *
     * @param requestGson 请求参数(JSON)
     * @param showProgress 是否显示进度
     */
    public void listHiddenTroubleByPatrolPoint(String requestGson, boolean showProgress) {
        final String METHOD_NAME = "listHiddenTroubleByPatrolPoint";
        asyncRequest = new AsyncRequest("正在获取资源点对应隐患...", getContext(), this);
        asyncRequest.setShowProgress(showProgress);
        asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
            @Override
            public boolean onCompleted(String result) {
                try {
                    // 转换操作
                    Type typeOf = new TypeToken<PdaResponse<List<HiddenTroubleDto>>>() {
                    }.getType();

                    // The reply is parsed into a list of HiddenTroubleDto.
                    PdaResponse<List<HiddenTroubleDto>> responseDto = fromJson(result, typeOf);
                    if (responseDto.isSuccess()) {
                        // The full response is sent under code 0x109 (265). This code is distinct
                        // from 0x106 and 0x107, so one handler can route all three nearby lookups.
                        sendHandleMessage(LIST_HIDDENTROUBLE_NEARBY_PATROLPOINT, responseDto);
                    } else {
                        showMessage(responseDto.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        asyncRequest.request(METHOD_NAME, requestGson);
    }
}
