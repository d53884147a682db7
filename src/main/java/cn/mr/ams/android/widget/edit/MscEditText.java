/*
 * Text field with a microphone button that inserts speech recognition output at the cursor.
 * Construction inflates the layout, wires the button, and reads custom attributes that set the
 * text color, text size, background and a fixed width. When a width attribute is applied it is
 * remembered, and setLayoutParams enforces it on any params the parent supplies later. Each tap on
 * the button builds a new ShowIsrDialog and inserts its result into the edit text.
 */
package cn.mr.ams.android.widget.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.dialog.ShowIsrDialog;

/**
 * 语音识别文本框
 * 
 */
public class MscEditText extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private LinearLayout mLayout;

	private EditText mEditText;

	private ImageButton mMscButton;

	private int mWidth;

	/**
	 * Set once a width attribute has been applied; from then on setLayoutParams replaces any width
	 * the parent passes with mWidth.
	 */
	private boolean mHasWidth;

	public MscEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	public MscEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, 0);
	}

	public MscEditText(Context context) {
		super(context);

		init(context, null, 0);
	}

	/**
	 * 初始化语音识别编辑框
	 * 
	 * @param context
	 *          上下文对象
	 * @param attrs
	 *          属性信息
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		mLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_msc_editext, this);
		mEditText = (EditText) mLayout.findViewById(R.id.msc_editext);
		mMscButton = (ImageButton) mLayout.findViewById(R.id.msc_button);
		mMscButton.setOnClickListener(this);
		
		// For the code-only constructor attrs is null, the array holds no entries, and the loop
		// applies nothing.
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.MscEditText);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; i ++) {
			int attr = a.getIndex(i);
			// Support for style inheritance. For the style attribute we obtain a
			// TypedArray of the defined attributes and pass it recursively to this
			// method.
			if (attr == 0) {
				final int id = a.getResourceId(attr, 0);
				TypedArray style = mContext.obtainStyledAttributes(id, R.styleable.AmsAttr);
				setAttributes(style);
				style.recycle();
			} else {
				setAttributes(a);
			}
		}
		a.recycle();
	}

	/**
	 * 设置控件属性
	 * 
	 * @param a
	 */
	private void setAttributes(TypedArray a) {
		final int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);          
			// resId is read for every attribute but is used only by the color case. There a
			// positive value is a color resource reference; otherwise the literal color value is
			// taken.
			int resId = a.getResourceId(attr, 0);    
			// The cases are positions in the styleable array passed in: text color, text size,
			// background drawable and width.
			switch (attr) {
				case 0:
					mEditText.setTextColor(resId > 0 ? getResources().getColor(resId) : a.getColor(attr, 0));
					break;
				case 1:
					// getDimension already returns pixels, hence COMPLEX_UNIT_PX; 14.0f is used
					// only when the value is missing.
					mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(attr, 14.0f));
					break;
				case 2:
					Drawable background = a.getDrawable(attr);
					if (background != null)
						mLayout.setBackgroundDrawable(background);
					break;
				case 3:
					// Layout params may be null before the view is added to a parent. In that case
					// fresh match-parent by wrap-content params are built and then given the
					// attribute width, which defaults to 160 px.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
					if (params == null) {
						params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
					params.width = a.getDimensionPixelSize(attr, 160);
					mWidth = params.width;
					mHasWidth = true;
					// mLayout is this view, since inflate returned the root, so this call goes
					// through the override below, which reapplies mWidth.
					mLayout.setLayoutParams(params);
					break;
				default:
					break;
			}
		}
		
	}

	/**
	 * 设置输入框文本
	 * 
	 * @param text
	 *          要显示的文本信息
	 */
	public void setText(String text) {
		mEditText.setText(text);
	}

	/**
	 * 设置输入框文本
	 * 
	 * @param resId
	 *          要显示的文本信息资源ID
	 */
	public void setText(int resId) {
		mEditText.setText(resId);
	}

	/**
	 * 获取输入框文本
	 * 
	 * @return 要显示的输入框文本信息
	 */
	public String getText() {
		return mEditText.getText().toString();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Keep the width attribute when the parent supplies its own layout params.
		if (mHasWidth && params != null) {
			params.width = mWidth;
		}
		super.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.msc_button:
				// A new dialog, with its own SDK setup, is created on every tap.
				ShowIsrDialog isrDialog = new ShowIsrDialog(mContext);
				isrDialog.setOnRecognitionCompleted(new ShowIsrDialog.OnRecognitionCompleted() {
					
					@Override
					public void onCompleted(String result) {
						// Inserts at the cursor, then moves the cursor to the end of the whole
						// text. For example, with "ab|cd" and the result "X", the text becomes
						// "abXcd" and the cursor sits after "d".
						int startIndex = mEditText.getSelectionStart();
						Editable editable = mEditText.getEditableText();
						editable.insert(startIndex, result);
						mEditText.setSelection(editable.length());
					}
				});
				isrDialog.show();
				break;
			default:
				break;
		}
	}
}
