/*
 * Tests LocationHelper at both ends. Cached or live fixes from the shadowed LocationManager must
 * become a latitude,longitude TextResult on the EventBus. A posted position must be resolved
 * through the local WeatherServer into a location City saved first in CityManager and
 * CityDatabase. The test subscribes to the bus and records positions apart from CityOnlyResult and
 * GpsFailResult events; await polls those events while idling the main looper. setUp resets the
 * helper singleton by reflection, initialises the singletons, starts the server and wipes the
 * saved cities, and tearDown removes the registrations and wipes them again.
 */
package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.cache.city.CityDatabase;
import app.cache.model.CityOnlyResult;
import app.cache.model.TextResult;
import app.data.CityManager;
import app.weather.core.data.event.GpsFailResult;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.City;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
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

    /**
     * Receives the CityOnlyResult and GpsFailResult events. await takes events out of this list,
     * so each event can satisfy only one wait.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Holds only the text of each TextResult, so the tests compare plain latitude,longitude
     * strings.
     */
    private final List<String> positions = new ArrayList<>();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // the helper keeps the location manager of the application it was made with: one per test
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new helper bound to this test's
        // application.
        instance.set(null, null);
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // With no retries, a failing request is reported after a single attempt.
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication()).setClient(new OkHttpClient()).setRetryCount(0);
        try {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        } catch (BindException e) {
            // another run's stand-in already serves the port
        }
        wipeCities();
        EventBus.getDefault().register(this);
        // The helper is registered so that a TextResult posted on the bus reaches it and starts
        // the city lookup.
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
        // The bus is process-wide, so both registrations are removed to keep this test's
        // subscribers from receiving the next test's events.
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

    @Subscribe
    public void onEvent(TextResult result) {
        positions.add(result.getText());
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Starts locating with both providers on and permitted, after the cached fixes given. */
    private ShadowLocationManager locate(Location gps, Location network) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        LocationHelper.getInstance().startLocating(Robolectric.buildActivity(SettingActivity.class).get());
        return manager;
    }

    @Test
    public void aCachedGpsFixIsPostedAndEndsTheLocate() {
        ShadowLocationManager manager = locate(fix(LocationManager.GPS_PROVIDER, 35.6, 139.7), null);
        // Advancing 20 seconds of main-looper time runs any timeouts the helper scheduled.
        // Afterwards one position must have been posted and no update listener may remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("35.6,139.7"), positions);
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aCachedNetworkFixIsPostedAndGpsStopsAtTheLimit() {
        ShadowLocationManager manager = locate(null, fix(LocationManager.NETWORK_PROVIDER, 48.9, 2.3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Only the network fix is cached, so its position must be posted, and once the time limit
        // passes the GPS listener must be gone.
        assertEquals(List.of("48.9,2.3"), positions);
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aNetworkFixAfterThreeSecondsIsNotFollowedByAFailure() {
        ShadowLocationManager manager = locate(null, null);
        // Four seconds pass with no fix before the network fix arrives. The remaining time must
        // add no second position and leave no listener registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        manager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.5, -0.1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("51.5,-0.1"), positions);
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    /**
     * Idles the main looper and scans the recorded events up to 500 times, 10 ms apart, about five
     * seconds. The first event of the requested type is removed and returned; removing it inside
     * the loop works only because the method returns straight after. On timeout fail throws, so
     * the final return is never reached.
     */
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

    /**
     * Keys come in the order the database returns them, and the assertions depend on that order
     * putting the location city first.
     */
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
        // London is saved first so the test can see the location city placed ahead of it.
        CityManager.getInstance().addCity(london);

        // Posting a position directly skips the location providers and goes straight to the
        // helper's city lookup.
        EventBus.getDefault().post(TextResult.create("35.6,139.7"));
        City tokyo = await(CityOnlyResult.class).getCity();
        assertEquals("city-tokyo", tokyo.getCityKey());
        assertTrue(tokyo.isLocation());
        assertEquals(List.of("city-tokyo", "city-london"), savedKeys());

        // Moved: the new location city takes the old one's place.
        EventBus.getDefault().post(TextResult.create("48.9,2.3"));
        // The new location city replaces Tokyo at index 0 instead of being added, so the list
        // stays two cities long.
        assertEquals("city-paris", await(CityOnlyResult.class).getCity().getCityKey());
        assertEquals(List.of("city-paris", "city-london"), savedKeys());
        assertTrue(CityManager.getInstance().getCities().get(0).isLocation());
    }

    @Test
    public void unreachableServiceFailsTheLocate() throws Exception {
        // The interceptor throws IOException on every call, so the lookup fails before any request
        // reaches the server.
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication()).setClient(new OkHttpClient.Builder()
                .addInterceptor(chain -> { throw new java.io.IOException("offline"); }).build());
        EventBus.getDefault().post(TextResult.create("35.6,139.7"));
        await(GpsFailResult.class);
        // A failure posts both a GpsFailResult and a CityOnlyResult with a null city, and nothing
        // is saved.
        assertNull(await(CityOnlyResult.class).getCity());
        assertTrue(CityManager.getInstance().getCities().isEmpty());
    }
}
