/*
 * Client for complaint work-order operations on a SOAP web service. Each public method names a
 * remote operation and packs its arguments, either as a ready JSON string or as a SoapObject with
 * positional properties arg0 onward. It then starts an AsyncRequest whose completion callback
 * parses the returned JSON into a PdaResponse. On success the result goes to sendHandleMessage
 * tagged with one of the codes declared here; otherwise the server's message is shown. Every call
 * overwrites the inherited asyncRequest field, and those that build a SoapObject also overwrite
 * soapObject, dropping the references from the previous call.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.dto.gims.EmosConstructionRecordDto;
import cn.mr.ams.android.model.gims.BusinessTroubleType;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 投诉工单客户服务
 */
public class ComplainOrderService extends BaseWebService {

	/**
	 * Codes 50 to 54, one per operation, tag each result passed to sendHandleMessage so the
	 * outcome of each request can be told apart.
	 */
	public static final int LIST_COMPLAIN_ORDER = 50;

	public static final int LOAD_TROUBLE_TYPE = 51;

	public static final int FINISH_COMPLAIN_ORDER = 52;

	public static final int LIST_COMPLAIN_ORDER_PHONE = 53;

	public static final int COMMIT_COMPLAIN_ORDER_PHONE = 54;

	public ComplainOrderService(Context context) {
		super(context);
	}

	@Override
	protected String getServiceUri() {
		// The endpoint is a fixed string, and getNamespace also qualifies every SoapObject built
		// below.
		return "http://203.0.113.10:7004/webgisamsMobile/ws/pdaBusinessOpenService";
	}

	@Override
	protected String getNamespace() {
		return "http://publish.smc.webservice.mr.pdaBusinessOpenService/";
	}

