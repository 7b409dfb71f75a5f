/*
 * Holds one hour of forecast on top of BaseWeather: start time, temperatures, moisture,
 * visibility, ceiling and UV. Each field is filled by a setter and read back unchanged. The epoch
 * time and the ISO-8601 string are kept side by side, so both forms of the hour are at hand to a
 * reader.
 */
package com.prisario.weather.entity;

/**
 * The forecast of one hour; date is its start in epoch milliseconds.
 */
public class OneHoursWeather extends BaseWeather {

    /**
     * Fixed serial id, so stored copies stay readable after compatible edits. Changing a field's
     * type still breaks them.
     */
    private static final long serialVersionUID = -4385541712907412376L;

    /**
     * A long because epoch milliseconds leave the int range about 24.8 days after the epoch.
     */
    private long date;
    /**
     * The same instant as text. Nothing here keeps it in step with date, so both setters must be
     * called together.
     */
    private String iso8601Time;
    /**
     * Temperatures are doubles stored unconverted, so fractional readings survive and no unit
     * conversion happens here.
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
     * Visibility and ceiling are doubles kept exactly as set, with no rounding.
     */
    private double visibility;
    private double ceiling;
    /**
     * The UV number and its category text are separate fields, and this class never derives one
     * from the other.
     */
    private int uvIndexValue;
    private String uvIndexCategory;

    public long getDate() {
        return date;
    }

    public String getIso8601Time() {
        return iso8601Time;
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

    public int getUVIndexValue() {
        return uvIndexValue;
    }

    public String getUVIndexCategory() {
        return uvIndexCategory;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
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

    public void setUVIndexValue(int uvIndexValue) {
        this.uvIndexValue = uvIndexValue;
    }

    public void setUVIndexCategory(String uvIndexCategory) {
        this.uvIndexCategory = uvIndexCategory;
    }

}
