/*
 * Lays out every adapter item in a vertical LinearLayout, with no scrolling and no view reuse, and
 * puts an image view showing the divider drawable between items. setAdapter moves the single
 * observer from the old adapter to the new one, and each data change rebuilds all children through
 * fillViews.
 */
package cn.mr.ams.android.widget.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.mr.ams.android.view.R;

/**
 * 不滚动的列表：把适配器的每一项依次加入纵向布局，项之间加分隔线（用于ScrollView内）
 */
public class SimpleListView extends LinearLayout {

	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerHeight;

	/** 数据变化时重新生成各项 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public SimpleListView(Context context) {
		super(context);
		init(context, null);
	}

	public SimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// The divider comes from android:divider or the simpleListViewStyle theme attribute; the
		// divider height is 1 pixel when not set.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleListView, R.attr.simpleListViewStyle, 0);
		mDivider = a.getDrawable(R.styleable.SimpleListView_android_divider);
		mDividerHeight = a.getDimensionPixelSize(R.styleable.SimpleListView_android_dividerHeight, 1);
		a.recycle();
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops a replaced adapter from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	private void fillViews() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		// Dividers go only between items, so n items give n-1 dividers; for example 3 items make 5
		// children. With no divider drawable, none are added.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (i > 0 && mDivider != null) {
				ImageView divider = new ImageView(getContext());
				divider.setImageDrawable(mDivider);
				divider.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDividerHeight));
			}
			// convertView is always null, so each rebuild inflates new item views.
			View child = mAdapter.getView(i, null, this);
			addView(child);
		}
	}
}
