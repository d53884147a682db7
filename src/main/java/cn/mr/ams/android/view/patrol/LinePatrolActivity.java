/*
 * Shows the line patrol plans and keeps them current: while the activity is started, a daemon
 * Timer posts LINE_QUERY to mHandler, which asks PatrolFacadeWs for plans. The LINE_PATROL_FINISH
 * reply is turned into Plan objects and then into row maps for LinePatrolListViewAdapter. Tapping
 * a row opens LinePatrolResourceActivity for that plan only if the system parameters, the plan's
 * unfinished count and a known location allow it. The isResPatrol flag links onStop and onStart,
 * so leaving for that screen sends a stop auto patrol request and coming back sends a start
 * request. The high-speed button's state lives in shared preferences.
 */
package cn.mr.ams.android.view.patrol;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.PdaPlanDto;
import cn.mr.ams.android.model.Plan;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.service.TimerMgmtService;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 线路巡视-计划列表
 */
public class LinePatrolActivity extends PatrolBaseActivity {

	private ListView mLvLinePatrolContent;
	private Button mBtnHighSpeed;
	private String type; // 任务名称
	private final static String RES_PATROL = "res_patrol";
	/**
	 * Set when a row opens LinePatrolResourceActivity. While it is true and forced start is off,
	 * onStop sends a stop auto patrol request and the next onStart sends a start request and
	 * clears it. It survives recreation through RES_PATROL.
	 */
	private boolean isResPatrol = false;
	/**
	 * Read once in initData; the click handler and resolvePlanDtoForView read the preference again
	 * rather than this field.
	 */
	private boolean isHighSpeed = false;
	private final int PATROL_TYPE_NORMAL = 0;
	private final int PATROL_TYPE_HIGH = 1;

	private SharedPreferences mSharedPref;
	private CheckBox checkBox;
	/**
	 * Rebuilt by initList on each reply; the adapter keeps this very list.
	 */
	ArrayList<HashMap<String, Object>> listItem;

	/**
	 * Replaced, not updated, on each plan reply. While it is null or empty, LINE_QUERY passes true
	 * to listLinePatrolPlan, otherwise false.
	 */
	private List<Plan> planList;
	/**
	 * The timer and its task are created together in startTimer and dropped together in stopTimer,
	 * so each start/stop cycle gets a fresh pair.
	 */
	private Timer timer;
	private TimerTask listPlanTimerTask;
	private AlarmManager alarmManager;
	private PendingIntent lineGetGpsIntent;
	List<PdaPlanDto> listPlanDto;
	SystemParams systemParams;

