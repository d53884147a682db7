/*
 * Shows the performance data of one cell for a work order as a read-only form. onCreate reads the
 * order code and the cell from the intent, binds the title bar and the form container, then sends
 * one request. The reply arrives on mHandler, which adds one disabled FormEditText for each
 * key/value pair. The request is sent last so that the service's handler and the form container
 * already exist when the reply is handled.
 */
package cn.mr.ams.android.view.order.ems;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.CellDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.AmsActionBar.OnActionMenuClickedListener;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

public class NeNamePerformanceInfoActivity extends OrderBaseActivity {
private LinearLayout mLayoutOrderDetail;
LayoutParams mLabelParams;
LayoutParams mParams;
 private LinkedHashMap<String, String> baseDynamicInfo;
 private CellDto cell;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_ems_performance_info);
		// The handler is attached before refreshData so that the FIND_PERFORMANCE_BYCELL reply is
		// delivered to mHandler.
		orderCommonService = new OrderCommonService(this);
		orderCommonService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		refreshData();
	}

	private void refreshData() {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", eomsCode));
		// Without a cell the request carries only the order code; cellId and netType are added
		// only when the intent held a cell.
		if(cell!=null){
		keyValue.add(new KeyValueDto<String>("cellId",
				StringUtils.toString(cell.getCellId())));
		keyValue.add(new KeyValueDto<String>("netType",
				StringUtils.toString(cell.getNetType())));
		}
		request.setData(keyValue);
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.findPerformanceByCell(requestGson);

	}

	@Override
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.label_ems_performance);
	}

	private void initData() {
		Intent intent = getIntent();
		eomsCode = intent.getStringExtra("eoms_code");
		// This is null when the intent has no "ems_cell" extra, a case refreshData allows for.
		cell = (CellDto) intent.getSerializableExtra("ems_cell");
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.hideRightMenu();
		mLayoutOrderDetail = (LinearLayout) findViewById(R.id.ll_nename_basedynamic);
		// Labels take a fixed width from the dimension resource and are centred; each field fills
		// its parent with a 5-pixel top margin.
		mLabelParams = new LayoutParams(getResources().getDimensionPixelSize(
				R.dimen.form_label_width), LayoutParams.WRAP_CONTENT);
		mLabelParams.gravity = Gravity.CENTER;
		mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mParams.topMargin = 5;
	}

	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OrderCommonService.FIND_PERFORMANCE_BYCELL:
				// The reply is a LinkedHashMap, so iterating its entries adds rows in the order
				// the map holds them. A null reply adds nothing, and each reply appends rows
				// without removing earlier ones.
				baseDynamicInfo = (LinkedHashMap<String, String>) msg.obj;
				if (baseDynamicInfo != null) {
					Iterator<Entry<String, String>> iter = baseDynamicInfo
							.entrySet().iterator();
					while (iter.hasNext()) {
						Entry<String, String> entry = iter.next();
						addFormItem(entry.getKey(), entry.getValue());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void addFormItem(String label, String content) {

		FormEditText fet = new FormEditText(this);
		fet.setLabelParams(mLabelParams);
		fet.setLayoutParams(mParams);
		fet.setFormItem(label, content);
		// The content is disabled so the form can only be read.
		fet.setEtContentEnable(false);
		mLayoutOrderDetail.addView(fet);

	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new OnActionMenuClickedListener() {
					@Override
					public void eventOccured(int id) {
						// Title bar menu clicks are passed on to clickTitleAction.
						clickTitleAction(id);
					}

				});
	}

}
