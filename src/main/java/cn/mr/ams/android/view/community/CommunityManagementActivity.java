/*
 * Shows a paged list of community orders from the community service, filtered by a keyword or by a
 * distance around the device's current position. Every load goes through refreshView. If areaCode
 * and domain are not both non-blank, refreshView first fetches them in the background, and the
 * REFRESH_PARAM message then continues the load. Replies arrive on mHandler as REFRESH_VIEW
 * messages carrying a PdaResponse, and initList rebuilds the list from them. The listeners and the
 * handler share the paging fields: pageIndex moves before a request is sent and falls back to
 * shownPageIndex if the request fails.
 */
package cn.mr.ams.android.view.community;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.CommonService;
import cn.mr.ams.android.webservice.CommunityMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 小区管理
 */
public class CommunityManagementActivity extends BaseAmsActivity {

	private PullPushListView mPullPushView;
	private ListView mListView;

	private CommunityAdapter myAdapter;
	private SubActionBar subTitle;
	private SearchEditText searchEdit;

	private String domain;// 用户属性
	private String areaCode;// 用户区域码
	private String latitude;// 纬度
	private String longitude;// 经度
	private String input;// 关键字搜索
	/**
	 * An empty string means no distance filter. The left popup sets it to "0.5", "1", "2" or "全城",
	 * and a keyword search clears it again.
	 */
	private String distance = "";// 本次搜索距离

	// 记录服务端返回的存储所有工单的对象
	private List<CommunityOrder> needConstuctOrder = new ArrayList<CommunityOrder>();
	private CommunityMgmtService communityManagementService;
	private CommonService securityService;
	/**
	 * The last response handled under REFRESH_VIEW, kept so its data and total can be read after
	 * the cast.
	 */
	private PdaResponse<List<CommunityOrder>> result;

	public static Map<String, String> userInfoMap = new HashMap<String, String>();

	/**
	 * Always kept equal to (pageIndex - 1) * pageSize, so page 3 with 15 rows per page starts at
	 * record 30.
	 */
	private int startPos = 0; // 开始记录
	private int totalPage = 0; // 总页数
	private int pageSize = 15; // 每页数量
	private int pageIndex = 1; // 页码
	/**
	 * The page whose rows are on screen now. A failed load restores pageIndex and startPos from
	 * it.
	 */
	private int shownPageIndex = 1; // 当前显示的页码

	/**
	 * Passed to startActivityForResult and checked again in onActivityResult to recognise the
	 * detail screen's reply.
	 */
	private int REQUEST_CODE = 0;// activity返回标识

