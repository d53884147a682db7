/*
 * Shows one page at a time of the orders that match a search request, which arrives as JSON in the
 * "request" intent extra. onStart sends that request through OrderMgmtService when the app-wide
 * list-refresh flag allows it. The reply comes back to mHandler, which rebuilds the list adapter
 * and recomputes the page count. Pulling the list down or up moves pageIndex back or forward and
 * sends the request again with a new start offset, so refreshByPull, refreshOrder and mHandler all
 * share pageIndex, startPos and totalPage. Tapping a row opens OrderOperationActivity for that
 * order.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.order.OrderSearchDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 工单搜索结果列表
 */
public class OrderSearchDisplayActivity extends OrderBaseActivity {
    /**
     * Search request JSON. refreshOrder rewrites it with the current pagination on every send, so
     * it carries the last page asked for.
     */
    private String requestGson;

    private ListView mLvOrderContent;
    private PullPushListView mPlvOrderContent;
    /**
     * Rows of the page last received. Each reply replaces them, and a tapped row's position
     * indexes into them.
     */
    private List<OrderSimpleDto> listOrder;
    /**
     * Clear counts read from the adapter. When isCount is set, the toast reports the change
     * between the previous reply and the latest one.
     */
    private int oldClearCount = 0;
    private int newClearCount = 0;
    private boolean isCount = false;

    private String msg = "正在搜索...";
    /**
     * Gets the search reply from OrderMgmtService, because onCreate gives the service this
     * handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OrderMgmtService.ORDER_SEARCH:
                    PdaResponse<List<OrderSimpleDto>> resTemp = (PdaResponse<List<OrderSimpleDto>>) msg.obj;
                    listOrder = resTemp.getData();
                    OrderSearchAdapter<OrderSimpleDto> adapter = new OrderSearchAdapter<OrderSimpleDto>(
                            OrderSearchDisplayActivity.this, listOrder);
                    adapter.setStartPos(startPos);
                    mLvOrderContent.setAdapter(adapter);
                    int total = FormatUtils.toInt(resTemp.getTotal());
                    // A total of zero or less still counts as one page, and otherwise the count
                    // rounds up. For example, a total of 45 with pageSize 20 gives ceil(2.25) = 3.
                    totalPage = total <= 0 ? 1 : (int) Math.ceil(
                            (double) total / pageSize);
                    // Stops the pull indicator that refreshByPull left running while the request
                    // was out.
                    mPlvOrderContent.onRefreshComplete();
                    // With isCount false, both counters take this reply's count, so the next
                    // comparison starts from here. Otherwise the old value shifts, the difference
                    // is shown once, and the flag is cleared.
                    if (!isCount) {
                        oldClearCount = adapter.getClearCount();
                        newClearCount = adapter.getClearCount();

                    } else {
                        oldClearCount = newClearCount;
                        newClearCount = adapter.getClearCount();
                        shortMessage("本次同步更新消除故障工单的数量为："
                                + (newClearCount - oldClearCount));
                        isCount = false;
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
        setContentView(R.layout.activity_order_searchdisplay);
        initView();
        initListener();

        // No request is sent until onStart, so the views and listeners exist before any reply can
        // reach mHandler.
        requestGson = getIntent().getStringExtra("request");
        orderMgmtService = new OrderMgmtService(OrderSearchDisplayActivity.this);
        orderMgmtService.setHandler(mHandler);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A true flag restarts at page one. The flag is set back to true afterwards, so a cleared
        // flag skips only one reload.
        if (globalAmsApp.isListRefresh()) {
            startPos = 0;
            pageIndex = 1;
            refreshOrder(startPos, true, msg);
        }
        globalAmsApp.setListRefresh(true);
    }

    /**
     * Parses the stored JSON back into a PdaRequest and overwrites its pagination with startPos
     * and pageSize. It then stores the re-serialised JSON and sends it. With a blank request
     * nothing is sent, so no reply reaches mHandler.
     */
    private void refreshOrder(int startPos, boolean isProgress, String msg) {
        if (!StringUtils.isBlank(requestGson)) {
            Type typeOf = new TypeToken<PdaRequest<OrderSearchDto>>() {
            }.getType();
            PdaRequest<OrderSearchDto> pdaRequest = (PdaRequest<OrderSearchDto>) orderMgmtService.getGsonInstance().fromJson(requestGson, typeOf);
            PdaPagination pag = new PdaPagination();
            pag.setStartPos(startPos);
            pag.setAmount(pageSize);
            pag.setNeedsPaginate(true);
            pdaRequest.setPagination(pag);
            requestGson = orderMgmtService.getGsonInstance().toJson(pdaRequest);
            orderMgmtService.listSearchOrders(requestGson, isProgress, msg);
        }
    }

