/*
 * A title bar with a centre title, left and right image buttons and a progress spinner, built by
 * inflating a layout into this RelativeLayout. Each constructor runs init, which looks up the
 * children, routes both buttons' clicks through one shared listener and applies header colour and
 * title size from XML attributes or from a referenced style. Public setters then change the title
 * text and size, the buttons' enabled state, images and visibility, and the spinner's visibility.
 * Button clicks reach a single OnActionMenuClickedListener as the clicked view's id.
 */
package cn.mr.map.widget;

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

import cn.mr.map.realcommonbaidumapandroidnew.R;

/**
 * 
 * @Package cn.mr.map.widget
 * @Description: 应用程序的标题栏
 * @class CommonMapAmsActionBar
 */
public class CommonMapAmsActionBar extends RelativeLayout {
	private Context mContext;
	private RelativeLayout mRlayoutHeader;
	private TextView mActionTitle;
	private ImageButton mButtonLeft;
	private ImageButton mButtonRight;
	private ProgressBar mActionProgress;

	/**
	 * Receives the clicks of both buttons; it may stay null, and then clicks are dropped.
	 */
	private OnActionMenuClickedListener onActionMenuClickedListener;

	/**
	 * 初始化方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this bar, so the returned
		// view is this bar itself and the lookups below search its children.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.common_map_title_two_button, this);
		mRlayoutHeader = (RelativeLayout) layout
				.findViewById(R.id.rlayout_header_title);
		mActionTitle = (TextView) layout.findViewById(R.id.tv_title_text);
		mButtonLeft = (ImageButton) layout.findViewById(R.id.btn_title_left);
		mButtonRight = (ImageButton) layout.findViewById(R.id.btn_title_right);
		mActionProgress = (ProgressBar) layout.findViewById(R.id.pb_title_progress);

		// 按钮监听
		mButtonLeft.setOnClickListener(clickListener);
		mButtonRight.setOnClickListener(clickListener);

		// Only attributes actually present appear in getIndexCount, so with attrs null, as in the
		// one-argument constructor, the loop below finds nothing and the layout's own look stays.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.CommonMapActionBar);
		int typedCount = typedArray.getIndexCount();
		for (int i = 0; i < typedCount; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			// This attribute holds a style reference; the attributes of that style are read and
			// applied from it.
			case R.styleable.CommonMapActionBar_commonmapamsActionBarStyle:
				int resourceId = typedArray.getResourceId(attr, 0);
				// 解析style的属性
				TypedArray ar = mContext.obtainStyledAttributes(resourceId,
						R.styleable.CommonMapActionBar);
				setAttributes(ar);
				ar.recycle();
				break;
			// Any other attribute set directly makes setAttributes rescan the whole outer array;
			// entries are applied in index order, so a later entry for the same property wins.
			default:
				setAttributes(typedArray);
				break;
			}
		}
		typedArray.recycle();
	}

	/**
	 * 设置CommonMapActionBar属性样式
	 * 
	 * @param typedArray
	 */
	private void setAttributes(TypedArray typedArray) {
		// Walks only the attributes present in the given array and ignores any that the switch
		// does not list.
		int typedCount = typedArray.getIndexCount();
		for (int i = 0; i < typedCount; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.CommonMapActionBar_commonmapheaderColor:
				// 背景颜色
				mRlayoutHeader.setBackgroundColor(typedArray.getColor(attr,
						R.color.title_bg));
				break;
			case R.styleable.CommonMapActionBar_commonmaptitleSize:
				// 标题字体大小
				mActionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						typedArray.getDimension(attr, 16.0F));
				break;
			}
		}
	}

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onActionMenuClickedListener != null) {
				onActionMenuClickedListener.eventOccured(v.getId());
			}
		}
	};

	// ===========================构造===========================//
	public CommonMapAmsActionBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CommonMapAmsActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CommonMapAmsActionBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	// ===========================构造===========================//

	/**
	 * 设定标题内容
	 */
	public void setTitle(CharSequence title) {
		mActionTitle.setText(title);
	}

	/**
	 * 设定标题内容
	 */
	public void setTitle(int resid) {
		mActionTitle.setText(resid);
	}

	/**
	 * 设定标题字体大小
	 */
	public void setTitleSize(float size) {
		// Unlike the XML path, the one-argument setTextSize treats size as scaled sp, so 16 here
		// is not the same as a 16px attribute value.
		mActionTitle.setTextSize(size);
	}

	/**
	 * 设定左边按钮状态
	 */
	public void setLeftMenuEnable(boolean isEnable) {
		mButtonLeft.setEnabled(isEnable);
	}

	/**
	 * 设定右边按钮状态
	 * 
	 * @param isEnable
	 */
	public void setRightMenuEnable(boolean isEnable) {
		mButtonRight.setEnabled(isEnable);
	}

	/**
	 * 改变左边图片样式
	 * 
	 * @param resId
	 */
	public void setLeftMenuImage(int resId) {
		// Sets the left button's background drawable, whereas setRightMenuImage sets the right
		// button's image content.
		mButtonLeft.setBackgroundResource(resId);
	}

	/**
	 * 改变右边图片样式
	 * 
	 * @param resId
	 */
	public void setRightMenuImage(int resId) {
		mButtonRight.setImageResource(resId);
	}

	/**
	 * 隐藏左边菜单
	 */
	public void hideLeftMenu() {
		// GONE lets the layout reclaim the left button's space.
		mButtonLeft.setVisibility(View.GONE);
	}

	/**
	 * 显示左边菜单
	 */
	public void showLeftMenu() {
		mButtonLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边菜单可见性
	 */
	public void setLeftMenuVisible(int visiable) {
		mButtonLeft.setVisibility(visiable);
	}

	/**
	 * 隐藏右边菜单
	 */
	public void hideRightMenu() {
		// INVISIBLE keeps the right button's space, so the title and the other children don't
		// shift.
		mButtonRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置右边菜单可见性
	 */
	public void setRightMenuVisible(int visiable) {
		mButtonRight.setVisibility(visiable);
	}

	/**
	 * 显示右边菜单
	 */
	public void showRightMenu() {
		mButtonRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar() {
		mActionProgress.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条
	 */
	public void showProgressBar() {
		mActionProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 进度条是否显示
	 */
	public boolean isProgressBarVisiable() {
		// isShown is true only when the bar and every ancestor are visible, so this can be false
		// while the bar itself is VISIBLE.
		return mActionProgress.isShown();
	}

	/**
	 * 定义事件回调接口
	 */
	public interface OnActionMenuClickedListener {
		/**
		 * Receives the id of the clicked button view.
		 */
		void eventOccured(int id);
	}

	/**
	 * 设置监听事件接口
	 * 
	 * @param listener
	 */
	public void setOnActionMenuClickedListener(
			OnActionMenuClickedListener listener) {
		// Replaces any earlier listener; passing null silences the clicks.
		onActionMenuClickedListener = listener;
	}
}
