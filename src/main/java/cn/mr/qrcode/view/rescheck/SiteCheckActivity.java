/*
 * Drives the site resource check screen. Each check item has a yes/no radio group, a score button,
 * a remark field and two star labels, and the items are grouped into five numbered modules.
 * onCreate finds the module containers and tags every item widget with a "module_item_role" string
 * such as "5_2_btn". It then restores any draft saved for objId: the JSON form of a
 * ResCheckItemsDto whose five property lists map to modules 1 to 5, plus attachment paths added
 * back to photosList. saveOrSubmitCheckItems collects the modules with the same numbers and
 * containers, then either posts the DTO inside a PdaRequest or replaces the local draft.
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
 * The activity registers itself as click listener only on the header rows and icons of three
 * collapsible sections. The database helper, service, resource id and photo list it uses are
 * inherited fields.
 */
public class SiteCheckActivity extends BaseResCheckActivity implements View.OnClickListener{
	
	//地市属性的子项数目
	private static final int BASEINFOITEM_COUNT = 3;
	
	/**
	 * Number of check modules. Both the restore loop and the collection loop run i from 1 to this
	 * value, and i is the module number that also opens every widget tag on this screen.
	 */
	private static final int CHECKMODULE_COUNT = 5;
	
	//1.地市属性主父布局
	private LinearLayout llayout_site_base_attribute;
	
	//1.地市属性标题栏
	private RelativeLayout rlayout_site_baseattr_titleinfo;
	
	//1.地市属性下拉布局
	private RelativeLayout rlayout_site_baseattr_choose;
	
	/**
	 * Arrow icon of module 1's header. It is clickable itself and is passed with the collapsible
	 * layout to showOrHiddenView for every toggle of that section.
	 */
	private ImageView iv_site_baseattr_title_icon;
	
	/**
	 * Containers of modules 2 and 3, the optic cable sections and optic paths. No per-item fields
	 * are kept for these two modules; only the containers are handed to the restore and collect
	 * calls, together with OPTICCABLE_COUNT and OPTIC_COUNT.
	 */
	private LinearLayout optic_cable_view, optic_choose_content_view;
	
	//1.基本属性--属性1
	private TextView tv_attribute1_label;
	private RadioGroup rg_attr1;
	private RadioButton rb_attr1_yes;
	private RadioButton rb_attr1_no;
	private TextView tv_score1_star;
	private TextView tv_remark1_star;
	/**
	 * Score button of item 1_1. setCheckBtnWheelview binds it to the 5-point score array, while
	 * item 1_3 is bound to the 10-point array.
	 */
	private Button btn_atrr1;
	
	//1.基本属性--属性2
	private TextView tv_attribute2_label;
	private RadioGroup rg_attr2;
	private RadioButton rb_attr2_yes;
	private RadioButton rb_attr2_no;
	private TextView tv_score2_star;
	private TextView tv_remark2_star;
	private Button btn_atrr2;
	
	//1.基本属性--属性3
	private TextView tv_attribute3_label;
	private RadioGroup rg_attr3;
	private RadioButton rb_attr3_yes;
	private RadioButton rb_attr3_no;
	private TextView tv_score3_star;
	private TextView tv_remark3_star;
	private Button btn_atrr3;
	/**
	 * Remark fields of the three module 1 items, tagged "1_1_remark", "1_2_remark" and
	 * "1_3_remark".
	 */
	private EditText et_attr1_remark;
	private EditText et_attr2_remark;
	private EditText et_attr3_remark;
	
	//3.设备性能图标
	private ImageView iv_site_device_info_icon;
	
	//3.设备性能布局框架
	private RelativeLayout rlayout_site_device_titleinfo;
	
	//3.设备性能完整信息布局
	private RelativeLayout rlayout_site_device_choose;
	
	//3.设备性能管理的父亲布局
	private LinearLayout llayout_site_device;
	
	//3.设备性能--设备1
	private TextView tv_site_device1_label;
	/**
	 * Every widget of this device section is tagged with module number 4. initData and
	 * saveOrSubmitCheckItems also pass 4 together with llayout_site_device.
	 */
	private RadioGroup radio_site_device_choose1;
	private RadioButton radio_site_device_choose1_yes;
	private RadioButton radio_site_device_choose1_no;
	private TextView tv_device1_score_star;
	private TextView tv_device1_remark_star;
	private Button btn_site_device_grade1;
	private EditText et_site_device_remarks1;
	
