/*
 * Adds a wind line to a current-icon card and asks for no circle background. refreshCommon runs
 * the parent refresh first, then, when current weather exists, writes the direction name, a space
 * and the formatted speed. The wind view is null-checked so layouts without it still bind.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.utils.WeatherUnits;

public class WindSpeedHolder extends CurrentIconHolder {

    private final TextView windSpeedView;

    public WindSpeedHolder(View itemView) {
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
        // -1 is the value that CurrentWeatherHolder.refreshCommon treats as "set no background",
        // so the range layout keeps the background it already has.
        return -1;
    }
}
