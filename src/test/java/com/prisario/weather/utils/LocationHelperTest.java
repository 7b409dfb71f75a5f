package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.cache.city.CityDatabase;
import app.cache.model.CityOnlyResult;
import app.cache.model.TextResult;
import app.data.CityManager;
import app.weather.core.data.event.GpsFailResult;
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

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

/**
 * A position found by the device becomes the location city, first in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

    private final List<Object> events = new ArrayList<>();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication()).setClient(new OkHttpClient()).setRetryCount(0);
        try {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        } catch (BindException e) {
            // another run's stand-in already serves the port
        }
        wipeCities();
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(LocationHelper.getInstance());
    }

    /** The city store outlives a test in this process: start and end with none saved. */
    static void wipeCities() {
        // waits for a start-up load still running
        CityManager.getInstance().loadCitiesIfEmpty();
        for (City city : CityDatabase.getInstance().getAllCities()) {
            CityDatabase.getInstance().deleteCity(city);
        }
        CityManager.getInstance().getCities().clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(LocationHelper.getInstance());
        wipeCities();
        if (server != null) {
            server.stop();
        }
    }

    @Subscribe
    public void onEvent(CityOnlyResult result) {
        events.add(result);
    }

    @Subscribe
    public void onEvent(GpsFailResult result) {
        events.add(result);
    }

    private <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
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

    private static List<String> savedKeys() {
        List<String> keys = new ArrayList<>();
        for (City city : app.cache.city.CityDatabase.getInstance().getAllCities()) {
            keys.add(city.getCityKey());
        }
        return keys;
    }

    @Test
    public void positionBecomesTheLocationCityAtTheTop() throws Exception {
        City london = new City();
        london.setCityKey("city-london");
        CityManager.getInstance().addCity(london);

        EventBus.getDefault().post(TextResult.create("35.6,139.7"));
        City tokyo = await(CityOnlyResult.class).getCity();
        assertEquals("city-tokyo", tokyo.getCityKey());
        assertTrue(tokyo.isLocation());
        assertEquals(List.of("city-tokyo", "city-london"), savedKeys());

        // Moved: the new location city takes the old one's place.
        EventBus.getDefault().post(TextResult.create("48.9,2.3"));
        assertEquals("city-paris", await(CityOnlyResult.class).getCity().getCityKey());
        assertEquals(List.of("city-paris", "city-london"), savedKeys());
        assertTrue(CityManager.getInstance().getCities().get(0).isLocation());
    }

    @Test
    public void unreachableServiceFailsTheLocate() throws Exception {
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication()).setClient(new OkHttpClient.Builder()
                .addInterceptor(chain -> { throw new java.io.IOException("offline"); }).build());
        EventBus.getDefault().post(TextResult.create("35.6,139.7"));
        await(GpsFailResult.class);
        assertNull(await(CityOnlyResult.class).getCity());
        assertTrue(CityManager.getInstance().getCities().isEmpty());
    }
}
