/*
 * Hosts a group-complaint work order's detail screen as a tab host whose tabs are embedded
 * activities (order info, photos, fault appointment, phased reply, transfer), with a radio group
 * acting as the tab bar. onCreate reads the order from the launching intent, decides which radio
 * buttons are visible from the order's serial number and assignee, then wires listeners. The
 * receive and arrive-on-site buttons do not switch tabs; they confirm through dialogs and post
 * JSON requests through the complaint service, whose replies come back on mHandler. Lifecycle
 * events and activity results are passed on to the embedded activities through one
 * LocalActivityManager.
 */
package cn.mr.ams.android.view.order.groupComplain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaPhasedReplyDto;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtInnerActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.GroupComplainService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * @ClassName: GroupComplainDetailInfoActivity
 * @Description: 集团投诉工单详细信息
 */

public class GroupComplainDetailInfoActivity extends OrderBaseActivity {

    // 手机->投诉工单
    private String orderTitle;
    /**
     * Passed on to the transfer tab and shown in brackets after orderTitle in the action bar
     * title.
     */
    private String orderCode;
    /**
     * Read with a default of -1 when the intent lacks it, then passed unchanged to the transfer
     * tab.
     */
    private Integer specify;

    private int orderPartNo = 0;
    /**
     * Filled from the launching intent, -1 when absent, and sent to the photo tab as its aid_flag
     * extra.
     */
    private long orderStepId = 0;

    /**
     * Owns the embedded tab activities; it must exist and have received dispatchCreate before
     * initView passes it to mTabHost.setup.
     */
    LocalActivityManager mActivityGroup;

    private TabHost mTabHost;

    private RadioGroup mRgMainTab;
    private RadioButton mRbOrderInfo;
    private RadioButton mMakePhoto;

    private RadioButton ordeReceiveRadioButton;

    private RadioButton failureAppointmentRadioButton;

    private RadioButton groupcomplainPhasedReplyRadioButton;

    private RadioButton turnSendRadioButton;

    private RadioButton arriveSceneRadioButton;

    /**
     * The same key is used to read the order in initData and to attach it to the fault appointment
     * and transfer tab intents.
     */
    private static final String EXTRA_PdaComplainDto = "cn.mr.ams.android.dto.webgis.groupcomplain.EXTRA_PdaComplainDto";

    /**
     * Read once in initData; initView, arriveDialog and the request builders all dereference it,
     * so the launching intent must supply it.
     */
    private PdaComplainDto complainOrder = null;

    private int localflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service and its handler are set up before any button can be pressed, because the
        // receive and arrive dialogs call it directly.
        setContentView(R.layout.activity_groupcomplain_detailinfo_main);

        // 初始化Webservice
        groupComplainService = new GroupComplainService(this);
        groupComplainService.setHandler(mHandler);

        // 加载子窗体
        mActivityGroup = new LocalActivityManager(this, true);
        mActivityGroup.dispatchCreate(savedInstanceState);

