/*
 * Fills the shared title bar with one cell per hour, six columns per screen width. The base class
 * calls createCell for each hour and then setChartData, which gives the chart the column width
 * before the hours, so its points stay under the cells.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.chart.HoursTempFellTempChart;

import java.util.List;

import accurate.local.weather.forecast.channel.R;
import app.data.WeatherIconMapper;

/**
 * Header of the hourly screen: the hours (time, or the date at midnight) with their icons over the temperature and
 * feels-like curves.
 */
public class HoursWeatherTitleBar extends WeatherTitleBar<OneHoursWeather> {
    private final HoursTempFellTempChart chart;

    public HoursWeatherTitleBar(Context context, AttributeSet attrs) {
        // The chart is made here and passed through the private constructor, so this class keeps a
        // typed reference to the same view the base class places under the cells.
        this(context, attrs, new HoursTempFellTempChart(context, null));
    }

    private HoursWeatherTitleBar(Context context, AttributeSet attrs, HoursTempFellTempChart chart) {
        super(context, attrs, 6, chart);
        this.chart = chart;
    }

    public void setWeatherData(City city, List<OneHoursWeather> hours) {
        setItems(hours);
    }

    @Override
    protected View createCell(OneHoursWeather item, int index) {
        String iso8601Time = item.getIso8601Time();
        // At midnight the cell shows the date instead of the time, in the today colour, so the row
        // shows where the date changes.
        boolean isMidnight = DateTimeUtils.isMidnight(item.getDate(), iso8601Time);
        String time = isMidnight ? DateTimeUtils.formatUnitDateInZone(item.getDate(), iso8601Time) : DateTimeUtils.formatTimeAmPm(item.getDate(), iso8601Time, true, true);
        int color = getResources().getColor(isMidnight ? R.color.today_color : R.color.white);
        // No subtitle, so hourly cells hold only the title and the icon.
        return makeCell(time, color, null, WeatherIconMapper.getWeatherIconRes(item.getWeatherIcon()));
    }

    @Override
    protected void setChartData(List<OneHoursWeather> items) {
        chart.setItemWidth(columnWidth);
        chart.setData(items);
    }
}
