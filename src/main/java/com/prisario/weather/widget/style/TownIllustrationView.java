/*
 * Fills a two-day widget for one city. It shows the current icon and temperature, and the city
 * name with a marker when isLocation is true. Below that are a today slot from forecast day 0 and
 * a second slot from day 1. setCity reads everything from the City and calls BaseView.setCity
 * last. The static background ratio lets the style class choose a container layout before this
 * view exists.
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

public class TownIllustrationView extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;
    private final AppCompatImageView mWeatherIcon2;
    private final TextView mDate2;
    private final TextView mTemp2;

    public TownIllustrationView(Context context) {
        this(context, null);
    }

    public TownIllustrationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TownIllustrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
        mWeatherIcon2 = findViewById(R.id.weather_icon_2);
        mDate2 = findViewById(R.id.weather_date_2);
        mTemp2 = findViewById(R.id.weather_temp_2);
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_town_illustration_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_town_illustration_view;
    }

    public static float getBackgroundRatio() {
        return 0.753125F;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int widgetWidth, int widgetHeight) {
        // A null city leaves every child untouched, but super.setCity still runs.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int imageId = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(imageId);
                String temp = WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());

            // Both forecast slots need at least one day. With none, their views keep their
            // previous contents.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                int imageId;
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                imageId = WeatherIconMapper.getWeatherIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                mWeatherIcon1.setImageResource(imageId);
                String date = DateTimeUtils.formatUnitDateInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time());
                // The today label is a localized string resource joined to the formatted date by a
                // single space.
                mDate1.setText(getResources().getString(R.string.today) + " " + date);
                mTemp1.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 0));

                // oneDayWeather is reassigned only when a second day exists. With exactly one day,
                // imageId and oneDayWeather still hold day 0, so the second slot shows day 0's
                // icon, weekday date and temperature.
                if (ListUtils.getSize(city.getM10DayWeather()) >= 2) {
                    oneDayWeather = city.getM10DayWeather().get(1);
                    imageId = WeatherIconMapper.getWeatherIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                    mWeatherIcon2.setImageResource(imageId);
                } else {
                    mWeatherIcon2.setImageResource(imageId);
                }
                date = DateTimeUtils.formatWeekdayDate(oneDayWeather.getDate(), oneDayWeather.getIso8601Time());
                mDate2.setText(date);
                mTemp2.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 0));
            }
        }
        super.setCity(city, widgetWidth, widgetHeight);
    }
}
