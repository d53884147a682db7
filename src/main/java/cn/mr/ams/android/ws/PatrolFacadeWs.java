/*
 * Wraps the patrol web service for the app. Each public method builds a new AsyncRequest and
 * stores it in the inherited asyncRequest field. It then sets the progress display and a
 * completion callback, and only then calls request() with a remote method name and the caller's
 * payload. Most callbacks parse the reply with Gson into a PdaResponse of the expected type. On
 * success they pass the data to the Handler through sendHandleMessage with a what-code; on failure
 * they call showMessage. getServiceUri builds the endpoint from a stored server path and falls
 * back to a built-in default, while acceptTask sends a SOAP object and passes on the raw reply.
 */
package cn.mr.ams.android.ws;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.PdaPlanDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.dto.webgis.patrol.InspTemInsConfig;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.AsyncRequest;
import cn.mr.ams.android.webservice.BaseWebService;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 巡检服务
 */
public class PatrolFacadeWs extends BaseWebService
{
	/**
	 * Remote method that refreshNoLineTaskByIds calls to fetch tasks by id.
	 */
	private static final String METHOD_LIST_NO_LINE_PATROL_BYIDS = "listTaskById";
	// 查看非线路巡检计划
	public final static String METHOD_LIST_NO_LINE_PATROL_PLAN = "listTaskNoLine";
	// 查询巡检细项详细信息
	public final static String METHOD_GET_INSPITEMLISTDETAILINFO = "getInspItemListDetailInfo";

	// 上传位置
	public static final int UPLOAD_GPS = 0x1001;
	// 上报工单
	public final static String MethodPartlyFinishTask = "partlyFinishTask";
	// 查看指定巡检任务信息
	public static final String MethodNameGetInspItemDetailInfo = "getInspItemDetailInfo";

	public static final String MethodAcceptTask = "acceptTask";

	/**
	 * What-code for finishTask; the handler gets the PdaResponse<Long> exactly as fromJson
	 * returned it, whether or not it reports success.
	 */
	public static final int FINISH_TASK = 0x1004;

	/**
	 * What-code for a successful acceptTaskByTwoDimCode; the message carries only the PdaTaskDto,
	 * not the whole response.
	 */
	public static final int ACCEPT_TASKBY_TWODIMCODE = 0x200;

	public PatrolFacadeWs(Context context)
	{
		super(context);
	}

	public PatrolFacadeWs(Context context, Handler handler)
	{
		super(context, handler);
	}

	/**
	 * 获取命名空间
	 */
	protected String getNamespace()
	{
		// Also used as the SoapObject namespace in acceptTask.
		return "http://patrol.mobilefacade.ws.rw.mr.cn/";
	}

	/**
	 * 获取url地址
	 */
	protected String getServiceUri()
	{
		// Default base path, used when the stored path is missing or cannot be read.
		String serviceIp = "http://203.0.113.10:7004/webgisamsMobile/ws/";
		try
		{
			// Reads the patrol server path from the system parameters. An empty value or any
			// exception falls back to the default. The suffix is appended with no separator, so a
			// stored path must end in a slash: a stored path ending in "ws/" yields that path plus
			// "patrol/patrolMgmtFacadeWs".
			serviceIp = globalAmsApp.getAidDBHelper()
					.getSystemParams().getPatrolServerPath();
			if (TextUtils.isEmpty(serviceIp))
			{
				serviceIp = "http://203.0.113.10:7004/webgisamsMobile/ws/";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			serviceIp = "http://203.0.113.10:7004/webgisamsMobile/ws/";
		}
		return serviceIp + "patrol/patrolMgmtFacadeWs";
	}

	/**
	 * Runs with no progress dialog and an empty message, and sets the handler on the request
	 * itself. The callback always ends by sending UPLOAD_GPS with whatever response it holds.
	 */
	public void uploadLocation(String request, String domain)
	{
	
		String methodName = "uploadLocation";
		asyncRequest = new AsyncRequest("", getContext(), this);
		asyncRequest.setShowProgress(false);
		asyncRequest.setHandler(getHandler());
		asyncRequest.setTitle(methodName);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				// Created up front so that, if parsing throws, the handler still receives a
				// non-null empty response.
				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				try
				{
					Type type = new TypeToken<PdaResponse<String>>()
					{
					}.getType();
					pdaResponse = getGsonInstance().fromJson(result, type);
					// Gson's fromJson returns null for an empty body, so the null check keeps a
					// blank reply from reaching showMessage.
					if (pdaResponse != null && !pdaResponse.isSuccess())
					{
						showMessage(pdaResponse.getMessage());
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				sendHandleMessage(UPLOAD_GPS, pdaResponse);
				return false;
			}
		});
		asyncRequest.request(methodName, request, domain);
	}

