/*
 * Subclasses SubListAdapter unchanged, passing the context and the string list straight to it.
 */
package cn.mr.map.widget;

import android.content.Context;

import cn.mr.ams.android.widget.actionbar.SubListAdapter;

import java.util.List;

/**
 * 次标题栏弹出列表的适配器（与 SubListAdapter 相同）
 */
public class CommonMapSubListAdapter extends SubListAdapter {

	public CommonMapSubListAdapter(Context cx, List<String> list) {
		super(cx, list);
	}
}
