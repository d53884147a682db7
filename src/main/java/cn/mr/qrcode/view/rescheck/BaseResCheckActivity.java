/*
 * Builds the shared scoring form for optic-cross equipment checks: two modules of two pass/fail
 * items each, and each item has a yes/no radio group, a deduction-score button and a remark field.
 * The setup methods look up these views, tag each one "<module>_<item>_<role>" (module 2 for the
 * cable items, 3 for the device items) and wire its listeners. reStoreCheckInfos and
 * getCheckItemList later find the views only through those tags, so the tags are what ties the two
 * sides together. Subclasses set their content view, call setBaseView and
 * setOpticAndOpticCableView, may then replace labels, standards and score ranges, and implement
 * saveOrSubmitCheckItems, which the save and submit buttons call. The photos, the local database
 * record for objId and the screen itself are discarded together, either on a successful submit or
 * on a confirmed cancel.
 */
package cn.mr.qrcode.view.rescheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mr.ams.android.db.RealLightDBHelper;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.webservice.ResourceOptService;
import cn.mr.ams.android.widget.wheelview.WheelView;
import cn.mr.qrcode.model.res.ResSingleCheckItem;
import cn.mr.qrcode.view.common.ImageCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every setup method uses findViewById, so a subclass must call setContentView with a layout
 * holding all the referenced ids before calling setBaseView or setOpticAndOpticCableView.
 */
public abstract class BaseResCheckActivity extends BaseAmsActivity {

	
	/**
	 * Intent extra key for the id of the checked resource; onCreate reads it as a long and gets -1
	 * when the extra is absent.
	 */
	public static final String INTENT_OBJID = "objId";
	
	private ResCheckClickListener mCommonClickListener;
	/**
	 * Reset to false each time a score dialog opens and set to true by the wheel's selection
	 * callback; the dialog's OK button reads it to decide whether the button still needs a default
	 * score. All four score buttons share this one field.
	 */
	private boolean isWheelViewChanged;

	protected GlobalAmsApplication application;
	protected RealLightDBHelper dbHelper;
	protected ResourceOptService resService;  

	protected RelativeLayout rlayout_optic_view;
	protected ImageView iv_ojjx_check_optic_title_icon;
	protected RelativeLayout rlayout_ojjx_check_optic_title;
	protected TextView tv_optic1_label;
	protected TextView tv_optic2_label;
	protected RadioGroup rg_optic1;
	protected RadioButton rb_optic1_yes;
	protected RadioButton rb_optic1_no;
	protected Button btn_optic1;
	protected EditText et_optic1_remark;
	protected RadioGroup rg_optic2;
	protected RadioButton rb_optic2_yes;
	protected RadioButton rb_optic2_no;
	protected Button btn_optic2;
	protected EditText et_optic2_remark;

	protected RelativeLayout rlayout_optic_cable_view;
	protected RelativeLayout optic_cable_check_title;
	protected ImageView iv_optic_cable_check_title_icon;
	protected TextView tv_optic_cable1_label;
	protected TextView tv_optic_cable2_label;
	protected RadioGroup rg_optic_cable1;
	protected RadioButton rb_optic_cable1_yes;
	protected RadioButton rb_optic_cable1_no;
	protected Button btn_cable1;
	protected EditText et_cable1_remark;
	protected RadioGroup rg_optic_cable2;
	protected RadioButton rb_optic_cable2_yes; 
	protected RadioButton rb_optic_cable2_no;
	protected Button btn_cable2;
	protected EditText et_cable2_remark;

	/**
	 * Inflated once in setBaseView and reused as the content of every standard popup; popupInfo
	 * keeps the last window created so a second tap on a label can dismiss it.
	 */
	protected LinearLayout llayout_popup_info;
	protected PopupWindow popupInfo;
	
	protected Button btn_takePhoto;
	protected Button btn_save;
	protected Button btn_submit;

	
	/**
	 * Request code for the photo screen; onActivityResult only accepts results carrying it.
	 */
	protected static final int INTENT_TAKEPHOTO = 10;
	/**
	 * Stored as the isQualified value of each item and compared against it when a saved record is
	 * restored.
	 */
	protected static final String YES = "是";
	protected static final String NO = "否";
	protected static final int OPTICCABLE_COUNT = 2; //光交设备-光缆评分项目个数
	protected static final int OPTIC_COUNT = 2; //光交设备评分项目个数
	/**
	 * Zero means "no resource given" in the label, standard and score-range setters, and "no
	 * score" when restoring saved items.
	 */
	protected static final int INVALID_VALUE = 0;
	/**
	 * Score stored for an item whose button still shows its placeholder text.
	 */
	protected static final float INVALID_SCORE = 0f;
	
