/*
 * Daily forecast card that lists the 10-day weather in a single-column grid through
 * DailyWeatherAdapter. The progress bar stays until both the city's hourly and 10-day lists are
 * non-empty; then the list is shown and filled. The more link opens the day detail screen at index
 * 0.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DailyWeatherAdapter;

import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ThemeType;
import com.lb.library.ListUtils;

public class DailyForecastHolder extends BaseWeatherHolder {
    private final RecyclerView daysRecyclerView;
    private final DailyWeatherAdapter adapter;

    public DailyForecastHolder(View itemView) {
        super(itemView);
        // Theme type two shows the divider line, and bindTitleLayout skips the title background
        // for the same theme.
        if (ThemeType.isTypeTwo()) {
            itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        daysRecyclerView = itemView.findViewById(R.id.days_weather_recycler_view);
        daysRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 1));
        // The city field is still null here because the holder is built before any bind. bindCity
        // later hands the real city to the adapter.
        adapter = new DailyWeatherAdapter((BaseActivity) itemView.getContext(), city);
        daysRecyclerView.setAdapter(adapter);

        title.setText(R.string.daily_weather);
        moreText.setText(R.string.days_10);
    }

    @Override
    public void bindCity(City city) {
        // The adapter gets the city before super.bindCity reaches onDataChanged, which then fills
        // it with days.
        adapter.setCity(city);
        super.bindCity(city);
    }

    @Override
    public void onDataChanged() {
        // Both lists must be non-empty. With hourly data missing, the card keeps its spinner even
        // when days exist.
        if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            progressBar.hide();
            daysRecyclerView.setVisibility(View.VISIBLE);
            adapter.setDailyWeathers(city.getM10DayWeather());
        }
    }

    @Override
    public void bindTitleLayout() {
        if (ThemeType.isTypeTwo()) {
            return;
        }
        super.bindTitleLayout();
    }

    @Override
    public void onClick(View v) {
        // This replaces the base onClick without calling super, so the holder's clickListener is
        // not called for this card.
        if (v.getId() == R.id.more) {
            DaysWeatherDetailActivity.start((BaseActivity) itemView.getContext(), city, 0);
        }
    }
}
