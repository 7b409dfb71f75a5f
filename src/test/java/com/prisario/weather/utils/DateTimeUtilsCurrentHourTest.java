/*
 * Checks DateTimeUtils.isCurrentTime at both edges of the current hour in a +05:30 city zone, one
 * second inside and one second outside.
 */
package com.prisario.weather.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimeUtilsCurrentHourTest {

    @Test
    public void onlyTheHourNowInTheCityZoneIsCurrent() {
        // An hourly entry's ISO time carries the city's offset after the 19th character.
        String zone = "2026-01-01T00:00:00+05:30";
        long hourStart = DateTimeUtils.getMillisInZone(zone);
        // Back to the start of the current hour in a +05:30 zone.
        long offset = (5 * 60 + 30) * 60000L;
        // Shifts the time to local, floors it to a whole hour and shifts it back. With an offset
        // of 19,800,000 ms, a local 10:47 becomes the instant of local 10:00. One second before
        // the next hour still counts as current; the next hour and one second before this hour do
        // not.
        hourStart = (hourStart + offset) / 3600000L * 3600000L - offset;
        assertTrue(DateTimeUtils.isCurrentTime(hourStart, zone));
        assertTrue(DateTimeUtils.isCurrentTime(hourStart + 3599000L, zone));
        assertFalse(DateTimeUtils.isCurrentTime(hourStart + 3600000L, zone));
        assertFalse(DateTimeUtils.isCurrentTime(hourStart - 1000L, zone));
    }
}
