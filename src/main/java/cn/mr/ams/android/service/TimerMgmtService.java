/*
 * Runs timed client jobs inside an Android service. Each start intent carries boolean extras that
 * choose the jobs: onStartCommand either posts a message to mHandler (clock-offset check, GPS
 * sample, GPS upload) or calls DownloadOfflineData or the login web service directly. Web-service
 * replies come back through the same Handler, whose switch dispatches on msg.what. collectGpsData
 * writes GPS samples to a local cache table, and uploadGpsPackage later sends them in batches,
 * keeping the batch in listGpsCache so the UPLOAD_GPS reply can reset those rows on failure.
 */
package cn.mr.ams.android.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.PdaLoginReqRespDto;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.db.GPSCache;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.BaseWebService;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.ws.AuthenFacadeWs;
import cn.mr.ams.android.ws.PatrolFacadeWs;
import cn.mr.map.db.MapDBOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户端定时数据管理
 * 
 */
public class TimerMgmtService extends BaseAmsService {

	/**
	 * Created in onCreate; it supplies the server time and the shared Gson instance used for JSON,
	 * and its replies are routed to mHandler.
	 */
	private CommonService commService;
	private AuthenFacadeWs wsAuthenFacade;
	private PatrolFacadeWs wsPatrolFacade;
	private DownloadOfflineData downloadData;

	/**
	 * Holds the batch sent by the last upload; the UPLOAD_GPS failure branch reads it back to
	 * reset those rows to status 0, so it must stay unchanged until that reply is handled.
	 */
	private List<GPSCache> listGpsCache;

	/** 检测时间差 **/
	private static final int CHECK_TIME_DIFF = 0x304;
	/** 获取GPS信息 **/
	private static final int GET_GPS = 0x302;
	/** 发送GPS信息 **/
	private static final int SEND_GET_GPS = 0x303;
	/** 显示信息 **/
	private static final int SHOW_MESSAGE = 0x305;

	/** *校正时间 **/
	public static final String FLAG_CHECK_TIME = "check_time";
	/** 获取GPS消息 **/
	public static final String FLAG_GET_GPS = "get_gps";
	/** 发送GPS消息 **/
	public static final String FLAG_SEND_GPS = "send_gps";
	/**
	 * These keys are read as boolean intent extras in onStartCommand; an absent key counts as
	 * false.
	 */
	public static final String FLAG_LOGIN_AGAIN = "login_again";
	public static final String FLAG_DOWNLOAD_ORDERS = "download_orders";
	public static final String FLAG_DOWNLOAD_BUZORDERS = "download_buz_orders";
	public static final String FLAG_SYNC_REPLY_TEMPLATE = "reply_template";
	public static final String FLAG_FETCH_ALL_DICINFOS = "fetch_all_dicinfos";

