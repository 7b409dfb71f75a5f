/*
 * Turns weather alerts of up to two cities into system notifications and, in one alert mode, an
 * in-app push dialog: the location city at list position 0 and the remind city picked by key from
 * preferences. An alert counts as new when the id of a city's first alert differs from the id
 * stored for that city key. refreshNotifications stores the current ids only after every
 * notification and dialog decision, so an unchanged first alert is not announced again. The
 * notification manager is fetched from the application holder in the constructor and reused.
 */
package app.data;

import accurate.local.weather.forecast.channel.R;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.weather.push.AlertPushDialog;

import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.lb.library.ListUtils;

import java.util.List;

public class AlertNotifier {

    /**
     * Volatile together with the synchronized re-check in getInstance means only one instance is
     * created even when several threads call it at once.
     */
    private static volatile AlertNotifier instance;
    private NotificationManager notificationManager;

    private AlertNotifier() {
        notificationManager = (NotificationManager) com.lb.library.ApplicationHolder.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AlertNotifier getInstance() {
        if (instance == null) {
            synchronized (AlertNotifier.class) {
                if (instance == null) {
                    instance = new AlertNotifier();
                }
            }
        }
        return instance;
    }

    private boolean hasAlerts(City city) {
        return city != null && ListUtils.getSize(city.getAlerts()) > 0;
    }

    private boolean isNewAlert(City city) {
        // Only the first alert is compared, so a change further down the list does not count as
        // new; callers check hasAlerts first because this reads element 0.
        return city.getAlerts().get(0).getAlertId() != WeatherPreferences.getInstance().getLastShowAlert(city.getCityKey());
    }

    private void saveAlertId(City city) {
        if (hasAlerts(city)) {
            WeatherPreferences.getInstance().setLastShowAlert(city.getCityKey(), city.getAlerts().get(0).getAlertId());
        }
    }

    private void showAlertNotification(Context context, City city, int notificationId) {
        if (!hasAlerts(city) || !isNewAlert(city)) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) com.lb.library.ApplicationHolder.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            return;
        }
        // Channels are required from Android O on; calling createNotificationChannel with an
        // existing id does not reset the channel's importance, so repeating it per call only
        // re-registers the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("weather_channel", "Weather channel",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, AlertListActivity.class);
        intent.putExtra("city_param", city);
        // The notification id as request code keeps the location and remind city PendingIntents
        // apart, so FLAG_UPDATE_CURRENT does not replace the other notification's city extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weather_channel")
                .setSmallIcon(R.drawable.ic_notify)
                .setShowWhen(true)
                .setContentIntent(pendingIntent);
        // -1 is the all-defaults value for sound, vibration and lights, priority 0 is the default
        // priority, and auto-cancel removes the notification when it is tapped.
        builder.setDefaults(-1);
        builder.setAutoCancel(true);
        builder.setContentTitle(city.getAlerts().get(0).getDescription());
        builder.setPriority(0);
        String notifyText = city.getAlerts().get(0).getText();
        // The text can be null or the literal string "null"; either falls back to the alert
        // summary.
        if (notifyText == null || notifyText.equalsIgnoreCase("null")) {
            notifyText = city.getAlerts().get(0).getSummery();
        }
        builder.setContentText(notifyText);
        notificationManager.notify(notificationId, builder.build());
    }

    private AlertPushDialog buildAlertItem(Context context, City city) {
        if (hasAlerts(city) && isNewAlert(city)) {
            return AlertPushDialog.showAlert(city);
        }
        return null;
    }

    /**
     * These ids match those in refreshNotifications: 9527 for the location city and 9528 for the
     * remind city.
     */
    public void cancelNotifications() {
        if (notificationManager != null) {
            notificationManager.cancel(9527);
            notificationManager.cancel(9528);
        }
    }

    public void refreshNotifications() {
        Application context = com.lb.library.ApplicationHolder.getInstance().getApplication();
        int alertMode = WeatherPreferences.getInstance().getServerWeatherAlerts();
        // Mode 0 skips everything, including saving ids; mode 2 also builds the push dialog, and
        // other nonzero modes only post notifications.
        if (alertMode == 0) {
            return;
        }
        List<City> cities = CityManager.getInstance().getCities();
        if (cities == null || cities.size() == 0) {
            return;
        }
        City currentCity = null;
        // Only a location city at position 0 counts as current; otherwise currentCity stays null
        // and hasAlerts turns each step for it into a no-op.
        if (cities.get(0).isLocation()) {
            currentCity = cities.get(0);
        }
        City remindCity = null;
        String remindCityKey = WeatherPreferences.getInstance().getRemindCity();
        // An empty key, or a key no longer in the list, leaves remindCity null.
        if (!TextUtils.isEmpty(remindCityKey)) {
            for (City city : cities) {
                if (remindCityKey.equals(city.getCityKey())) {
                    remindCity = city;
                    break;
                }
            }
        }
        showAlertNotification(context, currentCity, 9527);
        showAlertNotification(context, remindCity, 9528);
        if (alertMode == 2) {
            // The current city gets the dialog first; if it has one and the remind city also has a
            // new alert, the remind city is attached to that dialog as its target, and only when
            // the current city has none is a dialog built for the remind city.
            AlertPushDialog alertPush = buildAlertItem(context, currentCity);
            if (alertPush != null) {
                if (hasAlerts(remindCity) && isNewAlert(remindCity)) {
                    alertPush.setTargetCity(remindCity);
                }
            } else {
                buildAlertItem(context, remindCity);
            }
        }
        // Saving comes last because the isNewAlert checks above compare against the stored ids;
        // saving earlier would make every alert look old.
        saveAlertId(currentCity);
        saveAlertId(remindCity);
    }
}
