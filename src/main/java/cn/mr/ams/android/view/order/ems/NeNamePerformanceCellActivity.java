/*
 * Lists the cells of an order so their performance can be opened one at a time. onCreate binds an
 * OrderCommonService to the host activity and to mHandler, then requests the cell list for the
 * "eoms_code" order code. The LIST_CELL_FOR_PERFORMANCE reply builds a fresh
 * NeNamePerformanceCellAdapter and sets it on the list. Tapping a row starts
 * NeNamePerformanceInfoActivity with that cell and the order code. refreshByPull steps pageIndex
 * and startPos, which are taken from the base class, when the user pulls past either end of the
 * list.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.CellDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class NeNamePerformanceCellActivity extends OrderBaseActivity implements View.OnClickListener
{
	private PullPushListView mPlvEmsCommunity;
	
	private ListView mLvEmsCommunity;
	
	NeNamePerformanceCellAdapter communityAdapter;
	
	List<CellDto> listCell;
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case OrderCommonService.LIST_CELL_FOR_PERFORMANCE:
					// The message object is cast without a check; a null response leaves the
					// current adapter in place.
					PdaResponse<List<CellDto>> pdaResponse = (PdaResponse<List<CellDto>>) msg.obj;
					if (pdaResponse != null)
					{
						listCell = pdaResponse.getData();
						// Each reply replaces the adapter outright, so any pick made in the old
						// adapter is dropped.
						communityAdapter = new NeNamePerformanceCellAdapter(NeNamePerformanceCellActivity.this , listCell);
						communityAdapter.setRadioSelect(true);
						mLvEmsCommunity.setAdapter(communityAdapter);
						
					}
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ems_performance_cell);
		
		// Built with the host activity because this one runs inside a tab; the handler is set
		// before any request is sent.
		this.orderCommonService = new OrderCommonService(this.getParent());
		this.orderCommonService.setHandler(mHandler);
		
		initData();
		initView();
		initListener();
		refreshData(this.startPos , false);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The action bar belongs to the host and is shared by all tabs, so the title is reset on
		// each resume.
		this.headerTitleBar.setTitle(R.string.label_ems_performance);
	}
	
	@Override
	public void onClick(View v)
	{
		if(communityAdapter != null){
			communityAdapter.getCellDto();
		}
	}

	private void initData()
	{
		this.eomsCode = getIntent().getStringExtra("eoms_code");
	}
	
	private void initView()
	{
		this.headerTitleBar = (AmsActionBar) this.getParent().findViewById(R.id.action_bar_title);
		mPlvEmsCommunity = (PullPushListView) findViewById(R.id.plv_ems_community);
		// Adapter and item clicks go on the inner ListView, not on the pull-to-refresh wrapper.
		mLvEmsCommunity = mPlvEmsCommunity.getRefreshableView();
	}

	private void initListener()
	{
		mLvEmsCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The adapter is read from the clicked parent, so this works with whichever
				// adapter the last reply installed.
				NeNamePerformanceCellAdapter adapter = (NeNamePerformanceCellAdapter)parent.getAdapter();
				CellDto cell = (CellDto) adapter.getItem(position);
				Intent intent = new Intent(NeNamePerformanceCellActivity.this , NeNamePerformanceInfoActivity.class);
				// Putting a CellDto as an extra needs it to be Serializable or Parcelable, since
				// only those overloads take an object.
				intent.putExtra("ems_cell", cell);
				intent.putExtra("eoms_code", NeNamePerformanceCellActivity.this.eomsCode);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(int startPos ,boolean isProcess)
	{
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", this.eomsCode));
		
		request.setData(keyValue);
		
		String requestGson = this.orderCommonService.toJson(request);
		
		this.orderCommonService.listCellForPerformance(requestGson);
	}

	/**
	 * Pull-down steps back a page and pull-up steps forward. With pageSize 10, a pull-down at
	 * pageIndex 3 gives pageIndex 2 and startPos 10.
	 */
	private void refreshByPull()
	{
		if (mPlvEmsCommunity.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH)
		{
			// On the first page nothing is requested; onRefreshComplete closes the pull indicator
			// that would otherwise stay open.
			if (this.pageIndex == 1)
			{
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvEmsCommunity.onRefreshComplete();
			}
			else
			{
				pageIndex--;
				startPos = (pageIndex - 1) * this.pageSize;
				refreshData(startPos, false);
			}
		}
		else if (mPlvEmsCommunity.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH)
		{
			// Once pageIndex reaches totalPage, a pull-up only shows a message and closes the
			// indicator.
			if (pageIndex >= totalPage)
			{
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvEmsCommunity.onRefreshComplete();
			}
			else
			{
				pageIndex++;
				// startPos is the zero-based offset of the new page; for example, pageIndex 2 and
				// pageSize 10 give 10.
				startPos = (pageIndex - 1) * this.pageSize;
				refreshData(startPos , false);
			}
		}
	}
}
