/*
 * Keeps the user's city list in memory, saves it through a city database and announces additions
 * and removals over EventBus. The list keeps a location city, when present, at index 0, and each
 * added city goes in front of the others, right after it. The selected city is resolved lazily
 * from a stored index that is clamped to the list. Further helpers pick the current hour and
 * today's entry from a city's forecast lists, reorder city and indices lists, and flag severe
 * weather codes.
 */
package app.data;

import android.text.TextUtils;

import app.cache.city.CityDatabase;
import app.cache.model.CityRemovedEvent;
import app.cache.model.CityAddedEvent;

import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherJsonParser;
import com.prisario.weather.utils.WeatherPreferences;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityManager {

    private static volatile CityManager instance;
    /**
     * The user's cities in display order; replaced by the database list when getSelectedCity or
     * loadCitiesIfEmpty finds it empty.
     */
    private List<City> cities;
    private List<City> allCities;
    /**
     * Read from preferences at construction; it may be out of range until getSelectedCity clamps
     * it.
     */
    private int selectedIndex;
    private City selectedCity;
    private CurrentWeather currentWeather;

    private CityManager() {
        cities = new ArrayList<>();
        allCities = new ArrayList<>();
        selectedIndex = WeatherPreferences.getInstance().getMainIndex();
    }

    public static CityManager getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }

    public void addCity(City city) {
        if (containsCity(city)) {
            return;
        }
        // A lone default placeholder is dropped so the first real city replaces it.
        if (cities.size() == 1 && cities.get(0).isDefault()) {
            cities.clear();
        }
        if (cities.size() == 0) {
            cities.add(city);
        } else {
            // Example: with [Location, A], adding B gives [Location, B, A] and the posted event
            // carries index 1; with [A], it gives [B, A] and index 0.
            if (!cities.get(0).isLocation()) {
                cities.add(0, city);
            } else {
                cities.add(1, city);
            }
        }
        CityDatabase.getInstance().saveCities(cities);
        EventBus.getDefault().post(new CityAddedEvent(getInstance().indexOfCity(city)));
    }

    public boolean containsCity(City city) {
        for (City item : cities) {
            if (item.equals(city)) {
                return true;
            }
        }
        return false;
    }

    public void removeCity(City city) {
        if (city != null) {
            String pushCityId = WeatherPreferences.getInstance().getDailyPushCityKey();
            // Removing the daily push city, or the location city while no push key is set, resets
            // the push time to -1 and clears the key, so CityWeatherUpdater.checkPushTime no
            // longer finds a refresh time.
            if (pushCityId.equals(city.getCityKey()) || (TextUtils.isEmpty(pushCityId) && city.isLocation())) {
                WeatherPreferences.getInstance().setDailyPushHours(-1);
                WeatherPreferences.getInstance().setDailyPushMinutes(-1);
                WeatherPreferences.getInstance().setDailyPushCityKey("");
            }
            // The index is read before removal so the event reports the old position; it is -1 if
            // the city was not in the list.
            int index = cities.indexOf(city);
            cities.remove(city);
            WeatherPreferences.getInstance().setLastCloseAlert(city.getCityKey(), 0L);
            CityDatabase.getInstance().deleteCity(city);
            EventBus.getDefault().post(CityRemovedEvent.create(index));
        }
    }

    public List<City> getCities() {
        return cities;
    }

    public int getCurrentHourIndex(City city) {
        // Picks the last entry that started less than an hour before now, skipping future and
        // older entries, and gives 0 when none match. Example: at 10:30 with entries 09:00, 10:00
        // and 11:00, the result is 1.
        int currentHour = 0;
        if (city.getM24HoursWeather() != null) {
            long currentTime = System.currentTimeMillis();
            for (int position = 0; position < city.getM24HoursWeather().size(); ++position) {
                long timeInHour = city.getM24HoursWeather().get(position).getDate();
                if (currentTime > timeInHour) {
                    float timeDist = (currentTime - timeInHour) / (float) (60 * 60 * 1000);
                    if (timeDist >= 1) continue;
                    currentHour = position;
                }
            }
        }
        return currentHour;
    }

    public OneHoursWeather getCurrentHourWeather(City city) {
        int currentHour = getCurrentHourIndex(city);
        // The size check covers an empty list, where the index still defaults to 0.
        if (city.getM24HoursWeather() != null && city.getM24HoursWeather().size() > currentHour) {
            return city.getM24HoursWeather().get(currentHour);
        }
        return null;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public City getSelectedCity() {
        // A cached default city is not returned; the lookup runs again so a real city can take its
        // place.
        if (selectedCity != null && !selectedCity.isDefault()) {
            return selectedCity;
        }
        if (ListUtils.getSize(cities) == 0) {
            cities = CityDatabase.getInstance().getAllCities();
        }
        if (ListUtils.getSize(cities) == 0) {
            return null;
        }
        // Clamping keeps a stale index in range: a stored index of 5 with three cities selects
        // index 2, and that value is stored back.
        int index = Math.max(0, Math.min(ListUtils.getSize(cities) - 1, selectedIndex));
        selectedCity = cities.get(index);
        selectedIndex = index;
        return selectedCity;
    }

    public List<City> getAllCities() {
        // The top-cities list is parsed on first use and again whenever it is empty.
        if (allCities.size() == 0) {
            allCities = WeatherJsonParser.loadTopCities();
        }
        return allCities;
    }

    public int indexOfCity(City city) {
        return cities.indexOf(city);
    }

    public OneDayWeather getTodayWeather(City city) {
        return findTodayWeather(city.getM10DayWeather());
    }

    public OneDayWeather findTodayWeather(List<OneDayWeather> oneDayWeathers) {
        if (oneDayWeathers == null) {
            return null;
        }
        for (OneDayWeather weather : oneDayWeathers) {
            // Today's entry is the first one DateTimeUtils.isSameDay accepts for its date and ISO
            // time value; with no match the first entry is used, and an empty list gives null.
            if (DateTimeUtils.isSameDay(weather.getDate(), weather.getIso8601Time())) {
                return weather;
            }
        }
        return oneDayWeathers.size() != 0 ? oneDayWeathers.get(0) : null;
    }

    public boolean hasCurrentCity() {
        return cities.size() > 0 && !TextUtils.isEmpty(cities.get(0).getCityKey());
    }

    /**
     * Only this method is synchronized; it loads the stored cities when the list is empty.
     */
    public synchronized void loadCitiesIfEmpty() {
        if (cities.isEmpty()) {
            cities = CityDatabase.getInstance().getAllCities();
        }
    }

    public boolean isSevereWeather(int weatherId, int aqi) {
        // Because && binds tighter than ||, the codes that count are 12 to 18, 29 and 39 to 42
        // inclusive, and so does any aqi of 50 or more.
        return aqi >= 50
                || weatherId >= 12 && weatherId <= 18
                || weatherId == 29
                || weatherId >= 39 && weatherId <= 42;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void setSelectedIndex(int index) {
        // Clearing the cached city makes the next getSelectedCity resolve and clamp the new index.
        selectedIndex = index;
        selectedCity = null;
    }

    public List<City> moveLocalCityFirst(List<City> cityList) {
        String country = Locale.getDefault().getCountry();
        List<City> localCities = new ArrayList<>();
        for (City city : cityList) {
            if (country.equalsIgnoreCase(city.getCountryId())) {
                localCities.add(city);
            }
        }
        // Local cities keep their relative order: with locale country US, [FR-a, US-b, FR-c, US-d]
        // becomes [US-b, US-d, FR-a, FR-c]. The passed list is changed in place and returned.
        if (!cityList.isEmpty() && !localCities.isEmpty()) {
            cityList.removeAll(localCities);
            cityList.addAll(0, localCities);
        }
        return cityList;
    }

    // moves a few fixed entries of a full indices list to new positions
    public void reorderIndices(List<Indices> indicesList) {
        // Shorter lists are left unchanged. Removing 39, 25 and 2 from the highest down keeps each
        // lower index valid. Traced through: crop ends at 1 and forecast at 2, and because those
        // two inserts at the front shift later entries, the original entry 1 ends at 16 and fog at
        // 17.
        if (indicesList.size() >= 40) {
            Indices crop = indicesList.remove(39);
            Indices forecast = indicesList.remove(25);
            String forecastText = forecast.getName();
            if (forecastText.contains("Forecast")) {
                forecast.setName(forecastText.replace("Forecast", ""));
            }
            Indices fog = indicesList.remove(2);
            indicesList.add(14, indicesList.remove(1));
            indicesList.add(15, fog);
            indicesList.add(1, crop);
            indicesList.add(2, forecast);
        }
    }
}
