/*
 * Searches the knowledge base one page at a time and opens a chosen entry's URL in a viewing app.
 * refreshOrder builds a request from startPos, pageSize and the optional search text and hands it
 * to OrderMgmtService. mHandler receives the page, shows it, recomputes totalPage and ends the
 * pull-refresh animation. Pulling down or up moves pageIndex one page back or forward, while a
 * search or the title bar's right button restarts at page 1. btnShow opens the knowledge index
 * page and is hidden while the search box is in use, and Back brings it back before leaving.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.PdaKnowledgeDto;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;
import cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库查询
 */
public class KnowledgeQueryActivity extends OrderBaseActivity {

	private PullPushListView mPlvKnowledgeContent;
	private ListView mLvKnowledgeContent;
	private Button btnShow;
	
	private SearchEditText mEtKnowledgeSearch;
	
	private List<PdaKnowledgeDto> listKnowledge;
	// 查询条件
	private String queryCondition;
	private String queryConditionFlag;
	private Uri indexUri;
	
	/**
	 * Created on the main thread with the activity, so results are handled there. Message LIST_KNOWLEDGE
	 * carries one page of knowledge entries.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OrderMgmtService.LIST_KNOWLEDGE:
					@SuppressWarnings("unchecked")
					PdaResponse<List<PdaKnowledgeDto>> response = (PdaResponse<List<PdaKnowledgeDto>>) msg.obj;
					listKnowledge = response.getData();
					OrderContentAdapter<PdaKnowledgeDto> adapter = new OrderContentAdapter<PdaKnowledgeDto>(KnowledgeQueryActivity.this, listKnowledge);
					adapter.setStartPos(startPos);
					mLvKnowledgeContent.setAdapter(adapter);
					
					int total = FormatUtils.toInt(response.getTotal()); 
					// The page count rounds up and is at least 1: a total of 45 with pageSize 10
					// gives 5, and a total of 0 gives 1.
					totalPage = total <= 0 ? 1 : (int) Math.ceil((double) total / pageSize);
					mPlvKnowledgeContent.onRefreshComplete();
					break;
				default:
					break;
			}
		}
	};

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_knowledge_mgmt);
		// This activity is embedded in a parent. The service is therefore created with the parent,
		// and the title bar is looked up in the parent's layout.
		orderMgmtService = new OrderMgmtService(getParent());
		orderMgmtService.setHandler(mHandler);
		initView();
		initListener();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// The title bar belongs to the parent activity, so the title is set again whenever this
		// activity resumes.
		headerTitleBar.setTitle(R.string.title_knowledge_query);
	}

	private void initView() {
		mPlvKnowledgeContent = (PullPushListView) findViewById(R.id.plv_knowledge_content);
		mLvKnowledgeContent = mPlvKnowledgeContent.getRefreshableView();
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_knowledge_query));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setRightMenuImage(R.drawable.ic_refresh);
		btnShow = (Button) findViewById(R.id.btn_knowledge_query);
		mEtKnowledgeSearch = (SearchEditText) findViewById(R.id.et_knowledge_search);
		mEtKnowledgeSearch.setHint("请输入知识库查询信息...");
	}

	private void initListener() {
		mPlvKnowledgeContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				refreshByPull();
			}
		});
		mLvKnowledgeContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				intentKnowledgeOperation(position);
			}
		});
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		btnShow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The index URL is read from the system parameters on the first tap and then
				// reused.
				if (indexUri == null) {
					indexUri = Uri.parse(globalAmsApp.getAidDBHelper().getSystemParams().getKnowledgeUrl());
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(indexUri);
				startActivity(intent);
			}});
		
		mEtKnowledgeSearch.setOnEditTextFocusChangeListener(new SearchEditText.OnEditTextFocusChangeListener() {
			@Override
			public void onEditTextFocusChange(View editText, boolean hasFocus) {
				if (hasFocus && btnShow.isShown()) {	// 获得焦点
					btnShow.setVisibility(View.GONE);
				}
			}
		});
		mEtKnowledgeSearch.setOnEditTextClickListener(new SearchEditText.OnEditTextClickListener() {
			@Override
			public void onEditTextClick(View editText) {
				if (btnShow.isShown()) {
					btnShow.setVisibility(View.GONE);
				}
			}
		});
		mEtKnowledgeSearch.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String str) {
				// Both branches start a subject search from the first page. They differ only in
				// hiding btnShow when it is shown and showing it when it is hidden.
				if (btnShow.isShown()) {
					btnShow.setVisibility(View.GONE);
					queryCondition = str;
					queryConditionFlag = "工单主题";
					pageIndex = 1;
					refreshOrder(0);
				}else {
					btnShow.setVisibility(View.VISIBLE);
					queryCondition = str;
					queryConditionFlag = "工单主题";
					pageIndex = 1;
					refreshOrder(0);
				}
			}
		});
	}

	/**
	 * Each pull leads to at most one page request. On the first or last page no request is sent,
	 * so onRefreshComplete is called here to stop the refresh indicator. For example, with
	 * pageIndex 3 and pageSize 10, a pull down sets pageIndex to 2 and requests from startPos 10.
	 */
	private void refreshByPull() {
		// 1: 下拉刷新上一页, 2: 上拉刷新下一页
		if (mPlvKnowledgeContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
				mPlvKnowledgeContent.onRefreshComplete();
			} else {
				pageIndex--;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos);
			}
		} else if (mPlvKnowledgeContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
			if (pageIndex >= totalPage) {
				Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				mPlvKnowledgeContent.onRefreshComplete();
			} else {
				pageIndex++;
				startPos = (pageIndex - 1) * pageSize;
				refreshOrder(startPos);
			}
		}
	}

	private void intentKnowledgeOperation(int position) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// position indexes the page currently shown, as held in listKnowledge.
		PdaKnowledgeDto pKDto = listKnowledge.get(position);
		Uri mUri = Uri.parse(pKDto.getUrl());
		intent.setData(mUri);
		startActivity(intent);
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
			case R.id.btn_title_left:
				getBack();
				break;
			// The right menu reloads the first page with the current query condition.
			case R.id.btn_title_right:
				pageIndex = 1;
				refreshOrder(0);
				break;
			default:
				break;
		}
	}

	/**
	 * startPoint comes from i, which is kept in startPos, and amount from pageSize. keyText is added only
	 * after a subject search has set the flag.
	 */
	private void refreshOrder(int i) {
		startPos = i;
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> listKvDto = new ArrayList<KeyValueDto<String>>();
		listKvDto.add(new KeyValueDto<String>("startPoint", StringUtils.toString(Integer.valueOf(startPos))));
		listKvDto.add(new KeyValueDto<String>("amount", StringUtils.toString(Integer.valueOf(pageSize))));
		if ("工单主题".equals(queryConditionFlag)) {
			listKvDto.add(new KeyValueDto<String>("keyText", queryCondition));
		}
		request.setData(listKvDto);
		// The request is sent as JSON built with the service's Gson instance, and the page is then
		// handled in mHandler under LIST_KNOWLEDGE.
		String requestGson = orderMgmtService.getGsonInstance().toJson(request);
		orderMgmtService.listKnowledge(requestGson);
	}

	private void getBack() {
		// If btnShow is hidden, Back only shows it again, and a second Back finishes the activity.
		if (!btnShow.isShown()) {
			btnShow.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	public void onBackPressed() {
		getBack();
	}

}
