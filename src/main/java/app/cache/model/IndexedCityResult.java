package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Pairs a city with an index and a position. Only the city has a getter.
 */
public class IndexedCityResult {
    private final City city;
    private final int index;
    private final int position;

    public IndexedCityResult(City city, int index, int position) {
        this.city = city;
        this.index = index;
        this.position = position;
    }

    public City getCity() {
        return city;
    }
}
