/*
 * Places a subclass-made view between a header and a footer, and hides both off-screen with
 * negative padding equal to the header's measured height. onInterceptTouchEvent decides when a
 * vertical drag at the top or bottom edge of the inner view becomes a pull. onTouchEvent then
 * scrolls the whole layout by half the finger travel and moves state from PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH once the pull passes the header height. Letting go in that state shows a
 * progress bar and calls the listener; onRefreshComplete resets the labels and the scroll.
 */
package cn.mr.ams.android.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

/**
 * 下拉刷新、上拉加载的基类：顶部拉出头部，底部拉出尾部，松开后回调OnRefreshListener
 */
public abstract class PullPushRefreshBase<T extends View> extends LinearLayout {

	/** 阻尼：手指移动两个像素，头部移动一个像素 */
	static final float FRICTION = 2.0f;

	/** 从顶部下拉（上一页/刷新） */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	/** 从底部上拉（下一页） */
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	/**
	 * MODE_BOTH is the bitwise union of the two pull modes; onInterceptTouchEvent tests the mode
	 * with masks.
	 */
	public static final int MODE_BOTH = 0x3;

	/**
	 * PULL_TO_REFRESH means idle or pulled less than the header height, RELEASE_TO_REFRESH means
	 * pulled past it, and REFRESHING lasts until onRefreshComplete.
	 */
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;

	private int touchSlop;
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;
	private int mode = MODE_BOTH;
	/**
	 * The edge the latest pull came from; it picks the footer or the header and the sign of the
	 * scroll.
	 */
	private int currentMode;
	/**
	 * When true, every touch is consumed during a refresh, so the inner view cannot scroll.
	 */
	private boolean disableScrollingWhileRefreshing = true;

	protected T refreshableView;

	private View headerLayout;
	private View footerLayout;
	private int headerHeight;

	private OnRefreshListener onRefreshListener;

