/*
 * Lists one device's ports a page at a time and lets the user set each port's actual status from a
 * string array, then submits every changed port in one request. Pulling down or up moves pageIndex
 * by one and asks CommunityMgmtService for the page at startPos. The service posts replies to
 * mHandler. On success mHandler swaps in the new list, recomputes totalPage and installs a fresh
 * adapter; on failure it rolls pageIndex back to shownPageIndex. listChanged gathers edited ports
 * across pages until a successful submit clears it and reloads the current page.
 */
package cn.mr.ams.android.view.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 设备端口状态管理：分页查看端口，设置实际状态后提交
 */
@SuppressWarnings("unchecked")
public class CommunityPortManagementActivity extends BaseAmsActivity {

	private CommunityMgmtService communityManagementService;
	private PullPushListView mPullPushView;
	private ListView mListView;
	private Button btnSubmit;
	/**
	 * Ports of the page now on screen. Each successful load replaces this list as a whole, and
	 * both the row click listener and PortAdapter read it. listChanged holds its own references,
	 * so edits survive a page change.
	 */
	private List<PortOrder> needConstuctOrder = new ArrayList<PortOrder>();
	/** 已修改实际状态的端口 */
	private List<PortOrder> listChanged = new ArrayList<PortOrder>();
	/**
	 * The label's index in this array is the status code stored on a port. The dialog's "which"
	 * value and the lookup in PortAdapter therefore use the same numbering.
	 */
	private String[] statusItems;
	private String deviceId;
	/**
	 * Zero-based row offset of the current page, kept equal to (pageIndex - 1) * pageSize. For
	 * example, page 3 at 15 rows per page starts at row 30.
	 */
	private int startPos = 0;
	/**
	 * Page count from the last successful load. It stays 0 until then, so an early pull-up already
	 * counts as the last page.
	 */
	private int totalPage = 0;
	private int pageSize = 15;
	private int pageIndex = 1;
	/**
	 * Page number whose rows are actually on screen. A failed load copies it back into pageIndex,
	 * so the next pull moves from the visible page.
	 */
	private int shownPageIndex = 1;
	/**
	 * The service gets these codes and they come back as msg.what, which lets mHandler tell a page
	 * load from a status submit.
	 */
	private final int REFRESH_VIEW = 0;
	private final int REFRESH_UPDATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_port_management);
		communityManagementService = new CommunityMgmtService(this);
		// The handler is attached before refreshView sends the first request, because results only
		// arrive through it.
		communityManagementService.setHandler(mHandler);
		statusItems = getResources().getStringArray(R.array.community_port_status);
		deviceId = CommonUtils.turn2String(getIntent().getCharSequenceExtra("deviceId"));
		initView();
		// Loads page 1 (startPos 0) once the views and listeners are ready.
		refreshView(startPos);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.label_community_device_port_status_manage));
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		mPullPushView = (PullPushListView) findViewById(R.id.plv_community_port_management);
		mListView = mPullPushView.getRefreshableView();
		mPullPushView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 1：下拉，上一页；2：上拉，下一页
				if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					// Pulling down on page 1 only stops the refresh animation. Otherwise it steps
					// back one page: from page 3 it loads page 2 with startPos 15.
					if (pageIndex == 1) {
						Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						// pageIndex changes before the reply arrives. If the load fails, mHandler
						// restores it from shownPageIndex.
						pageIndex--;
						startPos = (pageIndex - 1) * pageSize;
						refreshView(startPos);
					}
				} else if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
					// Uses >= so that a totalPage of 0, before any load, also counts as the last
					// page.
					if (pageIndex >= totalPage) {
						Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						pageIndex++;
						startPos = (pageIndex - 1) * pageSize;
						refreshView(startPos);
					}
				}
			}
		});
		// 点击端口选择实际状态
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The port is captured as final so the dialog callback changes this very object,
				// even after needConstuctOrder is replaced.
				final PortOrder port = needConstuctOrder.get(position);
				new AlertDialog.Builder(CommunityPortManagementActivity.this)
						.setTitle(getString(R.string.label_community_device_port_status))
						.setItems(statusItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen index becomes the status code as a string. Picking
								// the third entry stores "2".
								port.setActualStatus(String.valueOf(which));
								// PortOrder defines no equals, so this compares object identity.
								// Setting the same port twice keeps one entry, which holds the
								// latest status.
								if (!listChanged.contains(port)) {
									listChanged.add(port);
								}
								((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
							}
						}).show();
			}
		});
		btnSubmit = (Button) findViewById(R.id.btn_community_port_management_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent while no port has been edited.
				if (listChanged.isEmpty()) {
					shortMessage("请先设置端口的实际状态");
					return;
				}
				// Every port edited since the last successful submit, on any page, goes into this
				// one request.
				PdaRequest<List<PortOrder>> request = new PdaRequest<List<PortOrder>>();
				request.setData(listChanged);
				communityManagementService.updatePortActualStatus(true, communityManagementService.toJson(request),
						REFRESH_UPDATE);
			}
		});
	}

	private void refreshView(int startPos) {
		// Asks for pageSize ports starting at row startPos. The reply reaches mHandler later as
		// REFRESH_VIEW. The parameter shadows the field, and callers pass the field's value.
		communityManagementService.listneedPortOrder(true, deviceId, startPos, pageSize, REFRESH_VIEW);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				PdaResponse<List<PortOrder>> result = (PdaResponse<List<PortOrder>>) msg.obj;
				if (result.isSuccess()) {
					// getData may be null. getCount and the empty-list check below both allow for
					// that.
					needConstuctOrder = result.getData();
					int total = CommonUtils.toInt(result.getTotal());
					// Rounds up so a partly filled last page still counts: 31 ports at 15 per page
					// give 3 pages. A total of zero or less still gives 1 page.
					totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
					shownPageIndex = pageIndex;
				} else {
					shortMessage(result.getMessage());
					// After a failure the previous list stays on screen, and the page number and
					// offset go back to match it.
					pageIndex = shownPageIndex;
					startPos = (pageIndex - 1) * pageSize;
				}
				// An empty list shows a notice. A null list shows none.
				if (needConstuctOrder != null && needConstuctOrder.isEmpty()) {
					shortMessage("没有获取到相应的端口信息");
				}
				// Stops the refresh animation whether the load worked or not. The pull listener
				// leaves it running whenever it starts a load.
				mPullPushView.onRefreshComplete();
				// A new adapter is installed on every load. It reads needConstuctOrder directly,
				// so it always shows the current list.
				mListView.setAdapter(new PortAdapter());
				break;
			case REFRESH_UPDATE:
				PdaResponse<String> response = (PdaResponse<String>) msg.obj;
				shortMessage(response.getMessage());
				if (response.isSuccess()) {
					// Edits are cleared only on success, so after a failed submit they remain for
					// another attempt. The reload then shows the statuses as the server stored
					// them.
					listChanged.clear();
					refreshView(startPos);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Draws rows straight from needConstuctOrder without copying it. notifyDataSetChanged
	 * therefore shows status edits made in the dialog.
	 */
	class PortAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return needConstuctOrder == null ? 0 : needConstuctOrder.size();
		}

		@Override
		public Object getItem(int position) {
			return needConstuctOrder.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_port_list_content, null);
			}
			PortOrder port = needConstuctOrder.get(position);
			((TextView) convertView.findViewById(R.id.tv_port_sequence))
					.setText(getString(R.string.label_community_device_port_sequence) + CommonUtils.turn2String(port.getSequence()));
			((TextView) convertView.findViewById(R.id.tv_port_name))
					.setText(getString(R.string.label_community_device_port_name) + CommonUtils.turn2String(port.getName()));
			// A status label appears only when the status is present and its number is a valid
			// index into statusItems. Any other value leaves the status text blank after its
			// label.
			int status = CommonUtils.toInt(port.getActualStatus());
			((TextView) convertView.findViewById(R.id.tv_port_status)).setText(getString(R.string.label_community_device_port_status)
					+ (port.getActualStatus() != null && status >= 0 && status < statusItems.length ? statusItems[status] : ""));
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 作为设备菜单的标签页时，按返回键回到第一个标签
		Activity activityParent = getParent();
		// When the parent is CommunityDeviceMenuActivity, back returns it to its main view and the
		// key is consumed. Without a parent, back behaves as usual. Any other parent type fails
		// the cast.
		if (keyCode == KeyEvent.KEYCODE_BACK && activityParent != null) {
			((CommunityDeviceMenuActivity) activityParent).setMainView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
