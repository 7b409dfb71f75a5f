/*
 * Three fixed answers: auto and dark are always false and dynamic is always true. Any caller
 * branching on them therefore always takes the dynamic path.
 */
package com.prisario.weather.utils;

/**
 * The app has one theme: its screens and cards follow the weather and the time of day
 * (day/night backgrounds, ThemeColors.getWeatherColor). There is no setting for an automatic or
 * dark theme, so only the dynamic one holds.
 */
public class ThemeUtils {

    public static boolean isAutoTheme() {
        return false;
    }

    public static boolean isDarkTheme() {
        return false;
    }

    public static boolean isDynamicTheme() {
        return true;
    }
}
