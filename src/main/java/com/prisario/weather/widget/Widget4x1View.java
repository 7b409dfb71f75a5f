/*
 * Renders a city's current conditions into the inflated 4x1 content layout and sizes it for a
 * widget. A caller passes the city and a target size to setCity. setCity fills the text and icon
 * views through initUI, fixes the content width, then measures and lays the view out itself and
 * picks a background. The constructor must inflate the layout and find the child views before
 * setCity runs, because initUI writes to them directly.
 */
package com.prisario.weather.widget;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.WeatherIconMapper;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

/**
 * 4x1 widget view
 */
public class Widget4x1View extends FrameLayout {
    /**
     * Read once at construction; setCity caps the content width at this value.
     */
    private final int mScreenWidth;
    private TextView mCityName;
    private TextView mTemperature;
    private ImageView mWeatherIcon;
    private TextView mMaxMinTemp;
    private TextView mWeather;
    private City mCity;
    private View mContent;

    public Widget4x1View(@NonNull Context context) {
        this(context, null);
    }

    public Widget4x1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Widget4x1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        initView();
    }

    /**
     * Anything missing from the city is skipped, so a null city or null current weather leaves
     * those views as inflated. The min/max line uses the first entry of the daily list and is made
     * visible only when that list has entries.
     */
    private void initUI() {
        if (mCity != null) {
            mCityName.setText(mCity.getLocalizedCityName());
            CurrentWeather currentWeather = mCity.getCurrentWeather();
            if (currentWeather != null) {
                mWeatherIcon.setImageResource(WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon()));
                mTemperature.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false));
                mWeather.setText(currentWeather.getWeatherPhrase());
            }
            if (ListUtils.getSize(mCity.getM10DayWeather()) > 0) {
                mMaxMinTemp.setVisibility(VISIBLE);
                mMaxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperature((OneDayWeather) mCity.getM10DayWeather().get(0)));
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.widget4x1_content, this);
        mContent = findViewById(R.id.widget_content);
        mWeatherIcon = findViewById(R.id.widget_weather_icon);
        mTemperature = findViewById(R.id.temp_text);
        mWeather = findViewById(R.id.text_weather);
        mMaxMinTemp = findViewById(R.id.min_max_temp);
        mCityName = findViewById(R.id.city_name);
    }


    /**
     * Width rule traced with a 1080-pixel screen: 2000 becomes 1080 and 900 stays 900. Any result
     * of 640 or less, say 600, is replaced by the full screen width.
     */
    public void setCity(City city, int width, int height) {
        mCity = city;
        initUI();
        LayoutParams layoutParams = (LayoutParams) mContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(Math.min(mScreenWidth, width), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = Math.min(mScreenWidth, width);
        }
        if (layoutParams.width <= 640) {
            layoutParams.width = mScreenWidth;
        }
        mContent.setLayoutParams(layoutParams);
        // With no parent to constrain it, the view measures at its natural size and places itself
        // at the origin, so it has real dimensions without being attached to a window.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The background is chosen after layout and keyed by the 4x1 provider's class name.
        setBackgroundResource(WeatherIconMapper.getWidgetBackground(Widget4x1.class.getName(), city));
    }
}
