/*
 * Shows or removes a foreground notification according to the notification switch in
 * WeatherPreferences. The static helpers build an intent carrying a show or hide action and start
 * this service with it. onStartCommand then either rebuilds the notification through
 * startForeground or leaves the foreground state and stops the service. Delayed requests go
 * through the main handler, and any pending show or hide task is removed first, so only the latest
 * request is carried out.
 */
package com.prisario.weather.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.core.weather.module.manager.NotificationFactory;

import com.prisario.weather.utils.WeatherPreferences;
import com.lb.library.ApplicationHolder;
import com.lb.library.MainHandler;
import com.lb.library.setup.LibrarySetup;

public class NotificationService extends Service {

    private static final String SHOW_NOTIFICATION = "action_show_notification";
    private static final String HIDE_NOTIFICATION = "action_hide_notification";
    /**
     * The tasks are single static instances so that removeCallbacks in updateNotification can find
     * and cancel the exact Runnable that was posted earlier.
     */
    private static final Runnable showNotificationTask = () -> sendServiceAction(SHOW_NOTIFICATION);
    private static final Runnable hideNotificationTask = () -> sendServiceAction(HIDE_NOTIFICATION);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateForegroundNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Library setup and attaching the application happen before the first notification is
        // built. Because onCreate always goes into the foreground, a service created only to
        // handle a hide action shows the notification briefly before onStartCommand removes it.
        LibrarySetup.init();
        ApplicationHolder.getInstance().attach(getApplication());
        updateForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(SHOW_NOTIFICATION)) {
                updateForegroundNotification();
            } else if (action.equals(HIDE_NOTIFICATION)) {
                stopForeground(true);
                stopSelf();
            }
        }
        // START_STICKY lets the system recreate the service after it is killed. The intent is then
        // null, so neither action branch runs, and the notification comes from onCreate.
        return START_STICKY;
    }

    private void updateForegroundNotification() {
        Notification notification = NotificationFactory.getInstance().createNotification(this);
        // The same id is passed on every call, so repeated updates replace the one notification
        // instead of adding more.
        startForeground(20190327, notification);
    }

    public static void postNotificationUpdate() {
        updateNotification(true);
    }

    private static void sendServiceAction(String action) {
        try {
            Intent service = new Intent(ApplicationHolder.getInstance().getApplication(), NotificationService.class);
            service.setAction(action);
            // From Android O a service started this way must call startForeground soon after
            // starting; onCreate does this for every start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApplicationHolder.getInstance().getApplication().startForegroundService(service);
            } else {
                ApplicationHolder.getInstance().getApplication().startService(service);
            }
        } catch (Exception e) {
        }
    }

    /**
     * For example, two calls with delay true made 2 s apart cancel the first pending task, so one
     * action runs 5 s after the second call. A later hide also cancels a pending show, and a later
     * show cancels a pending hide.
     */
    public static void updateNotification(boolean delay) {
        MainHandler.getInstance().removeCallbacks(showNotificationTask);
        MainHandler.getInstance().removeCallbacks(hideNotificationTask);
        if (!WeatherPreferences.getInstance().isNotificationSwitchOn()) {
            if (delay)
                MainHandler.getInstance().postDelayed(hideNotificationTask, 5000);
            else
                sendServiceAction(HIDE_NOTIFICATION);
            return;
        }
        if (delay)
            MainHandler.getInstance().postDelayed(showNotificationTask, 5000);
        else
            sendServiceAction(SHOW_NOTIFICATION);
    }
}
