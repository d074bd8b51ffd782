/*
 * Runs a service that checks once a second whether the app is in the background or the screen is
 * locked, and if so sets needCheckLock on the App instance. A Timer fires every 1000 ms but only
 * posts the work to a Handler, so the state fields change on that Handler's thread. onStartCommand
 * starts the timer only once, and onDestroy cancels it and clears pending posts. this_state
 * records -1 for background and 1 for foreground, last_state keeps the previous tick's value, and
 * run_time counts ticks.
 */
package com.evbevan.calculator.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evbevan.calculator.App;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundService extends Service {

    private static final String TAG = "BackgroundService";
    private int last_state;
    private int this_state;

    private int run_time;

    private Timer background_timer;
    /**
     * This Handler is bound to the Looper of the thread that constructs the service, which is the
     * main thread for a system-created service.
     */
    private Handler background_handler = new Handler();

    public BackgroundService() {
        System.out.println("BackgroundService");
    }

    @Override
    public void onCreate() {
        System.out.println("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");

        // Repeated start requests do not stack extra timers; the counters reset only when a new
        // timer is made.
        if (background_timer == null) {
            last_state = 0;
            this_state = 0;

            run_time = 0;

            background_timer = new Timer();
            background_timer.schedule(new timer_task(), 0, 1000);
        }

        // If the process is killed, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy");
        if (background_timer != null) {
            background_timer.cancel();
            background_timer = null;
        }
        // Drops ticks that were posted but have not run yet, so none runs after destroy.
        background_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class timer_task extends TimerTask {

        @Override
        public void run() {

            // Handing off from the Timer thread keeps every state change on one thread.
            background_handler.post(new Runnable() {
                @Override
                public void run() {
                    last_state = this_state;

                    if (isBackgroundRunning()) {
                        this_state = -1;
                        // Only ever set to true in this class, never cleared here.
                        App.getInstance().needCheckLock = true;
                    } else {
                        this_state = 1;
                    }

                    if (last_state == -1 && this_state == 1) {

                    } else if (last_state == 1) {
                        if (this_state == -1) {

                        } else {

                        }
                    }

                    run_time++;
                }
            });
        }
    }

    /**
     * Returns true when the first running process whose name starts with the package name is
     * neither foreground nor visible, or when the keyguard restricts input. Returns false when no
     * process matches or ActivityManager is unavailable.
     */
    private boolean isBackgroundRunning() {
        String processName;

        try {
            processName = getPackageName();
        } catch (Exception e) {
            processName = "com.msd.app";
        }

        @SuppressWarnings("static-access")
        ActivityManager activity_manager = (ActivityManager) getSystemService(this.ACTIVITY_SERVICE);
        KeyguardManager keyguard_manager = (KeyguardManager) getSystemService(this.KEYGUARD_SERVICE);
        if (activity_manager == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : activity_manager.getRunningAppProcesses()) {
            // startsWith also matches the app's secondary processes, such as package:remote; only
            // the first match in the list decides the result.
            if (appProcess.processName.startsWith(processName)) {
                boolean isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isLockedState = keyguard_manager.inKeyguardRestrictedInputMode();

                if (isBackground || isLockedState)
                    return true;
                else
                    return false;
            }
        }

        return false;
    }
}
