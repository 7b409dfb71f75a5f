/*
 * Shows the ten-day rain probability chart, with its title set once in the constructor.
 * onDataChanged passes the whole ten-day list to the chart and starts its animation, but only when
 * the list has entries. Dragging is disabled for theme type four.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;

import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.view.chart.DaysRainProbabilityView;
import com.lb.library.ListUtils;

public class DaysRainProbabilityHolder extends BaseWeatherHolder {

    private final DaysRainProbabilityView rainProbabilityView; // 降水概率

    public DaysRainProbabilityHolder(View itemView) {
        super(itemView);
        rainProbabilityView = itemView.findViewById(R.id.days_rainfall_view);
        title.setText(itemView.getContext().getResources().getString(R.string.days_rainfall_probability));
    }

    @Override
    public boolean isDragEnabled() {
        return !ThemeType.isTypeFour();
    }

    @Override
    public void onDataChanged() {
        if (city != null) {
            // With no daily entries the chart is not made visible and the progress bar is not
            // hidden, so nothing changes until data arrives.
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                rainProbabilityView.setVisibility(View.VISIBLE);
                progressBar.hide();
                rainProbabilityView.setDataList(city.getM10DayWeather());
                rainProbabilityView.startAnimation();
            }
        }
    }
}
