/*
 * Completion reply form for a complaint order. Two radio groups set the reject flag and the result
 * flag on emosRecord as "1" or "0". Submit writes the handling process and result text into the
 * record's reply comments and commits it through ComplainOrderService. A true commit result routed
 * back through mHandler closes the screen.
 */
package cn.mr.ams.android.view.order.housekeeping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.dto.gims.EmosConstructionRecordDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.ComplainOrderService;

/**
 * 投诉工单完工回单页面
 */
public class HousekeepingFinishActivity extends OrderBaseActivity implements View.OnClickListener
{
    private RadioGroup mRbReject;
    private RadioGroup mRbSuccess;

    private EditText mEtHandleProcess;
    private EditText mEtHandleResult;

    /**
     * One record serves the whole screen: initData sets its flags, the radio listeners update
     * them, and subitOrder fills in the comments before each commit.
     */
    private EmosConstructionRecordDto        emosRecord         = new EmosConstructionRecordDto();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping_finish);
        complainOrderService = new ComplainOrderService(this);
        // The handler is set before any commit can happen, so the COMMIT_COMPLAIN_ORDER_PHONE
        // result reaches mHandler.
        complainOrderService.setHandler(mHandler);
        initData();
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        complainOrder = (ComplainOrderDto) getIntent().getSerializableExtra("complain_content");
        // Both flags start at "0", and these defaults are sent if the user never changes either
        // radio group.
        emosRecord.setIsReject("0");
        emosRecord.setIsResult("0");
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        mRbReject = (RadioGroup) findViewById(R.id.isRejected_result);
        mRbSuccess = (RadioGroup) findViewById(R.id.compconstruct_result);
        mEtHandleProcess = (EditText) findViewById(R.id.handle_process);
        mEtHandleResult = (EditText) findViewById(R.id.handle_result);
        mBtnSubmit = (Button) findViewById(R.id.btn_order_submit);
        mBtnCancel = (Button) findViewById(R.id.btn_order_cancel);
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        mRbReject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.reject_btn:
                        // Reject selects "1" and normal selects "0"; any other checked id leaves
                        // the flag as it was.
                        emosRecord.setIsReject("1");
                        break;
                    case R.id.normal_btn:
                        emosRecord.setIsReject("0");
                        break;
                }
            }
        });

        mRbSuccess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.fail_btn:
                        // Fail selects "1" and success selects "0", the same encoding as the
                        // reject flag.
                        emosRecord.setIsResult("1");
                        break;
                    case R.id.sucess_btn:
                        emosRecord.setIsResult("0");
                        break;
                }
            }
        });

        mBtnSubmit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case ComplainOrderService.COMMIT_COMPLAIN_ORDER_PHONE:
                    // msg.obj carries a Boolean; false keeps the form open so the user can
                    // resubmit.
                    boolean isSuccess = (Boolean)msg.obj;
                    if(isSuccess)
                    {
                        finish();
                    }
                    break;
            }
        };
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_order_cancel:
                finish();
                break;

            case R.id.btn_order_submit:
            {
                try
                {
                    subitOrder();
                }
                catch (UnsupportedOperatException e)
                {
                    e.printStackTrace();
                    // A commit that throws UnsupportedOperatException shows its message and leaves
                    // the form open.
                    shortMessage(e.getMessage());
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private void subitOrder() throws UnsupportedOperatException
    {
        Long objId = complainOrder.getId();
        Long stepId = complainOrder.getStepId();
        // Each submit builds the reply comments afresh from the current input.
        StringBuffer buff = new StringBuffer();
        // The two parts are joined without a separator. For example, process "A" and result "B"
        // give "处理过程：A处理结果：B".
        buff.append("处理过程：").append(mEtHandleProcess.getText());
        buff.append("处理结果：").append(mEtHandleResult.getText());
        emosRecord.setReplyComments(buff.toString());
        // The user flag comes from the app-wide globalAmsApp object, while the order id and step
        // id come from the intent's complaint DTO.
        complainOrderService.commitComplainOrderPhone(objId, stepId, globalAmsApp.getUserFlag(), emosRecord);
   }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Back finishes the activity and still passes the key to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
