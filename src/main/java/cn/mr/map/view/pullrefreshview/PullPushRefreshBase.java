/*
 * Extends the widget package's pull-to-refresh base unchanged, offering only the context
 * constructor, which keeps MODE_BOTH.
 */
package cn.mr.map.view.pullrefreshview;

import android.content.Context;
import android.view.View;

/**
 * 地图模块的下拉刷新基类：与cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase相同
 */
public abstract class PullPushRefreshBase<T extends View> extends
		cn.mr.ams.android.widget.pullrefreshview.PullPushRefreshBase<T> {

	public PullPushRefreshBase(Context context) {
		super(context);
	}
}
