/*
 * Makes the SDK sandbox check answer false for every intent, so an embedded activity start never
 * consults the sandbox.
 */
package cn.mr.ams.android.view;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric 的 ActivityThread 没有系统 Context：内嵌界面（LocalActivityManager）启动时不查 SDK 沙箱 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Neither argument is read, so null arguments also give false.
		return false;
	}
}
