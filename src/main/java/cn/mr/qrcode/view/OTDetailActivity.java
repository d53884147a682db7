/*
 * Shows one OT, handed over through the static setData before the activity is started. onCreate
 * binds the fields in initView, then fills them in initData. Because ot is static, it outlives any
 * one screen: a new instance shows the last OT that was set, and the fields stay empty if none
 * was.
 */
package cn.mr.qrcode.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.JsonUtil;
import cn.mr.qrcode.model.OT;

public class OTDetailActivity extends BaseRealLightActivity {
	private EditText name;
	private EditText regioncode;
	private TextView ottype;
	private EditText cable;
	private EditText propertytype;
	private EditText maintainmethod;
	private EditText gatherman;
	private EditText gatherdate;
	private EditText delegator;
	private TextView ot_type;
	/**
	 * Shared by all instances and written only through setData; initData reads it when the screen
	 * opens.
	 */
	private static OT ot = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otdetail);
		ProcessManager.activityList.add(this);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_otdetail));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		name = (EditText) findViewById(R.id.et_zxing_otdetail_name);
		regioncode = (EditText) findViewById(R.id.et_zxing_otdetail_region);
		ottype = (EditText) findViewById(R.id.et_zxing_otdetail_type);
		ot_type = (EditText) findViewById(R.id.et_zxing_otdetail_box_type);
		cable = (EditText) findViewById(R.id.et_zxing_otdetail_belong_cable);
		propertytype=(EditText)findViewById(R.id.et_zxing_otdetail_property);
		maintainmethod=(EditText)findViewById(R.id.et_zxing_otdetail_protectway);
		delegator=(EditText)findViewById(R.id.et_zxing_otdetail_protectcompany);
		gatherman=(EditText)findViewById(R.id.et_zxing_otdetail_data_collection_people);
		gatherdate=(EditText)findViewById(R.id.et_zxing_otdetail_data_collection_time);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		if(ot!=null){
			name.setText(ot.getName());
			regioncode.setText(ot.getRegioncode());
			// Coded attributes are shown as the descriptions the OT returns for each attribute
			// key, not as raw values.
			ottype.setText(ot.getAttributeDescription("ottype"));
			ot_type.setText(ot.getAttributeDescription("ot_type"));
			cable.setText(ot.getCable());
			propertytype.setText(ot.getAttributeDescription("propertytype"));
			maintainmethod.setText(ot.getAttributeDescription("maintainmethod"));
			// A missing delegator shows as empty text instead of failing on getName.
			delegator.setText(ot.getDelegator()==null?"":ot.getDelegator().getName());
			// The stored date is shown in the form JsonUtil.displayDate produces.
			gatherdate.setText(JsonUtil.displayDate(ot.getGatherdate()));
			gatherman.setText(ot.getGatherman());
		}
	}
	
	/**
	 * 设置当前数据
	 * 打开本界面前传入要显示的数据。
	 */
	public static void setData(OT o) {
		if (ot != null) {
			ot = null;
		}
		// The last call wins; the OT is kept by reference, so later changes to it show on the next
		// open.
		ot = o;
	}

}
