/*
 * Shows two lists for one business order, resources that can be activated and entries already
 * active, and sends an activate or reactivate request for the row picked in either list. The order
 * comes from the launching intent, and initActiveInfos queries both lists by the order's Pboss
 * code through BusinessOpenService. The service replies through mHandler, which either rebinds
 * both lists or, after a successful activate or reactivate, queries again. The two buttons read
 * the row selected in their list's adapter and pass its id with ACTIVE or REACTIVE to
 * activeOrReActiveOperation.
 */
package cn.mr.ams.android.view.order.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.webgis.ngn.PdaNGNActiveOrResRespDto;
import cn.mr.ams.android.dto.webgis.ngn.PdaNGNQueryAndActiveReqDto;
import cn.mr.ams.android.dto.webgis.ngn.PubProductAndResourceDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessNGNActiveAdapter;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.List;

public class BusinessOrderNGNActiveActivity extends OrderBaseActivity implements View.OnClickListener{

    //激活标记
    private static final int ACTIVE = 0;
    /**
     * Sent to the server as activeType: the activate button sends ACTIVE (0) and the reactivate
     * button sends REACTIVE (1).
     */
    private static final int REACTIVE = 1;
    
    private ListView mLvResList;
    private ListView mLvActiveList;
    
    private Button mBtnActive;
    private Button mBtnReActive;
    
    private BusinessNGNActiveAdapter resLvAdapter;
    private BusinessNGNActiveAdapter activeLvAdapter;
    
    /**
     * Both lists stay null until the first list reply arrives, and each later reply replaces them
     * outright.
     */
    private List<PubProductAndResourceDto> resList; 
    private List<PubProductAndResourceDto> activeList;
    
    private Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            // GET_NGNACTIVEDRESLIST carries the list query reply and ACTIVEORREACTIVENGN the activate or reactivate result. A failed
            // ACTIVEORREACTIVENGN shows nothing and keeps the current lists.
            switch(msg.what)
            {
                //NGN激活资源列表返回
                case BusinessOpenService.GET_NGNACTIVEDRESLIST:
                    PdaResponse<PdaNGNActiveOrResRespDto> ngnRes = (PdaResponse) msg.obj;
                    if (ngnRes.getData() != null)
                    {
                        resList = ngnRes.getData().getResList();
                        activeList = ngnRes.getData().getActiveList();
                        // Rebinding happens only when the reply has data; otherwise the previous
                        // lists and adapters stay on screen.
                        setListViewContent();
                    }
                    else
                    {
                        shortMessage(getString(R.string.business_open_active_NGN_noInfos));
                    }
                    break;
                //激活或重新激活返回
                case BusinessOpenService.ACTIVEORREACTIVENGN:
                    PdaResponse<String> activeRes = (PdaResponse) msg.obj;
                    if (activeRes.isSuccess())
                    {
                        shortMessage(activeRes.getMessage());
                        //刷新数据
                        initActiveInfos();
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order_active_ngn);
        initView();
        // initData must run before initActiveInfos, which reads pubBusinessOrder to build the
        // query.
        initData();
        //创建接口服务
        businessOpenService = new BusinessOpenService(this);
        // The handler is attached before the first query so that the GET_NGNACTIVEDRESLIST reply
        // reaches mHandler.
        businessOpenService.setHandler(mHandler);
        //获取NGN激活信息
        initActiveInfos();
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The title is set again on every resume because headerTitleBar lives in the parent
        // activity's layout and so is shared with whatever else the parent shows.
        headerTitleBar.setTitle(R.string.business_open_active_NGN);
    }
    
    /**
     * Builds new adapters on every reply rather than updating the old ones, so onClick always
     * reads the selection from the adapter built on the current list.
     */
    private void setListViewContent()
    {
        //定义adapter，绑定数据
        resLvAdapter = new BusinessNGNActiveAdapter(resList, BusinessOrderNGNActiveActivity.this, mLvResList);
        mLvResList.setAdapter(resLvAdapter);
        
        activeLvAdapter = new BusinessNGNActiveAdapter(activeList, BusinessOrderNGNActiveActivity.this, mLvActiveList);
        mLvActiveList.setAdapter(activeLvAdapter);
    }
    
