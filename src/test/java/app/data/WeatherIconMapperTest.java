/*
 * Checks WeatherIconMapper's mapping from condition code to drawable: codes 1 to 44, minus four,
 * each get a drawable of their own, and codes outside the map fall back to ic_weather_07.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import accurate.local.weather.forecast.channel.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherIconMapperTest {

    @Test
    public void everyServiceConditionHasItsOwnIcon() {
        Set<Integer> icons = new HashSet<>();
        // Counts the codes checked, 40 of 44, so an equal set size means no two codes share a
        // drawable.
        int codes = 0;
        for (int code = 1; code <= 44; code++) {
            if (code == 9 || code == 10 || code == 27 || code == 28) {
                continue;
            }
            codes++;
            icons.add(WeatherIconMapper.getWeatherIconRes(code));
        }
        assertEquals(codes, icons.size());
        // Code 33 maps to the drawable named with the same number.
        assertEquals(R.drawable.ic_weather_33, WeatherIconMapper.getWeatherIconRes(33));
    }

    @Test
    public void unknownCodesShowTheCloudyIcon() {
        int cloudy = R.drawable.ic_weather_07;
        assertEquals(cloudy, WeatherIconMapper.getWeatherIconRes(0));
        assertEquals(cloudy, WeatherIconMapper.getWeatherIconRes(9));
        assertEquals(cloudy, WeatherIconMapper.getWeatherIconRes(45));
        // getImageRes accepts null and returns the same fallback.
        assertEquals(cloudy, WeatherIconMapper.getImageRes(null));
        assertTrue(cloudy != WeatherIconMapper.getWeatherIconRes(1));
    }
}
