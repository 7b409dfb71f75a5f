/*
 * Adds an enabled flag, fixed at construction, to CityResult's city and location flag. It can be
 * built through the public constructor or through create().
 */
package app.cache.model;

import com.prisario.weather.entity.City;

public class LocationResult extends CityResult {
    private boolean enabled;

    public LocationResult(City city, boolean location, boolean enabled) {
        super(city, location);
        this.enabled = enabled;
    }

    public static LocationResult create(City city, boolean location, boolean enabled) {
        return new LocationResult(city, location, enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
