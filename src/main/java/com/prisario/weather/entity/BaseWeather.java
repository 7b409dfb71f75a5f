/*
 * Abstract base for weather records, gathering the fields they share: icon and phrase,
 * precipitation probabilities and amounts, wind speed, gust and direction, and cloud cover. Each
 * field is a plain value set and read through accessors, except the wind direction name, which
 * falls back to its English form. The constructor stamps the wall-clock creation time and the
 * current locale language, both final, so every subclass instance carries when and in which
 * language it was built.
 */
package com.prisario.weather.entity;

import android.text.TextUtils;

import java.io.Serializable;

import lib.app.locale.CurrentLocale;

/**
 * Subclasses inherit Serializable from here; on deserialization Java restores the stored creation
 * time and language from the stream instead of running this constructor again.
 */
public abstract class BaseWeather implements Serializable {

    private static final long serialVersionUID = -2359261197693661948L;
    /**
     * 天气图标
     */
    private int weatherIcon;
    /**
     * 天气描述
     */
    private String weatherPhrase;

    /**
     * 降水概率
     */
    private int precipitationProbability;
    /**
     * 降雨概率
     */
    private int rainProbability; // 降雨概率
    /**
     * 降雪概率
     */
    private int snowProbability; // 降雪概率
    /**
     * 降冰概率
     */
    private int iceProbability; // 降冰概率
    private double windSpeed; // 风速
    private double windGust; // 阵风

    private double windDirection; // 风向
    private String windDirectionName; // 风向描述
    private String windDirectionNameEN; // 风向描述 (英文)

    private double precipitation; // 降雨降雪
    private double rainfall; // 降雨
    private double snowfall; // 降雪

    /**
     * 降冰
     */
    private double icefall;

    private int cloudCover; // 云量

    /**
     * Starts false; it changes only through setRefreshWeather.
     */
    private boolean isRefreshWeather = false;

    /**
     * Milliseconds since the epoch from System.currentTimeMillis at construction, so subtracting
     * it from a later currentTimeMillis reading gives the record's age in milliseconds.
     */
    private final long createTimeMillis;

    /**
     * Language code of CurrentLocale at construction; later locale changes do not update it.
     */
    private final String mLanguage;

    public BaseWeather() {
        createTimeMillis = System.currentTimeMillis();
        mLanguage = CurrentLocale.getLocale().getLanguage();
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public String getWeatherPhrase() {
        return weatherPhrase;
    }

    public int getPrecipitationProbability() {
        return precipitationProbability;
    }

    public int getRainProbability() {
        return rainProbability;
    }

    public int getSnowProbability() {
        return snowProbability;
    }

    public int getIceProbability() {
        return iceProbability;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindGust() {
        return windGust;
    }

    public double getWindDirection() {
        return windDirection;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one makes this return the
     * English name, which may itself be null.
     */
    public String getWindDirectionName() {
        if (TextUtils.isEmpty(windDirectionName)) {
            return getWindDirectionNameEN();
        }
        return windDirectionName;
    }

    /**
     * Returns the raw English field with no fallback of its own.
     */
    public String getWindDirectionNameEN() {
        return windDirectionNameEN;
    }

    public double getPrecipitation() {
        return precipitation;
    }

    public double getRainfall() {
        return rainfall;
    }

    public double getSnowfall() {
        return snowfall;
    }

    public double getIcefall() {
        return icefall;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    public boolean isRefreshWeather() {
        return isRefreshWeather;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWeatherPhrase(String weatherPhrase) {
        this.weatherPhrase = weatherPhrase;
    }

    /**
     * The probabilities are ints stored exactly as passed; nothing here clamps them to a range.
     */
    public void setPrecipitationProbability(int precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public void setRainProbability(int rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setSnowProbability(int snowProbability) {
        this.snowProbability = snowProbability;
    }

    public void setIceProbability(int iceProbability) {
        this.iceProbability = iceProbability;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindGust(double windGust) {
        this.windGust = windGust;
    }

    /**
     * Stored as given; no range or normalisation is applied to the direction value.
     */
    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindDirectionName(String windDirectionName) {
        this.windDirectionName = windDirectionName;
    }

    public void setWindDirectionNameEN(String windDirectionNameEN) {
        this.windDirectionNameEN = windDirectionNameEN;
    }

    public void setPrecipitation(double precipitation) {
        this.precipitation = precipitation;
    }

    public void setRainfall(double rainfall) {
        this.rainfall = rainfall;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }

    public void setIcefall(double icefall) {
        this.icefall = icefall;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setRefreshWeather(boolean refreshWeather) {
        isRefreshWeather = refreshWeather;
    }

    /**
     * Leaves out the refresh flag, the creation time and the language.
     */
    @Override
    public String toString() {
        return "BaseWeather{" +
                "weatherIcon=" + weatherIcon +
                ", weatherPhrase='" + weatherPhrase + '\'' +
                ", precipitationProbability=" + precipitationProbability +
                ", rainProbability=" + rainProbability +
                ", snowProbability=" + snowProbability +
                ", iceProbability=" + iceProbability +
                ", windSpeed=" + windSpeed +
                ", windGust=" + windGust +
                ", windDirection=" + windDirection +
                ", windDirectionName='" + windDirectionName + '\'' +
                ", windDirectionNameEN='" + windDirectionNameEN + '\'' +
                ", precipitation=" + precipitation +
                ", rainfall=" + rainfall +
                ", snowfall=" + snowfall +
                ", icefall=" + icefall +
                ", cloudCover=" + cloudCover +
                '}';
    }

}
