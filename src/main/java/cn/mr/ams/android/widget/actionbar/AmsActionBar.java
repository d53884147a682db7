/*
 * Custom title bar that inflates a fixed layout (a title, left and right image buttons and a
 * progress bar) into itself and then applies styled attributes from XML. Every constructor calls
 * init first, because init fills the view fields that every other method uses. Attributes reach
 * setAttributes either straight from the XML attributes or from a theme resource those attributes
 * point to. Clicks on either button go to one registered listener along with the clicked view's
 * id, so the caller tells the buttons apart by id.
 */
package cn.mr.ams.android.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mr.ams.android.view.R;

public class AmsActionBar extends RelativeLayout {
	
	private TextView mActionTitle;
	private ImageButton mButtonLeft;
	private ImageButton mButtonRight;
	private ProgressBar mActionProgress;
	private RelativeLayout mRlayoutHeader;
	private Context mContext;
	
	/**
	 * Receives the resource id of the clicked button, R.id.btn_title_left or R.id.btn_title_right,
	 * as actionId.
	 */
	public interface OnActionMenuClickedListener{
		void eventOccured(int actionId);
	};
	
	/**
	 * Stays null until setOnActionMenuClickedListener runs, and clicks before then are dropped.
	 */
	private OnActionMenuClickedListener onActionMenuClickedListener;
	
	public AmsActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public AmsActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public AmsActionBar(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	 
	 /**
	  * Passing this as the inflate root attaches the layout's views as children of the bar and
	  * returns the bar itself, so the findViewById calls search those new children. When attrs is
	  * null, the styled array has no indices and the loop below does nothing.
	  */
	 private void init(Context context, AttributeSet attrs, int defStyle) {
		 this.mContext = context;
		 LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 RelativeLayout layoutActionBar = (RelativeLayout) inflater.inflate(R.layout.title_two_button, this);
		 mRlayoutHeader = (RelativeLayout) layoutActionBar.findViewById(R.id.rlayout_header_title);
		 mActionTitle = (TextView) layoutActionBar.findViewById(R.id.tv_title_text);
		 mButtonLeft = (ImageButton) layoutActionBar.findViewById(R.id.btn_title_left);
		 mButtonRight = (ImageButton) layoutActionBar.findViewById(R.id.btn_title_right);
		 mActionProgress = (ProgressBar) layoutActionBar.findViewById(R.id.pb_title_progress);
		 mButtonLeft.setOnClickListener(clickListener);
		 mButtonRight.setOnClickListener(clickListener);
		 TypedArray typedArray =  mContext.obtainStyledAttributes(attrs, R.styleable.AmsActionBar);
		 int actionbarAttrSizes = typedArray.getIndexCount();
		 // Each index found takes one branch: a theme reference reads a second array from that
		 // style resource, and any other index makes setAttributes rescan the whole array.
		 for (int i = 0; i < actionbarAttrSizes; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			// index 0: theme attribute, read the styled values from the referenced theme
			case 0:
			{
				int themeResId = typedArray.getResourceId(attr, 0);
				TypedArray ar=mContext.obtainStyledAttributes(themeResId,R.styleable.AmsActionBar);
				setAttributes(ar);
				ar.recycle();
				break;
			}
			default:
				setAttributes(typedArray);
				break;
			}
		}
		// Both arrays are recycled after use so the framework can reuse them, which means neither
		// may be read afterwards.
		typedArray.recycle();
	 }

	/**
	 * Scans every attribute present in the array and applies the two it handles; any other index
	 * falls through the switch. The text size is in pixels, so the default of 16 means 16 px, not
	 * 16 sp.
	 */
	private void setAttributes(TypedArray a) {
		int IndexSizes = a.getIndexCount();
		for (int i = 0; i < IndexSizes; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			// index 1: background color, index 2: title text size
			case 1:
				mRlayoutHeader.setBackgroundColor(a.getColor(attr, mContext.getResources().getColor(R.color.title_bg)));
				break;
			case 2:
				mActionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(attr, 16));
				break;
			}
		}
	}

	public void setTitle(CharSequence title) {
		mActionTitle.setText(title);
	}
	
	public void setTitle(int resId) {
		mActionTitle.setText(resId);
	}
	
	/**
	 * Unlike the styled size, this uses setTextSize(float), which reads size as scaled pixels
	 * (sp).
	 */
	public void setTitleSize(float size) {
		mActionTitle.setTextSize(size);
	}
	
	public void setLeftMenuEnable(boolean isEnable){
		mButtonLeft.setEnabled(isEnable);
	}
	
	public void setRightMenuEnable(boolean isEnable){
		mButtonRight.setEnabled(isEnable);
	}
	
	/**
	 * Sets the left button's background drawable, whereas setRightMenuImage sets the right
	 * button's image source.
	 */
	public void setLeftMenuImage(int resId){
		mButtonLeft.setBackgroundResource(resId);
	}
	
	public void setRightMenuImage(int resId){
		mButtonRight.setImageResource(resId);
	}
	
	/**
	 * INVISIBLE keeps the button's space in the layout, while the progress bar is hidden with
	 * GONE, which gives its space up.
	 */
	public void hideLeftMenu(){
		mButtonLeft.setVisibility(INVISIBLE);
	}
	
	public void showLeftMenu(){
		mButtonLeft.setVisibility(VISIBLE);
	}
	
	public void hideRightMenu(){
		mButtonRight.setVisibility(INVISIBLE);
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setRightMenuVisible(int visiable){
		mButtonRight.setVisibility(visiable);
	}
	
	public void showRightMenu(){
		mButtonRight.setVisibility(VISIBLE);
	}
	
	public void hideProgressBar(){
		mActionProgress.setVisibility(GONE);
	}
	
	public void showProgressBar(){
		mActionProgress.setVisibility(VISIBLE);
	}
	
	/**
	 * isShown is true only when the progress bar and all its ancestors are visible and attached to
	 * a window, so it can return false while the progress bar itself is VISIBLE.
	 */
	public boolean isProgressBarVisiable(){
		return mActionProgress.isShown();
	}
	
	/**
	 * Both buttons share this listener, which forwards the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onActionMenuClickedListener != null){
				onActionMenuClickedListener.eventOccured(v.getId());
			}
		}
	};
	
	public void setOnActionMenuClickedListener(OnActionMenuClickedListener listener){
		onActionMenuClickedListener = listener;
	}
	
}
