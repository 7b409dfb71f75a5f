/*
 * Exercises WeatherCache's static loaders against a local WeatherServer on the port that
 * weather_api_url points to. The loaders answer asynchronously by posting result objects on the
 * default EventBus; the test subscribes itself, keeps only events delivered on the main thread,
 * and await drives the main looper until one of the wanted type shows up. Each result carries the
 * caller's tag, the City object passed in, and a selected flag, which these tests see set when the
 * answer came from the cache. Tests cover every loader, cache fallback once the server stops, air
 * quality by position, and filling a new City from the cache.
 */
package app.weather.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.cache.model.AirQualityResult;
import app.cache.model.AlertResult;
import app.cache.model.CityListHolder;
import app.cache.model.CityResult;
import app.cache.model.CurrentWeatherResult;
import app.cache.model.DailyWeatherResult;
import app.cache.model.HourlyWeatherResult;
import app.cache.model.IndicesResult;
import app.cache.model.LocationResult;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

/**
 * WeatherCache against the weather service stand-in on the port of weather_api_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherCacheTest {

    /**
     * Passed to every load and expected back as the result's description.
     */
    private static final String TAG = "test-tag";

    /**
     * Filled by the subscribers on the main thread and drained by await on the same thread.
     */
    private final List<Object> events = new ArrayList<>();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // as MyApplication sets it up
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication()).setClient(new OkHttpClient()).setRetryCount(2);
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        // Registered once the server is up; tearDown unregisters so later test instances do not
        // also get these events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop();
        }
    }

    // only events posted on the main thread count: their handlers touch views
    @Subscribe
    public void onEvent(CityResult result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            events.add(result);
        }
    }

    @Subscribe
    public void onEvent(CityListHolder holder) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            events.add(holder);
        }
    }

    /** Runs the main looper until an event of the type arrives. */
    private <T> T await(Class<T> type) throws InterruptedException {
        // Up to 1000 rounds of idle plus a 10 ms sleep, about ten seconds, before failing; the
        // removal inside the for-each is followed at once by a return, so the iteration never goes
        // on after it.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return type.cast(event);
                }
            }
            Thread.sleep(10);
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static City city(String key) {
        City city = new City();
        city.setCityKey(key);
        return city;
    }

    /**
     * The result must carry the very City passed to the loader, hence the identity check.
     */
    private static <T extends CityResult> T checked(T result, City city, boolean selected) {
        assertEquals(TAG, result.getDescription());
        assertEquals(selected, result.isSelected());
        assertTrue(result.getCity() == city);
        return result;
    }

    @Test
    public void eachLoadPostsTheParsedDataWithTheCallersTag() throws Exception {
        WeatherCache.loadTopCities();
        City london = null;
        // The last city with the london key wins; london stays null if there is none.
        for (City c : await(CityListHolder.class).cities) {
            london = "city-london".equals(c.getCityKey()) ? c : london;
        }
        assertEquals("London", london.getEnCityName());

        WeatherCache.loadCurrentWeather(london, true, TAG);
        // A NaN temperature would mean no temperature was parsed.
        assertFalse(Double.isNaN(checked(await(CurrentWeatherResult.class), london, false).currentWeather.getTemperature()));
        WeatherCache.loadHoursWeather(london, true, TAG);
        // The server answers with 24 hourly entries here and 10 daily ones next.
        assertEquals(24, checked(await(HourlyWeatherResult.class), london, false).hourlyWeathers.size());
        WeatherCache.loadDaysWeather(london, true, TAG);
        assertEquals(10, checked(await(DailyWeatherResult.class), london, false).dailyWeathers.size());
        // A daily load records its update time for the city in UpdateTimeStore.
        assertTrue(UpdateTimeStore.getInstance().getDaysWeatherUpdateTime(london) > 0);
        // London gets air quality with the position flag off, which the Yokohama test shows is
        // needed only without a station.
        WeatherCache.loadAirQuality(london, true, false, TAG);
        assertTrue(checked(await(AirQualityResult.class), london, false).getAirQuality().getAqi() > 0);
        assertTrue(UpdateTimeStore.getInstance().getAqiUpdateTime(london) > 0);
        WeatherCache.loadIndices(london, true, TAG);
        assertTrue(checked(await(IndicesResult.class), london, false).indices.size() >= 40);
        WeatherCache.loadAlerts(london, true, TAG);
        assertNotNull(checked(await(AlertResult.class), london, false).alerts);
    }

    @Test
    public void cachedDataIsServedSelectedWhenTheServiceIsDown() throws Exception {
        City tokyo = city("city-tokyo");
        WeatherCache.loadCurrentWeather(tokyo, true, TAG);
        // A forced load from the server is posted with selected false.
        double temperature = checked(await(CurrentWeatherResult.class), tokyo, false).currentWeather.getTemperature();
        // not forced: the fresh cached answer, selected
        WeatherCache.loadCurrentWeather(tokyo, false, TAG);
        assertEquals(temperature, checked(await(CurrentWeatherResult.class), tokyo, true).currentWeather.getTemperature(), 0);
        WeatherCache.loadAlerts(tokyo, true, TAG);
        // Fills the alerts cache while the server is up, so the null later comes from the failed
        // load, not from an empty cache.
        await(AlertResult.class);

        server.stop();
        // Nulled so tearDown does not stop it twice; every later load fails at the network.
        server = null;
        WeatherCache.loadCurrentWeather(tokyo, true, TAG);
        // A forced load that fails falls back to the cached current weather and marks it selected.
        assertEquals(temperature, checked(await(CurrentWeatherResult.class), tokyo, true).currentWeather.getTemperature(), 0);
        // failed alerts are null, never the cached ones
        WeatherCache.loadAlerts(tokyo, true, TAG);
        assertNull(checked(await(AlertResult.class), tokyo, true).alerts);
    }

    @Test
    public void airQualityWithoutStationAsksForThePosition() throws Exception {
        City yokohama = city("city-yokohama");
        yokohama.setLatitude(35.4437);
        yokohama.setLongitude(139.638);
        WeatherCache.loadAirQuality(yokohama, true, false, TAG);
        // With the position flag off, a city without a station gets a LocationResult whose
        // isEnabled is false.
        assertFalse(checked(await(LocationResult.class), yokohama, false).isEnabled());
        // by position: the station of Tokyo nearby
        WeatherCache.loadAirQuality(yokohama, true, true, TAG);
        // With the flag on, the position finds a station whose name contains tokyo.
        assertTrue(checked(await(AirQualityResult.class), yokohama, false).getAirQuality().getStation().contains("tokyo"));

        City reykjavik = city("city-reykjavik");
        reykjavik.setLatitude(64.1466);
        reykjavik.setLongitude(-21.9426);
        WeatherCache.loadAirQuality(reykjavik, true, true, TAG);
        // Reykjavik gets a LocationResult even with the position flag on, and this one is enabled.
        assertTrue(checked(await(LocationResult.class), reykjavik, false).isEnabled());
    }

    @Test
    public void loadFromCacheFillsAFreshCity() throws Exception {
        City paris = city("city-paris");
        // Three forced loads fill the cache for city-paris.
        WeatherCache.loadCurrentWeather(paris, true, TAG);
        await(CurrentWeatherResult.class);
        WeatherCache.loadHoursWeather(paris, true, TAG);
        await(HourlyWeatherResult.class);
        WeatherCache.loadDaysWeather(paris, true, TAG);
        await(DailyWeatherResult.class);

        // A new City with the same key: the cache is found by key, not by object.
        City fresh = city("city-paris");
        WeatherCache.loadFromCache(fresh);
        assertNotNull(fresh.getCurrentWeather());
        assertFalse(fresh.getM24HoursWeather().isEmpty());
        assertFalse(fresh.getM10DayWeather().isEmpty());
        // Air quality was never loaded for Paris, so the new city gets none.
        assertNull(fresh.getAirQuality());
    }
}
