/*
 * Shows fixed basic fields of an order's network element in EditTexts taken from the layout.
 * onCreate connects OrderCommonService to mHandler, reads the order code and looks up the fields,
 * then calls getNetInfoByEomsOrder. The GET_NETINFOBYEOMSORDER reply is stored in netBasicInfo,
 * and setBaseInfo copies it into the fields. Like the dynamic-info screen, it must run inside a
 * parent activity, whose title bar it drives and which serves as the service context.
 */
package cn.mr.ams.android.view.order.ems;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.NetBasicInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

public class NeNameBaseInfoActivity extends OrderBaseActivity
{

	private EditText mEtEmsAgentOrg;

	private EditText mEtEmsArea;

	private EditText mEtEmsChineseName;

	private EditText mEtEmsEnglishName;

	private EditText mEtEmsLatitude;

	private EditText mEtEmsLongitude;

	private EditText mEtEmsManufacture;

	private EditText mEtEmsNetName;

	private EditText mEtEmsNetState;

	private EditText mEtEmsVipLevel;

	/**
	 * Holds the last reply received; null until the first result arrives.
	 */
	NetBasicInfo netBasicInfo;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_ems_baseinfo);
		orderCommonService = new OrderCommonService(this.getParent());
		orderCommonService.setHandler(mHandler);

		initData();
		initView();
		initListener();
		// The request is sent last, after initView has found every EditText that setBaseInfo
		// writes to.
		refreshData();
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// network element info result
			case OrderCommonService.GET_NETINFOBYEOMSORDER:
				// GET_NETINFOBYEOMSORDER is also handled in NeNameBaseDynamicInfoActivity, where obj is cast to a
				// map instead. Here the cast matches the getNetInfoByEomsOrder call made in
				// refreshData.
				netBasicInfo = (NetBasicInfo) msg.obj;
				setBaseInfo();
				break;

			}
		};
	};

	private void refreshData()
	{
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", eomsCode));
		request.setData(keyValue);
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.getNetInfoByEomsOrder(requestGson);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		headerTitleBar.setTitle(R.string.label_ems_baseinfo);
	}

	private void initData()
	{
		// The order code for the request; null if the intent has no "eoms_code" extra.
		eomsCode = getIntent().getStringExtra("eoms_code");
	}

	private void initView()
	{
		headerTitleBar = (AmsActionBar) this.getParent().findViewById(R.id.action_bar_title);
		// The title is set here and again in onResume, so it shows from creation and after the
		// screen returns to the front.
		headerTitleBar.setTitle(R.string.label_ems_baseinfo);
		mEtEmsAgentOrg = (EditText) findViewById(R.id.et_ems_agent_org);
		mEtEmsArea = (EditText) findViewById(R.id.et_ems_area);
		mEtEmsChineseName = (EditText) findViewById(R.id.et_ems_chinese_name);
		mEtEmsEnglishName = (EditText) findViewById(R.id.et_ems_english_name);
		mEtEmsLatitude = (EditText) findViewById(R.id.et_ems_latitude);
		mEtEmsLongitude = (EditText) findViewById(R.id.et_ems_longitude);
		mEtEmsManufacture = (EditText) findViewById(R.id.et_ems_manufacture);
		mEtEmsNetName = (EditText) findViewById(R.id.et_ems_net_name);
		mEtEmsNetState = (EditText) findViewById(R.id.et_ems_net_state);
		mEtEmsVipLevel = (EditText) findViewById(R.id.et_ems_viplevel);

	}

	private void initListener()
	{
	}

	/**
	 * A null reply leaves the fields as they are. Latitude, longitude and VIP level pass through
	 * StringUtils.toString before setText, while the other values are set as received.
	 */
	private void setBaseInfo()
	{
		if (netBasicInfo != null)
		{
			mEtEmsAgentOrg.setText(netBasicInfo.getAgentOrg());
			mEtEmsArea.setText(netBasicInfo.getArea());
			mEtEmsChineseName.setText(netBasicInfo.getChineseName());
			mEtEmsEnglishName.setText(netBasicInfo.getEnglishName());
			mEtEmsLatitude.setText(StringUtils.toString(netBasicInfo.getLatitude()));
			mEtEmsLongitude.setText(StringUtils.toString(netBasicInfo.getLongitude()));
			mEtEmsManufacture.setText(netBasicInfo.getManufacturer());
			mEtEmsNetName.setText(netBasicInfo.getNetName());
			mEtEmsVipLevel.setText(StringUtils.toString(netBasicInfo.getVipLevel()));
		}
	}
}
