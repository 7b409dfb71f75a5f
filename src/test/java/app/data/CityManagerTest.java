/*
 * Checks CityManager's ordering, storage and removal through the same singleton and database the
 * app uses. Four cities are added, the in-memory list is cleared and reloaded, and the result
 * shows what addCity wrote to CityDatabase. Removal is then checked against the database and
 * against the daily-push settings in WeatherPreferences.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.cache.city.CityDatabase;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityManagerTest {

    /**
     * The key doubles as the display name; location marks the current-location entry.
     */
    private static City city(String key, boolean location) {
        City city = new City();
        city.setCityKey(key);
        city.setLocalizedCityName(key);
        city.setLocation(location);
        return city;
    }

    private static List<String> keys(List<City> cities) {
        List<String> keys = new ArrayList<>();
        for (City city : cities) {
            keys.add(city.getCityKey());
        }
        return keys;
    }

    @Test
    public void citiesAreSavedReloadedInOrderAndRemoved() {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        CityManager manager = CityManager.getInstance();
        manager.getCities().clear();
        manager.addCity(city("city-here", true));
        manager.addCity(city("city-london", false));
        manager.addCity(city("city-tokyo", false));
        // A second London: the reload shows one London, still after Tokyo, so the duplicate is
        // neither added nor moved up.
        manager.addCity(city("city-london", false));

        // The location city stays first; later cities go right after it, newest first.
        manager.getCities().clear();
        // Reads back from the database, since the in-memory list was just emptied.
        manager.loadCitiesIfEmpty();
        assertEquals(List.of("city-here", "city-tokyo", "city-london"), keys(manager.getCities()));
        assertTrue(manager.getCities().get(0).isLocation());

        // Removing the daily-push city also clears the push schedule.
        WeatherPreferences.getInstance().setDailyPushCityKey("city-tokyo");
        WeatherPreferences.getInstance().setDailyPushHours(7);
        // Index 1 is Tokyo, the daily-push city.
        manager.removeCity(manager.getCities().get(1));
        assertEquals(-1, WeatherPreferences.getInstance().getDailyPushHours());
        assertEquals("", WeatherPreferences.getInstance().getDailyPushCityKey());
        // The database keeps the remaining cities in their order.
        assertEquals(List.of("city-here", "city-london"), keys(CityDatabase.getInstance().getAllCities()));
    }
}
