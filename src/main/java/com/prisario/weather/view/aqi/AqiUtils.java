/*
 * Maps pollution readings and UV values onto resource colours, a 0–5 level index and localized
 * title or tip strings, each through a chain of numeric bands. Every method is static and keeps no
 * state. The colour and string methods read from the given Context's resources, while getAqiLevel
 * needs no Context. getAqiColor and getAqiLevel share the band edges 50, 100, 150, 200 and 300, so
 * a non-negative value with level n gets colour aqi_color(n+1).
 */
package com.prisario.weather.view.aqi;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;

public class AqiUtils {

    /**
     * Picks one of six colours from half-open bands [0,50), [50,100), [100,150), [150,200),
     * [200,300) and [300,∞). For example, 149.9 gives aqi_color3 and 150 gives aqi_color4.
     * Negative input and NaN fail every test and keep the gray default.
     */
    public static int getAqiColor(Context context, double aqi) {
        int color = context.getResources().getColor(R.color.gray);
        if (aqi >= 0 && aqi < 50) {
            color = context.getResources().getColor(R.color.aqi_color1);
        } else if (aqi >= 50 && aqi < 100) {
            color = context.getResources().getColor(R.color.aqi_color2);
        } else if (aqi >= 100 && aqi < 150) {
            color = context.getResources().getColor(R.color.aqi_color3);
        } else if (aqi >= 150 && aqi < 200) {
            color = context.getResources().getColor(R.color.aqi_color4);
        } else if (aqi >= 200 && aqi < 300) {
            color = context.getResources().getColor(R.color.aqi_color5);
        } else if (aqi >= 300) {
            color = context.getResources().getColor(R.color.aqi_color6);
        }
        return color;
    }

    /**
     * Uses the same six-colour scale as getAqiColor, but cates selects one of six threshold
     * tables, 0 to 5. Within each table the bands are half-open and end in an open top band. For
     * example, with cates 2 a value of 500 falls in [500,650) and gets aqi_color3. A cates outside
     * 0–5, a negative value or NaN leaves the gray default.
     */
    public static int getAqiColorByType(Context context, int cates, double pollution) {
        int color = context.getResources().getColor(R.color.gray);
        if (cates == 0) {
            if (pollution >= 0 && pollution < 50) {
                color = context.getResources().getColor(R.color.aqi_color1);
            } else if (pollution >= 50 && pollution < 100) {
                color = context.getResources().getColor(R.color.aqi_color2);
            } else if (pollution >= 100 && pollution < 150) {
                color = context.getResources().getColor(R.color.aqi_color3);
            } else if (pollution >= 150 && pollution < 200) {
                color = context.getResources().getColor(R.color.aqi_color4);
            } else if (pollution >= 200 && pollution < 250) {
                // Table 0 differs from getAqiColor only at the top, with bands 200–250 and 250
                // upward instead of 200–300 and 300 upward.
                color = context.getResources().getColor(R.color.aqi_color5);
            } else if (pollution >= 250) {
                color = context.getResources().getColor(R.color.aqi_color6);
            }
        } else if (cates == 1) {
            if (pollution >= 0 && pollution < 50) {
                color = context.getResources().getColor(R.color.aqi_color1);
            } else if (pollution >= 50 && pollution < 150) {
                color = context.getResources().getColor(R.color.aqi_color2);
            } else if (pollution >= 150 && pollution < 250) {
                color = context.getResources().getColor(R.color.aqi_color3);
            } else if (pollution >= 250 && pollution < 350) {
                color = context.getResources().getColor(R.color.aqi_color4);
            } else if (pollution >= 350 && pollution < 450) {
                color = context.getResources().getColor(R.color.aqi_color5);
            } else if (pollution >= 450) {
                color = context.getResources().getColor(R.color.aqi_color6);
            }
        } else if (cates == 2) {
            if (pollution >= 0 && pollution < 150) {
                color = context.getResources().getColor(R.color.aqi_color1);
            } else if (pollution >= 150 && pollution < 500) {
                color = context.getResources().getColor(R.color.aqi_color2);
            } else if (pollution >= 500 && pollution < 650) {
                color = context.getResources().getColor(R.color.aqi_color3);
            } else if (pollution >= 650 && pollution < 800) {
                color = context.getResources().getColor(R.color.aqi_color4);
            } else if (pollution >= 800 && pollution < 1600) {
                color = context.getResources().getColor(R.color.aqi_color5);
            } else if (pollution >= 1600) {
                color = context.getResources().getColor(R.color.aqi_color6);
            }
        } else if (cates == 3) {
            if (pollution >= 0 && pollution < 100) {
                color = context.getResources().getColor(R.color.aqi_color1);
            } else if (pollution >= 100 && pollution < 200) {
                color = context.getResources().getColor(R.color.aqi_color2);
            } else if (pollution >= 200 && pollution < 700) {
                color = context.getResources().getColor(R.color.aqi_color3);
            } else if (pollution >= 700 && pollution < 1200) {
                color = context.getResources().getColor(R.color.aqi_color4);
            } else if (pollution >= 1200 && pollution < 2340) {
                color = context.getResources().getColor(R.color.aqi_color5);
            } else if (pollution >= 2340) {
                color = context.getResources().getColor(R.color.aqi_color6);
            }
        } else if (cates == 4) {
            if (pollution >= 0 && pollution < 160) {
                color = context.getResources().getColor(R.color.aqi_color1);
            } else if (pollution >= 160 && pollution < 200) {
                color = context.getResources().getColor(R.color.aqi_color2);
            } else if (pollution >= 200 && pollution < 300) {
                color = context.getResources().getColor(R.color.aqi_color3);
            } else if (pollution >= 300 && pollution < 400) {
                color = context.getResources().getColor(R.color.aqi_color4);
            } else if (pollution >= 400 && pollution < 800) {
                color = context.getResources().getColor(R.color.aqi_color5);
            } else if (pollution >= 800) {
                color = context.getResources().getColor(R.color.aqi_color6);
            }
        } else if (cates == 5) {
            if (pollution >= 0 && pollution < 5) {
                color = context.getResources().getColor(R.color.aqi_color1);
            } else if (pollution >= 5 && pollution < 10) {
                color = context.getResources().getColor(R.color.aqi_color2);
            } else if (pollution >= 10 && pollution < 35) {
                color = context.getResources().getColor(R.color.aqi_color3);
            } else if (pollution >= 35 && pollution < 60) {
                color = context.getResources().getColor(R.color.aqi_color4);
            } else if (pollution >= 60 && pollution < 90) {
                color = context.getResources().getColor(R.color.aqi_color5);
            } else if (pollution >= 90) {
                color = context.getResources().getColor(R.color.aqi_color6);
            }
        }
        return color;
    }

