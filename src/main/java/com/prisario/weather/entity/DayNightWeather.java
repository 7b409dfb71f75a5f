/*
 * One half of a forecast day. The constructor fixes which half it is, and the short and long
 * descriptions are set afterwards through setters.
 */
package com.prisario.weather.entity;

/**
 * The day or the night half of one forecast day.
 */
public class DayNightWeather extends BaseWeather {

    private static final long serialVersionUID = 1592410375283347750L;

    /**
     * Final and set only by the constructor. True means the day half, false the night half.
     */
    private final boolean isDay;
    private String weatherDescribe;
    private String weatherDescribeLong;

    public DayNightWeather(boolean isDay) {
        this.isDay = isDay;
    }

    public String getWeatherDescribeLong() {
        return weatherDescribeLong;
    }

    public void setWeatherDescribe(String weatherDescribe) {
        this.weatherDescribe = weatherDescribe;
    }

    public void setWeatherDescribeLong(String weatherDescribeLong) {
        this.weatherDescribeLong = weatherDescribeLong;
    }
}
