/*
 * Reports whether the configuration's UI mode has the night flag set. Before Android N (API 24) it
 * always answers false, and any exception while reading the configuration also gives false.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class UiModeUtils {
    /**
     * 判断是否夜间模式
     */
    public static boolean isNightMode(Context context) {
        try {
            return isNightModeConfig(context.getResources().getConfiguration());
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isNightModeConfig(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }
}
