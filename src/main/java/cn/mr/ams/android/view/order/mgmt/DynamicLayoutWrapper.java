/*
 * Builds an Android form from server field descriptions, fills it with values and reads the values
 * back for saving. The add methods create one labelled row per field, and each widget uses its
 * field id as its view id so later steps can find it with findViewById. renderEditable and
 * renderValue then enable widgets and attach click handlers, and setValue and getValue move data
 * in and out. Dropdown buttons load their choices from the local database, from a list cached on
 * the button, or from web services whose answers come back through mHandler and open a popup list.
 * mCurBtnSelect and replyTemplateId are shared state that tells each handler result where to go.
 */
package cn.mr.ams.android.view.order.mgmt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.db.AmsBigDBHelper;
import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.DataType;
import cn.mr.ams.android.dto.common.DicCategory;
import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.WidgetType;
import cn.mr.ams.android.dto.webgis.order.AreaDto;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormDicField;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormField;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldData;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormFieldSet;
import cn.mr.ams.android.dto.webgis.order.common.BuzFormLinkField;
import cn.mr.ams.android.dto.webgis.order.common.ReplyTemplateDto;
import cn.mr.ams.android.dto.webgis.order.common.StepReqAndRespDto;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.exception.WebServiceException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.utils.ThreadPoolHandler;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.webservice.OrderCommonService;
import cn.mr.ams.android.webservice.OrderMgmtService;
import cn.mr.ams.android.widget.DashLineView;
import cn.mr.ams.android.widget.popselected.PopListAdapter;
import cn.mr.ams.android.widget.popselected.PopupWindowHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据后台返回的配置信息动态创建控件列表
 * 
 */
public class DynamicLayoutWrapper {

	/** 工单序列号的前缀标识 **/
	private final static String SERIAL_ORDER_BUZ = "52";

	/**
	 * Message code for toasts. This handler is also given to both services, so this code must stay
	 * distinct from the LIST_DICS, LIST_AREA, GET_REPLYTEMPLATE_DETAIL and LIST_REPLAY_TEMPLATE_DIC results they post.
	 */
	private final static int SHOW_MESSAGE = 0x9000;
	/** 标识“网元标戳”位置的左边标记 **/
	private static final String LABEL_TRACK_RADIUS = "trackRadius";
	/** 标识“标注告警项”位置的左边标记 **/
	private static final String LABEL_WARN_ITEM = "warnItem";
	/** 标识“日清工单预处理信息”位置的左边标记 **/
	private static final String LABEL_PRE_PROCESS = "preDealInfo";
	/** 标识“告警清除时间”位置的左边标记 **/
	private static final String LABEL_ALARM_CLEAN_TIME = "clearTime";
	/** 标识“巡点工单操作”位置的左边标记 **/
	private static final String LABEL_PATROL_OPERATE = "patrolOperate";
	/** 标识“巡点工单信息”位置的左边标记 **/
	private static final String LABEL_PATROL_DETAIL = "patrolDetail";
	/** 标识“二线回复模板”位置的左边标记 **/
	private static final String LABEL_SOLUTION_DES = "solutionDes";
	/** 标识“网元名称”位置的左边标记 **/
	private static final String LABEL_EMS_NAME = "netName";
	/** 标识“网络层级一”位置的左边标记 **/
	private static final String LABEL_NETWORK_FIRST_LEVEL = "netWorkFirstLevel";
	/** 标识“网络层级二”位置的左边标记 **/
	private static final String LABEL_NETWORK_SECOND_LEVEL = "netWorkSecondLevel";
	/** 标识“网络层级三”位置的左边标记 **/
	private static final String LABEL_NETWORK_THIRD_LEVEL = "netWorkThirdLevel";
	/** 标识生成时间 **/
	private static final String LABEL_GENERATION_TIME = "generationTime";
	/** 标签的文字颜色 **/
	private final static int LABEL_TEXT_COLOR = Color.BLACK;
	/** 标签的文字大小 **/
	private final static float LABEL_TEXT_SIZE = 20;
	/** 内容的文字颜色 **/
	private final static int CONTENT_TEXT_COLOR = Color.WHITE;
	/** 带星号的字段提示语颜色 **/
	private final static int LABEL_TEXT_STAR = Color.RED;

	/** 标签的布局标识 **/
	private static final String TAG_LAYOUT_LABEL = "layout_";

	/** 上下文 **/
	private Context mContext;
	/** ----------------添加数据操作-------------------- **/
	/** 布局 **/
	private static ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/** 添加单选框的进行选中回调事件 **/
	public OnRadioCheckedListener onRadioCheckedListener;
	/** 记录所有单选框的列表 **/
	private ArrayList<RadioButton> mGroupRadio;

	/**
	 * Optional "进入" button created by addButtonByLabel for the network element name field.
	 * setViewOpt shows it and wires its click only when the button exists and an
	 * OnNeNameClickListener has already been set.
	 */
	private Button mBtnNeName;
	/** 清除时间 **/
	private EditText mEtCleanTime;
	/**
	 * EditText of the patrol-operation field, kept by setViewOpt so that setPatrolOperation can
	 * change its caption later; it stays null until such a field has been filled.
	 */
	private EditText mEtPatrolOperate;
	/** 标戳半径 **/
	private EditText mEtPatrolRadius;
	/** ---------end 添加数据操作-------------------- **/

	/** 工单管理服务 **/
	private OrderMgmtService orderMgmtService;
	/** 工单公共服务（下拉框、区域、回复模板查询） **/
	private OrderCommonService orderCommonService;

	/**
	 * Dropdown button that most recently received a click. Web results arrive later through
	 * mHandler without saying which button asked for them, so every handler branch delivers its
	 * result to this button, that is, to whichever dropdown was clicked last.
	 */
	private Button mCurBtnSelect;
	/** 保存所有回复模板的标题及其标识符 **/
	private Map<String, Long> mapReplyTitleId;
	/** 服务返回下拉信息 **/
	private List<ComboBean<String>> listComboBean;
	/** 服务返回的区域信息 **/
	private List<AreaDto> listArea;
	/** 服务返回的回复模板信息 **/
	private List<ReplyTemplateDto> listReplyTemplate;

	/**
	 * Popup currently open for a dropdown. Each new list replaces it, and the listeners made in
	 * initPopSelectView dismiss whichever popup is stored here at that moment.
	 */
	private PopupWindow mPopupWindow;
	/** 保存回复模板标题的回复详情框 **/
	private View replyTemplateDetailView;

	/**
	 * Chosen reply template id, which also steers GET_REPLYTEMPLATE_DETAIL results. When it is
	 * null the result is the title list to show in a popup. When setReplyTemplateDetail has set
	 * it, the result is the chosen template, whose description goes into replyTemplateDetailView.
	 */
	private Long replyTemplateId;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the wrapper. Its branches open popups and show toasts, so the wrapper must be
	 * created on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Copying into a new list turns a null payload into an empty list, so handleDicResult
			// shows its "no data" toast instead of failing. The list kept in listComboBean is also
			// separate from the one the service posted.
			case OrderCommonService.LIST_DICS: {
				listComboBean = new ArrayList<ComboBean<String>>();
				@SuppressWarnings("unchecked")
				List<ComboBean<String>> tmpList = (List<ComboBean<String>>) msg.obj;
				if (tmpList != null) {
					listComboBean.addAll(tmpList);
				}
				handleDicResult(listComboBean, mCurBtnSelect, false);
				// 保存下拉列表框
				break;
			}
			// As with dictionaries, a null payload becomes an empty list, which leads to the "no
			// area data" toast.
			case OrderCommonService.LIST_AREA: {
				@SuppressWarnings("unchecked")
				List<AreaDto> tmpListArea = (List<AreaDto>) msg.obj;
				listArea = new ArrayList<AreaDto>();
				if (tmpListArea != null) {
					listArea.addAll(tmpListArea);
				}
				handleAreaResult(listArea, mCurBtnSelect, false);
				// 保存区域列表框
				break;
			}
			// One message code serves both stages of a reply template pick: the title list after a
			// click, and the single chosen template after setReplyTemplateDetail.
			// handleReplyTemplateResult tells the two apart by replyTemplateId.
			case OrderCommonService.GET_REPLYTEMPLATE_DETAIL: {
				listReplyTemplate = new ArrayList<ReplyTemplateDto>();
				@SuppressWarnings("unchecked")
				List<ReplyTemplateDto> tmpList = (List<ReplyTemplateDto>) msg.obj;
				if (tmpList != null) {
					listReplyTemplate.addAll(tmpList);
				}
				handleReplyTemplateResult(listReplyTemplate, mCurBtnSelect, false);
				// 保存回复模板列表框
				break;
			}
			// Cascading reply template lists are passed on without copying; handleReplyTemplateDic
			// does nothing with a null list.
			case OrderCommonService.LIST_REPLAY_TEMPLATE_DIC: {
				@SuppressWarnings("unchecked")
				List<ReplyTemplateDto> listReply = (List<ReplyTemplateDto>) msg.obj;
				handleReplyTemplateDic(listReply, mCurBtnSelect);
				break;
			}
			case SHOW_MESSAGE: {
				String text = (String) msg.obj;
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	};

	private long imageMgmtWidgetId;
	/** 记录录音控件id信息 **/
	private long recordMgmtWidgetId;
	/** 网元名称 **/
	private String neName;
	/** 网络层级一 **/
	private String networkLevelOne;
	/** 网络层级二 **/
	private String networkLevelTwo;
	/** 网络层级三 **/
	private String networkLevelThree;
	private String generationTime;

	/**
	 * Both services post their results to mHandler, which field initialisation creates before this
	 * body runs. The params also replace the static mParams shared by all instances, and the
	 * one-argument constructor reuses that static value.
	 */
	public DynamicLayoutWrapper(Context context, ViewGroup.LayoutParams params) {
		mContext = context;
		mParams = params;
		mGroupRadio = new ArrayList<RadioButton>();
		orderMgmtService = new OrderMgmtService(mContext);
		orderMgmtService.setHandler(mHandler);
		orderCommonService = new OrderCommonService(mContext);
		orderCommonService.setHandler(mHandler);
	}

