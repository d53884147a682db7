/*
 * Shows patrol tasks as markers on a Baidu map and sends the user from a tapped marker to the
 * matching inspection or navigation screen. onCreate picks one of two modes: if the intent carries
 * a "patrol_task", that one task is drawn at once; otherwise each completed location triggers a
 * query through CommonService. Query results come back to mHandler, which refills the three task
 * lists and redraws the markers. Each task marker stores a PatrolTask in its extra bundle, and a
 * tap fills the single shared pop-up view and rebinds its buttons to that task. Queries start a
 * 30-second lock on the refresh button, released through the same handler, and the today-track
 * view first fetches finished/unfinished counts and then draws the track with a summary.
 */
package cn.mr.ams.android.view.patrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.model.PatrolPoint;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.model.Plan;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.patrolmap.SystemConstAndPermId;
import cn.mr.ams.android.model.resource.Specifity;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.map.dto.GPSCache;
import cn.mr.map.dto.RoutePlanInfoDto;
import cn.mr.map.util.CommonUtils;
import cn.mr.map.view.MainCommonMapActivity;
import cn.mr.map.view.RoutePlanActivity;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 巡检地图
 */
public class PatrolMapActivity extends MainCommonMapActivity{
	
	/**已完成资源点**/
	private static final int FINISHED_ONLY = 1;
	/**未完成资源点**/
	private static final int UNFINISHED_ONLY = 2;
	/**所有需要巡检资源点**/
	private static final int SHOW_ALL = 0;
	
	/**任务状态：6.完成**/
	public static final int TASKSTATUS_FINISHED = 6;
	
	/**传入要执行任务**/
	public static final String BUNDLE_PATROLTASK = "bundle_patrolTask";

	/**
	 * Intent extra key for an integer specialty filter. A value of 0 or more is sent as
	 * "specifity" with every location query; the default -1 sends no filter.
	 */
	public static final String INTENT_PATROL_SPECIFY = "patrol_specify";

	/**恢复按钮时间，30秒**/
	private static final long DISABLED_TIME = 30000;
	
	/**已完成资源点数目**/
	private static final String FINISHTASKAMOUNT_TAG = "finishTaskAmount";
	/**未完成资源点数目**/
	private static final String UNFINISHTASKAMOUNT_TAG = "unFinishTaskAmount";
	/**定位成功后，重新查询资源点信息**/
	private static final int HANDLER_TAG_QUERYRES = 11;

	/**用户记录手动切换两次刷新时间之间的控制**/
	private static final int MSG_ENABLEBTNS = 51;
	
	/**gps 点坐标集合**/
	private List<GPSCache> tracksCache = new ArrayList<GPSCache>();
	
	/**存储当前显示风格：所有，已完成，未完成**/
	private int currentStyle = 0;
	/**地图按钮**/
	private Button mBtnResQuery;
	/**
	 * The refresh button is not disabled as a view. The isBtnEnabled flag blocks its clicks for 30
	 * seconds after each query, and its background colour shows the state.
	 */
	private Button mBtnRefreshRes;
	/**橱窗view**/
	private LinearLayout llayout_map_rooview;
	/**资源类型对话框当前选中项**/
	private int restypeLoc = 0;
	
	/**
	 * Supplies the system parameters, the current locate DTO and the stored longitude/latitude
	 * used by queries, distance checks and task conversion.
	 */
	private GlobalAmsApplication gloAmsApp;
	/**已完成巡检信息的数目**/
	private Long finishTaskAmount;
	/**未完成任务数目**/
	private Long unFinishTaskAmount;
	
	/**任务集合**/
	private List<PdaTaskDto> taskDtosCache = new ArrayList<PdaTaskDto>();
	/**
	 * The finished and unfinished lists are always rebuilt together with taskDtosCache: status 6
	 * goes to finished and any other status to unfinished.
	 */
	private List<PdaTaskDto> finishedTaskDtos = new ArrayList<PdaTaskDto>();
	private List<PdaTaskDto> unfinishedTaskDtos = new ArrayList<PdaTaskDto>();
	
	/**服务对象**/
	private CommonService commonService;
	
	/**自定义弹出窗口view**/
	private View taskInfoPopView;
	/**
	 * These views live inside taskInfoPopView, which is inflated once and shared by every marker,
	 * so each marker tap overwrites their text and listeners.
	 */
	private TextView mTvTaskName;
	private TextView mTvTasklatitude;
	private TextView mTvTasklongitude;
	private TextView mTvTaskSpecify;
	private TextView mTvReadDetailInfo;
	private TextView mTvTaskStatus;
	/**默认按钮可以点击*/
	private boolean isBtnEnabled = true;
	
	/**
	 * Fired once by mEnableTimer after DISABLED_TIME. It only posts MSG_ENABLEBTNS, so the button
	 * change runs on the handler's thread and not on the Timer thread.
	 */
	private TimerTask mEnableBtnsTask;
	
	/**按钮恢复计时器**/
	private Timer mEnableTimer;
	
	/**巡检任务**/
	private PatrolTask patrolTask;
	
	/**系统参数**/
	private SystemParams systemParams;
	
	/**
	 * A single instance serves the list items and both buttons of the resource type dialog, and
	 * tells them apart by the "which" argument.
	 */
	private MyResTypeDialogOnclickListener btnOnclickListener = 
			new MyResTypeDialogOnclickListener();
	