	/**
	 * REFRESH_PARAM is posted after the user-info load, whether it succeeded or not. REFRESH_VIEW
	 * is handled with msg.obj as a PdaResponse of orders.
	 */
	public static final int REFRESH_PARAM = 0;
	public static final int REFRESH_VIEW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_management);
		// 小区管理服务
		communityManagementService = new CommunityMgmtService(this);
		// Both services report to this same handler, so it must be set before refreshView sends
		// its first request.
		communityManagementService.setHandler(mHandler);
		// 验证服务
		securityService = new CommonService(this);
		securityService.setHandler(mHandler);
		// 初始化界面
		initView();
		refreshView();
	}

	/**
	 * @category initView
	 */
	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setTitle(getString(R.string.label_community_manage));

		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			public void eventOccured(int actionId) {
				clickTitleAction(actionId);
			}
		});
		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setLeftText(getString(R.string.label_community_location_search));
		// The order of these four entries matters: the listener turns positions 0 to 3 into the
		// distances 0.5, 1, 2 and the whole city.
		subTitle.setLeftStrs(Arrays.asList(getString(R.string.label_community_manage_five_hundred),
				getString(R.string.label_community_manage_one_thousand),
				getString(R.string.label_community_manage_two_thousand),
				getString(R.string.label_community_manage_whole_city)));
		subTitle.setLeftOrientation(LinearLayout.VERTICAL);
		subTitle.setCenterVisible(View.GONE);
		subTitle.setRightVisible(View.GONE);
		subTitle.setOnSubActionClickListener(new SubActionBar.OnSubActionClickListener() {
			public void onSubActionClick(String cls, String condition, int position) {
				LoggerUtils.v("flag", cls);
				LoggerUtils.v("condition", condition);
				LoggerUtils.v("position", String.valueOf(position));
				// Both coordinates equal to 0.0 counts as no location fix. In that case no
				// distance search is sent, but the popup still closes.
				if (globalAmsApp.getLatitude() == 0.0 && globalAmsApp.getLongitude() == 0.0) {
					Toast.makeText(getApplicationContext(), "获取经纬度失败", Toast.LENGTH_LONG).show();
				} else {
					// Only the left popup changes distance. Any popup click with a location fix
					// still resets to page one and reloads with the current distance.
					if (cls.equals(getString(R.string.left))) {
						if (position == 0)
							distance = "0.5";
						else if (position == 1)
							distance = "1";
						else if (position == 2)
							distance = "2";
						else if (position == 3)
							distance = "全城";
					}
					startPos = 0;
					pageIndex = 1;
					refreshView();
				}
				subTitle.hidePopWindow();
			}
		});

		searchEdit = (SearchEditText) findViewById(R.id.et_community_manage_search);
		searchEdit.setHint("请输入小区名称或地址关键字");
		mPullPushView = (PullPushListView) findViewById(R.id.plv_community_manage_content);
		mListView = mPullPushView.getRefreshableView();
		// 输入框搜索
		searchEdit.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			public void onSearch(String condition) {
				// A keyword search drops any distance filter and goes back to the first page
				// before loading.
				distance = "";
				startPos = 0;
				pageIndex = 1;
				input = condition;
				refreshView();
			}
		});
		// mLitview刷新
		mPullPushView.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					// Pulling down moves to the previous page instead of reloading the current
					// one. On page 1 the spinner is stopped at once, because no request will
					// complete it.
					if (pageIndex == 1) {
						Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						pageIndex = pageIndex - 1;
						// For example, going back from page 3 sets pageIndex to 2 and startPos to
						// 15.
						startPos = (pageIndex - 1) * pageSize;
						refreshView();
					}
				} else if (mPullPushView.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
					// Before any successful load, totalPage is 0, so this check also stops paging
					// forward.
					if (pageIndex >= totalPage) {
						Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
						mPullPushView.onRefreshComplete();
					} else {
						// The page moves forward before the request is sent. If the request fails,
						// the handler rolls it back to shownPageIndex.
						pageIndex = pageIndex + 1;
						startPos = (pageIndex - 1) * pageSize;
						refreshView();
					}
				}
			}
		});
	}

	/**
	 * @category 可选择刷新配置参数
	 */
	private void refreshView() {
		// A request needs non-blank areaCode and domain. Without them the user info is loaded
		// first, and the REFRESH_PARAM handler sends the data request afterwards.
		if (null != areaCode && null != domain && areaCode.trim().length() != 0 && domain.trim().length() != 0) {
			getCommunityData();
		} else {
			initUserInfo();
		}
	}

	/**
	 * @category 界面刷新,加载数据
	 */
	public void getCommunityData() {
		// A null or blank keyword is sent as an empty string.
		if (null == input || input.trim().length() == 0) {
			input = "";
		}
		// The position is read again for each request. Without a fix, "0.0" is sent for both
		// coordinates.
		latitude = String.valueOf(globalAmsApp.getLatitude());
		longitude = String.valueOf(globalAmsApp.getLongitude());
		communityManagementService.listneedCommunityOrder(true, startPos, pageSize, areaCode, input, latitude,
				longitude, distance);
	}

	/**
	 * @category 异步加载获取用户参数(域码、区域码)
	 */
	private void initUserInfo() {
		// The progress dialog is shown on the UI thread and the user info is fetched off it.
		// REFRESH_PARAM is posted even when the fetch fails, so the handler can decide what to do
		// next.
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			ProgressDialog baseDialog;

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(CommunityManagementActivity.this);
				baseDialog.setMessage(getString(R.string.msg_community_manage_param_loading));
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				// A null user info clears both values. An exception leaves them as they were, and
				// the handler's blank check catches either case.
				try {
					PdaUserInfo pdaUserInfo = securityService.getUserInfo(globalAmsApp.getUserFlag());
					if (null != pdaUserInfo) {
						areaCode = pdaUserInfo.getAreaCode();
						domain = pdaUserInfo.getDomain();
					} else {
						areaCode = null;
						domain = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (null != baseDialog)
					baseDialog.dismiss();
				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH_PARAM;
				mHandler.sendMessage(msg);
			}
		};
		refreshTask.execute();
	}

	/**
	 * @关键字 数据加载
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PARAM: // 刷新数据
				// Same check as refreshView. On failure the page state is restored and the pull
				// spinner is stopped, because no data request is sent.
				if (null != areaCode && null != domain && areaCode.trim().length() != 0 && domain.trim().length() != 0) {
					getCommunityData();
				} else {
					shortMessage("初始化请求参数失败，请重试");
					pageIndex = shownPageIndex;
					startPos = (pageIndex - 1) * pageSize;
					mPullPushView.onRefreshComplete();
				}
				break;

			case REFRESH_VIEW: // 数据显示
				result = (PdaResponse<List<CommunityOrder>>) msg.obj;
				// totalPage rounds up, so 31 records at 15 per page gives 3 pages. A total of 0 or
				// less counts as one page, which stops paging forward.
				if (result.isSuccess()) {
					needConstuctOrder = result.getData();
					int total = CommonUtils.toInt(result.getTotal());
					totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / (double) pageSize);
					shownPageIndex = pageIndex;
				} else {
					// On failure the list is rebuilt from the previous needConstuctOrder, so the
					// rows already shown stay on screen.
					Toast.makeText(CommunityManagementActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					pageIndex = shownPageIndex;
					startPos = (pageIndex - 1) * pageSize;
				}
				mPullPushView.onRefreshComplete();
				initList();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * @描述：生成列表数据
	 */
	private void initList() {
		// Builds four text lines per order. The numbering starts at 1 on every page. A status,
		// type or user-type code outside the known values leaves only the label with nothing after
		// it.
		List<List<StringBuffer>> mData = new ArrayList<List<StringBuffer>>();
		int index = 0;
		if (null != needConstuctOrder) {
			for (CommunityOrder info : needConstuctOrder) {
				List<StringBuffer> list = new ArrayList<StringBuffer>();
				StringBuffer contentBuffer1 = new StringBuffer();
				StringBuffer contentBuffer2 = new StringBuffer();
				StringBuffer contentBuffer3 = new StringBuffer();
				StringBuffer contentBuffer4 = new StringBuffer();

				contentBuffer1.append((++index) + "、");
				contentBuffer1.append("小区名称：");
				if (info.getName() != null) {
					contentBuffer1.append(info.getName());
				} else {
					contentBuffer1.append("暂无");
				}
				contentBuffer1.append("  小区类型：");
				if ("0".equals(info.getUptownType())) {
					contentBuffer1.append("标准小区");
				} else if ("1".equals(info.getUptownType())) {
					contentBuffer1.append("非标准小区");
				} else if ("2".equals(info.getUptownType())) {
					contentBuffer1.append("聚类商家");
				}
				list.add(contentBuffer1);

				contentBuffer2.append("标准地址：");
				if (info.getFullName() != null) {
					contentBuffer2.append(info.getFullName());
				} else {
					contentBuffer2.append("");
				}
				list.add(contentBuffer2);

				contentBuffer3.append("代维公司：");
				if (info.getAgentCorpName() != null) {
					contentBuffer3.append(info.getAgentCorpName());
				} else {
					contentBuffer3.append("");
				}
				contentBuffer3.append("  运营商：");
				if (info.getOtherAgent() != null) {
					contentBuffer3.append(info.getOtherAgent());
				} else {
					contentBuffer3.append("");
				}
				list.add(contentBuffer3);

				contentBuffer4.append("小区状态：");
				if ("0".equals(info.getStatus())) {
					contentBuffer4.append("待审核");
				} else if ("1".equals(info.getStatus())) {
					contentBuffer4.append("审核通过");
				} else if ("2".equals(info.getStatus())) {
					contentBuffer4.append("审核不通过");
				} else if ("3".equals(info.getStatus())) {
					contentBuffer4.append("部分审核通过");
				}
				contentBuffer4.append("  用户类型：");
				if ("1".equals(info.getUserType())) {
					contentBuffer4.append("家庭用户");
				} else if ("2".equals(info.getUserType())) {
					contentBuffer4.append("校园用户");
				} else if ("3".equals(info.getUserType())) {
					contentBuffer4.append("集团宿舍");
				} else if ("4".equals(info.getUserType())) {
					contentBuffer4.append("政企用户");
				}
				list.add(contentBuffer4);

				mData.add(list);
			}
		}

		// 选择菜单事件触发
		mListView.setClickable(true);
		// The clicked position indexes needConstuctOrder directly, because mData has one row per
		// order in the same order. The detail screen receives areaCode, domain and the serialized
		// order.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("areaCode", areaCode);
				intent.putExtra("domain", domain);
				// 保存数据
				Bundle bd = new Bundle();
				bd.putSerializable("order", needConstuctOrder.get(position));
				intent.putExtra("bd", bd);
				intent.setClass(CommunityManagementActivity.this, CommunityInfoMenuActivity.class);
				startActivityForResult(intent, REQUEST_CODE);// 采用onActivityResult返回回来刷新数据
			}
		});
		// Returning true consumes long clicks so they trigger nothing further.
		mListView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Each rebuild replaces the adapter rather than updating the old one.
		myAdapter = new CommunityAdapter(this, mData, R.layout.layout_community_manage_item);
		mListView.setAdapter(myAdapter);
	}

	/**
	 * @name onActivityResult 回调按钮事件
	 * @param requestCode
	 *            请求值
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            返回请求值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the detail screen returns RESULT_OK, the search filters are cleared and initView
		// runs again, resetting the action bars and listeners, before the first page is reloaded.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// 清空搜索条件后重新加载
				distance = "";
				input = "";
				startPos = 0;
				pageIndex = 1;
				initView();
				refreshView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
