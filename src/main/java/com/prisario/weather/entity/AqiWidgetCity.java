/*
 * Immutable wrapper built with one station string. Its single getter is exposed to JavaScript, so
 * the page can read the value the wrapper was built with.
 */
package com.prisario.weather.entity;

import android.webkit.JavascriptInterface;

/**
 * The air-quality station handed to the station widget page (aqi_widget.html) as its
 * "AqiWidgetCity" object.
 */
public class AqiWidgetCity {

    private final String station;

    public AqiWidgetCity(String station) {
        this.station = station;
    }

    @JavascriptInterface
    public String getStation() {
        return station;
    }
}
