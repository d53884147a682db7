/*
 * A spinner-like view: a single inflated TextView button shows the selected string and, when
 * tapped, lists listStr either in a drop-down PopupWindow or in an AlertDialog. init styles the
 * button from XML attributes and may preload the list from a string array. setListStr replaces the
 * list and selects the first entry. A choice from the list goes through selectItem, which updates
 * the selection and notifies the listener, while setSelection changes it silently.
 */
package cn.mr.ams.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.ams.android.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义下拉框：点击按钮弹出列表（或内部对话框）选择一项
 */
public class CustomSpinner extends LinearLayout {

	private Context mContext;
	private TextView mTvButton; // 显示选中项的按钮
	private List<String> listStr = new ArrayList<String>(); // 下拉列表内容
	/**
	 * Kept as -1 or a valid index into listStr; setSelection ignores out-of-range values to hold
	 * that.
	 */
	private int selectedPosition = -1; // 选中项，-1为未选
	private boolean innerDialog; // 是否以对话框方式弹出列表
	private String noDataToast; // 列表为空时的提示
	private PopupWindow mPopupWindow;
	private int itemTextColor;
	private float itemTextSize;
	private int itemBackgroundRes;
	private OnSpinnerItemClickListener onSpinnerItemClickListener;

	/**
	 * 列表项选择事件
	 */
	public interface OnSpinnerItemClickListener {
		void onItemClick(String condition, int position);
	}

	public CustomSpinner(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		mTvButton = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_spinner, this, false);
		addView(mTvButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 主题中的CustomSpinnerStyle为默认样式
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinnerAttr, R.attr.CustomSpinnerStyle, 0);
		if (a.hasValue(R.styleable.CustomSpinnerAttr_buttonTextColor)) {
			mTvButton.setTextColor(a.getColor(R.styleable.CustomSpinnerAttr_buttonTextColor, Color.BLACK));
		}
		if (a.hasValue(R.styleable.CustomSpinnerAttr_buttonTextSize)) {
			mTvButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CustomSpinnerAttr_buttonTextSize, 0));
		}
		if (a.hasValue(R.styleable.CustomSpinnerAttr_buttonBackgroundDrawable)) {
			mTvButton.setBackgroundDrawable(a.getDrawable(R.styleable.CustomSpinnerAttr_buttonBackgroundDrawable));
		}
		if (a.hasValue(R.styleable.CustomSpinnerAttr_backgroundColor)) {
			setBackgroundColor(a.getColor(R.styleable.CustomSpinnerAttr_backgroundColor, Color.WHITE));
		}
		if (a.hasValue(R.styleable.CustomSpinnerAttr_drawableRight)) {
			Drawable right = a.getDrawable(R.styleable.CustomSpinnerAttr_drawableRight);
			mTvButton.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
		}
		itemTextColor = a.getColor(R.styleable.CustomSpinnerAttr_itemTextColor, Color.BLACK);
		// 0 when unset; getView then keeps the item layout's own text size.
		itemTextSize = a.getDimension(R.styleable.CustomSpinnerAttr_itemTextSize, 0);
		itemBackgroundRes = a.getResourceId(R.styleable.CustomSpinnerAttr_itemBackgroundDrawable, 0);
		// contents为XML中的字符串数组
		CharSequence[] contents = a.getTextArray(R.styleable.CustomSpinnerAttr_contents);
		// contents has already been read, so the array can be recycled before the list is built.
		a.recycle();
		if (contents != null) {
			List<String> list = new ArrayList<String>();
			for (CharSequence content : contents) {
				list.add(content.toString());
			}
			setListStr(list);
		}
		mTvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
	}

	/**
	 * 弹出列表；列表为空时提示
	 */
	private void showList() {
		if (listStr.isEmpty()) {
			if (noDataToast != null) {
				Toast.makeText(mContext, noDataToast, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (innerDialog) {
			// Dialog mode uses an AlertDialog item list instead of the PopupWindow; the dialog
			// closes itself when a row is tapped.
			new AlertDialog.Builder(mContext).setItems(listStr.toArray(new String[listStr.size()]),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectItem(which);
						}
					}).show();
			return;
		}
		ListView listView = new ListView(mContext);
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.layout_spinner_item, listStr) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(itemTextColor);
				if (itemTextSize > 0) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
				}
				if (itemBackgroundRes != 0) {
					tv.setBackgroundResource(itemBackgroundRes);
				}
				return tv;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				selectItem(position);
			}
		});
		// Before the first layout the button width is 0, so the popup then wraps its content;
		// focusable true lets it take touch and key input, and the white background lets outside
		// touches close it.
		mPopupWindow = new PopupWindow(listView, mTvButton.getWidth() > 0 ? mTvButton.getWidth()
				: LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(mTvButton);
	}

	/**
	 * 选中一项并通知监听器
	 */
	private void selectItem(int position) {
		setSelection(position);
		if (onSpinnerItemClickListener != null) {
			// Reports the text and index; for a list ["A","B"], a tap on the second row gives
			// ("B", 1).
			onSpinnerItemClickListener.onItemClick(listStr.get(position), position);
		}
	}

	/**
	 * 设置列表内容，默认选中第一项；null为清空
	 */
	public void setListStr(List<String> list) {
		// The list is kept by reference, not copied, so the caller's later changes to it show in
		// the spinner. Resetting first means an empty list leaves the text blank and the selection
		// at -1, since setSelection(0) then does nothing.
		listStr = list == null ? new ArrayList<String>() : list;
		selectedPosition = -1;
		mTvButton.setText("");
		setSelection(0);
	}

	/**
	 * 设置选中项（不触发监听）；超出范围时不变
	 */
	public void setSelection(int position) {
		if (position >= 0 && position < listStr.size()) {
			selectedPosition = position;
			mTvButton.setText(listStr.get(position));
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 选中项的文字，未选时为null
	 */
	public String getSelectedValue() {
		// Relies on the selectedPosition range rule, so no bounds check is needed.
		return selectedPosition >= 0 ? listStr.get(selectedPosition) : null;
	}

	/**
	 * true：以对话框方式弹出列表（用于对话框内的下拉框）
	 */
	public void setInnerDialog(boolean innerDialog) {
		this.innerDialog = innerDialog;
	}

	public void setNoDataToast(String noDataToast) {
		this.noDataToast = noDataToast;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Forwarded to the button because the button receives the clicks that open the list.
		mTvButton.setEnabled(enabled);
	}

	public void setOnSpinnerItemClickListener(OnSpinnerItemClickListener onSpinnerItemClickListener) {
		this.onSpinnerItemClickListener = onSpinnerItemClickListener;
	}
}
