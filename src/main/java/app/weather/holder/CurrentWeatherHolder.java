/*
 * Fills the current-conditions card for a city (temperature, weather phrase, air-quality badge,
 * today's high and low, and a daily tip) and sends taps to detail screens. bindCity stores the
 * city, then runs refreshCommon, onDataChanged and onBindComplete in that order. Those steps apply
 * the current weather, the first day of the ten-day list and the air quality. When current weather
 * is still missing, refreshCommon schedules a delayed "getting data" hint under a string key, and
 * a later refresh with data cancels it. Subclasses override refreshCommon and getBackgroundResId
 * to add fields or change the circle background.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.AdHelper;
import app.data.WeatherIconMapper;
import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ListUtils;
import com.lb.library.executor.DelayExecutor;

public abstract class CurrentWeatherHolder extends BaseWeatherHolder {

    private final TextView currentTemperatureView; // 当前气温
    private final TextView currentWeatherView; // 天气描述
    private final View airQualityLayout; // AIQ品质
    private final AppCompatImageView aqiIconView;
    private final TextView aqiTextView; // aqi arc文字
    private final View tempLayout; // 当日的最高和最低气温
    private final TextView maxTempView; // 当日最高温
    private final TextView minTempView; // 当日最低温
    private final View gettingWeatherDataView; // 获取天气数据
    private final View weatherTipLayout;
    private final TextView weatherTipView; // 当日天气小贴士

    /**
     * Each view is looked up once. The phrase, temperature, air-quality and temperature-range
     * views all use this holder as their click listener, and onClick tells them apart by view id.
     */
    public CurrentWeatherHolder(View itemView) {
        super(itemView);
        gettingWeatherDataView = itemView.findViewById(R.id.getting_your_weather_data);
        currentWeatherView = itemView.findViewById(R.id.current_weather);
        currentWeatherView.setOnClickListener(this);
        currentTemperatureView = itemView.findViewById(R.id.current_temperature);
        currentTemperatureView.setOnClickListener(this);
        airQualityLayout = itemView.findViewById(R.id.current_air_quality);
        airQualityLayout.setOnClickListener(this);
        aqiIconView = itemView.findViewById(R.id.aqi_icon_view);
        aqiTextView = itemView.findViewById(R.id.aqi_text_view);
        tempLayout = itemView.findViewById(R.id.temp_layout);
        tempLayout.setOnClickListener(this);
        maxTempView = itemView.findViewById(R.id.current_max_temp);
        minTempView = itemView.findViewById(R.id.current_min_temp);
        weatherTipLayout = itemView.findViewById(R.id.weather_tip_layout);
        weatherTipView = itemView.findViewById(R.id.weather_tip);
    }

    @Override
    public void bindCity(City city) {
        // The city goes into the inherited field, and each of the three calls that follow reads it
        // from there.
        this.city = city;
        refreshCommon();
        onDataChanged();
        onBindComplete();
    }

    @Override
    public void bindHeader() {

    }

    @Override
    public void onBindComplete() {
        // The badge is shown only for a nonzero index, so an AQI of 0 hides the whole layout just
        // as missing air-quality data does. For example, an AQI of 57 shows "57" through the
        // number_format string along with the icon that WeatherIconMapper picks for 57.
        if (getAirQuality() != null && getAirQuality().getAqi() != 0) {
            airQualityLayout.setVisibility(View.VISIBLE);
            aqiTextView.setText(itemView.getContext().getString(R.string.number_format, getAirQuality().getAqi()));
            aqiTextView.setSelected(true);
            aqiIconView.setImageDrawable(WeatherIconMapper.getAqiDrawable(itemView.getContext(), getAirQuality().getAqi()));
        } else {
            airQualityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindTitleLayout() {

    }

    @Override
    public void refreshCommon() {
        super.refreshCommon();
        // Cancelling under the same key that the else branch uses stops a hint, scheduled while
        // data was missing, from appearing after the data has arrived.
        if (city != null && city.getCurrentWeather() != null) {
            DelayExecutor.cancel("ShowGettingWeatherHint");
            gettingWeatherDataView.setVisibility(View.GONE);
            CurrentWeather currentWeather = city.getCurrentWeather();

            String temperature;
            // For theme type one the temperature is converted to the user's unit and rounded to a
            // bare integer, so a converted 21.6 shows as "22". Other themes pass the raw value to
            // the unit formatter.
            if (ThemeType.isTypeOne()) {
                temperature = String.valueOf(Math.round(WeatherUnits.getInstance().convertTemperature(currentWeather.getTemperature())));
            } else {
                temperature = WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false);
            }
            currentTemperatureView.setText(temperature);
            currentWeatherView.setText(currentWeather.getWeatherPhrase());
            // A value of -1 leaves the current background of the range layout as it is, which lets
            // a subclass opt out of the circle.
            int backgroundResId = getBackgroundResId();
            if (backgroundResId != -1) {
                tempLayout.setBackgroundResource(backgroundResId);
            }
        } else {
            // 延迟显示“正在获取天气数据”提示
            DelayExecutor.executeDelayed("ShowGettingWeatherHint", new Runnable() {
                @Override
                public void run() {
                    // This runs only if a second passes without the key being cancelled. The
                    // temperature then reads "--" and the waiting hint becomes visible.
                    currentTemperatureView.setText("--");
                    gettingWeatherDataView.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    /**
     * 获取背景圆形图标ID
     *
     * @return 背景资源ID，返回 -1 时不设置背景
     */
    public int getBackgroundResId() {
        // The night circle is chosen only when current weather exists and reports that it is not
        // daytime. Missing data falls back to the day circle.
        if (city == null || city.getCurrentWeather() == null) {
            return R.drawable.shape_main_right_circle_bg_15dp;
        }
        if (city.getCurrentWeather().isDaytime()) {
            return R.drawable.shape_main_right_circle_bg_15dp;
        }
        return R.drawable.shape_main_right_circle_bg_night_15dp;
    }

    @Override
    public void onDataChanged() {
        if (city != null) {
            // Only the first entry of the ten-day list is used, as today's values. When the list
            // has no entries nothing here changes, so the high, low and tip from an earlier bind
            // stay on screen.
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                OneDayWeather weather = city.getM10DayWeather().get(0);
                // The null checks let a layout that has no tip views still bind, because
                // findViewById returns null for ids that are absent.
                if (weatherTipLayout != null) {
                    if (TextUtils.isEmpty(weather.getWeatherTip())) {
                        weatherTipLayout.setVisibility(View.GONE);
                    } else {
                        weatherTipLayout.setVisibility(View.VISIBLE);
                        if (weatherTipView != null)
                            weatherTipView.setText(weather.getWeatherTip());
                    }
                }
                tempLayout.setVisibility(View.VISIBLE);
                maxTempView.setText(WeatherUnits.getInstance().formatTemperature(weather.getMaxTemperature(), false));
                minTempView.setText(WeatherUnits.getInstance().formatTemperature(weather.getMinTemperature(), false));
            }
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        // Taps on the temperature, the phrase or the high/low go through the interstitial ad
        // helper first. The current-weather screen is opened from its callback, so it opens only
        // when the helper runs that Runnable. The item's context is cast to Activity and
        // BaseActivity here.
        if (viewId == R.id.current_temperature || viewId == R.id.current_weather || viewId == R.id.temp_layout) {
            AdHelper.showFeaturesInterstitial((Activity) itemView.getContext(), true, new Runnable() {
                @Override
                public void run() {
                    CurrentWeatherActivity.start((BaseActivity) itemView.getContext(), city);
                }
            });
        } else if (viewId == R.id.current_air_quality) {
            // Air-quality details open only when the data reports a successful load. Otherwise the
            // tap does nothing.
            if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
                AirQualityDetailsActivity.start(((BaseActivity) itemView.getContext()), city, getAirQuality());
            }
        }
    }

    /**
     * Returns null when no city is bound, so callers check this result rather than the city
     * itself.
     */
    public AirQuality getAirQuality() {
        return city == null ? null : city.getAirQuality();
    }
}
