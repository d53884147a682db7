// 代替友盟统计 SDK 的 com.umeng.analytics.MobclickAgent（仅代码调用到的成员）：不做任何事
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** 进程结束前保存统计数据：替身不统计 */
	public static void onKillProcess(Context context) {
	}
}
