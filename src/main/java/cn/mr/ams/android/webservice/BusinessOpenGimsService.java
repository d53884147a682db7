/*
 * Wraps a remote resource service for devices, ports, dictionaries, terminals and addresses used
 * while opening or reworking a business order. Synchronous methods pass either a ready-made JSON
 * string or a SoapObject to httpRequest. They decode the reply with Gson into a PdaResponse, and
 * most turn an exception into a failed response with a local message. Asynchronous methods build
 * the request, create an AsyncRequest bound to this service, and register a callback. That
 * callback decodes the reply and posts the result through sendHandleMessage under one of the codes
 * declared below. Methods that build requests store them in the inherited soapObject and
 * asyncRequest fields, so each new call replaces the objects an earlier call left there.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.CapableAddressDto;
import cn.mr.ams.android.dto.gims.CapableUptownDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.model.gims.FiberConfigInfo;
import cn.mr.ams.android.model.gims.GimsDevice;
import cn.mr.ams.android.model.gims.GimsFTTHDevice;
import cn.mr.ams.android.model.gims.GimsFTTHDevicePort;
import cn.mr.ams.android.model.gims.GimsKeyValueCollection;
import cn.mr.ams.android.model.gims.GimsPort;
import cn.mr.ams.android.model.gims.GimsPubProductInstance;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.webservice.AsyncRequest.OnAsyncRequestCompledted;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * B域开通GIMS返工接口
 */
public class BusinessOpenGimsService extends BaseWebService {

	/**
	 * getNamespace is passed to every SoapObject constructor in this class. getServiceUri is not
	 * read anywhere in this file; it is only overridden for BaseWebService.
	 */
	@Override
	protected String getNamespace() {
		return "http://www.gims.example/Gims/";
	}
	@Override
	protected String getServiceUri() {
		return "http://203.0.113.10/Gims/services/ResourceFillbackService";
	}

	/**
	 * The context goes to BaseWebService, and getContext() later hands it to each AsyncRequest
	 * created here.
	 */
	public BusinessOpenGimsService(Context context) {
		super(context);
	}

	/**
	 * These codes are the first argument to sendHandleMessage, so a handler can tell which
	 * asynchronous call finished. The values are hexadecimal and all distinct. Their declaration
	 * order is not numeric: 0x113 comes first, and 0x121 comes before 0x120.
	 */
	public static final int GET_ALL_UNCANCEL_SUBPRODUCT_PACKAGE = 0x113; // 终端匹配根据dto获得所有未截止的业务
	public static final int GET_DEVICE_INFO = 0x101;
	public static final int GET_DEVICE_CATEGORY_FOR_COMBOX = 0x102;
	public static final int GET_DICTIONARY = 0x103;
	public static final int LIST_IFC_MACHINE_FOR_COMBOX = 0x104;
	public static final int LIST_FTTH_PORT_FOR_COMBOX = 0x105;
	public static final int GET_DEVICE_MANUFACT_BY_TYPEID = 0x106;
	public static final int GET_FTTH_DEVICE_PORTS = 0x107;
	public static final int GET_FTTB_COVERED_DEVICES = 0x108;
	public static final int GET_IDLE_PORTS_FOR_MODIFY = 0x109;
	public static final int IS_ACQUINTE_JINGWEI = 0x110;
	public static final int LIST_TERMINAL_DEVICE = 0x111;
	public static final int MATCH_TERMINAL_DEVICE_MAC = 0x112;
	public static final int MATCH_TERMINAL_DEVICE_BUSINESS = 0x114; // 终端匹配根据dto和mac择选
																	// 业务列表
	public static final int TERMINAL_MATCHED_TOOUT_DISPATCH = 0x115;
	public static final int REALEASE_PORT = 0x116;
	public static final int ADD_TERMINAL_BYMANU = 0x117;
	public static final int TERMINAL_MATCHED_COMMIT = 0x118; // 终端匹配提交数据到终端数据中
	public static final int LIST_ADDRESS = 0x119 ; //终端匹配后 变更客户地址
	public static final int LOAD_COMMUNITY_INFO = 0x121; // 加载小区信息
	public static final int MODIFY_INSTALL_ADDRESS = 0x120; // 变更客户地址
	
