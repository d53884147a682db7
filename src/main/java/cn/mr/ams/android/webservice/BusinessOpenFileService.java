package cn.mr.ams.android.webservice;

import android.content.Context;
import android.text.TextUtils;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.view.R;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.ksoap2.serialization.SoapObject;

/**
 * Points the base SOAP client at the business-opening service and uploads one file record per
 * call, sending it as asynchronous request arg0 together with the step id as arg1. Its completion
 * callback parses a PdaResponse of FileDto, toasts the server message, and on success posts
 * FILE_UPLOAD_FOR_BUSINESSOPEN with the data to the caller's handler.
 */
public class BusinessOpenFileService extends BaseWebService {

	/**
	 * Message what-code for a successful upload; it arrives only if setHandler was called, since
	 * the constructor passes no handler.
	 */
	public final static int FILE_UPLOAD_FOR_BUSINESSOPEN = 0x506;
	
	public BusinessOpenFileService(Context context) {
		super(context);
	}

	@Override
	protected String getNamespace() {
		return "http://publish.smc.webservice.mr.pdaBusinessOpenService/";
	}

	@Override
	protected String getServiceUri() {
		// The path is joined without a separator, so a configured value must end with "/".
		// Example: an empty setting yields SERVICE_ROOT_PATH followed by "pdaBusinessOpenService".
		String serverPath = "";
		try {
			serverPath = globalAmsApp.getAidDBHelper().getSystemParams()
					.getAttachServerPath();
			if(TextUtils.isEmpty(serverPath)){
				serverPath = BaseWebService.SERVICE_ROOT_PATH;
			}
		} catch (Exception e) {
			e.printStackTrace();
			serverPath = BaseWebService.SERVICE_ROOT_PATH;
		}
		return serverPath + "pdaBusinessOpenService";
	}

	public void fileUpload4BusinessOpen(String request, long curStepId,final boolean isProcess) {
		final String methodPath = "fileUpload4BusinessOpen";
		asyncRequest = new AsyncRequest(null,
				getContext().getString(R.string.common_imageupload_reporting),
				getContext(), this);
		// Assigned to the inherited field and then passed to the request.
		soapObject = new SoapObject(getNamespace(), methodPath);
		soapObject.addProperty("arg0", request);
		soapObject.addProperty("arg1", curStepId);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String request) {
						// The callback argument is parsed as the response JSON. Parse or null
						// errors are only printed, so nothing is sent to the handler on failure.
						try {
							PdaResponse<FileDto> response = new PdaResponse<FileDto>();
							Type typeOfT = new TypeToken<PdaResponse<FileDto>>() {
							}.getType();
							response = getGsonInstance().fromJson(request,
									typeOfT);
							showMessage(response.getMessage());
							if (response.isSuccess()) {
								sendHandleMessage(FILE_UPLOAD_FOR_BUSINESSOPEN,
										response.getData());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		asyncRequest.request(methodPath, soapObject);
	}
	
}
