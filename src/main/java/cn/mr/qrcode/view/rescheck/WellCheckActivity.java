/*
 * Drives the inspection screen for a well resource: six base-attribute check items plus an
 * optic-cable section, each answered yes or no with a score and a remark. onCreate finds and tags
 * the views, then initData reloads any draft stored locally under objId and restores it into
 * module 1 (base attributes) and module 2 (optic cable). saveOrSubmitCheckItems overrides the
 * base-class hook; it collects both modules into one ResCheckItemsDto and either sends it through
 * resService or stores it as JSON in dbHelper. That stored JSON is the same text initData parses
 * later. The view tags follow the form module_group_type, which ties this layout to the inherited
 * helpers.
 */
package cn.mr.qrcode.view.rescheck;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.model.res.ResCheckItemsDto;
import cn.mr.qrcode.model.res.ResSingleCheckItem;
import cn.mr.qrcode.model.res.ResourceType;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one well, identified by the inherited objId; also acts as its own click listener for
 * the base-attribute header row.
 */
public class WellCheckActivity extends BaseResCheckActivity implements View.OnClickListener {
	// 基础属性：资源大类下的小项的个数
	private final static int BASEINFOITEM_COUNT = 6;
	// 步骤：1.基础属性 2.光纤\光缆
	private final static int CHECKMODULE_COUNT = 2;

	/**
	 * Container of the base-attribute items, passed as the module 1 root when restoring and when
	 * collecting answers.
	 */
	private LinearLayout llayout_well_base_attribute;
	private RelativeLayout rlayout_well_base_attribute_info;
	private ImageView iv_well_base_attribute_info_icon;
	/**
	 * Section that onClick shows or hides when the header row or its icon is tapped.
	 */
	private RelativeLayout well_base_attibute_choose;

	/**
	 * Container of the optic-cable items, passed as the module 2 root; its children are set up by
	 * setOpticCableViews.
	 */
	private LinearLayout optic_cable_view;

