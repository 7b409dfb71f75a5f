/*
 * Builds a radar card from its layout and drives a RadarMapHolder through two city bindings on the
 * main looper's fake clock. It then checks which of the card's two views is left visible.
 */
package app.weather.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import accurate.local.weather.forecast.channel.R;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The radar card: its map shows once loaded, and the retry view only when the map of the bound
 * city did not load in time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadarMapHolderTest {

    private static City city(String key) {
        City city = new City();
        city.setCityKey(key);
        city.setLocalizedCityName(key);
        return city;
    }

    @Test
    public void aMapLoadedForTheNewCityIsNotReplacedByTheOldCityTimeout() {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        // The app theme is wrapped around the context so the layout can resolve its theme
        // attributes. The card gets no parent, so it is never attached to a window.
        View card = LayoutInflater.from(new ContextThemeWrapper(application, R.style.AppTheme))
                .inflate(R.layout.item_cloup_map_layout, null, false);
        RadarMapHolder holder = new RadarMapHolder(card);

        holder.bindCity(city("city-london"));
        // Only five seconds pass under the first city, so anything it posted with a longer delay
        // is still pending when the second city is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        holder.bindCity(city("city-paris"));
        holder.showRadarMap();
        // These twenty seconds run every delayed task left by either binding. The assertions then
        // require that none of them turned the second city's map back into the retry view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(View.GONE, card.findViewById(R.id.no_radar_map).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.radar_map_web).getVisibility());
    }
}
