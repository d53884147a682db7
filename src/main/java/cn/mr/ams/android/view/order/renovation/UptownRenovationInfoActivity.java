/*
 * Displays one UptownRenavationDto in text fields: its order name, its uptown details and its step
 * details. initData takes the DTO from the launching intent. initView then fills the fields from
 * that DTO and leaves them empty when the DTO, or either of its parts, is missing.
 */
package cn.mr.ams.android.view.order.renovation;

import android.os.Bundle;
import android.widget.EditText;

import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;

/**
 * @describe
 * 拆分业务:小区情况界面
 *
 */
public class UptownRenovationInfoActivity extends OrderBaseActivity {
	
	/** 工单名称 **/
	private EditText et_order_name;

	/** 小区信息: 小区名称、地址、维护单位 **/
	private EditText et_uptown_name, et_uptown_address, et_uptown_maintain_name;
	/** 小区信息: 网络类型、用户数量、经纬度、创建时间 **/
	private EditText et_uptown_network_type, et_uptown_user_amount, et_uptown_longitude, et_uptown_latitude, et_uptown_create_time;
	/** 小区信息: 状态 **/
	private EditText et_uptown_status;
	/** 环节信息: 经办人、时间、联系方式、经办单位、备注 **/
	private EditText et_step_name, et_step_time, et_step_contact, et_step_group, et_step_comment;
	
	/** 拆分单详细数据 **/
	private UptownRenavationDto uptownRenavationDto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uptown_renovation_info);
		
		// The order matters, because initView reads the uptownRenavationDto field that initData
		// sets.
		initData();
		initView();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void initData() {
		// These keys match the ones UptownRenovationActivity uses to pack the DTO. If the bundle
		// is missing, the DTO stays null and every field stays empty.
		Bundle bundle = getIntent().getBundleExtra("bundle_UptownRenavationDto");
		if(bundle!=null) {
			uptownRenavationDto = (UptownRenavationDto) bundle.get("UptownRenavationDto");
		}
	}
	
	private void initView() {
		// The views are looked up even when there is no DTO, so the layout then shows blank
		// fields.
		et_order_name = (EditText) findViewById(R.id.et_uptown_renovation_info_order_name);
		
		et_uptown_name = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_name);
		et_uptown_address = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_address);
		et_uptown_maintain_name = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_maintain_name);
		et_uptown_network_type = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_network_type);
		et_uptown_user_amount = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_user_amount);
		et_uptown_longitude = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_longitude);
		et_uptown_latitude = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_latitude);
		et_uptown_create_time = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_create_time);
		et_uptown_status = (EditText) findViewById(R.id.et_uptown_renovation_info_uptown_status);
		
		et_step_name = (EditText) findViewById(R.id.et_uptown_renovation_info_step_name);
		et_step_time = (EditText) findViewById(R.id.et_uptown_renovation_info_step_time);
		et_step_contact = (EditText) findViewById(R.id.et_uptown_renovation_info_step_contact);
		et_step_group = (EditText) findViewById(R.id.et_uptown_renovation_info_step_group);
		et_step_comment = (EditText) findViewById(R.id.et_uptown_renovation_info_step_comment);
		
		if(uptownRenavationDto!=null) {
			et_order_name.setText(uptownRenavationDto.getName());
			
			// The uptown and step parts are checked separately, so either one can be shown without
			// the other.
			if(uptownRenavationDto.getUptown()!=null) {
				et_uptown_name.setText(uptownRenavationDto.getUptown().getName());
				et_uptown_address.setText(uptownRenavationDto.getUptown().getUptownFullName());
				et_uptown_maintain_name.setText(uptownRenavationDto.getUptown().getAgentName());
				// Non-text values pass through StringUtils.toString before they are displayed.
				et_uptown_network_type.setText(StringUtils.toString(uptownRenavationDto.getUptown().getNetworkType()));
				et_uptown_user_amount.setText(StringUtils.toString(uptownRenavationDto.getUptown().getDoorNum()));
				et_uptown_longitude.setText(StringUtils.toString(uptownRenavationDto.getUptown().getLongitude()));
				et_uptown_latitude.setText(StringUtils.toString(uptownRenavationDto.getUptown().getLatitude()));
				et_uptown_create_time.setText(StringUtils.toString(uptownRenavationDto.getUptown().getCreateTime()));
				//设置小区状态
				if(uptownRenavationDto.getUptown().getRevonationStatus() == 0) {
					et_uptown_status.setText(R.string.label_uptown_renovation_info_uptown_status_undo);
				} else if(uptownRenavationDto.getUptown().getRevonationStatus() == 1) {
					et_uptown_status.setText(R.string.label_uptown_renovation_info_uptown_status_doing);
				} else if(uptownRenavationDto.getUptown().getRevonationStatus() == 2) {
					et_uptown_status.setText(R.string.label_uptown_renovation_info_uptown_status_done);
				} else {
					et_uptown_status.setText(R.string.label_unknown);
				}
			}
			
			// Only the accept time needs converting. The other step values are passed to setText
			// as the getters return them.
			if(uptownRenavationDto.getStepData()!=null) {
				et_step_name.setText(uptownRenavationDto.getStepData().getHandlerName());
				et_step_time.setText(StringUtils.toString(uptownRenavationDto.getStepData().getAcceptTime()));
				et_step_contact.setText(uptownRenavationDto.getStepData().getHandlerMobile());
				et_step_group.setText(uptownRenavationDto.getStepData().getHandlerOrg());
				et_step_comment.setText(uptownRenavationDto.getStepData().getRemark());
			}
		}
	}
}