	/**
	 * 加载上联设备
	 * 
	 * @param requestGson
	 * @return
	 */
	public PdaResponse<List<GimsDevice>> loadUpDevices(String requestGson) {
		// The caller supplies an already serialized request, which goes unchanged to the remote
		// method queryOPTForAddressId. The method returns only after httpRequest has produced the
		// reply string.
		String methodName = "queryOPTForAddressId";
		PdaResponse<List<GimsDevice>> pdaResponse = new PdaResponse<List<GimsDevice>>();
		try {
			// json序列化 http请求 json反序列化
			String responseJson = httpRequest(methodName, requestGson);
			// An anonymous TypeToken subclass keeps the full generic type at runtime. Because of
			// it, Gson builds GimsDevice objects inside the list instead of generic maps.
			Type type = new TypeToken<PdaResponse<List<GimsDevice>>>() {
			}.getType();
			pdaResponse = getGsonInstance().fromJson(responseJson, type);
			// Only server-reported failures reach showMessage. The local failure built in the
			// catch is returned to the caller without being shown.
			if (!pdaResponse.isSuccess()) {
				showMessage(pdaResponse.getMessage());
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh response replaces whatever was assigned before the throw. After any
			// exception the caller gets a non-null object with success false and this fixed
			// message.
			pdaResponse = new PdaResponse<List<GimsDevice>>();
			pdaResponse.setMessage("获取OLT设备信息失败");
			pdaResponse.setSuccess(false);
		}
		return pdaResponse;
	}
	/**
	 * 加载上联设备
	 *
	 * @param requestGson
	 * @return
	 */
	public PdaResponse<List<GimsDevice>> loadFTTBUpDevices(String requestGson) {
		// Same flow as loadUpDevices but against queryONUForAddressId. It uses the same local
		// failure text when an exception occurs.
		String methodName = "queryONUForAddressId";
		PdaResponse<List<GimsDevice>> pdaResponse = new PdaResponse<List<GimsDevice>>();
		try {
			// json序列化 http请求 json反序列化
			String responseJson = httpRequest(methodName, requestGson);
			Type type = new TypeToken<PdaResponse<List<GimsDevice>>>() {
			}.getType();
			pdaResponse = getGsonInstance().fromJson(responseJson, type);
			if (!pdaResponse.isSuccess()) {
				showMessage(pdaResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			pdaResponse = new PdaResponse<List<GimsDevice>>();
			pdaResponse.setMessage("获取OLT设备信息失败");
			pdaResponse.setSuccess(false);
		}
		return pdaResponse;
	}

	/**
	 * 加载下联端口
	 * 
	 * @param requestGson
	 * @return
	 */
	public PdaResponse<List<GimsFTTHDevicePort>> loadDownPorts(String requestGson) {
		// Unlike its siblings, this method checks for failure after the try block. The message is
		// therefore shown both for server failures and for the local failure set in the catch.
		String methodName = "getFreeOnuPort";
		PdaResponse<List<GimsFTTHDevicePort>> pdaResponse = new PdaResponse<List<GimsFTTHDevicePort>>();
		try {
			String responseJson = httpRequest(methodName, requestGson);
			Type type = new TypeToken<PdaResponse<List<GimsFTTHDevicePort>>>() {
			}.getType();
			pdaResponse = getGsonInstance().fromJson(responseJson, type);
		} catch (Exception e) {
			e.printStackTrace();
			// The catch marks failure on the existing object rather than a new one. When
			// httpRequest or decoding throws, that object is still the empty response created
			// above.
			pdaResponse.setSuccess(false);
			pdaResponse.setMessage("获取小ONU设备下挂端口信息失败");
		}
		if (!pdaResponse.isSuccess()) {
			showMessage(pdaResponse.getMessage());
		}
		return pdaResponse;
	}


	/**
	 * 加载FTTB 下联设备
	 */
	public PdaResponse<List<GimsFTTHDevice>> loadDownDevices(
			String requestGson) {
		// Queries queryIADForAddressId and decodes a list of GimsFTTHDevice. Failures are handled
		// as in loadUpDevices: server messages are shown, and local failures are only returned.
		String methodName = "queryIADForAddressId";
		PdaResponse<List<GimsFTTHDevice>> pdaResponse = new PdaResponse<List<GimsFTTHDevice>>();
		try {
			// json序列化 http请求 json反序列化
			String responseJson = httpRequest(methodName, requestGson);
			Type type = new TypeToken<PdaResponse<List<GimsFTTHDevice>>>() {
			}.getType();
			pdaResponse = getGsonInstance().fromJson(responseJson, type);

			if (!pdaResponse.isSuccess()) {
				showMessage(pdaResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			pdaResponse = new PdaResponse<List<GimsFTTHDevice>>();
			pdaResponse.setSuccess(false);
			pdaResponse.setMessage("获取小ONU设备信息失败");
		}
		return pdaResponse;
	}

	/**
	 * 加载上联端口
	 * 
	 * @return
	 */
	public PdaResponse<List<GimsPort>> loadUpPorts(String requestGson) {
		// Calls getOptFreePort and decodes the reply as a list of GimsPort. The pattern is
		// unchanged: the server message is shown on failure, and exceptions become a new failed
		// response.
		String methodName = "getOptFreePort";
		PdaResponse<List<GimsPort>> pdaResponse = new PdaResponse<List<GimsPort>>();
		try {
			String responseJson = httpRequest(methodName, requestGson);
			Type type = new TypeToken<PdaResponse<List<GimsPort>>>() {
			}.getType();
			pdaResponse = getGsonInstance().fromJson(responseJson, type);
			if (!pdaResponse.isSuccess()) {
				showMessage(pdaResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			pdaResponse = new PdaResponse<List<GimsPort>>();
			pdaResponse.setSuccess(false);
			pdaResponse.setMessage("获取OLT下端口信息失败");
		}
		return pdaResponse;
	}


	/**
	 * 加载FTTB 上联端口
	 * 
	 * @return
	 */
	public PdaResponse<List<GimsFTTHDevicePort>> loadFTTBUpPorts(
			String requestGson) {
		// Calls queryOnuAndIadPortFree and decodes the same port type as loadDownPorts. Here,
		// however, the local failure message after an exception is returned without being shown.
		String methodName = "queryOnuAndIadPortFree";
		PdaResponse<List<GimsFTTHDevicePort>> pdaResponse = new PdaResponse<List<GimsFTTHDevicePort>>();
		try {
			String responseJson = httpRequest(methodName, requestGson);
			Type type = new TypeToken<PdaResponse<List<GimsFTTHDevicePort>>>() {
			}.getType();
			pdaResponse = getGsonInstance().fromJson(responseJson, type);
			if (!pdaResponse.isSuccess()) {
				showMessage(pdaResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			pdaResponse = new PdaResponse<List<GimsFTTHDevicePort>>();
			pdaResponse.setSuccess(false);
			pdaResponse.setMessage("获取小ONU设备下挂端口信息失败");
		}
		return pdaResponse;
	}

	/**
	 * 加载FTTB 设备类型
	 * 
	 * @param pdaReqGson
	 * @return
	 */
	public List<GimsKeyValueCollection> loadFTTBDownDevices(String pdaReqGson) {
		// Uses the same remote method name as getDeviceCategoryForCombox, but synchronously and
		// with a JSON body instead of SOAP properties.
		String methodName = "getdeviceCategoryForCombox";
		PdaResponse<List<GimsKeyValueCollection>> pdaRes = new PdaResponse<List<GimsKeyValueCollection>>();
		try {
			String responseJson = httpRequest(methodName, pdaReqGson);
			Type type = new TypeToken<PdaResponse<List<GimsKeyValueCollection>>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(responseJson, type);
			if (!pdaRes.isSuccess()) {
				showMessage(pdaRes.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			pdaRes = new PdaResponse<List<GimsKeyValueCollection>>();
			pdaRes.setSuccess(false);
			pdaRes.setMessage("获取OLT下端口信息失败");
		}
		// Only the payload is returned, so callers cannot read the success flag or the message.
		// After an exception they receive the data of the new failure response, which this method
		// never sets.
		return pdaRes.getData();
	}

	/**
	 * 根据设备类型编号获取设备生产商
	 * 
	 * @param deviceTypeId
	 */
	public void getDeviceManufacturerByTypeId(final String deviceTypeId) {

		// Asynchronous: the method returns at once, and the result arrives later as a
		// GET_DEVICE_MANUFACT_BY_TYPEID message. The type id is the single positional property
		// arg0.
		final String methodName = "getDeviceManufacturerByTypeId";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceTypeId);
		asyncRequest = new AsyncRequest("正在获取设备制造商...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<Map<String,String>> pdaRes = new PdaResponse<Map<String,String>>();
				Type type = new TypeToken<PdaResponse<Map<String,String>>>() {
				}.getType();
				// Decoding happens inside the callback without a try, so a reply Gson cannot parse
				// throws out of onCompleted.
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				}
				// The message is posted even when the server reports failure, and it carries the
				// whole PdaResponse. The handler must check isSuccess itself.
				sendHandleMessage(GET_DEVICE_MANUFACT_BY_TYPEID, pdaRes);
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);
	}

	/**
	 * 获取FTTH端口的实际开通值
	 * 
	 * @param deviceId
	 * @param produceType
	 */
	public void getFtthDevicePorts(String deviceId, String produceType) {

		// Properties are positional: deviceId is arg0 and produceType is arg1. Swapping them would
		// send each value to the other server parameter.
		final String methodName = "getFTTHDevicePorts";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceId);
		soapObject.addProperty("arg1", produceType);
		asyncRequest = new AsyncRequest("获取FTTH端口序号...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				}
				// Only the data is posted, and it is posted on failure as well. The handler can
				// therefore receive whatever data the failed reply holds, possibly null.
				sendHandleMessage(GET_FTTH_DEVICE_PORTS, pdaRes.getData());
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);

	}

	/**
	 * 获取FTTH端口的值与实际开通值的对应
	 */
	public void listFtthPortForComboBox(String deviceTypeId, String deviceModel) {
		// Keyed by device type id (arg0) and model (arg1). The whole response is posted under
		// LIST_FTTH_PORT_FOR_COMBOX whatever the outcome.
		final String methodName = "listFTTHPortForComboBox";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceTypeId);
		soapObject.addProperty("arg1",deviceModel );
		asyncRequest = new AsyncRequest("获取FTTH端口序号", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				}
				sendHandleMessage(LIST_FTTH_PORT_FOR_COMBOX, pdaRes);
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);
	}

	/**
	 * 获取光纤配置信息
	 *
	 * @param productType
	 */
	public PdaResponse<FiberConfigInfo> getFiberConfigInfo(PubBusinessOrderDto pubOrder,String productType) {
		// The order is checked before any request is built. A null order returns a failed response
		// at once, without contacting the server.
		final String methodName = "getFiberConfigInfo";
		PdaResponse<FiberConfigInfo> response = new PdaResponse<>();
		if(pubOrder==null) {
		  response.setSuccess(false);
		  response.setMessage("业务工单的数据信息为空");
		  return response;
		}
		soapObject = new SoapObject(getNamespace(), methodName);
		// Product code, sales order id and product type fill arg0, arg1 and arg2 in that order.
		soapObject.addProperty("arg0", pubOrder.getProductCode());
		soapObject.addProperty("arg1", pubOrder.getSalesOrderId());
		soapObject.addProperty("arg2", productType);
		try {
			// If the request or decoding throws, the freshly built response is returned marked as failed.
			String json = httpRequest(methodName, soapObject);
			Type type = new TypeToken<PdaResponse<FiberConfigInfo>>(){}.getType();
			// No showMessage is called here, even when the server reports failure. The caller
			// receives the response and decides how to present it.
			response = getGsonInstance().fromJson(json, type);
		} catch (Exception ex) {
			ex.printStackTrace();
			response.setSuccess(false);
			response.setMessage("获取光纤配置信息失败");
		}
		return response;
	}


	/**
	 * 获取FTTB端口的值
	 * 
	 * @param productCode
	 * @param salesOrderId
	 * @param type
	 */
	public void getFttbCoveredDevices(String productCode, String salesOrderId,
			String type) {
		// Sent positionally as arg0 to arg2. The String parameter named type is shadowed inside
		// the callback by the local reflection Type of the same name.
		final String methodName = "getFTTBCoveredDevices";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", productCode);
		soapObject.addProperty("arg1", salesOrderId);
		soapObject.addProperty("arg2", type);
		asyncRequest = new AsyncRequest("正在获取接入类型设备信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				// Only a successful reply posts GET_FTTB_COVERED_DEVICES with the data list. On
				// failure the handler receives nothing, and only the message is shown.
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				} else {
					sendHandleMessage(GET_FTTB_COVERED_DEVICES, pdaRes.getData());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);

	}

	/**
	 * 判断设备名称是否已存在
	 * 
	 * @param name
	 */
	public PdaResponse<String> checkFtthDeviceName(String name) {
		final String methodName = "checkFtthDeviceName";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", name);
		PdaResponse<String> pdaRes = new PdaResponse<String>();
		try {
			// Returns synchronously. A server-reported failure is both shown here and returned to
			// the caller.
			String json = httpRequest(methodName, name);
			Type type = new TypeToken<PdaResponse<String>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(json, type);
			if (!pdaRes.isSuccess()) {
				showMessage(pdaRes.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception yields a new failed response with a generic message, discarding any
			// partly decoded result.
			pdaRes = new PdaResponse<String>();
			pdaRes.setSuccess(false);
			pdaRes.setMessage("获取数据失败");
		}
		return pdaRes;
	}

	/**
	 * 获取字典数据
	 * 
	 * @param tableName
	 * @param cmb
	 */
	public void getDictionary(String tableName, String cmb) {
		// tableName and cmb are sent as arg0 and arg1. The whole response is posted under
		// GET_DICTIONARY even on failure.
		final String methodName = "getDictionary";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", tableName);
		soapObject.addProperty("arg1", cmb);
		asyncRequest = new AsyncRequest("正在获取设备字典值...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				}
				sendHandleMessage(GET_DICTIONARY, pdaRes);
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);
	}
	/**
	 * 获取字典值描述
	 */
	public PdaResponse<Map<String,String>> getDicDescription(String tableName,String cmb,String val){
		// Synchronous SOAP call with three positional arguments, in parameter order.
		final String methodName = "getDicDescription";
		PdaResponse<Map<String,String>> pdaRes = new PdaResponse<Map<String,String>>();
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", tableName);
		soapObject.addProperty("arg1", cmb);
		soapObject.addProperty("arg2", val);
		try {
			String responseJson = httpRequest(methodName, soapObject);
			Type type = new TypeToken<PdaResponse<Map<String, String>>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(responseJson, type);
			if(!pdaRes.isSuccess()){
				showMessage(pdaRes.getMessage());
			}
		}catch(Exception ex){
			// Exceptions are only printed. The caller then gets the response created before the
			// try, on which this method has set no flag or message, and nothing is shown.
			ex.printStackTrace();
		}
		return pdaRes;
	}
	/**
	 * 获取ONU机顶盒的信息
	 */
	public void listIfcMachineForCombox(String deviceModelId) {
		// On success the data list is posted under LIST_IFC_MACHINE_FOR_COMBOX. On failure only
		// the message is shown, and the handler receives nothing.
		final String methodName = "listIfcMachineForCombox";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceModelId);
		asyncRequest = new AsyncRequest("正在获取新的ONU信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				} else {
					sendHandleMessage(LIST_IFC_MACHINE_FOR_COMBOX, pdaRes.getData());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);

	}

	/**
	 * 
	 * @param deviceId
	 * @param screenType
	 */
	public void getDeviceInfo(String deviceId, String screenType) {
		// Decodes the reply as FiberConfigInfo, the same type getFiberConfigInfo returns. Only on
		// success does it post the data under GET_DEVICE_INFO.
		final String methodName = "getDeviceInfo";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceId);
		soapObject.addProperty("arg1", screenType);
		asyncRequest = new AsyncRequest("正在获取设备信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<FiberConfigInfo> pdaRes = new PdaResponse<FiberConfigInfo>();
				Type type = new TypeToken<PdaResponse<FiberConfigInfo>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				} else {
					sendHandleMessage(GET_DEVICE_INFO, pdaRes.getData());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);
	}

	/**
	 * 判断地址是否可开通FTTH
	 * 
	 * @param addressId
	 * @return
	 */
	public boolean isFtthAccess(String addressId) {
		// The address id is wrapped in a PdaRequest and serialized here. Most other synchronous
		// methods instead take JSON their callers have already built.
		final String methodName = "getIsFTTHAccess";
		PdaResponse<Boolean> res = null;
		try {
			PdaRequest<String> pdaReq = new PdaRequest<String>();
			pdaReq.setData(addressId);
			String pdaReqJson = getGsonInstance().toJson(pdaReq);
			String responseJson = httpRequest(methodName, pdaReqJson);
			Type type = new TypeToken<PdaResponse<Boolean>>() {
			}.getType();
			res = getGsonInstance().fromJson(responseJson, type);
			if (!res.isSuccess()) {
				showMessage(res.getMessage());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// The new response created after an exception has no data set, so the return
			// expression falls through to false.
			res = new PdaResponse<Boolean>();
		}
		// Returns true only when the data is present and is Boolean true. Null data, from an
		// exception or a reply without data, gives false. The null check also avoids unboxing
		// null.
		return res.getData() != null && res.getData();
	}

	/**
	 * 加载级联的产品
	 * 
	 * @param pdaReqGson
	 */
	public PdaResponse<List<GimsPubProductInstance>> loadProductInstances(String pdaReqGson) {
		// Exceptions are only printed. The caller then receives the empty response created above,
		// and no message is shown.
		final String methodName = "getPubProductPackageInstance";
		PdaResponse<List<GimsPubProductInstance>> pdaRes = new PdaResponse<List<GimsPubProductInstance>>();
		try {
			// json序列化 http请求 json反序列化
			String responseJson = httpRequest(methodName, pdaReqGson);
			Type type = new TypeToken<PdaResponse<List<GimsPubProductInstance>>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(responseJson, type);
			if (!pdaRes.isSuccess()) {
				showMessage(pdaRes.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdaRes;

	}


	/**
	 * 加载合并的从产品
	 *
	 * @param pdaReqGson
	 */
	public PdaResponse<List<PubSubProductDto>> loadMergeSubProductInstances(String pdaReqGson) {
		// Same contract as loadProductInstances, including the silent return of the initial
		// response on exceptions, but for the remote merge variant.
		final String methodName = "getPubProductPackageInstance4Merge";
		PdaResponse<List<PubSubProductDto>> pdaRes = new PdaResponse<List<PubSubProductDto>>();
		try {
			// json序列化 http请求 json反序列化
			String responseJson = httpRequest(methodName, pdaReqGson);
			Type type = new TypeToken<PdaResponse<List<PubSubProductDto>>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(responseJson, type);
			if (!pdaRes.isSuccess()) {
				showMessage(pdaRes.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdaRes;

	}

	/**
	 *
	 * @param deviceName
	 * @param style
	 */
	public void getDeviceCategoryForCombox(String deviceName, String style) {
		// Same remote method as loadFTTBDownDevices, sent here as SOAP with deviceName and style
		// as arg0 and arg1. The whole response is posted under GET_DEVICE_CATEGORY_FOR_COMBOX even
		// on failure.
		final String methodName = "getdeviceCategoryForCombox";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceName);
		soapObject.addProperty("arg1", style);
		asyncRequest = new AsyncRequest("获取设备信号...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				}
				sendHandleMessage(GET_DEVICE_CATEGORY_FOR_COMBOX, pdaRes);
				return false;
			}

		});
		asyncRequest.request(methodName, soapObject);

	}

	/**
	 * 免开通占端口
	 * 
	 * @param fd
	 */
	public void addFTTHDevice(GimsFTTHDevice fd) {
		final String methodName = "addFTTHDevice";
		// The device is wrapped in a PdaRequest and sent as JSON through the string form of
		// AsyncRequest.request, not through a SoapObject.
		PdaRequest<GimsFTTHDevice> pdaReq = new PdaRequest<GimsFTTHDevice>();
		pdaReq.setData(fd);
		asyncRequest = new AsyncRequest("正在添加设备...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<GimsFTTHDevice> pdaRes = new PdaResponse<GimsFTTHDevice>();
				Type type = new TypeToken<PdaResponse<GimsFTTHDevice>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				}
				// No sendHandleMessage happens here. The decoded device is discarded, and the only
				// visible result is a failure message.
				return false;
			}
		});
		asyncRequest.request(methodName, getGsonInstance().toJson(pdaReq));

	}

	/**
	 * FTTH开通设计返工接口
	 */
	public PdaResponse<String[]> productDesign4FTTH(String pdaReqGson) {
		// Submits the caller's FTTH design JSON and returns the decoded String array as it
		// arrives.
		final String methodName = "productDesign4FTTH";
		PdaResponse<String[]> pdaRes = new PdaResponse<String[]>();
		try {
			String responseJson = httpRequest(methodName, pdaReqGson);
			Type type = new TypeToken<PdaResponse<String[]>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(responseJson, type);
			if (!pdaRes.isSuccess()) {
				showMessage(pdaRes.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// After an exception, the fixed submit-failure text replaces any partial result. The
			// FTTB counterpart below uses the same text.
			pdaRes = new PdaResponse<String[]>();
			pdaRes.setSuccess(false);
			pdaRes.setMessage("提交结果失败");
		}
		return pdaRes;
	}
	
	/**
	 * FTTB开通设计返工接口
	 */
	public PdaResponse<String[]> productDesign4FTTB(String pdaReqGson) {
		// FTTB counterpart of productDesign4FTTH, with identical decoding and failure handling.
		final String methodName = "productDesign4FTTB";
		PdaResponse<String[]> pdaRes = new PdaResponse<String[]>();
		try {
			String responseJson = httpRequest(methodName, pdaReqGson);
			Type type = new TypeToken<PdaResponse<String[]>>() {
			}.getType();
			pdaRes = getGsonInstance().fromJson(responseJson, type);
			if (!pdaRes.isSuccess()) {
				showMessage(pdaRes.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			pdaRes = new PdaResponse<String[]>();
			pdaRes.setSuccess(false);
			pdaRes.setMessage("提交结果失败");
		}
		return pdaRes;
	}


	/**
	 * 加载FTTB FTTH变更的空闲端口
	 * 
	 * @param deviceId
	 * @param type
	 * @param productType
	 * @param productCode
	 * @param saleOrderId
	 */
	public void getIdlePortsForModify(String deviceId,
			String type, String productType, String productCode,
			String saleOrderId) {
		// Five positional arguments, arg0 to arg4, in parameter order. The data list is posted
		// under GET_IDLE_PORTS_FOR_MODIFY only on success.
		final String methodName = "getIdlePortsForModify";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", deviceId);
		soapObject.addProperty("arg1", type);
		soapObject.addProperty("arg2", productType);
		soapObject.addProperty("arg3", productCode);
		soapObject.addProperty("arg4", saleOrderId);
		asyncRequest = new AsyncRequest("正在获取信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String responseJson) {
				PdaResponse<List<Map<String, String>>> pdaRes = new PdaResponse<List<Map<String, String>>>();
				Type type = new TypeToken<PdaResponse<List<Map<String, String>>>>() {
				}.getType();
				pdaRes = getGsonInstance().fromJson(responseJson, type);
				if (!pdaRes.isSuccess()) {
					showMessage(pdaRes.getMessage());
				} else {
					sendHandleMessage(GET_IDLE_PORTS_FOR_MODIFY, pdaRes.getData());
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);

	}

	
	/**
	 * 判断是否已存在经纬度
	 */
	public void isAcquainteJingwei(long addressId) {
		// addressId is sent as a long property, and the progress display is switched on explicitly
		// for this request.
		final String methodName = "isAcquainteJingwei";
		soapObject = new SoapObject(getNamespace(), methodName);
		soapObject.addProperty("arg0", addressId);
		asyncRequest = new AsyncRequest("正在加载数据...", getContext(), this);
		asyncRequest.setShowProgress(true);
		asyncRequest.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {
			@Override
			public boolean onCompleted(String responseJson) {
				try {
					PdaResponse<String> pdaRes = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {}.getType();
					pdaRes = getGsonInstance().fromJson(responseJson, type);
					// True is posted when the data is present and FormatUtils.toInt of it equals
					// 0. Null data, or any other value, posts false without a message being shown.
					if(pdaRes.getData()!=null&&FormatUtils.toInt(pdaRes.getData())==0){
						sendHandleMessage(IS_ACQUINTE_JINGWEI, true);
					}else{
						sendHandleMessage(IS_ACQUINTE_JINGWEI, false);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, soapObject);

	}

	/**
	 * 保存经纬度
	 * @param longitude
	 * @param latitude
	 * @param addressId
	 */
	public void acquainteLongAndLatu(double longitude,double latitude,long addressId){
		final String methodName ="acquainteLongAndLatu";
		// Nothing is returned. The only outcome the user sees is a failure message: either the
		// server's own, or the local one set in the catch.
		PdaResponse<String> res = new PdaResponse<String>();
		soapObject = new SoapObject(getNamespace(), methodName);
		// Longitude is sent as arg0 and latitude as arg1, and this order must not be swapped.
		// ksoap2 不能直接序列化 double，按文本传
		soapObject.addProperty("arg0", String.valueOf(longitude));
		soapObject.addProperty("arg1", String.valueOf(latitude));
		// The address id is added as a long, unlike the two coordinates, which are added as text.
		soapObject.addProperty("arg2", addressId);
		try{
			String responseJson = httpRequest(methodName, soapObject);
			Type type = new TypeToken<PdaResponse<String>>() {}.getType();
			res = getGsonInstance().fromJson(responseJson, type);
		}catch(Exception ex){
			ex.printStackTrace();
			res.setSuccess(false);
			res.setMessage("保存经纬度失败");
		}
		if (!res.isSuccess()) {
			showMessage(res.getMessage());
		}
	}
	
	
	
	/**
	 * 根据工单获取终端业务
	 * @param reqDto
	 */
	public void listTerminalDevice(String reqDto){
		// The caller's JSON goes straight to AsyncRequest.request with no SoapObject. Every
		// terminal and address method below works the same way.
		final String methodName = "listTerminalDevice";
		asyncRequest = new AsyncRequest("正在获取终端设备信息...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							Type type = new TypeToken<PdaResponse<List<PubDeviceInfoDto>>>() {}
									.getType();
							PdaResponse<List<PubDeviceInfoDto>> pdaRes = getGsonInstance()
									.fromJson(responseJson, type);
							// Success posts the PubDeviceInfoDto list, and failure only shows the
							// message. Decoding errors are printed and post nothing.
							if (pdaRes.isSuccess()) {
								sendHandleMessage(LIST_TERMINAL_DEVICE,
										pdaRes.getData());
							} else {
								showMessage(pdaRes.getMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	/**
	 * 匹配MAC地址
	 * @param reqDto
	 */
	public void matchTerminalDeviceMac(String reqDto){
		final String methodName = "matchTerminalDeviceMac";
		asyncRequest = new AsyncRequest("正在匹配MAC...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						// This callback has no try block, unlike most of its neighbours, so a
						// reply Gson cannot parse throws out of onCompleted.
						Type type = new TypeToken<PdaResponse<String>>() {}
								.getType();
						PdaResponse<String> pdaRes = getGsonInstance().fromJson(
								responseJson, type);
						// On success the matched string is posted under MATCH_TERMINAL_DEVICE_MAC.
						// On failure only the message is shown.
						if (pdaRes.isSuccess()) {
							sendHandleMessage(MATCH_TERMINAL_DEVICE_MAC,
									pdaRes.getData());
						} else {
							showMessage(pdaRes.getMessage());
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	/**
	 * 根据dto 获取所有业务
	 * @param reqDto
	 */
	public void getAllUnCancelSubProductPackage(String reqDto){
		final String methodName = "getAllUnCancelSubProductPackage";
		asyncRequest = new AsyncRequest("正在终端匹配的业务...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							// The reply is decoded with a list token, and on success the decoded
							// data is posted under GET_ALL_UNCANCEL_SUBPRODUCT_PACKAGE.
							Type type = new TypeToken<PdaResponse<List<PubSubProductDto>>>() {}
									.getType();
							PdaResponse<PubSubProductDto> pdaRes = getGsonInstance()
									.fromJson(responseJson, type);
							if (pdaRes.isSuccess()) {
								sendHandleMessage(GET_ALL_UNCANCEL_SUBPRODUCT_PACKAGE,
										pdaRes.getData());
							} else {
								showMessage(pdaRes.getMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	/**
	 * 匹配业务
	 * @param reqDto
	 */
	public void matchTerminalDeviceBusiness(String reqDto){
		final String methodName = "matchTerminalDeviceBusiness";
		asyncRequest = new AsyncRequest("正在匹配业务...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						Type type = new TypeToken<PdaResponse<String[]>>() {}
								.getType();
						PdaResponse<String[]> pdaRes = getGsonInstance().fromJson(
								responseJson, type);
						// On success the String array is posted, and the server message is then
						// shown for both outcomes. On failure the handler receives nothing. No try
						// guards decoding.
						if(pdaRes.isSuccess()){
							sendHandleMessage(MATCH_TERMINAL_DEVICE_BUSINESS, pdaRes.getData());
						}
						showMessage(pdaRes.getMessage());
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	/**
	 * 执行终端回填
	 * @param reqDto
	 */
	public void terminalMatchedCommit(String reqDto){
		final String methodName = "terminalMatchedCommit";
		asyncRequest = new AsyncRequest("正在执行终端回填...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							Type type = new TypeToken<PdaResponse<String>>() {}
									.getType();
							PdaResponse<String> pdaRes = getGsonInstance()
									.fromJson(responseJson, type);
							// Only on success is the returned string posted under
							// TERMINAL_MATCHED_COMMIT. Otherwise the server message is shown, and
							// parse errors are printed.
							if (pdaRes.isSuccess()) {
								sendHandleMessage(TERMINAL_MATCHED_COMMIT,
										pdaRes.getData());
							} else {
								showMessage(pdaRes.getMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	
	/**
	 * 执行终端出库
	 * @param reqDto
	 */
	public void terminalMatchedToOutDispatch(String reqDto){
		final String methodName = "terminalMatchedToOutDispatch";
		asyncRequest = new AsyncRequest("正在执行终端出库...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							Type type = new TypeToken<PdaResponse<Integer>>() {}
									.getType();
							PdaResponse<Integer> pdaRes = getGsonInstance()
									.fromJson(responseJson, type);
							// Like matchTerminalDeviceBusiness, the message is shown for both
							// outcomes, while the Integer data is posted only on success.
							if (pdaRes.isSuccess()) {
								sendHandleMessage(TERMINAL_MATCHED_TOOUT_DISPATCH,
										pdaRes.getData());
							}
							showMessage(pdaRes.getMessage());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	
	/**
	 * 新增终端
	 * @param reqDto
	 */
	public void addTerminalByManu(String reqDto){
		final String methodName = "addTerminalByManu";
		asyncRequest = new AsyncRequest("正在新增终端...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							Type type = new TypeToken<PdaResponse<String>>() {}
									.getType();
							PdaResponse<String> pdaRes = getGsonInstance()
									.fromJson(responseJson, type);
							// The reply data is ignored. The handler receives true on success and
							// nothing on failure.
							if (pdaRes.isSuccess()) {
								sendHandleMessage(ADD_TERMINAL_BYMANU,
										true);
							} else {
								showMessage(pdaRes.getMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}
	
	/**
	 * 执行解绑操作
	 * @param reqDto
	 */
	public void realeasePort(String reqDto){
		final String methodName = "realeasePort";
		asyncRequest = new AsyncRequest("正在执行解绑操作...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						Type type = new TypeToken<PdaResponse<String>>() {}
								.getType();
						PdaResponse<String> pdaRes = getGsonInstance()
								.fromJson(responseJson, type);
						// The message is shown before the success post. No try guards decoding
						// here, and a failed reply posts nothing.
						showMessage(pdaRes.getMessage());
						if (pdaRes.isSuccess()) {
							sendHandleMessage(REALEASE_PORT, true);
						}
						return false;
					}
				});
		asyncRequest.request(methodName, reqDto);
	}

	/**
	 * 查询指定小区下所有地址资料
	 * @param requestGson
	 */
	public void listAddress(String requestGson){
		final String methodName = "listAddresses";
		asyncRequest = new AsyncRequest("正在获取小区地址...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							PdaResponse<List<CapableAddressDto>> pdaRes = new PdaResponse<List<CapableAddressDto>>();
							Type type = new TypeToken<PdaResponse<List<CapableAddressDto>>>() {
							}.getType();
							pdaRes = getGsonInstance().fromJson(responseJson,
									type);
							// On success the CapableAddressDto list is posted under LIST_ADDRESS,
							// and on failure only the message is shown.
							if (pdaRes.isSuccess()) {
								sendHandleMessage(LIST_ADDRESS,
										pdaRes.getData());
							} else {
								showMessage(pdaRes.getMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}					
						return false;
					}
				});
		asyncRequest.request(methodName, requestGson);
	}
	
	/**
	 * 查询可开通的小区
	 * 
	 * @param requestGson
	 * @param isShowProcess
	 */
	public void listCapableUptown(String requestGson, boolean isShowProcess) {
		// 查询所有指定产品的可开通的小区
		final String methodName = "listCapableUptown";
		asyncRequest = new AsyncRequest("正在获取小区...", getContext(), this);
		// Progress display follows the isShowProcess flag instead of being fixed by this method.
		asyncRequest.setShowProgress(isShowProcess);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							// The raw reply is logged before decoding, so it appears in the log
							// even when parsing then fails.
							LoggerUtils.v("获取小区列表： ", responseJson);
							PdaResponse<List<CapableUptownDto>> pdaRes = new PdaResponse<List<CapableUptownDto>>();
							Type type = new TypeToken<PdaResponse<List<CapableUptownDto>>>() {
							}.getType();
							pdaRes = getGsonInstance().fromJson(responseJson,
									type);
							if (pdaRes.isSuccess()) {				
								// Posts the whole response, not just the list, under
								// LOAD_COMMUNITY_INFO, and only on success.
								sendHandleMessage(LOAD_COMMUNITY_INFO,
										pdaRes);
							} else {
								showMessage(pdaRes.getMessage());
							}
						} catch (JsonSyntaxException ex) {
							ex.printStackTrace();
						}

						return false;
					}
				});
		asyncRequest.request(methodName, requestGson);
	}
	
	
	/**
	 * 用户安装地址变更
	 * 
	 * @param requestGson
	 */
	public void modifyInstallAddress(String requestGson) {
		final String methodName = "modifyInstallAddress";
		asyncRequest = new AsyncRequest("正在变更客户地址...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String responseJson) {
						try {
							PdaResponse<String> pdaRes = new PdaResponse<String>();
							Type type = new TypeToken<PdaResponse<String>>() {
							}.getType();
							pdaRes = getGsonInstance().fromJson(responseJson,
									type);
							// The success flag is posted under MODIFY_INSTALL_ADDRESS for both
							// outcomes. The server message is then shown whatever it says.
							sendHandleMessage(MODIFY_INSTALL_ADDRESS,
									pdaRes.isSuccess());
							showMessage(pdaRes.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodName, requestGson);
	}
	

}
