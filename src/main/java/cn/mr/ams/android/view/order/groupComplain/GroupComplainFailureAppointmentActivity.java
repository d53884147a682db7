/*
 * Drives the screen for recording a failed appointment on a group complaint order, or for passing
 * the order to another office. The order comes in through the intent; on start the screen asks the
 * service for the user's teams, and picking a team asks for that team's staff, whose phone then
 * fills the phone field. Every server call is sent as a JSON-serialised PdaRequest, and each reply
 * returns as a message to mHandler, which refills the matching spinner or, after a successful
 * submit, closes the screen. Submitting reads the cached lists by the spinners' selected
 * positions, so those lists must already hold the replies the spinners were filled from.
 */
package cn.mr.ams.android.view.order.groupComplain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaComplainDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaOrgDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaPhasedReplyDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaTurnSendDto;
import cn.mr.ams.android.dto.webgis.groupcomplain.PdaUserDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.GroupComplainService;
import cn.mr.ams.android.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

/********************************************************
 * 投诉失败预约
 *
 */
public class GroupComplainFailureAppointmentActivity extends OrderBaseActivity {
	/**
	 * Intent key under which the caller passes the serialised complaint order read in initData.
	 */
	private static final String EXTRA_PdaComplainDto = "cn.mr.ams.android.dto.webgis.groupcomplain.EXTRA_PdaComplainDto";
	private RadioGroup rg_groupcomplain_failureappoint = null;
	private RadioButton rb_groupcomplain_failureappoint_yes = null;
	private RadioButton rb_groupcomplain_failureappoint_no = null;
	/**
	 * Rows holding the contact and phone inputs, toggled by the radio group.
	 */
	private LinearLayout layout_groupcomplain_appoint_people = null;
	private LinearLayout layout_groupcomplain_appoint_phone = null;
	private EditText et_groupcomplain_failureappoint_contact = null;
	private EditText et_groupcomplain_failureappoint_phone = null;
	
	private CustomSpinner mSpinnerOrgs = null;
	private CustomSpinner mSpinnerUsers = null;
	/**
	 * Phone of the chosen staff member, filled from the staff spinner but still editable before
	 * submit.
	 */
	private EditText tv_groupcomplain_failureappointment_userphone = null;
	private EditText et_groupcomplain_failureappointment_remark = null;
	
	/**
	 * Index i in mSpinnerOrgs' items is element i here, which is why spinner positions are used
	 * directly as list indices.
	 */
	private List<PdaOrgDto> listOrgDto = null;// 施工部门信息
	/**
	 * Kept in step with mSpinnerUsers' items the same way.
	 */
	private List<PdaUserDto> listUserDto = null;// 施工人员信息
	
