/*
 * Fills a widget view with one city's current conditions and a two-day forecast, drawing the
 * current temperature as separate digit images rather than text. The constructor caches the child
 * views once. setCity later writes into them from the City's current weather, location flag, name
 * and first two forecast days, then always passes its arguments on to BaseView.setCity. Views
 * whose data is missing keep the content they already had.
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

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;

public class MetalView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    /**
     * Minus sign plus three digit slots, read left to right as Hundred, Ten and Bit. setCity shows
     * only as many slots as there are digits, and unused leading slots are GONE so they take no
     * layout space.
     */
    private final AppCompatImageView mCurrentTempMinus;
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final TextView mCurrentPhrase;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;
    private final AppCompatImageView mWeatherIcon2;
    private final TextView mDate2;
    private final TextView mTemp2;

    public MetalView(Context context) {
        this(context, null);
    }

    public MetalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lookups run right after super returns, so every id must already be in this view's
     * hierarchy by then. A missing id leaves its field null, and setCity throws on first use of
     * that field.
     */
    public MetalView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
        mWeatherIcon2 = findViewById(R.id.weather_icon_2);
        mDate2 = findViewById(R.id.weather_date_2);
        mTemp2 = findViewById(R.id.weather_temp_2);
    }

    /**
     * Constant background ratio, static so it can be read without building a view; the value is
     * fixed here, not computed.
     */
    public static float getBackgroundRatio() {
        return 0.4265625f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_metal_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_metal_bg;
    }

    /**
     * A null city skips every view update and goes straight to the superclass call. A null current
     * weather skips only the icon, the digits and the phrase.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int weatherIcon = WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(weatherIcon);
                // First entry decides the minus sign, the remaining entries are shown as digit images
                int[] temps = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                // GONE, unlike INVISIBLE, removes the minus sign from the layout instead of
                // leaving an empty gap.
                mCurrentTempMinus.setVisibility(temps[0] == 1 ? View.GONE : View.VISIBLE);
                // The array length minus one is the number of digits, and the digits are filled
                // from the right. Length 2 uses only Bit, 3 uses Ten and Bit, and 4 uses all
                // three. For example, {1, 2, 5} hides the minus sign and shows 2 in Ten and 5 in
                // Bit. Any other length matches no case, and the digit slots keep what the
                // previous call set.
                switch (temps.length) {
                    case 2:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.GONE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getMetalWidgetTempImage(temps[1]));
                        break;
                    case 3:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getMetalWidgetTempImage(temps[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getMetalWidgetTempImage(temps[2]));
                        break;
                    case 4:
                        mCurrentTempHundred.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getMetalWidgetTempImage(temps[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getMetalWidgetTempImage(temps[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getMetalWidgetTempImage(temps[3]));
                        break;
                }
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getLocalizedCityName());

            // Both forecast slots sit inside this check, so a city with no forecast days leaves
            // the header date and both slots as they were.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                // The header date and slot 1 both come from day 0 but use different formatters:
                // formatSlashDate for the header and formatUnitDateInZone for the slot.
                mDate.setText(DateTimeUtils.formatSlashDate(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()));
                BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
                int icon = WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon());
                mWeatherIcon1.setImageResource(icon);
                String date = DateTimeUtils.formatUnitDateInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time());
                mDate1.setText(date);
                mTemp1.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 1));

                // Slot 2 shows day 1 when it exists. oneDayWeather is reassigned here so that the
                // temperature line after this block follows day 1.
                if (ListUtils.getSize(city.getM10DayWeather()) >= 2) {
                    oneDayWeather = city.getM10DayWeather().get(1);
                    baseWeather = oneDayWeather.getDaytimeWeather();
                    icon = WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon());
                    mWeatherIcon2.setImageResource(icon);
                    date = DateTimeUtils.formatUnitDateInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time());
                    mDate2.setText(date);
                } else {
                    mWeatherIcon2.setImageResource(icon);
                    mDate2.setText(date);
                }
                mTemp2.setText(WeatherUnits.getInstance().formatDayTemperatureWithIndex(oneDayWeather, false, 1));
            }
        }
        super.setCity(city, width, height);
    }
}