	//3.设备性能--设备2
	private TextView tv_site_device2_label;
	private RadioGroup radio_site_device_choose2;
	private RadioButton radio_site_device_choose2_yes;
	private RadioButton radio_site_device_choose2_no;
	private TextView tv_device2_score_star;
	private TextView tv_device2_remark_star;
	private Button btn_site_device_grade2;
	private EditText et_site_device_remarks2;
	
	
	//4.ODF端子架/ODM模块图标
	private ImageView iv_site_odf_odm_info_icon;
	
	//4.ODF端子架/ODM模块标题
	private RelativeLayout rlayout_site_odf_odm_titleinfo;
	
	//4.ODF端子架/ODM模块完整信息布局
	private RelativeLayout rlayout_site_odf_odm_choose;
	
	//4.ODF端子架/ODM模块的父亲布局
	private LinearLayout llayout_site_odf_odm;
	
	//4.ODF端子架/ODM--配置1
	private TextView tv_site_odfodm1_label;
	/**
	 * ODF/ODM widgets are tagged with module number 5, matching the i == 5 branches of the restore
	 * and collect loops.
	 */
	private RadioGroup radio_site_odfodm_choose1;
	private RadioButton radio_site_odfodm_choose1_yes;
	private RadioButton radio_site_odfodm_choose1_no;
	private TextView tv_odfodm1_score_star;
	private TextView tv_odfodm1_remark_star;
	private Button btn_site_odfodm_grade1;
	private EditText et_site_odfodm_remarks1;
	
	//4.ODF端子架/ODM--配置2
	private TextView tv_site_odfodm2_label;
	private RadioGroup radio_site_odfodm_choose2;
	private RadioButton radio_site_odfodm_choose2_yes;
	private RadioButton radio_site_odfodm_choose2_no;
	private TextView tv_odfodm2_score_star;
	private TextView tv_odfodm2_remark_star;
	private Button btn_site_odfodm_grade2;
	private EditText et_site_odfodm_remarks2;
	
	//4.ODF端子架/ODM--配置3
	private TextView tv_site_odfodm3_label;
	private RadioGroup radio_site_odfodm_choose3;
	private RadioButton radio_site_odfodm_choose3_yes;
	private RadioButton radio_site_odfodm_choose3_no;
	private TextView tv_odfodm3_score_star;
	private TextView tv_odfodm3_remark_star;
	private Button btn_site_odfodm_grade3;
	private EditText et_site_odfodm_remarks3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView and setViewsAndTags, since every
		// findViewById call below depends on it.
		setContentView(R.layout.activity_site_check);
		
