/*
 * Shows strings in a ScrollView sized to offset rows above and below the selected row, with offset
 * empty strings added at each end so the first and last real items can reach the middle. After the
 * finger lifts, a polling task waits for the scroll position to stop changing, snaps to the
 * nearest row and reports that row's index. itemHeight, measured from the first row, links scroll
 * positions and indices: index k sits at scrollY = k × itemHeight.
 */
package cn.mr.ams.android.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示offset*2+1行，中间一行为选中项，停止滚动后对齐并回调
 */
public class WheelView extends ScrollView {

	/**
	 * 选中事件：selectedIndex为列表中的序号
	 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private Context context;
	private LinearLayout views;
	/**
	 * The padded list, so real item k is at index k + offset.
	 */
	private List<String> items = new ArrayList<String>();
	private int offset = 1; // 选中项上下各显示的行数
	private int selectedIndex = 0;
	private int itemHeight = 0;
	private OnWheelViewListener onWheelViewListener;

	/** 停止滚动后对齐到最近的一行 */
	private Runnable scrollerTask = new Runnable() {
		// -1 between runs; while polling it holds the previous scroll position.
		private int lastY = -1;

		public void run() {
			int y = getScrollY();
			// Reposts every 50 ms until two reads in a row match, which means the scroll has
			// stopped.
			if (lastY != y) {
				lastY = y;
				postDelayed(this, 50);
				return;
			}
			lastY = -1;
			// Rows not yet measured leave nothing to snap to.
			if (itemHeight == 0) {
				return;
			}
			// Rounds to the nearest row; with 60 px rows, a scrollY of 95 gives round(1.58) = 2
			// and snaps to 120.
			final int index = Math.round((float) y / itemHeight);
			smoothScrollTo(0, index * itemHeight);
			onSeletedCallBack(index);
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/**
	 * Must be called before setItems, which uses offset for the padding and for the view height.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * 设置列表内容，上下各补offset个空行
	 */
	public void setItems(List<String> list) {
		// Replaces the previous items; with offset 1, [A, B] becomes ["", A, B, ""].
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// All rows share one style, so measuring the first, blank row gives the height of every
		// row.
		TextView first = (TextView) views.getChildAt(0);
		first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = first.getMeasuredHeight();
		// 高度为显示的行数
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// With offset 1 and 60 px rows, the view is 180 px tall and shows three rows.
		params.height = itemHeight * (offset * 2 + 1);
		setLayoutParams(params);
		// Applies the last selection again to the new rows.
		setSeletion(selectedIndex);
	}

	private TextView createView(String item) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		// 15 dp of padding converted to pixels.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	/**
	 * 选中第position项（不含补充的空行）
	 */
	public void setSeletion(final int position) {
		selectedIndex = position;
		// Posting defers the scroll to a later run of the UI message queue instead of scrolling
		// now.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
	}

	private void onSeletedCallBack(int index) {
		selectedIndex = index;
		// Reports only indices that map to a real item: index + offset must stay below
		// items.size() - offset. selectedIndex is updated either way.
		if (onWheelViewListener != null && index >= 0 && index + offset < items.size() - offset) {
			onWheelViewListener.onSelected(index, items.get(index + offset));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Removing a pending run first restarts the stop check from this finger lift.
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}
}