	/**
	 * Messages arrive from the refresh timer and the web service callbacks: LINE_QUERY is a timer
	 * tick, LINE_PATROL_START marks a request start, LINE_PATROL_FINISH carries the plan list and
	 * RECORD_AUTO_LINEISNP the auto patrol state. Handling them here keeps view changes on the UI
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 消息处理
			// 设置界面显示
			switch (msg.what) {
			case LINE_QUERY: // 定时刷新计划列表
				if (planList != null && planList.size() > 0) {
					listPlanForView(false);
				} else {
					listPlanForView(true);
				}
				break;
			case LINE_PATROL_START: // 开始请求数据
				// The check box is hidden in initView, but its text still tracks the request
				// state.
				checkBox.setText(getString(R.string.patrol_text_autoing));
				break;
			case LINE_PATROL_FINISH: // 返回数据
				// Order matters here: initList reads the planList that resolvePlanDtoForView has
				// just replaced.
				resolvePlanDtoForView(msg);
				initList();
				checkBox.setText(getString(R.string.patrol_text_autoinsp));
				break;
			case TaskPatrolService.RECORD_AUTO_LINEISNP: // 自动巡视状态返回
				// msg.obj must be a non-null Boolean, since the unboxing cast throws otherwise.
				boolean isAutoLine = (Boolean)msg.obj;
				// Saved first because restartGetGpsAlarm reads the flag back from the database to
				// choose its interval.
				globalAmsApp.getAidDBHelper().saveAutoInspParam(isAutoLine);
				// 重新启动自动巡视GPS
				restartGetGpsAlarm();
				break;
			default:
				break;
			}
		}
	};

	// 线路巡检-计划
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_patrol);

		// Both services reply only through mHandler, so they get it here, before onStart's timer
		// sends the first request.
		taskPatrolService = new TaskPatrolService(this);
		taskPatrolService.setHandler(mHandler);
		// 巡视计划
		wsPatrolFacade = new PatrolFacadeWs(this);
		wsPatrolFacade.setHandler(mHandler);
		
		// initView needs type for the title, and initListener needs the views initView finds, so
		// this order must hold.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		Intent it = this.getIntent();
		type = it.getStringExtra("task_type");
		// Defaults to -1 when the extra is absent; it is passed on to PatrolMapActivity.
		specify = it.getIntExtra("patrol_specify", -1);
		isResPatrol = false;
		// Read once: the timer interval, the one-by-one limits and the forced-start flag all come
		// from this snapshot.
		systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
		mSharedPref = getSharedPreferences(getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
		isHighSpeed = mSharedPref.getBoolean(getString(R.string.pref_line_high_speed), false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean(RES_PATROL, isResPatrol);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			isResPatrol = savedInstanceState.getBoolean(RES_PATROL);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer task has zero delay, so every start triggers an immediate plan request.
		startTimer();
		// 进入资源巡检，如果状态为自动开启记录开始自动巡视
		if (isResPatrol && !systemParams.isLineForcedStart()) {
			recordStartAutoLine();
			isResPatrol = false;
		}
	}

	@Override
	protected void onStop() {
		// Stopping the timer first keeps new ticks from arriving while the activity is stopped.
		stopTimer();
		// 离开并记录自动巡视信息
		if (isResPatrol && !systemParams.isLineForcedStart()) {
			recordStopAutoLine();
		}
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private void initView() {
		headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(type);
		headerTitleBar.setRightMenuVisible(View.VISIBLE);
		headerTitleBar.setRightMenuImage(R.drawable.ic_activate);
		mLvLinePatrolContent = (ListView) this.findViewById(R.id.lv_line_patrol_content);
		mBtnHighSpeed = (Button) this.findViewById(R.id.btn_line_patrol_high_speed);
		checkBox = (CheckBox) this.findViewById(R.id.checkbox_line_patrol_auto);
		// 隐藏自动巡检
		checkBox.setVisibility(View.GONE);
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		mBtnHighSpeed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the preference afresh so the dialog matches the last committed state, not
				// the field set in initData.
				boolean isHighSpeed = mSharedPref.getBoolean(getString(R.string.pref_line_high_speed),false);
				if (isHighSpeed) 
				{
					// Confirming swaps the button's look and commits the opposite preference
					// value. The null second listener means cancelling changes nothing; the else
					// branch mirrors this.
					promp(getString(R.string.label_line_high_speed_exit),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mBtnHighSpeed.setBackgroundResource(R.drawable.bg_bottom_btn_common);
							mBtnHighSpeed.setText(R.string.label_line_high_speed_enter);
							//关闭高速模式
							mSharedPref.edit().putBoolean(getString(R.string.pref_line_high_speed), false).commit();
						}
					}, null);
				}
				else 
				{
					promp(getString(R.string.label_line_high_speed_enter),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mBtnHighSpeed.setBackgroundResource(R.drawable.bg_bottom_btn_common_inverse);
							mBtnHighSpeed.setText(R.string.label_line_high_speed_exit);
							//开启高速模式
							mSharedPref.edit().putBoolean(getString(R.string.pref_line_high_speed), true).commit();
						}
					}, null);
				}
			}
		});
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			Intent intent = new Intent(this, PatrolMapActivity.class);
			intent.putExtra("patrol_specify", specify);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void initList() {
		// 生成动态数组，加入数据 从服务器中获得数据
		listItem = new ArrayList<HashMap<String, Object>>();
		// finishRate outlives the loop, so checkResourcesPatrol receives the last plan's rate, or
		// 0 when there are no plans.
		float finishRate = 0;
		if (planList != null) {
			for (int i = 0; i < planList.size(); i++) {
				finishRate = 0;
				HashMap<String, Object> map = new HashMap<String, Object>();
				// These keys must match the ones LinePatrolListViewAdapter.getView reads. The
				// index is 1-based, so the first row shows "1、".
				map.put("text_lineinsp_index", (i + 1) + "、");
				map.put("text_lineinsp_planname", planList.get(i).getName());
				map.put("text_lineinsp_uninspectcount", planList.get(i).getUnInspectCount());
				if (planList.get(i).getAllCount() != 0) {
					// The float quotient goes through its String form into BigDecimal and is
					// rounded half-up to one decimal. For example, 1 of 3 done gives 33.333332,
					// then 33.3, shown as "33.3%". A zero total skips this and shows "0.0%".
					finishRate = new BigDecimal(String.valueOf((float) planList.get(i).getFinishCount() / (float) planList.get(i).getAllCount() * 100f))
							.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				}
				map.put("text_lineinsp_finishcount", finishRate + "%");
				map.put("text_lineinsp_allcount", planList.get(i).getAllCount());
				listItem.add(map);
			}
		}

		// 添加并且显示
		LinePatrolListViewAdapter adapter = new LinePatrolListViewAdapter(this, listItem);
		// A new adapter is set on every reply, so the list redraws from the new listItem.
		mLvLinePatrolContent.setDivider(null);
		mLvLinePatrolContent.setAdapter(adapter);
		mLvLinePatrolContent.setClickable(true);
		adapter.notifyDataSetChanged();

		// The item listener is attached again after each rebuild.
		checkResourcesPatrol(finishRate);
	}

	/**
	 * 点击计划进入逐基巡视
	 */
	private void checkResourcesPatrol(final float finishRate) {
		mLvLinePatrolContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// planList is read at click time, so the latest reply decides which plan a
				// position maps to.
				if (planList == null || planList.get(position) == null) {
					return;
				}
				// The checks run in order: a border value of 0 or less turns one-by-one patrol
				// off, then too many unfinished items block it, then a missing location blocks it.
				// For example, with a border of 5, an unfinished count of 6 is refused and 5
				// passes.
				if (systemParams.getInspectOneByOneBorderValue() <= 0) {
					shortMessage(getResources().getString(R.string.label_switchoff_one_by_one_patrol));
				}
				// 多于inspectOneByOneBorderValue巡检计划不可以逐基巡视
				else if (planList.get(position).getUnInspectCount() > FormatUtils.toInt(systemParams.getInspectOneByOneBorderValue())) {
					String msg = getResources().getString(R.string.label_line_unfinish_count) + systemParams.getInspectOneByOneBorderValue() + getResources().getString(R.string.label_then_can_one_by_one_patrol);
					shortMessage(msg);
				}else if(globalAmsApp.getLocateDto() == null)
				{//当前位置无效
					shortMessage(getString(R.string.label_curlocation_invalid)+getResources().getString(R.string.label_canot_one_by_one_patrol));
				}
				else {	
					// Set before startActivity so that the onStop this triggers sees it.
					isResPatrol = true;
					Intent intent = new Intent(LinePatrolActivity.this, LinePatrolResourceActivity.class);
					intent.putExtra("plan_id", planList.get(position).getId());
					intent.putExtra("plane_name", planList.get(position).getName());
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * 启动定时任务
	 */
	private void startTimer() {
		// Does nothing if a timer already exists, so repeated calls don't stack tasks.
		if (timer == null) {
			// The task runs on the timer's own thread, so it only posts to mHandler and touches no
			// views.
			timer = new Timer(true);
			listPlanTimerTask = new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(LINE_QUERY);
				}
			};
			int interval = FormatUtils.toInt(systemParams.getLineCheckPlanInterval());
			// An interval of 0 schedules nothing and leaves the timer idle until stopTimer. An
			// interval of 30 runs at once and then every 30000 ms.
			if (interval != 0) {
				timer.schedule(listPlanTimerTask, 0L, interval * 1000);
			}
		}
	}

