/*
 * Screen for suspending the current order step. It loads two dictionaries (major fault and result)
 * on background threads and the auditor list through OrderCommonService, then fills three
 * spinners. Spinner picks and the three text fields go into one shared PdaSuspendOrderDto, which
 * the submit button sends as JSON through OrderMgmtService. Every reply comes back on mHandler on
 * the main thread, and a successful suspend closes the screen. Both services get mHandler before
 * initData runs, and replies are only handled after onCreate returns, so the spinners exist by
 * then.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.webgis.order.PdaSuspendOrderDto;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderHangupActivity extends OrderBaseActivity {
	private EditText mEtOrderDuration;
	private EditText mEtOrderCause;
	private EditText mEtOrderDescriprion;
	private CustomSpinner mCsOrderResult;
	private CustomSpinner mCsOrderFatal;
	private CustomSpinner mCsOrderAudit;
	private Button mBtnOrder;
	private Button mBtnCancel;

	/**
	 * Built up in stages: step, user and stop time in initData, spinner choices on each click, and
	 * the text fields at submit.
	 */
	private PdaSuspendOrderDto stopOrderDto = new PdaSuspendOrderDto();
	/**
	 * Each id list runs in parallel with its text list. The spinner position picks index i from
	 * both, so they must always be filled together and in the same order.
	 */
	private List<Integer> listMajorFaultId = new ArrayList<Integer>();
	private List<String> listMajorFaultText = new ArrayList<String>();
	private List<Integer> listResultId = new ArrayList<Integer>();
	private List<String> listResultText = new ArrayList<String>();
	private List<Long> listAuditId = new ArrayList<Long>();
	private List<String> listAuditText = new ArrayList<String>();

	/**
	 * Local message codes share mHandler with the service codes below, so they must not equal any
	 * code either service sends.
	 */
	private static final int SHOW_MAJORFAULT_DIC = 39043;
	private static final int SHOW_RESULT_DIC = 39044;
	private static final String TAG = "XYH";

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_MAJORFAULT_DIC:
				mCsOrderFatal.setListStr(listMajorFaultText);
				break;
			case SHOW_RESULT_DIC:
				mCsOrderResult.setListStr(listResultText);
				break;
			// 审核人列表
			case OrderCommonService.LIST_USER_FOR_CHECKS_TO_PAPPLY:
				// Walking the entries once keeps each id at the same index as its display text.
				Map<Long, String> mapAudit = (Map<Long, String>) msg.obj;
				if (mapAudit != null) {
					listAuditId.clear();
					listAuditText.clear();
					Iterator<Map.Entry<Long, String>> iter = mapAudit.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Map.Entry<Long, String> entry = iter.next();
						listAuditId.add(entry.getKey());
						listAuditText.add(entry.getValue());
					}
					mCsOrderAudit.setListStr(listAuditText);
				}
				break;
			// 挂起结果
			case OrderMgmtService.START_SUSPEND_STEP:
				// The service must put a Boolean in obj; a failed suspend keeps the screen open
				// for another try.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_hangup);
		orderCommonService = new OrderCommonService(OrderHangupActivity.this);
		orderMgmtService = new OrderMgmtService(OrderHangupActivity.this);
		orderCommonService.setHandler(mHandler);
		orderMgmtService.setHandler(mHandler);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		getMajorFaultDic(false);
		getResultDic(false);
		listUserForCheck(true);
		// Falls back to -1 when the caller passes no step id.
		curStepId = getIntent().getLongExtra("curstep_id", -1);
		stopOrderDto.setStepId(curStepId);
		stopOrderDto.setUserId(globalAmsApp.getAidDBHelper().getPdaUserInfo()
				.getUserId());
		// This is only a starting value; submit overwrites stopTime with the number typed in the
		// duration field.
		stopOrderDto.setStopTime((int) (CommonUtils.checkTime(globalAmsApp
				.getAidDBHelper().getTimeDiffParam())
				.getTime()));
	}

	private void initView() {
		mEtOrderDuration = (EditText) findViewById(R.id.et_hangup_duration);
		mEtOrderCause = (EditText) findViewById(R.id.et_hangup_cause);
		mEtOrderDescriprion = (EditText) findViewById(R.id.et_hangup_description);
		mCsOrderResult = (CustomSpinner) findViewById(R.id.spn_hangup_result);
		mCsOrderFatal = (CustomSpinner) findViewById(R.id.spn_hangup_fatal);
		mCsOrderAudit = (CustomSpinner) findViewById(R.id.spn_hangup_audit);
		mCsOrderAudit.setNoDataToast("还没查到审核人");
		mBtnOrder = (Button) findViewById(R.id.btn_hangup_order);
		mBtnCancel = (Button) findViewById(R.id.btn_hangup_cancel);
	}

	private void initListener() {
		mCsOrderFatal
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					@Override
					public void onItemClick(String condition, int position) {
						// Guards clicks that come before the dictionary arrives, while the list is
						// still empty.
						if (listMajorFaultId != null
								&& listMajorFaultId.size() > 0) {
							// The Integer id is turned into a string and then into a boolean by
							// FormatUtils.toBoolean.
							stopOrderDto.setMajorFault(FormatUtils
									.toBoolean(StringUtils
											.toString(listMajorFaultId
													.get(position))));
						}
					}
				});
		mCsOrderResult
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					@Override
					public void onItemClick(String condition, int position) {
						if (listResultId != null && listResultId.size() > 0) {
							stopOrderDto.setResults(listResultId.get(position));
						}
					}
				});
		mCsOrderAudit
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					@Override
					public void onItemClick(String condition, int position) {
						if (listAuditId != null && listAuditId.size() > 0) {
							stopOrderDto.setAuditStaffId(listAuditId
									.get(position));
						}
					}
				});

		// 挂单
		mBtnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopOrderDto.setDescription(StringUtils
						.toString(mEtOrderDescriprion.getText()));
				// The duration text is parsed with FormatUtils.toInt and stored as stopTime.
				stopOrderDto.setStopTime(FormatUtils
						.toInt(StringUtils.toString(mEtOrderDuration.getText())));
				stopOrderDto.setReason(StringUtils.toString(mEtOrderCause
						.getText()));

				PdaRequest<PdaSuspendOrderDto> request = new PdaRequest<PdaSuspendOrderDto>();
				request.setData(stopOrderDto);
				String requestGson = orderCommonService.toJson(request);
				orderMgmtService.startSuspendStep(requestGson);
			}
		});
		// 取消
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 重大缺陷
	private void getMajorFaultDic(boolean isProgress) {
		// Loads only when isProgress is false, which is what initData passes; true does nothing.
		if (!isProgress) {
			new Thread() {
				public void run() {
					try {
						List<ComboBean<String>> listCombo = orderCommonService
								.listDics("STOPORDER", "MAJORFAULT");
						// Fills the shared lists on this worker thread, then tells the main thread
						// to show the new texts.
						handleDic(listCombo, listMajorFaultId, listMajorFaultText);
						mHandler.sendEmptyMessage(SHOW_MAJORFAULT_DIC);
					} catch (WebServiceException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// 挂起结果
	private void getResultDic(boolean isProgress) {
		if (!isProgress) {
			new Thread() {
				public void run() {
					try {
						List<ComboBean<String>> listCombo = orderCommonService
								.listDics("STOPORDER", "RESULTS");
						handleDic(listCombo, listResultId, listResultText);
						mHandler.sendEmptyMessage(SHOW_RESULT_DIC);
					} catch (WebServiceException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Both callers pass the field lists, so they are cleared and refilled in place. A null
	 * listComboBean leaves their old contents untouched.
	 */
	private void handleDic(List<ComboBean<String>> listComboBean,
			List<Integer> listId, List<String> listText) {
		if (listComboBean != null) {
			if (listId != null) {
				listId.clear();
			} else {
				listId = new ArrayList<Integer>();
			}

			if (listText != null) {
				listText.clear();
			} else {
				listText = new ArrayList<String>();
			}

			for (ComboBean<String> comboBean : listComboBean) {
				// Each combo value string is parsed into an int id, kept at the same index as its
				// text.
				listId.add(FormatUtils.toInt(comboBean.getValue()));
				listText.add(comboBean.getText());
			}
		}
	}

	// 挂单审核人
	private void listUserForCheck(boolean isProcess) {
		// The request carries only the user flag; the result arrives as
		// LIST_USER_FOR_CHECKS_TO_PAPPLY with a Long-to-name map.
		PdaRequest<String> request = new PdaRequest<String>();
		request.setUserFlag(globalAmsApp.getUserFlag());
		String requestGson = orderCommonService.toJson(request);
		orderCommonService.listUserForCheckStopApplyForPda(requestGson,
				isProcess);
	}
}