	protected TextView tv_cable_score1_star;
	protected TextView tv_cable_score2_star;
	protected TextView tv_optic1_score_star;
	protected TextView tv_optic2_score_star;
	protected TextView tv_cable_remark1_star;
	protected TextView tv_cable_remark2_star;
	protected TextView tv_optic1_remark_star;
	protected TextView tv_optic2_remark_star;
	
	/**
	 * Passed to the photo screen and replaced by the list it returns; the same paths become
	 * attachments and are deleted from local storage in clearRecordAndBack.
	 */
	protected ArrayList<String> photosList = new ArrayList<String>();  //存储拍照 
	protected long objId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mHandler is built by a field initializer when the activity object is constructed, so it
		// already exists when it is handed to the service here.
		resService = new ResourceOptService(this);
		resService.setHandler(mHandler);
		
		// Missing extra gives -1, and that value is then used as the key when the local record is
		// deleted.
		objId = getIntent().getLongExtra(INTENT_OBJID, -1);
		
		this.application = (GlobalAmsApplication)this.getApplication();
		dbHelper = application.getRealDBHelper();
		mCommonClickListener = new ResCheckClickListener();
	}
	
	/**
	 * Needs setContentView first; it also inflates the popup body that every label's standard
	 * popup depends on, so labels tapped before this call have no popup content.
	 */
	protected void setBaseView() {
		llayout_popup_info = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_custom_checkinfo_popup, null);
		
		btn_save = (Button) findViewById(R.id.bt_saveInfo);
		btn_submit = (Button) findViewById(R.id.bt_submit);
		btn_takePhoto = (Button) findViewById(R.id.bt_takephoto);
		btn_save.setOnClickListener(mCommonClickListener);
		btn_submit.setOnClickListener(mCommonClickListener);
		btn_takePhoto.setOnClickListener(mCommonClickListener);
	}
	
	
	/**
	 * 描述： 重新装入评分信息
	 * @param checkInfos 存储的评分项目列表
	 * @param moduleNum  用来区分页面中各个module
	 * @param totalNums 各个module中评分项目数目
	 * @param contentView 页面的View
	 */
	protected void reStoreCheckInfos(List<ResSingleCheckItem> checkInfos, int moduleNum, int totalNums, View contentView) {
		// A null or empty list leaves the form untouched.
		if (checkInfos!=null && checkInfos.size()>0) {
			
			// j runs from 1 to totalNums so it matches the item index inside the tags, e.g. module
			// 3, j = 2 finds "3_2_rg".
			for (int j=1;j<=totalNums;j++){
				TextView tv_label = (TextView) contentView.findViewWithTag(moduleNum+"_"+j+"_label");
				RadioGroup rg = (RadioGroup) contentView.findViewWithTag(moduleNum+"_"+j+"_rg");
				RadioButton rb_yes = (RadioButton) rg.findViewWithTag(moduleNum+"_"+j+"_rb_yes");
				RadioButton rb_no = (RadioButton) rg.findViewWithTag(moduleNum+"_"+j+"_rb_no");
				TextView tv_score_star = (TextView) contentView.findViewWithTag(moduleNum+"_"+j+"_score_star");
				TextView tv_remark_star = (TextView) contentView.findViewWithTag(moduleNum+"_"+j+"_remark_star");
				Button btn = (Button) contentView.findViewWithTag(moduleNum+"_"+j+"_btn");
				EditText et_remark = (EditText) contentView.findViewWithTag(moduleNum+"_"+j+"_remark");
				
				for(ResSingleCheckItem resSingleCheckItem : checkInfos){
					// Each label ends with the six-character suffix "(评分标准)" appended by
					// setCheckItemStandardInfoPop; stripping six characters and trimming gives the
					// bare item name. Every saved item is compared, so if two share a name, the
					// later one's values are the ones left on screen.
					if(resSingleCheckItem.getItemName().equals(tv_label.getText().toString().substring(0, tv_label.getText().toString().length()-6).trim())){
						// An isQualified value that is empty or neither YES nor NO leaves both
						// radio buttons as they were.
						if (!TextUtils.isEmpty(resSingleCheckItem.getIsQualified()) && resSingleCheckItem.getIsQualified().equals(YES)) {
							// Checking the button also fires the listener set in
							// setCheckItemState, which updates the stars and the score button's
							// enabled state.
							rb_yes.setChecked(true);
							tv_score_star.setVisibility(View.INVISIBLE);
							tv_remark_star.setVisibility(View.INVISIBLE);
						} else if (!TextUtils.isEmpty(resSingleCheckItem.getIsQualified()) && resSingleCheckItem.getIsQualified().equals(NO)) {
							rb_no.setChecked(true);
							tv_score_star.setVisibility(View.VISIBLE);
							tv_remark_star.setVisibility(View.VISIBLE);
						}
						// A stored score of zero counts as unscored, so the button keeps its
						// placeholder text.
						if (resSingleCheckItem.getScore() != INVALID_VALUE) {
							btn.setText(String.valueOf(resSingleCheckItem.getScore()));
						}
						if (!TextUtils.isEmpty(resSingleCheckItem.getRemark())) {
							et_remark.setText(resSingleCheckItem.getRemark());
						}
					}
				}
			}
		}
		
	}
	

	/**
	 * Both module setups must run before the label, standard and score-range setters, which read
	 * the fields assigned here.
	 */
	protected void setOpticAndOpticCableView(){
		setOpticCableViews();
		setOpticViews();
	}
	
	protected void setOpticViews() {
		rlayout_optic_view = (RelativeLayout) findViewById(R.id.optic_check_choose);
		rlayout_ojjx_check_optic_title = (RelativeLayout) findViewById(R.id.rlayout_ojjx_check_optic);
		iv_ojjx_check_optic_title_icon = (ImageView) findViewById(R.id.iv_ojjx_check_optic_icon);
		rlayout_ojjx_check_optic_title.setOnClickListener(mCommonClickListener);
		iv_ojjx_check_optic_title_icon.setOnClickListener(mCommonClickListener);

		tv_optic1_label = (TextView) findViewById(R.id.tv_optic_check_choose1_label);
		// Module 3, item 1; the restore and collect methods locate this label only by this tag.
		tv_optic1_label.setTag("3_1_label");
		
		LinearLayout llayout_optic1 = (LinearLayout) findViewById(R.id.optic_check_choose1);
		// Appends the "(评分标准)" suffix and makes the label open the scoring standard popup.
		setCheckItemStandardInfoPop(tv_optic1_label, R.string.txt_optic1_standardInfo, llayout_optic1);

		rg_optic1 = (RadioGroup) findViewById(R.id.radio_optic_check_choose1);
		rg_optic1.setTag("3_1_rg");
		
		rb_optic1_yes = (RadioButton) findViewById(R.id.radio_optic_check_choose1_yes);
		rb_optic1_yes.setTag("3_1_rb_yes");
		rb_optic1_no = (RadioButton) findViewById(R.id.radio_optic_check_choose1_no);
		rb_optic1_no.setTag("3_1_rb_no");
		
		tv_optic1_score_star = (TextView) findViewById(R.id.tv_optic1_score_star);
		tv_optic1_score_star.setTag("3_1_score_star");
		tv_optic1_remark_star = (TextView) findViewById(R.id.tv_optic1_remark_star);
		tv_optic1_remark_star.setTag("3_1_remark_star");

		btn_optic1 = (Button) findViewById(R.id.btn_optic_check_grade1);
		btn_optic1.setTag("3_1_btn");
		et_optic1_remark = (EditText) findViewById(R.id.et_optic_check_remarks1);
		et_optic1_remark.setTag("3_1_remark");
		
		// The yes-button id lets the listener tell "qualified" from every other choice.
		setCheckItemState(rg_optic1, tv_optic1_score_star, tv_optic1_remark_star, btn_optic1, et_optic1_remark, R.id.radio_optic_check_choose1_yes);

		LinearLayout llayout_optic1_score = (LinearLayout) findViewById(R.id.llayout_optic1_score);
		// The layout's tag keeps the array resource id, so the score choices are read when the
		// button is clicked, not now.
		setCheckBtnWheelview(btn_optic1, R.array.check_score_array_10, llayout_optic1_score);

		tv_optic2_label = (TextView) findViewById(R.id.tv_optic_check_choose2_label);
		tv_optic2_label.setTag("3_2_label");
		LinearLayout llayout_optic2 = (LinearLayout) findViewById(R.id.optic_check_choose2);
		setCheckItemStandardInfoPop(tv_optic2_label, R.string.txt_optic2_standardInfo, llayout_optic2);

		rg_optic2 = (RadioGroup) findViewById(R.id.radio_optic_check_choose2);
		rg_optic2.setTag("3_2_rg");
		rb_optic2_yes = (RadioButton) findViewById(R.id.radio_optic_check_choose2_yes);
		rb_optic2_yes.setTag("3_2_rb_yes");
		rb_optic2_no = (RadioButton) findViewById(R.id.radio_optic_check_choose2_no);
		rb_optic2_no.setTag("3_2_rb_no");
		
		tv_optic2_score_star = (TextView) findViewById(R.id.tv_optic2_score_star);
		tv_optic2_score_star.setTag("3_2_score_star");
		tv_optic2_remark_star = (TextView) findViewById(R.id.tv_optic2_remark_star);
		tv_optic2_remark_star.setTag("3_2_remark_star");
		
		btn_optic2 = (Button) findViewById(R.id.btn_optic_check_grade2);
		btn_optic2.setTag("3_2_btn");
		et_optic2_remark = (EditText) findViewById(R.id.et_optic_check_remarks2);
		et_optic2_remark.setTag("3_2_remark");
		setCheckItemState(rg_optic2, tv_optic2_score_star, tv_optic2_remark_star, btn_optic2, et_optic2_remark, R.id.radio_optic_check_choose2_yes);

		LinearLayout llayout_optic2_score = (LinearLayout) findViewById(R.id.llayout_optic2_score);
		setCheckBtnWheelview(btn_optic2, R.array.check_score_array_20, llayout_optic2_score);

	}
	
	protected void setOpticCableViews(){
		rlayout_optic_cable_view = (RelativeLayout) findViewById(R.id.optic_cable_choose);
		optic_cable_check_title = (RelativeLayout) findViewById(R.id.rlayout_check_optic_cable);
		iv_optic_cable_check_title_icon = (ImageView) findViewById(R.id.iv_check_optic_cable_icon);
		optic_cable_check_title.setOnClickListener(mCommonClickListener);
		iv_optic_cable_check_title_icon.setOnClickListener(mCommonClickListener);

		tv_optic_cable1_label = (TextView) findViewById(R.id.tv_optic_cable_choose1_label);
		// Module 2, item 1, for the cable items.
		tv_optic_cable1_label.setTag("2_1_label");
		LinearLayout llayout_optic_cable1 = (LinearLayout) findViewById(R.id.optic_cable_choose1);
		setCheckItemStandardInfoPop(tv_optic_cable1_label, R.string.txt_optic_cable1_standardInfo, llayout_optic_cable1);

		rg_optic_cable1 = (RadioGroup) findViewById(R.id.radio_optic_cable_choose1);
		rg_optic_cable1.setTag("2_1_rg");
		rb_optic_cable1_yes = (RadioButton) findViewById(R.id.radio_optic_cable_choose1_yes);
		rb_optic_cable1_yes.setTag("2_1_rb_yes");
		rb_optic_cable1_no = (RadioButton) findViewById(R.id.radio_optic_cable_choose1_no);
		rb_optic_cable1_no.setTag("2_1_rb_no");
		
		tv_cable_score1_star = (TextView) findViewById(R.id.tv_optic_cable1_score_star);
		tv_cable_score1_star.setTag("2_1_score_star");
		tv_cable_remark1_star = (TextView) findViewById(R.id.tv_optic_cable1_remark_star);
		tv_cable_remark1_star.setTag("2_1_remark_star");
		
		btn_cable1 = (Button) findViewById(R.id.btn_optic_cable_grade1);
		btn_cable1.setTag("2_1_btn");
		et_cable1_remark = (EditText) findViewById(R.id.et_optic_cable_remarks1);
		et_cable1_remark.setTag("2_1_remark");
		setCheckItemState(rg_optic_cable1, tv_cable_score1_star, tv_cable_remark1_star, btn_cable1, et_cable1_remark, R.id.radio_optic_cable_choose1_yes);

		LinearLayout llayout_optic_cable1_score = (LinearLayout) findViewById(R.id.llayout_optic_cable1_score);
		setCheckBtnWheelview(btn_cable1, R.array.check_score_array_10, llayout_optic_cable1_score);

		tv_optic_cable2_label = (TextView) findViewById(R.id.tv_optic_cable_choose2_label);
		tv_optic_cable2_label.setTag("2_2_label");
		LinearLayout llayout_optic_cable2 = (LinearLayout) findViewById(R.id.optic_cable_choose2);
		setCheckItemStandardInfoPop(tv_optic_cable2_label, R.string.txt_optic_cable2_standardInfo, llayout_optic_cable2);

		rg_optic_cable2 = (RadioGroup) findViewById(R.id.radio_optic_cable_choose2);
		rg_optic_cable2.setTag("2_2_rg");
		rb_optic_cable2_yes = (RadioButton) findViewById(R.id.radio_optic_cable_choose2_yes);
		rb_optic_cable2_yes.setTag("2_2_rb_yes");
		rb_optic_cable2_no = (RadioButton) findViewById(R.id.radio_optic_cable_choose2_no);
		rb_optic_cable2_no.setTag("2_2_rb_no");
		
		tv_cable_score2_star = (TextView) findViewById(R.id.tv_optic_cable2_score_star);
		tv_cable_score2_star.setTag("2_2_score_star");
		tv_cable_remark2_star = (TextView) findViewById(R.id.tv_optic_cable2_remark_star);
		tv_cable_remark2_star.setTag("2_2_remark_star");
		
		btn_cable2 = (Button) findViewById(R.id.btn_optic_cable_grade2);
		btn_cable2.setTag("2_2_btn");
		et_cable2_remark = (EditText) findViewById(R.id.et_optic_cable_remarks2);
		et_cable2_remark.setTag("2_2_remark");
		setCheckItemState(rg_optic_cable2, tv_cable_score2_star, tv_cable_remark2_star, btn_cable2, et_cable2_remark, R.id.radio_optic_cable_choose2_yes);

		LinearLayout llayout_optic_cable2_score = (LinearLayout) findViewById(R.id.llayout_optic_cable2_score);
		setCheckBtnWheelview(btn_cable2, R.array.check_score_array_20, llayout_optic_cable2_score);
	}
	
	/**
	 * 描述： 设置光交光交设备label名称
	 * @param str_resId_opticCable1 光交设备-光缆第一项label的字符串id
	 * @param str_resId_opticCable2 光交设备-光缆第二项label的字符串id
	 * @param str_resId_optic1      光交设备第一项label的字符串id
	 * @param str_resId_optic2      光交设备第二项label的字符串id
	 */
	protected void setOpticAndOpticCableLabelInfo(int str_resId_opticCable1, int str_resId_opticCable2, int str_resId_optic1, int str_resId_optic2) {
		// Zero skips that label. setText replaces the whole text, including the suffix added
		// during setup, so the suffix is appended again to keep the six-character strip elsewhere
		// valid.
		if (str_resId_opticCable1 != INVALID_VALUE){
			tv_optic_cable1_label.setText(str_resId_opticCable1);
			tv_optic_cable1_label.append(Html.fromHtml("<font color = \"#0099FF\">"+"(评分标准)"+"</font>"));
		}
		if (str_resId_opticCable2 != INVALID_VALUE) {
			tv_optic_cable2_label.setText(str_resId_opticCable2);
			tv_optic_cable2_label.append(Html.fromHtml("<font color = \"#0099FF\">"+"(评分标准)"+"</font>"));
		}
		if (str_resId_optic1 != INVALID_VALUE) {
			tv_optic1_label.setText(str_resId_optic1);
			tv_optic1_label.append(Html.fromHtml("<font color = \"#0099FF\">"+"(评分标准)"+"</font>"));
		}
		if (str_resId_optic2 != INVALID_VALUE) {
			tv_optic2_label.setText(str_resId_optic2);
			tv_optic2_label.append(Html.fromHtml("<font color = \"#0099FF\">"+"(评分标准)"+"</font>"));
		}
	}
	 
	/**
	 * Each label is stripped of its suffix first, because setCheckItemStandardInfoPop appends it
	 * again; without the strip the label would end in two suffixes and later strips would leave
	 * one in the item name.
	 */
	protected void setOpticAndOpticCableStandardInfo(int str_resId_opticCable1, int str_resId_opticCable2, int str_resId_optic1, int str_resId_optic2) {
		if (str_resId_opticCable1 != INVALID_VALUE) {
			LinearLayout llayout_optic_cable1 = (LinearLayout) findViewById(R.id.optic_cable_choose1);
			setOriginalStr(tv_optic_cable1_label);
			setCheckItemStandardInfoPop(tv_optic_cable1_label, str_resId_opticCable1, llayout_optic_cable1);
		}
		if (str_resId_opticCable2 != INVALID_VALUE) {
			LinearLayout llayout_optic_cable2 = (LinearLayout) findViewById(R.id.optic_cable_choose2);
			setOriginalStr(tv_optic_cable2_label);
			setCheckItemStandardInfoPop(tv_optic_cable2_label, str_resId_opticCable2, llayout_optic_cable2);
		}
		if (str_resId_optic1 != INVALID_VALUE) {
			LinearLayout llayout_optic1 = (LinearLayout) findViewById(R.id.optic_check_choose1);
			setOriginalStr(tv_optic1_label);
			setCheckItemStandardInfoPop(tv_optic1_label, str_resId_optic1, llayout_optic1);
		}
		if (str_resId_optic2 != INVALID_VALUE) {
			LinearLayout llayout_optic2 = (LinearLayout) findViewById(R.id.optic_check_choose2);
			setOriginalStr(tv_optic2_label);
			setCheckItemStandardInfoPop(tv_optic2_label, str_resId_optic2, llayout_optic2);
		}
	}
	
	/**
	 * Assumes the text ends with the six-character suffix; a text shorter than six characters
	 * makes substring throw.
	 */
	protected void setOriginalStr(TextView tv) {
		tv.setText(tv.getText().toString().substring(0, tv.getText().toString().length()-6));
	}
	
	
	/**
	 * Re-registers the score listener with a new array resource, so the next dialog for that
	 * button offers the new choices; a zero id keeps the current array.
	 */
	protected void setOpticAndOpticCableTotalScores(int str_resId_opticCable1, int str_resId_opticCable2, int str_resId_optic1, int str_resId_optic2) {
		if (str_resId_opticCable1 != INVALID_VALUE) {
			LinearLayout llayout_optic_cable1_score = (LinearLayout) findViewById(R.id.llayout_optic_cable1_score);
			setCheckBtnWheelview(btn_cable1, str_resId_opticCable1, llayout_optic_cable1_score);
		}
		
		if (str_resId_opticCable2 != INVALID_VALUE) {
			LinearLayout llayout_optic_cable2_score = (LinearLayout) findViewById(R.id.llayout_optic_cable2_score);
			setCheckBtnWheelview(btn_cable2, str_resId_opticCable2, llayout_optic_cable2_score);
		}
		
		if (str_resId_optic1 != INVALID_VALUE) {
			LinearLayout llayout_optic1_score = (LinearLayout) findViewById(R.id.llayout_optic1_score);
			setCheckBtnWheelview(btn_optic1, str_resId_optic1, llayout_optic1_score);
		}
		
		if (str_resId_optic2 != INVALID_VALUE) {
			LinearLayout llayout_optic2_score = (LinearLayout) findViewById(R.id.llayout_optic2_score);
			setCheckBtnWheelview(btn_optic2, str_resId_optic2, llayout_optic2_score);
		}
		
	}
	
	/**
	 * 描述：获取checkItem列表
	 * @param isSubmit true submit操作
	 * false save
	 * @param moduleNum 模块编号
	 * @param checkItemCount 模块中评分项目数目
	 * @param contentView 模块所在的View
	 * @return 评分项目列表
	 * @throws RuntimeException  提交时评分时必填项没填出错异常
	 */
	protected List<ResSingleCheckItem> getCheckItemList(boolean isSubmit, int moduleNum, int checkItemCount, LinearLayout contentView) throws RuntimeException {
		List<ResSingleCheckItem> checkItems = new ArrayList<ResSingleCheckItem>();
		
		for (int j=1;j<=checkItemCount;j++) {
			ResSingleCheckItem item = new ResSingleCheckItem();
			TextView tv_label = (TextView) contentView.findViewWithTag(moduleNum+"_"+j+"_label");
			// The stored name has the suffix removed but is not trimmed, unlike the comparison in
			// reStoreCheckInfos.
			item.setItemName(tv_label.getText().toString().substring(0, tv_label.getText().toString().length()-6));
			
			RadioGroup rg = (RadioGroup) contentView.findViewWithTag(moduleNum+"_"+j+"_rg");
			RadioButton rb_yes = (RadioButton) rg.findViewWithTag(moduleNum+"_"+j+"_rb_yes");
			RadioButton rb_no = (RadioButton) rg.findViewWithTag(moduleNum+"_"+j+"_rb_no");
			Button btn = (Button) contentView.findViewWithTag(moduleNum+"_"+j+"_btn");
			EditText et_remark = (EditText) contentView.findViewWithTag(moduleNum+"_"+j+"_remark");
			
			// On submit an unanswered item stops the whole collection with a message naming the
			// item; on save it is accepted with no isQualified value.
			if (isSubmit && rg.getCheckedRadioButtonId() == -1) {
				throw new RuntimeException(tv_label.getText().toString()+"项"+getString(R.string.error_isEffective_miss));
			}
			
			
			// A "no" answer on submit also needs a non-blank remark and a chosen score; a button
			// whose text still equals the R.string.btn_grade placeholder counts as unscored.
			if (rg.getCheckedRadioButtonId() == rb_no.getId()) {
				item.setIsQualified(NO);
				if (isSubmit && (et_remark.getText().toString().trim() == null || "".equals(et_remark.getText().toString().trim()) || btn.getText().toString().trim().equals(getResources().getString(R.string.btn_grade)))) {
					throw new RuntimeException (tv_label.getText().toString()+"项"+getString(R.string.error_requiredInfo_miss));
				}
			} else if (rg.getCheckedRadioButtonId() == rb_yes.getId()) {
				item.setIsQualified(YES);
			}
			
			// Any text other than the placeholder is parsed as the score, e.g. "5" becomes 5.0f;
			// text that is not a number makes Float.valueOf throw a NumberFormatException.
			if (!btn.getText().toString().trim().equals(getResources().getString(R.string.btn_grade))) {
				float score = Float.valueOf(btn.getText().toString());
				item.setScore(score);
			} else {
				item.setScore(INVALID_SCORE);
			}
			// A blank remark is left unset rather than stored as an empty string.
			if (et_remark.getText().toString().trim() != null && !"".equals(et_remark.getText().toString().trim())) {
				item.setRemark(et_remark.getText().toString().trim());
			}
			checkItems.add(item);
		}
		return checkItems;
	}

	/**
	 * 描述：当评分项目没有重新设置扣分分数时,使评分项目为wheeview滚轮中列表中第一个
	 * @param btn_check 显示评分的Button
	 * @param stringArrayResId  评分wheelview数值列表
	 * @param llayout_score 存储评分wheel中的列表数据数组
	 */
	protected void setCheckBtnWheelview(final Button btn_check, final int stringArrayResId, final LinearLayout llayout_score) {
		// Storing the array id on the layout lets setOpticAndOpticCableTotalScores change the
		// choices by calling this method again with the same layout.
		llayout_score.setTag(stringArrayResId);
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared for each dialog so a scroll made in an earlier dialog is not counted.
				isWheelViewChanged = false;
				LinearLayout llayout_wheelView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_wheelview, null);
				WheelView scoreWheelView = (WheelView) llayout_wheelView.findViewById(R.id.wheel_view_wv);
				scoreWheelView.setOffset(2);
				scoreWheelView.setSeletion(0);
				int resId = (Integer) llayout_score.getTag();
				// Read at click time from the layout's tag, so the most recent array id set for
				// this button is used.
				final String[] scoreArr = getResources().getStringArray(resId);
				scoreWheelView.setItems(Arrays.asList(scoreArr));
				
				scoreWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						// The button text changes as soon as a new entry is selected, while the
						// dialog is still open.
						isWheelViewChanged = true;
						btn_check.setText(item);
					}
				});
				new AlertDialog.Builder(BaseResCheckActivity.this)
				.setTitle("扣分")
				.setView(llayout_wheelView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If the wheel was never moved, pressing OK sets the button to the first
						// entry of the array, scoreArr[0].
						if (!isWheelViewChanged) {  //在滚动滚轮对话框之前没有滚动评分按钮，此时使评分按钮显示为滚轮对话框中列表中第一个
							btn_check.setText(Arrays.asList(scoreArr).get(0));
							isWheelViewChanged = false;
						}
					}
				}).show();
			}
		});
	}

	/**
	 * 描述： 设置各评分项目的单选按钮组选择后对应的评分按钮属性
	 * @param rg 各评分项目的是否合格单选按钮组
	 * @param tv_score_star 具体评分前的"*"
	 * @param tv_remark_star 具体备注前的"*"
	 * @param btn 具体评分按钮
	 * @param et_remark 具体备注编辑框
	 * @param radioBtn_yes_id 各评分项目的是否是否合格单选按钮中的“是”单选按钮的id
	 */
	protected void setCheckItemState(RadioGroup rg, final TextView tv_score_star, final TextView tv_remark_star, final Button btn, final EditText et_remark, final int radioBtn_yes_id) {
		// "Yes" hides both stars and disables the score button; any other choice shows both stars
		// and enables the score button and the remark field. The "yes" branch does not change the
		// remark field's enabled state.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				if (checkedId == radioBtn_yes_id) {
					tv_score_star.setVisibility(View.INVISIBLE);
					tv_remark_star.setVisibility(View.INVISIBLE);
					btn.setEnabled(false);
				} else {
					tv_score_star.setVisibility(View.VISIBLE);
					tv_remark_star.setVisibility(View.VISIBLE);
					btn.setEnabled(true);
					et_remark.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 描述:  显示或者隐藏光交设备-光缆跳纤情况、尾缆的评分项目View，以及光交设备的各各评分项目View
	 * @param view 设备类模块下的各项目评分View中某一项目评分图标对应View
	 * @param iv_icon 设备类模块下的各项目评分图标Icon
	 */
	protected void showOrHiddenView(View view, ImageView iv_icon) {
		// isShown is true only when the view and all its ancestors are visible, so one tap
		// collapses a shown section to GONE and the next expands it, with the icon swapped to
		// match.
		if (view.isShown()) {
			view.setVisibility(View.GONE);
			iv_icon.setImageResource(R.drawable.radio_btn_selector2);
		} else {
			view.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(R.drawable.radio_btn_selector4);
		}
	}

	protected void setCheckItemStandardInfoPop(final TextView tv_label, final int checkStandardResId, final LinearLayout llayout_tagInfo) {
		// This six-character suffix is what every substring(length - 6) in the class removes.
		tv_label.append(Html.fromHtml("<font color = \"#0099FF\">"+"(评分标准)"+"</font>"));
		// The tag holds the standard's string resource id, which the click reads each time, so a
		// later call can point the same label at a different text.
		llayout_tagInfo.setTag(checkStandardResId);
		
		tv_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while the popup is showing only closes it; setting a background drawable
				// together with outside-touchable also lets a touch outside the popup close it.
				if (popupInfo != null && popupInfo.isShowing()) {
					popupInfo.dismiss();
				} else {
					TextView tv_checkStandardInfo = (TextView) llayout_popup_info.findViewById(R.id.tv_checkstandard_info);
					int resId = (Integer)llayout_tagInfo.getTag();
					tv_checkStandardInfo.setText(resId);
					// The popup is the label's width plus 100 px wide and is shown below the
					// label, moved right by the label's width minus 80 px and up by 120 px.
					popupInfo  = new PopupWindow(llayout_popup_info, tv_label.getWidth()+100, LayoutParams.WRAP_CONTENT);
					popupInfo.setOutsideTouchable(true);
					popupInfo.setBackgroundDrawable(new BitmapDrawable());
					popupInfo.showAsDropDown(tv_label, tv_label.getWidth() - 80, -120);
				}
			} 
		});
	}


	/**
	 * Back goes through the same confirmation as the title's back button instead of closing at
	 * once.
	 */
	@Override
	public void onBackPressed() {
		cancelOperation();
	}

	@Override
	protected void clickTitleAction(int id) {
		switch (id) {
		case R.id.btn_title_left:		//左侧返回按钮点击
			cancelOperation();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the photo request code is handled, and resultCode is not checked; a null intent or
		// a null path list keeps the current list.
		if (requestCode == INTENT_TAKEPHOTO && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra(ImageCaptureActivity.PICTURE_PATHS);
			if (paths != null) {
				photosList = paths;
			}
		}
	}
	
	/**
	 * Both the header row and the icon of a section toggle that section; the photo, save and
	 * submit buttons lead to the capture screen and to saveOrSubmitCheckItems.
	 */
	private class ResCheckClickListener implements View.OnClickListener{

		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlayout_ojjx_check_optic:
				showOrHiddenView(rlayout_optic_view, iv_ojjx_check_optic_title_icon);
				break;
			case R.id.iv_ojjx_check_optic_icon:
				showOrHiddenView(rlayout_optic_view, iv_ojjx_check_optic_title_icon);
				break;
			case R.id.rlayout_check_optic_cable:
				showOrHiddenView(rlayout_optic_cable_view, iv_optic_cable_check_title_icon);
				break;
			case R.id.iv_check_optic_cable_icon:
				showOrHiddenView(rlayout_optic_cable_view, iv_optic_cable_check_title_icon);
				break;
				
			case R.id.bt_takephoto:
				Intent takePhotoIntent = new Intent(BaseResCheckActivity.this, 
						ImageCaptureActivity.class);
				// The current paths are sent so the capture screen starts from the photos already
				// taken.
				takePhotoIntent.putStringArrayListExtra(ImageCaptureActivity.PICTURE_PATHS, photosList);
				startActivityForResult(takePhotoIntent, INTENT_TAKEPHOTO);	
				break;
				
			case R.id.bt_saveInfo:
				try {
					// Validation failures raised while building the items reach this catch, and
					// their message, such as a missing remark on a "no" item, is shown briefly.
					saveOrSubmitCheckItems(false);
				} catch (RuntimeException e) {
					shortMessage(e.getMessage());
					e.printStackTrace();
				}
				break;
			case R.id.bt_submit:
				try {
					saveOrSubmitCheckItems(true);
				} catch (RuntimeException e) {
					shortMessage(e.getMessage());
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
	}
	

	/**
	 * Receives the replies of resService, which onCreate connects to this handler.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only a successful submit response discards local data and closes the screen. A failure
			// leaves the screen open.
			case ResourceOptService.SUBMIT_CHECKITEMS: {
				@SuppressWarnings("unchecked")
				PdaResponse<String> response = (PdaResponse<String>) msg.obj;
				if (response.isSuccess()) {
					clearRecordAndBack();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Once confirmed, the photos and the local record are deleted and the screen closes.
	 */
	protected void cancelOperation(){
		promp("确定不做任何操作退出?", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearRecordAndBack();
			}
		}, null);
	}
	
	/**
	 * The photos taken on this check, as attachments of the saved or submitted record.
	 */
	protected List<AttachmentDto> getPhotoAttachments() {
		// One attachment per photo path, with only the device path set; no photos gives an empty
		// list.
		List<AttachmentDto> attachments = new ArrayList<AttachmentDto>();
		for (String photoPath : photosList) {
			AttachmentDto attachDto = new AttachmentDto();
			attachDto.setPdaPath(photoPath);
			attachments.add(attachDto);
		}
		return attachments;
	}
	
	/**
	 * Removes the photo files, then the local check record for objId, then closes the screen; it
	 * is reached only from a successful submit or a confirmed cancel.
	 */
	protected void clearRecordAndBack(){
		for (String path : photosList) {
			CommonUtils.delLocalFile(path);
		}
		dbHelper.deleteCheckInfoByResId(objId);
		finish();
	}
	
	
	/**
	 * isSubmit is true for the submit button and false for save; a RuntimeException thrown here
	 * has its message shown to the user by the click listener.
	 */
	protected abstract void saveOrSubmitCheckItems(boolean isSubmit) throws RuntimeException;
	
}
