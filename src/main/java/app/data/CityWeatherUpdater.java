/*
 * Refreshes the daily push city's weather shortly before its push time through a chain of cache
 * loads, each one started by the EventBus handler for the previous result. requestWeather loads
 * current weather; that result starts daily weather and air quality, daily starts hourly, hourly
 * starts indices and indices starts alerts, and the alert result ends the run by clearing the
 * requesting flag. Each handler acts only on results that carry this class's tag and match
 * currentCity, and registerBus must be called before any result can reach them. A result replaces
 * the city's field unless it is marked selected and the city already holds data in the current
 * language.
 */
package app.data;

import android.text.TextUtils;

import app.cache.model.AirQualityResult;
import app.cache.model.AlertResult;
import app.cache.model.CurrentWeatherResult;
import app.cache.model.DailyWeatherResult;
import app.cache.model.HourlyWeatherResult;
import app.cache.model.IndicesResult;
import app.cache.model.LocationResult;
import app.weather.cache.WeatherCache;
import app.weather.push.PushDialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.LogUtils;

public class CityWeatherUpdater {
    /**
     * Passed as the description of every load here, so the handlers can tell results of this
     * class's requests from others on the bus.
     */
    private static final String tag = "c";
    private static volatile CityWeatherUpdater instance;

    /**
     * Set by requestWeather and updated in place by the handlers; once a later request replaces
     * it, results for the previous city fail the isSameCity check.
     */
    private City currentCity;

    /**
     * Blocks a new run while one is active; only the alert handler clears it.
     */
    private boolean requesting = false;
    private long requestStartTime = 0;

    public static CityWeatherUpdater getInstance() {
        if (instance == null) {
            synchronized (CityWeatherUpdater.class) {
                if (instance == null) {
                    instance = new CityWeatherUpdater();
                }
            }
        }
        return instance;
    }

    public void checkPushTime() {
        City findCurrentCity = PushDialogManager.findCurrentCity();
        // The city's ISO time value is passed as the zone for formatting the current HH:mm; with
        // no city, null is passed.
        String timeZoneId = findCurrentCity == null ? null : findCurrentCity.getIso8601Time();
        String format = DateTimeUtils.formatDateInZone(System.currentTimeMillis(), "HH:mm", timeZoneId);
        LogUtils.log("SampleLog", "每日推送城市 当前时间 = " + format);
        PushDialogManager.onMinuteTick(format, findCurrentCity);
        int hours = WeatherPreferences.getInstance().getDailyPushHours();
        int minutes = WeatherPreferences.getInstance().getDailyPushMinutes();
        // the weather is refreshed ten minutes before the daily push time
        String refreshTime = "Invalid";
        // An unset hour or minute of -1, as CityManager.removeCity writes, keeps "Invalid", which
        // never equals an HH:mm string, so no refresh starts. Example: a push at 07:30 gives
        // 07:20.
        if (hours == -1 || minutes == -1) {
        } else if (minutes >= 10) {
            int refreshMinutes = minutes - 10;
            refreshTime = (hours < 10 ? "0" + hours : String.valueOf(hours)) + ":"
                    + (refreshMinutes < 10 ? "0" + refreshMinutes : String.valueOf(refreshMinutes));
        } else {
            // Minutes below 10 borrow an hour: a push at 08:05 gives 07:55 and one at 11:05 gives
            // 10:55, and hours 1 to 10 get a leading zero after one is subtracted.
            int tempMinutes = minutes + 50;
            String minuteText = String.valueOf(tempMinutes);
            if (hours > 0 && hours <= 10) {
                refreshTime = "0" + (hours - 1);
            } else if (hours > 10) {
                refreshTime = String.valueOf(hours - 1);
            } else {
                minuteText = "00";
                refreshTime = minuteText;
            }
            refreshTime = refreshTime + ":" + minuteText;
        }
        LogUtils.log("SampleLog", "Time = " + format + " RefreshTime = " + refreshTime);
        // A run starts only when the formatted current minute equals refreshTime exactly.
        if (format.equals(refreshTime)) {
            requestWeather();
        }
    }

    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void requestWeather() {
        currentCity = PushDialogManager.findCurrentCity();
        String cityKey = currentCity == null ? null : currentCity.getCityKey();
        // The "location" key and an empty key are skipped, as is any call while a run is active.
        if (!requesting && currentCity != null && !TextUtils.isEmpty(cityKey) && !"location".equals(cityKey)) {
            requesting = true;
            requestStartTime = System.currentTimeMillis();
            WeatherCache.loadCurrentWeather(currentCity, false, tag);
        }
    }

