/*
 * Shows a panel as its own window through the window manager, filling it with caller-supplied
 * views, and lets the user drag it around by touch. initParams must set the window parameters
 * before showView adds the view, and closeView removes it again. The isShow flag makes repeated
 * show or close calls do nothing. During a touch, the window position is recomputed from the
 * finger's raw screen offset since the press. A press that ends with no move event in between
 * counts as a click.
 */
package cn.mr.ams.android.widget.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.mr.ams.android.view.R;

public class FloatPanelView extends RelativeLayout {
	private boolean isShow = false;
	/**
	 * Set by any ACTION_MOVE, even one with zero distance, so such a gesture ends without a click.
	 */
	private boolean isMove = false;

	private WindowManager mWm;
	private WindowManager.LayoutParams mWmParams;

	/**
	 * Raw screen coordinates are used so that the offset does not shift as the window moves under
	 * the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;

	private RelativeLayout mLayout;

	public FloatPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public FloatPanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatPanelView(Context context) {
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touchEvent handles the whole gesture and fires the click itself, so the superclass is
		// not called: it would fire a second click for the same tap, and one after a drag too.
		touchEvent(event);
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Replaces everything inside the inflated inner layout, whereas appendContentView keeps what
	 * is already there.
	 */
	public void setContentView(View view) {
		mLayout.removeAllViews();
		mLayout.addView(view);
	}

	public void appendContentView(View view) {
		mLayout.addView(view);
	}
	/**
	 * 初始化参数
	 * @param posx 控件开始的x位置
	 * @param posy 控件开始的y位置
	 */
	public void initParams(int posx, int posy) {
		// The x and y values are offsets from the screen's top-left corner because of the LEFT|TOP
		// gravity set below.
		mWmParams.type = 2002;
		mWmParams.format = 1;
		mWmParams.flags |= 8;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWmParams.x = posx;
		mWmParams.y = posy;
		mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void showView() {
		if (!isShow) {
			mWm.addView(this, mWmParams);
			isShow = true;
		}
	}

	public void closeView() {
		if (isShow) {
			mWm.removeView(this);
			isShow = false;
		}
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The layout is inflated without a parent and then added as this view's only child, so all
		// content views end up inside it.
		mLayout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_float_panel, null);
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWmParams = new WindowManager.LayoutParams();

		addView(mLayout);
	}

	/**
	 * Window origin captured at ACTION_DOWN; every later event adds the finger's total offset to
	 * it.
	 */
	private int mWmX,mWmY;
	private boolean touchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getRawX();
	        mTouchStartY = event.getRawY();
	        mWmX = mWmParams.x;
	        mWmY = mWmParams.y;
	        isMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			 // For example, a press at raw (100,200) with the window at (10,20), then a move to
			 // (130,190), gives dx=30 and dy=-10, which puts the window at (40,10). The cast drops
			 // fractions.
			 int dx = (int) (event.getRawX() - mTouchStartX);
			 int dy = (int) (event.getRawY() - mTouchStartY);
			 mWmParams.x = mWmX + dx;
			 mWmParams.y = mWmY + dy;			 
			 updateViewPosition();
			isMove = true;
			break;
		case MotionEvent.ACTION_UP:
			int upx = (int) (event.getRawX() - mTouchStartX);
			int upy = (int) (event.getRawY() - mTouchStartY);
			mWmParams.x = mWmX + upx;
			mWmParams.y = mWmY + upy;					
			updateViewPosition();
			if(!isMove){ 
				performClick();
			}
			break;
		}
		return isMove;
	}

	public void updateViewPosition() {
		mWm.updateViewLayout(this, mWmParams);
	}
}