	/**
	 * 刷新事件
	 */
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 最后一项可见事件
	 */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	public PullPushRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * mode must be one of the MODE constants; any other value makes isReadyForPull return false,
	 * so no pull can start.
	 */
	public PullPushRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullPushRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The content view is added first; the header is then inserted at index 0 and the footer
		// appended, giving header, content, footer from top to bottom.
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);

		// 头部、尾部在列表之外，通过负的内边距隐藏
		headerLayout = LayoutInflater.from(context).inflate(R.layout.view_pull_push_refresh, this, false);
		footerLayout = LayoutInflater.from(context).inflate(R.layout.view_pull_push_refresh, this, false);
		addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// An unconstrained measure gives the header height before layout; the footer uses the same
		// height because it inflates the same layout.
		headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();
		// Padding of minus the header height pushes the header above and the footer below the
		// visible area; a scroll of ±headerHeight reveals exactly one of them.
		setPadding(0, -headerHeight, 0, -headerHeight);
		resetHeader();

		// With MODE_BOTH, pull-down is the starting mode; it is reassigned whenever a drag starts.
		currentMode = (mode != MODE_BOTH) ? mode : MODE_PULL_DOWN_TO_REFRESH;
	}

	/**
	 * 生成可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/**
	 * 把可刷新的视图加入本布局，占满剩余空间
	 */
	protected void addRefreshableView(Context context, T refreshableView) {
		// Height 0 with weight 1 lets the content fill all the space between the header and the
		// footer.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final T getAdapterView() {
		return refreshableView;
	}

	/**
	 * 本次刷新的来源：1 从顶部下拉，2 从底部上拉
	 */
	public final int getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 刷新完成，收起头部、尾部
	 */
	public final void onRefreshComplete() {
		// resetHeader sets state back to PULL_TO_REFRESH, and scrollTo(0, 0) hides the header and
		// the footer again.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
			scrollTo(0, 0);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		final int action = event.getAction();
		// Up or cancel ends any drag and leaves the event to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has started, the rest of the gesture goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				if (!isRefreshing() && isReadyForPull()) {
					final float y = event.getY();
					final float dy = y - lastMotionY;
					final float yDiff = Math.abs(dy);
					final float xDiff = Math.abs(event.getX() - lastMotionX);
					// A pull starts only when the vertical move since touch-down exceeds the touch
					// slop and beats the horizontal move; with a slop of 8, moving 10 px down and
					// 3 px across starts a pull-down if the view is ready.
					if (yDiff > touchSlop && yDiff > xDiff) {
						// A finger moving down pulls the header, and one moving up pulls the
						// footer; the small thresholds exclude a zero move.
						if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 0.0001f && isReadyForPullDown()) {
							lastMotionY = y;
							isBeingDragged = true;
							currentMode = MODE_PULL_DOWN_TO_REFRESH;
						} else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -0.0001f && isReadyForPullUp()) {
							lastMotionY = y;
							isBeingDragged = true;
							currentMode = MODE_PULL_UP_TO_REFRESH;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					// Records the touch-down point that later pull distances are measured from.
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					isBeingDragged = false;
				}
				break;
			}
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		// A down event flagged as touching a screen edge is not handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (isBeingDragged) {
					lastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// Claiming the down event while ready makes the following move events reach this
				// view.
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (isBeingDragged) {
					isBeingDragged = false;
					// 拉过头部高度后松开即刷新，否则收回
					if (state == RELEASE_TO_REFRESH && null != onRefreshListener) {
						setRefreshingInternal();
						onRefreshListener.onRefresh();
					} else {
						scrollTo(0, 0);
					}
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * 跟随手指移动头部（尾部），并切换提示
	 */
	private void pullEvent() {
		final int newHeight;
		// The distance is start y minus current y, divided by FRICTION and clamped to one side. A
		// pull-up gives a positive scroll that shows the footer, a pull-down a negative one that
		// shows the header; pulling down 150 px gives round(-150 / 2) = -75.
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
		} else {
			newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		}
		scrollTo(0, newHeight);
		if (newHeight != 0) {
			// With a 60 px header, a scroll of -75 moves to release-to-refresh, and coming back to
			// a magnitude of 60 or less returns to pull-to-refresh.
			if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				setLabel(currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout, "释放立即刷新");
			} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				// resetHeader clears isBeingDragged, so the next line sets it again to keep the
				// drag going.
				resetHeader();
				isBeingDragged = true;
			}
		}
	}

	/**
	 * Keeps the pulled layout fully in view by scrolling exactly one header height toward it, and
	 * shows the progress bar in place of the arrow.
	 */
	private void setRefreshingInternal() {
		state = REFRESHING;
		View layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
		layout.findViewById(R.id.pull_header_image).setVisibility(View.GONE);
		layout.findViewById(R.id.pull_header_progress).setVisibility(View.VISIBLE);
		setLabel(layout, "正在加载...");
		scrollTo(0, currentMode == MODE_PULL_UP_TO_REFRESH ? headerHeight : -headerHeight);
	}

	/**
	 * Both layouts are reset together, since the last pull may have changed either one.
	 */
	private void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		resetLayout(headerLayout, R.drawable.ic_pulltorefresh_down_arrow, "下拉刷新");
		resetLayout(footerLayout, R.drawable.ic_pushtorefresh_up_arrow, "上拉加载更多");
	}

	private void resetLayout(View layout, int arrowRes, String label) {
		ImageView ivArrow = (ImageView) layout.findViewById(R.id.pull_header_image);
		ivArrow.setImageResource(arrowRes);
		ivArrow.setVisibility(View.VISIBLE);
		((ProgressBar) layout.findViewById(R.id.pull_header_progress)).setVisibility(View.GONE);
		setLabel(layout, label);
	}

	private void setLabel(View layout, String label) {
		((TextView) layout.findViewById(R.id.pull_header_text)).setText(label);
	}

	/**
	 * Tells whether any pull allowed by mode can start now; unknown mode values give false.
	 */
	private boolean isReadyForPull() {
		switch (mode) {
			case MODE_PULL_DOWN_TO_REFRESH:
				return isReadyForPullDown();
			case MODE_PULL_UP_TO_REFRESH:
				return isReadyForPullUp();
			case MODE_BOTH:
				return isReadyForPullUp() || isReadyForPullDown();
		}
		return false;
	}
}
