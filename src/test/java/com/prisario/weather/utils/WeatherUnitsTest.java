/*
 * Checks WeatherUnits formatting under two kinds of unit settings: all zero, where values keep the
 * service's metric units, and non-zero settings, where values are converted. unitsFor stores the
 * six unit preferences first and then calls init on the shared WeatherUnits again, so it reads the
 * new choices.
 */
package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherUnitsTest {

    /**
     * Each argument is the stored index for one unit preference. Index 0 means metric for all six;
     * what the other indices mean is shown only by the expected strings below.
     */
    private static WeatherUnits unitsFor(int temperature, int time, int precipitation, int wind, int pressure,
                                         int visibility) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(app);
        WeatherPreferences preferences = WeatherPreferences.getInstance();
        preferences.setIntValue("unit_temperature", temperature);
        preferences.setIntValue("unit_time", time);
        preferences.setIntValue("unit_precipitation", precipitation);
        preferences.setIntValue("unit_wind_speed", wind);
        preferences.setIntValue("unit_pressure", pressure);
        preferences.setIntValue("unit_visibility", visibility);
        WeatherUnits units = WeatherUnits.getInstance();
        units.init(app);
        return units;
    }

    @Test
    public void metricSettingsKeepTheServiceValues() {
        WeatherUnits units = unitsFor(0, 0, 0, 0, 0, 0);
        // 21.4 is shown without decimals as '21℃'. Precipitation keeps two decimal places and
        // visibility one, so 8.46 gives '8.5km'.
        assertEquals("21℃", units.formatTemperature(21.4, true));
        assertEquals("12.50mm", units.formatPrecipitation(12.5));
        assertEquals("36km/h", units.formatWindSpeed(36, true));
        assertEquals("1013hPa", units.formatPressure(1013));
        assertEquals("8.5km", units.formatVisibility(8.46));
        assertFalse(units.is12HourFormat());
    }

    @Test
    public void otherSettingsConvert() {
        WeatherUnits units = unitsFor(1, 1, 2, 2, 3, 1);
        // 20℃ × 9/5 + 32 = 68℉. 50.8 mm / 25.4 = 2.00 in. 36 km/h / 3.6 = 10 m/s. 10 km is about
        // 6.2 mi.
        assertEquals("68℉", units.formatTemperature(20, true));
        assertEquals("2.00in", units.formatPrecipitation(50.8));
        assertEquals("10m/s", units.formatWindSpeed(36, true));
        // 1013 hPa × 0.75006 is about 759.8 mmHg, shown with one decimal place.
        assertEquals("759.8mmHg", units.formatPressure(1013));
        assertEquals("6.2mi", units.formatVisibility(10));
        assertTrue(units.is12HourFormat());

        units = unitsFor(1, 1, 1, 1, 4, 2);
        assertEquals("2.54cm", units.formatPrecipitation(25.4));
        // 36 km/h is about 22.4 mph, shown as the whole number 22. 1013 hPa is about 29.91 inHg.
        assertEquals("22mph", units.formatWindSpeed(36, true));
        assertEquals("29.91inHg", units.formatPressure(1013));
        // 1.5 km becomes 1500.0 m, still with one decimal place.
        assertEquals("1500.0m", units.formatVisibility(1.5));
    }
}
