/*
 * Renders one widget style for a city. The constructor looks up its child views once, and setCity
 * fills them. The current temperature is drawn as separate digit images in the Minus, Hundred, Ten
 * and Bit views, and the first forecast day supplies the date, high, low, icon and weekday.
 * getLayoutId and getBackgroundId override BaseView's layout and background. getBackgroundRatio is
 * static, so it can be read without an instance.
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
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;

public class Technology1View extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final AppCompatImageView mCurrentTempMinus;
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final TextView mCurrentPhrase;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;

    public Technology1View(Context context) {
        this(context, null);
    }

    public Technology1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lookups run after the superclass constructor, so the ids must already be in this view's
     * hierarchy by then. An absent id leaves its field null, and setCity would then fail on that
     * field.
     */
    public Technology1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTempMinus = findViewById(R.id.current_temp_minus);
        mCurrentTempHundred = findViewById(R.id.current_temp_hundred);
        mCurrentTempTen = findViewById(R.id.current_temp_ten);
        mCurrentTempBit = findViewById(R.id.current_temp_bit);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_technology_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_technology1_view;
    }

    /**
     * Static so a style class can choose a portrait or landscape container layout before building
     * the view, in the same way the other Style classes pass their view's ratio to isLandLayout.
     */
    public static float getBackgroundRatio() {
        return 0.44375F;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int widgetWidth, int widgetHeight) {
        // A null city skips all filling but still reaches super.setCity at the end.
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int imageId = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(imageId);

                // temps[0] picks the sign image: 1 shows the space image and any other value shows
                // the minus image. The remaining elements are the digits, one per element after
                // index 0.
                int[] temps = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                mCurrentTempMinus.setImageResource(temps[0] == 1 ?
                        R.drawable.widget_number_04_space : R.drawable.widget_number_04_minus);
                // Length 2 shows only the Bit digit, 3 shows Ten and Bit, and 4 shows all three.
                // For example, a length-3 array puts temps[1] on Ten and temps[2] on Bit. Any
                // other length matches no case, so the digit views keep whatever visibility and
                // images they had before.
                switch (temps.length) {
                    case 2:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.GONE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(temps[1]));
                        break;
                    case 3:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(temps[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(temps[2]));
                        break;
                    case 4:
                        mCurrentTempHundred.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(temps[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(temps[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getTechnologyWidgetTempImage(temps[3]));
                        break;
                }
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            // Runs even when current weather is null, so the location marker and city name do not
            // depend on it.
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());

            // The size check guards the get(0) below. With no forecast days, the date, high/low
            // and day-one views keep their previous contents.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                mDate.setText(DateTimeUtils.formatSlashDate(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
                String maxTemp = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
                mCurrentMaxTemp.setText(maxTemp);
                String minTemp = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
                mCurrentMinTemp.setText(minTemp);

                // Day one's icon comes from the daytime part of the forecast. Its label is the
                // full weekday name from the pattern EEEE, formatted in the zone carried by the
                // ISO-8601 time.
                int imageId = WeatherIconMapper.getWeatherIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                mWeatherIcon1.setImageResource(imageId);
                String day = DateTimeUtils.formatDateInZone(oneDayWeather.getDate(), "EEEE", oneDayWeather.getIso8601Time());
                mDate1.setText(day);
                mTemp1.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 1));
            }
        }
        // Called only after every child is filled, and also when city is null.
        super.setCity(city, widgetWidth, widgetHeight);
    }

}
