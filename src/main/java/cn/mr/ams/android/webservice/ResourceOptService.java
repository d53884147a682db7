/*
 * Wraps seven resource operations of a remote web service for the Android client, each as an
 * asynchronous call. Every public method builds a new AsyncRequest with a localized progress text,
 * attaches a completion callback, and sends one of the operation-name constants with the caller's
 * JSON argument. The callback parses the reply with Gson into a PdaResponse of the expected
 * payload type. On success it passes the result on through sendHandleMessage, tagged with one of
 * the integer codes 1 to 7 so the receiver can tell which call finished. Each call overwrites the
 * inherited asyncRequest field, so that field holds only the latest request.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.view.R;
import cn.mr.qrcode.model.res.RelativeResNumsDto;
import cn.mr.qrcode.model.res.ResourceCommonDto;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Each operation-name string is paired with an integer result code; the code, not the name, is
 * what reaches the receiver through sendHandleMessage.
 */
public class ResourceOptService extends BaseWebService {

	/**
	 * 获取资源列表
	 */
	public final static String MethodListResources = "listResources";

	/**
	 * 获取本地资源
	 */
	public final static String MethodListNearByResource = "listNearByResource";

	/**
	 * 获取用户收藏夹列表
	 */
	public final static String MethodListUserFavorites = "listUserFavorites";

	/**
	 * 添加或删除收藏夹
	 */
	public final static String MethodAddOrCancelResFavorite = "addOrCancelResFavorite";

	/**
	 * 汇总关联资源总数
	 */
	public final static String MethodSumRelativeResNums = "sumRelativeResNums";

	/**
	 * 获取关联资源列表
	 */
	public final static String MethodFetchRelativeResource = "fetchRelativeResource";

	/**
	 * 提交资源查看核对结果
	 */
	public final static String MethodSubmitCheckItems = "submitCheckItems";

	/**
	 * 加载资源列表
	 */
	public static final int LIST_RESOURCE = 1;

	/**
	 * 加载周边资源资源列表
	 */
	public static final int LIST_NEARBY_RESOURCE = 2;

	/**
	 * 加载用户收藏夹列表
	 */
	public static final int LIST_USERFAVORITES = 3;

	/**
	 * 添加或取消收藏
	 */
	public static final int ADDORCANCEL_RESFAVORITE = 4;

	/**
	 * 关联资源统计。
	 */
	public static final int SUM_RELATIVERESNUMS = 5;

	/**
	 * 关联资源查询
	 */
	public static final int FETCHRELATIVE_RESOURCE = 6;
	
	/**
	 * 提交了资源审核核对结果
	 */
	public static final int SUBMIT_CHECKITEMS = 7;

	public ResourceOptService(Context context) {
		super(context);
	}

