/*
 * Posts one reminder notification each time the service is started. The "position" extra chooses
 * the text: 0 gives the long-time-no-entry message, and any other value gives the time-to-record
 * message. That includes -1 when the extra or the whole intent is missing. Tapping the
 * notification opens MainActivity and removes it.
 */
package com.evbevan.calculator.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.MainActivity;

/**
 * 通知栏推送服务
 */
public class NotificationService extends Service {
    public NotificationService() {
    }

    /**
     * A fixed ID, so each new notification replaces the previous one; NOTIFICATION_ID - 1 is used
     * as the PendingIntent request code.
     */
    public static final int NOTIFICATION_ID = 0x400;

    @Override
    public void onCreate() {
        Log.d("---mcnk---", "Service create");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("---mcnk---", "Service start");
        // 服务被系统重启时 intent 为 null
        int postion = intent != null ? intent.getIntExtra("position", -1) : -1;
        createNotification(this, postion);
        // After a kill the system restarts the service with a null intent, handled above, so the
        // notification is reposted with the non-zero-position text.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 创建一个通知
     *
     * @param context  Context
     * @param position int
     */
    public void createNotification(Context context, int position) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context; RESET_TASK_IF_NEEDED
        // lets an existing task of the app be brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon);

        builder.setContentTitle("神指记账");
        if (position == 0)
            builder.setContentText("亲,你已经好久没记账啦,赶紧来记一笔吧~");
        else
            builder.setContentText("亲,记账的时间到啦,赶紧来记一笔吧~");

        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Notification notification = builder.build();

        // This assignment replaces every flag set by build() with FLAG_AUTO_CANCEL alone, so
        // tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Show notification
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);

        Log.d("---mcnk---", "----------show------------");
    }
}
