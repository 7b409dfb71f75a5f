/*
 * Forwards every pause to one delayed widget refresh. It passes the application context, so the
 * pending refresh keeps no reference to the screen that is going away. The value 2000 is handed to
 * WidgetUtils unchanged.
 */
package com.prisario.weather.utils;

import android.app.Activity;

import com.prisario.weather.widget.WidgetUtils;

/**
 * Hook of every screen's onPause. What the user changed in a screen (units, time format, cities,
 * the selected city) is also shown by the home-screen widgets, so leaving a screen redraws them.
 * The refresh is delayed under one key, so moving between screens sends one broadcast.
 */
public class AppLifecycle {

    public static void onActivityPause(Activity activity) {
        WidgetUtils.refreshWidget(activity.getApplicationContext(), 2000);
    }
}
