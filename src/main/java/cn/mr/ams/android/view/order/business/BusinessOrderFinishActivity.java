/*
 * Collects the outcome of a construction job for one business order, plus the materials used and a
 * remark, and sends them through BusinessOpenService from a worker thread. Dictionary replies for
 * failure and accurate reasons, the cash-confirmation reply and the worker's result all come back
 * on mHandler, which fills the spinners, the cashed field, or closes the screen. onCreate must
 * call initData before initView, because initView reads the mPubPrivInfoDto that initData takes
 * from the parent activity. The radio listeners keep isSuccess, isFeedbackYes and isRouterYes in
 * step with the form. getMaterials and setMaterialView map the fields to and from
 * ConstructionMaterials for both submits and drafts.
 */
package cn.mr.ams.android.view.order.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.mr.ams.android.db.table.AidSavePageTable;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.webgis.PubPrivInfoDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.model.gims.ConstructionMaterials;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.webservice.BusinessOpenService;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Construction-finish form shown inside a parent activity (getParent). The materials and comments
 * are kept as a draft under the key (order id, TYPE_BUSINESS_FINISH): saved in onPause, restored in onResume,
 * deleted after a successful submit.
 */
public class BusinessOrderFinishActivity extends OrderBaseActivity {

	/**
	 * Both services and the submit thread post to mHandler, so these codes, HANDLE_CONFIRM_HAS_CASHED, LIST_DICS and 1021 must
	 * stay distinct.
	 */
	private static final int DIMISS_PROGRESSI_DIALOG = 1;
	/**
	 * Passed to listDics for the accurate-reason dictionary so that its reply is told apart from
	 * the failure-reason list, which arrives under LIST_DICS.
	 */
	private static final int LIST_ARCURATE_REASON = 1021;
	/**
	 * A serial number that, like the "Disconnect" action, makes initListener lock the material
	 * choice to unrecorded.
	 */
	public static final int PBOSS_ORDER_MIGRATE_DIS_WORK = 8;

	RadioGroup mRgResult, mRgFeedback, mRgRouter, mRgMetrial;
	LinearLayout mLayoutMetrial;
	LinearLayout mLayoutFailureReason;
	EditText mEtComments, mEtSupportHandler, mEtLeatherCable, mEtOutdoorWiringLength;
	EditText mEtIndoorWringLength, mEtWiringSeed, mEtCrystalHead, mEtPort, mEtPigtail;
	EditText mEtFlangeHead, mEtColdJoints, mEtPhotoCrossLinking, mEtOnuModel, mEtMacAddress;
	Button mBtnCashedConfirm;
	CustomSpinner mFailureReasonSpinner;
	LinearLayout mLayoutAccurateReason;

	CustomSpinner mAccurateReasonSpinner;
	ProgressDialog mProgressDialog = null;
	private PubPrivInfoDto mPubPrivInfoDto;
	LinearLayout mLayoutMarketCashed;
	EditText mEtMarketCashed;

