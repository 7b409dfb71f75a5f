package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import accurate.local.weather.forecast.channel.R;
import app.cache.model.DailyWeatherResult;
import app.weather.fragment.DayWeatherFragment;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.WeatherJsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaysWeatherActivityTest {

    /**
     * The server is started and stopped around every test, so a taken port fails setUp with a
     * BindException.
     */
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

    private static City city(String key) throws Exception {
        City city = new City();
        city.setCityKey(key);
        city.setLocalizedCityName(key);
        // The request runs synchronously on the test thread, and whatever it returns is parsed
        // straight into the city's daily list.
        city.setM10DayWeather(WeatherJsonParser.parseDailyWeather(HttpManager.getInstance().get(RuntimeEnvironment.getApplication()
                .getString(R.string.weather_api_url) + "forecasts/daily/" + key + "?language=en")));
        return city;
    }

    @Test
    public void opensTheTappedDayOfAStaleListAndKeepsToItsCity() throws Exception {
        // a list loaded yesterday still starts with yesterday; the caller's index counts it
        City london = city("city-london");
        List<OneDayWeather> days = london.getM10DayWeather();
        OneDayWeather yesterday = new OneDayWeather();
        // One day is 24 × 3600 × 1000 = 86,400,000 ms. Every other field is copied from the first
        // day, so the added entry differs only in its date.
        yesterday.setDate(days.get(0).getDate() - 24 * 3600 * 1000L);
        yesterday.setIso8601Time(days.get(0).getIso8601Time());
        yesterday.setDaytimeWeather(days.get(0).getDaytimeWeather());
        yesterday.setEveningWeather(days.get(0).getEveningWeather());
        days.add(0, yesterday);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaysWeatherActivity.class);
        intent.putExtra("city_param", london);
        intent.putExtra("index_param", 2);
        DaysWeatherActivity activity = Robolectric.buildActivity(DaysWeatherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.days_weather_view_pager);

        // Before the extra day, the tapped day sat at index 1, and index 2 only reaches it because
        // the stale day was counted. Item 1 shows the pager drops the stale day and still lands on
        // the tapped one.
        assertEquals(1, pager.getCurrentItem());
        PagerAdapter adapter = pager.getAdapter();
        City tokyo = city("city-tokyo");
        // The result posted is for Tokyo, not the London city the screen was opened for;
        // assertSame then requires the pager to keep its adapter.
        EventBus.getDefault().post(DailyWeatherResult.create(tokyo, false, tokyo.getM10DayWeather()));
        // idle runs whatever the post queued on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(adapter, pager.getAdapter());

        // a day page without weather shows empty lists
        DayWeatherFragment empty = DayWeatherFragment.newInstance(null, false, 0);
        // commitNow into android.R.id.content creates the fragment's view immediately, so getView
        // is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, empty).commitNow();
        assertEquals(0, ((RecyclerView) empty.getView().findViewById(R.id.day_recycler)).getAdapter().getItemCount());
    }
}
