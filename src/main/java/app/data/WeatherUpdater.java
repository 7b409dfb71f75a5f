/*
 * Refreshes the selected city's weather on a fixed schedule and pushes the result to widgets and
 * notifications. Once register has run, MinuteTicker drives onTick, which starts a load at set
 * hours. loadWeather then starts a chain of cache requests whose results come back as EventBus
 * events. Each handler merges its data into the shared city field and starts the next request:
 * current weather, then hourly and air quality, then daily, indices and finally alerts. The
 * loading, requestTime, stale and city fields carry one load across those handlers, and the alert
 * handler ends the load and publishes the update.
 */
package app.data;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import app.cache.model.AirQualityResult;
import app.cache.model.AlertResult;
import app.cache.model.WeatherUpdatedEvent;
import app.cache.model.CurrentWeatherResult;
import app.cache.model.DailyWeatherResult;
import app.cache.model.HourlyWeatherResult;
import app.cache.model.IndicesResult;
import app.cache.model.LocationResult;
import app.cache.model.WeatherStatus;

import app.weather.cache.UpdateTimeStore;
import app.weather.cache.WeatherCache;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.MinuteTicker;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;
import com.lb.library.executor.DelayExecutor;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class WeatherUpdater implements MinuteTicker.TickListener {

    /**
     * Passed with every request and compared on each result, so results whose description differs
     * are ignored here.
     */
    private static final String TAG = "e";

    private static volatile WeatherUpdater instance;

    /**
     * Set in loadWeather and cleared only in the AlertResult handler, so a new load cannot start
     * until the alert step of the current chain reports back.
     */
    private boolean loading = false;
    private long requestTime = 0;
    /**
     * Computed once per load and passed unchanged to each request in the chain.
     */
    private boolean stale;
    /**
     * The city being refreshed. Every tagged handler drops results whose city does not match it.
     */
    private City city;
    private boolean enabled = false;

    public static WeatherUpdater getInstance() {
        if (instance == null) {
            synchronized (WeatherUpdater.class) {
                if (instance == null) {
                    instance = new WeatherUpdater();
                }
            }
        }
        return instance;
    }

    // Between 18:00 and 21:00, reminds at most once a day per city when tomorrow's
    // max or min temperature differs from today's by at least the configured limit + 4.
    private void notifyTemperatureChange() {
        if (DateTimeUtils.isInHourRange(18, 21)) {
            String timeFormat = "yyyyMMdd";
            int limit = WeatherPreferences.getInstance().getTempRemindLimit();
            // Holds the yyyyMMdd date of this city's last reminder, as written below. A match with
            // today means the city was already reminded today.
            String cityKey = WeatherPreferences.getInstance().getTempRemindLimitFor(city.getCityKey());
            String timeFormatted = DateTimeUtils.formatMillis(System.currentTimeMillis(), timeFormat);
            // A limit of 0 or less turns reminders off.
            if (limit > 0 && !cityKey.equals(timeFormatted)) {
                List<OneDayWeather> dailyWeather = city.getM10DayWeather();
                OneDayWeather todayWeather = CityManager.getInstance().findTodayWeather(dailyWeather);
                OneDayWeather tomorrowWeather = null;
                int indexOf = dailyWeather.indexOf(todayWeather);
                // Tomorrow exists only if today was found and is not the last entry in the list.
                if (todayWeather != null && indexOf >= 0 && indexOf + 1 < dailyWeather.size()) {
                    tomorrowWeather = dailyWeather.get(indexOf + 1);
                }

                if (todayWeather != null && tomorrowWeather != null) {
                    // For example, a limit of 2 gives a threshold of 6. A max of 20 today and 27
                    // tomorrow differ by 7, which meets it, and either max or min alone is enough.
                    int upOrDownLimit = 4 + limit;
                    if (Math.abs(todayWeather.getMaxTemperature() - tomorrowWeather.getMaxTemperature()) >= upOrDownLimit ||
                            Math.abs(todayWeather.getMinTemperature() - tomorrowWeather.getMinTemperature()) >= upOrDownLimit) {
                        // The date is saved before posting, so the same day never produces a
                        // second reminder for this city.
                        WeatherPreferences.getInstance().setTempRemindLimitFor(city.getCityKey(), timeFormatted);
                        TempNotifier.getInstance().showNotification(ApplicationHolder.getInstance().getApplication());
                    }
                }
            }
        }
    }

    @Override
    public void onTick() {
        // Runs on every tick, before the scheduled-time check.
        CityWeatherUpdater.getInstance().checkPushTime();

        City selectedCity = CityManager.getInstance().getSelectedCity();
        // Compares the clock in the selected city's own zone, so the six load times follow local
        // time there.
        String time = DateTimeUtils.formatDateInZone(System.currentTimeMillis(), "HH:mm", selectedCity == null ? null : selectedCity.getIso8601Time());
        LogUtils.log("DevLog","OnMinuteChange Time = " + time);
        switch (time) {
            case "06:00":
            case "09:00":
            case "12:00":
            case "15:00":
            case "18:00":
            case "21:00":
                loadWeather();
                break;
            case "00:00":
                WidgetUtils.refreshWidget();
                break;
            // Every other minute, the 4x3 widget gets a broadcast to redraw its clock without
            // reloading its bitmap.
            default:
                Intent intent = new Intent("com.prisario.weather.widget.REFRESH_TIME");
                intent.setComponent(new ComponentName(ApplicationHolder.getInstance().getApplication(), WidgetCustom4x3.class));
                intent.putExtra("key_reload_bitmap_enable", false);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ApplicationHolder.getInstance().getApplication().sendBroadcast(intent);
                break;
        }

    }


    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Must run before any load, otherwise ticks never arrive and no handler gets results. EventBus
     * throws if the same object is registered twice.
     */
    public void register() {
        EventBus.getDefault().register(this);
        MinuteTicker.getInstance().addListener(this);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void loadWeather() {
        City selectedCity = CityManager.getInstance().getSelectedCity();
        String cityKey = selectedCity == null ? null : selectedCity.getCityKey();
        // A load is refused while one is running, when no city is selected, or for an empty key or
        // the "location" key. A refused load leaves city alone, so the running chain's results
        // still match it.
        if (!loading && selectedCity != null && !TextUtils.isEmpty(cityKey) && !"location".equals(cityKey)) {
            city = selectedCity;
            loading = true;
            requestTime = System.currentTimeMillis();
            // Data older than one hour is treated as stale.
            stale = Math.abs(requestTime - UpdateTimeStore.getInstance().getWidgetUpdateTime()) > 1000L * 60 * 60;
            WeatherCache.loadCurrentWeather(city, stale, TAG);
        }
    }


    @Subscribe
    public void onEvent(AirQualityResult airQualityResult) {
        // Air quality ends its branch here and does not trigger a further request.
        if (!TAG.equals(airQualityResult.getDescription()) || !WeatherUtils.isSameCity(city, airQualityResult.getCity())) {
            return;
        }

        AirQuality quality = city.getAirQuality();
        // The result replaces the stored data unless it is selected and the stored data is
        // present, loaded successfully and in the current language. For example, a selected result
        // with stored English data under an English locale keeps the stored data.
        if (!airQualityResult.isSelected()
                || quality == null
                || !quality.isLoadSuccessful()
                || !WeatherUtils.isCurrentLanguage(quality.getLanguage())) {
            city.setAirQuality(airQualityResult.getAirQuality());
        }
    }

    @Subscribe
    public void onEvent(LocationResult locationResult) {
        if (!TAG.equals(locationResult.getDescription()) || !WeatherUtils.isSameCity(city, locationResult.getCity())) {
            return;
        }
        // A result with isEnabled true stops here. Otherwise air quality is requested again with
        // the third argument true.
        if (locationResult.isEnabled()) {
            return;
        }
        WeatherCache.loadAirQuality(city, stale, true, TAG);
    }

    @Subscribe
    public void onEvent(AlertResult alertResult) {
        if (!TAG.equals(alertResult.getDescription()) || !WeatherUtils.isSameCity(city, alertResult.getCity())) {
            return;
        }

        if (!alertResult.isSelected()
                || ListUtils.getSize(city.getAlerts()) == 0
                || !WeatherUtils.isCurrentLanguage(city.getAlerts().get(0).getLanguage())) {
            city.setAlerts(alertResult.alerts);
        }

        // Cleared before the completeness check, so the next scheduled tick can start a new load
        // whether or not this one is published.
        loading = false;
        long now = System.currentTimeMillis();
        LogUtils.log("DevLog","Focus City = " + WeatherUtils.getCityDisplayName(city) + " 数据下载完成 时间 = " + (now - requestTime));

        // Publishes only when the current, hourly and daily data are all present. Otherwise the
        // widget update time is left as it was, and the next load is computed as stale.
        if (city.getCurrentWeather() != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            UpdateTimeStore.getInstance().setWidgetUpdateTime(now);
            EventBus.getDefault().post(new WeatherUpdatedEvent(city));
            // Drops any pending delayed widget refresh, because the widget is refreshed right
            // away.
            DelayExecutor.cancel("key_widget_delay_refresh");
            WidgetUtils.refreshWidget();

            // Waits 2 seconds under a key before updating the ongoing notification and checking
            // for a temperature reminder. The reminder check reads the city field at that moment.
            DelayExecutor.executeDelayed("WeatherNotification", new Runnable() {
                @Override
                public void run() {
                    NotificationService.postNotificationUpdate();
                    WeatherUpdater.this.notifyTemperatureChange();
                }
            }, 2000);

            AlertNotifier.getInstance().refreshNotifications();
        }
    }

    @Subscribe
    public void onEvent(WeatherStatus weatherStatus) {
        WidgetUtils.refreshWidget();
        NotificationService.postNotificationUpdate();
    }

    @Subscribe
    public void onEvent(CurrentWeatherResult currentWeatherResult) {
        if (!TAG.equals(currentWeatherResult.getDescription()) || !WeatherUtils.isSameCity(city, currentWeatherResult.getCity())) {
            return;
        }
        if (!currentWeatherResult.isSelected() || city.getCurrentWeather() == null || !WeatherUtils.isCurrentLanguage(city.getCurrentWeather().getLanguage())) {
            // Uses the same keep-or-replace rule as the other handlers: selected data already held
            // in the current language is kept.
            city.setCurrentWeather(currentWeatherResult.currentWeather);
        }
        // Hourly continues the main chain, while the air-quality request runs on a side branch.
        WeatherCache.loadHoursWeather(city, stale, TAG);
        WeatherCache.loadAirQuality(city, stale, false, TAG);
    }

    @Subscribe
    public void onEvent(DailyWeatherResult dailyWeatherResult) {
        if (!TAG.equals(dailyWeatherResult.getDescription()) || !WeatherUtils.isSameCity(city, dailyWeatherResult.getCity())) {
            return;
        }
        if (!dailyWeatherResult.isSelected() || ListUtils.getSize(city.getM10DayWeather()) == 0 || !WeatherUtils.isCurrentLanguage(city.getM10DayWeather().get(0).getLanguage())) {
            city.setM10DayWeather(dailyWeatherResult.dailyWeathers);
        }
        // Indices are always requested with stale set to false, whatever this load computed.
        WeatherCache.loadIndices(city, false, TAG);
    }

    @Subscribe
    public void onEvent(HourlyWeatherResult hourlyWeatherResult) {
        if (!TAG.equals(hourlyWeatherResult.getDescription()) || !WeatherUtils.isSameCity(city, hourlyWeatherResult.getCity())) {
            return;
        }
        if (!hourlyWeatherResult.isSelected() || ListUtils.getSize(city.getM24HoursWeather()) == 0 || !WeatherUtils.isCurrentLanguage(city.getM24HoursWeather().get(0).getLanguage())) {
            city.setM24HoursWeather(hourlyWeatherResult.hourlyWeathers);
        }
        WeatherCache.loadDaysWeather(city, stale, TAG);
    }

    @Subscribe
    public void onEvent(IndicesResult indicesResult) {
        if (!TAG.equals(indicesResult.getDescription()) || !WeatherUtils.isSameCity(city, indicesResult.getCity())) {
            return;
        }
        if (!indicesResult.isSelected() || ListUtils.getSize(city.getIndices()) == 0 || !WeatherUtils.isCurrentLanguage(city.getIndices().get(0).getLanguage())) {
            city.setIndices(indicesResult.indices);
        }
        // Alerts are requested last, and their handler ends the load.
        WeatherCache.loadAlerts(city, stale, TAG);
    }
}
