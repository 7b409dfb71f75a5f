/*
 * Hourly forecast card drawn by a HoursWeatherView chart, which is given the whole city. A tapped
 * hour goes through a features interstitial and opens HoursWeatherActivity at that position, and
 * the more link opens the hourly detail screen at 0. The chart appears once the hourly list is
 * non-empty. Theme types 2 and 4 show the divider line.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.app.Activity;
import android.view.View;

import app.data.AdHelper;

import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.view.chart.HoursWeatherView;
import com.lb.library.ListUtils;

public class HoursWeatherHolder extends BaseWeatherHolder {
    private final HoursWeatherView hoursWeatherView;

    public HoursWeatherHolder(View itemView) {
        super(itemView);
        // Theme types 2 and 4 both make the divider visible; any other type keeps it as inflated.
        int themeType = ThemeType.getType();
        if (themeType == 2 || themeType == 4) {
            itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        hoursWeatherView = itemView.findViewById(R.id.hours_weather_view);
        hoursWeatherView.setWeatherViewClick(new HoursWeatherView.OnHourClickListener() {
            @Override
            public void onItemClick(int position) {
                AdHelper.showFeaturesInterstitial((Activity) itemView.getContext(), true, new Runnable() {
                    @Override
                    public void run() {
                        HoursWeatherActivity.start((BaseActivity) itemView.getContext(), city, position);
                    }
                });
            }
        });
        title.setText(R.string.hourly_forecast);
        moreText.setText(R.string.hours_72);
    }

    @Override
    public void onDataChanged() {
        // Only the hourly list is checked, unlike the daily cards. setData receives the full city
        // rather than a list.
        if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0) {
            progressBar.hide();
            hoursWeatherView.setVisibility(View.VISIBLE);
            hoursWeatherView.setData(city);
        }
    }

    @Override
    public void bindTitleLayout() {
        // Theme type two leaves the title layout's background as inflated.
        if (ThemeType.isTypeTwo()) {
            return;
        }
        super.bindTitleLayout();
    }

    @Override
    public void onClick(View v) {
        // Clicks other than on the more view do nothing here, since super.onClick is not called.
        if (v.getId() == R.id.more) {
            HoursWeatherDetailActivity.start((BaseActivity) itemView.getContext(), city, 0);
        }
    }
}
