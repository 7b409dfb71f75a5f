package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import accurate.local.weather.forecast.channel.R;
import app.data.CityManager;
import app.ui.adapter.CitySearchAdapter;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

/**
 * Adding a city found by searching the weather service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddCityActivityTest {

    /**
     * This stays null when the port was already bound, so tearDown leaves that other run's service
     * running.
     */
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
        // Wiping both before and after the test means getCities().get(0) can only be the city this
        // test added.
        MainActivityTest.wipeCities();
    }

    @After
    public void tearDown() {
        MainActivityTest.wipeCities();
        if (server != null) {
            server.stop();
        }
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void searchedCityIsAddedAndTheScreenCloses() throws Exception {
        AddCityActivity activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.search_edit);
        search.setText("sydney");
        // This does what pressing the keyboard's search key would do.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.search_recycler);
        // This waits up to 100 × 50 ms, about five seconds, for the results to show.
        for (int i = 0; i < 100 && results.getVisibility() != View.VISIBLE; i++) {
            settle(50);
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());

        // The list was hidden when the activity was laid out, so it needs its own measure and
        // layout pass before getChildAt(0) can return a row.
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        assertTrue(((TextView) results.getChildAt(0).findViewById(R.id.item_city_text)).getText().toString().startsWith("Sydney"));
        results.getChildAt(0).performClick();
        // 600 ms gives the add and the finish time to land before the two checks.
        settle(600);
        assertEquals("city-sydney", CityManager.getInstance().getCities().get(0).getCityKey());
        assertTrue(activity.isFinishing());

        // a second search handing in the same list object, refilled, shows the new cities
        List<City> cities = new ArrayList<>(List.of(new City()));
        CitySearchAdapter adapter = new CitySearchAdapter(activity, 0);
        adapter.setCities(cities);
        cities.clear();
        cities.add(new City());
        cities.add(new City());
        adapter.setCities(cities);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void thePopularCitiesShowAgainWhenTheirViewIsRebuilt() throws Exception {
        AddCityActivity activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment popular = fragments.findFragmentById(R.id.add_city_container);
        // commitNow applies each transaction immediately, so the fragment's view is torn down and
        // rebuilt before the list is looked up.
        fragments.beginTransaction().detach(popular).commitNow();
        fragments.beginTransaction().attach(popular).commitNow();
        RecyclerView list = popular.getView().findViewById(R.id.item_recycler);
        // The rebuilt view must get an adapter during attach, since getItemCount is called on it
        // without a null check.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            settle(50);
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
