/*
 * Builds a new Gson on every call, and its Date fields are written and parsed in the form
 * "yyyy-MM-dd HH:mm:ss".
 */
package cn.mr.ams.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson工具类, 日期格式为 yyyy-MM-dd HH:mm:ss
 */
public class GsonUtils {

	public static Gson getGson() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
}
