/*
 * Shows one community device's details and saves edits to it. onCreate first binds the views and
 * hands mHandler to CommunityMgmtService. It then fills the form from the launch Intent's extras
 * and asks the service for the device's OLT data under REFRESH_VIEW. The service answers through
 * mHandler, which fills the OLT fields. The save button checks the MAC and IP fields, serializes a
 * DeviceOrder to JSON with the service's Gson, and submits it under SUBMIT_DONE. The port,
 * business and address buttons open other screens keyed by deviceId, and the scan button writes
 * its result into the MAC field.
 */
package cn.mr.ams.android.view.community;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.CustomSpinner.OnSpinnerItemClickListener;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs inside a parent activity when getParent() is non-null; key events and post-save navigation
 * go through that parent.
 */
public class CommunityDeviceDetailActivity extends BaseAmsActivity implements OnClickListener {

    /**
     * Created in onCreate and given mHandler, so every request result comes back as a Message
     * whose what is the code passed with the request.
     */
    private CommunityMgmtService       communityManagementService; // 小区管理服务
    private Button                     btn_updateDevice;
    private Button                     btn_port;
    private Button                     btn_business;
    private Button                     btn_address;
    private Button                     btn_two_dimension_code;
    /**
     * Used both to launch ScanningActivity and to recognize its reply in onActivityResult; the two
     * uses must stay equal.
     */
    private int                        REQUEST_CODE = 0;

    /**
     * Holds the last REFRESH_VIEW reply from the service.
     */
    private PdaResponse<List<DeviceOrder>> result;
    /**
     * Starts as an empty list, so a failed first load still leaves a non-null, empty list for the
     * "no info" check in the handler.
     */
    private List<DeviceOrder>          needConstuctOrder = new ArrayList<DeviceOrder>();
    private String                     str;
    private EditText                   name_edit;
    private EditText                   deviceType_edit;
    private EditText                   subTypeName_edit;
    private CustomSpinner              manufacturer_spinner;
    private EditText                   ngnCode_edit;
    private EditText                   ngnFOR_edit;
    private EditText                   macaddress_edit;
    private EditText                   ipaddress_edit;
    private EditText                   oltMainPortName_edit;
    private EditText                   oltIp_edit;
    /**
     * 小区主键id
     */
    private String                     domain;
    /**
     * The device name from the launch Intent, kept separately from name_edit so the save call can
     * send the name the screen was opened with.
     */
    private String                     oldDeviceName;
    /**
     * 设备主键id
     */
    private String                     deviceId;

    /**
     * The raw code behind the label in ngnFOR_edit; the code, not the label, goes into the saved
     * DeviceOrder.
     */
    private String                     ngnForCode;

    /**
     * 子类型
     */
    private String                     subType;

    /**
     * 设备类型
     */
    private String                     deviceTypeId;

    /**
     * 所属地址ID
     */
    private String                     addressId;

    /**
     * 类型值
     */
    private String                     uptownTypeValue;

    /**
     * 厂家
     */
    private String                     manufacturer;

    /**
     * Request codes passed to the service and switched on in mHandler.
     */
    private final int                  REFRESH_VIEW = 1;
    private final int                  SUBMIT_DONE  = 2;

