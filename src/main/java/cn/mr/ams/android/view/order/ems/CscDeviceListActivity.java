/*
 * Shows the CSC devices linked to the order code passed in the intent, and opens a detail screen
 * for a tapped device. onCreate creates OrderCommonService and points it at mHandler, builds the
 * request and views, and sends one device-list request. The reply comes back to mHandler as
 * GET_CSC_DEVICE_LIST, which refills the list that the adapter shares and redraws it. The activity
 * can run inside a parent activity, and then it borrows the parent's context and action bar.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.net.PdaCscDeviceDto;
import cn.mr.ams.android.dto.webgis.net.PdaCscRequestDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class CscDeviceListActivity extends OrderBaseActivity {
	
	List<PdaCscDeviceDto> listCscDevice;
	CscDeviceListAdapter deviceAdapter;
	PdaCscRequestDto cscRequest;
	private ListView mLvData;
	private PullPushListView mPlvData;
	/**
	 * Receives the service's replies. The list is refilled in place because the adapter holds this
	 * same list object, so assigning a new list would leave the adapter showing the old rows.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case OrderCommonService.GET_CSC_DEVICE_LIST:
				@SuppressWarnings("unchecked")
				PdaResponse<List<PdaCscDeviceDto>> resp=(PdaResponse<List<PdaCscDeviceDto>>) msg.obj;
				// A null response keeps the previous rows, but the adapter is still notified.
				if(resp!=null){
					listCscDevice.clear();
					listCscDevice.addAll(resp.getData());
				}
				deviceAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csc_device_list);
		// When the activity is embedded in a parent, the service is built on the parent's context
		// instead of this one.
		if(getParent()!=null){
			orderCommonService=new OrderCommonService(getParent());
		}else{
			orderCommonService=new OrderCommonService(this);
		}
		orderCommonService.setHandler(mHandler);
		// initData must run before initView, because initView hands the adapter created in
		// initData to the list. refreshData comes last because it needs cscRequest and the handler
		// to be set.
		initData();
		initView();
		initListener();
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.label_csc_info);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * The request carries the "eoms_code" intent extra and the user id of the user stored in the
	 * local database.
	 */
	private void initData() {
		Intent intent = getIntent();
		listCscDevice = new ArrayList<PdaCscDeviceDto>();
		deviceAdapter=new CscDeviceListAdapter(this, listCscDevice);
		eomsCode = intent.getStringExtra("eoms_code");
		
		cscRequest=new PdaCscRequestDto();
		cscRequest.setEomsCode(eomsCode);
		cscRequest.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserId());
	}
	private void initView(){
		// Embedded case: the parent's action bar is used with its right menu hidden, and this
		// layout's own bar is removed with GONE. Standalone case: the own bar keeps the layout
		// space of its right menu but hides it, and its menu clicks go to clickTitleAction.
		if(getParent()!=null){
			headerTitleBar=(AmsActionBar) getParent().findViewById(R.id.action_bar_title);
			headerTitleBar.hideRightMenu();
			AmsActionBar act=(AmsActionBar) this.findViewById(R.id.action_bar_title);
			act.setVisibility(View.GONE);	
		}else{
			headerTitleBar=(AmsActionBar) this.findViewById(R.id.action_bar_title);
			headerTitleBar.setRightMenuVisible(View.INVISIBLE);
			headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
				@Override
				public void eventOccured(int id) {
					clickTitleAction(id);
				}
			});
		}
		
		mPlvData=(PullPushListView) findViewById(R.id.plv_csc_device);
		// The adapter is set on the inner ListView of the pull-to-refresh wrapper, not on the
		// wrapper.
		mLvData=mPlvData.getRefreshableView();
		mLvData.setAdapter(deviceAdapter);
	}
	private void initListener() {
		mPlvData.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});
		mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CscDeviceListActivity.this, CscDeviceDetailActivity.class);
				CscDeviceListAdapter adapter = (CscDeviceListAdapter) parent.getAdapter();
				// The device is read from the adapter at the tapped position and handed to
				// CscDeviceDetailActivity as the "csc_device" extra.
				PdaCscDeviceDto device = (PdaCscDeviceDto) adapter.getItem(position);
				intent.putExtra("csc_device", device);
				startActivity(intent);
			}
		});
	}
	/**
	 * Wraps cscRequest in a PdaRequest, turns it into JSON through the service, and calls
	 * getCscDeviceList with true. The result arrives later in mHandler.
	 */
	private void refreshData() {
		PdaRequest<PdaCscRequestDto> request=new PdaRequest<PdaCscRequestDto>();
		request.setData(cscRequest);
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.getCscDeviceList(requestGson, true);
	}
	/**
	 * 刷新数据，模式 1：下拉(上一页)，2：上拉(下一页)
	 */
	private void refreshByPull() {
		// Updates only the paging fields of the base class. Example: pageIndex 3 and pageSize 10,
		// pulled down, gives pageIndex 2 and startPos 10. Pulling down on page 1, or pulling up
		// when pageIndex is at least totalPage, shows a toast and ends the refresh.
		if (mPlvData.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvData.onRefreshComplete();
			} else {
				pageIndex = pageIndex - 1;
				startPos = (pageIndex - 1) * pageSize;
			}
		} else if (mPlvData.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvData.onRefreshComplete();
			} else {
				pageIndex = pageIndex + 1;
				startPos = (pageIndex - 1) * pageSize;
			}
		}
	}
	
}
