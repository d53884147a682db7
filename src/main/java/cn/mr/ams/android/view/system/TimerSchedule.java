/*
 * Schedules the app's background work through AlarmManager. Most register methods build an Intent
 * aimed at TimerMgmtService whose action and boolean extra share one name, wrap it in a service
 * PendingIntent, store that in a field and hand it to the alarm manager; the matching unregister
 * method cancels the stored PendingIntent. registerOnceAlarm instead broadcasts to a receiver it
 * registers itself, which runs an AlarmTask once and then unregisters. After unregisterAllAlarm
 * cancels everything and drops the alarm manager, register calls no longer schedule anything.
 */
package cn.mr.ams.android.view.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import cn.mr.ams.android.service.TimerMgmtService;
import cn.mr.ams.android.utils.LoggerUtils;

import java.util.Calendar;

public class TimerSchedule {

    private AlarmManager alarmManager;
    /**
     * Each PendingIntent field holds the one built by the latest call of its register method, and
     * that is what the matching unregister cancels; it stays null until that register method has
     * run.
     */
    private PendingIntent autoDownloadOrdersIntent;
    private PendingIntent autoDownBuzOrdersIntent;
    private PendingIntent getGpsIntent;
    private PendingIntent sendGpsIntent;
    private PendingIntent checkTimeIntent;
    private PendingIntent replyTemplateIntent;
    private PendingIntent loginIntent;
    private PendingIntent fetchAllDicInfosIntent;
    private Context mContext;

    /**
     * Callback for registerOnceAlarm; onAction is read for the receiver's filter, for the
     * broadcast intent and for the log line, and the receiver fires only when the broadcast's
     * action matches the filter's.
     */
    public interface AlarmTask {
        /** 闹钟时间到时执行的方法 **/
        public void onExecute();

        /** 订阅的广播，用于闹钟的触发 **/
        public String onAction();
    }

    public TimerSchedule(Context context) {
        this.mContext = context;
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * When the broadcast arrives the receiver runs onExecute, logs the action and unregisters
     * itself, so it serves a single delivery; both registration and removal use the application
     * context, so the receiver is not tied to the lifetime of mContext.
     */
    private void registerTaskReceiver(final AlarmTask alarmTask) {
        BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != alarmTask) {
                    alarmTask.onExecute();
                    LoggerUtils.i(TimerSchedule.class.getSimpleName(),
                            "task execute " + alarmTask.onAction());
                    mContext.getApplicationContext().unregisterReceiver(this);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(alarmTask.onAction());
        mContext.getApplicationContext().registerReceiver(alarmReceiver,
                filter);
    }

    /**
     * 注册一个单次触发闹钟
     * @param timeInMillis 闹钟何时响起，毫秒
     * @param alarmTask 闹钟响起时执行的代码，响起后闹钟也会终止
     */
    public void registerOnceAlarm(int timeInMillis, AlarmTask alarmTask) {
        // The receiver is registered before the alarm is set, so it is in place when the broadcast
        // comes; it is registered even when alarmManager is null.
        registerTaskReceiver(alarmTask);
        Intent intent = new Intent();
        intent.setAction(alarmTask.onAction());
        // The broadcast carries only the action, with request code 0, and FLAG_ONE_SHOT lets this
        // PendingIntent be sent only once.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // timeInMillis is an offset from now on the time-since-boot clock, not a wall-clock time,
        // and the WAKEUP type wakes the device; 5000 fires about five seconds after the call.
        if (null != alarmManager)
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + timeInMillis, pi);
    }

    /**
     * 注册下载工单定时器
     * @param downloadInterval 下载工单间隔时间。单位：millisecond
     */
    public void registerDownloadOrdersAlarm(int downloadInterval) {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("download_orders");
        intent.putExtra("download_orders", true);
        // Every service PendingIntent here uses request code 0 but a different action, so they
        // stay distinct; FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this action
        // first, so calling again replaces the previous schedule.
        autoDownloadOrdersIntent = PendingIntent.getService(mContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The first run is delayed by a random 0 to 4 hours, then repeats every downloadInterval
        // milliseconds; with a random offset of 1,800,000 and an interval of 600,000, runs fall
        // 30, 40 and 50 minutes after the call.
        if (null != alarmManager)
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime()
                            + getRandomStartTime(4), // 开始时间加上一个随机数
                    downloadInterval,
                    autoDownloadOrdersIntent);
    }

    /**
     * 注册后台下载工单定时器
     * @param downloadInterval 下载工单间隔时间。单位：millisecond
     */
    public void registerDownloadBuzOrdersAlarm(int downloadInterval) {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("download_buz_orders");
        intent.putExtra("download_buz_orders", true);
        autoDownBuzOrdersIntent = PendingIntent.getService(mContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Same timing as the order download alarm: a random start within four hours, then a fixed
        // interval.
        if (null != alarmManager)
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime()
                            + getRandomStartTime(4), // 开始时间加上一个随机数
                    downloadInterval,
                    autoDownBuzOrdersIntent);
    }

    /**
     * 取消下载工单定时器
     */
    public void unregisterAutoDownloadOrdersAlarm() {
        // Cancels both download alarms, the foreground one and the background one.
        if (null != alarmManager) {
            alarmManager.cancel(autoDownloadOrdersIntent);
            alarmManager.cancel(autoDownBuzOrdersIntent);
        }
    }

