/*
 * Wraps the resource survey web service. Each of its four public methods creates an AsyncRequest
 * with a fixed progress message and stores it in the inherited asyncRequest field. It then
 * registers a callback that parses the JSON reply into a PdaResponse and forwards it to the
 * handler under one of this class's what-codes. The endpoint is fixed, and the progress setting is
 * left at AsyncRequest's default.
 */
package cn.mr.ams.android.ws;

import android.content.Context;
import android.os.Handler;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.survey.SurveyEventDto;
import cn.mr.ams.android.dto.webgis.survey.SurveyResourceDto;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.AsyncRequest;
import cn.mr.ams.android.webservice.BaseWebService;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ResourceSurveyWs extends BaseWebService
{
	/**
	 * These four what-codes take consecutive values, so one handler can route every survey result
	 * by code.
	 */
	public static final int SURVEY_BY_TWODIMCODE = 0X2300;// 二维码普查资源
	public static final int SURVEY_BY_GPS = 0X2301;// GPS普查资源
	public static final int LIST_SURVEYED_RESINFO = 0X2302;// 已普查资源清单
	public static final int SCORE_SURVEY_QUAL_ORDER = 0X2303;// 计分-普查质检

	public ResourceSurveyWs(Context context)
	{
		super(context);
	}

	public ResourceSurveyWs(Context context, Handler handler)
	{
		super(context, handler);
	}

	@Override
	protected String getNamespace()
	{
		return "http://publish.smc.webservice.mr.resSurveyMgmt/";
	}

	@Override
	protected String getServiceUri()
	{
		// Fixed address; unlike the patrol service, it is not read from the system parameters.
		return "http://203.0.113.10:7004/webgisamsMobile/ws/resSurvey/resSurveyMgmtFacadeWs";
	}
	
	/**
	 * 普查资源-二维码
	 * @param request
	 */
	public void surveyByTwoDimCode(String request)
	{
		String methodName = "surveyByTwoDimCode";
		asyncRequest = new AsyncRequest("正在使用二维码普查工单！", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					PdaResponse<SurveyEventDto> response = new PdaResponse<SurveyEventDto>();
					Type type = new TypeToken<PdaResponse<SurveyEventDto>>()
					{
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response == null)
					{
						return false;
					}
					if (response.isSuccess())
					{
						sendHandleMessage(SURVEY_BY_TWODIMCODE, response);
					}
					else
					{
						showMessage(response.getMessage());
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, request);
	}

	/**
	 * 普查-GPS
	 * 
	 * @param request
	 */
	public void surveyByGps(String request)
	{
		String methodName = "surveyByGps";
		asyncRequest = new AsyncRequest("正在上传坐标！", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					PdaResponse<SurveyEventDto> response = new PdaResponse<SurveyEventDto>();
					Type type = new TypeToken<PdaResponse<SurveyEventDto>>()
					{
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response == null)
					{
						return false;
					}
					if (response.isSuccess())
					{
						sendHandleMessage(SURVEY_BY_GPS, response);
					}
					else
					{
						showMessage(response.getMessage());
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, request);
	}

	/**
	 * 获取已普查资源
	 * 
	 * @param request
	 */
	public void listSurveyedResInfo(String request)
	{
		String methodName = "listSurveyedResInfo";
		asyncRequest = new AsyncRequest("获取已普查资源清单！", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					LoggerUtils.v("获取已普查资源：", result);
					if (result != null)
					{
						Type type = new TypeToken<PdaResponse<List<SurveyResourceDto>>>()
						{
						}.getType();
						PdaResponse<List<SurveyResourceDto>> response = fromJson(result, type);
						sendHandleMessage(LIST_SURVEYED_RESINFO, response);
					}
					else
					{
						showMessage(getContext().getResources().getString(R.string.msg_get_resource_list_fail));
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, request);
	}
	//计分-普查
	public void scoreSurveyQualOrder(String request)
	{
		String methodName = "scoreSurveyQualOrder";
		asyncRequest = new AsyncRequest("正在请求资源列表...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted()
		{

			@Override
			public boolean onCompleted(String result)
			{
				try
				{
					Type type = new TypeToken<PdaResponse<List<SurveyResourceDto>>>()
					{
					}.getType();
					PdaResponse<List<SurveyResourceDto>> response = fromJson(result, type);
					if (response.isSuccess())
					{
						sendHandleMessage(SCORE_SURVEY_QUAL_ORDER, response);
					}
					else
					{
						showMessage(response.getMessage());
					}
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		asyncRequest.request(methodName, request);
	}
}
