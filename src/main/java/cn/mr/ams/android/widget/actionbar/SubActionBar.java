/*
 * A bar of five radio buttons, each of which opens a popup under itself listing its own strings; a
 * tap on a list row is reported with the button's flag, the row text and its index. The click
 * listener records the pressed button in flag, builds a fresh popup view with initPopView, and
 * showPopWindow replaces any popup already open. Dismissing the popup clears the radio check.
 * Lists, orientations, texts, widths and visibility are set per button through the setters, and
 * lists and orientations only take effect on the next tap.
 */
package cn.mr.ams.android.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mr.ams.android.view.R;

import java.util.List;

/**
 * 带分组的次标题栏（同cn.mr.map.widget.CommonMapSubActionBar，另有第四、第五个按钮）
 */
public class SubActionBar extends LinearLayout {
	public final static String FLAG_LEFT = "左";
	public final static String FLAG_CENTER = "中";
	public final static String FLAG_RIGHT = "右";
	public final static String FLAG_FOUR = "四";
	public final static String FLAG_FIVE = "五";
	private Context mContext;

	private RadioGroup mRGroup;
	private RadioButton mRBtnLeft;
	private RadioButton mRBtnCenter;
	private RadioButton mRBtnRight;
	private RadioButton mRBtnFour;
	private RadioButton mRBtnFive;

	private OnSubActionClickListener onSubActionClickListener;
	private PopupWindow window;

	/**
	 * Set on every button click before the popup is built, and read by the row listener to tell
	 * which button's list was tapped.
	 */
	private String flag; // 弹出框来源按钮
	private int subTitleColor; // 分组底色
	private int popColor; // 弹出框底色
	/**
	 * Default 0 equals LinearLayout.HORIZONTAL, so a button shows an empty popup until its
	 * orientation is set to VERTICAL.
	 */
	private int leftOrientation; // 各按钮弹出框朝向(横向或者竖向)
	private int centerOrientation;
	private int rightOrientation;
	private int fourOrientation;
	private int fiveOrientation;
	private List<String> leftStrs = null; // 各按钮弹出框内容
	private List<String> centerStrs = null;
	private List<String> rightStrs = null;
	private List<String> fourStrs = null;
	private List<String> fiveStrs = null;

	private View splitLeftView;
	private View splitRightView;
	private View splitFourView;
	private View splitFiveView;

