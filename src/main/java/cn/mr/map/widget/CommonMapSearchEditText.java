/*
 * A search box made of an inflated layout holding an EditText and a search Button. init, run by
 * every constructor, wires the text field's focus and click events and the button's click to three
 * optional listeners that callers supply later through setters. Pressing the button reads the
 * current text through CommonUtils.toString and hands it to OnSearchListener. getText reads the
 * field the same way, so both give the same string for the same content.
 */
package cn.mr.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.mr.map.realcommonbaidumapandroidnew.R;
import cn.mr.map.util.CommonUtils;

public class CommonMapSearchEditText extends RelativeLayout {
	private Context mContext;
	private EditText mEditText;
	private Button mBtnSearch;
	private RelativeLayout mLayout;

	/**
	 * Each of these three listeners may be null; the handlers check before calling, so events that
	 * arrive before a setter is called are ignored.
	 */
	private OnSearchListener onSearchListenr;
	private OnEditTextClickListener onEditTextClickListener;
	private OnEditTextFocusChangeListener onEditTextFocusChangeListener;

	/** 搜索按钮监听事件 **/
	public interface OnSearchListener {
		public void onSearch(String string);
	}

	/** 设置文本输入框监听事件 **/
	public interface OnEditTextClickListener {
		public void onEditTextClick(View view);
	}
	
	/** 设置文本框焦点变化监听事件 **/
	public interface OnEditTextFocusChangeListener {
		public void onEditTextFocusChange(View view, boolean hasFocus);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.common_map_view_search_edittext, this);
		mEditText = (EditText) mLayout.findViewById(R.id.search_edittext);
		mBtnSearch = (Button) mLayout.findViewById(R.id.search_button);

		// 文本输入框焦点变化事件
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (onEditTextFocusChangeListener != null) {
					onEditTextFocusChangeListener.onEditTextFocusChange(v, hasFocus);
				}
			}
		});
		
		// 文本输入框点击事件
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditTextClickListener != null) {
					onEditTextClickListener.onEditTextClick(v);
				}
			}
		});

		// 搜索按钮事件
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, not cached, so edits made up to the press are
				// included; with no listener set, the text is not read at all.
				if (onSearchListenr != null) {
					String condition = CommonUtils.toString(mEditText.getText());
					onSearchListenr.onSearch(condition);
				}
			}
		});
	}

	// ===========================构造===========================//
	public CommonMapSearchEditText(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CommonMapSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CommonMapSearchEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	// ===========================构造===========================//

	/**
	 * 设定文本提示
	 * 
	 * @param hint
	 */
	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}

	/**
	 * 获取文本内容
	 * 
	 * @return
	 */
	public String getText() {
		return CommonUtils.toString(mEditText.getText());
	}

	public void setText(String string) {
		// Replaces the field's content without calling the search listener.
		mEditText.setText(string);
	}

	/**
	 * Replaces the previous listener; passing null turns search callbacks off.
	 */
	public void setOnSearchListenr(OnSearchListener onSearchListenr) {
		this.onSearchListenr = onSearchListenr;
	}

	public void setOnEditTextClickListener(
			OnEditTextClickListener onEditTextClickListener) {
		this.onEditTextClickListener = onEditTextClickListener;
	}
	
	public void setOnEditTextFocusChangeListener(
			OnEditTextFocusChangeListener onEditTextFocusChangeListener) {
		this.onEditTextFocusChangeListener = onEditTextFocusChangeListener;
	}
}
