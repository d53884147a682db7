/*
 * Adapts an AbsListView to the pull-to-refresh base. Each constructor installs this class as the
 * list's scroll listener, so a client's own listener is stored and called second. Scroll events
 * also drive a one-shot "last item visible" callback. The list sits inside a FrameLayout so that
 * an empty view can be stacked over it. The base is told that pulling down or up is allowed only
 * when the first or last row is fully in view.
 */
package cn.mr.ams.android.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullPushAdapterViewBase<T extends AbsListView> extends
		PullPushRefreshBase<T> implements AbsListView.OnScrollListener {

	/**
	 * Starts at -1 so the first arrival at the end always fires.
	 */
	private int lastSavedFirstVisibleItem = -1;
	private AbsListView.OnScrollListener onScrollListener;
	private PullPushRefreshBase.OnLastItemVisibleListener onLastItemVisibleListener;
	private View emptyView;
	private FrameLayout refreshableViewHolder;

	public PullPushAdapterViewBase(Context context) {
		super(context);
		this.refreshableView.setOnScrollListener(this);
	}

	public PullPushAdapterViewBase(Context context, int mode) {
		super(context, mode);
		this.refreshableView.setOnScrollListener(this);
	}

	public PullPushAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.refreshableView.setOnScrollListener(this);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 20 items, first visible 15 and 5 visible, 15+5==20 fires the callback once, and it
		// does not fire again until firstVisibleItem changes. The visibleItemCount check stops an
		// empty list, where 0+0==0, from firing.
		if (null != onLastItemVisibleListener && visibleItemCount > 0
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& firstVisibleItem != lastSavedFirstVisibleItem) {
			// Update the saved position
			lastSavedFirstVisibleItem = firstVisibleItem;

			// Now call the callback
			onLastItemVisibleListener.onLastItemVisible();
		}
		if (null != onScrollListener) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != onScrollListener) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * A null argument removes the current empty view and stores nothing.
	 */
	public final void setEmptyView(View newEmptyView) {
		if (null != emptyView) {
			refreshableViewHolder.removeView(emptyView);
		}
		if (null != newEmptyView) {
			// A view can belong to only one parent, so the new view is detached first; otherwise
			// addView throws.
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (null != newEmptyViewParent
					&& newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}
			// Because it is added after the list, the FrameLayout draws it on top of the list.
			refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		emptyView = newEmptyView;
	}

	public final void setOnLastItemVisibleListener(
			PullPushRefreshBase.OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		refreshableViewHolder = new FrameLayout(context);
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// A height of 0 with weight 1 makes the holder take the space left over in the linear
		// layout.
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
	}

	@Override
	public boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	public boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	private boolean isFirstItemVisible() {

		// An empty list counts as already at the top, so pulling is allowed.
		if (0 == refreshableView.getCount()) {
			return true;

		} else if (refreshableView.getFirstVisiblePosition() == 0) {

			// This is null before any rows have been laid out, and that case falls through to
			// false.
			final View firstVisibleChild = refreshableView.getChildAt(0);

			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= refreshableView.getTop();
			}
		}

		return false;
	}

	private boolean isLastItemVisible() {
		final int count = refreshableView.getCount();
		final int lastVisiblePosition = refreshableView
				.getLastVisiblePosition();

		if (count == 0) {
			return true;

		} else if (lastVisiblePosition == count - 1) {

			// getChildAt indexes only the visible children, so the adapter position is converted;
			// for example, last 19 minus first 15 gives child 4.
			final int childIndex = lastVisiblePosition
					- refreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = refreshableView.getChildAt(childIndex);

			if (lastVisibleChild != null) {
				// The last row must end at or above the list's bottom edge, so a partly clipped
				// last row blocks pull-up.
				return lastVisibleChild.getBottom() <= refreshableView
						.getBottom();
			}
		}

		return false;
	}
}
