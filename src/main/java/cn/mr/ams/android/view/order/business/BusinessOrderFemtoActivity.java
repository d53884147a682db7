/*
 * Activates the device for a business order in one of two modes: direct AP activation, or
 * replacing the device with or without its card. The screen is embedded in a parent activity. It
 * reads the title bar from getParent(), and when the activation reply arrives it casts the parent
 * to BusinessOrderOperationActivity. Each of two radio buttons shows or hides its input panel and
 * keeps a boolean flag in step. activeFemto reads those flags to choose which fields to send, adds
 * fields from the order and posts the request. initData must run before initView, because initView
 * reads pubBusinessOrder and listDeviceSelMode.
 */
package cn.mr.ams.android.view.order.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.PdaBusinessFemtoActiveDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderFemtoActivity extends OrderBaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutBaseInfo;//小区基础信息
    private LinearLayout mLayoutApActive;//AP直接激活
    private EditText mEtApDeviceSn;//ap设备sn码
    private EditText mEtApDeviceMac;//ap设备mac地址
    private RadioButton mRbApActive; //ap一键激活单选按钮
    private LinearLayout mLayoutDeviceActive;//换设备激活
    private EditText mEtDeviceSn;//设备sn码
    private CustomSpinner mSpnDeviceSelect;//设备换卡选择
    private RadioButton mRbDeviceActive;//换设备激活单选按钮
    private Button mBtnActive, mBtnCancel;

    /**
     * The positions of these options are sent as isChgCard, so their order matters: 0 means only
     * the device is changed, 1 means device and card.
     */
    private List<String> listDeviceSelMode;
    /**
     * These flags are set only by the radio listeners and are read by activeFemto to pick the
     * mode.
     */
    private boolean isApActive = false;
    private boolean isDeviceActive = false;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply's content is not inspected here; the parent view is reset when this
            // message arrives, whatever the result.
            switch (msg.what) {
                case BusinessOpenService.FEMTO_BUSINESS_ORDER_AP_ACTIVE:
                    // The cast only holds while this screen is hosted by
                    // BusinessOrderOperationActivity. FEMTO_BUSINESS_ORDER_AP_ACTIVE makes the parent switch back to its
                    // default view.
                    BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) getParent();
                    optAct.setDefaultView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_business_order_femto);
        businessOpenService = new BusinessOpenService(this);
        // The handler is attached before activeFemto can send, so the activation reply reaches
        // mHandler.
        businessOpenService.setHandler(mHandler);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar lives in the parent's layout (see initView), so the title is applied each
        // time this screen resumes.
        headerTitleBar.setTitle(R.string.business_open_femto_active);
    }

    private void initData() {
        pubBusinessOrder = getIntent().getParcelableExtra("business_order_content");

        listDeviceSelMode = new ArrayList<String>();
        listDeviceSelMode.add("只换设备不换卡");
        listDeviceSelMode.add("换设备和卡");
    }

    private void initView() {
        // getParent() must not be null; the screen only works when embedded in a parent that has
        // this action bar.
        headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
        mBtnActive = (Button) findViewById(R.id.btn_femto_active);
        mBtnCancel = (Button) findViewById(R.id.btn_femto_cancel);

        mLayoutBaseInfo = (LinearLayout) findViewById(R.id.layout_femto_baseinfo);
        // The five read-only rows show the business type followed by four fields of the order; a
        // null order here would fail at the first getter.
        FormEditText formItem1 = new FormEditText(this);
        formItem1.setFormTvItem(getString(R.string.label_businessType), "小区Hzone");
        mLayoutBaseInfo.addView(formItem1);
        FormEditText formItem2 = new FormEditText(this);
        formItem2.setFormTvItem(getString(R.string.label_femto_product_instance), pubBusinessOrder.getProductCode());
        mLayoutBaseInfo.addView(formItem2);
        FormEditText formItem3 = new FormEditText(this);
        formItem3.setFormTvItem(getString(R.string.label_femto_product_account), pubBusinessOrder.getBusinessCode());
        mLayoutBaseInfo.addView(formItem3);
        FormEditText formItem4 = new FormEditText(this);
        formItem4.setFormTvItem(getString(R.string.label_femto_crmorder), pubBusinessOrder.getSalesOrderId());
        mLayoutBaseInfo.addView(formItem4);
        FormEditText formItem5 = new FormEditText(this);
        formItem5.setFormTvItem(getString(R.string.label_femto_address_name), pubBusinessOrder.getAcctualAddress());
        mLayoutBaseInfo.addView(formItem5);

        mLayoutApActive = (LinearLayout) findViewById(R.id.layout_femto_active_ap);
        mEtApDeviceSn = (EditText) findViewById(R.id.et_femto_devicesn_ap);
        mEtApDeviceMac = (EditText) findViewById(R.id.et_femto_devicemac_ap);
        mRbApActive = (RadioButton) findViewById(R.id.rb_femto_active_ap);
        // Both input panels start hidden until their radio button is checked, which keeps the
        // flags and the visible panels in agreement.
        mLayoutApActive.setVisibility(View.GONE);

        mLayoutDeviceActive = (LinearLayout) findViewById(R.id.layout_femto_active_device);
        mEtDeviceSn = (EditText) findViewById(R.id.et_femto_devicesn);
        mSpnDeviceSelect = (CustomSpinner) findViewById(R.id.spn_femto_select);
        mRbDeviceActive = (RadioButton) findViewById(R.id.rb_femto_active_device);
        mLayoutDeviceActive.setVisibility(View.GONE);
        mSpnDeviceSelect.setListStr(listDeviceSelMode);
    }

    private void initListener() {
        mBtnActive.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // Each listener toggles one panel and one flag. If checked is false, the panel hides and
        // its mode is no longer sent.
        mRbApActive.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示AP一键激活
                    mLayoutApActive.setVisibility(View.VISIBLE);
                    isApActive = true;
                } else {
                    mLayoutApActive.setVisibility(View.GONE);
                    isApActive = false;
                }
            }
        });

        mRbDeviceActive.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示更换设备
                    mLayoutDeviceActive.setVisibility(View.VISIBLE);
                    isDeviceActive = true;
                } else {
                    mLayoutDeviceActive.setVisibility(View.GONE);
                    isDeviceActive = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_femto_cancel://取消
                finish();
                break;
            case R.id.btn_femto_active://确定激活
                activeFemto();
                break;
        }
    }

    private void activeFemto() {
        PdaRequest<PdaBusinessFemtoActiveDto> request = new PdaRequest<PdaBusinessFemtoActiveDto>();
        PdaBusinessFemtoActiveDto activeDto = new PdaBusinessFemtoActiveDto();
        // The AP mode is tested first, so if both flags were true the AP fields would be sent.
        if (isApActive) {
            activeDto.setActiveType(0);//0：直接激活AP，1换设备
            activeDto.setIsChgCard(null);//是否换卡，activeType==1才有此项，可空
            // In AP mode the serial comes from the AP panel's field, and isChgCard is left null.
            activeDto.setTerminalSN(StringUtils.toString(mEtApDeviceSn.getText()));
        } else if (isDeviceActive) {
            activeDto.setActiveType(1);//0：直接激活AP，1換設備
            // The selected spinner index is sent as isChgCard: choosing "换设备和卡" at index 1 sends
            // 1.
            activeDto.setIsChgCard(mSpnDeviceSelect.getSelectedPosition());//是否换卡，0：不换卡，1：换卡
            activeDto.setTerminalSN(StringUtils.toString(mEtDeviceSn.getText()));
        } else {
            // When neither mode is chosen, the user sees a prompt and no request is sent.
            shortMessage("请选择一种激活方式!");
            return;
        }
        activeDto.setBusinessCode(pubBusinessOrder.getBusinessCode());
        activeDto.setId(pubBusinessOrder.getId());
        activeDto.setProductCode(pubBusinessOrder.getProductCode());
        activeDto.setSalesOrderId(pubBusinessOrder.getSalesOrderId());
        // The MAC typed in the AP panel is sent as device_id whichever mode is chosen.
        activeDto.setDevice_id(StringUtils.toString(mEtApDeviceMac.getText()));
        request.setData(activeDto);

        String requestGson = businessOpenService.getGsonInstance().toJson(request);
        businessOpenService.femtoBusinessOrderApActive(requestGson);
    }
}
