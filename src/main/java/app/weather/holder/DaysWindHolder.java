/*
 * Shows the ten-day wind chart under a bracketed unit label. onDataChanged first rewrites the
 * label from the current wind speed unit. Then, if the ten-day list has entries, it reveals the
 * chart, hides the progress bar and passes the list to the chart. Dragging is off for theme type
 * four.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.chart.DaysWindView;
import com.lb.library.ListUtils;

public class DaysWindHolder extends BaseWeatherHolder {

    private final DaysWindView daysWindView; // 风速图

    public DaysWindHolder(View itemView) {
        super(itemView);
        daysWindView = itemView.findViewById(R.id.days_wind_view);
    }

    @Override
    public boolean isDragEnabled() {
        return !ThemeType.isTypeFour();
    }

    @Override
    public void onDataChanged() {
        // The unit label is set on every bind, so it follows a change of the wind unit.
        String format = itemView.getContext().getResources().getString(R.string.brackets_format, WeatherUnits.getInstance().getWindSpeedUnit());
        ((TextView) itemView.findViewById(R.id.wind_unit)).setText(format);
        // The label is written even when no city is bound, so only the chart waits on data.
        if (city != null) {
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                daysWindView.setVisibility(View.VISIBLE);
                progressBar.hide();
                daysWindView.setData(city.getM10DayWeather());
            }
        }
    }
}
