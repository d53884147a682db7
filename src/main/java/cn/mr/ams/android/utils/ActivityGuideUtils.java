/*
 * Records which activities have already shown their guide, as one pipe-separated string under
 * KEY_GUIDE_ACTIVITY in the system-config preference file: setActivityGuided appends a class name
 * and isGuideActivity looks it up ignoring case.
 */
package cn.mr.ams.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mr.ams.android.view.R;

public class ActivityGuideUtils {

	public static final String KEY_GUIDE_ACTIVITY = "key_guide_activity";

	public static boolean isGuideActivity(Context context, String className) {
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_file_system_config), 
				Context.MODE_WORLD_READABLE);
		String oldValue = preferences.getString(KEY_GUIDE_ACTIVITY, "");
		// Each pipe-separated entry is compared ignoring case, and a null or empty className has
		// already returned false, so the empty entries the split can yield never match.
		for (String item : oldValue.split("\\|")) {
			if (className.equalsIgnoreCase(item))
				return true;
		}
		return false;
	}
	
	public static void setActivityGuided(Context context, String className) {
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return;
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_file_system_config), 
				Context.MODE_WORLD_READABLE);
		String oldValue = preferences.getString(KEY_GUIDE_ACTIVITY, "");
		// Appends without checking for an existing entry, so from an empty value, storing "Main"
		// gives "|Main" and storing it again gives "|Main|Main".
		StringBuilder builder = new StringBuilder(oldValue).append("|").append(className);
		context.getSharedPreferences(context.getString(R.string.pref_file_system_config), 
				Context.MODE_WORLD_READABLE).edit().putString(KEY_GUIDE_ACTIVITY, builder.toString()).commit();
	}
	
}
