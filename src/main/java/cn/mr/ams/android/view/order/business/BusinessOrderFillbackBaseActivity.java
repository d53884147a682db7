/*
 * Runs PON activation for a broadband order from a dialog. sendActiveMessage first checks that the
 * order is a new install. It then fills the dialog from the order and the local user, and keeps
 * the vendor radio group and the BELL model spinner in step with the shared bellType field.
 * Pressing OK starts a worker thread that calls activeMac. activeMac checks the entered MAC or SN
 * against the chosen EPON/GPON mode and calls the business open service. Each change to the button
 * and the MAC field is posted to mHandler, which handles the REFRESH_* codes.
 */
package cn.mr.ams.android.view.order.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base activity that subclasses extend to get PON activation. They are expected to assign
 * activeBtn and mEtMacAddress, which the handler and sendActiveMessage read.
 */
public class BusinessOrderFillbackBaseActivity extends OrderBaseActivity {

    /**
     * Enabled and disabled through REFRESH_PON_ENABLE and REFRESH_PON_UNENABLE. It is never
     * assigned in this class, so every use checks it for null.
     */
    protected Button activeBtn;

    /**
     * Integer message codes kept for subclasses; none of the codes from FIRSTLOAD to
     * CHOOSEUPDEVICE is read in this class.
     */
    protected static final int FIRSTLOAD = 0;
    protected static final int UPDEVIES = 1;
    protected static final int DOWNDEVICES = 2;
    protected static final int UPPORTS = 3;
    protected static final int DOWNPORTS = 4;
    protected static final int PRODUCTS = 5;
    protected static final int BACKSUCESS = 6;
    protected static final int BACKFALSE = 7;
    protected static final int CONFIGED = 8;
    protected static final int CHOOSEPRODUCT = 9;
    protected static final int NEWONU = 10;
    protected static final int WARNING = 12;
    protected static final int SCAN = 16;        //扫码
    protected static final int CHOOSETIP = 16;
    protected static final int CHOOSEUPDEVICE = 17;
    //禁用pon激活按钮
    public static final int REFRESH_PON_UNENABLE = 4114;
    /**
     * 重新激活后，改变pon激活灰色状态
     */
    public static final int REFRESH_PON_ENABLE = 4113;
    public static final int REFRESH_MAC_VIEW = 4112; //更新mac地址

    protected EditText mEtMacAddress; //用户输入mac地址
    /**
     * Six hex pairs where each pair after the first is preceded by a whitespace, colon or hyphen,
     * for example "00:1A:2B:3C:4D:5E". Each separator is matched on its own, so "00:1A-2B
     * 3C:4D:5E" also passes.
     */
    protected String patter1 = "^([0-9a-fA-F]{2})(([\\s:-][0-9a-fA-F]{2}){5})$"; //要验证的正则表达式
    /**
     * Twelve hex digits with no separators, for example "001A2B3C4D5E".
     */
    protected String patter2 = "^([0-9a-fA-F]{2})(([0-9a-fA-F]{2}){5})$"; //要验证的正则表达式
    /**
     * Sixteen uppercase hex digits; activeMac uppercases the input first, so lowercase entries
     * still match.
     */
    protected String patter3 = "^([0-9A-F]{2})(([0-9A-F]{2}){7})$"; //16位sn码
    /**
     * "ZTEG" followed by eight uppercase hex digits, twelve characters in all.
     */
    protected String zteSnPatter = "^(ZTEG[0-9A-F]{8})$"; // 中兴SN码要验证的正则表达式
    protected String bellSnPatter = "^(ALCL[0-9A-F]{8})$"; // BELL SN码要验证的正则表达式
    /**
     * Dotted IPv4 address with each octet from 0 to 255; it is not read in this class.
     */
    protected String ipPatter = "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"; //要验证的正则表达式ip地址
    protected String patter12Sn = "^[a-fA-F\\d]{12}$";
    protected String patter16Sn = "^[a-fA-F\\d]{16}$";

    /**
     * Null means a non-BELL vendor. It is set when a spinner item is clicked and cleared when the
     * other-vendor option is chosen. activeMac reads it to reject EPON and passes it to the
     * service.
     */
    private String bellType; //BELL设备型号


