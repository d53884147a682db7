/*
 * Searches the phone numbers available under one business order and lists them. The order arrives
 * in the launching intent as "business_order_content", and a non-empty search text is sent
 * together with that order's PBOSS code through BusinessOpenService. The reply comes back to
 * mHandler, which binds a new adapter each time. The title bar is looked up in the parent
 * activity, so this screen has to be started embedded inside a parent that holds action_bar_title.
 */
package cn.mr.ams.android.view.order.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.webgis.ngn.NgnActiveQueryDevDto;
import cn.mr.ams.android.dto.webgis.ngn.PdaNGNQueryAndActiveReqDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.business.adapter.BusinessOrderQueryNGNAdapter;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：NGN查询号码页
 */
public class BusinessOrderQueryNGNActivity extends OrderBaseActivity {

	private ListView mListView;
	private SearchEditText mSearchEditText;
	private List<NgnActiveQueryDevDto> activeQueryDevDtos;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BusinessOpenService.LIST_NGNPHONES: {
					PdaResponse<List<NgnActiveQueryDevDto>> data = (PdaResponse<List<NgnActiveQueryDevDto>>) msg.obj;
					// A non-empty reply replaces the list. An empty or missing one shows a message
					// and leaves an empty list, either by clearing the old results or by creating
					// one, so stale numbers disappear and the adapter never gets null.
					if (data.getData() != null && data.getData().size() > 0) {
						activeQueryDevDtos = data.getData();
					} else {
						shortMessage(getString(R.string.business_order_queryNGN_queryResult_empty));
						if (activeQueryDevDtos != null && activeQueryDevDtos.size() > 0) {
							activeQueryDevDtos.clear();
						} else {
							activeQueryDevDtos = new ArrayList<NgnActiveQueryDevDto>();
						}
					}
					// A fresh adapter is set on every reply instead of notifying an existing one.
					BusinessOrderQueryNGNAdapter businessOrderQueryNGNAdapter = new BusinessOrderQueryNGNAdapter(
							BusinessOrderQueryNGNActivity.this, activeQueryDevDtos);
					mListView.setAdapter(businessOrderQueryNGNAdapter);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_business_order_query_ngn);
		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar belongs to the parent activity, so the title is set again each time this
		// screen resumes.
		headerTitleBar.setTitle(R.string.business_open_query_NGN);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// This relies on getParent() being non-null, which means the activity must be hosted
		// inside a parent activity.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		mSearchEditText = (SearchEditText) findViewById(R.id.et_business_order_query_search);
		mListView = (ListView) findViewById(R.id.lv_business_order_ngnlists);
		// one 设置EditText的提示
		mSearchEditText.setHint(getString(R.string.business_order_queryNGN_queryCondition));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getNGNPhones reads the PBOSS code from this order, so the launching intent must carry
		// it.
		pubBusinessOrder = (PubBusinessOrderDto) getIntent().getParcelableExtra("business_order_content");
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// one 监听输入框，调用号码查询接口
		mSearchEditText.setOnSearchListenr(new SearchEditText.OnSearchListener() {
			@Override
			public void onSearch(String condition) {
				// Null or empty text sends no request and only shows a prompt.
				if (!(TextUtils.isEmpty(condition))) {
					getNGNPhones(condition);
				} else {
					shortMessage(getString(R.string.business_order_queryNGN_queryCondition_lost));
				}
			}
		});
	}

	/**
	 * 调用接口：查询工单下的可用的号码列表
	 * 
	 * @param searchCondition
	 *            搜索条件
	 */
	private void getNGNPhones(String searchCondition) {
		// 封装查询条件
		PdaRequest<PdaNGNQueryAndActiveReqDto> pdaRequset = new PdaRequest<PdaNGNQueryAndActiveReqDto>();
		PdaNGNQueryAndActiveReqDto pdaNGNQueryAndActiveReqDto = new PdaNGNQueryAndActiveReqDto();
		pdaNGNQueryAndActiveReqDto.setPbossOrderCode(pubBusinessOrder.getPbossOrderCode());
		pdaNGNQueryAndActiveReqDto.setPhoneNum(searchCondition);
		pdaRequset.setData(pdaNGNQueryAndActiveReqDto);
		// 填充数据
		String json = businessOpenService.getGsonInstance().toJson(pdaRequset);
		// 请求号码列表
		businessOpenService.listNGNPhones(json);
	}

}
