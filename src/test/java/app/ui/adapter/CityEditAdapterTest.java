/*
 * Opens EditCityActivity over cities saved in CityManager and drives its city list: a drag through
 * the adapter's onItemMove, and touch sequences sent to the RecyclerView for the swipe and tap.
 * Results are read from the in-memory CityManager list and from CityDatabase, which is not written
 * at once. Row positions are one past the city positions, because row 0 is the locate-now row when
 * no location city is saved.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import accurate.local.weather.forecast.channel.R;
import app.cache.city.CityDatabase;
import app.data.CityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.entity.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The city list of the city manager screen: rows are dragged to reorder the saved cities, and
 * removed from the row's delete item, except the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityEditAdapterTest {

    /**
     * Set by open for each test.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The singleton list outlives a single test in the process, so each test starts with no
        // cities.
        CityManager.getInstance().getCities().clear();
    }

    private void open(String... keys) {
        // addCity puts the newest first
        for (int i = keys.length - 1; i >= 0; i--) {
            City city = new City();
            city.setCityKey(keys[i]);
            city.setLocalizedCityName(keys[i]);
            CityManager.getInstance().addCity(city);
        }
        // The activity reads the saved cities as it is built, so the cities must be added before
        // it.
        EditCityActivity activity = Robolectric.buildActivity(EditCityActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_city_edit);
    }

    private RecyclerView.ViewHolder row(int position) {
        // Plain 1080 and 1920 used as measure specs carry mode bits of zero, which is UNSPECIFIED,
        // so every row is laid out and gets a holder.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> keys(List<City> cities) {
        List<String> keys = new ArrayList<>();
        for (City city : cities) {
            keys.add(city.getCityKey());
        }
        return keys;
    }

    @Test
    public void aDraggedRowMovesItsCityAndTheOrderIsSaved() throws Exception {
        open("city-london", "city-paris", "city-tokyo");

        // Without a location city, row 0 is the "locate now" row: rows 1 and 2 are London and Paris.
        ((CityEditAdapter) list.getAdapter()).onItemMove(row(1), row(2));

        // The in-memory list changes at once: Paris and London trade places.
        assertEquals(List.of("city-paris", "city-london", "city-tokyo"), keys(CityManager.getInstance().getCities()));
        // The database catches up later: the looper is advanced 300 ms, then the poll waits up to
        // about two seconds for Paris to come first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 200 && !keys(CityDatabase.getInstance().getAllCities()).get(0).equals("city-paris"); i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of("city-paris", "city-london", "city-tokyo"), keys(CityDatabase.getInstance().getAllCities()));

        // row 0 stays the "locate now" row: nothing moves onto it
        ((CityEditAdapter) list.getAdapter()).onItemMove(row(1), row(0));
        // The list is unchanged, so a move onto row 0 is refused.
        assertEquals(List.of("city-paris", "city-london", "city-tokyo"), keys(CityManager.getInstance().getCities()));
    }

    /** One finger on the list at y, going through xs one second apart. */
    private void touch(float y, float... xs) {
        // The first x is ACTION_DOWN, the last ACTION_UP and any between are ACTION_MOVE, with
        // event times i seconds; touch(y, 1040, 1040) is a down and an up at one point.
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i * 1000L, action, xs[i], y, 0);
            list.dispatchTouchEvent(event);
            // obtain hands out pooled events, so each one is given back after dispatch.
            event.recycle();
        }
    }

    @Test
    public void aCityIsDeletedButNotTheLastOne() {
        open("city-london", "city-paris");

        // the row slides left by its buttons' width and shows them; a tap on Delete takes the city away
        View london = row(1).itemView;
        float y = london.getTop() + london.getHeight() / 2f;
        // The swipe covers the delete and remind items' combined width, so the row opens fully.
        int buttons = london.findViewById(R.id.delete_item).getWidth() + london.findViewById(R.id.remind_item).getWidth();
        // Down at 1000, a 40 pixel move left to 960, then to the full offset, and up there.
        touch(y, 1000, 960, 1000 - buttons, 1000 - buttons);
        // The row is scrolled by exactly the buttons' width, so both are shown.
        assertEquals(buttons, london.getScrollX());
        // A tap at x 1040, at the right where the opened buttons sit, removes London.
        touch(y, 1040, 1040);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("city-paris"), keys(CityManager.getInstance().getCities()));

        // Paris is now the only city; its Delete is clicked directly, without a swipe.
        row(1).itemView.findViewById(R.id.delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("city-paris"), keys(CityManager.getInstance().getCities()));
        // The refusal shows a toast with the can_not_delete string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());
    }
}
