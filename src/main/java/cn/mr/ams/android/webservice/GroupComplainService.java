/*
 * Wraps the group-complaint work-order calls of one remote web service. Each public method creates
 * a new AsyncRequest with a progress text, registers a completion callback, and calls the remote
 * method named by one of the Method* string constants, passing the caller's JSON unchanged. The
 * callback uses Gson to parse the reply into a PdaResponse of the type that call expects. On
 * success it forwards the whole response to the handler under the matching int code; otherwise it
 * shows the server's message. getNamespace and getServiceUri supply this service's fixed namespace
 * and endpoint, and every call reassigns the inherited asyncRequest field.
 */
package cn.mr.ams.android.webservice;

import android.content.Context;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainLifeCycleDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaOrgDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaPhasedReplyDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaTurnSendDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaUserDto;
import cn.mr.ams.android.view.R;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 集群投诉工单业务
 */
public class GroupComplainService extends BaseWebService {

	/** 工单查询方法 */
	public final static String MethodlistGroupOrders = "listGroupOrders";
	/** 获取工单详情方法 */
	public final static String MethodgetComplainOrderDetailInfo = "getComplainOrderDetailInfo";
	/** 获取阶段性回复内容 */
	public final static String MethodgetPhasedReplyContent = "getPhasedReplyContent";
	/** 提交阶段性回复内容 */
	public final static String MethodsubmitPhasedReplyInfo = "submitPhasedReplyInfo";
	/** 提交转派指定内容 */
	public final static String MethodturnSendSpecifyInfo = "turnSendSpecifyInfo";
	/** 提交转派人员内容 */
	public final static String MethodturnSendStaffInfo = "turnSendStaffInfo";
	/** 获取转派人员的相关信息 */
	public final static String MethodgetTurnsendStaffInfos = "getTurnsendStaffInfos";
	/** 集群投诉转派办事处 */
	public final static String MethodgetTurnSendOrgInfo = "turnSendOrgInfo";
	/** 认领集群投诉工单 */
	public final static String MethodlistTroubleOrderClaim = "troubleOrderClaim";
	/** 获取代维组列表 */
	public final static String MethodlistAppointTeamsByUser = "listAppointTeamsByUser";
	/** 获取代维人员列表 */
	public final static String MethodlistAppointTeamUsersByOrg = "listAppointTeamUsersByOrg";
	/** 提交工单预约 */
	public final static String MethodtroubleAppointment = "troubleAppointment";
	/** 获取专业数据服务 */
	public final static String MethodfetchCurOfficeSpecifity = "fetchCurOfficeSpecifity";
	/** 发送到达工单位置 */
	public final static String MethodtroubleArriveSite =  "troubleArriveSite";
	/** 集群投诉工单查询 */
	public final static int LISTGROUPORDERS = 12288;
	/** 获取工单详情返回 */
	public final static int GETCOMPLAINORDERDETAILINFO = 12289;
	/** 获取阶段性回复内容 */
	public final static int GETPHASEDREPLYCONTENT = 12290;
	/** 提交阶段性回复内容返回 */
	public final static int SUBMITPHASEDREPLYINFO = 12291;
	/** 转派指定内容返回 */
	public final static int TURNSENDSPECIFYINFO = 12292;
	/** 提交转派人员内容返回 */
	public final static int TURNSENDSTAFFINFO = 12293;
	/** 获取转派人员的相关信息返回 */
	public final static int GETTURNSENDSTAFFINFOS = 12294;
	/** 认领工单返回 */
	public final static int TROUBLEORDERCLAIM = 12295;
	// 集群投诉转派办事处
	public final static int TURNSENDORGINFO = 12295;

	/** 获取代维组 */
	public final static int LISTAPPOINTTEAMSBYUSER = 12296;
	/** 获取代维人员 */
	public final static int LISTAPPOINTTEAMUSERSBYORG = 12297;

	/**
	 * Message code under which fetchCurOfficeSpecifity hands the handler a PdaResponse holding a
	 * list of KeyValueDto<String>.
	 */
	public final static int FETCHCUROFFICESPECIFITY = 12305;
	/** 提交工单预约 */
	public final static int TROUBLEAPPOINTMENT  = 12304;
	/** 发送到达现场位置返回 */
	public final static int TROUBLEARRIVESITE = 12306;
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public GroupComplainService(Context context) {
		// Passes the Context to BaseWebService; the methods below read it back through
		// getContext() to build each AsyncRequest and, in the turn-send calls, to load string
		// resources.
		super(context);
	}

	/**
	 * 取得命名空间
	 */
	@Override
	protected String getNamespace() {
		return "http://publish.smc.webservice.mr.pdaGroupComplainBusinessService/";
	}

	/**
	 * 取得WebService地址
	 */
	@Override
	protected String getServiceUri() {
		// Fixed endpoint: unlike OrderMgmtFileService, it is not read from local system
		// parameters, so pointing the app at another server means changing this string.
		return "http://203.0.113.10:7004/webgisamsMobile/ws/pdaGroupComplainBusinessService";
	}

