/*
 * Immutable event value: the City passed to the constructor is stored as is and returned by
 * getCity.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City, fixed at construction.
 */
public class RadarMapLoadedEvent {
    private final City city;

    public RadarMapLoadedEvent(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
