/*
 * Checks that CrashHandlerUtil's singleton is installed as the default uncaught-exception handler,
 * and that an exception escaping a new thread leads to the process being killed.
 */
package cn.mr.ams.android.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * 崩溃处理：应用启动时登记为默认处理器；线程抛出未捕获的异常后通知友盟并结束进程。
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerUtilTest {

	@Test
	public void uncaughtExceptionKillsTheProcess() throws Exception {
		// Relies on app startup having installed the handler; this test does not install it
		// itself.
		assertSame(CrashHandlerUtil.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("崩溃");
			}
		});
		crashing.start();
		// join waits for the thread, and with it the handler it triggers, to finish before the
		// kill is checked.
		crashing.join();
		// ShadowProcess records the pid given to a kill request instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
