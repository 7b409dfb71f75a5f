/*
 * Holds one forecast day: its date, the day and night halves, temperature ranges, sun and moon
 * times, UV and air quality. Values are stored as set. The only methods that compute anything are
 * the four text getters. Each passes one stored time plus the day's ISO-8601 string to
 * DateTimeUtils.formatTime.
 */
package com.prisario.weather.entity;

import com.prisario.weather.utils.DateTimeUtils;

/**
 * The forecast of one day, with its day and night halves; date is the day's start in epoch
 * milliseconds.
 */
public class OneDayWeather extends BaseWeather {

    /**
     * Fixed serial id, so stored copies stay readable after compatible edits. Changing a field's
     * type still breaks them.
     */
    private static final long serialVersionUID = 5824061337410285993L;

    /**
     * A long because epoch milliseconds leave the int range about 24.8 days after the epoch.
     */
    private long date;
    /**
     * Kept beside date because the epoch value carries no zone. The four text getters pass this
     * string on as is, null included.
     */
    private String iso8601Time;
    private String weatherTip;
    /**
     * Both halves stay null until their setters run, and the getters return them unchecked, so
     * callers must test for null.
     */
    private DayNightWeather daytimeWeather;
    private DayNightWeather eveningWeather;
    /**
     * The maxima and minima have separate setters, and nothing here checks that the minimum does
     * not exceed the maximum.
     */
    private double maxTemperature;
    private double minTemperature;
    private double maxFeelTemperature;
    private double minFeelTemperature;
    /**
     * Sun and moon times use the same epoch-millisecond scale as date. No order between rise and
     * set is enforced.
     */
    private long sunRise;
    private long sunSet;
    private long moonRise;
    private long moonSet;
    /**
     * The UV number, its category text and the level value are three independent fields, each set
     * on its own.
     */
    private int uvIndexValue;
    private String uvIndexCategory;
    private int uviLevelValue;
    /**
     * The air quality number and its category text are stored separately, so a caller updating one
     * must update the other.
     */
    private int airQuality;
    private String airQualityCategory;

    public long getDate() {
        return date;
    }

    public String getIso8601Time() {
        return iso8601Time;
    }

    public String getWeatherTip() {
        return weatherTip;
    }

    public DayNightWeather getDaytimeWeather() {
        return daytimeWeather;
    }

    public DayNightWeather getEveningWeather() {
        return eveningWeather;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public double getMaxFeelTemperature() {
        return maxFeelTemperature;
    }

    public double getMinFeelTemperature() {
        return minFeelTemperature;
    }

    public long getSunRise() {
        return sunRise;
    }

    public long getSunSet() {
        return sunSet;
    }

    public long getMoonRise() {
        return moonRise;
    }

    public long getMoonSet() {
        return moonSet;
    }

    public int getUVIndexValue() {
        return uvIndexValue;
    }

    public String getUVIndexCategory() {
        return uvIndexCategory;
    }

    /**
     * The times as shown, in the day's own time zone (taken from its ISO-8601 date); "" when the
     * time is unknown (0).
     */
    public String getSunRiseText() {
        // All four getters share the same zone string and the same true flag, so they differ only
        // in which stored time they format.
        return DateTimeUtils.formatTime(sunRise, iso8601Time, true);
    }

    public String getSunSetText() {
        return DateTimeUtils.formatTime(sunSet, iso8601Time, true);
    }

    public String getMoonRiseText() {
        return DateTimeUtils.formatTime(moonRise, iso8601Time, true);
    }

    public String getMoonSetText() {
        return DateTimeUtils.formatTime(moonSet, iso8601Time, true);
    }

    /**
     * Setters store values without any check. Numbers never set stay 0, and strings never set stay
     * null.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setWeatherTip(String weatherTip) {
        this.weatherTip = weatherTip;
    }

    public void setDaytimeWeather(DayNightWeather daytimeWeather) {
        this.daytimeWeather = daytimeWeather;
    }

    public void setEveningWeather(DayNightWeather eveningWeather) {
        this.eveningWeather = eveningWeather;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMaxFeelTemperature(double maxFeelTemperature) {
        this.maxFeelTemperature = maxFeelTemperature;
    }

    public void setMinFeelTemperature(double minFeelTemperature) {
        this.minFeelTemperature = minFeelTemperature;
    }

    public void setSunRise(long sunRise) {
        this.sunRise = sunRise;
    }

    public void setSunSet(long sunSet) {
        this.sunSet = sunSet;
    }

    public void setMoonRise(long moonRise) {
        this.moonRise = moonRise;
    }

    public void setMoonSet(long moonSet) {
        this.moonSet = moonSet;
    }

    public void setUVIndexValue(int uvIndexValue) {
        this.uvIndexValue = uvIndexValue;
    }

    public void setUVIndexCategory(String uvIndexCategory) {
        this.uvIndexCategory = uvIndexCategory;
    }

    public void setUVILevelValue(int uviLevelValue) {
        this.uviLevelValue = uviLevelValue;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public void setAirQualityCategory(String airQualityCategory) {
        this.airQualityCategory = airQualityCategory;
    }

}
