package app.styleable;

import accurate.local.weather.forecast.channel.R;

/**
 * The attribute sets the custom views read (res/values/attrs.xml).
 */
public class StyleableAttributes {
    public static final int[] sunRiseViewAttrs = R.styleable.SunRiseView;
    public static final int[] hoursWeatherView = R.styleable.HoursWeatherView;
}
