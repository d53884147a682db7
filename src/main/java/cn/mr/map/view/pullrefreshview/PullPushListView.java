/*
 * Subclasses the widget package's pull-to-refresh list view unchanged, offering only the XML
 * inflation constructor under this package's name.
 */
package cn.mr.map.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地图模块的下拉刷新列表：与cn.mr.ams.android.widget.pullrefreshview.PullPushListView相同
 */
public class PullPushListView extends cn.mr.ams.android.widget.pullrefreshview.PullPushListView {

	public PullPushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
