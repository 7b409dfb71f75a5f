/*
 * Checks WeatherJsonParser against small hand-written JSON payloads, one test for each kind of
 * service response. Each test passes a string literal to one static parse method and checks chosen
 * fields of the returned entities. Most tests also check how a missing or malformed field is
 * handled: a thrown JSONException, a null result, or an empty list. The payloads use single
 * quotes, which org.json's tokener accepts as string delimiters. setUp hands the Robolectric
 * Application to the shared ApplicationHolder before every test.
 */
package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherJsonParserTest {

    /**
     * One city record in the shape of a location lookup. cities() parses it on its own and also
     * wrapped in a one-element array.
     */
    private static final String LONDON = "{'Key':'city-london','LocalizedName':'London','EnglishName':'London',"
            + "'AdministrativeArea':{'LocalizedName':'London','EnglishName':'London'},"
            + "'Country':{'ID':'GB','LocalizedName':'United Kingdom','EnglishName':'United Kingdom'},"
            + "'GeoPosition':{'Latitude':51.5,'Longitude':-0.12},'TimeZone':{'GmtOffset':0}}";

    @Before
    public void setUp() {
        // ApplicationHolder is one process-wide instance, and init only replaces its Application
        // when given a non-null one, so calling it before every test is harmless.
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cities() throws JSONException {
        // parseLocationCity marks its result as a location city. Cities from the bundled list in
        // topCitiesFromAsset are not marked this way.
        City city = WeatherJsonParser.parseLocationCity(LONDON);
        assertEquals("city-london", city.getCityKey());
        assertEquals("GB", city.getCountryId());
        // The 1e-9 delta is needed because -0.12 has no exact binary form; the value only has to
        // come through parsing unchanged.
        assertEquals(-0.12, city.getLongitude(), 1e-9);
        assertTrue(city.isLocation());
        // The array form gives one City for each element.
        assertEquals(1, WeatherJsonParser.parseCityList("[" + LONDON + "]").size());
        // The lenient array parser keeps what it read before bad input; the strict one throws.
        assertEquals(0, WeatherJsonParser.parseCityArray("not json").size());
        // fail() is reached only if parseCityList returns normally; the empty catch is the passing
        // path.
        try {
            WeatherJsonParser.parseCityList("not json");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void topCitiesFromAsset() {
        // loadTopCities takes no JSON argument and reads a packaged list. The test therefore
        // depends on that list holding 20 cities with New York first.
        List<City> cities = WeatherJsonParser.loadTopCities();
        assertEquals(20, cities.size());
        assertEquals("city-new-york", cities.get(0).getCityKey());
        assertFalse(cities.get(0).isLocation());
    }

    @Test
    public void currentWeather() throws JSONException {
        // The current-weather response is an array holding one object; only its first element is
        // read.
        CurrentWeather weather = WeatherJsonParser.parseCurrentWeather("[{'WeatherIcon':3,'WeatherText':'Sunny',"
                + "'IsDayTime':true,'Temperature':{'Metric':{'Value':21.5}},'RelativeHumidity':40,"
                + "'Wind':{'Speed':{'Metric':{'Value':12}},'Direction':{'Localized':'','English':'NW'}},"
                + "'Pressure':{'Metric':{'Value':1013.7}}}]");
        assertEquals(3, weather.getWeatherIcon());
        assertTrue(weather.isDaytime());
        assertEquals(21.5, weather.getTemperature(), 1e-9);
        assertEquals(12, weather.getWindSpeed(), 1e-9);
        // Localized is empty and English is 'NW'. The expected 'NW' shows that an empty localized
        // name gives way to the English one.
        assertEquals("NW", weather.getWindDirectionName());
        // Pressure 1013.7 comes back as 1013, not 1014, so the fraction is dropped rather than
        // rounded.
        assertEquals(1013, weather.getPressure());
        // IsDayTime is required.
        try {
            WeatherJsonParser.parseCurrentWeather("[{'WeatherIcon':3}]");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void dailyWeather() throws JSONException {
        // Headline belongs to the whole response, not to a day. Only the first day carries it as
        // its tip, as the null on the second day shows. The second day has only Date and
        // EpochDate, so it tests the defaults.
        List<OneDayWeather> days = WeatherJsonParser.parseDailyWeather("{'Headline':{'Text':'Rain tomorrow'},"
                + "'DailyForecasts':[{'Date':'2026-12-16T07:00:00+01:00','EpochDate':1766000000,"
                + "'Sun':{'EpochRise':1766010000,'EpochSet':1766040000},"
                + "'Temperature':{'Minimum':{'Value':2.5},'Maximum':{'Value':9}},"
                + "'AirAndPollen':[{'Name':'UVIndex','Value':2,'Category':'Low','CategoryValue':1}],"
                + "'Day':{'Icon':12,'PrecipitationProbability':80,'LongPhrase':'Showers'},'Night':{'Icon':33}},"
                + "{'Date':'2026-12-17T07:00:00+01:00','EpochDate':1766086400}]}");
        assertEquals(2, days.size());
        OneDayWeather day = days.get(0);
        assertEquals("Rain tomorrow", day.getWeatherTip());
        assertNull(days.get(1).getWeatherTip());
        // Epoch values are seconds in the payload and milliseconds in the entity: 1766000000
        // becomes 1766000000000. The same holds for the Sun rise time.
        assertEquals(1766000000000L, day.getDate());
        assertEquals(1766010000000L, day.getSunRise());
        assertEquals(9, day.getMaxTemperature(), 1e-9);
        // The UV index comes from the AirAndPollen entry named UVIndex, whose Value is 2.
        assertEquals(2, day.getUVIndexValue());
        assertEquals(80, day.getDaytimeWeather().getPrecipitationProbability());
        assertEquals("Showers", day.getDaytimeWeather().getWeatherDescribeLong());
        // The Night object fills the evening half: Night Icon 33 gives an evening icon of 33.
        assertEquals(33, day.getEveningWeather().getWeatherIcon());
        // A day without Day/Night still gets both halves.
        assertEquals(0, days.get(1).getEveningWeather().getWeatherIcon());
    }

    @Test
    public void hourlyWeather() throws JSONException {
        // The same hour object is used twice, so the list length checks that each array element
        // becomes one entry.
        String hour = "{'DateTime':'2026-12-16T10:00:00+01:00','EpochDateTime':1766000000,'WeatherIcon':7,"
                + "'Temperature':{'Value':4},'PrecipitationProbability':30,'RainProbability':30,"
                + "'SnowProbability':0,'IceProbability':0}";
        List<OneHoursWeather> hours = WeatherJsonParser.parseHourlyWeather("[" + hour + "," + hour + "]");
        assertEquals(2, hours.size());
        // EpochDateTime is also converted from seconds to milliseconds.
        assertEquals(1766000000000L, hours.get(0).getDate());
        assertEquals(4, hours.get(0).getTemperature(), 1e-9);
        assertEquals(30, hours.get(0).getRainProbability());
        // The four probabilities are required.
        try {
            WeatherJsonParser.parseHourlyWeather("[{'EpochDateTime':1766000000}]");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void indicesOfAFullListAreReordered() throws JSONException {
        // Builds 40 index entries with IDs 0 to 39. Only entry 25 is named 'Weather Forecast'; the
        // others are named n1, n2 and so on.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 40; i++) {
            json.append(i == 0 ? "" : ",").append("{'ID':").append(i).append(",'Name':'")
                    .append(i == 25 ? "Weather Forecast" : "n" + i).append("','Category':'Good'}");
        }
        List<Indices> indices = WeatherJsonParser.parseIndices(json.append("]").toString());
        assertEquals(40, indices.size());
        // Expected order of the first 19 entries: ID 0 stays first, 39 moves to second, the
        // renamed 25 to third, then 3 to 15, then 1 and 2, then 16. Positions after that are not
        // checked.
        int[] expected = {0, 39, 25, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 1, 2, 16};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], indices.get(i).getId());
        }
        // The entry named 'Weather Forecast' comes back as 'Weather ', with the last word cut off.
        assertEquals("Weather ", indices.get(2).getName());
        // A one-entry list whose item has no Category still yields one Indices.
        assertEquals(1, WeatherJsonParser.parseIndices("[{'ID':5,'Name':'Running'}]").size());
    }

    @Test
    public void alertsSortByPriorityThenNewestStart() throws JSONException {
        // Alert 2 has the lowest Priority number and comes first. Alerts 1 and 3 tie on Priority
        // 2, and the later EpochStartTime (200 against 100) puts 3 ahead of 1.
        List<Alert> alerts = WeatherJsonParser.parseAlerts("["
                + "{'AlertID':1,'Priority':2,'Area':[{'Name':'A','EpochStartTime':100}]},"
                + "{'AlertID':2,'Priority':1,'Area':[{'Name':'B','EpochStartTime':100}]},"
                + "{'AlertID':3,'Priority':2,'Area':[{'Name':'C','EpochStartTime':200}]}]");
        assertEquals(2, alerts.get(0).getAlertId());
        assertEquals(3, alerts.get(1).getAlertId());
        assertEquals(1, alerts.get(2).getAlertId());
        // The start time comes from the area's EpochStartTime in seconds, times 1000: 200 gives
        // 200000.
        assertEquals(200000L, alerts.get(1).getStartTime());
    }

    @Test
    public void cloudMaps() throws JSONException {
        // One entry for each Satellite image. A response with no Satellite key gives an empty
        // list, not an exception.
        assertEquals(2, WeatherJsonParser.parseCloudMaps("{'Satellite':{'Images':[{'Date':'d1','Url':'u1'},"
                + "{'Date':'d2','Url':'u2'}]}}").size());
        assertEquals(0, WeatherJsonParser.parseCloudMaps("{}").size());
    }

    @Test
    public void airQuality() throws JSONException {
        // pm25 is read from iaqi.pm25.v. The station is the last path segment of city.url, here
        // 'london'.
        AirQuality air = WeatherJsonParser.parseAirQuality("{'data':{'aqi':57,'iaqi':{'pm25':{'v':57},'no2':{'v':9}},"
                + "'city':{'url':'https://aqicn.org/city/london'},"
                + "'forecast':{'daily':{'pm25':[{'avg':50,'day':'2026-12-16','max':60,'min':40}]}}}}");
        assertEquals(57, air.getAqi());
        assertEquals(57, air.getPm25(), 1e-9);
        // so2 is absent from iaqi, and its getter returns -1 in that case.
        assertEquals(-1, air.getSo2(), 1e-9);
        assertEquals("london", air.getStation());
        // Daily forecast entries keep their own max, here 60, separate from the current pm25 of
        // 57.
        assertEquals(60, air.getPm25Daily().get(0).getMax());
        // No station: no aqi, no result.
        assertNull(WeatherJsonParser.parseAirQuality("{'status':'ok','data':{'iaqi':{}}}"));
    }

    @Test
    public void ipAddresses() throws JSONException {
        // data.ip is returned only when code is the string '0'. Code '1' gives null even though an
        // ip is present.
        assertEquals("10.0.0.2", WeatherJsonParser.parseIpAddress("{'code':'0','data':{'ip':'10.0.0.2'}}"));
        assertNull(WeatherJsonParser.parseIpAddress("{'code':'1','data':{'ip':'10.0.0.2'}}"));
        // The input is a script assignment around a JSON object, not bare JSON; the cip value
        // inside it is returned.
        assertEquals("10.0.0.3", WeatherJsonParser.parseCipAddress("var returnCitySN = {\"cip\": \"10.0.0.3\"};"));
    }
}
