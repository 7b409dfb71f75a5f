/*
 * Static helpers that turn colour resources and weather icon codes into ARGB ints, reading
 * resources through the application context held by ApplicationHolder. getBackgroundColor goes
 * through getWeatherColor with the selected city's current weather; a null weather or an unmapped
 * icon code falls back to getDefaultColor. Every screen colour gets the same alpha byte, so all of
 * them are equally see-through.
 */
package app.core.weather.module.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.WeatherPreferences;

import accurate.local.weather.forecast.channel.R;
import app.data.CityManager;

/**
 * Colours of the screens: the base colour of the main theme setting (main_theme: 0 simple, else circle) and one colour
 * per kind of weather (AccuWeather icon codes), darker at night. The screen colours lie over the blurred weather image,
 * so they are partly transparent.
 */
public class ThemeColors {

    /**
     * Alpha byte 0xCC (204 of 255) in the top byte; OR-ing it onto a bare RGB value sets the
     * opacity.
     */
    private static final int SCREEN_ALPHA = 0xCC000000;

    private static int getColor(int colorRes) {
        Context context = ApplicationHolder.getInstance().getApplication();
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getPrimaryColor() {
        return getColor(R.color.app_theme_color);
    }

    public static int getModuleColor() {
        return getColor(R.color.module_bg_color);
    }

    public static int getDefaultColor() {
        int color = WeatherPreferences.getInstance().getMainTheme() == 0 ? getColor(R.color.activity_theme) : getColor(R.color.window_background);
        // The 0xFFFFFF mask drops the resource colour's own alpha before the screen alpha is
        // applied, so the resource's transparency never shows through.
        return SCREEN_ALPHA | (color & 0xFFFFFF);
    }

    /**
     * The colour of the selected city's current weather.
     */
    public static int getBackgroundColor() {
        return getWeatherColor(CityManager.getInstance().getCurrentWeather());
    }

    public static int getWeatherColor(CurrentWeather weather) {
        if (weather == null) {
            return getDefaultColor();
        }
        return getWeatherColor(weather.getWeatherIcon(), weather.isDaytime());
    }

    /**
     * Ranges are tested in order and each code gets the first match; codes 0, 9, 10 and 45 and
     * above reach the default colour.
     */
    public static int getWeatherColor(int weatherIcon, boolean isDayTime) {
        int color;
        if (weatherIcon >= 1 && weatherIcon <= 5 || weatherIcon == 30) {
            color = 0x1E88E5; // clear, sunny, hot
        } else if (weatherIcon >= 6 && weatherIcon <= 8 || weatherIcon == 32) {
            color = 0x607D8B; // cloudy, overcast, windy
        } else if (weatherIcon == 11) {
            color = 0x8D8A7A; // fog
        } else if (weatherIcon >= 12 && weatherIcon <= 18) {
            color = 0x37474F; // showers, thunder, rain
        } else if (weatherIcon >= 19 && weatherIcon <= 29 || weatherIcon == 31) {
            color = 0x78909C; // snow, ice, cold
        } else if (weatherIcon >= 33 && weatherIcon <= 38) {
            color = 0x1A237E; // clear or cloudy night
        } else if (weatherIcon >= 39 && weatherIcon <= 44) {
            color = 0x263238; // showers or snow at night
        } else {
            return getDefaultColor();
        }
        // Codes 33 and up already carry night colours, so only day codes are darkened; for
        // example, clear sky 0x1E88E5 at night gives channels 30→20, 136→90 and 229→152, that is
        // 0x145A98, since integer division rounds down.
        if (!isDayTime && weatherIcon < 33) {
            // Day codes at night: the same colour at two thirds brightness.
            color = ((color >> 16 & 0xFF) * 2 / 3) << 16 | ((color >> 8 & 0xFF) * 2 / 3) << 8 | (color & 0xFF) * 2 / 3;
        }
        // color holds only RGB here, so OR-ing sets the alpha without disturbing the channels.
        return SCREEN_ALPHA | color;
    }
}
