/*
 * Runs a screen that either binds a mobile number or resets a password through an SMS captcha
 * exchanged with the server. The text currently on the submit button acts as the state: submitOpt
 * reads it to decide whether to request a code, check the code, or send the final change. Server
 * replies arrive as messages on mHandler, which moves the screen to its next step and may switch
 * modifyType to a "without captcha" variant. An SMS receiver, live for 60 seconds after a code is
 * sent, pulls the code from the message, fills it in and submits again.
 */
package cn.mr.ams.android.view.system;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.PdaBindUserInfoDto;
import cn.mr.ams.android.exception.InvalidArgumentException;
import cn.mr.ams.android.utils.PhoneUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>标题: ModifyUserInfoActivity</p>
 * <p>描述: 个人信息修改界面</p>
 */
public class ModifyUserInfoActivity extends BaseAmsActivity implements View.OnClickListener {
    /**
     * 修改用户信息页面跳转请求传参
     */
    public static final String INTENT_MODIFY_USER_TYPE = "modify_user_type";
    /**
     * Keys for the result extras written by loginByModifySuccess; INTENT_MODIFY_USER_TYPE is also
     * read in initData to pick the starting mode.
     */
    public static final String INTENT_LOGINANEM = "loginname";
    public static final String INTENT_PASSWORD = "password";
    public static final String INTENT_MOBILE_NUMBER = "mobile_number";

    /**
     * 修改用户信息类型
     */
    public static final int MODIFY_USER_MOBILE_WITH_CAPTCHA = 0;    // 绑定手机号（带captcha验证）
    /**
     * Types 1 and 3 are set at runtime by mHandler when the code request fails with data "1" for
     * the device's own number; initCurrentView sets no title and shows no number or login section
     * for them.
     */
    public static final int MODIFY_USER_MOBILE_WITHOUT_CAPTCHA = 1; // 绑定手机号(不带captcha验证，直接用captcha登入)
    public static final int MODIFY_USER_PASSWORD_WITH_CAPTCHA = 2;  // 修改用户密码(带captcha验证)
    public static final int MODIFY_USER_PASSWORD_WITHOUT_CAPTCHA = 3;    //修改用户密码（不带captcha验证）

    /**
     * Message "what" passed to getRandomPassword and matched in mHandler; being a
     * constant-initialised final field, it is allowed as a case label.
     */
    private final int GET_RANDOM_PASSWORD = 1;

    private LinearLayout mLayoutLogin;
    private EditText mEtLoginname;

    private LinearLayout mLayoutModifyPassword;
    private EditText mEtPasswordNew;
    private EditText mEtPasswordConfirm;
    private Button mBtAutoPassword;

    private LinearLayout mLayoutBindMobile;
    private EditText mEtBindMobile;

    private LinearLayout mLayoutCaptcha;
    private EditText mEtCaptcha;

    private Button mBtnCancel;
    private Button mBtnSubmit;
    private Button mBtnEnterMain;

    /**
     * Can change after start-up: mHandler replaces 0 with 1 and 2 with 3, and every later branch
     * reads the new value.
     */
    private int modifyType = 0;
    /**
     * True when the number or login name sent for a code equals tellNumber; mHandler only takes
     * the no-captcha path when it is true.
     */
    private boolean isSame = false;
    PdaBindUserInfoDto bindUserInfo;
    /**
     * Code returned by the server, stored only once the user confirms the "code sent" dialog;
     * while it is null, every captcha check fails.
     */
    private String verifiCode;
    /**
     * Device number from PhoneUtils; it may be null, and then isSame is always false.
     */
    private String tellNumber = null;

    private CommonService commService;
    private OrderCommonService orderCommService;

