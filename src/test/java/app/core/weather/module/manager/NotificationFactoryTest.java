/*
 * Builds a notification for a hand-made selected city and checks what NotificationFactory puts in
 * it for notification types 2 and 3. The city has current weather and five days from yesterday to
 * three days ahead, with daytime phrases Day-1 to Day3 and 40% precipitation, so the phrases show
 * which days the factory picks. CityManager supplies the selected city and WeatherPreferences the
 * type; a NotificationService built by Robolectric is the context passed to the factory.
 */
package app.core.weather.module.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;

import app.data.CityManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationFactoryTest {

    @Test
    public void notificationShowsTheSelectedCityInTheChosenStyle() {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        City city = new City();
        city.setCityKey("city-test");
        city.setLocalizedCityName("Testville");
        CurrentWeather current = new CurrentWeather();
        // The title is expected to start with the city name, two spaces and 21, so 21.4 shows as
        // 21 there.
        current.setTemperature(21.4);
        current.setWeatherIcon(1);
        current.setWeatherPhrase("Sunny");
        city.setCurrentWeather(current);
        // yesterday to three days ahead; the notification starts at today
        List<OneDayWeather> days = new ArrayList<>();
        for (int i = -1; i <= 3; i++) {
            OneDayWeather day = new OneDayWeather();
            // Whole-day offsets from now, so i = 0 is always today; the ISO time string is the
            // same for every day.
            day.setDate(System.currentTimeMillis() + i * 24L * 3600 * 1000);
            day.setIso8601Time("2026-01-01T07:00:00+00:00");
            DayNightWeather daytime = new DayNightWeather(true);
            daytime.setWeatherPhrase("Day" + i);
            daytime.setPrecipitationProbability(40);
            day.setDaytimeWeather(daytime);
            days.add(day);
        }
        city.setM10DayWeather(days);
        // The singleton list is emptied so this city is the only one, at index 0.
        CityManager.getInstance().getCities().clear();
        CityManager.getInstance().addCity(city);
        CityManager.getInstance().setSelectedIndex(0);
        NotificationService service = Robolectric.buildService(NotificationService.class).get();

        // type 2, the default: today's forecast
        WeatherPreferences.getInstance().setNotificationType(2);
        Notification notification = NotificationFactory.getInstance().createNotification(service);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Testville  21"));
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Today's phrase comes first and its precipitation last, joined by middle dots; the part
        // between is not checked.
        assertTrue(text, text.startsWith("Day0 · ") && text.endsWith(" · 40%"));
        // Type 2 builds an ongoing notification.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        WeatherPreferences.getInstance().setNotificationType(3);
        notification = NotificationFactory.getInstance().createNotification(service);
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        String[] phrases = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // The phrase is the last space-separated word of each line, so Day0, Day1, Day2 means
            // type 3 shows three lines from today and skips yesterday.
            phrases[i] = lines[i].toString().substring(lines[i].toString().lastIndexOf(' ') + 1);
        }
        assertArrayEquals(new String[]{"Day0", "Day1", "Day2"}, phrases);
    }
}
