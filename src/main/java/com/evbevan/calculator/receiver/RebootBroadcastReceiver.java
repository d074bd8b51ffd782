/*
 * After boot, restores the daily reminder if the user enabled it. The saved reminder is read as
 * JSON from the same preference file, and its time is turned into a Calendar for today. That
 * Calendar and the reminder's position go to ServiceUtils to schedule the notification.
 */
package com.evbevan.calculator.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.evbevan.calculator.entity.SelectRemindTime;
import com.evbevan.calculator.utils.ServiceUtils;

import java.util.Calendar;

/**
 * 开机广播接收器
 */
public class RebootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (context.getSharedPreferences("user_favorite", Context.MODE_PRIVATE).getBoolean("isRemind", false)) {
                SelectRemindTime time = new Gson().fromJson(context.getSharedPreferences("user_favorite", Context.MODE_PRIVATE).getString("selectRemindTime", ""), SelectRemindTime.class);
                // The time is stored as hour and minute separated by a colon: "08:30" gives h = 8
                // and m = 30.
                String[] t = time.getTime().split(":");
                int h = Integer.parseInt(t[0]);
                int m = Integer.parseInt(t[1]);
                Calendar c = Calendar.getInstance();
                // Year, month and day keep their current values, so only the time of day changes,
                // here to 08:30:00 today.
                c.set(Calendar.YEAR, c.get(Calendar.YEAR));
                c.set(Calendar.MONTH, c.get(Calendar.MONTH));
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
                c.set(Calendar.HOUR_OF_DAY, h);
                c.set(Calendar.MINUTE, m);
                c.set(Calendar.SECOND, 0);
                int index = time.getPosition();
                ServiceUtils.sendShowNotificationBroadcase(context, c, index);
            }
        }
    }
}
