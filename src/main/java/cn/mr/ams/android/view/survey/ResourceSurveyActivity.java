/*
 * Records arrival at and departure from a resource point, by GPS position or by a scanned QR code.
 * A blank eventIdStr means the next action is an arrival; a stored id means it is a departure.
 * Requests go out through ResourceSurveyWs, and its replies come back to mHandler. After a
 * successful arrival the handler caches the event JSON and saves its id in the parameter store.
 * After a departure it deletes both, so on the next start initView restores the screen from the
 * cache only while an arrival is still open.
 */
package cn.mr.ams.android.view.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.survey.SurveyEventDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.ResourceSurveyWs;

import java.util.ArrayList;
import java.util.List;

public class ResourceSurveyActivity extends BaseAmsActivity implements
		View.OnClickListener {

	// 用于存放所有需要显示的控件
	private EditText mEtArriveTime;

	private EditText mEtArriveCheckRate;

	private EditText mEtLeaveTime;

	private EditText mEtLeaveCheckRate;

	private Button mBtnCheckRateList;

	// 资源普查子模块轻量级服务
	private ResourceSurveyWs wsResourceSurvey;
	// 到达离开第次持有的eventId
	private String eventIdStr;

	/**
	 * Event id handed to the list screen. It is set on arrival and is not cleared on departure.
	 */
	private String bundleEventId;
	// Cache表第二参数的json字符串
	private String eventJsonStr;

	// 到达离开按键
	private Button mBtnArriveAndLeave;

	private static final int SURVEYLOCALGPS = 0x0000029C;

	private static final int SCAN_QRCODE = 0X0000232;

	private SurveyEventDto surveyEventDto;

	// 按钮的title转化字符串
	private String titleStr;

	public static final String SUERVEY_EVENT_ID = "arrive_event_id";

	/**
	 * Runs on the main thread for both service replies and the local restore message, so it can
	 * update views directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResourceSurveyWs.SURVEY_BY_TWODIMCODE:
			case ResourceSurveyWs.SURVEY_BY_GPS:
				@SuppressWarnings("unchecked")
				PdaResponse<SurveyEventDto> result = (PdaResponse<SurveyEventDto>) msg.obj;

				if (result.isSuccess()) {
					// The branch depends on whether an arrival was open when the reply came, not
					// on the reply's content.
					if (StringUtils.isBlank(eventIdStr)) {
						mBtnArriveAndLeave
								.setText(R.string.label_survey_leave);
						/**
						 * 获取事件，填充页面
						 */
						refreshView(result.getData());
						eventJsonStr = globalAmsApp.getSepDBHelper()
								.getGsonInstance().toJson(result.getData());
						// Re-parsed from the JSON just made, so the in-memory event matches what
						// is written to the cache.
						surveyEventDto = globalAmsApp.getSepDBHelper()
								.getGsonInstance()
								.fromJson(eventJsonStr, SurveyEventDto.class);
						// 将事件写入CACHE数据库
						globalAmsApp.getSepDBHelper().saveCacheData(
								result.getData().getDataId(),
								"011",
								eventJsonStr);
						eventIdStr = StringUtils.toString(result.getData()
								.getDataId());

						// 将eventId写入
						globalAmsApp.getAidDBHelper().saveParamValue(
								SUERVEY_EVENT_ID, eventIdStr);
						// Only the arrival branch sets this, so the list button keeps the last
						// event id after departure.
						bundleEventId = eventIdStr;

					} else {
						mBtnArriveAndLeave
								.setText(R.string.label_survey_arrive);
						refreshView(result.getData());
						// 根据eventId删除缓存的到达事件
						globalAmsApp.getSepDBHelper().deleteCacheData(
								result.getData().getDataId(),
								"011");
						globalAmsApp.getAidDBHelper().deleteParamValue(
								SUERVEY_EVENT_ID);
						eventIdStr = null;
						surveyEventDto = null;
					}

				} else {
					shortMessage(result.getMessage());
				}
				break;
			// Sent from initView when a stored event id exists: the cached event is read back
			// under that id, parsed and shown, and the button is set to departure.
			case SURVEYLOCALGPS:
				eventJsonStr = globalAmsApp.getSepDBHelper().findCacheData(
						FormatUtils.toLong(eventIdStr),
						"011");// 获取本地这时候用eventIdStr作判断条件
				surveyEventDto = globalAmsApp.getSepDBHelper()
						.getGsonInstance()
						.fromJson(eventJsonStr, SurveyEventDto.class);
				refreshView(surveyEventDto);
				mBtnArriveAndLeave.setText(R.string.label_survey_leave);
				break;
			}
		}
	};;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_check);
		// initData must run first: initView reads eventIdStr, and initListener needs the views
		// that initView finds.
		initData();
		initView();
		initListener();
	}

	/**
	 * 初始化成员属性
	 */
	private void initData() {
		// 初始化数据 网络
		wsResourceSurvey = new ResourceSurveyWs(this);
		// Without the handler the service replies would not reach this screen.
		wsResourceSurvey.setHandler(mHandler);
		eventIdStr = globalAmsApp.getAidDBHelper().findValueByParam(
				SUERVEY_EVENT_ID);
		bundleEventId = eventIdStr;
	}

	private void initView() {
		// 设置标题栏
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle("资源普查");
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		/**
		 * 整理整个界面初始化数据
		 */
		// 各种文本框
		mEtArriveTime = (EditText) this
				.findViewById(R.id.et_resource_arrivetime);

		mEtArriveCheckRate = (EditText) this
				.findViewById(R.id.et_resource_arrive_checkrate);

		mEtLeaveTime = (EditText) this.findViewById(R.id.et_resource_leavetime);

		mEtLeaveCheckRate = (EditText) this
				.findViewById(R.id.et_resource_leave_checkrate);
		// 按钮
		mBtnCheckRateList = (Button) this
				.findViewById(R.id.btn_resource_checkrate_list);


		mBtnArriveAndLeave = (Button) findViewById(R.id.btn_resource_arrive_and_leave);
		// 已有到达事件时从本地缓存恢复
		if (!StringUtils.isBlank(eventIdStr)) {
			// Posted rather than called directly, so the restore runs after onCreate returns, once
			// initListener has also run.
			mHandler.sendEmptyMessage(SURVEYLOCALGPS);
		}
	}

	private void initListener() {
		// 标题栏的监听
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		// 按钮的监听
		mBtnCheckRateList.setOnClickListener(this);
		mBtnArriveAndLeave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resource_checkrate_list:

			Intent intent = new Intent(this, ResourceListActivity.class);
			// Goes out as the "eventId" extra, which is null if no arrival has been recorded.
			intent.putExtra("eventId", bundleEventId);
			startActivity(intent);
			break;
		case R.id.btn_resource_arrive_and_leave:
			StringBuilder message = new StringBuilder("");
			// The dialog shows the current coordinates, or a hint to use the QR code when no
			// location is known.
			if (null != globalAmsApp.getLocateDto()) {
				message.append("经度 "
						+ globalAmsApp.getLocateDto().getLongitude());
				message.append(" 纬度 "
						+ globalAmsApp.getLocateDto().getLatitude());
			} else {
				message.append("坐标无效,可选择扫描二维码！");
			}
			if (StringUtils.isBlank(eventIdStr)) {
				titleStr = (String) getText(R.string.label_survey_arrive_confirm);
			} else {
				titleStr = (String) getText(R.string.label_survey_leave_confirm);
			}
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(titleStr)
					.setMessage(message.toString())
					.setCancelable(true)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Location is checked again at confirm time; without it no
									// request is sent and the user is told to scan instead.
									if (null != globalAmsApp.getLocateDto()) {
										boolean isArrive = false;
										if (!StringUtils.isBlank(eventIdStr)) {
											// isArrive is true when an arrival is open, and the
											// request sends its negation: with no open event
											// "isArrive" is "true", and with an open event it is
											// "false".
											isArrive = true;
										}
										PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
										List<KeyValueDto<String>> kvDto = new ArrayList<KeyValueDto<String>>();
										if (null != globalAmsApp.getLocateDto()) {
											kvDto.add(new KeyValueDto<String>(
													"longitude", StringUtils
															.toString(globalAmsApp
																	.getLocateDto()
																	.getLongitude())));
											kvDto.add(new KeyValueDto<String>(
													"latitude", StringUtils
															.toString(globalAmsApp
																	.getLocateDto()
																	.getLatitude())));
										}
										// Set only while an arrival is open, so only departure
										// requests carry the event id.
										if (null != surveyEventDto) {
											kvDto.add(new KeyValueDto<String>(
													"eventId", StringUtils
															.toString(surveyEventDto
																	.getDataId())));
										}
										kvDto.add(new KeyValueDto<String>(
												"isArrive", StringUtils
														.toString(!isArrive)));
										request.setData(kvDto);
										String requestGson = wsResourceSurvey
												.toJson(request);
										wsResourceSurvey
												.surveyByGps(requestGson);
									} else {
										shortMessage("查找不到GPS坐标，请用二维码扫描资源点！");
									}
								}
							})
					.setNegativeButton("扫描二维码",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											ResourceSurveyActivity.this,
											ScanningActivity.class);
									// The scan result comes back in onActivityResult under
									// SCAN_QRCODE.
									startActivityForResult(intent, SCAN_QRCODE);
								}
							}).create();
			dialog.show();
			break;
		}

	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			// The left title button closes the screen; other ids are ignored.
			finish();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and other request codes are ignored. For a scan, the code text is read
		// from the "result" extra.
		if (RESULT_OK == resultCode) {
			if (SCAN_QRCODE == requestCode) {
				String result = data.getStringExtra("result");
				// 解析扫描结果
				if (StringUtils.isBlank(result)) {
					shortMessage("没有扫描到结果");
				} else {
					boolean isArrive = false;
					if (!StringUtils.isBlank(eventIdStr)) {
						isArrive = true;
					}
					PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
					List<KeyValueDto<String>> kvDto = new ArrayList<KeyValueDto<String>>();
					// Same fields as the GPS request, with the scanned text in place of the
					// coordinates, sent through the QR code service call.
					kvDto.add(new KeyValueDto<String>("twoCode", result));
					kvDto.add(new KeyValueDto<String>("isArrive", StringUtils
							.toString(!isArrive)));
					if (null != surveyEventDto) {
						kvDto.add(new KeyValueDto<String>("eventId",
								StringUtils.toString(surveyEventDto.getDataId())));
					}
					request.setData(kvDto);
					String requestGson = wsResourceSurvey.getGsonInstance()
							.toJson(request);
					wsResourceSurvey.surveyByTwoDimCode(requestGson);
				}

			}

		}
	}

	/**
	 * 填充数据
	 * 
	 * @param surveyEventDto
	 */
	protected void refreshView(SurveyEventDto surveyEventDto) {
		// A null event leaves all four fields unchanged.
		if (null != surveyEventDto) {
			mEtArriveTime.setText(surveyEventDto.getArrivalTime());
			mEtArriveCheckRate.setText(surveyEventDto.getArrivalSurveyRate());
			mEtLeaveTime.setText(surveyEventDto.getLeaveTime());
			mEtLeaveCheckRate.setText(surveyEventDto.getLeaveSurveyRate());
		}
	}

}
