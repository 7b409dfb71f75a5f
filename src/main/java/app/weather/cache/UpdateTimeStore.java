/*
 * Lazily created singleton wrapping one SharedPreferences file of long timestamps. Each getter and
 * setter pair works on one key, and the per-city keys append the city key, so cities with the same
 * key share their times. Setters use apply, which updates the in-memory values at once and writes
 * to disk in the background.
 */
package app.weather.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;

/**
 * When data was last loaded from the weather service: the widget's (selected city's) whole load,
 * and per city key the air quality and the daily forecast. Kept in the private "update_time"
 * file, so the times survive restarts; 0 means never.
 */
public class UpdateTimeStore {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile UpdateTimeStore instance;
    private final SharedPreferences preferences;

    private UpdateTimeStore() {
        // Uses the application context, so the singleton holds no screen's context.
        preferences = ApplicationHolder.getInstance().getApplication().getSharedPreferences(
                "update_time", Context.MODE_PRIVATE);
    }

    public static UpdateTimeStore getInstance() {
        if (instance == null) {
            synchronized (UpdateTimeStore.class) {
                if (instance == null) {
                    instance = new UpdateTimeStore();
                }
            }
        }
        return instance;
    }

    public long getWidgetUpdateTime() {
        return preferences.getLong("widget_update_time", 0);
    }

    public void setWidgetUpdateTime(long time) {
        preferences.edit().putLong("widget_update_time", time).apply();
    }

    public long getAqiUpdateTime(City city) {
        // The city must be non-null. For example, city key K reads aqi_update_time_K, and
        // WeatherCache compares that value with the current time to judge its air quality cache.
        return preferences.getLong("aqi_update_time_" + city.getCityKey(), 0);
    }

    public void setAqiUpdateTime(City city, long time) {
        preferences.edit().putLong("aqi_update_time_" + city.getCityKey(), time).apply();
    }

    public long getDaysWeatherUpdateTime(City city) {
        return preferences.getLong("days_update_time_" + city.getCityKey(), 0);
    }

    public void setDaysWeatherUpdateTime(City city, long time) {
        preferences.edit().putLong("days_update_time_" + city.getCityKey(), time).apply();
    }
}
