/*
 * Shows the list of general order tasks and opens the handling screen for the row the user taps.
 * onCreate creates a TaskPatrolService that reports to mHandler. onStart asks that service for the
 * task list. When the reply arrives, the handler stores the list, builds an adapter from it and
 * ends the pull-to-refresh state. Row clicks look up the task at the clicked position in that same
 * stored list.
 */
package cn.mr.ams.android.view.order.genorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mr.ams.android.dto.webgis.order.PdaOrderTaskDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.mgmt.OrderContentAdapter;
import cn.mr.ams.android.webservice.TaskPatrolService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.List;

/**
 * 功能：一般工单列表
 *
 */
public class GenOrderActivity extends OrderBaseActivity {
	
	private String queryCondition;

	private int queryConditionPos = -1;

	private String queryConditionFlag;

	private PullPushListView mPlvOrderContent;

	private ListView mLvOrderContent;

	private SearchEditText mEtOrderThemeSearch;

	List<PdaOrderTaskDto> listOrderTask;

	/** Patrol service */
	private TaskPatrolService taskService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_list);

		// The service gets mHandler before onStart sends the first request, because the list reply
		// comes back only through that handler.
		taskService = new TaskPatrolService(this);
		taskService.setHandler(mHandler);

		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, not only the first one, so the list is fetched again
		// whenever the screen comes back into view.
		taskService.listGenOrderTask();
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView)findViewById(R.id.plv_content_list);
		// Item clicks are set on the inner ListView from getRefreshableView, because that is the
		// view the adapter is attached to.
		mLvOrderContent = (ListView)mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(this.getString(R.string.title_eoms_genorder));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		subTitle = (SubActionBar)findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);

		mEtOrderThemeSearch = (SearchEditText)findViewById(R.id.et_content_search);
		mEtOrderThemeSearch.setVisibility(View.GONE);
	}

	private void initListener() {
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int tagItem) {
				clickTitleAction(tagItem);
			}
		});

		mLvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentGenOperation(position);
			}
		});
	}

	/**
	 * 功能：跳转到一般工单处理页面
	 *
	 * @param position
	 */
	protected void intentGenOperation(int position) {
		Intent it = new Intent(this, GenOrderOperationActivity.class);
		// The position indexes listOrderTask directly, so it relies on the adapter having been
		// built from this same list in the handler below. The DTO goes over as a Serializable
		// extra under INTENT_GEN_ORDER.
		it.putExtra(GenOrderOperationActivity.INTENT_GEN_ORDER, listOrderTask.get(position));
		startActivity(it);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TaskPatrolService.LIST_GEN_ORDERTASK:
					// Each reply builds a new adapter that replaces the old one. startPos comes
					// from OrderBaseActivity.
					listOrderTask = (List<PdaOrderTaskDto>)msg.obj;
					OrderContentAdapter<PdaOrderTaskDto> adapter = new OrderContentAdapter<PdaOrderTaskDto>
							(GenOrderActivity.this, listOrderTask);
					adapter.setStartPos(startPos);
					mLvOrderContent.setAdapter(adapter);
					mPlvOrderContent.onRefreshComplete();
					break;
			}
		}
	};

}
