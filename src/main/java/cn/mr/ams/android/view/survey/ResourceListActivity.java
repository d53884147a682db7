/*
 * Lists the resources already surveyed for the eventId given in this activity's Intent, one page
 * at a time, and opens a details screen for a tapped row. Each page is fetched through
 * ResourceSurveyWs, and the reply arrives on mHandler. On success the handler swaps in a new
 * adapter for that page; on failure it rolls the page counters back. Pulling down moves one page
 * back and pulling up moves one page forward, with startPos and pageIndex updated before the
 * request so the handler can record where the displayed page starts.
 */
package cn.mr.ams.android.view.survey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.survey.SurveyResourceDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;
import cn.mr.ams.android.ws.ResourceSurveyWs;

import java.util.List;

public class ResourceListActivity extends BaseAmsActivity {
	private PullPushListView mPLvResourceCheck;
	private ListView mLvResourceCheck;

	private List<SurveyResourceDto> listSurveyResource;
	private ResourceListAdapter<SurveyResourceDto> rlAdapter;

	private ResourceSurveyWs wsResourceSurvey;

	/**
	 * startPos is the zero-based offset of the requested page and pageIndex is its one-based
	 * number. They are kept in step as startPos = (pageIndex - 1) * pageSize, so page 3 starts at
	 * offset 30.
	 */
	private int startPos = 0;
	/**
	 * Set from each successful reply. While it is still 0, any pull up is refused as being past
	 * the last page.
	 */
	private int totalPage = 0;
	private int pageSize = 15;
	private int pageIndex = 1;

	private String progressMsg = "获取已被普查资源";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_resource_check_list);

		wsResourceSurvey = new ResourceSurveyWs(this);
		wsResourceSurvey.setHandler(mHandler);

		initView();
		initListener();

		refreshResource(0, true, progressMsg);
	}

	/**
	 * The startPos parameter sets the requested offset, but the handler reads the field of the
	 * same name, so callers update the field first.
	 */
	private void refreshResource(int startPos, boolean isProgress, String msg) {

		PdaRequest<String> request = new PdaRequest<String>();
		PdaPagination pag = new PdaPagination();
		pag.setStartPos(startPos);
		pag.setAmount(pageSize);
		pag.setNeedsPaginate(true);
		request.setPagination(pag);

		final String eventId = this.getIntent().getStringExtra("eventId");
		request.setData(eventId);
		// The request is serialized with the service's own Gson instance and sent off. Nothing
		// here waits for the reply; the result only arrives through mHandler.
		String requestGson = wsResourceSurvey.getGsonInstance().toJson(request);
		wsResourceSurvey.listSurveyedResInfo(requestGson);
	}

	private void refreshByPull() {
		// 下拉刷新
		if (mPLvResourceCheck.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {

			// On the first page nothing is requested; onRefreshComplete still has to be called to
			// end the pull gesture.
			if (pageIndex == 1) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"已经是第一页了", Toast.LENGTH_SHORT);
				toast.show();
				mPLvResourceCheck.onRefreshComplete();
				return;
			}

			pageIndex = pageIndex - 1;
			startPos = (pageIndex - 1) * pageSize;
			refreshResource(startPos, false, progressMsg);
		} else if (mPLvResourceCheck.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {// 上拉加载
			// Going past totalPage is refused. For example, 31 records at 15 per page give 3
			// pages, so a pull up from page 3 only shows the toast.
			if (pageIndex >= totalPage) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"已经是最后一页了", Toast.LENGTH_SHORT);
				toast.show();
				mPLvResourceCheck.onRefreshComplete();
				return;
			}
			pageIndex = pageIndex + 1;
			startPos = (pageIndex - 1) * pageSize;
			refreshResource(startPos, false, progressMsg);
		}
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle("资源列表");
		headerTitleBar.hideRightMenu();

		mPLvResourceCheck = (PullPushListView) findViewById(R.id.plv_resource_check_list);
		mLvResourceCheck = mPLvResourceCheck.getRefreshableView();

	}

	private void initListener() {
		mPLvResourceCheck.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshByPull();
			}
		});

		mLvResourceCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the current page only, because each reply replaces
				// listSurveyResource rather than appending to it.
				intentOrderOperation(position);
			}
		});

		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
	}

	private void intentOrderOperation(int position) {
		Intent intent = new Intent(this, ResourceDetailsActivity.class);
		SurveyResourceDto sDto = listSurveyResource.get(position);
		// These keys match the ones read in ResourceDetailsActivity.initData.
		intent.putExtra("ResourceName", sDto.getName());
		intent.putExtra("ResourceType", sDto.getType());
		intent.putExtra("Resourcegeox", sDto.getGeox());
		intent.putExtra("Resourcegeoy", sDto.getGeoy());
		intent.putExtra("objId", sDto.getSyncId());
		intent.putExtra("qrcode", sDto.getQrCode());
		startActivity(intent);
	}

	/**
	 * A failed request (39321) or a reply that is not a success puts the page back to the one
	 * shown; any other message is ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 已普查资源查询返回
			case ResourceSurveyWs.LIST_SURVEYED_RESINFO:
				PdaResponse<List<SurveyResourceDto>> response = (PdaResponse<List<SurveyResourceDto>>) msg.obj;
				if (!response.isSuccess()) {
					shortMessage(response.getMessage());
					backToShownPage();
					break;
				}
				List<SurveyResourceDto> listSurResDto = response.getData();

				int total = FormatUtils.toInt(response.getTotal());

				// The page count rounds up and is at least 1: 31 records give ceil(31 / 15.0) = 3
				// pages, while a total of 0 or less gives 1.
				totalPage = total <= 0 ? 1 : (int) Math.ceil(total
						/ (double) pageSize);

				listSurveyResource = listSurResDto;
				rlAdapter = new ResourceListAdapter<SurveyResourceDto>(
						ResourceListActivity.this, listSurveyResource);
				// Storing the offset on the adapter lets backToShownPage recover the page that is
				// actually on screen.
				rlAdapter.setStartPos(startPos);
				mLvResourceCheck.setAdapter(rlAdapter);
				mPLvResourceCheck.onRefreshComplete();
				break;
			// 网络异常(AsyncRequest已提示)
			case 39321:
				backToShownPage();
				break;
			}
		}
	};

	/**
	 * 请求失败时页码退回到正在显示的页，并结束下拉/上拉
	 */
	private void backToShownPage() {
		// When no page has loaded yet, the offset falls back to 0. Otherwise the page number is
		// recomputed from the displayed offset, for example 30 / 15 + 1 = 3.
		startPos = rlAdapter == null ? 0 : rlAdapter.getStartPos();
		pageIndex = startPos / pageSize + 1;
		mPLvResourceCheck.onRefreshComplete();
	}

	@Override
	protected void clickTitleAction(int id) {
		if (id == R.id.btn_title_left) {
			finish();
		}
	}
}
