/*
 * Turns JSON text from weather, air-quality, alert, city-search and IP-lookup responses, plus one
 * bundled asset list of cities, into the app's entity objects. Every method is static and the
 * class keeps no state. Most parsers build a JSONObject or JSONArray from their string and copy
 * fields into fresh entities, mostly through org.json's opt getters, so absent keys fall back to
 * 0, NaN, an empty string or a -1 sentinel instead of failing. Nested numbers are read through
 * optDoubleByPath and optIntByPath, and the daily, hourly and alert parsers all scale epoch
 * seconds to milliseconds. City parsing funnels through parseCityObject, which parseCity,
 * parseLocationCity, parseCityList, parseCityArray and loadTopCities reuse; malformed outer JSON
 * surfaces as JSONException except in parseCityArray and loadTopCities, which catch every
 * exception.
 */
package com.prisario.weather.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.data.CityManager;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CloudMap;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.lb.library.ApplicationHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields, so its methods can be called in any order without
 * setup.
 */
public class WeatherJsonParser {
    /**
     * Returns null unless the root has a "data" object with a numeric aqi. Otherwise it fills an
     * AirQuality with current pollutant readings, the station path and any daily forecast arrays.
     * A JSONException comes from unparseable input or from a no2 entry whose v is missing or
     * non-numeric.
     */
    public static AirQuality parseAirQuality(String json) throws JSONException {
        AirQuality air = null;
        JSONObject jsonWeather = new JSONObject(json);
        JSONObject jsonData = jsonWeather.optJSONObject("data");
        if (jsonData != null) {
            // 质量指数
            int aqi = jsonData.optInt("aqi", -1);
            // -1 is also the fallback for a missing or non-numeric aqi, so a response such as
            // {"data":{"aqi":"-"}} yields null rather than a half-filled object.
            if (aqi != -1) {
                air = new AirQuality();
                air.setAqi(aqi);

                // Each pollutant object under iaqi is optional. An absent object stores -1, while
                // for every pollutant but no2 an object without a numeric v stores NaN from
                // optDouble, so the two cases stay distinguishable.
                JSONObject jsonIaqi = jsonData.optJSONObject("iaqi");
                if (jsonIaqi != null) {
                    // CO浓度
                    JSONObject jsonCO = jsonIaqi.optJSONObject("co");
                    air.setCo(jsonCO != null ? jsonCO.optDouble("v") :  -1);
                    // NO2浓度
                    JSONObject jsonNO2 = jsonIaqi.optJSONObject("no2");
                    // Unlike its neighbours, getDouble throws JSONException when the no2 object
                    // lacks a numeric v, and that ends the whole parse.
                    air.setNo2(jsonNO2 != null ? jsonNO2.getDouble("v") :  -1);
                    // 臭氧浓度
                    JSONObject jsonO3 = jsonIaqi.optJSONObject("o3");
                    air.setO3(jsonO3 != null ? jsonO3.optDouble("v") :  -1);
                    // PM2.5浓度
                    JSONObject jsonPM2_5 = jsonIaqi.optJSONObject("pm25");
                    air.setPm25(jsonPM2_5 != null ? jsonPM2_5.optDouble("v") : -1);
                    // SO2浓度
                    JSONObject jsonSO2 = jsonIaqi.optJSONObject("so2");
                    air.setSo2(jsonSO2 != null ? jsonSO2.optDouble("v") :  -1);
                    // PM10浓度
                    JSONObject jsonPM10 = jsonIaqi.optJSONObject("pm10");
                    air.setPm10(jsonPM10 != null ? jsonPM10.optDouble("v") :  -1);
                }

                // 监测站信息,http://aqicn.org
                JSONObject jsonCity = jsonData.optJSONObject("city");
                if (jsonCity != null) {
                    String url = jsonCity.optString("url");
                    // optString gives "" for a missing url, which the isEmpty check skips, leaving
                    // station unset. Otherwise the city-page prefix is stripped, and a url without
                    // that prefix is stored unchanged.
                    if (!TextUtils.isEmpty(url)) {
                        air.setStation(url.replace("https://aqicn.org/city/", ""));
                    }
                }

                // 预测数据
                JSONObject jsonForecast = jsonData.optJSONObject("forecast");
                if (jsonForecast != null) {
                    // Only the daily block is read. Each of o3, pm10, pm25 and uvi is set only
                    // when its array is present, so a missing one leaves that field as
                    // AirQuality's constructor set it.
                    JSONObject jsonDaily = jsonForecast.optJSONObject("daily");
                    if (jsonDaily != null) {
                        JSONArray jsonO3 = jsonDaily.optJSONArray("o3");
                        if (jsonO3 != null) {
                            air.setO3Daily(parseAirQualityDaily(jsonO3));
                        }

                        JSONArray jsonPm10 = jsonDaily.optJSONArray("pm10");
                        if (jsonPm10 != null) {
                            air.setPm10Daily(parseAirQualityDaily(jsonPm10));
                        }

                        JSONArray jsonPm25 = jsonDaily.optJSONArray("pm25");
                        if (jsonPm25 != null) {
                            air.setPm25Daily(parseAirQualityDaily(jsonPm25));
                        }

                        JSONArray jsonUvi = jsonDaily.optJSONArray("uvi");
                        if (jsonUvi != null) {
                            air.setUviDaily(parseAirQualityDaily(jsonUvi));
                        }
                    }

                }

            }
        }

        return air;
    }


