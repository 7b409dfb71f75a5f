/*
 * Static helpers for the home-screen widgets. They split a temperature or time into sign and
 * digits, and map each digit to one of four numeral drawable sets. They also check whether a given
 * widget kind is placed and send the widget update broadcast. Every refreshWidget overload ends in
 * the three-argument form, which either sends the broadcast now or schedules it under one key.
 */
package com.prisario.weather.widget;

import accurate.local.weather.forecast.channel.R;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prisario.weather.utils.WeatherPreferences;
import com.lb.library.ApplicationHolder;
import com.lb.library.executor.DelayExecutor;

public class WidgetUtils {


    /**
     * Converts to Fahrenheit when the "unit_temperature" preference is 1, then rounds. Returns a
     * sign (1 for zero and above, -1 below) followed by one element per digit. Traced: 22.4 in
     * Celsius gives "+22" and [1, 2, 2]; 20 in Fahrenheit mode becomes 68 and [1, 6, 8]; -5 gives
     * [-1, 5]. Four or more digits leave only the sign set, with zeros elsewhere.
     */
    public static int[] analysisTempString(double temp) {
        int tempValue = (int) Math.round(WeatherPreferences.getInstance().getIntValue(
                "unit_temperature") == 1 ? temp * 1.8f + 32 : temp);
        String number = tempValue >= 0 ? ("+" + tempValue) : String.valueOf(tempValue);
        int len = number.length();
        int[] result = new int[len];
        try {
            String sign = number.substring(0, 1);
            if ("+".equals(sign))
                result[0] = 1;
            else
                result[0] = -1;
            // Length counts the sign, so case 2 is one digit, case 3 is two and case 4 is three.
            switch (len) {
                case 2:
                    result[1] = Integer.parseInt(number.substring(1));
                    break;
                case 3:
                    result[1] = Integer.parseInt(number.substring(1, 2));
                    result[2] = Integer.parseInt(number.substring(2));
                    break;
                case 4:
                    result[1] = Integer.parseInt(number.substring(1, 2));
                    result[2] = Integer.parseInt(number.substring(2, 3));
                    result[3] = Integer.parseInt(number.substring(3));
                    break;
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Splits a two-character time part into tens and units: "12" gives [1, 2] and "07" gives [0,
     * 7]. Any other length parses whole into the units slot, so "7" gives [0, 7]. Null or empty
     * returns [0, 0], and a digit that fails to parse stays zero.
     */
    public static int[] analysisTimeString(String time) {
        int[] result = {0, 0};
        if (TextUtils.isEmpty(time)) {
            return result;
        }
        try {
            if (time.length() == 2) {
                result[0] = Integer.parseInt(time.substring(0, 1));
                result[1] = Integer.parseInt(time.substring(1));
            } else {
                result[1] = Integer.parseInt(time);
            }
        } catch (Exception ignore) {

        }
        return result;
    }


    /**
     * Digits 0 through 9 map to the matching drawable, and any other value falls back to the zero
     * image. The three digit-image methods below follow the same rule, each with its own drawable
     * set.
     */
    public static int getWidgetTimeImage(int num) {
        switch (num) {
            case 0:
                return R.drawable.widget_number_01_0;
            case 1:
                return R.drawable.widget_number_01_1;
            case 2:
                return R.drawable.widget_number_01_2;
            case 3:
                return R.drawable.widget_number_01_3;
            case 4:
                return R.drawable.widget_number_01_4;
            case 5:
                return R.drawable.widget_number_01_5;
            case 6:
                return R.drawable.widget_number_01_6;
            case 7:
                return R.drawable.widget_number_01_7;
            case 8:
                return R.drawable.widget_number_01_8;
            case 9:
                return R.drawable.widget_number_01_9;

        }
        return R.drawable.widget_number_01_0;
    }




    public static int getWidgetTempImage(int num) {
        switch (num) {
            case 0:
                return R.drawable.widget_number_02_0;
            case 1:
                return R.drawable.widget_number_02_1;
            case 2:
                return R.drawable.widget_number_02_2;
            case 3:
                return R.drawable.widget_number_02_3;
            case 4:
                return R.drawable.widget_number_02_4;
            case 5:
                return R.drawable.widget_number_02_5;
            case 6:
                return R.drawable.widget_number_02_6;
            case 7:
                return R.drawable.widget_number_02_7;
            case 8:
                return R.drawable.widget_number_02_8;
            case 9:
                return R.drawable.widget_number_02_9;

        }
        return R.drawable.widget_number_02_0;
    }


    public static int getMetalWidgetTempImage(int num) {
        switch (num) {
            case 0:
                return R.drawable.widget_number_03_0;
            case 1:
                return R.drawable.widget_number_03_1;
            case 2:
                return R.drawable.widget_number_03_2;
            case 3:
                return R.drawable.widget_number_03_3;
            case 4:
                return R.drawable.widget_number_03_4;
            case 5:
                return R.drawable.widget_number_03_5;
            case 6:
                return R.drawable.widget_number_03_6;
            case 7:
                return R.drawable.widget_number_03_7;
            case 8:
                return R.drawable.widget_number_03_8;
            case 9:
                return R.drawable.widget_number_03_9;

        }
        return R.drawable.widget_number_03_0;
    }

    public static int getTechnologyWidgetTempImage(int num) {
        switch (num) {
            case 0:
                return R.drawable.widget_number_04_0;
            case 1:
                return R.drawable.widget_number_04_1;
            case 2:
                return R.drawable.widget_number_04_2;
            case 3:
                return R.drawable.widget_number_04_3;
            case 4:
                return R.drawable.widget_number_04_4;
            case 5:
                return R.drawable.widget_number_04_5;
            case 6:
                return R.drawable.widget_number_04_6;
            case 7:
                return R.drawable.widget_number_04_7;
            case 8:
                return R.drawable.widget_number_04_8;
            case 9:
                return R.drawable.widget_number_04_9;

        }
        return R.drawable.widget_number_04_0;
    }


    /**
     * Checks for placed instances of one provider only, picked by the first name the string
     * contains, in the order 4x4, 4x1, custom 4x3. A null or empty string, or one naming none of
     * them, returns false.
     */
    public static boolean hadAddWidgets(String widgetNames) {
        if (TextUtils.isEmpty(widgetNames)) {
            return false;
        }
        Application application = ApplicationHolder.getInstance().getApplication();
        if (widgetNames.contains("Widget4x4")) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(application);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(application, Widget4x4.class));

            if (appWidgetIds.length >= 1) {
                return true;
            }
        } else if (widgetNames.contains("Widget4x1")) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(application);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(application, Widget4x1.class));
            if (appWidgetIds.length >= 1) {
                return true;
            }
        } else if (widgetNames.contains("WidgetCustom4x3")) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(application);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(application, WidgetCustom4x3.class));
            if (appWidgetIds.length >= 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Extra on the update broadcast that tells receivers whether to reload the widget bitmap.
     */
    public static final String KEY_RELOAD_BITMAP_ENABLE = "key_reload_bitmap_enable";

    /**
     * These shortcut overloads default to reloading the bitmap and to no delay, using the
     * application context when none is passed.
     */
    public static void refreshWidget() {
        refreshWidget(ApplicationHolder.getInstance().getApplication(), true, 0);
    }

    public static void refreshWidget(Context context) {
        refreshWidget(context, true, 0);
    }

    public static void refreshWidget(Context context, long time) {
        refreshWidget(context, true, time);
    }

    public static void refreshWidget(Context context, boolean isReloadBitmap) {
        refreshWidget(context, isReloadBitmap, 0L);
    }

    /**
     * A positive delay queues the broadcast with DelayExecutor under the "RefreshWidget" key. A
     * zero or negative delay first cancels any queued refresh under that key, then sends at once,
     * so a pending delayed refresh does not also fire.
     */
    public static void refreshWidget(Context context, boolean isReloadBitmap, long time) {
        if (time > 0) {
            DelayExecutor.executeDelayed("RefreshWidget", new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(context, isReloadBitmap);
                }
            }, time);
        } else {
            DelayExecutor.cancel("RefreshWidget");
            sendBroadcast(context, isReloadBitmap);
        }

    }

    /**
     * Limited to this app's own package. FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the receivers
     * even while the package is stopped. setFlags replaces any flags set earlier on the intent.
     */
    private static void sendBroadcast(Context context, boolean isReloadBitmap) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_RELOAD_BITMAP_ENABLE, isReloadBitmap);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

}