	/**
	 * 查看线路巡检计划
	 * 
	 * @param isProcess
	 */
	public void listLinePatrolPlan(final boolean isProcess)
	{
		String methodName = "listLinePlan";
		asyncRequest = new AsyncRequest(getContext().getResources()
				.getString(R.string.msg_patrol_plan_loading), getContext(), this);

		PdaRequest<String> request = new PdaRequest<String>();
		String requestGson = toJson(request);

		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					Type type = new TypeToken<PdaResponse<List<PdaPlanDto>>>()
					{
					}.getType();
					PdaResponse<List<PdaPlanDto>> pdaResponse = fromJson(result,
							type);
					if (pdaResponse.isSuccess())
					{
						List<PdaPlanDto> list = pdaResponse.getData();
						sendHandleMessage(2, list);
					}
					else
					{
						if (isProcess)
						{
							showMessage(pdaResponse.getMessage());
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return false;

			}
		});
		asyncRequest.request(methodName, requestGson);

	}

	/**
	 * 查看非线路巡检计划
	 * 
	 * @param domain
	 * @param isProcess
	 */
	public void refreshNoLineView(final String domain, boolean isProcess,
			final String string)
	{
		asyncRequest = new AsyncRequest(getContext().getResources()
				.getString(R.string.msg_loading)
				+ string, getContext(), this);
		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{
			@Override
			public boolean onCompleted(String result)
			{
				PdaResponse<List<PdaTaskDto>> pdaResponse;
				try
				{
					pdaResponse = new PdaResponse<List<PdaTaskDto>>();
					Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>()
					{
					}.getType();
					pdaResponse = (PdaResponse<List<PdaTaskDto>>) getGsonInstance()
							.fromJson(result, type);
					if (pdaResponse.isSuccess())
					{
						sendHandleMessage(4,
								pdaResponse);
					}
					else
					{
						showMessage(pdaResponse.getMessage());
						sendHandleMessage(1, null);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					sendHandleMessage(1, null);
				}
				return false;

			}
		});
		asyncRequest
				.request(METHOD_LIST_NO_LINE_PATROL_PLAN, domain);
	}

	/**
	 * 通过id获取巡检任务数据
	 * 
	 * @param domain
	 * @param isProcess
	 * @param string
	 */
	public void refreshNoLineTaskByIds(final String domain, boolean isProcess,
			final String string)
	{
		asyncRequest = new AsyncRequest(getContext().getResources()
				.getString(R.string.msg_loading)
				+ string, getContext(), this);
		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				PdaResponse<List<PdaTaskDto>> pdaResponse;
				try
				{
					pdaResponse = new PdaResponse<List<PdaTaskDto>>();
					Type type = new TypeToken<PdaResponse<List<PdaTaskDto>>>()
					{
					}.getType();
					pdaResponse = (PdaResponse<List<PdaTaskDto>>) getGsonInstance()
							.fromJson(result, type);
					if (pdaResponse.isSuccess())
					{
						sendHandleMessage(7,
								pdaResponse);
					}
					else
					{
						showMessage(pdaResponse.getMessage());
						sendHandleMessage(1, null);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					sendHandleMessage(1, null);
				}
				return false;
			}
		});
		asyncRequest.request(METHOD_LIST_NO_LINE_PATROL_BYIDS, domain);
	}

	/**
	 * On success it sends ACCEPT_TASKBY_TWODIMCODE with the accepted task. On failure it only
	 * shows the server message, and the handler gets nothing. Only JsonSyntaxException is caught
	 * here.
	 */
	public void acceptTaskByTwoDimCode(String domain, boolean isProcess)
	{
		String methodName = "acceptTaskByTwoDimCode";
		asyncRequest = new AsyncRequest("二维码受理任务...", getContext(), this);
		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				PdaResponse<PdaTaskDto> pdaResponse;
				try
				{
					pdaResponse = new PdaResponse<PdaTaskDto>();
					Type type = new TypeToken<PdaResponse<PdaTaskDto>>()
					{
					}.getType();
					pdaResponse = (PdaResponse<PdaTaskDto>) getGsonInstance()
							.fromJson(result, type);
					if (pdaResponse.isSuccess())
					{
						sendHandleMessage(ACCEPT_TASKBY_TWODIMCODE,
								pdaResponse.getData());
					}
					else
					{
						showMessage(pdaResponse.getMessage());
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, domain);
	}

	/**
	 * 根据id获取细项详细信息
	 * 
	 * @param domain
	 *            参数
	 * @param isProcess
	 *            是否显示进度条
	 */
	public void getPatrolItemDetailInfos(final String domain, boolean isProcess)
	{
		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.patrol_msg_loading), getContext(), this);
		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					LoggerUtils.v("获取非线路巡检任务详细信息", result);

					PdaResponse<InspTemInsConfig> pdaResponse = new PdaResponse<InspTemInsConfig>();
					Type type = new TypeToken<PdaResponse<InspTemInsConfig>>()
					{
					}.getType();
					pdaResponse = fromJson(result,
							type);
					if (pdaResponse.isSuccess())
					{
						sendHandleMessage(3,
								pdaResponse.getData());
					}
					else
					{
						showMessage(pdaResponse.getMessage());
					}

				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodNameGetInspItemDetailInfo, domain);
	}

	/**
	 * 查询巡检细项详细信息
	 * 
	 * @param domain
	 *            参数
	 * @param isProgress
	 *            是否显示进度条
	 */
	public void getInspItemListDetailInfo(final String domain,
			boolean isProgress)
	{
		asyncRequest = new AsyncRequest(getContext().getResources()
				.getString(R.string.msg_patrol_task_getTaskListDetailInfo),
				getContext(), this);
		asyncRequest.setShowProgress(isProgress);
		asyncRequest.setHandler(getHandler());
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				LoggerUtils.i("getInspItemListDetailInfo", result);

				PdaResponse<String> pdaResponse = new PdaResponse<String>();
				try
				{
					Type type = new TypeToken<PdaResponse<String>>()
					{
					}.getType();
					pdaResponse = getGsonInstance().fromJson(result, type);
					if (pdaResponse.isSuccess())
					{
						String itemInfo = pdaResponse.getData();
						sendHandleMessage(5, itemInfo);
					}
					else
					{
						sendHandleMessage(6, null);
						showMessage(pdaResponse.getMessage());
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;

			}
		});
		asyncRequest.request(METHOD_GET_INSPITEMLISTDETAILINFO, domain);
	}

	/**
	 * 受理巡检非线路巡检工单
	 * 
	 * @param taskId
	 * @param acceptWay
	 * @param showProgress
	 */
	public void acceptTask(long taskId, int acceptWay, boolean showProgress)
	{
		org.ksoap2.serialization.SoapObject soapObject = new SoapObject(
				getNamespace(), MethodAcceptTask);
		soapObject.addProperty("arg0", ConfigCache.PdaImsi);
		soapObject.addProperty("arg1", taskId);
		soapObject.addProperty("arg2", acceptWay);
		asyncRequest = new AsyncRequest(getContext().getResources().getString(
				R.string.msg_order_accepting), getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{
			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					LoggerUtils.v("受理巡检非线路巡检工单", result);

					sendHandleMessage(2, result);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return false;
			}
		});
		asyncRequest.request(MethodAcceptTask, soapObject);

	}

	/**
	 * 上报工单
	 * 
	 * @param domain
	 *            参数
	 * @param isProcess
	 *            显示进度条
	 */
	public void submitTask(final String domain, boolean isProcess)
	{
		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.patrol_msg_report), getContext().getString(
				R.string.patrol_msg_reporting), getContext(), this);
		asyncRequest.setShowProgress(isProcess);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				PdaResponse<Object> pdaResponse;
				try
				{
					Type type = new TypeToken<PdaResponse<Object>>()
					{
					}.getType();
					pdaResponse = fromJson(result, type);
					sendHandleMessage(0, pdaResponse);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(MethodPartlyFinishTask, domain);
	}

	/**
	 * The parsed reply is sent with FINISH_TASK and no success check. There is no try block, so a
	 * parse exception escapes onCompleted.
	 */
	public void finishTask(final String domain, boolean showProgress)
	{
		String methodName = "finishTask";
		asyncRequest = new AsyncRequest("完成任务...", getContext(), this);
		asyncRequest.setShowProgress(showProgress);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				Type type = new TypeToken<PdaResponse<Long>>()
				{
				}.getType();
				PdaResponse<Long> pdaResponse = fromJson(result, type);
				sendHandleMessage(FINISH_TASK, pdaResponse);
				return false;
			}
		});
		asyncRequest.request(methodName, domain);
	}
}
