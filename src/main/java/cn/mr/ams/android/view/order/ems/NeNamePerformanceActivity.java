/*
 * Shows six performance figures for the order code passed as "eoms_code", inside a tab of a host
 * activity. onCreate creates an OrderCommonService bound to the host and to mHandler, reads the
 * code and sends one request. The reply comes back as a message to mHandler, which stores the dto
 * and fills the text fields. The title lives on the host's shared action bar, so it is reset on
 * every resume.
 */
package cn.mr.ams.android.view.order.ems;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.net.CellPerformanceDto;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

public class NeNamePerformanceActivity extends OrderBaseActivity
{
	private EditText mEtEmsHoSuccRate;
	
	private EditText mEtEmsRadioConnRate;
	
	private EditText mEtEmsTchAvailRate;
	
	private EditText mEtEmsTchCongRate;
	
	private EditText mEtEmsTchDropRate;
	
	private EditText mEtEmsTotTchNbr;
	
	/**
	 * Holds the latest reply; it stays null until LIST_PERFOMANCEBYEOMSORDER arrives.
	 */
	CellPerformanceDto cellPerformance;
	
	/**
	 * Service replies arrive here on the thread that created the activity. Only message LIST_PERFOMANCEBYEOMSORDER is
	 * handled, and its object is cast to CellPerformanceDto.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case OrderCommonService.LIST_PERFOMANCEBYEOMSORDER:
					cellPerformance = (CellPerformanceDto) msg.obj;
					setPerformanceInfo();
					break;
				default:
					break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ems_performance);
		// The service is built with the host activity because this one runs as tab content, and
		// the handler must be set before refreshData sends the request.
		this.orderCommonService = new OrderCommonService(this.getParent());
		this.orderCommonService.setHandler(mHandler);
		
		initData();
		initView();
		initListener();
		refreshData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Tabs share the host's action bar, so each resume puts this tab's title back.
		this.headerTitleBar.setTitle(R.string.label_ems_performance);
	}
	
	
	private void initData()
	{
		this.eomsCode = getIntent().getStringExtra("eoms_code");
	}


	private void initView()
	{
		// The action bar is in the host's layout, not this one, so it is looked up through
		// getParent.
		this.headerTitleBar = (AmsActionBar) this.getParent().findViewById(R.id.action_bar_title);
		mEtEmsHoSuccRate = (EditText) findViewById(R.id.et_ems_ho_succ_rate);
		mEtEmsRadioConnRate = (EditText) findViewById(R.id.et_ems_radio_conn_rate);
		mEtEmsTchAvailRate = (EditText) findViewById(R.id.et_ems_tch_avail_rate);
		mEtEmsTchCongRate = (EditText) findViewById(R.id.et_ems_tch_cong_rate);
		mEtEmsTchDropRate = (EditText) findViewById(R.id.et_ems_tch_drop_rate);
		mEtEmsTotTchNbr = (EditText) findViewById(R.id.et_ems_tot_tch_nbr);
	}


	private void setPerformanceInfo()
	{
		// A null reply leaves every field showing its earlier text.
		if(cellPerformance != null){
			mEtEmsHoSuccRate.setText(StringUtils.toString(cellPerformance.getHo_succ_rate()));
			mEtEmsRadioConnRate.setText(StringUtils.toString(cellPerformance.getRadio_conn_rate()));
			mEtEmsTchAvailRate.setText(StringUtils.toString(cellPerformance.getTch_avail_rate()));
			mEtEmsTchCongRate.setText(StringUtils.toString(cellPerformance.getTch_cong_rate()));
			mEtEmsTchDropRate.setText(StringUtils.toString(cellPerformance.getTch_drop_rate()));
			mEtEmsTotTchNbr.setText(StringUtils.toString(cellPerformance.getTot_tch_nbr()));
		}
	}


	private void initListener()
	{
		
	}

	/**
	 * 刷新数据
	 */
	private void refreshData()
	{
		// The request carries one key-value pair, "eomsOrderCode" mapped to the order code,
		// serialized to JSON by the service.
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		
		List<KeyValueDto<String>> keyValue = new ArrayList<KeyValueDto<String>>();
		keyValue.add(new KeyValueDto<String>("eomsOrderCode", this.eomsCode));
		
		request.setData(keyValue);
		
		String requestGson = this.orderCommonService.toJson(request);
		
		this.orderCommonService.listPerfomanceByEomsOrder(requestGson);
	}
}
