/*
 * Adds a list of OneDayWeather entries to a city and its location flag from CityResult. The list
 * is stored as given in a public field, and instances come only from create().
 */
package app.cache.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.List;

public class DailyWeatherResult extends CityResult {

    public List<OneDayWeather> dailyWeathers;

    private DailyWeatherResult(City city, boolean location, List<OneDayWeather> dailyWeathers) {
        super(city, location);
        this.dailyWeathers = dailyWeathers;
    }

    public static DailyWeatherResult create(City city, boolean location, List<OneDayWeather> dailyWeathers) {
        return new DailyWeatherResult(city, location, dailyWeathers);
    }
}
