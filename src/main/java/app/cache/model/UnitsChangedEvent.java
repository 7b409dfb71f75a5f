/*
 * Immutable event value wrapping one City reference; the reference is stored as given, so a null
 * city stays null.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City, fixed at construction and read through getCity.
 */
public class UnitsChangedEvent {
    private final City city;

    public UnitsChangedEvent(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