    /**
     * 注册采集GPS定时器
     * @param getGpsInterval 采集GPS间隔时间
     */
    public void registerGetGpsAlarm(long getGpsInterval) {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("get_gps");
        intent.putExtra("get_gps", true);
        getGpsIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (null != alarmManager)
            // 第一次在2秒后启动
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2000, getGpsInterval,
                    getGpsIntent);
    }

    /**
     * 取消GPS采集定时器
     */
    public void unregisterGetGpsAlarm() {
        if (null != alarmManager)
            alarmManager.cancel(getGpsIntent);
    }

    /**
     * 注册发送GPS定时器
     * @param sendGpsInterval 发送GPS间隔时间
     */
    public void registerSendGpsAlarm(long sendGpsInterval) {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("send_gps");
        intent.putExtra("send_gps", true);
        // Unlike the other methods this uses FLAG_UPDATE_CURRENT, which keeps an existing send_gps
        // PendingIntent and updates its extras; setting the repeating alarm again with it replaces
        // the old alarm.
        sendGpsIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first send is due at once, at the current elapsed time, then every sendGpsInterval
        // milliseconds.
        if (null != alarmManager)
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(), sendGpsInterval,
                    sendGpsIntent);
    }

    /**
     * 取消定时器
     */
    public void unregisterSendGpsAlarm() {
        if (null != alarmManager)
            alarmManager.cancel(sendGpsIntent);
    }

    /**
     * 注册校时定时器
     * @param alarmTime 校时间隔时间. 单位：分钟
     */
    public void registerCheckTimeAlarm(int alarmTime) {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("check_time");
        intent.putExtra("check_time", true);
        checkTimeIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (null != alarmManager) {
            // Minutes become milliseconds in int arithmetic, so 5 gives 5 × 60 × 1000 = 300,000;
            // the first check falls one full interval after the call, not right away.
            int alarmDisplayInterval = alarmTime * 60 * 1000;
            alarmManager
                    .setRepeating(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + alarmDisplayInterval,
                            alarmDisplayInterval, checkTimeIntent);
        }
    }

    /**
     * 取消定时器
     */
    public void unregisterCheckTimeAlarm() {
        if (null != alarmManager)
            alarmManager.cancel(checkTimeIntent);
    }

    /**
     * 注册同步回复模板定时器
     */
    public void registerSyncReplyTemplate() {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("reply_template");
        intent.putExtra("reply_template", true);
        replyTemplateIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (null != alarmManager) {
            // A single run 7 seconds from now; ELAPSED_REALTIME does not wake the device, so while
            // it sleeps the run waits for the next wake-up.
            alarmManager
                    .set(AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + 7000,
                            replyTemplateIntent);
        }
    }

    /**
     * 取消同步回复模板定时器
     */
    public void unregisterSyncReplyTemplate() {
        if (null != alarmManager)
            alarmManager.cancel(replyTemplateIntent);
    }

    /**
     * 获取数据字典
     */
    public void registerFetchAllDicInfos() {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("fetch_all_dicinfos");
        intent.putExtra("fetch_all_dicinfos", true);
        fetchAllDicInfosIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (null != alarmManager) {
            // A single run 3 seconds from now, also without waking the device.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 3000, fetchAllDicInfosIntent);
        }
    }

    /**
     * 取消获取数据字典定时器
     */
    public void unregisterFetchAllDicInfos() {
        if (null != alarmManager)
            alarmManager.cancel(fetchAllDicInfosIntent);
    }

    /**
     * 获取权限以及参数
     */
    public void registerGetPermsAndParams() {
        Intent intent = new Intent();
        intent.setClass(mContext, TimerMgmtService.class);
        intent.setAction("login_again");
        intent.putExtra("login_again", true);
        loginIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (null != alarmManager) {
            // Targets 03:00 tomorrow: one day is added, and HOUR_OF_DAY is set after HOUR, so
            // Calendar takes the hour from HOUR_OF_DAY and 3 wins. Seconds and milliseconds are
            // not reset, so a call at 15:20:45 on day D first fires at 03:00:45 on day D+1.
            Calendar curCal = Calendar.getInstance();
            curCal.add(Calendar.DAY_OF_MONTH, 1);
            curCal.set(Calendar.HOUR, 24);
            curCal.set(Calendar.HOUR_OF_DAY, 3);
            curCal.set(Calendar.MINUTE, 0);
            // RTC_WAKEUP uses wall-clock time and wakes the device; after the first run the alarm
            // repeats every INTERVAL_DAY.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    curCal.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    loginIntent);
        }
    }

    /**
     * 取消权限以及参数定时器
     */
    public void unregisterGetPermsAndParams() {
        if (null != alarmManager)
            alarmManager.cancel(loginIntent);
    }

    /***
     * 取消所有的定时器
     */
    public void unregisterAllAlarm() {
        // Every cancel runs while alarmManager is still set; it is nulled only afterwards, and
        // from then on the register and unregister methods skip the alarm manager.
        unregisterAutoDownloadOrdersAlarm();
        unregisterCheckTimeAlarm();
        unregisterFetchAllDicInfos();
        unregisterGetGpsAlarm();
        unregisterSendGpsAlarm();
        unregisterSyncReplyTemplate();
        unregisterGetPermsAndParams();
        alarmManager = null;
    }

    /**
     * 在特定的日期后面加上一个特定时间段内的随机偏移时间作为实际的start time
     * @param hours 随机偏移的最大小时数
     * @return the random offset time to add.
     */
    private long getRandomStartTime(int hours) {
        // The product is formed in int before widening to long, giving 14,400,000 for hours = 4;
        // Math.random() lies in [0, 1), so after rounding the offset lies between 0 and that
        // maximum inclusive.
        long millisecondInHour = hours * 60 * 60 * 1000;
        long randomNum = Math.round(Math.random() * millisecondInHour);
        LoggerUtils.d("TimerSchedule", "random start time: " + randomNum);
        return Math.abs(randomNum);
    }

}
