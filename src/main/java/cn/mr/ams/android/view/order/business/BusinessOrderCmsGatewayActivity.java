/*
 * Lets the user activate a gateway for a business order and query that order's status, as a child
 * screen hosted inside a parent activity. onCreate creates a BusinessOpenService and attaches
 * mHandler to it, reads the order and its sub-products and devices from the launching intent, and
 * fills a single-choice product list and a gateway device list. The activate and status buttons
 * each serialize a PdaRequest and hand it to the service. The service answers through mHandler,
 * which shows a toast, refreshes the device list or opens a status dialog. On a successful
 * activation the parent is switched back to its default view.
 */
package cn.mr.ams.android.view.order.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.gims.cms.PdaBusinessQueryGatewayDto;
import cn.mr.ams.android.dto.gims.cms.PdaBusinessQueryGatewayRepDto;
import cn.mr.ams.android.dto.gims.cms.QueryOrderResponseOrderList;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessGateway;
import cn.mr.ams.android.view.order.business.adapter.BusinessSubProductSelectAdapter;
import cn.mr.ams.android.view.order.business.dialog.ShowListDataDialog;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderCmsGatewayActivity extends OrderBaseActivity implements View.OnClickListener {
    /**
     * Starts null and is set to "1", "2" or "3" only by the radio group listener; activation is
     * refused while it is still null.
     */
    private String ponType;
    /**
     * Starts as an empty list, then is replaced by the intent's devices in initData or by a
     * LIST_DEVICE_INFOS reply.
     */
    private List<PubDeviceInfoDto> devices = new ArrayList<PubDeviceInfoDto>();
    /**
     * Comes only from the intent extra and stays null when that extra is absent; it is handed to
     * the product adapter as is.
     */
    private List<PubSubProductDto> products;
    private BusinessSubProductSelectAdapter productAdapter;

    private ListView mLvProduct;
    private ListView mLvGateway;
    private Button mBtnOrderStatus;
    private Button mBtnGatewayDevice;

    private Button mBtnCancel;

    private SubProudctAndDevice subProductAndDevice;
    private RadioGroup radioGroup;
    private Button activeButton;

    /**
     * Service replies arrive here, keyed by msg.what: ACTIVE_GATEWAY carries the Boolean activation result,
     * LIST_DEVICE_INFOS the device list and HANDLE_CMSGATEWAY_BUSINESS the order status query response.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case BusinessOpenService.ACTIVE_GATEWAY:
                // Unboxes the reply object, so an ACTIVE_GATEWAY message must carry a Boolean.
                boolean isSuccess = (Boolean) msg.obj;
                if (isSuccess) {
                    shortMessage("激活消息已发送");
                    if (isSuccess) {
                        // The cast requires this screen to be hosted by a
                        // BusinessOrderOperationActivity; setDefaultView then switches the parent
                        // away from this screen.
                        BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) BusinessOrderCmsGatewayActivity.this
                                .getParent();
                        optAct.setDefaultView();
                    }
                } else {
                    shortMessage("激活消息已发送失败");
                }
                break;
            case BusinessOpenService.LIST_DEVICE_INFOS:
                // Each reply replaces the whole list and gets a fresh adapter rather than updating
                // the existing one.
                devices = (List<PubDeviceInfoDto>) msg.obj;
                BusinessGateway adapter = new BusinessGateway(BusinessOrderCmsGatewayActivity.this, devices);
                mLvGateway.setAdapter(adapter);
                break;
            case BusinessOpenService.HANDLE_CMSGATEWAY_BUSINESS:// 查询工单状态
                PdaBusinessQueryGatewayRepDto gatewayRep = (PdaBusinessQueryGatewayRepDto) msg.obj;
                // Only replies whose flag is 3, the value queryOrderStatus sends, open the status
                // dialog; any other flag is ignored silently.
                if (3 == gatewayRep.getOperationFlag()) {
                    List<QueryOrderResponseOrderList> orderList = gatewayRep.getOrderList();
                    ShowListDataDialog<QueryOrderResponseOrderList> dataDialog = new ShowListDataDialog<QueryOrderResponseOrderList>(
                            BusinessOrderCmsGatewayActivity.this, orderList);
                    dataDialog.renderDialog("工单状态", null);
                    dataDialog.show();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_business_cms_gateaway_active);

        // The handler must be attached before any request is sent. initData has to run before
        // initView because the views are built from products and devices, and initView has to run
        // before initListener because the listeners attach to the views it finds.
        businessOpenService = new BusinessOpenService(this);
        businessOpenService.setHandler(mHandler);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerTitleBar.setTitle(R.string.business_open_gateway_active);
    }

    /**
     * Wraps workflowId in a PdaRequest, serializes it with the service's Gson and asks for the
     * device list; the reply arrives as LIST_DEVICE_INFOS and replaces the gateway adapter.
     */
    private void refreshDeviceInfo() {
        PdaRequest<Long> request = new PdaRequest<Long>();
        request.setData(workflowId);
        String requestGson = businessOpenService.getGsonInstance().toJson(request);
        businessOpenService.listDeivceInfos(requestGson);
    }

    private void initData() {
        Intent intent = getIntent();
        // The order extra is required: its id is read on the next line, so a missing extra stops
        // the screen during onCreate.
        pubBusinessOrder = (PubBusinessOrderDto) intent.getParcelableExtra("business_order_content");
        workflowId = pubBusinessOrder.getId();
        subProductAndDevice = (SubProudctAndDevice) intent.getSerializableExtra("business_sub_product_device");
        if (subProductAndDevice != null) {
            devices = subProductAndDevice.getDevices();
            products = subProductAndDevice.getSubProducts();
        }
    }

    private void initView() {
        // The action bar is looked up in the parent activity's layout, not this one, so the screen
        // only works when it is hosted by a parent.
        headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);

        mLvProduct = (ListView) findViewById(R.id.lv_business_subproduct);
        mLvGateway = (ListView) findViewById(R.id.gatewayDevices);

        radioGroup = (RadioGroup) findViewById(R.id.gateWayActiveWay);
        activeButton = (Button) findViewById(R.id.btn_gateway_active);
        mBtnOrderStatus = (Button) findViewById(R.id.btn_gateway_order_status);
        mBtnGatewayDevice = (Button) findViewById(R.id.btn_gateway_device);

        mBtnCancel = (Button) findViewById(R.id.btn_gateway_cancel);
        // The cancel button is hidden here, so the back key is the way out of this screen.
        mBtnCancel.setVisibility(View.GONE);

        LinearLayout layoutDevice = (LinearLayout) findViewById(R.id.ll_business_terminal_deviceinfo);
        layoutDevice.setVisibility(View.GONE);

        productAdapter = new BusinessSubProductSelectAdapter(this, products);

        // Radio-select mode lets the user pick a single product, which getSubProduct later
        // returns, or null when nothing is picked.
        productAdapter.setRadioSelect(true);
        mLvProduct.setAdapter(productAdapter);

        // Skipped when the intent's bundle supplied a null device list; the field's initial empty
        // list is non-null, so it still gets an adapter when the extra is absent.
        if (devices != null) {
            mLvGateway.setAdapter(new BusinessGateway(this, devices));
        }
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each access-mode radio to the code sent to the server; an unknown id leaves
                // the previous ponType unchanged.
                switch (checkedId) {
                case R.id.gateway_lan:
                    ponType = "1";
                    break;
                case R.id.gateway_epon:
                    ponType = "2";
                    break;
                case R.id.gateway_gpon:
                    ponType = "3";
                    break;
                default:
                    break;
                }

            }
        });

        activeButton.setOnClickListener(this);
        mBtnOrderStatus.setOnClickListener(this);
        mBtnGatewayDevice.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_gateway_cancel:// 返回
            finish();
            break;
        case R.id.btn_gateway_device:
            Intent intent = new Intent(BusinessOrderCmsGatewayActivity.this, BusinessOrderGatewayDeviceActivity.class);
            intent.putExtra("business_order_content", pubBusinessOrder);
            startActivity(intent);
            break;
        case R.id.btn_gateway_order_status:// 查询状态
            // The status query needs a selected product, because its service type goes into the
            // request.
            PubSubProductDto product = productAdapter.getSubProduct();
            if (product == null) {
                shortMessage("请选择产品进行查询!");
            } else {
                queryOrderStatus(product);
            }
            break;
        case R.id.btn_gateway_active:// 激活
            PubSubProductDto product2Active = productAdapter.getSubProduct();
            if (product2Active == null) {
                shortMessage("请选择产品进行激活!");
                break;
            }
            // Checked after the product so that both missing inputs are reported in a fixed order,
            // one per click.
            if (ponType == null) {
                shortMessage("请选择网关激活模式!");
                break;
            }
            PdaRequest<String[]> request = new PdaRequest<String[]>();
            // The server reads these by position: workflow id, pon type, product code and service
            // type. For example, workflow 1024 with the EPON radio selected gives "1024", "2",
            // then the product's code and its service type.
            String[] stringArray = new String[] { StringUtils.toString(workflowId), ponType,
                    product2Active.getProductCode(), product2Active.getServiceType() };
            request.setData(stringArray);
            // The result comes back asynchronously as ACTIVE_GATEWAY in mHandler.
            businessOpenService.activeMeGreGetAway(businessOpenService.getGsonInstance().toJson(request));
            break;
        default:
            break;
        }
    }

    /**
     * Builds the query from the order's id, sales order id and PBOSS code plus the selected
     * product's service type. Operation flag 3 is the value mHandler checks before it shows the
     * result dialog.
     */
    private void queryOrderStatus(PubSubProductDto product) {
        PdaRequest<PdaBusinessQueryGatewayDto> request = new PdaRequest<PdaBusinessQueryGatewayDto>();
        PdaBusinessQueryGatewayDto queryGatewayDto = new PdaBusinessQueryGatewayDto();

        queryGatewayDto.setId(StringUtils.toString(pubBusinessOrder.getId()));
        queryGatewayDto.setSalesOrderId(pubBusinessOrder.getSalesOrderId());
        queryGatewayDto.setOperationFlag(3);
        queryGatewayDto.setPbossOrderCode(pubBusinessOrder.getPbossOrderCode());
        queryGatewayDto.setServiceType(product.getServiceType());
        request.setData(queryGatewayDto);
        String requestGson = businessOpenService.toJson(request);
        businessOpenService.handleCMSGatewayBusiness(requestGson);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
