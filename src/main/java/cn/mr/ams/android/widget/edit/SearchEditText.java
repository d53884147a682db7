/*
 * Search box that inflates an edit field and a search button into this RelativeLayout and forwards
 * their events to three optional listeners. Focus changes and taps on the field go to their
 * listeners with the field as the view. A tap on the button passes the current text, converted by
 * StringUtils.toString, to OnSearchListener. Each listener is read when its event fires, so it can
 * be set at any time after construction, and a null listener makes that event do nothing.
 */
package cn.mr.ams.android.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

/**
 * 首页搜索编辑框
 * 
 */
public class SearchEditText extends RelativeLayout {

	private Context mContext;

	private RelativeLayout mLayout;

	private EditText mEditText;

	private Button mBtnSearch;

	/**
	 * EditText点击事件监听器
	 */
	private OnEditTextClickListener onEditTextClickListener;
	
	/**
	 * EditText焦点改变事件监听器
	 */
	private OnEditTextFocusChangeListener onEditTextFocusChangeListener;

	/**
	 * 搜索监听器
	 */
	private OnSearchListener onSearchListenr;

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, 0);
	}

	public SearchEditText(Context context) {
		super(context);

		init(context, null, 0);
	}

	/**
	 * 初始化搜索编辑框
	 * 
	 * @param context
	 *          上下文对象
	 * @param attrs
	 *          属性信息
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		// With this as the root, the layout's children are added to this view and the returned
		// root is this object.
		mLayout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_search_edittext, this);
		mEditText = (EditText) mLayout.findViewById(R.id.search_edittext);
		mBtnSearch = (Button) mLayout.findViewById(R.id.search_button);
		// These wrappers stay installed for the life of the view, so the listener fields can be
		// swapped later without rewiring the inner field.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (onEditTextFocusChangeListener != null) {
					onEditTextFocusChangeListener.onEditTextFocusChange(v, hasFocus);
				}
			}
		});
		mEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onEditTextClickListener != null) {
					onEditTextClickListener.onEditTextClick(v);
				}
			}
		});
		mBtnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSearchListenr != null) {
					// The text is read at the moment of the tap, so the listener gets whatever has
					// been typed by then.
					String condition = StringUtils.toString(mEditText.getText());
					onSearchListenr.onSearch(condition);
				}
			}
		});
	}
	
	public void setHint(CharSequence text) {
		mEditText.setHint(text);
	}
	
	/**
	 * Exposes the inner field; setting click or focus listeners on it directly replaces the
	 * forwarding ones installed in init.
	 */
	public EditText getInnerEditText() {
		return mEditText;
	}
	
	public Button getInnerButton() {
		return mBtnSearch;
	}
	
	public RelativeLayout getInnerLayout() {
		return mLayout;
	}
	
	/**
	 * Uses the same conversion as the search button, so both report the text the same way.
	 */
	public String getText() {
		return StringUtils.toString(mEditText.getText());
	}
	
	public void setText(String text) {
		mEditText.setText(text);
	}

	/**
	 * 搜索接口事件
	 * 
	 */
	public static interface OnSearchListener {
		/**
		 * 触发搜索事件
		 * 
		 * @param condition
		 *          搜索条件
		 */
		public void onSearch(String condition);
	}
	
	/**
	 * EditText的焦点改变事件
	 * 
	 *
	 */
	public static interface OnEditTextFocusChangeListener {
		
		/**
		 * 触发焦点改变事件
		 * 
		 * @param v
		 *          组件
		 * @param hasFocus
		 *          焦点
		 */
		public void onEditTextFocusChange(View v, boolean hasFocus);
	}
	
	/**
	 * EditText的点击事件
	 * 
	 *
	 */
	public static interface OnEditTextClickListener {
		
		/**
		 * 触发点击事件
		 * 
		 * @param v
		 *          组件
		 */
		public void onEditTextClick(View v);
	}

	/**
	 * Only one search listener is held: a second call replaces the first, and passing null turns
	 * off the button's callback.
	 */
	public void setOnSearchListenr(OnSearchListener onSearchListenr) {
		this.onSearchListenr = onSearchListenr;
	}
	
	public void setOnEditTextClickListener(OnEditTextClickListener onEditTextClickListener) {
		this.onEditTextClickListener = onEditTextClickListener;
	}
	
	public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener onEditTextFocusChangeListener) {
		this.onEditTextFocusChangeListener = onEditTextFocusChangeListener;
	}
}