    /**
     * Chooses the direction from the current pull mode. At either end it shows a toast and ends
     * the refresh itself, since no request will end it.
     */
    private void refreshByPull() {
        // 1: 下拉（上一页），2: 上拉（下一页）
        if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            if (pageIndex == 1) {
                Toast.makeText(getApplicationContext(), "已经是第一页了",
                        Toast.LENGTH_SHORT).show();
                mPlvOrderContent.onRefreshComplete();
            } else {
                pageIndex--;
                // Offset of the page's first row. For example, going from page 3 to page 2 with
                // pageSize 20 gives (2 - 1) * 20 = 20.
                startPos = (pageIndex - 1) * pageSize;
                refreshOrder(startPos, false, progressMsg);
            }
        } else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            // totalPage comes from the last reply, so the limit is the page count known at that
            // time.
            if (pageIndex >= totalPage) {
                Toast.makeText(getApplicationContext(), "已经是最后一页了",
                        Toast.LENGTH_SHORT).show();
                mPlvOrderContent.onRefreshComplete();
            } else {
                pageIndex++;
                startPos = (pageIndex - 1) * pageSize;
                refreshOrder(startPos, false, progressMsg);
            }
        }
    }

    /**
     * 控件的初始化
     */
    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.title_order_searchdisplay));
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);

        mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_search);
        // The inner ListView takes the adapter and item clicks, while the outer view handles
        // pulling.
        mLvOrderContent = mPlvOrderContent.getRefreshableView();
    }


    /**
     * 启动工单操作页面
     *
     * @param position
     */
    private void intentOrderOperation(int position) {
        Intent intentOp = new Intent(OrderSearchDisplayActivity.this, OrderOperationActivity.class);
        // position indexes listOrder directly, so it must match the adapter's row order.
        OrderSimpleDto order = listOrder.get(position);
        intentOp.putExtra("workflow_category", order.getWorkfloCategoryName());
        intentOp.putExtra("curstep_id", order.getCurStepId());
        intentOp.putExtra("wfstep_id", order.getWfStepId());
        intentOp.putExtra("workflow_id", order.getWorkflowId());
        intentOp.putExtra("order_id", order.getOrderId());
        intentOp.putExtra("eoms_code", order.getEomsCode());
        intentOp.putExtra("curstep_status", order.getCurStepStatus());
        // Both flags are passed as true for every order opened from the search results.
        intentOp.putExtra("online_status", true);
        intentOp.putExtra("order_isPartFinished", true);

        startActivity(intentOp);

    }

    /**
     * 事件监听器的初始化，包含菜单监听器
     */
    private void initListener() {

        // initView must run first, because these listeners attach to the views it looks up.
        mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intentOrderOperation(position);
            }
        });

        mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshByPull();
            }
        });

        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int R_Id) {
                clickTitleAction(R_Id);
            }
        });

    }

    /**
     * The back key and the title bar's left button both just finish the activity.
     */
    @Override
    public void onBackPressed() {
        getBack();
    }

    @Override
    protected void clickTitleAction(int ResId) {
        switch (ResId) {
            case R.id.btn_title_left:
                getBack();
                break;
            default:
                break;
        }

    }

    private void getBack() {
        finish();

    }

}
