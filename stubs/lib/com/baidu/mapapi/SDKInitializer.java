// 代替百度地图 SDK 的 com.baidu.mapapi.SDKInitializer（仅代码调用到的成员）：替身不需要 key，也不联网
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";

	public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	/**
	 * Does nothing here; the Baidu SDK sets itself up and checks the key.
	 */
	public static void initialize(Context context) {
	}
}