	/**
	 * Ids parallel to the spinner's text list: spinner position i maps to element i here. Null
	 * until the dictionary reply arrives.
	 */
	private List<String> listFailureReasonId;
	private List<String> listAccurateReasonId;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it binds to
	 * that thread's looper and the view updates below run there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DIMISS_PROGRESSI_DIALOG:
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// This local isSuccess shadows the activity's field of the same name and is reused
				// by the next case, since all cases share one switch scope.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					// Set before backEvent so that the onPause following finish does not write
					// back the draft deleted below.
					isDraftCleared = true;
					backEvent();
					// Clears the same (id, TYPE_BUSINESS_FINISH) draft key that onPause writes and onResume reads,
					// plus the offline records for this order.
					globalAmsApp.getSepDBHelper().deleteSavePage(pubBusinessOrder.getId(), AidSavePageTable.TYPE_BUSINESS_FINISH);
					globalAmsApp.getAidDBHelper().deleteOfflineItem(pubBusinessOrder.getId(), "家客工单");
					globalAmsApp.getAidDBHelper().deleteOfflineDetail(pubBusinessOrder.getId(), "家客工单");
				}
				break;
			case BusinessOpenService.HANDLE_CONFIRM_HAS_CASHED:
				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					mEtMarketCashed.setText("是");
				}
				break;
			case OrderCommonService.LIST_DICS:
				List<ComboBean<String>> listCombo = (List<ComboBean<String>>) msg.obj;
				// A null list returns early, leaving the spinner and the id list as they were, so
				// listFailureReasonId can stay null, which submitOrder checks.
				if (listCombo == null)
					return;
				List<String> listStr = new ArrayList<String>();
				listFailureReasonId = new ArrayList<String>();
				for (ComboBean<String> comboBean : listCombo) {
					listStr.add(comboBean.getText());
					// Ids are stored as strings, in the same order as the texts, so a selected
					// position indexes both lists.
					listFailureReasonId.add(StringUtils.toString(comboBean.getValue()));
				}
				mFailureReasonSpinner.setListStr(listStr);
				break;
			// Same handling as LIST_DICS, but for the accurate-reason spinner and
			// listAccurateReasonId.
			case LIST_ARCURATE_REASON:
				List<ComboBean<String>> listCombo2 = (List<ComboBean<String>>) msg.obj;
				if (listCombo2 == null)
					return;
				List<String> listStr2 = new ArrayList<String>();
				listAccurateReasonId = new ArrayList<String>();
				for (ComboBean<String> comboBean : listCombo2) {
					listStr2.add(comboBean.getText());
					listAccurateReasonId.add(StringUtils.toString(comboBean.getValue()));
				}
				mAccurateReasonSpinner.setListStr(listStr2);
				break;
			}
		}

	};
	/**
	 * Defaults to true and changes only through the result radio listener. submitOrder reads it to
	 * pick the success checks.
	 */
	protected boolean isSuccess = true;
	protected boolean isFeedbackYes = true;
	protected boolean isRouterYes = true;
	/**
	 * Becomes true only after a successful submit. From then on, onPause no longer writes a draft.
	 */
	private boolean isDraftCleared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_finish);
		businessOpenService = new BusinessOpenService(this);
		businessOpenService.setHandler(mHandler);
		orderCommonService = new OrderCommonService(this);
		orderCommonService.setHandler(mHandler);
		initData();
		initView();
		initListener();
		// Failure reasons are requested for every user. Accurate reasons are requested only when
		// the domain is "11", the same check that shows mLayoutAccurateReason on a failed result.
		orderCommonService.listDics("BUSINESSORDER", "FAILEDREASON", false);
		if(("11").equals(globalAmsApp.getAidDBHelper().getPdaUserInfo().getDomain())){
			orderCommonService.listDics("BUSINESSORDER", "ACCRURATEREASON", false,LIST_ARCURATE_REASON);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		headerTitleBar.setTitle(R.string.business_open_construct_finish);
		// 恢复保存过的材料和备注
		String detail = globalAmsApp.getSepDBHelper().findSavePageDetail(pubBusinessOrder.getId(), AidSavePageTable.TYPE_BUSINESS_FINISH);
		// If the stored detail parses to null, setMaterialView leaves the whole form, comments
		// included, unchanged.
		ConstructionMaterials material = globalAmsApp.getAidDBHelper().getGsonInstance().fromJson(detail, ConstructionMaterials.class);

		String comments = globalAmsApp.getSepDBHelper().findSavePageComment(pubBusinessOrder.getId(), AidSavePageTable.TYPE_BUSINESS_FINISH);
		// onResume follows onCreate and every return to the foreground, so the saved draft
		// overwrites the fields each time.
		setMaterialView(material, comments);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs every time the screen leaves the foreground, so the draft is rewritten from the
		// current fields, unless it was cleared after a successful submit.
		if (isDraftCleared) {
			return;
		}
		// The draft holds every material field and both yes/no flags, serialized with the app's
		// Gson and stored with the comment text.
		long objId = pubBusinessOrder.getId();
		ConstructionMaterials mater = getMaterials(objId);
		String comment = StringUtils.toString(mEtComments.getText());

		String detail = globalAmsApp.getAidDBHelper().getGsonInstance().toJson(mater);
		globalAmsApp.getSepDBHelper().saveSavePage(objId, AidSavePageTable.TYPE_BUSINESS_FINISH, detail, comment);

	}

	private void initData() {
		// A missing extra is replaced by an empty order so that later getId calls still have an
		// object. The user is warned.
		pubBusinessOrder = getIntent().getParcelableExtra("business_order_content");
		if (pubBusinessOrder == null) {
			shortMessage("工单数据为空");
			pubBusinessOrder = new PubBusinessOrderDto();
		}
		try {
			// Any failure here, such as a parent of another type, is only printed. mPubPrivInfoDto
			// then stays null, which hides the cash section and skips the cash-on-delivery check
			// on submit.
			BusinessOrderOperationActivity parentActivity = (BusinessOrderOperationActivity) getParent();
			mPubPrivInfoDto = parentActivity.getPubPrivInfoDto();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// The title bar is part of the parent's layout, so it is looked up there rather than in
		// this activity's view.
		headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		mRgResult = (RadioGroup) findViewById(R.id.cons_result);
		mRgFeedback = (RadioGroup) findViewById(R.id.cons_feedback);
		mRgRouter = (RadioGroup) findViewById(R.id.cons_router);
		mLayoutMetrial = (LinearLayout) findViewById(R.id.metrial_table);
		mRgMetrial = (RadioGroup) findViewById(R.id.cons_metrial);
		mEtComments = (EditText) findViewById(R.id.comments_edit);
		mEtSupportHandler = (EditText) findViewById(R.id.support_edit);
		mEtLeatherCable = (EditText) findViewById(R.id.leather_cable_edit);
		mEtOutdoorWiringLength = (EditText) findViewById(R.id.outdoor_wiring_length_edit);
		mEtIndoorWringLength = (EditText) findViewById(R.id.indoor_wiring_length_edit);
		mEtWiringSeed = (EditText) findViewById(R.id.wiring_seed_edit);
		mEtCrystalHead = (EditText) findViewById(R.id.crystal_head_edit);
		mEtPort = (EditText) findViewById(R.id.port_edit);
		mEtPigtail = (EditText) findViewById(R.id.pigtail_edit);
		mEtFlangeHead = (EditText) findViewById(R.id.flange_head_edit);
		mEtColdJoints = (EditText) findViewById(R.id.cold_joints_edit);
		mEtPhotoCrossLinking = (EditText) findViewById(R.id.photocrosslinking_edit);
		mEtOnuModel = (EditText) findViewById(R.id.onu_model_edit);
		mEtMacAddress = (EditText) findViewById(R.id.mac_address_edit);
		mBtnCancel = (Button) findViewById(R.id.btn_order_cancel);
		mBtnSubmit = (Button) findViewById(R.id.btn_order_submit);
		mLayoutFailureReason = (LinearLayout) findViewById(R.id.layout_failure_reason);
		mFailureReasonSpinner = (CustomSpinner) findViewById(R.id.failure_reason_spinner);
		mLayoutFailureReason.setVisibility(View.GONE);
		mLayoutAccurateReason=(LinearLayout) findViewById(R.id.layout_assurate_reason);
		mAccurateReasonSpinner=(CustomSpinner) findViewById(R.id.spn_accurate_reason_spinner);
		mLayoutAccurateReason.setVisibility(View.GONE);
		mLayoutMarketCashed = (LinearLayout) findViewById(R.id.ll_marketing_is_cashed);
		mEtMarketCashed = (EditText) findViewById(R.id.et_marketing_is_cashed);
		mBtnCashedConfirm = (Button) findViewById(R.id.btn_marketing_cashed);
		// The cashed row and its confirm button are shown only when the parent supplied payment
		// info, prefilled with its cashed value.
		if(mPubPrivInfoDto == null){
			mLayoutMarketCashed.setVisibility(View.GONE);
			mBtnCashedConfirm.setVisibility(View.GONE);
		}else{
			mLayoutMarketCashed.setVisibility(View.VISIBLE);
			mBtnCashedConfirm.setVisibility(View.VISIBLE);
			mEtMarketCashed.setText(mPubPrivInfoDto.getIsCashed());
		}
	}

	private void initListener() {
		String actionCode=pubBusinessOrder.getAction();
		int serialNo = pubBusinessOrder.getSerialno();
		// A null action skips the whole check, so action null with serial 8 leaves materials
		// unlocked. Action "Disconnect" or a non-null action with serial 8 locks them.
		if (actionCode!=null&&("Disconnect".equals(actionCode) || serialNo==PBOSS_ORDER_MIGRATE_DIS_WORK)) {//拆机申请不能登记物资
			mRgMetrial.check(R.id.unRecord_metrial);
			// The material listener is attached only below, so check() here does not hide the
			// table. That is why mLayoutMetrial is hidden by hand.
			mRgMetrial.setClickable(false);
			mRgMetrial.setEnabled(false);
			mLayoutMetrial.setVisibility(View.GONE);
		}
		mRgResult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sucess_rbtn:
					isSuccess = true;
					mLayoutFailureReason.setVisibility(View.GONE);
					mLayoutAccurateReason.setVisibility(View.GONE);
					break;
				// A failure forces the unrecorded material choice, which fires the material
				// listener and hides the table. It then shows the failure reason and, for domain
				// "11", the accurate reason.
				case R.id.fail_rbtn:
					isSuccess = false;
					mRgMetrial.check(R.id.unRecord_metrial);
					mRgMetrial.setEnabled(false);
					mLayoutFailureReason.setVisibility(View.VISIBLE);
					if(("11").equals(globalAmsApp.getAidDBHelper().getPdaUserInfo().getDomain())){
						mLayoutAccurateReason.setVisibility(View.VISIBLE);
					}

					break;
				default:
					break;
				}
			}
		});
		mRgMetrial.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.record_metrial:
					mLayoutMetrial.setVisibility(View.VISIBLE);
					break;
				case R.id.unRecord_metrial:
					mLayoutMetrial.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});

		mRgFeedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.feedback_yes:
					isFeedbackYes = true;
					break;
				case R.id.feedback_no:
					isFeedbackYes = false;
					break;
				default:
					break;
				}
			}
		});

		mRgRouter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.router_yes:
					isRouterYes = true;
					break;
				case R.id.router_no:
					isRouterYes = false;
					break;
				default:
					break;
				}
			}
		});
		// Cancel only finishes. Unlike backEvent, it sets no result on the parent.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果市场打款方式为货到付款 在此判断该工单支付状态
				if(mPubPrivInfoDto != null && "货到付款".equals(mPubPrivInfoDto.getChargeType())){
					if("否".equals(StringUtils.toString(mEtMarketCashed.getText()))){
						shortMessage("请对货到付款方式确认已经付款");
						return;// 不再执行完工操作
					}
				}
				// When confResult equals 1, a success result is refused before any server call.
				if(pubBusinessOrder!=null&&pubBusinessOrder.getConfResult()!=null&& pubBusinessOrder.getConfResult().equals(1)&&isSuccess){
					longMessage("商话宝结果失败时，施工结果不允许选择成功");
					return;
				}
				mProgressDialog = new ProgressDialog(BusinessOrderFinishActivity.this);
				mProgressDialog.setMessage("正在提交...");
				mProgressDialog.show();
				// submitOrder makes blocking service calls, so it runs here while the dialog is
				// shown. The thread's own isSuccess starts false, so any exception is reported as
				// failure.
				new Thread() {
					boolean isSuccess = false;

					public void run() {
						try {
							isSuccess = submitOrder();
						} catch (UnsupportedOperatException uoe) {
							shortMessage(uoe.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent whether or not submitOrder threw, so the progress dialog is always
						// dismissed through the handler.
						Message msg = new Message();
						msg.what = DIMISS_PROGRESSI_DIALOG;
						msg.obj = isSuccess;
						mHandler.sendMessage(msg);
					}
				}.start();

			}
		});

		mBtnCashedConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the confirmation request for the current order's pboss order code.
				PdaRequest<String> request = new PdaRequest<String>();
				// The request carries the pboss order code. The reply arrives on mHandler as
				// message HANDLE_CONFIRM_HAS_CASHED.
				request.setData(pubBusinessOrder.getPbossOrderCode());
				String requestGson = businessOpenService.getGsonInstance().toJson(request);
				businessOpenService.handleConfirmHasCashed(requestGson);
			}
		});
	}

	/**
	 * On a success result, checks resource assignment and photos first. Every exception in those
	 * checks, including the UnsupportedOperatException thrown inside, is caught, shown and turned
	 * into false. It then builds the comments and failure reason and submits them with the
	 * materials.
	 */
	protected boolean submitOrder() throws UnsupportedOperatException {
		Long objectId = pubBusinessOrder.getId();
		if (isSuccess) {
			try {
				PdaRequest<Long> request = new PdaRequest<Long>();
				request.setData(objectId);
				String requestGson = businessOpenService.toJson(request);
				PdaResponse<Boolean> response = businessOpenService.isConfigResource(requestGson);
				// Data true stops the submit until resources are assigned to the product.
				if (response.isSuccess() && response.getData()) {
					shortMessage("请为产品分配资源！");

					return false;
				}

				PdaRequest<Long> requestPhoto = new PdaRequest<Long>();
				requestPhoto.setData(pubBusinessOrder.getStepId());
				String requestPhotoGson = businessOpenService.toJson(requestPhoto);
				// True means the photo rules apply to this step, so the attachments saved for
				// "outHomeConstruct" are checked.
				boolean isValid = businessOpenService.isValidPhoto(requestPhotoGson);
				if (isValid) {
					// 检测拍摄照片规定
					ArrayList<AttachmentFile> attachs = globalAmsApp.getAttachDBHelper().findAttachments(objectId, "outHomeConstruct");
					if(attachs.isEmpty()) {
						throw new UnsupportedOperatException("没有拍摄照片");
					}
					// 从中找出拍摄照片为空（不存在）的那个，并提示给用户
					for(AttachmentFile attach: attachs) {
						if(attach.getPdaFileName().contains("@")) { // 包含我们特殊标示符
							if(!FileUtils.checkFileIsExist(attach.getPdaAbsolutePath())) {
								// 不存在（空），准备抛异常，提示给用户哪项是空（不存在）
								String fileName = attach.getPdaFileName().split("\\@")[0];
								throw new UnsupportedOperatException("有没有拍摄的照片" + fileName);
							}
						}
					}
				}
			} catch (Exception e) {
				shortMessage(e.getMessage());
				return false;
			}
		}

		String comments = "";
		String failReasonString = null;
		try {
			comments = StringUtils.toString(mEtComments.getText());
			// A failed result needs a non-blank remark. This is checked before the accurate-reason
			// prefix is added, so the prefix alone does not satisfy it.
			if (isSuccess == false && StringUtils.isBlank(comments)) {
				shortMessage("备注不能为空");
				return false;
			}
			if(mLayoutAccurateReason.getVisibility()!=View.GONE){
				// For accurate id "A1" and comments "no signal", this gives " 精确原因：A1;no signal".
				comments=" 精确原因："+listAccurateReasonId.get(mAccurateReasonSpinner.getSelectedPosition())+";"+comments;
			}
			// failReasonString ends up as "" when the layout is hidden, null when it is visible
			// but no list arrived, and otherwise as the selected id.
			if (mLayoutFailureReason.getVisibility() != View.GONE) {
				if (listFailureReasonId != null) {
					failReasonString = listFailureReasonId.get(mFailureReasonSpinner.getSelectedPosition());
				}
			} else {
				failReasonString = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Materials are read from the fields even when unrecorded is selected and the table is
		// hidden.
		ConstructionMaterials constructionMaterials = getMaterials(objectId);
		return businessOpenService.submitOrder(objectId, isSuccess, comments, failReasonString, constructionMaterials);
	}

	/**
	 * Reads each edit field through StringUtils.toString and stores objectId as the workflow id.
	 * Called from onPause on the main thread and from submitOrder on the worker thread.
	 */
	public ConstructionMaterials getMaterials(Long objectId) {
		ConstructionMaterials constructionMaterials = new ConstructionMaterials();
		constructionMaterials.setSupport(StringUtils.toString(mEtSupportHandler.getText()));
		constructionMaterials.setLeather_cable(StringUtils.toString(mEtLeatherCable.getText()));
		constructionMaterials.setOutdoor_wiring_length(StringUtils.toString(mEtOutdoorWiringLength.getText()));
		constructionMaterials.setIndoor_wiring_length(StringUtils.toString(mEtIndoorWringLength.getText()));
		constructionMaterials.setWiring_seed(StringUtils.toString(mEtWiringSeed.getText()));
		constructionMaterials.setCrystal_head(StringUtils.toString(mEtCrystalHead.getText()));
		constructionMaterials.setPort(StringUtils.toString(mEtPort.getText()));
		constructionMaterials.setPigtail(StringUtils.toString(mEtPigtail.getText()));
		constructionMaterials.setFlange_head(StringUtils.toString(mEtFlangeHead.getText()));
		constructionMaterials.setCold_joints(StringUtils.toString(mEtColdJoints.getText()));
		constructionMaterials.setPhotocrosslinking(StringUtils.toString(mEtPhotoCrossLinking.getText()));
		constructionMaterials.setOnu_model(StringUtils.toString(mEtOnuModel.getText()));
		constructionMaterials.setMac_address(StringUtils.toString(mEtMacAddress.getText()));
		constructionMaterials.setFeedbackYes(isFeedbackYes);
		constructionMaterials.setRouterYes(isRouterYes);
		constructionMaterials.setWorkFlowId(objectId);
		return constructionMaterials;
	}

	/**
	 * A null material changes nothing, and the comments are not applied either. check() on the
	 * radio groups fires their listeners, which also restores isFeedbackYes and isRouterYes.
	 */
	public void setMaterialView(ConstructionMaterials material, String comments) {
		if (material != null) {
			mEtSupportHandler.setText(material.getSupport());
			mEtLeatherCable.setText(material.getLeather_cable());
			mEtOutdoorWiringLength.setText(material.getOutdoor_wiring_length());
			mEtIndoorWringLength.setText(material.getIndoor_wiring_length());
			mEtWiringSeed.setText(material.getWiring_seed());
			mEtCrystalHead.setText(material.getCrystal_head());
			mEtPort.setText(material.getPort());
			mEtPigtail.setText(material.getPigtail());
			mEtFlangeHead.setText(material.getFlange_head());
			mEtColdJoints.setText(material.getCold_joints());
			mEtPhotoCrossLinking.setText(material.getPhotocrosslinking());
			mEtOnuModel.setText(material.getOnu_model());
			mEtMacAddress.setText(material.getMac_address());
			if (material.isFeedbackYes()) {
				mRgFeedback.check(R.id.feedback_yes);
			} else {
				mRgFeedback.check(R.id.feedback_no);
			}
			if (material.isRouterYes()) {
				mRgRouter.check(R.id.router_yes);
			} else {
				mRgRouter.check(R.id.router_no);
			}
			mEtComments.setText(comments);
		}
	}

	/**
	 * Adds nothing to the saved state. The form survives through the draft written in onPause.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		backEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs backEvent, and the key event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always returns RESULT_OK with the intent that started this screen, whatever the outcome. The
	 * result is set on the parent when hosted, otherwise on this activity.
	 */
	public void backEvent() {
		Intent intent = getIntent();
		if (getParent() != null) {
			getParent().setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