    //mac地址隐藏输入框事件处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_MAC_VIEW:
                    String mac = (String) msg.obj;
                    // Guards subclasses that never assign the MAC field.
                    if (mEtMacAddress != null) {
                        mEtMacAddress.setText(mac);
                        // The field is locked after each activation attempt, so the shown value
                        // stays the one that was submitted.
                        mEtMacAddress.setEnabled(false);
                    }
                    break;
                case REFRESH_PON_ENABLE:
                    if (activeBtn != null) {
                        activeBtn.setEnabled(true);
                    }
                    break;
                case REFRESH_PON_UNENABLE:
                    if (activeBtn != null) {
                        activeBtn.setEnabled(false);
                    }
                    break;
            }
        }
    };

    /**
     * 信息反馈激活接口
     *
     * @param pcode        宽带单号
     * @param handler      制单人
     * @param handlerPhone 制单人电话
     * @param mac_address  mac地址
     * @param activeWay    激活方式
     */
    protected void activeMac(final EditText pcode, final EditText handler,
                             final EditText handlerPhone, final EditText mac_address,
                             final RadioGroup activeWay,final CustomSpinner spDeviceType) {

        // The dialog's text is uppercased before matching, so "00:1a:2b:3c:4d:5e" becomes
        // "00:1A:2B:3C:4D:5E" and passes patter1.
        String macInner = StringUtils.toString(mac_address.getText())
                .toUpperCase();

        // On every rejection the button is re-enabled, so the user can correct the value and try
        // again.
        if (StringUtils.isBlank(macInner)) {
            shortMessage("mac地址不合法" + macInner);
            mHandler.sendEmptyMessage(REFRESH_PON_ENABLE);
            return;
        }
        String ponType;
        // 0:EPON 1:GPON
        if (activeWay.getCheckedRadioButtonId() == R.id.epon_radio_btn) {
            ponType = "0";
            // EPON accepts only a MAC with or without separators.
            if (!StringUtils.isBlank(macInner)
                    && !macInner.matches(patter1)
                    && !macInner.matches(patter2)) {
                shortMessage("mac地址不合法" + macInner);
                mHandler.sendEmptyMessage(REFRESH_PON_ENABLE);
                return;
            }
        } else { // 1GPON
            ponType = "1";
            // GPON accepts a 16-hex-digit SN or a vendor SN; for example "ZTEG1A2B3C4D" matches
            // zteSnPatter.
            if (!StringUtils.isBlank(macInner)
                    && !macInner.matches(patter3)
                    && !macInner.matches(zteSnPatter)
                    && !macInner.matches(bellSnPatter)) {

                shortMessage("mac地址不合法" + macInner);
                mHandler.sendEmptyMessage(REFRESH_PON_ENABLE);
                return;
            }
        }
        //宽带激活选择BELL设备 但激活方式不是GPON激活
        if (bellType != null && !"1".equals(ponType)) {
            shortMessage("BELL设备暂时只支持GPON激活方式");
            mHandler.sendEmptyMessage(REFRESH_PON_ENABLE);
            return;
        }

        // With no current order, an empty step id is sent.
        String stepId = "";
        if (pubBusinessOrder != null) {
            stepId = StringUtils.toString(pubBusinessOrder.getStepId());
        }

        // The handler is set before the call, so the service holds this handler while
        // activeFtthMac runs; the service's own handler is put back when it returns.
        Handler serviceHandler = businessOpenService.getHandler();
        businessOpenService.setHandler(mHandler);
        // This is a blocking call; it runs on the worker thread started from the dialog, not on
        // the UI thread.
        boolean isSuccess = businessOpenService.activeFtthMac(
                pcode.getText().toString(), ponType, macInner, handler
                        .getText().toString(), handlerPhone.getText()
                        .toString(), stepId, spDeviceType.getSelectedValue(),
                bellType);
        businessOpenService.setHandler(serviceHandler);

        // Posted whether or not activation succeeded. It copies the dialog's raw text, not the
        // uppercased value, into the activity's MAC field and locks that field.
        Message msg = new Message();
        msg.what = REFRESH_MAC_VIEW;
        msg.obj = StringUtils.toString(mac_address.getText());
        mHandler.sendMessage(msg);

        // The mapping stores the uppercased value against the order code.
        if (isSuccess) {//宽带激活成功保存单号和宽带的mac对应关系
            globalAmsApp.getPatrolHelper().saveOrUpdateActivitiyInfo(
                    StringUtils.toString(pcode.getText()), macInner);
            // 激活成功，禁用激活按钮
            mHandler.sendEmptyMessage(REFRESH_PON_UNENABLE);
        }
    }

    /**
     * PON激活
     *
     * @param context
     */
    public void sendActiveMessage(final Context context, View btn) {

        // The order must have dataIsBuilt equal to 1; a null or any other value shows a message
        // and opens no dialog.
        if(pubBusinessOrder.getDataIsBuilt()==null || pubBusinessOrder.getDataIsBuilt()!=1){
           shortMessage("宽带非新装不允许PON激活");
            return;
        }
        // Reads the activity's MAC field, so mEtMacAddress must already be assigned.
        final String macTemp = mEtMacAddress.getText().toString(); // mac地址

        String pbossOrder = pubBusinessOrder.getPbossOrderCode();
        String constructorName = pubBusinessOrder.getHandlerUser();
        // The phone number comes from the local user record, not from the order.
        String constructorPhone = globalAmsApp.getAidDBHelper()
                .getPdaUserInfo().getUserMobileNumber();

        LayoutInflater factory = LayoutInflater.from(context);
        LinearLayout pon_activity = (LinearLayout) factory.inflate(
                R.layout.business_pon_active, null);
        // 单号
        final EditText pcode = (EditText) pon_activity
                .findViewById(R.id.pboss_ordercode_edit);
        // 制单人
        final EditText handler = (EditText) pon_activity
                .findViewById(R.id.handler_edit);
        //选择设备
        final CustomSpinner deviceType = (CustomSpinner) pon_activity.findViewById(R.id.sp_pon_devicetype);
        // 制单人手机
        final EditText handlerPhone = (EditText) pon_activity
                .findViewById(R.id.handler_phone_edit);
        // mac地址
        final EditText mac_address = (EditText) pon_activity
                .findViewById(R.id.mac_address_edit);
        // 激活方式
        final RadioGroup activeWay = (RadioGroup) pon_activity
                .findViewById(R.id.activeWay);
        final RadioGroup rgDeviceFactory = (RadioGroup) pon_activity
                .findViewById(R.id.rg_device_factory);
        //BELL设备型号
        final LinearLayout llBellType = (LinearLayout) pon_activity
                .findViewById(R.id.tr_bell_type);
        final CustomSpinner spnBellType = (CustomSpinner) pon_activity
                .findViewById(R.id.spn_bell_type);

        pcode.setText(pbossOrder);// 单号
        handler.setText(constructorName);// 制单人
        handlerPhone.setText(constructorPhone);// 制单人手机
        mac_address.setText(macTemp); // mac地址

        // The BELL row's initial visibility follows the radio group's current selection. Picking
        // the other vendor clears bellType, so an earlier model choice is not sent.
        int checkedId = rgDeviceFactory.getCheckedRadioButtonId();
        if(checkedId == R.id.rb_factory_bell){
            llBellType.setVisibility(View.VISIBLE);
        }else {
            llBellType.setVisibility(View.GONE);
            bellType = null;
        }
        //设备厂商选择
        rgDeviceFactory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case  R.id.rb_factory_others :
                        llBellType.setVisibility(View.GONE);
                        bellType = null;
                        break;
                    // Showing the row does not set bellType. It stays null, and the device is
                    // handled as non-BELL, until a model is clicked.
                    case  R.id.rb_factory_bell :
                        llBellType.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        //设备类型选择
        List<String> listType = new ArrayList<String>();
        // The chosen entry reaches the service through getSelectedValue in activeMac.
        listType.add("FTTH_ONU");
        listType.add("PON_HGW");
        deviceType.setListStr(listType);
        deviceType.setInnerDialog(true);
        //BELL设备型号
        List<String> listBellType = new ArrayList<String>();
        String[] bells = {"I-010G", "I-040G", "I-040E", "I-110E", "I-120E", "I-240E", "I-240W"};
        // Arrays.asList returns a fixed-size list backed by the array and replaces the empty
        // ArrayList created above.
        listBellType = Arrays.asList(bells);
        spnBellType.setListStr(listBellType);
        spnBellType.setInnerDialog(true);

        spnBellType.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
            @Override
            public void onItemClick(String condition, int position) {
                        // The clicked model text becomes bellType and is checked and sent by
                        // activeMac.
                        bellType = condition;
            }
        });

        new AlertDialog.Builder(context)
                .setView(pon_activity)
                .setTitle("PON激活")
                .setPositiveButton(R.string.label_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                // Moving the work to a thread keeps the blocking service call off
                                // the UI thread; view changes go back through mHandler.
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        activeMac(pcode, handler, handlerPhone,
                                                mac_address, activeWay,deviceType);
                                        try {
                                            // After activeMac returns, the thread waits 120000 ms,
                                            // two minutes, and then re-enables the button, even
                                            // when a success had disabled it.
                                            Thread.sleep(120000); // 睡2分钟后恢复激活按钮
                                            mHandler.sendEmptyMessage(REFRESH_PON_ENABLE);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        })
                .setNegativeButton(R.string.label_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface paramAnonymousDialogInterface,
                                    int paramAnonymousInt) {
                                // Cancelling re-enables activeBtn when it is set, so the button is
                                // usable again without an attempt.
                                if (activeBtn != null) {
                                    activeBtn.setEnabled(true);
                                }
                            }
                        }).show();
    }
}
