/*
 * Maps weather icon codes and weather state to Android drawable resources and asset names.
 * getWeatherIconRes is the core lookup, with a bounds check and a cloudy fallback, and getImageRes
 * uses it for the background picture. The city and widget backgrounds depend only on whether the
 * city's current weather is daytime, plus a per-widget preference. All methods are static.
 */
package app.data;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.view.aqi.AqiUtils;

import java.util.Locale;

import accurate.local.weather.forecast.channel.R;

/**
 * Weather icon codes (AccuWeather numbering, 1..44) to their drawables, and the other pictures chosen by the weather.
 */
public class WeatherIconMapper {

    /**
     * Index = icon code. Codes 9, 10, 27 and 28 are not used by the service; they and unknown codes show cloudy.
     */
    private static final int[] WEATHER_ICONS = {
            0, R.drawable.ic_weather_01, R.drawable.ic_weather_02, R.drawable.ic_weather_03, R.drawable.ic_weather_04,
            R.drawable.ic_weather_05, R.drawable.ic_weather_06, R.drawable.ic_weather_07, R.drawable.ic_weather_08, 0, 0,
            R.drawable.ic_weather_11, R.drawable.ic_weather_12, R.drawable.ic_weather_13, R.drawable.ic_weather_14,
            R.drawable.ic_weather_15, R.drawable.ic_weather_16, R.drawable.ic_weather_17, R.drawable.ic_weather_18,
            R.drawable.ic_weather_19, R.drawable.ic_weather_20, R.drawable.ic_weather_21, R.drawable.ic_weather_22,
            R.drawable.ic_weather_23, R.drawable.ic_weather_24, R.drawable.ic_weather_25, R.drawable.ic_weather_26, 0, 0,
            R.drawable.ic_weather_29, R.drawable.ic_weather_30, R.drawable.ic_weather_31, R.drawable.ic_weather_32,
            R.drawable.ic_weather_33, R.drawable.ic_weather_34, R.drawable.ic_weather_35, R.drawable.ic_weather_36,
            R.drawable.ic_weather_37, R.drawable.ic_weather_38, R.drawable.ic_weather_39, R.drawable.ic_weather_40,
            R.drawable.ic_weather_41, R.drawable.ic_weather_42, R.drawable.ic_weather_43, R.drawable.ic_weather_44
    };

    public static int getWeatherIconRes(int weatherIcon) {
        // Zero entries, codes of 0 or below and codes of 45 and above all fall through to
        // ic_weather_07; for example, code 9 and code 50 both give that drawable.
        if (weatherIcon > 0 && weatherIcon < WEATHER_ICONS.length && WEATHER_ICONS[weatherIcon] != 0) {
            return WEATHER_ICONS[weatherIcon];
        }
        return R.drawable.ic_weather_07;
    }

    /**
     * The picture behind the screens (shown blurred): the current weather's icon.
     */
    public static int getImageRes(CurrentWeather currentWeather) {
        // A null weather passes 0, which the lookup turns into the cloudy fallback.
        return getWeatherIconRes(currentWeather == null ? 0 : currentWeather.getWeatherIcon());
    }

    /**
     * The animation file of a weather icon in the assets.
     */
    public static String getAnimationName(int weatherIcon) {
        // Locale.US keeps ASCII digits whatever the device language, and %02d pads, so code 7
        // gives weather_07.svga and code 12 gives weather_12.svga; the code is not range-checked
        // here.
        return String.format(Locale.US, "weather_%02d.svga", weatherIcon);
    }

    /**
     * No picture exists for the indices, so every id gives -1 (no icon).
     */
    public static int getIndicesIcon(int id) {
        return -1;
    }

    /**
     * A city row follows the city's current weather: day or night background.
     */
    public static int getCityBackground(City city) {
        CurrentWeather currentWeather = city == null ? null : city.getCurrentWeather();
        // A null city, or a city without current weather, counts as day.
        if (currentWeather != null && !currentWeather.isDaytime()) {
            return R.drawable.shape_weather_item_bg_night;
        }
        return R.drawable.shape_weather_item_bg_day;
    }

    /**
     * Every widget class uses the same day / night backgrounds as the city rows; its skin button
     * (WeatherPreferences.toggleWidgetBg) switches it to none.
     */
    public static int getWidgetBackground(String widgetClassName, City city) {
        // isWidgetBg is read per widget class name, so each widget class keeps its own setting.
        return WeatherPreferences.getInstance().isWidgetBg(widgetClassName) ? getCityBackground(city) : R.color.transparent;
    }

    /**
     * A dot in the AQI level colour.
     */
    public static Drawable getAqiDrawable(Context context, int aqi) {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same shape resource.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_indicator_circle).mutate();
        // SRC_IN keeps the circle's shape and replaces its colour with the AQI level colour.
        drawable.setColorFilter(AqiUtils.getAqiColor(context, aqi), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