	/***
	 * 查询投诉工单
	 * 
	 * @param json
	 *            Gson序列化请求对象
	 * @param showProgress
	 */
	public void listComplainOrder(final String json, final boolean showProgress) {
		// The request goes out as the already serialized JSON string rather than a SoapObject.
		String methodName = "listComplainOrderNew";
		asyncRequest = new AsyncRequest("正在获取投诉工单...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String value) {
						PdaResponse<List<ComplainOrderDto>> response = new PdaResponse<List<ComplainOrderDto>>();
						// The anonymous TypeToken subclass keeps the full generic type, so Gson
						// builds ComplainOrderDto elements instead of untyped maps.
						Type listType = new TypeToken<PdaResponse<List<ComplainOrderDto>>>() {
						}.getType();

						response = getGsonInstance().fromJson(value, listType);

						if (response.isSuccess()) {
							// The whole PdaResponse, not just its data, is forwarded under
							// LIST_COMPLAIN_ORDER.
							sendHandleMessage(LIST_COMPLAIN_ORDER, response);
						} else {
							showMessage(response.getMessage());
						}

						return false;
					}
				});
		asyncRequest.request(methodName, json);
	}

	/***
	 * 加载故障类型数据
	 */
	public void loadTroubleType(String type) {
		String methodName = "loadTroubleTypeJson";
		soapObject = new SoapObject(getNamespace(), methodName);

		// The trouble-type filter is passed as the single positional parameter arg0.
		soapObject.addProperty("arg0", type);

		asyncRequest = new AsyncRequest("获取故障类型数据...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String value) {
				PdaResponse<List<BusinessTroubleType>> response = new PdaResponse<List<BusinessTroubleType>>();

				Type listType = new TypeToken<PdaResponse<List<BusinessTroubleType>>>() {
				}.getType();
				response = getGsonInstance().fromJson(value, listType);

				if (response.isSuccess()) {
					// Only the data list is forwarded here, unlike the list methods, so the
					// receiver gets the List<BusinessTroubleType> itself.
					sendHandleMessage(LOAD_TROUBLE_TYPE, response.getData());
				} else {
					showMessage(response.getMessage());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);
	}

	/***
	 * 完成投诉工单传送参数构造
	 * 
	 * @param complainId
	 *            投诉工单id
	 * @param stepId
	 *            步骤id
	 * @param userId
	 *            当前用户id
	 * @param construction
	 *            现场施工过程对象
	 */
	public void finishComplainOrder(final Long complainId, final Long stepId,
			final String userId, final EmosConstructionRecordDto construction) {
		final String methodName = "commitComplainOrderNew";
		soapObject = new SoapObject(getNamespace(), methodName);
		// Argument order arg0 to arg3 must match the remote operation's parameter order; the
		// construction record travels as a JSON string in arg3.
		soapObject.addProperty("arg0", complainId);
		soapObject.addProperty("arg1", stepId);
		soapObject.addProperty("arg2", userId);
		soapObject.addProperty("arg3", getGsonInstance().toJson(construction));

		asyncRequest = new AsyncRequest("正在提交工单...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String value) {

						try {
							Type type = new TypeToken<PdaResponse<String>>() {
							}.getType();
							PdaResponse<String> response = getGsonInstance()
									.fromJson(value, type);
							// The server message is shown whether or not the commit succeeded;
							// only on success is Boolean true also sent under
							// FINISH_COMPLAIN_ORDER.
							showMessage(response.getMessage());
							if (response.isSuccess()) {
								sendHandleMessage(FINISH_COMPLAIN_ORDER,response.isSuccess());
							}

						} catch (JsonSyntaxException e) {
							// Only malformed JSON is caught here, and it is just logged, so no
							// message is shown for that case.
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, soapObject);
	}

	/***
	 * 查询投诉工单(来自电话)
	 * 
	 * @param json
	 *            Gson序列化请求对象
	 * @param showProgress
	 */
	public void listComplainOrderPhone(final String json,
			final boolean showProgress) {
		// Same flow as listComplainOrder but against the phone-sourced operation, with the whole
		// response forwarded under LIST_COMPLAIN_ORDER_PHONE.
		final String methodName = "listComplainOrderPhone";
		asyncRequest = new AsyncRequest("正在获取投诉工单...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String value) {
						PdaResponse<List<ComplainOrderDto>> response = new PdaResponse<List<ComplainOrderDto>>();
						Type listType = new TypeToken<PdaResponse<List<ComplainOrderDto>>>() {
						}.getType();

						response = getGsonInstance().fromJson(value, listType);

						if (response.isSuccess()) {
							sendHandleMessage(LIST_COMPLAIN_ORDER_PHONE,
									response);
						} else {
							showMessage(response.getMessage());
						}

						return false;
					}
				});
		asyncRequest.request(methodName, json);
	}

	/***
	 * 完成投诉工单发送(来自电话)
	 * 
	 * @param complainId
	 *            投诉工单id
	 * @param stepId
	 *            步骤id
	 * @param userId
	 *            当前用户id
	 * @param construction
	 *            现场施工过程对象
	 */
	public void commitComplainOrderPhone(final Long complainId,
			final Long stepId, final String userId,
			final EmosConstructionRecordDto construction) {
		// Builds the same four positional arguments as finishComplainOrder but sends them to the
		// phone-sourced commit operation.
		final String methodName = "commitComplainOrderPhone";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", complainId);
		soapObject.addProperty("arg1", stepId);
		soapObject.addProperty("arg2", userId);
		soapObject.addProperty("arg3", getGsonInstance().toJson(construction));

		asyncRequest = new AsyncRequest("正在提交工单...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String value) {

						try {
							Type type = new TypeToken<PdaResponse<String>>() {
							}.getType();
							PdaResponse<String> response = getGsonInstance()
									.fromJson(value, type);
							showMessage(response.getMessage());
							if (response.isSuccess()) {
								// On success Boolean true is sent under
								// COMMIT_COMPLAIN_ORDER_PHONE; the message was already shown in
								// either case.
								sendHandleMessage(COMMIT_COMPLAIN_ORDER_PHONE,
										response.isSuccess());
							}

						} catch (Exception e) {
							// Any exception from parsing or handling is caught and logged here, a
							// wider catch than the JsonSyntaxException one in finishComplainOrder.
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, soapObject);
	}

}