	private PdaComplainDto  complainOrder = null;// 底单对象
	private CustomSpinner mSpinnerTurnSendOrg = null;// 转派办事处选择器
	/**
	 * Offices offered in the transfer dialog, in the same order as mSpinnerTurnSendOrg's items.
	 */
	private List<PdaOrgDto> listPdaOrgDtos = null;
	/**
	 * Transfer record returned by the server; turnSendOrgInfo fills in its order and office ids
	 * and sends it back.
	 */
	private PdaTurnSendDto  mPdaTurnSendDto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupcomplain_failureappointment);
		// The handler is attached before initData sends the first request, so the teams reply
		// reaches mHandler.
		this.groupComplainService=new GroupComplainService(this);
		this.groupComplainService.setHandler(mHandler);
		// Views are looked up first because initData and initListener both use them.
		initView();
		initData();
		initListener();
	}
	
	private void initData() {
		// The order's id is used by the submit, the office-list request and the transfer.
		complainOrder = (PdaComplainDto) getIntent().getSerializableExtra(EXTRA_PdaComplainDto);
		requestOrgsData();
	}

	private void initView() {
		rg_groupcomplain_failureappoint = (RadioGroup) findViewById(R.id.rg_groupcomplain_failureappoint);
		rb_groupcomplain_failureappoint_yes = (RadioButton) findViewById(R.id.rb_groupcomplain_failureappoint_yes);
		// Yes starts checked, so contact and phone are required unless the user switches to no.
		rb_groupcomplain_failureappoint_yes.setChecked(true);
		rb_groupcomplain_failureappoint_no = (RadioButton) findViewById(R.id.rb_groupcomplain_failureappoint_no);
		layout_groupcomplain_appoint_people = (LinearLayout) findViewById(R.id.layout_groupcomplain_appoint_people);
		layout_groupcomplain_appoint_phone = (LinearLayout) findViewById(R.id.layout_groupcomplain_appoint_phone);
		
		mSpinnerOrgs = (CustomSpinner) findViewById(R.id.sp_groupcomplain_failureappointment_org);
		mSpinnerUsers = (CustomSpinner) findViewById(R.id.sp_groupcomplain_failureappointment_user);
		tv_groupcomplain_failureappointment_userphone = (EditText) findViewById(R.id.tv_groupcomplain_failureappointment_userphone);
		et_groupcomplain_failureappoint_contact = (EditText) findViewById(R.id.et_groupcomplain_failureappoint_contact);
		et_groupcomplain_failureappoint_phone = (EditText) findViewById(R.id.et_groupcomplain_failureappoint_phone);
		et_groupcomplain_failureappointment_remark = (EditText) findViewById(R.id.et_groupcomplain_failureappointment_remark);
	}

	private void initListener() {
		rg_groupcomplain_failureappoint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only visibility changes here; text already typed stays in the fields and is
				// still sent on submit when no is chosen, together with isAppVisit 0.
				switch (checkedId) {
				case R.id.rb_groupcomplain_failureappoint_yes:
					layout_groupcomplain_appoint_people.setVisibility(View.VISIBLE);
					layout_groupcomplain_appoint_phone.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_groupcomplain_failureappoint_no:
					layout_groupcomplain_appoint_people.setVisibility(View.GONE);
					layout_groupcomplain_appoint_phone.setVisibility(View.GONE);
					break;
				}
			}
		});
	    
		mSpinnerOrgs.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			@Override
			public void onItemClick(String condition, int position) {
				// Each org pick asks for that org's users. The user spinner is refilled when the
				// reply arrives under LISTAPPOINTTEAMUSERSBYORG.
				requestUsersData(listOrgDto.get(position).getOrgId());
			}
		});
		mSpinnerUsers.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			@Override
			public void onItemClick(String condition, int position) {
				// Position indexes listUserDto, which holds the staff from the latest staff reply.
				tv_groupcomplain_failureappointment_userphone.setText(listUserDto.get(position).getUserPhone());
			}
		});
		
	}
	
	/**
	 * Shared click handler for the screen's buttons, dispatched by view id.
	 */
	public void OnProcessingClick(View view) {
		switch (view.getId()) {
		case R.id.bt_groupcomplain_failureappointment_cancel:
			finish();
			break;
		case R.id.bt_groupcomplain_failureappointment:
			// A submit that fails validation shows a message and sends nothing.
			if (judgeUserEnterIntegrity()) {
				submitFailureAppoint();
			}
			break;
		case R.id.bt_groupcomplain_dispatchoffice:
			showSendOrgInfo();
			break;
		}
	}

	/**************************************************
	 * 校验用户对象输入完整性
	 * @return
	 */
	private boolean judgeUserEnterIntegrity() {
		boolean result = false;
		// Example: with yes checked and an empty contact, the contact message is shown and false
		// returned before the spinners are looked at; with no checked, only the two spinner
		// selections matter.
		if (rb_groupcomplain_failureappoint_yes.isChecked() || rb_groupcomplain_failureappoint_no.isChecked()) {
			if (rb_groupcomplain_failureappoint_yes.isChecked()) {
				if (TextUtils.isEmpty(et_groupcomplain_failureappoint_contact.getText().toString().trim())) {
					shortMessage(getString(R.string.lost_groupcomplain_failureappoint_contact));
					return result;
				}
				if (TextUtils.isEmpty(et_groupcomplain_failureappoint_phone.getText().toString().trim())) {
					shortMessage(getString(R.string.lost_groupcomplain_failureappoint_phone));
					return result;
				}
			}
			
			// A negative position means nothing has been picked in that spinner, so both a team
			// and a staff member are required.
			if (mSpinnerOrgs.getSelectedPosition() >= 0 && mSpinnerUsers.getSelectedPosition() >= 0) {
				result = true;
			} else {
				shortMessage(getString(R.string.lost_sumbit_turncontent_org_peo));
			}
		} else {
			// Reached only when neither radio button is checked.
			shortMessage(getString(R.string.lost_groupcomplain_failureappoint_contact));
		}
		return result;
	}
	
	/*************************
	 * 获取用户所属轮值组织 信息
	 */
	private void requestOrgsData() {
		PdaRequest<String> request = new PdaRequest<String>();
		request.setData("");
		this.groupComplainService.listAppointTeamsByUser(this.groupComplainService.getGsonInstance().toJson(request));
	}
	
	/*************************
	 * 获取组织下的人员信息
	 */
	private void requestUsersData(Long id) {
		// The team's org id is the whole payload.
		PdaRequest<Long> request = new PdaRequest<Long>();
		request.setData(id);
		this.groupComplainService.listAppointTeamUsersByOrg(this.groupComplainService.getGsonInstance().toJson(request));
	}
	
	private void submitFailureAppoint() {
		PdaRequest<PdaPhasedReplyDto> request = new PdaRequest<PdaPhasedReplyDto>();
		
		PdaPhasedReplyDto pdaPhasedReplyDto = new PdaPhasedReplyDto();
		// Team id comes from the team list at the org spinner's position, which validation has
		// checked is not negative.
		pdaPhasedReplyDto.setTeamId(listOrgDto.get(mSpinnerOrgs.getSelectedPosition()).getOrgId());
		pdaPhasedReplyDto.setWorkflowId(complainOrder.getOrderId());
		
		// isAppVisit is 1 when yes is checked and 0 otherwise.
		if (rb_groupcomplain_failureappoint_yes.isChecked()) {
			pdaPhasedReplyDto.setIsAppVisit(1);
		} else {
			pdaPhasedReplyDto.setIsAppVisit(0);
		}
		
		pdaPhasedReplyDto.setCustomerName(et_groupcomplain_failureappoint_contact.getText().toString().trim());
		pdaPhasedReplyDto.setCustomerMobile(et_groupcomplain_failureappoint_phone.getText().toString().trim());
		// Staff id and phone come from the staff spinner and the phone field, which the user may
		// have edited.
		pdaPhasedReplyDto.setDwPersonId(listUserDto.get(mSpinnerUsers.getSelectedPosition()).getUserId());
		pdaPhasedReplyDto.setDwSiteConstructMobile(tv_groupcomplain_failureappointment_userphone.getText().toString());
		pdaPhasedReplyDto.setDwSiteConstructRemark(et_groupcomplain_failureappointment_remark.getText().toString());
		
		request.setData(pdaPhasedReplyDto);
		// The result comes back under TROUBLEAPPOINTMENT.
		this.groupComplainService.troubleAppointment(this.groupComplainService.getGsonInstance().toJson(request));
	}
	
	/********************************************************************************
	 * 选择要转派到的专业组织 显示框
	 */
	private void showSendOrgInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View mLayout = this.getLayoutInflater().inflate(R.layout.layout_groupcomplain_failureappoint_sendorg, null);
	    builder.setView(mLayout);
	    builder.setTitle("转派办事处");
	    // The positive button submits the chosen office; the negative button only closes the
	    // dialog.
	    builder.setPositiveButton("转派",new DialogInterface.OnClickListener() {
	    	
			@Override
			public void onClick(DialogInterface dialog, int id) {
				turnSendOrgInfo();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		// The dialog is shown before the office list is requested, so its spinner fills in after
		// the dialog appears.
		builder.create().show();
		
		// The spinner belongs to the dialog's own layout, so it is looked up in mLayout, not in
		// the activity. Its items stay empty until the reply handled under GETTURNSENDSTAFFINFOS fills them.
		mSpinnerTurnSendOrg = (CustomSpinner) mLayout.findViewById(R.id.sp_groupcomplain_failureappointment_sendorg);
		mSpinnerTurnSendOrg.setInnerDialog(true);
		
		PdaRequest<Long> request = new PdaRequest<Long>();
		// The office list is requested for this order's id.
		request.setData(complainOrder.getOrderId());
		this.groupComplainService.getTurnsendStaffInfos(this.groupComplainService.getGsonInstance().toJson(request));
	}
	
	/*******************************************************
	 * 提交转派办事处数据
	 */
	private void turnSendOrgInfo() {
		// Without a chosen office nothing is sent and a message asks for one.
		if (mSpinnerTurnSendOrg.getSelectedPosition() < 0) {
			shortMessage(getString(R.string.lost_sumbit_turncontent));
		} else {
			PdaRequest<PdaTurnSendDto> request = new PdaRequest<PdaTurnSendDto>();
			// Only the order id and the chosen office id are set on the server's record before it
			// is sent back; the result comes back under TURNSENDORGINFO.
			mPdaTurnSendDto.setOrderId(complainOrder.getOrderId());
			mPdaTurnSendDto.setOfficeOrgnizationId(listPdaOrgDtos.get(mSpinnerTurnSendOrg.getSelectedPosition()).getOrgId());
			request.setData(mPdaTurnSendDto);
			this.groupComplainService.turnSendOrgInfo(this.groupComplainService.getGsonInstance().toJson(request));
		}
	}
	
	/**
	 * Receives every service reply, keyed by msg.what; it is bound to the thread that constructs
	 * the activity, so it updates views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GroupComplainService.GETTURNSENDSTAFFINFOS:// 转派办事处列表
				PdaResponse<PdaTurnSendDto> getTurnSendOrgsResponse = (PdaResponse<PdaTurnSendDto>) msg.obj;
				
				// Both the record and its office list are kept: turnSendOrgInfo sends the record
				// back and indexes the list by spinner position.
				mPdaTurnSendDto = getTurnSendOrgsResponse.getData();
				listPdaOrgDtos = getTurnSendOrgsResponse.getData().getOrgs();
				List<String> listData = new ArrayList<String>();
				for (int i=0; i<listPdaOrgDtos.size(); i++) {
					listData.add(listPdaOrgDtos.get(i).getOrgName());
				}
				mSpinnerTurnSendOrg.setListStr(listData);
				break;
				
			case GroupComplainService.TURNSENDORGINFO:// 转派提交结果
				PdaResponse<String> submitTurnSendOrgInfoResponse = (PdaResponse<String>) msg.obj;
				// Only a successful reply shows the server message and closes the screen; any
				// other reply is ignored.
				if (submitTurnSendOrgInfoResponse.isSuccess()) {
					shortMessage(submitTurnSendOrgInfoResponse.getMessage());
					finish();
				}
				break;
			
			case GroupComplainService.LISTAPPOINTTEAMSBYUSER:// 施工部门列表
				PdaResponse<List<PdaOrgDto>> getOrgsResponse = (PdaResponse<List<PdaOrgDto>>) msg.obj;
				// The team list and the spinner items are replaced together so positions keep
				// matching.
				listOrgDto = getOrgsResponse.getData();
				
				List<String> listOrgName = new ArrayList<String>();
				for (int i=0; i<listOrgDto.size(); i++) {
					listOrgName.add(listOrgDto.get(i).getOrgName());
				}
				mSpinnerOrgs.setListStr(listOrgName);
				break;
				
			case GroupComplainService.LISTAPPOINTTEAMUSERSBYORG:// 施工人员列表
				PdaResponse<List<PdaUserDto>> getUsersResponse = (PdaResponse<List<PdaUserDto>>) msg.obj;
				// Each reply replaces the staff list, so it holds the staff of the team whose
				// reply came last.
				listUserDto = getUsersResponse.getData();
				
				List<String> listUsers = new ArrayList<String>();
				for (int i=0; i<listUserDto.size(); i++) {
					listUsers.add(listUserDto.get(i).getUserName());
				}
				mSpinnerUsers.setListStr(listUsers);
				break;
			
			case GroupComplainService.TROUBLEAPPOINTMENT:// 失败预约提交结果
				PdaResponse<String> failureAppointResponse = (PdaResponse<String>) msg.obj;
				// A successful reply shows the server message and closes the screen.
				// Otherwise the server message is shown and the user stays here and can resubmit.
				if (failureAppointResponse.isSuccess()) {
					shortMessage(failureAppointResponse.getMessage());
					finish();
				} else {
					shortMessage(failureAppointResponse.getMessage());
				}
				break;
			// Other message codes are ignored.
			default:
				break;
			}
		};
	};
}
