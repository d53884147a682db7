/*
 * Shows a paged list of patrol tasks for one task type, fetched through PatrolFacadeWs and
 * reloaded by search, sort and cycle filters, pull gestures, a repeating timer and QR scans. Each
 * fetch goes from refreshNoLineView into refreshNoLineData, which builds conditions and pagination
 * from shared filter and page fields. Replies reach mHandler, which replaces or prepends to
 * patrolTasks and rebuilds the adapter in initList. onStart starts fetching and the timer, and
 * onStop cancels the timer. A background thread deletes expired attachments, then asks the handler
 * to update the attachment count.
 */
package cn.mr.ams.android.view.patrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaCondition;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.InspectSwitchedDaysConfigDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.model.PatrolTask;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.view.zxing.ScanningActivity;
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

@SuppressLint("HandlerLeak")
public class NoLineQrcodePatrolActivity extends PatrolBaseActivity {
    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    private static final int SCAN_QRCODE = 0;
    private SubActionBar subTitle;
    private TextView tvBatchNum;
    private RelativeLayout rlayoutBatch;
    private Button btnBatch;
    private Button btnOffline;
    private ImageButton imgBtnSearch;
    private SearchEditText mEditNoLineSearch;
    private PullPushListView mPlvNoLineContent;
    private ListView mLvNoLineContent;
    private List<PatrolTask> listPatrolTask;// 列表显示的数据
    private String type;// 任务类型
    private String permId;// 权限id
    private ProgressDialog progressDialog;
    /**
     * Holds the latest result; initList makes listPatrolTask point to this same list, so item
     * clicks and QR lookups read what the adapter shows.
     */
    private List<PatrolTask> patrolTasks = new ArrayList<PatrolTask>();
    /**
     * Created in startTimer, cancelled and nulled in onStop; a cancelled Timer cannot be scheduled
     * again, so the null lets the next onStart build a fresh one.
     */
    private Timer timer;
    private TimerTask timerTask;
    SystemParams systemParams;
    /**
     * Message code the clearExpiredAttach worker thread sends so the attachment count is updated
     * on the thread that owns the views.
     */
    private int REFRESH_ATTACHNUM_VIEW = 0x27;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 显示列表
                initList();
            } else if (msg.what == 2) {
                initList();
            } else if (msg.what == 3) {
                // Timer message: when tasks are already listed, the periodic refresh passes false
                // for the progress flag, so only an empty list shows progress.
                if (patrolTasks.size() > 0) {
                    refreshNoLineView(true, false);
                } else {
                    refreshNoLineView(true, true);
                }
            } else if (msg.what == REFRESH_ERROR) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.patrol_text_gettaskfail),
                        Toast.LENGTH_SHORT).show();
                // Ends the pull gesture so the list does not stay in its refreshing state after a
                // failed fetch.
                mPlvNoLineContent.onRefreshComplete();
            } else if (msg.what == REFRESH_DONE) {
                // A successful fetch replaces the whole list with the parsed page, measured
                // against the current location.
                patrolTasks = parseResult((PdaResponse) msg.obj,
                        globalAmsApp.getLocateDto());
                initList();
            } else if (msg.what == REFRESH_ATTACHNUM_VIEW) {//刷新附件文本框
                setAttchNumText();
            } else if (msg.what == PatrolFacadeWs.ACCEPT_TASKBY_TWODIMCODE) {
                // A task accepted by its scanned code is parsed and put at position 0, so it
                // appears first until the next fetch replaces the list.
                PdaTaskDto taskDto = (PdaTaskDto) msg.obj;
                PatrolTask task = parseTaskDto(globalAmsApp.getLocateDto(), taskDto);
                patrolTasks.add(0, task);
                initList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_line_patrol);
        // The facade is bound to mHandler so its replies arrive as messages; it must exist before
        // onStart issues the first refresh.
        wsPatrolFacade = new PatrolFacadeWs(this, mHandler);
        // initData must run first: initView uses type for the title, and clearExpiredAttach reads
        // systemParams, permId and type.
        initData();
        initView();
        initListener();
        clearExpiredAttach();
    }

    /**
     * 初始化临时数据
     */
    private void initData() {
        Intent intent = getIntent();
        // The same extra feeds both taskSpeciType and type.
        taskSpeciType = type = intent.getStringExtra("task_type");
        permId = intent.getStringExtra("perm_id");
        specify = intent.getIntExtra("patrol_specify", -1);
        systemParams = globalAmsApp.getAidDBHelper().getSystemParams();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Each start reloads the list with progress, restarts the timer stopped in onStop and
            // recounts attachments, so the count reflects changes made while the activity was
            // stopped.
            refreshNoLineView(true, true);
            startTimer();
            setAttchNumText();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, including a bad timer interval, ends in this toast instead of
            // crashing the start.
            Toast.makeText(this, getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Timer and task are cancelled so no refresh messages arrive while the activity is not
            // visible.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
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
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(type);

        subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
        subTitle.setLeftText(getString(R.string.msg_sort_type));
        // Position 0 is distance and 1 is time; refreshNoLineData reads NoLinePatrolTaskSortType
        // in the same order.
        subTitle.setLeftStrs(Arrays.asList(getString(R.string.msg_sort_type_distance),
                getString(R.string.msg_sort_type_time)));
        subTitle.setLeftOrientation(LinearLayout.VERTICAL);
        subTitle.setCenterText(getString(R.string.msg_patrol_cycle));
        // Position 0 means no cycle filter; positions 1 to 8 become the strings "1" to "8" in
        // generCycleType, so reordering these entries changes which code each label sends.
        subTitle.setCenterStrs(Arrays.asList(getString(R.string.msg_patrol_cycle_no_select),
                getString(R.string.msg_patrol_cycle_day), getString(R.string.msg_patrol_cycle_week),
                getString(R.string.msg_patrol_cycle_month), getString(R.string.msg_patrol_cycle_year),
                getString(R.string.msg_patrol_cycle_half_year), getString(R.string.msg_patrol_cycle_half_month),
                getString(R.string.msg_patrol_cycle_double_month), getString(R.string.msg_patrol_cycle_quarter)));
        subTitle.setCenterOrientation(LinearLayout.VERTICAL);
        subTitle.setRightOrientation(LinearLayout.VERTICAL);
        subTitle.setRightText(getString(R.string.msg_patrol_map));
        subTitle.setRightStrs(Arrays.asList(getString(R.string.msg_patrol_map_show)));

        rlayoutBatch = (RelativeLayout) findViewById(R.id.rlayout_no_line_patrol_batch);
        btnBatch = (Button) rlayoutBatch.findViewById(R.id.btn_no_line_patrol_batch);
        tvBatchNum = (TextView) rlayoutBatch.findViewById(R.id.tv_no_line_patrol_batch_num);
        btnOffline = (Button) findViewById(R.id.btn_no_line_patrol_offline);

        imgBtnSearch = (ImageButton) findViewById(R.id.btn_noline_patrol_search);
        mEditNoLineSearch = (SearchEditText) findViewById(R.id.et_no_line_patrol_search);
        mEditNoLineSearch.setHint(getString(R.string.msg_please_input_name));
        mPlvNoLineContent = (PullPushListView) findViewById(R.id.plv_no_line_content);
        // The inner ListView takes the adapter and item clicks; the wrapper handles pull gestures.
        mLvNoLineContent = mPlvNoLineContent.getRefreshableView();
    }

    /**
     * 设置附件个数
     */
    private void setAttchNumText() {
        // Counts attachments for this task type with null as the first filter; zero leaves the
        // badge empty rather than showing 0.
        int attachAmount = globalAmsApp.getAttachDBHelper().countAttachments(null, type);
        if (attachAmount > 0) {
            tvBatchNum.setText(StringUtils.toString(Integer.valueOf(attachAmount)));
        } else {
            tvBatchNum.setText("");
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {

        headerTitleBar
                .setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

                    @Override
                    public void eventOccured(int id) {
                        clickTitleAction(id);
                    }
                });

        subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {

            @Override
            public void onSubActionClick(String flag, String condition, int position) {
                LoggerUtils.v("flag", flag);
                LoggerUtils.v("condition", condition);
                LoggerUtils.v("position", String.valueOf(position));
                // The right menu only opens the map; left and center choices change the query and
                // reload from the first page.
                if (flag.equals(getString(R.string.right))) {
                    Intent intent = new Intent(NoLineQrcodePatrolActivity.this, PatrolMapActivity.class);
                    intent.putExtra("patrol_specify", specify);
                    startActivity(intent);
                } else {
                    if (flag.equals(getString(R.string.left))) {
                        NoLinePatrolTaskSortType = position;
                    } else if (flag.equals(getString(R.string.center))) {
                        NoLinePatrolTaskCycleType = position;
                    }
                    subTitle.hidePopWindow();
                    // Resetting to the first page keeps an old offset from pointing past the newly
                    // filtered results.
                    startPos = 0;
                    pageIndex = 1;
                    refreshNoLineView(true, true);
                }
            }
        });
        mEditNoLineSearch
                .setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {
                    @Override
                    public void onEditTextFocusChange(View editText, boolean hasFocus) {
                        // Focusing the search field hides the batch and offline buttons; getBack
                        // later treats the hidden batch row as the sign that search mode is
                        // active.
                        if (hasFocus && rlayoutBatch.isShown()) {
                            rlayoutBatch.setVisibility(View.GONE);
                            btnOffline.setVisibility(View.GONE);
                        }
                    }
                });
        mEditNoLineSearch
                .setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {

                    @Override
                    public void onEditTextClick(View editText) {
                        if (rlayoutBatch.isShown()) {
                            rlayoutBatch.setVisibility(View.GONE);
                            btnOffline.setVisibility(View.GONE);
                        }
                    }
                });
        btnBatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent batchIntent = new Intent(NoLineQrcodePatrolActivity.this,
                        NoLinePatrolBatchUploadActivity.class);
                batchIntent.putExtra("task_type", type);
                batchIntent.putExtra("perm_id", permId);
                startActivity(batchIntent);
            }
        });
        btnOffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent offlineIntent = new Intent(NoLineQrcodePatrolActivity.this,
                        NoLinePatrolOffLineActivity.class);
                offlineIntent.putExtra("task_type", type);
                offlineIntent.putExtra("perm_id", permId);
                startActivity(offlineIntent);
                // This activity finishes when the offline screen opens, so back from there does
                // not return here.
                finish();
            }
        });
        mEditNoLineSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {

            @Override
            public void onSearch(String condition) {
                // The search text becomes the name filter inside a like condition; the page is
                // reset as for sort changes.
                NoLinePatrolTaskCondition = condition;
                startPos = 0;
                pageIndex = 1;
                refreshNoLineView(true, true);
            }
        });
        mPlvNoLineContent
                .setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        refreshByPull();
                    }
                });
        mLvNoLineContent
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        PatrolTask pt = listPatrolTask.get(position);
                        // Tasks farther than the allowed distance for this type are refused with a
                        // message; others open an inspection screen.
                        if (pt.getDistance() > getNoLineAcceptDistance(systemParams.getInspectRange(), type)) {
                            shortMessage(getString(R.string.patrol_text_outofinspscope));
                        } else {
                            // Status text is mapped to a number: the first description gives 1,
                            // the second gives 4, and any other text keeps the default 1.
                            int taskStatus = 1;
                            if (pt.getStatusDesc().equals("待受理")) {
                                taskStatus = 1;
                            } else if (pt.getStatusDesc().equals("已受理")) {
                                taskStatus = 4;
                            }
                            //判断巡查方式
                            int acceptWay;
                            // Accept type 4 passes through unchanged. Otherwise a distance within
                            // range gives 1 and the value -1 gives 2; a distance of -1 gets past
                            // the first check whenever the allowed distance is at least -1.
                            if (pt.getAcceptType() != 4) {
                                if (pt.getDistance() != -1 && pt.getDistance() <= getNoLineAcceptDistance(systemParams.getInspectRange(), type)) {
                                    acceptWay = 1;
                                } else {
                                    acceptWay = 2;
                                }
                            } else {
                                acceptWay = 4;
                            }
                            // A missing or -1 template id selects the old inspection screen; any
                            // other id selects the template-based one.
                            if (pt.getInspTemplateId() == null || -1 == pt.getInspTemplateId()) {
                                intentOldInspActivity(pt, taskStatus, acceptWay);
                            } else {
                                intentNewInspActivity(pt, taskStatus, acceptWay, true);
                            }
                        }
                    }
                });

        imgBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search icon swaps the batch, offline and search buttons for the search
                // field; getBack reverses this.
                rlayoutBatch.setVisibility(View.GONE);
                btnOffline.setVisibility(View.GONE);
                imgBtnSearch.setVisibility(View.GONE);
                mEditNoLineSearch.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * 下拉刷新
     */
    private void refreshByPull() {
        // Pull down goes back one page and pull up forward one; startPos is recomputed from
        // pageIndex, e.g. with pageSize 20 moving to page 3 gives (3-1)*20 = 40. At either edge
        // only a toast is shown, and onRefreshComplete must still run or the gesture stays open.
        if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            if (pageIndex == 1) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.msg_no_new_message), Toast.LENGTH_SHORT).show();
                mPlvNoLineContent.onRefreshComplete();
            } else {
                pageIndex--;
                startPos = (pageIndex - 1) * pageSize;
                refreshNoLineView(true, true);
            }
        } else if (mPlvNoLineContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            // Compared with >=, so a totalPage of 0 also stops at the first page.
            if (pageIndex >= totalPage) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.msg_no_more_message), Toast.LENGTH_SHORT).show();
                mPlvNoLineContent.onRefreshComplete();
            } else {
                pageIndex++;
                startPos = (pageIndex - 1) * pageSize;
                refreshNoLineView(true, true);
            }
        }
    }

    /**
     * 生成列表调用方式
     */
    public void initList() {
        // A null result keeps the previous adapter and only shows the empty message.
        if (patrolTasks != null) {
            listPatrolTask = patrolTasks;
            NoLinePatrolContentAdapter adapter = new NoLinePatrolContentAdapter(this, listPatrolTask);
            // startPos is handed to the adapter together with the rows of the current page.
            adapter.setStartPos(startPos);
            mLvNoLineContent.setAdapter(adapter);
            mPlvNoLineContent.onRefreshComplete();
        } else {
            shortMessage(getString(R.string.patrol_msg_empty));
        }
    }

    /**
     * 刷新列表数据
     */
    private void refreshNoLineView(boolean isStatusSort, boolean isProcess) {
        // Each refresh passes the number for this type and the current location; the result
        // arrives later through mHandler.
        refreshNoLineData(isStatusSort, isProcess, getNoLinePatrolNumber(type), globalAmsApp.getLocateDto());
    }

    /**
     * 刷新巡查任务信息
     *
     * @param isStatusSort 是否按状态排序
     * @param isProcess    是否显示进度
     * @param type         巡查点类型
     * @param location     位置信息
     * @return 始终为null
     */
    public String refreshNoLineData(boolean isStatusSort, boolean isProcess,
                                    int type, LocateDto location) {
        PdaRequest<List<PdaCondition>> request = new PdaRequest<List<PdaCondition>>();
        List<PdaCondition> conds = new ArrayList<PdaCondition>();
        // Conditions are property, operator and value triples. The parameter type here is the
        // number from getNoLinePatrolNumber and shadows the type field, which is passed separately
        // to the facade below.
        conds.add(new PdaCondition("patrolPoint.specifity", "=", type));
        if (NoLinePatrolTaskCycleType != 0) {
            conds.add(new PdaCondition("plan.circleUnit", "=", generCycleType(NoLinePatrolTaskCycleType)));
        }
        conds.add(new PdaCondition("patrolPoint.name", "like", "'%" + NoLinePatrolTaskCondition + "%'"));
        // Status ordering is sent as a condition entry, separate from the pagination sort
        // property.
        if (isStatusSort) {
            conds.add(new PdaCondition("status", "order by ", "desc"));
        }
        // Partly finished tasks are filtered out on every request.
        conds.add(new PdaCondition("task.isPartFinish", "=", false));
        // Without a location, 0 and 0 are sent so both coordinate conditions are still present.
        if (location != null) {
            conds.add(new PdaCondition("longitude", "=", location.getLongitude()));
            conds.add(new PdaCondition("latitude", "=", location.getLatitude()));
        } else {
            conds.add(new PdaCondition("longitude", "=", 0));
            conds.add(new PdaCondition("latitude", "=", 0));
        }
        // Paging asks for pageSize rows from startPos; a sort type other than 0 or 1 sets no sort
        // property even though sorting stays requested.
        PdaPagination pagination = new PdaPagination();
        pagination.setAmount(pageSize);
        pagination.setNeedsPaginate(true);
        pagination.setStartPos(startPos);
        pagination.setNeedsSort(true);
        if (NoLinePatrolTaskSortType == 1) {
            pagination.setSortProperty("time");
        } else if (NoLinePatrolTaskSortType == 0) {
            pagination.setSortProperty("distance");
        }
        request.setRequestTime(request.getRequestTime());
        request.setUserFlag(globalAmsApp.getUserFlag());
        request.setData(conds);
        request.setPagination(pagination);
        try {
            // Send errors are only printed; the list then keeps its old contents.
            wsPatrolFacade.refreshNoLineView(wsPatrolFacade.toJson(request), isProcess, this.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always null; results reach the screen only through the handler.
        return null;
    }

    /**
     * 启动定时刷新列表程序
     */
    public void startTimer() {
        // The null check keeps repeated onStart calls without onStop from starting a second timer.
        if (timer == null) {
            timer = new Timer();
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(3);
                    }
                };
            }
            // The configured value is multiplied by 1000 into milliseconds for both the first
            // delay and the period, e.g. 60 gives 60000; a value of 0 or less makes Timer.schedule
            // throw.
            int interval = FormatUtils.toInt(systemParams.getNonLineTaskRefreshInterval())
                    * 1000;
            timer.schedule(timerTask, interval, interval);
        }
    }

    /**
     * 转换任务巡查周期类型
     *
     * @return 返回巡查周期
     */
    private String generCycleType(int position) {
        // Index 0 and out-of-range positions give the empty string; e.g. position 3 gives "3".
        String[] types = {"", "1", "2", "3", "4", "5", "6", "7", "8"};
        String cycleUnit = types[0];
        if (position > 0 && position < types.length) {
            cycleUnit = types[position];
        }
        return cycleUnit;
    }

    @Override
    public void onBackPressed() {
        // Back and the title's left button share getBack.
        getBack();
    }


    @Override
    protected void clickTitleAction(int id) {
        switch (id) {
            case R.id.btn_title_left:
                getBack();
                break;
            case R.id.btn_title_right:
                Intent intent = new Intent(NoLineQrcodePatrolActivity.this, ScanningActivity.class);
                // The result comes back to onActivityResult under SCAN_QRCODE.
                startActivityForResult(intent, SCAN_QRCODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_QRCODE:
                    String result = (String) data.getCharSequenceExtra("result");
                    if (result != null && result.length() > 0) {
                        // Used only when the text splits on hyphens into exactly five parts; the
                        // last part is the numeric code, e.g. "a-b-c-d-1024" gives 1024.
                        String[] attribute = result.split("-");
                        if (attribute.length == 5) {
                            String first = attribute[0];
                            String second = attribute[1];
                            String third = attribute[2];
                            String fourth = attribute[3];
                            long id = FormatUtils.toLong(attribute[4]);
                            boolean dimCodeAccept = true;
                            // If a listed task already carries that code, it is accepted directly
                            // by task id with mode 4 and no lookup by code is sent.
                            if (listPatrolTask != null) {
                                for (PatrolTask task : listPatrolTask) {
                                    if (task.getTwoDimCode() == id) {
                                        dimCodeAccept = false;
                                        wsPatrolFacade.acceptTask(task.getId(), 4, true);//自助巡查模式
                                        break;
                                    }
                                }
                            }
                            // Otherwise only the code is sent; the handler's
                            // ACCEPT_TASKBY_TWODIMCODE branch puts a returned task at the top of
                            // the list.
                            if (dimCodeAccept) {
                                PdaRequest<Long> request = new PdaRequest<Long>();
                                request.setData(id);
                                String requestGson = wsPatrolFacade.toJson(request);
                                wsPatrolFacade.acceptTaskByTwoDimCode(requestGson, true);//扫码模式
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getBack() {
        // The hidden batch row marks search mode, so back first leaves search mode and only a
        // second back finishes.
        if (!rlayoutBatch.isShown()) {
            rlayoutBatch.setVisibility(View.VISIBLE);
            btnOffline.setVisibility(View.VISIBLE);
            imgBtnSearch.setVisibility(View.VISIBLE);
            mEditNoLineSearch.setVisibility(View.GONE);
        } else {
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 清理过期的巡查附件
     */
    public void clearExpiredAttach() {
        // Runs on its own thread so the database delete does not block the UI; views change only
        // through the message sent afterwards.
        new Thread("clearExpiredAttach") {
            @Override
            public void run() {
                super.run();
                // Thirty days are kept unless the inspection day config for permId gives a save
                // time.
                int day = 30;//默认保存时间
                try {
                    InspectSwitchedDaysConfigDto config = systemParams.getInspectDaysConfig().get(permId);
                    if (config != null) {
                        day = config.getSaveTime();
                    }
                    globalAmsApp.getAttachDBHelper().deleteExpiredAttach(day, type);
                    // Sent only after a successful delete; an exception skips the count update.
                    mHandler.sendEmptyMessage(REFRESH_ATTACHNUM_VIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
