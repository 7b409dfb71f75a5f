/*
 * Card that adds the current relative humidity, formatted with percent_format, to whatever the
 * parent's refreshCommon shows.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.entity.CurrentWeather;

public class CurrentHumidityHolder extends CurrentWeatherHolder {
    private final TextView humidityText;

    public CurrentHumidityHolder(View itemView) {
        super(itemView);
        humidityText = itemView.findViewById(R.id.current_relative_humidity);
    }

    @Override
    public void refreshCommon() {
        super.refreshCommon();
        // If no city or current weather is bound yet, the humidity text keeps its previous value.
        // The layout may also lack the humidity view.
        if (city != null && city.getCurrentWeather() != null) {
            final CurrentWeather currentWeather = city.getCurrentWeather();
            if (humidityText != null) {
                humidityText.setText(String.format(itemView.getContext().getResources().getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
            }
        }
    }
}
