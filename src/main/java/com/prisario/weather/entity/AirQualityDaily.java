/*
 * Plain holder of one forecast day's pollutant figures, filled through setters and read back
 * through getters unchanged. It is Serializable, so it can be written out and read back with Java
 * serialization.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

/**
 * One day of an air quality forecast: average, maximum and minimum of one pollutant, and the day
 * as given by the feed (yyyy-MM-dd).
 */
public class AirQualityDaily implements Serializable {

    /**
     * Fixed so that copies written earlier still read back after compatible edits to the class.
     * Changing a field's type still makes them fail to read.
     */
    private static final long serialVersionUID = -6171356306981249874L;

    private int avg;
    private String day;
    private int max;
    private int min;

    public int getAvg() {
        return avg;
    }

    public String getDay() {
        return day;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
