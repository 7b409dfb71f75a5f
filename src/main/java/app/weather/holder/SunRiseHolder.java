/*
 * Shows today's sun and moon rise and set times next to an arc chart. onDataChanged takes today's
 * entry from CityManager, reveals the content, fills the four time texts and animates the chart. A
 * click listener on the chart replays that animation. onClick opens the days screen for the city
 * at position 0.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import app.data.CityManager;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.SunRiseView;

public class SunRiseHolder extends BaseWeatherHolder {


    private final SunRiseView sunRiseView; // 升起是曲线图
    private final TextView sunriseTextView;
    private final TextView sunsetTextView;
    private final TextView moonriseTextView;
    private final TextView moonsetTextView;

    public SunRiseHolder(View itemView) {
        super(itemView);
        sunRiseView = itemView.findViewById(R.id.sun_rise_view);
        sunriseTextView = itemView.findViewById(R.id.sunrise_view);
        sunsetTextView = itemView.findViewById(R.id.sunset_view);
        moonriseTextView = itemView.findViewById(R.id.moonrise_view);
        moonsetTextView = itemView.findViewById(R.id.moonset_view);
        title.setText(itemView.getContext().getResources().getString(R.string.sunrise_title));
    }

    @Override
    public void onDataChanged() {
        if (city != null) {
            // A null entry for today leaves every view untouched, so the progress bar is not
            // hidden until today's data exists.
            OneDayWeather weather = CityManager.getInstance().getTodayWeather(city);
            if (weather != null) {
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                sunRiseView.setTimes(weather);
                sunRiseView.startAnimation();
                // A new listener replaces the old one on every data change. It captures this
                // call's entry, so a replay always uses the most recent bind.
                sunRiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sunRiseView.setTimes(weather);
                        sunRiseView.startAnimation();
                    }
                });
                sunriseTextView.setText(weather.getSunRiseText());
                sunsetTextView.setText(weather.getSunSetText());
                moonriseTextView.setText(weather.getMoonRiseText());
                moonsetTextView.setText(weather.getMoonSetText());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The item's context is cast to BaseActivity, so the holder must be shown inside such an
        // activity.
        DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, 0, false);
    }
}
