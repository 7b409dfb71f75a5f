/*
 * Holds one observation of current conditions on top of the fields of BaseWeather. Values are
 * filled through setters and returned unchanged by getters. No method computes or converts
 * anything, so units and rounding are decided by whoever sets the values.
 */
package com.prisario.weather.entity;

/**
 * The weather observed now.
 */
public class CurrentWeather extends BaseWeather {

    /**
     * Fixed serial id, so stored copies stay readable after compatible edits. Changing a field's
     * type still breaks them.
     */
    private static final long serialVersionUID = 7010836425398871206L;

    private boolean daytime;
    /**
     * Temperatures are doubles stored exactly as given, with no unit conversion, so fractional
     * readings survive.
     */
    private double temperature;
    private double feelTemperature;
    private double wetBulbTemperature;
    private double dewPoint;
    /**
     * Humidity values are ints, so any fraction is dropped before it reaches this object.
     */
    private int relativeHumidity;
    private int indoorRelativeHumidity;
    /**
     * Visibility and ceiling are doubles stored without rounding. The pressure just below is an
     * int, so any fractional part is lost before it is set.
     */
    private double visibility;
    private double ceiling;
    private int pressure;
    /**
     * The UV number and its category text are separate fields, and nothing here derives one from
     * the other. A caller that changes one must set the other to match.
     */
    private int uvIndexValue;
    private String uvIndexCategory;
    /**
     * The past-24-hour rain total and temperature extremes are kept apart from the readings above,
     * each with its own setter.
     */
    private double past24HoursRainSummary;
    private double past24HoursMaxTemp;
    private double past24HoursMinTemp;

    public boolean isDaytime() {
        return daytime;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getFeelTemperature() {
        return feelTemperature;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public int getIndoorRelativeHumidity() {
        return indoorRelativeHumidity;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getCeiling() {
        return ceiling;
    }

    public int getPressure() {
        return pressure;
    }

    public int getUVIndexValue() {
        return uvIndexValue;
    }

    public String getUVIndexCategory() {
        return uvIndexCategory;
    }

    public void setDaytime(boolean daytime) {
        this.daytime = daytime;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setFeelTemperature(double feelTemperature) {
        this.feelTemperature = feelTemperature;
    }

    public void setWetBulbTemperature(double wetBulbTemperature) {
        this.wetBulbTemperature = wetBulbTemperature;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setIndoorRelativeHumidity(int indoorRelativeHumidity) {
        this.indoorRelativeHumidity = indoorRelativeHumidity;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setUVIndexValue(int uvIndexValue) {
        this.uvIndexValue = uvIndexValue;
    }

    public void setUVIndexCategory(String uvIndexCategory) {
        this.uvIndexCategory = uvIndexCategory;
    }

    public void setPast24HoursRainSummary(double past24HoursRainSummary) {
        this.past24HoursRainSummary = past24HoursRainSummary;
    }

    public void setPast24HoursMaxTemp(double past24HoursMaxTemp) {
        this.past24HoursMaxTemp = past24HoursMaxTemp;
    }

    public void setPast24HoursMinTemp(double past24HoursMinTemp) {
        this.past24HoursMinTemp = past24HoursMinTemp;
    }

}
