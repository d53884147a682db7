/*
 * Turns a link string of the form namespace/service/method?key=value,... into a web-service call.
 * The constructor parses the link into the fields below, and getNamespace and getServiceUri expose
 * its first two parts. hrefLinkRequest then sends the parsed method with the key/value pairs
 * wrapped in a PdaRequest.
 */
package cn.mr.ams.android.webservice;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 超链接接口 WebService 例子： var href =
 * "pdaAlarmBusinessService/listAlarmOrders//faultLocationCode=1,officeId=2";
 * 
 * requestGson = new PdaRequest(); requestGson keyvalue数据
 */
public class HrefLinkWebService extends BaseWebService {

	private String namespace;
	private String webservice;
	private String methodName;
	private String hrefLink;
	private List<KeyValueDto<String>> listKvParam;

	/**
	 * @param hrefLink
	 */
	public HrefLinkWebService(String hrefLink) {
		super();
		this.hrefLink = hrefLink;
		parseHrefLink(hrefLink);
	}

	/**
	 * Example: "ns/svc/m?a=1,b=2" splits into three parts, giving namespace ns, webservice svc,
	 * methodName m and the pairs (a,1) and (b,2); any other part count leaves every field null.
	 */
	private void parseHrefLink(String hrefLink) {
		String[] hrefs = hrefLink.split("\\/");
		if (hrefs.length == 3) {
			namespace = hrefs[0];
			webservice = hrefs[1];

			String[] mpParams = hrefs[2].split("\\?");
			methodName = mpParams[0];

			// 仅在方法名后带有参数部分时解析参数
			if (mpParams.length > 1) {
				String[] params = mpParams[1].split("\\,");
				listKvParam = new ArrayList<KeyValueDto<String>>();
				for (int i = 0; i < params.length; i++) {
					// Only the first two pieces are kept, so "a=1=2" yields key a and value 1.
					String[] keyValue = params[i].split("\\=");
					listKvParam.add(new KeyValueDto<String>(keyValue[0],
							keyValue[1]));
				}
			}
		}
	}

	public void hrefLinkRequest() {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		request.setData(listKvParam);
		String requestGson = this.toJson(request);
		hrefLinkRequest(requestGson);
	}

	public void hrefLinkRequest(String requestGson) {
		asyncRequest = new AsyncRequest("正在请求数据...", getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {
					@Override
					public boolean onCompleted(String result) {

						return false;
					}
				});
		asyncRequest.request(methodName, requestGson);
	}

	/**
	 * 取得命名空间
	 */
	@Override
	protected String getNamespace() {
		return namespace;
	}

	/**
	 * 取得WebService地址
	 */
	@Override
	protected String getServiceUri() {
		return "http://203.0.113.10:7004/webgisamsMobile/ws/" + webservice;
	}
}
