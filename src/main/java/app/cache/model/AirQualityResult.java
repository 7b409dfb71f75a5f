/*
 * Pairs a City and its location flag, kept by CityResult, with that city's AirQuality data.
 * create() is a static shortcut for the public constructor.
 */
package app.cache.model;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;

public class AirQualityResult extends CityResult {
    AirQuality airQuality;

    public AirQualityResult(City city, boolean location, AirQuality airQuality) {
        super(city, location);
        this.airQuality = airQuality;
    }

    public static AirQualityResult create(City city, boolean location, AirQuality airQuality) {
        return new AirQualityResult(city, location, airQuality);
    }

    public AirQuality getAirQuality() {
        return airQuality;
    }
}
