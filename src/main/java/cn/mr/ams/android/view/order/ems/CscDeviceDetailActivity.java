/*
 * Shows live status for one device node, fetched through OrderCommonService and shown as two lists
 * of name/value fields. Requests and replies both pass through mHandler. SEND_REQUEST wraps
 * cscRequest in a PdaRequest, serialises it and calls getCscInfo, and the reply is handled on the
 * same handler under one of two response codes. Each non-null reply fills the header fields,
 * copies its token into cscRequest for the next request, and rebuilds both lists. onCreate sends
 * the first request and the refresh button sends later ones; when the activity is embedded in a
 * parent, the service is built on the parent and back returns to the parent's default view.
 */
package cn.mr.ams.android.view.order.ems;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.webgis.net.PdaCscDeviceDto;
import cn.mr.ams.android.dto.webgis.net.PdaCscRequestDto;
import cn.mr.ams.android.dto.webgis.net.PdaCscResponseDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.common.ListCommonAdapter;
import cn.mr.ams.android.view.order.mgmt.OrderOperationActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CscDeviceDetailActivity extends OrderBaseActivity {

	public static final String INTENT_CSC_INFO_DETAIL = "csc_detail";

	/**
	 * Passed to getCscInfo with each request; this class never changes it.
	 */
	private boolean isFirst = true;
	/**
	 * Must differ from GET_CSC_DYNAMIC_INFO and GET_CSC_INFO, the response codes this same handler receives.
	 */
	private final int SEND_REQUEST = 0x10;

	/**
	 * Built once in initData and reused for every request; afterwards only its token changes,
	 * taken from each reply.
	 */
	PdaCscRequestDto cscRequest;
	/**
	 * The latest reply; setCscDynamicView reads it, so it must be set before that call.
	 */
	PdaCscResponseDto cscInfo;

	private EditText mEtCscBasestaName;
	private EditText mEtCscDeviceTime;
	private EditText mEtCscMonitorInterrupt;
	private Button mBtnRefresh;
	private ListView mLvMainNode;
	private ListView mLvBaseNode;

	/**
	 * The handler is created when the activity is constructed on the main thread, so both the
	 * request step and the view updates in the reply cases run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_REQUEST:
				// A new envelope is built each time but wraps the same cscRequest, so it always
				// carries the latest token.
				PdaRequest<PdaCscRequestDto> request = new PdaRequest<>();
				request.setData(cscRequest);
				String requestGson = orderCommonService.toJson(request);
				orderCommonService.getCscInfo(requestGson, isFirst);
				break;
			// Both response codes are handled the same way; a null reply leaves the fields, the
			// token and the lists unchanged.
			case OrderCommonService.GET_CSC_DYNAMIC_INFO:
			case OrderCommonService.GET_CSC_INFO:
				cscInfo = (PdaCscResponseDto) msg.obj;
				if (cscInfo != null) {
					mEtCscBasestaName.setText(StringUtils.toString(cscInfo
							.getRoomName()));
					mEtCscDeviceTime.setText(StringUtils.toString(cscInfo
							.getTime()));
					mEtCscMonitorInterrupt.setText(StringUtils.toString(cscInfo
							.getCscStatus()));
					cscRequest.setToken(cscInfo.getToken());
					setCscDynamicView();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csc_device_detail2);
		// When embedded in a parent activity, the service is given the parent as its context
		// instead of this activity.
		if (getParent() != null) {
			orderCommonService = new OrderCommonService(getParent());
		} else {
			orderCommonService = new OrderCommonService(this);
		}
		// The handler must be attached before the SEND_REQUEST at the end of onCreate leads to the
		// first service call.
		orderCommonService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		// This comes last because the request reads cscRequest from initData and the reply writes
		// to views found in initView.
		mHandler.sendEmptyMessage(SEND_REQUEST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When embedded, the parent supplies the framing, so the header bar is hidden; standalone,
		// it shows the title.
		if (getParent() != null) {
			headerTitleBar.setVisibility(View.GONE);
		} else {
			headerTitleBar.setTitle(R.string.label_csc_dynamic_info);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		Intent intent = getIntent();
		eomsCode = intent.getStringExtra("eoms_code");
		cscRequest = new PdaCscRequestDto();
		// Without a device extra, node id, name and room stay unset, and only the user id and eoms
		// code are filled in.
		PdaCscDeviceDto device = (PdaCscDeviceDto) intent
				.getSerializableExtra("csc_device");
		if (device != null) {
			cscRequest.setNodeId(device.getNodeId());
			cscRequest.setNodeName(device.getNodeName());
			cscRequest.setRoomName(device.getRoomName());
		}
		cscRequest
				.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo().getUserId());
		cscRequest.setEomsCode(eomsCode);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.hideRightMenu();
		mEtCscBasestaName = (EditText) findViewById(R.id.et_csc_basesta_name);
		mEtCscDeviceTime = (EditText) findViewById(R.id.et_csc_device_time);
		mEtCscMonitorInterrupt = (EditText) findViewById(R.id.et_csc_monitor_interrupt);
		mBtnRefresh = (Button) findViewById(R.id.btn_csc_refresh);
		mLvMainNode = (ListView) findViewById(R.id.lv_csc_main_node);
		mLvBaseNode = (ListView) findViewById(R.id.lv_csc_base_node);
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}

				});
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SEND_REQUEST);
			}
		});
	}

	/**
	 * Each adapter gets a one-element list holding the reply, plus its map's size (0 for a null
	 * map), and a width from StringUtils.getMapKeyWidth on the same map. For example, three
	 * main-node entries mean the main adapter is built with 3.
	 */
	private void setCscDynamicView() {
		List<PdaCscResponseDto> listData = new ArrayList<PdaCscResponseDto>();
		listData.add(cscInfo);
		// The maps are final so the putData callbacks can capture them; the callbacks ignore pos
		// and always write the same map.
		final Map<String, String> mainNode = cscInfo.getMainNodes();
		final Map<String, String> baseNode = cscInfo.getBaseNodes();
		ListCommonAdapter<PdaCscResponseDto> mainAdapter = new ListCommonAdapter<PdaCscResponseDto>(
				this, listData, mainNode == null ? 0 : mainNode.size());
		mainAdapter.setmWidth(StringUtils.getMapKeyWidth(mainNode));
		mainAdapter.setOnPutDataListener(new ListCommonAdapter.OnPutDataListener() {

			@Override
			public void putData(ListCommonAdapter.ViewHolder holder, int pos) {
				setDataView(mainNode, holder);
			}
		});
		mLvMainNode.setAdapter(mainAdapter);

		ListCommonAdapter<PdaCscResponseDto> baseAdapter = new ListCommonAdapter<PdaCscResponseDto>(
				this, listData, baseNode == null ? 0 : baseNode.size());
		baseAdapter.setmWidth(StringUtils.getMapKeyWidth(baseNode));
		baseAdapter.setOnPutDataListener(new ListCommonAdapter.OnPutDataListener() {

			@Override
			public void putData(ListCommonAdapter.ViewHolder holder, int pos) {
				setDataView(baseNode, holder);
			}
		});
		mLvBaseNode.setAdapter(baseAdapter);
	}

	/**
	 * Writes entry i into form slot i, in the map's iteration order, and colours the values blue.
	 * A null map leaves the holder untouched. The holder needs at least node.size() slots, the
	 * count given to the adapter. Because the iterator yields exactly size entries, i < size holds
	 * for each of them.
	 */
	private void setDataView(Map<String, String> node, ListCommonAdapter.ViewHolder holder) {
		if(node != null) {
			Iterator<Map.Entry<String, String>> iter = node.entrySet().iterator();
			int i = 0;
			int size = node.size();
			while(iter.hasNext()) {
				if(i < size) {
					Map.Entry<String, String> entry = iter.next();
					holder.getFetForm()[i].setFormTvItem(entry.getKey(), entry.getValue());
					holder.getFetForm()[i].getTvContent().setTextColor(Color.BLUE);
					i++;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches the superclass; other keys get the default
		// handling.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 返回处理
	 */
	private void backEvent() {
		// Inside OrderOperationActivity, back asks that parent to show its default view instead of
		// finishing; with any other parent, or none, the activity finishes.
		if ((getParent() != null)
				&& (getParent() instanceof OrderOperationActivity)) {
			OrderOperationActivity act = (OrderOperationActivity) getParent();
			act.setDefaultView();
		} else {
			this.finish();
		}
	}
}
