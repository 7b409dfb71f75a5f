/*
 * Immutable pair of coordinates whose getters are exposed to JavaScript. The page receives both
 * doubles as plain numbers.
 */
package com.prisario.weather.entity;

import android.webkit.JavascriptInterface;

/**
 * A position handed to the air-quality map page (aqi_map.html) as its "LatLng" object.
 */
public class LatLngInfo {

    /**
     * Both set once by the constructor and never changed afterwards.
     */
    private final double latitude;
    private final double longitude;

    public LatLngInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @JavascriptInterface
    public double getLatitude() {
        return latitude;
    }

    @JavascriptInterface
    public double getLongitude() {
        return longitude;
    }
}
