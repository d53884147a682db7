/*
 * Installs one process-wide handler for uncaught exceptions that prints the stack trace, reports
 * the process kill through MobclickAgent and then kills its own process. init must run before any
 * crash is caught, because it stores the Context passed on to MobclickAgent and makes this object
 * the thread default handler.
 */
package cn.mr.ams.android.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义异常类,捕获异常之后打印日志，退出程序
 *
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {
    // 用一个静态的饿汉模式实例，共外部调用
    private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();
    // 上下文
    private Context mContext;
    // 系统默认异常捕捉类
    private Thread.UncaughtExceptionHandler mExceptionHandler;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandlerUtil() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandlerUtil getInstance() {
        // The instance is created eagerly when the class loads, so every caller shares one object
        // and one stored context.
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // A second call overwrites the context and records this same object as the previous
        // default handler.
        mContext = context;
        // 获取系统默认的UncaughtExceptionHandler
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 在uncaughtException中处理异常。
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable only skips the trace printing; the report and the kill still run.
        if (ex != null)
            ex.printStackTrace();
        // 友盟统计应用程序异常退出的方法调用
        MobclickAgent.onKillProcess(mContext);
        // 停止程序,系统杀掉
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 自定义异常处理
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    @SuppressWarnings("unused")
    private boolean handleException(final Throwable ex) {
        // Null means nothing to handle, so no toast thread is started.
        if (ex == null) {
            return false;
        }
        // 开启线程,使用Toast提示
        new Thread() {
            public void run() {
                // A new thread has no message queue, and Toast needs a Looper on its thread;
                // loop() then blocks here, keeping the thread alive for the toast.
                Looper.prepare();// 让A线程获取到消息队列的looper对象
                Toast.makeText(mContext, "异常处理", Toast.LENGTH_SHORT).show();
                Looper.loop();// 开始循环
            }

            ;
        }.start();
        // True means the toast thread was started, not that the toast has been shown.
        return true;
    }

}
