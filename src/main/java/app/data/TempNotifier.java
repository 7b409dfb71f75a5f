/*
 * Posts a temperature-change reminder that opens the app's launcher screen when tapped. A lazily
 * created singleton holds the system NotificationManager, which it takes from the application
 * context when it is built. showNotification makes sure the high-importance channel exists on
 * Android O and later, builds the reminder on that channel and posts it under a fixed id.
 */
package app.data;

import accurate.local.weather.forecast.channel.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ApplicationHolder;

public class TempNotifier {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TempNotifier instance;

    private NotificationManager notificationManager;

    public static TempNotifier getInstance() {
        if (instance == null) {
            synchronized (TempNotifier.class) {
                if (instance == null) {
                    instance = new TempNotifier();
                }
            }
        }
        return instance;
    }

    private TempNotifier() {
        // Uses the application context rather than a caller's context, so the singleton holds no
        // Activity.
        notificationManager = (NotificationManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            return;
        }

        // Notification channels exist only from API 26. Creating a channel id that already exists
        // does not reset the settings the user has changed on it, so this can run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("weather_channel",
                    "Weather channel", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        PendingIntent intent = WeatherIntents.launcherPendingIntent(context);
        // The channel id must match the one created above, or Android O and later will not show
        // the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weather_channel");
        builder.setSmallIcon(R.drawable.ic_notify).setShowWhen(true).setContentIntent(intent);
        // -1 is NotificationCompat.DEFAULT_ALL, so sound, vibration and lights follow the system
        // defaults.
        builder.setDefaults(-1);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.weather_temp_remind));
        builder.setPriority(0);
        // Shows the same threshold the updater tests, limit + 4. For example, a limit of 3 shows
        // 7, formatted in the user's temperature unit.
        builder.setContentText(context.getString(R.string.temp_remind_message, WeatherUnits.getInstance().formatTemperatureDegree(WeatherPreferences.getInstance().getTempRemindLimit() + 4)));
        // With a fixed id, each new reminder replaces one that is still showing instead of
        // stacking.
        notificationManager.notify(20200608, builder.build());
    }
}
