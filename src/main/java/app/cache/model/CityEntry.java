package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City set at construction. It has no getter.
 */
public class CityEntry {
    private City city;

    public CityEntry(City city) {
        this.city = city;
    }

    public static CityEntry create(City city) {
        return new CityEntry(city);
    }
}
