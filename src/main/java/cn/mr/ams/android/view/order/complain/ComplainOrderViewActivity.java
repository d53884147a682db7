/*
 * Shows a read-only detail form for one complaint order, taken from the launching intent under
 * complain_content. initView adds one disabled FormEditText per order field to the detail layout,
 * in a fixed order, and all rows share one layout params object with a 5-pixel top margin. Only
 * the customer phone row gets a click listener, which passes that row's value to the inherited
 * callRecord. The back key and the back press both finish the activity.
 */
package cn.mr.ams.android.view.order.complain;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.gims.ComplainOrderDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.edit.FormEditText;

public class ComplainOrderViewActivity extends OrderBaseActivity {

	private LinearLayout mLayoutOrderDetail;

	LinearLayout.LayoutParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_view);
		businessOpenGimsService = new BusinessOpenGimsService(this);
		initData();
		initView();
	}

	/**
	 * The caller must supply the order, because initView reads its fields without a null check.
	 */
	private void initData() {
		complainOrder = (ComplainOrderDto) getIntent().getSerializableExtra(
				"complain_content");
	}

	private void initView() {
		mLayoutOrderDetail = (LinearLayout) findViewById(R.id.ll_business_order_detail);
		// One params instance is reused for every row; its topMargin is in pixels.
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.topMargin = 5;
		// Rows appear in the order of these calls, and each field value is passed to setFormItem
		// as it is, so null fields are not filtered out here.
		addFormItem(getString(R.string.label_eomsForm_No),
				complainOrder.getEomsFormNo());
		addFormItem(getString(R.string.label_complainTitle),
				complainOrder.getComplainTitle());
		addFormItem(getString(R.string.label_customName),
				complainOrder.getCustomName());
		addFormItem(getString(R.string.label_complainPhone),
				complainOrder.getComplainPhone());
		addFormItem(getString(R.string.label_customPhone),
				complainOrder.getCustomPhone());
		addFormItem(getString(R.string.label_acceptDept),
				complainOrder.getAcceptDept());
		addFormItem(getString(R.string.label_sendTime),
				complainOrder.getSendTime());
		addFormItem(getString(R.string.label_limitTime),
				complainOrder.getLimitTime());
		addFormItem(getString(R.string.label_acceptTime),
				complainOrder.getAcceptTime());
		addFormItem(getString(R.string.label_customType),
				complainOrder.getCustomType());
		addFormItem(getString(R.string.label_customClass),
				complainOrder.getCustomClass());
		addFormItem(getString(R.string.label_complainLevel),
				complainOrder.getComplainLevel());
		addFormItem(getString(R.string.label_complainDesc),
				complainOrder.getComplainDesc());
		addFormItem(getString(R.string.label_groupLevel),
				complainOrder.getGroupLevel());
		addFormItem(getString(R.string.label_appointmentTime),
				complainOrder.getAppointmentTime());
		addFormItem(getString(R.string.label_broadBandAccount),
				complainOrder.getBroadBandAccount());
		addFormItem(getString(R.string.label_handler_uer),
				complainOrder.getCandidateHander());
		addFormItem(getString(R.string.label_appoint_commments),
				complainOrder.getAppiontRemark());

	}

	/**
	 * Maps the three known action codes to display labels by exact, case-sensitive match. Any
	 * other value, null included, gives an empty string; for example "Migrate" gets its label, but
	 * "migrate" gives "".
	 */
	public String getActionType(String actionType) {
		String action = "";
		if ("Install".equals(actionType)) {
			action = "装机";
		} else if ("Disconnect".equals(actionType)) {
			action = "拆机";
		} else if ("Migrate".equals(actionType)) {
			action = "移机";
		}
		return action;
	}

	/**
	 * content is final so the click listener can capture it. The phone row is found by comparing
	 * the title with the customer phone label string, so the listener follows the label text and
	 * not the field it shows.
	 */
	private void addFormItem(String title, final String content) {
		FormEditText fet = new FormEditText(this);
		fet.setLayoutParams(mParams);
		fet.setFormItem(title, content);
		fet.setEtContentEnable(false);
		if (getString(R.string.label_customPhone).equals(title)) {
			fet.setEtContentClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callRecord(content);
				}
			});
		}
		mLayoutOrderDetail.addView(fet);
	}

	/**
	 * A number that StringUtils.isBlank rejects only shows a short message. Otherwise a confirm
	 * prompt is shown, and the call starts only from its first listener; the second listener is
	 * null.
	 */
	private void intentCall(final String callRecord) {
		if (StringUtils.isBlank(callRecord)) {
			shortMessage("号码无效");
		} else {
			promp("拨打电话: " + callRecord, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// The CALL action places the call directly rather than opening the dialer, so
					// it needs the call-phone permission.
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:" + callRecord));
					startActivity(intent);
				}

			}, null);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event still goes on to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