	/**
	 * 获取资源列表
	 */
	public void listResources(String requestGson, boolean showProc) {
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_querying_info), getContext(), this);
		// showProc decides whether the progress text is displayed while the call runs; the
		// favourite-toggle, count, relation and submit methods never call setShowProgress and so
		// keep whatever default AsyncRequest has.
		asyncRequest.setShowProgress(showProc);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<List<ResourceCommonDto>> resp = new PdaResponse<List<ResourceCommonDto>>();

						// An anonymous TypeToken subclass is needed because the generic type
						// PdaResponse<List<ResourceCommonDto>> is erased at runtime; Gson reads
						// the full type from it so the list elements are built as
						// ResourceCommonDto.
						Type type = new TypeToken<PdaResponse<List<ResourceCommonDto>>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						// Only a successful response is forwarded; on failure the server's message
						// is shown and nothing is sent with LIST_RESOURCE.
						if (resp.isSuccess()) {

							sendHandleMessage(LIST_RESOURCE, resp);

						} else {
							// 请求失败，给出提示
							showMessage(resp.getMessage());
						}

						return false;
					}

				});

		// The request is started only after the callback is attached, so the callback is in place
		// before any reply can arrive.
		asyncRequest.request(MethodListResources, requestGson);

	}

	/**
	 * 获取本地资源
	 */
	public void listNearByResource(String requestGson, boolean showProc) {
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_querying_info), getContext(), this);
		asyncRequest.setShowProgress(showProc);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<List<ResourceCommonDto>> resp = new PdaResponse<List<ResourceCommonDto>>();

						Type type = new TypeToken<PdaResponse<List<ResourceCommonDto>>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						if (resp.isSuccess()) {

							// Nearby results use the same list type and handling as listResources
							// and differ only in the operation name and the LIST_NEARBY_RESOURCE
							// code.
							sendHandleMessage(LIST_NEARBY_RESOURCE, resp);

						} else {
							// 请求失败，给出提示
							showMessage(resp.getMessage());
						}

						return false;
					}

				});

		asyncRequest.request(MethodListNearByResource, requestGson);
	}

	/**
	 * 获取用户收藏夹列表
	 */
	public void listUserFavorites(String requestGson, boolean showProc) {
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_querying_info), getContext(), this);
		asyncRequest.setShowProgress(showProc);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<List<ResourceCommonDto>> resp = new PdaResponse<List<ResourceCommonDto>>();

						Type type = new TypeToken<PdaResponse<List<ResourceCommonDto>>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						if (resp.isSuccess()) {

							// Unlike the other methods, only the payload from getData is
							// forwarded, not the whole PdaResponse, so the receiver for
							// LIST_USERFAVORITES gets the List<ResourceCommonDto> directly.
							sendHandleMessage(LIST_USERFAVORITES,
									resp.getData());

						} else {
							// 请求失败，给出提示
							showMessage(resp.getMessage());
						}

						return false;
					}

				});

		asyncRequest.request(MethodListUserFavorites, requestGson);

	}

	/**
	 * 添加或删除收藏夹
	 */
	public void addOrCancelResFavorite(String requestGson) {
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_addOrCancelFavorite), getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<String> resp = new PdaResponse<String>();

						// The reply payload for the favourite toggle is read as a plain String
						// rather than a resource list.
						Type type = new TypeToken<PdaResponse<String>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						if (resp.isSuccess()) {

							sendHandleMessage(ADDORCANCEL_RESFAVORITE, resp);

						}
						// 成功或失败都显示提示信息
						showMessage(resp.getMessage());

						return false;
					}

				});

		asyncRequest.request(MethodAddOrCancelResFavorite, requestGson);

	}

	/**
	 * 获取关联资源数量
	 */
	public void sumRelativeResNums(String requestGson) {
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_queryRelative_info), getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<RelativeResNumsDto> resp = new PdaResponse<RelativeResNumsDto>();

						// The count reply deserializes into a single RelativeResNumsDto rather
						// than a list.
						Type type = new TypeToken<PdaResponse<RelativeResNumsDto>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						if (resp.isSuccess()) {

							sendHandleMessage(SUM_RELATIVERESNUMS, resp);

						} else {
							// 请求失败，给出提示
							showMessage(resp.getMessage());
						}

						return false;
					}

				});

		asyncRequest.request(MethodSumRelativeResNums, requestGson);

	}

	/**
	 * 资源关联查询
	 */
	public void fetchRelativeResource(String requestGson) {
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_querying_info), getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<List<ResourceCommonDto>> resp = new PdaResponse<List<ResourceCommonDto>>();

						Type type = new TypeToken<PdaResponse<List<ResourceCommonDto>>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						if (resp.isSuccess()) {

							// Related resources come back in the same list form as listResources
							// and are tagged FETCHRELATIVE_RESOURCE.
							sendHandleMessage(FETCHRELATIVE_RESOURCE, resp);

						} else {
							// 请求失败，给出提示
							showMessage(resp.getMessage());
						}

						return false;
					}

				});

		asyncRequest.request(MethodFetchRelativeResource, requestGson);
	}

	/**
	 * 提交资源审核核对结果
	 */
	public void submitCheckItems(String requestGson) {

		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.resouce_checkItem_submiting), getContext(), this);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {

						PdaResponse<String> resp = new PdaResponse<String>();

						Type type = new TypeToken<PdaResponse<String>>() {
						}.getType();

						resp = getGsonInstance().fromJson(result, type);

						// On success the receiver gets SUBMIT_CHECKITEMS with the String-typed
						// response; on failure it gets nothing, only the message below.
						if (resp.isSuccess()) {

							sendHandleMessage(SUBMIT_CHECKITEMS, resp);

						}
						//显示提示信息，成功或失败都会显示。
						showMessage(resp.getMessage());

						return false;
					}

				});

		asyncRequest.request(MethodSubmitCheckItems, requestGson);

	}

	/**
	 * Supplies the namespace this service's calls are made in, used together with the address
	 * returned by getServiceUri.
	 */
	@Override
	protected String getNamespace() {

		return "http://webservice.vendor.example";
	}

	@Override
	protected String getServiceUri() {

		return "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl";
	}
}
