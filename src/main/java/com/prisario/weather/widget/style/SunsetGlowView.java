/*
 * Fills a widget view with one city's current icon, temperature and phrase, plus the first
 * forecast day's date, the location marker and the city name. The constructor caches the child
 * views, setCity writes them, and the call then always continues to BaseView.setCity. This view
 * shows no forecast list.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.WeatherIconMapper;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ListUtils;

public class SunsetGlowView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mCurrentPhrase;

    public SunsetGlowView(Context context) {
        this(context, null);
    }

    public SunsetGlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunsetGlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        mCurrentPhrase = findViewById(R.id.current_phrase);
    }

    /**
     * Constant ratio that SunsetGlowStyle reads statically to choose its landscape or portrait
     * layout.
     */
    public static float getBackgroundRatio() {
        return 0.56875f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_sunset_glow_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_sunset_glow_bg;
    }

    /**
     * A null city skips all updates. A null current weather leaves the icon, temperature and
     * phrase as they were, while the date, location marker and name are still set.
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
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }

            // Only day 0 is used, and only for the slash-formatted date. With no forecast days,
            // the date keeps its earlier text.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                mDate.setText(DateTimeUtils.formatSlashDate(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
            }

            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());
        }
        super.setCity(city, width, height);
    }
}
