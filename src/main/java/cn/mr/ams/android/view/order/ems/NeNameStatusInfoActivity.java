/*
 * Lists the cells of a work order and queries network state for the chosen cell. onCreate sends
 * the order code through OrderCommonService, and the LIST_CELLBYEOMSORDER reply on mHandler builds
 * a radio-select NeNameCommunityAdapter. Each of the four buttons reads the chosen cell from that
 * adapter in onClick and calls getNetState with a NetStateType. The GET_NETSTATE reply is shown in
 * a dialog. Both the service context and the title bar come from getParent(), so the activity runs
 * embedded in a parent activity.
 */
package cn.mr.ams.android.view.order.ems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.CellDto;
import cn.mr.ams.android.dto.webgis.net.NetStateType;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class NeNameStatusInfoActivity extends OrderBaseActivity implements
		OnClickListener {
	private PullPushListView mPlvEmsCommunity;
	private Button mBtnCommunityStatus;
	private Button mBtnCommunityLogical;
	private Button mBtnBasestaChannel;
	private Button mBtnTransportStatus;
	private ListView mLvEmsCommunity;
	NeNameCommunityAdapter communityAdapter;
	List<CellDto> listCell;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_ems_statusinfo);
		// getParent() supplies the context, so this activity must be embedded in a parent
		// activity; when it runs standalone, getParent() returns null.
		orderCommonService = new OrderCommonService(getParent());
		orderCommonService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		refreshData(startPos, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.label_ems_statusinfo);
	}

	@Override
	public void onClick(View v) {
		// Until the cell list arrives, communityAdapter is null, so every button sees no selected
		// cell.
		CellDto cell = null;
		if (communityAdapter != null) {
			cell = communityAdapter.getCellDto();
		}
		switch (v.getId()) {
		case R.id.btn_ems_community_status:
			// Cell status and logical route need a cell; without one, only a "please select a
			// cell" message is shown and no request is sent.
			if (cell == null) {
				shortMessage("请选择小区");
			} else {
				getNetState(cell.getCellName(),
						StringUtils.toString(cell.getCellId()),
						StringUtils.toString(NetStateType.cellState.getValue()));
			}
			break;
		case R.id.btn_ems_community_logical:
			if (cell == null) {
				shortMessage("请选择小区");
			} else {
				getNetState(cell.getCellName(),
						StringUtils.toString(cell.getCellId()),
						StringUtils
								.toString(NetStateType.cellRoute.getValue()));
			}
			break;
		case R.id.btn_ems_basesta_channel:
			// Base-station channel and transport status are still requested without a cell,
			// sending empty strings for the name and id.
			if (cell != null) {
				getNetState(cell.getCellName(),
						StringUtils.toString(cell.getCellId()),
						StringUtils.toString(NetStateType.bscState.getValue()));
			} else {
				getNetState("", "",
						StringUtils.toString(NetStateType.bscState.getValue()));
			}
			break;
		case R.id.btn_ems_transport_status:
			if (cell != null) {
				getNetState(cell.getCellName(),
						StringUtils.toString(cell.getCellId()),
						StringUtils.toString(NetStateType.dipState.getValue()));
			} else {
				getNetState("", "",
						StringUtils.toString(NetStateType.dipState.getValue()));
			}
			break;
		default:
			break;
		}

	}

	private void initData() {
		Intent intent = getIntent();
		eomsCode = intent.getStringExtra("eoms_code");
	}

	private void initView() {
		// The title bar belongs to the parent activity's layout, not to this one, and onResume
		// sets the title on that outside view.
		headerTitleBar = (AmsActionBar) getParent().findViewById(
				R.id.action_bar_title);
		mPlvEmsCommunity = (PullPushListView) findViewById(R.id.plv_ems_community);
		mLvEmsCommunity = mPlvEmsCommunity.getRefreshableView();
		mBtnCommunityStatus = (Button) findViewById(R.id.btn_ems_community_status);
		mBtnCommunityLogical = (Button) findViewById(R.id.btn_ems_community_logical);
		mBtnBasestaChannel = (Button) findViewById(R.id.btn_ems_basesta_channel);
		mBtnTransportStatus = (Button) findViewById(R.id.btn_ems_transport_status);

	}

	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OrderCommonService.LIST_CELLBYEOMSORDER:

				@SuppressWarnings("unchecked")
				PdaResponse<List<CellDto>> response = (PdaResponse<List<CellDto>>) msg.obj;
				if (response != null) {
					listCell = response.getData();
					// Each reply creates a new adapter, so any earlier selection is dropped; radio
					// mode is set before the adapter is attached.
					communityAdapter = new NeNameCommunityAdapter(
							NeNameStatusInfoActivity.this, listCell);
					communityAdapter.setRadioSelect(true);
					mLvEmsCommunity.setAdapter(communityAdapter);
				}

				break;
			case OrderCommonService.GET_NETSTATE:

				String status = (String) msg.obj;

				// The status string from the reply becomes the dialog message; the close button
				// only dismisses the dialog.
				final AlertDialog dialog = new AlertDialog.Builder(
						NeNameStatusInfoActivity.this).setTitle("状态信息")
						.setMessage(status)
						.setNegativeButton(getString(R.string.label_close), null)
						.create();
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	private void initListener() {
		mBtnCommunityStatus.setOnClickListener(this);
		mBtnCommunityLogical.setOnClickListener(this);
		mBtnBasestaChannel.setOnClickListener(this);
		mBtnTransportStatus.setOnClickListener(this);
		mLvEmsCommunity.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NeNameCommunityAdapter adapter = (NeNameCommunityAdapter) parent
						.getAdapter();
			}
		});
	}

	/**
	 * Requests the cell list for the current order; the reply is handled by the
	 * LIST_CELLBYEOMSORDER case of mHandler.
	 */
	private void refreshData(int startPos, boolean isProcess) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", eomsCode));
		request.setData(keyValue);
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.listCellbyEomsOrder(requestGson);

	}

	/**
	 * Sends the name, id and state type as a key/value request; the text reply is shown by the
	 * GET_NETSTATE case.
	 */
	private void getNetState(String netName, String cellId, String stateType) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("netName", netName));
		keyValue.add(new KeyValueDto<String>("cellId", cellId));
		keyValue.add(new KeyValueDto<String>("stateType", stateType));
		request.setData(keyValue);
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.getNetState(requestGson);

	}

	private void refreshByPull() {

		// Pull-down moves back one page and pull-up moves forward one, recomputing startPos from
		// the 1-based pageIndex: pageIndex 3 with pageSize 10 gives startPos 20.
		if (mPlvEmsCommunity.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			// On the first page nothing is requested, so onRefreshComplete is called here to stop
			// the pull indicator.
			if (pageIndex == 1) {

				Toast.makeText(getApplicationContext(), "已经是第一页了",
						Toast.LENGTH_SHORT).show();
				mPlvEmsCommunity.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = ((pageIndex - 1) * pageSize);
				refreshData(startPos, false);
			}
		} else if (mPlvEmsCommunity.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			// The same applies at the end: when pageIndex is at or beyond totalPage, the code only
			// shows a message and ends the refresh.
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了",
						Toast.LENGTH_SHORT).show();
				mPlvEmsCommunity.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = ((pageIndex - 1) * pageSize);
				refreshData(startPos, false);
			}
		}

	}

}
