/*
 * Shows one row per forecast day for a city in a RecyclerView. setDailyWeathers copies a new
 * forecast into the adapter's own list, and rebinds, only when WeatherUtils reports a change. Each
 * DailyViewHolder fills a weekday or today label, the date, an animated icon, the daytime phrase,
 * the precipitation chance and min/max temperatures from its OneDayWeather. A row tap goes through
 * one listener shared by all holders, which hands AdHelper a task that opens DaysWeatherActivity
 * for that day.
 */
package app.ui.adapter;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AdHelper;
import app.data.CityManager;
import app.data.WeatherIconMapper;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped row's view and its adapter position, and that position is used as the
     * day index.
     */
    public interface OnDayClickListener {
        void onDayClick(View view, int position);
    }

    private BaseActivity activity;
    private City city;
    /**
     * The adapter's own list: it is cleared and refilled, so the caller's list is never held.
     */
    private final List<OneDayWeather> dailyWeathers;

    /**
     * On a tap, AdHelper.showFeaturesInterstitial is given a Runnable that opens
     * DaysWeatherActivity at the tapped position. If the held city is null or has no forecast, the
     * field is first replaced by CityManager's selected city, and it keeps that value afterwards.
     */
    private final OnDayClickListener itemClickListener = (view, position) -> AdHelper.showFeaturesInterstitial(activity, true, new Runnable() {
        @Override
        public void run() {
            if (city == null || city.getM10DayWeather() == null || city.getM10DayWeather().isEmpty()) {
                city = CityManager.getInstance().getSelectedCity();
            }
            DaysWeatherActivity.start(activity, city, position, false);
        }
    });

    public DailyWeatherAdapter(BaseActivity activity, City city) {
        this.activity = activity;
        this.city = city;
        this.dailyWeathers = new ArrayList<>();
    }

    /**
     * Changes only the city used when a row is tapped; no rows are rebound.
     */
    public void setCity(City city) {
        this.city = city;
    }

    public void setDailyWeathers(List<OneDayWeather> weatherList) {
        // A list that WeatherUtils reports as unchanged is ignored, which avoids a full rebind
        // that would restart every icon animation.
        if (WeatherUtils.isWeatherChanged(this.dailyWeathers, weatherList)) {
            this.dailyWeathers.clear();
            this.dailyWeathers.addAll(weatherList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(dailyWeathers);
    }

    /**
     * Every row is a DailyViewHolder, since the adapter has a single view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DailyViewHolder) holder).bind(position, dailyWeathers.get(position), getItemCount());
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the item root's layout attributes are not
        // resolved against the RecyclerView here; the lint warning is suppressed for this.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_daily_weather_item, null);
        return new DailyViewHolder(view, activity, itemClickListener);
    }

    public static class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView weekText;
        private final TextView dateText;
        private final TextView weatherPhrase;
        private final TextView rainfallText;
        private final TextView temperatureText;
        private final View divider;

        /**
         * The host activity, used only for colours and strings.
         */
        private final BaseActivity listener;
        private final OnDayClickListener dayClickListener;
        public final AnimatedImageView weatherIcon;

        public DailyViewHolder(View itemView, BaseActivity listener, OnDayClickListener onDayClickListener) {
            super(itemView);
            this.listener = listener;
            this.dayClickListener = onDayClickListener;
            weekText = itemView.findViewById(R.id.week);
            dateText = itemView.findViewById(R.id.date);
            weatherIcon = itemView.findViewById(R.id.day_weather_icon);
            weatherPhrase = itemView.findViewById(R.id.daily_weather);
            rainfallText = itemView.findViewById(R.id.day_rainfall);
            temperatureText = itemView.findViewById(R.id.daily_temperature);
            divider = itemView.findViewById(R.id.line);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, OneDayWeather dailyWeather, int total) {
            // The first adapter position gets the today string and colour. Other rows get a
            // weekday formatted from the date and its ISO-8601 time.
            if (getAdapterPosition() == 0) {
                weekText.setTextColor(listener.getResources().getColor(R.color.today_color));
                weekText.setText(listener.getResources().getString(R.string.today));
                dateText.setTextColor(listener.getResources().getColor(R.color.today_color));
            } else {
                // Opaque white is set explicitly because a recycled holder may still carry the
                // today colour.
                weekText.setTextColor(0xFFFFFFFF);
                String weekUnit = DateTimeUtils.formatWeekdayInZone(dailyWeather.getDate(), dailyWeather.getIso8601Time());
                weekText.setText(weekUnit);
                dateText.setTextColor(listener.getResources().getColor(R.color.white_70));
            }
            String dateUnit = DateTimeUtils.formatUnitDateInZone(dailyWeather.getDate(), dailyWeather.getIso8601Time());
            dateText.setText(dateUnit);

            weatherIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(dailyWeather.getDaytimeWeather().getWeatherIcon()));
            ImageAnimator.startAnimation(weatherIcon);
            weatherPhrase.setText(dailyWeather.getDaytimeWeather().getWeatherPhrase());
            // The daytime precipitation probability is an int that is formatted with
            // percent_format.
            int dayRain = dailyWeather.getDaytimeWeather().getPrecipitationProbability();
            String rain = String.format(listener.getResources().getString(R.string.percent_format), dayRain);
            rainfallText.setText(rain);
            String minTemperature = WeatherUnits.getInstance().formatTemperature(dailyWeather.getMinTemperature(), false);
            String maxTemperature = WeatherUnits.getInstance().formatTemperature(dailyWeather.getMaxTemperature(), false);
            // Displayed as "min/max".
            String temper = minTemperature + "/" + maxTemperature;
            temperatureText.setText(temper);
            // The divider is hidden only under the last row; with 10 days, that is row 9.
            if (position == total - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position at click time to the shared listener.
            if (dayClickListener != null) {
                dayClickListener.onDayClick(v, getAdapterPosition());
            }
        }
    }
}
