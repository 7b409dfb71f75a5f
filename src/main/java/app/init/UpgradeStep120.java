/*
 * Upgrade step that sets every city's air quality update time to 0, which makes WeatherCache treat
 * the cached air quality as stale and ask the service on the next load. It runs as part of
 * UpgradeStep121's chain, after the base run.
 */
package app.init;

import com.prisario.weather.entity.City;

import app.data.CityManager;
import app.weather.cache.UpdateTimeStore;

import java.util.List;

/**
 * Upgrade step for version 120.
 */
public class UpgradeStep120 extends UpgradeStep {
    @Override
    protected void run() {
        super.run();
        try {
            // Only when upgrading from below 120: every city's AQI update time is reset to 0; any
            // exception is only logged.
            if (shouldRun(120)) {
                List<City> cities = CityManager.getInstance().getCities();
                if (cities != null) {
                    for (City city : cities) {
                        UpdateTimeStore.getInstance().setAqiUpdateTime(city, 0L);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
