/*
 * Variant of the daily card that draws with DaysWeatherView2 and is otherwise wired the same way.
 * Day taps go through a features interstitial to DaysWeatherActivity, the more link opens the day
 * detail at index 0, and the chart fills once both the hourly and the 10-day lists are non-empty.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.app.Activity;
import android.view.View;

import app.data.AdHelper;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.view.chart.DaysWeatherView2;
import com.lb.library.ListUtils;

public class DaysWeatherView2Holder extends BaseWeatherHolder {
    private final DaysWeatherView2 daysWeatherView2;

    public DaysWeatherView2Holder(View itemView) {
        super(itemView);
        // Theme type four makes the divider line view visible.
        if (ThemeType.isTypeFour()) {
            itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        daysWeatherView2 = itemView.findViewById(R.id.days_weather_view2);
        daysWeatherView2.setItemClick(new DaysWeatherView2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The Runnable reads the city field when it runs, after the interstitial. If the
                // holder has been rebound by then, the new city is used with the tapped position.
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
        // Both lists are required. The 10-day list is passed to the chart as returned by the city.
        if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            progressBar.hide();
            daysWeatherView2.setVisibility(View.VISIBLE);
            daysWeatherView2.setData(city.getM10DayWeather());
        }
    }

    @Override
    public void onClick(View v) {
        // Base onClick is not called, so the external clickListener is bypassed and only the more
        // view reacts.
        if (v.getId() == R.id.more) {
            DaysWeatherDetailActivity.start((BaseActivity) itemView.getContext(), city, 0);
        }
    }
}
