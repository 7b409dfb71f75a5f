/*
 * Checks that equality for City, Alert and AirQuality ignores fields outside their identity. In
 * each pair the second instance sets an extra field, the city name, the alert description or the
 * PM2.5 value, and must still match the first through both hashCode and equals.
 */
package com.prisario.weather.entity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * Cities (by key), alerts (by id) and air quality readings (by station and index) that are equal
 * are found as one in hashed collections.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualEntitiesTest {

    @Test
    public void equalEntitiesMeetInHashedCollections() {
        City london = new City();
        london.setCityKey("city-london");
        City sameKey = new City();
        sameKey.setCityKey("city-london");
        sameKey.setLocalizedCityName("London");
        Set<City> cities = new HashSet<>();
        cities.add(london);
        assertTrue(cities.contains(sameKey));

        Alert alert = new Alert();
        alert.setAlertId(7);
        Alert sameId = new Alert();
        sameId.setAlertId(7);
        sameId.setDescription("Storm");
        Set<Alert> alerts = new HashSet<>();
        alerts.add(alert);
        assertTrue(alerts.contains(sameId));

        AirQuality reading = new AirQuality();
        reading.setStation("London");
        reading.setAqi(40);
        AirQuality sameReading = new AirQuality();
        sameReading.setStation("London");
        sameReading.setAqi(40);
        // pm25 differs while the station and AQI match, so neither equals nor hashCode may depend
        // on pm25.
        sameReading.setPm25(12);
        Set<AirQuality> readings = new HashSet<>();
        readings.add(reading);
        assertTrue(readings.contains(sameReading));
    }
}
