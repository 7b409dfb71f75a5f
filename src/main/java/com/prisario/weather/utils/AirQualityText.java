/*
 * Turns a pollutant reading into a localized level label, names a pollutant from its type index,
 * and turns a UV index into a level label. Each method reads string resources from the given
 * Context and does no other work. Type indices 0 to 5 select the same pollutant in getAqiLevelText
 * and getPollutantName. Any other type gives an empty string in both.
 */
package com.prisario.weather.utils;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;

public class AirQualityText {

    /**
     * Each type branch tests its thresholds from highest to lowest, so the first threshold reached
     * picks the label. A reading below the lowest threshold drops out of the branch to the shared
     * title1 return. Example: type 0 with aqi 180 fails 250 and 200, passes 150, and returns
     * title4. With type 1 the same 180 passes 150 and returns title3.
     */
    public static String getAqiLevelText(Context context, int type, int aqi) {
        if (type == 0) {
            // Thresholds are inclusive: exactly 250 already gives title6.
            if (aqi >= 250) {
                return context.getResources().getString(R.string.aqi_map_title6);
            }
            if (aqi >= 200) {
                return context.getResources().getString(R.string.aqi_map_title5);
            }
            if (aqi >= 150) {
                return context.getResources().getString(R.string.aqi_map_title4);
            }
            if (aqi >= 100) {
                return context.getResources().getString(R.string.aqi_map_title3);
            }
            if (aqi >= 50) {
                return context.getResources().getString(R.string.aqi_map_title2);
            }
        } else if (type == 1) {
            if (aqi >= 450) {
                return context.getResources().getString(R.string.aqi_map_title6);
            }
            if (aqi >= 350) {
                return context.getResources().getString(R.string.aqi_map_title5);
            }
            if (aqi >= 250) {
                return context.getResources().getString(R.string.aqi_map_title4);
            }
            if (aqi >= 150) {
                return context.getResources().getString(R.string.aqi_map_title3);
            }
            if (aqi >= 50) {
                return context.getResources().getString(R.string.aqi_map_title2);
            }
        } else if (type == 2) {
            // The thresholds differ a lot between types, so one reading can give different labels.
            // For type 2, aqi 600 fails 650 but passes 500 and returns title3.
            if (aqi >= 1600) {
                return context.getResources().getString(R.string.aqi_map_title6);
            }
            if (aqi >= 800) {
                return context.getResources().getString(R.string.aqi_map_title5);
            }
            if (aqi >= 650) {
                return context.getResources().getString(R.string.aqi_map_title4);
            }
            if (aqi >= 500) {
                return context.getResources().getString(R.string.aqi_map_title3);
            }
            if (aqi >= 150) {
                return context.getResources().getString(R.string.aqi_map_title2);
            }
        } else if (type == 3) {
            if (aqi >= 2340) {
                return context.getResources().getString(R.string.aqi_map_title6);
            }
            if (aqi >= 1200) {
                return context.getResources().getString(R.string.aqi_map_title5);
            }
            if (aqi >= 700) {
                return context.getResources().getString(R.string.aqi_map_title4);
            }
            if (aqi >= 200) {
                return context.getResources().getString(R.string.aqi_map_title3);
            }
            if (aqi >= 100) {
                return context.getResources().getString(R.string.aqi_map_title2);
            }
        } else if (type == 4) {
            if (aqi >= 800) {
                return context.getResources().getString(R.string.aqi_map_title6);
            }
            if (aqi >= 400) {
                return context.getResources().getString(R.string.aqi_map_title5);
            }
            if (aqi >= 300) {
                return context.getResources().getString(R.string.aqi_map_title4);
            }
            if (aqi >= 200) {
                return context.getResources().getString(R.string.aqi_map_title3);
            }
            if (aqi >= 160) {
                return context.getResources().getString(R.string.aqi_map_title2);
            }
        } else if (type == 5) {
            // Type 5 has the smallest thresholds of all. aqi 12 passes 10 and returns title3, and
            // aqi 4 falls through to title1.
            if (aqi >= 90) {
                return context.getResources().getString(R.string.aqi_map_title6);
            }
            if (aqi >= 60) {
                return context.getResources().getString(R.string.aqi_map_title5);
            }
            if (aqi >= 35) {
                return context.getResources().getString(R.string.aqi_map_title4);
            }
            if (aqi >= 10) {
                return context.getResources().getString(R.string.aqi_map_title3);
            }
            if (aqi >= 5) {
                return context.getResources().getString(R.string.aqi_map_title2);
            }
        } else {
            // An unknown type returns at once with empty text and never reaches the title1
            // fallback below. Callers can therefore tell an unsupported type from a low reading.
            return "";
        }
        // Reached only for types 0 to 5 when aqi is below that type's lowest threshold. This
        // includes 0 and negative readings, for example type 0 with aqi 49 or -3.
        return context.getResources().getString(R.string.aqi_map_title1);
    }

    /**
     * Returns the string resource pm_25_title for 0, pm_10_title for 1, so2_title for 2, no2_title
     * for 3, o3_title for 4 and co_title for 5. Any other index returns an empty string.
     */
    public static String getPollutantName(Context context, int type) {
        if (type == 0) {
            return context.getResources().getString(R.string.pm_25_title);
        } else if (type == 1) {
            return context.getResources().getString(R.string.pm_10_title);
        } else if (type == 2) {
            return context.getResources().getString(R.string.so2_title);
        } else if (type == 3) {
            return context.getResources().getString(R.string.no2_title);
        } else if (type == 4) {
            return context.getResources().getString(R.string.o3_title);
        } else if (type == 5) {
            return context.getResources().getString(R.string.co_title);
        }
        return "";
    }

    /**
     * The bands are inclusive and cover every integer from 0 to 10 with no gaps. Everything else
     * falls into the final else, so 11 and above, and also any negative value, get the extreme
     * label. Examples: 7 gives high, 8 gives very high, 11 gives extreme, and -1 also gives
     * extreme.
     */
    public static String getUviLevelText(Context context, int uvi) {
        if (uvi >= 0 && uvi <= 2) {
            return context.getResources().getString(R.string.uvi_level_low);
        } else if (uvi >= 3 && uvi <= 5) {
            return context.getResources().getString(R.string.uvi_level_Moderate);
        } else if (uvi >= 6 && uvi <= 7) {
            return context.getResources().getString(R.string.uvi_level_high);
        } else if (uvi >= 8 && uvi <= 10) {
            return context.getResources().getString(R.string.uvi_level_very_high);
        } else {
            return context.getResources().getString(R.string.uvi_level_extreme_danger);
        }
    }

}
