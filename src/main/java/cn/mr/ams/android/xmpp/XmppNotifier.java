package cn.mr.ams.android.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.mr.ams.android.db.AmsAidDBHelper;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.order.OrderMainActivity;
import cn.mr.ams.android.view.system.MainMenuActivity;

import java.util.Random;

/**
 * Posts status-bar notifications for XMPP pushes and for the unread-message count. One instance is
 * shared across the process.
 */
public class XmppNotifier {
    private Context mContext;
    private NotificationManager mNotiManager;

    private static XmppNotifier instance = null;

    private int notifyId = 0;
    private SharedPreferences sharedPreferences = null;
    private String prefNotifyId = null;

    private XmppNotifier(Context mContext) {
        this.mContext = mContext;
        mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.pref_file_system_config), Context.MODE_PRIVATE);
        prefNotifyId = mContext.getString(R.string.pref_notify_id);
    }

    /**
     * 获取XmppNotifier实例
     * @param context
     * @return
     */
    public static XmppNotifier getInstance(Context context){
        // The first context passed is kept for the life of the instance. Contexts given on later
        // calls are ignored.
        if(instance == null){
            instance = new XmppNotifier(context);
        }
        return instance;
    }

    /**
     * 通知
     * @param title
     * @param message
     */
    public void notify(String title, String message){
        // No content intent and no auto-cancel are set, so tapping this notification opens
        // nothing. Its defaults give lights only, with no sound or vibration.
        Notification notifi = new Notification();
        notifi.icon = R.drawable.ic_launcher;
        notifi.defaults = Notification.DEFAULT_LIGHTS;
        notifi.when = System.currentTimeMillis();
        notifi.tickerText = message;
        notifi.setLatestEventInfo(mContext, title, message, null);
        mNotiManager.notify(getRandomId(), notifi);
    }

    /**
     * A fresh generator is seeded with the current millisecond. The result can be any int,
     * including negative values and 0.
     */
    private int getRandomId() {
        Random random = new Random(System.currentTimeMillis());
        return random.nextInt();
    }

    /**
     * 通知
     * @param notifiIQ
     */
    public void notify(XmppNotifiIQ notifiIQ) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(notifiIQ.getTitle());
        builder.setContentText(notifiIQ.getMessage());
        builder.setTicker(notifiIQ.getMessage());
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.from(mContext);
        Intent resultIntent = new Intent(mContext,OrderMainActivity.class);
        stackBuilder.addParentStack(OrderMainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
        // PendingIntent, which is updated in place rather than duplicated.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        mNotiManager.notify(getRandomId(), builder.getNotification());
    }

    /**
     * 统计消息通知
     */
    public void notifyMsg() {
        // Shows one summary of unread messages. When the count is 0 nothing happens, and any
        // earlier summary stays visible.
        AmsAidDBHelper dbHelper = AmsAidDBHelper.getInstance(mContext);
        int count = dbHelper.countMessage();
        if(count != 0) {
            // 删除已有的通知
            mNotiManager.cancel(notifyId);

            // 创建新的通知
            notifyId = getRandomId();
            // commit() writes the new id synchronously before the notification is posted.
            sharedPreferences.edit().putInt(prefNotifyId,notifyId).commit();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle("代维管理系统通知");
            StringBuilder strBuilder = new StringBuilder("你有");
            strBuilder.append(count);
            strBuilder.append("条未读消息");
            builder.setContentText(strBuilder.toString());
            builder.setTicker(strBuilder.toString());
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            // 点击通知回到首页
            TaskStackBuilder stackBuilder = TaskStackBuilder.from(mContext);
            Intent resultIntent = new Intent(mContext,MainMenuActivity.class);
            stackBuilder.addParentStack(MainMenuActivity.class);
            // The main-menu message flag is set when the notification is built, not when it is
            // tapped.
            sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_main_menu_msg), true).commit();
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            mNotiManager.notify(notifyId, builder.getNotification());
        }
    }
}