	/**
	 * 取消定时任务
	 */
	private void stopTimer() {
		if (listPlanTimerTask != null) {
			listPlanTimerTask.cancel();
			listPlanTimerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void listPlanForView(boolean isProcess) 
	{
		// The start message is queued ahead of any reply the web call posts, so the busy text
		// comes first.
		mHandler.sendEmptyMessage(LINE_PATROL_START);
		wsPatrolFacade.listLinePatrolPlan(isProcess);
	}

	// 高速巡检 需要处理是否显示和显示名称的问题
	public void resolvePlanDtoForView(Message msg) 
	{
		// A null list leaves planList and the button as they were, yet initList still rebuilds the
		// rows from the old planList.
		List<PdaPlanDto> listPlanDto = (List<PdaPlanDto>)msg.obj;
		if (listPlanDto != null) {
			planList = new ArrayList<Plan>();
			// Only the first DTO decides the high-speed button: species 1 shows it, 0 hides it,
			// and any other value leaves its visibility alone. Its look follows the stored
			// preference either way.
			boolean isBtn = true;
			for (PdaPlanDto lp : listPlanDto) 
			{
				Plan plan = new Plan();
				plan.setAllCount(lp.getTotalTaskCount());
				plan.setFinishCount(lp.getFinishTaskCount());
				plan.setName(lp.getPlanName());
				plan.setId(lp.getDataId());
				plan.setUnInspectCount(lp.getToAcceptTaskCount());
				plan.setPlanSpecies(lp.getPlanSpecies());
				planList.add(plan);
				
				if (isBtn) 
				{
					if (1 == lp.getPlanSpecies()) 
					{
						mBtnHighSpeed.setVisibility(View.VISIBLE);
					} 
					else  if (lp.getPlanSpecies() == 0)
					{
						mBtnHighSpeed.setVisibility(View.GONE);
					}
					if (mSharedPref.getBoolean(getString(R.string.pref_line_high_speed), false)) 
					{
						mBtnHighSpeed.setBackgroundResource(R.drawable.bg_bottom_btn_common_inverse);
						mBtnHighSpeed.setText(R.string.label_line_high_speed_exit);
					} 
					else 
					{
						mBtnHighSpeed.setBackgroundResource(R.drawable.bg_bottom_btn_common);
						mBtnHighSpeed.setText(R.string.label_line_high_speed_enter);
					}
					isBtn = false;
				}
			}
		}
	}
	
	// 解析服务端返回的计划, 规则1:2:2:2:2|1:2:2:...其中1:2:2:2:2为一个计划的所有信息
	private void resolvePlanForView(String results) {
		// Only a reply starting with "0" is parsed, and its first "|" part is skipped as a header.
		// For example, "0|12:L1:3:5:10" yields one plan. Any other reply leaves planList
		// unchanged.
		if (results.startsWith("0")) {
			String[] plans = results.split("\\|");
			planList = new ArrayList<Plan>();
			try {
				for (int i = 1; i < plans.length; i++) {
					Plan plan = formatForLinePlan(plans[i]);
					planList.add(plan);
				}
			} catch (NumberFormatException e) {
				throw new NumberFormatException();
			}
		}
	}

	public Plan formatForLinePlan(String result) {
		Plan plan = new Plan();
		// The fields go by position: id, name, unfinished, finished, total. Fewer than five parts
		// throws ArrayIndexOutOfBoundsException, which is not caught here.
		String[] params = result.split("\\:");
		try {
			plan.setId(Long.parseLong(params[0].toString()));
			plan.setName(params[1].toString());
			plan.setUnInspectCount(Integer.parseInt(params[2].toString()));
			plan.setFinishCount(Integer.parseInt(params[3].toString()));
			plan.setAllCount(Integer.parseInt(params[4].toString()));
		} catch (NumberFormatException e) {
			throw new NumberFormatException();
		}
		return plan;
	}

	private void restartGetGpsAlarm() {
		// 开启定时发送GPS服务
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent getIntent = new Intent();
		getIntent.setClass(this, TimerMgmtService.class);
		getIntent.setAction("get_gps");
		getIntent.putExtra("get_gps", true);
		// FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent with this new one.
		lineGetGpsIntent = PendingIntent.getService(this, 0, getIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// 上线或下线
		boolean isAutoLine = globalAmsApp.getAidDBHelper().isAutoInspParam();
		// The interval depends on the auto patrol state saved on RECORD_AUTO_LINEISNP. Zero
		// leaves no new alarm set.
		int getGpsInterval = systemParams.getMinGetGpsInterval(isAutoLine);
		if (getGpsInterval != 0) {
			alarmManager.cancel(lineGetGpsIntent);
			// The alarm fires once at once, then every interval seconds on elapsed time, waking
			// the device. For example, 60 gives 60000 ms. The cancel call first clears any alarm
			// set with the same intent.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), getGpsInterval * 1000, lineGetGpsIntent);
		}
	}

	// 开始自动巡视
	public void recordStartAutoLine() {
		PdaRequest<Boolean> request = new PdaRequest<Boolean>();
		request.setData(true);
		// The body is a PdaRequest carrying true, serialised with the service's own toJson.
		taskPatrolService.startAutoLinePatrolService(taskPatrolService.toJson(request), false);
	}

	// 停止自动巡视
	private void recordStopAutoLine() {
		PdaRequest<Boolean> request = new PdaRequest<Boolean>();
		request.setData(false);
		taskPatrolService.stopAutoLinePatrolService(taskPatrolService.toJson(request), false);
	}
}
