/*
 * Builds an inspection form inside a ViewGroup from template categories and items, then binds
 * instance values to those widgets and reads them back. The builders give each widget the id
 * CommonUtils.toInt(dataId). renderEditable, setValue and getValue look widgets up by
 * CommonUtils.toInt(inspTemItemId), so both ids must map to the same int, and the form must be
 * built before those methods run. Radio widgets start disabled until renderEditable enables them.
 * Shared state lives in view tags: the RadioGroup carries its template item and optional star
 * label, and each remark EditText is tagged with its RadioGroup so findViewWithTag(rg) can reach
 * it.
 */
package cn.mr.ams.android.view.patrol;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.WidgetType;
import cn.mr.ams.android.dto.webgis.patrol.ConditonType;
import cn.mr.ams.android.dto.webgis.patrol.instance.InspInstanceItemDto;
import cn.mr.ams.android.dto.webgis.patrol.template.InspTemCategoryDto;
import cn.mr.ams.android.dto.webgis.patrol.template.InspTemItemDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.exception.UnsupportedWidgetException;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.DashLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InspectionLayoutWrapper {
	/**
	 * Context used to create every view and to resolve the dimension resources.
	 */
	private Context mContext;
	/**
	 * One match-width, wrap-height params object that several widgets are given directly, instead
	 * of each getting its own copy.
	 */
	private LayoutParams mParams;

	/**
	 * Opaque black, used for category, item and option labels.
	 */
	private static final int COLOR_LABEL = 0xFF000000;

	public InspectionLayoutWrapper(Context context) {
		this.mContext = context;
		mParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A null list throws UnsupportedValueException. The list is sorted in place by the DTO's
	 * natural ordering, so the caller's list order changes. A category with a null item list is
	 * skipped entirely, header included.
	 */
	public void setCategoryView(ViewGroup layoutPanel,
			List<InspTemCategoryDto> listCategoryDto)
					throws UnsupportedValueException, UnsupportedWidgetException {
		if (listCategoryDto == null) {
			throw new UnsupportedValueException();
		}
		Collections.sort(listCategoryDto);// 排序

		for (InspTemCategoryDto categoryDto : listCategoryDto) {
			if (categoryDto.getInspItems() != null) {
				addTextView(layoutPanel, categoryDto);
				setItemView(layoutPanel, categoryDto.getInspItems());
			}
		}
	}

	/**
	 * Sorts the caller's list in place before adding one widget row per item, in that order. A
	 * null list throws UnsupportedValueException.
	 */
	public void setItemView(ViewGroup layoutPanel,
			List<InspTemItemDto> listTemItemDto)
					throws UnsupportedValueException, UnsupportedWidgetException {
		if (listTemItemDto == null) {
			throw new UnsupportedValueException();
		}
		Collections.sort(listTemItemDto);// 排序
		for (InspTemItemDto itemDto : listTemItemDto) {
			addView(layoutPanel, itemDto);
		}
	}

	private void addView(ViewGroup layoutPanel, InspTemItemDto itemDto) 
			throws UnsupportedWidgetException {
		// Enum.valueOf throws IllegalArgumentException for a name that is not a WidgetType
		// constant, and NullPointerException for null. Only Text and Radio create widgets, but
		// every item, including unmatched ones, still gets a dashed separator.
		switch (WidgetType.valueOf(itemDto.getWidgetType())) {

		case Text: 
			addEditText(layoutPanel, itemDto);
			break;
		case Radio: 
			RadioGroup rg=addRadioGroup(layoutPanel, itemDto);
			addRadioRemark(layoutPanel,itemDto,rg);
			break;
		default:
			break;
		}
		addDashLineView(layoutPanel);
	}

	/**
	 * Adds a one-pixel-high gray rule built from a TextView's background, then the category name
	 * centred in the label colour.
	 */
	private void addTextView(ViewGroup layout, InspTemCategoryDto layoutDto) {
		TextView tvLine = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mParams);
		params.height = 1;
		tvLine.setLayoutParams(params);
		tvLine.setBackgroundColor(Color.GRAY);
		layout.addView(tvLine);

		TextView tv = new TextView(mContext);
		tv.setLayoutParams(mParams);
		tv.setText(layoutDto.getName());
		tv.setTextColor(COLOR_LABEL);
		tv.setGravity(Gravity.CENTER);
		layout.addView(tv);
	}
	/**
	 * The id comes from the item's data id so that later lookups by template item id find this
	 * field. The template DTO is kept as the tag. The field stays disabled until renderEditable
	 * enables it.
	 */
	private void addEditText(ViewGroup layout, InspTemItemDto layoutDto) {
		EditText et = (EditText)View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setTag(layoutDto);
		et.setId(CommonUtils.toInt(layoutDto.getDataId()));
		et.setFocusable(true);//可编辑
		et.setEnabled(false);
		layout.addView(generateHorizontalView(layoutDto, et));
	}

	private RadioGroup addRadioGroup(ViewGroup layout, InspTemItemDto layoutDto) {
		RadioGroup rg = new RadioGroup(mContext);
		rg.setLayoutParams(mParams);
		rg.setOrientation(LinearLayout.HORIZONTAL);
		rg.setId(CommonUtils.toInt(layoutDto.getDataId()));
		rg.setBackgroundResource(R.drawable.bg_common_edittext);
		rg.setGravity(Gravity.CENTER);
		rg.setTag(layoutDto);
		// Splits on an ASCII or full-width comma and trims whitespace around it, e.g. "Good ,
		// Bad，N/A" gives {"Good","Bad","N/A"}. Whitespace at the very start or end is kept, and
		// trailing empty pieces are dropped by String.split.
		String[] selects=layoutDto.getSelectValues().split("\\s*[,，]\\s*");
		for (int i = 0; i < selects.length; i++) {
			RadioButton rb = new RadioButton(mContext);
			rb.setText(selects[i]);
			// The tag equals the option text, which is what setValue uses to find the button
			// matching a stored value.
			rb.setTag(selects[i]);
			rb.setTextColor(COLOR_LABEL);
			rb.setFocusable(true);//可编辑
			rb.setEnabled(false);
			rg.addView(rb);
		}
		layout.addView(generateHorizontalView(layoutDto, rg));
		return rg;
	}
	/**
	 * Adds the remark row under a radio group. Its leading cell depends on condType: NotRequired
	 * adds a blank label-width spacer, Required adds a star that is always shown, and
	 * RequiredWithCond adds a star stored on the RadioGroup so the check listener in setValue can
	 * show or hide it. Any other condType gets no leading cell.
	 */
	private void addRadioRemark(ViewGroup layout,InspTemItemDto layoutDto,RadioGroup rg) {
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		//占位
		if(ConditonType.NotRequired.getValue()==layoutDto.getCondType()){
			setPlaceholderView(llayout);
		}
		//红星
		if(ConditonType.Required.getValue()==layoutDto.getCondType()){
			TextView tvStar=new TextView(mContext);
			setRedStarView(llayout,tvStar);
		}
		//条件红星
		if(ConditonType.RequiredWithCond.getValue()==layoutDto.getCondType()){
			TextView tvStar=new TextView(mContext);
			setRedStarView(llayout,tvStar);
			// The star is a plain TextView and so starts visible; it is first toggled when a radio
			// button's checked state changes.
			rg.setTag(R.id.tag_checkbox_star,tvStar);
		}
		//具体值
		EditText et = (EditText)View.inflate(mContext, R.layout.custom_common_edittext, null);
		et.setLayoutParams(params);
		et.setHint("备注");
		// The RadioGroup object itself is the default tag; findViewWithTag(rg) in renderEditable,
		// setValue and getValue depends on this link.
		et.setTag(rg);
		// Stores the option value that makes the remark mandatory; getValue compares the selected
		// text against it.
		et.setTag(R.id.tag_remark_require,layoutDto.getCondition());
		et.setEnabled(false);
		llayout.addView(et);

		layout.addView(llayout);
	}

	//multi select
	private LinearLayout addCheckBox(ViewGroup layout, final InspTemItemDto layoutDto) {
		final LinearLayout ll=new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setId(CommonUtils.toInt(layoutDto.getDataId()));
		ll.setTag(layoutDto.getName());
		String[] selects=layoutDto.getSelectValues().split("\\s*[,，]\\s*");
		for (int i = 0; i < selects.length; i++) {
			CheckBox cb = new CheckBox(mContext);
			cb.setText(selects[i]);
			cb.setTag(selects[i]);
			cb.setTextColor(COLOR_LABEL);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					//记录操作
					List<String> listChecked=(List<String>)ll.getTag(R.id.tag_checkbox_checked);
					if(listChecked==null){
						listChecked=new ArrayList<String>();
					}
					//记录要变色的label
					TextView tv=(TextView)ll.getTag(R.id.tag_checkbox_star);
					String value=StringUtils.toString(buttonView.getText());
					if(isChecked){
						listChecked.add(value);
					}else{
						listChecked.remove(value);
					}
					ll.setTag(R.id.tag_checkbox_checked,listChecked);
					if(tv==null){
						return;
					}

					// The star is shown as soon as any checked label equals the condition.
					// Non-matching entries seen before a match set it invisible, but the later
					// match overrides that.
					if(listChecked.size()>0){
						for (String checked : listChecked) {
							if(checked.equals(layoutDto.getCondition())){
								tv.setVisibility(View.VISIBLE);
								return;
							}else{
								tv.setVisibility(View.INVISIBLE);
							}
						}
					}else{
						tv.setVisibility(View.INVISIBLE);
					}
				}
			});
			ll.addView(cb);
		}
		layout.addView(generateHorizontalView(layoutDto, ll));
		return ll;
	}
	/**
	 * Same leading-cell rules as the radio remark. For RequiredWithCond, the star's initial
	 * visibility is computed from the current checked list, and the star is then stored on the
	 * checkbox row for its listener.
	 */
	private void addCheckBoxRemark(ViewGroup layout,InspTemItemDto layoutDto,LinearLayout ll) {
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		//占位
		if(ConditonType.NotRequired.getValue()==layoutDto.getCondType()){
			setPlaceholderView(llayout);
		}
		//红星
		if(ConditonType.Required.getValue()==layoutDto.getCondType()){
			TextView tvStar=new TextView(mContext);
			setRedStarView(llayout,tvStar);
		}
		//条件红星
		TextView tvStar=new TextView(mContext);
		if(ConditonType.RequiredWithCond.getValue()==layoutDto.getCondType()){
			setRedStarView(llayout,tvStar);
			List<String> listChecked=(List<String>)ll.getTag(R.id.tag_checkbox_checked);
			if(listChecked!=null){
				// With no early exit, the final visibility is decided by the last entry in the
				// checked list.
				for (String checked : listChecked) {
					if(checked.equals(layoutDto.getCondition())){
						tvStar.setVisibility(View.VISIBLE);
					}else{
						tvStar.setVisibility(View.INVISIBLE);
					}
				}
			}else{
				tvStar.setVisibility(View.INVISIBLE);
			}
			ll.setTag(R.id.tag_checkbox_star,tvStar);
		}
		//具体值
		EditText et = new EditText(mContext);
		et.setLayoutParams(params);
		et.setHint("备注");
		// The checkbox row is the default tag, mirroring the radio remark's link to its group.
		et.setTag(ll);
		et.setTag(R.id.tag_remark_require,layoutDto.getCondition());
		llayout.addView(et);

		layout.addView(llayout);
	}

	//select相关
	private Spinner addSelect(ViewGroup layout, final InspTemItemDto layoutDto) {
		// Uses the same comma-splitting rule as the radio and checkbox options. The resulting
		// array backs the spinner adapter directly.
		String[] selects=layoutDto.getSelectValues().split("\\s*[,，]\\s*");
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item,android.R.id.text1,selects);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  

		Spinner sp=new Spinner(mContext);
		sp.setLayoutParams(mParams);
		sp.setTag(layoutDto.getName());
		sp.setId(CommonUtils.toInt(layoutDto.getDataId()));
		sp.setAdapter(adapter);
		layout.addView(generateHorizontalView(layoutDto, sp));
		return sp;
	}

	private void addSelectRemark(ViewGroup layout,final InspTemItemDto layoutDto,Spinner sp) {
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		//占位
		if(ConditonType.NotRequired.getValue()==layoutDto.getCondType()){
			setPlaceholderView(llayout);
		}
		//红星
		if(ConditonType.Required.getValue()==layoutDto.getCondType()){
			TextView tvStar=new TextView(mContext);
			setRedStarView(llayout,tvStar);
		}

		//条件红星
		final TextView tvStar=new TextView(mContext);
		if(ConditonType.RequiredWithCond.getValue()==layoutDto.getCondType()){
			setRedStarView(llayout,tvStar);
		}

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter items are the split option strings, so the selected entry is
				// compared directly with the condition value.
				String value=(String)parent.getAdapter().getItem(position);
				if(value.equals(layoutDto.getCondition())){
					tvStar.setVisibility(View.VISIBLE);
				}else{
					tvStar.setVisibility(View.INVISIBLE);
				}
			}
		});
		//具体值
		EditText et = new EditText(mContext);
		et.setLayoutParams(params);
		et.setHint("备注");
		et.setTag(sp);
		et.setTag(R.id.tag_remark_require,layoutDto.getCondition());
		llayout.addView(et);

		layout.addView(llayout);
	}

	//######util
	private void setPlaceholderView(LinearLayout llayout){
		TextView tvPlaceholder = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_width), 
				LayoutParams.WRAP_CONTENT);
		tvPlaceholder.setLayoutParams(tvParams);
		llayout.addView(tvPlaceholder);
	}
	/**
	 * Adds a spacer of form_label_outstar_width and then a red "*" of form_label_star_width in the
	 * row's leading cell.
	 */
	private void setRedStarView(LinearLayout llayout,TextView tvStar){
		TextView tvPlaceholder = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_outstar_width), 
				LayoutParams.WRAP_CONTENT);
		tvPlaceholder.setLayoutParams(tvParams);
		llayout.addView(tvPlaceholder);

		LinearLayout.LayoutParams tvStarParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_star_width), 
				LayoutParams.WRAP_CONTENT);
		tvStar.setLayoutParams(tvStarParams);
		tvStar.setText("*");
		tvStar.setTextColor(Color.RED);
		llayout.addView(tvStar);
	}

	/**
	 * Wraps a widget in a horizontal row behind a fixed-width label (form_label_width, 10 px
	 * padding) showing the item name. Every item widget is added through this row, so the widget's
	 * parent is the row, not the panel.
	 */
	private View generateHorizontalView(InspTemItemDto layoutDto, View view) {
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.form_label_width), 
				LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.CENTER;
		tv.setLayoutParams(tvParams);
		tv.setTextColor(COLOR_LABEL);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(layoutDto.getName());
		llayout.addView(tv);
		llayout.addView(view);
		return llayout;
	}

	private void addDashLineView(ViewGroup layout) {
		DashLineView lineView = new DashLineView(mContext);
		// Full dashed separator of fixed 10 px height between item rows.
		lineView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				10));
		layout.addView(lineView);
	}

	/**
	 * 设置控件可编辑
	 * @param layoutPanel
	 * @param listInstanceItem
	 */
	public void renderEditable(ViewGroup layoutPanel,List<InspInstanceItemDto> listInstanceItem) {
		if(listInstanceItem==null){
			return;
		}
		for (InspInstanceItemDto itemDto : listInstanceItem) {
			View view=layoutPanel.findViewById(CommonUtils.toInt(itemDto.getInspTemItemId()));
			if(view==null){
				continue;
			}
			//设置可用
			if(view instanceof EditText){
				view.setEnabled(true);
			}
			if(view instanceof RadioGroup){
				RadioGroup rg=(RadioGroup)view;
				int count=rg.getChildCount();
				for (int i = 0; i < count; i++) {
					rg.getChildAt(i).setEnabled(true);
				}
				EditText etRemark=(EditText)layoutPanel.findViewWithTag(rg);
				etRemark.setEnabled(true);
			}
		}
	}
	/**
	 * 设置回传值
	 * @param layoutPanel
	 * @param listInstanceItem
	 */
	public void setValue(ViewGroup layoutPanel,List<InspInstanceItemDto> listInstanceItem) {
		if(listInstanceItem==null){
			return;
		}
		for (InspInstanceItemDto itemDto : listInstanceItem) {
			setValue(layoutPanel,itemDto);
		}
	}

	/**
	 * Fills one widget from the instance DTO and attaches listeners that write user edits back
	 * into that same DTO, so the DTO tracks the screen live. Each call adds new listeners, so
	 * binding the same item twice leaves two watchers both writing.
	 */
	private void setValue(ViewGroup layoutPanel,final InspInstanceItemDto itemDto) {
		View view=layoutPanel.findViewById(CommonUtils.toInt(itemDto.getInspTemItemId()));
		if(view==null){
			return;
		}
		if(view instanceof EditText){
			EditText et=(EditText)view;
			// Text is set before the watcher is attached, so the initial fill does not go through
			// afterTextChanged.
			et.setText(itemDto.getOperateValue());
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					itemDto.setOperateValue(s.toString());
				}
			});
		}
		if(view instanceof RadioGroup){
			final RadioGroup rg=(RadioGroup)view;
			// The listener is attached before the stored value is checked, so the programmatic
			// setChecked below also runs it. That updates the DTO and sets the conditional star's
			// visibility.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					InspTemItemDto tmpItemDto=(InspTemItemDto)rg.getTag();
					TextView tvStar=(TextView)rg.getTag(R.id.tag_checkbox_star);
					RadioButton rb = null;
					View view=group.findViewById(checkedId);
					if(view instanceof RadioButton){
						rb=(RadioButton)group.findViewById(checkedId);
					}
					if(rb!=null){
						String operateValue=StringUtils.toString(rb.getText());
						itemDto.setOperateValue(operateValue);
						if(tvStar!=null){
							// The star shows only while the checked option's text equals the
							// template condition, e.g. condition "Fault" with "Fault" checked.
							if(operateValue.equals(tmpItemDto.getCondition())){
								tvStar.setVisibility(View.VISIBLE);
							}else{
								tvStar.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			});

			// findViewWithTag matches with equals against the option strings; a stored value that
			// is not one of the options leaves nothing checked.
			RadioButton rb=(RadioButton)rg.findViewWithTag(itemDto.getOperateValue());
			if(rb!=null){
				rb.setChecked(true);
			}

			// The remark field is found through its tag, the group itself, then filled from the
			// DTO and watched the same way as text fields.
			EditText etRemark=(EditText)layoutPanel.findViewWithTag(rg);
			etRemark.setText(itemDto.getRemark());
			etRemark.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					itemDto.setRemark(s.toString());
				}
			});
		}
	}

	/**
	 * 读取界面填写值
	 * @param layoutPanel
	 * @param listInstanceItem
	 */
	public void getValue(View layoutPanel,List<InspInstanceItemDto> listInstanceItem,boolean isSubmit)
			throws UnsupportedOperatException {
		// A null list returns without reading anything.
		if(listInstanceItem==null){
			return;
		}
		for (InspInstanceItemDto itemDto : listInstanceItem) {
			getValue(layoutPanel,itemDto,isSubmit);
		}
	}
	/**
	 * 读取界面填写值
	 * @param layoutPanel
	 * @param itemDto
	 * @throws UnsupportedOperatException 
	 */
	public void getValue(View layoutPanel,InspInstanceItemDto itemDto,boolean isSubmit)
			throws UnsupportedOperatException {
		if(layoutPanel==null){
			throw new UnsupportedOperatException("获取数据时，布局容器为空");
		}
		View view=layoutPanel.findViewById(CommonUtils.toInt(itemDto.getInspTemItemId()));
		if(view==null){
			return;
		}
		if(view instanceof EditText){
			EditText et=(EditText)view;
			// Blank text is not copied, so the DTO keeps whatever operate value it already had.
			if(!StringUtils.isBlank(et.getText())){
				itemDto.setOperateValue(StringUtils.toString(et.getText()));
			}
		}
		if(view instanceof RadioGroup){
			RadioGroup rg=(RadioGroup)view;
			InspTemItemDto temItemDto=(InspTemItemDto)rg.getTag();

			RadioButton rb=(RadioButton)rg.findViewById(rg.getCheckedRadioButtonId());
			// With no radio button checked, only a submit throws ("<name> has no value selected");
			// a plain read leaves the DTO unchanged.
			if(rb==null){
				if(isSubmit){
					throw new UnsupportedOperatException(new StringBuilder()
					.append(temItemDto.getName()).append("没有选择值，请选择值！").toString());
				}
			}else{
				itemDto.setOperateValue(StringUtils.toString(rb.getText()));
				//备注验证
				String operateValue=StringUtils.toString(itemDto.getOperateValue());
				EditText etRemark=(EditText)layoutPanel.findViewWithTag(rg);
				String requireCondition=(String)etRemark.getTag(R.id.tag_remark_require);
				String remark=StringUtils.toString(etRemark.getText());
				// Example: with condition "Fault", "Fault" checked and a blank remark, a submit
				// throws, and a non-submit read passes. In this matching branch the remark is not
				// copied here; it reaches the DTO only through the watcher added by setValue.
				if(operateValue.equals(requireCondition)){
					if(StringUtils.isBlank(remark)){
						if(isSubmit){
							throw new UnsupportedOperatException(new StringBuilder()
							.append(temItemDto.getName()).append("状态为").append(operateValue)
							.append("时，备注为必填！").toString());
						}
					}
				}else{
					itemDto.setRemark(remark);
				}
			}
		}
	}
}
