/*
 * Adds a CurrentWeather value, held in a public mutable field, to the city and location flag kept
 * by CityResult. Only create() builds instances.
 */
package app.cache.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;

public class CurrentWeatherResult extends CityResult {

    public CurrentWeather currentWeather;

    private CurrentWeatherResult(City city, boolean location, CurrentWeather currentWeather) {
        super(city, location);
        this.currentWeather = currentWeather;
    }

    public static CurrentWeatherResult create(City city, boolean location, CurrentWeather currentWeather) {
        return new CurrentWeatherResult(city, location, currentWeather);
    }

}
