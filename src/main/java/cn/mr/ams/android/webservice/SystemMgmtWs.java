/*
 * Loads announcements from a second web service using the same asynchronous pattern. Both public
 * methods send the listAnnounces operation with the caller's argument string, log the raw reply,
 * parse it into a PdaResponse holding a list of AnnouncementDto and forward it. A null reply or
 * malformed JSON shows a load-failure message instead. The two methods differ only in the code
 * attached to the forwarded response: getAnnounceInfo uses 1 and searchAnnounceInfo uses
 * SEARCH_ANNOUNCE_INFO.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SystemMgmtWs extends BaseWebService {

	/**
	 * getAnnounceInfo and searchAnnounceInfo both call this one operation name.
	 */
	public final static String MethodGetAnnounceInfo = "listAnnounces";

	/**
	 * 加载公告信息
	 */
	public static final int SEARCH_ANNOUNCE_INFO = 70402;

	public SystemMgmtWs(Context context) {
		super(context);
	}

	@Override
	protected String getNamespace() {

		return "http://system.mobilefacade.ws.vendor.example/";
	}

	@Override
	protected String getServiceUri() {

		return "http://203.0.113.10:7004/webgisamsMobile/ws/systemMgmtMobileFacadeWs";
	}

	/**
	 * 公告信息加载
	 */
	public void getAnnounceInfo(String imsi, String methodArgs,
			boolean showProc) {

		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.msg_loading_announce_info), getContext(), this);
		asyncRequest.setShowProgress(showProc);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						try {

							LoggerUtils.v("获取公告信息：", result);
							// Unlike the resource service, the success flag is not checked here:
							// any non-null reply that parses is forwarded, so the receiver must
							// inspect the PdaResponse itself.
							if (result != null) {

								Type type = new TypeToken<PdaResponse<List<AnnouncementDto>>>() {
								}.getType();
								PdaResponse<List<AnnouncementDto>> pdaRepsponse = fromJson(
										result, type);

								// Code 1 here versus SEARCH_ANNOUNCE_INFO (70402) in
								// searchAnnounceInfo is the only way a receiver can tell the two
								// results apart, since both send the same operation.
								sendHandleMessage(1, pdaRepsponse);
							} else {
								// 消息提示
								showMessage(getContext().getResources()
										.getString(
												R.string.msg_load_announce_info_failed));
							}

						} catch (JsonSyntaxException e) {
							// Malformed JSON is printed here and the load-failure text is shown,
							// as for a null result.
							e.printStackTrace();
							showMessage(getContext().getResources().getString(
									R.string.msg_load_announce_info_failed));
						}
						return false;
					}

				});

		asyncRequest.request(MethodGetAnnounceInfo, methodArgs);

	}

	/**
	 * Same flow as getAnnounceInfo, including the null and JSON-error handling, but the parsed
	 * response is tagged SEARCH_ANNOUNCE_INFO.
	 */
	public void searchAnnounceInfo(String imsi, String methodArgs,
			boolean showProc) {

		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.msg_loading_announce_info), getContext(), this);
		asyncRequest.setShowProgress(showProc);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						try {

							LoggerUtils.v("获取公告信息：", result);
							if (result != null) {

								Type type = new TypeToken<PdaResponse<List<AnnouncementDto>>>() {
								}.getType();
								PdaResponse<List<AnnouncementDto>> pdaRepsponse = fromJson(
										result, type);

								sendHandleMessage(SEARCH_ANNOUNCE_INFO, pdaRepsponse);
							} else {
								// 消息提示
								showMessage(getContext().getResources()
										.getString(
												R.string.msg_load_announce_info_failed));
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							showMessage(getContext().getResources().getString(
									R.string.msg_load_announce_info_failed));
						}
						return false;
					}

				});

		asyncRequest.request(MethodGetAnnounceInfo, methodArgs);
		
		
	}

}
