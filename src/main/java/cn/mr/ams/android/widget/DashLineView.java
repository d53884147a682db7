/*
 * Draws a gray, 1-pixel horizontal dashed line across the full width at the vertical middle of the
 * view.
 */
package cn.mr.ams.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线分隔线：在视图垂直居中处画一条横向虚线
 */
public class DashLineView extends View {

	private Paint mPaint;
	private Path mPath = new Path();

	public DashLineView(Context context) {
		super(context);
		init();
	}

	public DashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(1);
		// 5 pixels drawn, then 5 skipped, starting at phase 0.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPath.reset();
		// Integer division: a height of 7 puts the line at y = 3.
		mPath.moveTo(0, getHeight() / 2);
		mPath.lineTo(getWidth(), getHeight() / 2);
		canvas.drawPath(mPath, mPaint);
	}
}
