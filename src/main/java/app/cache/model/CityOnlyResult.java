/*
 * A CityResult subtype that adds nothing beyond the city and location flag; instances come only
 * from create().
 */
package app.cache.model;

import com.prisario.weather.entity.City;

public class CityOnlyResult extends CityResult {
    private CityOnlyResult(City city, boolean location) {
        super(city, location);
    }

    public static CityOnlyResult create(City city, boolean location) {
        return new CityOnlyResult(city, location);
    }
}
