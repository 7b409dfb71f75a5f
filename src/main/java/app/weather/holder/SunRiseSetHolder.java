/*
 * Shows today's sunrise or sunset in a large headline, with the other time below and a sun-path
 * chart. onDataChanged gets today's entry from CityManager, reveals the three content views and
 * hides the progress bar. It then compares the device clock with the sunrise time to decide which
 * event goes in the headline. onClick opens the days screen at position 0.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.CityManager;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.LimitSizeTextView;
import com.prisario.weather.view.SunRiseView2;

public class SunRiseSetHolder extends BaseWeatherHolder {

    private final AppCompatImageView titleIconView;
    private final TextView titleView;
    private final LimitSizeTextView sunRiseSetTimeView; // 日出日落时间 自适应宽度的实现
    private final SunRiseView2 sunRiseChartView; // 升起是曲线图

    private final View contentBottomView;
    private final TextView itemNameView;
    private final TextView itemSubView;

    public SunRiseSetHolder(View itemView) {
        super(itemView);
        titleIconView = itemView.findViewById(R.id.common_title_icon);
        titleView = itemView.findViewById(R.id.common_title);
        sunRiseSetTimeView = itemView.findViewById(R.id.sun_rise_set_time);
        sunRiseChartView = itemView.findViewById(R.id.sun_rise_view);
        contentBottomView = itemView.findViewById(R.id.content_bottom);
        itemNameView = itemView.findViewById(R.id.item_name_txt);
        itemSubView = itemView.findViewById(R.id.item_sub_txt);
    }

    @Override
    public void onDataChanged() {
        if (city != null) {
            OneDayWeather weather = CityManager.getInstance().getTodayWeather(city);
            if (weather != null) {
                sunRiseSetTimeView.setVisibility(View.VISIBLE);
                sunRiseChartView.setVisibility(View.VISIBLE);
                contentBottomView.setVisibility(View.VISIBLE);
                progressBar.hide();
                // Only sunrise is compared. Before it, sunrise is the headline and sunset sits
                // below; from sunrise onward, even after sunset, sunset is the headline and
                // sunrise goes below. With sunrise at 06:10, a refresh at 05:50 leads with sunrise
                // and one at 22:00 leads with sunset. Both times come from today's entry, so the
                // sunrise shown late in the evening is today's, not tomorrow's.
                long timeMillis = System.currentTimeMillis();
                long sunRise = weather.getSunRise();
                if (timeMillis < sunRise) {
                    titleIconView.setImageResource(R.drawable.vector_sunrise);
                    titleView.setText(itemView.getContext().getResources().getString(R.string.sunrise));
                    sunRiseSetTimeView.setText(weather.getSunRiseText());
                    itemNameView.setText(itemView.getContext().getResources().getString(R.string.sunset));
                    itemSubView.setText(weather.getSunSetText());
                } else {
                    titleIconView.setImageResource(R.drawable.vector_sunset);
                    titleView.setText(itemView.getContext().getResources().getString(R.string.sunset));
                    sunRiseSetTimeView.setText(weather.getSunSetText());
                    itemNameView.setText(itemView.getContext().getResources().getString(R.string.sunrise));
                    itemSubView.setText(weather.getSunRiseText());
                }
                // The chart gets the whole entry, and no animation is started here.
                sunRiseChartView.setTimes(weather);


            }
        }

    }

    @Override
    public void onClick(View v) {
        DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, 0, false);
    }
}