	/**
	 * 工单查询
	 * 
	 * @param requestGson
	 * @param isProgress
	 */
	public void listGroupOrders(String requestGson, boolean isProgress) {
		// A new AsyncRequest is built on each call and stored in the inherited field, so a second
		// call on the same instance replaces the reference to the first.
		asyncRequest = new AsyncRequest("正在获取工单信息...", getContext(), this);
		// Only this method lets the caller switch the progress indicator off; every other method
		// here keeps AsyncRequest's default.
		asyncRequest.setShowProgress(isProgress);
		asyncRequest
				.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

					@Override
					public boolean onCompleted(String result) {
						try {
							PdaResponse<List<PdaComplainDto>> response = new PdaResponse<List<PdaComplainDto>>();
							// The anonymous TypeToken subclass keeps the full generic type
							// PdaResponse<List<PdaComplainDto>>, which Gson needs to build typed
							// list elements instead of generic maps.
							Type type = new TypeToken<PdaResponse<List<PdaComplainDto>>>() {
							}.getType();
							// fromJson replaces the object created two lines above; the parsed
							// value is the one that gets checked and forwarded.
							response = getGsonInstance().fromJson(result, type);
							// Only a reply flagged as successful produces a handler message; for a
							// failed reply the handler never receives LISTGROUPORDERS and the user
							// just sees the server's text.
							if (response.isSuccess()) {
								sendHandleMessage(GroupComplainService.LISTGROUPORDERS,
										response);
							} else {
								// getMessage carries the server's own error text, which is shown
								// as-is.
								showMessage(response.getMessage());
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							showMessage("工单信息解析失败");
						}
						return false;
					}
				});