	/**
	 * 处理二线回复模板数据
	 * 
	 * @param listReplyTemplate
	 * @param btn
	 * @param isThread
	 */
	private void handleReplyTemplateResult(List<ReplyTemplateDto> listReplyTemplate, Button btn,
			boolean isThread) {
		/**如果标识号为null，则表示选择一级模板，否则表示点击“选择”按钮进行 **/
		if (replyTemplateId == null) {
			// Title stage: the list is cached on the button for later clicks, and each title maps
			// to its id for setReplyTemplateDetail. Titles are the map keys, so when two templates
			// share a title the later id wins.
			List<String> listReplyTitle = new ArrayList<String>();
			btn.setTag(R.id.tag_replytemplate_layout, listReplyTemplate);
			mapReplyTitleId = new HashMap<String, Long>();
			for (ReplyTemplateDto rtDto : listReplyTemplate) {
				listReplyTitle.add(rtDto.getTitle());
				mapReplyTitleId.put(rtDto.getTitle(), rtDto.getId());
			}
			if (!isThread) {
				if (listReplyTitle.isEmpty()) {
					showMessage("没有获取到相应回复模板数据");
				} else {
					mPopupWindow = PopupWindowHelper.makePopWindow(mContext,
							initPopSelectView(btn, listReplyTitle, SELECT_TYPE_REPLY_TEMPLATE), btn);
					PopupWindowHelper.showPopWindow(mContext, mPopupWindow, btn);
				}
			}
		} else {
			// Detail stage: only a one-element reply counts as the chosen template. Any other size
			// leaves desc empty, which clears the detail field. Text that
			// StringUtils.getChineseCount counts at 20 or more is left-aligned.
			String desc = "";
			if (1 == listReplyTemplate.size()) { // 表示只有一个回复模板
				desc = listReplyTemplate.get(0).getDescription();
			}
			/** 查询回复模板详细内容进行赋值 **/
			if (replyTemplateDetailView != null
					&& replyTemplateDetailView instanceof EditText) {
				EditText et = (EditText) replyTemplateDetailView;
				if (!StringUtils.isBlank(desc)
						&& StringUtils.getChineseCount(desc) >= 20) {
					et.setGravity(Gravity.LEFT);
				}
				et.setText(desc);
			}
		}
	}

	/**
	 * Handles the cascading reply template list. The list is cached under tag_dic_layout, not
	 * tag_replytemplate_layout, because setReplyTemplateData later picks the chosen entry from
	 * that tag by its popup position. A null list shows nothing.
	 */
	private void handleReplyTemplateDic(List<ReplyTemplateDto> listReplyTemplate, Button btn) {
		if (listReplyTemplate != null) {
			btn.setTag(R.id.tag_dic_layout, listReplyTemplate);
			List<String> listReplyTitle = new ArrayList<String>();
			for (ReplyTemplateDto rtDto : listReplyTemplate) {
				listReplyTitle.add(rtDto.getTitle());
			}
			if (listReplyTitle.isEmpty()) {
				showMessage("没有获取到相应的数据");
			} else {
				mPopupWindow = PopupWindowHelper.makePopWindow(mContext, initPopSelectView(btn,
						listReplyTitle, SELECT_TYPE_REPLY_TEMPLATE_CASCADE), btn);
				PopupWindowHelper.showPopWindow(mContext, mPopupWindow, btn);
			}
		}
	}

	/**
	 * 处理区域返回查询结果
	 * 
	 * @param listArea
	 * @param isThread
	 */
	private void handleAreaResult(List<AreaDto> listArea, Button btn, boolean isThread) {
		// Caches the areas on the button under tag_area_layout so that later clicks and
		// getAreaValue can use them, then lists the names in a popup. With isThread true only the
		// cache is filled.
		List<String> listAreaName = new ArrayList<String>();
		btn.setTag(R.id.tag_area_layout, listArea);
		for (AreaDto area : listArea) {
			listAreaName.add(area.getAreaName());
		}
		if (!isThread) {
			if (listAreaName.isEmpty()) {
				showMessage("没有获取到相应区域数据");
			} else {
				mPopupWindow = PopupWindowHelper.makePopWindow(mContext, initPopSelectView(btn,
						listAreaName, SELECT_TYPE_AREA), btn);
				PopupWindowHelper.showPopWindow(mContext, mPopupWindow, btn);
			}
		}
	}

	/**
	 * 处理下拉框返回查询结果
	 * 
	 * @param listComboBean
	 * @param isThread
	 */
	private void handleDicResult(List<ComboBean<String>> listComboBean, Button btn, boolean isThread) {
		// Caches the entries under tag_dic_layout, where renderNormalDic looks on later clicks and
		// getDicBean searches when an item is picked, then shows their texts. An empty list only
		// produces a toast.
		List<String> listDicText = new ArrayList<String>();
		btn.setTag(R.id.tag_dic_layout, listComboBean);
		for (ComboBean<String> comboBean : listComboBean) {
			listDicText.add(comboBean.getText());
		}
		if (!isThread) {
			if (listDicText.size() == 0) {
				showMessage("没有获取到相应数据");
			} else {
				mPopupWindow = PopupWindowHelper.makePopWindow(mContext, initPopSelectView(btn,
						listDicText, SELECT_TYPE_DIC), btn);
				PopupWindowHelper.showPopWindow(mContext, mPopupWindow, btn);
			}
		}
	}

	/**
	 * 默认的构造方法
	 * 
	 * @param context
	 */
	public DynamicLayoutWrapper(Context context) {
		// Reuses the static mParams. That is the default fill-width, wrap-height pair unless an
		// earlier instance passed other params.
		this(context, mParams);
	}

