/*
 * Shows a one-time full-screen guide image over an activity and gives the left title button a
 * default "close" action. Each onStart looks in the window for a view with id guide_activity. If
 * ActivityGuideUtils.isGuideActivity returns false for this class name and a guide resource has
 * been set, an image is added to that view's FrameLayout parent. Tapping the image removes it and
 * marks the class as guided, so subclasses must call setGuideResourceId before onStart runs.
 */
package cn.mr.ams.android.view.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mr.ams.android.utils.ActivityGuideUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.widget.actionbar.SubActionBar;

public abstract class ActionBarActivity extends FragmentActivity{

	protected SubActionBar subTitle;
	protected AmsActionBar headerTitleBar;

	/**
	 * Drawable resource for the guide image; the default 0 means no overlay is added even when the
	 * guide_activity view exists.
	 */
	private int guideResourceId = 0;

	/**
	 * Default title-bar handling: btn_title_left finishes the activity and every other id is
	 * ignored, so subclasses override this for their own buttons.
	 */
	protected void clickTitleAction(int viewId) {
		switch (viewId) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		addGuideOverlay();
	}

	/**
	 * 添加新界面的向导说明界面
	 */
	private void addGuideOverlay(){
		View guideView = this.getWindow().getDecorView().findViewById(R.id.guide_activity);
		// Guide state is keyed by the concrete class name, so each subclass is tracked on its own;
		// the overlay also needs a FrameLayout parent, otherwise nothing is added.
		if(guideView != null && ActivityGuideUtils.isGuideActivity(this, this.getClass().getName())==false){
			ViewParent headerBarParent = guideView.getParent();
			if (headerBarParent instanceof FrameLayout) {
				final FrameLayout content_parent = (FrameLayout) headerBarParent;
				if(guideResourceId!=0){
					final ImageView guideImage = new ImageView(ActionBarActivity.this);
					android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
					guideImage.setLayoutParams(lp);
					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
					guideImage.setImageResource(guideResourceId);
					guideImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							content_parent.removeView(guideImage);
							// Stores the same class-name key that the start-up check passes to
							// isGuideActivity.
							ActivityGuideUtils.setActivityGuided(getApplicationContext(), ActionBarActivity.this.getClass().getName());
						}
					});
					content_parent.addView(guideImage);
				}
			}
		}
	}

	public void setGuideResourceId(int guideResourceId) {
		this.guideResourceId = guideResourceId;
	}

}