	/**导航按钮**/
	private ImageButton imgBtnTaskRoutePlan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service is given mHandler, so its results are delivered to handleMessage under
		// LIST_PATROL_RES and OBTAIN_PATROL_NUMS.
		commonService = new CommonService(this);
		commonService.setHandler(mHandler);
		// Inflates the bottom buttons and the shared pop-up views that the marker click listener
		// and the timer code use later.
		setBaseView();
		gloAmsApp = (GlobalAmsApplication)this.getApplication();
		// Read once here. The one-by-one line threshold and the inspect range checks later use
		// this snapshot.
		systemParams = gloAmsApp.getAidDBHelper().getSystemParams();
		mapDBOpenHelper.deleteOverdueGpsCache(CommonUtils.getTodayDate());
		// Zoom level 18 is set before any marker is added. setSingleMapOverlay only recentres the
		// map and keeps this zoom.
		MapStatusUpdate msu_begin = MapStatusUpdateFactory.zoomTo(18f);
		mBaiduMap.setMapStatus(msu_begin);
		setViewListener();
		patrolTask = (PatrolTask) getIntent().getSerializableExtra("patrol_task");
		// Single-task mode. The lists are emptied and then hold only this task, so the same status
		// split as the query path applies to it.
		if(patrolTask != null){
			PdaTaskDto taskDto = convertPatrolTaskToPdaTaskDto(patrolTask);
			if(taskDtosCache.size() > 0){
				taskDtosCache.clear();
			}
			if(finishedTaskDtos.size()>0){
				finishedTaskDtos.clear();
			}
			if(unfinishedTaskDtos.size()>0){
				unfinishedTaskDtos.clear();
			}
			taskDtosCache.add(taskDto);
			//分类
			if(taskDto.getTaskStatus() == TASKSTATUS_FINISHED){
				finishedTaskDtos.add(taskDto);
			}else{
				unfinishedTaskDtos.add(taskDto);
			}
			//空实现
			locateFinishedListener = new LoactionFinshedListener() {
				@Override
				public void locateFinish() {
				}
			};
			
			// Draws the single marker straight from patrolTask, not from the converted DTO, and
			// centres the map on it.
			setSingleMapOverlay();
			
		}else{
			//定位成功后,开始查询
			locateFinishedListener = new LoactionFinshedListener() {
				@Override
				public void locateFinish() {
					exitEvent();
					queryPatrolRes();
					//开始倒计时30s
					startEnabledBtnsTimeTask();
				}
			};
		}
	}

	/**
	 * Installs the marker tap handler. The user's own location marker is ignored; for any other
	 * marker the PatrolTask is read back from its bundle and shown in the shared info window.
	 */
	private void setViewListener() {
		//气泡点击事件
		myMarkerClickListener = new MyMarkClickListener() {
			@Override
			public void onMarkerClick(Marker marker) {
				if (marker != null && marker != mLocationMarker) {
					// A marker whose bundle has no task under this key gives null and is skipped,
					// so no window opens.
					PatrolTask task = (PatrolTask) marker.getExtraInfo().getSerializable(BUNDLE_PATROLTASK);
					if(task != null){
						LocateDto gpsDto = new LocateDto(task.getPatrolPoint().getLatitude(), 
								task.getPatrolPoint().getLongitude());
						// The task stores raw GPS coordinates, so they are converted to Baidu
						// coordinates before positioning the info window.
						LatLng geoPoint = cn.mr.ams.android.utils.CommonUtils.convertGPSToBDLocation(gpsDto);
						mTvTaskName.setText(task.getPatrolPoint().getName());
						mTvTasklatitude.setText(String.valueOf(task.getPatrolPoint().getLatitude()));
						mTvTasklongitude.setText(String.valueOf(task.getPatrolPoint().getLongitude()));
						// For a finished task the detail link is greyed and disabled, so only
						// unfinished tasks can open a handling screen.
						if(TASKSTATUS_FINISHED == task.getStatus()){
							mTvTaskStatus.setText("已完成");
							mTvReadDetailInfo.setTextColor(getResources().getColor(R.color.gray));
							mTvReadDetailInfo.setEnabled(false);
						}else{
							mTvTaskStatus.setText("未完成");
							mTvReadDetailInfo.setTextColor(getResources().getColor(R.color.blue));
							mTvReadDetailInfo.setEnabled(true);
						}
						mTvTaskSpecify.setText(cn.mr.ams.android.utils.CommonUtils.
								getPatrolSpecifyNameWithIntValue(task.getSpecifity()).getSystemConst());
						//设置导航
						imgBtnTaskRoutePlan.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RoutePlanInfoDto infoDto = new RoutePlanInfoDto();
								LocateDto ldto =new LocateDto(task.getPatrolPoint().getLatitude(), 
										task.getPatrolPoint().getLongitude());
								// RoutePlanActivity receives Baidu-converted coordinates, not the
								// task's raw GPS values. Its result is requested with code 17.
								LatLng llntemp = cn.mr.ams.android.utils.CommonUtils.convertGPSToBDLocation(ldto);
								infoDto.setLatitude(llntemp.latitude);
								infoDto.setLongitude(llntemp.longitude);
								infoDto.setPoiName(task.getPatrolPoint().getName());
								Intent intent = new Intent(PatrolMapActivity.this, RoutePlanActivity.class);
								intent.putExtra("intent_routeplan_info", infoDto);
								startActivityForResult(intent, 17);
							}
						});
						
						mTvReadDetailInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Specifity specifyEnumValue = null;
								SystemConstAndPermId constPermId = 
										cn.mr.ams.android.utils.CommonUtils.getPatrolSpecifyNameWithIntValue(task.getSpecifity());
								// If the specialty code is not a known Specifity value, the stack
								// trace is printed and nothing opens.
								try {
									specifyEnumValue = Specifity.indexOf(task.getSpecifity());
								} catch (UnsupportedValueException e) {
									e.printStackTrace();
									return;
								}
								// Line tasks go to line patrol after the threshold and location
								// checks. RoomSecurity tasks must pass a distance gate first.
								// Every other specialty goes straight to the quality screens with
								// no distance gate here.
								switch (specifyEnumValue) {
								case Line:
									// A threshold of zero or less means one-by-one line patrol is
									// switched off.
									if(systemParams.getInspectOneByOneBorderValue() <= 0){
										Toast.makeText(getApplicationContext(), getResources()
												.getString(R.string.label_switchoff_one_by_one_patrol), 
												Toast.LENGTH_SHORT).show();
									}else{
										//未受理任务数超过阈值
										if (task.getToAcceptTaskCount() > 
										FormatUtils.toInt(systemParams.getInspectOneByOneBorderValue())) {
											// Example: with a threshold of 5 and 6 tasks waiting
											// to be accepted, this message is shown. With 5 or
											// fewer waiting, the location check below runs
											// instead.
											String msg = getResources()
													.getString(R.string.label_line_unfinish_count) + systemParams.getInspectOneByOneBorderValue() 
													+ getResources()
													.getString(R.string.label_then_can_one_by_one_patrol);
											Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
										}else{
											//没有获取到手机当前定位信息
											if(gloAmsApp.getLocateDto() == null){
												Toast.makeText(getApplicationContext(), 
														  getString(R.string.label_curlocation_invalid)
														+ getResources().getString(R.string.label_canot_one_by_one_patrol), 
														Toast.LENGTH_SHORT).show();
											}else{
												// Opens line patrol for the task's plan using the
												// extra keys "plan_id" and "plane_name", then closes
												// the map.
												Intent intent = new Intent(PatrolMapActivity.this, LinePatrolResourceActivity.class);
												intent.putExtra("plan_id",task.getPlan().getId());
												intent.putExtra("plane_name",task.getPlan().getName());
												startActivity(intent);
												finish();
											}
										}
									}
									break;
								case RoomSecurity:
									// This activity object is created only to call
									// getNoLineAcceptDistance, which turns the inspect range and
									// specialty name into an acceptance distance.
									PatrolBaseActivity patrolBase = new PatrolBaseActivity();
									double acceptDistance = patrolBase.getNoLineAcceptDistance(systemParams.getInspectRange(), 
											constPermId.getSystemConst());
									if(task.getDistance() > acceptDistance){
										Toast.makeText(getApplicationContext(),
												getString(R.string.patrol_text_outofinspscope), 
												Toast.LENGTH_SHORT).show();
									}else{
										//新机房质量
										if(task.getInspTemplateId() == null || -1l == task.getInspTemplateId().longValue()){
											//老非线路巡检
											intentOldRoomInspActivity(task, constPermId);
										}else{
											//新非线路巡检
											intentNewRoomInspActivity(task, constPermId);
										}
									}
									break;
								default:
									//质量接入
									if(task.getInspTemplateId() == null || -1l == task.getInspTemplateId().longValue()){
										//老非线路巡检
										intentOldInspActivity(task, constPermId);
									}else{
										//新非线路巡检
										intentNewInspActivity(task, constPermId);
									}
									break;
								}
							}
						});
						
						//显示信息窗口
						InfoWindow infoWindow = new InfoWindow(
								taskInfoPopView,
								geoPoint,
								0);
						mBaiduMap.showInfoWindow(infoWindow);
					}
				}
			}
		};
	}
	
	/**
	 * Builds the handling intent for a room-security task on the older screen. "task_status" is 1
	 * for 待受理 and 4 for 已受理, and is left out otherwise. "task_accept_way" is 4 when the task's
	 * accept type is 4. Otherwise it is 1 when the distance is known and within range, and 2 when
	 * it is not. For example, with a range of 500 and a distance of 320 the value is 1, while a
	 * distance of -1 gives 2.
	 */
	protected void intentOldRoomInspActivity(PatrolTask task, SystemConstAndPermId constPermId) {
		Intent intent = new Intent();
		intent.setClass(PatrolMapActivity.this, NoLinePatrolTaskActivity.class);
		if ("待受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 1);
		} else if ("已受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 4);
		}
		String type = constPermId.getSystemConst();
		PatrolBaseActivity patrolBase = new PatrolBaseActivity();
		// Accept type 4 sets accept way 4 whatever the distance; the distance is only compared for
		// other accept types.
		if (task.getAcceptType() != 4) {
			//有定位信息
			if (task.getDistance() != -1l && task.getDistance() <= 
					patrolBase.getNoLineAcceptDistance(systemParams.getInspectRange(), type)) {
				intent.putExtra("task_accept_way", 1);
			} else {
				intent.putExtra("task_accept_way", 2);
			}
		} else {
			//接受
			intent.putExtra("task_accept_way", 4);
		}
		// The title is chosen by matching the specialty name. If no name matches, no
		// "activity_title" extra is added.
		if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basesta_patrol_handle));
		} else if (type.equals("机房巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_air_patrol_handle));
		} else if (type.equals("集团巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_group_patrol_handle));
		} else if (type.equals("铁塔巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_tower_patrol_handle));
		} else if (type.equals("家客巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_uptown_patrol_handle));
		} else if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basestadevice_patrol_handle));
		} else if (type.equals("室分巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_subroom_patrol_handle));
		} else if (type.equals("WLAN巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_wlan_patrol_handle));
		} else if (type.equals("一网通巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_groupnetcom_patrol_handle));
		} else if (type.equals("机房安全巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_roomsecurity_patrol_handle));
		}
		// The task type, permission id and the full task travel with the intent, and the map
		// closes after the launch.
		intent.putExtra("task_type", type); 
		intent.putExtra("perm_id", constPermId.getSystemPermId());
		intent.putExtra("patrol_task", task);
		startActivity(intent);
		finish();
	}

	/**
	 * Same as intentOldRoomInspActivity, but it targets the quality activity and also sets
	 * "online_status" to true.
	 */
	protected void intentNewRoomInspActivity(PatrolTask task, SystemConstAndPermId constPermId) {
		Intent intent = new Intent();
		intent.setClass(PatrolMapActivity.this, NoLinePatrolTaskQualityActivity.class);
		intent.putExtra("online_status", true);
		if ("待受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 1);
		} else if ("已受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 4);
		}
		String type = constPermId.getSystemConst();
		PatrolBaseActivity patrolBase = new PatrolBaseActivity();
		if (task.getAcceptType() != 4) {
			if (task.getDistance() != -1l && task.getDistance() <= 
				patrolBase.getNoLineAcceptDistance(systemParams.getInspectRange(), type)) {
				intent.putExtra("task_accept_way", 1);
			} else {
				intent.putExtra("task_accept_way", 2);
			}
		} else {
			intent.putExtra("task_accept_way", 4);
		}
		if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basesta_patrol_handle));
		} else if (type.equals("机房巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_air_patrol_handle));
		} else if (type.equals("集团巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_group_patrol_handle));
		} else if (type.equals("铁塔巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_tower_patrol_handle));
		} else if (type.equals("家客巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_uptown_patrol_handle));
		} else if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basestadevice_patrol_handle));
		} else if (type.equals("室分巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_subroom_patrol_handle));
		} else if (type.equals("WLAN巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_wlan_patrol_handle));
		} else if (type.equals("一网通巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_groupnetcom_patrol_handle));
		}else if (type.equals("机房安全巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_roomsecurity_patrol_handle));
		}
		intent.putExtra("task_type", type);
		intent.putExtra("perm_id", constPermId.getSystemPermId());
		intent.putExtra("patrol_task", task);
		startActivity(intent);
		finish();
	}

	/**
	 * 旧非线路巡检跳转
	 * @param task
	 * @param constPermId
	 */
	private void intentOldInspActivity(PatrolTask task, SystemConstAndPermId constPermId) {
		// Non-room, older-screen variant. It has no accept-type-4 branch, so the accept way is
		// always 1 or 2 from the distance check, and its title list has no room-security entry.
		Intent intent = new Intent();
		intent.setClass(PatrolMapActivity.this, NoLinePatrolTaskActivity.class);
		if ("待受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 1);
		} else if ("已受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 4);
		}
		PatrolBaseActivity patrolBase = new PatrolBaseActivity();
		if (task.getDistance() != -1l && task.getDistance() <= 
				patrolBase.getNoLineAcceptDistance(systemParams.getInspectRange(), constPermId.getSystemConst())) {
			intent.putExtra("task_accept_way", 1);
		} else {
			intent.putExtra("task_accept_way", 2);
		}
		String type = constPermId.getSystemConst();
		if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basesta_patrol_handle));
		} else if (type.equals("机房巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_air_patrol_handle));
		} else if (type.equals("集团巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_group_patrol_handle));
		} else if (type.equals("铁塔巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_tower_patrol_handle));
		} else if (type.equals("家客巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_uptown_patrol_handle));
		} else if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basestadevice_patrol_handle));
		} else if (type.equals("室分巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_subroom_patrol_handle));
		} else if (type.equals("WLAN巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_wlan_patrol_handle));
		} else if (type.equals("一网通巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_groupnetcom_patrol_handle));
		}
		intent.putExtra("task_type", type); 
		intent.putExtra("perm_id", constPermId.getSystemPermId());
		intent.putExtra("patrol_task", task);
		startActivity(intent);
		finish();
	}

	/**
	 * Quality-screen version of intentOldInspActivity. It also sets "online_status" true, and its
	 * accept way likewise depends only on the distance.
	 */
	private void intentNewInspActivity(PatrolTask task, SystemConstAndPermId constPermId) {
		Intent intent = new Intent();
		intent.setClass(PatrolMapActivity.this, NoLinePatrolTaskQualityActivity.class);
		intent.putExtra("online_status", true);
		if ("待受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 1);
		} else if ("已受理".equals(task.getStatusDesc())) {
			intent.putExtra("task_status", 4);
		}
		String type = constPermId.getSystemConst();
		PatrolBaseActivity patrolBase = new PatrolBaseActivity();
		if (task.getDistance() != -1l && task.getDistance() <= 
			patrolBase.getNoLineAcceptDistance(systemParams.getInspectRange(), type)) {
			intent.putExtra("task_accept_way", 1);
		} else {
			intent.putExtra("task_accept_way", 2);
		}
		if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basesta_patrol_handle));
		} else if (type.equals("机房巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_air_patrol_handle));
		} else if (type.equals("集团巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_group_patrol_handle));
		} else if (type.equals("铁塔巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_tower_patrol_handle));
		} else if (type.equals("家客巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_uptown_patrol_handle));
		} else if (type.equals("基站巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_basestadevice_patrol_handle));
		} else if (type.equals("室分巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_subroom_patrol_handle));
		} else if (type.equals("WLAN巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_wlan_patrol_handle));
		} else if (type.equals("一网通巡检")) {
			intent.putExtra("activity_title", getString(R.string.title_groupnetcom_patrol_handle));
		}
		intent.putExtra("task_type", type);
		intent.putExtra("perm_id", constPermId.getSystemPermId());
		intent.putExtra("patrol_task", task);
		startActivity(intent);
		finish();
	}

	/**
	 * 设置单一点
	 */
	private void setSingleMapOverlay(){
		// Converts the point from GPS to Baidu coordinates with the SDK converter. The list path
		// does the same through the app's own helper.
		CoordinateConverter convert = new CoordinateConverter();
		convert.from(CoordinateConverter.CoordType.GPS);
		convert.coord(new LatLng(patrolTask.getPatrolPoint().getLatitude(), patrolTask.getPatrolPoint().getLongitude()));
		LatLng geoPoint = convert.convert();
		
		Bundle extraForLocation = new Bundle();
		extraForLocation.putSerializable(BUNDLE_PATROLTASK, patrolTask);
		
		OverlayOptions options;
		
		// Finished tasks use the "danger" icon and all others the "normal" icon, matching the icon
		// choice in setMapOverLay.
		if(patrolTask.getStatus() == TASKSTATUS_FINISHED){
			options = new MarkerOptions()
			.position(geoPoint)
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_project_danger))
			.extraInfo(extraForLocation);
		}else{
			options = new MarkerOptions()
			.position(geoPoint)
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_project_normal))
			.extraInfo(extraForLocation);
		}
		// Clearing first removes every earlier overlay, so the map shows only this one task
		// marker.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(options);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(geoPoint);
		mBaiduMap.setMapStatus(msu);
	}
	
	/**
	 * 根据状态展现资源点
	 * @param showType
	 */
	private void setMapOverLay(int showType){
		// showType must match the dialog's item order, because the dialog passes its selected
		// index here: 0 shows all, 1 finished and 2 unfinished. Any other value adds nothing, but
		// the map is still cleared.
		List<OverlayOptions> allMarkers = new ArrayList<OverlayOptions>();
		OverlayOptions option;
		LatLng geoPoint;
		Bundle extraForAllMarker;
		PatrolTask taskTemp;
		switch (showType) {
		case SHOW_ALL:
			// currentStyle records the last style drawn. Within this class it is written here and
			// not read.
			currentStyle = 0;
			for (PdaTaskDto taskDto : taskDtosCache) {
				option = null;
				geoPoint = cn.mr.ams.android.utils.CommonUtils.convertGPSToBDLocation(
						new LocateDto(taskDto.getPpLocate().getLatitude(), taskDto.getPpLocate().getLongitude()));
				// Each marker carries a PatrolTask rebuilt from the DTO, because the tap handler
				// reads a PatrolTask and not a DTO.
				taskTemp = convertPdaTaskDtoToPatrolTask(taskDto);
				extraForAllMarker = new Bundle();
				extraForAllMarker.putSerializable(BUNDLE_PATROLTASK, taskTemp);
				if(taskDto.getTaskStatus() == TASKSTATUS_FINISHED){
					option = new MarkerOptions()
					.position(geoPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_project_danger))
					.extraInfo(extraForAllMarker);
				}else{
					option = new MarkerOptions()
					.position(geoPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_project_normal))
					.extraInfo(extraForAllMarker);
				}
				allMarkers.add(option);
			}
			break;
		case FINISHED_ONLY:
			currentStyle = 1;
			for (PdaTaskDto taskDto : finishedTaskDtos) {
				option = null;
				geoPoint = cn.mr.ams.android.utils.CommonUtils.convertGPSToBDLocation(
						new LocateDto(taskDto.getPpLocate().getLatitude(), taskDto.getPpLocate().getLongitude()));
				taskTemp = convertPdaTaskDtoToPatrolTask(taskDto);
				extraForAllMarker = new Bundle();
				extraForAllMarker.putSerializable(BUNDLE_PATROLTASK, taskTemp);
				// The finished list holds only status 6, so every entry here gets the danger icon.
				if(taskDto.getTaskStatus() == TASKSTATUS_FINISHED){
					option = new MarkerOptions()
					.position(geoPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_project_danger))
					.extraInfo(extraForAllMarker);
				}
				allMarkers.add(option);
			}
			break;
		case UNFINISHED_ONLY:
			currentStyle = 2;
			for (PdaTaskDto taskDto : unfinishedTaskDtos) {
				option = null;
				geoPoint = cn.mr.ams.android.utils.CommonUtils.convertGPSToBDLocation(
						new LocateDto(taskDto.getPpLocate().getLatitude(), taskDto.getPpLocate().getLongitude()));
				taskTemp = convertPdaTaskDtoToPatrolTask(taskDto);
				extraForAllMarker = new Bundle();
				extraForAllMarker.putSerializable(BUNDLE_PATROLTASK, taskTemp);
				// The unfinished list holds only statuses other than 6, so every entry here gets
				// the normal icon.
				if(taskDto.getTaskStatus() != TASKSTATUS_FINISHED){
					option = new MarkerOptions()
					.position(geoPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_project_normal))
					.extraInfo(extraForAllMarker);
				}
				allMarkers.add(option);
			}
			break;
		}
		// Clearing happens even when the list is empty, so an empty result leaves a blank map
		// rather than stale markers.
		mBaiduMap.clear();
		if (allMarkers.size() > 0) {
			for (OverlayOptions overlayOptions : allMarkers) {
				mBaiduMap.addOverlay(overlayOptions);
			}
		}
	}
	
	/**
	 * 查询资源点
	 */
	private void queryPatrolRes() {
		// The specialty filter is read from the launching intent on every query, so it stays fixed
		// for the life of the activity.
		Intent intent = getIntent();
		int specify = intent.getIntExtra(INTENT_PATROL_SPECIFY,-1);
		List<KeyValueDto<String>> keyvaluelist = new ArrayList<KeyValueDto<String>>();
		//首次进入使用百度当前定位信息
		if (mBDlocation != null){
			new Thread() {
				@Override
				public void run() {
					LocateDto locateDto = cn.mr.ams.android.utils.CommonUtils.convertBDLocToGPSLoc(mBDlocation);
					Message msg = Message.obtain();
					msg.obj = locateDto;
					msg.what = HANDLER_TAG_QUERYRES;
					mHandler.sendMessage(msg);
				}
			}.start();
		}else{//重新定位返回，再次查询资源点
			// Without a Baidu fix, the coordinates last stored on the application object are sent
			// instead.
			KeyValueDto<String> longitude = new KeyValueDto<String>("longitude", 
					String.valueOf(gloAmsApp.getLongitude()));
			KeyValueDto<String> latitude = new KeyValueDto<String>("latitude", 
					String.valueOf(gloAmsApp.getLatitude()));
			if(specify >= 0){
				KeyValueDto<String> specifydto = new KeyValueDto<String>("specifity", 
						String.valueOf(specify));
				keyvaluelist.add(specifydto);
			}
			// The request list order is the optional "specifity" first, then latitude, then
			// longitude, the same as in the handler path.
			keyvaluelist.add(latitude);
			keyvaluelist.add(longitude);
			PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
			request.setData(keyvaluelist);
			// The result list is read later in the handler's LIST_PATROL_RES case.
			commonService.listFnshAndUnfnshTaskInLocation(commonService.getGsonInstance().toJson(request));
		}
	}
	
	/**
	 * 添加基本view
	 */
	@SuppressWarnings({ "deprecation" })
	private void setBaseView(){
		// The bottom-aligned, full-size layout is added into the base map activity's root view, so
		// its buttons sit over the map.
		llayout_map_rooview = (LinearLayout) getLayoutInflater().
				inflate(R.layout.layout_patrolmap_rooterview, null);
		llayout_map_rooview.setGravity(Gravity.BOTTOM);
		llayout_map_rooview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		llayoutRootView.addView(llayout_map_rooview);
		
		mBtnResQuery = (Button) llayout_map_rooview.findViewById(R.id.btn_resourcetype_query);
		mBtnRefreshRes = (Button) llayout_map_rooview.findViewById(R.id.btn_resourcetype_refresh);
		
		mBtnResQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResTypeDialog(); //显示资源类型选择对话框
			}
		});
		
		mBtnRefreshRes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the 30-second lock is active, a click only shows a toast and no query is
				// sent.
				if(isBtnEnabled){//用户两次点击刷新之间需大于30s
					exitEvent();
					queryPatrolRes();
					startEnabledBtnsTimeTask();
				}else{
					Toast.makeText(getApplicationContext(), 
							getString(R.string.msg_patrol_map_waittwomins), 
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// The pop-up is inflated once here; every marker tap reuses the same view and its child
		// views.
		taskInfoPopView = 
				((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_patrolmap_patrolinfo, null);
		mTvTaskName = (TextView)taskInfoPopView.findViewById(R.id.tv_patrol_map_taskName);
		mTvTasklatitude = (TextView)taskInfoPopView.findViewById(R.id.tv_patrol_map_latitude);
		mTvTasklongitude = (TextView)taskInfoPopView.findViewById(R.id.tv_patrol_map_longitude);
		mTvTaskSpecify = (TextView)taskInfoPopView.findViewById(R.id.tv_patrol_map_specify);
		mTvTaskStatus = (TextView)taskInfoPopView.findViewById(R.id.tv_patrol_map_taskstatus);
		mTvReadDetailInfo = (TextView)taskInfoPopView.findViewById(R.id.tv_patrol_map_readDetailInfo);
		//增加导航按钮
		imgBtnTaskRoutePlan = (ImageButton)taskInfoPopView.findViewById(R.id.imgBtn_common_map_popinfos_right);
	}
	
	/**
	 * 弹出资源点类型选择对话框
	 */
	private void showResTypeDialog() {
		// restypeLoc preselects the last item picked, even if that dialog was cancelled.
		String[] items = this.getResources()
				.getStringArray(R.array.patrol_map_resarray);
		new AlertDialog.Builder(this)
				.setTitle(R.string.patrol_map_resourcetype)
				.setSingleChoiceItems(items, restypeLoc, btnOnclickListener)
				.setPositiveButton("确定", btnOnclickListener)
				.setNegativeButton("取消", btnOnclickListener).show();
	}
	
	/**
	 * 开始30s倒计时
	 */
	private void startEnabledBtnsTimeTask() {
		// Sets the lock and starts a fresh Timer on every call. After 30000 ms its task posts
		// MSG_ENABLEBTNS, and the handler clears the lock and cancels that Timer.
		isBtnEnabled = false;
		mBtnRefreshRes.setBackgroundResource(R.color.btn_disabled_background);
		mEnableTimer = new Timer();
		mEnableBtnsTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_ENABLEBTNS);
			}
		};
		mEnableTimer.schedule(mEnableBtnsTask, DISABLED_TIME);
	}
	
	/**
	 * Loads today's cached GPS points and needs at least two to draw a track. Drawing is done
	 * later in the handler's OBTAIN_PATROL_NUMS case, after the finished/unfinished counts arrive.
	 */
	@Override
	protected void showTodayTrackDialog() {
		if(tracksCache.size()>0){
			tracksCache.clear();
		}
		tracksCache = mapDBOpenHelper.getAllTodayGpsCoordinates(CommonUtils.getTodayDate());
		if (null != tracksCache && tracksCache.size() >=2) {
			exitEvent();
			if(tracksCache.size()>10000){//最多显示10000个轨迹点
				// Keeps only the newest 10000 points. For example, 12000 points are cut to indices
				// 2000 to 11999.
				tracksCache = tracksCache.subList(tracksCache.size()-10000, tracksCache.size());
				Toast.makeText(getApplicationContext(), "轨迹点数过多，只显示部分轨迹!", Toast.LENGTH_SHORT).show();
			}
			PdaRequest<String> request = new PdaRequest<String>();
			// An empty request asks for today's finished and unfinished counts. The reply arrives
			// as OBTAIN_PATROL_NUMS.
			commonService.obtainFnshAndUnfnshTaskAmountInTime(commonService.getGsonInstance().toJson(request));
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.main_common_track_query_nothing),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取今日巡检轨迹信息
	 * @param trackRecords：轨迹点
	 * @return
	 */
	private StringBuilder getPatrolTrackOnMapInfos(List<GPSCache> trackRecords){
		// Builds the one-line track summary. It holds the point count, the total distance, the
		// average speed from the first and last timestamps, the mean per-point speed and the two
		// task counts.
		float totalDistance =  getTotalDistance(trackRecords);
		List<String> times = mapDBOpenHelper.getFirstAndLastGPSCacheTrackTime(CommonUtils.getTodayDate());
		StringBuilder infos = new StringBuilder();
		
		infos.append("您今天总共采集坐标：" + trackRecords.size() + "个,");

		infos.append("共行经：");
		// Distances over 1000 are shown in kilometres. For example, 2500 becomes 2.5 km, while 800
		// stays 800 m.
		if(totalDistance > 1000){
			String s = String.valueOf(CommonUtils.getDataWithThreeDecimals(totalDistance/1000f));
			infos.append((s) + "公里,");
		}else{
			String s = String.valueOf(CommonUtils.getDataWithThreeDecimals(totalDistance));
			infos.append((s) + "米,");
		}
		
		infos.append("平均速度：");
		if(times != null && times.size()> 0){
			try {
				long timeSecs = CommonUtils.getCoordinatesTimeDiff(times.get(0), times.get(1));
				if(timeSecs > 0){
					if(totalDistance > 1000){
						// For example, 2500 m over 1800 s gives 2.5 / 0.5 = 5 km/h. Below 1000 m
						// the speed is shown in m/s, so 600 m over 300 s gives 2 m/s.
						double speed =(totalDistance/1000f)/(timeSecs/3600f);
						String s = String.valueOf(CommonUtils.getDataWithThreeDecimals(speed));
						infos.append(s + " km/h。");
					}else{
						double speed =(totalDistance)/(timeSecs);
						String s = String.valueOf(CommonUtils.getDataWithThreeDecimals(speed));
						infos.append(s + " m/s。");
					}
				}else{
					// A zero or negative time span gives "未知" rather than dividing by zero.
					infos.append("未知。");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			infos.append("未知。");
		}
		
		infos.append("瞬时速度：");
		float instSpeed = 0f;
		// Averages the per-point speeds, multiplies by 3.6 and labels the result km/h. For
		// example, speeds 1, 2 and 3 average 2, which gives 7.2. The only caller passes at least
		// two points, so the division has a non-zero size.
		for (GPSCache gpsCache : trackRecords) {
			instSpeed += gpsCache.getSpeed();
		}
		instSpeed = instSpeed/trackRecords.size() * 3.6f;
		// Negative averages are shown as 0.
		instSpeed = (float)(instSpeed>0 ? instSpeed:0);
		String s = String.valueOf(instSpeed);
		infos.append(s + " km/h。");
		//已完成巡检资源点数，未完成巡检资源点数
		infos.append("今天已完成巡检资源点数："+finishTaskAmount+" 个，今天未完成巡检资源点数："+unFinishTaskAmount+" 个。");
		return infos;
	}
	
	/**
	 * 将GPS对象集合转换为Geopoint集合
	 * @param trackRecords
	 * @return
	 */
	private List<LatLng> convertGPSToGeoList(List<GPSCache> trackRecords){
		// Converts every cached GPS point to Baidu coordinates, keeping their order, for the track
		// drawing.
		List<LatLng> geolist = new ArrayList<LatLng>();
		
		for (GPSCache gpscache : trackRecords) {
			LatLng geoPoint=cn.mr.ams.android.utils.CommonUtils.convertGPSToBDLocation(new LocateDto(gpscache.getLatitude(),gpscache.getLongitude()));
			geolist.add(geoPoint);
		}
		
		return geolist;
	}

	/**
	 * PatrolTask转PdaTaskDto
	 * @param patrolTask
	 * @return
	 */
	private PdaTaskDto convertPatrolTaskToPdaTaskDto(PatrolTask patrolTask) {
		// Flattens the plan and patrol point into the DTO's id and name fields, and puts the
		// point's coordinates into a LocateDto, so one task can use the list-based code.
		PdaTaskDto pdaTaskDto = new PdaTaskDto();
		pdaTaskDto.setDataId(patrolTask.getId());
		pdaTaskDto.setAttachpacketId(patrolTask.getAttachpacketId());
		pdaTaskDto.setInspTemplateId(patrolTask.getInspTemplateId());
		pdaTaskDto.setToAcceptTaskCount(patrolTask.getToAcceptTaskCount());
		pdaTaskDto.setPlanFinishTimeForView(patrolTask.getPlanFinishTimeForView());
		pdaTaskDto.setPlanName(patrolTask.getPlan().getName());
		pdaTaskDto.setPlanId(patrolTask.getPlan().getId());
		pdaTaskDto.setPpName(patrolTask.getPatrolPoint().getName());
		pdaTaskDto.setPpId(patrolTask.getPatrolPoint().getId());
		LocateDto ppLoc = new LocateDto();
		ppLoc.setLatitude(patrolTask.getPatrolPoint().getLatitude());
		ppLoc.setLongitude(patrolTask.getPatrolPoint().getLongitude());
		pdaTaskDto.setPpLocate(ppLoc);
		pdaTaskDto.setDistance(patrolTask.getDistance());
		pdaTaskDto.setTwoDimCode(patrolTask.getTwoDimCode());
		pdaTaskDto.setSecAreaCode(patrolTask.getSecAreaCode());
		pdaTaskDto.setTimeLimit(patrolTask.getTimeLimit());
		pdaTaskDto.setDistanceLimit(patrolTask.getDistanceLimit());
		// The status code is 1 for 待受理 and 4 for 已受理, taken from the description, and 6 when
		// the task itself is finished. It is left unset in any other case.
		if("待受理".equals(patrolTask.getStatusDesc())){
			pdaTaskDto.setTaskStatus(1);
		}else if("已受理".equals(patrolTask.getStatusDesc())){
			pdaTaskDto.setTaskStatus(4);
		}
		if(patrolTask.getStatus() == TASKSTATUS_FINISHED){
			pdaTaskDto.setTaskStatus(TASKSTATUS_FINISHED);
		}
		return pdaTaskDto;
	}
	
	/**
	 * PdaTaskDto转PatrolTask
	 * @param taskDto
	 * @return
	 */
	private PatrolTask convertPdaTaskDtoToPatrolTask(PdaTaskDto taskDto){
		// Rebuilds the Plan and PatrolPoint objects from the DTO's flat fields. The point's
		// coordinates stay unset when the DTO has no location.
		PatrolTask patrolTask = new PatrolTask();
		patrolTask.setId(taskDto.getDataId());
		patrolTask.setAttachpacketId(taskDto.getAttachpacketId());
		patrolTask.setInspTemplateId(taskDto.getInspTemplateId());
		patrolTask.setToAcceptTaskCount(taskDto.getToAcceptTaskCount());
		patrolTask.setPlanFinishTimeForView(taskDto.getPlanFinishTimeForView());
		Plan plan = new Plan();
		plan.setName(taskDto.getPlanName());
		plan.setId(taskDto.getPlanId());
		patrolTask.setPlan(plan);
		PatrolPoint pp = new PatrolPoint();
		pp.setName(taskDto.getPpName());
		pp.setId(taskDto.getPpId());
		if(taskDto.getPpLocate() != null){
			pp.setLatitude(taskDto.getPpLocate().getLatitude());
			pp.setLongitude(taskDto.getPpLocate().getLongitude());
		}
		patrolTask.setPatrolPoint(pp);
		// The distance is kept only when the app has a locate DTO; otherwise it is set to -1. The
		// intent builders treat -1 as unknown and choose accept way 2.
		if(gloAmsApp.getLocateDto() != null){//有定位信息
			patrolTask.setDistance(taskDto.getDistance());
		}else{
			patrolTask.setDistance(-1l);
		}
		// Only codes 1 and 4 get a description. Status 6 and other codes get none, and the raw
		// code is copied into status either way.
		if (taskDto.getTaskStatus() == 1) {
			patrolTask.setStatusDesc("待受理");
		} else if (taskDto.getTaskStatus() == 4) {
			patrolTask.setStatusDesc("已受理");
		}
		patrolTask.setStatus(taskDto.getTaskStatus());
		patrolTask.setSpecifity(taskDto.getSpecifity());
		patrolTask.setTwoDimCode(taskDto.getTwoDimCode());
		patrolTask.setSecAreaCode(taskDto.getSecAreaCode());
		patrolTask.setFinishTime(taskDto.getFinishTime());
		patrolTask.setTimeLimit(taskDto.getTimeLimit());
		patrolTask.setDistanceLimit(taskDto.getDistanceLimit());
		return patrolTask;
	}
	
	/**
	 * 计算轨迹行程
	 * @param trackRecords
	 * @return
	 */
	private float getTotalDistance(List<GPSCache> trackRecords) {
		// Adds up the per-point distances; an empty list gives 0.
		float totalDistance = 0f;
		for (GPSCache gpsCache : trackRecords) {
			totalDistance += gpsCache.getDistance();
		}
		return totalDistance;
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so messages run on
	 * that thread's looper. This is why the timer and worker thread post here instead of touching
	 * views themselves.
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//百度定位成功后，重新查询资源点
			case HANDLER_TAG_QUERYRES : 
				// Builds the same request as the fallback branch of queryPatrolRes, but with the
				// GPS coordinates converted on the worker thread.
				LocateDto locate = (LocateDto)msg.obj;
				Intent intent = getIntent();
				int specify = intent.getIntExtra(INTENT_PATROL_SPECIFY,-1);
				List<KeyValueDto<String>> keyvaluelist = new ArrayList<KeyValueDto<String>>();
				KeyValueDto<String> longitude = new KeyValueDto<String>("longitude", String.valueOf(locate.getLongitude()));
				KeyValueDto<String> latitude = new KeyValueDto<String>("latitude", String.valueOf(locate.getLatitude()));
				if(specify >= 0){
					KeyValueDto<String> specifydto = new KeyValueDto<String>("specifity", String.valueOf(specify));
					keyvaluelist.add(specifydto);
				}
				keyvaluelist.add(latitude);
				keyvaluelist.add(longitude);
				PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
				request.setData(keyvaluelist);
				commonService.listFnshAndUnfnshTaskInLocation(commonService.getGsonInstance().toJson(request));
				break;
			case CommonService.LIST_PATROL_RES:
				//巡检资源点集合
				if (taskDtosCache.size()>0) {
					taskDtosCache.clear();
				}
				if(finishedTaskDtos.size()>0){
					finishedTaskDtos.clear();
				}
				if(unfinishedTaskDtos.size()>0){
					unfinishedTaskDtos.clear();
				}
				
				List<PdaTaskDto> taskDtos = (List<PdaTaskDto>) msg.obj;
				if(taskDtos != null && taskDtos.size()>0){
					// taskDtosCache is replaced by the received list itself, while the two
					// sublists are refilled from it one by one.
					taskDtosCache = taskDtos;
					//将 已完成资源点和 未完成资源点进行分类
					for (PdaTaskDto pdaTaskDto : taskDtos) {
						if(pdaTaskDto.getTaskStatus() == TASKSTATUS_FINISHED){
							finishedTaskDtos.add(pdaTaskDto);
						}else{
							unfinishedTaskDtos.add(pdaTaskDto);
						}
					}
				}else{
					// For an empty or null result the lists stay empty, and the redraw below
					// clears the map.
					Toast.makeText(getApplicationContext(), "当前附近没有资源点!", Toast.LENGTH_SHORT).show();
				}
				//全显示
				setMapOverLay(SHOW_ALL);
				break;
			case CommonService.OBTAIN_PATROL_NUMS:
				//今日已完成、未完成资源点数目
				PdaResponse<List<KeyValueDto<Long>>> res1 = (PdaResponse<List<KeyValueDto<Long>>>) msg.obj;
				// On success the counts are read by key; keys that are not present leave the
				// previous value. On failure both counts become 0 and the server message is shown.
				if (res1.isSuccess()) {
					List<KeyValueDto<Long>> nums = res1.getData();
					for (KeyValueDto<Long> keyValueDto : nums) {
						if (FINISHTASKAMOUNT_TAG.equals(keyValueDto.getKey())) {
							finishTaskAmount = keyValueDto.getValue();
						} else if (UNFINISHTASKAMOUNT_TAG.equals(keyValueDto.getKey())) {
							unFinishTaskAmount = keyValueDto.getValue();
						}
					}
				}else{
					finishTaskAmount =0l;
					unFinishTaskAmount =0l;
					Toast.makeText(getApplicationContext(), res1.getMessage(), Toast.LENGTH_SHORT).show();
				}
				//获取轨迹点信息
				StringBuilder infos = getPatrolTrackOnMapInfos(tracksCache);
				setTracksOnMap(convertGPSToGeoList(tracksCache),infos);
				showNavRoutePopView();
				break;
			case MSG_ENABLEBTNS : 
				// Releases the refresh lock. The timer's single task has run by now, so the timer
				// is cancelled and the task reference dropped.
				isBtnEnabled = true;
				mBtnRefreshRes.setBackgroundResource(R.color.color_two);
				mEnableBtnsTask = null;
				mEnableTimer.cancel();
				Toast.makeText(getApplicationContext(), getString(R.string.msg_patrol_map_btn_enabled), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * 自定义事件类--获取Dialog上面按钮事件
	 */
	private class MyResTypeDialogOnclickListener implements
			DialogInterface.OnClickListener {
		/**
		 * A list tap (index 0 or more) only stores the choice. The positive button (-1,
		 * DialogInterface.BUTTON_POSITIVE) redraws using the stored index, and the negative button
		 * does nothing.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				restypeLoc = which;
			} else {
				if(which == -1){
					exitEvent();
					setMapOverLay(restypeLoc);
				}
			}
		}
	}

}
