/*
 * Shows one plan's line-patrol resource tasks as a paged list, lets the user tick tasks, and
 * accepts the ticked ones in a single request. A timer started in onStart and cancelled in onStop
 * posts a start message to mHandler, which calls refresh. The service answers through the same
 * handler, and a successful page reply replaces taskDto and redraws the list. Pull gestures move
 * curPage back or forward and set refByUser so the next reply clears the selection. The accept
 * button sends the values of checkedTaskMap, and that reply copies the new task statuses into the
 * matching rows before the selection is reset.
 */
package cn.mr.ams.android.view.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.PatrolBaseActivity;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LinePatrolResourceActivity extends PatrolBaseActivity {

    /**
     * Created lazily, either by refreshView or by the header checkbox listener if it is tapped
     * before the first page arrives.
     */
    private LinePatrolResourceListViewAdapter adapter;
    private CheckBox checkAll;
    /**
     * True after the header checkbox is checked; every row then renders checked, and checking any
     * row adds all unfinished tasks of the page.
     */
    private boolean isSelectAll = false;
    private PullPushListView mPlvLineResource;
    private ListView mLvLineResource;
    private Button btnAccept;
    /**
     * Holds only the rows of the current page and is replaced as a whole on each successful page
     * reply.
     */
    private List<PdaTaskDto> taskDto = new ArrayList<PdaTaskDto>();
    private long planId;
    private String planName;
    /**
     * Keyed by getDataId, so checking the same task twice keeps one entry; its values are exactly
     * what the accept button sends.
     */
    private Map<Long, PdaTaskDto> checkedTaskMap = new HashMap<Long, PdaTaskDto>();
    private Timer timer;
    private TimerTask refreshTimerTask;
    /**
     * One-based page number; refresh turns it into the start offset (curPage - 1) * pageSize.
     */
    private int curPage = 1;
    /**
     * Set only by pull-to-refresh, so a page change drops the selection while timer refreshes keep
     * it.
     */
    private boolean refByUser = false;
    
    private int TASK_ACCEPTING = 1;
    /**
     * Status value compared with getTaskStatus to mark a row finished, which hides its distance
     * and disables its checkbox.
     */
    private int TASK_FINISHED = 6;

    /**
     * Receives the timer's start messages and the service's replies; the timer thread only posts
     * here, so list and selection state is touched from the handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case REFRESH_LINE_RES_TASK_DATA_DONE:

                @SuppressWarnings("unchecked")
                PdaResponse<List<PdaTaskDto>> respObj = (PdaResponse<List<PdaTaskDto>>) msg.obj;
                if (respObj.isSuccess()) {
                    taskDto = respObj.getData();
                    // total is inherited and feeds the totalPage computation in refreshView.
                    total = (int)respObj.getTotal();
                    
                    if (refByUser) {
                        // Checking and then unchecking fires the header listener twice: the first
                        // call sets isSelectAll, and the second sees it set and clears the
                        // selection. A lone setChecked(false) on an already unchecked box would
                        // fire no listener.
                        checkAll.setChecked(true);
                        checkAll.setChecked(false);
                        checkedTaskMap.clear();
                        refByUser = false;
                    } 
                    refreshView();
                }else {
                    mPlvLineResource.onRefreshComplete();
                }
                break;

            case REFRESH_LINE_RES_TASK_DATA_START:
                // isProcess is true only while nothing has been loaded yet, so later periodic
                // reloads pass false.
                if (taskDto.size() > 0) {
                    refresh(curPage, false);
                } else {
                    refresh(curPage, true);
                }
                break;
            // Reply to the accept request.
            case DO_LINE_RES_TASK_DONE:
                
                @SuppressWarnings("unchecked")
                PdaResponse<List<PdaTaskDto>> taskRespObj = (PdaResponse<List<PdaTaskDto>>) msg.obj;
                if (taskRespObj.isSuccess()) {
                    
                    List<PdaTaskDto> tempTaskResult = taskRespObj.getData();
                    // Matches returned tasks to page rows by dataId; for example, a returned task
                    // with id 7 copies its status onto the row with id 7, and rows not in the
                    // reply keep their status.
                    for (PdaTaskDto dtoi : tempTaskResult) {
                        for (PdaTaskDto dtoj : taskDto) {
                            if (dtoj.getDataId().equals(dtoi.getDataId())) {
                                taskDto.get(taskDto.indexOf(dtoj)).setTaskStatus(dtoi.getTaskStatus());
                            }
                        }
                    }
                    // Same toggle as above, so accepted tasks are no longer selected; rows that
                    // are now finished render disabled.
                    checkAll.setChecked(true);
                    checkAll.setChecked(false);
                    checkedTaskMap.clear();
                    refreshView();
                }
                
                // The server message is shown whether or not the request succeeded.
                if (!StringUtils.isBlank(taskRespObj.getMessage())) {
                    Toast.makeText(getApplicationContext(), taskRespObj.getMessage(), Toast.LENGTH_SHORT).show();
                }
                
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_patrol_resource);
        Intent it = getIntent();
        // Defaults to -1 when the extra is absent; the value is sent as the plan filter in every
        // page request.
        planId = it.getLongExtra("plan_id", -1);
        planName = it.getStringExtra("plane_name");

        // Passing mHandler makes the service deliver its results as the messages handled above.
        taskPatrolService = new TaskPatrolService(this);
        taskPatrolService.setHandler(mHandler);
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first run is scheduled with no delay, so the list loads as soon as the screen
        // starts.
        refreshByTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here prevents background reloads while the screen is hidden; onStart builds a
        // new timer.
        stopTimer();
    }

    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(planName);
        // The title shows the plan name received from the intent.
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        mPlvLineResource = (PullPushListView) findViewById(R.id.plv_line_patrol_resources);
        mLvLineResource = mPlvLineResource.getRefreshableView();
        btnAccept = (Button) findViewById(R.id.btn_line_patrol_res_accept);
        checkAll = (CheckBox) findViewById(R.id.checkbox_line_patrol_res_all);
    }

    private void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int id) {

                clickTitleAction(id);
            }
        });

        // The header unchecking clears the map only if isSelectAll is still set, so an unchecked
        // row, which resets the flag first, keeps the other selections.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    isSelectAll = true;
                }else if (isSelectAll) {
                    isSelectAll = false;
                    checkedTaskMap.clear();
                }
                
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new LinePatrolResourceListViewAdapter();
                    mLvLineResource.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Accepting needs at least one ticked task and a current location; otherwise only
                // a toast appears.
                if (checkedTaskMap.size() > 0) {

                    LocateDto locate = globalAmsApp.getLocateDto();
                    if (locate != null) {
                        PdaRequest<List<PdaTaskDto>> request = new PdaRequest<List<PdaTaskDto>>();
                        // The list follows HashMap iteration order, not row order.
                        List<PdaTaskDto> checkedTaskList = mapToList(checkedTaskMap);
                        request.setUserFlag(ConfigCache.PdaImsi);
                        request.setData(checkedTaskList);
                        taskPatrolService.doLinePatrolResTask(taskPatrolService.toJson(request), true);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.label_curlocation_invalid) + getString(R.string.label_canot_accept_task), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.line_patrol_accept_lessone, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPlvLineResource.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshByPull();
            }
        });
    }

    /**
     * Setting the adapter again makes the list rebuild every row from the new taskDto.
     */
    private void refreshView() {

        if (adapter == null) {
            adapter = new LinePatrolResourceListViewAdapter();
        }
        mLvLineResource.setAdapter(adapter);
        
        mPlvLineResource.onRefreshComplete();
        // For example, total 23 with pageSize 10 gives ceil(2.3) = 3 pages.
        totalPage = (int)Math.ceil((double)total / pageSize);
    }

    private void refreshByPull() {

        // Mode 1: pulled down (previous page); mode 2: pulled up (next page)
        if (mPlvLineResource.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            // Page 1 has nothing before it, so the spinner is stopped and no request is sent.
            if (curPage == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_no_new_message), Toast.LENGTH_SHORT).show();
                mPlvLineResource.onRefreshComplete();
            } else {
                curPage--;
                refByUser = true;
                refresh(curPage, false);
            }
        } else if (mPlvLineResource.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            // Pulling up on the last page, or when totalPage is still 0 before any reply, sends no
            // request.
            if (curPage >= totalPage) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_no_more_message), Toast.LENGTH_SHORT).show();
                mPlvLineResource.onRefreshComplete();
            } else {
                curPage++;
                refByUser = true;
                refresh(curPage, false);
            }
        }
    }

    /**
     * Builds the page request for planId, stamped with the current location; isProcess is passed
     * through to the service.
     */
    private void refresh(int page, boolean isProcess) {

        LocateDto loc = globalAmsApp.getLocateDto();
        if (loc != null) {
            PdaTaskDto task = new PdaTaskDto();
            task.setPlanId(planId);
            task.setUserLocate(loc);

            PdaPagination pagination = new PdaPagination();
            pagination.setAmount(pageSize);
            pagination.setAsc(true);
            pagination.setNeedsPaginate(true);
            // For example, page 3 with pageSize 10 starts at offset 20.
            pagination.setStartPos((page - 1) * pageSize);
            
            PdaRequest<PdaTaskDto> request = new PdaRequest<PdaTaskDto>();
            request.setPagination(pagination);
            request.setUserFlag(ConfigCache.PdaImsi);
            request.setRequestTime(request.getRequestTime());
            request.setData(task);
            taskPatrolService.refreshLinePatrolResTaskData(taskPatrolService.toJson(request), isProcess);
        } else {
            // Without a location no request is sent, so the spinner must be stopped here.
            mPlvLineResource.onRefreshComplete();
            Toast.makeText(getApplicationContext(), getString(R.string.label_curlocation_invalid) + getString(R.string.label_canot_update_patrol_task), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the timer only when none exists, so repeated calls do not stack periodic tasks.
     */
    private void refreshByTimer() {

        if (timer == null) {
            timer = new Timer();
            refreshTimerTask = new TimerTask() {

                @Override
                public void run() {

                    mHandler.sendEmptyMessage(REFRESH_LINE_RES_TASK_DATA_START);
                }
            };
            SystemParams sysParams = globalAmsApp.getAidDBHelper().getSystemParams();
            // The interval setting is read in seconds and multiplied by 1000; for example, 30
            // gives a 30000 ms period.
            timer.schedule(refreshTimerTask, 0, FormatUtils.toInt(sysParams.getLineResourceRefreshInterval()) * 1000);
        }
    }

    /**
     * Both fields are nulled because a cancelled Timer cannot be scheduled again, and
     * refreshByTimer only builds a new one when timer is null.
     */
    private void stopTimer() {

        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reads taskDto and the selection fields live, so notifyDataSetChanged reflects their current
     * values.
     */
    class LinePatrolResourceListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return taskDto.size();
        }

        @Override
        public Object getItem(int position) {

            return taskDto.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Captured as final so the row checkbox listener can refer to this row.
            final Integer pos = position;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.layout_line_patrol_res_list_item, null);
                holder.resCheck = (CheckBox) convertView.findViewById(R.id.line_patrol_res_checkbox);
                holder.resIndex = (TextView) convertView.findViewById(R.id.line_patrol_res_index);
                holder.resName = (TextView) convertView.findViewById(R.id.line_patrol_res_name);
                holder.resDistance = (TextView) convertView.findViewById(R.id.line_patrol_res_distance);
                holder.resLongitude = (TextView) convertView.findViewById(R.id.line_patrol_res_longitude);
                holder.resLatitude = (TextView) convertView.findViewById(R.id.line_patrol_res_latitude);
                holder.resPlanName = (TextView) convertView.findViewById(R.id.line_patrol_res_planname);
                holder.resFinish = (TextView) convertView.findViewById(R.id.line_patrol_res_finish);
                holder.resDistanceLayout = (LinearLayout) convertView.findViewById(R.id.line_patrol_distance_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows a one-based row number within the current page.
            holder.resIndex.setText((pos + 1) + "、");
            holder.resName.setText(taskDto.get(pos).getPpName());
            holder.resLongitude.setText(String.valueOf(taskDto.get(pos).getPpLocate().getLongitude()));
            holder.resLatitude.setText(String.valueOf(taskDto.get(pos).getPpLocate().getLatitude()));
            holder.resPlanName.setText(planName);

            // Finished tasks hide the distance and cannot be checked; other tasks show the
            // distance in meters.
            if (taskDto.get(pos).getTaskStatus() == TASK_FINISHED) {
                holder.resDistanceLayout.setVisibility(View.GONE);
                holder.resFinish.setVisibility(View.VISIBLE);
                holder.resCheck.setEnabled(false);
            } else {
                holder.resDistanceLayout.setVisibility(View.VISIBLE);
                holder.resFinish.setVisibility(View.GONE);
                holder.resCheck.setEnabled(true);
                holder.resDistance.setText(String.valueOf(taskDto.get(pos).getDistance()) + getString(R.string.label_meter));
            }
            
            // The listener is replaced before setChecked below, because a recycled view still
            // carries the previous row's listener. With select-all on, the setChecked(true) call
            // below can fire this listener, and that is how the map gets filled.
            holder.resCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        if (isSelectAll) {
                            // Adds every unfinished task on the page, stamping each with the
                            // current location when one is known.
                            for (int i = 0; i < taskDto.size(); i++) {

                                if (taskDto.get(i).getTaskStatus() != TASK_FINISHED) {
                                    LocateDto loc = globalAmsApp.getLocateDto();
                                    if (loc != null) {
                                        taskDto.get(i).setUserLocate(loc);
                                    }
                                    checkedTaskMap.put(taskDto.get(i).getDataId(), taskDto.get(i));
                                }
                            }
                        } else {
                            LocateDto loc = globalAmsApp.getLocateDto();
                            if (loc != null) {
                                taskDto.get(pos).setUserLocate(loc);
                            }
                            checkedTaskMap.put(taskDto.get(pos).getDataId(), taskDto.get(pos));
                        }
                    } else {
                        // Unchecking a row during select-all clears the flag before unchecking the
                        // header, so the header listener keeps the rows that are still ticked.
                        checkedTaskMap.remove(taskDto.get(pos).getDataId());
                        if (isSelectAll) {
                            isSelectAll = false;
                            checkAll.setChecked(false);
                        }
                    }
                }
            });

            if (isSelectAll) {
                holder.resCheck.setChecked(true);
            } else {
                // Without select-all, the checkbox state comes from the map by dataId, so ticks
                // survive scrolling and redraws.
                holder.resCheck.setChecked(checkedTaskMap.get(taskDto.get(pos).getDataId()) != null);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views in the view tag, so a recycled row skips the findViewById
     * calls.
     */
    private static class ViewHolder {
        TextView resIndex;
        TextView resName;
        CheckBox resCheck;
        TextView resDistance;
        TextView resLongitude;
        TextView resLatitude;
        TextView resPlanName;
        TextView resFinish;
        LinearLayout resDistanceLayout;
    }

    /**
     * Copies only the map's values; an empty map gives an empty list.
     */
    private List<PdaTaskDto> mapToList(Map<Long, PdaTaskDto> taskMap) {

        List<PdaTaskDto> taskList = new ArrayList<PdaTaskDto>();
        Set<Map.Entry<Long, PdaTaskDto>> set = taskMap.entrySet();
        Iterator<Map.Entry<Long, PdaTaskDto>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<Long, PdaTaskDto> entry = it.next();
            taskList.add(entry.getValue());
        }
        return taskList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so no options menu entries are shown.
        return true;
    }
}
