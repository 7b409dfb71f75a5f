/*
 * Adds a list of Indices to a city and its location flag from CityResult. The list sits in a
 * public field, and instances come only through create().
 */
package app.cache.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;

import java.util.List;

public class IndicesResult extends CityResult {

    public List<Indices> indices;

    private IndicesResult(City city, boolean location, List<Indices> indices) {
        super(city, location);
        this.indices = indices;
    }

    public static IndicesResult create(City city, boolean location, List<Indices> indices) {
        return new IndicesResult(city, location, indices);
    }
}
