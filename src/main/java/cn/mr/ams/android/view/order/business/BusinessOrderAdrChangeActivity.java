/*
 * Lets the user change a business order's installation address by walking an address tree. The
 * order comes in the intent extra business_order_content, and its address id seeds the first
 * listAddress call. Each LIST_ADDRESS reply either adds or refreshes a level spinner, or, when its
 * first entry has isCoverPoint 0, fills the final address list. An uptown search opens
 * BusinessOrderCommunityActivity through the parent activity, and onSubActivityResult restarts the
 * tree from the address it returns. Submit sends the chosen final address, with the order's codes
 * and the current uptown, to modifyInstallAddress. A true reply returns RESULT_OK and closes.
 */
package cn.mr.ams.android.view.order.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.CapableAddressDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessCommunityAdapter;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区信息变更
 * 
 */
public class BusinessOrderAdrChangeActivity extends OrderBaseActivity implements OnSubActivityResultListener{

	/*小区名称选择*/
	protected static final int REQUEST_UPTOWN_NAME = 6000;
	/*小区查询输入框*/
	private SearchEditText mEtSearchUptown;
	/*地址名称输入框*/
	private EditText mAddressName;
	/*地址列表*/
	private BusinessCommunityAdapter mCommunityAdapter;
	/**
	 * Holds only the level spinners. The final address list is a separate ListView, so this
	 * layout's child count equals the number of spinner levels shown.
	 */
	private LinearLayout mLayoutAddress;
	private ListView mLvOperationContent;
	
	/**
	 * Spinner whose selection started the pending load. When it is null, the next spinner reply
	 * clears every level and starts again from the top.
	 */
	private CustomSpinner mCurSpinner;
	/**
	 * Whether the pending load starts from the top. It decides whether the level label restarts at
	 * 7.
	 */
	private boolean isSeven = true;
	/**
	 * Number shown in the level label, starting at 7 for the first spinner.
	 */
	private int communityLevel = 7;
	
