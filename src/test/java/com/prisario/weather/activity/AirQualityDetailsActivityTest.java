package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import accurate.local.weather.forecast.channel.R;
import app.data.CityManager;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirQualityDetailsActivityTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        // Clearing the shared list stops cities added by an earlier test from answering a key
        // here.
        CityManager.getInstance().getCities().clear();
    }

    private AirQualityDetailsActivity open(String cityKey) {
        Intent intent = new Intent(application, AirQualityDetailsActivity.class);
        intent.putExtra("city_param", cityKey);
        return Robolectric.buildActivity(AirQualityDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedCityAirQuality() {
        City city = new City();
        city.setCityKey("city-london");
        city.setLocalizedCityName("London");
        AirQuality airQuality = new AirQuality();
        airQuality.setAqi(160);
        city.setAirQuality(airQuality);
        CityManager.getInstance().addCity(city);

        AirQualityDetailsActivity activity = open("city-london");

        // The expected text comes from the same WeatherUtils call with the same arguments, 160 and
        // true, so the test follows whatever wording that call returns.
        assertEquals(activity.getString(WeatherUtils.getAqiTextResId(160, true)),
                ((TextView) activity.findViewById(R.id.air_detail_descrption)).getText().toString());
    }

    @Test
    public void closesForAKeyNoSavedCityHas() {
        assertTrue(open("city-nowhere").isFinishing());
    }

    @Test
    public void aFailedRefreshEndsTheSpinner() throws Exception {
        WeatherServer server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        HttpManager.getInstance().init(application).setClient(new OkHttpClient()).setRetryCount(0);
        try {
            // the stand-in has no air quality for Reykjavik, by station or by position
            City city = new City();
            city.setCityKey("city-reykjavik");
            // The coordinates give a lookup by position something to send as well.
            city.setLatitude(64.1466);
            city.setLongitude(-21.9426);
            AirQuality airQuality = new AirQuality();
            airQuality.setAqi(30);
            city.setAirQuality(airQuality);
            CityManager.getInstance().addCity(city);
            AirQualityDetailsActivity activity = open("city-reykjavik");
            SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
            // mListener is a private field of SwipeRefreshLayout, so it is read by reflection. A
            // rename in the library would make getDeclaredField throw.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);

            // what a pull on the screen does
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // This polls up to 200 × 20 ms, about four seconds, and runs every due main-looper
            // message each pass, so a result posted back to the main thread gets handled.
            for (int i = 0; i < 200 && refresh.isRefreshing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(refresh.isRefreshing());
        } finally {
            server.stop();
        }
    }
}
