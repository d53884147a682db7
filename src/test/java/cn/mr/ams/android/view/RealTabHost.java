package cn.mr.ams.android.view;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** 换下 Robolectric 的 ShadowTabHost（它不启动 Intent 内容的标签）：TabHost 用真实现，内嵌界面经 LocalActivityManager 启动 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** TabSpec 也用真实现 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
