/*
 * Holds a list of City objects in a public field. It is built only through create(), which stores
 * the given list reference.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

import java.util.List;

public class CityListHolder {
    public List<City> cities;

    private CityListHolder(List<City> cities) {
        this.cities = cities;
    }

    public static CityListHolder create(List<City> cities) {
        return new CityListHolder(cities);
    }
}
