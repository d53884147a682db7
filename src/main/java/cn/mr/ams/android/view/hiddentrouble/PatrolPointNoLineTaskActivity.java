/*
 * Shows the patrol tasks of one patrol point, whose id comes in the launching intent, as a paged
 * pull-to-refresh list. Each refresh serializes a request and sends it through taskPatrolService
 * or wsPatrolFacade. Replies come back as messages to mHandler, which parses them into patrolTasks
 * and rebuilds the list adapter. The sort, filter, search and pull listeners all change the shared
 * paging state (startPos, pageIndex) before they ask for a new page. A repeating timer and an
 * attachment-cleanup thread post to the same handler, so list and counter updates run on the UI
 * thread.
 */
package cn.mr.ams.android.view.hiddentrouble;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaCondition;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.InspectSwitchedDaysConfigDto;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.view.patrol.NoLinePatrolBatchUploadActivity;
import cn.mr.ams.android.view.patrol.NoLinePatrolContentAdapter;
import cn.mr.ams.android.view.patrol.NoLinePatrolOffLineActivity;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;
import cn.mr.ams.android.ws.PatrolFacadeWs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 巡检点 —— 无线任务
 */
@SuppressLint("HandlerLeak")
public class PatrolPointNoLineTaskActivity extends PatrolBaseActivity{

    //*************************************定义属性*********************************************//

    /**
     * 分类导航菜单
     */
    private SubActionBar subTitle;
    /**
     * 查询
     */
    private SearchEditText mEditNoLineSearch;
    /**
     * 数据集合
     */
    private List<PatrolTask> listPatrolTask;
    /**
     * 巡检列表
     */
    private ListView mLvNoLineContent;
    /**
     * 巡检上下拉 滚动  组件
     */
    private PullPushListView mPlvNoLineContent;
    /**
     * task集合列表
     */
    private List<PatrolTask> patrolTasks = new ArrayList<PatrolTask>();
    /**
     *   批量上传
     */
    private Button btnBatch;
    /**
     * 离线文件
     */
    private Button btnOffline;
    /**
     * 批量上传相对布局
     */
    private RelativeLayout rlayoutBatch;
    /**
     * 批量上传 数量
     */
    private TextView tvBatchNum;
    /**
     * 巡检点id
     */
    private long patrolPointId;
    /**
     * 巡检点距离
     */
    private double patrolPointDistance;

    private ProgressDialog progressDialog;

    /**
     * This is also a message code for mHandler, so it must stay distinct from 0 to 4 and
     * TaskPatrolService.LIST_TASK_NEARBY_PATROLPOINT.
     */
    private int REFRESH_ATTACHNUM_VIEW = 0x27;//刷新离线附件个数