	/**
	 * Public because LocationObtain is given mHandler and can post this code with a LocateDto,
	 * which becomes the app-wide latest fix that collectGpsData reads.
	 */
	public static final int SET_LOCATE_DTO = 0x9000;
	public static final String GPS_MGMT_FLAG = "gps_mgmt_flag";

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * service, and every case below runs on that thread one message at a time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GPS:
				collectGpsData();
				break;
			case SEND_GET_GPS:
				// Only one upload runs at a time: the flag is set after the request is sent and
				// cleared by the UPLOAD_GPS and 39321 replies, so a SEND_GET_GPS that arrives in between
				// is dropped, not queued.
				if (!globalAmsApp.isGpsUploading()) {
					uploadGpsPackage();
				}
				break;
			case CHECK_TIME_DIFF:
				checkTimeDiff();
				break;
			case SHOW_MESSAGE:
				Toast.makeText(getApplicationContext(), "当前网络连接不可用，请检查网络环境", Toast.LENGTH_SHORT).show();
				break;
			// Reply to the login sent from onStartCommand; a null payload is ignored, so the
			// previously stored configuration stays in place.
			case AuthenFacadeWs.LOGIN: {
				PdaLoginReqRespDto respDto = (PdaLoginReqRespDto) msg.obj;
				if (respDto != null) {
					saveSystemConfig(respDto);
				}
			}
				break;
			// Clears the uploading flag first so the next SEND_GET_GPS can start. On success the
			// success counter is raised and the cache is cleared through deleteGpsCache. Otherwise
			// the rows in listGpsCache go back to status 0 so a later batch picks them up again.
			// The broadcast is sent in both cases.
			case PatrolFacadeWs.UPLOAD_GPS: {
				globalAmsApp.setGpsUploading(false);
				PdaResponse<String> response = (PdaResponse<String>) msg.obj;
				if (response != null && response.isSuccess()) {
					// GPS数据上传成功
					int successCount = LocationObtain.getInstance(TimerMgmtService.this, mHandler)
							.getGpsSuccessCount();
					LocationObtain.getInstance(TimerMgmtService.this, mHandler)
							.setGpsSuccessCount(++successCount);
					globalAmsApp.getPatrolHelper().deleteGpsCache();
					if (globalAmsApp.getAidDBHelper().isAutoInspParam()) {
						Toast.makeText(getApplicationContext(), response.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					// GPS数据上传失败，更新标志位
					globalAmsApp.getPatrolHelper().updateGpsStatus(listGpsCache, 0);
				}
				// 发送广播
				LocationObtain.getInstance(TimerMgmtService.this, mHandler).sendGpsBroadcast(
						TimerMgmtService.FLAG_SEND_GPS);
				break;
			}
			case SET_LOCATE_DTO: {
				LocateDto loc = (LocateDto) msg.obj;
				globalAmsApp.setLocateDto(loc);
				break;
			}
			// Unlike UPLOAD_GPS, this case changes no row status and sends no broadcast.
			case 39321:
				globalAmsApp.setGpsUploading(false);
				LoggerUtils.d("thom", "upload gps webservice exception");
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Reads up to getMaxPackageGps cached rows and sends them as JSON through uploadLocation.
	 * Without a network it sends nothing and shows a toast, plus a break notice unless a call is
	 * in progress or the user closed the notice by hand. Each attempt raises gpsCount, while the
	 * reply raises the success count.
	 */
	private void uploadGpsPackage() {
		try {
			if (PhoneUtils.isNetworkConnected(getApplicationContext())) {
				// 网络连接有效，上传缓存历史信息
				if (NetworkBreakNotify.getInstance(TimerMgmtService.this).isManualClose()) {
					NetworkBreakNotify.getInstance(TimerMgmtService.this).setManualClose(false);
				}
				int limit = FormatUtils.toInt(globalAmsApp.getAidDBHelper().getSystemParams()
						.getMaxPackageGps());
				listGpsCache = globalAmsApp.getPatrolHelper().queryGpsCache(limit);
				// A null result means nothing is sent and the uploading flag stays false.
				if (listGpsCache != null) {
					int gpsCount = LocationObtain.getInstance(this, mHandler).getGpsCount();
					LocationObtain.getInstance(this, mHandler).setGpsCount(++gpsCount);
					// Rows are marked 1 (in flight) before sending; the UPLOAD_GPS reply either deletes
					// them or resets them to 0.
					globalAmsApp.getPatrolHelper().updateGpsStatus(listGpsCache, 1);
					PdaRequest<List<GPSCache>> request = new PdaRequest<List<GPSCache>>();
					request.setData(listGpsCache);
					String requestGson = wsPatrolFacade.toJson(request);
					LoggerUtils.d("GpsMgmtService", "uploadGps: " + requestGson);
					wsPatrolFacade.uploadLocation(requestGson,
							globalAmsApp.getAidDBHelper().getSystemParams()
									.getPdaSendGpsRequestTimeout());
					// A reply delivered through mHandler is handled only after the current message
					// finishes, so setting the flag after the call still comes before the reply
					// clears it.
					globalAmsApp.setGpsUploading(true);
				}
			} else {
				// 网络不可用
				if (!ConfigCache.IS_PHONE_CALLING
						&& !NetworkBreakNotify.getInstance(TimerMgmtService.this)
								.isManualClose()) {
					NetworkBreakNotify.getInstance(TimerMgmtService.this).noticeNetworkBreak();
				}
				mHandler.sendEmptyMessage(SHOW_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The empty message carries no response, so the UPLOAD_GPS case takes its failure
			// branch: the flag is cleared and the batch rows are reset to 0.
			mHandler.sendEmptyMessage(PatrolFacadeWs.UPLOAD_GPS);
		}
	}

	/**
	 * Builds one cache row from the latest fix. With no fix it stores latitude 0, longitude 0 and
	 * speed 0. The corrected time comes from the stored clock offset set by checkTimeDiff.
	 */
	private void collectGpsData() {
		// 收集GPS数据
		LocateDto locDto = globalAmsApp.getLocateDto();
		double lastLatitude = 0D;
		double lastLongitude = 0D;
		float speed = 0.0F;
		if (locDto != null) {
			lastLatitude = locDto.getLatitude();
			lastLongitude = locDto.getLongitude();
			speed = locDto.getCurSpeed();
		}

		GPSCache gpsCache = new GPSCache();
		gpsCache.setLatitude(lastLatitude);
		gpsCache.setLongitude(lastLongitude);
		gpsCache.setStatus(0);
		gpsCache.setCorrectedTime(CommonUtils.checkTimeStr(globalAmsApp.getAidDBHelper()
				.getTimeDiffParam()));
		gpsCache.setSpeed(speed);
		// Stays empty if date formatting throws, and is then passed as-is to the map table.
		String dateStr = "";
		try {
			gpsCache.setMobileDate(FormatUtils.formatDateTime(new Date()));
			dateStr = FormatUtils.formatDate(new Date());
		} catch (UnsupportedFormatException e) {
			e.printStackTrace();
		}

		// Update GPS Mgmt Flag
		List<Integer> listFlag = new ArrayList<Integer>();
		if (globalAmsApp.getAidDBHelper().isAutoInspParam()) {
			listFlag.add(0);
		} else {
			listFlag.add(1);
		}
		if (globalAmsApp.getAidDBHelper().findBooleanByParam(
				"order_care_patrol_", false)) {
			listFlag.add(4);
			gpsCache.setRadius(FormatUtils.toDouble(globalAmsApp.getAidDBHelper().findValueByParam(
					"order_care_patrol_radius")));
		}
		if (globalAmsApp.getAidDBHelper().findBooleanByParam(
				"order_acceptance_patrol", false)) {
			listFlag.add(5);
			gpsCache.setRadius(FormatUtils.toDouble(globalAmsApp.getAidDBHelper().findValueByParam(
					"order_care_patrol_radius")));
		}
		if (!StringUtils.isBlank(globalAmsApp.getAidDBHelper().findValueByParam(
				"arrive_event_id"))) {
			listFlag.add(6);
		}

		// Queried before insertGpsCache, so this is the previous sample. Distance stays 0 when
		// either point has a zero coordinate, for example on the first sample or with no fix.
		GPSCache lastGpsCache = globalAmsApp.getPatrolHelper().queryLastGpsCache();
		float distance = 0;
		if (lastGpsCache != null && lastGpsCache.getLongitude() != 0.D && lastLongitude != 0.D
				&& lastLongitude != 0.D && lastLatitude != 0.D) {
			distance = (float) CommonUtils.getDistance(lastGpsCache.getLongitude(),
					lastGpsCache.getLatitude(), lastLongitude, lastLatitude);
		}
		gpsCache.setDistance(distance);
		int highGpsFlag = notifyHighSpeed(gpsCache);
		if (-1 != highGpsFlag) {
			listFlag.add(highGpsFlag);
		}

		gpsCache.setGpsFlagList(listFlag);
		globalAmsApp.getPatrolHelper().insertGpsCache(gpsCache);
		// Only points with longitude strictly between 0 and 180 and latitude strictly between 0
		// and 90 reach the map table, so the 0/0 placeholder row is kept out.
		if (gpsCache.getLongitude() > 0 && gpsCache.getLongitude() < 180
				&& gpsCache.getLatitude() > 0 && gpsCache.getLatitude() < 90) {
			MapDBOpenHelper.getInstance(this).saveTodayGPSCachesInfo(
					gpsCache.getCorrectedTime(),
					commService.getGsonInstance().toJson(gpsCache), dateStr);
		}
	}

	/**
	 * 监控高速巡检
	 */
	private int notifyHighSpeed(GPSCache gpsCache) {
		// Returns -1 when the high-speed preference is off, 2 when it is on, and 3 when the
		// distance also exceeds the maximum; exceeding the speed limit only alerts. Example: max
		// distance 500 and distance 620 gives 3, while distance 0 gives 2.
		int result = -1;
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
		boolean isHighSpeed = sp.getBoolean(getString(R.string.pref_line_high_speed), false);
		if (isHighSpeed) {
			result = 2;
			SystemParams params = globalAmsApp.getAidDBHelper().getSystemParams();
			// Each check requires the limit to be above 0, so a limit of 0 or below turns that
			// check off.
			if (params.getHighSpeedInspectMaxSpeed() > 0 && gpsCache.getSpeed() > 0.0f
					&& gpsCache.getSpeed() > params.getHighSpeedInspectMaxSpeed()) {
				// 提醒超速
				PhoneUtils.alertWithRingtone(this, R.raw.matrix);
				Toast.makeText(this, getString(R.string.label_line_high_overspeed), Toast.LENGTH_LONG)
						.show();
			}
			if (params.getHighSpeedInspectMaxDistance() > 0 && gpsCache.getDistance() > 0.0f
					&& gpsCache.getDistance() > params.getHighSpeedInspectMaxDistance()) {
				result = 3;
			}
		}
		return result;
	}

	protected void testAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 设置Title的内容
		builder.setTitle("系统提示");

		AlertDialog alert = builder.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}

	/**
	 * Runs the server-time request on its own thread, and the offset is saved for collectGpsData's
	 * corrected time. If the server time is null, the previous offset is kept.
	 */
	private void checkTimeDiff() {
		new Thread() {
			public void run() {
				Date serverTime = commService.getServerTime();
				if (serverTime != null) {
					ConfigCache.diffTime = CommonUtils.diffTime(new Date(), serverTime);
					globalAmsApp.getAidDBHelper().saveTimeDiffParam(ConfigCache.diffTime);
				}
			}
		}.start();
	}

	/**
	 * Converts the request timeout from seconds to milliseconds (for example "30" becomes 30000)
	 * into the static BaseWebService.TIME_OUT. It then stores the permissions and the parameters
	 * as JSON under the two resource-named keys.
	 */
	protected void saveSystemConfig(PdaLoginReqRespDto respDto) {
		String permValue = commService.getGsonInstance().toJson(respDto.getListPermission());
		SystemParams params = respDto.getSystemParams();
		BaseWebService.TIME_OUT = FormatUtils.toInt(params.getPdaRequestTimeout()) * 1000;
		String paramValue = commService.getGsonInstance().toJson(params);
		globalAmsApp.getAidDBHelper().saveParamValue(
				getString(R.string.system_config_perm), permValue);
		globalAmsApp.getAidDBHelper().saveParamValue(
				getString(R.string.system_config_param), paramValue);
	}

	/**
	 * Every web-service object is given mHandler, so all replies come back to the switch above;
	 * Android runs onCreate before any onStartCommand that uses them.
	 */
	public void onCreate() {
		super.onCreate();
		commService = new CommonService(getApplicationContext());
		commService.setHandler(mHandler);
		wsAuthenFacade = new AuthenFacadeWs(getApplicationContext());
		wsAuthenFacade.setHandler(mHandler);
		wsPatrolFacade = new PatrolFacadeWs(getApplicationContext());
		wsPatrolFacade.setHandler(mHandler);
		downloadData = new DownloadOfflineData(getApplicationContext());
		LocationObtain.getInstance(this, mHandler).initNotification();
	}

	/**
	 * Location updating is requested on every start, even with a null intent, which runs no jobs.
	 * Handler jobs are queued in the order check time, get GPS, send GPS; the download, sync and
	 * login jobs are called directly, and login exceptions are only printed. START_NOT_STICKY
	 * means a killed service is not restarted without a new intent.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationObtain.getInstance(this, mHandler).updateLocation();
		boolean isCheckTime = false;
		boolean isGetGps = false;
		boolean isSendGps = false;
		boolean isLoginAgain = false;
		boolean isAutoDownloadOrders = false;
		boolean isSyncReplyTemplate = false;
		boolean isFetchAllDicInfos = false;
		boolean isAutoDownloadBuzOrders = false;
		if (intent != null) {
			isCheckTime = intent.getBooleanExtra(FLAG_CHECK_TIME, false);
			isGetGps = intent.getBooleanExtra(FLAG_GET_GPS, false);
			isSendGps = intent.getBooleanExtra(FLAG_SEND_GPS, false);
			isLoginAgain = intent.getBooleanExtra(FLAG_LOGIN_AGAIN, false);
			isAutoDownloadOrders = intent.getBooleanExtra(FLAG_DOWNLOAD_ORDERS, false);
			isSyncReplyTemplate = intent.getBooleanExtra(FLAG_SYNC_REPLY_TEMPLATE, false);
			isFetchAllDicInfos = intent.getBooleanExtra(FLAG_FETCH_ALL_DICINFOS, false);
			isAutoDownloadBuzOrders = intent.getBooleanExtra(FLAG_DOWNLOAD_BUZORDERS, false);
		}
		if (isCheckTime) {
			mHandler.sendEmptyMessage(CHECK_TIME_DIFF);
		}
		if (isGetGps) {
			mHandler.sendEmptyMessage(GET_GPS);
		}
		if (isSendGps) {
			mHandler.sendEmptyMessage(SEND_GET_GPS);
		}
		if (isAutoDownloadOrders) {
			// 自动获取巡检单
			downloadData.downloadOrders();
		}
		if (isAutoDownloadBuzOrders) {
			// 自动获取配合业务单
			downloadData.downloadBusinessOrders();
		}
		if (isSyncReplyTemplate) {
			// 同步答复模板
			downloadData.saveReplyTemplate();
		}
		if (isFetchAllDicInfos) {
			// 抓取所有字典项
			downloadData.saveDic();
		}
		if (isLoginAgain) {
			// 定时登陆
			try {
				PdaLoginReqRespDto loginDto = new PdaLoginReqRespDto();
				loginDto.setLoginType(0);
				loginDto.setUserFlag(globalAmsApp.getUserFlag());
				wsAuthenFacade.login(loginDto, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Closes the shared LocationObtain instance that onCreate and onStartCommand obtained with
	 * this service and mHandler.
	 */
	public void onDestroy() {
		super.onDestroy();
		LocationObtain.getInstance(this, mHandler).close();
	}

}
