/*
 * Loads the sub-products of a merged business order and shows them in a list. onCreate reads the
 * order from the intent, using an empty DTO if it is missing, and builds the views before calling
 * refreshData. refreshData runs loadProductInstances on an AsyncTask worker behind a progress
 * dialog. That method makes a blocking call to BusinessOpenGimsService, keeps the data in
 * subProducts only on success, and then binds a new adapter on the UI thread.
 */
package cn.mr.ams.android.view.order.business;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.mr.ams.android.dto.PdaPagination;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.model.gims.GimsPubProductInstance;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.business.adapter.BusinessSubProductAdapter;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;
import cn.mr.ams.android.widget.pullrefreshview.PullPushListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：业务平台融合子产品
 * 
 */
public class BusinessOrderSubProductActivity extends BusinessOrderFillbackBaseActivity {

	private PullPushListView mPlvOrderContent;
	private ListView mLvOrderContent;

	/**
	 * Starts as an empty list, so a failed load still gives the adapter a list to show.
	 */
	private List<PubSubProductDto> subProducts = new ArrayList<PubSubProductDto>();

	/**
	 * Does nothing beyond the default; the data is fetched by a direct call and does not arrive
	 * through messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_preprocessing);
		businessOpenGimsService = new BusinessOpenGimsService(this);
		businessOpenGimsService.setHandler(mHandler);
		// initData must run before refreshData because the request reads pubBusinessOrder.
		// initView must also come first because onPostExecute sets the adapter on mLvOrderContent.
		initData();
		initView();
		initListener();
		refreshData();
	}

	private void initData() {
		pubBusinessOrder = (PubBusinessOrderDto) getIntent().getParcelableExtra("business_order_content");
		if (pubBusinessOrder == null) {
			pubBusinessOrder = new PubBusinessOrderDto();
		}
	}

	private void initView() {
		mPlvOrderContent = (PullPushListView) findViewById(R.id.plv_order_content);
		mLvOrderContent = mPlvOrderContent.getRefreshableView();

		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.title_business_merge_subproduct));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);

		subTitle = (SubActionBar) findViewById(R.id.action_bar_subtitle);
		subTitle.setVisibility(View.GONE);
	}

	private void initListener() {

		/*
		 * 监听titleBar点击
		 */
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
	}

	/**
	 * 后台加载子产品数据并刷新列表
	 */
	public void refreshData() {
		// The network call runs in doInBackground, off the UI thread. The dialog and the list are
		// only touched in onPreExecute and onPostExecute, which run on the UI thread.
		AsyncTask<Object, Integer, String> loadTask = new AsyncTask<Object, Integer, String>() {
			ProgressDialog baseDialog;
			@Override
			protected String doInBackground(Object... params) {
				loadProductInstances();
				return null;
			}

			@Override
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(BusinessOrderSubProductActivity.this);
				baseDialog.setMessage("正在加载数据...");
				baseDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				if (baseDialog != null) {
					baseDialog.dismiss();
				}
				// Reads subProducts after doInBackground may have replaced it. AsyncTask makes
				// that write visible here.
				BusinessSubProductAdapter adapter = new BusinessSubProductAdapter(BusinessOrderSubProductActivity.this, subProducts);
				mLvOrderContent.setAdapter(adapter);
				super.onPostExecute(result);
			}

		};
		loadTask.execute();
	}

	public void loadProductInstances() {
		try {
			// 封装请求参数
			PdaRequest<GimsPubProductInstance> pdaRequest = new PdaRequest<GimsPubProductInstance>();
			// 封装分页实体
			PdaPagination pagination = new PdaPagination();
			// Only the first 50 records are requested, and this screen never loads further pages.
			pagination.setStartPos(0);
			pagination.setAmount(50);
			GimsPubProductInstance reqDto = new GimsPubProductInstance();
			reqDto.setCode(pubBusinessOrder.getProductCode());
			reqDto.setSalesOrderId(pubBusinessOrder.getSalesOrderId());
			// The action type is parsed as a byte. Text that is not a number, or a value out of
			// byte range such as "200", throws NumberFormatException. The catch below then skips
			// the request, and the list keeps its earlier contents.
			String type = getActionType();
			if (type != null) {
				reqDto.setType(Byte.valueOf(type));
			}
			pdaRequest.setData(reqDto);
			pdaRequest.setPagination(pagination);
			// 请求数据
			String searchOrder = businessOpenGimsService.getGsonInstance().toJson(pdaRequest);
			PdaResponse<List<PubSubProductDto>> pdaResService = businessOpenGimsService.loadMergeSubProductInstances(searchOrder);
			// On a null reply or a failed one, subProducts is left unchanged, so the list shows
			// what it held before (empty on the first load).
			if (pdaResService != null && pdaResService.isSuccess()) {
				subProducts = pdaResService.getData();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
