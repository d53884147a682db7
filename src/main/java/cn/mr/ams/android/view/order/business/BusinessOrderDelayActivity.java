/*
 * A form that asks the server to delay a business order, shown as a child screen that uses its
 * parent's action bar. The user enters a delay duration and a remark. delayOrder checks that the
 * duration is present and parses as a float, then that the remark is not empty, and only then
 * sends workflowId, the duration and the remark through BusinessOpenService. A successful
 * DELAY_ORDER reply closes the screen.
 */
package cn.mr.ams.android.view.order.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

public class BusinessOrderDelayActivity extends OrderBaseActivity {

    EditText mEtDelayEdit;
    EditText mEtCommentsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order_delay);
        businessOpenService = new BusinessOpenService(this);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerTitleBar.setTitle(R.string.business_open_construct_delay);
    }

    private void initData() {
        pubBusinessOrder = (PubBusinessOrderDto) getIntent().getParcelableExtra("business_order_content");
        // The order extra is required; its id becomes the workflow id sent with the delay request.
        workflowId = pubBusinessOrder.getId();
    }

    private void initView() {
        // The title bar belongs to the parent activity, so this screen must be hosted by a parent.
        headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
        mEtDelayEdit = (EditText) findViewById(R.id.delayTime_edit);
        mEtCommentsEdit = (EditText) findViewById(R.id.comments_edit);

        mBtnCancel = (Button) findViewById(R.id.btn_order_cancel);
        mBtnSubmit = (Button) findViewById(R.id.btn_order_submit);
    }

    private void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayOrder();
            }
        });
    }

    /**
     * Checks are done in a fixed order and only the first failure is reported. An empty duration
     * is reported first, then a duration that does not parse as a float, then an empty remark. For
     * example, "1.5" parses to 1.5 and is accepted, while a parse result of null is reported as a
     * bad format.
     */
    private void delayOrder() {
        String delayTimeStr = mEtDelayEdit.getText().toString();
        String comments = mEtCommentsEdit.getText().toString();

        if (delayTimeStr == null || "".equals(delayTimeStr)) {
            shortMessage("延时时长不能为空");
        } else {
            Float delayTime = FormatUtils.toFloat(delayTimeStr);
            if (delayTime == null) {
                shortMessage("延时时长格式不正确");
            } else if (comments == null || "".equals(comments)) {
                shortMessage("备注不能为空");
            } else {
                // The handler is attached only at submit time. DELAY_ORDER with true closes the
                // screen; on failure the screen stays open so the user can submit again.
                businessOpenService.setHandler(new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                        case BusinessOpenService.DELAY_ORDER:
                            boolean isSuccess = (Boolean) msg.obj;
                            if (isSuccess) {
                                finish();
                            }
                            break;
                        }
                    };
                });
                businessOpenService.delayOrder(workflowId, delayTime, comments);
            }
        }
    }

    /**
     * Back closes the screen directly, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