    /**
     * Maps each element to an AirQualityDaily in the same order. A missing avg, max or min becomes
     * 0 through optInt, and a missing day becomes "". For example,
     * [{"day":"d1","avg":40,"max":55,"min":30}] gives one entry with avg 40, max 55 and min 30.
     */
    public static List<AirQualityDaily> parseAirQualityDaily(JSONArray jsonArray) {
        List<AirQualityDaily> airQualityDailyList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonDaily = jsonArray.optJSONObject(i);
            AirQualityDaily airQualityDaily = new AirQualityDaily();
            airQualityDaily.setAvg(jsonDaily.optInt("avg"));
            airQualityDaily.setDay(jsonDaily.optString("day"));
            airQualityDaily.setMax(jsonDaily.optInt("max"));
            airQualityDaily.setMin(jsonDaily.optInt("min"));
            airQualityDailyList.add(airQualityDaily);
        }
        return airQualityDailyList;
    }

    /**
     * Parses a top-level array of alert objects, copying identity, text, colour and the first
     * area's details. It then orders the list by ascending priority, with the newest start first
     * among alerts of equal priority.
     */
    public static List<Alert> parseAlerts(String json) throws JSONException {
        List<Alert> alerts = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            Alert alert = new Alert();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            alert.setAlertId(jsonObject.optLong("AlertID"));
            JSONObject jsonDescription = jsonObject.optJSONObject("Description");
            if (jsonDescription != null) {
                alert.setDescription(jsonDescription.optString("Localized"));
            }
            alert.setTypeName(jsonObject.optString("Category"));
            alert.setType(jsonObject.optString("Type"));
            alert.setPriority(jsonObject.optInt("Priority"));
            alert.setLevel(jsonObject.optString("Level"));
            JSONObject jsonColor = jsonObject.optJSONObject("Color");
            if (jsonColor != null) {
                alert.setColorRed(jsonColor.optInt("Red"));
                alert.setColorGreen(jsonColor.optInt("Green"));
                alert.setColorBlue(jsonColor.optInt("Blue"));
            }
            alert.setSource(jsonObject.optString("Source"));
            JSONArray jsonAreaArray = jsonObject.optJSONArray("Area");
            // Only the first Area entry is read, and its epoch seconds are scaled to milliseconds,
            // e.g. 3600 becomes 3600000. An empty or absent array leaves area, times and texts
            // unset.
            if (jsonAreaArray != null && jsonAreaArray.length() > 0) {
                JSONObject jsonArea = jsonAreaArray.optJSONObject(0);
                alert.setArea(jsonArea.optString("Name"));
                alert.setStartTime(jsonArea.optLong("EpochStartTime") * 1000);
                alert.setEndTime(jsonArea.optLong("EpochEndTime") * 1000);
                alert.setText(jsonArea.optString("Text"));
                alert.setSummery(jsonArea.optString("Summary"));
            }

            alerts.add(alert);
        }

        //先按开始时间降序
        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert o1, Alert o2) {
                // Returns 0 for equal start times, so ties keep their input order. The later start
                // compares as smaller and moves toward the front.
                if (o1.getStartTime() == o2.getStartTime()) {
                    return 0;
                }
                return o1.getStartTime() > o2.getStartTime() ? -1 : 1;
            }
        });

        //再按警报等级升序
        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert o1, Alert o2) {
                // Collections.sort is stable, so this second pass by priority keeps the start-time
                // order inside each priority group. For example, A(priority 2, start 100), B(1,
                // 50) and C(2, 200) become C, A, B after the first sort and B, C, A after this
                // one.
                if (o1.getPriority() == o2.getPriority()) {
                    return 0;
                }
                return o1.getPriority() < o2.getPriority() ? -1 : 1;
            }
        });

        return alerts;
    }

    /**
     * Parses a single location object. parseLocationCity builds on this by also setting the
     * location flag.
     */
    public static City parseCity(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return parseCityObject(jsonObject);
    }

    /**
     * Copies key and names, then the area, country, position, parent city, region and time-zone
     * fields. Every nested object is optional and skipped when absent; missing strings become ""
     * and missing coordinates become NaN. The argument must not be null, because its optString is
     * called first.
     */
    public static City parseCityObject(JSONObject jsonLocation) {
        City city = new City();
        city.setCityKey(jsonLocation.optString("Key"));
        city.setLocalizedCityName(jsonLocation.optString("LocalizedName"));
        city.setEnCityName(jsonLocation.optString("EnglishName"));

        JSONObject jsonAdministrativeArea = jsonLocation.optJSONObject("AdministrativeArea");
        if (jsonAdministrativeArea != null) {
            city.setLocalizedAreaName(jsonAdministrativeArea.optString("LocalizedName"));
            city.setEnAreaName(jsonAdministrativeArea.optString("EnglishName"));
        }

        JSONObject jsonCountry = jsonLocation.optJSONObject("Country");
        if (jsonCountry != null) {
            city.setCountryId(jsonCountry.optString("ID"));
            city.setLocalizedCountryName(jsonCountry.optString("LocalizedName"));
            city.setEnCountryName(jsonCountry.optString("EnglishName"));
        }

        JSONObject jsonGeoPosition = jsonLocation.optJSONObject("GeoPosition");
        if (jsonGeoPosition != null) {
            city.setLatitude(jsonGeoPosition.optDouble("Latitude"));
            city.setLongitude(jsonGeoPosition.optDouble("Longitude"));
        }

        JSONObject jsonParentCity = jsonLocation.optJSONObject("ParentCity");
        if (jsonParentCity != null) {
            city.setLocalParentCityName(jsonParentCity.optString("LocalizedName"));
            city.setEnParentCityName(jsonParentCity.optString("EnglishName"));
        }

        JSONObject jsonRegion = jsonLocation.optJSONObject("Region");
        if (jsonRegion != null) {
            city.setLocalizedRegionName(jsonRegion.optString("LocalizedName"));
            city.setEnRegionName(jsonRegion.optString("EnglishName"));
        }

        JSONObject jsonTimeZone = jsonLocation.optJSONObject("TimeZone");
        if (jsonTimeZone != null) {
            city.setTimeOffset(jsonTimeZone.optInt("GmtOffset"));
        }

        return city;
    }

    /**
     * Returns the Satellite.Images entries in array order as time-string and url pairs, or an
     * empty list when either level is absent.
     */
    public static List<CloudMap> parseCloudMaps(String json) throws JSONException {
        List<CloudMap> cloudMaps = new ArrayList<>();
        JSONObject jsonSatellite = new JSONObject(json).optJSONObject("Satellite");
        if (jsonSatellite != null) {
            JSONArray jsonImages = jsonSatellite.optJSONArray("Images");
            if (jsonImages != null) {
                for (int i = 0; i < jsonImages.length(); i++) {
                    JSONObject jsonImage = jsonImages.optJSONObject(i);
                    CloudMap cloudMap = new CloudMap();
                    cloudMap.setIso8601Time(jsonImage.optString("Date"));
                    cloudMap.setUrl(jsonImage.optString("Url"));
                    cloudMaps.add(cloudMap);
                }
            }
        }
        return cloudMaps;
    }

    /**
     * Expects a JSON array and reads only its first element, so the array must hold at least one
     * object. IsDayTime is read with getBoolean, which throws JSONException when it is missing or
     * not boolean-like. The other fields fall back through opt getters or the path helpers.
     */
    public static CurrentWeather parseCurrentWeather(String json) throws JSONException {
        CurrentWeather currentWeather = new CurrentWeather();
        JSONObject jsonNowCast = new JSONArray(json).optJSONObject(0);

        currentWeather.setWeatherIcon(jsonNowCast.optInt("WeatherIcon"));
        currentWeather.setWeatherPhrase(jsonNowCast.optString("WeatherText"));

        currentWeather.setDaytime(jsonNowCast.getBoolean("IsDayTime"));

        // Current readings sit under a Metric level. For example,
        // {"Temperature":{"Metric":{"Value":21.5}}} gives 21.5, while a missing Temperature object
        // gives 0.
        currentWeather.setTemperature(optDoubleByPath(jsonNowCast, "Temperature", "Metric", "Value"));
        currentWeather.setFeelTemperature(optDoubleByPath(jsonNowCast, "RealFeelTemperature", "Metric", "Value"));
        currentWeather.setWetBulbTemperature(optDoubleByPath(jsonNowCast, "WetBulbTemperature", "Metric", "Value"));

        currentWeather.setRelativeHumidity(jsonNowCast.optInt("RelativeHumidity"));
        currentWeather.setIndoorRelativeHumidity(jsonNowCast.optInt("IndoorRelativeHumidity"));
        currentWeather.setDewPoint(optDoubleByPath(jsonNowCast, "DewPoint", "Metric", "Value"));

        JSONObject jsonWind = jsonNowCast.optJSONObject("Wind");
        if (jsonWind != null) {
            currentWeather.setWindSpeed(optDoubleByPath(jsonWind, "Speed", "Metric", "Value"));
            JSONObject jsonDirection = jsonWind.optJSONObject("Direction");
            if (jsonDirection != null) {
                currentWeather.setWindDirection(jsonDirection.optDouble("Degrees"));
                currentWeather.setWindDirectionName(jsonDirection.optString("Localized"));
                currentWeather.setWindDirectionNameEN(jsonDirection.optString("English"));
            }
        }

        // WindGust sits one level deeper than the other readings, so this uses the four-element
        // path; the precipitation summary below does the same.
        currentWeather.setWindGust(optDoubleByPath(jsonNowCast, "WindGust", "Speed", "Metric", "Value"));
        currentWeather.setUVIndexValue(jsonNowCast.optInt("UVIndex"));
        currentWeather.setUVIndexCategory(jsonNowCast.optString("UVIndexText"));
        currentWeather.setVisibility(optDoubleByPath(jsonNowCast, "Visibility", "Metric", "Value"));
        currentWeather.setCloudCover(jsonNowCast.optInt("CloudCover"));
        currentWeather.setCeiling(optDoubleByPath(jsonNowCast, "Ceiling", "Metric", "Value"));

        // Pressure goes through optIntByPath, so a reading such as 1013.7 is truncated to 1013.
        currentWeather.setPressure(optIntByPath(jsonNowCast, "Pressure", "Metric", "Value"));

        currentWeather.setPast24HoursRainSummary(optDoubleByPath(jsonNowCast, "PrecipitationSummary", "Past24Hours", "Metric", "Value"));
        JSONObject jsonTemperatureSummary = jsonNowCast.optJSONObject("TemperatureSummary");
        // The 24-hour range needs two optional objects resolved before the path helper can take
        // the last three levels.
        if (jsonTemperatureSummary != null) {
            JSONObject jsonPast24HourRange = jsonTemperatureSummary.optJSONObject("Past24HourRange");
            if (jsonPast24HourRange != null) {
                currentWeather.setPast24HoursMaxTemp(optDoubleByPath(jsonPast24HourRange, "Maximum", "Metric", "Value"));
                currentWeather.setPast24HoursMinTemp(optDoubleByPath(jsonPast24HourRange, "Minimum", "Metric", "Value"));
            }
        }
        return currentWeather;
    }

    /**
     * Reads the Headline text and the DailyForecasts array into one OneDayWeather per element, in
     * array order. A missing array yields an empty list.
     */
    public static List<OneDayWeather> parseDailyWeather(String json) throws JSONException {
        List<OneDayWeather> weatherList = new ArrayList<>();
        JSONObject jsonForecasts = new JSONObject(json);

        String weatherTip = null;
        JSONObject jsonHeadline = jsonForecasts.optJSONObject("Headline");
        if (jsonHeadline != null) {
            weatherTip = jsonHeadline.optString("Text");
        }

        JSONArray jsonDailyForecasts = jsonForecasts.optJSONArray("DailyForecasts");
        if (jsonDailyForecasts != null) {
            for (int i = 0; i < jsonDailyForecasts.length(); i++) {
                OneDayWeather dailyWeather = new OneDayWeather();
                //天气提示
                if (i == 0 && !TextUtils.isEmpty(weatherTip)) {
                    dailyWeather.setWeatherTip(weatherTip);
                }
                JSONObject jsonDailyForecast = jsonDailyForecasts.optJSONObject(i);
                dailyWeather.setIso8601Time(jsonDailyForecast.optString("Date"));
                // Epoch seconds become milliseconds here and for the sun and moon times below; a
                // missing EpochDate gives 0.
                dailyWeather.setDate(jsonDailyForecast.optLong("EpochDate") * 1000);

                JSONObject jsonSun = jsonDailyForecast.optJSONObject("Sun");
                if (jsonSun != null) {
                    dailyWeather.setSunRise(jsonSun.optLong("EpochRise") * 1000);
                    dailyWeather.setSunSet(jsonSun.optLong("EpochSet") * 1000);
                }

                JSONObject jsonMoon = jsonDailyForecast.optJSONObject("Moon");
                if (jsonMoon != null) {
                    dailyWeather.setMoonRise(jsonMoon.optLong("EpochRise") * 1000);
                    dailyWeather.setMoonSet(jsonMoon.optLong("EpochSet") * 1000);
                }

                JSONObject jsonTemperatures = jsonDailyForecast.optJSONObject("Temperature");
                if (jsonTemperatures != null) {
                    // Daily temperatures have no Metric level, so the two-element paths
                    // Minimum.Value and Maximum.Value are used.
                    dailyWeather.setMinTemperature(optDoubleByPath(jsonTemperatures, "Minimum", "Value"));
                    dailyWeather.setMaxTemperature(optDoubleByPath(jsonTemperatures, "Maximum", "Value"));
                }

                JSONObject jsonRealFeelTemperatures = jsonDailyForecast.optJSONObject("RealFeelTemperature");
                if (jsonRealFeelTemperatures != null) {
                    dailyWeather.setMinFeelTemperature(optDoubleByPath(jsonRealFeelTemperatures, "Minimum", "Value"));
                    dailyWeather.setMaxFeelTemperature(optDoubleByPath(jsonRealFeelTemperatures, "Maximum", "Value"));
                }


                //获取UVI指数，空气质量
                JSONArray jsonAirAndPollen = jsonDailyForecast.optJSONArray("AirAndPollen");
                if (jsonAirAndPollen != null) {
                    // The scan stops at the first UVIndex entry, so an AirQuality entry only
                    // counts if it comes before that entry. With names [Grass, AirQuality,
                    // UVIndex, Tree], both values are set and Tree is never reached. Names are
                    // compared exactly, and unknown names are passed over.
                    for (int j = 0; j < jsonAirAndPollen.length(); j++) {
                        JSONObject jsonAir = jsonAirAndPollen.optJSONObject(j);
                        String airQualityName = jsonAir.optString("Name");
                        if (airQualityName.equals("AirQuality")) {
                            dailyWeather.setAirQuality(jsonAir.optInt("Value"));
                            dailyWeather.setAirQualityCategory(jsonAir.optString("Category"));
                        } else if (airQualityName.equals("UVIndex")) {
                            dailyWeather.setUVIndexValue(jsonAir.optInt("Value"));
                            dailyWeather.setUVILevelValue(jsonAir.optInt("CategoryValue"));
                            dailyWeather.setUVIndexCategory(jsonAir.optString("Category"));
                            break;
                        }
                    }
                }


                // Day and Night each get a fresh DayNightWeather, flagged true and false. Each is
                // filled and attached even when its source object is absent, so both fields are
                // always set.
                JSONObject jsonDay = jsonDailyForecast.optJSONObject("Day");
                DayNightWeather dayWeather = new DayNightWeather(true);
                fillDayNightWeather(jsonDay, dayWeather);
                dailyWeather.setDaytimeWeather(dayWeather);

                JSONObject jsonNight = jsonDailyForecast.optJSONObject("Night");
                DayNightWeather eveningWeather = new DayNightWeather(false);
                fillDayNightWeather(jsonNight, eveningWeather);
                dailyWeather.setEveningWeather(eveningWeather);
                weatherList.add(dailyWeather);
            }
        }


        return weatherList;

    }

    /**
     * Copies icon, phrases, probabilities, wind, amounts and cloud cover from one Day or Night
     * object. A null object leaves the target as its constructor made it. Wind speed and gust use
     * paths without a Metric level, matching the daily format.
     */
    private static void fillDayNightWeather(JSONObject jsonDayNight, DayNightWeather dayNightWeather) {
        if (jsonDayNight != null) {
            dayNightWeather.setWeatherIcon(jsonDayNight.optInt("Icon"));
            dayNightWeather.setWeatherPhrase(jsonDayNight.optString("IconPhrase"));
            dayNightWeather.setWeatherDescribe(jsonDayNight.optString("ShortPhrase"));
            dayNightWeather.setWeatherDescribeLong(jsonDayNight.optString("LongPhrase"));

            dayNightWeather.setPrecipitationProbability(jsonDayNight.optInt("PrecipitationProbability"));
            dayNightWeather.setRainProbability(jsonDayNight.optInt("RainProbability"));
            dayNightWeather.setSnowProbability(jsonDayNight.optInt("SnowProbability"));
            dayNightWeather.setIceProbability(jsonDayNight.optInt("IceProbability"));

            JSONObject jsonWind = jsonDayNight.optJSONObject("Wind");
            if (jsonWind != null) {
                dayNightWeather.setWindSpeed(optDoubleByPath(jsonWind, "Speed", "Value"));
                JSONObject jsonDirection = jsonWind.optJSONObject("Direction");
                if (jsonDirection != null) {
                    dayNightWeather.setWindDirection(jsonDirection.optDouble("Degrees"));
                    dayNightWeather.setWindDirectionName(jsonDirection.optString("Localized"));
                    dayNightWeather.setWindDirectionNameEN(jsonDirection.optString("English"));
                }
            }

            dayNightWeather.setWindGust(optDoubleByPath(jsonDayNight, "WindGust", "Speed", "Value"));

            dayNightWeather.setPrecipitation(optDoubleByPath(jsonDayNight, "TotalLiquid", "Value"));
            dayNightWeather.setRainfall(optDoubleByPath(jsonDayNight, "Rain", "Value"));
            dayNightWeather.setSnowfall(optDoubleByPath(jsonDayNight, "Snow", "Value"));
            dayNightWeather.setIcefall(optDoubleByPath(jsonDayNight, "Ice", "Value"));
            dayNightWeather.setCloudCover(jsonDayNight.optInt("CloudCover"));
        }


    }

    /**
     * Reads the bundled asset topCity.txt through the application held by ApplicationHolder, joins
     * its lines and parses them as a city array. Any failure, including a missing asset, returns
     * an empty list.
     */
    public static List<City> loadTopCities() {
        try {
            StringBuilder builder = new StringBuilder();
            AssetManager am = ApplicationHolder.getInstance().getApplication().getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open("topCity.txt")));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators. This keeps the JSON intact, because line
                // breaks in JSON are only whitespace between tokens.
                builder.append(line);
            }
            br.close();
            return parseCityArray(builder.toString());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Lenient counterpart of parseCityList. Every exception is caught and the cities parsed before
     * it are returned, so malformed input yields a partial or empty list instead of an error.
     */
    public static List<City> parseCityArray(String json) {
        List<City> cities = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                City city = parseCityObject(jsonArray.optJSONObject(i));
                cities.add(city);
            }
        } catch (Exception e) {
        }
        return cities;
    }

    /**
     * Parses a top-level array into one OneHoursWeather per element, in array order. Hourly values
     * use two-element paths without a Metric level.
     */
    public static List<OneHoursWeather> parseHourlyWeather(String json) throws JSONException {
        List<OneHoursWeather> weatherList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            OneHoursWeather hourlyWeather = new OneHoursWeather();
            JSONObject jsonHourlyForecast = jsonArray.optJSONObject(i);
            hourlyWeather.setIso8601Time(jsonHourlyForecast.optString("DateTime"));
            hourlyWeather.setDate(jsonHourlyForecast.optLong("EpochDateTime") * 1000);

            hourlyWeather.setWeatherIcon(jsonHourlyForecast.optInt("WeatherIcon"));
            hourlyWeather.setWeatherPhrase(jsonHourlyForecast.optString("IconPhrase"));

            hourlyWeather.setTemperature(optDoubleByPath(jsonHourlyForecast, "Temperature", "Value"));
            hourlyWeather.setFeelTemperature(optDoubleByPath(jsonHourlyForecast, "RealFeelTemperature", "Value"));
            hourlyWeather.setWetBulbTemperature(optDoubleByPath(jsonHourlyForecast, "WetBulbTemperature", "Value"));
            hourlyWeather.setDewPoint(optDoubleByPath(jsonHourlyForecast, "DewPoint", "Value"));

            JSONObject jsonWind = jsonHourlyForecast.optJSONObject("Wind");
            if (jsonWind != null) {
                hourlyWeather.setWindSpeed(optDoubleByPath(jsonWind, "Speed", "Value"));
                JSONObject jsonDirection = jsonWind.optJSONObject("Direction");
                if (jsonDirection != null) {
                    hourlyWeather.setWindDirection(jsonDirection.optDouble("Degrees"));
                    hourlyWeather.setWindDirectionName(jsonDirection.optString("Localized"));
                    hourlyWeather.setWindDirectionNameEN(jsonDirection.optString("English"));
                }
            }
            hourlyWeather.setWindGust(optDoubleByPath(jsonHourlyForecast, "WindGust", "Speed", "Value"));

            hourlyWeather.setRelativeHumidity(jsonHourlyForecast.optInt("RelativeHumidity"));
            hourlyWeather.setIndoorRelativeHumidity(jsonHourlyForecast.optInt("IndoorRelativeHumidity"));

            hourlyWeather.setVisibility(optDoubleByPath(jsonHourlyForecast, "Visibility", "Value"));
            hourlyWeather.setCeiling(optDoubleByPath(jsonHourlyForecast, "Ceiling", "Value"));
            hourlyWeather.setUVIndexValue(jsonHourlyForecast.optInt("UVIndex"));
            hourlyWeather.setUVIndexCategory(jsonHourlyForecast.optString("UVIndexText"));

            // The four probabilities use getInt, unlike the opt getters above. A missing or
            // non-numeric field throws JSONException, so no hourly list is returned at all.
            hourlyWeather.setPrecipitationProbability(jsonHourlyForecast.getInt("PrecipitationProbability"));
            hourlyWeather.setRainProbability(jsonHourlyForecast.getInt("RainProbability"));
            hourlyWeather.setSnowProbability(jsonHourlyForecast.getInt("SnowProbability"));
            hourlyWeather.setIceProbability(jsonHourlyForecast.getInt("IceProbability"));

            hourlyWeather.setPrecipitation(optDoubleByPath(jsonHourlyForecast, "TotalLiquid", "Value"));
            hourlyWeather.setRainfall(optDoubleByPath(jsonHourlyForecast, "Rain", "Value"));
            hourlyWeather.setSnowfall(optDoubleByPath(jsonHourlyForecast, "Snow", "Value"));
            hourlyWeather.setIcefall(optDoubleByPath(jsonHourlyForecast, "Ice", "Value"));

            hourlyWeather.setCloudCover(jsonHourlyForecast.optInt("CloudCover"));

            weatherList.add(hourlyWeather);
        }
        return weatherList;
    }

    /**
     * Copies ID, name, category and text of each index in array order. The list is then passed to
     * CityManager's reorderIndices, and the caller receives it only after that call has run on it.
     */
    public static List<Indices> parseIndices(String json) throws JSONException {
        List<Indices> indices = new ArrayList<>();
        JSONArray jsonIndices = new JSONArray(json);
        for (int i = 0; i < jsonIndices.length(); i++) {
            Indices index = new Indices();
            JSONObject jsonIndex = jsonIndices.optJSONObject(i);
            index.setId(jsonIndex.optInt("ID"));
            index.setName(jsonIndex.optString("Name"));
            index.setCategory(jsonIndex.optString("Category"));
            index.setDescription(jsonIndex.optString("Text"));
            indices.add(index);
        }
        CityManager.getInstance().reorderIndices(indices);
        return indices;
    }

    /**
     * Walks two to four keys: each key but the last must name a nested object, and the last is
     * read with optDouble. A broken chain, a null object or elements array, or any other element
     * count returns 0, while an intact chain whose last key is missing returns NaN. For example,
     * Speed, Value gives 12.0 on {"Speed":{"Value":12}}, 0 on {} and NaN on {"Speed":{}}.
     */
    public static double optDoubleByPath(JSONObject jsonObject, String... elements) {
        double value = 0;
        if (jsonObject != null && elements != null) {
            // Each branch tests the length exactly, so at most one of the three runs.
            if (elements.length == 2) {
                JSONObject jsonNode = jsonObject.optJSONObject(elements[0]);
                if (jsonNode != null) {
                    value = jsonNode.optDouble(elements[1]);
                }
            }

            if (elements.length == 3) {
                JSONObject jsonNode = jsonObject.optJSONObject(elements[0]);
                if (jsonNode != null) {
                    jsonNode = jsonNode.optJSONObject(elements[1]);
                    if (jsonNode != null)
                        value = jsonNode.optDouble(elements[2]);
                }
            }

            if (elements.length == 4) {
                JSONObject jsonNode = jsonObject.optJSONObject(elements[0]);
                if (jsonNode != null) {
                    jsonNode = jsonNode.optJSONObject(elements[1]);
                    if (jsonNode != null) {
                        jsonNode = jsonNode.optJSONObject(elements[2]);
                        if (jsonNode != null) {
                            value = jsonNode.optDouble(elements[3]);
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Follows the same walk as optDoubleByPath but reads the last key with optInt. A missing last
     * key therefore gives 0, just like a broken chain, and a fractional number is truncated, e.g.
     * 1013.7 to 1013.
     */
    public static int optIntByPath(JSONObject jsonObject, String... elements) {
        int value = 0;
        if (jsonObject != null && elements != null) {
            if (elements.length == 2) {
                JSONObject jsonNode = jsonObject.optJSONObject(elements[0]);
                if (jsonNode != null) {
                    value = jsonNode.optInt(elements[1]);
                }
            }

            if (elements.length == 3) {
                JSONObject jsonNode = jsonObject.optJSONObject(elements[0]);
                if (jsonNode != null) {
                    jsonNode = jsonNode.optJSONObject(elements[1]);
                    if (jsonNode != null)
                        value = jsonNode.optInt(elements[2]);
                }
            }

            if (elements.length == 4) {
                JSONObject jsonNode = jsonObject.optJSONObject(elements[0]);
                if (jsonNode != null) {
                    jsonNode = jsonNode.optJSONObject(elements[1]);
                    if (jsonNode != null) {
                        jsonNode = jsonNode.optJSONObject(elements[2]);
                        if (jsonNode != null) {
                            value = jsonNode.optInt(elements[3]);
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Parses one city through parseCity and marks it as the location city.
     */
    public static City parseLocationCity(String json) throws JSONException {
        City city = parseCity(json);
        city.setLocation(true);
        return city;
    }

    /**
     * Strict counterpart of parseCityArray: a malformed array throws JSONException instead of
     * returning a partial list.
     */
    public static List<City> parseCityList(String json) throws JSONException {
        List<City> cities = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            City city = parseCityObject(jsonArray.optJSONObject(i));
            cities.add(city);
        }
        return cities;
    }

    /**
     * Extracts the cip field from a response that wraps a JSON object in other text. Null or empty
     * input returns null.
     */
    public static String parseCipAddress(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            //返回带有花括号的json ，先解析后取值
            int start = json.indexOf("{");
            int end = json.indexOf("}") + 1;
            String result = json.substring(start, end);
            JSONObject jsonCIP = new JSONObject(result);
            return jsonCIP.optString("cip");
        }
        return null;
    }

    /**
     * Returns data.ip only when code reads "0"; any other code, or a missing data object, returns
     * null. A missing code makes getString throw JSONException.
     */
    public static String parseIpAddress(String json) throws JSONException {
        JSONObject jsonIP = new JSONObject(json);
        if (jsonIP.getString("code").equals("0")) {
            JSONObject jsonData = jsonIP.optJSONObject("data");
            if (jsonData != null) {
                return jsonData.optString("ip");
            }
        }
        return null;
    }


}
