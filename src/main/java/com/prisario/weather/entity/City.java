/*
 * Holds one city: its key, localized and English names for city, region, country, area and parent,
 * its time offset and coordinates, plus the weather attached to it. The daily and hourly setters
 * store the caller's list, then trim it so it starts at the city's current day or hour. The
 * setters for indices, current weather and air quality ignore null or empty input and keep the
 * previous value. Localized name getters fall back to the English names, isDayTime reads sunrise
 * and sunset of the first two days, and equality rests on cityKey.
 */
package com.prisario.weather.entity;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class City implements Serializable {

    private static final long serialVersionUID = -3721080713429672028L;

    private String cityKey;
    private String localizedCityName;
    private String enCityName;
    private String localizedRegionName;
    private String enRegionName;
    private String localizedCountryName;
    private String enCountryName;
    private String localizedAreaName;
    private String enAreaName;
    private float timeOffset;
    private double latitude;
    private double longitude;
    private boolean isLocation;

    private String countryId;

    private String localParentCityName;
    private String enParentCityName;
    /**
     * Daily and hourly lists and indices start empty, while alerts and cloud maps stay null until
     * set.
     */
    private List<OneDayWeather> m10DayWeather = new ArrayList<>();
    private List<OneHoursWeather> m24HoursWeather = new ArrayList<>();
    private List<Alert> alerts;

    private List<Indices> indices = new ArrayList<>();
    private CurrentWeather currentWeather;

    private boolean isDefault;

    private AirQuality mAirQuality;
    private List<CloudMap> cloudMaps;

    /**
     * 创造一个默认的城市
     */
    public static City getDefault() {
        // Only the default flag is set; every other field keeps its zero or null value, and with a
        // null cityKey this city equals no other instance.
        City city = new City();
        city.setDefault(true);
        return city;
    }

    public String getCityKey() {
        return cityKey;
    }

    public String getLocalizedCityName() {
        // TextUtils.isEmpty covers null and an empty string, so either makes this return the
        // English name; the region, country and area getters below follow the same rule.
        if (TextUtils.isEmpty(localizedCityName)) {
            return enCityName;
        } else {
            return localizedCityName;
        }
    }

    public String getEnCityName() {
        return enCityName;
    }


    public String getLocalizedRegionName() {
        if (TextUtils.isEmpty(localizedRegionName)) {
            return enRegionName;
        } else {
            return localizedRegionName;
        }
    }

    public String getEnRegionName() {
        return enRegionName;
    }

    public String getLocalizedCountryName() {
        if (TextUtils.isEmpty(localizedCountryName)) {
            return enCountryName;
        } else {
            return localizedCountryName;
        }
    }

    public String getEnCountryName() {
        return enCountryName;
    }

    public String getLocalizedAreaName() {
        if (TextUtils.isEmpty(localizedAreaName)) {
            return enAreaName;
        } else {
            return localizedAreaName;
        }
    }

    public String getEnAreaName() {
        return enAreaName;
    }

    public float getTimeOffset() {
        return timeOffset;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public String getLocalParentCityName() {
        // Tries the parent name, then the raw localized area name, then the raw localized city
        // name. Unlike getLocalizedCityName it never falls back to English, so it can return null
        // or an empty string.
        if (TextUtils.isEmpty(localParentCityName)) {
            if (TextUtils.isEmpty(localizedAreaName)) {
                return localizedCityName;
            } else {
                return localizedAreaName;
            }
        } else {
            return localParentCityName;
        }
    }

    public String getEnParentCityName() {
        return enParentCityName;
    }

    public List<OneDayWeather> getM10DayWeather() {
        return m10DayWeather;
    }

    public List<OneHoursWeather> getM24HoursWeather() {
        return m24HoursWeather;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public String getIso8601Time() {
        // Prefers the first hourly entry's time, then the first daily entry's, and returns null
        // when both lists are empty.
        if (ListUtils.getSize(getM24HoursWeather()) > 0) {
            return getM24HoursWeather().get(0).getIso8601Time();
        } else if (ListUtils.getSize(getM10DayWeather()) > 0) {
            return getM10DayWeather().get(0).getIso8601Time();
        }
        return null;
    }

    public String getCountryId() {
        return countryId;
    }

    public List<Indices> getIndices() {
        return indices;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public AirQuality getAirQuality() {
        return mAirQuality;
    }

    public List<CloudMap> getCloudMaps() {
        return cloudMaps;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public void setLocalizedAreaName(String localizedAreaName) {
        this.localizedAreaName = localizedAreaName;
    }

    public void setLocalizedCityName(String localizedCityName) {
        this.localizedCityName = localizedCityName;
    }

    public void setLocalizedCountryName(String localizedCountryName) {
        this.localizedCountryName = localizedCountryName;
    }

    public void setLocalizedRegionName(String localizedRegionName) {
        this.localizedRegionName = localizedRegionName;
    }

    public void setEnAreaName(String enAreaName) {
        this.enAreaName = enAreaName;
    }

    public void setEnCityName(String enCityName) {
        this.enCityName = enCityName;
    }

    public void setEnCountryName(String enCountryName) {
        this.enCountryName = enCountryName;
    }

    public void setEnRegionName(String enRegionName) {
        this.enRegionName = enRegionName;
    }

    public void setTimeOffset(float timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocalParentCityName(String localParentCityName) {
        this.localParentCityName = localParentCityName;
    }

    public void setEnParentCityName(String enParentCityName) {
        this.enParentCityName = enParentCityName;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public void setM10DayWeather(List<OneDayWeather> m10DayWeather) {
        // A null or empty list is ignored and the previous days stay. Otherwise the list itself is
        // kept, not copied, so the trimming below also changes the caller's list.
        if (ListUtils.getSize(m10DayWeather) == 0) {
            return;
        }
        this.m10DayWeather = m10DayWeather;
        modify10DayWeather();
    }

    /**
     * 去掉城市当天之前的每日天气，使当天成为首项，
     * 并把原首项的天气提示保留到新的首项上
     */
    private void modify10DayWeather() {
        if (m10DayWeather == null || m10DayWeather.isEmpty()) return;
        OneDayWeather weather = null;
        // The tip is read before trimming so it survives the removal of the old first entry.
        String weatherTip = m10DayWeather.get(0).getWeatherTip();
        // Keeps the last entry for which DateTimeUtils.isSameDay(date, ISO time) holds, since each
        // later match overwrites the earlier one.
        for (OneDayWeather oneDayWeather : m10DayWeather) {
            if (DateTimeUtils.isSameDay(oneDayWeather.getDate(), oneDayWeather.getIso8601Time())) {
                weather = oneDayWeather;
            }
        }

        if (weather != null) {
            int removeIndex = m10DayWeather.indexOf(weather);
            // Earlier entries are dropped only when the match sits at index 1 to 8. With a match
            // at index 2 in a 10-day list, items 0 and 1 go and 8 remain. A match at 0, at 9 or
            // later, or no match, leaves the list whole.
            if (removeIndex > 0 && removeIndex < 9) {
                m10DayWeather.subList(0, removeIndex).clear();
            }
        }

        if (!m10DayWeather.isEmpty()) {
            // Reapplies the saved tip to the head; when nothing was removed this writes the same
            // tip back onto the same entry.
            m10DayWeather.get(0).setWeatherTip(weatherTip);
        }
    }

    public void setM24HoursWeather(List<OneHoursWeather> m24HoursWeather) {
        // Same rule as the daily setter: null or empty input is ignored, and the stored list is
        // the caller's own and is trimmed in place.
        if (ListUtils.getSize(m24HoursWeather) == 0) {
            return;
        }
        this.m24HoursWeather = m24HoursWeather;
        modify24HoursWeather();
    }

    /**
     * 比对数据中小时天气的当前小时，比对当前时刻的当前小时，若 数据小于当前时刻，去除数据首项。
     * 否则，不处理数据。
     */
    private void modify24HoursWeather() {
        if (ListUtils.getSize(m24HoursWeather) <= 0) return;
        OneHoursWeather oneHoursWeather = m24HoursWeather.get(0);
        long cityHour = DateTimeUtils.getMillisInZone(oneHoursWeather.getIso8601Time());
        // Only these two debug lines are guarded by LogUtils.debug; the log calls in the branches
        // below are not behind this flag.
        if (LogUtils.debug) {
            LogUtils.log("HourlyWeather", "小时天气首项 = " + oneHoursWeather.getDate() / DateUtils.HOUR_IN_MILLIS);
            LogUtils.log("HourlyWeather", "城市当前小时 = " + cityHour / DateUtils.HOUR_IN_MILLIS);
        }
        // Compares whole-hour counts, found by integer division by HOUR_IN_MILLIS, both taken from
        // the first entry: its date, and the value DateTimeUtils.getMillisInZone gives for its ISO
        // time. If the date falls in hour 10 and the zone value in hour 11, the first entry is
        // removed. At most one entry is removed per call.
        if (oneHoursWeather.getDate() / DateUtils.HOUR_IN_MILLIS < cityHour / DateUtils.HOUR_IN_MILLIS) {
            LogUtils.log("HourlyWeather", "去掉小时天气第一个数据");
            m24HoursWeather.remove(0);
        } else {
            LogUtils.log("HourlyWeather", "小时天气不处理");
        }
    }

    /**
     * Stored as given, null included, unlike the guarded setters around it.
     */
    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public void setIndices(List<Indices> indices) {
        if (ListUtils.getSize(indices) == 0) {
            return;
        }
        this.indices = indices;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        // Null is ignored, so an earlier current weather is kept.
        if (currentWeather == null) return;
        this.currentWeather = currentWeather;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setAirQuality(AirQuality airQuality) {
        // Null is ignored, so an earlier air-quality reading is kept.
        if (airQuality == null) return;
        this.mAirQuality = airQuality;
    }

    public void setCloudMaps(List<CloudMap> cloudMaps) {
        this.cloudMaps = cloudMaps;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * 比较Cityヾ(◍°∇°◍)ﾉﾞ
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        City city = (City) o;
        // Equal only when both keys are non-null and equal. Two distinct cities with null keys are
        // never equal, though one instance still equals itself through the identity check above.
        return getCityKey() == null || city.getCityKey() == null ?
                false : getCityKey().equals(city.getCityKey());
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which stays consistent with equals.
        return getCityKey() == null ? 0 : getCityKey().hashCode();
    }

    @Override
    public String toString() {
        // Alerts, indices, air quality, cloud maps, country id and the flags are left out.
        return "City{" +
                "cityKey='" + cityKey + '\'' +
                ", localizedCityName='" + localizedCityName + '\'' +
                ", enCityName='" + enCityName + '\'' +
                ", localizedRegionName='" + localizedRegionName + '\'' +
                ", enRegionName='" + enRegionName + '\'' +
                ", localizedCountryName='" + localizedCountryName + '\'' +
                ", enCountryName='" + enCountryName + '\'' +
                ", localizedAreaName='" + localizedAreaName + '\'' +
                ", enAreaName='" + enAreaName + '\'' +
                ", timeOffset=" + timeOffset +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localParentCityName='" + localParentCityName + '\'' +
                ", enParentCityName='" + enParentCityName + '\'' +
                ", m10DayWeather=" + m10DayWeather +
                ", m24HoursWeather=" + m24HoursWeather +
                ", currentWeather=" + currentWeather +
                '}';
    }

    /**
     * isDayTime 是否为白天
     *
     * @param timeLong 当前时刻
     * @return true   白天，
     * false 夜晚
     */
    public boolean isDayTime(long timeLong) {
        // With fewer than two daily entries this always answers day.
        if (m10DayWeather == null || m10DayWeather.size() <= 1) {
            return true;
        }
        // Both bounds are strict. With day 0 sunrise 1000 and sunset 5000, a time of 3000 returns
        // true, but a time of 5000 falls through to day 1's window and is day only if it lies
        // strictly inside that one.
        if (timeLong > m10DayWeather.get(0).getSunRise()
                && timeLong < m10DayWeather.get(0).getSunSet()) {
            return true;
        }
        if (timeLong > m10DayWeather.get(1).getSunRise()
                && timeLong < m10DayWeather.get(1).getSunSet()) {
            return true;
        }
        return false;
    }
}
