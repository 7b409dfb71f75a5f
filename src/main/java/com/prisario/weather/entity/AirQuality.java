/*
 * Holds one air-quality reading: an integer index, a station name, six pollutant values and four
 * per-day series. Callers fill it through setters. The daily-series setters copy entries into
 * lists the object owns, and the getters hand out those same lists. getValueByType turns a numeric
 * type code into one pollutant value, while equals and hashCode identify a reading by station and
 * index only. The language of the current locale is captured when the object is built.
 */
package com.prisario.weather.entity;

import com.lb.library.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.app.locale.CurrentLocale;

public class AirQuality implements Serializable {

    private static final long serialVersionUID = 842483746559374244L;

    private int aqi;
    private String station;
    private double pm25;
    private double pm10;
    private double co;
    private double no2;
    private double so2;
    private double o3;
    /**
     * Read once from CurrentLocale in the constructor and final, so it records the locale at
     * creation time, not at read time.
     */
    private final String mLanguage;


    /**
     * Starts true; only setLoadSuccessful changes it.
     */
    private boolean isLoadSuccessful = true;

    /**
     * The four daily lists are final and never replaced; their setters refill them in place, so a
     * reference obtained from a getter stays attached to this object.
     */
    private final List<AirQualityDaily> o3Daily = new ArrayList<>();

    private final List<AirQualityDaily> pm10Daily = new ArrayList<>();

    private final List<AirQualityDaily> pm25Daily = new ArrayList<>();

    private final List<AirQualityDaily> uviDaily = new ArrayList<>();


    public AirQuality() {
        mLanguage = CurrentLocale.getLocale().getLanguage();
    }

    public int getAqi() {
        return aqi;
    }

    public String getStation() {
        return station;
    }

    public double getPm25() {
        return pm25;
    }

    public double getPm10() {
        return pm10;
    }

    public double getCo() {
        return co;
    }

    public double getNo2() {
        return no2;
    }

    public double getSo2() {
        return so2;
    }

    public double getO3() {
        return o3;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public boolean isLoadSuccessful() {
        return isLoadSuccessful;
    }

    /**
     * Returns the internal list, not a copy, so a caller that adds or removes items changes this
     * object; the other three daily getters behave the same way.
     */
    public List<AirQualityDaily> getO3Daily() {
        return o3Daily;
    }

    public List<AirQualityDaily> getPm10Daily() {
        return pm10Daily;
    }

    public List<AirQualityDaily> getPm25Daily() {
        return pm25Daily;
    }

    public List<AirQualityDaily> getUviDaily() {
        return uviDaily;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public void setCo(double co) {
        this.co = co;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public void setLoadSuccessful(boolean loadSuccessful) {
        isLoadSuccessful = loadSuccessful;
    }

    /**
     * Clears first, then copies the entries only when ListUtils.getSize reports more than zero, so
     * a null or empty argument leaves the list empty rather than keeping old data. The other three
     * daily setters follow the same rule.
     */
    public void setO3Daily(List<AirQualityDaily> o3DailyList) {
        o3Daily.clear();
        if (ListUtils.getSize(o3DailyList) > 0) {
            o3Daily.addAll(o3DailyList);
        }
    }

    public void setPm10Daily(List<AirQualityDaily> pm10DailyList) {
        pm10Daily.clear();
        if (ListUtils.getSize(pm10DailyList) > 0) {
            pm10Daily.addAll(pm10DailyList);
        }
    }

    public void setPm25Daily(List<AirQualityDaily> pm25DailyList) {
        pm25Daily.clear();
        if (ListUtils.getSize(pm25DailyList) > 0) {
            pm25Daily.addAll(pm25DailyList);
        }
    }

    public void setUviDaily(List<AirQualityDaily> uviDailyList) {
        uviDaily.clear();
        if (ListUtils.getSize(uviDailyList) > 0) {
            uviDaily.addAll(uviDailyList);
        }
    }

    /**
     * Codes 0 to 5 map to PM2.5, PM10, SO2, NO2, O3 and CO. The cast to int drops the fraction
     * toward zero, so a pm25 of 35.8 gives 35. Any other code returns -1.
     */
    public int getValueByType(int type) {
        switch (type) {
            case 0:
                return (int) getPm25();
            case 1:
                return (int) getPm10();
            case 2:
                return (int) getSo2();
            case 3:
                return (int) getNo2();
            case 4:
                return (int) getO3();
            case 5:
                return (int) getCo();
            default:
                return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AirQuality that = (AirQuality) o;
        // Two readings match when station (null equals null) and aqi are equal; pollutant values,
        // load flag and daily lists are ignored.
        return (station == null ? that.station == null : station.equals(that.station)) && that.aqi == aqi;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; a null station hashes as 0, so station null with aqi
        // 42 gives 42.
        return 31 * (station == null ? 0 : station.hashCode()) + aqi;
    }

    @Override
    public String toString() {
        // Lists the scalar values only; language, load flag and daily lists are left out.
        return "AirQuality{" +
                "aqi = " + aqi +
                ", station = " + station +
                ", pm25 = " + pm25 +
                ", pm10 = " + pm10 +
                ", co = " + co +
                ", no2 = " + no2 +
                ", so2 = " + so2 +
                ", o3 = " + o3 +
                '}';
    }
}
