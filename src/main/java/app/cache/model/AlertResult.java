/*
 * Adds a list of Alert entries to CityResult's city and location flag. The constructor is private,
 * so instances come only from create().
 */
package app.cache.model;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import java.util.List;

public class AlertResult extends CityResult {

    public List<Alert> alerts;

    private AlertResult(City city, boolean location, List<Alert> alerts) {
        super(city, location);
        this.alerts = alerts;
    }

    public static AlertResult create(City city, boolean location, List<Alert> alerts) {
        return new AlertResult(city, location, alerts);
    }
}
