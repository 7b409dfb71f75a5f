/*
 * Wraps the app's private "weather_preference" SharedPreferences file in a singleton created
 * lazily. Each getter reads one key with a fixed default. Each setter writes through apply(),
 * which updates memory at once and writes to disk asynchronously. Several keys are built from an
 * id plus a suffix, which keeps separate values per city or weather id. setMainIndex also updates
 * CityManager, and getMainWeatherSortIndex falls back to WeatherCodeMapper.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.CityManager;
import com.lb.library.ApplicationHolder;

public class WeatherPreferences {

    private static volatile WeatherPreferences instance;
    /**
     * Opened once from the application context and shared by every accessor.
     */
    private final SharedPreferences preferences;

    private WeatherPreferences() {
        preferences = ApplicationHolder.getInstance().getApplication().getSharedPreferences(
                "weather_preference", Context.MODE_PRIVATE);
    }

    public static WeatherPreferences getInstance() {
        if (instance == null) {
            synchronized (WeatherPreferences.class) {
                if (instance == null) {
                    instance = new WeatherPreferences();
                }
            }
        }
        return instance;
    }

    public int getServerWeatherAlerts() {
        // Reads 1 until something stores a different value.
        return preferences.getInt("key_server_weather_alerts", 1);
    }

    public void setServerWeatherAlerts(int flag) {
        preferences.edit().putInt("key_server_weather_alerts", flag).apply();
    }

    public String getRemindCity() {
        return preferences.getString("key_remind_city", "");
    }

    public void setRemindCity(String value) {
        preferences.edit().putString("key_remind_city", value).apply();
    }

    public int getTempRemindLimit() {
        return preferences.getInt("temp_remind_limit", 0);
    }

    public void setTempRemindLimit(int value) {
        preferences.edit().putInt("temp_remind_limit", value).apply();
    }

    public boolean isHasSetUnit() {
        return preferences.getBoolean("has_set_unit", false);
    }

    /**
     * Can only store true, and no method in this class clears the flag.
     */
    public void setHasSetUnit() {
        preferences.edit().putBoolean("has_set_unit", true).apply();
    }

    public boolean isNotificationSwitchOn() {
        // Reads true when never set.
        return preferences.getBoolean("notification_switch", true);
    }

    public void setNotificationSwitch(boolean sw) {
        preferences.edit().putBoolean("notification_switch", sw).apply();
    }

    public int getNotificationType() {
        // Reads 2 when never set.
        return preferences.getInt("notification_type", 2);
    }

    public void setNotificationType(int type) {
        preferences.edit().putInt("notification_type", type).apply();
    }

    public String getTempRemindLimitFor(String id) {
        // The id is put in front of the suffix, so id "abc" reads key "abctemp_remind_limit". The
        // value is kept as a string with default "0".
        return preferences.getString(id + "temp_remind_limit", "0");
    }

    public void setTempRemindLimitFor(String id, String value) {
        preferences.edit().putString(id + "temp_remind_limit", value).apply();
    }

    public int getMainIndex() {
        return preferences.getInt("main_index", 0);
    }

    public void setMainIndex(int mainIndex) {
        // CityManager receives the raw index, but the stored value is clamped, so -1 is saved as
        // 0. CityManager is updated before the preference is written.
        CityManager.getInstance().setSelectedIndex(mainIndex);
        preferences.edit().putInt("main_index", Math.max(0, mainIndex)).apply();
    }

    public int getMainTheme() {
        return preferences.getInt("main_theme", 0);
    }

    public boolean isUseEnglish() {
        return preferences.getBoolean("key_is_use_english", false);
    }

    public void setUseEnglish(boolean isUseEnglish) {
        preferences.edit().putBoolean("key_is_use_english", isUseEnglish).apply();
    }

    public boolean isLocationFail() {
        return preferences.getBoolean("location_fail", false);
    }

    public void setLocationFail(boolean isLocationFail) {
        preferences.edit().putBoolean("location_fail", isLocationFail).apply();
    }

    public long getLastShowAlert(String weatherId) {
        // 0 means no time was recorded for this weather id.
        return preferences.getLong(weatherId + "last_show_alert", 0);
    }

    public void setLastShowAlert(String weatherId, long t) {
        preferences.edit().putLong(weatherId + "last_show_alert", t).apply();
    }

    public long getLastCloseAlert(String weatherId) {
        return preferences.getLong(weatherId + "last_close_alert", 0);
    }

    public void setLastCloseAlert(String weatherId, long t) {
        preferences.edit().putLong(weatherId + "last_close_alert", t).apply();
    }

    public int getWidgetStyle() {
        return preferences.getInt("widget_style", 0);
    }

    public void setWidgetStyle(int widgetStyle) {
        preferences.edit().putInt("widget_style", widgetStyle).apply();
    }

    public int getIntValue(String key) {
        // "unit_time" defaults to -1 and every other key to 0. A never-set time unit can therefore
        // be told apart from a stored 0.
        int defaultValue;
        switch (key) {
            case "unit_time":
                defaultValue = -1;
                break;
            default:
                defaultValue = 0;
                break;
        }
        return preferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isWidgetBg(String weatherId) {
        // Defaults to true. The toggle reads the current value with this default and writes its
        // inverse, so the first toggle stores false.
        return preferences.getBoolean("widget_bg" + weatherId, true);
    }

    public void toggleWidgetBg(String weatherId) {
        preferences.edit().putBoolean("widget_bg" + weatherId, !isWidgetBg(weatherId)).apply();
    }

    public String getUsedCity() {
        return preferences.getString("used_city", "");
    }

    public void setUsedCity(String key) {
        preferences.edit().putString("used_city", key).apply();
    }

    public int getVersion() {
        return preferences.getInt("version", 0);
    }

    public void setVersion(int version) {
        preferences.edit().putInt("version", version).apply();
    }

    public boolean getFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setFlag(String key, boolean flag) {
        preferences.edit().putBoolean(key, flag).apply();
    }

    public int getDailyPushHours() {
        // -1 means no hour has been chosen yet.
        return preferences.getInt("daily_push_hours", -1);
    }

    public void setDailyPushHours(int dailyPushHours) {
        preferences.edit().putInt("daily_push_hours", dailyPushHours).apply();
    }

    public int getDailyPushMinutes() {
        // -1 means no minute has been chosen yet. Reads and writes must keep the key spelled
        // exactly "daily_push_minuts", or values stored earlier would not be found.
        return preferences.getInt("daily_push_minuts", -1);
    }

    public void setDailyPushMinutes(int dailyPushMinutes) {
        preferences.edit().putInt("daily_push_minuts", dailyPushMinutes).apply();
    }

    public String getDailyPushCityKey() {
        return preferences.getString("key_daily_push_city_key", "");
    }

    public void setDailyPushCityKey(String cityKey) {
        preferences.edit().putString("key_daily_push_city_key", cityKey).apply();
    }

    public String getIndicesSort() {
        // The default order string is returned when nothing is stored. It is saved and returned as
        // one unparsed string.
        return preferences.getString("key_indices_sort", "26.-3.25.2.3.6.39.43");
    }

    public void setIndicesSort(String indices) {
        preferences.edit().putString("key_indices_sort", indices).apply();
    }

    public int getMainWeatherSortIndex(int weatherCode) {
        // A stored index for this code wins. Otherwise the code's WeatherCodeMapper position is
        // used: under ThemeType 2, code 200 defaults to 1 and an unregistered code defaults to 0.
        return preferences.getInt("key_main_weather_sort_index_" + weatherCode, WeatherCodeMapper.getIndex(weatherCode));
    }

    public void setMainWeatherSortIndex(int weatherCode, int index) {
        preferences.edit().putInt("key_main_weather_sort_index_" + weatherCode, index).apply();
    }

}
