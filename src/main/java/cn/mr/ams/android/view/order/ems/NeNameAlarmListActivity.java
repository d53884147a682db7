/*
 * Lists the alarms tied to one work order. The user can switch between two alarm types, page with
 * pull gestures and open an alarm's detail. onCreate connects OrderCommonService to mHandler,
 * reads the order code, wires views and listeners, then creates the list and its adapter.
 * refreshData sends the requests, and the LIST_WARNINGBYEOMSORDER replies on mHandler replace the
 * rows. The screen runs either inside a parent activity, driving the parent's title bar, or on its
 * own.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.WarningInfo;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class NeNameAlarmListActivity extends OrderBaseActivity
{

	/**
	 * The detail screen reads its WarningInfo from this extra key, so both sides must use the same
	 * string.
	 */
	public static final String NE_NAME_ALARM_DEATIL = "alarm_detail";

	/**
	 * These values are sent as "byRoom": "0" for network-element alarms and "1" for room alarms.
	 */
	private static final String ALARM_TYPE_NE = "0";

	private static final String ALARM_TYPE_ROOM = "1";

	private PullPushListView mPlvEmsAlarm;

	private ListView mLvEmsAlarm;

	private RadioGroup mRgAlarmType;

	private RadioButton mRbAlarmNe;

	private RadioButton mRbAlarmRoom;

	List<WarningInfo> listWarning;

	NeNameAlarmAdapter alarmAdapter;

	private String queryAlarmType = ALARM_TYPE_NE;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_ems_alarmlist);
		// Inside a parent, the service uses the parent as its context; otherwise it uses this
		// activity.
		if (getParent() != null)
		{
			orderCommonService = new OrderCommonService(getParent());
		}
		else
		{
			orderCommonService = new OrderCommonService(this);
		}
		orderCommonService.setHandler(mHandler);

		initData();
		initView();
		initListener();
		// The adapter keeps this same list instance, so the handler's clear and addAll on
		// listWarning are what the list shows after notifyDataSetChanged.
		listWarning = new ArrayList<WarningInfo>();
		alarmAdapter = new NeNameAlarmAdapter(this, listWarning);
		mLvEmsAlarm.setAdapter(alarmAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		headerTitleBar.setTitle(R.string.label_ems_alarmlist);
	}

	private void initData()
	{
		// Every request from this screen sends this order code; getStringExtra gives null if the
		// launching intent has no such extra.
		eomsCode = getIntent().getStringExtra("eoms_code");
	}

	private void initView()
	{
		if (getParent() != null)
		{
			// Inside a parent, this screen's own title bar is hidden and the parent's is used
			// instead, so no menu listener is registered here.
			headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
			AmsActionBar ab = (AmsActionBar) findViewById(R.id.action_bar_title);
			ab.setVisibility(View.GONE);
		}
		else
		{
			headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
			// On its own, the right menu is hidden but keeps its space (INVISIBLE), and menu
			// clicks go to clickTitleAction.
			headerTitleBar.setRightMenuVisible(View.INVISIBLE);
			headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
			{

				@Override
				public void eventOccured(int id)
				{
					clickTitleAction(id);
				}
			});
		}

		mPlvEmsAlarm = (PullPushListView) findViewById(R.id.plv_ems_alarm);
		mLvEmsAlarm = mPlvEmsAlarm.getRefreshableView();
		mRgAlarmType = (RadioGroup) findViewById(R.id.rg_ems_alarm);
		mRbAlarmNe = (RadioButton) findViewById(R.id.rb_ems_alarm_ne);
		mRbAlarmRoom = (RadioButton) findViewById(R.id.rb_ems_alarm_room);
	}

	private void initListener()
	{
		mPlvEmsAlarm.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				refreshByPull();
			}
		});

		mLvEmsAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter comes from the clicked list. Its getItem returns the WarningInfo at
				// the clicked position, which the detail screen reads back with
				// getSerializableExtra.
				NeNameAlarmAdapter adapter = (NeNameAlarmAdapter) parent.getAdapter();
				Intent intent = new Intent(NeNameAlarmListActivity.this, NeNameAlarmDetailActivity.class);
				WarningInfo warnInfo = (WarningInfo) adapter.getItem(position);
				intent.putExtra(NE_NAME_ALARM_DEATIL, warnInfo);
				startActivity(intent);
			}
		});

		mRgAlarmType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any other id leaves queryAlarmType unchanged but still triggers a refresh below.
				switch (checkedId)
				{
				case R.id.rb_ems_alarm_ne:
					queryAlarmType = ALARM_TYPE_NE;
					break;

				case R.id.rb_ems_alarm_room:
					queryAlarmType = ALARM_TYPE_ROOM;
					break;

				default:
					break;
				}
				refreshData(startPos, false);
			}
		});

		// The listener is registered first, so that when this call changes the checked button,
		// onCheckedChanged runs and sends the first request.
		mRbAlarmNe.setChecked(true);
	}

	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// alarm list result
			case OrderCommonService.LIST_WARNINGBYEOMSORDER:
				PdaResponse<List<WarningInfo>> response = (PdaResponse<List<WarningInfo>>) msg.obj;
				// The pull indicator is stopped for every result, including a null response.
				mPlvEmsAlarm.onRefreshComplete();
				// A null response keeps the current rows. Otherwise the rows are
				// replaced, not appended.
				if (response != null)
				{
					listWarning.clear();
					if (response.getData() != null)
					{
						listWarning.addAll(response.getData());
					}
					alarmAdapter.notifyDataSetChanged();
				}
				break;

			}
		};
	};

	private void refreshData(int startPos, boolean isProcess)
	{
		// The request carries the order code and the current alarm type as key/value pairs and is
		// sent as JSON. The reply arrives later through mHandler.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", eomsCode));
		keyValue.add(new KeyValueDto<String>("byRoom", queryAlarmType));
		request.setData(keyValue);
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.listWarningByEomsOrder(requestGson);
	}

	private void refreshByPull()
	{
		// Pull-down goes back one page and pull-up goes forward one. At either end a toast is
		// shown and the indicator is stopped at once, because no request is sent to end it.
		if (mPlvEmsAlarm.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH)
		{
			if (pageIndex == 1)
			{
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvEmsAlarm.onRefreshComplete();
			}
			else
			{
				pageIndex--;
				// startPos is the zero-based index of the page's first row: with pageSize 10,
				// going back to page 2 gives (2 - 1) * 10 = 10.
				startPos = (pageIndex - 1) * pageSize;
				refreshData(startPos, false);
			}
		}
		else if (mPlvEmsAlarm.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH)
		{
			// pageIndex, pageSize and totalPage are not declared in this class; they are inherited
			// fields.
			if (pageIndex >= totalPage)
			{
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvEmsAlarm.onRefreshComplete();
			}
			else
			{
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshData(startPos, false);
			}
		}
	}
}
