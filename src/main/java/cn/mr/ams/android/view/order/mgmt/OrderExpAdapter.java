/*
 * Feeds an ExpandableListView with one group per entry of formFieldSet, where each group has a
 * single child panel showing work order and processing step data: fixed base info forms, business
 * forms built at runtime and, for quality orders, scoring items. getChildView builds each panel
 * once, caches it in layoutGroup under its group title, and refreshes it on later calls.
 * Background threads fill the shared attachment lists in mapAttachMgmt, and a service reply fills
 * the next-step choices. Callers set mapAttachMgmt (required), the click listener and the step
 * config before the first child is drawn. They later collect the edited values through
 * getOrderValue or getQualityValue, which read back from the cached panels.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepDataInfo;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldSet;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderBaseData;
import cn.mr.ams.android.dto.webgis.order.orderconfigdata.data.OrderDataInfo;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.config.StepBaseConfig;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepBaseData;
import cn.mr.ams.android.dto.webgis.order.stepconfigdata.data.StepDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.orderconfigdata.data.QualityOrderDataInfo;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QuaTempCategoryDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QuaTempItemDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QualityTemplateConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.stepconfigdata.data.QualityStepDataInfo;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.quality.QualityLayoutWrapper;
import cn.mr.ams.android.view.order.quality.QualityOperationActivity;
import cn.mr.ams.android.view.order.quality.QualityScoreActivity;
import cn.mr.ams.android.webservice.AttachMgmtService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.popselected.PopListAdapter;
import cn.mr.ams.android.widget.popselected.PopupWindowHelper;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：默认环节处理界面的扩展列表适配器
 */
public class OrderExpAdapter extends BaseExpandableListAdapter {
	
	/** 基本信息的标题:工单基本信息 **/
	public static final String ORDER_BASEINFO_TITLE = "工单基本信息";
	/** 基本信息的标题:工单业务信息 **/
	public static final String ORDER_BUZINFO_TITLE = "工单业务信息";
	/** 基本信息的标题:环节基本信息 **/
	public static final String STEP_BASEINFO_TITLE = "环节基本信息";
	/** 基本信息的标题:环节业务信息 **/
	public static final String STEP_BUZINFO_TITLE = "环节业务信息";

	/** 工单基本信息的图片管理 **/
	public static final String TAG_ORDER_BASE_IMAGE_MGMT = "工单基本信息的图片管理";
	/** 工单基本信息的录音管理 **/
	public static final String TAG_ORDER_BASE_RECORD_MGMT = "工单基本信息的录音管理";
	/** 工单基本信息的其他附件管理 **/
	public static final String TAG_ORDER_BASE_ATTACH_MGMT = "工单基本信息的其他附件管理";
	
	/** 环节基本信息的图片管理 **/
	public static final String TAG_STEP_BASE_IMAGE_MGMT = "环节基本信息的图片管理";
	/** 环节基本信息的录音管理 **/
	public static final String TAG_STEP_BASE_RECORD_MGMT = "环节基本信息的录音管理";
	
	/** 工单业务信息的图片管理 **/
	public static final String TAG_ORDER_IMAGE_MGMT = "工单业务信息的图片管理";
	/** 工单业务信息的录音管理 **/
	public static final String TAG_ORDER_RECORD_MGMT = "工单业务信息的录音管理";
	/** 工单业务信息的其他附件管理 **/
	public static final String TAG_ORDER_ATTACH_MGMT = "工单业务信息的其他附件管理";

	/** 环节业务信息的图片管理 **/
	public static final String TAG_STEP_IMAGE_MGMT = "环节业务信息的图片管理";
	/** 环节业务信息的录音管理 **/
	public static final String TAG_STEP_RECORD_MGMT = "环节业务信息的录音管理";
	/** 环节业务信息的其他附件管理 **/
	public static final String TAG_STEP_ATTACH_MGMT = "环节业务信息的其他附件管理";
	/** 环节基本信息的其他附件管理 **/
	public static final String TAG_STEP_BASE_ATTACH_MGMT = "环节基本信息其他附件管理";

	/**
	 * Group definitions, where group position i uses entry i. The entry's title selects both the
	 * cached panel in layoutGroup and which data set fills it. getGroupCount returns 0 while this
	 * is null.
	 */
	private List<BuzFormFieldSet> formFieldSet;
	/**
	 * listNextStep holds the display texts in reply order, and mapNextStepId maps each text back
	 * to its id. Both are replaced together when a LIST_NEXT_STEPS reply arrives, and both stay
	 * null until then.
	 */
	private List<String> listNextStep; // 列表——下一步环节
	private Map<String, Long> mapNextStepId;  // 下一步环节的id
	private OrderBaseData orderBaseData;  // 工单基本数据
	private StepBaseData stepBaseData;  // 环节基本数据
	private List<BuzFormData> orderBuzData;  // 工单业务数据
	private List<BuzFormData> stepBuzData;  // 环节业务数据
	private StepBaseConfig stepBaseConfig;  // 环节配置数据
	/**
	 * Kept in a field so the item click handler built in initPopSelectView can hide the popup that
	 * was shown.
	 */
	private PopupWindow mPopupWindow;
	private Long orderId;  // 工单id
	private Long curStepId;  // 当前处理环节id
	
	/**
	 * These four ids are recorded from layoutWrapper right after a business panel is built. They
	 * stay 0 until initOrderBuzLayout runs for that group, and the is...WidgetId checks compare
	 * field ids against them.
	 */
	private long orderImageWidgetId; //工单业务信息模块的图片管理的icon
	private long orderRecordWidgetId;  //工单业务信息模块的录音管理的icon
	private long stepImageWidgetId;  //环节业务信息模块的图片管理的icon
	private long stepRecordWidgetId;  //环节业务信息模块的录音管理的icon
	/**
	 * mNextStepText and mStepRemark are assigned only when the step config shows those rows. While
	 * they are null, getNextStepId returns null and getOrderValue leaves the remark unchanged.
	 */
	private Button mNextStepText;
	private EditText mStepRemark;  // 环节记录
	private String curStepStatus;  // 环节状态
	/**
	 * Keyed by the TAG_* constants and shared by the attachment query threads, the count labels,
	 * getOrderValue and, through the button tags, the click listener. This class never creates the
	 * map; getChildView puts lists into it, so setMapAttachMgmt must be called before the first
	 * child is drawn.
	 */
	private Map<String, ArrayList<AttachmentFile>> mapAttachMgmt; // 语音管理、图片管理等附件的集合
	private View.OnClickListener onClickListener;
	private Context mContext;
	AttachMgmtService attachService;
	private LayoutInflater mLayoutInflater;
	/**
	 * Panel cache keyed by group title. Each panel is inflated once and then reused, so widgets
	 * keep what the user typed when a group is collapsed and reopened, and getOrderValue can read
	 * values back from it.
	 */
	private HashMap<String, View> layoutGroup;
	private DynamicLayoutWrapper layoutWrapper;
	private QualityLayoutWrapper qualityWrapper;
	private QualityOrderDataInfo qualityOrderDataInfo;
	private QualityStepDataInfo qualityStepDataInfo;
	/**
	 * Defaults to true, which makes setFormEditable do nothing until setIsPartFinished(false) is
	 * called.
	 */
	private boolean isPartFinished = true;//此环节是否 已处理 未处理完成
	/** 返回点检的参数：点检开始还是结束 **/
	private String paramCarePatrol = null;
	
	// 质检标准的项
	private Map<QuaTempCategoryDto, List<QuaTempCategoryDto>> mapOrderCategoryDto; // 质检信息-工单业务信息
	/**
	 * Both maps are filled only by the quality constructor through mergeCategoryDto. Each maps a
	 * top-level category to its own entry (when it has items) followed by its direct children. In
	 * the general constructor they stay null.
	 */
	private Map<QuaTempCategoryDto, List<QuaTempCategoryDto>> mapStepCategoryDto; // 质检信息-环节业务信息
	private List<QuaTempCategoryDto> listOrderBuzTempCategory; // 质检数据列表-工单业务
	private List<QuaTempCategoryDto> listStepBuzTempCategory; // 质检数据列表-环节业务

	/** 质检信息相应结果，根据requestCode判断相应groupPosition **/
	public static final int QUALITY_SCORE_ORDER_REQUEST_CODE = 0x100;
	public static final int QUALITY_SCORE_STEP_REQUEST_CODE = 0x101;

	/**
	 * A single HolderView is filled by the init methods and set as the tag of every cached child
	 * panel, so all panels point to this same object. Its layoutPanel is overwritten each time a
	 * new business panel is built. getGroupView uses a separate local HolderView of its own.
	 */
	HolderView holder = new HolderView();
	
	/**
	 * 扩展列表单个子窗体的holder
	 */
	final class HolderView{
		
		EditText etOrderAreaname;  // 工单所属区域
		EditText etOrderCode;  // 工单编号
		LinearLayout layoutEoms;  // EOMS编号布局
		EditText etOrderEomsCode;  // EOMS编号
		EditText etOrderCreatorName;  // 工单创建人
		EditText etOrderCreatorMobile;  // 工单创建人电话
		EditText etOrderCreatorOrgName;  // 创建人所属部门
		EditText etOrderTitle; // 告警名称
		EditText etOrderUrgencyDegree;  // 工单等级
		EditText etOrderSpecify;  // 专业类型
		EditText etOrderCreateTime;  // 开单时间-工单
		EditText etOrderHandleTime;  // 完成时限-工单
		EditText etOrderRemark; // 工单备注
		Button etKnowledgeUrl; //操作指导
		EditText etStepName; // 节点名称
		EditText etStepHandlerOrg;  // 处理部门
		EditText etStepHandlerName;  // 处理人
		EditText etStepHandlerMobile;  // 处理人电话
		EditText etStepAcceptTime;  // 分派时间-环节
		EditText etStepNextExecutor; // 下一处理人
		EditText etStepRemark; // 环节记录
		Button etNextStep;  // 下一步环节
		Button btnHistoryStep; // 查看历史记录
		EditText etStartTime;	//出发时间-环节
		EditText etReachTime;	//到达时间-环节
		TextView tvOrderRemakLabel;  // 工单记录
		TextView tvStepRemarkLabel;  // 环节记录
		TextView tvStepRemarkStar;  // 环节记录后面的*号（若为必填项）
		TextView tvGroupTitle;
		TextView tvOrderBuzImageNum; // 工单业务附件的图片数量 
		TextView tvOrderBuzRecordNum; // 工单业务附件的录音数量 
		TextView tvStepBuzImageNum; // 环节业务附件的图片数量 
		TextView tvStepBuzRecordNum; // 环节业务附件的录音数量 
		
