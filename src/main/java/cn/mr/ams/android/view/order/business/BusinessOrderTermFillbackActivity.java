/*
 * Runs inside a parent activity and lets the user match the terminal devices of one business
 * order. On creation it requests the order's device list from the GIMS service. Button actions
 * then act on the device the list adapter returns from getDeviceInfo: matching business products,
 * matching a serial or MAC, marking it out-bound, adding a device by hand, and committing. Every
 * service reply arrives at TermFillbackHandler, which updates the adapter or opens the next
 * dialog. A commit is two-step: the GIMS reply's XML packets go to the second service, whose reply
 * resets the parent's view.
 */
package cn.mr.ams.android.view.order.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.gims.BusinessReqDto;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.PubDeviceInfoDto;
import cn.mr.ams.android.dto.gims.PubSubProductDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.model.gims.GimsNgTerminalInfo;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.business.adapter.BusinessDeviceFillbackAdapter;
import cn.mr.ams.android.view.order.business.adapter.BusinessSubProductSelectAdapter;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.zxing.ScanningActivity;
import cn.mr.ams.android.webservice.BusinessOpenGimsService;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Activity of terminal fillback.
 * 
 */
public class BusinessOrderTermFillbackActivity extends BusinessOrderFillbackBaseActivity
		implements View.OnClickListener, OnSubActivityResultListener {
	/** Fillback Adapter */
	BusinessDeviceFillbackAdapter fillbackAdapter;
	/** List product */
	List<PubSubProductDto> listSubProduct;
	/** List terminal device */
	List<PubDeviceInfoDto> listDeviceInfo;
	/** ListView of terminal device */
	private ListView mLvTerminal;
	/** Button of cancel */
	private Button mBtnCancel;
	/** Button of new terminal */
	private Button mBtnNewDevice;
	/** Button of match buz */
	private Button mBtnMatchBuz;
	/** Button of match Mac Address */
	private Button mBtnMatchMac;
	/** Button of out bound */
	private Button mBtnOutBound;
	/** Button of submit */
	private Button mBtnSubmit;

	/**
	 * Both services get their own TermFillbackHandler, so every asynchronous reply ends up in the
	 * same switch. The order of the calls below matters: initData sets pubBusinessOrder, which
	 * listTerminalData reads, and initView finds the buttons that initListener attaches to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_terminal_fillback);
		this.businessOpenGimsService = new BusinessOpenGimsService(this);
		this.businessOpenGimsService.setHandler(new TermFillbackHandler(this));
		this.businessOpenService = new BusinessOpenService(this);
		this.businessOpenService.setHandler(new TermFillbackHandler(this));
		this.initData();
		this.initView();
		this.initListener();
		this.listTerminalData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar belongs to the parent activity (initView finds it through getParent), so
		// the title is set again each time this activity resumes.
		headerTitleBar.setTitle(R.string.business_open_terminal_fillback);
	}

	private void initData() {
		// pubBusinessOrder must be present in the intent, because every request builder below
		// dereferences it.
		this.pubBusinessOrder = this.getIntent().getParcelableExtra("business_order_content");
		// An adapter with no list keeps fillbackAdapter non-null until the LIST_TERMINAL_DEVICE
		// reply replaces it in setTerminalListView.
		this.fillbackAdapter = new BusinessDeviceFillbackAdapter(this, null);
	}

	private void initView() {
		this.headerTitleBar = (AmsActionBar) this.getParent().findViewById(R.id.action_bar_title);
		this.mLvTerminal = (ListView) this.findViewById(R.id.lv_bussiness_terminal_fillback);
		this.mBtnCancel = (Button) this.findViewById(R.id.btn_termfillback_cancel);
		this.mBtnNewDevice = (Button) this.findViewById(R.id.btn_termfillback_new);
		this.mBtnMatchBuz = (Button) this.findViewById(R.id.btn_termfillback_matchbuz);
		this.mBtnMatchMac = (Button) this.findViewById(R.id.btn_termfillback_matchmac);
		this.mBtnSubmit = (Button) this.findViewById(R.id.btn_termfillback_submit);
		this.mBtnOutBound = (Button) this.findViewById(R.id.btn_termfillback_outbound);
		// Action type "1" shows the new-device button and hides cancel; any other value, null
		// included, does the reverse.
		if ("1".equals(this.getActionType())) {
			this.mBtnCancel.setVisibility(View.GONE);
			this.mBtnNewDevice.setVisibility(View.VISIBLE);
		} else {
			this.mBtnCancel.setVisibility(View.VISIBLE);
			this.mBtnNewDevice.setVisibility(View.GONE);
		}
	}

	/**
	 * 类容为BusinessDeviceInfo的ListView.
	 * 
	 * @param listDevice
	 */
	private void setTerminalListView(List<PubDeviceInfoDto> listDevice) {
		this.listDeviceInfo = listDevice;
		// A fresh adapter replaces the old one on every load, including the reload after a manual
		// add, so any state held by the previous adapter is not carried over.
		this.fillbackAdapter = new BusinessDeviceFillbackAdapter(this, listDeviceInfo); 
		this.fillbackAdapter.setRadioSelect(true);
		this.mLvTerminal.setAdapter(fillbackAdapter);
	}

	/**
	 * 更新所选设备的MAC地址.
	 * 
	 * @param sn
	 */
	private void setTerminalSnView(String sn) {
		// Called with the serial from the MATCH_TERMINAL_DEVICE_MAC reply; it sets the device's
		// MAC match flag to 1 and redraws the list.
		this.fillbackAdapter.getDeviceInfo().setTerminalSN(sn);
		this.fillbackAdapter.getDeviceInfo().setMatchDeviceFlag((byte)1);
		this.fillbackAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新所选设备的业务标识及其关联信息.
	 * 
	 * @param args
	 */
	private void setTerminalBuzView(String[] args) {
		try {
			// The MATCH_TERMINAL_DEVICE_BUSINESS reply is a two-element array: [0] is appended to
			// the device's product ids and [1] to its product flags. Any exception, such as a
			// shorter array or no current device, is printed and the list is not redrawn.
			String productIds = this.fillbackAdapter.getDeviceInfo().getProductIds();
			String productFlags = this.fillbackAdapter.getDeviceInfo().getProductFlags();
			this.fillbackAdapter.getDeviceInfo().setProductIds(productIds + args[0]);
			this.fillbackAdapter.getDeviceInfo().setProductFlags(StringUtils.toString(productFlags) + args[1]);
			this.fillbackAdapter.getDeviceInfo().setMatchProductFlag((byte) 1);
			this.fillbackAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置出库标识.
	 * 
	 * @param value
	 */
	private void setTerminalOutBoundView(Integer value) {
		// The value comes from the TERMINAL_MATCHED_TOOUT_DISPATCH reply. Once it is 1, isCanMatch
		// rejects every later match or out-bound action on this device.
		this.fillbackAdapter.getDeviceInfo().setOutBound(value);
		this.fillbackAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		// Menu clicks on the parent's action bar are handled by clickTitleAction from the base
		// class.
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int menuType) {
				clickTitleAction(menuType);
				return;
			}
		});
		// 取消按钮
		this.mBtnCancel.setOnClickListener(this);
		// 新增按钮
		this.mBtnNewDevice.setOnClickListener(this);
		// 匹配业务按钮
		this.mBtnMatchBuz.setOnClickListener(this);
		// 匹配MAC地址按钮
		this.mBtnMatchMac.setOnClickListener(this);
		// 提交按钮
		this.mBtnSubmit.setOnClickListener(this);
		// 出库按钮
		this.mBtnOutBound.setOnClickListener(this);
	}

	/**
	 * 查询终端数据.
	 */
	private void listTerminalData() {
		// The request carries the order's business type, product code, order code and sub-product
		// types. It is wrapped in a PdaRequest and serialized with the service's own Gson, and the
		// device list returns as LIST_TERMINAL_DEVICE.
		BusinessReqDto reqDto = new BusinessReqDto();
		reqDto.setBusinessType(this.pubBusinessOrder.getServiceType());
		reqDto.setProductCode(this.pubBusinessOrder.getProductCode());
		reqDto.setPbossCode(this.pubBusinessOrder.getPbossOrderCode());
		reqDto.setSubProductType(this.pubBusinessOrder.getSubProductTypeString());
		PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
		request.setData(reqDto);
		String requestGson = this.businessOpenGimsService.getGsonInstance().toJson(request);
		this.businessOpenGimsService.listTerminalDevice(requestGson);
	}
	
	/**
	 * 查询业务包数据.
	 */
	private void listSubProductData(PubDeviceInfoDto deviceInfo) {
		// The comments field carries the order's sub-product code string, and the operation type
		// is this activity's action type. The product list returns as
		// GET_ALL_UNCANCEL_SUBPRODUCT_PACKAGE and opens matchBuzDialog.
		BusinessReqDto reqDto = new BusinessReqDto();
		reqDto.setProductCode(this.pubBusinessOrder.getProductCode());
		reqDto.setSubProductType(this.pubBusinessOrder.getSubProductTypeString());
		reqDto.setComments(this.pubBusinessOrder.getSubProductCodeString());
		reqDto.setTerminalClass(deviceInfo.getTerminalClass());
		reqDto.setOperationType(this.getActionType()); 
		PdaRequest<BusinessReqDto> request = new PdaRequest<BusinessReqDto>();
		request.setData(reqDto);
		String requestGson = this.businessOpenGimsService.getGsonInstance().toJson(request);
		this.businessOpenGimsService.getAllUnCancelSubProductPackage(requestGson);
	}

	@Override
	public void onClick(View v) {
		// The match-business, match-MAC and out-bound actions first pass the current device
		// through isCanMatch, and its exception message is shown as a short message. Submit and
		// new-device skip that check.
		switch (v.getId()) {
		case R.id.btn_termfillback_cancel:
			this.finish();
			break;
		case R.id.btn_termfillback_new:
			// 新增终端设备按钮
			this.newTerminalDialog();
			break;
		case R.id.btn_termfillback_matchbuz:
			// 匹配业务按钮
			try {
				if(this.isCanMatch(this.fillbackAdapter.getDeviceInfo()))
					this.listSubProductData(this.fillbackAdapter.getDeviceInfo());
			} catch (UnsupportedOperatException e) { 
				this.shortMessage(e.getMessage());
			}
			break;
		case R.id.btn_termfillback_matchmac:
			// 匹配MAC地址按钮(重新匹配)
			try {
				if(this.isCanMatch(this.fillbackAdapter.getDeviceInfo()))
					this.matchMacDialog();
			} catch (UnsupportedOperatException e) { 
				this.shortMessage(e.getMessage());
			}
			break;
		case R.id.btn_termfillback_outbound:
			// 出库
			try {
				if(this.isCanMatch(this.fillbackAdapter.getDeviceInfo()))
					this.outBoundTerminalAtGims(this.fillbackAdapter.getDeviceInfo());
			} catch (UnsupportedOperatException e) { 
				this.shortMessage(e.getMessage());
			}
			break;
		case R.id.btn_termfillback_submit:
			// 提交按钮
			this.submitTerminalAtGims();
			break;
		// The scan button of the MAC dialog and the one of the new-device dialog share this
		// branch; mEtMacAddress decides which text field receives the result.
		case R.id.btn_scan_mac:
		case R.id.btn_mac_scan:
			Intent intent = new Intent();
			intent.setClass(this, ScanningActivity.class);
			// The scanner is started from the parent activity because this activity runs inside
			// it. The result comes back through onSubActivityResult, and request code SCAN must stay
			// equal to the check there.
			this.getParent().startActivityForResult(intent, SCAN);
			break;
		default:
			break;
		}
	}
	
	/**
	 *	判断是否能够操作 
	 */
	private boolean isCanMatch(PubDeviceInfoDto deviceInfo) throws UnsupportedOperatException {
		// The checks run in a fixed order: no device, already out-bound (value 1), provide mode
		// not "2", built flag not "1". Only the first failing check's message is reported; for
		// example, a device with outBound 1 and provide mode "1" reports the out-bound message.
		if(deviceInfo == null) {
			throw new UnsupportedOperatException("请选择一个设备");
		}
		if(deviceInfo.getOutBound() != null && 1 == deviceInfo.getOutBound().intValue()) {
			throw new UnsupportedOperatException("出库成功后不允许操作");
		}
		if(!"2".equals(deviceInfo.getTerminalProvideMode())) {
			throw new UnsupportedOperatException("非代维发放不允许操作");
		}
		if(!"1".equals(deviceInfo.getIsbuilt())) {
			throw new UnsupportedOperatException("操作方式非新装不允许操作");
		}
		return true;
	}

	/**
	 * 新增终端设备的Dialog.
	 */
	private void newTerminalDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_termdevice_new);
		// 获取布局中的组件
		LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.view_dialog_newterminal, null);
		final CustomSpinner spnClass = (CustomSpinner) layout.findViewById(R.id.spn_term_name);
		// The serial field is also stored in mEtMacAddress, so a scan result from ScanningActivity
		// fills this dialog.
		final EditText etSn = mEtMacAddress = (EditText) layout.findViewById(R.id.et_business_termmac);
		final CustomSpinner spnProvider = (CustomSpinner) layout.findViewById(R.id.spn_term_provide);
		final CustomSpinner spnBuilt = (CustomSpinner) layout.findViewById(R.id.spn_term_built);
		final Button btnScan = (Button) layout.findViewById(R.id.btn_mac_scan);
		// 内部Dialog选择框
		spnClass.setInnerDialog(true);
		spnProvider.setInnerDialog(true);
		spnBuilt.setInnerDialog(true);
		// 扫描二维码
		btnScan.setOnClickListener(this);
		builder.setView(layout);
		// 取消按钮
		builder.setNegativeButton(this.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 确认按钮
		builder.setPositiveButton(this.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A blank serial only shows a message. The dialog still closes, because
				// AlertDialog buttons dismiss it by default.
				if (StringUtils.isBlank(etSn.getText())) { // 判断终端序列号是否为空
					shortMessage("请填写设备串号");
				} else {
					final PdaRequest<GimsNgTerminalInfo> request = new PdaRequest<GimsNgTerminalInfo>();
					GimsNgTerminalInfo termInfo = new GimsNgTerminalInfo();
					termInfo.setPbossOrderCode(pubBusinessOrder.getPbossOrderCode());
					termInfo.setTerminalSN(StringUtils.toString(etSn.getText()));
					// Both values are spinner positions plus one: position 0 sends 1 and position
					// 1 sends 2. The built flag is sent as a number and the provide mode as a
					// string. isCanMatch later accepts only provide mode "2" and built flag "1".
					termInfo.setIsbuilt(spnBuilt.getSelectedPosition() + 1);
					termInfo.setTerminalProvideMode(StringUtils.toString(spnProvider.getSelectedPosition() + 1));
					termInfo.setTerminalClass(spnClass.getSelectedValue());
					request.setData(termInfo);
					String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
					// The ADD_TERMINAL_BYMANU reply reloads the whole device list only when it
					// reports success.
					businessOpenGimsService.addTerminalByManu(requestGson);
				}
			}
		});
		//显示新增对话框
		builder.show();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void matchBuzDialog(List<PubSubProductDto> listProduct) {
		// A null or empty list shows a message and no dialog.
		if (listProduct == null || listProduct.isEmpty()) {
			this.shortMessage("没有匹配的产品业务!");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.label_termdevice_matchbuz);
			LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.view_dialog_matchbuz, null);
			TextView tvPromp = new TextView(this);
			tvPromp.setText("请选择产品进行匹配：");
			layout.addView(tvPromp);
			ListView lvProduct = new ListView(this);
			layout.addView(lvProduct);
			listSubProduct = listProduct;
			final BusinessSubProductSelectAdapter adapter = new BusinessSubProductSelectAdapter(this, listProduct);
			lvProduct.setAdapter(adapter);
			builder.setView(layout);
			// 取消按钮
			builder.setNegativeButton(this.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// 确认按钮
			builder.setPositiveButton(this.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final PdaRequest<PubDeviceInfoDto> request = new PdaRequest<PubDeviceInfoDto>();
					// This local list is the one the adapter returns and hides the listSubProduct
					// field. An empty list keeps the dialog open.
					List<PubSubProductDto> listSubProduct = adapter.getListProduct();
					PubDeviceInfoDto device = fillbackAdapter.getDeviceInfo();
					try {
						// 通过反射控制对话框是否关闭
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						if (listSubProduct == null || listSubProduct.isEmpty()) {
							shortMessage("请选择产品进行匹配!");
							field.set(dialog, false);
						} else {
							StringBuilder productBuilder = new StringBuilder();
							for (PubSubProductDto pubDto : listSubProduct) {
								// The ids are joined with a trailing comma, so ids 5 and 7 give
								// "5,7,". This overwrites the device's product ids, and the reply
								// later appends args[0] to them in setTerminalBuzView.
								productBuilder.append(pubDto.getId() + ",");
							}
							device.setProductIds(productBuilder.toString());
							request.setData(device);
							String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
							businessOpenGimsService.matchTerminalDeviceBusiness(requestGson);
							field.set(dialog, true);
						}
						dialog.dismiss();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			});
			builder.show();
		}
	}
	
	private void matchMacDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_termdevice_matchmac);
		LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.view_dialog_matchmac, null);
		// Like the new-device dialog, this dialog registers its text field as the target for scan
		// results.
		final EditText etMac = mEtMacAddress = (EditText) layout.findViewById(R.id.et_business_termmac);
		final Button btnScan = (Button) layout.findViewById(R.id.btn_scan_mac);
		// 打开扫描界面扫描条形码或二维码
		btnScan.setOnClickListener(this);
		builder.setView(layout);
		// 取消按钮
		builder.setNegativeButton(this.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 确定按钮
		builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The typed value is written onto the device before the request is sent. The
				// MATCH_TERMINAL_DEVICE_MAC reply then sets the serial again from the server's
				// answer.
				String mac = StringUtils.toString(etMac.getText());
				final PdaRequest<PubDeviceInfoDto> request = new PdaRequest<PubDeviceInfoDto>();
				PubDeviceInfoDto device = fillbackAdapter.getDeviceInfo();
				device.setTerminalSN(mac);
				request.setData(device);
				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				businessOpenGimsService.matchTerminalDeviceMac(requestGson);
			}
		});
		//显示Dialog
		builder.show();
	}

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful scan started with request code SCAN fills the text field of whichever
		// dialog last set mEtMacAddress, using the scanner's "result" extra.
		if (resultCode == RESULT_OK) {
			if ((requestCode == SCAN) && (mEtMacAddress != null)) { // 判断requestCode是否为当前类传递过去的标识
				mEtMacAddress.setText(StringUtils.toString(data.getCharSequenceExtra("result")));
			}
		}
	}

	/**
	 * 终端出库
	 */
	private void outBoundTerminalAtGims(final PubDeviceInfoDto deviceInfo) {
		// promp comes from the base class and runs the listener only on confirmation. The device
		// id is sent as a string, and the reply TERMINAL_MATCHED_TOOUT_DISPATCH sets the device's
		// out-bound value.
		promp("确认终端出库", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final PdaRequest<String> request = new PdaRequest<String>();
				request.setData(StringUtils.toString(deviceInfo.getId()));
				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				businessOpenGimsService.terminalMatchedToOutDispatch(requestGson);
			}
		}, null);
	}

	/**
	 * 提交设备匹配信息给GIMS.
	 */
	private void submitTerminalAtGims() {
		promp("确认提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the order code is sent. The TERMINAL_MATCHED_COMMIT reply carries the XML
				// packets that submitTerminalAtWebgis forwards, which is the second step of the
				// commit.
				final PdaRequest<String> request = new PdaRequest<String>();
				request.setData(pubBusinessOrder.getPbossOrderCode());
				String requestGson = businessOpenGimsService.getGsonInstance().toJson(request);
				businessOpenGimsService.terminalMatchedCommit(requestGson);
			}
		}, null);
	}

	/**
	 * 提交设备信息给WEBGIS.
	 */
	private void submitTerminalAtWebgis(String xmlPackets) {
		// This request goes through businessOpenService rather than the GIMS service. Its
		// PARSE_PUBTERMINAL_REFILL reply resets the parent's view.
		PdaRequest<String[]> request = new PdaRequest<String[]>();
		// The array order is fixed: the order id first, then the XML packets received with message
		// TERMINAL_MATCHED_COMMIT.
		String[] data = new String[] { StringUtils.toString(this.pubBusinessOrder.getId()), xmlPackets };
		request.setData(data);
		String requestGson = businessOpenService.getGsonInstance().toJson(request);
		this.businessOpenService.parsePubTerminalRefill(requestGson);
	}

	/**
	 * A blank serial is rejected. Otherwise the serial must match at least one of the three
	 * patterns patter1, patter12Sn and patter16Sn held by the base class.
	 */
	protected boolean isMatchSn(String sn) {
		if (StringUtils.isBlank(sn)) {
			return false;
		}
		if (!sn.matches(patter1) && !sn.matches(patter12Sn) && !sn.matches(patter16Sn)) {
			return false;
		}
		return true;
	}

	/**
	 * The handler is static and keeps the activity only through a WeakReference, so queued replies
	 * do not keep a finished activity in memory. Replies that arrive after the activity is
	 * collected are dropped.
	 */
	static class TermFillbackHandler extends Handler {
		WeakReference<BusinessOrderTermFillbackActivity> refActivity;

		public TermFillbackHandler(BusinessOrderTermFillbackActivity activity) {
			refActivity = new WeakReference<BusinessOrderTermFillbackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (refActivity.get() == null) {
				return;
			}
			// These codes come from the two services' handlers. LIST_TERMINAL_DEVICE to TERMINAL_MATCHED_TOOUT_DISPATCH update the list or the
			// selected device, ADD_TERMINAL_BYMANU reloads the list on success, and TERMINAL_MATCHED_COMMIT forwards the XML packets
			// to submitTerminalAtWebgis.
			switch (msg.what) {
			case BusinessOpenService.PARSE_PUBTERMINAL_REFILL:
				// PARSE_PUBTERMINAL_REFILL assumes the parent activity is a BusinessOrderOperationActivity. Any
				// other parent fails the cast.
				BusinessOrderOperationActivity optAct = (BusinessOrderOperationActivity) refActivity.get().getParent();
				optAct.setDefaultView();
				break;
			case BusinessOpenGimsService.LIST_TERMINAL_DEVICE:
				@SuppressWarnings("unchecked")
				List<PubDeviceInfoDto> listDevice = (List<PubDeviceInfoDto>) msg.obj;
				refActivity.get().setTerminalListView(listDevice);
				break;
			case BusinessOpenGimsService.MATCH_TERMINAL_DEVICE_MAC:
				String sn = (String) msg.obj;
				refActivity.get().setTerminalSnView(sn);
				break;
			case BusinessOpenGimsService.GET_ALL_UNCANCEL_SUBPRODUCT_PACKAGE:
				@SuppressWarnings("unchecked")
				List<PubSubProductDto> listProduct = (List<PubSubProductDto>) msg.obj;
				refActivity.get().matchBuzDialog(listProduct);
				break;
			case BusinessOpenGimsService.MATCH_TERMINAL_DEVICE_BUSINESS:
				String[] args = (String[]) msg.obj;
				refActivity.get().setTerminalBuzView(args);
				break;
			case BusinessOpenGimsService.TERMINAL_MATCHED_TOOUT_DISPATCH:
				Integer value = (Integer) msg.obj;
				refActivity.get().setTerminalOutBoundView(value);
				break;
			case BusinessOpenGimsService.ADD_TERMINAL_BYMANU:
				// The reply object is unboxed to a boolean here, so the ADD_TERMINAL_BYMANU reply
				// must carry a Boolean.
				boolean isSuccess = (Boolean)msg.obj;
				if(isSuccess) {
					refActivity.get().listTerminalData();
				}
				break;
			case BusinessOpenGimsService.TERMINAL_MATCHED_COMMIT:
				String xmlPackets = (String) msg.obj;
				refActivity.get().submitTerminalAtWebgis(xmlPackets);
				break;
			default:
				break;
			}
		}
	}
}
