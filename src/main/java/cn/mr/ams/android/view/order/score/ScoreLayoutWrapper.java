/*
 * Builds a quality-assessment form at runtime inside a caller-supplied ViewGroup and moves values
 * between its widgets and instance DTOs. setQualityView walks a flat list of template items as a
 * tree, adding a heading for each branch and a clickable row for each leaf; a click hands that
 * leaf's field list to the registered OnScoreItemListener. addViews turns each field into a
 * labelled row, either an EditText or a RadioGroup with a remark box, and gives each widget an id
 * derived from the field's dataId. setValues, renderEditable and getValue later find those widgets
 * by each instance's tempFieldId, so the widgets must be built before any of them run. Remark
 * boxes are linked to their main widget through view tags rather than ids.
 */
package cn.mr.ams.android.view.order.score;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.order.score.ColumnType;
import cn.mr.ams.android.dto.webgis.order.score.ScoreInsFieldDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTempFieldDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreTempItemDto;
import cn.mr.ams.android.dto.webgis.order.score.ScoreType;
import cn.mr.ams.android.dto.webgis.order.score.ScoreWidgetType;
import cn.mr.ams.android.dto.webgis.patrol.ConditonType;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.DashLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @类功能说明：质量评定布局构建
 */
public class ScoreLayoutWrapper {
	/**
	 * Used to create and inflate every view, and to read dimension resources for label and star
	 * widths.
	 */
	private Context mContext;

	/**
	 * Left margins in pixels: ONE for top-level headings, TWO for every deeper non-leaf heading,
	 * THREE for leaf action rows.
	 */
	private static final int ONE_LEFT_MARGIN = 5;
	private static final int TWO_LEFT_MARGIN = 40;
	private static final int THREE_LEFT_MARGIN = 40;
	private static final int COLOR_LABEL = Color.BLACK;

	/**
	 * Shared MATCH_PARENT width, WRAP_CONTENT height template that headings and field widgets copy
	 * as their base layout params.
	 */
	private ViewGroup.LayoutParams mParams;
	/**
	 * Stays null until setOnScoreItemListener is called; while null, clicking a leaf row does
	 * nothing.
	 */
	OnScoreItemListener onScoreItemListener;

