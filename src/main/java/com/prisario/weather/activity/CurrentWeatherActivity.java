/*
 * Shows the current conditions of one city: temperature, icon, feel, humidity, wind and other
 * readings, plus sunrise, sunset and a 24-hour chart. initViews reads the city from the intent;
 * when it already holds current and hourly weather the views are filled at once, otherwise
 * loadWeather reads the cache on a background thread and then either fills the views or requests a
 * current-weather load. CurrentWeatherResult events reach onEvent, which refreshes the views only
 * for the same city. The EventBus registration made in shouldSkipSetup is undone in onDestroy.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.weather.cache.WeatherCache;
import app.data.AdHelper;
import app.data.CityManager;
import app.data.WeatherIconMapper;
import app.cache.model.CurrentWeatherResult;
import app.citylist.page.CityWeatherPage;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.chart.HoursWeatherView;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;

public class CurrentWeatherActivity extends BaseActivity {

    /**
     * Set from the intent extra, or by loadWeather from the selected city when the extra is
     * absent.
     */
    private City city;
    /**
     * Filled by readIntent, loadWeather or onEvent; while this or hoursWeather is null, initViews
     * takes the loading path.
     */
    private CurrentWeather currentWeather;
    private OneHoursWeather hoursWeather;
    /**
     * Looked up on the first updateViews that has hourly and daily data, then reused on later
     * refreshes.
     */
    private HoursWeatherView hoursWeatherView;

    /**
     * Rebuilds the views from the fields and can run several times, once per load or event. The
     * readings block is skipped while currentWeather is null, and the chart section is hidden
     * unless the city has both hourly and daily lists.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews() {
        // With a null city the title is the bare label, without the separator.
        String title = getResources().getString(R.string.nowadays) + (city == null ? "" : " · " + city.getLocalizedCityName());
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackTitle(this, title);

        TextView currentTemperature = findViewById(R.id.current_weather_temperature);
        TextView currentSummary = findViewById(R.id.current_weather_description);
        AnimatedImageView currentIcon = findViewById(R.id.current_weather_icon);
        final AppCompatImageView currentIconPng = findViewById(R.id.current_weather_icon_png);
        TextView currentFeel = findViewById(R.id.current_feel_temperature);
        TextView currentHumidity = findViewById(R.id.current_humidity);
        TextView indoorRelativeHumidity = findViewById(R.id.indoor_current_humidity);
        TextView cloudCover = findViewById(R.id.current_cloud_cover);
        TextView dewPoint = findViewById(R.id.current_dew_point);
        TextView precipitation = findViewById(R.id.current_precipititation);
        TextView pressure = findViewById(R.id.current_pressure);
        TextView windSpeed = findViewById(R.id.current_wind_speed);
        TextView windGust = findViewById(R.id.current_wind_gest);
        TextView visibility = findViewById(R.id.current_visibility);
        TextView ultraViolet = findViewById(R.id.current_uitraviolet);
        TextView ceiling = findViewById(R.id.current_ceiling);

        if (currentWeather != null) {
            currentTemperature.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false));
            currentSummary.setText(currentWeather.getWeatherPhrase());
            // These themes use a static icon instead of the animated one
            if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
                currentIcon.setVisibility(View.INVISIBLE);
                currentIconPng.setVisibility(View.VISIBLE);
                currentIconPng.setImageResource(WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon()));
            } else {
                // Other themes show the mapped icon in the animated view and start its animation;
                // the PNG view is not touched here.
                currentIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon()));
                ImageAnimator.startAnimation(currentIcon);
            }
            currentFeel.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false));
            currentHumidity.setText(String.format(getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
            indoorRelativeHumidity.setText(String.format(getString(R.string.percent_format), currentWeather.getIndoorRelativeHumidity()));
            cloudCover.setText(String.format(getString(R.string.percent_format), currentWeather.getCloudCover()));
            dewPoint.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getDewPoint(), false));
            if (hoursWeather != null) {
                // Precipitation comes from the current hour's entry, not from currentWeather;
                // without that entry the field is not set.
                precipitation.setText(WeatherUnits.getInstance().formatPrecipitation(hoursWeather.getPrecipitation()));
            }
            pressure.setText(WeatherUnits.getInstance().formatPressure(currentWeather.getPressure()));
            // Wind speed is prefixed by the direction name and a space.
            windSpeed.setText(currentWeather.getWindDirectionName() + " " + WeatherUnits.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true));
            windGust.setText(WeatherUnits.getInstance().formatWindSpeed(currentWeather.getWindGust(), true));
            visibility.setText(WeatherUnits.getInstance().formatVisibility(currentWeather.getVisibility()));
            ultraViolet.setText(currentWeather.getUVIndexCategory());
            // Ceiling is cut to a whole number before formatting, so 1523.8 is shown as 1523.
            ceiling.setText(String.format(getString(R.string.m_format), (int) currentWeather.getCeiling()));
        }
        // Sunrise and sunset come from today's entry of the daily list, so this block needs both
        // the 24-hour and the daily lists to be non-empty.
        if (ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0) {
            OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(city);
            TextView sunrise = rootView.findViewById(R.id.hours_sun_rise);
            TextView sunset = rootView.findViewById(R.id.hours_sun_set);
            sunrise.setText(todayWeather.getSunRiseText());
            sunset.setText(todayWeather.getSunSetText());
            if (this.hoursWeatherView == null) {
                this.hoursWeatherView = findViewById(R.id.hours_weather_view);
            }
            this.hoursWeatherView.setData(city);
            // The chart is scrolled back to its start 2000 ms after its data is set.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CurrentWeatherActivity.this.hoursWeatherView.scrollToStart();
                }
            }, 2000);
        } else {
            // Without that data the whole hourly section is hidden rather than shown empty.
            findViewById(R.id.widget_hours_weather_layout).setVisibility(View.GONE);
        }
        // Opens the indices screen for the same city; the listener is set again on each update.
        findViewById(R.id.ll_health).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndicesActivity.start(CurrentWeatherActivity.this, city);
            }
        });
    }

    /**
     * The cache read runs off the main thread; every field and view decision after it runs in the
     * posted main-thread step.
     */
    private void loadWeather() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The selected city is used only when the intent carried none.
                if (city == null) {
                    city = CityManager.getInstance().getSelectedCity();
                }
                // This read finishes before the post below, so the main-thread check of
                // city.getCurrentWeather() runs after it.
                WeatherCache.loadFromCache(city);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (city != null) {
                            if (city.getCurrentWeather() == null) {
                                // Views are left as they are until a matching CurrentWeatherResult
                                // reaches onEvent.
                                WeatherCache.loadCurrentWeather(city, false, CityWeatherPage.TAG);
                            } else {
                                currentWeather = city.getCurrentWeather();
                                hoursWeather = CityManager.getInstance().getCurrentHourWeather(city);
                                updateViews();
                            }
                        } else {
                            // With no city from the intent or the selection there is nothing to
                            // show, so the screen closes.
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * The city travels as a serializable extra under the key readIntent reads; the ad-pending flag
     * is set only when the caller is MainActivity.
     */
    public static void start(BaseActivity activity, City city) {
        Intent intent = new Intent(activity, CurrentWeatherActivity.class);
        intent.putExtra("city_param", city);
        if (activity instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        activity.startActivity(intent);
    }

    /**
     * The intent action is kept in intentAction so initViews can check it. The two weather fields
     * are filled only when the city carries hourly data; otherwise they stay null and initViews
     * takes the loading path.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            intentAction = intent.getAction();
            city = (City) getIntent().getSerializableExtra("city_param");
            if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0) {
                currentWeather = city.getCurrentWeather();
                hoursWeather = CityManager.getInstance().getCurrentHourWeather(city);
            }
        }
    }

    /**
     * Missing city, current weather or hour entry leads to loadWeather, but only for an action
     * that isSupportedAction accepts; any other action closes the screen.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        readIntent();
        if (city == null || currentWeather == null || hoursWeather == null) {
            if (isSupportedAction(intentAction)) {
                loadWeather();
            } else {
                finish();
            }
        } else {
            updateViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_current_weather;
    }

    /**
     * Registration happens here whatever the base returns, and is paired with the unregister in
     * onDestroy.
     */
    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.shouldSkipSetup(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Results for other cities are dropped; for a match the hour entry is looked up again from the
     * city and the views are rebuilt.
     */
    @Subscribe
    public void onEvent(CurrentWeatherResult result) {
        if (WeatherUtils.isSameCity(city, result.getCity())) {
            currentWeather = result.currentWeather;
            hoursWeather = CityManager.getInstance().getCurrentHourWeather(city);
            updateViews();
        }
    }
}
