/*
 * Drives the real application start into MainActivity with two saved cities, Tokyo and London, and
 * London stored as the main index. Each test launches the screen, waits until the shown city has
 * both current weather and alerts from the local WeatherServer, then checks the pager, title, side
 * menu, alert routing or font size. setUp and tearDown reset process-wide state: the cities in
 * CityDatabase and CityManager, the EventBus subscribers registered at application start, and the
 * server.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import accurate.local.weather.forecast.channel.R;
import app.cache.city.CityDatabase;
import app.data.CityManager;
import app.data.CityWeatherUpdater;
import app.data.WeatherIntents;
import app.data.WeatherUpdater;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.BindException;
import java.util.List;

import stub.weather.WeatherServer;

/**
 * The app as its host starts it (MyApplication, then the launcher screen), against the weather
 * service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Null when the port was already taken; tearDown stops only a server this test started.
     */
    private WeatherServer server;
    /**
     * Set by launch or by a test so that tearDown can run whichever activity was built last
     * through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    private static City city(String key, String name) {
        City city = new City();
        city.setCityKey(key);
        city.setLocalizedCityName(name);
        return city;
    }

    @Before
    public void setUp() throws Exception {
        try {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        } catch (BindException e) {
            // another run's stand-in already serves the port
        }
        // Saved cities, London shown last time.
        wipeCities();
        // The order matters: Tokyo is at index 0 and London at 1, so setMainIndex(1) makes London
        // the first page shown.
        CityDatabase.getInstance().saveCities(List.of(city("city-tokyo", "Tokyo"), city("city-london", "London")));
        WeatherPreferences.getInstance().setMainIndex(1);
        WeatherPreferences.getInstance().setHasSetUnit();
    }

    /** The city store outlives a test in this process: start and end with none saved. */
    static void wipeCities() {
        // waits for a start-up load still running
        CityManager.getInstance().loadCitiesIfEmpty();
        for (City city : CityDatabase.getInstance().getAllCities()) {
            CityDatabase.getInstance().deleteCity(city);
        }
        // The in-memory list is separate from the database, so it is emptied as well.
        CityManager.getInstance().getCities().clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is taken down its lifecycle before the shared cities and subscribers
            // are reset under it.
            controller.pause().stop().destroy();
        }
        // MyApplication registers these once per process; the next test's application registers them again.
        EventBus.getDefault().unregister(WeatherUpdater.getInstance());
        EventBus.getDefault().unregister(CityWeatherUpdater.getInstance());
        wipeCities();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds and fully sets up the activity, then polls every 50 ms, for at most 30 seconds, until
     * the shown city has both current weather and alerts. One more settle lets the UI bind
     * whatever arrived last. On timeout it returns anyway, and the assertions fail.
     */
    private MainActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        City city = controller.get().getCurrentCity();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (city.getCurrentWeather() == null || city.getAlerts() == null)) {
            settle();
        }
        settle();
        return controller.get();
    }

    /**
     * The sleep gives background loading time to progress, and idle then runs the callbacks it
     * posted to the main looper.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnTheSavedCityAndShowsItsWeather() throws Exception {
        MainActivity activity = launch();

        // MyApplication's start-up ran: the integrity check (no certificate under Robolectric, so it
        // ends the process, which Robolectric only records) and the units.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNotNull(WeatherUnits.getInstance().getTemperatureUnit());

        ViewPager pager = activity.findViewById(R.id.main_pager);
        // Two saved cities give two pages, and current item 1 is London, taken from the saved main
        // index.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("London", text(activity.getWindow().getDecorView(), R.id.main_title));
        City london = activity.getCurrentCity();
        assertEquals("city-london", london.getCityKey());
        assertNotNull(london.getCurrentWeather());
        // the shown page carries the weather the stand-in served
        View page = null;
        // ViewPager also keeps neighbouring pages as children, so the page on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        String weather = text(page, R.id.current_weather);
        assertEquals(london.getCurrentWeather().getWeatherPhrase(), weather);
    }

    @Test
    public void swipingChangesAndKeepsTheSelectedCity() throws Exception {
        MainActivity activity = launch();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(0);
        settle();
        assertEquals("Tokyo", text(activity.getWindow().getDecorView(), R.id.main_title));
        // Moving to page 0 must update both CityManager's selected city and the stored main index.
        assertEquals("city-tokyo", CityManager.getInstance().getSelectedCity().getCityKey());
        assertEquals(0, WeatherPreferences.getInstance().getMainIndex());

        controller.pause().stop().destroy();
        // A fresh activity reads the stored index back, so it must open on Tokyo.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, ((ViewPager) controller.get().findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals("Tokyo", text(controller.get().getWindow().getDecorView(), R.id.main_title));
    }

    @Test
    public void eachSideMenuEntryOpensItsScreen() throws Exception {
        MainActivity activity = launch();
        // entries and screens are parallel arrays. A null screen means the entry starts a chooser,
        // except rate, which opens a market link.
        int[] entries = {R.id.menu_city_manager, R.id.menu_nowadays, R.id.menu_hours_weather, R.id.menu_days_weather,
                R.id.menu_hours_rainfall, R.id.menu_indices, R.id.menu_widgets, R.id.menu_setting, R.id.menu_share, R.id.menu_rate};
        Class<?>[] screens = {EditCityActivity.class, CurrentWeatherActivity.class, HoursWeatherDetailActivity.class,
                DaysWeatherDetailActivity.class, TwentyHourRainFallActivity.class, IndicesActivity.class,
                WidgetStyleActivity.class, SettingActivity.class, null, null};
        activity.findViewById(R.id.main_menu).performClick();
        ViewGroup drawer = activity.findViewById(R.id.main_drawer);
        for (int i = 0; i < entries.length; i++) {
            drawer.findViewById(entries[i]).performClick();
            settle();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the intent it started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (entries[i] == R.id.menu_rate) {
                // rating opens the app's store page
                assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
            } else if (screens[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                // the screens of the shown city get that city
                City passed = (City) started.getSerializableExtra("city_param");
                // Screens that take no city pass no extra, so null is accepted; any city passed
                // must be the shown one, London.
                assertTrue(passed == null || "city-london".equals(passed.getCityKey()));
            }
        }
    }

    @Test
    public void alertFromOutsideOpensTheAlertScreenThroughTheMainScreen() {
        // Builds the app's own alert intent for Tokyo and delivers it to WelcomeActivity, as an
        // entry from outside the app would.
        Intent intent = WeatherIntents.alertCityIntent(RuntimeEnvironment.getApplication(), city("city-tokyo", "Tokyo"), new Alert(), null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The forwarded intent still carries the alert, so MainActivity must start AlertActivity
        // during setup, with both the city and the alert as extras.
        controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Intent toAlert = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), toAlert.getComponent().getClassName());
        assertEquals("city-tokyo", ((City) toAlert.getSerializableExtra("city_param")).getCityKey());
        assertNotNull(toAlert.getSerializableExtra("key_alert"));
    }

    @Test
    public void aNewFontSizeShowsWhenTheUserComesBack() throws Exception {
        MainActivity activity = launch();
        // The title's size in pixels before the change, compared with the size afterwards.
        float size = ((TextView) activity.findViewById(R.id.main_title)).getTextSize();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.unit_setting_font_size_view).performClick();
        RecyclerView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.unit_recyclerview);
        // The dialog's list is laid out by hand so its view holders exist; the AT_MOST height lets
        // it take only the height its rows need.
        sizes.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        sizes.layout(0, 0, 600, 2000);
        // the last size, "largest"
        sizes.findViewHolderForAdapterPosition(sizes.getAdapter().getItemCount() - 1).itemView.performClick();
        settle();

        // The same running activity is read again after settle, so the larger size must reach a
        // screen that was already open.
        TextView title = controller.get().findViewById(R.id.main_title);
        assertTrue(title.getTextSize() > size);
    }
}
