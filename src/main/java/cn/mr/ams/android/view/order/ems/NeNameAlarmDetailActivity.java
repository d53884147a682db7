/*
 * Shows one alarm as a read-only form. onCreate reads the WarningInfo passed under "alarm_detail",
 * the key the list screen sends. initView then builds the shared layout params and adds one
 * disabled FormEditText per field, in a fixed order. initListener routes title-bar menu clicks to
 * clickTitleAction. The call order matters: addFormItem needs the container and params from
 * initView, and initListener needs the title bar that initView looks up.
 */
package cn.mr.ams.android.view.order.ems;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.webgis.net.WarningInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.FormEditText;

public class NeNameAlarmDetailActivity extends OrderBaseActivity
{

	private LinearLayout mLayoutOrderDetail;

	private WarningInfo warningInfo;

	LinearLayout.LayoutParams mParams;

	LinearLayout.LayoutParams mLabelParams;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_ems_alarmdetail);
		initData();
		initView();
		initListener();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The title is set on every resume, not once in onCreate, so it is put back each time the
		// screen returns to the front.
		headerTitleBar.setTitle(R.string.label_ems_alarm_detail);
	}

	private void initData()
	{
		warningInfo = (WarningInfo) this.getIntent().getSerializableExtra("alarm_detail");
		// A missing extra falls back to an empty WarningInfo, so the form still builds with
		// whatever its getters return for unset fields.
		if (warningInfo == null)
		{
			warningInfo = new WarningInfo();
		}
	}

	private void initView()
	{
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.hideRightMenu();

		mLayoutOrderDetail = (LinearLayout) findViewById(R.id.ll_alarm_detail_detail);
		mLabelParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.form_label_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The margin is applied as a raw pixel value of 5, not converted from dp.
		mParams.topMargin = 5;

		addFormItem(getString(R.string.label_ems_alarm_searialno), warningInfo.getSerialno());
		addFormItem(getString(R.string.label_ems_area), warningInfo.getCity());
		addFormItem(getString(R.string.label_ems_net_name), warningInfo.getNeName());
		addFormItem(getString(R.string.label_ems_alarm_severity), StringUtils.toString(warningInfo.getAlarmSeverity()));
		addFormItem(getString(R.string.label_ems_device_type), warningInfo.getDeviceType());
		addFormItem(getString(R.string.label_ems_vendor), warningInfo.getVenDor());
		addFormItem(getString(R.string.label_ems_eventtime), warningInfo.getEventTime());
		addFormItem(getString(R.string.label_ems_cleartime), warningInfo.getClearTime());
		addFormItem(getString(R.string.label_ems_sheetno), warningInfo.getSheetNo());
		addFormItem(getString(R.string.label_ems_sheet_status), warningInfo.getSheetStatus());
		addFormItem(getString(R.string.label_ems_locate_nename), warningInfo.getLocateNeName());
		addFormItem(getString(R.string.label_ems_locate_netype), warningInfo.getLocateNeType());
		addFormItem(getString(R.string.label_ems_alarm_info), warningInfo.getWarnDetail());
	}

	/**
	 * Each call appends one row below the earlier ones. Every row shares the same two LayoutParams
	 * objects and has editing disabled, so the screen is display-only.
	 */
	private void addFormItem(String label, String content)
	{
		FormEditText fet = new FormEditText(this);
		fet.setLabelParams(mLabelParams);
		fet.setLayoutParams(mParams);
		fet.setFormItem(label, content);
		fet.setEtContentEnable(false);
		mLayoutOrderDetail.addView(fet);
	}

	private void initListener()
	{
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
		{
			@Override
			public void eventOccured(int id)
			{
				clickTitleAction(id);
			}
		});
	}
}
