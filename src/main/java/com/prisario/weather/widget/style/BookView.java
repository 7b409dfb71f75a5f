/*
 * Book-themed content view showing the current weather icon and temperature, today's high and low,
 * and the city name with a location marker. Daily forecasts are split across two grids. setCity
 * fills all of these from the City, then lets BaseView measure and lay out the result for drawing
 * into a bitmap. Each grid uses a DaysAdapter over a slice of the city's 10-day list, and each
 * DaysHolder draws one day.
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

public class BookView extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final DaysAdapter mDaysAdapter1;
    private final DaysAdapter mDaysAdapter2;

    public BookView(@NonNull Context context) {
        this(context, null);
    }

    public BookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        RecyclerView daysRecycler1 = findViewById(R.id.days_recycler_1);
        // The first grid has two columns, for days at indices 0 and 1. The second has three
        // columns, for indices 2 to 4.
        daysRecycler1.setLayoutManager(new GridLayoutManager(context, 2));
        mDaysAdapter1 = new DaysAdapter(getContext());
        daysRecycler1.setAdapter(mDaysAdapter1);

        RecyclerView daysRecycler2 = findViewById(R.id.days_recycler_2);
        daysRecycler2.setLayoutManager(new GridLayoutManager(context, 3));
        mDaysAdapter2 = new DaysAdapter(getContext());
        daysRecycler2.setAdapter(mDaysAdapter2);
    }

    /**
     * Height-to-width threshold used by isLandLayout: a widget whose height divided by width is
     * under 0.6 gets the landscape layout.
     */
    public static float getBackgroundRatio() {
        return 0.6f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_book_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_book_bg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        // A null city leaves every view as inflated, but measure and layout still run through
        // super.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // 天气图标
                int currentIconId = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(currentIconId);
                // 温度值
                String temp = WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
            }
            // The high and low come from the first entry of the 10-day list and are checked
            // separately from current weather, so either part can appear without the other.
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                // 最高温度
                String maxTemp = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
                mCurrentMaxTemp.setText(maxTemp);

                // 最低温度
                String minTemp = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
                mCurrentMinTemp.setText(minTemp);
            }
            // 当前城市
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getLocalizedCityName());
            // The two slices split the forecast. With 10 days the first grid gets indices 0 and 1
            // and the second gets 2, 3 and 4. With 3 days the second grid gets only index 2, and
            // with 2 or fewer it stays empty.
            mDaysAdapter1.setItemList(city, 0, 2);
            mDaysAdapter2.setItemList(city, 2, 5);
        }
        // Called after the views are filled so that measurement includes the set texts and lists.
        super.setCity(city, width, height);
    }

    /**
     * Binds one forecast day: the daytime icon, the weekday name in the day's zone, and a max/min
     * temperature string formatted by WeatherUnits with index 1.
     */
    public static class DaysHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.week = itemView.findViewById(R.id.week);
            this.maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            // 天气图标
            int currentIconId = WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon());
            icon.setImageResource(currentIconId);
            // 星期
            week.setText(DateTimeUtils.formatWeekdayInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
            // 最高温度/最低温度
            maxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 1));
        }
    }

    /**
     * Holds the days copied out of a City by setItemList; each item inflates
     * widget_book_days_item.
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
        public void onBindViewHolder(@NonNull DaysHolder holder, int position) {
            holder.bind(mWeatherList.get(position));
        }

        @NonNull
        @Override
        public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_book_days_item, parent, false));
        }

        /**
         * Appends days from start up to end (exclusive), clamping end to the list size. Nothing is
         * added for a null city, an empty list, or a start at or past the end of the list.
         */
        public void setItemList(City city, int start, int end) {
            if (city == null) {
                return;
            }

            int count = ListUtils.getSize(city.getM10DayWeather());
            // For example, count 5, start 2 and end 5 give subList(2, 5), which is three days.
            if (count <= 0 || start >= count) {
                return;
            }

            end = Math.min(end, ListUtils.getSize(city.getM10DayWeather()));
            mWeatherList.addAll(city.getM10DayWeather().subList(start, end));
            notifyDataSetChanged();
        }
    }
}