    private InterceptSmsReceiver smsReceiver = null;
    /**
     * One daemon timer is reused; each new code request cancels the previous task so that only the
     * latest 60-second window closes the receiver.
     */
    private Timer smsReceiveTimer;
    private TimerTask smsReceiveTimerTask;
    /**
     * Code taken from an incoming SMS; setCaptchaView uses it if it arrived before the dialog was
     * confirmed.
     */
    private String smsVerifiCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_userinfo);
        commService = new CommonService(this);
        commService.setHandler(mHandler);
        orderCommService = new OrderCommonService(this);
        orderCommService.setHandler(mHandler);
        // Order matters: initData sets tellNumber and modifyType, which initView reads, and
        // initListener needs the views that initView looks up.
        initData();
        initView();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the receiver if the timer has not done so yet, so it does not outlive the
        // activity.
        unregisterSmsReceiver();
    }

    private void initData() {
        //初始化数据
        Intent intent = getIntent();
        bindUserInfo = new PdaBindUserInfoDto();
        // A missing extra defaults to 0, the bind-mobile-with-captcha mode.
        modifyType = intent.getIntExtra(INTENT_MODIFY_USER_TYPE, MODIFY_USER_MOBILE_WITH_CAPTCHA);
        tellNumber = PhoneUtils.getMobileNumber(this);
    }

    private void initView() {
        //初始化界面
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);

        mLayoutLogin = (LinearLayout) findViewById(R.id.ll_password_login);
        mEtLoginname = (EditText) findViewById(R.id.et_password_login);
        // Login name starts as the device number so that, unchanged, isSame becomes true for a
        // password reset.
        if (tellNumber != null)
            mEtLoginname.setText(tellNumber);

        mLayoutModifyPassword = (LinearLayout) findViewById(R.id.ll_modify_password);
        mEtPasswordNew = (EditText) findViewById(R.id.et_password_new);
        mEtPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        mBtAutoPassword = (Button) findViewById(R.id.bt_auto_password);

        mLayoutBindMobile = (LinearLayout) findViewById(R.id.ll_bind_mobile_number);
        mEtBindMobile = (EditText) findViewById(R.id.et_bind_mobile_number);

        mLayoutCaptcha = (LinearLayout) findViewById(R.id.ll_captcha);
        mEtCaptcha = (EditText) findViewById(R.id.et_captcha);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnSubmit = (Button) findViewById(R.id.btn_modify_opt);
        mBtnEnterMain = (Button) findViewById(R.id.btn_enter_main);

        initCurrentView();
    }

    private void initCurrentView() {
        // Only types 0 and 2 get a title and section; every type starts with the button on "get
        // captcha" and the password and captcha sections hidden.
        if (MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType) {
            //修改密码的界面
            headerTitleBar.setTitle("找回密码");
            mLayoutLogin.setVisibility(View.VISIBLE);
            mLayoutBindMobile.setVisibility(View.GONE);
        } else if (modifyType == MODIFY_USER_MOBILE_WITH_CAPTCHA) {
            //绑定手机号码的界面
            headerTitleBar.setTitle("绑定手机号");
            mEtBindMobile.setText(PhoneUtils.getMobileNumber(this));
            mLayoutLogin.setVisibility(View.GONE);
            mLayoutBindMobile.setVisibility(View.VISIBLE);
            //在绑定手机号界面显示进入主页
            mBtnCancel.setVisibility(View.GONE);
            mBtnEnterMain.setVisibility(View.VISIBLE);
        }

        // This label puts submitOpt into its "request a code" branch.
        mBtnSubmit.setText(R.string.label_get_captcha);
        mLayoutModifyPassword.setVisibility(View.GONE);
        mLayoutCaptcha.setVisibility(View.GONE);
    }

    /**
     * Runs after the user confirms the "code sent" dialog: password modes get the "next" label
     * (captcha check only), bind modes get "submit" (send the change).
     */
    private void setCaptchaView() {
        if (MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType || MODIFY_USER_PASSWORD_WITHOUT_CAPTCHA == modifyType) {
            mBtnSubmit.setText(R.string.reset_password_next);
            mLayoutLogin.setVisibility(View.GONE);
        } else if (modifyType == MODIFY_USER_MOBILE_WITH_CAPTCHA || MODIFY_USER_MOBILE_WITHOUT_CAPTCHA == modifyType) {
            mBtnSubmit.setText(R.string.common_submit);
            mLayoutBindMobile.setVisibility(View.GONE);
        }
        mLayoutCaptcha.setVisibility(View.VISIBLE);
        // If the SMS was caught before the dialog closed, the code is filled in and submitted at
        // once, with no tap needed.
        if (StringUtils.isNumeric(smsVerifiCode)) {
            mEtCaptcha.setText(StringUtils.toString(smsVerifiCode));
            submitOpt();
        }
    }

    /**
     * 修改用户信息成功，重新登入
     */
    private void loginByModifySuccess() {
        // Sends back the launching intent with the login name, new password and number so the
        // caller can log in again with them.
        Intent intent = getIntent();
        intent.putExtra(INTENT_MODIFY_USER_TYPE, modifyType);
        intent.putExtra(INTENT_LOGINANEM, StringUtils.toString(mEtLoginname.getText()));
        intent.putExtra(INTENT_PASSWORD, StringUtils.toString(mEtPasswordNew.getText()));
        intent.putExtra(INTENT_MOBILE_NUMBER, StringUtils.toString(mEtBindMobile.getText()));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Password modes move from captcha entry to new-password entry; type 1 only hides the number
     * field, because submitOpt sends straight after it.
     */
    private void afterCaptchaView() {
        if (MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType || MODIFY_USER_PASSWORD_WITHOUT_CAPTCHA == modifyType) {
            mBtnSubmit.setText(R.string.common_submit);
            mLayoutCaptcha.setVisibility(View.GONE);
            mLayoutModifyPassword.setVisibility(View.VISIBLE);
            // When the login name equals the device number, the login row is hidden for the
            // password step.
            if (isSame) {
                mLayoutLogin.setVisibility(View.GONE);
            }
        } else if (MODIFY_USER_MOBILE_WITHOUT_CAPTCHA == modifyType) {
            mBtnSubmit.setText(R.string.common_submit);
            mLayoutBindMobile.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        //初始化监听器
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });

        mBtAutoPassword.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnEnterMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }
            case R.id.bt_auto_password: {
                //生成密码
                autoCreatePassword(6);
                break;
            }
            case R.id.btn_modify_opt: {
                //执行修改绑定手机操作
                submitOpt();
                break;
            }
            case R.id.btn_enter_main: {
                //进入主页
                intentMenuMain();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sends an empty request; the generated password comes back as a GET_RANDOM_PASSWORD message
     * and fills both password fields.
     */
    private void autoCreatePassword(int length) {
        PdaRequest<String> req = new PdaRequest<String>();
        String reqeusrJson = orderCommService.toJson(req);
        this.commService.getRandomPassword(reqeusrJson, true, GET_RANDOM_PASSWORD);
    }

    /**
     * Finishes this screen so Back does not return to it from the main menu.
     */
    private void intentMenuMain() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 提交操作请求（目前包括：提交获取验证码，监听智能接受短信，提交绑定手机号操作）
     */
    private void submitOpt() {

        // Matches on the visible label: "next" checks the captcha, "get captcha" asks the server
        // for a code, any other label (the "submit" label) sends the change.
        if (getString(R.string.reset_password_next).equals(mBtnSubmit.getText())) {
            //下一步操作
            String strVerifi = StringUtils.toString(mEtCaptcha.getText());
            // The typed code must equal exactly the one the server returned; a null verifiCode
            // rejects any input.
            if (verifiCode != null && verifiCode.equals(strVerifi)) {
                afterCaptchaView();
            } else {
                shortMessage(getString(R.string.label_captcha_invalid));
            }
        } else if (getString(R.string.label_get_captcha).equals(mBtnSubmit.getText())) {
            //向服务器提交获取短信验证码操作
            PdaRequest<List<KeyValueDto<String>>> pdaRequest = new PdaRequest<List<KeyValueDto<String>>>();
            List<KeyValueDto<String>> data = new ArrayList<KeyValueDto<String>>();
            //codeType 3：绑定手机号，4：找回密码
            if (modifyType == MODIFY_USER_MOBILE_WITH_CAPTCHA) {
                String num = StringUtils.toString(mEtBindMobile.getText());
                // equals on the typed number with tellNumber null gives false, so no match is
                // possible without a device number.
                if (num.equals(tellNumber) == true) {
                    isSame = true;
                } else {
                    isSame = false;
                }
                data.add(new KeyValueDto<String>("loginNameOrMobile", num));
                data.add(new KeyValueDto<String>("codeType", "3"));
            } else if (MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType) {
                if (StringUtils.toString(mEtLoginname.getText()).equals(tellNumber) == true) {
                    isSame = true;
                } else {
                    isSame = false;
                }
                data.add(new KeyValueDto<String>("loginNameOrMobile", StringUtils.toString(mEtLoginname.getText())));
                data.add(new KeyValueDto<String>("codeType", "4"));
            }
            pdaRequest.setData(data);
            String reqeusrJson = orderCommService.toJson(pdaRequest);
            this.orderCommService.getVerificationCode(reqeusrJson);

        } else {
            // Only type 0 checks the captcha here; type 1 reaches this point from mHandler with no
            // code, and password modes checked it at the "next" step.
            if (modifyType == MODIFY_USER_MOBILE_WITH_CAPTCHA) {
                //执行绑定手机号码操作
                String strVerifi = StringUtils.toString(mEtCaptcha.getText());
                if (verifiCode == null || !verifiCode.equals(strVerifi)) {
                    shortMessage(getString(R.string.label_captcha_invalid));
                    return;
                }
            }

            PdaRequest<PdaBindUserInfoDto> req = new PdaRequest<PdaBindUserInfoDto>();
            bindUserInfo.setType(StringUtils.toString(modifyType));
            bindUserInfo.setMobileNumber(StringUtils.toString(mEtBindMobile.getText()));
            // The user id is added only when a stored user record exists; otherwise it is left
            // unset.
            if (globalAmsApp.getAidDBHelper().getPdaUserInfo() != null) {
                bindUserInfo.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserId());
            }
            bindUserInfo.setLoginname(StringUtils.toString(mEtLoginname.getText()));
            bindUserInfo.setCaptcha(StringUtils.toString(mEtCaptcha.getText()));

            // 修改密码
            if ((MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType || MODIFY_USER_PASSWORD_WITHOUT_CAPTCHA == modifyType)
                    && getString(R.string.common_submit).equals(mBtnSubmit.getText())) {

                // Password fields are read only for password modes at the final "submit" step; a
                // bind request carries no password.
                String newPwd = StringUtils.toString(mEtPasswordNew.getText());
                String confirmPwd = StringUtils.toString(mEtPasswordConfirm.getText());
                try {
                    if (checkNewPwd(newPwd, confirmPwd)) {
                        bindUserInfo.setPassword(newPwd);
                    } else {
                        return;
                    }
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                    // A failed rule shows its message and nothing is sent.
                    shortMessage(e.getMessage());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            req.setData(bindUserInfo);
            String reqeusrJson = this.commService.toJson(req);
            // 请求修改用户信息
            this.commService.modifyUserInfo(reqeusrJson);
        }
    }

    /**
     * 校验新密码
     *
     * @param newPwd     新密码
     * @param confirmPwd 确定密码
     * @return boolean 校验结果
     */
    private boolean checkNewPwd(String newPwd, String confirmPwd) throws Exception {

        // Returns true or throws; each rule has its own message. Length must be 6 to 16 inclusive
        // and checks run in order, so a 5-character password reports the length error before the
        // character-class one.
        if (StringUtils.isBlank(newPwd)) {
            throw new InvalidArgumentException("新密码不能为空！");
        }

        if (newPwd.length() < 6) {
            throw new InvalidArgumentException("新密码长度不能低于6个字符！");
        }

        if (newPwd.length() > 16) {
            throw new InvalidArgumentException("新密码长度不能大于16个字符！");
        }

        // 密码必须含有数字，小写字母，大写字母和其他符号
        String regexUpper = ".*[A-Z]+.*";
        String regexLower = ".*[a-z]+.*";
        String regexNum = ".*[0-9]+.*";
        // A symbol is any non-word character or an underscore.
        String regexSign = ".*[\\W\\_]+.*";

        // Example: "Abc12!" passes (A upper, bc lower, 12 digits, ! sign); "Abc123" fails because
        // it has no symbol.
        if (!(newPwd.matches(regexUpper)
                && newPwd.matches(regexLower)
                && newPwd.matches(regexNum)
                && newPwd.matches(regexSign))) {
            throw new InvalidArgumentException("新密码必须包含大小写字母，数字，符号四种字符！");
        }

        if (!newPwd.equals(confirmPwd)) {
            throw new InvalidArgumentException("确认密码与新密码不一致，请重新输入！");
        }

        return true;
    }

    /**
     * Called on every successful code request: re-registers the receiver and schedules it to be
     * removed after 60000 ms, that is 60 seconds.
     */
    private void startAndCloseReceiveTimer() {
        registerSmsReceiver();
        if (smsReceiveTimerTask != null) {
            smsReceiveTimerTask.cancel();
        }
        smsReceiveTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 关闭短信监听
                unregisterSmsReceiver();
            }
        };

        if (smsReceiveTimer == null) {
            smsReceiveTimer = new Timer(true);
        }

        // The task runs on the timer's background thread, not the UI thread.
        smsReceiveTimer.schedule(smsReceiveTimerTask, 60000);
    }

    /**
     * 注册短信监听器
     */
    private void registerSmsReceiver() {
        // Unregistering first keeps at most one receiver registered when codes are requested
        // again.
        unregisterSmsReceiver();
        smsReceiver = new InterceptSmsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(InterceptSmsReceiver.ACTION_RECEIVED_SMS);
        registerReceiver(smsReceiver, filter);
    }

    /**
     * 注销短信监听器
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
                // The field is cleared only after a successful unregister; if it throws, the
                // receiver stays referenced.
                smsReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner (non-static) class so it can write the captcha field and call submitOpt on the
     * activity.
     */
    class InterceptSmsReceiver extends BroadcastReceiver {
        // 系统短信广播action
        public static final String ACTION_RECEIVED_SMS = "android.provider.Telephony.SMS_RECEIVED";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_RECEIVED_SMS.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Each element of the "pdus" extra is one raw PDU byte array, decoded into a
                    // message.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    for (int i = 0; i < messages.length; i++) {
                        byte[] pdu = (byte[]) pdus[i];
                        messages[i] = SmsMessage.createFromPdu(pdu);
                    }
                    for (SmsMessage msg : messages) {
                        String content = msg.getMessageBody();
                        if (content != null && content.contains("合作方手机验证码短信提醒")) {
                            // 截取“验证码是”之后的6位验证码
                            int keywordIndex = content.indexOf("验证码是");
                            // The keyword is 4 characters, so the code is the 6 characters after
                            // it: with the keyword at index 10, substring(14, 20) is taken.
                            smsVerifiCode = content.substring(keywordIndex + 4, keywordIndex + 10);
                            if (StringUtils.isNumeric(smsVerifiCode)) {
                                mEtCaptcha.setText(StringUtils.toString(smsVerifiCode));
                                // While the button still reads "get captcha" the dialog is still
                                // open, so the code is only filled in; setCaptchaView submits it
                                // later.
                                if (!getString(R.string.label_get_captcha).equals(mBtnSubmit.getText())) {
                                    submitOpt();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The anonymous Handler holds the activity; the annotation silences the lint warning for that.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CommonService.MODIFY_USER_IFNO: {
                    //修改用户信息回调
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        if (MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType || MODIFY_USER_PASSWORD_WITHOUT_CAPTCHA == modifyType) {
                            loginByModifySuccess();
                        } else if (modifyType == MODIFY_USER_MOBILE_WITH_CAPTCHA || MODIFY_USER_MOBILE_WITHOUT_CAPTCHA == modifyType) {
                            intentMenuMain();
                        }
                    }
                    break;
                }
                case OrderCommonService.GET_VERFICATION_CODE: {
                    //获取验证码回调
                    final PdaResponse<String> response = (PdaResponse<String>) msg.obj;
                    if (modifyType == MODIFY_USER_MOBILE_WITH_CAPTCHA) {
                        // 绑定手机号
                        if (response.isSuccess()) {
                            // The SMS window opens as soon as the server accepts, before the user
                            // dismisses the dialog.
                            startAndCloseReceiveTimer();
                            promp(getString(R.string.reset_captcha_be_send_to_phone) + mEtBindMobile.getText(), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    verifiCode = response.getData();
                                    setCaptchaView();
                                }
                            });
                        } else {
                            // Data "1" together with the device's own number skips the captcha:
                            // the type becomes 1 and the bind request is sent at once, without
                            // verifiCode.
                            if (response.getData() != null && response.getData().equals("1") && isSame) {
                                modifyType = MODIFY_USER_MOBILE_WITHOUT_CAPTCHA;
                                afterCaptchaView();
                                submitOpt();
                            } else {
                                promp(response.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        }
                    } else if (MODIFY_USER_PASSWORD_WITH_CAPTCHA == modifyType) {
                        if (response.isSuccess()) {
                            startAndCloseReceiveTimer();
                            promp(response.getMessage(), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    verifiCode = response.getData();
                                    setCaptchaView();
                                }
                            });
                        } else {
                            // Here data "1" switches to type 3 and shows the new-password fields,
                            // and the user then submits them by tapping.
                            if (!response.isSuccess()) {
                                if (response.getData() != null && response.getData().equals("1") && isSame) {
                                    modifyType = MODIFY_USER_PASSWORD_WITHOUT_CAPTCHA;
                                    afterCaptchaView();
                                } else {
                                    promp(response.getMessage(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;
                }

                //接收自动生成的密码
                case GET_RANDOM_PASSWORD: {
                    // On success the one generated password goes into both the new and the confirm
                    // field, so the equality check passes.
                    PdaResponse<String> response = (PdaResponse<String>) msg.obj;
                    if (response.isSuccess()) {
                        mEtPasswordNew.setText(response.getData());
                        mEtPasswordConfirm.setText(response.getData());
                    } else {
                        shortMessage(response.getMessage());
                    }

                }
            }
        }

        ;
    };
}