    private void initData()
    {
        // Reads the order that the starting activity placed under "business_order_content";
        // initActiveInfos uses it for the query.
        pubBusinessOrder = (PubBusinessOrderDto) getIntent().getParcelableExtra("business_order_content");
    }
    
    private void initView()
    {
        // The action bar is looked up in the parent activity's view, not this activity's own
        // layout.
        headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
        
        mLvResList = (ListView) findViewById(R.id.lv_business_resource);
        
        mLvActiveList = (ListView) findViewById(R.id.lv_business_active);
        
        mBtnActive = (Button) findViewById(R.id.btn_business_order_active);
        mBtnReActive = (Button) findViewById(R.id.btn_business_order_reactive);
        
        mBtnActive.setOnClickListener(this);
        mBtnReActive.setOnClickListener(this);
    }
    
    
    /**
     * 获取NGN激活信息
     */
    private void initActiveInfos()
    {
        // The request carries only the order code. This runs at start and after each successful
        // activate or reactivate, so both lists show the server's current state.
        PdaRequest<String> requestDto = new PdaRequest<String>();
        requestDto.setData(pubBusinessOrder.getPbossOrderCode());
        //查询NGN激活资源列表
        businessOpenService.getNGNActivedResList(businessOpenService.getGsonInstance().toJson(requestDto));
    }

    @Override
    public void onClick(View v)
    {
        // The adapters are null until the first list reply, so a press before then, or with an
        // empty list, does nothing and shows no message. getCachePos returns -1 when no row is
        // chosen; otherwise the index is read from the same list that adapter was built on.
        switch (v.getId())
        {
            case R.id.btn_business_order_reactive:
                //重新激活操作
                if(activeLvAdapter != null)
                {
                    if(activeList != null && activeList.size() > 0)
                    {
                        if(activeLvAdapter.getCachePos() != -1)
                        {
                            PubProductAndResourceDto resourceDto = activeList.get(activeLvAdapter.getCachePos());
                            activeOrReActiveOperation(resourceDto, REACTIVE);
                        }else
                        {
                            shortMessage(getString(R.string.business_open_active_NGN_noChoseReActiveInfo));
                        }
                    }
                    
                }
                break;
            case R.id.btn_business_order_active:
                //激活操作
                if(resLvAdapter != null)
                {
                    if(resList != null && resList.size() > 0)
                    {
                        if(resLvAdapter.getCachePos() != -1)
                        {
                            PubProductAndResourceDto resourceDto = resList.get(resLvAdapter.getCachePos());
                            activeOrReActiveOperation(resourceDto, ACTIVE);
                        }else
                        {
                            shortMessage(getString(R.string.business_open_active_NGN_noChoseActiveInfo));
                        }
                    }
                    
                }
                break;
        }
        
    }
    
    /**
     * 
     * activeOrReActiveOperation 激活或者重新激活
     * @param resourceDto 资源信息
     */
    private void activeOrReActiveOperation(PubProductAndResourceDto resourceDto, int activeType)
    {
        // Only the resource id and the type are sent. The reply comes back on mHandler as
        // ACTIVEORREACTIVENGN.
        PdaNGNQueryAndActiveReqDto reqDto = new PdaNGNQueryAndActiveReqDto();
        reqDto.setId(resourceDto.getId());
        reqDto.setActiveType(activeType);
        
        PdaRequest<PdaNGNQueryAndActiveReqDto> requestDto = new PdaRequest<PdaNGNQueryAndActiveReqDto>();
        requestDto.setData(reqDto);
        businessOpenService.activeOrReactiveNGN(businessOpenService.getGsonInstance().toJson(requestDto));
    }
}
