/*
 * Checks how AqiUtils maps an AQI reading to a level and a colour, and a reading for one pollutant
 * type to a colour. Expected colours are read from the same colour resources, so the tests check
 * which resource is chosen, not fixed colour values.
 */
package com.prisario.weather.view.aqi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import accurate.local.weather.forecast.channel.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AqiUtilsTest {

    /**
     * Level n is drawn with LEVEL_COLORS[n]; the six entries cover levels 0 to 5.
     */
    private static final int[] LEVEL_COLORS = {R.color.aqi_color1, R.color.aqi_color2, R.color.aqi_color3,
            R.color.aqi_color4, R.color.aqi_color5, R.color.aqi_color6};

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    @Test
    public void aqiLevelAndRingColourAgreeAtEveryBandEdge() {
        Context context = RuntimeEnvironment.getApplication();
        // Each band edge is tested from both sides: 49 is level 0 and 50 is level 1, up to 299 at
        // level 4 and 300 at level 5. Level 5 still holds at 500.
        int[] values = {0, 49, 50, 99, 100, 149, 150, 199, 200, 299, 300, 500};
        int[] levels = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        for (int i = 0; i < values.length; i++) {
            assertEquals("level of " + values[i], levels[i], AqiUtils.getAqiLevel(values[i]));
            assertEquals("colour of " + values[i], color(LEVEL_COLORS[levels[i]]), AqiUtils.getAqiColor(context, values[i]));
        }
        // A negative reading gets gray rather than a level colour.
        assertEquals(color(R.color.gray), AqiUtils.getAqiColor(context, -1));
    }

    @Test
    public void eachPollutantUsesItsOwnTable() {
        Context context = RuntimeEnvironment.getApplication();
        // The same reading of 100 is a different level for PM2.5, PM10, SO2 and CO.
        assertEquals(color(R.color.aqi_color3), AqiUtils.getAqiColorByType(context, 0, 100));
        assertEquals(color(R.color.aqi_color2), AqiUtils.getAqiColorByType(context, 1, 100));
        assertEquals(color(R.color.aqi_color1), AqiUtils.getAqiColorByType(context, 2, 100));
        // Type 5 puts a reading of 100 at the highest colour, while type 2 keeps the same reading
        // at the lowest.
        assertEquals(color(R.color.aqi_color6), AqiUtils.getAqiColorByType(context, 5, 100));
        // Type index 6 has no table and falls back to gray.
        assertEquals(color(R.color.gray), AqiUtils.getAqiColorByType(context, 6, 100));
    }
}