	// 基础属性选项
	// 属性选项checkTag=moduleSequenceid_groupSequenceid_checkType
	private TextView tv_attribute1_label, tv_attribute2_label, tv_attribute3_label,
			tv_attribute4_label, tv_attribute5_label, tv_attribute6_label;
	/**
	 * Each of these six-member field groups is indexed by group number, so the fields ending in 4
	 * carry tags such as "1_4_rg" (module 1, group 4, RadioGroup).
	 */
	private RadioGroup rg_attr1, rg_attr2, rg_attr3, rg_attr4, rg_attr5, rg_attr6;
	private RadioButton rb_attr1_yes, rb_attr2_yes, rb_attr3_yes, rb_attr4_yes, rb_attr5_yes,
			rb_attr6_yes;
	private RadioButton rb_attr1_no, rb_attr2_no, rb_attr3_no, rb_attr4_no, rb_attr5_no,
			rb_attr6_no;
	private TextView tv_score1_star, tv_score2_star, tv_score3_star, tv_score4_star,
			tv_score5_star, tv_score6_star;
	private TextView tv_remark1_star, tv_remark2_star, tv_remark3_star, tv_remark4_star,
			tv_remark5_star, tv_remark6_star;
	private Button btn_atrr1, btn_atrr2, btn_atrr3, btn_atrr4, btn_atrr5, btn_atrr6;
	private EditText et_attr1_remark, et_attr2_remark, et_attr3_remark, et_attr4_remark,
			et_attr5_remark, et_attr6_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come first; every findViewById below depends on the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_well_check);
		// 默认隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView assigns the two container fields that initData passes on, so it must run before
		// initData.
		initView();
		setBaseView();
		setViewsAndTags();
		// Runs last so the restore step finds every view already located and tagged by the steps
		// above.
		initData();
	}

	/**
	 * 初始化页面上的评价项信息，如已经点了是和否的那些项，录入了备注的这些项
	 */
	private void initData() {
		// 首先查询数据该资源是否存在未提交的评价项信息
		String checkInfoStr = dbHelper.findCheckInfoStrByResId(objId);
		// 若存在
		if (!"".equals(checkInfoStr)) {
			// 解析未提交的评价信息字符串
			Type type = new TypeToken<ResCheckItemsDto>() {
			}.getType();
			// The stored string is the unwrapped DTO written by saveOrSubmitCheckItems, so both
			// sides must keep the same shape.
			ResCheckItemsDto resCheckFinalDto = resService.getGsonInstance()
					.fromJson(checkInfoStr, type);
			// 获取评价为是或者否的项
			List<ResSingleCheckItem> baseCheckInfos = resCheckFinalDto.getBaseProperty();
			// Optic-cable answers live in the cable-section list, matching the setter used when
			// saving.
			List<ResSingleCheckItem> opticCableCheckInfos = resCheckFinalDto.getCableSectionProperty();
			// 获取照片列表
			if (resCheckFinalDto.getAttachments() != null && resCheckFinalDto.getAttachments().size() > 0) {
				for (AttachmentDto attachDto : resCheckFinalDto.getAttachments()) {
					photosList.add(attachDto.getPdaPath());
				}
			}
			// 恢复勾选和输入项
			for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
				if (i == 1){
					reStoreCheckInfos(baseCheckInfos, i, BASEINFOITEM_COUNT, llayout_well_base_attribute);
				}
				if (i == 2){
					reStoreCheckInfos(opticCableCheckInfos, i, OPTICCABLE_COUNT,optic_cable_view);
				}
			}
		}
	}
	
	/**
	 * 初始化View控件
	 */
	private void initView() {
		// headerTitleBar is an inherited field; it is set here before any title or menu call.
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		// 顶端的标头
		headerTitleBar.setTitle(getString(R.string.well_check));
		// 隐藏右边的菜单
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		// 添加标题栏按钮监听
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				// Passes the tapped menu id to the inherited clickTitleAction.
				clickTitleAction(id);
			}
		});

		// 基础属性的动态设置的Layout定义
		llayout_well_base_attribute = (LinearLayout) findViewById(R.id.llayout_well_base_attribute);
		rlayout_well_base_attribute_info = (RelativeLayout) findViewById(R.id.rlayout_well_base_attribute_info);
		iv_well_base_attribute_info_icon = (ImageView) findViewById(R.id.iv_well_base_attribute_info_icon);
		well_base_attibute_choose = (RelativeLayout) findViewById(R.id.well_base_attibute_choose);
		// The header row and its icon both route to onClick, which handles them with the same
		// toggle.
		rlayout_well_base_attribute_info.setOnClickListener(this);
		iv_well_base_attribute_info_icon.setOnClickListener(this);

		//光纤光缆动态设置Layout定义
		optic_cable_view = (LinearLayout) findViewById(R.id.llayout_optic_cable);

	}

	/**
	 * Tags every control of the six base attributes with "1_<group>_<type>", wires each one's
	 * standard-info popup, yes/no state and score wheel, then sets up the optic-cable section.
	 */
	private void setViewsAndTags() {
		// 基础属性区域的UI设置
		// 基础属性 1
		tv_attribute1_label = (TextView) findViewById(R.id.tv_attribute1_label);
		// The label tag follows the same module_group_type pattern as the other controls in this
		// group.
		tv_attribute1_label.setTag("1_1_label");
		// 设置勾选项弹窗的位置
		LinearLayout llayout_attr1 = (LinearLayout) findViewById(R.id.llayout_well_base_attibute_choose1);
		// Anchors the standard-info popup for attribute 1 under its choice row.
		setCheckItemStandardInfoPop(tv_attribute1_label, R.string.txt_well_attribute1_standardInfo, llayout_attr1);
		// 设置勾选区域的Tag
		rg_attr1 = (RadioGroup) findViewById(R.id.radio_well_attribute_choose1);
		rg_attr1.setTag("1_1_rg");
		rb_attr1_yes = (RadioButton) findViewById(R.id.radio_well_attribute_choose1_yes);
		rb_attr1_yes.setTag("1_1_rb_yes");
		rb_attr1_no = (RadioButton) findViewById(R.id.radio_well_attribute_choose1_no);
		rb_attr1_no.setTag("1_1_rb_no");
		// 设置分数区域的Tag
		tv_score1_star = (TextView) findViewById(R.id.tv_attribute1_score_star);
		tv_score1_star.setTag("1_1_score_star");
		// 设置备注区域的Tag
		tv_remark1_star = (TextView) findViewById(R.id.tv_attribute1_remark_star);
		tv_remark1_star.setTag("1_1_remark_star");
		// 设置Button的Tag
		btn_atrr1 = (Button) findViewById(R.id.btn_well_attribute_grade1);
		btn_atrr1.setTag("1_1_btn");
		// 设置输入框的Tag
		et_attr1_remark = (EditText) findViewById(R.id.et_well_attribute_remarks1);
		et_attr1_remark.setTag("1_1_remark");
		// 设置分值下那一栏该怎么样呈现的模式
		setCheckItemState(rg_attr1, tv_score1_star, tv_remark1_star, btn_atrr1, et_attr1_remark, R.id.radio_well_attribute_choose1_yes);
		// 设置分值弹出框的位置
		LinearLayout llayout_atrr1_score = (LinearLayout) findViewById(R.id.llayout_attr1_score);
		// The score wheel for attribute 1 draws its choices from the 10-entry resource array;
		// attributes 2, 3 and 5 use the same array.
		setCheckBtnWheelview(btn_atrr1, R.array.check_score_array_10,
				llayout_atrr1_score);
		// 基础属性 2
		tv_attribute2_label = (TextView) findViewById(R.id.tv_attribute2_label);
		tv_attribute2_label.setTag("1_2_label");
		LinearLayout llayout_attr2 = (LinearLayout) findViewById(R.id.llayout_well_base_attibute_choose2);
		setCheckItemStandardInfoPop(tv_attribute2_label, R.string.txt_well_attribute2_standardInfo, llayout_attr2);
		// 设置勾选区域的Tag
		rg_attr2 = (RadioGroup) findViewById(R.id.radio_well_attribute_choose2);
		rg_attr2.setTag("1_2_rg");
		rb_attr2_yes = (RadioButton) findViewById(R.id.radio_well_attribute_choose2_yes);
		rb_attr2_yes.setTag("1_2_rb_yes");
		rb_attr2_no = (RadioButton) findViewById(R.id.radio_well_attribute_choose2_no);
		rb_attr2_no.setTag("1_2_rb_no");
		// 设置分数区域的Tag
		tv_score2_star = (TextView) findViewById(R.id.tv_attribute2_score_star);
		tv_score2_star.setTag("1_2_score_star");
		// 设置备注区域的Tag
		tv_remark2_star = (TextView) findViewById(R.id.tv_attribute2_remark_star);
		tv_remark2_star.setTag("1_2_remark_star");
		// 设置Button的Tag
		btn_atrr2 = (Button) findViewById(R.id.btn_well_attribute_grade2);
		btn_atrr2.setTag("1_2_btn");
		// 设置输入框的Tag
		et_attr2_remark = (EditText) findViewById(R.id.et_well_attribute_remarks2);
		et_attr2_remark.setTag("1_2_remark");
		// 设置分值下那一栏该怎么样呈现的模式
		setCheckItemState(rg_attr2, tv_score2_star, tv_remark2_star, btn_atrr2, et_attr2_remark, R.id.radio_well_attribute_choose2_yes);
		// 设置分值弹出框的位置
		LinearLayout llayout_atrr2_score = (LinearLayout) findViewById(R.id.llayout_attr2_score);
		setCheckBtnWheelview(btn_atrr2, R.array.check_score_array_10,
				llayout_atrr2_score);
		// 基础属性 3
		tv_attribute3_label = (TextView) findViewById(R.id.tv_attribute3_label);
		tv_attribute3_label.setTag("1_3_label");
		LinearLayout llayout_attr3 = (LinearLayout) findViewById(R.id.llayout_well_base_attibute_choose3);
		setCheckItemStandardInfoPop(tv_attribute3_label, R.string.txt_well_attribute3_standardInfo, llayout_attr3);
		// 设置勾选区域的Tag
		rg_attr3 = (RadioGroup) findViewById(R.id.radio_well_attribute_choose3);
		rg_attr3.setTag("1_3_rg");
		rb_attr3_yes = (RadioButton) findViewById(R.id.radio_well_attribute_choose3_yes);
		rb_attr3_yes.setTag("1_3_rb_yes");
		rb_attr3_no = (RadioButton) findViewById(R.id.radio_well_attribute_choose3_no);
		rb_attr3_no.setTag("1_3_rb_no");
		// 设置分数区域的Tag
		tv_score3_star = (TextView) findViewById(R.id.tv_attribute3_score_star);
		tv_score3_star.setTag("1_3_score_star");
		// 设置备注区域的Tag
		tv_remark3_star = (TextView) findViewById(R.id.tv_attribute3_remark_star);
		tv_remark3_star.setTag("1_3_remark_star");
		// 设置Button的Tag
		btn_atrr3 = (Button) findViewById(R.id.btn_well_attribute_grade3);
		btn_atrr3.setTag("1_3_btn");
		// 设置输入框的Tag
		et_attr3_remark = (EditText) findViewById(R.id.et_well_attribute_remarks3);
		et_attr3_remark.setTag("1_3_remark");
		// 设置分值下那一栏该怎么样呈现的模式
		setCheckItemState(rg_attr3, tv_score3_star, tv_remark3_star, btn_atrr3, et_attr3_remark, R.id.radio_well_attribute_choose3_yes);
		// 设置分值弹出框的位置
		LinearLayout llayout_atrr3_score = (LinearLayout) findViewById(R.id.llayout_attr3_score);
		setCheckBtnWheelview(btn_atrr3, R.array.check_score_array_10,
				llayout_atrr3_score);
		// 基础属性 4
		tv_attribute4_label = (TextView) findViewById(R.id.tv_attribute4_label);
		tv_attribute4_label.setTag("1_4_label");
		LinearLayout llayout_attr4 = (LinearLayout) findViewById(R.id.llayout_well_base_attibute_choose4);
		setCheckItemStandardInfoPop(tv_attribute4_label, R.string.txt_well_attribute4_standardInfo, llayout_attr4);
		// 设置勾选区域的Tag
		rg_attr4 = (RadioGroup) findViewById(R.id.radio_well_attribute_choose4);
		rg_attr4.setTag("1_4_rg");
		rb_attr4_yes = (RadioButton) findViewById(R.id.radio_well_attribute_choose4_yes);
		rb_attr4_yes.setTag("1_4_rb_yes");
		rb_attr4_no = (RadioButton) findViewById(R.id.radio_well_attribute_choose4_no);
		rb_attr4_no.setTag("1_4_rb_no");
		// 设置分数区域的Tag
		tv_score4_star = (TextView) findViewById(R.id.tv_attribute4_score_star);
		tv_score4_star.setTag("1_4_score_star");
		// 设置备注区域的Tag
		tv_remark4_star = (TextView) findViewById(R.id.tv_attribute4_remark_star);
		tv_remark4_star.setTag("1_4_remark_star");
		// 设置Button的Tag
		btn_atrr4 = (Button) findViewById(R.id.btn_well_attribute_grade4);
		btn_atrr4.setTag("1_4_btn");
		// 设置输入框的Tag
		et_attr4_remark = (EditText) findViewById(R.id.et_well_attribute_remarks4);
		et_attr4_remark.setTag("1_4_remark");
		// 设置分值下那一栏该怎么样呈现的模式
		setCheckItemState(rg_attr4, tv_score4_star, tv_remark4_star, btn_atrr4, et_attr4_remark, R.id.radio_well_attribute_choose4_yes);
		// 设置分值弹出框的位置
		LinearLayout llayout_atrr4_score = (LinearLayout) findViewById(R.id.llayout_attr4_score);
		// Attribute 4 is the one base item whose wheel uses the 15 array instead of 10.
		setCheckBtnWheelview(btn_atrr4, R.array.check_score_array_15,
				llayout_atrr4_score);
		// 基础属性 5
		tv_attribute5_label = (TextView) findViewById(R.id.tv_attribute5_label);
		tv_attribute5_label.setTag("1_5_label");
		LinearLayout llayout_attr5 = (LinearLayout) findViewById(R.id.llayout_well_base_attibute_choose5);
		setCheckItemStandardInfoPop(tv_attribute5_label, R.string.txt_well_attribute5_standardInfo, llayout_attr5);
		// 设置勾选区域的Tag
		rg_attr5 = (RadioGroup) findViewById(R.id.radio_well_attribute_choose5);
		rg_attr5.setTag("1_5_rg");
		rb_attr5_yes = (RadioButton) findViewById(R.id.radio_well_attribute_choose5_yes);
		rb_attr5_yes.setTag("1_5_rb_yes");
		rb_attr5_no = (RadioButton) findViewById(R.id.radio_well_attribute_choose5_no);
		rb_attr5_no.setTag("1_5_rb_no");
		// 设置分数区域的Tag
		tv_score5_star = (TextView) findViewById(R.id.tv_attribute5_score_star);
		tv_score5_star.setTag("1_5_score_star");
		// 设置备注区域的Tag
		tv_remark5_star = (TextView) findViewById(R.id.tv_attribute5_remark_star);
		tv_remark5_star.setTag("1_5_remark_star");
		// 设置Button的Tag
		btn_atrr5 = (Button) findViewById(R.id.btn_well_attribute_grade5);
		btn_atrr5.setTag("1_5_btn");
		// 设置输入框的Tag
		et_attr5_remark = (EditText) findViewById(R.id.et_well_attribute_remarks5);
		et_attr5_remark.setTag("1_5_remark");
		// 设置分值下那一栏该怎么样呈现的模式
		setCheckItemState(rg_attr5, tv_score5_star, tv_remark5_star, btn_atrr5, et_attr5_remark, R.id.radio_well_attribute_choose5_yes);
		// 设置分值弹出框的位置
		LinearLayout llayout_atrr5_score = (LinearLayout) findViewById(R.id.llayout_attr5_score);
		setCheckBtnWheelview(btn_atrr5, R.array.check_score_array_10,
				llayout_atrr5_score);
		// 基础属性 6
		tv_attribute6_label = (TextView) findViewById(R.id.tv_attribute6_label);
		tv_attribute6_label.setTag("1_6_label");
		LinearLayout llayout_attr6 = (LinearLayout) findViewById(R.id.llayout_well_base_attibute_choose6);
		setCheckItemStandardInfoPop(tv_attribute6_label, R.string.txt_well_attribute6_standardInfo, llayout_attr6);
		// 设置勾选区域的Tag
		rg_attr6 = (RadioGroup) findViewById(R.id.radio_well_attribute_choose6);
		rg_attr6.setTag("1_6_rg");
		rb_attr6_yes = (RadioButton) findViewById(R.id.radio_well_attribute_choose6_yes);
		rb_attr6_yes.setTag("1_6_rb_yes");
		rb_attr6_no = (RadioButton) findViewById(R.id.radio_well_attribute_choose6_no);
		rb_attr6_no.setTag("1_6_rb_no");
		// 设置分数区域的Tag
		tv_score6_star = (TextView) findViewById(R.id.tv_attribute6_score_star);
		tv_score6_star.setTag("1_6_score_star");
		// 设置备注区域的Tag
		tv_remark6_star = (TextView) findViewById(R.id.tv_attribute6_remark_star);
		tv_remark6_star.setTag("1_6_remark_star");
		// 设置Button的Tag
		btn_atrr6 = (Button) findViewById(R.id.btn_well_attribute_grade6);
		btn_atrr6.setTag("1_6_btn");
		// 设置输入框的Tag
		et_attr6_remark = (EditText) findViewById(R.id.et_well_attribute_remarks6);
		et_attr6_remark.setTag("1_6_remark");
		// 设置分值下那一栏该怎么样呈现的模式
		setCheckItemState(rg_attr6, tv_score6_star, tv_remark6_star, btn_atrr6, et_attr6_remark, R.id.radio_well_attribute_choose6_yes);
		// 设置分值弹出框的位置
		LinearLayout llayout_atrr6_score = (LinearLayout) findViewById(R.id.llayout_attr6_score);
		// Attribute 6 uses the 5 array, the smallest of the six.
		setCheckBtnWheelview(btn_atrr6, R.array.check_score_array_5,
				llayout_atrr6_score);

		//光纤光缆设置View
		setOpticCableViews();
		// Only the second label slot gets a well-specific string; the other slots are passed 0.
		setOpticAndOpticCableLabelInfo(0, R.string.txt_well_opticCable2_labelInfo,0,0);
		setOpticAndOpticCableStandardInfo(R.string.txt_well_opticCable1_standardInfo,
				R.string.txt_well_opticCable2_standardInfo,0,0);

		// The optic-cable score wheels take their choices from the 30 and 10 arrays.
		setOpticAndOpticCableTotalScores(R.array.check_score_array_30, R.array.check_score_array_10, 0, 0);
	}

	/**
	 * isSubmit picks the path: true sends the answers through resService, false saves them as a
	 * local draft keyed by objId.
	 */
	@Override
	protected void saveOrSubmitCheckItems(boolean isSubmit)
			throws RuntimeException {
		ResCheckItemsDto resCheckFinalDto = new ResCheckItemsDto();
		List<ResSingleCheckItem> baseInfoCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> opticCableCheckItems = new ArrayList<ResSingleCheckItem>();
		//合并单元评价项的选择结果集合
		List<ResSingleCheckItem> mergeUnitCheckItems = new ArrayList<ResSingleCheckItem>();
		// Gathers module 1 with BASEINFOITEM_COUNT items and module 2 with the inherited
		// OPTICCABLE_COUNT, in the same order and with the same containers as initData.
		for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
			if (i == 1) {
				baseInfoCheckItems = getCheckItemList(isSubmit, i, BASEINFOITEM_COUNT, llayout_well_base_attribute);
			}
			if(i == 2){
				opticCableCheckItems = getCheckItemList(isSubmit, i, OPTICCABLE_COUNT, optic_cable_view);
			}
		}

		resCheckFinalDto.setResId(objId);
		// Every DTO built here carries this fixed flag and the WELL resource type.
		resCheckFinalDto.setIsFromAMS("是");
		resCheckFinalDto.setResType(ResourceType.WELL.getValue());
		resCheckFinalDto.setBaseProperty(baseInfoCheckItems);
		resCheckFinalDto.setCableSectionProperty(opticCableCheckItems);
		// Photos come from the base class, so draft and submitted records carry the same
		// attachments that initData later adds back to photosList.
		resCheckFinalDto.setAttachments(getPhotoAttachments());
		if (isSubmit) {
			// 提交评价项
			PdaRequest<ResCheckItemsDto> request = new PdaRequest<ResCheckItemsDto>();
			request.setData(resCheckFinalDto);
			resService.submitCheckItems(resService.getGsonInstance()
					.toJson(request));
		} else {
			// 保存评价项：先删除原先已存在的评价项（若有），再插入新的评价项
			dbHelper.deleteCheckInfoByResId(objId);
			boolean isSuccess = dbHelper.insertResIdAndCheckInfoStr(objId,
					resService.getGsonInstance().toJson(resCheckFinalDto));
			// The screen closes only after a successful insert; on failure it stays open so the
			// answers are not lost.
			if (isSuccess) {
				shortMessage(getString(R.string.msg_sysparams_config_success));
				finish();
			} else {
				shortMessage(getString(R.string.msg_sysparams_config_fail));
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Both ids lead to the same toggle of the base-attribute choice area and its icon.
		switch (v.getId()) {
			case R.id.rlayout_well_base_attribute_info:
				// 展开或收起基础属性选项
				this.showOrHiddenView(well_base_attibute_choose,
						iv_well_base_attribute_info_icon);
				break;
			case R.id.iv_well_base_attribute_info_icon:
				this.showOrHiddenView(well_base_attibute_choose,
						iv_well_base_attribute_info_icon);
				break;
		}
	}
}
