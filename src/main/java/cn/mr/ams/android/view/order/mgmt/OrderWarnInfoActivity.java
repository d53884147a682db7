/*
 * Lists the alarms for one order, identified by the eoms_code and order_speciality intent extras.
 * onCreate connects both OrderMgmtService and OrderLengthFacadeWs to mHandler, reads the extras,
 * builds the views and requests the alarm list right away. The reply arrives in mHandler, which
 * fills the list with one key-value row per alarm. Each row's more-data action opens
 * ListKeyValueActivity with that row's map.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.order.PdaWarnRequestDto;
import cn.mr.ams.android.dto.webgis.order.PdaWarnResponseDto;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.common.ListKeyValueActivity;
import cn.mr.ams.android.view.common.ListKeyValueAdapter;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.ws.OrderLengthFacadeWs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderWarnInfoActivity extends OrderBaseActivity implements View.OnClickListener {
    private ListView mLvOrderContent;
    private PullPushListView mPlvOrderContent;
    private String eomsCode;
    /**
     * Order speciality from the intent, or -1 when the extra is missing.
     */
    private int speciality;

    /**
     * Created with the activity, so it exists before onCreate hands it to both services.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OrderLengthFacadeWs.LIST_WARN_ORDER:
                    PdaWarnResponseDto warnDto = (PdaWarnResponseDto) msg.obj;
                    // A null reply sets no new adapter, so the list keeps whatever it showed
                    // before.
                    if(warnDto!=null){
                        // Each map is one alarm, and LinkedHashMap keeps its entries in insertion
                        // order.
                        List<LinkedHashMap<String,String>> listData=warnDto.getWarnData();
                        ListKeyValueAdapter adter = new ListKeyValueAdapter(OrderWarnInfoActivity.this,listData);
                        adter.setOnMoreDataListener(new ListKeyValueAdapter.OnMoreDataListener() {
                            public void onMore(Map<String, String> data) {
                                Intent intentKeyValue = new Intent(OrderWarnInfoActivity.this, ListKeyValueActivity.class);
                                intentKeyValue.putExtra("title", "告警详细信息");
                                // The tapped row's map is passed as JSON text under
                                // key_value_JSON, together with a fixed title.
                                intentKeyValue.putExtra("key_value_JSON", GsonUtils.getGson().toJson(data));
                                startActivity(intentKeyValue);
                            }
                        });
                        mLvOrderContent.setAdapter(adter);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_preprocessing);
        orderMgmtService = new OrderMgmtService(OrderWarnInfoActivity.this);
        orderMgmtService.setHandler(mHandler);
        wsOrderLengthFacade = new OrderLengthFacadeWs(OrderWarnInfoActivity.this);
        wsOrderLengthFacade.setHandler(mHandler);
        // initData must come before refreshProcessingInfo, which sends eomsCode and speciality.
        // initView must come before initListener, which uses headerTitleBar.
        initData();
        initView();
        initListener();
        refreshProcessingInfo();
    }

    /**
     * Wraps the order code and speciality in a PdaRequest and serialises it with the facade's
     * toJson. It then asks for the alarm list, whose result comes back to mHandler as
     * LIST_WARN_ORDER.
     */
    private void refreshProcessingInfo() {
        PdaRequest<PdaWarnRequestDto> pdaRequest= new PdaRequest<PdaWarnRequestDto>();
        PdaWarnRequestDto warnRequest = new PdaWarnRequestDto();
        warnRequest.setEoms(eomsCode);
        warnRequest.setSpecifity(speciality);
        pdaRequest.setData(warnRequest);
        String requestGson = wsOrderLengthFacade.toJson(pdaRequest);
        wsOrderLengthFacade.listWarnOrder(requestGson);
    }

    private void initData() {
        Intent intent = getIntent();
        eomsCode = intent.getStringExtra("eoms_code");
        speciality = intent.getIntExtra("order_speciality", -1);
    }

    private void initView() {
        mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
        // The adapter goes on the inner ListView of the pull view.
        mLvOrderContent = mPlvOrderContent.getRefreshableView();

        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.title_order_warnitem));
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
        // The sub title bar from the layout is hidden on this screen.
        subTitle.setVisibility(View.GONE);
    }

    private void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int R_Id) {
                clickTitleAction(R_Id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
