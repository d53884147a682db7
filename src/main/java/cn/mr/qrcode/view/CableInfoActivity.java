/*
 * Shows the details of one optic identified by the cableDetails intent extra. onCreate binds the
 * fields and starts an AsyncTask whose background step calls the resOptic web service and parses
 * the JSON reply into optic. Failures become message codes posted to mHandler, which shows one
 * toast per code on the main thread. The task then always posts REFRESH_VIEW, and initView fills
 * the fields only when optic was loaded.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.Optic;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CableInfoActivity extends BaseRealLightActivity {

    /**
     * Message codes for mHandler: REFRESH_VIEW fills the fields, and the other three pick which
     * failure toast appears.
     */
    private static final int REFRESH_VIEW = 0;

    private static final int REFRESH_ERROR = 1;

    private static final int REFRESH_JSON = 2;

    private static final int REFRESH_SYSTEM = 3;

    private EditText et_name;

    private EditText et_logicalcode;

    /**
     * Assigned from an EditText cast, which a TextView field can hold since EditText extends
     * TextView.
     */
    private TextView et_type;

    private EditText et_length;

    private EditText et_asite;

    private EditText et_zsite;

    private EditText et_aroom;

    private EditText et_zroom;

    private EditText et_aport;

    private EditText et_zport;

    private EditText et_businessType;

    private EditText et_businessStatus;

    private EditText et_businessLevel;

    // 光缆编码
    private String cableDetails;

    /**
     * Written by the background step and read by initView on the main thread once REFRESH_VIEW is
     * handled; it stays null when loading fails.
     */
    Optic optic;

    /**
     * Created with the activity on the main thread, so messages sent from doInBackground are
     * handled there and the toasts and view updates run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_VIEW) {
                initView();
            } else if (msg.what == REFRESH_ERROR) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.msg_exception_data), Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == REFRESH_JSON) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.msg_exception_parse_data), Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == REFRESH_SYSTEM) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.msg_exception_system), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable_info);
        
        ProcessManager.activityList.add(this);
        
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.zxing_cable_details));
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });
        
        et_name = (EditText) findViewById(R.id.et_zxing_cable_info_name);
        et_logicalcode = (EditText) findViewById(R.id.et_zxing_cable_info_logicalcode);
        et_type = (EditText) findViewById(R.id.et_zxing_cable_info_type);
        et_length = (EditText) findViewById(R.id.et_zxing_cable_info_length);
        et_asite = (EditText) findViewById(R.id.et_zxing_cable_info_asite);
        et_zsite = (EditText) findViewById(R.id.et_zxing_cable_info_zsite);
        et_aroom = (EditText) findViewById(R.id.et_zxing_cable_info_aroom);
        et_zroom = (EditText) findViewById(R.id.et_zxing_cable_info_zroom);
        et_aport = (EditText) findViewById(R.id.et_zxing_cable_info_aport);
        et_zport = (EditText) findViewById(R.id.et_zxing_cable_info_zport);
        et_businessType = (EditText) findViewById(R.id.et_zxing_cable_info_business_type);
        et_businessStatus = (EditText) findViewById(R.id.et_zxing_cable_info_business_status);
        et_businessLevel = (EditText) findViewById(R.id.et_zxing_cable_info_business_level);
        // 初始化相关参数
        initParam();
        refreshView();

    }

    public void initParam() {
        // Cast to String; if the extra is absent this is null, and that null is what init passes
        // to addRequestProp.
        cableDetails = (String) getIntent().getSerializableExtra("cableDetails");
    }

    private void refreshView() {
        AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

            @Override
            protected void onPreExecute() { // used to show progress dialog
                baseDialog = new ProgressDialog(CableInfoActivity.this);
                baseDialog.setMessage(getString(R.string.msg_loading));
                baseDialog.show();
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Object... params) {
                // Runs on a background thread, so the network call in init stays off the UI
                // thread; the returned string is not used.
                return init();
            }

            @Override
            protected void onPostExecute(String info) {
                super.onPostExecute(info);
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                // Sent on every outcome; any failure message was already queued by init, so its
                // toast is handled before initView, which then returns early.
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }

        };
        refreshTask.execute();
    }

    private String init() {
        try {
            WebService webservice = new WebService("resOptic",
                    "http://203.0.113.97/GuanXianWSIFC/services/QRCodeService?wsdl");
            webservice.addRequestProp("arg0", cableDetails);
            String opticStr = webservice.getResponse("QRCode");
            // A null or blank reply is turned into InvalidParamException so it reaches the
            // REFRESH_ERROR toast instead of the parser.
            if (opticStr == null || opticStr.trim().equals("")) {
                throw new InvalidParamException(getString(R.string.msg_exception_api));
            }
            Gson gson = new Gson();
            optic = gson.fromJson(opticStr, Optic.class);
            // A reply that parses to null, such as the JSON literal null, leaves optic null, so
            // initView later shows nothing.
            if (null == optic) {
                alert(R.string.msg_query_detail_fail);
            }
        } catch (JsonSyntaxException e) {
            mHandler.sendEmptyMessage(REFRESH_JSON);
        } catch (InvalidParamException e) {
            mHandler.sendEmptyMessage(REFRESH_ERROR);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(REFRESH_SYSTEM);
        }
        return "";
    }

    public void initView() {
        // nothing to show when loading failed
        if (optic == null) {
            return;
        }
        et_name.setText(optic.getName());
        et_logicalcode.setText(optic.getLogicalcode());
        et_type.setText(optic.getType());
        et_length.setText(optic.getLength());
        et_asite.setText(optic.getAsite());
        et_zsite.setText(optic.getZsite());
        et_aroom.setText(optic.getAroom());
        et_zroom.setText(optic.getZroom());
        et_aport.setText(optic.getAport());
        et_zport.setText(optic.getZport());
        et_businessType.setText(optic.getBusinessType());
        et_businessStatus.setText(optic.getBusinessStatus());
        et_businessLevel.setText(optic.getBusinessLevel());
    }
    
}