	/**
	 * 质量评定布局构建
	 * 
	 * @param context
	 */
	public ScoreLayoutWrapper(Context context) {
		mContext = context;
		mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Description:添加质量评定标准内容布局
	 * 
	 * @param layoutPanel
	 * @param listCategoryDto
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void setQualityView(ViewGroup layoutPanel, List<ScoreTempItemDto> listCategoryDto)
			throws UnsupportedValueException, UnsupportedWidgetException {
		// A null list throws here, whereas addViews and setValues simply return on null.
		if (listCategoryDto == null) {
			throw new UnsupportedValueException();
		}

		// Sorts the caller's list in place by the DTO's natural order, so headings and children
		// come out in that order and the caller sees the reordering.
		Collections.sort(listCategoryDto);

		// Only level-1 items start a branch; every deeper item appears only when its parentId
		// matches a rendered ancestor's dataId. Each branch rescans the whole list, so n items
		// cost up to n squared comparisons.
		for (ScoreTempItemDto categoryDto : listCategoryDto) {
			if (categoryDto.getCurrLevel() == 1) {
				this.addTextView(layoutPanel, categoryDto, ONE_LEFT_MARGIN);
				for (ScoreTempItemDto twoItemDto : listCategoryDto) {
					// Only items with a non-null dataId can be safely tested as parents here,
					// because equals is called on the parent's dataId; a child whose parentId is
					// null never matches.
					if (categoryDto.getDataId().equals(twoItemDto.getParentId())) {
						setSubItemView(layoutPanel, listCategoryDto, twoItemDto);
					}
				}
			}
		}
	}

	/**
	 * Description:添加质量评定标准子节点内容布局
	 * 
	 * @param layoutPanel
	 * @param listCategoryDto
	 * @param parentItemDto
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	private void setSubItemView(ViewGroup layoutPanel, List<ScoreTempItemDto> listCategoryDto,
			ScoreTempItemDto parentItemDto) throws UnsupportedValueException, UnsupportedWidgetException {
		// Recurses down the tree. A leaf becomes an action row. A non-leaf becomes a heading at
		// TWO_LEFT_MARGIN, then its children are handled. Parent links must form a tree, since a
		// cycle would recurse without end.
		if (parentItemDto.isItemLeaf()) {
			this.setItemView(layoutPanel, parentItemDto, parentItemDto.getScoreTempFields());
		} else {
			this.addTextView(layoutPanel, parentItemDto, TWO_LEFT_MARGIN);
			for (ScoreTempItemDto subItemDto : listCategoryDto) {
				if (parentItemDto.getDataId().equals(subItemDto.getParentId())) {
					setSubItemView(layoutPanel, listCategoryDto, subItemDto);
				}
			}
		}
	}

	/**
	 * Description:添加质量评定标准节点项内容布局
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 */
	public void setItemView(ViewGroup layoutPanel, ScoreTempItemDto itemDto,
			ArrayList<ScoreTempFieldDto> listFieldDto) throws UnsupportedValueException, UnsupportedWidgetException {
		// A null field list throws even though the fields are only used later, when the row is
		// clicked.
		if (listFieldDto == null)  {
			throw new UnsupportedValueException();
		}
		// Sorting in place here means the list the listener later receives is already in field
		// order.
		Collections.sort(listFieldDto);
		
		// Non-leaf items reach this point only to have their fields sorted; nothing is drawn for
		// them.
		if (itemDto.isItemLeaf()) this.addActionView(layoutPanel, itemDto, listFieldDto,THREE_LEFT_MARGIN );
	}
	
	/**
	 * 见详情按钮
	 * @param layoutPanel
	 * @param itemDto
	 * @param fieldsDto
	 * @param leftMargin
	 */
	private void addActionView(ViewGroup layoutPanel, ScoreTempItemDto itemDto,
			ArrayList<ScoreTempFieldDto> fieldsDto, int leftMargin) {
		// Inflated with a null parent, so the root layout attributes from the XML are not applied
		// until addView gives the view its parent's default params.
		LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.quality_item_action_view, null);
		TextView tv = (TextView) layout.findViewById(R.id.quality_item_name);
		// -1, -1 is MATCH_PARENT in both directions; LEFT_OF keeps the name text from running
		// under the go icon.
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(-1, -1);
		tvParams.leftMargin =leftMargin;
		tvParams.addRule(RelativeLayout.LEFT_OF ,R.id.quality_item_go);
		tv.setLayoutParams(tvParams);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(itemDto.getName());
		ImageView goView = (ImageView) layout.findViewById(R.id.quality_item_go);
		layoutPanel.addView(layout);
		// The row's id comes from the item's dataId, so the listener can tell which item was
		// clicked from the view it receives.
		layout.setId(FormatUtils.toInt(itemDto.getDataId()));
		// The captured field list travels with the click, so the listener needs no lookup from row
		// to fields.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onScoreItemListener!=null){
					onScoreItemListener.recordScore(v,fieldsDto);
				}
			}
		});
		// A dashed separator follows every leaf row and every field row added by addView.
		addDashLineView(layoutPanel);
	}

	/**
	 * Description:渲染质量评定单节点项为可编辑状态
	 * 
	 * @param layoutPanel
	 * @param listInstanceItem
	 *            质量评定单节点项
	 */
	public void renderEditable(ViewGroup layoutPanel, List<ScoreInsFieldDto> listInstanceItem) {
		// A null list is ignored, which leaves every widget in its disabled starting state.
		if (listInstanceItem == null) {
			return;
		}
		for (ScoreInsFieldDto itemDto : listInstanceItem) {
			renderItemEditable(layoutPanel, itemDto);
		}
	}

	/**
	 * Description:渲染质量评定单节点项为可编辑状态
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 *            质量评定单节点项
	 */
	public void renderItemEditable(ViewGroup layoutPanel, ScoreInsFieldDto itemDto) {
		// Template widgets are given ids from ScoreTempFieldDto.dataId, so an instance field finds
		// its widget through its tempFieldId; if none matches, nothing happens.
		View view = layoutPanel.findViewById(FormatUtils.toInt(itemDto.getTempFieldId()));
		if (view == null) {
			return;
		}
		// Only the main EditText is enabled here; the remark box that addEditText creates for
		// operation columns is not touched.
		if (view instanceof EditText) {
			view.setEnabled(true);
		}
		// Radio buttons start disabled in addRadioGroup, so each child must be enabled one by one;
		// enabling the group alone would not do it.
		if (view instanceof RadioGroup) {
			RadioGroup rg = (RadioGroup) view;

			int count = rg.getChildCount();
			for (int i = 0; i < count; i++) {
				rg.getChildAt(i).setEnabled(true);
			}
			// The remark box is found by tag equality with the group itself, a link set in
			// addRadioRemark; the group must have had its remark row added.
			EditText etRemark = (EditText) layoutPanel.findViewWithTag(rg);
			etRemark.setEnabled(true);
		}
	}

	public void setOnScoreItemListener(
			OnScoreItemListener onScoreItemListener) {
		this.onScoreItemListener = onScoreItemListener;
	}

	/**
	 * Description:根据质量评定评分项内容集显示对应评分项内容
	 * 
	 * @param layoutPanel
	 * @param itemsDto
	 */
	public void addViews(ViewGroup layoutPanel, List<ScoreTempFieldDto> itemsDto) {
		if (itemsDto == null) {
			return;
		}
		
		Collections.sort(itemsDto);

		for (ScoreTempFieldDto itemDto : itemsDto) {
			// A field that raises UnsupportedWidgetException is logged and skipped, so the
			// remaining fields still render.
			try {
				addView(layoutPanel, itemDto);
			} catch (UnsupportedWidgetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Description:根据质量评定评分项内容显示布局
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 *            质量评定评分项内容
	 */
	public void addView(ViewGroup layoutPanel, ScoreTempFieldDto itemDto) throws UnsupportedWidgetException {
		// Operation columns pick a widget by type: Text and Scoring both become an EditText, and
		// Scoring also gets numeric input and a 得分/扣分 label. Radio adds a choice row and then a
		// remark row. Any other type adds nothing but the separator. Show and base columns always
		// become read-only EditTexts.
		if (itemDto.getColType() == ColumnType.OperationColumn.getValue()) {
			switch (ScoreWidgetType.indexOf(itemDto.getWidgetType())) {
			case Text:
				this.addEditText(layoutPanel, itemDto);
				break;
			case Radio:
				RadioGroup rg = this.addRadioGroup(layoutPanel, itemDto);
				this.addRadioRemark(layoutPanel, itemDto, rg);
				break;
			case Scoring:
				this.addEditText(layoutPanel, itemDto);
				break;
			default:
				break;
			}
		} else {
			addEditText(layoutPanel, itemDto);
		}

		// Runs for every field, even when the switch added no widget.
		addDashLineView(layoutPanel);
	}

	/**
	 * Description:添加TextView显示布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @param leftMargin
	 *            左边距
	 */
	private void addTextView(ViewGroup layout, ScoreTempItemDto layoutDto, int leftMargin) {
		// 建立TextView对象
		TextView tv = new TextView(mContext);
		// Built as LinearLayout params, which assumes the panel is a LinearLayout; the top margin
		// of 10 px separates headings.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(mParams);
		tvParams.leftMargin = leftMargin;
		tvParams.topMargin = 10;

		tv.setLayoutParams(tvParams);
		StringBuffer bufTitle = new StringBuffer();
		bufTitle.append(layoutDto.getName());

		tv.setText(bufTitle.toString());
		tv.setTextColor(COLOR_LABEL);
		layout.addView(tv);
	}

	/**
	 * Description:添加EditText显示布局
	 * 
	 * @param layout
	 * @param layoutDto
	 */
	private void addEditText(ViewGroup layout, ScoreTempFieldDto layoutDto) {
		// 建立EditText对象
		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);

		// 设置EditText数据值
		et.setTag(layoutDto);
		// This id is what setValue, getValue and renderItemEditable search for with an instance's
		// tempFieldId.
		et.setId(FormatUtils.toInt(layoutDto.getDataId()));
		et.setFocusable(true);

		// Show columns display the select values and base columns the base score, both disabled.
		// Operation columns are editable, and Scoring ones accept only digits: TYPE_CLASS_NUMBER
		// without sign or decimal flags gives no minus or point.
		if (layoutDto.getColType() == ColumnType.ShowColumn.getValue()) {
			et.setText(layoutDto.getSelectValues());
			et.setEnabled(false);
		} else if (layoutDto.getColType() == ColumnType.BaseColumn.getValue()) {
			et.setText(StringUtils.toString(layoutDto.getBaseScore()));
			et.setEnabled(false);
		}else if(layoutDto.getColType() == ColumnType.OperationColumn.getValue()){
			et.setEnabled(true);
			if (layoutDto.getWidgetType() == ScoreWidgetType.Scoring.index()) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}

		// Operation columns get a companion remark box. It is stored in the main EditText's keyed
		// tag, so setValue and getValue reach it from the widget found by id without a second
		// lookup.
		if (layoutDto.getColType() == ColumnType.OperationColumn.getValue()) {
			LinearLayout ll = (LinearLayout) View.inflate(mContext, R.layout.layout_panel, null);

			EditText etRemark = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
			etRemark.setHint(R.string.label_remark);
			et.setTag(R.id.tag_score_remark_edit, etRemark);

			// For operation columns the container, not the EditText, takes the weighted slot
			// beside the label.
			ll.addView(et);
			ll.addView(etRemark);
			layout.addView(generateHorizontalView(layoutDto, ll));
		} else {
			layout.addView(generateHorizontalView(layoutDto, et));
		}
	}

	/**
	 * Description:添加RadioGroup、RadioButton显示布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @return
	 */
	private RadioGroup addRadioGroup(ViewGroup layout, ScoreTempFieldDto layoutDto) {
		RadioGroup rg = new RadioGroup(mContext);
		rg.setGravity(Gravity.CENTER);
		rg.setBackgroundResource(R.drawable.bg_common_edittext);
		rg.setOrientation(LinearLayout.HORIZONTAL);
		// The id lets the group be found by tempFieldId. The tag holds the template DTO, which
		// setValue's listener reads for the condition and getValue reads for the header title.
		rg.setId(FormatUtils.toInt(layoutDto.getDataId()));
		rg.setTag(layoutDto);

		// Options are split on either an ASCII or a full-width comma, so "A,B，C" yields three
		// buttons A, B and C. A null select value cannot be split.
		String[] selects = layoutDto.getSelectValues().split("\\,|，");
		for (int i = 0; i < selects.length; i++) {
			RadioButton rb = new RadioButton(mContext);
			rb.setText(selects[i]);
			// Each button is tagged with its own label, so findViewWithTag(operateValue) in
			// setValue and getValue can locate it; with duplicate labels, the first match wins.
			rb.setTag(selects[i]);
			rb.setTextColor(COLOR_LABEL);
			rb.setFocusable(true);
			// Buttons stay disabled until renderItemEditable enables them.
			rb.setEnabled(false);

			rg.addView(rb);
		}

		layout.addView(generateHorizontalView(layoutDto, rg));
		return rg;
	}

	/**
	 * Description:添加RadioGroup、RadioButton备注显示布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @param rg
	 */
	private void addRadioRemark(ViewGroup layout, ScoreTempFieldDto layoutDto, RadioGroup rg) {
		// The remark row goes directly under the radio row. Its left part mirrors the label column
		// so the box lines up with the buttons.
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		// NotRequired leaves a blank spacer of label width. Required adds an always-visible red
		// star. RequiredWithCond adds a star that setValue's listener toggles. Any other conType
		// adds no spacer, so the box starts at the left edge.
		if (ConditonType.NotRequired.getValue() == layoutDto.getConType()) {// 不是必填项
			this.setPlaceholderView(llayout);
		}

		if (ConditonType.Required.getValue() == layoutDto.getConType()) {// 始终必填项
			TextView tvStar = new TextView(mContext);
			this.setRedStarView(llayout, tvStar);
		}

		if (ConditonType.RequiredWithCond.getValue() == layoutDto.getConType()) {// 特定内容必填
			TextView tvStar = new TextView(mContext);
			this.setRedStarView(llayout, tvStar);
			// The star is stored on the group under this key; setValue's listener reads it to show
			// the star only while the selected option equals the condition.
			rg.setTag(R.id.tag_checkbox_star, tvStar);
		}

		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setHint("备注");
		// Tagging the remark with the group object is the only link from a RadioGroup to its
		// remark; renderItemEditable, setValue and getValue all depend on it.
		et.setTag(rg);
		// getValue compares the selected option with this condition to decide whether the remark
		// is required on submit.
		et.setTag(R.id.tag_remark_require, layoutDto.getCondition());
		et.setEnabled(false);
		llayout.addView(et);
		layout.addView(llayout);
	}

	/**
	 * Description:添加类型为复选框的显示CheckBox布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @return
	 */
	private LinearLayout addCheckBox(ViewGroup layout, ScoreTempFieldDto layoutDto) {
		// The container's id comes from dataId and its tag holds the header title, not the DTO;
		// its checked labels are kept in a separate keyed tag.
		final LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setId(FormatUtils.toInt(layoutDto.getDataId()));
		ll.setTag(layoutDto.getHeaderTitle());

		String[] selects = layoutDto.getSelectValues().split("\\,|，");
		for (int i = 0; i < selects.length; i++) {
			CheckBox cb = new CheckBox(mContext);
			cb.setText(selects[i]);
			cb.setTag(selects[i]);
			cb.setTextColor(COLOR_LABEL);
			// Each change updates the shared list of checked labels stored on the container,
			// creating the list on first use, and then recomputes the star's visibility.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					@SuppressWarnings("unchecked")
					List<String> listChecked = (List<String>) ll.getTag(R.id.tag_checkbox_checked);
					if (listChecked == null) {
						listChecked = new ArrayList<String>();
					}
					TextView tv = (TextView) ll.getTag(R.id.tag_checkbox_star);
					String value = StringUtils.toString(buttonView.getText());

					if (isChecked) {
						listChecked.add(value);
					} else {
						// remove drops only the first equal label, so two boxes with the same text
						// share one entry.
						listChecked.remove(value);
					}

					ll.setTag(R.id.tag_checkbox_checked, listChecked);
					if (tv != null) {
						if (listChecked.size() > 0) {
							// The star ends up visible if any checked label equals the condition,
							// because the loop stops there. Example: condition "B" with [A, B]
							// sets invisible at A, then visible at B.
							for (String c : listChecked) {
								if (c.equals(layoutDto.getCondition())) {
									tv.setVisibility(View.VISIBLE);
									break;
								} else {
									tv.setVisibility(View.INVISIBLE);
								}
							}
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			ll.addView(cb);
		}

		layout.addView(generateHorizontalView(layoutDto, ll));
		return ll;
	}

	/**
	 * Description:添加为复选框的显示CheckBox备注布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @param ll
	 */
	private void addCheckBoxRemark(ViewGroup layout, ScoreTempFieldDto layoutDto, LinearLayout ll) {
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		if (ConditonType.NotRequired.getValue() == layoutDto.getConType()) {// 不是必填项
			this.setPlaceholderView(llayout);
		}

		if (ConditonType.Required.getValue() == layoutDto.getConType()) {// 始终必填项
			TextView tvStar = new TextView(mContext);
			this.setRedStarView(llayout, tvStar);
		}

		// The star is created for every conType but attached and stored only for RequiredWithCond.
		TextView tvStar = new TextView(mContext);
		if (ConditonType.RequiredWithCond.getValue() == layoutDto.getConType()) {// 特定内容必填
			this.setRedStarView(llayout, tvStar);

			@SuppressWarnings("unchecked")
			List<String> listChecked = (List<String>) ll.getTag(R.id.tag_checkbox_checked);
			if (listChecked != null) {
				for (String c : listChecked) {
					if (c.equals(layoutDto.getCondition())) {
						tvStar.setVisibility(View.VISIBLE);
					} else {
						tvStar.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				tvStar.setVisibility(View.INVISIBLE);
			}
			// Stored on the checkbox container so the listener from addCheckBox can toggle it on
			// later changes.
			ll.setTag(R.id.tag_checkbox_star, tvStar);
		}

		EditText et = new EditText(mContext);
		et.setLayoutParams(params);
		et.setHint("备注");
		// The remark is tagged with the checkbox container, which links it back to its choices.
		et.setTag(ll);
		et.setTag(R.id.tag_remark_require, layoutDto.getCondition());
		llayout.addView(et);
		layout.addView(llayout);
	}

	/**
	 * Description:添加类型为下拉列表的显示布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @return
	 */
	private Spinner addSelect(ViewGroup layout, ScoreTempFieldDto layoutDto) {
		// The same comma rules as the radio options apply, and the array backs the adapter
		// directly.
		final String[] selects = layoutDto.getSelectValues().split("\\,|，");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, android.R.id.text1, selects);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner sp = new Spinner(mContext);
		sp.setLayoutParams(mParams);
		// Like the checkbox container, the spinner keeps the header title as its tag and its id
		// from dataId.
		sp.setTag(layoutDto.getHeaderTitle());
		sp.setId(FormatUtils.toInt(layoutDto.getDataId()));
		sp.setAdapter(adapter);

		layout.addView(generateHorizontalView(layoutDto, sp));
		return sp;
	}

	/**
	 * Description:添加类型为下拉列表的显示备注布局
	 * 
	 * @param layout
	 * @param layoutDto
	 * @param sp
	 */
	private void addSelectRemark(ViewGroup layout, ScoreTempFieldDto layoutDto, Spinner sp) {
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		if (ConditonType.NotRequired.getValue() == layoutDto.getConType()) {// 不是必填项
			this.setPlaceholderView(llayout);
		}

		if (ConditonType.Required.getValue() == layoutDto.getConType()) {// 始终必填项
			TextView tvStar = new TextView(mContext);
			this.setRedStarView(llayout, tvStar);
		}

		// Always created and captured by the listener, but only attached to the row for
		// RequiredWithCond; otherwise toggling it has no visible effect.
		final TextView tvStar = new TextView(mContext);
		if (ConditonType.RequiredWithCond.getValue() == layoutDto.getConType()) {// 特定内容必填
			this.setRedStarView(llayout, tvStar);
		}

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String value = (String) parent.getAdapter().getItem(position);
				// The star shows only while the selected entry equals the condition exactly.
				if (value.equals(layoutDto.getCondition())) {
					tvStar.setVisibility(View.VISIBLE);
				} else {
					tvStar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The remark is tagged with the spinner, which links it back to its choices.
		EditText et = new EditText(mContext);
		et.setLayoutParams(params);
		et.setHint("备注");
		et.setTag(sp);
		et.setTag(R.id.tag_remark_require, layoutDto.getCondition());
		llayout.addView(et);
		layout.addView(llayout);
	}

	/**
	 * Description:设置备注必填标识替代占位View
	 * 
	 * @param llayout
	 */
	private void setPlaceholderView(LinearLayout llayout) {
		// An empty TextView as wide as the label column pushes the remark box under the input
		// instead of under the label.
		TextView tvPlaceholder = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(mContext.getResources()
				.getDimensionPixelSize(R.dimen.form_label_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		tvPlaceholder.setLayoutParams(tvParams);
		llayout.addView(tvPlaceholder);
	}

	/**
	 * Description:设置备注必填标识视图对象
	 * 
	 * @param llayout
	 * @param tvStar
	 */
	private void setRedStarView(LinearLayout llayout, TextView tvStar) {
		// The spacer and star widths both come from dimension resources, so the star's position
		// depends on those values.
		TextView tvPlaceholder = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(mContext.getResources()
				.getDimensionPixelSize(R.dimen.form_label_outstar_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		tvPlaceholder.setLayoutParams(tvParams);
		llayout.addView(tvPlaceholder);

		LinearLayout.LayoutParams tvStarParams = new LinearLayout.LayoutParams(mContext.getResources()
				.getDimensionPixelSize(R.dimen.form_label_star_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		tvStar.setLayoutParams(tvStarParams);
		tvStar.setText("*");
		tvStar.setTextColor(Color.RED);
		llayout.addView(tvStar);
	}

	/**
	 * Description:生成水平布局整体视图
	 * 
	 * @param layoutDto
	 * @param view
	 * @return
	 */
	private View generateHorizontalView(ScoreTempFieldDto layoutDto, View view) {
		// -1, -2 is MATCH_PARENT width, WRAP_CONTENT height; the row is a fixed-width label
		// followed by the widget.
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(mContext.getResources()
				.getDimensionPixelSize(R.dimen.form_label_width), -2);
		tvParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(tvParams);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(COLOR_LABEL);
		// Scoring operation fields are labelled 得分 for Add or 扣分 for Reduction, and the label
		// stays empty for any other score type; every other field shows its header title.
		if (layoutDto.getColType()==ColumnType.OperationColumn.getValue()
				&&layoutDto.getWidgetType()==ScoreWidgetType.Scoring.index()) {
			if (layoutDto.getScoreType()==ScoreType.Add.getValue()) {

				tv.setText("得分");
			}
			if (layoutDto.getScoreType()==ScoreType.Reduction.getValue()) {
				tv.setText("扣分");
			}
		}else{
			tv.setText(layoutDto.getHeaderTitle());

		}
		llayout.addView(tv);

		// Weight 1 lets the widget take the width left after the fixed label. This replaces any
		// params the widget already had.
		LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(mParams);
		viewparams.weight = 1;
		viewparams.leftMargin = 5;
		viewparams.topMargin = 10;
		viewparams.bottomMargin = 10;
		view.setLayoutParams(viewparams);
		llayout.addView(view);
		return llayout;
	}

	/**
	 * Description:添加一条虚线到布局
	 * 
	 * @param layout
	 */
	private void addDashLineView(ViewGroup layout) {
		// Ten pixels high; the width depends on how DashLineView measures itself.
		DashLineView lineView = new DashLineView(mContext);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 10);
		lineView.setLayoutParams(lineParams);
		layout.addView(lineView);
	}

	/**
	 * Description:绑定评定项值
	 * 
	 * @param layoutPanel
	 * @param listInstanceItem
	 *            质量评定评分项内容
	 */
	public void setValues(ViewGroup layoutPanel, List<ScoreInsFieldDto> listInstanceItem) {
		if (listInstanceItem == null) {
			return;
		}

		for (ScoreInsFieldDto itemDto : listInstanceItem) {
			// Any exception from one item, such as a radio group without a remark box, is logged
			// so the remaining items are still bound.
			try {
				setValue(layoutPanel, itemDto);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Description:绑定评定项值
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 *            质量评定评分项内容
	 */
	public void setValue(ViewGroup layoutPanel, final ScoreInsFieldDto itemDto) {
		// Items whose tempFieldId matches no widget are skipped silently.
		View view = layoutPanel.findViewById(FormatUtils.toInt(itemDto.getTempFieldId()));
		if (view == null) {
			return;
		}
		// Stores the instance DTO on the widget under a key separate from the template DTO that
		// the radio group holds as its plain tag.
		view.setTag(R.id.tag_quality_instance, itemDto);

		if (view instanceof EditText) {
			EditText et = (EditText) view;

			// The text is set before the watcher is added, so filling the initial value does not
			// write back. Each call adds another watcher, so binding the same widget twice stacks
			// writers.
			et.setText(itemDto.getOperateValue());
			et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the DTO's operateValue in step with every edit, including clearing the
					// field.
					itemDto.setOperateValue(s.toString());
					
				}
			});
		}
		if (view instanceof RadioGroup) {
			final RadioGroup rg = (RadioGroup) view;

			// The listener is installed before the stored value is checked below, so that initial
			// check also runs through it, writing operateValue and setting the star.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					ScoreTempFieldDto tmpItemDto = (ScoreTempFieldDto) rg.getTag();
					TextView tvStar = (TextView) rg.getTag(R.id.tag_checkbox_star);
					
					// Clearing the group reports no valid id, the lookup finds no RadioButton, and
					// nothing is updated.
					View view = group.findViewById(checkedId);
					RadioButton rb = null;
					if(view instanceof RadioButton) {
						rb = (RadioButton) view;
					}

					
					if (rb != null) {
						String operateValue = StringUtils.toString(rb.getText());
						rb.setChecked(true);
						itemDto.setOperateValue(operateValue);
						if (tvStar != null) {
							// tvStar exists only for RequiredWithCond groups. Example: condition
							// "B": choosing B shows the star, and choosing A hides it.
							if (operateValue.equals(tmpItemDto.getCondition())) {
								tvStar.setVisibility(View.VISIBLE);
							} else {
								tvStar.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			});

			// The button is found by its label tag; if the stored value matches no label, the
			// group stays unchecked.
			RadioButton rb = (RadioButton) rg.findViewWithTag(itemDto.getOperateValue());
			if(rb != null) {
				rb.setChecked(true);
			}
			EditText etRemark = (EditText) layoutPanel.findViewWithTag(rg);
			etRemark.setText(itemDto.getRemark());
			// Remark edits write straight into the DTO, which getValue relies on when it skips
			// copying the remark.
			etRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					itemDto.setRemark(s.toString());
					
				}
			});
		}
		// Only operation-column EditTexts carry this tag. Their remark is filled here without a
		// watcher, so its edits reach the DTO only through getValue.
		if (view.getTag(R.id.tag_score_remark_edit) != null) {
			EditText etRemark = (EditText) view.getTag(R.id.tag_score_remark_edit);
			etRemark.setText(itemDto.getRemark());
		}
	}

	/**
	 * Description:获取评定项值
	 * 
	 * @param layoutPanel
	 * @param listInstanceItem
	 *            质量评定评分项内容
	 * @param isSubmit
	 *            是否为提交
	 * @throws UnsupportedOperatException
	 */
	public void getValue(View layoutPanel, List<ScoreInsFieldDto> listInstanceItem, boolean isSubmit)
			throws UnsupportedOperatException {
		// A null list is ignored; otherwise each item is read in order, and the first validation
		// failure stops the loop with an exception.
		if (listInstanceItem == null) {
			return;
		}

		for (ScoreInsFieldDto itemDto : listInstanceItem) {
			getValue(layoutPanel, itemDto, isSubmit);
		}
	}

	/**
	 * Description:获取评定项值
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 *            质量评定评分项内容
	 * @param isSubmit
	 *            是否为提交
	 * @throws UnsupportedOperatException
	 */
	public void getValue(View layoutPanel, ScoreInsFieldDto itemDto, boolean isSubmit)
			throws UnsupportedOperatException {
		// A null container is reported as an operation error with a message instead of failing at
		// the lookup.
		if (layoutPanel == null) {
			throw new UnsupportedOperatException("获取数据时，布局容器为空");
		}

		View view = layoutPanel.findViewById(FormatUtils.toInt(itemDto.getTempFieldId()));
		if (view == null) {
			return;
		}
		if (view instanceof EditText) {
			EditText et = (EditText) view;
			// Blank text leaves the DTO's previous operateValue untouched here.
			if (!StringUtils.isBlank(et.getText())) {
				itemDto.setOperateValue(StringUtils.toString(et.getText()));
			}
		}
		if (view instanceof RadioGroup) {
			RadioGroup rg = (RadioGroup) view;
			// The template DTO tagged in addRadioGroup supplies the header title for the
			// validation messages.
			ScoreTempFieldDto temItemDto = (ScoreTempFieldDto) rg.getTag();
			// The selection is found through the DTO's operateValue, which setValue's listener
			// keeps current, not through the group's checked id. Without an earlier setValue or a
			// preset value, nothing is found.
			RadioButton rb = (RadioButton) rg.findViewWithTag(itemDto.getOperateValue());
			if (rb == null) {
				// With nothing selected, a submit fails with the field's header title; a plain
				// read returns without touching the remark.
				if (isSubmit) {
					throw new UnsupportedOperatException(temItemDto.getHeaderTitle() + "没有选择值，请选择值！");
				}
				return;
			}

			String operateValue = StringUtils.toString(rb.getText());
			itemDto.setOperateValue(operateValue);

			EditText etRemark = (EditText) layoutPanel.findViewWithTag(rg);
			String requireCondition = (String) etRemark.getTag(R.id.tag_remark_require);
			String remark = StringUtils.toString(etRemark.getText());
			// Example: condition "B", selected "B", blank remark and isSubmit true throws. When
			// the selection differs from the condition, the typed remark is copied into the DTO.
			if (operateValue.equals(requireCondition)) {
				if (StringUtils.isBlank(remark) && isSubmit) {
					throw new UnsupportedOperatException(temItemDto.getHeaderTitle() + "状态为"
							+ operateValue + "时，备注为必填！");
				}
			} else {
				itemDto.setRemark(remark);
			}
		}
		// For text operation fields the remark is copied every time, even when empty, overwriting
		// any earlier remark.
		if (view.getTag(R.id.tag_score_remark_edit) != null) {
			EditText etRemark = (EditText) view.getTag(R.id.tag_score_remark_edit);
			itemDto.setRemark(StringUtils.toString(etRemark.getText()));
		}

	}


	/**
	 * Called when a leaf row is clicked, with the row view, whose id comes from the item's dataId,
	 * and the item's fields already sorted by setItemView.
	 */
	public static interface OnScoreItemListener {
		public void recordScore(View view,ArrayList<ScoreTempFieldDto> fieldsDto);
	}
}
