/*
 * A three-part tab bar whose left, centre and right radio buttons each open a drop-down popup
 * listing that slot's strings. A button click records the pressed slot in flag, builds that slot's
 * popup view once from its string list and orientation, then shows it in a new PopupWindow just
 * below the button. A list pick reports the slot flag, the chosen text and its position to
 * OnSubActionClickListener, and dismissing the popup clears the radio selection. Callers must set
 * a slot's string list and orientation before its first click, because each popup view is built
 * once and then kept.
 */
package cn.mr.map.widget;

import android.annotation.SuppressLint;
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

import cn.mr.map.realcommonbaidumapandroidnew.R;
import cn.mr.map.util.CommonUtils;

import java.util.List;

/**
 * 
 * @Package cn.mr.map.widget
 * @Description: 带分组的标题栏
 * @class CommonMapSubActionBar
 */
public class CommonMapSubActionBar extends LinearLayout {
    /**
     * Slot markers stored in flag and passed back to the listener; callers compare against these
     * constants.
     */
    public final static String FLAG_LEFT = "左";
    public final static String FLAG_CENTER = "中";
    public final static String FLAG_RIGHT = "右";
    private Context mContext;

    private RadioGroup mRGroup;
    private RadioButton mRBtnLeft;
    private RadioButton mRBtnCenter;
    private RadioButton mRBtnRight;

    private OnSubActionClickListener onSubActionClickListener;
    private PopupWindow window;

    /**
     * Set by each button click before its popup shows, so list and popup callbacks report the slot
     * whose popup is open; null until the first button click.
     */
    private String flag; // 弹出框來源对象
    private int subTitleColor;  // 分组底色
    private int popColor;   // 弹出框底色
    /**
     * Only the value 1 gives a popup containing a list in initPopView; the default 0 yields an
     * empty popup.
     */
    private int leftOrientation;    // 左边按钮控件朝向(横向或者坚向)
    private int centerOrientation;  // 中间按钮控件朝向(横向或者坚向)
    private int rightOrientation;   // 右边按钮控件朝向（横向或者坚向）
    /**
     * Shown as popup rows; a list is read only when its slot's popup view is first built, so
     * setting it later doesn't change a popup already built.
     */
    private List<String> leftStrs = null;   // 左边按钮内容
    private List<String> centerStrs = null; // 中间按钮内容
    private List<String> rightStrs = null;  // 右边按钮内容

    private View splitLeftView;
    private View splitRightView;

    /**
     * Popup content views, created on a slot's first click and reused afterwards, while a new
     * PopupWindow wraps them on each show.
     */
    private View leftView = null;
    private View centerView = null;
    private View rightView = null;

    /**
     * 弹出框按钮点击事件
     */
    View.OnClickListener mRBtnPopupClickListener = new View.OnClickListener() {
        /**
         * 按钮点击事件
         * @param v
         */
        @Override
        public void onClick(View v) {
            if (onSubActionClickListener != null) {
                // Maps the clicked view's tag back to its index in the open slot's list; indexOf
                // gives -1 when the text is absent, and position stays -1 when flag matches no
                // slot. Example: with leftStrs [A, B, C] and tag B under FLAG_LEFT, position is 1.
                String condition = CommonUtils.toString(v.getTag());
                int position = -1;
                // Reference comparison holds because flag is only ever assigned these same
                // constant objects in this class.
                if (FLAG_LEFT == flag) {
                    position = getLeftStrs().indexOf(condition);
                } else if (FLAG_CENTER == flag) {
                    position = getCenterStrs().indexOf(condition);
                } else if (FLAG_RIGHT == flag) {
                    position = getRightStrs().indexOf(condition);
                }
                onSubActionClickListener.onSubActionClick(flag, condition,
                        position);
            }
        }
    };

    /**
     * 弹出列表按钮事件监听
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 列表点击事件
         * @param parent
         * @param view
         * @param position
         * @param id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (onSubActionClickListener != null) {
                ListView listView = (ListView) parent;
                // The reported text is the toString of the adapter item at the clicked position.
                String condition = listView.getItemAtPosition(position)
                        .toString();
                onSubActionClickListener.onSubActionClick(flag, condition,
                        position);
            }
        }
    };

    /**
     * 按钮点击事件监听
     */
    View.OnClickListener mRBtnClickListener = new View.OnClickListener() {
        /**
         * 按钮点击事件
         * @param v
         */
        @Override
        public void onClick(View v) {
            // flag must be set before showPopWindow so that a later list pick is reported against
            // this slot.
            if (v.getId() == R.id.subtitle_left_bt) {
                flag = FLAG_LEFT;

                // Built only once per slot, so the lists and orientation in effect at the first
                // click are the ones used from then on.
                if (leftView == null) {
                    leftView = initPopView(leftStrs, getLeftOrientation());
                }
                showPopWindow(v, leftView);
            } else if (v.getId() == R.id.subtitle_center_bt) {
                flag = FLAG_CENTER;

                if (centerView == null) {
                    centerView = initPopView(centerStrs,
                            getCenterOrientation());
                }
                showPopWindow(v, centerView);

            } else if (v.getId() == R.id.subtitle_right_bt) {
                flag = FLAG_RIGHT;

                if (rightView == null) {
                    rightView = initPopView(rightStrs, getRightOrientation());
                }
                showPopWindow(v, rightView);
            } else {
                // A click from any view other than the three buttons only closes an open popup.
                hidePopWindow();
            }
        }
    };