        // Order matters: initView reads the fields initData fills, and initListener needs the
        // views initView looks up.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        // 标题行
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int actionEventType) {
                clickTitleAction(actionEventType);
            }
        });

        mRgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every check in the radio group, including the initial one, goes through
                // changeChecked to pick the matching tab.
                changeChecked(group, checkedId);
            }
        });

        ordeReceiveRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Receiving needs a confirmation; only the positive button sends the claim
                // request, and the reply arrives on mHandler as TROUBLEORDERCLAIM.
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupComplainDetailInfoActivity.this);
                builder.setMessage(R.string.group_complain_detail_ordereceive)
                       .setPositiveButton(R.string.group_complain_detail_ordereceive_certain, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                troubleOrderClaim(complainOrder.getOrderId());
                            }
                        })
                       .setNegativeButton(R.string.group_complain_detail_ordereceive_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        arriveSceneRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Neither this button nor the receive button has a case in changeChecked, so
                // checking them does not change the visible tab.
                arriveDialog();
            }
        });
    }

    public void arriveDialog() {
        // The dialog only appears for an order whose serial number is 2, the same state in which
        // initView makes this button visible.
        if (complainOrder.getSerialNo() == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GroupComplainDetailInfoActivity.this);
            builder.setTitle("到达现场");
            builder.setMessage(R.string.group_complain_failureappoint_arrive_scene);
            builder.setPositiveButton("已到达", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    double longitude, latitude;
                    // With GPS off nothing is sent and the user is only told to enable it.
                    if (!PhoneUtils.isGpsEnable(GroupComplainDetailInfoActivity.this)) {
                        shortMessage("GPS未打开，请先打开Gps定位");
                    } else {
                        // GPS is on but no fix has been stored yet: the request still goes out as
                        // arrived, with both coordinates sent as 0.0.
                        if (globalAmsApp.getLocateDto() == null) {
                            longitude = 0.0;
                            latitude = 0.0;
                            shortMessage("GPS未获取到，最好在室外获取GPS");
                        } else {
                            longitude = globalAmsApp.getLongitude();
                            latitude = globalAmsApp.getLatitude();
                        }
                        troubleArriveSite(longitude, latitude, 1);
                    }
                }
            });
            builder.setNegativeButton("未到达", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Not arrived is reported with zero coordinates and arrive flag 0, without
                    // checking GPS.
                    troubleArriveSite(0.0, 0.0, 0);
                }
            });
            builder.create().show();
        }
    }

    /**
     * @Description: 初始化数据
     */
    private void initData() {
        Intent i = getIntent();
        orderTitle = i.getStringExtra("groupcomplain_ordertitle");
        orderCode = i.getStringExtra("groupcomplain_ordercode");
        // orderId is not declared in this class, so it is a superclass field; -1 means the intent
        // did not carry it.
        orderId = i.getLongExtra("order_id", -1L);
        specify = i.getIntExtra("groupcomplain_specify", -1);
        orderStepId = i.getLongExtra("groupcomplain_stepid", -1);
        complainOrder = (PdaComplainDto) i.getSerializableExtra(EXTRA_PdaComplainDto);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        // headerTitleBar is likewise a superclass field; it must be assigned here before
        // initListener attaches its menu listener.
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getCustomTitle());
        headerTitleBar.setTitleSize(16);
        headerTitleBar.setRightMenuVisible(View.GONE);

        mTabHost = (TabHost) findViewById(R.id.tabhost_groupcomplainDetailInfo_main);
        // Setting the tab host up with the activity manager is what lets the tabs below use
        // intents as their content.
        mTabHost.setup(mActivityGroup);

        mRgMainTab = (RadioGroup) findViewById(R.id.groupcomplain_main_tab);
        mRbOrderInfo = (RadioButton) findViewById(R.id.rb_groupcomplain_detailInfo);
        ordeReceiveRadioButton = (RadioButton) findViewById(R.id.rb_groupcomplain_ordereceive);
        mMakePhoto = (RadioButton) findViewById(R.id.rb_groupcomplain_makephoto);
        mMakePhoto.setVisibility(View.GONE);
        failureAppointmentRadioButton = (RadioButton) findViewById(R.id.rb_groupcomplain_failure_appointment);

        groupcomplainPhasedReplyRadioButton = (RadioButton) findViewById(R.id.rb_groupcomplain_phasedReply);

        turnSendRadioButton = (RadioButton) findViewById(R.id.rb_groupcomplain_turnsend);

        arriveSceneRadioButton = (RadioButton) findViewById(R.id.rb_groupcomplain_arrivescene);
        // The arrive-on-site button starts hidden; only the serial number 2 branch shows it.
        arriveSceneRadioButton.setVisibility(View.GONE);

        // Serial number 1 hides phased reply; then, with no assignee, only receive remains among
        // the action buttons, and with an assignee receive is hidden instead. Serial number 2
        // shows arrive-on-site and photo and hides receive and fault appointment. Any other value
        // leaves every button but photo and arrive-on-site visible.
        if (complainOrder.getSerialNo() == 1) {
            // 未响应
            // 已指派
            groupcomplainPhasedReplyRadioButton.setVisibility(View.GONE);
            if (complainOrder.getCpUserid() == null) {
                failureAppointmentRadioButton.setVisibility(View.GONE);
                turnSendRadioButton.setVisibility(View.GONE);
            } else {
                ordeReceiveRadioButton.setVisibility(View.GONE);
            }
        } else if (complainOrder.getSerialNo() == 2) {
            // 已接单
            ordeReceiveRadioButton.setVisibility(View.GONE);
            failureAppointmentRadioButton.setVisibility(View.GONE);
            arriveSceneRadioButton.setVisibility(View.VISIBLE);
            mMakePhoto.setVisibility(View.VISIBLE);

        }

        // 信息回单
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.group_complain_detail_orderInfo))
                                .setIndicator(getString(R.string.group_complain_detail_orderInfo))
                                .setContent(getGroupComplainDetailIntent()));
        // 拍照
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.group_complain_detail_makephoto))
                                .setIndicator(getString(R.string.group_complain_detail_makephoto))
                                .setContent(getMakePhotoIntent()));
        // 故障预约
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.group_complain_detail_failure_appointment))
                                .setIndicator(getString(R.string.group_complain_detail_failure_appointment))
                                .setContent(getGroupComplainFailureAppointment()));
        // 分阶段回复
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.group_complain_detail_phasedReply))
                                .setIndicator(getString(R.string.group_complain_detail_phasedReply))
                                .setContent(getGroupComplainPhasedReplyIntent()));
        // 转派
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.group_complain_detail_turnsend))
                                .setIndicator(getString(R.string.group_complain_detail_turnsend))
                                .setContent(getGroupComplainTurnsendIntent()));

        // Tab 0 is the order info tab, the first one added above.
        mTabHost.setCurrentTab(0);

        // initListener has not run yet, so this check does not reach changeChecked; the tab is
        // therefore selected explicitly above.
        mRbOrderInfo.setChecked(true);
    }

    private Intent getGroupComplainFailureAppointment() {
        Intent intent = new Intent(this, GroupComplainFailureAppointmentActivity.class);
        // The fault appointment tab receives the whole order object rather than only its id.
        intent.putExtra(EXTRA_PdaComplainDto, complainOrder);
        return intent;
    }

    private Intent getGroupComplainPhasedReplyIntent() {
        // The phased reply and detail tabs receive only orderId, which is -1 when the launching
        // intent did not supply it.
        Intent intent = new Intent(this, GroupComplainPhasedReplayActivity.class);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    private Intent getGroupComplainDetailIntent() {
        Intent intent = new Intent(this, GroupComplainDetailActivity.class);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    private Intent getMakePhotoIntent() {
        Intent intent = new Intent(this, ImageMgmtInnerActivity.class);
        // The photo tab identifies the order by the id inside complainOrder, not by the orderId
        // extra.
        intent.putExtra("object_id", complainOrder.getOrderId());
        intent.putExtra("object_type", "groupComplain");
        intent.putExtra("aid_flag", StringUtils.toString(orderStepId));
        return intent;
    }

    private Intent getGroupComplainTurnsendIntent() {
        Intent intent = new Intent(this, GroupComplainTurnSendActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("groupcomplain_ordercode", orderCode);
        intent.putExtra("groupcomplain_specify", specify);
        intent.putExtra(EXTRA_PdaComplainDto, complainOrder);
        return intent;
    }

    /**
     * Each case switches by tag, and the tags are the same string resources used as tab specs in
     * initView, so the two must stay in step; a checked id with no case leaves the tab unchanged.
     */
    private void changeChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_groupcomplain_detailInfo:
                // 信息回单
                mTabHost.setCurrentTabByTag(getString(R.string.group_complain_detail_orderInfo));
                break;
            case R.id.rb_groupcomplain_makephoto:
                // 拍照
                mTabHost.setCurrentTabByTag(getString(R.string.group_complain_detail_makephoto));
                break;
            case R.id.rb_groupcomplain_failure_appointment:
                // 故障预约
                mTabHost.setCurrentTabByTag(getString(R.string.group_complain_detail_failure_appointment));
                break;
            case R.id.rb_groupcomplain_phasedReply:
                // 分阶段回复
                mTabHost.setCurrentTabByTag(getString(R.string.group_complain_detail_phasedReply));
                break;
            case R.id.rb_groupcomplain_turnsend:
                // 转派
                mTabHost.setCurrentTabByTag(getString(R.string.group_complain_detail_turnsend));
                break;
        }

    }

    /**
     * For example, title "T" and code "C" give T（C）, using full-width brackets.
     */
    private CharSequence getCustomTitle() {
        StringBuffer titleBuffer = new StringBuffer();
        titleBuffer.append(orderTitle);
        titleBuffer.append("（" + orderCode + "）");
        return StringUtils.toString(titleBuffer);
    }

    /**
     * Results that reach this host are forwarded only to the current embedded activity, and only
     * if it implements OnSubActivityResultListener; otherwise they are dropped after the
     * superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 将结果转发给当前子窗体
        Activity subActivity = mActivityGroup.getCurrentActivity();
        if (subActivity instanceof OnSubActivityResultListener) {
            ((OnSubActivityResultListener) subActivity).onSubActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the service replies on the main thread; msg.what tells which request answered, and
     * msg.obj is cast to a PdaResponse of String.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 接单
                case GroupComplainService.TROUBLEORDERCLAIM: {
                    PdaResponse<String> request = (PdaResponse<String>) msg.obj;

                    // Success and failure are handled alike: the server message is shown and the
                    // screen closes, so a claimed order is shown again only after reopening.
                    if (request.isSuccess()) {
                        shortMessage(request.getMessage());
                        finish();
                    } else {
                        shortMessage(request.getMessage());
                        finish();
                    }

                    break;
                }
                // 到达现场
                case GroupComplainService.TROUBLEARRIVESITE: {
                    PdaResponse<String> request = (PdaResponse<String>) msg.obj;

                    // Both outcomes show the server message, and both then reveal the follow-up
                    // buttons via setOptEnable(true).
                    if (request.isSuccess()) {
                        shortMessage(request.getMessage());
                    } else {
                        shortMessage(request.getMessage());
                    }
                    setOptEnable(true);
                    break;
                }
            }

        };
    };

    /**
     * Toggles photo, phased reply and transfer together; the handler calls it only with true,
     * after an arrive-on-site reply.
     */
    public void setOptEnable(boolean flag) {
        if (flag) {
            mMakePhoto.setVisibility(View.VISIBLE);
            groupcomplainPhasedReplyRadioButton.setVisibility(View.VISIBLE);
            turnSendRadioButton.setVisibility(View.VISIBLE);
        } else {
            mMakePhoto.setVisibility(View.GONE);
            groupcomplainPhasedReplyRadioButton.setVisibility(View.GONE);
            turnSendRadioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the order id in a PdaRequest and sends it as JSON built by the service's own Gson
     * instance; the reply comes back through mHandler.
     */
    private void troubleOrderClaim(long orderId) {
        PdaRequest<Long> request = new PdaRequest<Long>();
        request.setData(orderId);

        groupComplainService.troubleOrderClaim(groupComplainService.getGsonInstance().toJson(request));
    }

    /**
     * The coordinates travel as strings built by concatenation, so 0.0 is sent as "0.0";
     * arriveFlag is 1 for arrived and 0 for not arrived.
     */
    private void troubleArriveSite(double arriveLongitude, double arriveLatitude, int arriveFlag) {
        PdaRequest<PdaPhasedReplyDto> request = new PdaRequest<PdaPhasedReplyDto>();
        PdaPhasedReplyDto pdaPhasedReplyDto = new PdaPhasedReplyDto();
        // The workflow id is taken from the order object, not from the orderId extra.
        pdaPhasedReplyDto.setWorkflowId(complainOrder.getOrderId());
        pdaPhasedReplyDto.setLongitude(arriveLongitude + "");
        pdaPhasedReplyDto.setLatitude(arriveLatitude + "");
        pdaPhasedReplyDto.setArriveFlag(arriveFlag);

        request.setData(pdaPhasedReplyDto);
        groupComplainService.troubleArriveSite(groupComplainService.getGsonInstance().toJson(request));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle event is passed on to the embedded tab activities; isFinishing lets them
        // tell a final pause or destroy from a temporary one.
        mActivityGroup.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityGroup.dispatchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityGroup.dispatchDestroy(isFinishing());
    }
}