    @Subscribe
    public void onEvent(AirQualityResult airQualityResult) {
        if (tag.equals(airQualityResult.getDescription()) && WeatherUtils.isSameCity(currentCity, airQualityResult.getCity())) {
            AirQuality airQuality = currentCity.getAirQuality();
            // A selected result is ignored only when the kept air quality loaded successfully and
            // is in the current language.
            if (airQualityResult.isSelected() && airQuality != null && airQuality.isLoadSuccessful() && WeatherUtils.isCurrentLanguage(airQuality.getLanguage())) {
                return;
            }
            currentCity.setAirQuality(airQualityResult.getAirQuality());
        }
    }

    @Subscribe
    public void onEvent(LocationResult locationResult) {
        if (tag.equals(locationResult.getDescription()) && WeatherUtils.isSameCity(currentCity, locationResult.getCity())) {
            // A result of the lookup by location ends this path without loading air quality again.
            if (locationResult.isEnabled()) {
                return;
            }
            // This load passes true as its third flag, unlike the false used after the current
            // weather result.
            WeatherCache.loadAirQuality(currentCity, false, true, tag);
        }
    }

    @Subscribe
    public void onEvent(AlertResult alertResult) {
        if (tag.equals(alertResult.getDescription()) && WeatherUtils.isSameCity(currentCity, alertResult.getCity())) {
            if (!alertResult.isSelected() || com.lb.library.ListUtils.getSize(currentCity.getAlerts()) == 0 || !WeatherUtils.isCurrentLanguage(currentCity.getAlerts().get(0).getLanguage())) {
                currentCity.setAlerts(alertResult.alerts);
            }
            // Reaching this handler ends the run whatever the alert data was; the log records the
            // milliseconds since requestWeather.
            requesting = false;
            long requestTime = System.currentTimeMillis() - requestStartTime;
            LogUtils.log("SampleLog", "每日推送城市 = " + WeatherUtils.getCityDisplayName(currentCity) + " 数据下载完成 时间 = " + requestTime);
        }
    }

    @Subscribe
    public void onEvent(CurrentWeatherResult result) {
        if (tag.equals(result.getDescription()) && WeatherUtils.isSameCity(currentCity, result.getCity())) {
            if (!result.isSelected()
                    || currentCity.getCurrentWeather() == null
                    || !WeatherUtils.isCurrentLanguage(currentCity.getCurrentWeather().getLanguage())) {
                currentCity.setCurrentWeather(result.currentWeather);
            }
            // Current weather fans out into two loads: the daily branch continues the chain, and
            // the air quality branch only updates the city.
            WeatherCache.loadDaysWeather(currentCity, false, tag);
            WeatherCache.loadAirQuality(currentCity, false, false, tag);
        }
    }

    @Subscribe
    public void onEvent(DailyWeatherResult dailyResult) {
        if (tag.equals(dailyResult.getDescription()) && WeatherUtils.isSameCity(currentCity, dailyResult.getCity())) {
            if (!dailyResult.isSelected()
                    || com.lb.library.ListUtils.getSize(currentCity.getM10DayWeather()) == 0
                    || !WeatherUtils.isCurrentLanguage(currentCity.getM10DayWeather().get(0).getLanguage())) {
                currentCity.setM10DayWeather(dailyResult.dailyWeathers);
            }
            // The hourly load is the next link; its handler goes on to indices.
            WeatherCache.loadHoursWeather(currentCity, false, tag);
        }
    }

    @Subscribe
    public void onEvent(HourlyWeatherResult hourlyResult) {
        if (tag.equals(hourlyResult.getDescription()) && WeatherUtils.isSameCity(currentCity, hourlyResult.getCity())) {
            if (!hourlyResult.isSelected()
                    || com.lb.library.ListUtils.getSize(currentCity.getM24HoursWeather()) == 0
                    || !WeatherUtils.isCurrentLanguage(currentCity.getM24HoursWeather().get(0).getLanguage())) {
                currentCity.setM24HoursWeather(hourlyResult.hourlyWeathers);
            }
            WeatherCache.loadIndices(currentCity, false, tag);
        }
    }

    @Subscribe
    public void onEvent(IndicesResult indicesResult) {
        if (tag.equals(indicesResult.getDescription()) && WeatherUtils.isSameCity(currentCity, indicesResult.getCity())) {
            if (!indicesResult.isSelected() || com.lb.library.ListUtils.getSize(currentCity.getIndices()) == 0 || !WeatherUtils.isCurrentLanguage(currentCity.getIndices().get(0).getLanguage())) {
                currentCity.setIndices(indicesResult.indices);
            }
            // The alert load is the last link, and its result clears the requesting flag.
            WeatherCache.loadAlerts(currentCity, false, tag);
        }
    }

}
