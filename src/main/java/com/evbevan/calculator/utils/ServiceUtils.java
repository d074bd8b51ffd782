/*
 * Schedules and cancels a repeating wake-up alarm that starts NotificationService. Both methods
 * build a PendingIntent with the same request code and target, so the cancel call matches the
 * scheduled alarm.
 */
package com.evbevan.calculator.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evbevan.calculator.service.NotificationService;

import java.util.Calendar;

public class ServiceUtils {

	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public static void sendShowNotificationBroadcase(Context context,
			Calendar c, int remindfrequency) {
		AlarmManager manager = getAlarmManager(context);
		Intent intent = new Intent(context, NotificationService.class);
		// The extra keeps the frequency as passed, so 0 reaches the service even though the alarm
		// below repeats every 3 days for it.
		intent.putExtra("position", remindfrequency);
		if(remindfrequency == 0){
			remindfrequency = 3;
		}
		// The first alarm fires one day after c. The interval is the frequency in days as
		// milliseconds, e.g. 3 gives 259,200,000 ms.
		manager.setRepeating(AlarmManager.RTC_WAKEUP,
				c.getTimeInMillis() + StringTime.ONE_DAY, remindfrequency * 24 * 60 * 60
						* 1000, PendingIntent.getService(context, 1023,
						intent, PendingIntent.FLAG_UPDATE_CURRENT));

	}

	public static void cancelShowNotificationBroadcase(Context context) {
		AlarmManager manager = getAlarmManager(context);
		Intent intent = new Intent(context, NotificationService.class);
		manager.cancel(PendingIntent.getService(context, 1023, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
	}

}
