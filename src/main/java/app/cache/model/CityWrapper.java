package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City, fixed at construction.
 */
public class CityWrapper {
    private final City city;

    public CityWrapper(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