		TextView tvOrderBaseImageNum; // 工单基本信息附件的图片数量 
		TextView tvOrderBaseRecordNum; // 工单基本信息附件的录音数量 

		TextView tvStepBaseImageNum; // 环节基本信息附件的图片数量 
		TextView tvStepBaseRecordNum; // 环节基本信息附件的录音数量 
		
		RelativeLayout rlOrderBaseImage; //工单基本信息的图片管理
		RelativeLayout rlOrderBaseRecord; //工单基本信息的录音管理
		RelativeLayout rlOrderBaseAttach; //工单基本信息的其他附件管理
		ImageButton imgbOrderBaseImage;
		ImageButton imgbOrderBaseRecord;
		ImageButton imgbOrderBaseAttach;
		
		RelativeLayout rlStepBaseImage; //环节基本信息的图片管理
		RelativeLayout rlStepBaseRecord; //环节基本信息的录音管理
		RelativeLayout rlStepBaseAttach; //环节基本信息的其他附件管理
		ImageButton imgbStepBaseImage;
		ImageButton imgbStepBaseRecord;
		ImageButton imgbStepBaseAttach;
		
		EditText etPatrolPointName; // 巡检点名称
		EditText etPatrolPointOrg; // 巡检点所属组织
		LinearLayout llOrderPatrolPointOrg;
		EditText etPatrolPointType; // 巡检点类型
		LinearLayout layoutOrderRemark;  // 布局：工单基本信息-记录
		LinearLayout layoutStepBaseRemark;  // 环节基本信息-记录
		LinearLayout layoutNextStep;  // 布局：环节信息-下一步环节
		LinearLayout layoutKnowledgeUrl; //布局：操作指导
		LinearLayout layoutRecordTime;  // 布局：环节信息-出发到达时间这条数据
		LinearLayout layoutPanel;
		ImageView imGroupIcon;
		EditText etOrderCurtType; // 设备类型
		LinearLayout llOrderCurtType;
		EditText etAccidentHandlerName; // 告警处理人
		LinearLayout llAccidentHandlerName;
	}
	
	/**
	 * 质检工单构造函数
	 * @param mContext
	 * @param formFieldSet
	 * @param qualityOrderConfig
	 * @param qualityStepConfig
	 * @param qualityOrderDataInfo
	 * @param qualityStepDataInfo
	 */
	public OrderExpAdapter(Context mContext, List<BuzFormFieldSet> formFieldSet, QualityTemplateConfig qualityOrderConfig, 
						QualityTemplateConfig qualityStepConfig, 
						QualityOrderDataInfo qualityOrderDataInfo,
						QualityStepDataInfo qualityStepDataInfo) {
		
		this.mContext = mContext;
		attachService = new AttachMgmtService(this.mContext);	
		this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutGroup = new HashMap<String, View>();
		layoutWrapper = new DynamicLayoutWrapper(this.mContext);
		// qualityWrapper is created only in this constructor. The general constructor leaves it
		// null, which turns off every quality branch in initQualityBuzlayout and
		// setQualityScoreListener.
		qualityWrapper = new QualityLayoutWrapper(this.mContext);
		setFormFieldSet(formFieldSet);
		this.qualityOrderDataInfo = qualityOrderDataInfo;
		this.qualityStepDataInfo = qualityStepDataInfo;
		// The order and step data are unwrapped from the quality wrappers. A null wrapper or null
		// inner info leaves the matching base and business fields null, and the base panels then
		// show their layout defaults.
		if (null != qualityOrderDataInfo) {
			OrderDataInfo orderDataInfo = qualityOrderDataInfo.getOrderDataInfo();
			if (null != orderDataInfo) {
				setOrderBaseData(orderDataInfo.getOrderBaseData());
				setOrderBuzData(orderDataInfo.getBuzFormDatas());
			}
		}
		if (null != qualityStepDataInfo) {
			StepDataInfo stepDataInfo = qualityStepDataInfo.getStepDataInfo();
			if (null != stepDataInfo) {
				setStepBaseData(stepDataInfo.getStepBaseData());
				setStepBuzData(stepDataInfo.getBuzFormDatas());
			}
		}
		
		// The maps are created before merging, so with a null config they stay empty rather than
		// null, and setQualityView receives an empty map.
		mapOrderCategoryDto = new LinkedHashMap<QuaTempCategoryDto, List<QuaTempCategoryDto>>();
		mapStepCategoryDto = new LinkedHashMap<QuaTempCategoryDto, List<QuaTempCategoryDto>>();
		if (null != qualityOrderConfig) {
			listOrderBuzTempCategory = qualityOrderConfig.getQuaTemCategorys();
		}
		if (null != qualityStepConfig) {
			listStepBuzTempCategory = qualityStepConfig.getQuaTemCategorys();
		}
		mergeCategoryDto(listOrderBuzTempCategory, mapOrderCategoryDto);
		mergeCategoryDto(listStepBuzTempCategory, mapStepCategoryDto);
	}

	/**
	 * 根据listBuzTempCategory的子项归并listBuzTempCategory的父项
	 * @param listBuzTempCategory
	 * @param mapBuzCategory
	 */
	private void mergeCategoryDto(List<QuaTempCategoryDto> listBuzTempCategory, Map<QuaTempCategoryDto, List<QuaTempCategoryDto>> mapBuzCategory) {
		// Sorts the caller's list in place by the categories' natural ordering, so the
		// LinkedHashMap keeps level-1 entries in that sorted order. For example, A(level 1, id 5,
		// no items), B(parent 5), C(parent 5) and D(level 1, id 7, with items) give A→[B, C] and
		// D→[D].
		if (null != listBuzTempCategory) {
			Collections.sort(listBuzTempCategory);
			for (QuaTempCategoryDto onegoryDto : listBuzTempCategory) {
				if (1 == onegoryDto.getLevel()) {
					List<QuaTempCategoryDto> tempCategoryDto = new ArrayList<QuaTempCategoryDto>();
					if (null != onegoryDto.getQuaItems()) {
						tempCategoryDto.add(onegoryDto);
					}
					for (QuaTempCategoryDto goryDto : listBuzTempCategory) {
						if (null != goryDto.getParentTemCategoryId()) {
							// Only direct children are collected: a category whose parent is
							// itself a child is added to no list. getDataId and the parent id are
							// unboxed here, so a level-1 entry with a null dataId would throw.
							if (onegoryDto.getDataId().longValue() == goryDto.getParentTemCategoryId().longValue()) {
								tempCategoryDto.add(goryDto);
							}
						}
					}
					mapBuzCategory.put(onegoryDto, tempCategoryDto);
				}
			}
		}
	}
	