	/**
	 * Start from the order's uptown; a successful community search replaces both values, and
	 * submit sends whichever values are current.
	 */
	private Long uptownId;
	private String uptownName;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_business_address_change);
		initData();
		initView();
		initListener();
		//加载安装地址
		loadAddress(FormatUtils.toLong(pubBusinessOrder.getAddressId()), true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 设置标题
		headerTitleBar.setTitle(getString(R.string.title_business_address_change));
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		businessOpenGimsService = new BusinessOpenGimsService(this);
		businessOpenGimsService.setHandler(mHandler);
		
		pubBusinessOrder = (PubBusinessOrderDto) getIntent().getParcelableExtra("business_order_content");	
		uptownId = pubBusinessOrder.getUptownId();
		uptownName = pubBusinessOrder.getUptownName();
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		// The action bar is looked up in the parent, so this activity only works when hosted
		// inside one.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		mLvOperationContent = (ListView) findViewById(R.id.plv_operation_list);
		
		mAddressName = (EditText) findViewById(R.id.name_edit);
		mAddressName.setText(pubBusinessOrder.getFullAddrName());
		
		mEtSearchUptown = (SearchEditText) findViewById(R.id.et_uptown_name);
		mEtSearchUptown.setEnabled(true);
		mEtSearchUptown.setText(pubBusinessOrder.getUptownName());
		
		mLayoutAddress = (LinearLayout) findViewById(R.id.ll_address);
		
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
	}
	
	private void initListener() {
		/*小区名称查询*/
		mEtSearchUptown.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String condition) {
				if (StringUtils.isBlank(mEtSearchUptown.getText())) {
					shortMessage("请输入小区名称");
				} else {
					// Cleared so the address returned by the search rebuilds the spinners from the
					// top rather than under an old level.
					mCurSpinner = null;
					Intent intent = new Intent(BusinessOrderAdrChangeActivity.this, BusinessOrderCommunityActivity.class);
					intent.putExtra("business_order_content", pubBusinessOrder);
					intent.putExtra("uptown_name", StringUtils.toString(mEtSearchUptown.getText()));
					// Started from the parent, so the result is delivered to the parent activity
					// rather than to this one.
					getParent().startActivityForResult(intent, REQUEST_UPTOWN_NAME);
				}
			}
		});
		
		// 取消
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提交
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is null until the first final-level reply or tree reset, and
				// getSelectAddress can still return null after that. Both cases get the same
				// prompt.
				if (mCommunityAdapter == null) {
					shortMessage("请选择小区详细地址");
				} else {
					CapableAddressDto addrDto = mCommunityAdapter.getSelectAddress();
					if (addrDto == null) {
						shortMessage("请选择小区详细地址");
					} else {
					 	PdaRequest<CapableAddressDto> request = new PdaRequest<CapableAddressDto>();
						
						// Fills the selected address with the order's codes and the current uptown
						// before sending.
						addrDto.setPbossOrderCode(pubBusinessOrder.getPbossOrderCode());
						addrDto.setActionCode(pubBusinessOrder.getAction());
						addrDto.setProductCode(pubBusinessOrder.getProductCode());
						addrDto.setUptownId(uptownId);
						addrDto.setUptownName(uptownName);
						request.setData(addrDto);
						
						String testJson = businessOpenGimsService.toJson(request);
						businessOpenGimsService.modifyInstallAddress(testJson);
					}
				}
			}
		});
	}
	
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && REQUEST_UPTOWN_NAME == requestCode) {
			// -1 is the default when no address_id came back; a missing uptown_id becomes 0.
			Long addressId = data.getLongExtra("address_id", -1L);
			if (-1L != addressId.longValue()) {
				uptownId = data.getLongExtra("uptown_id", 0L);
				uptownName = data.getStringExtra("uptown_name");
				mEtSearchUptown.setText(uptownName);
				// mCurSpinner is null here, so the reply rebuilds the spinner levels from the top.
				loadAddress(addressId, true);
			} else {
				shortMessage("请选择小区");
			}
		}
	}
	
	/**
	 * 加载地址
	 * 
	 * @param addrId
	 * @param isSeven 第一次加载地址
	 */
	private void loadAddress(Long addrId, boolean isSeven) {
		// Stored for mHandler, which reads it when the asynchronous LIST_ADDRESS reply arrives.
		this.isSeven = isSeven;
		PdaRequest<Long> request = new PdaRequest<Long>();
		request.setData(addrId);
		
		String requestGson = businessOpenGimsService.toJson(request);
		businessOpenGimsService.listAddress(requestGson);
	}
	
	/**
	 * 加载地址数据
	 * 
	 * @param listAddress
	 */
	private void loadAddressView(List<CapableAddressDto> listAddress, int dLevel) {
		List<String> listStr = new ArrayList<String>();
		// Placeholder at position 0, so spinner position p maps to listAddress index p-1. For
		// example, position 3 reads entry 2.
		listStr.add("请选择");
		for (CapableAddressDto addr : listAddress) {
			listStr.add(addr.getName());
		}
		
		// A spinner keeps its own list in its default tag and its next-level spinner in
		// tag_spn_child. A level that already has a child reuses that spinner: it resets the child
		// and deeper levels to the placeholder and replaces the child's data. Deeper levels keep
		// their old lists but show only the placeholder.
		if (mCurSpinner != null) {
			CustomSpinner childSpn = (CustomSpinner) mCurSpinner.getTag(R.id.tag_spn_child);
			if (childSpn == null) {
				CustomSpinner parentSpn = mCurSpinner;
				CustomSpinner spinn = addSpinnerAddress(listAddress, listStr, dLevel);
				parentSpn.setTag(R.id.tag_spn_child, spinn);
			} else {
				clearSpinner(childSpn);
				childSpn.setTag(listAddress);
				childSpn.setListStr(listStr);
			}
		} else {
			// The reset also replaces the final list with an empty adapter, so an earlier
			// selection cannot be submitted.
			mLayoutAddress.removeAllViews();
			// 添加最后层地址区域
			loadLastAddressView(null);
			
			addSpinnerAddress(listAddress, listStr, dLevel);
		}
		
	}
	
	/**
	 * Walks the tag_spn_child chain recursively, setting each level to position 0, and stops at
	 * the first null.
	 */
	private void clearSpinner(CustomSpinner childSpn) {
		if (childSpn != null) {
			childSpn.setSelection(0);
			
			CustomSpinner csp = (CustomSpinner) childSpn.getTag(R.id.tag_spn_child);
			clearSpinner(csp);
		}
	}
	/**
	 * 添加地址
	 * 
	 * @param listAddress
	 */
	private CustomSpinner addSpinnerAddress(List<CapableAddressDto> listAddress, List<String> listStr, int dLevel) {
		View view = getLayoutInflater().inflate(R.layout.layout_custom_spinner, null);
		TextView tvLabel = (TextView) view.findViewById(R.id.tv_spn_label);
		tvLabel.setText(dLevel + "级地址");
		final CustomSpinner spinn = (CustomSpinner) view.findViewById(R.id.spn_common);
		spinn.setTag(listAddress);
		spinn.setListStr(listStr);
		spinn.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			@Override
			public void onItemClick(String condition, int position) {
				// Position 0 is the placeholder and starts no load.
				if (position != 0) {	
					@SuppressWarnings("unchecked")
					List<CapableAddressDto> listd = (List<CapableAddressDto>) spinn.getTag();
					CapableAddressDto addr = listd.get(position - 1);
					mCurSpinner = spinn;
					loadAddress(addr.getId(), false);
				}
			}
		});
		// Appended below the existing levels, which increases the count used for the next level
		// label.
		mLayoutAddress.addView(view);
		
		return spinn;
	}
	
	/**
	 * 加载最后层地址
	 * 
	 * @param listAddress
	 */
	private void loadLastAddressView(List<CapableAddressDto> listAddress) {
		mCommunityAdapter = new BusinessCommunityAdapter(this, listAddress);
		mLvOperationContent.setAdapter(mCommunityAdapter);
	}
	
	/*
	 * 返回上一级页面
	 */
	public void backEvent() {
		// Hands back the intent this activity was started with, on the parent's result when
		// hosted.
		Intent intent = getIntent();
		if (getParent() != null) {
			getParent().setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 返回地址
			case BusinessOpenGimsService.LIST_ADDRESS:
				@SuppressWarnings("unchecked")
				List<CapableAddressDto> listAddress = (List<CapableAddressDto>) msg.obj;
				// An empty or null reply leaves the current view unchanged.
				if (listAddress != null && listAddress.size() > 0) {
					CapableAddressDto address = listAddress.get(0);
					// isCoverPoint 0 on the first entry marks the whole reply as final addresses
					// for the list; any other value means another spinner level.
					if (address.getIsCoverPoint().intValue() == 0) {
						loadLastAddressView(listAddress);
					} else {
						if (isSeven) {
							communityLevel = 7;
						} else {
							// Example: after a top-level load there is one spinner. Picking from
							// it gives 7 + 1 = 8, so the new spinner is labelled with level 8.
							communityLevel = 7 + mLayoutAddress.getChildCount();
						}
						loadAddressView(listAddress, communityLevel);
					}
				}
				break;
			// 修改安装地址结果
			case BusinessOpenGimsService.MODIFY_INSTALL_ADDRESS:
				try {
					// Only a true reply closes the page. False leaves it open, and a payload that
					// is not a Boolean is caught and printed.
					boolean isSucc = (Boolean) msg.obj;
					if (isSucc) {
						backEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}

		}
	};

}
