/*
 * Runs the pole quality check screen. It wires six base-attribute check rows and an optic cable
 * section, restores any draft saved locally for the current resource, and either saves the answers
 * as a draft or submits them. Every row view is tagged in the form module_item_role. The module
 * indexes 1 and 2 passed to the inherited reStoreCheckInfos and getCheckItemList go with
 * llayout_pole_base_attribute and optic_cable_view. Drafts are stored as Gson JSON of
 * ResCheckItemsDto keyed by objId, and initData reads back the same shape that
 * saveOrSubmitCheckItems writes.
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
 * 说明:立杆质量检查页
 */
public class PoleCheckActivity extends BaseResCheckActivity implements
        View.OnClickListener {

    /**
     * Both restore and save pass this count together with llayout_pole_base_attribute.
     * setViewsAndTags wires exactly rows 1 to 6, so adding a row needs a new tagged view set as
     * well as a larger value here.
     */
    private static final int BASEINFOITEM_COUNT = 6; // 根据静态基本属性的条数而定
    /**
     * Module 1 is the base attributes and module 2 is the optic cable section. The loops in
     * initData and saveOrSubmitCheckItems act only on i equal to 1 or 2, so raising this value
     * alone adds an iteration that does nothing.
     */
    private static final int CHECKMODULE_COUNT = 2; // 检查模块总数

    /**
     * Root of all base-attribute rows, passed as module 1's container when restoring and when
     * collecting check items.
     */
    private LinearLayout llayout_pole_base_attribute = null;
    private RelativeLayout rlayout_pole_base_attribute_info = null; // 标签信息(杆塔基本属性)
    private ImageView iv_pole_base_attribute_info_icon = null;
    /**
     * Collapsible body of the base-attribute section; onClick toggles it from either the header
     * row or its icon.
     */
    private RelativeLayout pole_base_attibute_choose = null;

    /**
     * Passed as module 2's container together with the inherited OPTICCABLE_COUNT.
     */
    private LinearLayout optic_cable_view = null; // 光缆段属性

    // 杆塔基本属性相应控件
    private TextView tv_attribute1_label = null;
    /**
     * Each group of eight fields is one base-attribute row, and the digit in the name is the item
     * number used in its tags; for example, rg_attr3 is tagged 1_3_rg.
     */
    private RadioGroup rg_attr1 = null; // 单选组
    private RadioButton rb_attr1_yes = null; // 合格
    private RadioButton rb_attr1_no = null; // 不合格
    private TextView tv_score1_star = null; // 评分说明*
    private TextView tv_remark1_star = null; // 备注说明*
    private Button btn_atrr1 = null; // 评分
    private EditText et_attr1_remark = null; // 备注
    private TextView tv_attribute2_label = null;
    private RadioGroup rg_attr2 = null; // 单选组
    private RadioButton rb_attr2_yes = null; // 合格
    private RadioButton rb_attr2_no = null; // 不合格
    private TextView tv_score2_star = null; // 评分说明*
    private TextView tv_remark2_star = null; // 备注说明*
    private Button btn_atrr2 = null; // 评分
    private EditText et_attr2_remark = null; // 备注
    private TextView tv_attribute3_label = null;
    private RadioGroup rg_attr3 = null; // 单选组
    private RadioButton rb_attr3_yes = null; // 合格
    private RadioButton rb_attr3_no = null; // 不合格
    private TextView tv_score3_star = null; // 评分说明*
    private TextView tv_remark3_star = null; // 备注说明*
    private Button btn_atrr3 = null; // 评分
    private EditText et_attr3_remark = null; // 备注
    private TextView tv_attribute4_label = null;
    private RadioGroup rg_attr4 = null; // 单选组
    private RadioButton rb_attr4_yes = null; // 合格
    private RadioButton rb_attr4_no = null; // 不合格
    private TextView tv_score4_star = null; // 评分说明*
    private TextView tv_remark4_star = null; // 备注说明*
    private Button btn_atrr4 = null; // 评分
    private EditText et_attr4_remark = null; // 备注
    private TextView tv_attribute5_label = null;
    private RadioGroup rg_attr5 = null; // 单选组
    private RadioButton rb_attr5_yes = null; // 合格
    private RadioButton rb_attr5_no = null; // 不合格
    private TextView tv_score5_star = null; // 评分说明*
    private TextView tv_remark5_star = null; // 备注说明*
    private Button btn_atrr5 = null; // 评分
    private EditText et_attr5_remark = null; // 备注
    private TextView tv_attribute6_label = null;
    private RadioGroup rg_attr6 = null; // 单选组
    private RadioButton rb_attr6_yes = null; // 合格
    private RadioButton rb_attr6_no = null; // 不合格
    private TextView tv_score6_star = null; // 评分说明*
    private TextView tv_remark6_star = null; // 备注说明*
    private Button btn_atrr6 = null; // 评分
    private EditText et_attr6_remark = null; // 备注

    /**
     * Creates the screen, keeps the soft keyboard hidden on entry, then sets up the views and
     * fills in any saved answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pole_check);
        /* 进入页面时软键盘保持隐藏 */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Order matters here. initView binds the title bar and both module containers, and
        // setViewsAndTags finds and tags every row. initData runs last because it needs those
        // containers and the tagged rows before it can write saved answers back into them.
        initView();
        setBaseView(); // 设置基层布局
        setViewsAndTags(); // 设置相关视图与标识
        initData(); // 初始化填充信息
    }

    /**
     * 初始化已检查信息并填充
     */
    private void initData() {
        // Reads the JSON draft that the save branch of saveOrSubmitCheckItems stored for this
        // resource id.
        String checkInfoStr = dbHelper.findCheckInfoStrByResId(objId);

        // Any value other than the empty string is parsed as a draft. With an empty string, the
        // rows keep the state set by setViewsAndTags and photosList gets nothing added.
        if (!"".equals(checkInfoStr)) {
            // 数据库存有检查信息字符串，适配
            java.lang.reflect.Type type = new TypeToken<ResCheckItemsDto>() {
            }.getType();
            // The TypeToken gives Gson the target type; because ResCheckItemsDto is not generic,
            // this resolves to that class. Fields missing from the stored JSON come back null, so
            // the stored shape must stay in step with what the save branch writes.
            ResCheckItemsDto resCheckFinalDto = resService.getGsonInstance()
                    .fromJson(checkInfoStr, type);

            List<ResSingleCheckItem> baseCheckInfos = resCheckFinalDto.getBaseProperty();
            List<ResSingleCheckItem> opticCableCheckInfos = resCheckFinalDto
                    .getCableSectionProperty();
            // 添加相关附件
            if(resCheckFinalDto.getAttachments() != null &&
                    resCheckFinalDto.getAttachments().size() > 0) {
                // Only each attachment's device path is kept, appended to the inherited
                // photosList. A draft whose attachment list is null or empty adds nothing.
                for (AttachmentDto attachDto : resCheckFinalDto.getAttachments()) {
                    photosList.add(attachDto.getPdaPath());
                }
            }

            // The loop only dispatches by index: i equal to 1 restores the BASEINFOITEM_COUNT base
            // rows under llayout_pole_base_attribute, and i equal to 2 restores the optic cable
            // rows under optic_cable_view, matching the module prefix in the view tags.
            for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
                if (i == 1) {
                    // reset base attribute checkitem
                    reStoreCheckInfos(baseCheckInfos, i, BASEINFOITEM_COUNT,
                            llayout_pole_base_attribute);
                }

                if (i == 2) {
                    // reset cableSection attribute checkitem
                    reStoreCheckInfos(opticCableCheckInfos, i, OPTICCABLE_COUNT,
                            optic_cable_view);
                }
            }


        }
    }

    /**
     * Binds the title bar and the two module containers, and makes the base-attribute header
     * clickable. The right menu is hidden, and title bar actions are routed to the inherited
     * clickTitleAction.
     */
    private void initView() {
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.pole_check));

        headerTitleBar.setRightMenuVisible(View.INVISIBLE); // 不显示
        headerTitleBar
                .setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

                    @Override
                    public void eventOccured(int id) {
                        // Passes the menu id through unchanged.
                        clickTitleAction(id);
                    }
                });

        // 杆塔立杆静态基本属性
        llayout_pole_base_attribute = (LinearLayout) findViewById(R.id.llayout_pole_base_attribute);
        rlayout_pole_base_attribute_info = (RelativeLayout) findViewById(R.id.rlayout_pole_base_attribute_info);
        iv_pole_base_attribute_info_icon = (ImageView) findViewById(R.id.iv_pole_base_attribute_info_icon);
        pole_base_attibute_choose = (RelativeLayout) findViewById(R.id.pole_base_attibute_choose);
        // The header row and its icon both use this activity as their listener, and onClick
        // handles them identically.
        rlayout_pole_base_attribute_info.setOnClickListener(this);
        iv_pole_base_attribute_info_icon.setOnClickListener(this);

        // 尾缆属性检查
        optic_cable_view = (LinearLayout) findViewById(R.id.llayout_optic_cable);

    }

    /**
     * Repeats one pattern for rows 1 to 6. It finds the label, radio group, yes and no buttons,
     * both star markers, the score button and the remark field, then tags each as 1_<row>_<role>.
     * It then links the label to its standard-info string, hands the row's views to
     * setCheckItemState and attaches a score wheel. The optic cable module is set up afterwards
     * through inherited helpers.
     */
    private void setViewsAndTags() {
        // 杆塔基本属性标签tag
        tv_attribute1_label = (TextView) findViewById(R.id.tv_attribute1_label);
        // Every tag in this method starts with module 1, the same index that initData and
        // saveOrSubmitCheckItems pass with llayout_pole_base_attribute. A row whose tags use
        // another prefix would not line up with that module.
        tv_attribute1_label.setTag("1_1_label");
        LinearLayout llayout_attr1 = (LinearLayout) findViewById(R.id.llayout_pole_base_attibute_choose1);
        // Links row 1's label to its standard-info string and to the row's choose layout.
        setCheckItemStandardInfoPop(tv_attribute1_label,
                R.string.txt_pole_attribute1_standardInfo, llayout_attr1);
        rg_attr1 = (RadioGroup) findViewById(R.id.radio_pole_attribute_choose1);
        rg_attr1.setTag("1_1_rg");
        rb_attr1_yes = (RadioButton) findViewById(R.id.radio_pole_attribute_choose1_yes);
        rb_attr1_yes.setTag("1_1_rb_yes");
        rb_attr1_no = (RadioButton) findViewById(R.id.radio_pole_attribute_choose1_no);
        rb_attr1_no.setTag("1_1_rb_no");
        tv_score1_star = (TextView) findViewById(R.id.tv_attribute1_score_star);
        tv_score1_star.setTag("1_1_score_star");
        tv_remark1_star = (TextView) findViewById(R.id.tv_attribute1_remark_star);
        tv_remark1_star.setTag("1_1_remark_star");
        btn_atrr1 = (Button) findViewById(R.id.btn_pole_attribute_grade1);
        btn_atrr1.setTag("1_1_btn");
        et_attr1_remark = (EditText) findViewById(R.id.et_pole_attribute_remarks1);
        et_attr1_remark.setTag("1_1_remark");
        // Receives every input view of the row plus the id of that row's yes button; each row
        // passes its own yes id.
        setCheckItemState(rg_attr1, tv_score1_star, tv_remark1_star, btn_atrr1,
                et_attr1_remark, R.id.radio_pole_attribute_choose1_yes);
        LinearLayout llayout_atrr1_score = (LinearLayout) findViewById(R.id.llayout_attr1_score);
        // Score arrays differ per row: rows 1, 2 and 5 use check_score_array_10, rows 3 and 6 use
        // check_score_array_5, and row 4 uses check_score_array_15. Each array is passed only to
        // that row's score button.
        setCheckBtnWheelview(btn_atrr1, R.array.check_score_array_10,
                llayout_atrr1_score);

        tv_attribute2_label = (TextView) findViewById(R.id.tv_attribute2_label);
        tv_attribute2_label.setTag("1_2_label");
        LinearLayout llayout_attr2 = (LinearLayout) findViewById(R.id.llayout_pole_base_attibute_choose2);
        setCheckItemStandardInfoPop(tv_attribute2_label,
                R.string.txt_pole_attribute2_standardInfo, llayout_attr2);
        rg_attr2 = (RadioGroup) findViewById(R.id.radio_pole_attribute_choose2);
        rg_attr2.setTag("1_2_rg");
        rb_attr2_yes = (RadioButton) findViewById(R.id.radio_pole_attribute_choose2_yes);
        rb_attr2_yes.setTag("1_2_rb_yes");
        rb_attr2_no = (RadioButton) findViewById(R.id.radio_pole_attribute_choose2_no);
        rb_attr2_no.setTag("1_2_rb_no");
        tv_score2_star = (TextView) findViewById(R.id.tv_attribute2_score_star);
        tv_score2_star.setTag("1_2_score_star");
        tv_remark2_star = (TextView) findViewById(R.id.tv_attribute2_remark_star);
        tv_remark2_star.setTag("1_2_remark_star");
        btn_atrr2 = (Button) findViewById(R.id.btn_pole_attribute_grade2);
        btn_atrr2.setTag("1_2_btn");
        et_attr2_remark = (EditText) findViewById(R.id.et_pole_attribute_remarks2);
        et_attr2_remark.setTag("1_2_remark");
        setCheckItemState(rg_attr2, tv_score2_star, tv_remark2_star, btn_atrr2,
                et_attr2_remark, R.id.radio_pole_attribute_choose2_yes);
        LinearLayout llayout_atrr2_score = (LinearLayout) findViewById(R.id.llayout_attr2_score);
        setCheckBtnWheelview(btn_atrr2, R.array.check_score_array_10,
                llayout_atrr2_score);

        tv_attribute3_label = (TextView) findViewById(R.id.tv_attribute3_label);
        tv_attribute3_label.setTag("1_3_label");
        LinearLayout llayout_attr3 = (LinearLayout) findViewById(R.id.llayout_pole_base_attibute_choose3);
        setCheckItemStandardInfoPop(tv_attribute3_label,
                R.string.txt_pole_attribute3_standardInfo, llayout_attr3);
        rg_attr3 = (RadioGroup) findViewById(R.id.radio_pole_attribute_choose3);
        rg_attr3.setTag("1_3_rg");
        rb_attr3_yes = (RadioButton) findViewById(R.id.radio_pole_attribute_choose3_yes);
        rb_attr3_yes.setTag("1_3_rb_yes");
        rb_attr3_no = (RadioButton) findViewById(R.id.radio_pole_attribute_choose3_no);
        rb_attr3_no.setTag("1_3_rb_no");
        tv_score3_star = (TextView) findViewById(R.id.tv_attribute3_score_star);
        tv_score3_star.setTag("1_3_score_star");
        tv_remark3_star = (TextView) findViewById(R.id.tv_attribute3_remark_star);
        tv_remark3_star.setTag("1_3_remark_star");
        btn_atrr3 = (Button) findViewById(R.id.btn_pole_attribute_grade3);
        btn_atrr3.setTag("1_3_btn");
        et_attr3_remark = (EditText) findViewById(R.id.et_pole_attribute_remarks3);
        et_attr3_remark.setTag("1_3_remark");
        setCheckItemState(rg_attr3, tv_score3_star, tv_remark3_star, btn_atrr3,
                et_attr3_remark, R.id.radio_pole_attribute_choose3_yes);
        LinearLayout llayout_atrr3_score = (LinearLayout) findViewById(R.id.llayout_attr3_score);
        setCheckBtnWheelview(btn_atrr3, R.array.check_score_array_5,
                llayout_atrr3_score);

        tv_attribute4_label = (TextView) findViewById(R.id.tv_attribute4_label);
        tv_attribute4_label.setTag("1_4_label");
        LinearLayout llayout_attr4 = (LinearLayout) findViewById(R.id.llayout_pole_base_attibute_choose4);
        setCheckItemStandardInfoPop(tv_attribute4_label,
                R.string.txt_pole_attribute4_standardInfo, llayout_attr4);
        rg_attr4 = (RadioGroup) findViewById(R.id.radio_pole_attribute_choose4);
        rg_attr4.setTag("1_4_rg");
        rb_attr4_yes = (RadioButton) findViewById(R.id.radio_pole_attribute_choose4_yes);
        rb_attr4_yes.setTag("1_4_rb_yes");
        rb_attr4_no = (RadioButton) findViewById(R.id.radio_pole_attribute_choose4_no);
        rb_attr4_no.setTag("1_4_rb_no");
        tv_score4_star = (TextView) findViewById(R.id.tv_attribute4_score_star);
        tv_score4_star.setTag("1_4_score_star");
        tv_remark4_star = (TextView) findViewById(R.id.tv_attribute4_remark_star);
        tv_remark4_star.setTag("1_4_remark_star");
        btn_atrr4 = (Button) findViewById(R.id.btn_pole_attribute_grade4);
        btn_atrr4.setTag("1_4_btn");
        et_attr4_remark = (EditText) findViewById(R.id.et_pole_attribute_remarks4);
        et_attr4_remark.setTag("1_4_remark");
        setCheckItemState(rg_attr4, tv_score4_star, tv_remark4_star, btn_atrr4,
                et_attr4_remark, R.id.radio_pole_attribute_choose4_yes);
        LinearLayout llayout_atrr4_score = (LinearLayout) findViewById(R.id.llayout_attr4_score);
        // Row 4 is the only row given check_score_array_15.
        setCheckBtnWheelview(btn_atrr4, R.array.check_score_array_15,
                llayout_atrr4_score);

        tv_attribute5_label = (TextView) findViewById(R.id.tv_attribute5_label);
        tv_attribute5_label.setTag("1_5_label");
        LinearLayout llayout_attr5 = (LinearLayout) findViewById(R.id.llayout_pole_base_attibute_choose5);
        setCheckItemStandardInfoPop(tv_attribute5_label,
                R.string.txt_pole_attribute5_standardInfo, llayout_attr5);
        rg_attr5 = (RadioGroup) findViewById(R.id.radio_pole_attribute_choose5);
        rg_attr5.setTag("1_5_rg");
        rb_attr5_yes = (RadioButton) findViewById(R.id.radio_pole_attribute_choose5_yes);
        rb_attr5_yes.setTag("1_5_rb_yes");
        rb_attr5_no = (RadioButton) findViewById(R.id.radio_pole_attribute_choose5_no);
        rb_attr5_no.setTag("1_5_rb_no");
        tv_score5_star = (TextView) findViewById(R.id.tv_attribute5_score_star);
        tv_score5_star.setTag("1_5_score_star");
        tv_remark5_star = (TextView) findViewById(R.id.tv_attribute5_remark_star);
        tv_remark5_star.setTag("1_5_remark_star");
        btn_atrr5 = (Button) findViewById(R.id.btn_pole_attribute_grade5);
        btn_atrr5.setTag("1_5_btn");
        et_attr5_remark = (EditText) findViewById(R.id.et_pole_attribute_remarks5);
        et_attr5_remark.setTag("1_5_remark");
        setCheckItemState(rg_attr5, tv_score5_star, tv_remark5_star, btn_atrr5,
                et_attr5_remark, R.id.radio_pole_attribute_choose5_yes);
        LinearLayout llayout_atrr5_score = (LinearLayout) findViewById(R.id.llayout_attr5_score);
        setCheckBtnWheelview(btn_atrr5, R.array.check_score_array_10,
                llayout_atrr5_score);

        tv_attribute6_label = (TextView) findViewById(R.id.tv_attribute6_label);
        tv_attribute6_label.setTag("1_6_label");
        LinearLayout llayout_attr6 = (LinearLayout) findViewById(R.id.llayout_pole_base_attibute_choose6);
        setCheckItemStandardInfoPop(tv_attribute6_label,
                R.string.txt_pole_attribute6_standardInfo, llayout_attr6);
        rg_attr6 = (RadioGroup) findViewById(R.id.radio_pole_attribute_choose6);
        rg_attr6.setTag("1_6_rg");
        rb_attr6_yes = (RadioButton) findViewById(R.id.radio_pole_attribute_choose6_yes);
        rb_attr6_yes.setTag("1_6_rb_yes");
        rb_attr6_no = (RadioButton) findViewById(R.id.radio_pole_attribute_choose6_no);
        rb_attr6_no.setTag("1_6_rb_no");
        tv_score6_star = (TextView) findViewById(R.id.tv_attribute6_score_star);
        tv_score6_star.setTag("1_6_score_star");
        tv_remark6_star = (TextView) findViewById(R.id.tv_attribute6_remark_star);
        tv_remark6_star.setTag("1_6_remark_star");
        btn_atrr6 = (Button) findViewById(R.id.btn_pole_attribute_grade6);
        btn_atrr6.setTag("1_6_btn");
        et_attr6_remark = (EditText) findViewById(R.id.et_pole_attribute_remarks6);
        et_attr6_remark.setTag("1_6_remark");
        setCheckItemState(rg_attr6, tv_score6_star, tv_remark6_star, btn_atrr6,
                et_attr6_remark, R.id.radio_pole_attribute_choose6_yes);
        LinearLayout llayout_atrr6_score = (LinearLayout) findViewById(R.id.llayout_attr6_score);
        setCheckBtnWheelview(btn_atrr6, R.array.check_score_array_5,
                llayout_atrr6_score);

        // 尾缆属性
        setOpticCableViews();

        // 尾缆属性整体标签信息等
        setOpticAndOpticCableLabelInfo(0,
                R.string.txt_well_opticCable2_labelInfo, 0, 0);
        // Only the first two slots receive pole-specific standard-info strings, and the rest get
        // 0. The label-info call above likewise fills only its second slot.
        setOpticAndOpticCableStandardInfo(
                R.string.txt_pole_opticCable1_standardInfo,
                R.string.txt_pole_opticCable2_standardInfo, 0, 0);
        // Score arrays for the optic cable module: check_score_array_40 for the first slot,
        // check_score_array_5 for the second, and 0 for the remaining two.
        setOpticAndOpticCableTotalScores(R.array.check_score_array_40,
                R.array.check_score_array_5, 0, 0);

    }

    /**
     * Collects both modules into one ResCheckItemsDto and either sends it through resService or
     * stores it as a local draft. isSubmit is also passed to getCheckItemList, so collection can
     * differ between the two paths. If that call throws, nothing is sent, deleted or inserted,
     * because the DTO is used only after both lists are built.
     */
    @Override
    protected void saveOrSubmitCheckItems(boolean isSubmit)
            throws RuntimeException {
        ResCheckItemsDto resCheckFinalDto = new ResCheckItemsDto();
        List<ResSingleCheckItem> baseInfoCheckItems = new ArrayList<ResSingleCheckItem>(); // 基础属性
        List<ResSingleCheckItem> opticCableCheckItems = new ArrayList<ResSingleCheckItem>();
        // Photo attachments are built before the check items and go into the DTO as returned.
        List<AttachmentDto> attachments = getPhotoAttachments();// 相关资源

        // Same index dispatch as initData: 1 reads the base rows and 2 reads the optic cable rows.
        // Each call's result replaces the empty list created above.
        for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
            if (i == 1) {
                // base attribute check
                baseInfoCheckItems = getCheckItemList(isSubmit, i,
                        BASEINFOITEM_COUNT, llayout_pole_base_attribute);
            }

            if (i == 2) {
                // cable section attribute check
                opticCableCheckItems = getCheckItemList(isSubmit, i,
                        OPTICCABLE_COUNT, optic_cable_view);
            }
        }

        // objId identifies the resource inside the DTO and is also the key of the local draft row.
        resCheckFinalDto.setResId(objId);
        // isFromAMS is set to the fixed string 是 on both the save and the submit path.
        resCheckFinalDto.setIsFromAMS("是");
        // The resource type is taken from ResourceType.POLE, so the DTO is marked as a pole check
        // whichever path runs.
        resCheckFinalDto.setResType(ResourceType.POLE.getValue());
        resCheckFinalDto.setBaseProperty(baseInfoCheckItems);
        resCheckFinalDto.setCableSectionProperty(opticCableCheckItems);
        resCheckFinalDto.setAttachments(attachments);

        // Submit wraps the DTO in a PdaRequest and hands its JSON to resService. On this path the
        // method itself shows no message and does not finish the activity.
        if (isSubmit) {
            PdaRequest<ResCheckItemsDto> request = new PdaRequest<ResCheckItemsDto>();
            request.setData(resCheckFinalDto);
            resService.submitCheckItems(resService.getGsonInstance().toJson(
                    request));
        } else {
            // 先删除此资源ID已保存的检查信息，再新插入该条检查信息
            dbHelper.deleteCheckInfoByResId(objId);
            // The delete runs first so the insert replaces the earlier draft for this objId
            // instead of adding a second one. If the insert then fails, the earlier draft has
            // already been removed.
            boolean isSuccess = dbHelper.insertResIdAndCheckInfoStr(objId,
                    resService.getGsonInstance().toJson(resCheckFinalDto));
            // Only a successful insert closes the screen. On failure the user stays on it with
            // their input still in the views.
            if (isSuccess) {
                shortMessage(getString(R.string.msg_sysparams_config_success));
                finish();
            } else {
                shortMessage(getString(R.string.msg_sysparams_config_fail));
            }

        }
    }

    /**
     * The header row and its icon both call showOrHiddenView on the same pole_base_attibute_choose
     * section, also passing the icon. Any other id falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_pole_base_attribute_info:
                showOrHiddenView(pole_base_attibute_choose,
                        iv_pole_base_attribute_info_icon);
                break;
            case R.id.iv_pole_base_attribute_info_icon:
                showOrHiddenView(pole_base_attibute_choose,
                        iv_pole_base_attribute_info_icon);
                break;
        }

    }
}
