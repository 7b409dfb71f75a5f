/*
 * Adds a list of OneHoursWeather entries to the city and location flag held by CityResult. The
 * list is kept in a public field, and create() is the only way to build one.
 */
package app.cache.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

public class HourlyWeatherResult extends CityResult {

    public List<OneHoursWeather> hourlyWeathers;

    private HourlyWeatherResult(City city, boolean location, List<OneHoursWeather> list) {
        super(city, location);
        hourlyWeathers = list;
    }

    public static HourlyWeatherResult create(City city, boolean location, List<OneHoursWeather> list) {
        return new HourlyWeatherResult(city, location, list);
    }
}
