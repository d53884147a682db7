/*
 * Rewrites server URLs and host names from an address saved in the system-config shared
 * preferences, which is read again on each call. Each public method returns its input unchanged
 * when the saved address is missing or blank.
 */
package cn.mr.ams.android.config;

import android.content.Context;
import android.net.Uri;

import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器地址设置: 系统配置(pref_file_system_config)中的 pref_server_address,
 * 形如 http://host:port; 设置后替换连接地址中的 scheme://host:port, 未设置时地址不变
 */
public class ServerAddress {

	public static final String PREF_SERVER_ADDRESS = "pref_server_address";

	private static final Pattern ROOT = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*");

	private static String getAddress(Context ctx) {
		return ctx.getSharedPreferences(ctx.getString(R.string.pref_file_system_config),
				Context.MODE_PRIVATE).getString(PREF_SERVER_ADDRESS, null);
	}

	/**
	 * 用设置的 scheme://host:port 替换url中的
	 */
	public static String resolve(Context ctx, String url) {
		String address = getAddress(ctx);
		if (StringUtils.isBlank(address) || url == null) {
			return url;
		}
		Matcher root = ROOT.matcher(address);
		Matcher m = ROOT.matcher(url);
		if (!root.find() || !m.find()) {
			return url;
		}
		// Keeps the url's own path and query, from the first slash after its host, behind the
		// saved scheme, host and port. If either string lacks a scheme, the url is returned
		// unchanged.
		return root.group() + url.substring(m.end());
	}

	/**
	 * 设置的主机名, 未设置时返回host
	 */
	public static String host(Context ctx, String host) {
		String address = getAddress(ctx);
		if (StringUtils.isBlank(address)) {
			return host;
		}
		return Uri.parse(address).getHost();
	}
}
