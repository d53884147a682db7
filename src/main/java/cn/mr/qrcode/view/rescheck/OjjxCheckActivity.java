/*
 * Shows and records a check form for a resource of type OJJX identified by objId, split into three
 * modules: five base attribute items plus the optic-cable and optic sections set up by inherited
 * helpers. onCreate runs initView, setBaseView, initListener and initData in that order, so views
 * are found first, then each base item's widgets are tagged and wired, and only then is any stored
 * result restored onto them. Results are kept through dbHelper as a Gson string of
 * ResCheckItemsDto keyed by objId, the same shape initData parses back. Saving writes that string
 * locally and closes the screen, while submitting wraps the DTO in a PdaRequest and hands its JSON
 * to resService.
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
 * Relies on state and helpers inherited from BaseResCheckActivity (dbHelper, resService, objId,
 * photosList, headerTitleBar, the module item counts and the save/restore helpers); this class
 * supplies the layout, the base attribute widgets and which container belongs to which module.
 */
public class OjjxCheckActivity extends BaseResCheckActivity implements View.OnClickListener {

	// 基础属性模块
	private RelativeLayout attribute_check_title;
	/**
	 * Collapsible body of the base attribute section that onClick toggles; it is a different view
	 * from attribute_cotent_view, the container handed to save and restore.
	 */
	private RelativeLayout rlayout_attribute_view;
	/**
	 * Module 1 root: passed as the container to reStoreCheckInfos and getCheckItemList, and
	 * searched directly for item 3's remark box, so initView must assign it before initListener
	 * runs.
	 */
	private LinearLayout attribute_cotent_view;
	/**
	 * Expand/collapse indicator passed with rlayout_attribute_view to showOrHiddenView; it is
	 * clickable in its own right as well as through the title row.
	 */
	private ImageView iv_attribute_check_title_icon;
	// 基础属性项1
	private TextView tv_attribute1_label;
	/**
	 * Widgets of base item 1; items 2 to 5 repeat the same set of eight, each tagged in
	 * initListener with its own item number.
	 */
	private RadioGroup rg_attr1;
	private RadioButton rb_attr1_yes;
	private RadioButton rb_attr1_no;
	private TextView tv_score1_star;
	private TextView tv_remark1_star;
	private Button btn_atrr1;
	private EditText et_attr1_remark;
	// 基础属性项2
	private TextView tv_attribute2_label;
	private RadioGroup rg_attr2;
	private RadioButton rb_attr2_yes;
	private RadioButton rb_attr2_no;
	private TextView tv_score2_star;
	private TextView tv_remark2_star;
	private Button btn_atrr2;
	private EditText et_attr2_remark;
	// 基础属性项3
	private TextView tv_attribute3_label;
	private RadioGroup rg_attr3;
	private RadioButton rb_attr3_yes;
	private RadioButton rb_attr3_no;
	private TextView tv_score3_star;
	private TextView tv_remark3_star;
	private Button btn_atrr3;
	private EditText et_attr3_remark;
	// 基础属性项4
	private TextView tv_attribute4_label;
	private RadioGroup rg_attr4;
	private RadioButton rb_attr4_yes;
	private RadioButton rb_attr4_no;
	private TextView tv_score4_star;
	private TextView tv_remark4_star;
	private Button btn_atrr4;
	private EditText et_attr4_remark;
	// 基础属性项5
	private TextView tv_attribute5_label;
	private RadioGroup rg_attr5;
	private RadioButton rb_attr5_yes;
	private RadioButton rb_attr5_no;
	private TextView tv_score5_star;
	private TextView tv_remark5_star;
	private Button btn_atrr5;
	private EditText et_attr5_remark;
	// 光电缆部分信息
	private LinearLayout optic_cable_view;
	// 光缆部分信息
	private LinearLayout optic_choose_content_view;

