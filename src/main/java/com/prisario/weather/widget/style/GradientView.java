/*
 * Builds the widget card for one city. It shows the current condition icon, the temperature and
 * the phrase, then the city name with a location marker, today's date and weekday, and a
 * five-column grid of daily forecasts. The constructor looks up its child views right after the
 * BaseView constructor runs, so it relies on that constructor having already put the getLayoutId
 * layout in place. setCity copies data from the City into those views and then passes the same
 * arguments on to BaseView.setCity. DaysAdapter holds the daily entries, and each DaysHolder binds
 * one entry to one grid cell.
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
import androidx.annotation.Nullable;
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

public class GradientView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mWeek;
    private final TextView mCurrentPhrase;
    private final DaysAdapter mDaysAdapter;

    public GradientView(@NonNull Context context) {
        this(context, null);
    }

    public GradientView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        mWeek = findViewById(R.id.week);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        // Five columns match the count of 5 that setCity passes to setItemList, so at most five
        // days fit in a single row.
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        // The adapter is created once for each view and kept in a field so that setCity can feed
        // it later; it inflates its rows with this view's context.
        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    // 背景的宽高比
    public static float getBackgroundRatio() {
        // This is static so the value can be read without building the view, which is how the
        // Style classes choose their landscape or portrait layout.
        return 0.603125F;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_gradient_bg;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that the constructor looks up, because the constructor
        // dereferences the recycler right away.
        return R.layout.widget_gradient_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int appWidgetId, int widgetId) {
        // A null city skips every field update and leaves the views as they were, but the call
        // still reaches super.setCity.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // The icon code from the current observation is mapped to a drawable resource id.
                int weatherIconRes = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(weatherIconRes);
                String temperature = WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temperature);
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());

            // Date and weekday both come from the first daily entry, so with no daily entries
            // these two fields are left untouched.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather dayWeather = city.getM10DayWeather().get(0);
                // The date is taken from the device's current time, not from the forecast's date,
                // and the first day's ISO-8601 time is passed along with it.
                mDate.setText(DateTimeUtils.formatUnitDateInZone(System.currentTimeMillis(), dayWeather.getIso8601Time()));
                // The weekday uses the entry's own date with the "EEEE" pattern, which asks for
                // the day name spelled out.
                mWeek.setText(DateTimeUtils.formatDateInZone(dayWeather.getDate(), "EEEE", dayWeather.getIso8601Time()));
            }
            mDaysAdapter.setItemList(city, 5);
        }
        // The base call comes last, after the subclass fields are set, and it runs for a null city
        // too.
        super.setCity(city, appWidgetId, widgetId);
    }

    /**
     * Supplies the daily forecast cells. It owns a private list that only setItemList fills.
     */
    public static class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {

        private final List<OneDayWeather> mWeatherList;
        private final Context mContext;

        public DaysAdapter(Context context) {
            this.mContext = context;
            mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public void onBindViewHolder(@NonNull DaysHolder holder, int position) {
            // The position indexes mWeatherList directly, so it must stay below getItemCount.
            holder.bind(mWeatherList.get(position));
        }

        @NonNull
        @Override
        public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches each row itself.
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_gradient_days_item, parent, false));
        }

        public void setItemList(City city, int size) {
            // A null city or an empty daily list makes this a no-op, and the rows already shown
            // are kept.
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                // The requested size is capped at what is available. For example, size 5 with 10
                // days gives 5, and size 5 with 3 days gives 3, so subList(0, days) stays in
                // bounds.
                int days = Math.min(size, ListUtils.getSize(city.getM10DayWeather()));
                // The entries are appended after the list's current contents.
                mWeatherList.addAll(city.getM10DayWeather().subList(0, days));
                // Every row is rebound, since no finer-grained change is reported.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the icon, weekday and temperature views of one grid cell, so bind does no lookups.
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

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            // Only the daytime half of the day supplies the icon.
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon()));
            // The weekday is formatted from the entry's date, together with its ISO-8601 time.
            week.setText(DateTimeUtils.formatWeekdayInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
            maxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 1));
        }
    }
}
