/*
 * Compound form row that inflates a layout with a label, an editable field and a read-only text
 * view, then fills the label and shows one of the two content views. The setFormItem pair fills
 * the edit field and the setFormTvItem pair fills the text view, and each makes its target
 * visible. Nothing here hides the other view, so which one appears depends on the setter called
 * and on the layout's initial visibility. The click setters turn a content view into a tappable
 * control with its own text color.
 */
package cn.mr.ams.android.widget.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

public class FormEditText extends LinearLayout {

	private TextView mTvLabel;

	private EditText mEtContent;	
	
	private TextView mTvContent;
	
	private Context mContext;

	@SuppressLint("NewApi")
	public FormEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, 0);
	}

	public FormEditText(Context context) {
		super(context);

		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Inflating with this as the root attaches the layout's views to this LinearLayout, so the
		// returned view is this object and the lookups search its children.
		LinearLayout ll = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_form_editext, this);
		mTvLabel = (TextView) ll.findViewById(R.id.form_label);
		mEtContent = (EditText) ll.findViewById(R.id.form_edittext);
		mTvContent = (TextView) ll.findViewById(R.id.form_content);
		// Stored for the resource-id overloads, which resolve label strings through it.
		mContext = context;
	}
	
	public void setFormItem(String label, String content) {
		mTvLabel.setText(label);
		// Content of 20 or more characters is left-aligned; a 25-character value wraps from the
		// left, while a short one keeps the layout's gravity. Gravity is never reset, so a later
		// short value in the same row stays left-aligned.
		if(!StringUtils.isBlank(content) && content.length() >= 20) {
			mEtContent.setGravity(Gravity.LEFT);
		}
		mEtContent.setText(content);
		mEtContent.setVisibility(View.VISIBLE);
	}
	
	public void setFormItem(int id, String content) {
		mTvLabel.setText(mContext.getString(id));
		if(!StringUtils.isBlank(content) && content.length() >= 20) {
			mEtContent.setGravity(Gravity.LEFT);
		}
		mEtContent.setText(content);
		mEtContent.setVisibility(View.VISIBLE);
	}
	
	public void setFormTvItem(String label, String content) {
		mTvLabel.setText(label);
		mTvContent.setText(content);
		mTvContent.setVisibility(View.VISIBLE);
	}
	
	public void setFormTvItem(int id, String content) {
		mTvLabel.setText(mContext.getString(id));
		mTvContent.setText(content);
		mTvContent.setVisibility(View.VISIBLE);
	}
	
	public void setLabelParams(LinearLayout.LayoutParams params) {
		mTvLabel.setLayoutParams(params);
	}
	
	public void setEtContentEnable(boolean enable) {
		mEtContent.setEnabled(enable);
	}
	
	public void setEtContentSize(float size) {
		mEtContent.setTextSize(size);
	}
	
	public void setTvContentSize(float size) {
		mTvContent.setTextSize(size);
	}
	
	/**
	 * Turning off focus while keeping the field clickable makes a tap fire the listener instead of
	 * starting text entry, so the field acts as a trigger. The color state list gives it colors
	 * that depend on its state.
	 */
	public void setEtContentClickListener(View.OnClickListener onClickListener) {
		mEtContent.setEnabled(true);
		mEtContent.setFocusable(false);
		mEtContent.setClickable(true);
		mEtContent.setTextColor(mContext.getResources().getColorStateList(R.drawable.bg_textcolor));
		mEtContent.setOnClickListener(onClickListener);
	}
	
	public void setTvContentClickListener(View.OnClickListener onClickListener) {
		mTvContent.setEnabled(true);
		mTvContent.setFocusable(false);
		mTvContent.setClickable(true);
		// Uses one fixed color, unlike the edit field's state list.
		mTvContent.setTextColor(getResources().getColor(R.color.blue));
		mTvContent.setOnClickListener(onClickListener);
	}

	public EditText getEtContent() {
		return mEtContent;
	}
	
	public TextView getTvContent() {
		return mTvContent;
	}

	public TextView getLabelView() {
		return mTvLabel;
	}
}
