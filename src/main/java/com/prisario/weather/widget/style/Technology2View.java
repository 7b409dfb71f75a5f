/*
 * Shows current conditions plus a row of daily forecasts for one city. The constructor finds the
 * header views and wires a RecyclerView with a four-column grid to a DaysAdapter. setCity fills
 * the header directly and passes the city to the adapter, which copies up to four forecast days
 * and binds each one to a DaysHolder cell. The grid width and the day count passed in setCity are
 * both four, so the days occupy a single row.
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

import androidx.annotation.NonNull;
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

public class Technology2View extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mCurrentPhrase;
    private final DaysAdapter mDaysAdapter;

    public Technology2View(Context context) {
        this(context, null);
    }

    public Technology2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Technology2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mCurrentPhrase = findViewById(R.id.current_phrase);

        RecyclerView recyclerView = findViewById(R.id.days_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mDaysAdapter = new DaysAdapter(getContext());
        recyclerView.setAdapter(mDaysAdapter);
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_technology2_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_technology2_view;
    }

    public static float getBackgroundRatio() {
        // The f suffix forces float division: 798 / 1280f gives 0.6234375, whereas 798 / 1280 in
        // int arithmetic would give 0.
        return 798 / 1280f;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int widgetWidth, int widgetHeight) {
        // With a null city nothing is filled and the adapter is not touched, but super.setCity
        // still runs.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int imageId = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(imageId);
                String temp = WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());

            // Asks for four days to match the four grid columns. Fewer cells appear if the city
            // has fewer forecast days.
            mDaysAdapter.setItemList(city, 4);
        }
        super.setCity(city, widgetWidth, widgetHeight);
    }

    /**
     * Holds the three views of one grid cell. bind takes the icon from the day's daytime weather
     * only, and it labels the cell with the weekday in the forecast's own zone.
     */
    public static class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            week = view.findViewById(R.id.week);
            maxMinTemp = view.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather item) {
            BaseWeather baseWeather = item.getDaytimeWeather();
            icon.setImageResource(WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon()));
            week.setText(DateTimeUtils.formatWeekdayInZone(item.getDate(), item.getIso8601Time()));
            maxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(item, false, 1));
        }
    }

    /**
     * Keeps its own list of OneDayWeather items. setItemList fills that list, and
     * notifyDataSetChanged makes the RecyclerView rebind every cell from it.
     */
    public static class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {
        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;

        public DaysAdapter(Context context) {
            mContext = context;
            mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public void onBindViewHolder(@NonNull DaysHolder viewHolder, int position) {
            viewHolder.bind(mWeatherList.get(position));
        }

        @NonNull
        @Override
        public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches each cell itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_technology2_days_item, parent, false);
            return new DaysHolder(view);
        }

        /**
         * Does nothing when city is null or has no forecast days. Otherwise size is the smaller of
         * days and the list length, and that many leading entries are appended to mWeatherList.
         * For example, days 4 with 10 forecast days gives 4 entries, and days 4 with 2 forecast
         * days gives 2.
         */
        public void setItemList(City city, int days) {
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                int size = Math.min(days, ListUtils.getSize(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, size));
                notifyDataSetChanged();
            }
        }
    }

}