	/**
	 * 一般工单构造函数
	 * @param mContext
	 * @param formFieldSet
	 * @param orderDataInfo
	 * @param stepDataInfo
	 */
	public OrderExpAdapter(Context mContext, List<BuzFormFieldSet> formFieldSet, OrderDataInfo orderDataInfo,
			StepDataInfo stepDataInfo){
		
		// No qualityWrapper is created here, and the category maps stay null, so this adapter
		// shows only base and business forms.
		this.mContext = mContext;
		attachService = new AttachMgmtService(this.mContext);	
		this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutGroup = new HashMap<String, View>();
		layoutWrapper = new DynamicLayoutWrapper(this.mContext);
		setFormFieldSet(formFieldSet);
		if (null != orderDataInfo){
			setOrderBaseData(orderDataInfo.getOrderBaseData());
			setOrderBuzData(orderDataInfo.getBuzFormDatas());
		}
		if (null != stepDataInfo ){
			setStepBaseData(stepDataInfo.getStepBaseData());
			setStepBuzData(stepDataInfo.getBuzFormDatas());
		}
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Children and groups are identified only by position; the child view is found in layoutGroup
	 * by group title, not through these ids.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 获取子条目的布局，子条目均是同样的布局
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Every call first makes sure both base info panels exist and refreshes them, then returns
		// the panel cached for this group's title. A group titled like a base title finds its base
		// panel in the third lookup, while any other title gets a business panel inflated from
		// layout_panel. convertView is not used because panels are cached here.
		View view;
		
		// 工单基本信息布局
		if (layoutGroup.containsKey(ORDER_BASEINFO_TITLE)) {
			view = layoutGroup.get(ORDER_BASEINFO_TITLE);
			holder = (HolderView)view.getTag();
		} else {
			view = mLayoutInflater.inflate(R.layout.order_base_info, null);
			initOrderBaseLayout(view);
			// Fresh lists are put into the map before the thread starts, so the thread and the
			// count labels share the same lists. The files arrive later, so counts shown on this
			// first call may be 0 and appear on a later call.
			mapAttachMgmt.put(TAG_ORDER_BASE_IMAGE_MGMT, new ArrayList<AttachmentFile>());
			mapAttachMgmt.put(TAG_ORDER_BASE_RECORD_MGMT, new ArrayList<AttachmentFile>());
			mapAttachMgmt.put(TAG_ORDER_BASE_ATTACH_MGMT, new ArrayList<AttachmentFile>());
			new Thread(new Runnable() {  // 执行查询附件的线程
				
				@Override
				public void run() {
					attachService.findAttachFiles(orderBaseData.getAttachmentPacketId(),
							mapAttachMgmt.get(TAG_ORDER_BASE_IMAGE_MGMT), mapAttachMgmt.get(TAG_ORDER_BASE_RECORD_MGMT),
							mapAttachMgmt.get(TAG_ORDER_BASE_ATTACH_MGMT));
				}
			}).start();
			// The tag lets later calls restore holder, which here is the same shared object.
			view.setTag(holder);
			layoutGroup.put(ORDER_BASEINFO_TITLE, view);
		}
		// Runs on every call, not only on the first build, so changes to orderBaseData and
		// attachment counts gathered since the last draw appear whenever a child is drawn.
		setOrderBaseLayoutData();
		
		// 环节基本信息布局
		if (layoutGroup.containsKey(STEP_BASEINFO_TITLE)) {
			view = layoutGroup.get(STEP_BASEINFO_TITLE);
			holder = (HolderView)view.getTag();
		} else {
			view = mLayoutInflater.inflate(R.layout.order_basestep_info, null);
			initStepBaseLayout(view);
			// Same pattern as the order base block. The query is skipped when stepBaseData is
			// null.
			mapAttachMgmt.put(TAG_STEP_BASE_IMAGE_MGMT, new ArrayList<AttachmentFile>()); // 本地路径
			mapAttachMgmt.put(TAG_STEP_BASE_RECORD_MGMT, new ArrayList<AttachmentFile>());
			mapAttachMgmt.put(TAG_STEP_BASE_ATTACH_MGMT, new ArrayList<AttachmentFile>());
			new Thread(new Runnable() {  // 执行查询附件的线程
				
				@Override
				public void run() {
					if (null != stepBaseData) {
						attachService.findAttachFiles(stepBaseData.getStepImagePacketId(), mapAttachMgmt.get(TAG_STEP_BASE_IMAGE_MGMT), mapAttachMgmt.get(TAG_STEP_BASE_RECORD_MGMT),
								mapAttachMgmt.get(TAG_STEP_BASE_ATTACH_MGMT));
					}
				} 
			}).start();
			view.setTag(holder);
			layoutGroup.put(STEP_BASEINFO_TITLE, view);
		}
		setStepBaseLayoutData();
		
		// 业务布局：工单业务信息和环节业务信息
		String groupTitle = formFieldSet.get(groupPosition).getTitle();
		if (layoutGroup.containsKey(groupTitle)) {
			view = layoutGroup.get(groupTitle);
			holder = (HolderView)view.getTag();
		} else {
			view = mLayoutInflater.inflate(R.layout.layout_panel, null);
			// layoutPanel is set before the two init calls because both add their widgets into
			// holder.layoutPanel.
			holder.layoutPanel = (LinearLayout) view.findViewById(R.id.order_layout_panel_content);
			initOrderBuzLayout(groupPosition, view, groupTitle);
			initQualityBuzlayout(groupPosition, view, groupTitle);
			view.setTag(holder);
			layoutGroup.put(groupTitle, view);
			
			// Values are filled only on the first build. Later calls reuse the cached panel and so
			// keep whatever the user has entered.
			setOrderBuzLayoutData(groupTitle);
		}
		// Both are applied on every call. The score listener set here replaces the one from the
		// previous call, so it carries the latest groupTitle.
		setFormEditable(groupPosition);
		setQualityScoreListener(groupTitle);
		
		return view;
	}

