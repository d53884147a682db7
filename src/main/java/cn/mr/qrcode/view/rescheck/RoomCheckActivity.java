/*
 * Shows and records a room inspection form with five check modules: base attributes, optic cable
 * sections, optic paths, supporting devices and cutover cabinets (ODF/ODM). onCreate sets things
 * up in a fixed order. initView finds the module containers and the header bar, setViewsAndTags
 * tags every control of each item with a "module_item_role" string and hooks up scoring and
 * standard-info popups, and initData then refills the form from the JSON stored locally for the
 * resource id objId. saveOrSubmitCheckItems walks the same five containers with the same module
 * numbers and item counts and builds one ResCheckItemsDto. It either sends the dto wrapped in a
 * PdaRequest or stores it locally in place of the earlier copy, while onClick only folds and
 * unfolds three sections.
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
 * @Description: 机房 检查界面
 */
public class RoomCheckActivity extends BaseResCheckActivity implements
        View.OnClickListener {
    /**
     * Number of base attribute items. It matches the four tag groups "1_1" to "1_4" set in
     * setViewsAndTags and is the item count for module 1 both when restoring and when collecting,
     * so adding an item needs new tags and a larger count.
     */
    private static final int BASEINFOITEM_COUNT = 4;
    /**
     * Number of cutover cabinet items, matching the tag groups "5_1" to "5_3"; module 5 uses it
     * both when restoring and when collecting.
     */
    private static final int ODFODM_COUNT = 3;
    /**
     * Number of modules walked by the loops in initData and saveOrSubmitCheckItems. Each value
     * from 1 to 5 selects exactly one branch there, so this must equal the number of branches in
     * both loops.
     */
    private static final int CHECKMODULE_COUNT = 5;

    /**
     * Icon on the base attribute title bar. It is clickable itself and is passed to
     * showOrHiddenView together with the container it folds.
     */
    private ImageView iv_room_baseattr_title_icon;

    private ImageView iv_site_device_info_icon;
    private ImageView iv_site_odf_odm_info_icon;

    private RelativeLayout rlayout_room_baseattr_titleinfo; // 基础属性标题栏
    private RelativeLayout rlayout_room_baseattr_choose; // 基础属性选择容器

    private RelativeLayout rlayout_site_device_titleinfo; // 配套设备标题栏
    private RelativeLayout rlayout_site_device_choose; // 配套设备选择容器
    /**
     * Container for module 4, passed to reStoreCheckInfos and getCheckItemList along with module
     * number 4.
     */
    private LinearLayout llayout_site_device; // 配套设备

    private RelativeLayout rlayout_site_odf_odm_titleinfo; // 割接柜
    /**
     * Container for module 5, passed to the restore and collect calls along with module number 5.
     */
    private LinearLayout llayout_site_odf_odm; // 割接柜
    private RelativeLayout rlayout_site_odf_odm_choose; // 割接柜容器

    /**
     * Container for module 1, passed to reStoreCheckInfos and getCheckItemList along with module
     * number 1.
     */
    private LinearLayout llayout_room_base_attribute;
    /**
     * Containers for modules 2 and 3; unlike the other three sections, onClick never folds them.
     */
    private LinearLayout optic_cable_view; // 光缆段
    private LinearLayout optic_choose_content_view; // 光路

    /**
     * Item labels, each tagged "<module>_<item>_label"; each label also anchors its item's
     * standard-info popup.
     */
    private TextView tv_attribute1_label, tv_attribute2_label, tv_attribute3_label, tv_attribute4_label, tv_site_device1_label, tv_site_device2_label, tv_site_odfodm1_label, tv_site_odfodm2_label, tv_site_odfodm3_label;
    /**
     * One yes/no group per item, tagged with the "_rg" suffix; its yes-button id goes to
     * setCheckItemState together with the item's other controls.
     */
    private RadioGroup rg_attr1, rg_attr2, rg_attr3, rg_attr4, radio_site_device_choose1, radio_site_device_choose2, radio_site_odfodm_choose1, radio_site_odfodm_choose2, radio_site_odfodm_choose3;
    /**
     * Yes and no buttons of each item, tagged with the "_rb_yes" and "_rb_no" suffixes under the
     * same module and item numbers as their group.
     */
    private RadioButton rb_attr1_yes, rb_attr1_no, rb_attr2_yes, rb_attr2_no, rb_attr3_yes, rb_attr3_no, rb_attr4_yes, rb_attr4_no, radio_site_device_choose1_yes, radio_site_device_choose1_no, radio_site_device_choose2_yes, radio_site_device_choose2_no, radio_site_odfodm_choose1_yes, radio_site_odfodm_choose1_no, radio_site_odfodm_choose2_yes, radio_site_odfodm_choose2_no, radio_site_odfodm_choose3_yes, radio_site_odfodm_choose3_no;

    // 基础属性中的二级项
    private TextView tv_score1_star, tv_score2_star, tv_score3_star, tv_score4_star;
    /**
     * Star markers beside the score and remark of each base attribute item, tagged "_score_star"
     * and "_remark_star".
     */
    private TextView tv_remark1_star, tv_remark2_star, tv_remark3_star, tv_remark4_star;
    /**
     * Grade buttons, tagged "_btn"; each one gets its own score array resource through
     * setCheckBtnWheelview.
     */
    private Button btn_atrr1, btn_atrr2, btn_atrr3, btn_atrr4;
    /**
     * Remark fields, tagged "_remark"; these are the reason the screen hides the soft keyboard on
     * open.
     */
    private EditText et_attr1_remark, et_attr2_remark, et_attr3_remark, et_attr4_remark;

    // 配套设备中的二级项
    private TextView tv_device1_score_star, tv_device2_score_star;
    private TextView tv_device1_remark_star, tv_device2_remark_star;
    private Button btn_site_device_grade1, btn_site_device_grade2;
    /**
     * Supporting device grade buttons and remarks, wired like the base attribute items but under
     * module 4.
     */
    private EditText et_site_device_remarks1, et_site_device_remarks2;

    // 割接柜中的二级项
    private TextView tv_odfodm1_score_star, tv_odfodm2_score_star, tv_odfodm3_score_star;
    private TextView tv_odfodm1_remark_star, tv_odfodm2_remark_star, tv_odfodm3_remark_star;
    private Button btn_site_odfodm_grade1, btn_site_odfodm_grade2, btn_site_odfodm_grade3;
    /**
     * Cutover cabinet grade buttons and remarks, wired like the other items but under module 5.
     */
    private EditText et_site_odfodm_remarks1, et_site_odfodm_remarks2, et_site_odfodm_remarks3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because every findViewById call there would
        // return null without it.
        this.setContentView(R.layout.activity_room_check);
        // Keeps the soft keyboard hidden when the screen opens, although the form contains several
        // editable remark fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 键盘遮盖
        initView();
        setBaseView();

        // Tags and item wiring come after initView, which has already found the containers these
        // items belong to.
        setViewsAndTags(); //初始化控件和 tag
        // Restoring runs last. It passes the containers found in initView to reStoreCheckInfos and
        // fills controls that setViewsAndTags has already tagged and configured, so running it
        // earlier would hand it null containers.
        initData(); //获取上一次保存的内容
    }

    /**
     * @Title: initData 根据资源的id获取上次保存到本地数据库的数据
     */
    private void initData() {
        // Reads the JSON that the save branch of saveOrSubmitCheckItems stored under this resource
        // id.
        String checkInfoStr = dbHelper.findCheckInfoStrByResId(objId);
        // An empty result means nothing was saved, and the form keeps the states set up in
        // setViewsAndTags.
        if (!"".equals(checkInfoStr)) {
            // The anonymous TypeToken subclass captures the dto type for Gson. The parsed text
            // must be the bare dto written by the local save, not the PdaRequest wrapper used when
            // submitting.
            Type type = new TypeToken<ResCheckItemsDto>() {
            }.getType();
            ResCheckItemsDto resCheckFinalDto = resService.getGsonInstance().fromJson(
                    checkInfoStr, type);

            List<ResSingleCheckItem> baseCheckInfos = resCheckFinalDto
                    .getBaseProperty();
            List<ResSingleCheckItem> opticCableCheckInfos = resCheckFinalDto
                    .getCableSectionProperty();
            List<ResSingleCheckItem> opticCheckInfos = resCheckFinalDto
                    .getOpticProperty();
            List<ResSingleCheckItem> deviceCheckInfos = resCheckFinalDto
                    .getDeviceProperty();
            List<ResSingleCheckItem> odfodmCheckInfos = resCheckFinalDto
                    .getOdfAndOdmProperty();

            // Attachments may be missing or empty, and then nothing is added. Otherwise each
            // stored device path is appended to photosList in stored order, so earlier photos come
            // back with the form.
            if (resCheckFinalDto.getAttachments() != null && resCheckFinalDto.getAttachments().size() > 0) {
                for (AttachmentDto attachDto : resCheckFinalDto.getAttachments()) {
                    photosList.add(attachDto.getPdaPath());
                }
            }
            // Module numbers here must match the tag prefixes and the numbers used in
            // saveOrSubmitCheckItems: 1 base, 2 optic cable, 3 optic, 4 devices, 5 cabinets. Each
            // pass hits one branch, so the loop amounts to five calls in that order.
            for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
                if (i == 1) {
                    reStoreCheckInfos(baseCheckInfos, i, BASEINFOITEM_COUNT,
                            llayout_room_base_attribute);
                }

                if (i == 2) {
                    // OPTICCABLE_COUNT and OPTIC_COUNT come from the base class, and so does the
                    // view setup for modules 2 and 3 in setViewsAndTags.
                    reStoreCheckInfos(opticCableCheckInfos, i, OPTICCABLE_COUNT,
                            optic_cable_view);
                }

                if (i == 3) {
                    reStoreCheckInfos(opticCheckInfos, i, OPTIC_COUNT,
                            optic_choose_content_view);
                }

                if (i == 4) {
                    // The literal 2 is the device item count, matching the tags "4_1" and "4_2".
                    // The same literal appears in saveOrSubmitCheckItems, so a third device item
                    // needs both places changed.
                    reStoreCheckInfos(deviceCheckInfos, i, 2,
                            llayout_site_device);
                }

                if (i == 5) {
                    // Module 5 restores the three cabinet items into the cabinet container.
                    reStoreCheckInfos(odfodmCheckInfos, i, ODFODM_COUNT,
                            llayout_site_odf_odm);
                }
            }
        }
    }

    /**
     * @Title: initview 初始化控件
     */
    private void initView() {
        // The header bar is kept in the inherited headerTitleBar field.
        headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.room_check));
        // INVISIBLE hides the menu button but keeps its space in the bar, unlike GONE.
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);//隐藏菜单按钮
        headerTitleBar
                .setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

                    @Override
                    public void eventOccured(int id) {
                        // Menu events are forwarded with their id to clickTitleAction.
                        clickTitleAction(id);
                    }

                });

        llayout_room_base_attribute = (LinearLayout) findViewById(R.id.llayout_room_base_attribute);
        rlayout_room_baseattr_titleinfo = (RelativeLayout) findViewById(R.id.rlayout_room_base_attribute_info);
        rlayout_room_baseattr_choose = (RelativeLayout) findViewById(R.id.room_base_attibute_choose);
        // The title bar and its icon both register this activity as listener, so a click on either
        // reaches onClick and folds the same container.
        iv_room_baseattr_title_icon = (ImageView) findViewById(R.id.iv_room_base_attribute_info_icon);

        // 设置点击事件
        rlayout_room_baseattr_titleinfo.setOnClickListener(this);
        iv_room_baseattr_title_icon.setOnClickListener(this);

        // 配套设备
        rlayout_site_device_titleinfo = (RelativeLayout) findViewById(R.id.rlayout_site_device_info);
        iv_site_device_info_icon = (ImageView) findViewById(R.id.iv_site_device_info_icon);
        rlayout_site_device_choose = (RelativeLayout) findViewById(R.id.site_device_choose);
        llayout_site_device = (LinearLayout) findViewById(R.id.llayout_room_device);

        rlayout_site_device_titleinfo.setOnClickListener(this);
        // Same two-trigger pattern for the supporting device section.
        iv_site_device_info_icon.setOnClickListener(this);

        // 割接柜
        rlayout_site_odf_odm_titleinfo = (RelativeLayout) findViewById(R.id.rlayout_site_odf_odm_info);
        iv_site_odf_odm_info_icon = (ImageView) findViewById(R.id.iv_site_odf_odm_info_icon);
        rlayout_site_odf_odm_choose = (RelativeLayout) findViewById(R.id.site_odf_odm_choose);
        llayout_site_odf_odm = (LinearLayout) findViewById(R.id.llayout_room_odf_odm);

        rlayout_site_odf_odm_titleinfo.setOnClickListener(this);
        // Same two-trigger pattern for the cutover cabinet section.
        iv_site_odf_odm_info_icon.setOnClickListener(this);

        //光缆段和光路的总视图
        optic_cable_view = (LinearLayout) findViewById(R.id.llayout_optic_cable);
        // These two containers get no click listener, so the optic cable and optic sections are
        // never folded from this screen.
        optic_choose_content_view = (LinearLayout) findViewById(R.id.llayout_optic);

    }

    /**
     * Every item follows the same steps. The label is tagged and given a standard-info popup over
     * its row, the group, buttons, stars, grade button and remark are tagged, and then
     * setCheckItemState gets the controls with the yes id and setCheckBtnWheelview gets the item's
     * score array and score row. Tags read "<module>_<item>_<role>"; for example "4_2_remark" is
     * the remark of item 2 in module 4, which the loops handle with a count of 2.
     */
    private void setViewsAndTags() {
        //---------------------基础属性项---------------------
        tv_attribute1_label = (TextView) findViewById(R.id.tv_attribute1_label);
        tv_attribute1_label.setTag("1_1_label");
        LinearLayout llayout_attr1 = (LinearLayout) findViewById(R.id.llayout_room_base_attibute_choose1);
        setCheckItemStandardInfoPop(tv_attribute1_label, R.string.txt_site_attribute1_standardInfo, llayout_attr1);
        rg_attr1 = (RadioGroup) findViewById(R.id.radio_room_attribute_choose1);
        rg_attr1.setTag("1_1_rg");
        rb_attr1_yes = (RadioButton) findViewById(R.id.radio_room_attribute_choose1_yes);
        rb_attr1_yes.setTag("1_1_rb_yes");
        rb_attr1_no = (RadioButton) findViewById(R.id.radio_room_attribute_choose1_no);
        rb_attr1_no.setTag("1_1_rb_no");
        tv_score1_star = (TextView) findViewById(R.id.tv_attribute1_score_star);
        tv_score1_star.setTag("1_1_score_star");
        tv_remark1_star = (TextView) findViewById(R.id.tv_attribute1_remark_star);
        tv_remark1_star.setTag("1_1_remark_star");
        btn_atrr1 = (Button) findViewById(R.id.btn_room_attribute_grade1);
        btn_atrr1.setTag("1_1_btn");
        et_attr1_remark = (EditText) findViewById(R.id.et_room_attribute_remarks1);
        et_attr1_remark.setTag("1_1_remark");

        // Called only after all six controls of the item carry their tags, with the yes-button id
        // that belongs to this item's group.
        setCheckItemState(rg_attr1, tv_score1_star, tv_remark1_star, btn_atrr1, et_attr1_remark, R.id.radio_room_attribute_choose1_yes);
        LinearLayout llayout_atrr1_score = (LinearLayout) findViewById(R.id.llayout_attr1_score);
        // Each base item has its own score array (_2, _5, _10 and _3 for items 1 to 4), so
        // changing one item's scale only means changing its resource here.
        setCheckBtnWheelview(btn_atrr1, R.array.check_score_array_2, llayout_atrr1_score);

        tv_attribute2_label = (TextView) findViewById(R.id.tv_attribute2_label);
        tv_attribute2_label.setTag("1_2_label");
        LinearLayout llayout_attr2 = (LinearLayout) findViewById(R.id.llayout_room_base_attibute_choose2);
        setCheckItemStandardInfoPop(tv_attribute2_label, R.string.txt_site_attribute2_standardInfo, llayout_attr2);
        rg_attr2 = (RadioGroup) findViewById(R.id.radio_room_attribute_choose2);
        rg_attr2.setTag("1_2_rg");
        rb_attr2_yes = (RadioButton) findViewById(R.id.radio_room_attribute_choose2_yes);
        rb_attr2_yes.setTag("1_2_rb_yes");
        rb_attr2_no = (RadioButton) findViewById(R.id.radio_room_attribute_choose2_no);
        rb_attr2_no.setTag("1_2_rb_no");
        tv_score2_star = (TextView) findViewById(R.id.tv_attribute2_score_star);
        tv_score2_star.setTag("1_2_score_star");
        tv_remark2_star = (TextView) findViewById(R.id.tv_attribute2_remark_star);
        tv_remark2_star.setTag("1_2_remark_star");
        btn_atrr2 = (Button) findViewById(R.id.btn_room_attribute_grade2);
        btn_atrr2.setTag("1_2_btn");
        et_attr2_remark = (EditText) findViewById(R.id.et_room_attribute_remarks2);
        et_attr2_remark.setTag("1_2_remark");

        setCheckItemState(rg_attr2, tv_score2_star, tv_remark2_star, btn_atrr2, et_attr2_remark, R.id.radio_room_attribute_choose2_yes);
        LinearLayout llayout_atrr2_score = (LinearLayout) findViewById(R.id.llayout_attr2_score);
        setCheckBtnWheelview(btn_atrr2, R.array.check_score_array_5, llayout_atrr2_score);

        tv_attribute3_label = (TextView) findViewById(R.id.tv_attribute3_label);
        tv_attribute3_label.setTag("1_3_label");
        LinearLayout llayout_attr3 = (LinearLayout) findViewById(R.id.llayout_room_base_attibute_choose3);
        setCheckItemStandardInfoPop(tv_attribute3_label, R.string.txt_site_attribute3_standardInfo, llayout_attr3);
        rg_attr3 = (RadioGroup) findViewById(R.id.radio_room_attribute_choose3);
        rg_attr3.setTag("1_3_rg");
        rb_attr3_yes = (RadioButton) findViewById(R.id.radio_room_attribute_choose3_yes);
        rb_attr3_yes.setTag("1_3_rb_yes");
        rb_attr3_no = (RadioButton) findViewById(R.id.radio_room_attribute_choose3_no);
        rb_attr3_no.setTag("1_3_rb_no");
        tv_score3_star = (TextView) findViewById(R.id.tv_attribute3_score_star);
        tv_score3_star.setTag("1_3_score_star");
        tv_remark3_star = (TextView) findViewById(R.id.tv_attribute3_remark_star);
        tv_remark3_star.setTag("1_3_remark_star");
        btn_atrr3 = (Button) findViewById(R.id.btn_room_attribute_grade3);
        btn_atrr3.setTag("1_3_btn");
        et_attr3_remark = (EditText) findViewById(R.id.et_room_attribute_remarks3);
        et_attr3_remark.setTag("1_3_remark");
        setCheckItemState(rg_attr3, tv_score3_star, tv_remark3_star, btn_atrr3, et_attr3_remark, R.id.radio_room_attribute_choose3_yes);
        LinearLayout llayout_atrr3_score = (LinearLayout) findViewById(R.id.llayout_attr3_score);
        setCheckBtnWheelview(btn_atrr3, R.array.check_score_array_10, llayout_atrr3_score);

        tv_attribute4_label = (TextView) findViewById(R.id.tv_attribute4_label);
        tv_attribute4_label.setTag("1_4_label");
        LinearLayout llayout_attr4 = (LinearLayout) findViewById(R.id.llayout_room_base_attibute_choose4);
        // Attribute 4 uses a room-specific standard-info string, while items 1 to 3 share the site
        // strings.
        setCheckItemStandardInfoPop(tv_attribute4_label, R.string.txt_room_attribute4_standardInfo, llayout_attr4);
        rg_attr4 = (RadioGroup) findViewById(R.id.radio_room_attribute_choose4);
        rg_attr4.setTag("1_4_rg");
        rb_attr4_yes = (RadioButton) findViewById(R.id.radio_room_attribute_choose4_yes);
        rb_attr4_yes.setTag("1_4_rb_yes");
        rb_attr4_no = (RadioButton) findViewById(R.id.radio_room_attribute_choose4_no);
        rb_attr4_no.setTag("1_4_rb_no");
        tv_score4_star = (TextView) findViewById(R.id.tv_attribute4_score_star);
        tv_score4_star.setTag("1_4_score_star");
        tv_remark4_star = (TextView) findViewById(R.id.tv_attribute4_remark_star);
        tv_remark4_star.setTag("1_4_remark_star");
        btn_atrr4 = (Button) findViewById(R.id.btn_room_attribute_grade4);
        btn_atrr4.setTag("1_4_btn");
        et_attr4_remark = (EditText) findViewById(R.id.et_room_attribute_remarks4);
        et_attr4_remark.setTag("1_4_remark");
        // Last base attribute item; a fifth would also need BASEINFOITEM_COUNT raised to 5.
        setCheckItemState(rg_attr4, tv_score4_star, tv_remark4_star, btn_atrr4, et_attr4_remark, R.id.radio_room_attribute_choose4_yes);
        LinearLayout llayout_atrr4_score = (LinearLayout) findViewById(R.id.llayout_attr4_score);
        setCheckBtnWheelview(btn_atrr4, R.array.check_score_array_3, llayout_atrr4_score);

        //------------------------光缆段 和光路项---------------------------------------

        setOpticAndOpticCableView();

        // Modules 2 and 3 are configured through shared base-class helpers after
        // setOpticAndOpticCableView, not item by item as in the other modules.
        setOpticAndOpticCableStandardInfo(R.string.txt_site_optic_cable1_standardInfo, R.string.txt_site_optic_cable2_standardInfo, 0, 0);
        setOpticAndOpticCableTotalScores(0, R.array.check_score_array_15, R.array.check_score_array_5, 0);

        //---------------------配套设备-------------------------
        tv_site_device1_label = (TextView) findViewById(R.id.tv_site_device1_label);
        // Device items carry module number 4, the number the loops pass with llayout_site_device.
        tv_site_device1_label.setTag("4_1_label");
        LinearLayout llayout_device1 =  (LinearLayout) findViewById(R.id.llayout_site_device_choose1);
        setCheckItemStandardInfoPop(tv_site_device1_label, R.string.txt_site_device1_standardInfo, llayout_device1 );

        radio_site_device_choose1 = (RadioGroup) findViewById(R.id.radio_site_device_choose1);
        radio_site_device_choose1.setTag("4_1_rg");
        radio_site_device_choose1_yes = (RadioButton) findViewById(R.id.radio_site_device_choose1_yes);
        radio_site_device_choose1_yes.setTag("4_1_rb_yes");
        radio_site_device_choose1_no = (RadioButton) findViewById(R.id.radio_site_device_choose1_no);
        radio_site_device_choose1_no.setTag("4_1_rb_no");
        tv_device1_score_star = (TextView) findViewById(R.id.tv_device1_score_star);
        tv_device1_score_star.setTag("4_1_score_star");
        tv_device1_remark_star = (TextView) findViewById(R.id.tv_device1_remark_star);
        tv_device1_remark_star.setTag("4_1_remark_star");
        btn_site_device_grade1 = (Button) findViewById(R.id.btn_site_device_grade1);
        btn_site_device_grade1.setTag("4_1_btn");
        et_site_device_remarks1 = (EditText) findViewById(R.id.et_site_device_remarks1);
        et_site_device_remarks1.setTag("4_1_remark");

        setCheckItemState(radio_site_device_choose1, tv_device1_score_star, tv_device1_remark_star, btn_site_device_grade1, et_site_device_remarks1, R.id.radio_site_device_choose1_yes);
        LinearLayout llayout_device1_score =  (LinearLayout) findViewById(R.id.llayout_device1_score);
        // The first device item is scored with array _5.
        setCheckBtnWheelview(btn_site_device_grade1, R.array.check_score_array_5, llayout_device1_score );

        tv_site_device2_label = (TextView) findViewById(R.id.tv_site_device2_label);
        tv_site_device2_label.setTag("4_2_label");
        LinearLayout llayout_device2 =  (LinearLayout) findViewById(R.id.llayout_site_device_choose2);
        setCheckItemStandardInfoPop(tv_site_device2_label, R.string.txt_site_device2_standardInfo, llayout_device2 );

        radio_site_device_choose2 = (RadioGroup) findViewById(R.id.radio_site_device_choose2);
        radio_site_device_choose2.setTag("4_2_rg");
        radio_site_device_choose2_yes = (RadioButton) findViewById(R.id.radio_site_device_choose2_yes);
        radio_site_device_choose2_yes.setTag("4_2_rb_yes");
        radio_site_device_choose2_no = (RadioButton) findViewById(R.id.radio_site_device_choose2_no);
        radio_site_device_choose2_no.setTag("4_2_rb_no");
        tv_device2_score_star = (TextView) findViewById(R.id.tv_device2_score_star);
        tv_device2_score_star.setTag("4_2_score_star");
        tv_device2_remark_star = (TextView) findViewById(R.id.tv_device2_remark_star);
        tv_device2_remark_star.setTag("4_2_remark_star");
        btn_site_device_grade2 = (Button) findViewById(R.id.btn_site_device_grade2);
        btn_site_device_grade2.setTag("4_2_btn");
        et_site_device_remarks2 = (EditText) findViewById(R.id.et_site_device_remarks2);
        et_site_device_remarks2.setTag("4_2_remark");
        setCheckItemState(radio_site_device_choose2, tv_device2_score_star, tv_device2_remark_star, btn_site_device_grade2, et_site_device_remarks2, R.id.radio_site_device_choose2_yes);
        LinearLayout llayout_device2_score =  (LinearLayout) findViewById(R.id.llayout_device2_score);
        // The second device item uses the same array _5 as the first.
        setCheckBtnWheelview(btn_site_device_grade2, R.array.check_score_array_5, llayout_device2_score );

        //------------------------割接柜-----------------------------------------------------
        tv_site_odfodm1_label = (TextView) findViewById(R.id.tv_site_odf_odm1_label);
        // Cabinet items carry module number 5, the number the loops pass with
        // llayout_site_odf_odm.
        tv_site_odfodm1_label.setTag("5_1_label");
        LinearLayout llayout_odfodm1 =  (LinearLayout) findViewById(R.id.llayout_site_odf_odm_choose1);
        setCheckItemStandardInfoPop(tv_site_odfodm1_label, R.string.txt_site_odf_odm1_standardInfo, llayout_odfodm1 );

        radio_site_odfodm_choose1 = (RadioGroup) findViewById(R.id.radio_site_odf_odm_choose1);
        radio_site_odfodm_choose1.setTag("5_1_rg");
        radio_site_odfodm_choose1_yes = (RadioButton) findViewById(R.id.radio_site_odf_odm_choose1_yes);
        radio_site_odfodm_choose1_yes.setTag("5_1_rb_yes");
        radio_site_odfodm_choose1_no = (RadioButton) findViewById(R.id.radio_site_odf_odm_choose1_no);
        radio_site_odfodm_choose1_no.setTag("5_1_rb_no");
        tv_odfodm1_score_star = (TextView) findViewById(R.id.tv_odf_odm1_score_star);
        tv_odfodm1_score_star.setTag("5_1_score_star");
        tv_odfodm1_remark_star = (TextView) findViewById(R.id.tv_odf_odm1_remark_star);
        tv_odfodm1_remark_star.setTag("5_1_remark_star");
        btn_site_odfodm_grade1 = (Button) findViewById(R.id.btn_site_odf_odm_grade1);
        btn_site_odfodm_grade1.setTag("5_1_btn");
        et_site_odfodm_remarks1 = (EditText) findViewById(R.id.et_site_odf_odm_remarks1);
        et_site_odfodm_remarks1.setTag("5_1_remark");
        setCheckItemState(radio_site_odfodm_choose1, tv_odfodm1_score_star, tv_odfodm1_remark_star, btn_site_odfodm_grade1, et_site_odfodm_remarks1, R.id.radio_site_odf_odm_choose1_yes);
        LinearLayout llayout_odf_odm1_score =  (LinearLayout) findViewById(R.id.llayout_odf_odm1_score);
        // The first two cabinet items are scored with array _5.
        setCheckBtnWheelview(btn_site_odfodm_grade1, R.array.check_score_array_5, llayout_odf_odm1_score );

        tv_site_odfodm2_label = (TextView) findViewById(R.id.tv_site_odf_odm2_label);
        tv_site_odfodm2_label.setTag("5_2_label");
        LinearLayout llayout_odfodm2 =  (LinearLayout) findViewById(R.id.llayout_site_odf_odm_choose2);
        setCheckItemStandardInfoPop(tv_site_odfodm2_label, R.string.txt_site_odf_odm2_standardInfo, llayout_odfodm2 );

        radio_site_odfodm_choose2 = (RadioGroup) findViewById(R.id.radio_site_odf_odm_choose2);
        radio_site_odfodm_choose2.setTag("5_2_rg");
        radio_site_odfodm_choose2_yes = (RadioButton) findViewById(R.id.radio_site_odf_odm_choose2_yes);
        radio_site_odfodm_choose2_yes.setTag("5_2_rb_yes");
        radio_site_odfodm_choose2_no = (RadioButton) findViewById(R.id.radio_site_odf_odm_choose2_no);
        radio_site_odfodm_choose2_no.setTag("5_2_rb_no");
        tv_odfodm2_score_star = (TextView) findViewById(R.id.tv_odf_odm2_score_star);
        tv_odfodm2_score_star.setTag("5_2_score_star");
        tv_odfodm2_remark_star = (TextView) findViewById(R.id.tv_odf_odm2_remark_star);
        tv_odfodm2_remark_star.setTag("5_2_remark_star");
        btn_site_odfodm_grade2 = (Button) findViewById(R.id.btn_site_odf_odm_grade2);
        btn_site_odfodm_grade2.setTag("5_2_btn");
        et_site_odfodm_remarks2 = (EditText) findViewById(R.id.et_site_odf_odm_remarks2);
        et_site_odfodm_remarks2.setTag("5_2_remark");
        setCheckItemState(radio_site_odfodm_choose2, tv_odfodm2_score_star, tv_odfodm2_remark_star, btn_site_odfodm_grade2, et_site_odfodm_remarks2, R.id.radio_site_odf_odm_choose2_yes);
        LinearLayout llayout_odf_odm2_score =  (LinearLayout) findViewById(R.id.llayout_odf_odm2_score);
        setCheckBtnWheelview(btn_site_odfodm_grade2, R.array.check_score_array_5, llayout_odf_odm2_score );

        tv_site_odfodm3_label = (TextView) findViewById(R.id.tv_site_odf_odm3_label);
        tv_site_odfodm3_label.setTag("5_3_label");
        LinearLayout llayout_odfodm3 =  (LinearLayout) findViewById(R.id.llayout_site_odf_odm_choose3);
        setCheckItemStandardInfoPop(tv_site_odfodm3_label, R.string.txt_site_odf_odm3_standardInfo, llayout_odfodm3 );

        radio_site_odfodm_choose3 = (RadioGroup) findViewById(R.id.radio_site_odf_odm_choose3);
        radio_site_odfodm_choose3.setTag("5_3_rg");
        radio_site_odfodm_choose3_yes = (RadioButton) findViewById(R.id.radio_site_odf_odm_choose3_yes);
        radio_site_odfodm_choose3_yes.setTag("5_3_rb_yes");
        radio_site_odfodm_choose3_no = (RadioButton) findViewById(R.id.radio_site_odf_odm_choose3_no);
        radio_site_odfodm_choose3_no.setTag("5_3_rb_no");
        tv_odfodm3_score_star = (TextView) findViewById(R.id.tv_odf_odm3_score_star);
        tv_odfodm3_score_star.setTag("5_3_score_star");
        tv_odfodm3_remark_star = (TextView) findViewById(R.id.tv_odf_odm3_remark_star);
        tv_odfodm3_remark_star.setTag("5_3_remark_star");
        btn_site_odfodm_grade3 = (Button) findViewById(R.id.btn_site_odf_odm_grade3);
        btn_site_odfodm_grade3.setTag("5_3_btn");
        et_site_odfodm_remarks3 = (EditText) findViewById(R.id.et_site_odf_odm_remarks3);
        et_site_odfodm_remarks3.setTag("5_3_remark");
        setCheckItemState(radio_site_odfodm_choose3, tv_odfodm3_score_star, tv_odfodm3_remark_star, btn_site_odfodm_grade3, et_site_odfodm_remarks3, R.id.radio_site_odf_odm_choose3_yes);
        LinearLayout llayout_odf_odm3_score =  (LinearLayout) findViewById(R.id.llayout_odf_odm3_score);
        // The third cabinet item uses array _10, unlike the first two.
        setCheckBtnWheelview(btn_site_odfodm_grade3, R.array.check_score_array_10, llayout_odf_odm3_score );

    }

    /**
     * @param isSubmit
     * @see cn.mr.qrcode.view.rescheck.BaseResCheckActivity#saveOrSubmitCheckItems(boolean)
     */
    @Override
    protected void saveOrSubmitCheckItems(boolean isSubmit) throws RuntimeException {
        // Collects the modules with the same numbers, counts and containers as initData, so a
        // saved record restores into the same controls.
        ResCheckItemsDto resCheckFinalDto = new ResCheckItemsDto();  //最终的dto实例
        // These starting empty lists are all replaced, because every pass of the loop below
        // assigns exactly one of them.
        List<ResSingleCheckItem> baseInfoCheckItems = new ArrayList<>(); // 基础信息保存的子项
        List<ResSingleCheckItem> devicesCheckItems = new ArrayList<>();
        List<ResSingleCheckItem> odfodmCheckItems = new ArrayList<>();
        List<ResSingleCheckItem> opticCableCheckItems = new ArrayList<>();
        List<ResSingleCheckItem> opticCheckItems = new ArrayList<>();
        //配套设施
        List<ResSingleCheckItem> cfitems = new ArrayList<>();
        // Photo attachments are gathered before the items and stored on the same dto, where
        // initData reads them back from.
        List<AttachmentDto> attachments = getPhotoAttachments();

        // The isSubmit flag is passed unchanged to every getCheckItemList call.
        for (int i = 1; i <= CHECKMODULE_COUNT; i++) {
            if (i == 1) {
                baseInfoCheckItems = getCheckItemList(isSubmit, i, BASEINFOITEM_COUNT, llayout_room_base_attribute);
            }

            if (i == 2) {
                opticCableCheckItems = getCheckItemList(isSubmit, i, OPTICCABLE_COUNT, optic_cable_view);
            }

            if (i == 3) {
                opticCheckItems = getCheckItemList(isSubmit, i, OPTIC_COUNT, optic_choose_content_view);
            }

            if (i == 4) {
                // Uses the literal device count 2, which has to stay in step with the count in
                // initData.
                devicesCheckItems = getCheckItemList(isSubmit, i, 2, llayout_site_device);
            }

            if (i == 5) {
                odfodmCheckItems = getCheckItemList(isSubmit, i, ODFODM_COUNT, llayout_site_odf_odm);
            }
        }

        // The record is keyed by objId, the same id initData uses to look it up.
        resCheckFinalDto.setResId(objId);
        resCheckFinalDto.setIsFromAMS("\u662f");
        // Marks the record as belonging to a room resource.
        resCheckFinalDto.setResType(ResourceType.ROOM.getValue());
        resCheckFinalDto.setBaseProperty(baseInfoCheckItems);
        resCheckFinalDto.setCableSectionProperty(opticCableCheckItems);
        resCheckFinalDto.setOpticProperty(opticCheckItems);
        resCheckFinalDto.setDeviceProperty(devicesCheckItems);
        resCheckFinalDto.setOdfAndOdmProperty(odfodmCheckItems);
        resCheckFinalDto.setAttachments(attachments);

        // Submitting sends the dto wrapped in a PdaRequest as JSON through resService. This branch
        // stores nothing locally and does not close the screen itself.
        if (isSubmit) {
            //提交到服务器
            PdaRequest<ResCheckItemsDto> request = new PdaRequest<>();
            request.setData(resCheckFinalDto);
            resService.submitCheckItems(resService.getGsonInstance().toJson(request));

        } else {
            //保存到本地
            dbHelper.deleteCheckInfoByResId(objId);
            // The local copy is the bare dto JSON, the exact format initData parses.
            boolean isSuccess = dbHelper.insertResIdAndCheckInfoStr(objId, resService.getGsonInstance().toJson(resCheckFinalDto));
            // On success a message is shown and the screen closes. On failure a message is shown
            // and the form stays open with its entries, so the user can try again.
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
        // Each of the three foldable sections has two triggers, its title bar and its icon, and
        // both call showOrHiddenView with the same container and icon. Views with ids not listed
        // here fall through and do nothing.
        switch (v.getId()) {
            case R.id.rlayout_room_base_attribute_info: // 基础属性
                showOrHiddenView(rlayout_room_baseattr_choose, iv_room_baseattr_title_icon);
                break;
            case R.id.iv_room_base_attribute_info_icon:
                showOrHiddenView(rlayout_room_baseattr_choose,
                        iv_room_baseattr_title_icon);
                break;

            // 配套设备
            case R.id.rlayout_site_device_info:
                showOrHiddenView(rlayout_site_device_choose, iv_site_device_info_icon);
                break;
            case R.id.iv_site_device_info_icon:
                showOrHiddenView(rlayout_site_device_choose,
                        iv_site_device_info_icon);
                break;

            // 割接柜
            case R.id.rlayout_site_odf_odm_info:
                // Folds or unfolds the cutover cabinet container from its title bar, exactly as
                // the icon case below does.
                showOrHiddenView(rlayout_site_odf_odm_choose, iv_site_odf_odm_info_icon);
                break;
            case R.id.iv_site_odf_odm_info_icon:
                showOrHiddenView(rlayout_site_odf_odm_choose,iv_site_odf_odm_info_icon);
                break;
        }

    }

}
