/*
 * Builds the single ongoing, low-priority weather notification for a Service from the selected
 * city's data. createNotification first registers the quiet channel on Android O and later and
 * sets the common builder flags. It then takes the city from CityManager, fills it from the disk
 * cache when it has no current weather yet, and falls back to a placeholder text while weather is
 * still missing. Otherwise the title shows the city name and temperature, and the notification
 * type preference picks either a one-line body or an inbox list. The factory is a lazily created
 * singleton with no state of its own.
 */
package app.core.weather.module.manager;

import accurate.local.weather.forecast.channel.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.data.CityManager;
import app.data.WeatherIconMapper;
import app.data.WeatherIntents;
import app.weather.cache.WeatherCache;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ListUtils;

import java.util.List;

/**
 * Builds the ongoing notification of NotificationService for the selected city. The pref
 * notification_type picks what it shows: 0 current weather, 1 hourly weather, 3 three days, any
 * other value (2 is the default) today's forecast.
 */
public class NotificationFactory {
    /**
     * The channel created here and the builder both use this id; changing it makes the system
     * register a new channel with fresh user settings.
     */
    public static final String CHANNEL_ID = "weather_notification";
    /**
     * Upper bound on hourly lines: indices from the current hour index up to, but not including,
     * that index + 5, capped at the list size.
     */
    private static final int HOURS_COUNT = 5;
    /**
     * Upper bound on daily lines, counted from today's entry.
     */
    private static final int DAYS_COUNT = 3;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile NotificationFactory instance;

    private NotificationFactory() {
    }

    public static NotificationFactory getInstance() {
        if (instance == null) {
            synchronized (NotificationFactory.class) {
                if (instance == null) {
                    instance = new NotificationFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the whole notification on every call from current data; nothing from an earlier
     * call is reused.
     */
    public Notification createNotification(Service service) {
        // Quiet channel: the notification is replaced often and must not sound each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.notification), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Calling this again with an existing id is harmless: the system keeps the channel
                // and its user settings.
                manager.createNotificationChannel(channel);
            }
        }
        // Ongoing, alert-once and low priority keep repeated updates silent and stop the user from
        // swiping the notification away; a tap opens the launcher pending intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(WeatherIntents.launcherPendingIntent(service));

        City city = CityManager.getInstance().getSelectedCity();
        // The service may run before any screen has read the disk cache.
        if (city != null && city.getCurrentWeather() == null) {
            WeatherCache.loadFromCache(city);
        }
        // A null city, or a city still without current weather after the cache read, gets a
        // waiting text and neither a large icon nor a style.
        CurrentWeather current = city == null ? null : city.getCurrentWeather();
        if (current == null) {
            builder.setContentTitle(city != null ? city.getLocalizedCityName() : service.getString(R.string.app_name));
            builder.setContentText(service.getString(R.string.getting_your_weather_data));
            return builder.build();
        }
        WeatherUnits units = WeatherUnits.getInstance();
        // The large icon comes from the weather icon code; unknown codes get the cloudy fallback
        // drawable from WeatherIconMapper.
        builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), WeatherIconMapper.getWeatherIconRes(current.getWeatherIcon())));
        // The title is the city name, two spaces, then the temperature formatted with the flag set
        // to true.
        builder.setContentTitle(city.getLocalizedCityName() + "  " + units.formatTemperature(current.getTemperature(), true));
        switch (WeatherPreferences.getInstance().getNotificationType()) {
            case 0:
                // Type 0: phrase, feels-like temperature and humidity on one line, joined by
                // middle dots.
                builder.setContentText(current.getWeatherPhrase() + " · " + service.getString(R.string.feel_temperature_2) + " "
                        + units.formatTemperature(current.getFeelTemperature(), true) + " · " + service.getString(R.string.humidity) + " "
                        + service.getString(R.string.percent_format, current.getRelativeHumidity()));
                break;
            case 1: {
                builder.setContentText(current.getWeatherPhrase());
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                List<OneHoursWeather> hours = city.getM24HoursWeather();
                // The window starts at the current hour; for example, start 3 with 24 hours lists
                // indices 3 to 7, while start 3 with only 5 hours lists indices 3 and 4.
                int start = CityManager.getInstance().getCurrentHourIndex(city);
                for (int i = start; i < Math.min(ListUtils.getSize(hours), start + HOURS_COUNT); i++) {
                    OneHoursWeather hour = hours.get(i);
                    style.addLine(DateTimeUtils.formatTimeAmPm(hour.getDate(), hour.getIso8601Time(), true, true) + "  "
                            + units.formatTemperature(hour.getTemperature(), false) + "  " + hour.getWeatherPhrase());
                }
                builder.setStyle(style);
                break;
            }
            case 3: {
                builder.setContentText(current.getWeatherPhrase());
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                List<OneDayWeather> days = city.getM10DayWeather();
                OneDayWeather today = CityManager.getInstance().findTodayWeather(days);
                // indexOf returns -1 when today is not in the list, and Math.max turns that into 0
                // so the lines start at the first day; for example, today at index 1 of 10 days
                // gives lines for days 1, 2 and 3.
                int start = Math.max(0, days == null ? 0 : days.indexOf(today));
                for (int i = start; i < Math.min(ListUtils.getSize(days), start + DAYS_COUNT); i++) {
                    OneDayWeather day = days.get(i);
                    style.addLine(DateTimeUtils.formatWeekdayInZone(day.getDate(), day.getIso8601Time()) + "  "
                            + units.formatDayTemperature(day) + "  " + day.getDaytimeWeather().getWeatherPhrase());
                }
                builder.setStyle(style);
                break;
            }
            case 2:
            // Type 2 and any unknown value show today's daytime phrase, day temperature and
            // precipitation chance; without a today entry, only the current phrase.
            default: {
                OneDayWeather today = CityManager.getInstance().findTodayWeather(city.getM10DayWeather());
                if (today == null) {
                    builder.setContentText(current.getWeatherPhrase());
                } else {
                    builder.setContentText(today.getDaytimeWeather().getWeatherPhrase() + " · " + units.formatDayTemperature(today)
                            + " · " + service.getString(R.string.percent_format, today.getDaytimeWeather().getPrecipitationProbability()));
                }
                break;
            }
        }
        return builder.build();
    }
}
