/*
 * Exercises the hourly weather screen on two entry paths. In one, an intent action makes the
 * screen load the selected saved city's hours itself; in the other, an extras intent hands over a
 * city with its hours already parsed, plus the tapped hour. Both paths build the pager pages off
 * the main thread, so each test polls the adapter with waitForPages before asserting. setUp
 * initialises the application singletons and starts the local WeatherServer, and tearDown stops
 * it, so every request in a test goes to that server.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import accurate.local.weather.forecast.channel.R;
import app.data.CityManager;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HoursWeatherActivityTest {

    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        HttpManager.getInstance().init(application).setClient(new OkHttpClient()).setRetryCount(2);
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Picks the city-london entry from WeatherJsonParser.loadTopCities. It returns null if that
     * key is absent, which would make the tests fail with a NullPointerException.
     */
    private static City london() {
        for (City city : WeatherJsonParser.loadTopCities()) {
            if ("city-london".equals(city.getCityKey())) {
                return city;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
     * pages posted back to it are delivered. On timeout it returns quietly and leaves the count
     * assertion to fail.
     */
    private static void waitForPages(ViewPager pager) throws InterruptedException {
        for (int i = 0; i < 100 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void hourlyActionLoadsTheSelectedCityHoursIntoPages() throws Exception {
        // a saved city whose hours are not loaded yet
        City london = london();
        // CityManager is a process-wide singleton, so its list is cleared to make London the only
        // city, at index 0.
        CityManager.getInstance().getCities().clear();
        CityManager.getInstance().addCity(london);
        CityManager.getInstance().setSelectedIndex(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoursWeatherActivity.class);
        // With this action and no city extra, the screen has to find its city through
        // CityManager's selection.
        intent.setAction("com.prisario.weather.ACTION_HOURLY_WEATHER");
        HoursWeatherActivity activity = Robolectric.buildActivity(HoursWeatherActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // the city is looked up, its hours asked for and the pages built off the main thread
        waitForPages(pager);

        assertEquals(24, pager.getAdapter().getCount());
    }

    @Test
    public void opensOnTheTappedHourWhenThePagesAreBuiltBeforeTheFirstLayout() throws Exception {
        City london = london();
        // The hours are fetched before the activity exists, so the screen receives a city whose 24
        // entries are already filled.
        london.setM24HoursWeather(WeatherJsonParser.parseHourlyWeather(HttpManager.getInstance()
                .get(RuntimeEnvironment.getApplication().getString(R.string.weather_api_url) + "forecasts/hourly/city-london?language=en")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoursWeatherActivity.class);
        intent.putExtra("city_param", london);
        intent.putExtra("key_weather_index", 5);
        // Only create runs here, so the pages arrive before start, resume and the first layout.
        // The test checks that tapped hour 5 still becomes the current page in that order.
        ActivityController<HoursWeatherActivity> controller = Robolectric.buildActivity(HoursWeatherActivity.class, intent).create();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // the pages are built off the main thread and handed back before the screen is laid out
        waitForPages(pager);
        controller.start().resume().visible();
        // Lets the first layout and any posted work run before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, pager.getCurrentItem());
        assertEquals(24, pager.getAdapter().getCount());
    }
}