	/**
	 * 设置表单是否可以编辑
	 * @param groupPosition
	 */
	private void setFormEditable(int groupPosition) {
		// For example, with isPartFinished false and any status other than 待处理, the 工单业务信息 group
		// with forms [read-only, editable] calls renderEditable once, when the second form is
		// reached. If isPartFinished is true, or the status is 待处理, nothing changes.
		String groupTitle = formFieldSet.get(groupPosition).getTitle();
		
		// 非部分处理且非待处理的环节，遍历查询业务表单是否可编辑
		if (!isPartFinished && !"待处理".equals(curStepStatus)) {
			// layoutGroup always holds groupTitle at this point, because getChildView caches the
			// panel before calling this method.
			LinearLayout layoutPanel = (LinearLayout) layoutGroup.get(groupTitle).findViewById(R.id.order_layout_panel_content);
			
			// 先判断在哪个组，再判断每个组里面的业务表单是否可以编辑
			if (ORDER_BUZINFO_TITLE.equals(groupTitle) && null != orderBuzData) {
				for (BuzFormData buzData : orderBuzData) {
					if (buzData.isEditable()) {
						try {
							// renderEditable applies to the whole field set of the group, not to
							// the one form, so the break stops it from being applied again for
							// later editable forms.
							layoutWrapper.renderEditable(layoutPanel, formFieldSet.get(groupPosition));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
			// 注意此处可能为空！！！
			if (STEP_BUZINFO_TITLE.equals(groupTitle) && null != stepBuzData) {
				for (BuzFormData buzData : stepBuzData) {
					if (buzData.isEditable()) {
						try {
							layoutWrapper.renderEditable(layoutPanel, formFieldSet.get(groupPosition));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * 设置质检信息的值(进入到详细页面显示数据库中获取的值)
	 * @param groupTitle 
	 */
	public void setBuzQualityValue(String groupTitle) {
		// Fills holder.layoutPanel, the panel built most recently. initQualityBuzlayout calls this
		// right after building that panel, so it matches groupTitle at that moment. The quality
		// data info for that title must be non-null.
		if (ORDER_BUZINFO_TITLE.equals(groupTitle)) {
			qualityWrapper.setValue(holder.layoutPanel, qualityOrderDataInfo.getQuaInstanceItems());
		}
		
		if (STEP_BUZINFO_TITLE.equals(groupTitle)) {
			qualityWrapper.setValue(holder.layoutPanel, qualityStepDataInfo.getQuaInstanceItems());
		}
	}
	
	public void setBuzQualityValue(String groupTitle, List<QualityInsItemDto> listQuaIns) {
		// Looks the panel up by title, so the right panel is updated even when holder.layoutPanel
		// points at another one. It falls back to holder.layoutPanel before the panel exists.
		// Storing the list on the data info makes getQualityValue return the new scores.
		LinearLayout layoutPanel = layoutGroup.containsKey(groupTitle) ? (LinearLayout) layoutGroup
				.get(groupTitle).findViewById(R.id.order_layout_panel_content) : holder.layoutPanel;
		if (ORDER_BUZINFO_TITLE.equals(groupTitle)) {
			qualityOrderDataInfo.setQuaInstanceItems(listQuaIns);
			qualityWrapper.setValue(layoutPanel, listQuaIns);
		}
		
		if (STEP_BUZINFO_TITLE.equals(groupTitle)) {
			qualityStepDataInfo.setQuaInstanceItems(listQuaIns);
			qualityWrapper.setValue(layoutPanel, listQuaIns);
		}
	}
	
	/**
	 * 添加质检项的打分布局的监听事件
	 * @param groupTitle
	 */
	public void setQualityScoreListener(final String groupTitle) {
		if(null != qualityWrapper) {
			qualityWrapper.setOnQualityItemScoreListener(new QualityLayoutWrapper.OnQualityItemScoreListener() {
				
				@Override
				public void recordScore(View v, QuaTempItemDto itemDto) {
					// The instance item is read from the clicked score row's tag. It stays null
					// when the view is not a LinearLayout or has no tag, and QualityScoreActivity
					// then receives a null extra.
					QualityInsItemDto insItemDto = null;
					if (v instanceof LinearLayout) {
						LinearLayout scoreLayout = (LinearLayout) v;
						insItemDto = (QualityInsItemDto) scoreLayout.getTag(R.id.tag_quality_instance);
					}
					// 如果质检数据的可编辑都为true，则此时才可编辑
					boolean isEditable = false;
					if (null != getQualityOrderDataInfo()) {
						isEditable = getQualityOrderDataInfo().isQualityEditable() && (!"待处理".equals(curStepStatus));
					}
					// One listener is shared by both panels and replaced on every getChildView
					// call, so the captured groupTitle may belong to the other panel. The title is
					// therefore derived from where the clicked view actually sits.
					String panelTitle = findPanelTitle(v, groupTitle);
					// Stays 0 when the view lies in neither business panel.
					int requestCode = 0;
					if (ORDER_BUZINFO_TITLE.equals(panelTitle)) {
						requestCode = QUALITY_SCORE_ORDER_REQUEST_CODE;
					}
					if (STEP_BUZINFO_TITLE.equals(panelTitle)) {
						requestCode = QUALITY_SCORE_STEP_REQUEST_CODE;
					}
					Intent intent = new Intent(mContext, QualityScoreActivity.class);
					intent.putExtra("quality_editable", isEditable);
					intent.putExtra("quality_item_tem", itemDto);
					intent.putExtra("quality_item_ins", insItemDto);
					// The activity is started only when the context is a QualityOperationActivity,
					// so the result comes back to it. In any other context a tap does nothing.
					if (mContext instanceof QualityOperationActivity) {
						QualityOperationActivity act = (QualityOperationActivity) mContext;
						act.startActivityForResult(intent, requestCode);
					}
				}
			});
		}
	}

	/**
	 * 根据点击的控件所在的面板确定业务标题
	 */
	private String findPanelTitle(View v, String defaultTitle) {
		// Walks up the parent chain, comparing by identity with the cached panel roots. getParent
		// returns a ViewParent, so the loop stops at null or at the first parent that is not a
		// View. For example, a score row inside the step panel reaches
		// layoutGroup.get(STEP_BUZINFO_TITLE) and returns that title.
		for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
			if (p == layoutGroup.get(ORDER_BUZINFO_TITLE)) return ORDER_BUZINFO_TITLE;
			if (p == layoutGroup.get(STEP_BUZINFO_TITLE)) return STEP_BUZINFO_TITLE;
		}
		return defaultTitle;
	}

	/**
	 * 初始化质检布局
	 * @param groupPosition
	 * @param convertView
	 * @param groupTitle
	 */
	private void initQualityBuzlayout(int groupPosition, View convertView, String groupTitle) {
		// 动态添加质检记录布局和评分
		if (null != qualityWrapper) {
			// Each business title gets its own category map. An exception from setQualityView is
			// printed, and values are still filled below. For titles other than the two business
			// ones, only setBuzQualityValue runs, and it matches neither title.
			if (ORDER_BUZINFO_TITLE.equals(groupTitle)) {
				try {
					qualityWrapper.setQualityView(holder.layoutPanel, mapOrderCategoryDto);
				} catch (UnsupportedValueException e) {
					e.printStackTrace();
				} catch (UnsupportedWidgetException e) {
					e.printStackTrace();
				}
			}
			if (STEP_BUZINFO_TITLE.equals(groupTitle)) {
				try {
					qualityWrapper.setQualityView(holder.layoutPanel, mapStepCategoryDto);
				} catch (UnsupportedValueException e) {
					e.printStackTrace();
				} catch (UnsupportedWidgetException e) {
					e.printStackTrace();
				}
			}
			setBuzQualityValue(groupTitle);
		}
	}


	/**
	 * 初始化工单业务信息/环节业务信息的布局
	 * @param groupPosition
	 * @param convertView
	 */
	private void initOrderBuzLayout(int groupPosition, View convertView, String groupTitle) {
		
		// addGroupView creates the widgets for the field set and renderValue fills them. An
		// exception from either skips the rest of this try, but the button wiring below still
		// runs.
		try {
			layoutWrapper.addGroupView(holder.layoutPanel, formFieldSet.get(groupPosition), getOrderId());
			layoutWrapper.renderValue(holder.layoutPanel, formFieldSet.get(groupPosition), getOrderId());
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		} catch (UnsupportedWidgetException e) {
			e.printStackTrace();
		}
		
		// The buttons are searched in the whole panel view, and findViewById returns the first
		// match, so at most one image button and one record button per panel are wired.
		ImageButton imageMgmt = (ImageButton) convertView.findViewById(R.id.imgb_common_image_mgmt);
		ImageButton recordMgmt = (ImageButton) convertView.findViewById(R.id.imgb_common_record_mgmt);
		if (null != imageMgmt) {
			imageMgmt.setOnClickListener(onClickListener);
			if (ORDER_BUZINFO_TITLE.equals(groupTitle)) {
				// getImageMgmtWidgetId is read right after addGroupView, so it reflects the field
				// set just added to this panel.
				setOrderImageWidgetId(layoutWrapper.getImageMgmtWidgetId()); // 找到工单业务信息模块图片管理的ID
				// The tag tells the shared onClickListener which attachment list in mapAttachMgmt
				// the button manages.
				imageMgmt.setTag(TAG_ORDER_IMAGE_MGMT);
				holder.tvOrderBuzImageNum = (TextView) convertView.findViewById(R.id.tv_common_image_num);
			} else if (STEP_BUZINFO_TITLE.equals(groupTitle)) {
				setStepImageWidgetId(layoutWrapper.getImageMgmtWidgetId()); // 找到环节业务信息模块图片管理的ID
				imageMgmt.setTag(TAG_STEP_IMAGE_MGMT);
				holder.tvStepBuzImageNum = (TextView) convertView.findViewById(R.id.tv_common_image_num);
			}
		}
		if (null != recordMgmt) {
			recordMgmt.setOnClickListener(onClickListener);
			if (ORDER_BUZINFO_TITLE.equals(groupTitle)) {
				setOrderRecordWidgetId(layoutWrapper.getRecordMgmtWidgetId()); // 找到工单业务信息模块录音管理的ID
				recordMgmt.setTag(TAG_ORDER_RECORD_MGMT);
				holder.tvOrderBuzRecordNum = (TextView) convertView.findViewById(R.id.tv_common_record_num);
			} else if (STEP_BUZINFO_TITLE.equals(groupTitle)) { 
				setStepRecordWidgetId(layoutWrapper.getRecordMgmtWidgetId()); // 找到环节业务信息模块录音管理的ID
				recordMgmt.setTag(TAG_STEP_RECORD_MGMT);
				holder.tvStepBuzRecordNum = (TextView) convertView.findViewById(R.id.tv_common_record_num);
			}
		}
	}

	/**
	 * 设置工单业务信息/环节业务信息的数据
	 */
	private void setOrderBuzLayoutData(String groupTitle) {
		// Titles are compared by value here, so an equal string built at runtime also matches.
		if (ORDER_BUZINFO_TITLE.equals(groupTitle) && null != getOrderBuzData()) {
			// 布局填充值。遍历业务数据List
			for (BuzFormData formData : getOrderBuzData()) {
				// getBuzFormFieldDatas is iterated without a null check, so every form in
				// orderBuzData needs a field list.
				List<BuzFormFieldData> fieldData = formData.getBuzFormFieldDatas();
				for (final BuzFormFieldData data : fieldData) {
					try {
						
						layoutWrapper.setValue(holder.layoutPanel, data);
						// 判断是否是图片管理、录音管理个数，若是，则需要把附件集合关联上，通知UI刷新
						if (isOrderImageWidgetId(data.getBuzFormFieldId()) || isOrderRecordWidgetId(data.getBuzFormFieldId())
								) {
							// The field value is treated as the attachment packet id. Each image
							// or record field starts its own query thread, and all of them add
							// into the same three TAG_ORDER_* lists, which must already exist in
							// the supplied map.
							final int packetId = FormatUtils.toInt(data.getValue());
							new Thread() { // 在线程中执行附件查询
								public void run() {
									try {
										attachService.findAttachFiles(packetId, mapAttachMgmt.get(TAG_ORDER_IMAGE_MGMT), 
												mapAttachMgmt.get(TAG_ORDER_RECORD_MGMT),
												mapAttachMgmt.get(TAG_ORDER_ATTACH_MGMT));
									} catch (UnsupportedOperationException e) {
										e.printStackTrace();
									}
								};
							}.start();
						}
					} catch (UnsupportedValueException e) {
						e.printStackTrace();
					} catch (UnsupportedWidgetException e) {
						e.printStackTrace();
					}
				}
			}
			// The lists are read at this moment, and this method runs only on a panel's first
			// build. A label is updated only for a size above 0; an empty list leaves the layout's
			// own text.
			List<AttachmentFile> listImage = mapAttachMgmt.get(TAG_ORDER_IMAGE_MGMT);
			List<AttachmentFile> listRecord = mapAttachMgmt.get(TAG_ORDER_RECORD_MGMT);
			if (null != listImage && listImage.size() > 0) 
				holder.tvOrderBuzImageNum.setText(StringUtils.toString(listImage.size()));
			if (null != listRecord && listRecord.size() > 0)
				holder.tvOrderBuzRecordNum.setText(StringUtils.toString(listRecord.size()));
		}
		
		// The step branch fills values only and starts no attachment query; its counts come from
		// whatever the supplied lists already hold. updateCareOperation then sets the patrol
		// button text.
		if (STEP_BUZINFO_TITLE.equals(groupTitle) && null != getStepBuzData()) {
			// 布局填充值。遍历业务数据List
			for (BuzFormData formData : getStepBuzData()) {
				List<BuzFormFieldData> fieldData = formData.getBuzFormFieldDatas();
				for (final BuzFormFieldData data : fieldData) {
					try {
						layoutWrapper.setValue(holder.layoutPanel, data);
					} catch (UnsupportedValueException e) {
						e.printStackTrace();
					} catch (UnsupportedWidgetException e) {
						e.printStackTrace();
					}
				}
			}
			List<AttachmentFile> listImage = mapAttachMgmt.get(TAG_STEP_IMAGE_MGMT);
			List<AttachmentFile> listRecord = mapAttachMgmt.get(TAG_STEP_RECORD_MGMT);
			if (null != listImage && listImage.size() > 0) 
				holder.tvStepBuzImageNum.setText(StringUtils.toString(listImage.size()));
			if (null != listRecord && listRecord.size() > 0)
				holder.tvStepBuzRecordNum.setText(StringUtils.toString(listRecord.size()));
			updateCareOperation();
		}
	}

	/**
	 * 初始化工单基本信息布局
	 * @param convertView
	 */
	private void initOrderBaseLayout(View convertView) {

		// The step base layout uses the same attachment view ids, but each lookup is made within
		// its own inflated view, and separate holder fields keep the two sets apart.
		holder.etOrderAreaname = (EditText) convertView.findViewById(R.id.order_base_areaname);
		holder.etOrderCode = (EditText) convertView.findViewById(R.id.order_base_code);
		holder.layoutEoms = (LinearLayout) convertView.findViewById(R.id.ll_order_eoms);
		holder.etOrderEomsCode = (EditText) convertView.findViewById(R.id.order_base_eoms);
		holder.etOrderCreateTime = (EditText) convertView.findViewById(R.id.order_base_createtime);
		holder.etOrderCreatorMobile = (EditText) convertView.findViewById(R.id.order_base_creatormobile);
		holder.etOrderCreatorName = (EditText) convertView.findViewById(R.id.order_base_creatorname);
		holder.etOrderCreatorOrgName = (EditText) convertView.findViewById(R.id.order_base_creatororgname);
		holder.etOrderSpecify = (EditText) convertView.findViewById(R.id.order_base_specify);
		holder.etOrderUrgencyDegree = (EditText) convertView.findViewById(R.id.order_base_urgencydegree);
		holder.etOrderHandleTime = (EditText) convertView.findViewById(R.id.order_base_handletime);
		holder.etOrderRemark = (EditText) convertView.findViewById(R.id.order_base_remark);
		holder.etOrderTitle = (EditText) convertView.findViewById(R.id.order_base_title);
		holder.layoutKnowledgeUrl = (LinearLayout) convertView.findViewById(R.id.order_base_knowledge_layout);
		holder.etKnowledgeUrl = (Button) convertView.findViewById(R.id.order_base_knowledge);
		holder.layoutOrderRemark = (LinearLayout) convertView.findViewById(R.id.order_base_remark_layout);
		holder.tvOrderRemakLabel = (TextView) convertView.findViewById(R.id.tv_label_order_remark);
		holder.rlOrderBaseImage = (RelativeLayout) convertView.findViewById(R.id.rl_attach_image_mgmt);
		holder.rlOrderBaseRecord = (RelativeLayout) convertView.findViewById(R.id.rl_attach_record_mgmt);
		holder.rlOrderBaseAttach = (RelativeLayout) convertView.findViewById(R.id.rl_attach_others_mgmt);
		holder.imgbOrderBaseImage = (ImageButton) convertView.findViewById(R.id.imgb_common_image_mgmt);
		holder.imgbOrderBaseRecord = (ImageButton) convertView.findViewById(R.id.imgb_common_record_mgmt);
		holder.imgbOrderBaseAttach = (ImageButton) convertView.findViewById(R.id.imgb_othersattach_mgmt);
		// Tags let the shared onClickListener tell order base attachment buttons from the step
		// base and business ones.
		holder.imgbOrderBaseImage.setTag(TAG_ORDER_BASE_IMAGE_MGMT);
		holder.imgbOrderBaseRecord.setTag(TAG_ORDER_BASE_RECORD_MGMT);
		holder.imgbOrderBaseAttach.setTag(TAG_ORDER_BASE_ATTACH_MGMT);
		holder.tvOrderBaseImageNum = (TextView) convertView.findViewById(R.id.tv_common_image_num);
		holder.tvOrderBaseRecordNum = (TextView) convertView.findViewById(R.id.tv_common_record_num);
		holder.etPatrolPointName = (EditText) convertView.findViewById(R.id.et_order_patrolpoint_name);
		holder.etPatrolPointOrg = (EditText) convertView.findViewById(R.id.et_order_patrolpoint_org);
		holder.etPatrolPointType = (EditText) convertView.findViewById(R.id.et_order_patrolpoint_type);
		holder.etOrderCurtType = (EditText) convertView.findViewById(R.id.et_order_curt_type);
		holder.llOrderCurtType = (LinearLayout) convertView.findViewById(R.id.ll_order_curt_type);
		holder.etAccidentHandlerName = (EditText) convertView.findViewById(R.id.et_accident_handler_name);
		holder.llAccidentHandlerName = (LinearLayout) convertView.findViewById(R.id.ll_accident_handler_name);
		holder.llOrderPatrolPointOrg = (LinearLayout) convertView.findViewById(R.id.ll_order_label_patrolpoint_org);
		holder.btnHistoryStep = (Button) convertView.findViewById(R.id.btn_order_history_step);
		
		// Click listeners are attached only when attachments are visible. Otherwise all three rows
		// are hidden.
		if (null != getOrderBaseData() && getOrderBaseData().isAttachmentVisibled()) {  // 是否显示工单基本信息-附件
			holder.rlOrderBaseImage.setVisibility(View.VISIBLE);
			holder.rlOrderBaseRecord.setVisibility(View.VISIBLE);
			holder.imgbOrderBaseImage.setOnClickListener(onClickListener);
			holder.imgbOrderBaseRecord.setOnClickListener(onClickListener);
			holder.imgbOrderBaseAttach.setOnClickListener(onClickListener);
		} else {
			holder.rlOrderBaseImage.setVisibility(View.GONE);
			holder.rlOrderBaseRecord.setVisibility(View.GONE);
			holder.rlOrderBaseAttach.setVisibility(View.GONE);
		}

		// Reads orderBaseData without a null check, so order base data must be set before this
		// panel is first built.
		if (StringUtils.isBlank(orderBaseData.getKnowledgeUrl())) {
			holder.layoutKnowledgeUrl.setVisibility(View.GONE);
		} else {
			holder.layoutKnowledgeUrl.setVisibility(View.VISIBLE);
			holder.etKnowledgeUrl.setText("查看详细知识");
			holder.etKnowledgeUrl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					browseAction(orderBaseData.getKnowledgeUrl());
				}
			});
		}
		
		// Passes the order's dataId, which is read from orderBaseData when the button is tapped.
		holder.btnHistoryStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderHistoryStepActivity.class);
				intent.putExtra("order_id", orderBaseData.getDataId());
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 浏览网页
	 * @param url
	 */
	private void browseAction(String url) {
		// Opens the URL with the standard VIEW action, so any installed app that handles it, such
		// as a browser, can show it. A blank URL does nothing, and any exception, for example when
		// no app can handle the URI, is printed and ignored.
		try {
			if (!StringUtils.isBlank(url)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri contentUrl = Uri.parse(url);
				intent.setData(contentUrl);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 设置工单基本信息数据
	 */
	private void setOrderBaseLayoutData() {
		
		// 工单基本信息：设置布局填充值
		if (getOrderBaseData() != null) {
			// Every field is refreshed from the current orderBaseData on each call. Rows for EOMS
			// code, patrol organisation, equipment type and alarm handler are hidden when their
			// value is blank.
			holder.etOrderAreaname.setText(getOrderBaseData().getAreaName());
			holder.etOrderCode.setText(getOrderBaseData().getCode());
			if (StringUtils.isBlank(getOrderBaseData().getEomsCode())) {
				holder.layoutEoms.setVisibility(View.GONE);
			} else {				
				holder.layoutEoms.setVisibility(View.VISIBLE);
				holder.etOrderEomsCode.setText(getOrderBaseData().getEomsCode());
			}
			holder.etOrderCreatorName.setText(getOrderBaseData().getCreatorName());
			holder.etOrderCreatorMobile.setText(getOrderBaseData().getCreatorMobile());
			holder.etOrderCreatorOrgName.setText(getOrderBaseData().getCreatorOrgName());
			holder.etOrderTitle.setText(getOrderBaseData().getTitle());
			holder.etOrderUrgencyDegree.setText(getOrderBaseData().getUrgencyDegreeText());
			holder.etOrderSpecify.setText(getOrderBaseData().getSpecifityText());
			holder.etPatrolPointName.setText(getOrderBaseData().getPatrolPointName());
			if (!StringUtils.isBlank(getOrderBaseData().getPatrolAgentCorpName())) {					
				holder.etPatrolPointOrg.setText(getOrderBaseData().getPatrolAgentCorpName());
			} else {
				holder.llOrderPatrolPointOrg.setVisibility(View.GONE);
			}
			holder.etPatrolPointType.setText(getOrderBaseData().getPatrolCategory());
			if (!StringUtils.isBlank(getOrderBaseData().getOrderCurtType())) {					
				holder.etOrderCurtType.setText(getOrderBaseData().getOrderCurtType());
			} else {
				holder.llOrderCurtType.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(getOrderBaseData().getAccidentHandlerName())) {
				holder.etAccidentHandlerName.setText(getOrderBaseData().getAccidentHandlerName());
			} else {
				holder.llAccidentHandlerName.setVisibility(View.GONE);
			}
			
			//节点处理时间
			try {
				// One try covers both dates, so if the create time fails to format, the handle
				// time is left unchanged as well.
				holder.etOrderCreateTime.setText(FormatUtils.formatDateTime(getOrderBaseData().getCreateTime()));
				holder.etOrderHandleTime.setText(FormatUtils.formatDateTime(getOrderBaseData().getFinishTimeLimit()));
			} catch (UnsupportedFormatException e) {
				e.printStackTrace();
			}
			// setFocusable(false) with setClickable(true) makes a tap on the patrol point field
			// fire the click listener instead of starting text entry.
			if (orderBaseData.isRelatedOtherOrder()) { // 是否存在关联工单，若存在则巡检点是可点击的
				holder.etPatrolPointName.setEnabled(true);
				holder.etPatrolPointName.setFocusable(false);
				holder.etPatrolPointName.setClickable(true);
				holder.etPatrolPointName.setBackgroundResource(R.drawable.bg_bt_common);
				holder.etPatrolPointName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intentOrderList(orderBaseData.getPatrolPointId());
					}
				});
			}
			
		}
		
		// 工单基本信息-附件个数
		List<AttachmentFile> listImage = mapAttachMgmt.get(TAG_ORDER_BASE_IMAGE_MGMT);
		// The counts come from lists that the background query fills. For example, 3 images found
		// by now shows "3", while a list that is still empty leaves the label unchanged.
		List<AttachmentFile> listRecord = mapAttachMgmt.get(TAG_ORDER_BASE_RECORD_MGMT);
		if (null != listImage && listImage.size() > 0) 
			holder.tvOrderBaseImageNum.setText(StringUtils.toString(listImage.size()));
		if (null != listRecord && listRecord.size() > 0)
			holder.tvOrderBaseRecordNum.setText(StringUtils.toString(listRecord.size()));
	}

	/**
	 * 跳转到工单列表
	 * @param patrolPointId 
	 */
	protected void intentOrderList(Long patrolPointId) {
		// Both extras are read from orderBaseData at call time.
		Intent intent = new Intent(mContext, OrderMgmtHistoryActivity.class);
		intent.putExtra("order_id", orderBaseData.getDataId());
		intent.putExtra("patrol_point_id", orderBaseData.getPatrolPointId());
		mContext.startActivity(intent);
	}

	/**
	 * 初始化环节基本信息布局
	 * @param convertView
	 */
	private void initStepBaseLayout(View convertView) {
		
		// Reads stepBaseConfig once, on the first build. A config set after that point has no
		// effect on an already cached panel.
		holder.etStepAcceptTime = (EditText) convertView.findViewById(R.id.order_basestep_accepttime);
		holder.etStepHandlerMobile = (EditText) convertView.findViewById(R.id.order_basestep_handlermobile);
		holder.etStepHandlerName = (EditText) convertView.findViewById(R.id.order_basestep_handlername);
		holder.etStepName = (EditText) convertView.findViewById(R.id.order_basestep_stepname);
		holder.etStepHandlerOrg = (EditText) convertView.findViewById(R.id.order_basestep_handlerorg);
		holder.etStepRemark = (EditText) convertView.findViewById(R.id.order_basestep_remark);
		holder.etStepNextExecutor = (EditText) convertView.findViewById(R.id.order_basestep_nextexecutor);
		holder.layoutNextStep = (LinearLayout) convertView.findViewById(R.id.order_basestep_nextstep_layout);
		holder.etNextStep = (Button) convertView.findViewById(R.id.order_basestep_nextstep);
		holder.layoutStepBaseRemark = (LinearLayout) convertView.findViewById(R.id.order_basestep_remark_layout);
		holder.tvStepRemarkLabel = (TextView) convertView.findViewById(R.id.tv_label_step_remark);
		holder.tvStepRemarkStar = (TextView) convertView.findViewById(R.id.tv_label_step_remark_star);
		holder.layoutRecordTime = (LinearLayout) convertView.findViewById(R.id.order_basestep_recordtime_layout);
		holder.etStartTime = (EditText) convertView.findViewById(R.id.order_basestep_starttime);
		holder.etReachTime = (EditText) convertView.findViewById(R.id.order_basestep_reachtime);
		holder.rlStepBaseImage = (RelativeLayout) convertView.findViewById(R.id.rl_attach_image_mgmt);
		holder.rlStepBaseRecord = (RelativeLayout) convertView.findViewById(R.id.rl_attach_record_mgmt);
		holder.rlStepBaseAttach = (RelativeLayout) convertView.findViewById(R.id.rl_attach_others_mgmt);
		holder.imgbStepBaseImage = (ImageButton) convertView.findViewById(R.id.imgb_common_image_mgmt);
		holder.imgbStepBaseRecord = (ImageButton) convertView.findViewById(R.id.imgb_common_record_mgmt);
		holder.imgbStepBaseAttach = (ImageButton) convertView.findViewById(R.id.imgb_othersattach_mgmt);
		holder.imgbStepBaseImage.setTag(TAG_STEP_BASE_IMAGE_MGMT);
		holder.imgbStepBaseRecord.setTag(TAG_STEP_BASE_RECORD_MGMT);
		holder.imgbStepBaseAttach.setTag(TAG_STEP_BASE_ATTACH_MGMT);
		holder.tvStepBaseImageNum = (TextView) convertView.findViewById(R.id.tv_common_image_num);
		holder.tvStepBaseRecordNum = (TextView) convertView.findViewById(R.id.tv_common_record_num);
		
		// Shown only when the config requires a next step. The button is not focusable, so a tap
		// opens the popup instead of a keyboard.
		if (null != getStepBaseConfig() && getStepBaseConfig().isNextStepRequried()) {  // 是否显示下一步环节
			holder.layoutNextStep.setVisibility(View.VISIBLE);
			holder.etNextStep.setEnabled(true);
			holder.etNextStep.setFocusable(false);
			holder.etNextStep.setClickable(true);
			mNextStepText = holder.etNextStep;
			
			// Starts an async request. listNextStep stays null until the reply is handled.
			listNextSteps();
			
			// The popup is built at tap time from the current listNextStep, so it shows the reply
			// once it has arrived.
			mNextStepText.setOnClickListener(new View.OnClickListener() {  // 下一环节：添加监听器PopSelect
				
				@Override
				public void onClick(View v) {
					mPopupWindow = PopupWindowHelper.makePopWindow(mContext, initPopSelectView(mNextStepText, listNextStep), mNextStepText);
					PopupWindowHelper.showPopWindow(mContext, mPopupWindow, mNextStepText);
				}
			});
		} else {
			holder.layoutNextStep.setVisibility(View.GONE);
		}
		// The star and the custom label are only turned on here; if the config does not ask for
		// them, the layout defaults remain.
		if (null != getStepBaseConfig() && getStepBaseConfig().isDescVisibled()) {  // 是否显示环节记录
			holder.layoutStepBaseRemark.setVisibility(View.VISIBLE);
			if (!StringUtils.isBlank(stepBaseConfig.getDescLabel())) 
				holder.tvStepRemarkLabel.setText(stepBaseConfig.getDescLabel());
			if (stepBaseConfig.isDescRequired()) // 是否必填，若必填显示星号
				holder.tvStepRemarkStar.setVisibility(View.VISIBLE);
			holder.etStepRemark.setEnabled(true);
			mStepRemark = holder.etStepRemark;
		} else {
			holder.layoutStepBaseRemark.setVisibility(View.GONE);
		}

		// Same rule as the order base attachments: listeners only when visible, otherwise all
		// three rows hidden.
		if (null != getStepBaseConfig() && getStepBaseConfig().isAttachmentVisibled()) {  // 是否显示环节基本信息-附件
			holder.rlStepBaseImage.setVisibility(View.VISIBLE);
			holder.rlStepBaseRecord.setVisibility(View.VISIBLE);
			holder.imgbStepBaseImage.setOnClickListener(onClickListener);
			holder.imgbStepBaseRecord.setOnClickListener(onClickListener);
			holder.imgbStepBaseAttach.setOnClickListener(onClickListener);
		} else {
			holder.rlStepBaseImage.setVisibility(View.GONE);
			holder.rlStepBaseRecord.setVisibility(View.GONE);
			holder.rlStepBaseAttach.setVisibility(View.GONE);
		}
		
		// Only turned visible here; otherwise the row keeps the layout's default visibility.
		if (null != getStepBaseConfig() && getStepBaseConfig().isStartAndArrivalTimeRecorded()) {  // 是否记录出发时间和到达时间
			holder.layoutRecordTime.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 设置环节基本信息数据
	 */
	private void setStepBaseLayoutData() {
		// One try covers all three dates, so a format failure on the accept time also skips the
		// start and arrival times. The text fields below are set regardless.
		if (null != getStepBaseData()) {
			try {
				if (null != getStepBaseData().getAcceptTime()) 
					holder.etStepAcceptTime.setText(FormatUtils.formatDateTime(getStepBaseData().getAcceptTime()));
				if (null != getStepBaseData().getStartOffTime()) 
					holder.etStartTime.setText(FormatUtils.formatDateTime(getStepBaseData().getStartOffTime()));
				if (null != getStepBaseData().getArrivalTime()) 
					holder.etReachTime.setText(FormatUtils.formatDateTime(getStepBaseData().getArrivalTime()));
			} catch (UnsupportedFormatException e) {
				e.printStackTrace();
			}
			holder.etStepHandlerMobile.setText(getStepBaseData().getHandlerMobile());
			holder.etStepHandlerName.setText(getStepBaseData().getHandlerName());
			holder.etStepHandlerOrg.setText(getStepBaseData().getHandlerOrg());
			holder.etStepRemark.setText(getStepBaseData().getRemark());
			holder.etStepName.setText(getStepBaseData().getStepName());
			holder.etStepNextExecutor.setText(getStepBaseData().getNextStepHandlerName());
		}

		// 环节基本信息-附件个数
		List<AttachmentFile> listImage = mapAttachMgmt.get(TAG_STEP_BASE_IMAGE_MGMT);
		List<AttachmentFile> listRecord = mapAttachMgmt.get(TAG_STEP_BASE_RECORD_MGMT);
		if (null != listImage && listImage.size() > 0) 
			holder.tvStepBaseImageNum.setText(StringUtils.toString(listImage.size()));
		if (null != listRecord && listRecord.size() > 0)
			holder.tvStepBaseRecordNum.setText(StringUtils.toString(listRecord.size()));
	}

	/**
	 * 查询下一环节
	 */
	private void listNextSteps() {
		// The request JSON comes from the service's own Gson. The Handler is bound to the calling
		// thread's Looper; when called from getChildView that is the UI thread, so handleMessage
		// can touch the list fields safely there.
		PdaRequest<Long> request = new PdaRequest<Long>();
		request.setData(getCurStepId());  // 当前环节id
		OrderMgmtService mgmtService = new OrderMgmtService(mContext);
		mgmtService.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only message LIST_NEXT_STEPS is handled. Any other reply leaves the previous list and map
				// in place.
				case OrderMgmtService.LIST_NEXT_STEPS:
					List<KeyValueDto<String>> listSteps = (List<KeyValueDto<String>>)msg.obj;
					if (null != listSteps) {
						// For example, replies ("12", Audit), ("x", Close) and ("15", Audit) give
						// the list [Audit, Close, Audit] and the map {Audit=15, Close=null}: a key
						// that is not a number maps to null, and a repeated text keeps the last
						// id.
						listNextStep = new ArrayList<String>();
						mapNextStepId = new HashMap<String, Long>();
						for (KeyValueDto<String> keyValue : listSteps) {
							listNextStep.add(keyValue.getValue());
							Long stepId = null;
							try {
								stepId = Long.valueOf(keyValue.getKey());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							mapNextStepId.put(keyValue.getValue(), stepId);
						}
					}
					break;
				}
			}
		});
		
		String requestGson = mgmtService.getGsonInstance().toJson(request);
		mgmtService.listNextSteps(requestGson);
	}

	/**
	 * 初始化选择框的布局
	 * @param spin
	 * @param listStr
	 * @return
	 */
	private View initPopSelectView(Button spin, final List<String> listStr){
		// The list passed in is the one current at tap time, and PopListAdapter shows each string
		// as a row.
		View popView = View.inflate(mContext, R.layout.pop_list, null);
		ListView popList = (ListView) popView.findViewById(R.id.pop_list);
		PopListAdapter plAdapter = new PopListAdapter(mContext, listStr);
		popList.setVerticalScrollBarEnabled(false);
		popList.setAdapter(plAdapter);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//表单项的弹出项

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second adapter over the same list is used only to read the text at the clicked
				// position. That text becomes the button label, which getNextStepId later maps
				// back to an id.
				PopListAdapter adapter = new PopListAdapter(mContext, listStr);
				String text = adapter.getItem(position);
				mNextStepText.setText(text);
				PopupWindowHelper.hidePopWindow(mPopupWindow);
			}
		});
		
		return popView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, its whole panel.
		return 1;  // 每个组元素下的子元素只有一个
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// One group per field set entry.
		return (null != getFormFieldSet())? getFormFieldSet().size():0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * 获得组视图
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		// A local HolderView is used here, so group rows never change the shared holder used by
		// the child panels.
		HolderView holder = new HolderView();
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.order_group_view, null);
			holder.tvGroupTitle = (TextView) convertView.findViewById(R.id.order_group_title);
			holder.imGroupIcon = (ImageView) convertView.findViewById(R.id.order_group_icon);
			// Fixes the row height at 30 density-independent units, scaled by ConfigCache.DENSITY.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (30 * ConfigCache.DENSITY)));
			convertView.setTag(holder);
		} else {
			holder = (HolderView)convertView.getTag();
		}
		holder.tvGroupTitle.setText(formFieldSet.get(groupPosition).getTitle());
		// Expanded and collapsed groups differ in title colour, background and icon.
		if (isExpanded) {
			holder.tvGroupTitle.setTextColor(mContext.getResources().getColor(R.color.color_two));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_tab_bg_normal_new));
			holder.imGroupIcon.setImageResource(R.drawable.ic_expandable_gather);
		} else {
			holder.tvGroupTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_eight));
			holder.imGroupIcon.setImageResource(R.drawable.ic_expandable_todo);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always reports not empty, even when there are no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	/**
	 * Observers are not stored, so notifyDataSetChanged on this adapter reaches no registered
	 * observer.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	/**
	 * 获取质检值
	 */
	public QualityOrderStepDataInfo getQualityValue(boolean isSubmit) {
		
		// If getOrderValue throws, the exception is printed and the returned object is left
		// without order or step info.
		QualityOrderStepDataInfo qualityDataInfo = new QualityOrderStepDataInfo();
		try {
			OrderStepDataInfo orderStepDataInfo = getOrderValue(isSubmit);
			QualityOrderDataInfo qualityOrderDataInfo = new QualityOrderDataInfo();
			qualityOrderDataInfo.setOrderDataInfo(orderStepDataInfo.getOrderDataInfo());  // 工单
			// The this. prefix reaches the field, because a local variable of the same name
			// shadows it. The stored instance items include any list set through
			// setBuzQualityValue.
			qualityOrderDataInfo.setQuaInstanceItems(this.qualityOrderDataInfo.getQuaInstanceItems());
			
			QualityStepDataInfo qualityStepDataInfo = new QualityStepDataInfo();
			qualityStepDataInfo.setStepDataInfo(orderStepDataInfo.getStepDataInfo());  // 环节
			qualityStepDataInfo.setQuaInstanceItems(this.qualityStepDataInfo.getQuaInstanceItems());
			
			qualityDataInfo.setOrderDataInfo(qualityOrderDataInfo);  // 工单
			qualityDataInfo.setStepDataInfo(qualityStepDataInfo);
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		} catch (UnsupportedWidgetException e) {
			e.printStackTrace();
		}
		return qualityDataInfo;
	}
	
	
	/**
	 * 获取数据，用于修改
	 * @param isSubmit 
	 * @return
	 * @throws UnsupportedWidgetException 
	 * @throws UnsupportedValueException 
	 */
	public OrderStepDataInfo getOrderValue(boolean isSubmit) throws UnsupportedValueException, UnsupportedWidgetException {
		// Builds a new DTO each time, but reuses the adapter's base data and business form
		// objects: getValue writes into them in place, so the adapter's own data is changed too.
		OrderStepDataInfo orderStepData = new OrderStepDataInfo();  // 工单环节DTO
		OrderDataInfo orderData = new OrderDataInfo();  // 工单
		StepDataInfo stepData = new StepDataInfo();  // 环节

		if (isSubmit) {
			// 环节基本信息
			List<AttachmentDto> listStepBaseAttachment = getAttachment(mapAttachMgmt.get(TAG_STEP_BASE_IMAGE_MGMT));
			listStepBaseAttachment.addAll(getAttachment(mapAttachMgmt.get(TAG_STEP_BASE_RECORD_MGMT)));
			getStepBaseData().setAttachmentDtos(listStepBaseAttachment);
			
			if (null != mStepRemark)
				stepBaseData.setRemark(StringUtils.toString(mStepRemark.getText()));
		}
		
		// 除环节基本信息中的附件外，都要 上传最新数据
		orderData.setOrderBaseData(getOrderBaseData());  // 工单基本信息
		stepData.setStepBaseData(getStepBaseData());  // 环节基本信息
		
		List<BuzFormData> listOrderData = new ArrayList<BuzFormData>();  // 工单业务信息
		// Only editable order forms are sent. A group that was never drawn has no cached panel, so
		// it yields an empty list.
		if (layoutGroup.containsKey(ORDER_BUZINFO_TITLE) && null != getOrderBuzData()) {
			for (BuzFormData formData : getOrderBuzData()) {
				boolean isEditable = formData.isEditable();
				if (isEditable) {
					List<BuzFormFieldData> listFieldData = new ArrayList<BuzFormFieldData>();
					List<BuzFormFieldData> fieldData = formData.getBuzFormFieldDatas();
					for (BuzFormFieldData data : fieldData) {
						layoutWrapper.getValue(layoutGroup.get(ORDER_BUZINFO_TITLE), data, isSubmit);
						// 若是图片管理、录音管理控件，则把对应附件集合转成json作为值
						if (isSubmit) {
							// On submit, an attachment field's value becomes a JSON array of its
							// new files. For example, two images, one uploaded (id 12) and one new
							// (id 0), give an array with one entry.
							if (isOrderImageWidgetId(data.getBuzFormFieldId())) {
								data.setValue(getAttachmentJson(mapAttachMgmt.get(TAG_ORDER_IMAGE_MGMT)));
							} else if (isOrderRecordWidgetId(data.getBuzFormFieldId())) {
								data.setValue(getAttachmentJson(mapAttachMgmt.get(TAG_ORDER_RECORD_MGMT)));
							}
						}
						listFieldData.add(data);
					}
					// The form's field list is replaced with a new list that holds the same field
					// objects.
					formData.setBuzFormFieldDatas(listFieldData);
					listOrderData.add(formData);
				}
			}
		}
		
		List<BuzFormData> listStepData = new ArrayList<BuzFormData>();  // 环节业务信息
		if (layoutGroup.containsKey(STEP_BUZINFO_TITLE) && null != getStepBuzData()) {
			// Unlike the order forms, every step form is included without checking isEditable.
			for (BuzFormData formData : getStepBuzData()) {
				
				List<BuzFormFieldData> listFieldData = new ArrayList<BuzFormFieldData>();
				List<BuzFormFieldData> fieldData = formData.getBuzFormFieldDatas();
				for (BuzFormFieldData data : fieldData) {
					layoutWrapper.getValue(layoutGroup.get(STEP_BUZINFO_TITLE), data, isSubmit);
					
					// 若是图片管理、录音管理控件，则把对应附件集合转成json作为值
					if (isSubmit) {
						if (isStepImageWidgetId(data.getBuzFormFieldId())) {
							data.setValue(getAttachmentJson(mapAttachMgmt.get(TAG_STEP_IMAGE_MGMT)));
						} else if (isStepRecordWidgetId(data.getBuzFormFieldId())) {
							data.setValue(getAttachmentJson(mapAttachMgmt.get(TAG_STEP_RECORD_MGMT)));
						}
					}
					
					listFieldData.add(data);
				}
				formData.setBuzFormFieldDatas(listFieldData);
				listStepData.add(formData);
			}
		}
		
		orderData.setBuzFormDatas(listOrderData);  // 工单业务信息
		stepData.setBuzFormDatas(listStepData);  // 环节业务信息
		
		orderStepData.setOrderDataInfo(orderData);
		orderStepData.setStepDataInfo(stepData);
		
		return orderStepData;
	}
	
	/**
	 * 获取所有附件的json串
	 * @param paths
	 * @return
	 */
	public String getAttachmentJson(ArrayList<String> paths){
		// A null or empty input gives the JSON for an empty list.
		List<AttachmentDto> listAttachment = getAttachment(paths);
		Gson gson = GsonUtils.getGson();
		return gson.toJson(listAttachment);
	}

	/**
	 * 获取所有附件的json串
	 * @param attachFiles
	 * @return
	 */
	public String getAttachmentJson(List<AttachmentFile> attachFiles){
		List<AttachmentDto> listAttachment = getAttachment(attachFiles);
		Gson gson = GsonUtils.getGson();
		return gson.toJson(listAttachment);
	}
	
	/**
	 * 获取所有附件
	 * @param paths
	 * @return
	 */
	private List<AttachmentDto> getAttachment(ArrayList<String> paths){
		// Converts every path without filtering. A null list gives an empty result.
		List<AttachmentDto> listAttachment = new ArrayList<AttachmentDto>();
		if (null != paths) {
			for (String path : paths){
				AttachmentDto attachment = new AttachmentDto();
				File file = new File(path);
				attachment.setName(file.getName());  // 设置文件名
				attachment.setPdaPath(file.getAbsolutePath());
				attachment.setValue(StringUtils.getEncodeString(file));
				listAttachment.add(attachment);
			}
			return listAttachment;
		} else {
			return listAttachment;
		}
	}
	
	/**
	 * 获取所有附件，服务端可根据attachmentId判断是否是新附件
	 * @param attachFiles
	 * @return
	 */
	private List<AttachmentDto> getAttachment(List<AttachmentFile> attachFiles){
		List<AttachmentDto> listAttachment = new ArrayList<AttachmentDto>();
		if (null != attachFiles) {
			for (AttachmentFile attach : attachFiles){
				if (attach.getAttachmentId() == 0) {  // id=0时则表示是新附件，需要上传至服务端
					AttachmentDto attachment = new AttachmentDto();
					File file = new File(attach.getPdaAbsolutePath());
					attachment.setName(file.getName());  // 设置文件名					
					attachment.setPdaPath(file.getAbsolutePath());
					// The value is whatever StringUtils.getEncodeString produces for the file at
					// its PDA path.
					attachment.setValue(StringUtils.getEncodeString(file));
					listAttachment.add(attachment);
				}
			}
			return listAttachment;
		} else {			
			return listAttachment;
		}
	}
	
	/**
	 * 获取选择的下一步环节id
	 * @return
	 */
	public Long getNextStepId(){
		// Returns null when no reply has arrived yet, when the button text is not one of the reply
		// texts, or when that text's key was not a number.
		Long result = null;
		String text = "";
		
		if (null != mNextStepText)
			text = StringUtils.toString(mNextStepText.getText());
		if (null != mapNextStepId)
			result = mapNextStepId.get(text); 
		return result;
	}
	
	/**
	 * These setters hand listeners to the DynamicLayoutWrapper that builds every business panel.
	 */
	public void setOnAlarmCleanTimeListener(DynamicLayoutWrapper.OnAlarmCleanTimeListener onAlarmCleanTimeListener){
		if(layoutWrapper != null){
			layoutWrapper.setOnAlarmCleanTimeListener(onAlarmCleanTimeListener);
		}
	}
	
	public void setOnNeNameClickListenr(DynamicLayoutWrapper.OnNeNameClickListener onNeNameClickListener){
		if(layoutWrapper != null){
			layoutWrapper.setOnNeNameClickListener(onNeNameClickListener);
		}
	}
	
	public void setOnPreProcessClickListener(DynamicLayoutWrapper.OnPreProcessClickListener onPreProcessClickListener){
		if(layoutWrapper != null){
			layoutWrapper.setOnPreProcessClickListener(onPreProcessClickListener);
		}
	}
	
	public void setOnWarnItemClickListener(DynamicLayoutWrapper.OnWarnItemClickListener onWarnItemClickListener){
		if(layoutWrapper != null){
			layoutWrapper.setOnWarnItemClickListener(onWarnItemClickListener);
		}
	}
	
	public void setOnHrefLinkClickListener(DynamicLayoutWrapper.OnHrefLinkClickListener onHrefLinkClickListener ){
		if(layoutWrapper != null){
			layoutWrapper.setOnHrefLinkClickListener(onHrefLinkClickListener);
		}
	}

	/**
	 * 设置点击点检按钮的监听事件
	 * @param onCarePatrolClickListener
	 */
	public void setOnCarePatrolClickListener(DynamicLayoutWrapper.OnCarePatrolClickListener onCarePatrolClickListener) {
		if(layoutWrapper != null){
			layoutWrapper.setOnCarePatrolClickListener(onCarePatrolClickListener);
		}
	}
	
	/**
	 * 设置点击发起打分按钮的监听事件
	 * @param onScoreClickListener
	 */
	public void setOnScoreClickListener(DynamicLayoutWrapper.OnScoreClickListener onScoreClickListener) {
		if(layoutWrapper != null){
			layoutWrapper.setOnScoreClickListener(onScoreClickListener);
		}
	}
	
	
	/**
	 * 设置告警清除时间
	 * @param cleanTime 
	 */
	public void setCleanTime(String cleanTime){
		// Forwards to the wrapper, which holds the alarm clean time shown in the business panel.
		if(layoutWrapper != null){
			layoutWrapper.setCleanTime(cleanTime);
		}
	}
	
	/**
	 * 获取告警清除时间 
	 * @return
	 */
	public String getCleanTime(){
		String result = null;
		if(layoutWrapper != null){
			result = layoutWrapper.getCleanTime();
		}
		return result;
	}
	
	/**
	 * 获取网元名称
	 * @return
	 */
	public String getNeName(){
		String result = null;
		if(layoutWrapper != null){
			result = layoutWrapper.getNeName();
		}
		return result;
	}
	
	/**
	 * 根据判断的到的字符串设置 已点检/已结束点检。
	 */
	public void setPatrolOperation(String text){
		if (layoutWrapper != null) {
			layoutWrapper.setPatrolOperation(text);
		}
	}
	
	/**
	 * 更新点检按钮的状态
	 */
	public void updateCareOperation() {
		// Reads a stored flag keyed by paramCarePatrol, defaulting to true. true shows the start
		// label and false shows the end label. setParamCarePatrol should be called before the step
		// business panel is first built.
		AmsAidDBHelper dbHelper = AmsAidDBHelper.getInstance();
		boolean isStartPatrol = dbHelper.findBooleanByParam(getParamCarePatrol(), true);
		if (isStartPatrol) {
			setPatrolOperation(mContext.getString(R.string.order_label_patrol_start));
		} else {
			setPatrolOperation(mContext.getString(R.string.order_label_patrol_end));
		}
	}

	/**
	 * 获取工单、环节等Activity中的动态布局对象
	 * 
	 * @return the layoutWrapper
	 */
	public DynamicLayoutWrapper getDynamicWrapper() {
		// Creates a wrapper only when none exists. Both constructors already create one.
		if (null == layoutWrapper) {			
			layoutWrapper = new DynamicLayoutWrapper(mContext);
		}
		return layoutWrapper;
	}
	
	public boolean isOrderImageWidgetId(long id) {
		// Before initOrderBuzLayout records the id it is 0, so a field whose id is 0 would also
		// match.
		return id == getOrderImageWidgetId()? true:false;
	}
	
	public long getOrderImageWidgetId() {
		return orderImageWidgetId;
	}

	public void setOrderImageWidgetId(long orderImageWidgetId) {
		this.orderImageWidgetId = orderImageWidgetId;
	}

	public boolean isOrderRecordWidgetId(long id) {
		return id == getOrderRecordWidgetId()? true:false;
	}
	
	public long getOrderRecordWidgetId() {
		return orderRecordWidgetId;
	}

	public void setOrderRecordWidgetId(long orderRecordWidgetId) {
		this.orderRecordWidgetId = orderRecordWidgetId;
	}
	
	public boolean isStepImageWidgetId(long id) {
		return id == getStepImageWidgetId()? true:false;
	}
	
	public long getStepImageWidgetId() {
		return stepImageWidgetId;
	}

	public void setStepImageWidgetId(long stepImageWidgetId) {
		this.stepImageWidgetId = stepImageWidgetId;
	}

	public boolean isStepRecordWidgetId(long id) {
		return id == getStepRecordWidgetId()? true:false;
	}
	
	public long getStepRecordWidgetId() {
		return stepRecordWidgetId;
	}

	public void setStepRecordWidgetId(long stepRecordWidgetId) {
		this.stepRecordWidgetId = stepRecordWidgetId;
	}

	public OrderBaseData getOrderBaseData() {
		return orderBaseData;
	}

	public void setOrderBaseData(OrderBaseData orderBaseData) {
		this.orderBaseData = orderBaseData;
	}

	public StepBaseData getStepBaseData() {
		return stepBaseData;
	}

	public void setStepBaseData(StepBaseData stepBaseData) {
		this.stepBaseData = stepBaseData;
	}

	public List<BuzFormData> getOrderBuzData() {
		return orderBuzData;
	}

	public void setOrderBuzData(List<BuzFormData> orderBuzData) {
		this.orderBuzData = orderBuzData;
	}
	
	public List<BuzFormData> getStepBuzData() {
		return stepBuzData;
	}

	public void setStepBuzData(List<BuzFormData> stepBuzData) {
		this.stepBuzData = stepBuzData;
	}

	public StepBaseConfig getStepBaseConfig() {
		return stepBaseConfig;
	}

	/**
	 * Must be called before the step base panel is first built, because initStepBaseLayout reads
	 * the config only then.
	 */
	public void setStepBaseConfig(StepBaseConfig stepBaseConfig) {
		this.stepBaseConfig = stepBaseConfig;
	}

	public List<BuzFormFieldSet> getFormFieldSet() {
		return formFieldSet;
	}

	public void setFormFieldSet(List<BuzFormFieldSet> formFieldSet) {
		this.formFieldSet = formFieldSet;
	}

	public String getCurStepStatus() {
		return curStepStatus;
	}

	/**
	 * A status of 待处理 blocks both form editing in setFormEditable and quality scoring edits.
	 */
	public void setCurStepStatus(String curStepStatus) {
		this.curStepStatus = curStepStatus;
	}

	/**
	 * Must be set before panels are built, because each button receives the listener value current
	 * at that time.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getCurStepId() {
		return curStepId;
	}

	public void setCurStepId(Long curStepId) {
		this.curStepId = curStepId;
	}

	public QualityOrderDataInfo getQualityOrderDataInfo() {
		return qualityOrderDataInfo;
	}

	public void setQualityOrderDataInfo(QualityOrderDataInfo qualityOrderDataInfo) {
		this.qualityOrderDataInfo = qualityOrderDataInfo;
	}

	/**
	 * Passing false enables the editable rendering in setFormEditable, as long as the status is
	 * not 待处理.
	 */
	public void setIsPartFinished(boolean isPartFinished) {
		this.isPartFinished = isPartFinished;
	}

	public Map<String, ArrayList<AttachmentFile>> getMapAttachMgmt() {
		return mapAttachMgmt;
	}

	/**
	 * Must be called before the first getChildView, which puts new base attachment lists into this
	 * map.
	 */
	public void setMapAttachMgmt(Map<String, ArrayList<AttachmentFile>> mapAttachMgmt) {
		this.mapAttachMgmt = mapAttachMgmt;
	}
	
	public String getParamCarePatrol() {
		return paramCarePatrol;
	}

	/**
	 * The key used by updateCareOperation to read the stored patrol flag.
	 */
	public void setParamCarePatrol(String paramCarePatrol) {
		this.paramCarePatrol = paramCarePatrol;
	}

	/**
	 * Returns an empty string when there is no wrapper.
	 */
	public String getPatrolRadius() {
		return null != layoutWrapper? layoutWrapper.getPatrolRadius(): "";
	}
}
