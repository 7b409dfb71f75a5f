/*
 * Builds the Intents and PendingIntents the app uses to open its screens from notifications and
 * widgets, and to send widget actions to a given receiver class. Every activity intent here sets
 * FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity context. All of them except the
 * widget-style one set key_hide_enter_ad to true. Broadcasts are made explicit by targeting the
 * caller's class. Most PendingIntents take their request code from the current time, so separate
 * calls give distinct PendingIntents instead of overwriting each other's extras.
 */
package app.data;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WelcomeActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

public class WeatherIntents {

    /**
     * The MAIN action with the LAUNCHER category makes this look like a tap on the home-screen
     * icon. RESET_TASK_IF_NEEDED brings an existing task forward in its launch state rather than
     * stacking a new MainActivity.
     */
    public static Intent launcherIntent(Context context) {
        Intent activityIntent = new Intent(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        activityIntent.putExtra("key_hide_enter_ad", true);
        activityIntent.setClass(context, MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        );
        return activityIntent;
    }

    public static PendingIntent launcherPendingIntent(Context context) {
        Intent intent = launcherIntent(context);
        // Casting the millisecond clock to int truncates it, but the value still changes every
        // millisecond. Two calls in the same millisecond share a request code, and with
        // FLAG_UPDATE_CURRENT the second call updates the first PendingIntent's extras.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * city, alert and nextAlertCity travel as extras, so their types must be Parcelable or
     * Serializable for these putExtra calls to compile. The custom action lets WelcomeActivity
     * tell this entry apart from the edit-city one.
     */
    public static Intent alertCityIntent(Context context, City city, Alert alert, City nextAlertCity) {
        Intent activityIntent = new Intent(context, WelcomeActivity.class);
        activityIntent.setAction("com.prisario.weather.ACTION_ALERT_CITY");
        activityIntent.putExtra("key_hide_enter_ad", true);
        activityIntent.putExtra("city_param", city);
        activityIntent.putExtra("key_alert", alert);
        activityIntent.putExtra("key_next_alert_city", nextAlertCity);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return activityIntent;
    }

    public static Intent editCityIntent(Context context) {
        Intent activityIntent = new Intent(context, WelcomeActivity.class);
        activityIntent.setAction("com.prisario.weather.ACTION_EDIT_CITY");
        activityIntent.putExtra("key_hide_enter_ad", true);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return activityIntent;
    }

    /**
     * A fixed request code of 0 makes every call return the same PendingIntent, with its extras
     * refreshed in place by FLAG_UPDATE_CURRENT.
     */
    public static PendingIntent widgetStylePendingIntent(Context context) {
        Intent activityIntent = new Intent(context, WidgetStyleActivity.class);
        activityIntent.putExtra("key_go_to_launcher", true);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent refreshBroadcast(Context context, Class<?> cls) {
        Intent intent = new Intent("com.prisario.weather.widget.REFRESH");
        // ComponentName(context, cls) targets cls inside the caller's own package, so only that
        // receiver gets the REFRESH action.
        intent.setComponent(new ComponentName(context, cls));
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent changeCityBroadcast(Context context, Class<?> cls) {
        Intent intent = new Intent("com.prisario.weather.widget.CHANGE_CITY");
        intent.setComponent(new ComponentName(context, cls));
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent changeSkinBroadcast(Context context, Class<?> cls) {
        Intent intent = new Intent("com.prisario.weather.widget.CHANGE_SKIN");
        intent.setComponent(new ComponentName(context, cls));
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