		//进入页面时隐藏软键盘
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    // initView must come first because it assigns the module container fields that initData
	    // passes to reStoreCheckInfos. setViewsAndTags runs before initData, so tags and default
	    // item states exist before the restore step runs.
	    initView();
	    setBaseView();
	    setViewsAndTags();
	    initData();
	}

	/**
	 * 还原检查信息，比如照片等
	 */
	private void initData() {
		// Loads the draft JSON stored for this resource id. It is the same string that
		// saveOrSubmitCheckItems writes with insertResIdAndCheckInfoStr when saving without
		// submitting.
		String checkInfoStr = dbHelper.findCheckInfoStrByResId(objId);
		// Only an exactly empty string skips restoring; any other returned value goes to the
		// parser.
		if(!"".equals(checkInfoStr)) {
			// The TypeToken supplies the DTO type, so the shared Gson instance from resService
			// rebuilds the structure that saving serialized with the same instance.
			Type type = new TypeToken<ResCheckItemsDto>(){}.getType();
			ResCheckItemsDto resCheckFinalDto = 
					resService.getGsonInstance().fromJson(checkInfoStr, type);
		
			// Each list feeds one module: base properties go to 1, cable sections to 2, optic
			// paths to 3, devices to 4 and ODF/ODM to 5.
			List<ResSingleCheckItem> baseCheckInfos = resCheckFinalDto.getBaseProperty();
			List<ResSingleCheckItem> opticCableCheckInfos = resCheckFinalDto.getCableSectionProperty();
			List<ResSingleCheckItem> opticCheckInfos = resCheckFinalDto.getOpticProperty();
			List<ResSingleCheckItem> deviceCheckInfos = resCheckFinalDto.getDeviceProperty();
			List<ResSingleCheckItem> odfodmCheckInfos = resCheckFinalDto.getOdfAndOdmProperty();
			
			//还原照片
			if(resCheckFinalDto.getAttachments() != null &&
					resCheckFinalDto.getAttachments().size() > 0) {
				for(AttachmentDto attachDto : resCheckFinalDto.getAttachments()) {
					photosList.add(attachDto.getPdaPath());
				}
			}
			//还原所有基本信息, 1~5为模块，1为地市属性，2为光缆段属性，3为光路衰耗，4为设备性能，5为ODFODM配置
			for(int i=1; i<=CHECKMODULE_COUNT; i++) {
				if(i == 1) {
					//地市属性
					reStoreCheckInfos(baseCheckInfos, 
							i, BASEINFOITEM_COUNT, llayout_site_base_attribute);
				}
				if(i == 2) {
					//光缆段属性
					reStoreCheckInfos(opticCableCheckInfos, 
							i, OPTICCABLE_COUNT, optic_cable_view);
				}
				if(i == 3) {
					//光路衰耗
					reStoreCheckInfos(opticCheckInfos, 
							i, OPTIC_COUNT, optic_choose_content_view);
				}
				if(i == 4) {
					//设备性能
					reStoreCheckInfos(deviceCheckInfos, 
							i, 2, llayout_site_device);
				}
				// Module 5 is restored with a count of 3, the same value saving passes through
				// BASEINFOITEM_COUNT.
				if(i == 5) {
					//ODFODM配置
					reStoreCheckInfos(odfodmCheckInfos, 
							i, 3, llayout_site_odf_odm);
				}
			}
		}
	}

	/**
	 * 控件初始化控件
	 */
	private void initView() {
		// Title bar menu events are forwarded to clickTitleAction with the menu id. The right menu
		// is set INVISIBLE rather than GONE, so it still takes up its space.
		headerTitleBar = (AmsActionBar)findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.site_check));//标题
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		
		//1.地市属性
		llayout_site_base_attribute = (LinearLayout)findViewById(R.id.llayout_site_base_attribute);
		//1.地市属性标题布局
		rlayout_site_baseattr_titleinfo = (RelativeLayout)findViewById(R.id.rlayout_site_base_attribute_info);
		//1.地市属性完整信息布局
		rlayout_site_baseattr_choose = (RelativeLayout)findViewById(R.id.site_base_attibute_choose);
		//1.地市属性图标
		iv_site_baseattr_title_icon = (ImageView)findViewById(R.id.iv_site_base_attribute_info_icon);
		// The header row and its icon both route to onClick, which toggles the same collapsible
		// layout for either id.
		rlayout_site_baseattr_titleinfo.setOnClickListener(this);
		iv_site_baseattr_title_icon.setOnClickListener(this);
		
		//3.设备性能
		//3.设备性能标题布局
		rlayout_site_device_titleinfo = (RelativeLayout)findViewById(R.id.rlayout_site_device_info);
		//3.设备性能图标
		iv_site_device_info_icon = (ImageView)findViewById(R.id.iv_site_device_info_icon);
		//3.设备性能完整信息布局
		rlayout_site_device_choose = (RelativeLayout)findViewById(R.id.site_device_choose);
		//3.设备性能内容父亲布局框架
		llayout_site_device = (LinearLayout)findViewById(R.id.llayout_site_device);
		rlayout_site_device_titleinfo.setOnClickListener(this);
		iv_site_device_info_icon.setOnClickListener(this);
		
		//4.ODFODM配置
		//4.ODFODM配置标题布局
		rlayout_site_odf_odm_titleinfo = (RelativeLayout)findViewById(R.id.rlayout_site_odf_odm_info);
		//4.ODF端子架/ODM模块图标
		iv_site_odf_odm_info_icon = (ImageView)findViewById(R.id.iv_site_odf_odm_info_icon);
		//4.ODF端子架/ODM模块完整信息布局
		rlayout_site_odf_odm_choose = (RelativeLayout)findViewById(R.id.site_odf_odm_choose);
		//4.ODF端子架/ODM模块内容父亲布局框架
		llayout_site_odf_odm = (LinearLayout)findViewById(R.id.llayout_site_odf_odm);
		rlayout_site_odf_odm_titleinfo.setOnClickListener(this);
		iv_site_odf_odm_info_icon.setOnClickListener(this);
		
		//optic cable line
		optic_cable_view = (LinearLayout) findViewById(R.id.llayout_optic_cable);
		optic_choose_content_view = (LinearLayout) findViewById(R.id.llayout_optic);
		
	}
	
	/**
	 * 设置控件和tag
	 */
	private void setViewsAndTags() {
		/**
		 * 1.地市基本属性
		 */
		//属性1
		tv_attribute1_label = (TextView)findViewById(R.id.tv_attribute1_label);
		// Tags follow the module_item_role pattern: "1_1_label" means module 1, item 1, label. The
		// group, yes/no buttons, score and remark stars, grade button and remark field of the same
		// item get matching roles.
		tv_attribute1_label.setTag("1_1_label");
		LinearLayout llayout_attr1 = (LinearLayout)findViewById(R.id.llayout_site_base_attibute_choose1);
		// setCheckItemStandardInfoPop binds the label to the item's standard-info string and to
		// the item's row layout.
		setCheckItemStandardInfoPop(tv_attribute1_label, 
				R.string.txt_site_attribute1_standardInfo, llayout_attr1);
		
		rg_attr1 = (RadioGroup)findViewById(R.id.radio_site_attribute_choose1);
		rg_attr1.setTag("1_1_rg");
		rb_attr1_yes = (RadioButton)findViewById(R.id.radio_site_attribute_choose1_yes);
		rb_attr1_yes.setTag("1_1_rb_yes");
		rb_attr1_no = (RadioButton)findViewById(R.id.radio_site_attribute_choose1_no);
		rb_attr1_no.setTag("1_1_rb_no");
		
		tv_score1_star = (TextView)findViewById(R.id.tv_attribute1_score_star);
		tv_score1_star.setTag("1_1_score_star");
		tv_remark1_star = (TextView)findViewById(R.id.tv_attribute1_remark_star);
		tv_remark1_star.setTag("1_1_remark_star");
		btn_atrr1 = (Button)findViewById(R.id.btn_site_attribute_grade1);
		btn_atrr1.setTag("1_1_btn");
		et_attr1_remark = (EditText)findViewById(R.id.et_site_attribute_remarks1);
		et_attr1_remark.setTag("1_1_remark");
		// setCheckItemState receives the item's group, both star labels, the score button, the
		// remark field and the id of that group's "yes" button. Every item below is wired with the
		// same argument order.
		setCheckItemState(rg_attr1, tv_score1_star, tv_remark1_star, btn_atrr1, et_attr1_remark, 
				R.id.radio_site_attribute_choose1_yes);
		LinearLayout llayout_atrr1_score = 
				(LinearLayout)findViewById(R.id.llayout_attr1_score);
		// The score button is bound to a wheel over the 5-point array, placed in
		// llayout_atrr1_score. Items 1_1 and 1_2 use this array.
		setCheckBtnWheelview(btn_atrr1, R.array.check_score_array_5, llayout_atrr1_score);
		
		//属性2
		tv_attribute2_label = (TextView)findViewById(R.id.tv_attribute2_label);
		tv_attribute2_label.setTag("1_2_label");
		LinearLayout llayout_attr2 = (LinearLayout)findViewById(R.id.llayout_site_base_attibute_choose2);
		setCheckItemStandardInfoPop(tv_attribute2_label, 
				R.string.txt_site_attribute2_standardInfo, llayout_attr2);
		
		rg_attr2 = (RadioGroup)findViewById(R.id.radio_site_attribute_choose2);
		rg_attr2.setTag("1_2_rg");
		rb_attr2_yes = (RadioButton)findViewById(R.id.radio_site_attribute_choose2_yes);
		rb_attr2_yes.setTag("1_2_rb_yes");
		rb_attr2_no = (RadioButton)findViewById(R.id.radio_site_attribute_choose2_no);
		rb_attr2_no.setTag("1_2_rb_no");
		
		tv_score2_star = (TextView)findViewById(R.id.tv_attribute2_score_star);
		tv_score2_star.setTag("1_2_score_star");
		tv_remark2_star = (TextView)findViewById(R.id.tv_attribute2_remark_star);
		tv_remark2_star.setTag("1_2_remark_star");
		btn_atrr2 = (Button)findViewById(R.id.btn_site_attribute_grade2);
		btn_atrr2.setTag("1_2_btn");
		et_attr2_remark = (EditText)findViewById(R.id.et_site_attribute_remarks2);
		et_attr2_remark.setTag("1_2_remark");
		setCheckItemState(rg_attr2, tv_score2_star, tv_remark2_star, btn_atrr2, et_attr2_remark,
				R.id.radio_site_attribute_choose2_yes);
		LinearLayout llayout_atrr2_score = 
				(LinearLayout)findViewById(R.id.llayout_attr2_score);
		setCheckBtnWheelview(btn_atrr2, R.array.check_score_array_5, llayout_atrr2_score);
		
		
		//属性3
		tv_attribute3_label = (TextView)findViewById(R.id.tv_attribute3_label);
		tv_attribute3_label.setTag("1_3_label");
		LinearLayout llayout_attr3 = (LinearLayout)findViewById(R.id.llayout_site_base_attibute_choose3);
		setCheckItemStandardInfoPop(tv_attribute3_label, 
				R.string.txt_site_attribute3_standardInfo, llayout_attr3);
		
		rg_attr3 = (RadioGroup)findViewById(R.id.radio_site_attribute_choose3);
		rg_attr3.setTag("1_3_rg");
		rb_attr3_yes = (RadioButton)findViewById(R.id.radio_site_attribute_choose3_yes);
		rb_attr3_yes.setTag("1_3_rb_yes");
		rb_attr3_no = (RadioButton)findViewById(R.id.radio_site_attribute_choose3_no);
		rb_attr3_no.setTag("1_3_rb_no");
		
		tv_score3_star = (TextView)findViewById(R.id.tv_attribute3_score_star);
		tv_score3_star.setTag("1_3_score_star");
		tv_remark3_star = (TextView)findViewById(R.id.tv_attribute3_remark_star);
		tv_remark3_star.setTag("1_3_remark_star");
		btn_atrr3 = (Button)findViewById(R.id.btn_site_attribute_grade3);
		btn_atrr3.setTag("1_3_btn");
		et_attr3_remark = (EditText)findViewById(R.id.et_site_attribute_remarks3);
		et_attr3_remark.setTag("1_3_remark");
		setCheckItemState(rg_attr3, tv_score3_star, tv_remark3_star, btn_atrr3, et_attr3_remark,
				R.id.radio_site_attribute_choose3_yes);
		LinearLayout llayout_atrr3_score = 
				(LinearLayout)findViewById(R.id.llayout_attr3_score);
		// Item 1_3 is scored from the 10-point array, unlike the other two module 1 items.
		setCheckBtnWheelview(btn_atrr3, R.array.check_score_array_10, llayout_atrr3_score);
		
		
		/**
		 * set the optic and optic cable line views
		 */
		setOpticAndOpticCableView();
		setOpticAndOpticCableStandardInfo(R.string.txt_site_optic_cable1_standardInfo,
				R.string.txt_site_optic_cable2_standardInfo,
				0, 0);
		
		setOpticAndOpticCableTotalScores(0, R.array.check_score_array_15, 
				R.array.check_score_array_5, 0);
		
		/**
		 * 3.设备性能1
		 */
		tv_site_device1_label = (TextView)findViewById(R.id.tv_site_device1_label);
		// Device items carry module number 4 in their tags, e.g. "4_1_rg", which matches the
		// module number used when restoring and collecting llayout_site_device.
		tv_site_device1_label.setTag("4_1_label");
		LinearLayout llayout_device1 = (LinearLayout)findViewById(R.id.llayout_site_device_choose1);
		setCheckItemStandardInfoPop(tv_site_device1_label, 
				R.string.txt_site_device1_standardInfo, llayout_device1);
		
		radio_site_device_choose1 = (RadioGroup)findViewById(R.id.radio_site_device_choose1);
		radio_site_device_choose1.setTag("4_1_rg");
		radio_site_device_choose1_yes = (RadioButton)findViewById(R.id.radio_site_device_choose1_yes);
		radio_site_device_choose1_yes.setTag("4_1_rb_yes");
		radio_site_device_choose1_no = (RadioButton)findViewById(R.id.radio_site_device_choose1_no);
		radio_site_device_choose1_no.setTag("4_1_rb_no");
		
		tv_device1_score_star = (TextView)findViewById(R.id.tv_device1_score_star);
		tv_device1_score_star.setTag("4_1_score_star");
		tv_device1_remark_star = (TextView)findViewById(R.id.tv_device1_remark_star);
		tv_device1_remark_star.setTag("4_1_remark_star");
		btn_site_device_grade1 = (Button)findViewById(R.id.btn_site_device_grade1);
		btn_site_device_grade1.setTag("4_1_btn");
		et_site_device_remarks1 = (EditText)findViewById(R.id.et_site_device_remarks1);
		et_site_device_remarks1.setTag("4_1_remark");
		setCheckItemState(radio_site_device_choose1, tv_device1_score_star, tv_device1_remark_star, 
				btn_site_device_grade1, et_site_device_remarks1, R.id.radio_site_device_choose1_yes);
		LinearLayout llayout_device1_score = 
				(LinearLayout)findViewById(R.id.llayout_device1_score);
		// Both device items are scored from the 5-point array.
		setCheckBtnWheelview(btn_site_device_grade1, R.array.check_score_array_5, llayout_device1_score);
		
		/**
		 * 3.设备性能2
		 */
		tv_site_device2_label = (TextView)findViewById(R.id.tv_site_device2_label);
		tv_site_device2_label.setTag("4_2_label");
		LinearLayout llayout_device2 = (LinearLayout)findViewById(R.id.llayout_site_device_choose2);
		setCheckItemStandardInfoPop(tv_site_device2_label, 
				R.string.txt_site_device2_standardInfo, llayout_device2);
		
		radio_site_device_choose2 = (RadioGroup)findViewById(R.id.radio_site_device_choose2);
		radio_site_device_choose2.setTag("4_2_rg");
		radio_site_device_choose2_yes = (RadioButton)findViewById(R.id.radio_site_device_choose2_yes);
		radio_site_device_choose2_yes.setTag("4_2_rb_yes");
		radio_site_device_choose2_no = (RadioButton)findViewById(R.id.radio_site_device_choose2_no);
		radio_site_device_choose2_no.setTag("4_2_rb_no");
		
		tv_device2_score_star = (TextView)findViewById(R.id.tv_device2_score_star);
		tv_device2_score_star.setTag("4_2_score_star");
		tv_device2_remark_star = (TextView)findViewById(R.id.tv_device2_remark_star);
		tv_device2_remark_star.setTag("4_2_remark_star");
		btn_site_device_grade2= (Button)findViewById(R.id.btn_site_device_grade2);
		btn_site_device_grade2.setTag("4_2_btn");
		et_site_device_remarks2= (EditText)findViewById(R.id.et_site_device_remarks2);
		et_site_device_remarks2.setTag("4_2_remark");
		setCheckItemState(radio_site_device_choose2, tv_device2_score_star, tv_device2_remark_star, 
				btn_site_device_grade2, et_site_device_remarks2, R.id.radio_site_device_choose2_yes);
		LinearLayout llayout_device2_score = 
				(LinearLayout)findViewById(R.id.llayout_device2_score);
		setCheckBtnWheelview(btn_site_device_grade2, R.array.check_score_array_5, llayout_device2_score);
		
		/**
		 * 4.ODF端子架/ODM模块配置1
		 */
		tv_site_odfodm1_label = (TextView)findViewById(R.id.tv_site_odf_odm1_label);
		// ODF/ODM items carry module number 5. Items 1 and 2 use the 5-point array and item 3 the
		// 10-point array.
		tv_site_odfodm1_label.setTag("5_1_label");
		LinearLayout llayout_odfodm1 = (LinearLayout)findViewById(R.id.llayout_site_odf_odm_choose1);
		setCheckItemStandardInfoPop(tv_site_odfodm1_label, 
				R.string.txt_site_odf_odm1_standardInfo, llayout_odfodm1);
		
		radio_site_odfodm_choose1 = (RadioGroup)findViewById(R.id.radio_site_odf_odm_choose1);
		radio_site_odfodm_choose1.setTag("5_1_rg");
		radio_site_odfodm_choose1_yes = (RadioButton)findViewById(R.id.radio_site_odf_odm_choose1_yes);
		radio_site_odfodm_choose1_yes.setTag("5_1_rb_yes");
		radio_site_odfodm_choose1_no = (RadioButton)findViewById(R.id.radio_site_odf_odm_choose1_no);
		radio_site_odfodm_choose1_no.setTag("5_1_rb_no");
		
		tv_odfodm1_score_star = (TextView)findViewById(R.id.tv_odf_odm1_score_star);
		tv_odfodm1_score_star.setTag("5_1_score_star");
		tv_odfodm1_remark_star = (TextView)findViewById(R.id.tv_odf_odm1_remark_star);
		tv_odfodm1_remark_star.setTag("5_1_remark_star");
		btn_site_odfodm_grade1 = (Button)findViewById(R.id.btn_site_odf_odm_grade1);
		btn_site_odfodm_grade1.setTag("5_1_btn");
		et_site_odfodm_remarks1 = (EditText)findViewById(R.id.et_site_odf_odm_remarks1);
		et_site_odfodm_remarks1.setTag("5_1_remark");
		setCheckItemState(radio_site_odfodm_choose1, tv_odfodm1_score_star, tv_odfodm1_remark_star, 
				btn_site_odfodm_grade1, et_site_odfodm_remarks1, R.id.radio_site_odf_odm_choose1_yes);
		LinearLayout llayout_odf_odm1_score = 
				(LinearLayout)findViewById(R.id.llayout_odf_odm1_score);
		setCheckBtnWheelview(btn_site_odfodm_grade1, R.array.check_score_array_5, llayout_odf_odm1_score);
		
		/**
		 * 4.ODF端子架/ODM模块配置2
		 */
		tv_site_odfodm2_label = (TextView)findViewById(R.id.tv_site_odf_odm2_label);
		tv_site_odfodm2_label.setTag("5_2_label");
		LinearLayout llayout_odfodm2 = (LinearLayout)findViewById(R.id.llayout_site_odf_odm_choose2);
		setCheckItemStandardInfoPop(tv_site_odfodm2_label, 
				R.string.txt_site_odf_odm2_standardInfo, llayout_odfodm2);
		
		radio_site_odfodm_choose2 = (RadioGroup)findViewById(R.id.radio_site_odf_odm_choose2);
		radio_site_odfodm_choose2.setTag("5_2_rg");
		radio_site_odfodm_choose2_yes = (RadioButton)findViewById(R.id.radio_site_odf_odm_choose2_yes);
		radio_site_odfodm_choose2_yes.setTag("5_2_rb_yes");
		radio_site_odfodm_choose2_no = (RadioButton)findViewById(R.id.radio_site_odf_odm_choose2_no);
		radio_site_odfodm_choose2_no.setTag("5_2_rb_no");
		
		tv_odfodm2_score_star = (TextView)findViewById(R.id.tv_odf_odm2_score_star);
		tv_odfodm2_score_star.setTag("5_2_score_star");
		tv_odfodm2_remark_star = (TextView)findViewById(R.id.tv_odf_odm2_remark_star);
		tv_odfodm2_remark_star.setTag("5_2_remark_star");
		btn_site_odfodm_grade2 = (Button)findViewById(R.id.btn_site_odf_odm_grade2);
		btn_site_odfodm_grade2.setTag("5_2_btn");
		et_site_odfodm_remarks2 = (EditText)findViewById(R.id.et_site_odf_odm_remarks2);
		et_site_odfodm_remarks2.setTag("5_2_remark");
		setCheckItemState(radio_site_odfodm_choose2, tv_odfodm2_score_star, tv_odfodm2_remark_star, 
				btn_site_odfodm_grade2, et_site_odfodm_remarks2, R.id.radio_site_odf_odm_choose2_yes);
		LinearLayout llayout_odf_odm2_score = 
				(LinearLayout)findViewById(R.id.llayout_odf_odm2_score);
		setCheckBtnWheelview(btn_site_odfodm_grade2, R.array.check_score_array_5, llayout_odf_odm2_score);
		
		/**
		 * 4.ODF端子架/ODM模块配置3
		 */
		tv_site_odfodm3_label = (TextView)findViewById(R.id.tv_site_odf_odm3_label);
		tv_site_odfodm3_label.setTag("5_3_label");
		LinearLayout llayout_odfodm3 = (LinearLayout)findViewById(R.id.llayout_site_odf_odm_choose3);
		setCheckItemStandardInfoPop(tv_site_odfodm3_label, 
				R.string.txt_site_odf_odm3_standardInfo, llayout_odfodm3);
		
		radio_site_odfodm_choose3 = (RadioGroup)findViewById(R.id.radio_site_odf_odm_choose3);
		radio_site_odfodm_choose3.setTag("5_3_rg");
		radio_site_odfodm_choose3_yes = (RadioButton)findViewById(R.id.radio_site_odf_odm_choose3_yes);
		radio_site_odfodm_choose3_yes.setTag("5_3_rb_yes");
		radio_site_odfodm_choose3_no = (RadioButton)findViewById(R.id.radio_site_odf_odm_choose3_no);
		radio_site_odfodm_choose3_no.setTag("5_3_rb_no");
		
		tv_odfodm3_score_star = (TextView)findViewById(R.id.tv_odf_odm3_score_star);
		tv_odfodm3_score_star.setTag("5_3_score_star");
		tv_odfodm3_remark_star = (TextView)findViewById(R.id.tv_odf_odm3_remark_star);
		tv_odfodm3_remark_star.setTag("5_3_remark_star");
		btn_site_odfodm_grade3 = (Button)findViewById(R.id.btn_site_odf_odm_grade3);
		btn_site_odfodm_grade3.setTag("5_3_btn");
		et_site_odfodm_remarks3 = (EditText)findViewById(R.id.et_site_odf_odm_remarks3);
		et_site_odfodm_remarks3.setTag("5_3_remark");
		setCheckItemState(radio_site_odfodm_choose3, tv_odfodm3_score_star, tv_odfodm3_remark_star, 
				btn_site_odfodm_grade3, et_site_odfodm_remarks3, R.id.radio_site_odf_odm_choose3_yes);
		LinearLayout llayout_odf_odm3_score = 
				(LinearLayout)findViewById(R.id.llayout_odf_odm3_score);
		setCheckBtnWheelview(btn_site_odfodm_grade3, R.array.check_score_array_10, llayout_odf_odm3_score);
	}
	
	/*
	 * 保存或者提交所有的选择项
	 */
	@Override
	protected void saveOrSubmitCheckItems(boolean isSubmit) throws RuntimeException{
		// A fresh DTO is built on every call. Only what the widgets and the photo attachments hold
		// at this moment ends up in it.
		ResCheckItemsDto resCheckFinalDto = new ResCheckItemsDto();
		
		List<ResSingleCheckItem> baseInfoCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> devicesCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> odfodmCheckItems = new ArrayList<ResSingleCheckItem>();
		List<ResSingleCheckItem> opticCableCheckItems = new ArrayList<>();
		List<ResSingleCheckItem> opticCheckItems = new ArrayList<>();
		List<ResSingleCheckItem> oamServiceCheckItems = new ArrayList<>();
		// Attachments are gathered once and go into the same DTO whether the call saves or
		// submits.
		List<AttachmentDto> attachments = getPhotoAttachments();
		
		//1~5为各检查模块，分别收集每个模块的检查项
		for(int i=1; i<=CHECKMODULE_COUNT; i++) {
			if(i == 1) {
				baseInfoCheckItems = getCheckItemList(isSubmit, 
						i, BASEINFOITEM_COUNT, llayout_site_base_attribute);
			}
			
			if(i == 2) {
				opticCableCheckItems = getCheckItemList(isSubmit, 
						i, OPTICCABLE_COUNT, optic_cable_view);
			}
			
			if(i == 3) {
				opticCheckItems = getCheckItemList(isSubmit, 
						i, OPTIC_COUNT, optic_choose_content_view);
			}
			
			if(i ==4) {
				// Module 4 is collected with count 2, the number of device items on this screen
				// and the same count initData restores with.
				devicesCheckItems = getCheckItemList(isSubmit, 
						i, 2, llayout_site_device);
			}
			
			if(i ==5) {
				// Module 5 is collected with BASEINFOITEM_COUNT, whose value 3 equals the number
				// of ODF/ODM items set up here.
				odfodmCheckItems = getCheckItemList(isSubmit, 
						i, BASEINFOITEM_COUNT, llayout_site_odf_odm);
			}
		}
		
		//设置站点检查结果
		resCheckFinalDto.setResId(objId);
		resCheckFinalDto.setIsFromAMS("是");
		resCheckFinalDto.setResType(ResourceType.SITE.getValue());
		resCheckFinalDto.setBaseProperty(baseInfoCheckItems);
		resCheckFinalDto.setCableSectionProperty(opticCableCheckItems);
		resCheckFinalDto.setOpticProperty(opticCheckItems);
		resCheckFinalDto.setDeviceProperty(devicesCheckItems);
		resCheckFinalDto.setOdfAndOdmProperty(odfodmCheckItems);
		resCheckFinalDto.setAttachments(attachments);
		

		
		// Submitting sends the DTO as JSON, wrapped in a PdaRequest, through resService; it
		// neither writes the local draft nor finishes the screen here. Saving stores only the bare
		// DTO JSON, which is the form initData parses.
		if(isSubmit) {
			//构造请求，并且调用接口
			PdaRequest<ResCheckItemsDto> request = new PdaRequest<ResCheckItemsDto>();
			request.setData(resCheckFinalDto);
			resService.submitCheckItems(resService.getGsonInstance().toJson(request));
		}else {
			// The old draft row for objId is deleted before inserting, so the next restore reads
			// only the newest save. If the insert then fails, the previous draft has already been
			// removed.
			dbHelper.deleteCheckInfoByResId(objId);
			boolean isSuccess = dbHelper.insertResIdAndCheckInfoStr(objId, resService.getGsonInstance()
					.toJson(resCheckFinalDto));
			// The screen closes only after a successful insert. On failure it stays open with the
			// entered answers still on screen, and only a short message is shown.
			if(isSuccess) {
				shortMessage(getString(R.string.msg_sysparams_config_success));
				finish();
			}else {
				shortMessage(getString(R.string.msg_sysparams_config_fail));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each collapsible section has two ids, its header row and its icon, and both map to one
		// showOrHiddenView call. Clicks from any other view fall to default and do nothing.
		switch(v.getId()) {
		//1.基础属性
		case R.id.rlayout_site_base_attribute_info:
			showOrHiddenView(rlayout_site_baseattr_choose, iv_site_baseattr_title_icon);
			break;
		case R.id.iv_site_base_attribute_info_icon:
			showOrHiddenView(rlayout_site_baseattr_choose, iv_site_baseattr_title_icon);
			break;
		//3.设备性能
		case R.id.rlayout_site_device_info:
			showOrHiddenView(rlayout_site_device_choose, iv_site_device_info_icon);
			break;
		case R.id.iv_site_device_info_icon:
			showOrHiddenView(rlayout_site_device_choose, iv_site_device_info_icon);
			break;
		//4.ODFODM配置
		case R.id.rlayout_site_odf_odm_info:
			showOrHiddenView(rlayout_site_odf_odm_choose, iv_site_odf_odm_info_icon);
			break;
		case R.id.iv_site_odf_odm_info_icon:
			showOrHiddenView(rlayout_site_odf_odm_choose, iv_site_odf_odm_info_icon);
			break;
		default:
			break;
		}
	}
}
