/*
 * Fills the shared title bar with one cell per day, five columns per screen width. The base class
 * builds each cell through createCell and then calls setChartData, which gives the chart the
 * column width before the days, so the curve points line up under the cells.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.chart.DaysMaxMinTempChart;

import java.util.List;

import accurate.local.weather.forecast.channel.R;
import app.data.WeatherIconMapper;

/**
 * Header of the daily screen: the days (weekday, first one "Today", and date) with their daytime icons over the
 * maximum and minimum temperature curves.
 */
public class DaysWeatherTitleBar extends WeatherTitleBar<OneDayWeather> {
    private final DaysMaxMinTempChart chart;

    public DaysWeatherTitleBar(Context context, AttributeSet attrs) {
        // The chart is made here and passed through the private constructor, so this class keeps a
        // typed reference to the same view the base class lays out.
        this(context, attrs, new DaysMaxMinTempChart(context, null));
    }

    private DaysWeatherTitleBar(Context context, AttributeSet attrs, DaysMaxMinTempChart chart) {
        super(context, attrs, 5, chart);
        this.chart = chart;
    }

    public void setData(City city, List<OneDayWeather> days) {
        setItems(days);
    }

    @Override
    protected View createCell(OneDayWeather item, int index) {
        String iso8601Time = item.getIso8601Time();
        // Index 0 is labelled Today whatever its date; the others show the weekday in the zone of
        // their ISO 8601 time.
        String weekday = index == 0 ? getResources().getString(R.string.today) : DateTimeUtils.formatWeekdayInZone(item.getDate(), iso8601Time);
        int color = getResources().getColor(index == 0 ? R.color.today_color : R.color.white);
        return makeCell(weekday, color, DateTimeUtils.formatUnitDateInZone(item.getDate(), iso8601Time),
                WeatherIconMapper.getWeatherIconRes(item.getDaytimeWeather().getWeatherIcon()));
    }

    @Override
    protected void setChartData(List<OneDayWeather> items) {
        // Width first, so the chart spaces its points by the same column width as the cells.
        chart.setItemWidth(columnWidth);
        chart.setData(items);
    }
}
