/*
 * Builds an Android quality-inspection form from template categories and items, then binds
 * per-instance values into it and reads them back. The build methods add category headers,
 * clickable item rows or input rows (text or radio) into a caller's ViewGroup, giving each input
 * the id derived from the template item's dataId. The later passes (setValue, renderEditable,
 * getValue) locate each input again with findViewById on the instance item's quaTempItemId, so
 * they work only after the views were built with matching ids. Each radio group's remark EditText
 * carries the group itself as its plain tag, which is how the remark is found again through
 * findViewWithTag.
 */
package cn.mr.ams.android.view.order.quality;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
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

import cn.mr.ams.android.dto.common.WidgetType;
import cn.mr.ams.android.dto.webgis.patrol.ConditonType;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QuaTempCategoryDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QuaTempItemDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.DashLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QualityLayoutWrapper {



	/**
	 * Left margin in pixels for top-level category headers written by the map form of
	 * setQualityView.
	 */
	private static final int             ONE_LEFT_MARGIN            = 5;
	/**
	 * Left margin in pixels for sub-category headers and for item rows added by setItemView.
	 */
	private static final int             TWO_LEFT_MARGIN            = 40;
	private static final int             THREE_LEFT_MARGIN          = 40;
	private static final int COLOR_LABEL = Color.BLACK;
	// 质检项打分类
	OnQualityItemScoreListener onQualityItemScoreListener;
	/**
	 * Shared MATCH_PARENT by WRAP_CONTENT template; most callers copy it into a new
	 * LinearLayout.LayoutParams before changing margins or weight.
	 */
	private ViewGroup.LayoutParams mParams;
	private Context                mContext;

	public QualityLayoutWrapper(Context context) {
		this.mContext = context;
		this.mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 添加质检类目条目
	 * 
	 * @param layoutPanel
	 * @param listCategoryDto
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void setCategoryView(ViewGroup layoutPanel, List<QuaTempCategoryDto> listCategoryDto)
			throws UnsupportedValueException, UnsupportedWidgetException {

		// A null list is rejected rather than treated as empty, so callers must pass an empty list
		// to draw nothing.
		if (listCategoryDto == null) {
			throw new UnsupportedValueException();
		}
		// Sorts the caller's list in place using the DTO's own ordering, so the caller sees the
		// reordered list afterwards.
		Collections.sort(listCategoryDto);
		for (QuaTempCategoryDto categoryDto : listCategoryDto) {

			int level = categoryDto.getLevel();
			// 如果类目下有质检项，就显示质检项列表
			if (categoryDto.getQuaItems() != null) {

				// A category that carries items gets a header indented by 30 pixels, followed by
				// its item rows; one without items gets only a header at 10 pixels.
				addTextView(layoutPanel, categoryDto, 30);
				setItemView(layoutPanel, categoryDto.getQuaItems());

			} else {
				// 处理质检子类目
				addTextView(layoutPanel, categoryDto, 10);
			}
		}
	}

	/**
	 * 设置质检视图，免去递归循环
	 * 
	 * @param layoutPanel
	 *            装入视图的panel
	 * @param mapCategoryDto
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void setQualityView(ViewGroup layoutPanel, Map<QuaTempCategoryDto, List<QuaTempCategoryDto>> mapCategoryDto)
			throws UnsupportedValueException, UnsupportedWidgetException {
		// Null is rejected, but an empty map simply draws nothing.
		if (mapCategoryDto == null) {
			throw new UnsupportedValueException();
		}

		QuaTempCategoryDto oneCateggory;
		List<QuaTempCategoryDto> itemCategory;
		// Order of the headers follows the map's iteration order. Each key is drawn as a header at
		// ONE_LEFT_MARGIN, and its child list is then drawn by the list overload. No recursion
		// happens, because the map already holds both levels.
		Iterator<Map.Entry<QuaTempCategoryDto, List<QuaTempCategoryDto>>> iter = mapCategoryDto.entrySet().iterator();
		Map.Entry<QuaTempCategoryDto, List<QuaTempCategoryDto>> entry;

		while (iter.hasNext()) {

			entry = iter.next();
			oneCateggory = entry.getKey();
			itemCategory = entry.getValue();
			addTextView(layoutPanel, oneCateggory, ONE_LEFT_MARGIN);
			setQualityView(layoutPanel, itemCategory);
		}
	}

	/**
	 * 设置质检视图，免去递归循环
	 * 
	 * @param layoutPanel
	 * @param listCategoryDto
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void setQualityView(ViewGroup layoutPanel, List<QuaTempCategoryDto> listCategoryDto)
			throws UnsupportedValueException, UnsupportedWidgetException {

		if (listCategoryDto == null) {
			throw new UnsupportedValueException();
		}
		// Sorted in place, as in setCategoryView. Categories without items are skipped entirely,
		// so they draw neither a header nor rows.
		Collections.sort(listCategoryDto);
		for (QuaTempCategoryDto categoryDto : listCategoryDto) {

			int level = categoryDto.getLevel();
			// 如果类目下有质检项，就显示质检项列表
			if (categoryDto.getQuaItems() != null) {
				// Level-1 categories get no header here, presumably because the map overload
				// already drew their header as a key. Other levels get a header at TWO_LEFT_MARGIN
				// before their items.
				if (categoryDto.getLevel() != 1) {
					addTextView(layoutPanel, categoryDto, TWO_LEFT_MARGIN);
				}
				setItemView(layoutPanel, categoryDto.getQuaItems());
			}
		}
	}

	/**
	 * 添加质检项
	 * 
	 * @param layoutPanel
	 * @param listTemItemDto
	 * @throws UnsupportedValueException
	 * @throws UnsupportedWidgetException
	 */
	public void setItemView(ViewGroup layoutPanel, List<QuaTempItemDto> listTemItemDto)
			throws UnsupportedValueException, UnsupportedWidgetException {
		if (listTemItemDto == null) {
			throw new UnsupportedValueException();
		}
		// Items are sorted in place, then each becomes a clickable row followed by a dashed
		// separator.
		Collections.sort(listTemItemDto);
		for (QuaTempItemDto itemDto : listTemItemDto) {

			addActionView(layoutPanel, itemDto, TWO_LEFT_MARGIN);
		}
	}

	/**
	 * 添加可操作项 可选择跳转质检项，和打分项
	 */
	private void addActionView(ViewGroup layoutPanel, final QuaTempItemDto itemDto, int leftMargin) {

		// Inflates one row per item. Its text is indented and placed to the left of the go icon,
		// and the row's id becomes the numeric form of the item's dataId.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.quality_item_action_view, null);
		TextView tv = (TextView) layout.findViewById(R.id.quality_item_name);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tvParams.leftMargin = leftMargin;
		tvParams.addRule(RelativeLayout.LEFT_OF, R.id.quality_item_go);
		tv.setLayoutParams(tvParams);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		tv.setText(itemDto.getName());
		ImageView view = (ImageView) layout.findViewById(R.id.quality_item_go);
		layoutPanel.addView(layout);
		layout.setId(FormatUtils.toInt(itemDto.getDataId()));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the rows were built still
				// receives clicks; with none set, a click does nothing.
				if (onQualityItemScoreListener != null) {
					onQualityItemScoreListener.recordScore(v, itemDto);
				}
			}
		});

		addDashLineView(layoutPanel);
	}

	/**
	 * 根据实例,渲染可编辑项
	 * 
	 * @param layoutPanel
	 * @param listInstanceItem
	 */
	public void renderEditable(ViewGroup layoutPanel, List<QualityInsItemDto> listInstanceItem) {

		// A null list is ignored here, unlike the build methods, which throw on null.
		if (listInstanceItem != null) {
			for (QualityInsItemDto itemDto : listInstanceItem) {
				renderItemEditable(layoutPanel, itemDto);
			}
		}
	}

	/**
	 * 根据项渲染
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 */
	public void renderItemEditable(ViewGroup layoutPanel, QualityInsItemDto itemDto) {

		// Radio buttons and remark fields are created disabled; this turns them on for the view
		// whose id matches the instance's template item id. If no view has that id, nothing
		// happens.
		View view = layoutPanel.findViewById(FormatUtils.toInt(itemDto.getQuaTempItemId()));
		if (view != null) {

			if (view instanceof EditText) {
				view.setEnabled(true);
			}
			if (view instanceof RadioGroup) {
				RadioGroup rg = (RadioGroup) view;
				int count = rg.getChildCount();
				for (int i = 0; i < count; i++) {
					rg.getChildAt(i).setEnabled(true);
				}
				// The remark EditText is the view whose plain tag is this RadioGroup, as set in
				// addRadioRemark.
				EditText etRemark = (EditText) layoutPanel.findViewWithTag(rg);
				etRemark.setEnabled(true);
			}
		}
	}

	public void setOnQualityItemScoreListener(OnQualityItemScoreListener onQualityItemScoreListener) {
		this.onQualityItemScoreListener = onQualityItemScoreListener;
	}

	/**
	 * 添加控件
	 *
	 * @param layoutPanel
	 * @param itemDto
	 * @throws UnsupportedWidgetException
	 */
	public void addView(ViewGroup layoutPanel, QuaTempItemDto itemDto) throws UnsupportedWidgetException {
		// Chooses the input by the item's widget type. Text gives one EditText row. Radio gives a
		// button row plus a remark row. Any other type adds only the dashed separator.
		switch (WidgetType.valueOf(itemDto.getWidgetType())) {
		case Text:

			addEditText(layoutPanel, itemDto);
			break;

		case Radio:
			RadioGroup rg = addRadioGroup(layoutPanel, itemDto);
			addRadioRemark(layoutPanel, itemDto, rg);
			break;
		default:
			break;

		}
		addDashLineView(layoutPanel);
	}

	/**
	 * 添加文本
	 */
	private void addTextView(ViewGroup layout, QuaTempCategoryDto layoutDto, int leftMargin) {
		// Header text is the category name, followed, when the score counts, by eight spaces, the
		// base score and "分". For example, a name "Safety" with base score 10 shows "Safety
		// 10分".
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(this.mParams);
		tvParams.leftMargin = leftMargin;
		tvParams.topMargin = 10;
		tv.setLayoutParams(tvParams);
		StringBuffer bufTitle = new StringBuffer();
		bufTitle.append(layoutDto.getName());
		if (layoutDto.isEffectiveScore()) {
			bufTitle.append("        ");
			bufTitle.append(layoutDto.getBaseScore());
			bufTitle.append("分");
		}
		tv.setText(bufTitle.toString());
		tv.setTextColor(COLOR_LABEL);
		layout.addView(tv);

	}

	/**
	 * 添加单项文本框
	 * 
	 * @param layout
	 * @param layoutDto
	 */
	private void addEditText(ViewGroup layout, QuaTempItemDto layoutDto) {

		// The id lets setValue and getValue find this field later. The template DTO is kept as its
		// tag.
		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setTag(layoutDto);
		et.setId(FormatUtils.toInt(layoutDto.getDataId()));
		et.setFocusable(true);
		layout.addView(generateHorizontalView(layoutDto, et));
	}

	/**
	 * 添加单选框
	 */
	private RadioGroup addRadioGroup(ViewGroup layout, QuaTempItemDto layoutDto) {

		// The group's id comes from the template item's dataId, and its tag is the template DTO;
		// getValue and the change listener in setValue read that tag back.
		RadioGroup rg = new RadioGroup(mContext);
		rg.setGravity(Gravity.CENTER);
		rg.setBackgroundResource(R.drawable.bg_common_edittext);
		rg.setOrientation(RadioGroup.HORIZONTAL);
		rg.setId(FormatUtils.toInt(layoutDto.getDataId()));
		rg.setTag(layoutDto);
		// Options are split on either an ASCII comma or a full-width comma. For example,
		// "Yes,No，N/A" gives three buttons.
		String[] selects = layoutDto.getSelectValues().split("\\,|\uff0c");
		for (int i = 0; i < selects.length; i++) {

			RadioButton rb = new RadioButton(mContext);
			rb.setText(selects[i]);
			// Each button is tagged with its own option text, so setValue and getValue can find
			// the button for a stored value with findViewWithTag.
			rb.setTag(selects[i]);
			rb.setTextColor(COLOR_LABEL);
			rb.setFocusable(true);
			// Buttons start disabled until renderItemEditable enables them.
			rb.setEnabled(false);
			rg.addView(rb);
		}
		layout.addView(generateHorizontalView(layoutDto, rg));
		return rg;
	}

	/**
	 * Adds the remark row under a radio group. Its leading element depends on the condition type:
	 * NotRequired gets a blank label-width spacer, Required gets a red star, and RequiredWithCond
	 * gets a star that the group's listener shows or hides. Any other type gets no leading
	 * element.
	 */
	private void addRadioRemark(ViewGroup layout, QuaTempItemDto layoutDto, final RadioGroup rg) {

		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		if (ConditonType.NotRequired.getValue() == layoutDto.getCondType()) {
			setPlaceholderView(llayout);
		}
		if (ConditonType.Required.getValue() == layoutDto.getCondType()) {
			TextView tvStar = new TextView(mContext);
			setRedStarView(llayout, tvStar);
		}

		if (ConditonType.RequiredWithCond.getValue() == layoutDto.getCondType()) {
			// 有条件备注项
			TextView tvStar = new TextView(mContext);
			setRedStarView(llayout, tvStar);
			// The star is stored on the group so that the listener in setValue can show it only
			// when the selected option equals the item's condition.
			rg.setTag(R.id.tag_checkbox_star, tvStar);
		}
		EditText et = (EditText) View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setHint("备注");
		// Tagging the remark with the group object is what lets later lookups find it through
		// findViewWithTag(rg).
		et.setTag(rg);
		// Stores the option value that makes the remark mandatory; getValue reads this tag during
		// submit validation.
		et.setTag(R.id.tag_remark_require, layoutDto.getCondition());
		et.setEnabled(false);
		llayout.addView(et);
		layout.addView(llayout);
	}

	/**
	 * 添加多选框
	 */
	private LinearLayout addCheckBox(ViewGroup layout, final QuaTempItemDto layoutDto) {

		// Builds a horizontal row of check boxes, one per comma-separated option. The container's
		// id is the item's dataId and its tag is the item name.
		final LinearLayout ll = new LinearLayout(mContext);

		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setId(FormatUtils.toInt(layoutDto.getDataId()));
		ll.setTag(layoutDto.getName());
		String[] selects = layoutDto.getSelectValues().split("\\,|\uff0c");
		for (int i = 0; i < selects.length; i++) {

			CheckBox cb = new CheckBox(mContext);
			cb.setText(selects[i]);
			cb.setTag(selects[i]);
			cb.setTextColor(COLOR_LABEL);

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The list of currently checked values lives on the container under
					// tag_checkbox_checked and is created on the first change.
					List<String> listChecked = (List<String>) ll.getTag(R.id.tag_checkbox_checked);
					if (listChecked == null) {
						listChecked = new ArrayList<String>();
					}

					TextView tv = (TextView) ll.getTag(R.id.tag_checkbox_star);
					String value = StringUtils.toString(buttonView.getText());

					if (isChecked) {
						listChecked.add(value);
					} else {
						listChecked.remove(value);
					}
					ll.setTag(R.id.tag_checkbox_checked, listChecked);
					// The star exists only when a remark row registered it. It becomes visible as
					// soon as any checked value equals the item's condition; otherwise it is
					// hidden, including when nothing is checked.
					if (tv != null) {
						if (listChecked.size() > 0) {
							for (String checked : listChecked) {
								if (checked.equals(layoutDto.getCondition())) {
									tv.setVisibility(View.VISIBLE);
									return;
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
	 * Builds the remark row for a check-box item, choosing the leading element by condition type
	 * in the same way as addRadioRemark.
	 */
	private void addCheckBoxRemark(ViewGroup layout, QuaTempItemDto layoutDto, final LinearLayout ll) {

		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		if (ConditonType.NotRequired.getValue() == layoutDto.getCondType()) {
			setPlaceholderView(llayout);
		}
		if (ConditonType.Required.getValue() == layoutDto.getCondType()) {
			TextView tvStar = new TextView(mContext);
			setRedStarView(llayout, tvStar);
		}

		TextView tvStar = new TextView(mContext);
		if (ConditonType.RequiredWithCond.getValue() == layoutDto.getCondType()) {
			// 有条件备注项
			setRedStarView(llayout, tvStar);
			List<String> listChecked = (List<String>) ll.getTag(R.id.tag_checkbox_checked);

			if (listChecked != null) {
				for (String checked : listChecked) {
					if (checked.equals(layoutDto.getCondition())) {
						tvStar.setVisibility(View.VISIBLE);
					} else {
						tvStar.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				tvStar.setVisibility(View.INVISIBLE);
			}
			// Registers the star on the check-box container, so the check listener in addCheckBox
			// can toggle it.
			ll.setTag(R.id.tag_checkbox_star, tvStar);
		}
		EditText et = new EditText(mContext);
		et.setLayoutParams(params);
		et.setHint("备注");
		et.setTag(ll);
		et.setTag(R.id.tag_remark_require, layoutDto.getCondition());

		llayout.addView(et);
		layout.addView(llayout);

	}

	/**
	 * 添加下拉框
	 */
	private Spinner addSelect(ViewGroup layout, QuaTempItemDto layoutDto) {

		// Options are split on ASCII or full-width commas, as for radio groups, and listed in a
		// standard spinner adapter.
		String[] selects = layoutDto.getSelectValues().split("\\,|\uff0c");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item,
				android.R.id.text1, selects);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner sp = new Spinner(mContext);
		sp.setLayoutParams(mParams);
		sp.setTag(layoutDto.getName());
		sp.setId(FormatUtils.toInt(layoutDto.getDataId()));

		sp.setAdapter(adapter);

		layout.addView(generateHorizontalView(layoutDto, sp));
		return sp;
	}

	/**
	 * Builds a remark row for a spinner. The spinner's selection listener shows the star when the
	 * selected option equals the item's condition, and hides it otherwise.
	 */
	private void addSelectRemark(ViewGroup layout, final QuaTempItemDto layoutDto, Spinner sp) {

		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		if (ConditonType.NotRequired.getValue() == layoutDto.getCondType()) {
			setPlaceholderView(llayout);
		}
		if (ConditonType.Required.getValue() == layoutDto.getCondType()) {
			TextView tvStar = new TextView(mContext);
			setRedStarView(llayout, tvStar);
		}

		// The star is created even when the condition type is not RequiredWithCond; in that case
		// it is never added to a layout, so toggling it has no visible effect.
		final TextView tvStar = new TextView(mContext);
		if (ConditonType.RequiredWithCond.getValue() == layoutDto.getCondType()) {
			// 有条件备注项
			setRedStarView(llayout, tvStar);
		}
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String value = (String) parent.getAdapter().getItem(position);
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

		EditText et = new EditText(mContext);
		et.setLayoutParams(params);
		et.setHint("备注");
		et.setTag(sp);
		et.setTag(R.id.tag_remark_require, layoutDto.getCondition());
		llayout.addView(et);
		layout.addView(llayout);
	}

	/**
	 * Fills the label column with empty space, so that the remark field lines up with the inputs
	 * above it.
	 */
	private void setPlaceholderView(LinearLayout llayout) {
		TextView tvPlaceholder = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_width), ViewGroup
						.LayoutParams.WRAP_CONTENT);
		tvPlaceholder.setLayoutParams(tvParams);
		llayout.addView(tvPlaceholder);
	}

	/**
	 * Puts a spacer of the outer-star width followed by a red "*" of the star width in front of
	 * the remark field.
	 */
	private void setRedStarView(LinearLayout llayout, TextView tvStar) {
		TextView tvPlaceholder = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_outstar_width), ViewGroup
						.LayoutParams.WRAP_CONTENT);
		tvPlaceholder.setLayoutParams(tvParams);

		llayout.addView(tvPlaceholder);
		LinearLayout.LayoutParams tvStarParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_star_width), ViewGroup
						.LayoutParams.WRAP_CONTENT);
		tvStar.setLayoutParams(tvStarParams);
		tvStar.setText("*");
		tvStar.setTextColor(Color.RED);
		llayout.addView(tvStar);
	}

	/**
	 * 给定控件生成水平view
	 * 
	 * @param layoutDto
	 * @param view
	 * @return
	 */
	private View generateHorizontalView(QuaTempItemDto layoutDto, View view) {

		// Wraps a control in a row made of a fixed-width label showing the item name and the
		// control itself. The control takes the remaining width through weight 1.
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_width), ViewGroup
						.LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.CENTER;
		tv.setLayoutParams(tvParams);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(COLOR_LABEL);
		tv.setText(layoutDto.getName());
		llayout.addView(tv);

		LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(this.mParams);
		viewparams.weight = 1;
		viewparams.leftMargin = 5;
		viewparams.topMargin = 10;
		viewparams.bottomMargin = 10;
		view.setLayoutParams(viewparams);
		llayout.addView(view);

		return llayout;
	}

	/**
	 * 添加虚线 对象
	 */
	private void addDashLineView(ViewGroup layout) {
		DashLineView lineView = new DashLineView(mContext);
		// Adds a 10-pixel-high dashed separator after each item.
		lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 10));
		layout.addView(lineView);
	}

	/**
	 * 设置选中的值
	 * 
	 * @param layoutPanel
	 * @param listInstanceItem
	 */
	public void setValue(ViewGroup layoutPanel, List<QualityInsItemDto> listInstanceItem) {
		if (listInstanceItem != null) {
			for (QualityInsItemDto itemDto : listInstanceItem) {
				// Errors are caught per item, so one failing item is only logged and the remaining
				// items still get their values.
				try {

					setValue(layoutPanel, itemDto);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置单个值渲染
	 * 
	 * @param layoutPanel
	 * @param itemDto
	 */
	public void setValue(ViewGroup layoutPanel, final QualityInsItemDto itemDto) {

		View view = layoutPanel.findViewById(FormatUtils.toInt(itemDto.getQuaTempItemId()));
		if (view != null) {

			// Attaches the instance DTO to the view under tag_quality_instance, leaving the plain
			// tag, which holds the template DTO, untouched.
			view.setTag(R.id.tag_quality_instance, itemDto);
			if (view instanceof EditText) {
				final EditText et = (EditText) view;
				et.setText(itemDto.getOperateValue());
				// Typing writes straight into the instance DTO's operateValue, so the DTO follows
				// the field without waiting for getValue.
				et.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						itemDto.setOperateValue(s.toString());
					}
				});
			}

			if (view instanceof RadioGroup) {
				final RadioGroup rg = (RadioGroup) view;
				// The listener is installed before the stored value is checked below, so that the
				// initial selection also writes operateValue and sets the conditional star.
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						QuaTempItemDto tmpItemDto = (QuaTempItemDto) rg.getTag();
						TextView tvStar = (TextView) rg.getTag(R.id.tag_checkbox_star);

						RadioButton rb = null;
						View view = group.findViewById(checkedId);
						if (view instanceof RadioButton) {
							rb = (RadioButton) view;
						}
						if (rb != null) {
							String operateValue = StringUtils.toString(rb.getText());
							rb.setChecked(true);
							itemDto.setOperateValue(operateValue);
							if (tvStar != null) {
								// The star is shown only when the chosen text equals the template
								// item's condition. For example, with condition "No", choosing
								// "No" shows "*" and choosing "Yes" hides it.
								if (operateValue.equals(tmpItemDto.getCondition())) {
									tvStar.setVisibility(View.VISIBLE);
								} else {
									tvStar.setVisibility(View.INVISIBLE);
								}
								}
							}
						}


				});
				// Finds the button whose tag equals the stored value. If no option matches, for
				// example when the value is empty or was removed from the template, nothing is
				// checked.
				RadioButton rb = (RadioButton) rg.findViewWithTag(itemDto.getOperateValue());

				if (rb != null) {
					rb.setChecked(true);
				}

				// Fills the remark field paired with this group and keeps the DTO's remark in step
				// as the user types.
				EditText etRemark = (EditText) layoutPanel.findViewWithTag(rg);
				etRemark.setText(itemDto.getRemark());
				etRemark.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						itemDto.setRemark(s.toString());
					}
				});
			}
		}
	}

	/**
	 * 获取值
	 * 
	 * @param layoutPanel
	 * @param listInstanceItem
	 * @param flag
	 * @throws UnsupportedOperatException
	 */
	public void getValue(View layoutPanel, List<QualityInsItemDto> listInstanceItem, boolean flag)
			throws UnsupportedOperatException {
		// 如果集合为空，不需要获取
		if (listInstanceItem != null) {
			for (QualityInsItemDto itemDto : listInstanceItem) {
				getValue(layoutPanel, itemDto, flag);
			}
		}
	}

	/**
	 * Copies what is on screen into one instance DTO. When flag is true (submit), it also
	 * validates: a missing radio choice, or a blank remark on the condition option, throws
	 * UnsupportedOperatException with a message for the user.
	 */
	public void getValue(View layoutPanel, QualityInsItemDto itemDto, boolean flag) throws UnsupportedOperatException {

		if (layoutPanel == null) {
			throw new UnsupportedOperatException("获取数据时，布局容器为空");
		}

		View view = layoutPanel.findViewById(FormatUtils.toInt(itemDto.getQuaTempItemId()));
		if (view != null) {

			if (view instanceof EditText) {
				EditText et = (EditText) view;
				// A blank text field leaves the DTO's existing operateValue unchanged instead of
				// clearing it.
				if (!StringUtils.isBlank(et.getText())) {
					itemDto.setOperateValue(StringUtils.toString(et.getText()));
				}
			}

			if (view instanceof RadioGroup) {
				RadioGroup rg = (RadioGroup) view;
				QuaTempItemDto temItemDto = (QuaTempItemDto) rg.getTag();
				// The selection is found through operateValue, which the listener in setValue
				// keeps current. The button tag equals the option text, so a matching button means
				// that option is chosen.
				RadioButton rb = (RadioButton) rg.findViewWithTag(itemDto.getOperateValue());
				if (rb == null) {
					// 提交时的验证
					if (flag) {
						throw new UnsupportedOperatException(temItemDto.getName() + "没有选择值，请选择值！");
					}
					// When flag is false, a missing choice is tolerated and the item is left as it
					// was.
					return;
				}
				String operateValue = StringUtils.toString(rb.getText());
				itemDto.setOperateValue(operateValue);
				EditText etRemark = (EditText) layoutPanel.findViewWithTag(rg);
				String requireCondition = (String) etRemark.getTag(R.id.tag_remark_require);
				String remark = StringUtils.toString(etRemark.getText());
				// The remark is mandatory only when the selected option equals the condition
				// stored on the remark field. For example, with condition "No", choosing "No" with
				// an empty remark fails on submit.
				if (operateValue.equals(requireCondition)) {
					if (StringUtils.isBlank(remark)) {
						// 进行验证条件项验证
						if (flag) {
							throw new UnsupportedOperatException(temItemDto.getName() + "状态为" + operateValue
									+ "时，备注为必填！");
						}
					}
				} else {
					itemDto.setRemark(remark);
				}
			}
		}
	}

	/**
	 * 质检项打分接口
	 */
	public interface OnQualityItemScoreListener{

		/**
		 * Called from an item row's click handler, with the clicked row and that row's template
		 * item.
		 */
		public void recordScore(View view, QuaTempItemDto itemDto);
	}

}
