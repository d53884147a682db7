/*
 * Shows, one page at a time, the devices recorded for a community address, and opens a per-device
 * menu when a row is tapped. onCreate connects CommunityMgmtService to mHandler and requests the
 * first page. The reply reaches mHandler as a REFRESH_VIEW message, which stores the rows,
 * recomputes the page count and rebuilds the list through initList. Pulling the list down or up
 * moves pageIndex back or forward and requests that page. An OK result from the device menu
 * reloads the current page.
 */
package cn.mr.ams.android.view.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CommunityDeviceResourceActivity extends BaseAmsActivity implements OnSubActivityResultListener {
	
	private PullPushListView mPullPushView;
	private ListView mListView;
	private CommunityAdapter myAdapter;
	private CommunityMgmtService communityManagementService;
	// Rows of the current page. A tapped row's position indexes straight into this list, so it
	// must keep the order initList drew it in. Each successful reply replaces it, and it may
	// become null.
	private List<DeviceOrder> needConstuctOrder = new ArrayList<DeviceOrder>();
	// Zero-based record offset sent to the service, kept equal to (pageIndex - 1) * pageSize; page
	// 3 gives 30.
	private int startPos = 0;
	// Taken from the last successful reply. It stays 0 until then, so a pull-up before the first
	// reply reports the last page.
	private int totalPage = 0;
	private int pageSize = 15;
	private int pageIndex = 1;
	// Last page that loaded successfully; mHandler restores pageIndex to it when a request fails.
	private int loadedPageIndex = 1;
	
	private String domain;	//域
	private String addressId;	//地业编号
	private String uptownTypeValue;	//小区类型Code
	
	private final int REFRESH_VIEW = 0;
	private int REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_device_resource);

		// The handler must be set before refreshView below, because the service reports the page
		// through it.
		communityManagementService = new CommunityMgmtService(this);
		communityManagementService.setHandler(mHandler);

		initView();
		initData();
		refreshView(startPos);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		mPullPushView = (PullPushListView) findViewById(R.id.plv_community_device_resource);
		mListView = mPullPushView.getRefreshableView();
		headerTitleBar.setTitle(getString(R.string.label_community_device_resource));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

			@Override
			public void eventOccured(int eventId) {
				clickTitleAction(eventId);
			}
		});

		mPullPushView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// mode 1: pulled down, go to the previous page
				if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					// Page 1 has nothing before it. The refresh indicator is closed here because
					// no request is sent to close it.
					if (pageIndex == 1) {
						Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						pageIndex = pageIndex - 1;
						startPos = (pageIndex - 1) * pageSize;
						refreshView(startPos);
					}
				// mode 2: pulled up, go to the next page
				} else if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
					if (pageIndex >= totalPage) {
						Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						pageIndex = pageIndex + 1;
						startPos = (pageIndex - 1) * pageSize;
						refreshView(startPos);
					}
				}
			}
		});

	}

	private void initData() {
		Intent intent = getIntent();
		// Each of these extras must be present, since toString on a missing one throws.
		// CommunityInfoMenuActivity supplies all three and uses empty strings for nulls.
		domain = intent.getCharSequenceExtra("domain").toString();
		addressId = intent.getCharSequenceExtra("addressId").toString();
		uptownTypeValue = intent.getCharSequenceExtra("uptownTypeValue").toString();
	}

	private void refreshView(int startPos) {
		communityManagementService.listneedDeviceOrder(true, addressId, uptownTypeValue, startPos, pageSize,
				REFRESH_VIEW);
	}

	// Runs after every reply, successful or not. It rebuilds the whole adapter from
	// needConstuctOrder and registers the row click listener again. Each device becomes three
	// lines: numbered name, model and type.
	private void initList() {
		List<List<StringBuffer>> mData = new ArrayList<List<StringBuffer>>();
		// Numbering restarts on every page, so the first device of page 2 shows as 1, not 16.
		int position = 0;
		if (needConstuctOrder != null) {
			for (DeviceOrder order : needConstuctOrder) {
				List<StringBuffer> list = new ArrayList<StringBuffer>();
				StringBuffer contentBuffer1 = new StringBuffer();
				StringBuffer contentBuffer2 = new StringBuffer();
				StringBuffer contentBuffer3 = new StringBuffer();
				contentBuffer1.append(++position + "、");
				contentBuffer1.append("设备名称：");
				contentBuffer1.append(order.getName());
				list.add(contentBuffer1);
				contentBuffer2.append("  设备型号：");
				contentBuffer2.append(order.getDevicetypename());
				list.add(contentBuffer2);
				contentBuffer3.append("  设备类型：");
				// Only sub types 10, 11, 16 and 17 get a label. Any other code, or null, leaves
				// the type line with just its caption.
				if ("10".equals(order.getSubType())) {
					contentBuffer3.append("分光器设备");
				} else if ("11".equals(order.getSubType())) {
					contentBuffer3.append("ONU设备");
				} else if ("16".equals(order.getSubType())) {
					contentBuffer3.append("AG设备");
				} else if ("17".equals(order.getSubType())) {
					contentBuffer3.append("IAD设备");
				}
				list.add(contentBuffer3);
				mData.add(list);
			}
		}
		mListView.setClickable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("domain", domain == null ? "" : domain);
				intent.putExtra("addressId", addressId == null ? "" : addressId);
				intent.putExtra("uptownTypeValue", uptownTypeValue == null ? "" : uptownTypeValue);

				// This matches the tapped row because mData was built from needConstuctOrder in
				// the same order. Null fields are sent as empty strings.
				intent.putExtra("deviceId",
						needConstuctOrder.get(position).getDeviceId() == null ? "" : needConstuctOrder
								.get(position).getDeviceId());
				intent.putExtra("deviceTypeId",
						needConstuctOrder.get(position).getDevicetypeid() == null ? "" : needConstuctOrder
								.get(position).getDevicetypeid());
				intent.putExtra("name",
						needConstuctOrder.get(position).getName() == null ? "" : needConstuctOrder.get(position)
								.getName());
				intent.putExtra("deviceTypeName",
						needConstuctOrder.get(position).getDevicetypename() == null ? "" : needConstuctOrder
								.get(position).getDevicetypename());
				intent.putExtra("subType",
						needConstuctOrder.get(position).getSubType() == null ? "" : needConstuctOrder.get(position)
								.getSubType());
				intent.putExtra("manufacturer",
						needConstuctOrder.get(position).getManufacturer() == null ? "" : needConstuctOrder.get(
								position).getManufacturer());
				intent.putExtra("ngnCode", needConstuctOrder.get(position).getNgnCode() == null ? "" : needConstuctOrder
						.get(position).getNgnCode());
				intent.putExtra("ngnFor", needConstuctOrder.get(position).getNgnFOR() == null ? "" : needConstuctOrder
						.get(position).getNgnFOR());
				intent.putExtra("ipAddress",
						needConstuctOrder.get(position).getIpaddress() == null ? "" : needConstuctOrder.get(position)
								.getIpaddress());
				intent.putExtra("macAddress",
						needConstuctOrder.get(position).getMacaddress() == null ? "" : needConstuctOrder
								.get(position).getMacaddress());
				intent.setClass(CommunityDeviceResourceActivity.this, CommunityDeviceMenuActivity.class);
				// When hosted, the request is started through the tab activity, whose onActivityResult
				// hands the result back to this activity through onSubActivityResult. Opened on its
				// own (from the info screen's resource button), it starts the request itself.
				(getParent() != null ? getParent() : CommunityDeviceResourceActivity.this).startActivityForResult(
						intent, REQUEST_CODE);

			}

		});
		myAdapter = new CommunityAdapter(CommunityDeviceResourceActivity.this, mData,
				R.layout.layout_community_manage_item);
		mListView.setAdapter(myAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			// While hosted in the tab container, the back key switches the parent to
			// its first tab and is consumed. The cast assumes the parent is
			// CommunityInfoMenuActivity.
			CommunityInfoMenuActivity mainActivity = (CommunityInfoMenuActivity) getParent();
			mainActivity.setMainView();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_VIEW:
				PdaResponse<List<DeviceOrder>> response = (PdaResponse<List<DeviceOrder>>) msg.obj;
				if (response.isSuccess()) {
					needConstuctOrder = response.getData();
					int total = CommonUtils.toInt(response.getTotal());
					// Rounds up: 31 records at 15 per page gives 3 pages. A total of 0 or less
					// still counts as 1, so pull-up stops at page 1.
					totalPage = total <= 0 ? 1 : (int) Math.ceil(total / (double) pageSize);
					if (needConstuctOrder != null && needConstuctOrder.isEmpty()) {
						shortMessage(getString(R.string.msg_community_device_resource_no_data));
					}
					loadedPageIndex = pageIndex;
					mPullPushView.onRefreshComplete();
				} else {
					// The page number and offset roll back to the last page that loaded.
					// needConstuctOrder still holds that page's rows, so initList redraws it
					// unchanged.
					pageIndex = loadedPageIndex;
					startPos = (pageIndex - 1) * pageSize;
					shortMessage(response.getMessage());
					mPullPushView.onRefreshComplete();
				}
				initList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result reloads. Listeners are set again and the page at the current offset is
		// fetched; pageIndex stays as it is.
		if (requestCode == this.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			initView();
			refreshView(startPos);
		}
	}
}