    /**
     * 初始化方法
     * @param context
     */
    public CommonMapSubActionBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * 初始化方法
     * @param context
     * @param attrs
     */
    public CommonMapSubActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 初始化方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    @SuppressLint("NewApi")
    public CommonMapSubActionBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 初始化方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // The subtitle_bg and subtitle_pop_bg colours are the defaults when unset.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CommonMapsubTitleAttr, defStyle, 0);

        subTitleColor = a.getColor(R.styleable.CommonMapsubTitleAttr_commonmapsubTitleBackgroundColor,getResources().getColor(R.color.subtitle_bg));
        popColor = a.getColor(R.styleable.CommonMapsubTitleAttr_commonmapsubTitlePopBackgroudColor,getResources().getColor(R.color.subtitle_pop_bg));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflation attaches the three-button layout to this bar, so findViewById on this finds
        // the split views too.
        LinearLayout subView = (LinearLayout) inflater.inflate(
                R.layout.common_map_subtitle_three_button, this);

        mRGroup = (RadioGroup) subView.findViewById(R.id.subtitle_radio_group);
        mRBtnLeft = (RadioButton) mRGroup.findViewById(R.id.subtitle_left_bt);
        mRBtnCenter = (RadioButton) mRGroup.findViewById(R.id.subtitle_center_bt);
        mRBtnRight = (RadioButton) mRGroup.findViewById(R.id.subtitle_right_bt);
        splitLeftView = findViewById(R.id.subtitle_split_left_view);
        splitRightView = findViewById(R.id.subtitle_split_right_view);