	// 基础属性数量
	private static final int BASEINFOITEM_COUNT = 5;
	// "点检项目"大项一共有3个模块
	private static final int CHECKMODULE_COUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ojjx_check);
		//禁止虚拟键盘自动弹出来
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		// initView must come first, because initListener reads attribute_cotent_view, which stays
		// null until initView assigns it.
		initView();
		setBaseView();
		initListener();
		// Restoring runs last, after every base item widget has been found, tagged and passed
		// through setCheckItemState, so stored values land on views that are already set up.
		initData();
	}

	/**
	 * 初始化原已经存储的点检数据
	 */
	private void initData() {
		// 数据库查询已经点检的设备点检项和点检结果信息
		String checkInfoStr = dbHelper.findCheckInfoStrByResId(objId);
		// The lookup result is compared with the empty string; on a match nothing is restored and
		// the form keeps the state set up by initListener.
		if (!"".equals(checkInfoStr)) {
			// The anonymous TypeToken subclass yields the Type Gson needs; the stored string is a
			// bare ResCheckItemsDto, as written by the save branch, not the PdaRequest wrapper
			// used on submit.
			Type type = new TypeToken<ResCheckItemsDto>() {
			}.getType();
			ResCheckItemsDto resCheckFinalDto = resService.getGsonInstance().fromJson(checkInfoStr, type);
			List<ResSingleCheckItem> baseCheckInfos = resCheckFinalDto.getBaseProperty();
			List<ResSingleCheckItem> opticCableCheckInfos = resCheckFinalDto.getCableSectionProperty();
			List<ResSingleCheckItem> opticCheckInfos = resCheckFinalDto.getOpticProperty();
			
			// 恢复已点检照片
			if(resCheckFinalDto.getAttachments() != null && resCheckFinalDto.getAttachments().size() > 0){
				// Only the PDA-side path of each stored attachment is kept; it is appended to the
				// inherited photosList, while a null or empty attachment list adds nothing.
				for(AttachmentDto attachDto : resCheckFinalDto.getAttachments()){
					photosList.add(attachDto.getPdaPath());
				}
			}

			// 恢复已点检的点检项和点检结果
			for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
				if (i == 1) {
					reStoreCheckInfos(baseCheckInfos, i, BASEINFOITEM_COUNT, attribute_cotent_view);
				}
				if (i == 2) {
					reStoreCheckInfos(opticCableCheckInfos, i, OPTICCABLE_COUNT, optic_cable_view);
				}
				if (i == 3) {
					reStoreCheckInfos(opticCheckInfos, i, OPTIC_COUNT, optic_choose_content_view);
				}
			}
		}
	}

	/**
	 * Finds the action bar and the section containers and registers the collapse listeners; must
	 * run before initListener and before any save, since both read the container fields set here.
	 */
	private void initView() {
		// 标题头部
		this.headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.ojjx_check));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		// The right menu is hidden, and menu events from the title bar are forwarded by id to the
		// inherited clickTitleAction.
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});

		// 基础属性
		rlayout_attribute_view = (RelativeLayout) findViewById(R.id.ojjx_base_attibute_choose);
		attribute_check_title = (RelativeLayout) findViewById(R.id.rlayout_ojjx_base_attribute_info);
		attribute_cotent_view = (LinearLayout) findViewById(R.id.llayout_base_attribute);
		iv_attribute_check_title_icon = (ImageView) findViewById(R.id.iv_ojjx_base_attribute_info_icon);
		// Both the title row and its icon route to onClick, which toggles the same section either
		// way.
		attribute_check_title.setOnClickListener(this);
		iv_attribute_check_title_icon.setOnClickListener(this);

		// 光电线缆
		optic_cable_view = (LinearLayout) findViewById(R.id.llayout_optic_cable);
		// 光纤
		optic_choose_content_view = (LinearLayout) findViewById(R.id.llayout_optic);
	}

	/**
	 * For each of the five base items, finds its label, yes/no radio group, score and remark
	 * markers, score button and remark box, and tags them "1_<item>_<role>", where 1 is the module
	 * index and item runs 1 to BASEINFOITEM_COUNT, matching the indices passed to getCheckItemList
	 * and reStoreCheckInfos. The label also gets the standard-info popup and the button a score
	 * picker.
	 */
	private void initListener() {
		// 基础信息:属性项1
		tv_attribute1_label = (TextView) findViewById(R.id.tv_attribute1_label);
		tv_attribute1_label.setTag("1_1_label");
		LinearLayout llayout_attr1 = (LinearLayout) findViewById(R.id.llayout_ojjx_base_attibute_choose1);
		setCheckItemStandardInfoPop(tv_attribute1_label, R.string.txt_ojjx_attribute1_standardInfo, llayout_attr1);
		rg_attr1 = (RadioGroup) findViewById(R.id.radio_ojjx_attribute_choose1);
		rg_attr1.setTag("1_1_rg");
		rb_attr1_yes = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose1_yes);
		rb_attr1_yes.setTag("1_1_rb_yes");
		rb_attr1_no = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose1_no);
		rb_attr1_no.setTag("1_1_rb_no");
		tv_score1_star = (TextView) findViewById(R.id.tv_attribute1_score_star);
		tv_score1_star.setTag("1_1_score_star");
		tv_remark1_star = (TextView) findViewById(R.id.tv_attribute1_remark_star);
		tv_remark1_star.setTag("1_1_remark_star");
		btn_atrr1 = (Button) findViewById(R.id.btn_ojjx_attribute_grade1);
		btn_atrr1.setTag("1_1_btn");
		et_attr1_remark = (EditText) findViewById(R.id.btn_ojjx_attribute_remarks1);
		et_attr1_remark.setTag("1_1_remark");
		// The item's yes-button id is handed over with its markers, button and remark box; items 2
		// to 5 repeat this call with their own widgets and ids.
		setCheckItemState(rg_attr1, tv_score1_star, tv_remark1_star, btn_atrr1, et_attr1_remark, R.id.radio_ojjx_attribute_choose1_yes);
		LinearLayout llayout_atrr1_score = (LinearLayout) findViewById(R.id.llayout_attr1_score);
		// Items 1, 2, 4 and 5 take their score choices from check_score_array_10.
		setCheckBtnWheelview(btn_atrr1, R.array.check_score_array_10, llayout_atrr1_score);

		// 基础信息:属性项2
		tv_attribute2_label = (TextView) findViewById(R.id.tv_attribute2_label);
		tv_attribute2_label.setTag("1_2_label");
		LinearLayout llayout_attr2 = (LinearLayout) findViewById(R.id.ojjx_base_attibute_choose2);
		setCheckItemStandardInfoPop(tv_attribute2_label, R.string.txt_ojjx_attribute2_standardInfo, llayout_attr2);
		rg_attr2 = (RadioGroup) findViewById(R.id.radio_ojjx_attribute_choose2);
		rg_attr2.setTag("1_2_rg");
		rb_attr2_yes = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose2_yes);
		rb_attr2_yes.setTag("1_2_rb_yes");
		rb_attr2_no = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose2_no);
		rb_attr2_no.setTag("1_2_rb_no");
		tv_score2_star = (TextView) findViewById(R.id.tv_attribute2_score_star);
		tv_score2_star.setTag("1_2_score_star");
		tv_remark2_star = (TextView) findViewById(R.id.tv_attribute2_remark_star);
		tv_remark2_star.setTag("1_2_remark_star");
		btn_atrr2 = (Button) findViewById(R.id.btn_ojjx_attribute_grade2);
		btn_atrr2.setTag("1_2_btn");
		et_attr2_remark = (EditText) findViewById(R.id.btn_ojjx_attribute_remarks2);
		et_attr2_remark.setTag("1_2_remark");
		setCheckItemState(rg_attr2, tv_score2_star, tv_remark2_star, btn_atrr2, et_attr2_remark, R.id.radio_ojjx_attribute_choose2_yes);
		LinearLayout llayout_atrr2_score = (LinearLayout) findViewById(R.id.llayout_attr2_score);
		setCheckBtnWheelview(btn_atrr2, R.array.check_score_array_10, llayout_atrr2_score);

		// 基础信息:属性项3
		tv_attribute3_label = (TextView) findViewById(R.id.tv_attribute3_label);
		tv_attribute3_label.setTag("1_3_label");
		LinearLayout llayout_attr3 = (LinearLayout) findViewById(R.id.ojjx_base_attibute_choose3);
		setCheckItemStandardInfoPop(tv_attribute3_label, R.string.txt_ojjx_attribute3_standardInfo, llayout_attr3);
		rg_attr3 = (RadioGroup) findViewById(R.id.radio_ojjx_attribute_choose3);
		rg_attr3.setTag("1_3_rg");
		rb_attr3_yes = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose3_yes);
		rb_attr3_yes.setTag("1_3_rb_yes");
		rb_attr3_no = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose3_no);
		rb_attr3_no.setTag("1_3_rb_no");
		tv_score3_star = (TextView) findViewById(R.id.tv_attribute3_score_star);
		tv_score3_star.setTag("1_3_score_star");
		tv_remark3_star = (TextView) findViewById(R.id.tv_attribute3_remark_star);
		tv_remark3_star.setTag("1_3_remark_star");
		btn_atrr3 = (Button) findViewById(R.id.btn_ojjx_attribute_grade3);
		btn_atrr3.setTag("1_3_btn");
		// 在基础属性容器内查找备注输入框
		et_attr3_remark = (EditText) attribute_cotent_view.findViewById(R.id.btn_ojjx_attribute_remarks3);
		et_attr3_remark.setTag("1_3_remark");
		setCheckItemState(rg_attr3, tv_score3_star, tv_remark3_star, btn_atrr3, et_attr3_remark, R.id.radio_ojjx_attribute_choose3_yes);
		LinearLayout llayout_atrr3_score = (LinearLayout) findViewById(R.id.llayout_attr3_score);
		// Item 3 is the one base item whose score picker uses check_score_array_5 instead of the
		// 10-value array.
		setCheckBtnWheelview(btn_atrr3, R.array.check_score_array_5, llayout_atrr3_score);

		// 基础信息:属性项4
		tv_attribute4_label = (TextView) findViewById(R.id.tv_attribute4_label);
		tv_attribute4_label.setTag("1_4_label");
		LinearLayout llayout_attr4 = (LinearLayout) findViewById(R.id.ojjx_base_attibute_choose4);
		setCheckItemStandardInfoPop(tv_attribute4_label, R.string.txt_ojjx_attribute4_standardInfo, llayout_attr4);
		rg_attr4 = (RadioGroup) findViewById(R.id.radio_ojjx_attribute_choose4);
		rg_attr4.setTag("1_4_rg");
		rb_attr4_yes = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose4_yes);
		rb_attr4_yes.setTag("1_4_rb_yes");
		rb_attr4_no = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose4_no);
		rb_attr4_no.setTag("1_4_rb_no");
		tv_score4_star = (TextView) findViewById(R.id.tv_attribute4_score_star);
		tv_score4_star.setTag("1_4_score_star");
		tv_remark4_star = (TextView) findViewById(R.id.tv_attribute4_remark_star);
		tv_remark4_star.setTag("1_4_remark_star");
		btn_atrr4 = (Button) findViewById(R.id.btn_ojjx_attribute_grade4);
		btn_atrr4.setTag("1_4_btn");
		et_attr4_remark = (EditText) findViewById(R.id.btn_ojjx_attribute_remarks4);
		et_attr4_remark.setTag("1_4_remark");
		setCheckItemState(rg_attr4, tv_score4_star, tv_remark4_star, btn_atrr4, et_attr4_remark, R.id.radio_ojjx_attribute_choose4_yes);
		LinearLayout llayout_attr4_score = (LinearLayout) findViewById(R.id.llayout_attr4_score);
		setCheckBtnWheelview(btn_atrr4, R.array.check_score_array_10, llayout_attr4_score);

		// 基础信息:属性项5
		tv_attribute5_label = (TextView) findViewById(R.id.tv_attribute5_label);
		tv_attribute5_label.setTag("1_5_label");
		LinearLayout llayout_attr5 = (LinearLayout) findViewById(R.id.ojjx_base_attibute_choose5);
		setCheckItemStandardInfoPop(tv_attribute5_label, R.string.txt_ojjx_attribute5_standardInfo, llayout_attr5);
		rg_attr5 = (RadioGroup) findViewById(R.id.radio_ojjx_attribute_choose5);
		rg_attr5.setTag("1_5_rg");
		rb_attr5_yes = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose5_yes);
		rb_attr5_yes.setTag("1_5_rb_yes");
		rb_attr5_no = (RadioButton) findViewById(R.id.radio_ojjx_attribute_choose5_no);
		rb_attr5_no.setTag("1_5_rb_no");
		tv_score5_star = (TextView) findViewById(R.id.tv_attribute5_score_star);
		tv_score5_star.setTag("1_5_score_star");
		tv_remark5_star = (TextView) findViewById(R.id.tv_attribute5_remark_star);
		tv_remark5_star.setTag("1_5_remark_star");
		btn_atrr5 = (Button) findViewById(R.id.btn_ojjx_attribute_grade5);
		btn_atrr5.setTag("1_5_btn");
		et_attr5_remark = (EditText) findViewById(R.id.btn_ojjx_attribute_remarks5);
		et_attr5_remark.setTag("1_5_remark");
		setCheckItemState(rg_attr5, tv_score5_star, tv_remark5_star, btn_atrr5, et_attr5_remark, R.id.radio_ojjx_attribute_choose5_yes);
		LinearLayout llayout_attr5_score = (LinearLayout) findViewById(R.id.llayout_attr5_score);
		setCheckBtnWheelview(btn_atrr5, R.array.check_score_array_10, llayout_attr5_score);

		// Modules 2 and 3 are set up by this inherited helper, after all five base items are
		// wired.
		setOpticAndOpticCableView();
	}

	/**
	 * Only the two collapse controls registered in initView are handled here; any other view id
	 * falls through to the default branch and is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_ojjx_base_attribute_info:
			showOrHiddenView(rlayout_attribute_view, iv_attribute_check_title_icon);
			break;
		case R.id.iv_ojjx_base_attribute_info_icon:
			showOrHiddenView(rlayout_attribute_view, iv_attribute_check_title_icon);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存和提交点检项和点检结果信息
	 * @param isSubmit 是否为提交方法，true--提交、false--保存
	 */
	@Override
	protected void saveOrSubmitCheckItems(boolean isSubmit) throws RuntimeException {
		// Collects every module's results into one ResCheckItemsDto; isSubmit is forwarded to
		// getCheckItemList and also chooses between sending to the platform and storing locally.
		ResCheckItemsDto resCheckFinalDto = new ResCheckItemsDto();
		// 各模块的点检结果信息
		List<ResSingleCheckItem> baseInfoCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> opticCableCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> opticCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> combinerDividerCheckItems = new ArrayList<ResSingleCheckItem>();

		// Same module numbers, counts and containers as initData, so lists saved here are restored
		// into the same sections; each empty list created above is replaced by the helper's
		// result.
		for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
			if (i == 1) {
				baseInfoCheckItems = getCheckItemList(isSubmit, i, BASEINFOITEM_COUNT, attribute_cotent_view);
			}
			if (i == 2) {
				opticCableCheckItems = getCheckItemList(isSubmit, i, OPTICCABLE_COUNT, optic_cable_view);
			}
			if (i == 3) {
				opticCheckItems = getCheckItemList(isSubmit, i, OPTIC_COUNT, optic_choose_content_view);
			}
		}

		// 整个点检项目的最终点检结果信息
		resCheckFinalDto.setResId(objId);
		// The type comes from ResourceType.OJJX, and the source flag is the same fixed literal on
		// every record built by this screen.
		resCheckFinalDto.setResType(ResourceType.OJJX.getValue());
		resCheckFinalDto.setIsFromAMS("是");
		resCheckFinalDto.setBaseProperty(baseInfoCheckItems);
		resCheckFinalDto.setCableSectionProperty(opticCableCheckItems);
		resCheckFinalDto.setOpticProperty(opticCheckItems);
		// Attachments come from the inherited getPhotoAttachments, the counterpart of the photo
		// paths that initData restores from getAttachments.
		resCheckFinalDto.setAttachments(getPhotoAttachments());

		// PDA与AMS平台之间数据交互格式
		if (isSubmit) {// 提交
			// Submit sends the DTO wrapped in PdaRequest as JSON through resService; this branch
			// neither writes nor deletes the local record and does not close the screen.
			PdaRequest<ResCheckItemsDto> request = new PdaRequest<ResCheckItemsDto>();
			request.setData(resCheckFinalDto);
			resService.submitCheckItems(resService.getGsonInstance().toJson(request));
		} else {// 保存
			// 先删除旧的点检信息记录
			dbHelper.deleteCheckInfoByResId(objId);
			// 将点检项和点检结果信息GSON化后，再存入到本地数据库中
			boolean isSuccess = dbHelper.insertResIdAndCheckInfoStr(objId, resService.getGsonInstance().toJson(resCheckFinalDto));
			// On success a toast is shown and the screen finishes; on failure it stays open with
			// an error toast. Because the delete runs before the insert, a failed insert leaves
			// objId with no stored record, and initData then has nothing to restore.
			if (isSuccess) {
				this.shortMessage(getString(R.string.msg_sysparams_config_success));
				this.finish();
			} else {
				this.shortMessage(getString(R.string.msg_sysparams_config_fail));
			}
		}
	}

}
