/*
 * Shows a paged list of capable communities (uptowns) and returns the one the user taps to the
 * calling activity. The filter is built from the name passed in the intent, the stored user's
 * domain used as the area code, and the order's service type. refreshOrder sends the filter with a
 * page offset and size through BusinessOpenGimsService. The reply arrives in mHandler, which
 * rebuilds the adapter and recomputes the page count. Pulling down or up steps pageIndex, so the
 * list always holds a single page, which is what item positions index into.
 */
package cn.mr.ams.android.view.order.business;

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
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.gims.CapableUptownDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.CommunityActivityAdapter;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderCommunityActivity extends OrderBaseActivity {
    private static final String FLAG_COMMUNITY_THEME = "community_theme";
    /**
     * Result extra key under which the chosen community's address id is returned.
     */
    public final static String INTENT_ADDRESS_ID = "address_id";

    private PullPushListView mPlvOrderContent;
    private ListView mLvOrderContent;
    private CommunityActivityAdapter adapter;
    private String queryCondition, queryConditionFlag;
    private int queryConditionPos = -1;
    /**
     * pageIndex counts from 1 and startPos is always (pageIndex - 1) * pageSize. totalPage is only
     * known after the first reply.
     */
    private int startPos = 0, totalPage = 0, pageSize = 15, pageIndex = 1;
    private String uptownName;
    
    /**
     * Holds just the current page, as returned by the server; tapped positions index into it.
     */
    List<CapableUptownDto> listCapableUptown;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case BusinessOpenGimsService.LOAD_COMMUNITY_INFO:
                PdaResponse<List<CapableUptownDto>> response = (PdaResponse<List<CapableUptownDto>>) msg.obj;
                // A null response leaves the old list in place and does not end the pull
                // animation.
                if (response != null) {
                    listCapableUptown = response.getData();
                    adapter = new CommunityActivityAdapter(BusinessOrderCommunityActivity.this, listCapableUptown);
                    // The adapter is given the page's offset along with the page's rows.
                    adapter.setStartPos(startPos);
                    mLvOrderContent.setAdapter(adapter);
                    int total = FormatUtils.toInt(response.getTotal());
                    // Rounds up to whole pages: 31 results at 15 per page gives ceil(2.07) = 3. A
                    // total of 0 or less counts as one page, so the next-page pull stops at once.
                    totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
                    mPlvOrderContent.onRefreshComplete();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        initData();
        initView();
        initListener();
        // The first load starts at offset 0 with the progress indicator shown; later pulls pass
        // false.
        refreshOrder(0, true);
    }

    private void initData() {
        // The service and its handler must exist before onCreate calls refreshOrder.
        businessOpenGimsService = new BusinessOpenGimsService(this);
        businessOpenGimsService.setHandler(mHandler);
        Intent intent = getIntent();
        pubBusinessOrder = (PubBusinessOrderDto) intent.getParcelableExtra("business_order_content");
        // Used as the name filter in every request.
        uptownName = intent.getStringExtra("uptown_name");
    }

    private void initView() {
        mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_content_list);
        mLvOrderContent = mPlvOrderContent.getRefreshableView();
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.title_community_uptown));
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
        subTitle.setVisibility(View.GONE);
    }

    private void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });

        subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
            @Override
            public void onSubActionClick(String flag, String condition, int position) {
                // A new condition always restarts from the first page.
                queryCondition = condition;
                queryConditionFlag = flag;
                queryConditionPos = position;
                pageIndex = 1;
                startPos = 0;
                refreshOrder(0, true);
                subTitle.hidePopWindow();
            }
        });

        mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshByPull();
            }
        });

        mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intentCommunityOperation(position);
            }
        });
    }

    @Override
    protected void clickTitleAction(int id) {
        super.clickTitleAction(id);
        if (id == R.id.btn_title_left) {
            finish();
        }
    }

    /**
     * Sends three key/value filters (name, area code from the logged-in user's domain, and service
     * type) with a pagination block of startPos and pageSize. The reply comes back as
     * LOAD_COMMUNITY_INFO.
     */
    protected void refreshOrder(int startPos, boolean isProgress) {
        List<KeyValueDto<String>> listKeyValue = new ArrayList<KeyValueDto<String>>();
        listKeyValue.add(new KeyValueDto<String>("name", uptownName));
        listKeyValue.add(new KeyValueDto<String>("areaCode", globalAmsApp.getAidDBHelper().getPdaUserInfo().getDomain()));
        listKeyValue.add(new KeyValueDto<String>("serviceType", pubBusinessOrder.getServiceType()));
        PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
        request.setUserFlag(request.getUserFlag());
        request.setRequestTime(request.getRequestTime());
        PdaPagination page = new PdaPagination();
        page.setStartPos(startPos);
        page.setAmount(pageSize);
        request.setPagination(page);
        request.setData(listKeyValue);
        String requestGson = businessOpenGimsService.toJson(request);
        businessOpenGimsService.listCapableUptown(requestGson, isProgress);
    }

    // mode 1: pulled from the top (previous page), mode 2: pulled from the bottom (next page)
    protected void refreshByPull() {
        // Pulling down loads the previous page. From page 3, pageIndex becomes 2 and startPos
        // becomes 15.
        if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            if (pageIndex == 1) {
                Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                // No request is sent here, so the pull indicator has to be closed by hand.
                mPlvOrderContent.onRefreshComplete();
            } else {
                pageIndex--;
                startPos = (pageIndex - 1) * pageSize;
                refreshOrder(startPos, false);
            }
        } else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            // Pulling up loads the next page. With page 1 of 3, pageIndex becomes 2 and startPos
            // becomes 15; at the last page only a toast is shown.
            if (pageIndex >= totalPage) {
                Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_LONG).show();
                mPlvOrderContent.onRefreshComplete();
            } else {
                pageIndex++;
                startPos = (pageIndex - 1) * pageSize;
                refreshOrder(startPos, false);
            }
        }
    }

    /**
     * Does nothing until a page has loaded. The activity's own launch intent is reused as the
     * result, so its original extras go back to the caller along with the address id, name and id
     * of the tapped row.
     */
    protected void intentCommunityOperation(int position) {
        if (listCapableUptown != null) {
            Intent intent = getIntent();
            intent.putExtra(INTENT_ADDRESS_ID, listCapableUptown.get(position).getAddressId());
            intent.putExtra("uptown_name", listCapableUptown.get(position).getName());
            intent.putExtra("uptown_id", listCapableUptown.get(position).getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
