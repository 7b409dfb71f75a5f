/*
 * Holds a list of City objects in a public field. Only create() builds one, and it stores the list
 * that was passed in.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

import java.util.List;

public class CityListResult {
    public List<City> cities;

    private CityListResult(List<City> cities) {
        this.cities = cities;
    }

    public static CityListResult create(List<City> list) {
        return new CityListResult(list);
    }
}
