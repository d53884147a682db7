/*
 * Submits community renovation orders to an order-management service. Its base address is the
 * attachment server path stored in the local database, with a fixed base used when that path
 * cannot be obtained.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;
import android.text.TextUtils;

import cn.mr.ams.android.dto.PdaResponse;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 工单管理业务
 */
public class OrderMgmtFileService extends BaseWebService {

	/** 提交小区整治工单 */
	public final static int SUBMIT_RENOVATION_ORDER = 12584;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public OrderMgmtFileService(Context context) {
		super(context);
	}

	/**
	 * 取得命名空间
	 */
	@Override
	protected String getNamespace() {
		return "http://publish.smc.webservice.mr.pdaOrderMgmt/";
	}

	/**
	 * 取得WebService地址
	 */
	@Override
	protected String getServiceUri() {
		String amsAttachServer;
		try {
			// 从本地数据库获取附件的地址
			amsAttachServer = globalAmsApp.getAidDBHelper().getSystemParams()
					.getAttachServerPath();
			// An empty stored path, or any exception while reading it, falls back to the fixed
			// base; the service name is appended directly, so a stored path must end with a slash.
			if (TextUtils.isEmpty(amsAttachServer)) {
				amsAttachServer = "http://203.0.113.10:7004/webgisamsMobile/ws/";
			}
		} catch (Exception e) {
			e.printStackTrace();
			amsAttachServer = "http://203.0.113.10:7004/webgisamsMobile/ws/";
		}
		return amsAttachServer + "pdaOrderMgmtService";
	}

	/**
	 * 提交小区整治工单
	 */
	public void submitRenovationOrder(String requestGson) {
		String methodName = "submitRenovationOrder";
		asyncRequest = new AsyncRequest("正在提交小区整治工单...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String result) {
						Type typeOf = new TypeToken<PdaResponse<String>>() {
						}.getType();
						try {
							// Unlike GroupComplainService, there is no success check: the handler
							// always receives SUBMIT_RENOVATION_ORDER and must test the response
							// itself. It receives null when parsing or anything else in this block
							// throws.
							PdaResponse<String> response = fromJson(result,
									typeOf);
							sendHandleMessage(SUBMIT_RENOVATION_ORDER, response);
						} catch (Exception e) {
							e.printStackTrace();
							sendHandleMessage(SUBMIT_RENOVATION_ORDER, null);
						}
						return false;
					}
				});

		asyncRequest.request(methodName, requestGson);
	}
}
