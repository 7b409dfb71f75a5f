/*
 * Exercises the home-screen widgets end to end. setUp gives HttpManager a new OkHttpClient,
 * registers the test on the default EventBus, and fills CityManager with London and Paris, with
 * London selected. loadSelectedCity asks WeatherCache for the three kinds of weather and waits for
 * one CityResult event for each. The widgets are then created through Robolectric's
 * AppWidgetManager shadow and their views inspected. Only the first test starts the WeatherServer,
 * which tearDown stops. The other two tests check layout choice and city switching without loading
 * weather.
 */
package com.prisario.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import accurate.local.weather.forecast.channel.R;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.cache.model.CityResult;
import app.data.CityManager;
import app.weather.cache.WeatherCache;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.widget.style.DarkStyle;
import com.prisario.weather.widget.style.WidgetStyleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

/**
 * The home-screen widgets drawn for the selected city, whose weather comes from the weather
 * service stand-in through WeatherCache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRefreshTest {
    /**
     * Collects the CityResult events that onEvent receives; loadSelectedCity counts them.
     */
    private final List<CityResult> results = new ArrayList<>();
    private Application app;
    private WeatherServer server;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(app);
        // init returns the manager, so the client and the retry count of 2 are set in one chain.
        HttpManager.getInstance().init(app).setClient(new OkHttpClient()).setRetryCount(2);
        // Unregistered in tearDown, so the subscriber does not outlive its test; EventBus keeps
        // registered objects until they are unregistered.
        EventBus.getDefault().register(this);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // CityManager is a shared instance, so the list is emptied before the two cities are added
        // again.
        CityManager.getInstance().getCities().clear();
        CityManager.getInstance().addCity(city("city-london", "London"));
        CityManager.getInstance().addCity(city("city-paris", "Paris"));
        CityManager.getInstance().setSelectedIndex(0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The server is null in the tests that never start it.
        if (server != null) {
            server.stop();
        }
    }

    @Subscribe
    public void onEvent(CityResult result) {
        results.add(result);
    }

    private static City city(String key, String name) {
        City city = new City();
        city.setCityKey(key);
        city.setLocalizedCityName(name);
        return city;
    }

    /** Loads the selected city's current, hourly and daily weather into the disk cache. */
    private void loadSelectedCity() throws InterruptedException {
        City city = CityManager.getInstance().getSelectedCity();
        WeatherCache.loadCurrentWeather(city, true, "t");
        WeatherCache.loadHoursWeather(city, true, "t");
        WeatherCache.loadDaysWeather(city, true, "t");
        // Waits at most 1000 rounds of 10 ms. Each round idles the main looper so that work posted
        // to it runs. The loop stops early once three results have arrived, and the assert below
        // fails if time runs out first.
        for (int i = 0; i < 1000 && results.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, results.size());
    }

    @Test
    public void refreshDrawsTheSelectedCityInTheChosenStyle() throws Exception {
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        loadSelectedCity();
        // Two widget ids, each with its own provider class and layout. createWidget makes the
        // shadow run the provider's update, which draws the views checked below.
        int custom = widgets.createWidget(WidgetCustom4x3.class, R.layout.widget_natural_style);
        int plain = widgets.createWidget(Widget4x4.class, R.layout.widget4x4);
        View view = widgets.getViewFor(custom);
        // weather known: no "getting your weather data" overlay, content drawn
        assertEquals(View.GONE, view.findViewById(R.id.widget_empty_layout).getVisibility());
        // A non-null drawable on content_image is the sign that the content was drawn; both
        // provider classes are checked.
        assertNotNull(((ImageView) view.findViewById(R.id.content_image)).getDrawable());
        assertNotNull(((ImageView) widgets.getViewFor(plain).findViewById(R.id.content_image)).getDrawable());

        // the style picked in WidgetStyleActivity reaches the widget through the refresh broadcast
        WeatherPreferences.getInstance().setWidgetStyle(4);
        // refreshWidget sends the broadcast, and idling the main looper delivers it before the
        // style is checked. Style index 4 is expected to select DarkStyle.
        WidgetUtils.refreshWidget(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WidgetStyleManager.getInstance().getSelectStyle() instanceof DarkStyle);
    }

    @Test
    public void layoutFollowsTheWidgetsShape() {
        // Style 0 is the natural style whose two layouts are checked below.
        WeatherPreferences.getInstance().setWidgetStyle(0);
        // 800 x 200 px is flatter than the natural background (0.73): the land layout
        assertEquals(R.layout.widget_natural_style_land,
                WidgetStyleManager.getInstance().getRemoteViews(app, 800, 200, 7, false).getLayoutId());
        // A square 800 × 800 px widget is not flatter than the background, so the portrait layout
        // is chosen.
        assertEquals(R.layout.widget_natural_style,
                WidgetStyleManager.getInstance().getRemoteViews(app, 800, 800, 7, false).getLayoutId());
    }

    @Test
    public void cityButtonStepsThroughTheSavedCities() {
        // The broadcast is addressed to WidgetCustom4x3 but uses the action constant declared on
        // Widget4x1, so WidgetCustom4x3 must handle that action.
        Intent intent = new Intent(Widget4x1.ACTION_CHANGE_CITY).setComponent(new ComponentName(app, WidgetCustom4x3.class));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // One step from London at index 0 gives 1, which is Paris.
        assertEquals(1, WeatherPreferences.getInstance().getMainIndex());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // after the last city comes the first
        assertEquals(0, WeatherPreferences.getInstance().getMainIndex());
        // Compared by identity: the selected city must be the very object stored at index 0 of the
        // city list.
        if (CityManager.getInstance().getSelectedCity() != CityManager.getInstance().getCities().get(0)) {
            fail("selected city not the first");
        }
    }
}
