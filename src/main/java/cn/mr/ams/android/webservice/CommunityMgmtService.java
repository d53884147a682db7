/*
 * Wraps the community-management SOAP operations of a remote service for an Android client. Each
 * public method follows the same path: it replaces the shared asyncRequest with a new AsyncRequest
 * carrying a loading message from the string resources, builds the call payload, and sets whether
 * progress is shown. It then registers a completion callback and only then starts the request. The
 * payload is either a SoapObject with positional properties or a prepared string. Most callbacks
 * parse the JSON reply with Gson into a PdaResponse of the expected element type and pass it to
 * sendHandleMessage under a message code, usually the caller's what value.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.community.AgentCorp;
import cn.mr.ams.android.view.community.BusinessDto;
import cn.mr.ams.android.view.community.CommunityOrder;
import cn.mr.ams.android.view.community.DeviceOrder;
import cn.mr.ams.android.view.community.OverlayAddressDto;
import cn.mr.ams.android.view.community.PortOrder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Extends BaseWebService and supplies it with a namespace and an endpoint through the two
 * overrides below; everything else is request construction and reply decoding.
 */
public class CommunityMgmtService extends BaseWebService {

	/**
	 * Each of these strings is the operation name the server receives. A method uses its constant
	 * both as the SoapObject method name and as the first argument to asyncRequest.request, so
	 * changing one value changes both places.
	 */
	private final String MethodGetCommunityInfo = "getCommunityInfo";

	private final String MethodListAgentcorp = "listAgentcorp";

	private final String MethodListAgentcorpteam = "listAgentcorpteam";

	private final String MethodUpdateCommunity = "updateCommunity";

	private final String MethodGetDeviceResourceInfo = "getDeviceResourceInfo";

	private final String MethodGetDeviceDetInfo = "getDeviceDetInfo";

	/**
	 * Sent exactly as spelled; any change has to match the operation name the server exposes.
	 */
	private final String MethodSaveDeviceOrder = "saveDeciceOrder";

	private final String MethodGetPortOrderInfo = "getPortOrderInfo";

	private final String MethodGetBusinessInfo = "getBusinessInfo";

	private final String MethodUpdateAddress = "updateAddress";

	private final String MethodGetOverlayAddressOrder = "getOverlayAddressOrder";

	/**
	 * Used with a prepared string body rather than a SoapObject, so the caller fully controls the
	 * payload format for this operation.
	 */
	private final String MethodUpdatePortActualStatus= "updatePortActualStatus";

	private final String MethodGetListUnoverlayAddress= "getListUnoverlayAddress";

	private final String MethodUpdateOverlayAddressRelation= "updateOverlayAddressRelation";


	@Override
	protected String getNamespace() {
		// Returned to the base class through this override; the SoapObjects built below pass their
		// own namespace string instead of calling this.
		return "http://www.service.example/Gims/";
	}
	@Override
	protected String getServiceUri() {
		return "http://203.0.113.87/Gims/services/AndroidServeiceEndPoint";
	}

	/**
	 * The context is kept by the base class and read back through getContext() to load message
	 * strings and to construct each AsyncRequest.
	 */
	public CommunityMgmtService(Context context) {
		super(context);

	}

