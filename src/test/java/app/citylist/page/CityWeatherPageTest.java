/*
 * Drives MainActivity under Robolectric against a local WeatherServer to check a saved city's page
 * from request to view. setUp wires HttpManager, starts the server on its fixed port, saves London
 * as the only city, then polls the main looper until the page's loads have filled London's weather
 * fields. Each test reads cards from the shown page's RecyclerView, which the card helper first
 * lays out at 1080 pixels wide so that view holders exist. Card order is compared as the list of
 * adapter view types. The last two tests add a second city, whose page becomes the shown one, and
 * drive its empty and retry states.
 */
package app.citylist.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import accurate.local.weather.forecast.channel.R;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.data.CityManager;
import app.ui.adapter.MainCardAdapter;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherJsonParser;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

/**
 * A saved city's page on the main screen: its cards show the weather the service gives, and a
 * card dragged to another place keeps that place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityWeatherPageTest {

    /**
     * Null until a start succeeds, which ends the retry loop in setUp; tearDown stops it.
     */
    private WeatherServer server;
    /**
     * The London entry from the top-city list; the page's loads fill this same object, so tests
     * compare the views against its fields.
     */
    private City london;
    private MainActivity activity;
    /**
     * The shown page's card list; the air-quality test points it at the newly shown page before
     * calling card.
     */
    private RecyclerView cards;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        HttpManager.getInstance().init(application).setClient(new OkHttpClient()).setRetryCount(2);
        // the port is fixed by weather_api_url: wait while another run still holds it
        for (int i = 0; server == null; i++) {
            try {
                server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
            } catch (java.net.BindException e) {
                // Gives up after 101 attempts, about ten seconds of 100 ms sleeps, and rethrows
                // the last BindException.
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        WeatherPreferences.getInstance().setHasSetUnit();
        // CityManager is a singleton that outlives a single test in the process, so its list is
        // emptied; London must be the only city so its page is the one shown.
        CityManager.getInstance().getCities().clear();
        for (City city : WeatherJsonParser.loadTopCities()) {
            // Picks the city-london entry from the bundled top-city list; if several match, the
            // last one wins.
            if ("city-london".equals(city.getCityKey())) {
                london = city;
            }
        }
        CityManager.getInstance().addCity(london);
        // setup() takes the activity through create, start and resume, which starts the page's
        // weather loads.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        cards = activity.findViewById(R.id.main_weather_recyclerView);
        // the page's load chain ends with the daily forecast and alerts
        for (int i = 0; i < 1000 && (london.getAirQuality() == null || london.getM10DayWeather() == null || london.getAlerts() == null); i++) {
            // Each round runs posted main-thread work, then sleeps 10 ms so the network threads
            // can answer; 1000 rounds cap the wait at about ten seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop ends silently on timeout, so this check turns a missing current or daily
        // forecast into a clear failure.
        if (london.getCurrentWeather() == null || london.getM10DayWeather() == null) {
            fail("the page did not load its weather");
        }
        // A last idle lets the adapter bind whatever arrived in the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * An exact width of 1080 with unbounded height lays out every card, so each has a view holder;
     * returns the first card with the given view type and fails the test when there is none.
     */
    private View card(int viewType) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cards.layout(0, 0, 1080, cards.getMeasuredHeight());
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            if (cards.getAdapter().getItemViewType(i) == viewType) {
                RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
                assertNotNull(holder);
                return holder.itemView;
            }
        }
        fail("no card of type " + viewType);
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Two adapters with equal lists show the same cards in the same places.
     */
    private static List<Integer> order(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void theCardsShowTheCityWeather() {
        View header = card(104);
        // The expected text comes from the same formatter and fields the page uses, so the check
        // holds whatever temperature unit is set.
        assertEquals(WeatherUnits.getInstance().formatTemperature(london.getCurrentWeather().getTemperature(), false), text(header, R.id.current_temperature));
        assertEquals(london.getCurrentWeather().getWeatherPhrase(), text(header, R.id.current_weather));
        assertEquals(String.valueOf(london.getAirQuality().getAqi()), text(card(400), R.id.air_num));
        assertEquals(10, ((RecyclerView) card(300).findViewById(R.id.days_weather_recycler_view)).getAdapter().getItemCount());
        View hourlyChart = card(200).findViewById(R.id.hours_weather_chart);
        // After layout the hourly chart's width equals the positive width set in its layout
        // params.
        assertTrue(hourlyChart.getLayoutParams().width > 0);
        assertEquals(hourlyChart.getLayoutParams().width, hourlyChart.getWidth());
    }

    @Test
    public void aDraggedCardKeepsItsPlaceOnTheNextPage() {
        // Lays the list out so holders exist for both cards in the move.
        card(600);
        int wind = order(cards.getAdapter()).indexOf(600);
        int rainfall = order(cards.getAdapter()).indexOf(700);
        ((MainCardAdapter) cards.getAdapter()).onItemMove(cards.findViewHolderForAdapterPosition(wind), cards.findViewHolderForAdapterPosition(rainfall));
        List<Integer> shown = order(cards.getAdapter());
        assertEquals(rainfall, shown.indexOf(600));

        // A second page, built from a fresh layout for the same city, reads the stored order, so
        // equal lists show that the move outlives this adapter.
        View content = activity.getLayoutInflater().inflate(R.layout.current_pager_content_layout, null);
        MainWeatherPage page = new MainWeatherPage(activity, london, content);
        page.updateAdapterData();
        assertEquals(shown, order(((RecyclerView) content.findViewById(R.id.main_weather_recyclerView)).getAdapter()));
    }

    /**
     * The ViewPager also keeps neighbouring pages as children; the shown one is the child whose
     * left edge equals the pager's scroll offset, and null means none lines up.
     */
    private View shownPage() {
        ViewPager pager = activity.findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anOfflinePageLoadsFromItsRetryButtonOnceOnline() throws Exception {
        // Searches the server for Paris and takes the first match, which has no weather yet.
        City paris = WeatherJsonParser.parseCityList(HttpManager.getInstance()
                .get(activity.getString(R.string.weather_api_url) + "locations/search?q=Paris&language=en")).get(0);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The shadow then reports no active network; the saved info restores it later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // added first, its page is shown, with nothing to show yet
        CityManager.getInstance().addCity(paris);
        // Advances the main looper by one second so the pager shows the new page and its empty
        // layout is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = shownPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With a network reported again, the retry button on the empty layout starts the load.
        page.findViewById(R.id.wifi_button).performClick();
        // Up to about ten seconds; the looper clock moves 10 ms each round so delayed posts run
        // too.
        for (int i = 0; i < 1000 && paris.getCurrentWeather() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(paris.getCurrentWeather());
        assertEquals(View.GONE, page.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aCityWithoutAirQualityOffersARetryThatLoadsAgain() throws Exception {
        City reykjavik = WeatherJsonParser.parseCityList(HttpManager.getInstance()
                .get(activity.getString(R.string.weather_api_url) + "locations/search?q=Reykjavik&language=en")).get(0);
        // added first, its page is shown: neither its station nor its position has air quality
        CityManager.getInstance().addCity(reykjavik);
        // A failed air-quality load still leaves an AirQuality object on the city, so waiting for
        // non-null also catches the failure.
        for (int i = 0; i < 1000 && reykjavik.getAirQuality() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // card reads this field, so it is pointed at Reykjavik's page instead of London's.
        cards = shownPage().findViewById(R.id.main_weather_recyclerView);
        View retry = card(400).findViewById(R.id.aqi_refresh_view);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, card(400).findViewById(R.id.aqi_empty_text).getVisibility());

        AirQuality failed = reykjavik.getAirQuality();
        retry.performClick();
        // The click hides the retry view synchronously, before the reload answers.
        assertEquals(View.GONE, retry.getVisibility());
        // The reload puts a new AirQuality object on the city, so a change of identity marks the
        // answer; it fails again and the retry view comes back.
        for (int i = 0; i < 1000 && reykjavik.getAirQuality() == failed; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertFalse(reykjavik.getAirQuality().isLoadSuccessful());
        assertEquals(View.VISIBLE, card(400).findViewById(R.id.aqi_refresh_view).getVisibility());
    }
}