    /**
     * Returns the band index 0–5 for the same edges getAqiColor uses, so 199 gives 3 and 200 gives
     * 4. Because level starts at 0, negative or NaN input reports 0, the same as the lowest band,
     * whereas getAqiColor gives gray for those.
     */
    public static int getAqiLevel(double aqi) {
        int level = 0;
        if (aqi >= 0 && aqi < 50) {
            level = 0;
        } else if (aqi >= 50 && aqi < 100) {
            level = 1;
        } else if (aqi >= 100 && aqi < 150) {
            level = 2;
        } else if (aqi >= 150 && aqi < 200) {
            level = 3;
        } else if (aqi >= 200 && aqi < 300) {
            level = 4;
        } else if (aqi >= 300) {
            level = 5;
        }
        return level;
    }

    /**
     * Uses closed integer bands 0–50, 51–100, 101–150, 151–200 and 201–300, and title chooses the
     * title string over the tip string for that band. Everything else falls to the sixth pair,
     * including negative numbers and values above 300, so -1 and 400 both yield aqi_title6 or
     * aqi_tip6. The empty initial value is therefore always replaced.
     */
    public static String getAqiDescription(Context context, int aqi, boolean title) {
        String description = "";
        if (aqi >= 0 && aqi <= 50) {
            description = title ? context.getResources().getString(R.string.aqi_title1) : context.getResources().getString(R.string.aqi_tip1);
        } else if (aqi >= 51 && aqi <= 100) {
            description = title ? context.getResources().getString(R.string.aqi_title2) : context.getResources().getString(R.string.aqi_tip2);
        } else if (aqi >= 101 && aqi <= 150) {
            description = title ? context.getResources().getString(R.string.aqi_title3) : context.getResources().getString(R.string.aqi_tip3);
        } else if (aqi >= 151 && aqi <= 200) {
            description = title ? context.getResources().getString(R.string.aqi_title4) : context.getResources().getString(R.string.aqi_tip4);
        } else if (aqi >= 201 && aqi <= 300) {
            description = title ? context.getResources().getString(R.string.aqi_title5) : context.getResources().getString(R.string.aqi_tip5);
        } else {
            description = title ? context.getResources().getString(R.string.aqi_title6) : context.getResources().getString(R.string.aqi_tip6);
        }
        return description;
    }

    /**
     * Resolves the colour resource first and reads it once at the end. The bands are
     * upper-exclusive: 2 gives uiv_1, 3 gives uiv_2, 10 gives uiv_4, and 11 or more gives uiv_5.
     * Negative values fall in the first band.
     */
    public static int getUvColor(Context context, int uv) {
        int resId;
        if (uv < 3) {//低
            resId = R.color.uiv_1;
        } else if (uv < 6) {//中
            resId = R.color.uiv_2;
        } else if (uv < 8) {//高
            resId = R.color.uiv_3;
        } else if (uv < 11) {//很高
            resId = R.color.uiv_4;
        } else {//极强
            resId = R.color.uiv_5;
        }
        return context.getResources().getColor(resId);
    }

}
