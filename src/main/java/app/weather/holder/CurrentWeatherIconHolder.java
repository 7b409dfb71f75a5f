/*
 * Adds a weather icon and a wind line to the current-conditions card. refreshCommon lets the base
 * class fill the temperature and phrase first. It then sets the icon mapped from the weather's
 * icon code and a text made of the wind direction name, a space, and the speed formatted with its
 * unit.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.data.WeatherIconMapper;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.AnimatedImageView;

public class CurrentWeatherIconHolder extends CurrentWeatherHolder {

    private final AnimatedImageView weatherIconView;
    private final TextView windSpeedView; // 风速

    public CurrentWeatherIconHolder(View itemView) {
        super(itemView);
        weatherIconView = itemView.findViewById(R.id.current_weather_icon);
        windSpeedView = itemView.findViewById(R.id.current_wind_speed);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshCommon() {
        super.refreshCommon();
        // Without current weather the icon and wind text keep whatever they showed before, and the
        // base refresh takes care of the waiting hint.
        if (city != null && city.getCurrentWeather() != null) {
            BaseWeather currentWeather = city.getCurrentWeather();
            weatherIconView.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon()));
            windSpeedView.setText(currentWeather.getWindDirectionName() + " "
                    + WeatherUnits
                    .getInstance()
                    .formatWindSpeed(currentWeather.getWindSpeed(), true));
        }
    }
}
