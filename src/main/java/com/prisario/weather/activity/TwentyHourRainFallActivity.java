/*
 * Shows precipitation for one city, which arrives serialized in the launching intent. An hourly
 * rain-probability chart draws the 24-hour data and a daily chart draws the 10-day data. Two rows
 * open a rainfall detail screen and a map screen for the same city. The screen closes at once when
 * the city or its hourly data is missing.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import app.data.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.chart.DaysRainProbabilityView;
import com.prisario.weather.view.chart.HoursRainProbabilityView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:二十四小时降水量
 */
public class TwentyHourRainFallActivity extends BaseActivity {
    private List<OneHoursWeather> hourlyWeather;
    private City selectedCity;

    /**
     * Starts with an empty list. loadCityFromIntent replaces it, possibly with null.
     */
    public TwentyHourRainFallActivity() {
        hourlyWeather = new ArrayList<>();
    }

    /**
     * Stores the city under the same key that loadCityFromIntent reads. Launching from
     * MainActivity also marks an ad as pending.
     */
    public static void launch(BaseActivity context, City city) {
        Intent intent = new Intent(context, TwentyHourRainFallActivity.class);
        intent.putExtra("city_param", city);
        if (context instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        context.startActivity(intent);
    }

    private void loadCityFromIntent() {
        // Handles both a missing intent and a missing extra by producing null, which closes the
        // screen.
        selectedCity = (City) (getIntent() == null ? null : getIntent().getSerializableExtra("city_param"));
        if (selectedCity == null) {
            finish();
            return;
        }
        hourlyWeather = selectedCity.getM24HoursWeather();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        loadCityFromIntent();
        // finish() does not end this method, so the return is needed. The guard covers a null city
        // and a null or empty hourly list.
        if (selectedCity == null || hourlyWeather == null || hourlyWeather.isEmpty()) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // Builds a title such as "Precipitation · Paris", joined by a middle dot.
        customToolbarLayout.setBackTitle(this, getResources().getString(R.string.precipitation) + " \u00b7 " + (selectedCity == null ? "" : selectedCity.getLocalizedCityName()));
        findViewById(R.id.days_rainfall_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RainFallDetailActivity.start(TwentyHourRainFallActivity.this, selectedCity);
            }
        });
        DaysRainProbabilityView daysRain = findViewById(R.id.days_rainfall_view);
        // The daily chart is filled and animated only when 10-day data exists. Otherwise it stays
        // empty.
        if (selectedCity != null && selectedCity.getM10DayWeather() != null) {
            daysRain.setDataList(selectedCity.getM10DayWeather());
            daysRain.startAnimation();
        }
        HoursRainProbabilityView hoursRain = findViewById(R.id.rain_probability_view);
        hoursRain.setDataList(hourlyWeather);
        hoursRain.startAnimation();
        findViewById(R.id.cloud_map_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WindyActivity.start(TwentyHourRainFallActivity.this, selectedCity);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_rain;
    }

    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        return super.shouldSkipSetup(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