    /**
     * Runs on the thread that created the activity, so it may touch the views directly when a
     * service reply arrives.
     */
    private Handler                    mHandler     = new Handler() {
                                                    @SuppressWarnings("unchecked")
                                                    public void handleMessage(Message msg) {
                                                        switch (msg.what) {
                                                        case REFRESH_VIEW:
                                                            result = (PdaResponse<List<DeviceOrder>>) msg.obj;
                                                            if (result.isSuccess()) {
                                                                // On success, the service's list replaces the
                                                                // current one; getData may return null, which skips
                                                                // both the fill loop and the empty check.
                                                                needConstuctOrder = result.getData();

                                                                if (needConstuctOrder != null) {
                                                                    // Each order overwrites the same two fields, so the
                                                                    // last order in the list decides what is shown. For
                                                                    // example, with orders for OLT A then OLT B, the
                                                                    // fields end up showing B.
                                                                    for (DeviceOrder deviceOrder : needConstuctOrder) {
                                                                        oltIp_edit.setText(CommonUtils.turn2String(deviceOrder.getOltIp()));

                                                                        oltMainPortName_edit.setText(CommonUtils.turn2String(deviceOrder.getOltMainPortName()));
                                                                    }
                                                                }

                                                            } else {
                                                                shortMessage(result.getMessage());

                                                            }

                                                            // Also runs after a failure: the list keeps its
                                                            // previous value, so a failed first load shows the
                                                            // server message and then the "no info" message.
                                                            if (needConstuctOrder != null && needConstuctOrder.isEmpty()) {
                                                                shortMessage(getString(R.string.msg_community_device_load_no_info));
                                                            }
                                                            break;
                                                        case SUBMIT_DONE: // 更新设备
                                                            PdaResponse<String> response = (PdaResponse<String>) msg.obj;
                                                            if (response.isSuccess()) {
                                                                // Only a hosted screen navigates back after a
                                                                // successful save; without a parent, success leaves
                                                                // the screen as it is.
                                                                if (getParent() != null) {
                                                                    CommunityDeviceMenuActivity communityDeviceMenuActivity = (CommunityDeviceMenuActivity) getParent();
                                                                    communityDeviceMenuActivity.backToComManagement();
                                                                }
                                                            } else {
                                                                shortMessage(response.getMessage());
                                                                // A failure shows the same message twice, as a toast
                                                                // and as a dialog that stays until dismissed.
                                                                showDialog(response.getMessage());
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                        }

                                                        super.handleMessage(msg);
                                                    }
                                                };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_device_detail);
        communityManagementService = new CommunityMgmtService(this);
        // The handler is set before getData runs, because getData sends the first request and its
        // reply must reach mHandler.
        communityManagementService.setHandler(mHandler);
        // initView must come first: getData writes into the views that initView looks up.
        initView();
        getData();
    }

    protected void showDialog(String message) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", null).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's reply with RESULT_OK is used; its "result" extra replaces whatever is
        // in the MAC field.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                macaddress_edit.setText(CommonUtils.turn2String(data.getCharSequenceExtra("result")));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any exception while reading the extras or filling the form ends here and shows a load-failed
     * message. Steps after the failing one are then skipped, including the OLT request.
     */
    private void getData() {
        try {
            Intent intent = this.getIntent();
            domain = CommonUtils.turn2String(intent.getCharSequenceExtra("domain"));
            addressId = CommonUtils.turn2String(intent.getCharSequenceExtra("addressId"));
            uptownTypeValue = CommonUtils.turn2String(intent.getCharSequenceExtra("uptownTypeValue"));
            oldDeviceName = CommonUtils.turn2String(intent.getCharSequenceExtra("name"));
            deviceTypeId = CommonUtils.turn2String(intent.getCharSequenceExtra("deviceTypeId"));
            subType = CommonUtils.turn2String(intent.getCharSequenceExtra("subType"));

            name_edit.setText(oldDeviceName);
            deviceType_edit.setText(CommonUtils.turn2String(intent.getCharSequenceExtra("deviceTypeName")));

            String subTypeName = "";
            // Only the codes 10, 11, 16 and 17 get a label; any other subType leaves the field
            // empty.
            if ("10".equals(intent.getCharSequenceExtra("subType"))) {
                subTypeName = "分光器设备";
            } else if ("11".equals(intent.getCharSequenceExtra("subType"))) {
                subTypeName = "ONU设备";
            } else if ("16".equals(intent.getCharSequenceExtra("subType"))) {
                subTypeName = "AG设备";
            } else if ("17".equals(intent.getCharSequenceExtra("subType"))) {
                subTypeName = "IAD设备";
            }

            subTypeName_edit.setText(subTypeName);

            // Manufacturer
            List<String> list = new ArrayList<String>();
            // The empty first entry makes position 0 mean "no manufacturer", so the nine entries
            // give positions 0 to 8.
            list.add("");
            list.add("HW(华为)");
            list.add("ZTE(中兴");
            list.add("WRI(烽火)");
            list.add("锐捷");
            list.add("普天");
            list.add("新海宜");
            list.add("常州太平");
            list.add("贝尔");
            manufacturer_spinner.setListStr(list);
            // The launch value is kept as-is and later saved unchanged unless the listener below
            // fires; toString() here throws if the extra is absent, which sends control to the
            // catch block.
            manufacturer = intent.getCharSequenceExtra("manufacturer").toString();
            if (!"".equals(intent.getCharSequenceExtra("manufacturer").toString())) {
                // The launch value is treated as a position in the list above; for example "2"
                // selects the third entry.
                manufacturer_spinner.setSelection(Integer.parseInt(intent.getCharSequenceExtra("manufacturer").toString()));
            } else {
                manufacturer_spinner.setSelection(0);

            }

            manufacturer_spinner.setOnSpinnerItemClickListener(new OnSpinnerItemClickListener() {

                @Override
                public void onItemClick(String condition, int position) {
                    // manufacturer starts as the launch value and is reassigned here as the position string. For example,
                    // picking the third entry stores "2".
                    manufacturer = String.valueOf(position);
                }
            });

            ngnCode_edit.setText(CommonUtils.turn2String(intent.getCharSequenceExtra("ngnCode")));

            ngnForCode = CommonUtils.turn2String(intent.getCharSequenceExtra("ngnFor"));
            String ngnFOR = "";
            // Codes 1 to 4 map to display labels; any other code shows an empty field, while
            // ngnForCode still holds the raw code for saving.
            if ("1".equals(ngnForCode)) {
                ngnFOR = "华为NGN";
            } else if ("2".equals(ngnForCode)) {
                ngnFOR = "中兴NGN";
            } else if ("3".equals(ngnForCode)) {
                ngnFOR = "IMS华为NGN";
            } else if ("4".equals(ngnForCode)) {
                ngnFOR = "IMS中兴NGN";
            }
            ngnFOR_edit.setText(ngnFOR);

            ipaddress_edit.setText(CommonUtils.turn2String(intent.getCharSequenceExtra("ipAddress")));
            macaddress_edit.setText(CommonUtils.turn2String(intent.getCharSequenceExtra("macAddress")));

            // deviceId is read last, just before the OLT request that needs it; the button
            // handlers also read this field when clicked.
            deviceId = CommonUtils.turn2String(intent.getCharSequenceExtra("deviceId"));
            refreshView(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            shortMessage(getString(R.string.msg_community_device_load_failed));
        }
    }

    @Override
    protected void clickTitleAction(int id) {
        // The base class handles the id first; this override then adds the left title button,
        // which closes the screen with RESULT_CANCELED.
        super.clickTitleAction(id);
        switch (id) {
        case R.id.btn_title_left:

            setResult(RESULT_CANCELED);
            finish();
            break;

        default:
            break;
        }
    }

    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setRightMenuImage(4);
        headerTitleBar.setTitle(getString(R.string.label_community_device_title));

        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });

        btn_updateDevice = (Button) findViewById(R.id.btn_community_device_detail);
        // Only the save button uses the activity's own onClick; the other buttons get their own
        // listeners below.
        btn_updateDevice.setOnClickListener(CommunityDeviceDetailActivity.this);

        btn_port = (Button) findViewById(R.id.btn_port_device_detail);
        btn_business = (Button) findViewById(R.id.btn_business_device_detail);
        btn_address = (Button) findViewById(R.id.btn_address_device_detail);
        btn_two_dimension_code = (Button) findViewById(R.id.btn_two_dimension_code_device_detail);

        // Each of these listeners reads deviceId when clicked, not when set up, so they see the
        // value getData stores.
        btn_port.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.setClass(CommunityDeviceDetailActivity.this, CommunityPortManagementActivity.class);
                startActivity(intent);
            }
        });

        btn_business.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.setClass(CommunityDeviceDetailActivity.this, CommunityBusinessInfoActivity.class);
                startActivity(intent);

            }
        });

        // Besides deviceId, the address screen also receives subType, addressId and
        // uptownTypeValue as launch extras.
        btn_address.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("subType", subType);
                intent.putExtra("addressId", addressId);
                intent.putExtra("uptownTypeValue", uptownTypeValue);
                intent.setClass(CommunityDeviceDetailActivity.this, CommunityOverlayAddressRemoveActivity.class);
                startActivity(intent);

            }
        });

        btn_two_dimension_code.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CommunityDeviceDetailActivity.this, ScanningActivity.class);
                // The reply arrives in onActivityResult, matched by REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        name_edit = (EditText) findViewById(R.id.name_edit_device_detail);
        deviceType_edit = (EditText) findViewById(R.id.deviceType_edit_device_detail);
        subTypeName_edit = (EditText) findViewById(R.id.subTypeName_edit_device_detail);

        manufacturer_spinner = (CustomSpinner) findViewById(R.id.manufacturer_spinner_device_detail);
        // The spinner is disabled here, before getData fills its entries and sets its selection.
        manufacturer_spinner.setEnabled(false);

        ngnCode_edit = (EditText) findViewById(R.id.ngnCode_edit_device_detail);
        ngnFOR_edit = (EditText) findViewById(R.id.ngnFOR_edit_device_detail);

        macaddress_edit = (EditText) findViewById(R.id.macaddress_edit_device_detail);
        ipaddress_edit = (EditText) findViewById(R.id.ipaddress_edit_device_detail);

        oltMainPortName_edit = (EditText) findViewById(R.id.oltMainPortName_edit_device_detail);
        oltIp_edit = (EditText) findViewById(R.id.oltip_edit_device_detail);

    }

    // 以id为参数，获得显示数据。
    private void refreshView(String deviceid) {
        // The true flag and REFRESH_VIEW go to the service; the reply comes back to mHandler with
        // what set to REFRESH_VIEW.
        communityManagementService.listneedDeviceDetOrder(true, deviceid, REFRESH_VIEW);

    }

    private void saveView(String constuct_order, String name) {

        // Sends the JSON of the edited device and the original name; the edited name, if any, is
        // inside the JSON. The reply comes back under SUBMIT_DONE.
        communityManagementService.saveDeviceOrder(true, constuct_order, name, SUBMIT_DONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hosted, the parent handles all keys, including Back.
        if (getParent() == null) {
            return super.onKeyDown(keyCode, event);
        }
        return getParent().onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_community_device_detail:
            // All four fields are read as strings through turn2String before validation.
            String ipAddress = CommonUtils.turn2String(ipaddress_edit.getText());
            String macAddress = CommonUtils.turn2String(macaddress_edit.getText());
            String oltIp = CommonUtils.turn2String(oltIp_edit.getText());
            String oltMainPortName = CommonUtils.turn2String(oltMainPortName_edit.getText());
            String ip = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
                    + "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";// 验证IP地址是否正确
            // mac1 takes six hex pairs with a space, colon or hyphen before each later pair; the
            // separator may differ from pair to pair. For example, "AA:BB:CC:DD:EE:FF" matches.
            // mac2 takes twelve hex digits with no separators, such as "AABBCCDDEEFF".
            String mac1 = "^([0-9a-fA-F]{2})(([\\s:-][0-9a-fA-F]{2}){5})$"; // 验证MAC地址是否正确
            String mac2 = "^([0-9a-fA-F]{2})(([0-9a-fA-F]{2}){5})$";
            // The MAC is required, so this check comes before any format check.
            if (macAddress == null || "".equals(macAddress)) {
                new AlertDialog.Builder(CommunityDeviceDetailActivity.this).setTitle("提示").setMessage("MAC地址不能为空！")
                        .setPositiveButton("确定", null).create().show();
            } else {
                // An empty IP is allowed; a non-empty one must match the pattern. The IP is
                // checked before the MAC, so only one error dialog shows per tap.
                if ("".equals(ipAddress) || ipAddress.matches(ip)) {
                    if (macAddress.matches(mac1) || macAddress.matches(mac2)) {
                        // Ids and codes come from the launch Intent, not from the form; the
                        // editable values are read again from their fields.
                        DeviceOrder deviceOrder = new DeviceOrder();

                        deviceOrder.setSubType(subType);
                        deviceOrder.setDeviceId(deviceId);
                        deviceOrder.setDevicetypeid(deviceTypeId);
                        deviceOrder.setDomain_(domain);

                        // manufacturer keeps the launch value unless the spinner listener has fired.
                        deviceOrder.setManufacturer(manufacturer);
                        deviceOrder.setName(CommonUtils.turn2String(name_edit.getText()));
                        deviceOrder.setNgnCode(CommonUtils.turn2String(ngnCode_edit.getText()));
                        deviceOrder.setNgnFOR(ngnForCode);

                        deviceOrder.setIpaddress(CommonUtils.turn2String(ipaddress_edit.getText()));
                        deviceOrder.setMacaddress(CommonUtils.turn2String(macaddress_edit.getText()));
                        deviceOrder.setOltIp(CommonUtils.turn2String(oltIp_edit.getText()));
                        deviceOrder.setOltMainPortName(CommonUtils.turn2String(oltMainPortName_edit.getText()));
                        // Uses the service's own Gson instance, so the JSON matches how the
                        // service serializes elsewhere.
                        Gson gson = communityManagementService.getGsonInstance();
                        String constuct_order = gson.toJson(deviceOrder);

                        try {
                            // saveView only queues the request; a thrown exception is only printed
                            // and the user sees no message.
                            saveView(constuct_order, oldDeviceName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new AlertDialog.Builder(CommunityDeviceDetailActivity.this).setTitle("提示").setMessage("请输入正确的MAC地址！")
                                .setPositiveButton("确定", null).create().show();
                    }
                } else {
                    new AlertDialog.Builder(CommunityDeviceDetailActivity.this).setTitle("提示").setMessage("请输入正确的IP地址！")
                            .setPositiveButton("确定", null).create().show();
                }

            }
            break;

        default:
            break;
        }
    }
}