        // One listener serves all three buttons and branches on the view id.
        mRBtnLeft.setOnClickListener(mRBtnClickListener);
        mRBtnCenter.setOnClickListener(mRBtnClickListener);
        mRBtnRight.setOnClickListener(mRBtnClickListener);
        a.recycle();
    }

    /**
     * 初始化弹出列表
     * @param listStrs
     * @param orientation
     * @return
     */
    private View initPopView(List<String> listStrs, int orientation) {
        // Popup root; besides holding the list, it receives the touch and Back-key events that let
        // the popup close itself.
        final LinearLayout llayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llayout.setLayoutParams(linearParams);

        // 仅纵向时填充列表
        if (1 == orientation) {
            ListView listView = new ListView(mContext);
            CommonMapSubListAdapter adapter = new CommonMapSubListAdapter(mContext, listStrs);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(mItemClickListener);
            // A null divider removes row separators, and the transparent selector hides the press
            // highlight over the drawable background.
            listView.setDivider(null);

            listView.setBackgroundResource(R.drawable.bg_subaction_listview);
            listView.setSelector(android.R.color.transparent);

            llayout.addView(listView);
        }

        // 点击弹出框外部时关闭
        llayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue;
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A DOWN outside the container's own bounds, in view coordinates, means the touch
                // missed the content; example: with width 200, x = -5 or x = 200 dismisses while x
                // = 199 does not.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight())) {
                    hidePopWindow();
                    retValue = true;
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hidePopWindow();
                    retValue = true;
                } else {
                    // Any other touch falls back to the container's default handling.
                    retValue = llayout.onTouchEvent(event);
                }
                return retValue;
            }
        });

        // The container must be focusable in touch mode to receive key events such as Back while
        // the popup has focus.
        llayout.setFocusableInTouchMode(true);
        llayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 直接响应返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hidePopWindow();
                }
                // Returning false leaves the Back event unconsumed, so other key handling still
                // sees it.
                return false;
            }
        });
        return llayout;
    }

    /**
     * 获取控件相对于整个屏幕坐标的值
     * @param v
     * @return
     */
    private int[] getLocation(View v) {
        int[] loc = new int[2];
        // Fills loc with the view's left and top on screen, in pixels.
        v.getLocationOnScreen(loc);
        return loc;
    }

    /**
     * 显示弹出窗口
     * @param referView
     * @param layoutView
     */
    private void showPopWindow(View referView, View layoutView) {
        if (layoutView != null) {
            // A new PopupWindow is created on every show; the field then refers to the latest one,
            // which is the one hidePopWindow dismisses.
            window = new PopupWindow(layoutView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Measuring with UNSPECIFIED gives the content's natural width, which becomes the
            // window width so the popup fits its rows rather than the button.
            layoutView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            window.setWidth(layoutView.getMeasuredWidth());

            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecks all three radio buttons so none stays highlighted after the popup
                    // closes, whatever closed it.
                    mRGroup.clearCheck();
                }
            });

            window.setBackgroundDrawable(null);

                window.setAnimationStyle(R.style.pop_anim_in_up_to_down);
                // Focusable lets the popup take key input, which the Back handler in initPopView
                // relies on; outside touchable lets taps elsewhere reach it as ACTION_OUTSIDE.
                window.setFocusable(true);
                window.setTouchable(true);
                window.setOutsideTouchable(true);

                // Places the popup's top-left one third of the way across the button, at its
                // bottom edge; example: a button at screen x 120, y 40 with width 90 and height 48
                // gives (150, 88).
                int[] xy = getLocation(referView);
                window.showAtLocation(referView, Gravity.TOP
                        | Gravity.LEFT, xy[0] + (referView.getWidth() / 3),
                        xy[1] + referView.getHeight());
                window.update();
        }
    }

    /**
     * 隐藏弹出窗口
     */
    public void hidePopWindow() {
        // Does nothing when no popup is showing; the field is cleared only after a dismiss.
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }
    }

    /**
     * 设置按钮监听接口
     * @param onSubViewClickListener
     */
    public void setOnSubActionClickListener(
            OnSubActionClickListener onSubViewClickListener) {
        this.onSubActionClickListener = onSubViewClickListener;
    }

    /**
     * 按钮点击事件回调接口
     */
    public interface OnSubActionClickListener {
        /**
         * flag is one of the FLAG constants, condition is the chosen text, and position is its
         * index or -1.
         */
        void onSubActionClick(String flag, String condition, int position);
    }

    /**
     * 获取弹出框的左边按钮朝向（竖直或则扁平）
     * @return
     */
    public int getLeftOrientation() {
        return leftOrientation;
    }

    /**
     * 设置弹出框的左边按钮朝向（竖直或则扁平）
     */
    public void setLeftOrientation(int leftOrientation) {
        this.leftOrientation = leftOrientation;
    }

    /**
     * 获取弹出框的中间按钮朝向（竖直或则扁平）
     * @return
     */
    public int getCenterOrientation() {
        return centerOrientation;
    }

    /**
     * 设置弹出框的中间按钮朝向（竖直或则扁平）
     */
    public void setCenterOrientation(int centerOrientation) {
        this.centerOrientation = centerOrientation;
    }

    /**
     * 获取弹出框的右边按钮朝向（竖直或则扁平）
     * @return
     */
    public int getRightOrientation() {
        return rightOrientation;
    }

    /**
     * 设置弹出框的右边按钮朝向（竖直或则扁平）
     */
    public void setRightOrientation(int rightOrientation) {
        this.rightOrientation = rightOrientation;
    }

    /**
     * 设置左边按钮的内容
     */
    public void setLeftText(CharSequence text) {
        mRBtnLeft.setText(text);
    }

    /**
     * 设置中间按钮的内容
     */
    public void setCenterText(CharSequence text) {
        mRBtnCenter.setText(text);
    }

    /**
     * 设置右边按钮的内容
     */
    public void setRightText(CharSequence text) {
        mRBtnRight.setText(text);
    }

    /**
     * 获取左边弹出框的数据数组
     * @return
     */
    public List<String> getLeftStrs() {
        return leftStrs;
    }

    /**
     * 设置左边弹出框的数据数组
     * @param leftStrs
     */
    public void setLeftStrs(List<String> leftStrs) {
        this.leftStrs = leftStrs;
    }

    /**
     * 获取中间弹出框的数据数组
     * @return
     */
    public List<String> getCenterStrs() {
        return centerStrs;
    }

    /**
     * 设置中间弹出框的数据数组
     * @param centerStrs
     */
    public void setCenterStrs(List<String> centerStrs) {
        this.centerStrs = centerStrs;
    }

    /**
     * 获取右边弹出框的数据数组
     * @return
     */
    public List<String> getRightStrs() {
        return rightStrs;
    }

    /**
     * 设置右边弹出框的数据数组
     * @param rightStrs
     */
    public void setRightStrs(List<String> rightStrs) {
        this.rightStrs = rightStrs;
    }

    /**
     * 设置左边按钮的显示（隐藏）
     * @param visiable
     */
    public void setLeftVisible(int visiable) {
        // The left slot has no separator of its own, so only the button changes.
        mRBtnLeft.setVisibility(visiable);
    }

    /**
     * 设置中间按钮的显示（隐藏）
     * @param visiable
     */
    public void setCenterVisible(int visiable) {
        // The left separator shares the centre button's visibility, so no stray divider remains
        // when the centre is hidden.
        splitLeftView.setVisibility(visiable);
        mRBtnCenter.setVisibility(visiable);
    }

    /**
     * 设置右边按钮的显示（隐藏）
     * @param visiable
     */
    public void setRightVisible(int visiable) {
        // The right separator follows the right button's visibility in the same way.
        splitRightView.setVisibility(visiable);
        mRBtnRight.setVisibility(visiable);
    }

}
