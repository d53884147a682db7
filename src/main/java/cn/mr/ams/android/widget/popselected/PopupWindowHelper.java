/*
 * Builds a focusable popup as wide as its anchor, shows it as a drop-down below the anchor and
 * hides it; the show and hide calls do nothing when the popup is null or already in the wanted
 * state.
 */
package cn.mr.ams.android.widget.popselected;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.mr.ams.android.view.R;

/**
 * 弹出选择框的生成、显示与隐藏
 */
public class PopupWindowHelper {

	/**
	 * 生成与锚点同宽的弹出框
	 */
	public static PopupWindow makePopWindow(Context context, View content, View anchor) {
		// An anchor not yet laid out has width 0, so the popup falls back to wrapping its content;
		// the final true makes it focusable.
		PopupWindow popupWindow = new PopupWindow(content, anchor.getWidth() > 0 ? anchor.getWidth()
				: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击外部和返回键才能关闭弹出框
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.pop_anim_in_up_to_down);
		return popupWindow;
	}

	/**
	 * 在锚点下方显示弹出框
	 */
	public static void showPopWindow(Context context, PopupWindow popupWindow, View anchor) {
		// Skipping a popup that is already showing keeps showAsDropDown from being called twice.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchor);
		}
	}

	public static void hidePopWindow(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
