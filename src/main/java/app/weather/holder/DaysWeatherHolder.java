/*
 * Daily forecast card drawn by a DaysWeatherView chart. Tapping a day shows a features
 * interstitial through AdHelper, then opens DaysWeatherActivity at that day's position. The more
 * link opens the day detail screen at index 0. The chart appears only once both hourly and 10-day
 * data exist.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.app.Activity;
import android.view.View;

import app.data.AdHelper;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.chart.DaysWeatherView;
import com.lb.library.ListUtils;

public class DaysWeatherHolder extends BaseWeatherHolder {

    private final DaysWeatherView daysWeatherView;

    public DaysWeatherHolder(View itemView) {
        super(itemView);
        daysWeatherView = itemView.findViewById(R.id.days_weather_view);
        daysWeatherView.setItemClick(new DaysWeatherView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The activity is started from the Runnable given to AdHelper. The context is cast
                // to both Activity and BaseActivity, so the holder must be inflated with such an
                // activity's context.
                AdHelper.showFeaturesInterstitial((Activity) itemView.getContext(), true, new Runnable() {
                    @Override
                    public void run() {
                        DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, position, false);
                    }
                });
            }
        });

        title.setText(R.string.daily_weather);
        moreText.setText(R.string.days_10);
    }

    @Override
    public void onDataChanged() {
        // Without hourly data the chart stays hidden, even if days exist, and the spinner keeps
        // running.
        if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            progressBar.hide();
            daysWeatherView.setVisibility(View.VISIBLE);
            daysWeatherView.setData(city.getM10DayWeather());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            DaysWeatherDetailActivity.start((BaseActivity) itemView.getContext(), city, 0);
        }
    }
}
