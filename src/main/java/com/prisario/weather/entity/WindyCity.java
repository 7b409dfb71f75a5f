/*
 * Bridges a WebView page and the app's event bus for one City. The page reads the public name and
 * coordinates, and its map-loaded callback becomes an event carrying that City.
 */
package com.prisario.weather.entity;

import android.webkit.JavascriptInterface;

import app.cache.model.RadarMapLoadedEvent;

import com.lb.library.MainHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The city handed to the bundled radar page (assets/windy/windy.html) under the name "WindyCity".
 * The page reads the name and position through the getters and calls onMapLoaded when its map is
 * drawn; that posts a RadarMapLoadedEvent of the city on the main thread (page calls come on a
 * background thread, and the subscribers update views).
 */
public class WindyCity {
    /**
     * Public fields not set by the constructor, so the name stays null and the coordinates 0 until
     * a caller assigns them.
     */
    public String cityName;
    public float latitude;
    public float longitude;
    private final City city;

    public WindyCity(City city) {
        this.city = city;
    }

    @JavascriptInterface
    public String getCityName() {
        return cityName;
    }

    @JavascriptInterface
    public float getLatitude() {
        return latitude;
    }

    @JavascriptInterface
    public float getLongitude() {
        return longitude;
    }

    @JavascriptInterface
    public void onMapLoaded() {
        // The posted event carries the City given to the constructor, so subscribers can tell
        // whose map finished loading.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RadarMapLoadedEvent(city));
            }
        });
    }
}
