/*
 * Dark-themed content view showing the current weather icon, phrase and city name, with the
 * current temperature drawn as separate sign and digit images. A four-column grid holds the first
 * forecast days. setCity fills these from the City, then BaseView measures and lays out the result
 * so BaseStyle can draw it into a bitmap. DaysAdapter holds the day slice and DaysHolder draws
 * each day.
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
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DarkView extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCityName;
    private final TextView mCurrentPhrase;
    /**
     * The temperature is built from four image views: a sign image and three digit images, shown
     * or hidden by how many entries the parsed temperature has.
     */
    private final AppCompatImageView mCurrentTempMinus;
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final DaysAdapter mDaysAdapter;

    public DarkView(@NonNull Context context) {
        this(context, null);
    }

    public DarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCityName = findViewById(R.id.city_name);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        mCurrentTempMinus = findViewById(R.id.current_temp_minus);
        mCurrentTempHundred = findViewById(R.id.current_temp_hundred);
        mCurrentTempTen = findViewById(R.id.current_temp_ten);
        mCurrentTempBit = findViewById(R.id.current_temp_bit);

        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        // Four columns, matching the four days passed to setItemList in setCity.
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * Height-to-width threshold for isLandLayout. It is slightly below BookView's 0.6, so a widget
     * with ratio 0.59 stays portrait here.
     */
    public static float getBackgroundRatio() {
        return 0.5859375f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_dark_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_dark_bg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        // With a null city nothing is filled, but super.setCity still lays the view out.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // 天气图标
                int currentIconId = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(currentIconId);
                // 温度值
                int[] temp = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                mCurrentTempMinus.setVisibility(temp[0] == 1 ? View.GONE : View.VISIBLE);
                switch (temp.length) {
                    case 2:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.GONE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetTempImage(temp[1]));
                        break;
                    case 3:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetTempImage(temp[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetTempImage(temp[2]));
                        break;
                    case 4:
                        mCurrentTempHundred.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getWidgetTempImage(temp[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetTempImage(temp[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetTempImage(temp[3]));
                        break;
                }
                // 天气短语
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            // 当前城市
            mCityName.setText(city.getLocalizedCityName());
            // Takes up to the first four days; a city with three days shows three.
            mDaysAdapter.setItemList(city, 4);
        }

        // Must follow the filling above so that the measured size includes the set digits and
        // list.
        super.setCity(city, width, height);
    }

    /**
     * Binds one forecast day: the daytime icon, the weekday name in the day's zone, and the
     * max/min string WeatherUnits builds with index 1. It uses the same item ids as the book view
     * but inflates the dark item layout.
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
     * Holds the days copied in by setItemList and inflates widget_dark_days_item for each one.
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
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_dark_days_item, parent, false));
        }

        /**
         * Appends the first count days, clamped to the city's list size. Count 4 with 10 days adds
         * indices 0 to 3; with 2 days it adds both. A null city or an empty list adds nothing.
         */
        public void setItemList(City city, int count) {
            if (city == null || ListUtils.getSize(city.getM10DayWeather()) <= 0) {
                return;
            }

            count = Math.min(count, ListUtils.getSize(city.getM10DayWeather()));
            mWeatherList.addAll(city.getM10DayWeather().subList(0, count));
            notifyDataSetChanged();
        }
    }
}
