/*
 * Lists group complaint orders page by page and opens the chosen one in a detail screen. onStart,
 * each search and each radio choice reset to page 1 and call refreshOrder. refreshOrder packs
 * startPos, pageSize, the text condition and an optional stage number into a key-value request,
 * serializes it with the service's Gson instance and sends it through listGroupOrders. The service
 * reports back through mHandler, which replaces listOrder, rebuilds the adapter, recomputes
 * totalPage and ends the pull-refresh animation. Pulling down or up moves pageIndex by one page,
 * and tapping a row passes that row's fields to GroupComplainDetailInfoActivity.
 */
package cn.mr.ams.android.view.order.groupComplain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtBatchActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.GroupComplainService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class GroupComplainActivity extends OrderBaseActivity {

    /**
     * Intent extra key under which initOrderOperation passes the whole selected PdaComplainDto to
     * the detail screen.
     */
    private static final String EXTRA_PdaComplainDto = "cn.mr.ams.android.dto.webgis.groupcomplain.EXTRA_PdaComplainDto";

    private static final String EMPTYORDERS = "未找到工单信息!";

    private PullPushListView mPlvOrderContent;		// 刷新ListView
    private ListView mLvOrderContent;				    // 工单ListView
    private SearchEditText mEtOrderSearch;		  // 工单查询

    // 顶部View对象
    private RadioGroup mRadioGroup = null;

    /**
     * Rows behind the current adapter; initOrderOperation reads from it by click position, so it
     * must always be the list that was last bound to mLvOrderContent.
     */
    private List<PdaComplainDto> listOrder = new ArrayList<PdaComplainDto>();

    /**
     * Text from the search box, null until the first search; it is sent as orderCondition with
     * every request, page turns included.
     */
    private String queryCondition;									// 订单名称查询

    // 当前故障或者预约故障或者分阶段回复工单信息
    private int orderPartNo = 0;

    /**
     * handler
     */
    private Handler mHandler = new Handler() {

        // msg.obj is cast to a list response without any check, so the service must post a
        // PdaResponse holding a PdaComplainDto list under LISTGROUPORDERS.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Only the order-list result (LISTGROUPORDERS) is handled. Any other message is ignored.
            switch (msg.what) {
                case GroupComplainService.LISTGROUPORDERS:// 工单列表
                    PdaResponse<List<PdaComplainDto>> pdaOrderResponse = (PdaResponse<List<PdaComplainDto>>) msg.obj;
                    if (pdaOrderResponse.isSuccess()) {
                        if (pdaOrderResponse.getData() != null && pdaOrderResponse.getData().size() > 0) {
                            listOrder = pdaOrderResponse.getData(); // 工单查询成功
                            OrderContentAdapter<PdaComplainDto> ordAdapter = new OrderContentAdapter<PdaComplainDto>(GroupComplainActivity.this,
                                    listOrder);
                            // A new adapter is built for every result instead of updating the old
                            // one, so the list shows exactly the page just received.
                            mLvOrderContent.setAdapter(ordAdapter);
                            int total = FormatUtils.toInt(pdaOrderResponse.getTotal());
                            // The page count rounds up: a total of 45 with pageSize 20 gives
                            // ceil(2.25) = 3 pages. A total of zero or less still counts as one
                            // page, so the last-page check in refreshByPull has a page to stop at.
                            totalPage = total <= 0 ? 1 : (int) Math.ceil((double)total / (double) pageSize);
                            mPlvOrderContent.onRefreshComplete();
                        } else {
                            // An empty result clears the old rows and binds an empty adapter, so
                            // orders from an earlier query neither stay visible nor stay
                            // clickable. totalPage keeps its previous value here.
                            if (listOrder != null && listOrder.size() > 0) {
                                listOrder.clear();
                            }
                            OrderContentAdapter<PdaComplainDto> ordAdapter = new OrderContentAdapter<PdaComplainDto>(GroupComplainActivity.this,
                                    listOrder);
                            mLvOrderContent.setAdapter(ordAdapter);// 工单查询为空
                            mPlvOrderContent.onRefreshComplete();
                        }
                    } else {
                        // On failure the current rows stay as they are, only the server message is
                        // shown, and the pull animation is still ended.
                        shortMessage(pdaOrderResponse.getMessage());
                        mPlvOrderContent.onRefreshComplete();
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
        setContentView(R.layout.activity_groupcomplain_list);

        groupComplainService = new GroupComplainService(this);

        // The handler is attached before onStart's first refreshOrder, so the first response
        // already has a receiver.
        groupComplainService.setHandler(mHandler);

        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 查询工单
        pageIndex = 1;
        // onStart runs on every return to this screen, so coming back from the detail screen
        // reloads page 1 with the last search text and stage still applied.
        refreshOrder(0,true);
    }

	private void initView() {
        mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_groupcomplain_list_content);
        // Rows and item clicks belong to the inner ListView wrapped by the pull-refresh view.
        mLvOrderContent = mPlvOrderContent.getRefreshableView();
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(this.getString(R.string.group_complain_list_title));
        headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_menu);

        mEtOrderSearch = (SearchEditText)findViewById(R.id.et_groupcomplain_list_search);
        mEtOrderSearch.setHint("请输入工单主题或者工单编号...");

        mRadioGroup = (RadioGroup) findViewById(R.id.complain_part_name);
    }

    private void initListener() {
        mPlvOrderContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                refreshByPull();
            }
        });
        mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                initOrderOperation(position);
            }
        });
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            public void eventOccured(int position) {
                clickTitleAction(position);
            }
        });

        mEtOrderSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String conditionStr) {
				// A text search drops any stage filter: orderPartNo goes back to 0 and the radio
				// group is cleared, so the request carries no serialNo.
				orderPartNo = 0;
				mRadioGroup.clearCheck();
				queryCondition = conditionStr;
				pageIndex = 1;
                // 根据条件查询
                refreshOrder(0,true);
			}
		});
    }

    /**
     * title Action
     *
     * @param position
     */
    @Override
    protected void clickTitleAction(int position) {
        // position is a view id from the action bar. Left closes this screen, and right opens
        // batch image management with object_type set to groupComplain.
        switch (position) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                Intent intent = new Intent(this, ImageMgmtBatchActivity.class);
                intent.putExtra("object_type", "groupComplain");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化工单详细信息
     *
     * @param position
     */
    private void initOrderOperation(int position) {
        // The click position is used directly as an index into listOrder.
        Long orderId = listOrder.get(position).getOrderId();
        Intent intent = new Intent();
        intent.setClass(this, GroupComplainDetailInfoActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("groupcomplain_ordertitle", listOrder.get(position).getComplainTitle());
        intent.putExtra("groupcomplain_ordercode", listOrder.get(position).getEomsFormNo());
        intent.putExtra("groupcomplain_specify", listOrder.get(position).getComSpecifity());
        intent.putExtra("groupcomplain_stepid", listOrder.get(position).getStepId());
        // Besides the separate id, title, form number, specifity and step extras, the whole DTO is
        // also put in the intent, so PdaComplainDto must be storable as an intent extra.
        intent.putExtra(EXTRA_PdaComplainDto, listOrder.get(position));
        startActivity(intent);
        return;
    }

    private void refreshByPull() {
        // Pull-down means the previous page and pull-up the next. At page 1 or at totalPage, a
        // toast and onRefreshComplete end the gesture without a request. Example with pageSize 20:
        // pulling down from page 3 gives pageIndex 2 and startPos (2 - 1) * 20 = 20.
        if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {             // 上一页

            if (pageIndex == 1) {
                Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                mPlvOrderContent.onRefreshComplete();
                return;
            } else {
                pageIndex--;
                startPos = (pageIndex - 1) * pageSize;
            }
            // Page turns pass false for isProgress, while onStart, searches and stage choices pass
            // true.
            refreshOrder(startPos, false);
        } else if (mPlvOrderContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {      // 下一页

            if (pageIndex == this.totalPage) {
                Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                mPlvOrderContent.onRefreshComplete();
                return;
            } else {
                pageIndex++;
                startPos = (pageIndex - 1) * pageSize;
            }
            refreshOrder(startPos, false);
        }
    }

    /**
     * 刷新工单
     */
    private void refreshOrder(int startPos, boolean isProgress) {
        // A fresh request is built on each call from the current field values, so the filters
        // always match the latest search text and stage.
        PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
        List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();

        listKvDto.add(new KeyValueDto<String>("startPos", StringUtils.toString(startPos)));
        listKvDto.add(new KeyValueDto<String>("pageSize", StringUtils.toString(pageSize)));
        // queryCondition may still be null here before any search, and the key is sent anyway.
        listKvDto.add(new KeyValueDto<String>("orderCondition", queryCondition));
        // 选中了工单阶段时按阶段筛选
        if (orderPartNo > 0) {
            // serialNo carries the stage chosen in onRadioButtonClicked: 1 for failure appointment
            // and 2 for phased reply. At 0 the key is left out.
            listKvDto.add(new KeyValueDto<String>("serialNo", String.valueOf(orderPartNo)));
        }
        request.setData(listKvDto);

        String requestGson = groupComplainService.getGsonInstance().toJson(request);
        groupComplainService.listGroupOrders(requestGson,isProgress);
    }

	/**
	 * RadioButton onClick
	 * @param view
	 */
    public void onRadioButtonClicked(View view) {

        // Each choice sets the stage, goes back to page 1 and fetches with progress. The search
        // text is kept, so both filters apply together, and any other view id is ignored.
        switch (view.getId()) {
            case R.id.radio_phased_reply:	                                    // 分阶段回复
                orderPartNo = 2;
                pageIndex = 1;
                refreshOrder(0,true);
                break;
            case R.id.radio_failure_appointment: 	                            // 故障预约
                orderPartNo = 1;
                pageIndex = 1;
                refreshOrder(0,true);
                break;
        }
    }
}
