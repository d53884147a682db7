/*
 * Shows the signed-in user's profile fields on a page of its own. onAttach builds a CommonService
 * wired to mHandler. onCreateView binds the fields, and onActivityCreated asks the service for the
 * user's info, keyed by the app's user flag. The reply comes back later as a Message on mHandler,
 * which either fills the fields through refreshView or shows the failure text.
 */
package cn.mr.ams.android.view.system.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseFragment;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 功	能：	个人信息<br>
 */
public class PersonInfoFragment extends BaseFragment {

	/**
	 * Created in onAttach with the host activity and given mHandler, so replies to its requests
	 * come back as messages to this fragment.
	 */
	private CommonService service;
	
	private EditText etUserName;
	private EditText etLoginName;
	private EditText etProfession;
	private EditText etOrgnization;
	private EditText etCompany;
	
	private LinearLayout mLayoutMobileNumber;
	private EditText mEtMobileNumber;
	
	/**
	 * Message code that mHandler reacts to; any other what value is ignored.
	 */
	public final int REFRESH_VIEW = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		service = new CommonService(activity);
		service.setHandler(mHandler);
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_personal_info, container, false);
		initView(view);
		initListener();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent only here, after onCreateView has bound the fields that the reply
		// fills.
		service.getUserInfo(globalAmsApp.getUserFlag(), true);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	/**
	 * 功		能：	初始化模型数据
	 */
	private void initData() {
		
	}
	
	private void initView(View view) {
		AmsActionBar actBar = (AmsActionBar) view.findViewById(R.id.action_bar_title);
		// The layout carries its own action bar, which is hidden here because the page sits inside
		// SeeInfoActivity, and that activity shows the title bar.
		actBar.setVisibility(View.GONE);
		
		etUserName = (EditText) view.findViewById(R.id.et_personal_info_username);
		etLoginName = (EditText) view.findViewById(R.id.et_personal_info_loginname);
		etProfession = (EditText) view.findViewById(R.id.et_personal_info_profession);
		etOrgnization = (EditText) view.findViewById(R.id.et_personal_info_orgnization);
		etCompany = (EditText) view.findViewById(R.id.et_personal_info_company);
		
		mLayoutMobileNumber = (LinearLayout)view.findViewById(R.id.ll_system_mobile_number);
		mEtMobileNumber = (EditText)view.findViewById(R.id.et_system_mobile_number);
		
		// The mobile row starts hidden and is shown only by refreshView when a non-blank number
		// arrives; nothing hides it again.
		mLayoutMobileNumber.setVisibility(View.GONE);
	}
	
	private void initListener() {
		
	}
	
	private void refreshView(PdaUserInfo userInfo) {
		etUserName.setText(userInfo.getUserName());
		etLoginName.setText(userInfo.getLoginName());
		etProfession.setText(userInfo.getSpecifityDesc());
		etOrgnization.setText(userInfo.getOrgName());
		etCompany.setText(userInfo.getAnccedentName());
		
		// A blank number leaves the row as it was, so a number shown by an earlier refresh stays
		// on screen.
		if (!StringUtils.isBlank(userInfo.getUserMobileNumber())) {
			mLayoutMobileNumber.setVisibility(View.VISIBLE);
			mEtMobileNumber.setText(userInfo.getUserMobileNumber());
		}
	}
	
	/**
	 * The field initialiser runs when the fragment is constructed, so mHandler exists before
	 * onAttach hands it to the service. The no-argument Handler is bound to the looper of the
	 * constructing thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				@SuppressWarnings("unchecked")
				PdaResponse<PdaUserInfo> result = (PdaResponse<PdaUserInfo>) msg.obj;
				if (result.isSuccess()) {
					refreshView(result.getData());
				} else {
					shortMessage(result.getMessage());
				}
				break;
			default:
				break;
			}
			
		}
	};
}