	/**
	 * Goes through mHandler so any thread can ask for a toast; Toast.makeText then runs on the
	 * handler's thread.
	 */
	private void showMessage(String msg) {
		Message message = new Message();
		message.what = SHOW_MESSAGE;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * 添加成组的控件
	 * 
	 * @param layout
	 * @param formFieldSet
	 * @param orderId
	 * @throws UnsupportedWidgetException
	 * @throws UnsupportedValueException
	 */
	public void addGroupView(ViewGroup layout, BuzFormFieldSet formFieldSet, Long orderId)
			throws UnsupportedWidgetException, UnsupportedValueException {
		// Fields are merged and sorted first. A null or empty set yields an empty list, and the
		// list overload then throws UnsupportedWidgetException.
		if (layout == null) {
			throw new UnsupportedWidgetException("控件的父视图为空");
		}
		List<BuzFormField> formField = sortFormSerial(formFieldSet);
		addGroupView(layout, formField);
	}

	/**
	 * 以线性布局的方式进行控件设计
	 * 
	 * @param layout
	 * @param listLayoutDto
	 * @throws UnsupportedWidgetException
	 */
	public void addLinearGroupView(ViewGroup layout, List<BuzFormField> listLayoutDto)
			throws UnsupportedWidgetException {
		if (listLayoutDto == null) {
			throw new UnsupportedWidgetException("控件列表为空");
		}
		// Splits the fields into horizontal rows of two. With 5 fields, j takes the values 2, 4
		// and 5, giving rows [0,2), [2,4) and [4,5), so a final odd field sits alone. subList is
		// never empty because i stays below size.
		int size = listLayoutDto.size();
		for (int i = 0, j = 0; i < size; i = j) {
			j = (i + 2) > size ? size : (i + 2);
			LinearLayout llayout = new LinearLayout(mContext);
			llayout.setLayoutParams(mParams);
			llayout.setOrientation(LinearLayout.HORIZONTAL);
			addGroupView(llayout, listLayoutDto.subList(i, j));
			layout.addView(llayout);
		}
	}

	/**
	 * 添加成组的控件
	 * 
	 * @param layout
	 * @param listLayoutDto
	 * @throws UnsupportedWidgetException
	 */
	public void addGroupView(ViewGroup layout, List<BuzFormField> listLayoutDto)
			throws UnsupportedWidgetException {
		// An empty list is rejected just like null, so callers must leave out empty groups.
		if (listLayoutDto == null || listLayoutDto.size() <= 0) {
			throw new UnsupportedWidgetException("控件列表为空");
		}
		for (BuzFormField layDto : listLayoutDto) {
			addView(layout, layDto);
		}
	}

	public void addView(ViewGroup layout, BuzFormField layoutDto) throws UnsupportedWidgetException {
		if (layoutDto == null) {
			throw new UnsupportedWidgetException("控件配置信息为空");
		}
		// Each widget type has one builder. Text, TextArea and ScoreButton share addEditText, and
		// a type with no case adds nothing.
		switch (layoutDto.getWidgetType()) {
		case Text:
			addEditText(layout, layoutDto);
			break;
		case Radio:
			addRadioGroup(layout, layoutDto);
			break;
		case Checkbox:
			addCheckBox(layout, layoutDto);
			break;
		case TextArea:
			addEditText(layout, layoutDto);
			break;
		case Select:
			addDropdownBox(layout, layoutDto);
			break;
		case Datetimefield:
			addDateTime(layout, layoutDto);
			break;
		case AttachmentMgmt:
			addAttachmentMgmtView(layout, layoutDto);
			break;
		case HrefLinkArea:
			addHrefLinkArea(layout, layoutDto);
			break;
		case ScoreButton:
			addEditText(layout, layoutDto);
			// The score field is an EditText restyled as a button. It is found by the id that
			// addEditText has just set, so this lookup must follow that call. The listener is read
			// at click time, so setOnScoreClickListener may be called later.
			View v = layout.findViewById(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
			renderButtonStyle(v, mContext.getResources().getString(R.string.order_label_score));
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onScoreClickListener != null) {
						onScoreClickListener.onScore(v);
					}
				}
			});
			break;
		}
	}
	
	/**
	 * Dropdowns are Buttons, not Spinners. They start disabled: renderEditable enables them and
	 * renderValue attaches the click that opens the popup. The BuzFormField is the plain tag,
	 * which renderDataSelect and setValue read back.
	 */
	private void addDropdownBox(ViewGroup layout, BuzFormField layoutDto) {
		Button btn = (Button) View.inflate(mContext, R.layout.view_button_dropdownbox, null);
		btn.setEnabled(false);
		btn.setId(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
		btn.setTag(layoutDto);
		layout.addView(generateHorizontalView(layoutDto, btn));
	}

	/**
	 * Starts disabled and lets renderEditable decide whether it can be edited. setValue and
	 * getValue read the BuzFormField tag to choose formatting and to run the required check.
	 */
	private void addEditText(ViewGroup layout, BuzFormField layoutDto) {
		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
		/** 设置默认值不可编辑 **/
		et.setEnabled(false);
		et.setTag(layoutDto);
		et.setId(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
		layout.addView(generateHorizontalView(layoutDto, et));

	}

	/**
	 * Yes/No pair whose buttons are tagged "true" and "false". setValue checks the button matching
	 * the value text, and getValue reads only the "true" button. Both buttons start disabled until
	 * renderEditable switches them on.
	 */
	public void addRadioGroup(ViewGroup layout, BuzFormField layoutDto) {
		RadioGroup rg = new RadioGroup(mContext);
		rg.setBackgroundResource(R.drawable.bg_common_edittext);
		rg.setGravity(Gravity.CENTER);
		rg.setOrientation(LinearLayout.HORIZONTAL);
		rg.setId(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
		RadioButton rbYes = new RadioButton(mContext);
		rbYes.setTag("true");
		rbYes.setText("是");
		rbYes.setTextColor(Color.BLACK);
		rbYes.setEnabled(false);
		RadioButton rbNo = new RadioButton(mContext);
		rbNo.setTag("false");
		rbNo.setText("否");
		rbNo.setTextColor(Color.BLACK);
		rbNo.setEnabled(false);
		rg.addView(rbYes);
		rg.addView(rbNo);
		layout.addView(generateHorizontalView(layoutDto, rg));
	}

	/**
	 * Check boxes get no label row. They are tagged with the label name rather than the field, and
	 * removeView looks them up by that tag.
	 */
	private void addCheckBox(ViewGroup layout, BuzFormField layoutDto) {
		CheckBox cb = new CheckBox(mContext);
		cb.setTag(layoutDto.getLabelName());
		cb.setId(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
		layout.addView(cb);
	}

	/**
	 * Single attachment panel shared by every attachment field of this wrapper. renderEditable
	 * reads it, so attachment fields must be added before that call.
	 */
	private View mAttachmentView = null;

	private void addAttachmentMgmtView(ViewGroup layout, BuzFormField layoutDto) {
		// Only the first attachment field inflates and adds the panel, hiding all three sections.
		// Later fields reuse it, so the panel sits where the first such field was placed. The
		// names imagePacket and recordPacket reveal their section and record their field id for
		// isImageMgmtWidget and isRecordMgmtWidgetId; the others section stays hidden here.
		boolean isNewView = mAttachmentView == null;
		if (isNewView) {
			mAttachmentView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.layout_attachment_mgmt, null);
			layout.addView(mAttachmentView);
		}
		RelativeLayout rlImage = (RelativeLayout) mAttachmentView
				.findViewById(R.id.rl_attach_image_mgmt);
		RelativeLayout rlRecord = (RelativeLayout) mAttachmentView
				.findViewById(R.id.rl_attach_record_mgmt);
		RelativeLayout rlOthers = (RelativeLayout) mAttachmentView
				.findViewById(R.id.rl_attach_others_mgmt);
		if (isNewView) {
			rlImage.setVisibility(View.GONE);
			rlRecord.setVisibility(View.GONE);
			rlOthers.setVisibility(View.GONE);
		}
		if ("imagePacket".equals(layoutDto.getName())) {
			ImageButton ibImage = (ImageButton) mAttachmentView
					.findViewById(R.id.imgb_common_image_mgmt);
			setImageMgmtWidgetId(layoutDto.getBuzFormFieldId());
			rlImage.setVisibility(View.VISIBLE);
			ibImage.setEnabled(false);
		} else if ("recordPacket".equals(layoutDto.getName())) {
			ImageButton ibRecord = (ImageButton) mAttachmentView
					.findViewById(R.id.imgb_common_record_mgmt);
			setRecordMgmtWidgetId(layoutDto.getBuzFormFieldId());
			rlRecord.setVisibility(View.VISIBLE);
			ibRecord.setEnabled(false);
		}
	}

	/**
	 * 添加超链接文本框
	 * 
	 * @param layout
	 * @param layoutDto
	 */
	private void addHrefLinkArea(ViewGroup layout, BuzFormField layoutDto) {
		// Link fields are clickable but never focusable, so tapping one does not open the
		// keyboard. renderHrefLink enables the field and attaches the click.
		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setFocusable(false);
		et.setClickable(true);
		et.setTextColor(mContext.getResources().getColor(R.color.href_link_by_black));
		et.setTag(layoutDto);
		et.setId(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
		layout.addView(generateHorizontalView(layoutDto, et));
	}

	private void addDashLineView(ViewGroup layout) {
		DashLineView lineView = new DashLineView(mContext);
		lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 10));
		layout.addView(lineView);
	}

	private void addDateTime(ViewGroup layout, BuzFormField layoutDto) {
		// Date fields cannot be typed into: they are not focusable, and a click opens a picker
		// through OnDateClickListener, which writes the formatted result back into this EditText.
		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setEnabled(false);
		et.setTag(layoutDto);
		et.setId(FormatUtils.toInt(layoutDto.getBuzFormFieldId()));
		et.setFocusable(false);
		et.setClickable(true);
		et.setOnClickListener(new OnDateClickListener(et, layoutDto));
		layout.addView(generateHorizontalView(layoutDto, et));
	}

	/**
	 * 日期时间选择框的视图
	 * 
	 * @return
	 */
	private View getDateTimeView() {
		// Creates new pickers on every call and stores them in fields, so the confirm button in
		// showDateTimeDialog can read the chosen values.
		mDatePicker = new DatePicker(mContext);
		mTimePicker = new TimePicker(mContext);
		mTimePicker.setIs24HourView(true);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(mParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mDatePicker);
		layout.addView(mTimePicker);
		return layout;
	}

	/**
	 * 产生标签+输入框线性布局
	 * 
	 * @param layoutDto
	 * @param view
	 * @return
	 */
	private View generateHorizontalView(BuzFormField layoutDto, View view) {
		// The row tag, "layout_" plus the label, is what removeView uses to drop the whole row.
		// Required fields use a different label width and add a red star column.
		LinearLayout llayout = new LinearLayout(mContext);
		llayout.setLayoutParams(mParams);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayout.setTag(TAG_LAYOUT_LABEL + layoutDto.getLabelName());

		TextView tv = new TextView(mContext);
		if (layoutDto.isRequired()) {
			tv.setLayoutParams(new ViewGroup.LayoutParams(mContext.getResources()
					.getDimensionPixelSize(R.dimen.form_label_outstar_width_new),
					ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			tv.setLayoutParams(new ViewGroup.LayoutParams(mContext.getResources()
					.getDimensionPixelSize(R.dimen.form_label_width_new),
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		tv.setGravity(Gravity.LEFT);
		tv.setTextColor(LABEL_TEXT_COLOR);
		tv.setText(layoutDto.getLabelName());
		tv.setPadding(10, 10, 10, 10);
		llayout.addView(tv);
		if (layoutDto.isRequired()) {
			TextView tv_star = new TextView(mContext);
			tv_star.setLayoutParams(new ViewGroup.LayoutParams(mContext.getResources()
					.getDimensionPixelSize(R.dimen.form_label_star_width),
					ViewGroup.LayoutParams.FILL_PARENT));
			tv_star.setGravity(Gravity.CENTER);
			tv_star.setTextColor(LABEL_TEXT_STAR);
			tv_star.setText("*");
			llayout.addView(tv_star);
		}
		// Copies mParams and adds weight 1, so the input takes whatever width the label and star
		// leave.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mParams);
		params.weight = 1f;
		params.leftMargin = 5;
		params.topMargin = 10;
		params.bottomMargin = 10;
		view.setLayoutParams(params);
		llayout.addView(view);
		return llayout;
	}

	/**
	 * 根据标签添加
	 * 
	 * @param layout
	 * @param layoutDto
	 */
	private void addButtonByLabel(ViewGroup layout, BuzFormField layoutDto) {
		// Adds a hidden "进入" button only for the network element name field; setViewOpt shows it
		// once a value and a listener exist. Weight 1.8 shares the row width with the other
		// weighted children.
		if (LABEL_EMS_NAME.equals(layoutDto.getName())) {
			// 添加进入按钮
			mBtnNeName = new Button(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			param.weight = 1.8f;
			mBtnNeName.setLayoutParams(param);
			mBtnNeName.setText("进入");
			mBtnNeName.setVisibility(View.GONE);
			layout.addView(mBtnNeName);
			layout.invalidate();
		}
	}

	/**
	 * 从布局中移除配置的控件
	 * 
	 * @param layout
	 * @param listLayoutDto
	 */
	public void removeView(ViewGroup layout, ArrayList<BuzFormField> listLayoutDto) {
		// Looks each field up twice: by label name, which matches check boxes, and by the row tag
		// from generateHorizontalView. layout.removeView only detaches direct children, so rows
		// must have been added straight into this layout.
		if (listLayoutDto != null) {
			for (BuzFormField layDto : listLayoutDto) {
				View view = layout.findViewWithTag(layDto.getLabelName());
				View layView = layout.findViewWithTag(TAG_LAYOUT_LABEL + layDto.getLabelName());
				layout.removeView(view);
				layout.removeView(layView);
				layout.invalidate();
			}
		}
	}

	/**
	 * 设置控件是否可编辑
	 * 
	 * @param layout
	 * @param fieldSet
	 */
	public void renderEditable(ViewGroup layout, BuzFormFieldSet fieldSet) {
		// Enables each widget according to its field's editable flag. The Yes/No buttons keep
		// their own enabled state, so they are looked up by their "true" and "false" tags and
		// switched on whenever the view is found.
		List<BuzFormField> fields = fieldSet.getBuzFormFields();
		if (fields != null) {
			for (BuzFormField field : fields) {
				View view = layout.findViewById(FormatUtils.toInt(field.getBuzFormFieldId()));
				if (view != null) {
					view.setEnabled(field.isEditable());
					RadioButton rbYes = (RadioButton) view.findViewWithTag("true");
					if (rbYes != null) {
						rbYes.setEnabled(true);
					}
					RadioButton rbNo = (RadioButton) view.findViewWithTag("false");
					if (rbNo != null) {
						rbNo.setEnabled(true);
					}
				}
				// Attachment buttons are switched on by field name. This reads mAttachmentView, so
				// addAttachmentMgmtView must already have run for such a field.
				if ("imagePacket".equals(field.getName())) {
					ImageButton ibImage = (ImageButton) mAttachmentView
							.findViewById(R.id.imgb_common_image_mgmt);
					ibImage.setEnabled(true);
				} else if ("recordPacket".equals(field.getName())) {
					ImageButton ibRecord = (ImageButton) mAttachmentView
							.findViewById(R.id.imgb_common_record_mgmt);
					ibRecord.setEnabled(true);
				}
			}
		}
		// Dictionary fields come from a separate list in the set, so they get their own pass.
		List<BuzFormDicField> dicFields = fieldSet.getBuzFormDicFields();
		if (dicFields != null) {
			for (BuzFormDicField field : dicFields) {
				View view = layout.findViewById(FormatUtils.toInt(field.getBuzFormFieldId()));
				if (view != null) {
					view.setEnabled(field.isEditable());
				}
			}
		}
	}

	/**
	 * 渲染页面的数据项
	 * 
	 * @param view
	 * @param formFieldSet
	 * @param orderId
	 * @throws UnsupportedWidgetException
	 * @throws UnsupportedValueException
	 */
	public void renderValue(View view, BuzFormFieldSet formFieldSet, Long orderId)
			throws UnsupportedValueException, UnsupportedWidgetException {
		// Wires the parent-child clearing before any click handler, then gives handlers only to
		// editable fields, so read-only dropdowns get no click handler.
		List<BuzFormField> layoutDto = sortFormSerial(formFieldSet);
		renderDicClearText(view, layoutDto);
		for (BuzFormField formField : layoutDto) {
			if (formField.isEditable()) {
				renderValue(view, formField, orderId);
			}
		}
	}

	/**
	 * 渲染页面的数据项
	 * 
	 * @param view
	 * @param field
	 * @param orderId
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void renderValue(final View view, final BuzFormField field, final Long orderId)
			throws UnsupportedValueException, UnsupportedWidgetException {
		// Fields without a data type, such as plain text, need no handler. A Dic field must be a
		// BuzFormDicField and a LinkUrl field a BuzFormLinkField, because both are cast.
		if (field == null || field.getDataType() == null) {
			return;
		}
		switch (field.getDataType()) {
		case Dic:
			/** 下拉框 **/
			renderDicSelect(view, (BuzFormDicField) field);
			break;
		case Area:
			renderAreaSelect(view, field);
			/** 区域下拉框 **/
			break;
		case ReplyTemplate:
			/** 回复模板下拉框 **/
			renderReplyTemplateSelect(view, field, orderId);
			break;
		case LinkUrl:
			renderHrefLink(view, field);
			break;
		}
	}

	/**
	 * 回复模板子节点
	 * 
	 * @param view
	 * @param field
	 * @param orderId
	 * @throws UnsupportedWidgetException
	 */
	private void renderReplyTemplateSelect(final View view, final BuzFormField field,
			final Long orderId) throws UnsupportedWidgetException {
		Button button = null;
		// A view at the field id that is not a Button makes the cast fail; that failure, and a
		// missing view, both become UnsupportedWidgetException.
		try {
			button = (Button) view.findViewById(FormatUtils.toInt(field
					.getBuzFormFieldId()));
		} catch (Exception e1) {
			throw new UnsupportedWidgetException();
		}
		if (button != null) {
			List<ReplyTemplateDto> listReply = (List<ReplyTemplateDto>) button
					.getTag(R.id.tag_replytemplate_layout);
			// The first render prefetches the templates on the thread pool with a blocking call
			// and caches them on the button, so a click can open the popup without a round trip. A
			// failed fetch caches null, and the click then falls back to the asynchronous request.
			if (listReply == null) {
				final Button btn = button;
				ThreadPoolHandler.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						btn.setTag(R.id.tag_replytemplate_layout,
								getReplyTemplateData(orderId, true));
					}
				});
			}
		} else {
			throw new UnsupportedWidgetException();
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click restarts the two-stage pick. Clearing replyTemplateId makes the next
				// GET_REPLYTEMPLATE_DETAIL result list titles, and the parent field id names the
				// EditText that the chosen description fills.
				if (v.getId() == field.getBuzFormFieldId()) {
					mCurBtnSelect = (Button) v;
					replyTemplateId = null; // 初始化
					replyTemplateDetailView = view.findViewById(FormatUtils
							.toInt(field.getParentBuzFormFieldId()));
					List<ReplyTemplateDto> listReply = (List<ReplyTemplateDto>) mCurBtnSelect
							.getTag(R.id.tag_replytemplate_layout);
					if (listReply == null) { // 说明之前没有初始化对象
						getReplyTemplateData(orderId, false);
					} else { // 说明之前查询过临时存起来了，则直接调用
						handleReplyTemplateResult(listReply,mCurBtnSelect, false); // 保存模板列表框
					}
				}
			}
		});
	}

	private List<ReplyTemplateDto> getReplyTemplateData(Long orderId, boolean isThread) {
		List<ReplyTemplateDto> listReplyTemplate = null;
		PdaRequest<KeyValueDto<Long>> request = new PdaRequest<KeyValueDto<Long>>();
		// The request carries only the order id. isThread true makes a blocking call and returns
		// the list. False sends an asynchronous request whose list arrives through the handler.
		KeyValueDto<Long> data = new KeyValueDto<Long>("orderId", orderId);
		request.setData(data);
		String requestGson = orderCommonService.getGsonInstance().toJson(
				request);
		if (isThread) {
			try {
				listReplyTemplate = orderCommonService.getReplyTemplateDetailInfo(requestGson);
			} catch (WebServiceException e) {
				e.printStackTrace();
			}
		} else {
			orderCommonService.getReplyTempDetailInfo(requestGson, isThread);
		}
		return listReplyTemplate;
	}

	/**
	 * 渲染区域数据
	 * 
	 * @param view
	 * @param field
	 * @throws UnsupportedWidgetException
	 */
	private void renderAreaSelect(final View view, final BuzFormField field)
			throws UnsupportedWidgetException {
		Button button = null;
		try {
			button = (Button) view.findViewById(FormatUtils.toInt(field
					.getBuzFormFieldId()));
		} catch (Exception e1) {
			throw new UnsupportedWidgetException();
		}
		if (button != null) {
			List<AreaDto> listArea = (List<AreaDto>) button
					.getTag(R.id.tag_area_layout);
			// As with reply templates, areas are prefetched once in the background and cached on
			// the button. Without a cache, the click asks listAreas asynchronously and LIST_AREA
			// brings the result to handleAreaResult.
			if (listArea == null) {
				final Button btn = button;
				ThreadPoolHandler.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						btn.setTag(R.id.tag_area_layout, getAreaData(true));
					}
				});
			}
		} else {
			throw new UnsupportedWidgetException();
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == field.getBuzFormFieldId()) {
					mCurBtnSelect = (Button) v;
					List<AreaDto> listArea = (List<AreaDto>) mCurBtnSelect
							.getTag(R.id.tag_area_layout);
					if (listArea == null) {
						getAreaData(false);
					} else {
						handleAreaResult(listArea, mCurBtnSelect, false); // 保存区域列表框
					}
				}
			}
		});
	}

	/**
	 * 选择区域数据
	 * 
	 * @param isThread
	 * @return
	 */
	private List<AreaDto> getAreaData(boolean isThread) {
		// The request carries an empty StepReqAndRespDto. With isThread true the call blocks and
		// returns the areas, or null on WebServiceException. Otherwise it returns null at once and
		// the list arrives through mHandler.
		List<AreaDto> listArea = null;
		PdaRequest<StepReqAndRespDto> request = new PdaRequest<StepReqAndRespDto>();
		StepReqAndRespDto reqDto = new StepReqAndRespDto();
		request.setData(reqDto);
		String requestGson = orderCommonService.getGsonInstance().toJson(
				request);
		if (isThread) {
			try {
				listArea = orderCommonService.listAreas(requestGson);
			} catch (WebServiceException e) {
				e.printStackTrace();
				if (!isThread) {
					showMessage(e.getMessage());
				}
			}
		} else {
			orderCommonService.listAreas(requestGson, true);
		}
		return listArea;
	}

	/**
	 * 渲染下拉框选择
	 * 
	 * @param view
	 * @param field
	 * @throws UnsupportedWidgetException
	 */
	private void renderDicSelect(View view, BuzFormDicField field)
			throws UnsupportedWidgetException {
		Button button = null;
		try {
			button = (Button) view.findViewById(FormatUtils.toInt(field.getBuzFormFieldId()));
		} catch (Exception e) {
			throw new UnsupportedWidgetException();
		}

		if (button == null || field == null) {
			throw new UnsupportedWidgetException();
		}
		try {
			// Only ReplyTemplateDic gets its own renderer. Every other category is handled as a
			// normal dictionary, and so is a type code that DicCategory.valueOf rejects with
			// UnsupportedValueException.
			switch (DicCategory.valueOf(field.getDicType())) {
			case CommonDic:
				renderNormalDic(view, field, button);
				break;
			case EomsDic:
				renderNormalDic(view, field, button);
				break;
			case ReplyTemplateDic:
				/** 二线回复模板下拉框 **/
				renderReplyTemplateDic(view, field, button);
				break;
			case EomsConfirmValueDic:
				renderNormalDic(view, field, button);
				break;
			default:
				renderNormalDic(view, field, button);
				break;
			}
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
			renderNormalDic(view, field, button);
		}
	}

	/**
	 * 渲染普通的下拉信息
	 * 
	 * @param field
	 * @param button
	 */
	private void renderNormalDic(final View view, final BuzFormDicField field, Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lookup order on click is the local database, then the list cached on the button
				// by an earlier web reply, then the web. An empty list from the database is not
				// null, so it skips the cache and goes straight to the web.
				if (v.getId() == field.getBuzFormFieldId()) {
					mCurBtnSelect = (Button) v;
					List<ComboBean<String>> beans = listDicFromLocal(view, field, true);
					if (beans == null) {
						beans = (List<ComboBean<String>>) mCurBtnSelect.getTag(R.id.tag_dic_layout);
					}
					if (beans == null || beans.size() == 0) {
						listDicFromWeb(view, field, true);
					} else {
						handleDicResult(beans, mCurBtnSelect, false); // 保存下拉列表框
					}
				}
			}
		});
	}

	/**
	 * 从本地读取下拉框信息
	 * @param view
	 * @param field
	 * @param isClick
	 * @return
	 */
	private List<ComboBean<String>> listDicFromLocal(View view, BuzFormDicField field, boolean isClick) {
		// A field without a parent reads its whole list. A child needs the ComboBean picked in its
		// parent button, stored by the popup through getDicBean, and filters by that bean's
		// dataId. Without a pick it returns null, with a toast only when isClick is true; database
		// errors are logged and also give null.
		String tableName = field.getTableName();
		String attribute = field.getAttribute();
		Integer dicType = field.getDicType();
		List<ComboBean<String>> listDic = null;
		AmsBigDBHelper bigDBHelper = AmsBigDBHelper.getInstance(mContext);
		try {
			if (field.getParentBuzFormFieldId() == null) {
				listDic = bigDBHelper.listDics(tableName, attribute, dicType, null);
			} else {
				Button parentSelect = (Button) view.findViewById(FormatUtils.toInt(field.getParentBuzFormFieldId()));
				if (parentSelect != null) {
					Object object = parentSelect.getTag(R.id.tag_layout_bean);
					if (object instanceof ComboBean) {
						ComboBean<String> comboBean = (ComboBean<String>) object;
						long parentId = comboBean.getDataId();
						listDic = bigDBHelper.listDics(tableName, attribute, dicType, parentId);
					} else {
						if (isClick) {
							showMessage("请选择父节点数据");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listDic;
	}

	/**
	 * A parent value set on the field through setValue takes precedence over the parent button's
	 * pick. If the parent button exists but has nothing picked, no request is sent. If the button
	 * cannot be found, the request goes out without parentId. The answer returns as LIST_DICS.
	 */
	private void listDicFromWeb(View view, BuzFormDicField field, boolean isProgress) {
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> kvDto = new ArrayList<KeyValueDto<String>>(4);
		kvDto.add(new KeyValueDto<String>("tableName", field.getTableName()));
		kvDto.add(new KeyValueDto<String>("attribute", field.getAttribute()));
		kvDto.add(new KeyValueDto<String>("dicType", StringUtils.toString(field.getDicType())));
		if (field.getParentBuzFormFieldValue() != null) {
			kvDto.add(new KeyValueDto<String>("parentId", StringUtils.toString(field
					.getParentBuzFormFieldValue())));
		} else {
			// 父节点不为空，获取父节点ComboBean
			if (field.getParentBuzFormFieldId() != null) {
				Button parentSelect = (Button) view.findViewById(FormatUtils.toInt(field
						.getParentBuzFormFieldId()));
				if (parentSelect != null) {
					Object object = parentSelect.getTag(R.id.tag_layout_bean);
					if (object instanceof ComboBean) {
						ComboBean<String> comboBean = (ComboBean<String>) object;
						kvDto.add(new KeyValueDto<String>("parentId", StringUtils.toString(comboBean.getDataId())));
					} else {
						if (isProgress) {
							showMessage("请选择父节点数据");
						}
						return;
					}
				}
			}
		}
		request.setData(kvDto);
		String requestGson = orderCommonService.getGsonInstance().toJson(request);
		orderCommonService.listDics(requestGson, isProgress);
	}

	/**
	 * 回复模板下拉框
	 * 
	 * @param field
	 * @param button
	 */
	private void renderReplyTemplateDic(final View view, final BuzFormDicField field, Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the local template table first, then the web service, whose reply comes
				// back as LIST_REPLAY_TEMPLATE_DIC and reaches handleReplyTemplateDic.
				if (v.getId() == field.getBuzFormFieldId()) {
					mCurBtnSelect = (Button) v;
					/** 调用后台查询回复模板信息 **/
					List<ReplyTemplateDto> listReply = listReplyFromLocal(view, field);
					if (listReply == null || listReply.size() == 0) {
						listReplyFromWeb(view, field);
					} else {
						handleReplyTemplateDic(listReply, mCurBtnSelect);
					}
					
				}
			}

		});
	}

	/**
	 * A top-level field reads templates with a null parent. A child filters by the dataId of the
	 * ComboBean held by its parent. When the parent holds a ReplyTemplateDto from a cascade pick,
	 * this returns null without a toast, so the caller asks the web service with that template's
	 * id.
	 */
	private List<ReplyTemplateDto> listReplyFromLocal(View view, final BuzFormDicField field) {
		List<ReplyTemplateDto> listReply = null;
		AmsBigDBHelper bigDBHelper = AmsBigDBHelper.getInstance(mContext);
		try {
			if (field.getParentBuzFormFieldId() == null) {
				listReply = bigDBHelper.listReplyTemplate(null);
			} else {
				Button parentSelect = (Button) view.findViewById(FormatUtils.toInt(field
						.getParentBuzFormFieldId()));
				if (parentSelect != null) {
					Object object = parentSelect.getTag(R.id.tag_layout_bean);
					if (object instanceof ComboBean) {
						ComboBean<String> comboBean = (ComboBean<String>) object;
						long parentId = comboBean.getDataId();
						listReply = bigDBHelper.listReplyTemplate(parentId);
					} else if (!(object instanceof ReplyTemplateDto)) {
						showMessage("请选择父节点数据");
					}
				}
			}
		} catch (UnsupportedValueException e) {
			e.printStackTrace();
		}
		return listReply;
	}

	/**
	 * Top-level lists are requested with parentId "-1". A child uses the id of the
	 * ReplyTemplateDto that its parent stored under tag_replytemplate_layout in
	 * setReplyTemplateData; without one, only a toast appears.
	 */
	private void listReplyFromWeb(View view, final BuzFormDicField field) {
		PdaRequest<KeyValueDto<String>> request = new PdaRequest<KeyValueDto<String>>();
		try {
			String requestGson;
			if (field.getParentBuzFormFieldId() == null) {
				KeyValueDto<String> data = new KeyValueDto<String>("parentId", "-1");
				request.setData(data);
				requestGson = orderCommonService.getGsonInstance().toJson(request);
				orderCommonService.listReplayTemplateInfo(requestGson, true);
			} else {
				Button parentSelect = (Button) view.findViewById(FormatUtils.toInt(field
						.getParentBuzFormFieldId()));
				if (parentSelect != null) {
					Object object = parentSelect.getTag(R.id.tag_replytemplate_layout);
					if (object instanceof ReplyTemplateDto) {
						ReplyTemplateDto replyDto = (ReplyTemplateDto) object;
						KeyValueDto<String> data = new KeyValueDto<String>("parentId", StringUtils.toString(replyDto.getId()));
						request.setData(data);
						requestGson = orderCommonService.getGsonInstance().toJson(request);
						orderCommonService.listReplayTemplateInfo(requestGson, true);
					} else {
						showMessage("请选择父节点数据");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询数据字典信息
	 * 
	 * @param view
	 * @param field
	 * @param isThread
	 * @return
	 */
	private List<ComboBean<String>> getDicData(View view, BuzFormDicField field, boolean isThread) {
		// Blocking or asynchronous twin of listDicFromWeb, with the same request keys and parent
		// rules. With isThread true it returns the list directly, or null after a toast on
		// WebServiceException.
		List<ComboBean<String>> listCombo = null;
		PdaRequest<List<KeyValueDto<String>>> request = new PdaRequest<List<KeyValueDto<String>>>();
		List<KeyValueDto<String>> kvDto = new ArrayList<KeyValueDto<String>>(4);
		kvDto.add(new KeyValueDto<String>("tableName", field.getTableName()));
		kvDto.add(new KeyValueDto<String>("attribute", field.getAttribute()));
		kvDto.add(new KeyValueDto<String>("dicType", StringUtils.toString(field.getDicType())));
		if (field.getParentBuzFormFieldValue() != null) {
			kvDto.add(new KeyValueDto<String>("parentId", StringUtils.toString(field
					.getParentBuzFormFieldValue())));
		} else {
			// 父节点不为空，获取父节点ComboBean
			if (field.getParentBuzFormFieldId() != null) {
				Button parentSelect = (Button) view.findViewById(FormatUtils.toInt(field
						.getParentBuzFormFieldId()));
				if (parentSelect != null) {
					Object object = parentSelect.getTag(R.id.tag_layout_bean);
					if (object instanceof ComboBean) {
						ComboBean<String> comboBean = (ComboBean<String>) object;
						kvDto.add(new KeyValueDto<String>("parentId", StringUtils.toString(comboBean.getDataId())));
					} else {
						if (!isThread) {
							showMessage("请选择父节点数据");
						}
						return listCombo;
					}
				}
			}
		}
		request.setData(kvDto);
		String requestGson = orderCommonService.getGsonInstance().toJson(request);
		if (isThread) {
			try {
				listCombo = orderCommonService.listDics(requestGson);
			} catch (WebServiceException e) {
				showMessage(e.getMessage());
				e.printStackTrace();
			}
		} else {
			orderCommonService.listDics(requestGson, true);
		}
		return listCombo;
	}

	/**
	 * 渲染父子节点下拉框，当父节点值改变时，子节点就置为空
	 * 
	 * @param group
	 * @param listField
	 */
	public void renderDicClearText(View group, List<BuzFormField> listField) {
		// Compares every pair, so n fields cost n×n checks. For each child whose parent id names
		// another field, a TextWatcher on the parent button clears the child's text and cached
		// lists whenever the parent text changes, so the next child click reloads for the new
		// parent. Each call adds another watcher to the parent.
		for (final BuzFormField field : listField) {
			for (final BuzFormField fieldTwo : listField) {
				if (field.getBuzFormFieldId().equals(fieldTwo.getParentBuzFormFieldId())) {
					final View parentView = group.findViewById(FormatUtils.toInt(field.getBuzFormFieldId()));
					final View childView = group.findViewById(FormatUtils.toInt(fieldTwo.getBuzFormFieldId()));
					if (parentView != null && (parentView instanceof Button)) {
						Button btnSelect = (Button) parentView;
						btnSelect.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								if (childView != null && childView instanceof Button) {
									Button btnChild = (Button) childView;
									btnChild.setText("");
									btnChild.setTag(R.id.tag_dic_layout, null);
									btnChild.setTag(R.id.tag_replytemplate_layout, null);
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 根据下拉框的值来渲染子节点下拉信息
	 * 
	 * @param layout
	 * @param view
	 * @param parentBuzFormFieldValue
	 */
	private void renderDataSelect(ViewGroup layout, View view, Long parentBuzFormFieldValue) {
		try {
			// The view's plain tag must be the BuzFormDicField set by addDropdownBox; storing the
			// parent value makes listDicFromWeb send it as parentId. renderDicSelect gets the
			// dropdown itself as the lookup root, which works because findViewById matches a
			// view's own id. Any failure is only logged.
			BuzFormDicField formField = (BuzFormDicField) view.getTag();
			formField.setParentBuzFormFieldValue(parentBuzFormFieldValue);
			renderDicSelect(view, formField);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param view
	 * @param field
	 * @throws UnsupportedValueException
	 */
	private void renderHrefLink(View view, BuzFormField field) throws UnsupportedValueException {
		// The link URL is read from tag_layout_hreflink at click time, so setValue may store it
		// before or after this call.
		final BuzFormLinkField linkField = (BuzFormLinkField) field;
		View etView = view.findViewById(FormatUtils.toInt(field.getBuzFormFieldId()));
		if (etView instanceof EditText) {
			final EditText et = (EditText) etView;
			et.setEnabled(true);
			et.setText(StringUtils.toString(((BuzFormLinkField) field).getLinkText()));
			et.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onHrefLinkClickListener != null) {
						String hreflink = (String) et.getTag(R.id.tag_layout_hreflink);
						onHrefLinkClickListener.onClick(linkField.getReqType(), hreflink);
					}
				}
			});
		}
	}


	/**
	 * 设置缺省的数值
	 * 
	 * @param layout
	 * @param fieldData
	 */
	public void setValue(ViewGroup layout, BuzFormFieldData fieldData)
			throws UnsupportedWidgetException, UnsupportedValueException {
		if (layout == null) {
			throw new UnsupportedWidgetException("设值时，布局为空");
		}
		if (fieldData == null) {
			throw new UnsupportedValueException("设值时，数据信息为空");
		}
		// A field id with no widget is ignored silently. The order of the instanceof tests
		// matters: CheckBox extends Button, so its branch must come before the Button branch, or
		// check boxes would be handled as dropdowns.
		View view = layout.findViewById(FormatUtils.toInt(fieldData.getBuzFormFieldId()));
		if (view != null) {
			// A parent value in the data re-renders this child dropdown, so its web request is
			// filtered by that parent.
			if (fieldData.getParentBuzFormFieldValue() != null) {
				renderDataSelect(layout, view, fieldData.getParentBuzFormFieldValue());
			}
			BuzFormField formField = null;
			if (view instanceof EditText) {
				if (view.getTag() != null) {
					formField = (BuzFormField) view.getTag();
				}
				EditText et = (EditText) view;
				setEditValue(et, formField, fieldData);
				if (!StringUtils.isBlank(fieldData.getLinkUrl())) {
					et.setTag(R.id.tag_layout_hreflink, fieldData.getLinkUrl());
				}
			} else if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;
				ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
				Map<String, String> mapValue;
				try {
					// The spinner tag maps stored values to display texts. For example, with {"1":
					// "Yes"} and value "1", the "Yes" item is selected. Any failure, such as a
					// missing map, becomes UnsupportedValueException.
					mapValue = (Map<String, String>) spinner.getTag();
					spinner.setSelection(adapter.getPosition(mapValue.get(fieldData.getValue())));
				} catch (Exception e) {
					throw new UnsupportedValueException("设值时，不支持的下拉数据");
				}
			} else if (view instanceof RadioGroup) {
				RadioGroup rg = (RadioGroup) view;
				// A missing value is written back into fieldData as "false", so "否" gets checked.
				// A value other than "true" or "false" matches no button and leaves both
				// unchecked.
				if (fieldData.getValue() == null) {
					fieldData.setValue("false");
				}
				RadioButton rb = (RadioButton) rg.findViewWithTag(fieldData.getValue());
				if (rb != null) {
					rb.setChecked(true);
				}
			} else if (view instanceof CheckBox) {
			} else if (view instanceof DatePicker) {
			} else if (view instanceof TimePicker) {
			} else if (view instanceof Button) {
				Button button = (Button) view;
				button.setText(StringUtils.toString(fieldData.getText()));
				// getValue returns this stored value as long as the user has not picked anything,
				// because tag_layout_bean is still empty then.
				button.setTag(R.id.tag_layout_value, StringUtils.toString(fieldData.getValue()));
				LoggerUtils.i("layoutdbg", "dropbox set text: " + fieldData.getText() + " value: " + fieldData.getValue());
				try {
					if (view.getTag() != null) {
						formField = (BuzFormField) view.getTag();
					}
					// Network levels are captured only for fields whose serialSortNo has "52"
					// before the first underscore, as in "52_3". A missing serialSortNo or tag
					// ends in the catch and is only logged.
					if(SERIAL_ORDER_BUZ.equals(formField.getSerialSortNo().split("_")[0])){
						if (LABEL_NETWORK_FIRST_LEVEL.equals(formField.getName())) {
							setNetworkLevelOne(fieldData.getValue());
						}
						if (LABEL_NETWORK_SECOND_LEVEL.equals(formField.getName())) {
							setNetworkLevelTwo(fieldData.getValue());
						}
						if (LABEL_NETWORK_THIRD_LEVEL.equals(formField.getName())) {
							setNetworkLevelThree(fieldData.getValue());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据map的值来取key
	 * 
	 * @param map
	 * @param value
	 * @return
	 */
	private List<String> getKeyByValue(Map<String, String> map, String value) {
		// Reverse lookup: with {"1":"Yes","2":"No"} and "No" it returns ["2"]. All matching keys
		// are collected in the map's iteration order, and a null value returns an empty list.
		List<String> listKey = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			if (value != null) {
				if (value.equals(entry.getValue())) {
					listKey.add(entry.getKey());
				}
			}
		}
		return listKey;
	}

	/**
	 * 正文，实际数据值在-->Tag中取
	 * 
	 * @param edittext
	 * @param formField
	 * @param fieldData
	 * @throws UnsupportedWidgetException
	 */
	private void setEditValue(EditText edittext, BuzFormField formField,
			BuzFormFieldData fieldData) throws UnsupportedWidgetException {
		// Values of 20 or more characters are left-aligned. ScoreInsId keeps its id in
		// tag_score_id and leaves the text untouched; when the id is blank it hides the whole row
		// from generateHorizontalView, so the label goes too. A date that FormatUtils cannot
		// format leaves the old text. Fields without a data type skip setViewOpt.
		if (formField == null) {
			throw new UnsupportedWidgetException("设值时，控件配置为空");
		}
		if (formField.getDataType() != null) {
			if (!StringUtils.isBlank(fieldData.getValue()) && fieldData.getValue().length() >= 20) {
				edittext.setGravity(Gravity.LEFT);
			}
			switch (formField.getDataType()) {
			case LinkUrl: /**做特殊设值处理**/
				if (!StringUtils.isBlank(fieldData.getValue())) {
					edittext.setText(fieldData.getValue());
				}
				break;
			case ScoreInsId: /**做特殊设值处理**/
				if (StringUtils.isBlank(fieldData.getValue())) { //如果精细化检查id为空,则隐藏
					if (edittext.getParent() != null) {
						View v = (View) edittext.getParent();
						v.setVisibility(View.GONE);
					} else {
						edittext.setVisibility(View.GONE);
					}
				} else { // 真实存储值数据
					edittext.setTag(R.id.tag_score_id, fieldData.getValue());
				}
				break;
			case DateTime: /**日期和时间**/
				try {
					edittext.setText(FormatUtils.formatDateTime(fieldData.getValue()));
				} catch (UnsupportedFormatException e) {
					e.printStackTrace();
				}
				break;
			case Date: /**只显示日期**/
				try {
					edittext.setText(FormatUtils.formatDate(fieldData.getValue()));
				} catch (UnsupportedFormatException e) {
					e.printStackTrace();
				}
				break;
			default: 
				edittext.setText(fieldData.getValue()); //默认的字段进行赋值，其他的则进行特殊逻辑处理
				break;
			}
			setViewOpt(formField, fieldData, edittext);
		} else {
			edittext.setText(fieldData.getValue());
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setViewOpt(BuzFormField formField, BuzFormFieldData fieldData, View view) {
		ColorStateList colorStateList = mContext.getResources().getColorStateList(R.drawable.bg_textcolor);
		/**生成工单的时间**/
		try{
			// Matches the field name against the label constants, turning some fields into buttons
			// and remembering others for later setters. The generation time is kept only for
			// fields whose serialSortNo starts with "52", and failures are only logged.
			if(SERIAL_ORDER_BUZ.equals(formField.getSerialSortNo().split("_")[0])){
				if(LABEL_GENERATION_TIME.equals(formField.getName())){
					setGenerationTime(FormatUtils.formatDateTime(fieldData.getValue()));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The listener is checked now, not at click time, so setOnNeNameClickListener must be
		// called before setValue for the "进入" button to appear. mBtnNeName also needs
		// addButtonByLabel to have run.
		if (LABEL_EMS_NAME.equals(formField.getName()) && view != null) {
			setNeName(fieldData.getValue());
			if (onNeNameClickListener != null && mBtnNeName != null) {
				mBtnNeName.setVisibility(View.VISIBLE);
				mBtnNeName.setTextColor(colorStateList);
				mBtnNeName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onNeNameClickListener.onExecute(fieldData.getValue());
					}
				});
			}
		}
		// The field is remembered even when it has a value, so setCleanTime can change it later.
		// Only a blank value turns it into a refresh button.
		if (LABEL_ALARM_CLEAN_TIME.equals(formField.getName()) && view != null) {
			mEtCleanTime = (EditText) view;
			if (StringUtils.isBlank(fieldData.getValue())) {
				renderButtonStyle(view, mContext.getResources().getString(R.string.label_click_refresh));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onAlarmCleanTimeListener != null) {
							onAlarmCleanTimeListener.onExecute();
						}
					}
				});
			}
		}

		// Only a blank value becomes a "view" button; the listener is looked up at click time.
		if (LABEL_WARN_ITEM.equals(formField.getName()) && view != null) {
			if (StringUtils.isBlank(fieldData.getValue())) {
				/** 标注告警项显示为按钮 **/
				renderButtonStyle(view, mContext.getResources().getString(R.string.label_click_view));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onWarnItemClickListener != null) {
							onWarnItemClickListener.onClick();
						}
					}
				});
			}
		}
		// Both patrol fields become buttons whatever their value, and both use
		// onCarePatrolClickListener, calling onOperate or onView.
		if (LABEL_PATROL_OPERATE.equals(formField.getName()) && view != null) {
			mEtPatrolOperate = (EditText) view;
			renderButtonStyle(view, mContext.getResources().getString(R.string.order_label_patrol_start));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCarePatrolClickListener != null) {
						onCarePatrolClickListener.onOperate();
					}
				}
			});
		}
		if (LABEL_PATROL_DETAIL.equals(formField.getName()) && view != null) {
			renderButtonStyle(view, mContext.getResources().getString(R.string.order_label_patrol_view));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCarePatrolClickListener != null) {
						onCarePatrolClickListener.onView();
					}
				}
			});
		}
		// This EditText becomes the target for reply template descriptions, the same role
		// renderReplyTemplateSelect gives to the parent field's view.
		if (LABEL_SOLUTION_DES.equals(formField.getName()) && view != null) {
			replyTemplateDetailView = view;
		}
		// Kept for getPatrolRadius; the cast expects an EditText.
		if (LABEL_TRACK_RADIUS.equals(formField.getName())) {
			mEtPatrolRadius = (EditText) view;
		}
	}

	/**
	 * 渲染按钮的显示效果
	 * 
	 * @param view
	 * @param text
	 */
	private void renderButtonStyle(View view, String text) {
		// Turns an EditText into a tappable button: enabled, not focusable so no keyboard opens,
		// with caption text, a state colour list and a bottom line drawable. The view passed in
		// must be an EditText.
		ColorStateList colorStateList = mContext.getResources().getColorStateList(R.drawable.bg_textcolor);
		EditText et = (EditText) view;
		et.setEnabled(true);
		et.setFocusable(false);
		et.setClickable(true);
		et.setText(text);
		et.setTextColor(colorStateList);
		et.setCompoundDrawablesWithIntrinsicBounds(null, null, null, mContext.getResources()
				.getDrawable(R.drawable.bg_edittext_bottom_line));
	}

	/**
	 * 获取多值的数据信息，EditText通过setTag来实现<br>
	 * CheckBox可以通过setTag来实现
	 * 
	 * @param layout
	 * @param fieldData
	 * @param isSubmit
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void getValue(View layout, BuzFormFieldData fieldData, boolean isSubmit)
			throws UnsupportedValueException, UnsupportedWidgetException {
		if (layout == null) {
			throw new UnsupportedWidgetException("设值时，布局为空");
		}
		if (fieldData == null) {
			throw new UnsupportedValueException("设值时，数据信息为空");
		}
		// Reads the widget with the data's field id back into fieldData; a missing widget leaves
		// fieldData unchanged. isSubmit turns on the required check, so drafts can be read with
		// blank fields.
		View view = layout.findViewById(FormatUtils.toInt(fieldData.getBuzFormFieldId()));
		if (view != null) {
			BuzFormField formField = null;
			if (view instanceof EditText) {
				if (view.getTag() != null) {
					formField = (BuzFormField) view.getTag();
				}
				EditText et = (EditText) view;
				// formField comes from the EditText's tag, which every EditText built by the add
				// methods carries.
				if (formField.isRequired() && StringUtils.isBlank(et.getText().toString())
						&& isSubmit) {
					throw new UnsupportedValueException(formField.getLabelName() + "为必填字段");
				}
				if (formField.getDataType() == null) {
					fieldData.setValue(StringUtils.toString(et.getText()));
				} else switch (formField.getDataType()) {
				// ScoreInsId keeps the value that setValue received; its id lives in tag_score_id,
				// not in the text.
				case ScoreInsId:
					/** 精细化检查id不能改变 **/
					break;
				default:
					fieldData.setValue(StringUtils.toString(et.getText()));
					break;
				}
			} else if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;
				ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
				Map<String, String> mapValue = (Map<String, String>) spinner.getTag();
				// Maps the selected display text back to its stored key; with no matching key, the
				// value is left as it was.
				List<String> listKey = getKeyByValue(mapValue, String.valueOf(spinner
						.getItemAtPosition(spinner.getSelectedItemPosition())));
				if (listKey != null && !listKey.isEmpty()) {
					fieldData.setValue(StringUtils.toString(listKey.get(0)));
				}
			} else if (view instanceof RadioGroup) {
				RadioGroup rgGroup = (RadioGroup) view;
				RadioButton rbYes = (RadioButton) rgGroup.findViewWithTag("true");
				// The result is "true" or "false", and an unchecked group reads as "false".
				if (rbYes.isChecked()) {
					fieldData.setValue(StringUtils.toString(true));
				} else {
					fieldData.setValue(StringUtils.toString(false));
				}
				if (StringUtils.isBlank(fieldData.getValue()) && isSubmit) {
					throw new UnsupportedWidgetException("还有必填的单选值没有选择");
				}
			} else if (view instanceof CheckBox) {

			} else if (view instanceof DatePicker) {

			} else if (view instanceof TimePicker) {
			} else if (view instanceof Button) {
				// A pick in the popup overrides the value set by setValue. After an area pick the
				// tag holds that area's id string, say "12", which is returned as it is. A
				// ComboBean or ReplyTemplateDto yields its value or id only while the button text
				// still matches it, and "" otherwise.
				if (view.getId() == fieldData.getBuzFormFieldId()) {
					String text = StringUtils.toString(((Button) view).getText());
					String value = StringUtils.toString(view.getTag(R.id.tag_layout_value));
					Object selectTag = view.getTag(R.id.tag_layout_bean);
					if (selectTag != null) {
						value = getValueByText(selectTag, text);
					}
					fieldData.setValue(value);
					fieldData.setText(text);
					LoggerUtils.i("layoutdbg", "dropbox get text: " + fieldData.getText() + " value: " + fieldData.getValue());
				}
			}
		}
	}

	/**
	 * @param listArea
	 * @param text
	 * @return
	 */
	private String getAreaValue(List<AreaDto> listArea, String text) {
		// Returns the id string of the first area whose name equals the text, or "" when none
		// matches or no list is cached. Area picks in the popup store this string.
		String value = "";
		if (listArea != null) {
			for (AreaDto area : listArea) {
				if (area.getAreaName().equals(text)) {
					value = StringUtils.toString(area.getAreaId());
					break;
				}
			}
		}
		return value;
	}

	/**
	 * 根据集合对象查找当前选择的ID
	 * 
	 * @param listSelect
	 * @param text
	 * @return
	 */
	private String getValueByText(List<Object> listSelect, String text) {
		// Applies the same matching to a mixed list of areas and dictionary entries; the first
		// match wins and "" means none.
		String value = "";
		if (listSelect != null) {
			for (Object obj : listSelect) {
				if (obj instanceof AreaDto) {
					AreaDto area = (AreaDto) obj;
					if (area.getAreaName().equals(text)) {
						value = StringUtils.toString(area.getAreaId());
						break;
					}
				} else if (obj instanceof ComboBean) {
					ComboBean<String> bean = (ComboBean<String>) obj;
					if (bean.getText().equals(text)) {
						value = StringUtils.toString(bean.getValue());
						break;
					}
				}
			}
		}
		return value;
	}

	/**
	 * 根据标记对象找寻标记值
	 * 
	 * @param selectTag
	 * @param text
	 * @return
	 */
	private String getValueByText(Object selectTag, String text) {
		// A String tag, as left by area picks and setReplyTemplateDetail, is returned without
		// comparing the text.
		String value = "";
		if (selectTag != null) {
			if (selectTag instanceof String) {
				value = StringUtils.toString(selectTag);
			} else if (selectTag instanceof ComboBean) {
				ComboBean bean = (ComboBean) selectTag;
				if (bean.getText().equals(text)) {
					value = bean.getValue();
				}
			} else if (selectTag instanceof ReplyTemplateDto) {
				ReplyTemplateDto bean = (ReplyTemplateDto) selectTag;
				if (bean.getTitle().equals(text)) {
					value = StringUtils.toString(bean.getId());
				}
			}
		}
		return value;
	}

	/**
	 * 根据文本对象来从字典对象里找到对应的对象
	 * 
	 * @param listBean
	 * @param text
	 * @return
	 */
	private ComboBean<String> getDicBean(List<ComboBean<String>> listBean, String text) {
		// Returns the first entry with the given text, or a new empty ComboBean, never null. The
		// parent tag therefore still passes the instanceof ComboBean checks in the child lookups.
		ComboBean<String> bean = new ComboBean<String>();
		if (listBean != null) {
			for (ComboBean<String> combo : listBean) {
				if (combo.getText().equals(text)) {
					bean = combo;
					break;
				}
			}
		}
		return bean;
	}

	public void setOnRadioCheckedListener(OnRadioCheckedListener listener) {
		onRadioCheckedListener = listener;
	}

	public interface OnRadioCheckedListener {
		void onChecked(CompoundButton buttonView, boolean isChecked, ArrayList<BuzFormField> fields);
	}

	public ArrayList<RadioButton> getGroupRadio() {
		return mGroupRadio;
	}

	public void setCleanTime(String cleanTime) {
		// Works only after setViewOpt has found the clean-time field. Blank input restores the
		// centred refresh caption; other text is shown in black and left-aligned.
		if (mEtCleanTime != null) {
			if (StringUtils.isBlank(cleanTime)) {
				mEtCleanTime.setText(mContext.getResources().getString(R.string.label_click_refresh));
				mEtCleanTime.setTextColor(mContext.getResources().getColorStateList(
						R.drawable.bg_textcolor));
				mEtCleanTime.setGravity(Gravity.CENTER);
			} else {
				mEtCleanTime.setText(cleanTime);
				mEtCleanTime.setTextColor(LABEL_TEXT_COLOR);
				mEtCleanTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}
	}

	/**
	 * Returns null when no clean-time field exists; otherwise the shown text, which may be the
	 * refresh caption.
	 */
	public String getCleanTime() {
		String result = null;
		if (mEtCleanTime != null) {
			result = StringUtils.toString(mEtCleanTime.getText());
		}
		return result;
	}

	public void setPatrolOperation(String text) {
		if (mEtPatrolOperate != null) {
			mEtPatrolOperate.setText(text);
		}
	}

	public interface OnAlarmCleanTimeListener {
		void onExecute();
	}

	private OnAlarmCleanTimeListener onAlarmCleanTimeListener;
	/**
	 * Pickers of the open date-time dialog; getDateTimeView recreates them for each dialog and
	 * cancel clears them.
	 */
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	/** 网元名称点击事件 **/
	private OnNeNameClickListener onNeNameClickListener;
	/** 日清工单预处理点击事件 **/
	private OnPreProcessClickListener onPreProcessClickListener;
	/** 标注告警项点击事件监听器 **/
	private OnWarnItemClickListener onWarnItemClickListener;
	/** 巡点工单操作按钮和巡检详情按钮的事件 **/
	private OnCarePatrolClickListener onCarePatrolClickListener;

	private OnScoreClickListener onScoreClickListener;
	
	public interface OnNeNameClickListener {
		void onExecute(String value);
	}

	public void setOnAlarmCleanTimeListener(OnAlarmCleanTimeListener onAlarmCleanTimeListener) {
		this.onAlarmCleanTimeListener = onAlarmCleanTimeListener;
	}

	public void setOnNeNameClickListener(OnNeNameClickListener onNeNameClickListener) {
		this.onNeNameClickListener = onNeNameClickListener;
	}

	public interface OnPreProcessClickListener {
		void onExecute();
	}

	public void setOnPreProcessClickListener(OnPreProcessClickListener onPreProcessClickListener) {
		this.onPreProcessClickListener = onPreProcessClickListener;
	}

	/**
	 * 标注告警项目操作
	 * 
	 */
	public interface OnWarnItemClickListener {
		/** 点击回掉方法 **/
		void onClick();
	}

	public void setOnWarnItemClickListener(OnWarnItemClickListener onWarnItemClickListener) {
		this.onWarnItemClickListener = onWarnItemClickListener;
	}

	private OnHrefLinkClickListener onHrefLinkClickListener;

	public interface OnHrefLinkClickListener {
		public void onClick(int reqType, String href);
	}

	public void setOnHrefLinkClickListener(OnHrefLinkClickListener onHrefLinkClickListener) {
		this.onHrefLinkClickListener = onHrefLinkClickListener;
	}

	public interface OnCarePatrolClickListener {
		/** 执行操作 **/
		void onOperate();

		/** 查看回调事件 **/
		void onView();
	}

	public void setOnCarePatrolClickListener(final OnCarePatrolClickListener onCarePatrolClickListener) {
		this.onCarePatrolClickListener = onCarePatrolClickListener;
	}
	
	public void setOnScoreClickListener(final OnScoreClickListener onScoreClickListener) {
		this.onScoreClickListener = onScoreClickListener;
	}

	public interface OnScoreClickListener {
		void onScore(View v);
	}
	
	private final class OnDateClickListener implements View.OnClickListener {
		private final EditText etDate;
		private final BuzFormField layoutDto;

		private OnDateClickListener(EditText et, BuzFormField layoutDto) {
			this.etDate = et;
			this.layoutDto = layoutDto;
		}

		@Override
		public void onClick(View v) {
			// DateTime opens the date-and-time dialog. Date and every other type open the
			// date-only dialog, and a missing type opens the date-and-time dialog.
			if (layoutDto.getDataType() != null) {
				switch (layoutDto.getDataType()) {
				case DateTime:
					showDateTimeDialog(etDate);
					break;
				case Date:
					showDateDialog(etDate);
					break;
				default:
					showDateDialog(etDate);
					break;
				}
			} else {
				showDateTimeDialog(etDate);
			}
		}

		/**
		 * Calendar.set leaves seconds and milliseconds at the current clock's values; only the
		 * fields read from the pickers change. The DatePicker month is zero-based, as Calendar
		 * expects.
		 */
		private void showDateTimeDialog(final EditText et) {
			new AlertDialog.Builder(mContext).setTitle("设置日期和时间")
					.setView(getDateTimeView())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							int year = mDatePicker.getYear();
							int month = mDatePicker.getMonth();
							int dayOfMonth = mDatePicker.getDayOfMonth();
							int hourOfDay = mTimePicker.getCurrentHour();
							int minute = mTimePicker.getCurrentMinute();
							Calendar cal = Calendar.getInstance();
							cal.set(year, month, dayOfMonth, hourOfDay, minute);
							try {
								et.setText(FormatUtils.formatDateTime(cal));
							} catch (UnsupportedFormatException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mDatePicker = null;
							mTimePicker = null;
						}
					}).show();
		}

		private void showDateDialog(final EditText et) {
			// The EditText's current text seeds the dialog. Date months are zero-based like
			// DatePickerDialog's, so getMonth passes through unchanged.
			Date date = FormatUtils.parseDate(String.valueOf(et.getText()));
			// Date.getYear() counts from 1900, getDate() is the day of month
			DatePickerDialog dateDialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(year, monthOfYear, dayOfMonth);
							try {
								et.setText(FormatUtils.formatDate(calendar));
							} catch (UnsupportedFormatException e) {
								e.printStackTrace();
							}
						}
					}, date.getYear() + 1900, date.getMonth(), date.getDate());
			dateDialog.show();
		}
	}

	/**
	 * Merges dictionary, plain and link fields into one list and sorts it by BuzFormField's
	 * natural ordering, so the different field kinds interleave in that order. A null set gives an
	 * empty list.
	 */
	private List<BuzFormField> sortFormSerial(BuzFormFieldSet fieldSet) {
		List<BuzFormField> field = new ArrayList<BuzFormField>();
		if (fieldSet != null) {
			if (fieldSet.getBuzFormDicFields() != null) {
				field.addAll(fieldSet.getBuzFormDicFields());
			}
			if (fieldSet.getBuzFormFields() != null) {
				field.addAll(fieldSet.getBuzFormFields());
			}
			if (fieldSet.getBuzFormLinkFields() != null) {
				field.addAll(fieldSet.getBuzFormLinkFields());
			}
		}
		Collections.sort(field);
		return field;
	}

	/** 下拉框类型：请选择区域信息 **/
	private final static String SELECT_TYPE_AREA = "区域下拉框";
	/** 下拉框类型：请选择字典信息 **/
	private final static String SELECT_TYPE_DIC = "字典下拉框";
	/** 下拉框类型：请选择回复模板列表信息 **/
	private final static String SELECT_TYPE_REPLY_TEMPLATE = "回复模板下拉框";
	/** 下拉框类型：请选择二线回复模板列表信息 **/
	private final static String SELECT_TYPE_REPLY_TEMPLATE_CASCADE = "回复模板级联下拉框";

	/**
	 * Builds the popup list for one dropdown. selectType decides what a pick stores on the button:
	 * an area id string, a ComboBean, a template id that starts the detail request, or the cascade
	 * template chosen by position.
	 */
	private View initPopSelectView(final Button btn, final List<String> listStr,
			final String selectType) {
		View popView = View.inflate(mContext, R.layout.pop_list, null);
		ListView popList = (ListView) popView.findViewById(R.id.pop_list);
		popView.setBackgroundResource(R.color.transparent);
		PopListAdapter plAdapter = new PopListAdapter(mContext, listStr);
		popList.setVerticalScrollBarEnabled(false);
		popList.setAdapter(plAdapter);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// A fresh adapter over the same list gives the same item at this position.
				PopListAdapter adapter = new PopListAdapter(mContext, listStr);
				String text = adapter.getItem(position);
				if (SELECT_TYPE_AREA.equals(selectType)) {
					btn.setTag(R.id.tag_layout_bean,
							getAreaValue((List<AreaDto>) btn.getTag(R.id.tag_area_layout), text));
				}
				if (SELECT_TYPE_DIC.equals(selectType)) {
					btn.setTag(R.id.tag_layout_bean,
							getDicBean((List<ComboBean<String>>) btn.getTag(R.id.tag_dic_layout), text));
				}
				if (SELECT_TYPE_REPLY_TEMPLATE.equals(selectType)) {
					setReplyTemplateDetail(btn, text);
				}
				if (SELECT_TYPE_REPLY_TEMPLATE_CASCADE.equals(selectType)) {
					setReplyTemplateData(btn, position);
				}
				// Setting the text after the tags fires any TextWatcher added by
				// renderDicClearText, which clears the dependent child dropdowns.
				btn.setText(text);
				PopupWindowHelper.hidePopWindow(mPopupWindow);
			}
		});
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates are relative to popView, so a press outside its bounds, or an
				// ACTION_OUTSIDE event, dismisses the popup. Returning false lets the touch
				// continue on to the list.
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (x < 0 || x >= popView.getWidth() || y < 0 || y >= popView.getHeight()) {
						PopupWindowHelper.hidePopWindow(mPopupWindow);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					PopupWindowHelper.hidePopWindow(mPopupWindow);
				}
				return false;
			}
		});
		return popView;
	}

	/**
	 * 查询回复模板详细内容
	 * 
	 * @param view
	 * @param text
	 */
	private void setReplyTemplateDetail(Button view, String text) {
		// Setting replyTemplateId moves the next GET_REPLYTEMPLATE_DETAIL result to the detail
		// stage of handleReplyTemplateResult. A title missing from mapReplyTitleId gives a null
		// id, which sends the handler back to the title stage.
		replyTemplateId = mapReplyTitleId.get(text);
		view.setTag(R.id.tag_layout_bean, StringUtils.toString(replyTemplateId));
		/** 根据模板Id查询模板详细信息 **/
		PdaRequest<KeyValueDto<Long>> request = new PdaRequest<KeyValueDto<Long>>();
		KeyValueDto<Long> data = new KeyValueDto<Long>("replyTempId", replyTemplateId);
		request.setData(data);
		String requestGson = orderCommonService.getGsonInstance().toJson(
				request);
		orderCommonService.getReplyTempDetailInfo(requestGson, true);
	}

	/**
	 * 设置二线回复模板数据
	 * 
	 * @param btn
	 * @param pos
	 */
	private void setReplyTemplateData(final Button btn, int pos) {
		// pos indexes the list that handleReplyTemplateDic cached under tag_dic_layout, the same
		// list the popup titles came from. The DTO goes under tag_replytemplate_layout for a
		// child's listReplyFromWeb and under tag_layout_bean for getValueByText and
		// listReplyFromLocal.
		List<ReplyTemplateDto> listReply = (List<ReplyTemplateDto>) btn.getTag(R.id.tag_dic_layout);
		ReplyTemplateDto replyDto = listReply.get(pos);
		btn.setTag(R.id.tag_replytemplate_layout, replyDto);
		btn.setTag(R.id.tag_layout_bean, replyDto);
		// The description is extended only when both texts exist. If dynamicDesc mentions both 处理人
		// and 联系方式, "D" becomes "D，处理人：<user name>，联系方式：<mobile>", taken from the stored PDA user.
		// Otherwise the detail field is left untouched.
		if (replyDto.getDescription() != null && replyDto.getDynamicDesc() != null) {
			StringBuilder strBuilder = new StringBuilder(replyDto.getDescription());
			AmsAidDBHelper aidHelper = AmsAidDBHelper.getInstance(mContext);
			String userName = aidHelper.getPdaUserInfo().getUserName();
			String mobile = aidHelper.getPdaUserInfo().getUserMobileNumber();
			String dynamicDesc = replyDto.getDynamicDesc();
			/** 动态描述是处理人【前台自带】，联系方式**/
			if (dynamicDesc.contains("处理人")) {
				strBuilder.append("，处理人：");
				strBuilder.append(StringUtils.toString(userName));
			}
			if (dynamicDesc.contains("联系方式")) {
				strBuilder.append("，联系方式：");
				strBuilder.append(StringUtils.toString(mobile));
			}
			if (replyTemplateDetailView != null &&
					replyTemplateDetailView instanceof EditText) {
				EditText et = (EditText) replyTemplateDetailView;
				if (StringUtils.getChineseCount(strBuilder.toString()) >= 20) {
					et.setGravity(Gravity.LEFT);
				}
				et.setText(strBuilder.toString());
			}
		}
	}

	public String getPatrolRadius() {
		// Returns an empty string, not null, when no track radius field has been filled.
		String result = "";
		if (mEtPatrolRadius != null) {
			result = mEtPatrolRadius.getText().toString();
		}
		return result;
	}

	/**
	 * @return the imageMgmtWidgetId
	 */
	public long getImageMgmtWidgetId() {
		return imageMgmtWidgetId;
	}

	/**
	 * @param imageMgmtWidgetId
	 *            the imageMgmtWidgetId to set
	 */
	public void setImageMgmtWidgetId(long imageMgmtWidgetId) {
		this.imageMgmtWidgetId = imageMgmtWidgetId;
	}

	/**
	 * Both widget ids start at 0 and only addAttachmentMgmtView sets them, so before that call a
	 * widget id of 0 matches.
	 */
	public boolean isImageMgmtWidget(long widgetId){
		return widgetId == imageMgmtWidgetId;
	}
	
	/**
	 * @return the recordMgmtWidgetId
	 */
	public long getRecordMgmtWidgetId() {
		return recordMgmtWidgetId;
	}

	/**
	 * @param recordMgmtWidgetId
	 *            the recordMgmtWidgetId to set
	 */
	public void setRecordMgmtWidgetId(long recordMgmtWidgetId) {
		this.recordMgmtWidgetId = recordMgmtWidgetId;
	}

	/**
	 * 是否是录音控件id
	 * @param widgetId
	 * @return
	 */
	public boolean isRecordMgmtWidgetId(long widgetId){
		return widgetId == recordMgmtWidgetId;
	}
	
	/**
	 * @return the neName
	 */
	public String getNeName() {
		// Filled by setViewOpt from the value of the network element name field.
		return neName;
	}

	/**
	 * @param neName the neName to set
	 */
	public void setNeName(String neName) {
		this.neName = neName;
	}

	/**
	 * @return the networkLevelOne
	 */
	public String getNetworkLevelOne() {
		// Set only by setValue, for dropdowns whose serialSortNo starts with "52"; null otherwise,
		// as are the other two levels.
		return networkLevelOne;
	}

	/**
	 * @param networkLevelOne the networkLevelOne to set
	 */
	public void setNetworkLevelOne(String networkLevelOne) {
		this.networkLevelOne = networkLevelOne;
	}

	/**
	 * @return the networkLevelTwo
	 */
	public String getNetworkLevelTwo() {
		return networkLevelTwo;
	}

	/**
	 * @param networkLevelTwo the networkLevelTwo to set
	 */
	public void setNetworkLevelTwo(String networkLevelTwo) {
		this.networkLevelTwo = networkLevelTwo;
	}

	/**
	 * @return the networkLevelThree
	 */
	public String getNetworkLevelThree() {
		return networkLevelThree;
	}

	/**
	 * @param networkLevelThree the networkLevelThree to set
	 */
	public void setNetworkLevelThree(String networkLevelThree) {
		this.networkLevelThree = networkLevelThree;
	}

	/**
	 * Formatted with FormatUtils.formatDateTime in setViewOpt; null until a matching field is
	 * filled.
	 */
	public String getGenerationTime() {
		return generationTime;
	}

	public void setGenerationTime(String generationTime) {
		this.generationTime = generationTime;
	}

}
