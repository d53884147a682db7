/*
 * Client for a remote mobile web service that fetches user details, server time, system
 * parameters, batch progress and patrol task data, generates passwords, records leave check-ins
 * and updates user info. getUserInfo(String) and getServerTime call httpRequest on the calling
 * thread and return the parsed value. fetchBatchState also calls httpRequest but reports through
 * the handler. The other methods build an AsyncRequest, attach a completion callback and fire the
 * request. Each callback parses the JSON reply into a PdaResponse through a Gson TypeToken and
 * passes the outcome to the caller's handler as a message whose what code is a constant below, a
 * literal 1, or a caller-supplied value.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.dto.common.VacationStatus;
import cn.mr.ams.android.dto.webgis.PdaCommonBatchProgressDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepConfig;
import cn.mr.ams.android.dto.webgis.patrol.InspTemInsConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepConfig;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CommonService extends BaseWebService{

	/**
	 * Handler what codes: FETCHBATCHSTATE is 0 and the rest run from 0x1002 (4098) to 0x1007
	 * (4103), while the user-info callbacks use a bare 1, so a handler shared across calls must
	 * tell these apart.
	 */
	public static final int FETCHBATCHSTATE=0;
	public static final int GET_PDAVERSION_INFO = 0x1002;
	public static final int USER_CHECKIN = 0x1003;
	public static final int MODIFY_USER_IFNO = 0x1004;
	public static  final int OBTAIN_PATROL_NUMS = 0x1005;
	public static final int LIST_PATROL_RES = 0x1006;
	public static final int ANNOUNCE_INFO=0x1007;

	public CommonService(Context context) {
		super(context);
	}

	public CommonService(){
		super();
	}


	/**
	 * Operation names passed as the first argument of httpRequest or AsyncRequest.request; most
	 * methods instead hold their name in a local string.
	 */
	public final static String MethodGetUserInfo = "getUserInfo";
	public final static String MethodFetchBatchState = "fetchBatchState";
	public final static String MethodGetAnnounceInfo = "listAnnounces";

	/**
	 * Namespace also used when building the SOAP request object in the two-argument getUserInfo.
	 */
	@Override
	protected String getNamespace() {
		return "http://publish.smc.webservice.mr.android/";
	}

	@Override
	protected String getServiceUri() {
		return "http://203.0.113.10:7004/webgisamsMobile/ws/android";
	}

	/**
	 * 获取用户信息
	 */
	public PdaUserInfo getUserInfo(String imsi){
		// Stays null when the reply reports failure or a WebServiceException is caught; a
		// JsonSyntaxException from parsing is not caught here and reaches the caller.
		PdaUserInfo userInfo = null;
		try {
			String result = httpRequest(MethodGetUserInfo, imsi);
			PdaResponse<PdaUserInfo> pdaResponse = new PdaResponse<PdaUserInfo>();
			// The TypeToken keeps the generic argument, so Gson builds a PdaUserInfo for the data
			// field rather than a generic map.
			Type type = new TypeToken<PdaResponse<PdaUserInfo>>() {}.getType();

			pdaResponse = getGsonInstance().fromJson(result, type);
			if(pdaResponse.isSuccess()) {
				userInfo = pdaResponse.getData();
			}
		} catch (WebServiceException e) {
			showMessage(e.getMessage());
		}
		return userInfo;
	}

	public PdaUserInfo getUserInfo2(String imsi) {

		// Replaces the shared asyncRequest field; a reply whose success flag is false produces
		// neither a message nor a stored result.
		asyncRequest = new AsyncRequest("message", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {


				PdaResponse<PdaUserInfo> pdaResponse = new PdaResponse<PdaUserInfo>();
				Type type = new TypeToken<PdaResponse<PdaUserInfo>>() {}.getType();

				pdaResponse = getGsonInstance().fromJson(result, type);
				if(pdaResponse.isSuccess()) {
					setResult(pdaResponse.getData());
					Message msg = getHandler().obtainMessage();
					msg.what = 1;
					msg.obj = pdaResponse.getData();

					getHandler().sendMessage(msg);
					Log.i("CommonService", pdaResponse.getData().getLoginName());
				}
				return false;
			}
		});
		asyncRequest.request(MethodGetUserInfo, imsi);
		// the request is asynchronous: the user info arrives later through the handler as message 1 (and setResult)
		return null;
	}
		/**
         * 获取用户信息
         * @param showDialog
         */
        public void getUserInfo(String imsi, boolean showDialog) {
                // Unlike getUserInfo2, the request is sent as a SOAP object whose single property
                // arg0 carries the IMSI, and the progress dialog is optional.
                asyncRequest = new AsyncRequest(getContext().getResources().getString(R.string.msg_loading_user_info), getContext(), this);
                SoapObject soapRequest = new SoapObject(getNamespace(), "getUserInfo");
                soapRequest.addProperty("arg0", imsi);
                asyncRequest.setShowProgress(showDialog);
                asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

                        @Override
                        public boolean onCompleted(String result) {

                                try {

                                        LoggerUtils.v("获取用户信息：", result);

                                        if (result != null) {
                                                Type type = new TypeToken<PdaResponse<PdaUserInfo>>() {}.getType();

                                                PdaResponse<PdaUserInfo> pdaResponse = fromJson(result, type);
                                                // Message 1 carries the whole PdaResponse, not just
                                                // its data, so the handler must check isSuccess
                                                // itself; a null reply or malformed JSON shows the
                                                // load-failed text and sends no message.
                                                sendHandleMessage(1, pdaResponse);

                                        } else {
                                                showMessage(getContext().getResources().getString(R.string.msg_load_user_info_failed));
                                        }

                                } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        showMessage(getContext().getResources().getString(R.string.msg_load_user_info_failed));
                                }

                                return false;
                        }
                });
                asyncRequest.request(MethodGetUserInfo, soapRequest);
        }
	/**
	 * 查询批处理是否完成
	 */
	public void fetchBatchStateAsync(String requestGson) {
		asyncRequest=new AsyncRequest("正在查询批处理完成情况...", getContext(), this);
		// The caller's handler is handed to the request itself, and no progress dialog is shown.
		asyncRequest.setHandler(getHandler());
		asyncRequest.setShowProgress(false);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
			
			@Override
			public boolean onCompleted(String result) {
				PdaResponse<PdaCommonBatchProgressDto> pdaReponse=new PdaResponse<PdaCommonBatchProgressDto>();
				Type type=new TypeToken<PdaResponse<PdaCommonBatchProgressDto>>(){}.getType();
				pdaReponse=getGsonInstance().fromJson(result, type);
				// Sends only the data part, with no success check, under code 0; the bare
				// PdaCommonBatchProgressDto gives Gson no element type for its generic content,
				// unlike the typed variants in fetchBatchState.
				sendHandleMessage(CommonService.FETCHBATCHSTATE, pdaReponse.getData());
				return false;
			}
		});
		asyncRequest.request(MethodFetchBatchState, requestGson);
	}

	/**
	 * 查询批处理是否完成：非线路巡检、质检工单、工单管理
	 */
	public void fetchBatchState(String requestGson,String footPatrolType) {
		try {
			// Runs on the calling thread; the label then picks which step-config type Gson builds
			// inside the batch progress data.
			String result = httpRequest(MethodFetchBatchState, requestGson);

			// Labels must match exactly. For example, the third label yields a
			// List<OrderStepConfig> payload. A label outside the three sends no message, while a
			// null label or any request or parse failure ends in the catch, which sends code 0
			// with null data.
			if (footPatrolType.equals("非线路巡检")) {
				PdaResponse<PdaCommonBatchProgressDto<List<KeyValueDto<InspTemInsConfig>>>> pdaReponse = new PdaResponse<PdaCommonBatchProgressDto<List<KeyValueDto<InspTemInsConfig>>>>();
				Type type = new TypeToken<PdaResponse<PdaCommonBatchProgressDto<List<KeyValueDto<InspTemInsConfig>>>>>() {}.getType();
				pdaReponse = getGsonInstance().fromJson(result, type);
				sendHandleMessage(CommonService.FETCHBATCHSTATE, pdaReponse.getData());
			} else if (footPatrolType.equals("质检工单")) {
				PdaResponse<PdaCommonBatchProgressDto<List<QualityOrderStepConfig>>> pdaReponse = new PdaResponse<PdaCommonBatchProgressDto<List<QualityOrderStepConfig>>>();
				Type type = new TypeToken<PdaResponse<PdaCommonBatchProgressDto<List<QualityOrderStepConfig>>>>() {}.getType();
				pdaReponse = getGsonInstance().fromJson(result, type);
				sendHandleMessage(CommonService.FETCHBATCHSTATE, pdaReponse.getData());
			} else if(footPatrolType.equals("工单管理")){
				PdaResponse<PdaCommonBatchProgressDto<List<OrderStepConfig>>> pdaReponse = new PdaResponse<PdaCommonBatchProgressDto<List<OrderStepConfig>>>();
				Type type = new TypeToken<PdaResponse<PdaCommonBatchProgressDto<List<OrderStepConfig>>>>() {}.getType();
				pdaReponse = getGsonInstance().fromJson(result, type);
				sendHandleMessage(CommonService.FETCHBATCHSTATE, pdaReponse.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendHandleMessage(CommonService.FETCHBATCHSTATE, null);
		}
	}

	/**
	 * 获取服务器时间
	 */
	public Date getServerTime() {
		// Stays null unless a reply reports success.
		Date result = null;
		String methodName = "getServerTime";
		// An empty Integer request is serialized as the body; its data field is never set.
		PdaRequest<Integer> request = new PdaRequest<Integer>();
		try {
			String json = httpRequest(methodName, getGsonInstance().toJson(request));
			Type type = new TypeToken<PdaResponse<Date>>() {}.getType();
			PdaResponse<Date> response = getGsonInstance().fromJson(json, type);

			if (response.isSuccess()) {
				result = response.getData();
			}
		} catch (WebServiceException e) {
			// A WebServiceException on the first attempt triggers exactly one identical retry; a
			// failure there, or any other exception on the first attempt, is only printed and
			// leaves the result null.
			try {
				String json = httpRequest(methodName, getGsonInstance().toJson(request));
				Type type = new TypeToken<PdaResponse<Date>>() {}.getType();
				PdaResponse<Date> response = getGsonInstance().fromJson(json, type);

				if (response.isSuccess()) {
					result = response.getData();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取pda系统参数
	 */
	public void getPdaVersionInfo(){
		String methodName = "getPdaVersionInfo";
		PdaRequest<String> request = new PdaRequest<String>();
		// Empty progress text with progress hidden; the body is an empty PdaRequest<String>.
		asyncRequest = new AsyncRequest("", getContext(), this);
		asyncRequest.setShowProgress(false);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {

				try {
					Type type = new TypeToken<PdaResponse<SystemParams>>() {}.getType();
					PdaResponse<SystemParams> pdaResponse = getGsonInstance().fromJson(result, type);
					// Only a successful reply sends GET_PDAVERSION_INFO with the SystemParams; a
					// failed reply or bad JSON sends nothing.
					if(pdaResponse.isSuccess()){
						sendHandleMessage(GET_PDAVERSION_INFO, pdaResponse.getData());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}



				return false;
			}
		});
		asyncRequest.request(methodName, getGsonInstance().toJson(request));
	}

	/**
	 * 获取随机密码
	 * @param systemRequest
	 */
	public void getRandomPassword(String systemRequest, boolean showDialog, final int messageWhat) {
		String methodName = "generateNewPwd";
		asyncRequest = new AsyncRequest(getContext().getResources().getString(R.string.reset_loading_random_password), getContext(), this);
		asyncRequest.setShowProgress(showDialog);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {

				try {
					Type type = new TypeToken<PdaResponse<String>>() {}.getType();
					PdaResponse<String> pdaResponse = fromJson(result, type);

					// The parsed response goes out under the caller's messageWhat whether or not
					// it reports success.
					sendHandleMessage(messageWhat, pdaResponse);

				} catch (Exception e) {

					e.printStackTrace();
					// Any exception during parsing or sending becomes a fresh response carrying
					// only the web-service error text, so the handler still receives a message
					// under messageWhat.
					PdaResponse<String> failed = new PdaResponse<String>();
					failed.setMessage(getContext().getString(R.string.msg_exception_web_service));
					sendHandleMessage(messageWhat, failed);
				}

				return false;
			}
		});
		asyncRequest.request(methodName, systemRequest);
	}

	public void userCheckIn(int status) {
		String methodName = "userCheckin";
		PdaRequest<Integer> request = new PdaRequest<Integer>();

		request.setData(status);
		// The status chooses the progress text. For example, VacationStatus.Leaving.getValue()
		// shows the leave text, and a value matching neither constant leaves it empty.
		String message="";
		if(VacationStatus.CancelLeaving.getValue()==status){
			message="正在进行销假操作...";
		} else if(VacationStatus.Leaving.getValue()==status) {
			message="正在进行请假操作...";
		}
		asyncRequest = new AsyncRequest(message, getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {

				Type type = new TypeToken<PdaResponse<Integer>>() {}.getType();
				PdaResponse<Integer> pdaResponse = getGsonInstance().fromJson(result, type);
				// Only success sends USER_CHECKIN with the returned Integer, but the server
				// message is shown in both cases.
				if(pdaResponse.isSuccess()){
					sendHandleMessage(USER_CHECKIN, pdaResponse.getData());
				}
				showMessage(pdaResponse.getMessage());

				return false;
			}
		});
		asyncRequest.request(methodName, getGsonInstance().toJson(request));
	}

	public void modifyUserInfo(String systemRequest) {
		String methodName = "modifyUserInfo";

		asyncRequest = new AsyncRequest("正在请求...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {

				Type type = new TypeToken<PdaResponse<String>>() {}.getType();
				PdaResponse<String> pdaResponse = fromJson(result, type);
				if(pdaResponse.isSuccess()){
					// The handler receives only true, never the response; a failed reply sends
					// nothing and relies on the shown server message.
					sendHandleMessage(MODIFY_USER_IFNO, true);
				}
				// A null message is skipped, so a successful reply without text shows nothing.
				if(pdaResponse.getMessage()!=null)
				{
					showMessage(pdaResponse.getMessage());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, systemRequest);
	}

	/**
	 * 巡检资源点数目信息
	 * @param args
	 */
	public void obtainFnshAndUnfnshTaskAmountInTime(String args) {
		String methodName = "obtainFnshAndUnfnshTaskAmountInTime";

		asyncRequest = new AsyncRequest("正在获取巡资源点数目信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {



				Type type = new TypeToken<PdaResponse<List<KeyValueDto<Long>>>>() {}.getType();
				PdaResponse<List<KeyValueDto<Long>>> pdaResponse = fromJson(result, type);
				// Sends the whole response under OBTAIN_PATROL_NUMS with no success check, so the
				// handler must read isSuccess before using the list of KeyValueDto<Long> pairs.
				sendHandleMessage(OBTAIN_PATROL_NUMS, pdaResponse);
				return false;
			}
		});
		asyncRequest.request(methodName, args);
	}

	/**
	 * 获取巡检相关的资源点信息
	 * @param args
	 */
	public void listFnshAndUnfnshTaskInLocation(String args){
		String methodName = "listFnshAndUnfnshTaskInLocation";

		asyncRequest = new AsyncRequest("正在获取巡检资源信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {

				Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>(){}.getType();
				PdaResponse<List<PdaTaskDto>> pdaResponse = fromJson(result, type);
				// Success sends the PdaTaskDto list under LIST_PATROL_RES; failure shows the
				// server message and sends no message to the handler.
				if(pdaResponse.isSuccess()){
					sendHandleMessage(LIST_PATROL_RES, pdaResponse.getData());
				} else {
					showMessage(pdaResponse.getMessage());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, args);
	}

}
