/*
 * Fills a widget view with one city's current icon and temperature, a header date and up to three
 * forecast days in a three-column grid. The constructor caches the header views and wires a
 * RecyclerView to a DaysAdapter. setCity writes the header and hands the city to the adapter,
 * which copies the leading days into its own list. A DaysHolder draws each cell on bind, and
 * setCity always ends with BaseView.setCity.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WeatherIconMapper;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class River3DView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final DaysAdapter mDaysAdapter;

    public River3DView(Context context) {
        this(context, null);
    }

    public River3DView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public River3DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        RecyclerView recyclerView = findViewById(R.id.days_recycler);
        // Three columns match the three days requested in setCity, so with the default vertical
        // orientation the days fit on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mDaysAdapter = new DaysAdapter(getContext());
        recyclerView.setAdapter(mDaysAdapter);
    }

    /**
     * Constant ratio that River3DStyle reads statically to choose its landscape or portrait layout
     * before any view exists.
     */
    public static float getBackgroundRatio() {
        return 0.6953125f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_river_3d_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_river_3d_bg;
    }

    /**
     * A null city skips all updates. A null current weather leaves only the icon and temperature
     * untouched; this view has no phrase text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int forecastIcon = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(forecastIcon);
                String currentTemp = WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(currentTemp);
            }

            // The header date comes from day 0 and includes the weekday (formatSlashDateWeekday).
            // With no forecast days, the header keeps its earlier text.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                mDate.setText(DateTimeUtils.formatSlashDateWeekday(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
            }

            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());
            // Asks for at most three days; fewer available days give fewer cells.
            mDaysAdapter.setItemList(city, 3);
        }
        super.setCity(city, width, height);
    }

    /**
     * Holds its own list of day entries, which setItemList fills and onBindViewHolder reads by
     * position.
     */
    public static class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {
        private final List<OneDayWeather> mWeatherList;
        private final Context mContext;

        public DaysAdapter(Context context) {
            mContext = context;
            mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public void onBindViewHolder(DaysHolder holder, int position) {
            holder.bind(mWeatherList.get(position));
        }

        @Override
        public DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_river_3d_days_item, parent, false));
        }

        /**
         * Adds the first min(forecastDayCount, available) days and refreshes the grid. For
         * example, with 3 requested and 10 available it adds days 0 to 2. A null city or an empty
         * forecast changes nothing.
         */
        public void setItemList(City city, int forecastDayCount) {
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                int count = Math.min(forecastDayCount, ListUtils.getSize(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, count));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the cell views once per inflated item so that binding only sets values.
     */
    public static class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        /**
         * Uses the day's daytime weather for the icon and a zone-aware weekday for the label,
         * built from the day's date and ISO 8601 time.
         */
        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon()));
            week.setText(DateTimeUtils.formatWeekdayInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
            maxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 1));
        }
    }
}
