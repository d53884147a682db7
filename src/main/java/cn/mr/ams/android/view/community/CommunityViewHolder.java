/*
 * Public slots for five text views of one list row. Callers fill and read them directly.
 */
package cn.mr.ams.android.view.community;

import android.widget.TextView;

/**
 * 小区管理列表行的控件缓存
 */
public class CommunityViewHolder {
	public TextView line_one_text;
	public TextView line_two_text;
	public TextView line_three_text;
	public TextView line_four_text;
	public TextView line_five_text;
}