    //*************************************定义方法*********************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_line_patrol);
        //初始化基础service
        taskPatrolService = new TaskPatrolService(this);
        // The service reports its results as messages to mHandler, so the handler must be set
        // before any refresh is issued in onStart.
        taskPatrolService.setHandler(mHandler);
        //初始化ws Service
        wsPatrolFacade=new PatrolFacadeWs(this, mHandler);
        // initData runs first because onStart's first request reads patrolPointId and
        // taskSpeciType.
        initData();
        // initView must come before initListener, which attaches listeners to the views found here
        // and would otherwise hit null fields.
        initView(); //初始化布局
        initListener();//初始化监听
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent it=getIntent();
        taskSpeciType=it.getStringExtra("task_type");
        permId=it.getStringExtra("perm_id");
        // -1 is the fallback when the caller sends no id, and that value is sent to the server
        // unchanged as psPatrolPointId.
        patrolPointId=it.getLongExtra("patrol_point_id", -1);
        // The extra is read as an int and widened to double, so a missing extra gives -1.0.
        patrolPointDistance=it.getIntExtra("patrol_point_distance", -1);
        // systemParams is read later by startTimer for the refresh interval and by
        // clearExpiredAttach for the per-permission retention days.
        systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
    }

    /**
     * 界面显示时刷新任务列表及离线附件个数
     */
    @Override
    protected void onStart() {
        // Runs on every return to the screen, so the list and the pending-attachment count are
        // reloaded after the batch-upload or offline screens close.
        try {
            //刷新任务列表
            refreshNoLineView(true, true);
            // 更新离线任务个数提示
            setAttchNumText();
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_exception_system),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops the timer from posting refresh messages while the screen is not
        // visible.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A cancelled TimerTask cannot be scheduled again, so the field is nulled to let
            // startTimer create a fresh task.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Nulling the timer reopens the timer == null guard in startTimer.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化布局
     */
    private void initView() {
        /*获取布局控件信息开始*/
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        /*隐藏筛选按钮*/
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setTitle(R.string.title_patrolpoint_task);

        /*分类导航菜单*/
        subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
        subTitle.setLeftText(getString(R.string.msg_sort_type));
        subTitle.setLeftStrs(Arrays.asList(getString(R.string.msg_sort_type_time),getString(R.string.msg_sort_type_distance)));
        subTitle.setLeftOrientation(LinearLayout.VERTICAL);

        subTitle.setCenterText(getString(R.string.msg_patrol_cycle));
        subTitle.setCenterStrs(Arrays.asList(
                getString(R.string.msg_patrol_cycle_no_select),
                getString(R.string.msg_patrol_cycle_day),
                getString(R.string.msg_patrol_cycle_week),
                getString(R.string.msg_patrol_cycle_month),
                getString(R.string.msg_patrol_cycle_year),
                getString(R.string.msg_patrol_cycle_half_year),
                getString(R.string.msg_patrol_cycle_half_month),
                getString(R.string.msg_patrol_cycle_double_month),
                getString(R.string.msg_patrol_cycle_quarter)
        ));
        subTitle.setCenterOrientation(LinearLayout.VERTICAL);
        subTitle.setRightVisible(View.GONE);
        // The sort and cycle menus are configured but the whole sub bar starts hidden; its
        // listener still sets the sort and cycle fields that refreshNoLineData reads.
        subTitle.setVisibility(View.GONE);

        rlayoutBatch=(RelativeLayout)findViewById(R.id.rlayout_no_line_patrol_batch);
        btnBatch=(Button)rlayoutBatch.findViewById(R.id.btn_no_line_patrol_batch);
        tvBatchNum=(TextView)rlayoutBatch.findViewById(R.id.tv_no_line_patrol_batch_num);

        btnOffline=(Button)findViewById(R.id.btn_no_line_patrol_offline);

        // The batch-upload area and the offline button start hidden and are shown only by the
        // search toggle in onSearch.
        rlayoutBatch.setVisibility(View.GONE);
        btnOffline.setVisibility(View.GONE);

        mEditNoLineSearch=(SearchEditText)findViewById(R.id.et_no_line_patrol_search);
        mEditNoLineSearch.setHint(getString(R.string.msg_please_input_name));
        mEditNoLineSearch.setVisibility(View.GONE);

        mPlvNoLineContent=(PullPushListView) findViewById(R.id.plv_no_line_content);
        // Item clicks and adapters go to the inner ListView, while the pull mode and refresh
        // completion are handled on the wrapper.
        mLvNoLineContent=mPlvNoLineContent.getRefreshableView();

        /*获取布局控件信息结束*/
    }

    private void setAttchNumText() {
        //查询相应任务类型的待上传附件数量
        int attachAmount = globalAmsApp.getAttachDBHelper().countAttachments(null, taskSpeciType);
        if (attachAmount > 0) {
            tvBatchNum.setText(StringUtils.toString(attachAmount));
        } else {
            // Zero or a negative count clears the badge instead of showing "0".
            tvBatchNum.setText("");
        }

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        //标题栏按钮
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });
        //切换排序或者条件
        subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
            @Override
            public void onSubActionClick(String flag, String condition, int position) {
                LoggerUtils.v("flag",flag);
                LoggerUtils.v("condition", condition);
                LoggerUtils.v("position", String.valueOf(position));
                // The left menu picks the sort order: position 0 sorts by distance and 1 by time
                // in refreshNoLineData. The center menu picks the cycle, where 0 means no filter.
                if (flag.equals(getString(R.string.left))){
                    NoLinePatrolTaskSortType=position;
                }
                else if(flag.equals(getString(R.string.center))){
                    NoLinePatrolTaskCycleType=position;
                }
                subTitle.hidePopWindow();
                // A new sort or filter always restarts at the first page; keeping the old offset
                // could point past the end of the new result.
                startPos = 0;
                pageIndex = 1;// 初始化排序查询字段
                refreshNoLineView(true,true);
            }
        });
        //点击搜索框
        mEditNoLineSearch.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {

            @Override
            public void onEditTextFocusChange(View editText, boolean hasFocus) {
                //先让搜索框得到焦点，然后让右边的Menu消失
                if (hasFocus) {
                    // Gaining focus only hides the batch area; it never shows it again.
                    if (rlayoutBatch.isShown()) {
                        rlayoutBatch.setVisibility(View.GONE);
                        btnOffline.setVisibility(View.GONE);
                    }
                }
            }

        });
        mEditNoLineSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {

            @Override
            public void onEditTextClick(View editText) {
                //先让搜索框得到焦点，然后让右边的Menu消失
                if (rlayoutBatch.isShown()) {
                    rlayoutBatch.setVisibility(View.GONE);
                    btnOffline.setVisibility(View.GONE);
                }
            }

        });

        //批量上传
        btnBatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent batchIntent = new Intent(PatrolPointNoLineTaskActivity.this, NoLinePatrolBatchUploadActivity.class);
                batchIntent.putExtra("task_type", taskSpeciType);
                batchIntent.putExtra("perm_id", permId);
                startActivity(batchIntent);
            }
        });
        //离线文件
        btnOffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent offlineIntent = new Intent(PatrolPointNoLineTaskActivity.this, NoLinePatrolOffLineActivity.class);
                offlineIntent.putExtra("task_type", taskSpeciType);
                offlineIntent.putExtra("perm_id", permId);
                startActivity(offlineIntent);
                // This screen closes after the offline screen opens, so going back from there does
                // not return here.
                finish();
            }
        });
        //点击查询按钮
        mEditNoLineSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
            @Override
            public void onSearch(String condition) {
                // Acts as a toggle: a search with the batch area showing only hides it, and only a
                // search with it hidden stores the condition and reloads from page one.
                if (rlayoutBatch.isShown()) {
                    rlayoutBatch.setVisibility(View.GONE);
                    btnOffline.setVisibility(View.GONE);
                } else {
                    rlayoutBatch.setVisibility(View.VISIBLE);
                    btnOffline.setVisibility(View.VISIBLE);
                    // Stored for refreshNoLineData, which wraps it in a SQL-style like pattern.
                    NoLinePatrolTaskCondition = condition;

                    startPos = 0;
                    pageIndex = 1;// 初始化排序查询
                    refreshNoLineView(true,true);// 按状态时间重新排序，且要旋转进度条（点击搜索按钮）
                }
            }
        });
        //刷新时触发的事件
        mPlvNoLineContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshByPull();// 按状态时间重新排序，且要旋转进度条
            }
        });
        //列表点击事件
        mLvNoLineContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 下拉或上拉 更新
     */
    private void refreshByPull() {
        // 1：下拉（上一页），2：上拉（下一页）
        if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            // Pulling down on the first page sends no request, but onRefreshComplete is still
            // needed to stop the pull indicator.
            if(pageIndex == 1){
                Toast.makeText(getApplicationContext(), getString(R.string.msg_no_new_message), Toast.LENGTH_SHORT).show();
                mPlvNoLineContent.onRefreshComplete();
            }else{
                // Page numbers start at 1 and offsets at 0. For example, with pageSize 10, pulling
                // down on page 3 moves to page 2 with startPos (2-1)*10 = 10.
                pageIndex--;
                startPos=(pageIndex-1)*pageSize;
                refreshNoLineView(true,true);// 按状态时间重新排序，且要旋转进度条
            }
        } else if(mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH){
            // totalPage must already be set from an earlier reply. On the last page the pull only
            // shows a toast and stops the indicator.
            if(pageIndex >= totalPage){
                Toast.makeText(getApplicationContext(), getString(R.string.msg_no_more_message), Toast.LENGTH_SHORT).show();
                mPlvNoLineContent.onRefreshComplete();
            }else{
                // With pageSize 10, moving from page 2 to page 3 gives startPos 20.
                pageIndex++;
                startPos=(pageIndex-1)*pageSize;
                refreshNoLineView(true,true);// 按状态时间重新排序，且要旋转进度条
            }
        }

    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the UI thread, including those posted from the Timer thread and the cleanup thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0 and 2 only redraw the list from the current patrolTasks without a new
            // request.
            if (msg.what == 0) {
                initList();
            } else if (msg.what == 2) {
                initList();
            } else if (msg.what == 3) {
                // Code 3 comes from the timer. When tasks are already shown, the reload runs
                // without a progress spinner, so the periodic refresh does not interrupt the user.
                if(patrolTasks.size()>0){
                    refreshNoLineView(true,false);
                }else {
                    refreshNoLineView(true,true);
                }
            } else if (msg.what == REFRESH_ERROR) {
                // On failure the old list stays, and only the pull indicator is stopped.
                Toast.makeText(getApplicationContext(), getString(R.string.patrol_text_gettaskfail), Toast.LENGTH_SHORT).show();
                mPlvNoLineContent.onRefreshComplete();
            } else if(msg.what == REFRESH_DONE || msg.what == TaskPatrolService.LIST_TASK_NEARBY_PATROLPOINT){
                // Messages REFRESH_DONE and LIST_TASK_NEARBY_PATROLPOINT carry a PdaResponse in
                // obj. It is parsed against the current location before the list is rebuilt.
                patrolTasks = parseResult((PdaResponse)msg.obj,globalAmsApp.getLocateDto());
                // parseResult may return null, and initList then shows the empty message instead
                // of an adapter.
                initList();
            } else if (msg.what == REFRESH_ATTACHNUM_VIEW) {
                setAttchNumText();
            }
        }
    };

    /**
     * Rebuilds the adapter on every call instead of updating the old one, so each page replaces
     * the previous page's rows.
     */
    public void initList() {
        //获取从初始化服务中返回的tasks集合
        if (patrolTasks != null) {
            listPatrolTask=patrolTasks;
            // listPatrolTask and patrolTasks point to the same list, so later changes to one are
            // seen through the other.
            NoLinePatrolContentAdapter adapter = new NoLinePatrolContentAdapter(this, listPatrolTask);
            adapter.setStartPos(startPos);
            mLvNoLineContent.setAdapter(adapter);
            // Every successful redraw ends a pending pull so the indicator does not keep spinning.
            mPlvNoLineContent.onRefreshComplete();
        } else {
            // Only a null task list reaches this branch; an empty list still gets an adapter with
            // no rows.
            shortMessage(getString(R.string.patrol_msg_empty));
        }
    }

    /**
     * 刷新或点击查询表格
     */
    private void refreshNoLineView(boolean isStatusSort,boolean isProcess) {
        // Builds the key-value request for one page of this patrol point's tasks. The reply
        // arrives as a message on mHandler.
        PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();

        List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
        //查询分页的开始位置
        listKvDto.add(new KeyValueDto<String>("sortStartPos", StringUtils.toString(startPos)));
        //查询分页的大小
        listKvDto.add(new KeyValueDto<String>("sortAmount", StringUtils.toString(pageSize)));
		/*查询条件*/
        listKvDto.add(new KeyValueDto<String>("psPatrolPointId", StringUtils.toString(patrolPointId)));
        request.setData(listKvDto);

        // The same service that sends the request serializes it to JSON.
        String requestGson=taskPatrolService.toJson(request);
        // isProcess decides whether the service shows a progress indicator while loading.
        taskPatrolService. listTaskByPatrolPoint(requestGson, isProcess);
    }

    /**
     * 刷新无线巡检任务列表
     * @param isStatusSort 是否按状态排序
     * @param isProcess 是否需要旋转进度条
     * @param type 巡检点类型
     * @param locate 当前定位，为空时坐标按0处理
     * @return 总是返回null
     */
    public String refreshNoLineData(boolean isStatusSort, boolean isProcess,int type,LocateDto locate) {
        // Builds a condition-based query with pagination for the wireless task list and sends it
        // through wsPatrolFacade. Results are delivered to mHandler.
        PdaRequest<List<PdaCondition>> request = new PdaRequest<List<PdaCondition>>();
        List<PdaCondition> conds = new ArrayList<PdaCondition>();
        conds.add(new PdaCondition("patrolPoint.specifity", "=", type));
        // Cycle position 0 means no cycle filter, so no condition is added. For example, position
        // 3 adds circleUnit = "3".
        if(NoLinePatrolTaskCycleType!=0){
            conds.add(new PdaCondition("plan.circleUnit", "=",generCycleType(NoLinePatrolTaskCycleType)));
        }
        // The search text is wrapped in quotes and percent signs. For example, "pump" becomes
        // '%pump%', a contains match on the patrol point name.
        conds.add(new PdaCondition("patrolPoint.name", "like", "'%"+NoLinePatrolTaskCondition+"%'"));
        if(isStatusSort){
            conds.add(new PdaCondition("status", "order by ", "desc"));
        }
        /*  对于 没有完成的分段巡检任务 可以 继续巡检 */
        conds.add(new PdaCondition("task.isPartFinish","=",false));
        // The coordinates let the server compute distance for the distance sort. Without a
        // location it gets 0,0.
        if(locate != null){//加入坐标
            conds.add(new PdaCondition("longitude","=",locate.getLongitude()));
            conds.add(new PdaCondition("latitude","=",locate.getLatitude()));
        } else {
            conds.add(new PdaCondition("longitude","=",0));
            conds.add(new PdaCondition("latitude","=",0));
        }

        PdaPagination pagination = new PdaPagination();
        pagination.setAmount(pageSize);// 分页大小
        pagination.setNeedsPaginate(true);// 需要分页
        pagination.setStartPos(startPos);
        pagination.setNeedsSort(true);//  需要排序
        // Sort type 1 sorts by time and 0 by distance. Any other value sets no sort property, even
        // though needsSort is true.
        if(NoLinePatrolTaskSortType==1){
            pagination.setSortProperty("time");  //order by + 字段名
        } else {
            if(NoLinePatrolTaskSortType==0){
                pagination.setSortProperty("distance");
            }
        }

        request.setRequestTime(request.getRequestTime());//时间戳
        request.setUserFlag(globalAmsApp.getUserFlag());//用户标识
        // 总的数据
        request.setData(conds);
        // pagination
        request.setPagination(pagination);
        try {
            // A failure while serializing or sending is only printed, so the caller gets no error
            // and no message reaches the handler.
            wsPatrolFacade.refreshNoLineView(wsPatrolFacade.toJson(request),isProcess,taskSpeciType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is always null; the data itself comes back through the handler.
        return null;
    }

    private Timer timer;//批量上传提示定时器
    private TimerTask timerTask;//批量上传提示定时器任务
    /**
     * Starts at most one repeating refresh. While timer is set, further calls do nothing until
     * onStop clears it.
     */
    public void startTimer(){
        if(timer==null){
            timer=new Timer();
            if(timerTask == null) {
                timerTask = new TimerTask(){
                    @Override
                    public void run() {
                        // Runs on the Timer thread, so it only posts code 3 and leaves the UI work
                        // to the handler.
                        mHandler.sendEmptyMessage(3);
                    }
                };
            }
            // The interval setting is in seconds. For example, "30" gives 30000 ms, used as both
            // the first delay and the period.
            int millis = 1000 * FormatUtils.toInt(systemParams.getNonLineTaskRefreshInterval());
            // Timer.schedule throws IllegalArgumentException for a period of zero or less, so the
            // interval setting must be a positive number.
            timer.schedule(timerTask, millis, millis);//  单位毫秒
        }
    }

    /**
     *  生产 巡检周期类型
     * @param position
     * @return
     */
    private String generCycleType(int position){
        // Maps a menu position straight to its string, so position n gives "n" for 1 to 8. Index 0
        // is the empty no-filter value.
        String[] types = {"","1","2","3","4","5","6","7","8"};
        String cycleUnit = types[0]; //默认空字符串，即不选
        // Negative or out-of-range positions fall back to the empty value instead of throwing
        // ArrayIndexOutOfBoundsException.
        if(position > 0 && position < types.length){
            cycleUnit = types[position];
        }
        return cycleUnit;
    }

    @Override
    public void onBackPressed() {
        // The back key and the title's left button share getBack, so both simply close this
        // screen.
        getBack();
    }

    private void getBack() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added, so the options menu has no entries.
        return true;
    }

    @Override
    protected void clickTitleAction(int id) {
        // The left title button is the only action handled; other ids are ignored.
        switch (id) {
            case R.id.btn_title_left://返回至上级界面
                getBack();
                break;
            default:
                break;
        }
    }

    /**
     * 清除过期的离线文件
     */
    public void clearExpiredAttach() {

        // Deleting from the database runs off the UI thread, and the refreshed count is posted
        // back through mHandler.
        new Thread("clearExpiredAttach") {

            @Override
            public void run() {
                super.run();
                // Attachments older than 30 days are removed unless the config for this permission
                // sets another retention period.
                int day = 30;
                try {
                    // The config map is looked up by permId; a missing entry keeps the 30-day
                    // default.
                    InspectSwitchedDaysConfigDto config =  systemParams.getInspectDaysConfig().get(permId);
                    if(config != null){
                        day = config.getSaveTime();
                    }

                    // Only attachments of the current task type are removed.
                    globalAmsApp.getAttachDBHelper().deleteExpiredAttach(day, taskSpeciType);
                    // Posted after the delete so the badge shows the reduced count. If an
                    // exception is thrown first, this message is skipped and the badge keeps its
                    // old value.
                    mHandler.sendEmptyMessage(REFRESH_ATTACHNUM_VIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
