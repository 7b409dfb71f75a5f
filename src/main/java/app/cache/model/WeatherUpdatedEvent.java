/*
 * Immutable event value: getCity returns exactly the City reference given to the constructor, null
 * included.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City, fixed at construction.
 */
public class WeatherUpdatedEvent {
    private final City city;

    public WeatherUpdatedEvent(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
