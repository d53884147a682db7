/*
 * Shows an order's network-element information as label/value rows whose labels come from the
 * server. onCreate connects OrderCommonService to mHandler, reads the order code, finds the
 * container and builds the layout params, then calls getNetInfoByEomsOrder2. The reply arrives as
 * a GET_NETINFOBYEOMSORDER message holding a LinkedHashMap, and each entry becomes one read-only
 * FormEditText. The screen must run inside a parent activity, since both the service context and
 * the title bar come from getParent().
 */
package cn.mr.ams.android.view.order.ems;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.edit.FormEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NeNameBaseDynamicInfoActivity extends OrderBaseActivity
{
	private LinearLayout mLayoutOrderDetail;

	LinearLayout.LayoutParams mParams;

	LinearLayout.LayoutParams mLabelParams;

	private LinkedHashMap<String, String> baseDynamicInfo;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_ems_basedynamic);
		orderCommonService = new OrderCommonService(this.getParent());
		orderCommonService.setHandler(mHandler);

		initData();
		initView();
		initListener();

		// The request goes out only after initView has built mLayoutOrderDetail and the params,
		// which addFormItem needs when the reply is handled.
		refreshData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void refreshData()
	{
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", eomsCode));
		request.setData(keyValue);
		String requestGson = orderCommonService.toJson(request);
		// The handler below reads this variant's reply as a map, while NeNameBaseInfoActivity
		// calls getNetInfoByEomsOrder and reads the same message code as a NetBasicInfo.
		orderCommonService.getNetInfoByEomsOrder2(requestGson);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		headerTitleBar.setTitle(R.string.label_ems_baseinfo);
	}

	private void initData()
	{
		eomsCode = getIntent().getStringExtra("eoms_code");
	}

	private void initView()
	{
		headerTitleBar = (AmsActionBar) this.getParent().findViewById(R.id.action_bar_title);
		headerTitleBar.hideRightMenu();
		mLayoutOrderDetail = (LinearLayout) findViewById(R.id.ll_nename_basedynamic);
		mLabelParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.form_label_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Labels are centred within their fixed form_label_width.
		mLabelParams.gravity = Gravity.CENTER;

		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mParams.topMargin = 5;
	}
	/**
	 * Appends one disabled row and keeps the rows already added, so each handled reply adds a full
	 * new set below any earlier ones.
	 */
	private void addFormItem(String label, String content)
	{
		FormEditText fet = new FormEditText(this);
		fet.setLabelParams(mLabelParams);
		fet.setLayoutParams(mParams);
		fet.setFormItem(label, content);
		fet.setEtContentEnable(false);
		mLayoutOrderDetail.addView(fet);
	}

	private void initListener()
	{
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener()
		{
			@Override
			public void eventOccured(int id)
			{
				clickTitleAction(id);
			}
		});
	}

	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// network element info result
			case OrderCommonService.GET_NETINFOBYEOMSORDER:
				baseDynamicInfo = (LinkedHashMap<String, String>) msg.obj;
				// A null result adds nothing and leaves any existing rows in place.
				if (baseDynamicInfo != null)
				{
					// A LinkedHashMap iterates in insertion order, so the rows appear in the order
					// the map was built.
					Iterator<Map.Entry<String, String>> iter = baseDynamicInfo.entrySet().iterator(); 
					while (iter.hasNext()) { 
					    Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next(); 
					    addFormItem(entry.getKey(), entry.getValue());
					} 
				}
				break;

			}
		};
	};

}