	/**
	 * 弹出列表点击事件
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (onSubActionClickListener != null) {
				// The row text comes from the adapter's item at that position. The popup stays
				// open after the tap.
				String condition = parent.getItemAtPosition(position).toString();
				onSubActionClickListener.onSubActionClick(flag, condition, position);
			}
		}
	};

	/**
	 * 按钮点击事件：弹出对应的列表
	 */
	View.OnClickListener mRBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mRBtnLeft) {
				flag = FLAG_LEFT;
				showPopWindow(v, initPopView(leftStrs, leftOrientation));
			} else if (v == mRBtnCenter) {
				flag = FLAG_CENTER;
				showPopWindow(v, initPopView(centerStrs, centerOrientation));
			} else if (v == mRBtnRight) {
				flag = FLAG_RIGHT;
				showPopWindow(v, initPopView(rightStrs, rightOrientation));
			} else if (v == mRBtnFour) {
				flag = FLAG_FOUR;
				showPopWindow(v, initPopView(fourStrs, fourOrientation));
			} else if (v == mRBtnFive) {
				flag = FLAG_FIVE;
				showPopWindow(v, initPopView(fiveStrs, fiveOrientation));
			} else {
				// Any other view using this listener just closes the popup.
				hidePopWindow();
			}
		}
	};

	public SubActionBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SubActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SubActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		// defStyle is passed as the default style attribute; missing colors fall back to the
		// subtitle_bg and subtitle_pop_bg resources.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.subTitleAttr, defStyle, 0);
		subTitleColor = a.getColor(R.styleable.subTitleAttr_subTitleBackgroundColor, getResources().getColor(R.color.subtitle_bg));
		popColor = a.getColor(R.styleable.subTitleAttr_subTitlePopBackgroudColor, getResources().getColor(R.color.subtitle_pop_bg));
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout and returns this bar, so the background
		// color is set on the bar itself.
		LinearLayout subView = (LinearLayout) inflater.inflate(R.layout.subtitle_three_button, this);
		subView.setBackgroundColor(subTitleColor);

		mRGroup = (RadioGroup) subView.findViewById(R.id.subtitle_radio_group);
		mRBtnLeft = (RadioButton) mRGroup.findViewById(R.id.subtitle_left_bt);
		mRBtnCenter = (RadioButton) mRGroup.findViewById(R.id.subtitle_center_bt);
		mRBtnRight = (RadioButton) mRGroup.findViewById(R.id.subtitle_right_bt);
		mRBtnFour = (RadioButton) mRGroup.findViewById(R.id.subtitle_four_bt);
		mRBtnFive = (RadioButton) mRGroup.findViewById(R.id.subtitle_five_bt);
		splitLeftView = findViewById(R.id.subtitle_split_left_view);
		splitRightView = findViewById(R.id.subtitle_split_right_view);
		splitFourView = findViewById(R.id.subtitle_split_four_view);
		splitFiveView = findViewById(R.id.subtitle_split_five_view);

		mRBtnLeft.setOnClickListener(mRBtnClickListener);
		mRBtnCenter.setOnClickListener(mRBtnClickListener);
		mRBtnRight.setOnClickListener(mRBtnClickListener);
		mRBtnFour.setOnClickListener(mRBtnClickListener);
		mRBtnFive.setOnClickListener(mRBtnClickListener);
	}

	/**
	 * 初始化弹出列表（仅纵向时填充列表）
	 */
	private View initPopView(List<String> listStrs, int orientation) {
		final LinearLayout llayout = new LinearLayout(mContext);
		llayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Only a vertical orientation gets a list; any other value yields an empty layout that
		// still handles outside touches and the back key.
		if (LinearLayout.VERTICAL == orientation) {
			ListView listView = new ListView(mContext);
			listView.setAdapter(new SubListAdapter(mContext, listStrs));
			listView.setOnItemClickListener(mItemClickListener);
			listView.setDivider(null);
			listView.setBackgroundColor(popColor);
			listView.setSelector(android.R.color.transparent);
			llayout.addView(listView);
		}
		// 点击弹出框外部时关闭
		llayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					hidePopWindow();
					return true;
				}
				return false;
			}
		});
		// The layout must be focusable in touch mode to receive key events; otherwise the back-key
		// listener is not reached.
		llayout.setFocusableInTouchMode(true);
		llayout.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 直接响应返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hidePopWindow();
				}
				// Returning false lets the back key go on to other handlers after the popup is
				// closed.
				return false;
			}
		});
		return llayout;
	}

	/**
	 * 在按钮下方显示弹出窗口
	 */
	private void showPopWindow(View referView, View layoutView) {
		// Closing the previous popup first keeps at most one popup open.
		hidePopWindow();
		window = new PopupWindow(layoutView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Measuring with an unspecified spec gives the content's natural width, which is then used
		// as the popup width.
		layoutView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		window.setWidth(layoutView.getMeasuredWidth());
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mRGroup.clearCheck();
			}
		});
		window.setBackgroundDrawable(null);
		window.setAnimationStyle(R.style.pop_anim_in_up_to_down);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		int[] xy = new int[2];
		referView.getLocationOnScreen(xy);
		// Places the popup's top-left a third of the way across the button at its bottom edge; a
		// button at x 120, y 200 with width 90 and height 48 gives (150, 248).
		window.showAtLocation(referView, Gravity.TOP | Gravity.LEFT, xy[0] + (referView.getWidth() / 3),
				xy[1] + referView.getHeight());
	}

	/**
	 * 隐藏弹出窗口
	 */
	public void hidePopWindow() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		// Cleared in every case, so a later call never dismisses a stale window.
		window = null;
	}

	public void setOnSubActionClickListener(OnSubActionClickListener onSubViewClickListener) {
		this.onSubActionClickListener = onSubViewClickListener;
	}

	/**
	 * 按钮点击事件回调接口：flag为按钮（左、中、右、四、五），condition为所选内容
	 */
	public interface OnSubActionClickListener {
		void onSubActionClick(String flag, String condition, int position);
	}

	/**
	 * 设置各按钮宽度
	 */
	public void setWidth(int width) {
		// Each of the five buttons gets a fixed width with weight 0, so layout weight no longer
		// stretches them, hidden buttons included.
		RadioButton[] buttons = { mRBtnLeft, mRBtnCenter, mRBtnRight, mRBtnFour, mRBtnFive };
		for (RadioButton button : buttons) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
			params.width = width;
			params.weight = 0;
			button.setLayoutParams(params);
		}
	}

	public void setLeftOrientation(int leftOrientation) {
		this.leftOrientation = leftOrientation;
	}

	public void setCenterOrientation(int centerOrientation) {
		this.centerOrientation = centerOrientation;
	}

	public void setRightOrientation(int rightOrientation) {
		this.rightOrientation = rightOrientation;
	}

	public void setFourOrientation(int fourOrientation) {
		this.fourOrientation = fourOrientation;
	}

	public void setFiveOrientation(int fiveOrientation) {
		this.fiveOrientation = fiveOrientation;
	}

	public void setLeftText(CharSequence text) {
		mRBtnLeft.setText(text);
	}

	public void setCenterText(CharSequence text) {
		mRBtnCenter.setText(text);
	}

	public void setRightText(CharSequence text) {
		mRBtnRight.setText(text);
	}

	public void setFourText(CharSequence text) {
		mRBtnFour.setText(text);
	}

	public void setFiveText(CharSequence text) {
		mRBtnFive.setText(text);
	}

	public void setLeftStrs(List<String> leftStrs) {
		this.leftStrs = leftStrs;
	}

	public void setCenterStrs(List<String> centerStrs) {
		this.centerStrs = centerStrs;
	}

	public void setRightStrs(List<String> rightStrs) {
		this.rightStrs = rightStrs;
	}

	public void setFourStrs(List<String> fourStrs) {
		this.fourStrs = fourStrs;
	}

	public void setFiveStrs(List<String> fiveStrs) {
		this.fiveStrs = fiveStrs;
	}

	/**
	 * 各按钮的显示（隐藏），中间以后的按钮连同其左侧分隔线
	 */
	public void setLeftVisible(int visiable) {
		mRBtnLeft.setVisibility(visiable);
	}

	/**
	 * Each button after the left one is toggled together with the separator to its left; the left
	 * button has no separator.
	 */
	public void setCenterVisible(int visiable) {
		splitLeftView.setVisibility(visiable);
		mRBtnCenter.setVisibility(visiable);
	}

	public void setRightVisible(int visiable) {
		splitRightView.setVisibility(visiable);
		mRBtnRight.setVisibility(visiable);
	}

	public void setFourVisible(int visiable) {
		splitFourView.setVisibility(visiable);
		mRBtnFour.setVisibility(visiable);
	}

	public void setFiveVisible(int visiable) {
		splitFiveView.setVisibility(visiable);
		mRBtnFive.setVisibility(visiable);
	}
}
