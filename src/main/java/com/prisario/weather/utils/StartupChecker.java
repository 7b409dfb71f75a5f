/*
 * One instance method that rebuilds missing start-up state on the caller's thread. It initialises
 * the units only while their labels are still null, then asks CityManager to load cities if its
 * list is empty.
 */
package com.prisario.weather.utils;

import android.app.Activity;

import app.data.CityManager;

/**
 * Runs in every screen before its layout is built. MyApplication loads the units and the saved
 * cities on a background thread, so a screen created before that work is done (the first screen
 * after the process started or was restored by the system) would find no unit labels and an empty
 * city list. check() does the part still missing on the calling thread, so each screen finds the
 * start-up work of MyApplication done.
 */
public class StartupChecker {

    public void check(Activity activity) {
        // The unit labels stay null until WeatherUnits.init has run.
        if (WeatherUnits.getInstance().getTemperatureUnit() == null) {
            WeatherUnits.getInstance().init(activity.getApplicationContext());
        }
        // Runs whether or not the units were already set, so the city check does not depend on the
        // unit check.
        CityManager.getInstance().loadCitiesIfEmpty();
    }
}