	/**
	 * 获取小区资源信息
	 */
	public void listneedCommunityOrder(boolean isProcess, int start, int limit, String area,
			String corpGridId, String latitude, String longitude, String sects) {
		// Every public method overwrites this inherited field, so after two overlapping calls the
		// field refers only to the later request.
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_manage_list_loading), getContext(), this);

		// Properties are added in call order under the names written here, and the server binds
		// them by those names. Renaming a key or changing its order can detach a parameter.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodGetCommunityInfo);
		request.addProperty("arg0", start);
		request.addProperty("agr1", limit);
		request.addProperty("arg2", area);
		request.addProperty("agr3", corpGridId);
		request.addProperty("agr4", latitude);
		request.addProperty("agr5", longitude);
		request.addProperty("agr6", sects);

		// Set before request() is called so the flag takes effect for this call.
		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				List<CommunityOrder> list = new ArrayList<CommunityOrder>();
				PdaResponse<List<CommunityOrder>> pdaResponse = new PdaResponse<List<CommunityOrder>>();
				Gson gson = getGsonInstance();

				Type type = new TypeToken<PdaResponse<List<CommunityOrder>>>() {
				}.getType();

				try {
					pdaResponse = gson.fromJson(result, type);
					// Always posts message code 1, unlike the other methods, which post the
					// caller's what value. Handlers for this list must listen on 1.
					sendHandleMessage(1, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// Started only after the callback is registered, so the reply always finds a listener in
		// place.
		asyncRequest.request(MethodGetCommunityInfo, request);
	}

	/** 列表查询代维*/
	public void listAgentcorpForComboBox(boolean isProcess,String Area, String AgentType,final int what)
	{
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_manage_list_loading), getContext(), this);

		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodListAgentcorp);
		// The two arguments are area and agent type, in that order, as arg0 and arg1.
		request.addProperty("arg0", Area);
		request.addProperty("arg1", AgentType);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<AgentCorp> list = new ArrayList<AgentCorp>();
					PdaResponse<List<AgentCorp>> pdaResponse = new PdaResponse<List<AgentCorp>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<AgentCorp>>>() {
					}.getType();

					pdaResponse = gson.fromJson(result, type);
					// Passing through the caller's what code lets one handler tell apart several
					// combo boxes filled by the same method.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodListAgentcorp, request);
	}

	/**查询代维班组数据填充combobox控件*/
	public void listAgentCorpTeamForComBox(boolean isProcess,String area, String agCode, String agType, final int what)
	{
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_manage_list_loading), getContext(), this);

		// The team list is decoded into the same AgentCorp element type as the company list below,
		// so both share one DTO shape.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodListAgentcorpteam);
		request.addProperty("arg0", area);
		request.addProperty("arg1", agCode);
		request.addProperty("arg2", agType);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<AgentCorp> list = new ArrayList<AgentCorp>();
					PdaResponse<List<AgentCorp>> pdaResponse = new PdaResponse<List<AgentCorp>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<AgentCorp>>>() {
					}.getType();

					pdaResponse = gson.fromJson(result, type);
					// A JSON syntax error falls to the catch, and nothing is posted for this
					// request.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodListAgentcorpteam, request);
	}

	/**维护小区数据*/
	public void updateCommunity(boolean isProcess,String jsonBody, String type,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_manage_updating), getContext(), this);

		// Both the JSON body and the type string go out as plain string properties; the server
		// interprets them.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodUpdateCommunity);
		request.addProperty("arg0", jsonBody);
		request.addProperty("arg1", type);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				// The raw reply text is posted without parsing, so the receiving handler must
				// decode it itself.
				sendHandleMessage(what, result);
				return false;
			}
		});
		asyncRequest.request(MethodUpdateCommunity, request);
	}

	/**获取小区对应的设备资源信息 */
	public void listneedDeviceOrder(boolean isProcess,String entityCode, String typeCode,int start, int limit,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_resource_loading), getContext(), this);

		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodGetDeviceResourceInfo);
		request.addProperty("arg0", entityCode);
		request.addProperty("arg1", typeCode);
		// start and limit page the result. For example, start 20 with limit 10 asks the server for
		// the third page of ten rows.
		request.addProperty("arg2", start);
		request.addProperty("arg3", limit);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<DeviceOrder> list = new ArrayList<DeviceOrder>();
					PdaResponse<List<DeviceOrder>> pdaResponse = new PdaResponse<List<DeviceOrder>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<DeviceOrder>>>() {
					}.getType();

					pdaResponse = gson.fromJson(result, type);
					// Posted only when Gson parses without a syntax error.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodGetDeviceResourceInfo, request);
	}
	/**	获取设备资源详情*/
	public void listneedDeviceDetOrder(boolean isProcess,String id,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_det), getContext(), this);

		// The detail lookup takes only the record id, and its reply is decoded as a list of
		// DeviceOrder, the same shape as the paged list.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodGetDeviceDetInfo);
		request.addProperty("arg0", id);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<DeviceOrder> list = new ArrayList<DeviceOrder>();
					PdaResponse<List<DeviceOrder>> pdaResponse = new PdaResponse<List<DeviceOrder>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<DeviceOrder>>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					// The caller's what code distinguishes this detail reply from the list reply,
					// which uses the same element type.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodGetDeviceDetInfo, request);
	}
	/**保存和新增设备资源信息*/
	public void saveDeviceOrder(boolean isProcess,String jsonBody, String type,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_submitting), getContext(), this);

		// Shares the submitting message with updatePortActualStatus; only the operation name
		// differs.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodSaveDeviceOrder);
		request.addProperty("arg0", jsonBody);
		request.addProperty("arg1", type);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				// A JsonSyntaxException is logged, and an empty or malformed reply keeps the
				// fresh PdaResponse.
				Type type = new TypeToken<PdaResponse<String>>() {}.
						getType();
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Gson gson = getGsonInstance();
				try {
					// Gson gives a first PdaResponse, and then PdaResponse's own fromJson is
					// applied to the raw text. Its return value becomes the response that is sent.
					PdaResponse<String> parsed = gson.fromJson(result, type);
					if (parsed != null) {
						pdaResponse = parsed.fromJson(result);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Outside the try, so a message is posted on every completion, including after a
				// parse failure. That lets the caller always close its save flow.
				sendHandleMessage(what, pdaResponse);
				return false;
			}
		});
		asyncRequest.request(MethodSaveDeviceOrder, request);
	}

	/** 	获取设备端口信息*/
	public void listneedPortOrder(boolean isProcess,String id,int start, int limit,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_port_loading), getContext(), this);

		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodGetPortOrderInfo);
		// Device id first, then the paging pair.
		request.addProperty("arg0", id);
		request.addProperty("arg1", start);
		request.addProperty("arg2", limit);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<PortOrder> list = new ArrayList<PortOrder>();
					PdaResponse<List<PortOrder>> pdaResponse = new PdaResponse<List<PortOrder>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<PortOrder>>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					// The port list is posted only if parsing succeeds.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodGetPortOrderInfo, request);
	}

	/** 	--保存端口信息--*/
	public void updatePortActualStatus(boolean isProcess,String jsonBody,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_submitting), getContext(), this);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<String> pdaResponse = new PdaResponse<String>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<String>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// No SoapObject is built here: the caller's jsonBody string is handed straight to request,
		// so its format must already match what the server expects.
		asyncRequest.request(MethodUpdatePortActualStatus, jsonBody);
	}

	/** 	获得业务信息*/
	public void listneedBusinessInfo(boolean isProcess,String id, int start, int limit,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_business_info_loading), getContext(), this);

		// Same id-then-paging layout as the port query.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/",MethodGetBusinessInfo);
		request.addProperty("arg0", id);
		request.addProperty("arg1", start);
		request.addProperty("arg2", limit);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<BusinessDto> list = new ArrayList<BusinessDto>();
					PdaResponse<List<BusinessDto>> pdaResponse = new PdaResponse<List<BusinessDto>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<BusinessDto>>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					// Reply is decoded as a list of BusinessDto under the caller's what code.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodGetBusinessInfo, request);
	}


	/** 修改设备地址*/
	public void updateAddress(boolean isProcess,String id, String type, String name,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_overlay_address_update), getContext(), this);

		// Three string properties, in this order: id, type and the new name.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodUpdateAddress);
		request.addProperty("arg0", id);
		request.addProperty("arg1", type);
		request.addProperty("arg2", name);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				Type type = new TypeToken<PdaResponse<String>>() {}.
						getType();
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				Gson gson = getGsonInstance();
				// Same two parse steps as in saveDeviceOrder: Gson first, then PdaResponse's own
				// fromJson on the raw text. Here neither step sits in a try or behind a null
				// check.
				pdaResponse = gson.fromJson(result, type);
				pdaResponse = pdaResponse.fromJson(result);
				sendHandleMessage(what, pdaResponse);

				return false;
			}
		});
		asyncRequest.request(MethodUpdateAddress, request);
	}

	/**获取业务覆盖地址信息*/
	public void listneedOverlayAddressOrder(boolean isProcess,String id, String type, int start,int limit,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_overlay_address_loading), getContext(), this);

		// Four properties, in this order: id, type, start, limit. The first two select the record
		// and the last two page its covered addresses.
		SoapObject request = new SoapObject("http://publish.smc.webservice.mr.android/", MethodGetOverlayAddressOrder);
		request.addProperty("arg0", id);
		request.addProperty("arg1", type);
		request.addProperty("arg2", start);
		request.addProperty("arg3", limit);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					List<OverlayAddressDto> list = new ArrayList<OverlayAddressDto>();
					PdaResponse<List<OverlayAddressDto>> pdaResponse = new PdaResponse<List<OverlayAddressDto>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<OverlayAddressDto>>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					// Posted under the caller's what code once Gson has produced the typed list.
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodGetOverlayAddressOrder, request);
	}

	/**获取未覆盖地址信息*/
	public void getUncoveredAddressOrder(boolean isProcess,String requestContent,final int what) {
		// Reuses the covered-address loading message, since both lookups return the same
		// OverlayAddressDto list.
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_overlay_address_loading), getContext(), this);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<List<OverlayAddressDto>> pdaResponse = new PdaResponse<List<OverlayAddressDto>>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<List<OverlayAddressDto>>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// The caller supplies the whole request content as one string, which is passed on
		// unchanged.
		asyncRequest.request(MethodGetListUnoverlayAddress, requestContent);
	}

	/**保存关联覆盖地址*/
	public void updateOverlayAddressRelation(boolean isProcess,String requestContent,final int what) {
		asyncRequest = new AsyncRequest(getContext().getResources().
				getString(R.string.msg_community_device_overlay_address_update), getContext(), this);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					// A single-string result is expected here rather than a list, matching the
					// other update operations.
					PdaResponse<String> pdaResponse = new PdaResponse<String>();
					Gson gson = getGsonInstance();

					Type type = new TypeToken<PdaResponse<String>>() {}.getType();

					pdaResponse = gson.fromJson(result, type);
					sendHandleMessage(what, pdaResponse);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// The relation update also sends a caller-built string, so the caller decides which
		// addresses it links.
		asyncRequest.request(MethodUpdateOverlayAddressRelation, requestContent);
	}
}
