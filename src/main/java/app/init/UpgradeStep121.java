/*
 * Second upgrade step, layered on UpgradeStep120 by inheritance. run first executes the 120 step
 * through super.run(), then clears the air quality update times again when the stored version is
 * below 121. Both steps read the same version state, set once by the base constructor.
 */
package app.init;

import com.prisario.weather.entity.City;

import app.data.CityManager;
import app.weather.cache.UpdateTimeStore;

import java.util.List;

public class UpgradeStep121 extends UpgradeStep120 {

    @Override
    protected void run() {
        // The version 120 step runs first, then this one for 121.
        super.run();
        try {
            // Same reset, for upgrades from below 121; from 120 only this step fires.
            if (shouldRun(121)) {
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
