/*
 * Collects a delay duration and a comment for one complaint order and submits them as a delay
 * request. The order comes from the "complain_content" intent extra, and its id is used as
 * workflowId. Submitting validates both fields, then sends them through the business-open service.
 * The screen closes only when the handler reports success.
 */
package cn.mr.ams.android.view.order.complain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.BusinessOpenService;

/**
 * 投诉延时类
 */
public class ComplainOrderDelayActivity extends OrderBaseActivity {

	EditText mEtDelayEdit;
	EditText mEtCommentsEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_delay);

		businessOpenService = new BusinessOpenService(this);

		this.initData();
		this.initView();
		this.initListener();
	}

	private void initData() {
		complainOrder = (ComplainOrderDto) getIntent().getParcelableExtra("complain_content");
		// Without the extra an empty order is used, so getId still returns a value instead of
		// failing.
		if (complainOrder == null) {
			complainOrder = new ComplainOrderDto();
		}
		workflowId = complainOrder.getId();
	}

	private void initView() {
		mEtDelayEdit = (EditText) findViewById(R.id.delayTime_edit);
		mEtCommentsEdit = (EditText) findViewById(R.id.comments_edit);
		mBtnCancel = (Button) findViewById(R.id.btn_order_cancel);
		mBtnSubmit = (Button) findViewById(R.id.btn_order_submit);
	}

	private void initListener() {
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComplainOrderDelayActivity.this.finish();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delayOrder();
			}
		});
	}

	private void delayOrder() {
		String delayTimeStr = mEtDelayEdit.getText().toString();
		String comments = mEtCommentsEdit.getText().toString();

		// Checks run in order: empty duration, then a duration FormatUtils.toFloat cannot parse
		// (null), then empty comment. Each failure shows a message and sends nothing.
		if (delayTimeStr == null || "".equals(delayTimeStr)) {
			shortMessage("延时时长不能为空");
			return;
		}
		Float delayTime = FormatUtils.toFloat(delayTimeStr);
		if (delayTime == null) {
			shortMessage("延时时长格式不正确");
			return;
		}

		if (comments == null || "".equals(comments)) {
			shortMessage("备注不能为空");
			return;
		}

		// The handler is set on every submit, replacing the previous one; on failure the screen
		// stays open so the user can resubmit.
		businessOpenService.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case BusinessOpenService.DELAY_ORDER:
					// msg.obj is unboxed, so it must be a Boolean for DELAY_ORDER.
					boolean isSuccess = (Boolean) msg.obj;
					if (isSuccess) {
						ComplainOrderDelayActivity.this.finish();
					}
					break;
				}
			}
		});
		businessOpenService.delayOrder(workflowId, delayTime, comments);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
