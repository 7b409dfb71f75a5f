/*
 * Adds a wind line to a current-icon card and returns the circle drawables without the 15dp suffix
 * as its background. refreshCommon runs the parent refresh first, then writes the direction name
 * and formatted speed when current weather exists. The wind view is null-checked so that layouts
 * without it still bind.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.utils.WeatherUnits;

public class CurrentWindHolder extends CurrentIconHolder {

    private final TextView windSpeedView; // 风速

    public CurrentWindHolder(View itemView) {
        super(itemView);
        windSpeedView = itemView.findViewById(R.id.current_wind_speed);
    }

    @Override
    public void refreshCommon() {
        super.refreshCommon();
        if (city != null && city.getCurrentWeather() != null) {
            BaseWeather currentWeather = city.getCurrentWeather();
            if (windSpeedView != null) {
                windSpeedView.setText(currentWeather.getWindDirectionName() + " "
                        + WeatherUnits
                        .getInstance()
                        .formatWindSpeed(currentWeather.getWindSpeed(), true));
            }
        }
    }

    @Override
    public int getBackgroundResId() {
        if (city == null || city.getCurrentWeather() == null) {
            return R.drawable.shape_main_right_circle_bg;
        }
        if (city.getCurrentWeather().isDaytime()) {
            return R.drawable.shape_main_right_circle_bg;
        }
        return R.drawable.shape_main_right_circle_bg_night;
    }
}
