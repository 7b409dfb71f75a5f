package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City, fixed at construction.
 */
public class CityRef {
    private final City city;

    public CityRef(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