		// Invokes the remote method listGroupOrders with the JSON unchanged; the callback has to
		// be registered before this call so the reply is parsed as shown above.
		asyncRequest.request(MethodlistGroupOrders, requestGson);

	}
	/**
	 * 获取工单详情
	 * 
	 * @param requestGson
	 */
	public void getComplainOrderDetailInfo(String requestGson) {
		// Same flow as listGroupOrders, but the progress indicator keeps its default and the reply
		// carries a single PdaComplainLifeCycleDto instead of a list.
		asyncRequest = new AsyncRequest("正在获取工单的详细信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<PdaComplainLifeCycleDto> response = new PdaResponse<PdaComplainLifeCycleDto>();
					Type type = new TypeToken<PdaResponse<PdaComplainLifeCycleDto>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					// On success the handler receives GETCOMPLAINORDERDETAILINFO together with the
					// whole response wrapper, with the lifecycle DTO inside it.
					if (response.isSuccess()) {
						sendHandleMessage(GroupComplainService.GETCOMPLAINORDERDETAILINFO,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					showMessage("工单详情解析失败");
				}
				return false;
			}
		});

		asyncRequest.request(MethodgetComplainOrderDetailInfo, requestGson);

	}
	
	/**
	 * Fetches the phased-reply content as one PdaPhasedReplyDto and posts it under
	 * GETPHASEDREPLYCONTENT.
	 */
	public void getPhasedReplyContent(String requestGson) {
		asyncRequest = new AsyncRequest("正在获取阶段性回复信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<PdaPhasedReplyDto> response = new PdaResponse<PdaPhasedReplyDto>();
					Type type = new TypeToken<PdaResponse<PdaPhasedReplyDto>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(GroupComplainService.GETPHASEDREPLYCONTENT,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					// Unlike the two methods above, a parse failure here only prints the stack
					// trace: no text is shown and no message is sent, so the screen gets no signal
					// for it.
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodgetPhasedReplyContent, requestGson);

	}
	
	/**
	 * Submits a phased reply; the server answers with a plain string payload, hence
	 * PdaResponse<String>, posted under SUBMITPHASEDREPLYINFO.
	 */
	public void submitPhasedReplyInfo(String requestGson) {
		asyncRequest = new AsyncRequest("正在提交阶段性回复信息...", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(GroupComplainService.SUBMITPHASEDREPLYINFO,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodsubmitPhasedReplyInfo, requestGson);

	}
	
	/**
	 * The progress text comes from the same string resource as turnSendStaffInfo, so both
	 * turn-send submissions show identical wording.
	 */
	public void turnSendSpecifyInfo(String requestGson) {
		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.group_complain_turnSend_msg), getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(GroupComplainService.TURNSENDSPECIFYINFO,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// Success is reported under TURNSENDSPECIFYINFO, which differs from the staff variant's
		// TURNSENDSTAFFINFO, so one handler can tell the two submissions apart.
		asyncRequest.request(MethodturnSendSpecifyInfo, requestGson);

	}
	
	/**
	 * Turn-send to staff: the same flow as turnSendSpecifyInfo, differing only in the remote
	 * method name and the message code.
	 */
	public void turnSendStaffInfo(String requestGson) {

		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.group_complain_turnSend_msg), getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(GroupComplainService.TURNSENDSTAFFINFO,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodturnSendStaffInfo, requestGson);

	}

	/**
	 * 获取转派人员的相关信息
	 * 
	 * @param requestGson
	 */
	public void getTurnsendStaffInfos(String requestGson) {
		// Loads the data needed for a turn-send as one PdaTurnSendDto; its progress text is a
		// separate string resource from the one the two submit calls use.
		asyncRequest = new AsyncRequest(getContext().getString(
				R.string.group_complain_getTurnSend_msg), getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<PdaTurnSendDto> response = new PdaResponse<PdaTurnSendDto>();
					Type type = new TypeToken<PdaResponse<PdaTurnSendDto>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.GETTURNSENDSTAFFINFOS,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodgetTurnsendStaffInfos, requestGson);

	}
	
	/**
	 * 认领故障工单
	 * @param requestGson
	 */
	public void troubleOrderClaim(String requestGson) {
		// Claims the order described by requestGson by calling the remote method
		// troubleOrderClaim; success posts TROUBLEORDERCLAIM with a string payload.
		asyncRequest = new AsyncRequest("正在认领工单", getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.TROUBLEORDERCLAIM,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodlistTroubleOrderClaim, requestGson);
	}
	
	/**
	 * 获取集群投诉代维组
	 * @param requestGson
	 */
	public void listAppointTeamsByUser(String requestGson) {
		// Fetches the maintenance teams as a list of PdaOrgDto and posts them under
		// LISTAPPOINTTEAMSBYUSER.
		asyncRequest = new AsyncRequest("正在请求代维组信息",getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {
					PdaResponse<List<PdaOrgDto>> response = new PdaResponse<List<PdaOrgDto>>();
					Type type = new TypeToken<PdaResponse<List<PdaOrgDto>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.LISTAPPOINTTEAMSBYUSER,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodlistAppointTeamsByUser, requestGson);
	}

	/**
	 * 获取代维人员信息
	 * @param requestGson
	 */
	public void listAppointTeamUsersByOrg(String requestGson) {
		// Fetches team members as a list of PdaUserDto; the request JSON is passed through
		// unchanged, so which organisation gets listed depends entirely on the caller's payload.
		asyncRequest = new AsyncRequest("正在请求代维人员信息",getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {

					PdaResponse<List<PdaUserDto>> response = new PdaResponse<List<PdaUserDto>>();
					Type type = new TypeToken<PdaResponse<List<PdaUserDto>>>() {}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.LISTAPPOINTTEAMUSERSBYORG,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodlistAppointTeamUsersByOrg, requestGson);
	}
	
	/**
	 * 故障预约方法
	 * @param requestGson
	 */
	public void troubleAppointment(String requestGson) {
		// Submits a trouble appointment and posts the server's string reply under
		// TROUBLEAPPOINTMENT.
		asyncRequest = new AsyncRequest("正在提交故障预约...",getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {

					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.TROUBLEAPPOINTMENT,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodtroubleAppointment, requestGson);
	}

	/**
	 * 集群投诉工单转派办事处
	 * @param requestGson
	 */
	public void turnSendOrgInfo(String requestGson) {
		// Hands the order over to an office through the remote method turnSendOrgInfo, whose name
		// is held in MethodgetTurnSendOrgInfo; success posts TURNSENDORGINFO.
		asyncRequest = new AsyncRequest("正在转派办事处...",getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {

					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.TURNSENDORGINFO,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodgetTurnSendOrgInfo, requestGson);
	}
	
	
	/**
	 * 获取转派专业
	 * @param requestGson
	 */
	public void fetchCurOfficeSpecifity(String requestGson) {
		// Fetches the specialty options as KeyValueDto<String> pairs; because the payload is
		// nested three generic levels deep, the TypeToken spells out every level.
		asyncRequest = new AsyncRequest("请求故障预约转派专业数据...",getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {

					PdaResponse<List<KeyValueDto<String>>> response = new PdaResponse<List<KeyValueDto<String>>>();
					Type type = new TypeToken<PdaResponse<List<KeyValueDto<String>>>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.FETCHCUROFFICESPECIFITY,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodfetchCurOfficeSpecifity, requestGson);
	}
	
	/**
	 * 发送告警工单到站位置
	 * @param requestGson
	 */
	public void troubleArriveSite(String requestGson) {
		// Reports arrival at the site; the coordinates travel inside requestGson, and this method
		// adds nothing to the payload.
		asyncRequest = new AsyncRequest(" 发送客户端现场坐标位置...",getContext(), this);
		asyncRequest.setOnAsyncRequestCompledted(new AsyncRequest.OnAsyncRequestCompledted() {

			@Override
			public boolean onCompleted(String result) {
				try {

					PdaResponse<String> response = new PdaResponse<String>();
					Type type = new TypeToken<PdaResponse<String>>() {
					}.getType();
					response = getGsonInstance().fromJson(result, type);
					if (response.isSuccess()) {
						sendHandleMessage(
								GroupComplainService.TROUBLEARRIVESITE,
								response);
					} else {
						showMessage(response.getMessage());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		asyncRequest.request(MethodtroubleArriveSite, requestGson);
	}
}
