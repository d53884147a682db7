/*
 * Lets the user page through addresses that a device does not yet cover, tick some, and submit the
 * ticked ones as device–address relations. onCreate reads the intent extras, wires the action bar,
 * the add button and the pull-to-refresh list, then asks for the first page. Each request goes
 * through CommunityMgmtService and is tagged REFRESH_VIEW or REFRESH_UPDATE; those are the two
 * cases mHandler acts on. A page reply replaces listAddress and rebuilds listAllRelation in the
 * same order, and checkbox changes copy entries from listAllRelation into listRelation or remove
 * them. The add button sends listRelation, and a successful reply returns RESULT_OK and closes the
 * screen.
 */
package cn.mr.ams.android.view.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 为设备添加笼罩地址关联
 */
public class CommunityOverlayAddressAddActivity extends BaseAmsActivity {

	/**
	 * Created in onCreate and given mHandler, so the what codes passed to its calls below select
	 * the branch in handleMessage.
	 */
	private CommunityMgmtService communityManagementService;
	private PullPushListView mPullPushView;
	private ListView mListView;
	/** 按钮*/
	private Button btnAdd;
	/** 设备ID*/
	private String deviceId;
	/** 地址ID*/
	private String addressId;
	/** 设备类型*/
	private String deviceType;
	private PdaResponse<List<OverlayAddressDto>> result;
	private List<OverlayAddressDto> listAddress = new ArrayList<OverlayAddressDto>();
	/** 当前分页信息*/
    private int startPos= 0; // 开始记录数
	/**
	 * Starts at 0, so a pull-up before the first successful reply shows the last-page toast; the
	 * page handler sets it to at least 1.
	 */
	private int totalPage = 0;     //总页数
	private int pageSize = 15;    //每页条数
	/**
	 * One-based and changed before the request is sent; shownPageIndex keeps the page actually on
	 * screen so a failed request can roll back to it.
	 */
	private int pageIndex= 1;     // 第一页
	/** 当前显示的页 */
	private int shownPageIndex = 1;
	/** 小区类型 */
	private String uptownTypeValue;
	/** 当前页设备和地址的关联实例DTO*/
	private List<OverlayAddressRelationDto> listAllRelation = new ArrayList<OverlayAddressRelationDto>();
	/** 选中的关联实例DTO*/
	private List<OverlayAddressRelationDto> listRelation;
	/** Handler消息类型 **/
	private final int REFRESH_VIEW = 0;
	private final int REFRESH_UPDATE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the handler is attached before any request, and initData runs before
		// refreshView because the request carries deviceId, addressId and uptownTypeValue.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_overlay_address_add);
		this.communityManagementService = new CommunityMgmtService(
				CommunityOverlayAddressAddActivity.this);
		this.communityManagementService.setHandler(mHandler);
		initData();
		initView();
		refreshView(startPos);
	}
	
	/**
	 * 获取传入页面参数
	 */
	private void initData(){
		Intent intent = getIntent();
		// All four extras are required: a missing key makes getCharSequenceExtra return null and
		// toString throw NullPointerException.
		deviceId = intent.getCharSequenceExtra("deviceId").toString();
		deviceType = intent.getCharSequenceExtra("subType").toString();
		addressId = intent.getCharSequenceExtra("addressId").toString();
		uptownTypeValue = intent.getCharSequenceExtra("uptownTypeValue").toString();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.label_community_device_overlay_address_manage));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int actionId) {
				clickTitleAction(actionId);
			}
		});
		btnAdd = (Button) findViewById(R.id.btn_community_overlay_address_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PdaRequest<UpdateOverlayAddressRelationDto<OverlayAddressRelationDto>> request = new PdaRequest<UpdateOverlayAddressRelationDto<OverlayAddressRelationDto>>();
				UpdateOverlayAddressRelationDto<OverlayAddressRelationDto> updateDto = new UpdateOverlayAddressRelationDto<OverlayAddressRelationDto>();
				updateDto.setFlag(true);
				// listRelation stays null until a box is first checked, and it keeps picks from
				// every page visited.
				updateDto.setListAddress(listRelation);	
				request.setData(updateDto);
				// The reply comes back as REFRESH_UPDATE and is handled at the end of mHandler.
				communityManagementService.updateOverlayAddressRelation(true, communityManagementService.toJson(request), REFRESH_UPDATE);
			}
		});
		// 获取pullpushlistview对象
		mPullPushView = (PullPushListView) findViewById(R.id.plv_community_overlay_address_add);
		mListView=mPullPushView.getRefreshableView();
		mPullPushView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 1：下拉，显示上一页
				if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					// Pull-down steps back one page; on page 1 only the refresh spinner is
					// stopped.
					if(pageIndex==1){
						Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					}else {
						pageIndex--;
						// startPos is the zero-based record offset, e.g. pageIndex 3 with pageSize
						// 15 gives 30.
						startPos=(pageIndex-1)*pageSize;
						refreshView(startPos);
					}
				// 2：上拉，显示下一页
				} else if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
					// Pull-up steps forward while pageIndex is below totalPage, the value taken
					// from the last successful reply.
					if (pageIndex >= totalPage) {
						Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						pageIndex++;
						startPos=(pageIndex-1)*pageSize;
						refreshView(startPos);
					}
				}
			}
		});
	}

	/** 刷新界面 **/
	private void refreshView(int startPos) {
		// The startPos parameter hides the field; every caller passes the field itself.
		PdaRequest<RequestOverlayAddressDto> request = new PdaRequest<RequestOverlayAddressDto>();
		RequestOverlayAddressDto requestDto = new RequestOverlayAddressDto();
		requestDto.setDeviceId(deviceId);
		requestDto.setUptownAddressId(addressId);
		requestDto.setUptownType(uptownTypeValue);
		// 分页请求参数
		PdaPagination pagination = new PdaPagination();
		pagination.setAmount(this.pageSize);
		pagination.setNeedsPaginate(true);
		pagination.setStartPos(startPos);
		pagination.setNeedsSort(false);
		request.setPagination(pagination);
		request.setData(requestDto);
		// The page reply arrives as REFRESH_VIEW.
		communityManagementService.getUncoveredAddressOrder(true, this.communityManagementService.toJson(request), REFRESH_VIEW);
	}
	
	/**
	 * A new instance is set after every page reply, so it always reads the current listAddress,
	 * startPos and listRelation.
	 */
	class OrderAdapter extends BaseAdapter {
		public OrderAdapter() {
		}
		@Override
		public int getCount() {
			return listAddress == null ? 0 : listAddress.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so no checkbox carries a
			// listener or checked state over from another row.
			HolderView holder = new HolderView();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_address_list_content, null);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.checkbox_address_content);
			holder.tvName = (TextView) view
					.findViewById(R.id.tv_address_content_name);
			holder.tvFullName = (TextView) view
					.findViewById(R.id.tv_address_content_full_name);
			view.setTag(holder);// 绑定一个对象，可以是复杂的数据类型
			final OverlayAddressDto address = listAddress.get(position);
			final String id = address.getId();
			// The number is counted across pages: startPos 15 and position 0 display 16.
			holder.tvName.setText( new StringBuilder().append(startPos + position + 1)
					.append("、  名称：").append(address.getName()).toString());
			holder.tvFullName.setText("全名：" + address.getFullName());
			if (listRelation != null) {
				// 遍历已选中的关联，已选中的地址勾选上
				for (OverlayAddressRelationDto relation : listRelation) {
					// Matched by address id, since relation objects are rebuilt on each page load
					// and a kept pick from an earlier load is a different instance.
					if (id.equals(relation.getAddressId())) {
						holder.checkBox.setChecked(true);
						break;
					}
				}
			}
			// 为每一个选择框加上 OnCheckedChangeListener
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (listRelation == null) {
						listRelation = new ArrayList<OverlayAddressRelationDto>();
					}
					// 选中时加入已选关联，取消时移除
					if (listAllRelation.size() > 0) {
						if (isChecked) {
							// This relies on listAllRelation being built in the same order as
							// listAddress, so a row position picks the relation for that
							// row's address. listRelation is never cleared on paging, so
							// selections from other pages are kept and sent together.
							listRelation.add(listAllRelation.get(position));
						} else {
							// List.remove(Object) finds the entry through equals.
							listRelation.remove(listAllRelation.get(position));
						}
					}
				}
			});
			return view;
		}
	}

	static class HeaderHolderView {
		TextView tvFullName;
		TextView tvName;
	}

	/**
	 * Caches the row's widgets and is stored as the view's tag.
	 */
	static class HolderView {
		CheckBox checkBox;
		TextView tvName;
		TextView tvFullName;
	}
	
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:// 笼罩地址
				result = (PdaResponse<List<OverlayAddressDto>>) msg.obj;
				if(result.isSuccess()){
					listAddress = result.getData();
					shownPageIndex = pageIndex;
					// Cleared and rebuilt in listAddress order so a row position indexes the
					// matching relation.
					listAllRelation.clear();
					for(OverlayAddressDto address:listAddress){
						//根据设备id、地址id、设备类型构建关联
						OverlayAddressRelationDto addressDto = new OverlayAddressRelationDto(deviceId, address.getId(), deviceType);
						listAllRelation.add(addressDto);
					}
					
					int total = CommonUtils.toInt(result.getTotal());
					// Example: total 31 with pageSize 15 gives ceil(2.07) = 3 pages; a total of 0
					// or less still counts as one page.
					totalPage = (total <= 0) ? 1 : (int)Math.ceil((double)total / pageSize);
					System.out.println("totalPage: " + totalPage + ", total: " + total + ", pageSize: " + pageSize);
				}else{
					shortMessage(result.getMessage());
					// 请求失败时回到当前显示的页
					pageIndex = shownPageIndex;
					startPos = (pageIndex - 1) * pageSize;
				}
				// On failure listAddress keeps the previous page's list. This check then
				// applies to that list.
				if(listAddress != null && listAddress.isEmpty()){
					shortMessage("没有获取到相应的地址信息");
				}
				mPullPushView.onRefreshComplete();
				// A fresh adapter redraws every row with the current page's numbers and checked
				// states.
				mListView.setAdapter(new OrderAdapter());
				break;
			case REFRESH_UPDATE:// 更新地址
				PdaResponse<String> response = (PdaResponse<String>) msg.obj;
				shortMessage(response.getMessage());
				if(response.isSuccess()){
					// The intent only carries the result back to the caller; nothing is put in it.
					Intent removeIntent = new Intent(CommunityOverlayAddressAddActivity.this, CommunityOverlayAddressRemoveActivity.class); 
					setResult(RESULT_OK, removeIntent);
					// 结束当前Activity
					finish();
				}
				break;
			default:
				break;
			}
			// The base Handler's handleMessage is still called after every branch, including
			// unknown codes.
			super.handleMessage(msg);
		}
	};
}
