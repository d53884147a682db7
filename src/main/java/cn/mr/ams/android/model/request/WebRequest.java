/*
 * Gives request timestamps corrected by the shared static offset between server and local clocks,
 * read afresh on each call.
 */
package cn.mr.ams.android.model.request;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.utils.CommonUtils;

/**
 * 请求基类
 */
public class WebRequest {

	/**
	 * 请求时间(按服务器时间校正)
	 */
	public static String getRequestTime() {
		return CommonUtils.checkTimeStr(ConfigCache.diffTime);
	}
}
