/*
 * Downloads the home-customer orders still awaiting construction into the local database, then
 * pages through the saved copy offline. The download button starts a chain: page 1 clears the
 * local orders, and each server page reply saves its orders and requests each order's sub-products
 * and devices. The reply then advances pageIndex and calls downloadOrders again until the page
 * count is passed. Lists shown on screen always come from the database through
 * refreshOrderFromLocal, and a pull down or pull up moves one page. A one-second Timer posts
 * REFRESH_APPOINT_TIME so the adapter redraws while the activity lives.
 */
package cn.mr.ams.android.view.order.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.BusinessReqDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtBatchActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessOpenContAdapter;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessOrderOfflineActivity extends OrderBaseActivity {
    
    private PullPushListView    mPlvBuzOpenContent;
    private ListView            mLvBuzOpenContent;
    private BusinessOpenService businessOpenService;
    private List<PubBusinessOrderDto>   businessOrders;
    private BusinessOpenContAdapter     businessAdapter;
    private Button                      mBtnDownload;
    private TextView                    mTvTitle;
    
    /**
     * Kept apart from the service reply codes LIST_NEEDCONSTRUCT_ORDER and GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID, which arrive on the same handler.
     */
    private static final int REFRESH_APPOINT_TIME = 102;
    /**
     * Carries a page of orders read from the database, to be shown in the list.
     */
    private static final int REFRESH_ORDER_LIST = 103;
    /**
     * The timer runs on its own thread and only posts to mHandler; it is replaced on every list
     * refresh and cancelled in onDestroy.
     */
    private Timer mTimerAppoint;
    private TimerTask mTimerTaskAppoint;
    /**
     * Once true, refreshAppointPrompt no longer starts a timer, so a REFRESH_ORDER_LIST handled
     * after destruction leaves no timer running.
     */
    private boolean mDestroyed;
    
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            
            //待施工工单列表返回
            case BusinessOpenService.LIST_NEEDCONSTRUCT_ORDER:
                PdaResponse<List<PubBusinessOrderDto>> pdaRepsone = (PdaResponse)msg.obj;
                    
                    int totalOrders = FormatUtils.toInt(pdaRepsone.getTotal());
                    // The page count is rounded up. For example, with 25 orders and a pageSize of
                    // 10, ceil(2.5) gives 3 pages; a total of 0 or an unparsable total still gives
                    // 1 page.
                    totalPage = totalOrders <= 0 ? 1 : (int)Math.ceil((double)totalOrders/pageSize);
                   
                    List<PubBusinessOrderDto> listData = pdaRepsone.getData();
                    
                    // A null page skips saving, but pageIndex still advances below, so the chain
                    // continues and ends normally.
                    if(listData != null){
                        //保存orderDto到本地，下载状态
                        globalAmsApp.getAidDBHelper().saveBusinessOpenList(listData, "家客工单");
                        //下载到本地
                        for (PubBusinessOrderDto orderDto : listData) {
                            // Sub-info replies arrive later as message GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID. The 30 ms pause runs on
                            // the handler's thread, so a page of 10 orders holds it for about 300
                            // ms.
                            loadProductAndDevice(orderDto);
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        
                    }
                    // This advance drives the download loop. downloadOrders asks for the next
                    // page, or finishes once pageIndex exceeds totalPage.
                    pageIndex++;
                    downloadOrders();
                    break;
                    
                //子产品及设备信息返回
                case BusinessOpenService.GET_SUBPRODUCT_AND_DEVICE_BY_ORDERID:
                    SubProudctAndDevice subInfo = (SubProudctAndDevice) msg.obj;
                    // Sub-info is stored against its own order id, so replies may arrive in any
                    // order relative to the page replies.
                    if(subInfo != null){
                        //保存下载状态
                        globalAmsApp.getAidDBHelper().saveBusinessSubInfo(subInfo.getOrderId(), subInfo, "家客工单");
                    }
                    break;
                case REFRESH_ORDER_LIST:
                    List<PubBusinessOrderDto> businessOrdersLocal = (List<PubBusinessOrderDto>) msg.obj;
                    // The list is changed in place because the adapter was built on this same list
                    // object in initData.
                    businessOrders.clear();
                    businessOrders.addAll(businessOrdersLocal);
                    businessAdapter.setStartPos(startPos);
                    // No direct notifyDataSetChanged call is needed here. The new timer's first
                    // tick fires with no delay and posts REFRESH_APPOINT_TIME, which redraws the
                    // list.
                    refreshAppointPrompt();
                    // Ends the pull indicator started by refreshByPull; this also runs for lists
                    // loaded without a pull.
                    mPlvBuzOpenContent.onRefreshComplete();
                    break;
                case REFRESH_APPOINT_TIME:
                    if(businessAdapter != null){
                        businessAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            
        }
        
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_mgmt_off_line);
        
        initData();
        initView();
        initListener();
        refreshOrderFromLocal();
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the timer is cancelled, so a pending list refresh cannot start a
        // new timer afterwards.
        mDestroyed = true;
        if(mTimerAppoint != null){
            mTimerAppoint.cancel();
            mTimerAppoint = null;
        }
        if(mTimerTaskAppoint != null){
            mTimerTaskAppoint.cancel();
            mTimerTaskAppoint = null;
        }
    }

    private void initData(){
        businessOpenService = new BusinessOpenService(this);
        businessOpenService.setHandler(mHandler);
        businessOrders = new ArrayList<PubBusinessOrderDto>();
        // businessOrders must only be changed in place from now on; replacing the field would
        // detach it from the adapter.
        businessAdapter = new BusinessOpenContAdapter(businessOrders, this);
    }
    
    private void initView(){
        
        mPlvBuzOpenContent = (PullPushListView)findViewById(R.id.plv_order_mgmt_off_line);
        
        // Row clicks and the adapter go on the inner ListView, while refresh events come from its
        // pull-to-refresh wrapper.
        mLvBuzOpenContent = mPlvBuzOpenContent.getRefreshableView();
        mLvBuzOpenContent.setAdapter(businessAdapter);
        //加自定义标题
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.title_business_open)); 
        headerTitleBar.setRightMenuImage(R.drawable.bg_bt_title_right_menu);
        headerTitleBar.hideRightMenu();
        
        mBtnDownload = (Button)findViewById(R.id.btn_order_mgmt_off_line);
        mTvTitle = (TextView)findViewById(R.id.tv_order_mgmt_off_line);
    }
    private void initListener(){
        //auto pull to refresh
        mPlvBuzOpenContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshByPull();
            }
        });
        
        mLvBuzOpenContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                intentBusinessOperation(position);
            }
        });
        
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });
        
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Restarting at page 1 makes downloadOrders delete every local home order before
                // the first request.
                pageIndex = 1;
                downloadOrders();
                mTvTitle.setText("正在下载...");
            }
        });
    }

    @Override
    protected void clickTitleAction(int id) {
        switch(id){
        case R.id.btn_title_left:
            finish();
            break;
        case R.id.btn_title_right:
            Intent intent = new Intent(BusinessOrderOfflineActivity.this, ImageMgmtBatchActivity.class);
            // The batch image screen is opened for the "outHomeConstruct" object type.
            intent.putExtra("object_type", "outHomeConstruct");
            startActivity(intent);
            break;
        }
    }
    
    private void intentBusinessOperation(int position){
        
        if(businessOrders != null){
            Intent intent = new Intent(this, BusinessOrderOperationActivity.class);
            // position indexes the page currently held in businessOrders. The page number and
            // offset are sent along so the operation screen can return them.
            intent.putExtra("business_order_content", businessOrders.get(position));
            intent.putExtra("page_index", pageIndex);
            intent.putExtra("start_pos", startPos);
            startActivityForResult(intent, 9988);
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Restores the page the operation screen reports, defaulting to page 1 at offset 0, and
        // then reloads that page from the database.
        if((RESULT_OK == resultCode) && (9988 == requestCode)){
            pageIndex = data.getIntExtra("page_index", 1);
            startPos = data.getIntExtra("start_pos", 0);
            //刷新数据
            refreshOrderFromLocal();
        }
        
    }
    
    private void refreshByPull(){
        if (mPlvBuzOpenContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            
            if(pageIndex == 1){
                Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                mPlvBuzOpenContent.onRefreshComplete();
            }else{
                pageIndex--;
                // The offset is rebuilt from the page number. For example, going from page 3 to
                // page 2 with a pageSize of 10 gives startPos 10.
                startPos = (pageIndex - 1) * pageSize;
                //加载本地保存信息
                refreshOrderFromLocal();
            }
            
            
        }else if (mPlvBuzOpenContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            // totalPage here is the value last computed from the local database count in
            // refreshOrderFromLocal.
            if(pageIndex >= totalPage){
                Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                mPlvBuzOpenContent.onRefreshComplete();
            }else{
                pageIndex++;
                startPos = (pageIndex - 1) * pageSize;
                //加载本地保存信息
                refreshOrderFromLocal();
            }
        }
    }
    
    /**
     * 下载更多工单
     */
    private void downloadOrders(){
        
        // Page 1 (or less) wipes the saved home orders so the download replaces them instead of
        // adding duplicates.
        if(pageIndex <= 1){
            LoggerUtils.i(LoggerUtils.makeLogTag(getClass()),"第一页");
            //清除本地所有家客工单并重新下载
            globalAmsApp.getAidDBHelper().deleteOfflineItem(null, "家客工单");
            
            refreshOrder(0,false);
        }
        else if(pageIndex > totalPage){
            
            // Reached once the reply chain has gone past the server's page count. The view then
            // goes back to the first local page.
            LoggerUtils.i(LoggerUtils.makeLogTag(getClass()),"最后一页");
            mTvTitle.setText("下载完成");
            startPos = 0;
            pageIndex = 1;
            //显示所有
            refreshOrderFromLocal();
        }
        else{
          // For example, page 2 with a pageSize of 10 requests from offset 10.
          startPos = (pageIndex-1)*pageSize;
          refreshOrder(startPos,false);
        }
        
    }
    
    /**
     * The page is handed to the UI through a message instead of changing businessOrders directly.
     * totalPage is then recomputed from the local row count, overwriting the server-based value
     * set during a download.
     */
    public void refreshOrderFromLocal(){
        //从数据库得到数据信息
        List<PubBusinessOrderDto> listData = globalAmsApp.getAidDBHelper().queryBusinessOpenList(startPos, pageSize, "家客工单");
        //显示UI
        Message msg = mHandler.obtainMessage();
        msg.what = REFRESH_ORDER_LIST;
        msg.obj = listData;
        msg.sendToTarget();
        //计算总页数
        int totalCount = globalAmsApp.getAidDBHelper().getOffLineListCount("家客工单");
        totalPage = totalCount <= 0 ? 1: (int) Math.ceil((double) totalCount / pageSize);
        
    }
    
    /**
     * The startPos parameter hides the field of the same name; only the pagination in the request
     * uses it.
     */
    private void refreshOrder(int startPos, boolean isProgress){
        
        PdaRequest<BusinessReqDto> reqDto = new PdaRequest<BusinessReqDto>();
        reqDto.setUserFlag(globalAmsApp.getUserFlag());
        reqDto.setRequestTime(reqDto.getRequestTime());
        //查询参数设置
        BusinessReqDto srchParams = new BusinessReqDto();
        //分页设置
        PdaPagination paginationDto = new PdaPagination();
        paginationDto.setStartPos(startPos);
        paginationDto.setAmount(pageSize);
        //设置请求内容
        reqDto.setPagination(paginationDto);
        // The search parameters object is sent empty, so only the user flag and pagination narrow
        // the query.
        reqDto.setData(srchParams);
        
        String requestGson = businessOpenService.getGsonInstance().toJson(reqDto);
        businessOpenService.listneedConstructBusinessOrderInfo(requestGson,isProgress);
    }
    
    
    private void loadProductAndDevice(PubBusinessOrderDto orderDto) {
        
        // Orders that are null or have a blank sub-product code are skipped, so no sub-info
        // request or reply happens for them.
        if ((orderDto != null) && (!StringUtils.isBlank(orderDto.getSubProductCodeString()))) {
            PdaRequest<Long> requestBySub = new PdaRequest<Long>();
            
            PdaPagination paginationDto = new PdaPagination();
            paginationDto.setStartPos(0);
            // Only the first 50 sub-product and device entries are requested for each order.
            paginationDto.setAmount(50);
    
            requestBySub.setPagination(paginationDto);
            requestBySub.setData(orderDto.getId());
    
            String requestGsonTwo = businessOpenService.getGsonInstance().toJson(requestBySub);
            businessOpenService.getSubProductAndDeviceByOrderId(requestGsonTwo, false);
        
        }
        
    }
    
    private void refreshAppointPrompt(){
        //停止上一次的计时器
        if(mTimerAppoint != null){
            // The previous timer is cancelled so that repeated list refreshes never leave more
            // than one timer posting messages.
            mTimerAppoint.cancel();
        }
        if(mDestroyed){
            return;
        }
        mTimerAppoint = new Timer();
        mTimerTaskAppoint = new TimerTask() {
            
            @Override
            public void run() {
                mHandler.sendEmptyMessage(REFRESH_APPOINT_TIME);
            }
        };
        // The task first runs without delay and then every 1000 ms.
        mTimerAppoint.schedule(mTimerTaskAppoint,
                0L, 1000L);
    }

}
